/*
 * Sets up the home screen's floating boom menu and turns a tapped button into a list screen or the
 * rating dialog. With tvShowEnabled on, the buttons are movies, TV shows, watchlist and history.
 * With it off, TV shows gives way to a trailing rate button, and onBoomButtonClick shifts the
 * indexes so both layouts share one switch. In publishing mode, or when Prefs.isGoogle() is true,
 * the button is hidden and gets no buttons.
 */
package com.jaldavio.android.activity.main;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;

import com.jaldavio.android.R;
import com.jaldavio.android.activity.list.MovieListActivity;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.rating.RatingDialog;
import com.nightonke.boommenu.Animation.BoomEnum;
import com.nightonke.boommenu.Animation.EaseEnum;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

public class MainBoomMenu implements OnBMClickListener {
    private MainActivity activity;
    private BoomMenuButton boomButton;

    public MainBoomMenu(final MainActivity activity) {
        this.activity = activity;
    }

    public void setupButtons() {
        this.boomButton = (BoomMenuButton) this.activity.findViewById(R.id.boom);
        if (AppConfig.isPublishing() || Prefs.isGoogle()) {
            this.boomButton.setVisibility(View.GONE);
            return;
        }
        this.boomButton.setButtonEnum(ButtonEnum.TextInsideCircle);
        this.boomButton.setPiecePlaceEnum(PiecePlaceEnum.DOT_4_1);
        // The buttons below always add up to four: movies, watchlist and history, plus either TV
        // shows in second place or rate in last place.
        this.boomButton.setButtonPlaceEnum(ButtonPlaceEnum.SC_4_1);
        this.boomButton.setBoomEnum(BoomEnum.PARABOLA_1);

        boomButton.setShowMoveEaseEnum(EaseEnum.EaseOutQuad);
        boomButton.setShowDuration(700);
        // The 700 ms hide animation matches the delay before a list screen starts in
        // onBoomButtonClick.
        boomButton.setHideDuration(700);

        addButton(R.drawable.ic_movie_w_100, this.activity.getString(R.string.string_movies));
        if (AppConfig.getServerInfo().control.tvShowEnabled) {
            addButton(R.drawable.ic_tvshow_w_100, this.activity.getString(R.string.string_tv_shows));
        }
        addButton(R.drawable.ic_heart_w_100, this.activity.getString(R.string.string_watchlist));
        addButton(R.drawable.ic_history_w_100, this.activity.getString(R.string.string_history));
        if (!AppConfig.getServerInfo().control.tvShowEnabled) {
            addButton(R.drawable.ic_star_w_100, this.activity.getString(R.string.menu_rate));
        }
    }

    private void addButton(int drawable, String text) {
        TextInsideCircleButton.Builder builder = new TextInsideCircleButton.Builder()
                .b(drawable)
                .a(text)
                .a(Typeface.create("sans-serif-light", Typeface.NORMAL))
                .a(new Rect(10, 0, 10, 20))
                .listener(this);
        boomButton.addBuilder(builder);
    }

    @Override
    public void onBoomButtonClick(final int index) {
        Intent intent = null;
        // Without the TV shows button every later button sits one place earlier, and 4 is Rate.
        switch (!AppConfig.getServerInfo().control.tvShowEnabled && index > 0 ? index + 1 : index) {
            case 0:
                intent = MovieListActivity.createAllVideosIntent(activity);
                break;
            case 1:
                intent = MovieListActivity.createTvShowsIntent(activity);
                break;
            case 2:
                intent = MovieListActivity.createWatchlistIntent(activity);
                break;
            case 3:
                intent = MovieListActivity.createHistoryIntent(activity);
                break;
            case 4:
                RatingDialog.showRatingDialog(activity);
                break;
            default:
                break;
        }
        // The rating dialog opens at once and leaves intent null; list screens start 700 ms later,
        // the same length as the hide animation.
        if (intent != null) {
            final Intent in = intent;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.startActivityWithAd(in);
                }
            }, 700);
        }
    }
}
