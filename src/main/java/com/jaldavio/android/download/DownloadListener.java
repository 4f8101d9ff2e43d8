/*
 * Base for download observers: a subclass keeps the context it was built with and is told each
 * status change, together with the current entries keyed by download id.
 */
package com.jaldavio.android.download;

import android.content.Context;
import android.util.SparseArray;

/**
 * Receives download status changes: the current entry of each download id and the item whose
 * status changed.
 */
public abstract class DownloadListener {
    protected final Context context;

    public DownloadListener(Context context) {
        this.context = context;
    }

    protected abstract void onStatusChanged(SparseArray<DownloadEntry> statusList, DownloadItem downloadItem);
}
