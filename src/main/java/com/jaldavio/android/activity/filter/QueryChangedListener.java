/*
 * Callback through which the filter and sort panels return an updated ModelSearch.
 */
package com.jaldavio.android.activity.filter;

import com.jaldavio.android.model.ModelSearch;

public interface QueryChangedListener {

    void onQueryChanged(ModelSearch newSearch);

}
