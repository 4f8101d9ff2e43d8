/*
 * Decides whether a WebView request URL should be blocked, using rules from a bundled hosts.txt
 * asset and, when enabled, a rule text from server config. Both sources go through parseRules on
 * the app executor. Each line is sorted by its prefix tag into six concurrent sets: exact hosts,
 * substrings and regular expressions, each for block and for accept. isBlocked checks accept rules
 * first, so an accepted URL is never blocked. Loading is asynchronous, so isBlocked can run before
 * the rules are in and will then block nothing.
 */
package com.jaldavio.android.web;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jaldavio.android.AppConstants;
import com.jaldavio.android.MyApp;
import com.jaldavio.android.config.AppConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于广告过滤的类
 */
public class AdBlocker
{
    /**
     * Lazily created singleton. getInstance does not synchronize, so it is meant to be called from
     * one thread.
     */
    private static AdBlocker         instance;
    /**
     * Concurrent sets let the background parser add rules while other threads read them in
     * isBlocked.
     */
    private final  Set<String>       blockHosts    = Collections.newSetFromMap (new ConcurrentHashMap<String, Boolean> ());
    private final  Set<String>       blockPatterns = Collections.newSetFromMap (new ConcurrentHashMap<String, Boolean> ());
    private final  Set<String>       blockKeywords = Collections.newSetFromMap (new ConcurrentHashMap<String, Boolean> ());
    private final  Set<String>       acceptHosts   = Collections.newSetFromMap (new ConcurrentHashMap<String, Boolean> ());
    private final  Set<String>       acceptPatterns = Collections.newSetFromMap (new ConcurrentHashMap<String, Boolean> ());
    private final  Set<String>       acceptKeywords = Collections.newSetFromMap (new ConcurrentHashMap<String, Boolean> ());

    /**
     * Only queues the loads and returns at once. The server rules are added only when the
     * second-stage flag is on and the server sent a rule text.
     */
    public AdBlocker(@NonNull Context context){
        if(blockHosts.isEmpty ()) {
            loadHostsFromAssets (context);
            if(AppConstants.enabledSecond && AppConfig.getServerInfo ().adblock!=null)
                loadHostsFromText (AppConfig.getServerInfo ().adblock);
        }
    }

    public static AdBlocker getInstance(Context context){
        if(instance==null)
            instance = new AdBlocker (context);
        return instance;
    }

    /**
     * 当前URL判断是否为广告拦截的规则
     * Return {code true} indicating to block the access; return {@code false} for no ads.
     * @param url 当前URL
     * @return 是否拦截
     */
    public boolean isBlocked(@Nullable String url) {
        // Null input, and URLs whose host can't be parsed, are never blocked.
        if (url == null)
            return false;
        String host;
        try {
            host = extractHost(url);
        } catch (URISyntaxException e) {
            return false;
        }
        if(isAccepted(host,url)) return false;
        if(matchesBlockRule(host,url)) return true;
        return false;
    }

    @NonNull
    public static String extractHost(@NonNull String url) throws URISyntaxException {
        int min = 8;
        int p = url.indexOf('/', min);
        if(p!=-1){
            url = url.substring (0,p);
        }
        final String host = new URI(url).getHost();
        if (host == null) {
            return url;
        }
        if (host.startsWith("www.")) {
            return host.substring(4);
        }
        return host;
    }

