/*
 * Holds a theme's display name and drawable resource id, and builds the full theme list by walking
 * the parallel name and drawable arrays of ThemeUtils one index at a time.
 */
package com.jaldavio.android.model;

import com.jaldavio.android.ui.ThemeUtils;

import java.util.ArrayList;

/**
 * A colour theme: its name and the oval drawable shown for it.
 */
public class ModelTheme {
    private final String name;
    private final int background;

    public ModelTheme(String name, int background) {
        this.name = name;
        this.background = background;
    }

    public String getName() {
        return name;
    }

    public int getBackground() {
        return background;
    }

    /**
     * The nine themes in ThemeUtils' order, so a row position is its theme value.
     */
    public static ArrayList<ModelTheme> getThemeList() {
        ArrayList<ModelTheme> list = new ArrayList<>();
        // Index i of colorNames pairs with index i of ovalBackgrounds, so a theme's list position
        // equals its index in both arrays.
        for (int i = 0; i < ThemeUtils.colorNames.length; i++) {
            list.add(new ModelTheme(ThemeUtils.colorNames[i], ThemeUtils.ovalBackgrounds[i]));
        }
        return list;
    }
}
