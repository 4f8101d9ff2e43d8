/*
 * Static helpers for fetching and scraping web content. A fixed table maps stream format codes to
 * GoogleVideoFormat descriptions for lookup by code. The fetch methods send a request through
 * ApiFactory's service and block on execute. They return the body text, optionally with the
 * response headers, and fall back to empty results whenever anything throws. The rest decode
 * URL-encoded, Java-escaped and UTF-8 text, cut substrings between marker strings, and unpack
 * scripts wrapped in a packed eval(function(p,a,c,k,e,d)...) call; that unpacking builds on
 * matchString.
 */
package com.jaldavio.android.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.jaldavio.android.api.ApiFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;
import org.apache.commons.text.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;

public class HttpGetter {

    private static final String TAG = HttpGetter.class.getSimpleName();

    // Known video/audio formats, keyed by format code
    private static final SparseArray<GoogleVideoFormat> FORMAT_MAP = new SparseArray<>();

    static {
        // Each key repeats the code passed as the entry's first argument, so a lookup by key
        // returns the entry built for that code. Entries in this first group name both a video and
        // an audio codec and take an audio bitrate.
        FORMAT_MAP.put(17, new GoogleVideoFormat(17,  "3gp", 144 , GoogleVideoFormat.VCodec.MPEG4, GoogleVideoFormat.ACodec.AAC,     24, false));
        FORMAT_MAP.put(36, new GoogleVideoFormat(36,  "3gp", 240 , GoogleVideoFormat.VCodec.MPEG4, GoogleVideoFormat.ACodec.AAC,     32, false));
        FORMAT_MAP.put(5,  new GoogleVideoFormat(5,   "flv", 240 , GoogleVideoFormat.VCodec.H263,  GoogleVideoFormat.ACodec.MP3,     64, false));
        FORMAT_MAP.put(43, new GoogleVideoFormat(43,  "webm", 360 , GoogleVideoFormat.VCodec.VP8,   GoogleVideoFormat.ACodec.VORBIS, 128, false));
        FORMAT_MAP.put(18, new GoogleVideoFormat(18,  "mp4", 360 , GoogleVideoFormat.VCodec.H264,  GoogleVideoFormat.ACodec.AAC,     96,  false));
        FORMAT_MAP.put(22, new GoogleVideoFormat(22,  "mp4", 720 , GoogleVideoFormat.VCodec.H264,  GoogleVideoFormat.ACodec.AAC,     192, false));

        // From here through the 60-suffixed group, audio codec NONE marks video-only entries. They
        // are built with an overload that takes no audio bitrate.
        FORMAT_MAP.put(160, new GoogleVideoFormat(160, "mp4",  144 , GoogleVideoFormat.VCodec.H264,  GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(133, new GoogleVideoFormat(133, "mp4",  240 , GoogleVideoFormat.VCodec.H264,  GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(134, new GoogleVideoFormat(134, "mp4",  360 , GoogleVideoFormat.VCodec.H264,  GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(135, new GoogleVideoFormat(135, "mp4",  480 , GoogleVideoFormat.VCodec.H264,  GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(136, new GoogleVideoFormat(136, "mp4",  720 , GoogleVideoFormat.VCodec.H264,  GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(137, new GoogleVideoFormat(137, "mp4",  1080, GoogleVideoFormat.VCodec.H264,  GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(264, new GoogleVideoFormat(264, "mp4",  1440, GoogleVideoFormat.VCodec.H264,  GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(266, new GoogleVideoFormat(266, "mp4",  2160, GoogleVideoFormat.VCodec.H264,  GoogleVideoFormat.ACodec.NONE, true));

        // These two entries use an overload with an extra int after the video codec.
        FORMAT_MAP.put(298, new GoogleVideoFormat(298, "mp4",  720 , GoogleVideoFormat.VCodec.H264, 60, GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(299, new GoogleVideoFormat(299, "mp4",  1080, GoogleVideoFormat.VCodec.H264, 60, GoogleVideoFormat.ACodec.NONE, true));

        // Entries with VCodec.NONE are audio-only and pass no height, so getGVideoQuality reports
        // whatever getHeight gives for them.
        FORMAT_MAP.put(140, new GoogleVideoFormat(140, "m4a", GoogleVideoFormat.VCodec.NONE, GoogleVideoFormat.ACodec.AAC,     128, true));
        FORMAT_MAP.put(141, new GoogleVideoFormat(141, "m4a", GoogleVideoFormat.VCodec.NONE, GoogleVideoFormat.ACodec.AAC,     256, true));

        FORMAT_MAP.put(278, new GoogleVideoFormat(278, "webm", 144 , GoogleVideoFormat.VCodec.VP9, GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(242, new GoogleVideoFormat(242, "webm", 240 , GoogleVideoFormat.VCodec.VP9, GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(243, new GoogleVideoFormat(243, "webm", 360 , GoogleVideoFormat.VCodec.VP9, GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(244, new GoogleVideoFormat(244, "webm", 480 , GoogleVideoFormat.VCodec.VP9, GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(247, new GoogleVideoFormat(247, "webm", 720 , GoogleVideoFormat.VCodec.VP9, GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(248, new GoogleVideoFormat(248, "webm", 1080, GoogleVideoFormat.VCodec.VP9, GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(271, new GoogleVideoFormat(271, "webm", 1440, GoogleVideoFormat.VCodec.VP9, GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(313, new GoogleVideoFormat(313, "webm", 2160, GoogleVideoFormat.VCodec.VP9, GoogleVideoFormat.ACodec.NONE, true));

        // Insertion order does not matter: SparseArray keeps its keys sorted, so putting 308
        // before 303 changes nothing.
        FORMAT_MAP.put(302, new GoogleVideoFormat(302, "webm", 720 , GoogleVideoFormat.VCodec.VP9, 60, GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(308, new GoogleVideoFormat(308, "webm", 1440, GoogleVideoFormat.VCodec.VP9, 60, GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(303, new GoogleVideoFormat(303, "webm", 1080, GoogleVideoFormat.VCodec.VP9, 60, GoogleVideoFormat.ACodec.NONE, true));
        FORMAT_MAP.put(315, new GoogleVideoFormat(315, "webm", 2160, GoogleVideoFormat.VCodec.VP9, 60, GoogleVideoFormat.ACodec.NONE, true));

        FORMAT_MAP.put(171, new GoogleVideoFormat(171, "webm", GoogleVideoFormat.VCodec.NONE, GoogleVideoFormat.ACodec.VORBIS, 128, true));

        // Opus, opus @ 48Kbps
        FORMAT_MAP.put(249, new GoogleVideoFormat(249, "webm", GoogleVideoFormat.VCodec.NONE, GoogleVideoFormat.ACodec.OPUS, 48, true));
        // Opus, opus @ 64Kbps
        FORMAT_MAP.put(250, new GoogleVideoFormat(250, "webm", GoogleVideoFormat.VCodec.NONE, GoogleVideoFormat.ACodec.OPUS, 64, true));
        // Opus, opus @160Kbps
        FORMAT_MAP.put(251, new GoogleVideoFormat(251, "webm", GoogleVideoFormat.VCodec.NONE, GoogleVideoFormat.ACodec.OPUS, 160, true));

        // These entries use an overload with two trailing booleans instead of one.
        FORMAT_MAP.put(91, new GoogleVideoFormat(91, "mp4", 144 , GoogleVideoFormat.VCodec.H264, GoogleVideoFormat.ACodec.AAC, 48,  false, true));
        FORMAT_MAP.put(92, new GoogleVideoFormat(92, "mp4", 240 , GoogleVideoFormat.VCodec.H264, GoogleVideoFormat.ACodec.AAC, 48,  false, true));
        FORMAT_MAP.put(93, new GoogleVideoFormat(93, "mp4", 360 , GoogleVideoFormat.VCodec.H264, GoogleVideoFormat.ACodec.AAC, 128, false, true));
        FORMAT_MAP.put(94, new GoogleVideoFormat(94, "mp4", 480 , GoogleVideoFormat.VCodec.H264, GoogleVideoFormat.ACodec.AAC, 128, false, true));

        FORMAT_MAP.put(95, new GoogleVideoFormat(95, "mp4", 720 , GoogleVideoFormat.VCodec.H264, GoogleVideoFormat.ACodec.AAC, 256, false, true));
        FORMAT_MAP.put(96, new GoogleVideoFormat(96, "mp4", 1080, GoogleVideoFormat.VCodec.H264, GoogleVideoFormat.ACodec.AAC, 256, false, true));
    }

    /**
     * For a code in the table the result is its height with a "p" suffix, so 22 gives "720p" and
     * 137 gives "1080p". A code with no entry, such as 1, gives "Unknown".
     */
    public static String getGVideoQuality(int formatCode) {
        if (FORMAT_MAP.get(formatCode) == null) {
            return "Unknown";
        } else {
            return String.format("%dp", FORMAT_MAP.get(formatCode).getHeight());
        }
    }

    /**
     * The table's entry for a format code (itag), or null for a code with no entry.
     */
    public static GoogleVideoFormat getGVideoFormat(int formatCode) {
        return FORMAT_MAP.get(formatCode);
    }

    /**
     * execute() runs the request synchronously on the calling thread. On an error status Retrofit
     * leaves body() null, so the resulting NullPointerException lands in the generic catch. Every
     * failure therefore returns "", and callers cannot tell an error from an empty page.
     */
    public static String getContentFromURL(String url) {
        Call<ResponseBody> call = ApiFactory.getService().request(url);

        try {
            Response<ResponseBody> response = call.execute();
            // string() reads the whole body into memory and closes it.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Works like the one-argument form, but also passes the header map to the service's request;
     * failures likewise return "".
     */
    public static String getContentFromURL(String url, Map<String, String> headers) {
        Call<ResponseBody> call = ApiFactory.getService().request(headers, url);

        try {
            Response<ResponseBody> response = call.execute();
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static HeaderBodyResponse getContentWithHeaderFromURL(String url) {
        // Delegates with an empty header map.
        return getContentWithHeaderFromURL(url, new HashMap<String, String>());
    }

    /**
     * Never returns null. Any exception, including the null body of an error status, yields an
     * empty header map and an empty body.
     */
    public static HeaderBodyResponse getContentWithHeaderFromURL(String url, Map<String, String> headers) {
        Call<ResponseBody> call = ApiFactory.getService().request(headers, url);

        try {
            Response<ResponseBody> response = call.execute();

            // toMultimap groups repeated header names, so two Set-Cookie lines become one key with
            // two values; OkHttp lowercases the names in this map.
            Map<String, List<String>> responseHeaders = response.headers().toMultimap();
            String body = response.body().string();

            return new HeaderBodyResponse(
                responseHeaders,
                body
            );
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new HeaderBodyResponse(
            new HashMap<String, List<String>>(),
            ""
        );
    }

    /**
     * Decodes percent escapes and turns '+' into a space, so "a%2Fb+c" becomes "a/b c". A
     * malformed escape such as "%G1" throws IllegalArgumentException, which this catch does not
     * handle.
     */
    public static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Encodes with the platform default charset and decodes those bytes as UTF-8; when the default
     * is UTF-8, the text comes back unchanged.
     */
    public static String utf8Decode(String text) {
        try {
            return new String(text.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    public static String unicodeDecode(String text) {
        try {
            return StringEscapeUtils.unescapeJava(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Cuts after the first occurrence of start, then before the first occurrence of end after that
     * point. For "x[ab]y[cd]" with "[" and "]", the result is "ab". A null or empty marker skips
     * its side, so an empty end returns everything after start. A marker that is absent yields "".
     */
    public static String matchString(String text, String start, String end) {
        String result = text;

        if (!TextUtils.isEmpty(start)) {
            if (!result.contains(start)) {
                return "";
            }

            result = result.substring(result.indexOf(start) + start.length());
        }

        if (!TextUtils.isEmpty(end)) {
            if (!result.contains(end)) {
                return "";
            }

            result = result.substring(0, result.indexOf(end));
        }

        return result;
    }

    /**
     * Collects each piece lying between start and a following end, so "<i>1</i><i>2</i>" with
     * "<i>" and "</i>" gives ["1", "2"]. After a match, the text is cut at end, keeping the end
     * marker, and the next search for start begins there. A start with no later end stops the
     * scan, and that trailing piece is dropped.
     */
    public static String[] matchArray(String text, String start, String end) {
        String temp = text;
        // The zero-length array only supplies the element type; toArray allocates one of the right
        // size.
        String[] result = new String[]{};
        ArrayList<String> arrayList = new ArrayList<>();

        while (temp.contains(start)) {
            temp = temp.substring(temp.indexOf(start) + start.length());

            if (!temp.contains(end)) {
                break;
            }

            int position = temp.indexOf(end);
            arrayList.add(temp.substring(0, position));

            temp = temp.substring(position);
        }

        return arrayList.toArray(result);
    }

    /**
     * True only when both the packer header and the ".split('|')" marker occur somewhere in the
     * text; their relative order is not checked.
     */
    public static boolean checkEvalDecode(String text) {
        return text.contains("eval(function(p,a,c,k,e,d){while(c--)" +
            "if(k[c])p=p.replace(new RegExp('\\\\b'+c.toString(a)+'\\\\b','g'),k[c]);return p}(") &&
            text.contains(".split('|')");
    }

    /**
     * Unpacks a script of the form eval(function(p,a,c,k,e,d){...}('p',a,c,'k'.split('|'))). Here
     * p is text made of tokens, a is the radix the tokens are written in, c is the token count,
     * and k lists the words the tokens stand for. Every step that fails to find what it expects
     * returns "".
     */
    public static String evalDecode(String text) {
        String result = "";

        if (!checkEvalDecode(text)) {
            return result;
        }

        String separator1 = "eval(function(p,a,c,k,e,d){while(c--)" +
            "if(k[c])p=p.replace(new RegExp('\\\\b'+c.toString(a)+'\\\\b','g'),k[c]);return p}(";
        String separator2 = ".split('|')";

        // For ...('0 1',2,2,'hi|there'.split('|')) this gives "'0 1',2,2,'hi|there'", which the
        // steps below trace.
        String value = matchString(text, separator1, separator2);

        if (TextUtils.isEmpty(value)) {
            return result;
        }

        if (!value.contains("'")) {
            return result;
        }

        // The greedy group runs to the last "'," in value, so p is "0 1" in the example. The final
        // quoted field has no comma after it and is not reached.
        String regex = "\\'" + "(.+)" + "\\',";
        Matcher matcher = Pattern.compile(regex).matcher(value);

        if (!matcher.find()) {
            return result;
        }

        String p = matcher.group(1);

        if (TextUtils.isEmpty(p)) {
            return result;
        }

        // Skips p and its two quotes, which assumes value begins with the opening quote; this
        // leaves ",2,2,'hi|there'". The next line drops the leading comma.
        value = TextUtils.substring(value, p.length() + 2, value.length());
        value = TextUtils.substring(value, TextUtils.indexOf(value, ",") + 1, value.length());

        // a is "2"; the lines below take c as "2" and leave "'hi|there'".
        String a = TextUtils.substring(value, 0, TextUtils.indexOf(value, ","));

        value = TextUtils.substring(value, TextUtils.indexOf(value, ",") + 1, value.length());

        String c = TextUtils.substring(value, 0, TextUtils.indexOf(value, ","));

        value = TextUtils.substring(value, TextUtils.indexOf(value, ",") + 1, value.length());

        regex = "\\'" + "(.+)" + "\\'";

        matcher = Pattern.compile(regex).matcher(value);

        if (!matcher.find()) {
            return result;
        }

        // k becomes ["hi", "there"]; split takes a regex, so the bar must be escaped.
        String[] k = matcher.group(1).split("\\|");

        try {
            int countA = Integer.parseInt(a);
            int countC = Integer.parseInt(c);

            // Counts down from countC - 1 to zero, replacing higher tokens first.
            int e = countC - 1;

            // Only published once every replacement succeeded
            String decoded = p;
            String temp;

            // In the example, e = 1 turns "0 1" into "0 there", then e = 0 gives "hi there".
            while (e >= 0) {
                // Tokens are written in radix a, so with a = 36 token 35 is "z". A radix outside 2
                // to 36 makes Integer.toString use 10.
                temp = Integer.toString(e, countA);
                // Word boundaries keep token 1 from matching inside 10 or 12.
                temp = "\\b" + temp + "\\b";

                // An empty keyword leaves its token in place. If k has fewer than c words, k[e]
                // throws, as does a non-numeric a or c; the catch then leaves result as "".
                if (!TextUtils.isEmpty(k[e])) {
                    // The keyword is quoted, so $ and \ in it are taken literally.
                    decoded = decoded.replaceAll(temp, Matcher.quoteReplacement(k[e]));
                }

                e--;
            }

            result = decoded;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A plain substring test anywhere in the text, so "clip.mp4?t=1" and "/hls/list.m3u8" both
     * count. Matching is case-sensitive, so ".MP4" does not.
     */
    public static boolean checkMediaExtension(String text) {
        return text.contains(".mp4") || text.contains(".m3u8") || text.contains(".flv") ||
            text.contains(".avi");
    }
}