    /**
     * Reads hosts.txt on the executor. A missing or unreadable asset is ignored and leaves the
     * sets empty.
     */
    private void loadHostsFromAssets(@NonNull final Context context) {
        MyApp.getExecutor ().execute (new Runnable () {
            @Override
            public void run() {
                final AssetManager assets = context.getAssets();
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(assets.open("hosts.txt")));
                    parseRules (reader);

                } catch (final IOException ignored) {
                    // noop
                }
            }
        });
    }
    private void loadHostsFromText(@NonNull final String text) {
        MyApp.getExecutor ().execute (new Runnable () {
            @Override
            public void run() {
                BufferedReader reader = null;
                // Uses the platform default charset to turn the server text into bytes and back.
                reader = new BufferedReader(new InputStreamReader( new ByteArrayInputStream(text.getBytes())));
                parseRules (reader);
            }
        });
    }
    /**
     * Blank lines and lines starting with # are skipped. Lines with no known tag are dropped. The
     * reader is always closed, even after an IOException.
     */
    private void parseRules(BufferedReader reader) {
        try{
            for (    String line; (line = reader.readLine ()) != null; ) {
                if(line.isEmpty ()||line.startsWith ("#")) continue;
                // The tags don't overlap: a line starting with {##} doesn't match {#} because its
                // third character is # rather than }, so the order of checks doesn't matter.
                if(line.startsWith ("{#}")){
                    addRule (RuleType.Block,line,blockHosts);
                }else if(line.startsWith ("{$}")){
                    addRule (RuleType.Accept,line,acceptHosts);
                }else if(line.startsWith ("{##}")){
                    addRule (RuleType.BlockContain,line,blockKeywords);
                }else if(line.startsWith ("{$$}")){
                    addRule (RuleType.AcceptContain,line,acceptKeywords);
                }else if(line.startsWith ("{#!}")){
                    addRule (RuleType.BlockRegular,line,blockPatterns);
                }else if(line.startsWith ("{$!}")){
                    addRule (RuleType.AcceptRegular,line,acceptPatterns);
                }
            }
        }catch (final IOException e){

        }finally {
            closeQuietly(reader);
        }
    }
    private void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes the tag and tabs, and drops everything from the first # on as a trailing comment, so
     * a regex rule can't contain #. Whitespace-separated entries on one line become separate set
     * items. A line whose text is only the tag adds nothing.
     */
    private void addRule(RuleType type,String line,Set<String> set){
        String tag = "";
        if(type==RuleType.Accept){
            tag = "{$}";
        }else if(type==RuleType.Block){
            tag = "{#}";
        }else if(type==RuleType.AcceptContain){
            tag = "{$$}";
        }else if(type==RuleType.BlockContain){
            tag = "{##}";
        }else if(type==RuleType.AcceptRegular){
            tag = "{$!}";
        }else if(type==RuleType.BlockRegular){
            tag = "{#!}";
        }
        line = line.replace (tag,"").replace ("\t","");
        int k = line.indexOf ("#");
        if(k>=0)
            line = line.substring (0,k);
        String host = line.trim();
        if(!host.isEmpty() && !host.equals (tag)){
            // a rule line may hold several space-separated entries
            while (host.contains (" ")){
                // Splits off the text before the first space. The rest is trimmed, so repeated
                // spaces don't produce empty entries.
                k = host.indexOf (" ");
                final String newHost = host.substring (0,k).trim();
                host = host.substring (k,host.length ()).trim();
                set.add (newHost);
            }
            set.add (host.trim());
        }
    }

    /**
     * Checks are ordered from cheapest to most costly: exact host lookup, then substring scan,
     * then full regex match over the whole URL.
     */
    private boolean isAccepted(String host,String url){
        if (acceptHosts.contains (host)) {
            return true;
        }
        for(String key:acceptKeywords){
            if (url.contains (key)){
                return true;
            }
        }
        for(String pattern:acceptPatterns){
            // String.matches needs the pattern to match the entire URL, not just part of it, and
            // compiles the pattern on every call.
            if(url.matches (pattern)){
                return true;
            }
        }
        return false;
    }
    private boolean matchesBlockRule(String host,String url){
        if (blockHosts.contains(host)) {
            return true;
        }
        for(String key:blockKeywords){
            if (url.contains (key)){
                return true;
            }
        }
        for(String pattern:blockPatterns){
            if(url.matches (pattern)){
                return true;
            }
        }
        return false;
    }

    enum  RuleType{
        Block,
        Accept,
        BlockRegular,
        AcceptRegular,
        BlockContain,
        AcceptContain
    }
}
