/*
 * Follows the first episode of the first TV show to its play source, checks that the intent opens
 * WebActivity, then drives the activity's WebView by calling its client and chrome client
 * callbacks directly through ShadowWebView. It covers the first load and its Referer, the title
 * text while and after loading, the injected cleaning script, host blocking, the offline page,
 * full-screen views, the auto-hiding title bar and the refresh and back buttons. request builds
 * the WebResourceRequest the interception calls need.
 */
package com.jaldavio.android.activity.web;

import static com.jaldavio.android.activity.details.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.R;
import com.jaldavio.android.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends ServerTest {
    static final String BASE = "http://127.0.0.1:" + StubServer.DEFAULT_PORT;

    /** Episode 1's source page frames a page of a web-play domain: it opens in the web player. */
    @Test
    public void episodeSourceOpensWebPlayer() throws Exception {
        Activity show = open(fromHome(home(), "TV Shows", 0));
        Intent intent = playSource(item((RecyclerView) show.findViewById(R.id.recyclerEpisode), 0).findViewById(R.id.container), 0);
        assertEquals(WebActivity.class.getName(), className(intent));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Lets the activity's posted work run, so the WebView has been added and its first URL
        // loaded before the shadow is read.
        ProgramStart.settle(300);
        // The WebView is the first child of the webView container, not the container itself.
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.webView)).getChildAt(0);
        ShadowWebView shadow = Shadows.shadowOf(view);
        String url = BASE + "/embed/pixel-street-e1.html";
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals(BASE + "/source/pixel-street-e1.html", shadow.getLastAdditionalHttpHeaders().get("Referer"));

        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        TextView title = web.findViewById(R.id.textTitle);
        // Callbacks come in the order a real load sends them: start, title, full progress, finish;
        // the title shown at the end is the one the chrome client received.
        client.onPageStarted(view, url, null);
        assertEquals("Loading...", title.getText().toString());
        chrome.onReceivedTitle(view, "pixel-street-e1");
        chrome.onProgressChanged(view, 100);
        client.onPageFinished(view, url);
        assertEquals("pixel-street-e1", title.getText().toString());
        // the site's cleaning script from the server info runs on its pages
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().contains("getElementById('banner')"));

        // listed hosts get an empty answer, others load
        for (int i = 0; i < 100 && client.shouldInterceptRequest(view, request("http://ads.example.test/a.js")) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(client.shouldInterceptRequest(view, request("http://ads.example.test/a.js")));
        assertNull(client.shouldInterceptRequest(view, request(BASE + "/media/pixel-street-e1.mp4")));

        // a failed load shows the offline page, whose Refresh points at the failed URL
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        // The offline page is loaded with loadDataWithBaseURL rather than a URL, so its HTML is
        // read from the shadow's last such call.
        String page = shadow.getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Page not available") && page.contains("color:#979797") && page.contains(url));

        // full-screen video covers the page until the page leaves it
        View video = new FrameLayout(web);
        // Showing a custom view attaches it and makes the WebView INVISIBLE, not GONE; hiding
        // restores VISIBLE and detaches the view again.
        chrome.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() {
            }
        });
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertTrue(video.getParent() != null);
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertNull(video.getParent());

        // the finished page's progress bar and, after 2 s, the title bar hide; a touch shows the bar
        View bar = web.findViewById(R.id.layoutTitleBar);
        // 2500 ms passes the 2 s hide delay with margin.
        ProgramStart.settle(2500);
        assertTrue(web.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, bar.getVisibility());
        long now = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, bar.getVisibility());

        web.findViewById(R.id.buttonRefresh).performClick();
        // Refresh reloads the current page instead of loading a new URL, so exactly one reload
        // call is expected.
        assertEquals(1, shadow.getReloadInvocations());
        web.findViewById(R.id.buttonBack).performClick();
        assertTrue(web.isFinishing());
    }

    /**
     * Builds a WebResourceRequest as a dynamic proxy: getUrl returns the parsed url and every
     * other method returns null, so the request carries no method, headers or frame flags.
     */
    static WebResourceRequest request(final String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class[]{WebResourceRequest.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getUrl") ? Uri.parse(url) : null;
                    }
                });
    }
}
