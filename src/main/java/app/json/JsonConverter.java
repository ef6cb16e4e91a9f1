package app.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weldavan.m3u8downloader.api.datatypes.VideoHeaders;

/**
 * Converts VideoHeaders to and from the JSON passed in intent extras and fragment arguments.
 */
public final class JsonConverter {
    private final Gson gson = new Gson();

    /** Returns the headers that json holds, or null for a null, blank or malformed string. */
    public VideoHeaders fromJson(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, VideoHeaders.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public VideoHeaders parse(String json) {
        return fromJson(json);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
