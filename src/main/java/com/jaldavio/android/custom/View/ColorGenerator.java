/*
 * Maps any key to one colour of a fixed ARGB palette by the key's hash, so the same key always
 * gets the same colour. There are two palettes, and the other static fields are aliases of them.
 */
package com.jaldavio.android.custom.View;

import java.util.Arrays;
import java.util.List;

/**
 * Picks a stable colour for a key (such as a title) from a palette.
 */
public class ColorGenerator {

    /** Bright material colours, for light themes. */
    public static final ColorGenerator DEFAULT = new ColorGenerator(Arrays.asList(
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6, 0xff4fc3f7,
            0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65, 0xffd4e157, 0xffffd54f,
            0xffffb74d, 0xffa1887f, 0xff90a4ae));
    /** Deeper colours, for the dark theme. */
    public static final ColorGenerator ALTERNATE = new ColorGenerator(Arrays.asList(
            0xffc62828, 0xffad1457, 0xff6a1b9a, 0xff4527a0, 0xff283593, 0xff1565c0, 0xff0277bd,
            0xff00838f, 0xff00695c, 0xff2e7d32, 0xff558b2f, 0xffd84315, 0xff9e9d24, 0xffff8f00,
            0xffef6c00, 0xff4e342e, 0xff37474f));
    /**
     * These aliases are the same two instances, so comparing any of them with == against DEFAULT
     * or ALTERNATE tells which palette it is.
     */
    public static final ColorGenerator DEFAULT_PALETTE = DEFAULT;
    public static final ColorGenerator BASE_THEME_PALETTE = ALTERNATE;
    public static final ColorGenerator LIGHT = DEFAULT;
    public static final ColorGenerator DARK = ALTERNATE;
    public static final ColorGenerator instance = DEFAULT;

    private final List<Integer> colors;

    private ColorGenerator(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        // The remainder of the hash by the palette size lies between -(size-1) and size-1, and abs
        // folds it into range; for example, hash -20 with 17 colours gives -3, which becomes index
        // 3. A null key throws.
        return colors.get(Math.abs(key.hashCode() % colors.size()));
    }
}
