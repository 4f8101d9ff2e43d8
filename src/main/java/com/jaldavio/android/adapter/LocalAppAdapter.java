/*
 * Grid adapter that shows each ShareTarget as an icon and a label. It reuses any convertView it is
 * given and tolerates a null item list.
 */
package com.jaldavio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavio.android.R;
import com.jaldavio.android.share.ShareTarget;
import com.jaldavio.android.ui.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalAppAdapter extends BaseAdapter {
    private List<ShareTarget> items = new ArrayList<>();
    private Context context;

    /**
     * The list is kept by reference, not copied, and may be null; getCount then reports 0.
     */
    public LocalAppAdapter(Context mContext,List<ShareTarget> items) {
        this.context = mContext;
        this.items=items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public Object getItem(int position) {
        if (items == null || items.size() == 0) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Inflated with a null parent, so the layout_ attributes on the item's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.local_app_gridview_item, null);
        }

        TextView appName = (TextView) convertView.findViewById(R.id.local_app_tv);
        // Applied on every call, so a recycled view also gets the current theme color.
        ThemeUtils.applyInverseTextColor(appName);

        try {
            ShareTarget item = (ShareTarget) getItem(position);
            ImageView appIcon = (ImageView) convertView.findViewById(R.id.local_app_iv);
            appIcon.setImageDrawable(item.getIcon());
            appName.setText(item.getLabel());
            // The ShareTarget is stored as the view's tag, so code that holds only the cell view
            // can read it back.
            convertView.setTag(item);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return  convertView;
    }
}
