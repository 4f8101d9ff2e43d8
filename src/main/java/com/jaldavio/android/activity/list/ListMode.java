/*
 * Chooses where MovieListActivity gets its movies: the server, favorites or watch history.
 */
package com.jaldavio.android.activity.list;

public enum ListMode {
    SERVER,
    FAVORITE,
    HISTORY
}
