package io.michaelrocks.paranoid;

/**
 * Stand-in for Paranoid's generated Deobfuscator (io.michaelrocks:paranoid build plugin output, not
 * in the sources). It holds no strings and decodes nothing: every id answers the empty string.
 */
public class Deobfuscator {
    public static String getString(long id) {
        return "";
    }
}
