/*
 * Implements extract for YouTube watch pages. The page is downloaded, playerResponse finds the
 * player response JSON by either of two markers, and objectEnd cuts the embedded object out of the
 * script. extract then walks streamingData, maps each itag through HttpGetter's format table, and
 * fills the stream list in order with audio appended last. It returns the title, which
 * VideoFetcher uses to choose between onStreamsReady and onError.
 */
package com.jaldavio.android.video;

import android.content.Context;

import com.jaldavio.android.model.GoogleVideoFormat;
import com.jaldavio.android.model.HttpGetter;
import com.jaldavio.android.model.VideoFile;
import com.jaldavio.android.model.YtFragmentedVideo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the streams of a YouTube watch page from its player response (ytInitialPlayerResponse, or
 * the escaped "player_response" of older pages). Each stream with a plain url and an itag in
 * HttpGetter's table becomes one entry: the muxed "formats" first, then "adaptiveFormats"; a
 * height and frame rate already listed is skipped, so the muxed stream (with sound) wins.
 * Audio-only streams come last with height -1. Ciphered streams are skipped.
 */
public class YtVideoFetcher extends VideoFetcher {

    public YtVideoFetcher(Context context) {
        super(context);
    }

    @Override
    protected String extract(String url, List<YtFragmentedVideo> streams) {
        // Runs on VideoFetcher's worker thread, so fetching the page synchronously here doesn't
        // block the UI.
        JsonObject response = playerResponse(HttpGetter.getContentFromURL(url));
        // A null return makes VideoFetcher report onError.
        if (response == null || !response.has("streamingData")) return null;
        JsonObject data = response.getAsJsonObject("streamingData");
        // Audio entries are collected apart and appended after every video entry.
        List<YtFragmentedVideo> audio = new ArrayList<>();
        for (String list : new String[]{"formats", "adaptiveFormats"}) {
            if (!data.has(list)) continue;
            for (JsonElement e : data.getAsJsonArray(list)) {
                JsonObject item = e.getAsJsonObject();
                // Entries without a plain url are skipped, including ciphered ones.
                if (!item.has("url") || !item.has("itag")) continue;
                GoogleVideoFormat format = HttpGetter.getGVideoFormat(item.get("itag").getAsInt());
                // An itag missing from HttpGetter's table yields no entry.
                if (format == null) continue;
                YtFragmentedVideo video = new YtFragmentedVideo(format.getHeight(), new VideoFile(format, item.get("url").getAsString()));
                if (format.getHeight() == -1) {
                    audio.add(video);
                } else if (!listed(streams, format)) {
                    streams.add(video);
                }
            }
        }
        streams.addAll(audio);
        JsonObject details = response.getAsJsonObject("videoDetails");
        // A missing title gives "" rather than null, so the streams still count as found.
        return details != null && details.has("title") ? details.get("title").getAsString() : "";
    }

    private static boolean listed(List<YtFragmentedVideo> streams, GoogleVideoFormat format) {
        for (YtFragmentedVideo v : streams) {
            GoogleVideoFormat f = v.getVideoFile().getFormat();
            if (v.getHeight() == format.getHeight() && f.getFps() == format.getFps()) return true;
        }
        return false;
    }

    private static JsonObject playerResponse(String page) {
        try {
            int start = page.indexOf("ytInitialPlayerResponse");
            if (start >= 0) {
                // Parsing starts at the first brace after the marker, and objectEnd finds the
                // matching close.
                start = page.indexOf('{', start);
                return new JsonParser().parse(page.substring(start, objectEnd(page, start))).getAsJsonObject();
            }
            start = page.indexOf("\"player_response\"");
            if (start >= 0) {
                // A JSON string holding the response as escaped JSON.
                start = page.indexOf('"', page.indexOf(':', start));
                JsonReader reader = new JsonReader(new StringReader(page.substring(start)));
                reader.setLenient(true);
                // Lenient nextString undoes the JSON string escaping, and the decoded text is then
                // parsed as JSON a second time.
                return new JsonParser().parse(reader.nextString()).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any failure, including a missing brace or quote, ends in null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Index just past the '}' closing the object that starts at start, skipping braces inside
     * strings.
     */
    private static int objectEnd(String s, int start) {
        int depth = 0;
        boolean quoted = false;
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            if (quoted) {
                // A backslash skips the next character, so an escaped quote doesn't end the
                // string.
                if (c == '\\') i++;
                else if (c == '"') quoted = false;
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return i + 1;
            }
        }
        // An unclosed object runs to the end of the text, and the parse that follows then fails.
        return s.length();
    }
}
