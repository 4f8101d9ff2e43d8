/*
 * Binds downloaded video files to grid cells sized from the screen's shorter side. Each cell shows
 * the file name, a formatted duration, a thumbnail and an optional selection checkbox.
 * toggleSelection puts the adapter into selection mode, which every later bind reads to decide
 * whether checkboxes show, and each checkbox writes straight back to its DVideo's isSelected flag.
 * clearSelection leaves the mode and resets every flag. The static screenWidth is measured by the
 * first adapter constructed and reused by every later one.
 */
package com.jaldavio.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldavio.android.R;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.model.DVideo;
import com.jaldavio.android.model.VideoFile;
import com.jaldavio.android.util.FileUtils;

import java.util.List;

public class DownloadsAdapter extends BaseRecyclerAdapter<DVideo, DownloadsAdapter.DownloadViewHolder> {

    /**
     * Shorter side of the display in pixels, so cell sizes do not change with rotation; being
     * static, only the first constructed adapter finds it at 0 and measures it.
     */
    public static int screenWidth = 0;
    private final Context context;
    /**
     * Off until toggleSelection is first called; every bind reads it to show or hide the checkbox.
     */
    private boolean selectionMode = false;

    public DownloadsAdapter(Context context, List<DVideo> data) {
        super(context, data, R.layout.item_downloads);
        this.context = context;

        // The context must be an Activity, since the next line casts it to one to reach the window
        // manager.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (screenWidth == 0) {
            screenWidth = displayMetrics.widthPixels;
            // Taking the smaller dimension means an adapter created in landscape still gets the
            // portrait width.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                screenWidth = displayMetrics.heightPixels;
            }
        }
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateView(parent);

        // Three cells per row with 4dp trimmed on each side: at 1080px and density 2.75, (1080 -
        // 11 * 2) / 3 = 352.67 rounds to 353px wide, and (int)(353 * 1.34) = 473px tall. With
        // screenWidth 0 the layout's own size is kept.
        if (screenWidth > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (int) Math.round((double) ((screenWidth - (dipToPx(4) * 2)) / 3));
            params.height = (int) (params.width * 1.34);
            view.setLayoutParams(params);
        }

        return new DownloadViewHolder(getContext(), view);
    }

    @Override
    public void onBindViewHolder(final DownloadViewHolder holder, final int position) {
        final DVideo video = getItem(position);
        VideoFile file = video.videoFile;

        try {
            if (selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            holder.titleView.setText(file.getName());
            // A TextView must be selected before marquee ellipsizing will scroll.
            holder.titleView.setSelected(true);

            // A zero duration still formats as "00:00", but the view is then hidden.
            holder.durationView.setText(formatDuration(file.getDuration()));
            if (file.getDuration() == 0) {
                holder.durationView.setVisibility(View.GONE);
            } else {
                holder.durationView.setVisibility(View.VISIBLE);
            }

            // The new listener must be attached before setChecked: on a recycled holder the old
            // listener still points at the previously bound item, and setChecked would write this
            // item's state into that one.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    video.isSelected = isChecked;
                }
            });
            holder.checkBox.setChecked(video.isSelected);

            // The thumbnail is built again from the file path on every bind.
            holder.thumbnailView.setImageBitmap(FileUtils.createVideoThumbnail(file.getPath(), 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindItemClick(holder.itemView, position);
    }

    /**
     * The first call enters selection mode and redraws every row so all checkboxes appear; later
     * calls redraw only the toggled row. In both cases the item's isSelected flips.
     */
    public void toggleSelection(int position) {
        boolean multi = false;
        if (!selectionMode) {
            selectionMode = true;
            multi = true;
        }

        DVideo item = getItem(position);
        item.isSelected = !item.isSelected;

        if (multi) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * Leaves selection mode, clears every item's flag and redraws all rows so the checkboxes hide.
     */
    public void clearSelection() {
        selectionMode = false;
        for (DVideo item : getItems()) {
            item.isSelected = false;
        }

        notifyDataSetChanged();
    }

    /**
     * Converts using the system display metrics rather than the context's resources.
     */
    public float dipToPx(int dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Looks up the cell's views once and applies theme colours: theme 0 gets the dark bottom
     * strip, and any other theme gets a white strip with black title text. An exception is printed
     * and the holder is still built, keeping only the fields assigned before it.
     */
    class DownloadViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        TextView titleView, durationView;
        LinearLayout bottomLayout;
        CheckBox checkBox;
        ImageView thumbnailView;

        DownloadViewHolder(Context context, View v) {
            super(context, v);
            try {
                titleView = (TextView) v.findViewById(R.id.textTitle);
                durationView = (TextView) v.findViewById(R.id.textDuration);
                thumbnailView = (ImageView) v.findViewById(R.id.imageView);
                bottomLayout = (LinearLayout) v.findViewById(R.id.layoutBottom);
                checkBox = (CheckBox) v.findViewById(R.id.checkBox);

                if (Prefs.getTheme() == 0) {
                    bottomLayout.setBackgroundResource(R.drawable.shape_rect_trans_dark_bottom_4dp);
                } else {
                    titleView.setTextColor(Color.BLACK);
                    bottomLayout.setBackgroundResource(R.drawable.shape_rect_trans_white_bottom_4dp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops whole days, then splits the rest into two-digit fields and shows hours only when
     * nonzero: 3,725,000 ms gives "01:02:05", 65,000 ms gives "01:05", and 90,000,000 ms (25
     * hours) gives "01:00:00".
     */
    public static String formatDuration(long millis) {
        long seconds = ((millis % 86400000) % 3600000) % 60000 / 1000;
        long minutes = ((millis % 86400000) % 3600000) / 60000;
        long hours = (millis % 86400000) / 3600000;

        String hoursString = (hours < 10 ? "0" + hours : hours + "");
        String minutesString = (minutes < 10 ? "0" + minutes : minutes + "");
        String secondsString = (seconds < 10 ? "0" + seconds : seconds + "");

        String text;
        if (hours != 0) {
            text = hoursString + ":" + minutesString + ":" + secondsString;
        } else {
            text = minutesString + ":" + secondsString;
        }

        return text;
    }
}
