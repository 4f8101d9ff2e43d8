/*
 * Receives the events of a toolbar SearchView: each submit, each text change and closing.
 */
package com.jaldavio.android.custom.search;

/**
 * Toolbar search callbacks, wired by AdActivity.setupSearch.
 */
public interface SearchListener {
    void onQuerySubmit(String query);

    void onQueryChange(String query);

    void onSearchClosed();
}
