/*
 * Drives a recursive, cancellable page resolver on the shared executor and reports through a
 * main-thread Handler. loadVideos starts resolve with a fresh load number. resolve fetches a page,
 * collects media links through add, and recurses into iframes, with progress posted only for the
 * first page's iframes. deliver runs each result only while its load number is still current, so
 * cancelLoad or a newer load silences older work.
 */
package com.jaldavio.android.video;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaldavio.android.MyApp;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.model.HeaderBodyResponse;
import com.jaldavio.android.model.HttpGetter;
import com.jaldavio.android.model.ModelWebPlayDomain;
import com.jaldavio.android.model.VideoModel;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves a source page into playable videos. A media URL (HttpGetter.checkMediaExtension) is
 * played as it is. Otherwise the page is fetched, a packed script in it is unpacked, and every
 * quoted media URL in the text becomes a video, named by a label/res/quality next to it. A page
 * without media is searched through its iframes (two levels): an iframe on a web-play domain is
 * returned for the web player (play type 1, or 2 for a Google-WebView-only domain), any other
 * iframe is resolved the same way. Results come on the main thread; an empty list means nothing
 * playable was found.
 */
public class VideoLoader {

    /**
     * Sent on every page request and stored in each video's headers, so the media host sees the
     * same client as the page did.
     */
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 9) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/79.0.3945.136 Mobile Safari/537.36";
    /**
     * The first page is depth 0; when it has no media its iframes are resolved at depth 1, theirs
     * at depth 2, and a depth-2 page searches no further.
     */
    private static final int MAX_DEPTH = 2;
    /**
     * Captures any quoted token without spaces, quotes or angle brackets; the media-extension
     * check later filters out everything that isn't a media link.
     */
    private static final Pattern QUOTED = Pattern.compile("[\"']([^\"'\\s<>]+)[\"']");
    /**
     * The src value of an iframe tag, matched in any case.
     */
    private static final Pattern IFRAME = Pattern.compile("<iframe[^>]*\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    /**
     * Must match from the start of the text after a link, within 80 characters that cross no brace
     * or angle bracket. After "a.mp4" the text `, label: "720p"` yields 720p.
     */
    private static final Pattern LABEL = Pattern.compile("^[^{}<>]{0,80}?\\b(?:label|res|quality)[\"']?\\s*[:=]\\s*[\"']?([\\w ]+)", Pattern.CASE_INSENSITIVE);

    private final LoadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Raised by every load and by cancelLoad; a load whose number is no longer current delivers
     * nothing.
     */
    private volatile int loadId = 0;

    public VideoLoader(LoadListener listener) {
        this.listener = listener;
    }

    public void loadVideos(final String url) {
        final int id = ++loadId;
        MyApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<VideoModel> videos = new ArrayList<>();
                try {
                    // resolve fills videos in place, so whatever it found before an exception
                    // still gets delivered.
                    resolve(url, null, 0, videos, id);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // finally guarantees one onVideosLoaded per current load, even after a
                    // failure.
                    deliver(id, new Runnable() {
                        @Override
                        public void run() {
                            listener.onVideosLoaded(videos);
                        }
                    });
                }
            }
        });
    }

    public void cancelLoad() {
        loadId++;
    }

    private void resolve(String url, String referer, int depth, final ArrayList<VideoModel> videos, int id) throws Exception {
        // Checked at each level of the recursion, so a cancel stops further page fetches, not just
        // delivery.
        if (id != loadId || TextUtils.isEmpty(url)) return;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", USER_AGENT);
        if (referer != null) headers.put("Referer", referer);
        // A direct media URL is not fetched; it is added with the request headers (user agent,
        // plus referer when reached from an iframe).
        if (HttpGetter.checkMediaExtension(url)) {
            add(videos, null, url, headers, 0);
            return;
        }

        HeaderBodyResponse page = HttpGetter.getContentWithHeaderFromURL(url, new HashMap<>(headers));
        String text = page.body;
        if (HttpGetter.checkEvalDecode(text)) {
            // The unpacked text is appended rather than substituted, so links in the original page
            // and in the unpacked script are both scanned.
            text = text + "\n" + HttpGetter.evalDecode(text);
        }
        // The media host may want the page's cookies and the page as referer.
        HashMap<String, String> mediaHeaders = new HashMap<>();
        mediaHeaders.put("User-Agent", USER_AGENT);
        mediaHeaders.put("Referer", url);
        // Cookies the page set are passed on with every media link found on it.
        String cookie = cookies(page.headerMap);
        if (!cookie.isEmpty()) mediaHeaders.put("Cookie", cookie);

        // seen drops repeats within this page; add also drops a URL already found on an earlier
        // page.
        Set<String> seen = new HashSet<>();
        Matcher m = QUOTED.matcher(text);
        while (m.find()) {
            String link = HttpGetter.unicodeDecode(m.group(1));
            if (!HttpGetter.checkMediaExtension(link)) continue;
            // Relative links are resolved against the page URL, and absolute returns null for
            // anything that isn't http or https.
            link = absolute(url, link);
            if (link == null || !seen.add(link)) continue;
            // The label is looked for in at most 120 characters after the link's closing quote,
            // clipped at the end of the text.
            Matcher label = LABEL.matcher(text.substring(m.end(), Math.min(text.length(), m.end() + 120)));
            add(videos, label.find() ? label.group(1).trim() : null, link, mediaHeaders, 0);
        }
        // Iframes are searched only when this page gave no media and the depth limit isn't
        // reached.
        if (!seen.isEmpty() || depth >= MAX_DEPTH) return;

        List<String> frames = new ArrayList<>();
        Matcher f = IFRAME.matcher(text);
        while (f.find()) {
            String frame = absolute(url, HttpGetter.unicodeDecode(f.group(1)));
            // Duplicate iframe URLs are skipped while the first-seen order is kept, and that order
            // drives the progress index.
            if (frame != null && !frames.contains(frame)) frames.add(frame);
        }
        for (int i = 0; i < frames.size(); i++) {
            String frame = frames.get(i);
            ModelWebPlayDomain domain = AppConfig.getServerInfo().getWebPlayDomain(frame);
            if (domain != null) {
                // A web-play iframe is not fetched; it becomes one entry that the web player
                // opens.
                add(videos, null, frame, mediaHeaders, domain.isGoogleWebViewPlay ? 2 : 1);
            } else {
                // This page becomes the referer of the iframe's requests.
                resolve(frame, url, depth + 1, videos, id);
            }
            if (depth == 0) {
                // A copy is posted because the worker keeps adding to videos after this point.
                // With 3 iframes the percentages are 33, 66 and 100.
                final ArrayList<VideoModel> sofar = new ArrayList<>(videos);
                final int index = i;
                final int percent = (i + 1) * 100 / frames.size();
                deliver(id, new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(sofar, index, percent);
                    }
                });
            }
        }
    }

    /**
     * Keys are the quality names the player lists, so each must be unique: a missing or repeated
     * label becomes "Source n".
     */
    private static void add(ArrayList<VideoModel> videos, String label, String url, HashMap<String, String> headers, int playType) {
        // A repeated URL adds nothing, and a label already in use is dropped. With two videos, a
        // third labelled like an existing one becomes "Source 3".
        for (VideoModel v : videos) {
            if (v.getValue().equals(url)) return;
            if (v.getKey().equals(label)) label = null;
        }
        if (TextUtils.isEmpty(label)) label = "Source " + (videos.size() + 1);
        VideoModel video = new VideoModel(label, url);
        // Each video gets its own copy of the headers.
        video.setHeaderMap(new HashMap<>(headers));
        video.setPlayType(playType);
        videos.add(video);
    }

    /**
     * The name=value part of every Set-Cookie header, joined for a Cookie header.
     */
    private static String cookies(Map<String, List<String>> responseHeaders) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> e : responseHeaders.entrySet()) {
            // Matched in any case; a null header key fails equalsIgnoreCase and is skipped.
            if (!"set-cookie".equalsIgnoreCase(e.getKey())) continue;
            for (String value : e.getValue()) {
                if (sb.length() > 0) sb.append("; ");
                // Keeps only name=value: "a=1; Path=/" and "b=2" join into "a=1; b=2".
                sb.append(value.split(";", 2)[0].trim());
            }
        }
        return sb.toString();
    }

    private static String absolute(String base, String link) {
        try {
            String resolved = new URL(new URL(base), link).toString();
            return resolved.startsWith("http") ? resolved : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void deliver(final int id, final Runnable result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The load number is compared on the main thread, right before the result runs.
                if (id == loadId) result.run();
            }
        });
    }

    public interface LoadListener {
        /**
         * After each iframe of the first page: the videos found so far, the iframe's index and the
         * share of iframes done in percent.
         */
        void onProgress(ArrayList<VideoModel> videos, int index, int percent);

        /**
         * Called once per current load, with the final list, which may be empty.
         */
        void onVideosLoaded(ArrayList<VideoModel> videos);
    }
}
