/*
 * Keeps the app's download folders and the device media store in step, and turns the lifecycle of
 * a download into notifications. The download method attaches handlers to the object that g_2.a
 * returns for the url, folder and extension. The handlers share state only through Prefs: the
 * progress handler saves the latest progress and the time it was shown, the start and pause
 * handlers read that progress back to show a percentage, and the cancel, complete and error
 * handlers clear it. After a cancel or a completed download, scanMediaPath rescans the export
 * folder so the media store sees its current contents.
 */
package com.jaldavio.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Log;

import com.a.c_2;
import com.a.d_2;
import com.a.e_2;
import com.a.f_2;
import com.a.g_2;
import com.jaldavio.android.MyApp;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.View.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileUtils {
    /**
     * Resolved once, when the class loads, through StorageUtils.getOrCreateAppDir, so either field
     * is null when no candidate folder could be created; download rejects a null or empty folder
     * with a warning toast.
     */
    public static String downloadDir = StorageUtils.getOrCreateAppDir("Android/AMOV101/Downloads");
    public static String hiddenDownloadDir = StorageUtils.getOrCreateAppDir("Android/AMOV101/.Downloads");

    /**
     * Deletes the children before the directory itself, because File.delete removes only empty
     * directories. Returns true when the path does not exist. Returns false if any single delete
     * failed, but it keeps deleting the remaining entries after a failure.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            boolean successful = true;
            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        // The delete call sits to the left of && so it always runs; with
                        // successful first, && would short-circuit and skip this subtree after any
                        // earlier failure.
                        successful = deleteRecursive(files[i]) && successful;
                    } else {
                        successful = files[i].delete() && successful;
                    }
                }
            }

            return fileOrDirectory.delete() && successful;
        }

        return true;
    }

    public static void scanMediaPath(Context context, String path) {
        scanMedia(context, new File(path));
    }

    /**
     * Walks the tree depth first: each regular file below file is announced by two
     * ACTION_MEDIA_SCANNER_SCAN_FILE broadcasts and one MediaScannerConnection request. Each
     * directory, including the starting one, is announced the same way after its contents. A null
     * file is ignored.
     */
    public static void scanMedia(Context context, File file) {
        if (file == null) return;

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    scanMedia(context, children[i]);
                } else {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(children[i]);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    MediaScannerConnection.scanFile(context,
                            new String[]{children[i].getAbsolutePath()},
                            null,
                            null);
                }
            }
        }

        // Runs for the starting path whether it is a file or a directory, and through the
        // recursive call it also runs for every subdirectory.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        MediaScannerConnection.scanFile(context,
                new String[]{file.getAbsolutePath()},
                null,
                null);
    }

    public static Bitmap createVideoThumbnail(String filePath, int kind) {
        return ThumbnailUtils.createVideoThumbnail(filePath, kind);
    }

    /**
     * Returns the duration in milliseconds that the file's metadata reports, or 0 when that key is
     * absent or is not a number.
     */
    public static long getVideoDurationMs(Context context, File file) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(context, Uri.fromFile(file));
        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long millis = 0L;
        if (duration != null) {
            try {
                // For example, a stored value of 125400 yields 125400 ms, just over two minutes; a
                // parse failure leaves millis at 0.
                millis = Long.parseLong(duration);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The retriever holds native resources until released, so release happens only after the
        // value has been read. release() declares IOException from API 29 on.
        try {
            mediaMetadataRetriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Returns right after attaching the handlers, and every later result arrives only through
     * them. headers and exportExtension must not be null; an empty headers map simply adds
     * nothing.
     */
    public static void download(Context context, String url, HashMap<String, String> headers, String downloadFolder, String exportExtension) {
        if (downloadFolder == null || downloadFolder.isEmpty()) {
            ToastUtils.showWarningToast(context, "Failed to create downloads folder!");
            return;
        }

        // Normalizes the extension so that both mp4 and .mp4 become .mp4 before it is passed on
        // with the url and folder.
        if (!exportExtension.startsWith(".")) {
            exportExtension = "." + exportExtension;
        }

        com.a.f.b_2 builder = g_2.a(url, downloadFolder, exportExtension);

        // Each header pair goes to builder.a once, in map iteration order; map keys are unique, so
        // no header name repeats.
        for (Map.Entry<String, String> h : headers.entrySet()) {
            builder.a(h.getKey(), h.getValue());
        }

        builder.a().a(new f_2() {
            @Override
            public void a(int downloadId, String fileExportDirectory, String exportFileName) {
                Log.i("DownloadUtils", "Download onStartOrResume: " + downloadId);

                // Reads the progress last saved by the progress handler, so a resumed download
                // shows its earlier percentage; when none is saved it shows 0.
                com.a.j progress = Prefs.getDownloadProgress(downloadId);
                NotificationHelper.showDownloadNotification(
                        downloadId,
                        "Download started!",
                        true,
                        exportFileName,
                        progress != null ? (int) (progress.currentBytes * 100 / progress.totalBytes) : 0,
                        100
                );
            }
        }).a(new d_2() {
            @Override
            public void a(int downloadId, String fileExportDirectory, String exportFileName) {
                Log.i("DownloadUtils", "Download onPause: " + downloadId);

                // Same percentage rule as the start handler, but the notification is built with
                // false where the start handler passes true.
                com.a.j progress = Prefs.getDownloadProgress(downloadId);
                NotificationHelper.showDownloadNotification(
                        downloadId,
                        "Download paused!",
                        false,
                        exportFileName,
                        progress != null ? (int) (progress.currentBytes * 100 / progress.totalBytes) : 0,
                        100
                );
            }
        }).a(new com.a.b_2() {
            @Override
            public void a(int downloadId, String fileExportDirectory, String exportFileName) {
                Log.i("DownloadUtils", "Download onCancel: " + downloadId);

                NotificationHelper.showDownloadNotification(
                        downloadId,
                        "Download canceled!",
                        false,
                        exportFileName,
                        0,
                        0
                );

                // Forgets the saved progress so a later start with this id shows 0 percent, then
                // rescans the export folder.
                Prefs.clearDownloadProgress(downloadId);

                FileUtils.scanMediaPath(MyApp.getContext(), fileExportDirectory);
            }
        }).a(new e_2() {
            @Override
            public void a(int downloadId, com.a.j progress, String fileExportDirectory, String exportFileName) {
                // Update the notification at most once per second
                long now = System.currentTimeMillis();
                // If the last shown update for this id was at 10000 ms and now is 10800, the 800
                // ms gap is within 1000, so the event is dropped; at 11200 it goes through.
                // Dropped events do not touch the stored time, so the window counts from the last
                // shown update.
                long lastTime = Prefs.getDownloadProgressTime(downloadId);
                if (now - lastTime <= 1000) {
                    return;
                }

                Log.i("DownloadUtils", "Download onProgress: " + downloadId + " " + progress.toString());

                // Multiplying before dividing keeps small ratios in integer math: 2500000 of
                // 10000000 bytes gives 250000000 / 10000000 = 25.
                int progress100 = (int) (progress.currentBytes * 100 / progress.totalBytes);
                String mbProgressText = CommonUtils.formatMegabytesRatio(progress.currentBytes, progress.totalBytes);
                NotificationHelper.showDownloadNotification(
                        downloadId,
                        "Downloading... " + mbProgressText,
                        true,
                        exportFileName,
                        progress100,
                        100
                );

                // Time and progress are stored only after an update is shown, so the start and
                // pause handlers read back the last percentage the user saw.
                Prefs.setDownloadProgressTime(downloadId, now);
                Prefs.setDownloadProgress(downloadId, progress);
            }
        }).a(new c_2() {
            @Override
            public void a(int downloadId, String fileExportDirectory, String exportFileName) {
                Log.i("DownloadUtils", "Download onDownloadComplete: " + downloadId);

                String downloadedFilePath = com.a.g.a_2.a(fileExportDirectory, exportFileName);
                // Scans the folder before the playback notification is shown, then drops the saved
                // progress, as the cancel and error handlers do.
                FileUtils.scanMediaPath(MyApp.getContext(), fileExportDirectory);
                NotificationHelper.showPlaybackNotification(
                        downloadId,
                        "Download completed!",
                        exportFileName,
                        downloadedFilePath
                );

                Prefs.clearDownloadProgress(downloadId);
            }

            @Override
            public void a(int downloadId, com.a.a_2 error, String fileExportDirectory, String exportFileName) {
                Log.e("DownloadUtils", "Download onError: " + downloadId + " " + error.toString());

                // Shows progress 0 of 0 and forgets the saved progress; unlike cancel and
                // complete, this handler does not rescan the folder.
                NotificationHelper.showDownloadNotification(
                        downloadId,
                        "Download failed!",
                        false,
                        exportFileName,
                        0,
                        0
                );

                Prefs.clearDownloadProgress(downloadId);
            }
        });

        // Shown once every handler is attached, using the application context rather than the
        // caller's context.
        ToastUtils.showToast(MyApp.getContext(), "Starting download ...");
    }
}
