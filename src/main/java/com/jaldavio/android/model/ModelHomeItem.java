/*
 * Plain data for one home row: a name, an image, the search fields genre, orderby and type (-1 by
 * default), the related flag and the row's titles.
 */
package com.jaldavio.android.model;

import java.util.ArrayList;

/**
 * A home row. Its search (genre, orderby, type) opens the full list; the related row is refilled
 * with titles related to the last one watched.
 */
public class ModelHomeItem {
    public String name = "";
    public String image;
    public boolean related;
    public int genre;
    public int orderby;
    public int type = -1;
    public ArrayList<ModelMovie> movies = new ArrayList<>();
}
