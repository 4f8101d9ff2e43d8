/*
 * Turns the status callback inherited from DownloadListener into a simpler abstract handleDownload
 * call that receives the item's name and url along with the full status list, and substitutes
 * "unknown" and an empty url when the item is null.
 */
package com.jaldavio.android.download;

import android.content.Context;
import android.util.SparseArray;

@Deprecated
public abstract class DownloadHandler extends DownloadListener {

    public DownloadHandler(Context context) {
        super(context);
    }

    @Override
    protected void onStatusChanged(SparseArray<DownloadEntry> statusList, DownloadItem downloadItem) {
        if (downloadItem != null) {
            handleDownload(downloadItem.getName(), downloadItem.getUrl(), statusList);
        } else {
            // No item: pass placeholder values
            handleDownload("unknown", "", statusList);
        }
    }

    /**
     * Subclasses implement this; the name and url may be those placeholder values rather than a
     * real item's.
     */
    public abstract void handleDownload(String name, String url, SparseArray<DownloadEntry> statusList);
}
