/*
 * Invite screen that fills a grid from ShareManager's share targets and sends the share text
 * through the one tapped. In onCreate, ShareManager calls run in this order: take the text, load
 * the targets, prepare the share for that text, then read the target list that both the grid and
 * the click handler use. onDestroy clears ShareManager's state when the screen goes away.
 */
package com.jaldavio.android.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jaldavio.android.R;
import com.jaldavio.android.adapter.LocalAppAdapter;
import com.jaldavio.android.custom.AdActivity;
import com.jaldavio.android.share.ShareIntents;
import com.jaldavio.android.share.ShareManager;
import com.jaldavio.android.share.ShareTarget;

import java.util.List;

/**
 * Invite screen: a grid of the share channels from R.array.invite_friends_channel_order that this
 * device can serve. A tap sends the invite text through the chosen channel.
 */
public class InviteActivity extends AdActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, InviteActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        setupToolbar("Invite Friends");

        final String text = ShareManager.getShareText();
        ShareManager.loadTargets(this);
        ShareManager.prepareShare(this, text);
        final List<ShareTarget> targets = ShareManager.getShareTargets();

        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(new LocalAppAdapter(this, targets));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list given to the adapter, so it picks the tapped
                // target.
                share(targets.get(position).getType(), text);
            }
        });
    }

    // "copy", "more" and "sms" have their own paths; other types go to the matching activity.
    private void share(String type, String text) {
        if ("copy".equals(type)) {
            ShareManager.copyToClipboard(this, text);
            showToast("Copied to clipboard");
        } else if ("more".equals(type)) {
            // Offers every capable app through a system chooser titled from
            // R.string.invite_friends_via_more.
            ShareManager.shareWithChooser(this, ShareManager.createShareIntent(null, text),
                    getString(R.string.invite_friends_via_more), null);
        } else if ("sms".equals(type)) {
            ShareManager.sendSms(this, type, text);
        } else {
            // Looks up the resolved app for this type and sends the share intent straight to it.
            ShareIntents.shareToTarget(this, ShareManager.createShareIntent(null, text),
                    ShareManager.findResolveInfo(type));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears what onCreate loaded into ShareManager, before super.onDestroy.
        ShareManager.clearAll();
        super.onDestroy();
    }
}
