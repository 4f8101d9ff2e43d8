/*
 * Shows the Cast framework's expanded media controller screen and adds this app's own menu, in
 * which the route item becomes the Cast button.
 */
package com.jaldavio.android.cast;

import android.view.Menu;

import com.jaldavio.android.R;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * Full-screen remote controls for the media playing on the cast device, with a Cast button in
 * its toolbar.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_expanded_controller, menu);
        // Turns the inflated R.id.media_route_menu_item into the Cast button, so it must run after
        // the inflate call.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }
}
