/*
 * Lists downloaded videos from the hidden download folder as a three-column grid, plays one on tap
 * and lets a long press start a selection mode for bulk deletion. Each resume checks storage
 * permission, then either rebuilds the list from the folder or asks for permission. The permission
 * result can also trigger the load. Three things are switched on and off together: the selectMode
 * flag, the adapter's per-item isSelected flags, and the visibility of the select-all and trash
 * menu items. A long press turns them on, and trash or back turns them off.
 */
package com.jaldavio.android.activity.downloads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jaldavio.android.R;
import com.jaldavio.android.adapter.DownloadsAdapter;
import com.jaldavio.android.activity.AdHelper;
import com.jaldavio.android.activity.util.RecyclerSetup;
import com.jaldavio.android.activity.player_jiaozi.JiaoZiPlayerActivity;
import com.jaldavio.android.custom.AdActivity;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.custom.View.ToastUtils;
import com.jaldavio.android.model.DVideo;
import com.jaldavio.android.model.VideoFile;
import com.jaldavio.android.util.DialogHelper;
import com.jaldavio.android.util.FileUtils;
import com.jaldavio.android.util.PermissionUtils;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class DownloadsListActivity extends AdActivity {
    public static boolean active = true;
    private RecyclerView recyclerView;
    private DownloadsAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private AdView adView;
    private Menu menu;
    private File downloadDir;
    /**
     * True while a tap toggles an item's selection instead of opening the player; a long press
     * sets it, and trash or back clears it.
     */
    private boolean selectMode = false;
    private boolean paused = false;
    private String[] extensions;
    /**
     * List passed to the adapter's constructor; loadVideos fills it through the adapter's
     * clearItems and addItem.
     */
    private ArrayList<DVideo> videos = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, DownloadsListActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads_list);
        downloadDir = new File(FileUtils.hiddenDownloadDir);
        extensions = new String[]{"mpp"};
        initViews();
        adView = AdHelper.createAdmobBanner(this, 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        AdHelper.resumeBanner(adView);
        // Loading runs on every resume, so files added or removed while the screen was away show
        // up without a manual refresh.
        checkPermissionAndLoad();
    }

    @Override
    protected void onPause() {
        AdHelper.pauseBanner(adView);
        paused = true;
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_downloads, menu);
        this.menu = menu;
        // The selection actions stay hidden until a long press enters select mode.
        menu.findItem(R.id.menu_select_all).setVisible(false);
        menu.findItem(R.id.menu_trash).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_select_all:
                // This is a toggle: if any item is unselected, everything becomes selected, and
                // only when all are already selected are they cleared. With 2 of 5 selected, all 5
                // become selected; with 5 of 5, none remain.
                boolean someUnselected = false;
                for (DVideo video : adapter.getItems()) {
                    if (!video.isSelected)
                        someUnselected = true;
                }

                for (DVideo video : adapter.getItems()) {
                    if (someUnselected) video.isSelected = true;
                    else video.isSelected = false;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.menu_trash:
                //Iterate all selected videos and delete their files
                int i = adapter.getItems().size() - 1;
                // Walking from the end keeps the indexes valid while items are removed; going
                // forward would skip the item after each removal. An item leaves the list only
                // when deleting its file reports success, so a failed delete stays visible.
                while (i >= 0) {
                    DVideo video = adapter.getItems().get(i);
                    if (video.isSelected) {
                        if (FileUtils.deleteRecursive(new File(video.videoFile.getPath())))
                            adapter.getItems().remove(video);
                    }
                    i--;
                }
                // After a delete, select mode ends, leftover selection flags are cleared and the
                // actions are hidden again.
                selectMode = false;
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
                menu.findItem(R.id.menu_select_all).setVisible(false);
                menu.findItem(R.id.menu_trash).setVisible(false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode; only a back press outside select mode closes the screen.
        if (selectMode) {
            selectMode = false;
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            menu.findItem(R.id.menu_select_all).setVisible(false);
            menu.findItem(R.id.menu_trash).setVisible(false);
        } else super.onBackPressed();
    }

    private void initViews() {
        setupToolbar("Downloads");
        emptyLayout = findViewById(R.id.layoutEmpty);
        recyclerView = RecyclerSetup.setupGridRecycler(this, R.id.recyclerView, 3);
        adapter = new DownloadsAdapter(this, videos);
        adapter.clearSelection();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // In select mode a tap only toggles that item; otherwise it opens the file in the
                // player.
                if (selectMode)
                    adapter.toggleSelection(position);
                else {
                    String filePath = adapter.getItem(position).videoFile.getPath();
                    if (filePath == null || filePath.isEmpty()) {
                        ToastUtils.showWarningToast(DownloadsListActivity.this, "Error, empty file!");
                        return;
                    }
                    // The player gets the absolute file path as plain text in EXTRA_TEXT with
                    // ACTION_VIEW, not as a content URI.
                    Intent intent = new Intent(DownloadsListActivity.this, JiaoZiPlayerActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, filePath);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                // The selection actions live in the options menu, so a long press before the menu
                // exists does nothing.
                if (menu != null) {
                    selectMode = true;
                    adapter.toggleSelection(position);
                    menu.findItem(R.id.menu_select_all).setVisible(true);
                    menu.findItem(R.id.menu_trash).setVisible(true);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        progressBar = findViewById(R.id.progress);
    }

    private void loadVideos() {
        // Rebuilds the list from the folder; a missing or empty folder leaves it empty.
        adapter.clearItems();
        // A missing folder, a path that is not a directory and a null listing are all rejected
        // before iterating, and the progress bar shows only while a non-empty folder is being
        // scanned.
        if (downloadDir.exists() && downloadDir.isDirectory() && downloadDir.list() != null && downloadDir.list().length > 0) {
            progressBar.setVisibility(View.VISIBLE);
            if (downloadDir.exists() && downloadDir.isDirectory()) {
                for (File file : downloadDir.listFiles()) {
                    // The size in whole KiB must exceed 1024, so the file must be larger than 1
                    // MiB: 1,048,576 bytes gives 1024 and fails, while 1,049,600 bytes gives 1025
                    // and passes. A file at or under that size is deleted in the else branch
                    // whatever its extension.
                    if (Integer.parseInt(String.valueOf(file.length() / 1024)) > 1024) //1MB
                    {
                        // Only names ending in mpp, mp4 or MP4 become list entries; larger files
                        // with other endings stay on disk but are not shown.
                        if (file.getName().endsWith("mpp") || file.getName().endsWith("mp4") || file.getName().endsWith("MP4")) {
                            VideoFile videoFile = new VideoFile();
                            // The display name drops the .mpp suffix and one leading dot, so
                            // .clip.mpp becomes clip, while an .mp4 file keeps its extension.
                            String name = file.getName().replace(".mpp", "");
                            if (name.startsWith("."))
                                name = name.substring(1);
                            videoFile.setName(name);
                            videoFile.setPath(file.getAbsolutePath());
                            // The duration is read for each file during the scan, on the thread
                            // that called loadVideos from onResume or the permission result.
                            videoFile.setDuration(FileUtils.getVideoDurationMs(this, file));
                            adapter.addItem(new DVideo(videoFile, false));
                        }
                    } else {
                        FileUtils.deleteRecursive(file);
                    }
                }
            }
            progressBar.setVisibility(View.GONE);
        }
        // The empty view follows the adapter's final contents, so it also shows after a skipped
        // scan.
        setEmptyVisible(adapter.isEmpty());
    }

    private void setEmptyVisible(boolean visible) {
        if (visible)
            emptyLayout.setVisibility(View.VISIBLE);
        else
            emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Both read and write permission are needed; declining the dialog closes the screen instead of
     * showing an empty list.
     */
    private void checkPermissionAndLoad() {
        //Check if read & write storage permission granted
        if (PermissionUtils.hasReadStoragePermission(this) && PermissionUtils.hasWriteStoragePermission(this))
            loadVideos();
        else {
            //Show dialog to get permissions
            DialogHelper.showConfirmDialog(DownloadsListActivity.this, "Permission", -1, "App needs storage permission to continue.", "Allow", "Cancel", new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    PermissionUtils.requestPermissions(DownloadsListActivity.this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, PermissionUtils.PERMISSION_REQUEST_CODE);
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE) {
            // If verifyPermissions rejects the results, a toast is shown and the screen closes.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                loadVideos();
            } else {
                showToast("Storage permission is not granted.");
                finish();
            }
        }
    }
}
