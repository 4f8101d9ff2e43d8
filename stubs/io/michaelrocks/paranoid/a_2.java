package io.michaelrocks.paranoid;

/**
 * Stand-in for the string table that the Paranoid build plugin (io.michaelrocks:paranoid) generates;
 * the generated table is not in the sources. It holds no strings and decodes nothing: every id
 * answers the empty string, so the callers' own fallbacks for an empty value apply.
 */
public class a_2 {
    public static String a(int id) {
        return "";
    }
}
