/*
 * Extends the JzvdStd video player view with a subtitle overlay, an optional download button and a
 * banner ad. init finds the extra buttons and subtitle views, binds a SubtitleController to the
 * text view, starts the banner and creates a SubtitleDownloader that reports back through this
 * class's listener methods. A subtitle request goes from the subtitle button to a search dialog,
 * then to onSubtitlesFound, then to a save by the downloader, and finally through onSubtitleSaved
 * into loadSubtitles. Two busy flags stop overlapping searches and downloads, and the ad counters
 * and flags are static, so every player instance shares them.
 */
package com.jaldavio.android.activity.player_jiaozi;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZUserAction;
import cn.jzvd.JzvdStd;

import com.jaldavio.android.R;
import com.jaldavio.android.activity.AdHelper;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.custom.View.ToastUtils;
import com.jaldavio.android.subtitle.SubtitleController;
import com.jaldavio.android.subtitle.SubtitleDownloader;
import com.jaldavio.android.subtitle.callback.SubtitleLoadCallback;
import com.jaldavio.android.subtitle.dialog.SubtitleSettingsDialog;
import com.jaldavio.android.util.DialogHelper2;
import com.jaldavio.android.util.ListUtils;
import com.jaldavio.android.util.SharedDataStore;
import com.b.a.a.a.c;
import com.d.a.f;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.jmedeisis.draglinearlayout.DragLinearLayout;

import java.util.List;

public class SubtitleJzvdStd extends JzvdStd implements SubtitleLoadCallback, SubtitleDownloader.SubtitleListener {

	public SubtitleJzvdStd(Context context) {
		super(context);
	}

	public SubtitleJzvdStd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private String videoTitle = "";

	/**
	 * Style values read only by applyTextStyle; the text size is multiplied there by the display's
	 * scaledDensity before use.
	 */
	public int subtitleBackgroundColor = Color.TRANSPARENT;
	public int subtitleTextColor = Color.WHITE;
	public int subtitleTextSize = 12;

	private c loadingDialog;

	private SubtitleController subtitlePresenter;

	private DragLinearLayout dragLayout;
	private View subtitleLayout;
	private TextView subtitleText;

	/**
	 * Set when a search or download request is sent and cleared by the result, cancel and notice
	 * callbacks; while set, another request only shows a warning.
	 */
	private boolean subtitleSearchBusy = false;
	private boolean subtitleDownloadBusy = false;

	private Handler handler = new Handler();

	private AdView adView;

	/**
	 * Static, so shared by all players: adLoadCounter counts loaded banners across instances, and
	 * once any ad is opened, left or closed, adDisplayed suppresses the hint toasts and makes
	 * resumeAds remove the banner.
	 */
	private static boolean adHintDue = true;
	private static int adLoadCounter = 0;
	private static boolean adDisplayed = false;

	private SubtitleDownloader subtitleFetcher;

	@Override
	public void init(Context context) {
		super.init(context);

		subtitleButton = findViewById(R.id.buttonSubtitle);
		subtitleToggle = findViewById(R.id.toggleSubtitle);
		subtitleSettingButton = findViewById(R.id.buttonSubtitleSetting);
		downloadButton = findViewById(R.id.buttonDownload);

		dragLayout = findViewById(R.id.dragLayout);
		subtitleLayout = findViewById(R.id.layoutSubtitle);
		subtitleText = findViewById(R.id.textSubTitle);

		// Each child is registered as its own drag handle, so the whole child can be dragged.
		if (dragLayout != null) {
			for (int index = 0; index < dragLayout.getChildCount(); index++) {
				View child = dragLayout.getChildAt(index);
				dragLayout.setViewDraggable(child, child);
			}
		}

		// The controller is created only when both views exist; otherwise subtitlePresenter stays
		// null and setUp keeps the subtitle and settings buttons hidden.
		if (subtitleLayout != null && subtitleText != null) {
			bindSubtitleView(subtitleLayout, subtitleText);
		}

		loadAd();

		// All four start hidden; setUp and updateDownloadButton decide which ones to show.
		subtitleButton.setVisibility(GONE);
		subtitleToggle.setVisibility(GONE);
		subtitleSettingButton.setVisibility(GONE);
		downloadButton.setVisibility(GONE);

		subtitleButton.setOnClickListener(this);
		subtitleToggle.setOnClickListener(this);
		subtitleSettingButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);

		subtitleFetcher = new SubtitleDownloader(context, this);
	}

	@Override
	public void setUp(cn.jzvd.JZDataSource jzDataSource, int screen) {
		super.setUp(jzDataSource, screen);

		// The search and settings buttons need a bound controller, while the visibility toggle is
		// shown in every case.
		if (subtitlePresenter != null) {
			subtitleButton.setVisibility(View.VISIBLE);
			subtitleSettingButton.setVisibility(View.VISIBLE);
		}
		subtitleToggle.setVisibility(View.VISIBLE);

		// The title becomes the suggested name when searching for subtitles.
		this.videoTitle = jzDataSource.title;

		// Recomputed again in onStatePrepared.
		updateDownloadButton();
	}

	/**
	 * Because adDisplayed is static, a banner of a later player is also removed here once any
	 * earlier ad was opened.
	 */
	public void resumeAds() {
		AdHelper.resumeBanner(adView);
		if (adDisplayed) {
			removeAd();
		}
	}

	public void pauseAds() {
		AdHelper.pauseBanner(adView);
	}

	protected void releaseAds() {
		if (adView != null) {
			adView.destroy();
		}
		if (subtitlePresenter != null) {
			subtitlePresenter.stop();
		}
	}

	private void loadAd() {

		// No banner without ad settings, and at most one banner per view, since a non-null adView
		// returns early.
		if (AppConfig.getAdmob() == null) {
			return;
		}

		if (adView != null) {
			return;
		}

		adDisplayed = false;

		adView = AdHelper.createBanner(this, 0);
		if (adView == null) {
			return;
		}

		// Opening the ad, leaving the app through it or closing it all mark adDisplayed and remove
		// the banner.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// With an interval of 3, the counter reads 0, 1, 2, 0, … at each load, so the 1st,
				// 4th, 7th loaded banners show hints. An interval of 0 or less returns before the
				// increment, so no hints are shown and the counter is left as it is.
				int showInterval = AppConfig.getAdInterval();
				if (showInterval <= 0) {
					return;
				}
				// Only every showInterval-th loaded ad shows the hint messages
				adLoadCounter = adLoadCounter % showInterval;
				adHintDue = (adLoadCounter == 0);
				if (adHintDue) {
					// The first hint appears 10 s later, only if no ad was opened and media is
					// playing; the second follows 5 s after it with no further check.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {

							if (!adDisplayed && cn.jzvd.JZMediaManager.isPlaying()) {
								ToastUtils.showToast(SubtitleJzvdStd.this.getContext(), R.string.msg_hide_ad);
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										ToastUtils.showToast(SubtitleJzvdStd.this.getContext(), R.string.msg_click_ad);
									}
								}, 5000);
							}
						}
					}, 10000);

				}
				adLoadCounter++;
			}

			@Override
			public void onAdOpened() {
				adDisplayed = true;
				removeAd();
			}

			@Override
			public void onAdLeftApplication() {
				adDisplayed = true;
				removeAd();
			}

			@Override
			public void onAdClosed() {
				adDisplayed = true;
				removeAd();
			}

			@Override
			public void onAdFailedToLoad(int i) {
			}
		});
	}

	/**
	 * Detaches the banner from bannerContainer, hides the container and clears adView so loadAd
	 * may build a new one; exceptions are printed and swallowed.
	 */
	private void removeAd() {
		try {
			if (adView != null) {
				adView.destroy();
				adView.setEnabled(false);
				adView.setVisibility(GONE);
				LinearLayout container = findViewById(R.id.bannerContainer);
				container.removeView(adView);
				container.invalidate();
				container.setVisibility(GONE);

				adView = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each call creates a fresh controller that is given this player and the supplied text view.
	 */
	public void bindSubtitleView(View subtitleLayout, TextView subtitleText) {
		this.subtitleLayout = subtitleLayout;
		this.subtitleText = subtitleText;
		subtitlePresenter = SubtitleController.create(getContext());
		subtitlePresenter.setPlayer(this);
		subtitlePresenter.setTextView(subtitleText);
	}

	private OnClickListener downloadClickListener = null;
	private OnClickListener extraClickListener = null;

	public void setDownloadClickListener(OnClickListener listener) {
		this.downloadClickListener = listener;
	}

	/**
	 * Shows the player as the whole screen (fullscreen mode, shrink icon) and, with landscape set,
	 * turns the screen to Jzvd.FULLSCREEN_ORIENTATION.
	 */
	public void setFullScreen(boolean fullScreen, boolean landscape) {
		// Only the screen state and icon change here; passing false for landscape leaves the
		// current orientation as it is.
		currentScreen = fullScreen ? SCREEN_WINDOW_FULLSCREEN : SCREEN_WINDOW_NORMAL;
		fullscreenButton.setImageResource(fullScreen ? R.drawable.jz_shrink : R.drawable.jz_enlarge);
		if (landscape) {
			cn.jzvd.JZUtils.setRequestedOrientation(getContext(), FULLSCREEN_ORIENTATION);
		}
	}

	@Override
	public void onStatePrepared() {
		super.onStatePrepared();
		updateDownloadButton();
	}

	private void updateDownloadButton() {

		// An URL containing "m3u8" always hides the button, one containing "youtube" needs
		// youtubeDownloadAllowed, and every other URL shows it when downloadAllowed is true.
		String url = (String) getCurrentUrl();
		if (downloadAllowed && !url.toLowerCase().contains("m3u8")) {
			if (!youtubeDownloadAllowed && url.toLowerCase().contains("youtube")) {
				downloadButton.setVisibility(GONE);
			} else {
				downloadButton.setVisibility(View.VISIBLE);
			}
		} else {
			downloadButton.setVisibility(GONE);
		}
	}

	public ImageView subtitleButton;
	public ImageView subtitleSettingButton;
	public ImageView subtitleToggle;
	public ImageView downloadButton;

	public boolean downloadAllowed = true;
	public boolean youtubeDownloadAllowed = false;

	@Override
	public int getLayoutId() {
		return R.layout.jzvd_subtitle;
	}

	@Override
	public void onClick(View v) {

		// The superclass runs first so the standard controls keep their own handling.
		super.onClick(v);

		switch (v.getId()) {
			case R.id.buttonDownload: {
				if (downloadClickListener != null) {
					downloadClickListener.onClick(v);
				}
				break;
			}
			case R.id.buttonSubtitle: {
				searchSubtitles(videoTitle);
				break;
			}
			case R.id.buttonSubtitleSetting: {
				enterSettingsMode();
				// Playback is paused before the dialog opens, and the dialog receives the
				// controller's current offset and speed.
				SubtitleSettingsDialog dialog = new SubtitleSettingsDialog(this, subtitlePresenter.getOffset(), subtitlePresenter.getSpeed());
				dialog.show();
				break;
			}
			case R.id.toggleSubtitle: {
				if (subtitleLayout != null) {
					// A red tint marks the subtitles as shown and a white tint marks them as
					// hidden.
					if (subtitleLayout.getVisibility() == VISIBLE) {
						subtitleLayout.setVisibility(GONE);
						subtitleToggle.setColorFilter(Color.WHITE);
					} else {
						subtitleLayout.setVisibility(VISIBLE);
						subtitleToggle.setColorFilter(Color.RED);
					}
				}
				break;
			}
		}
	}

	public void loadSubtitles(String path, String encoding, SubtitleLoadCallback callback) {
		// The running controller is stopped before it is given the new path, encoding and
		// callback, then the overlay is shown with the toggle marked red.
		subtitlePresenter.stop();
		subtitlePresenter.setPath(path).setEncoding(encoding).setCallback(callback).start();
		subtitleToggle.setClickable(true);
		subtitleToggle.setColorFilter(Color.RED);

		if (subtitleLayout != null) {
			subtitleLayout.setVisibility(VISIBLE);
		}
	}

	public void searchSubtitles(String fileName) {
		DialogHelper2.showSubtitleDialog(getContext(), fileName, subtitleFetcher, new DialogHelper2.SubtitleListener() {
			@Override
			public void onSubmit(String movieTitle, String language) {
				// Repeated submits are refused until results arrive or the dialog is cancelled.
				if (subtitleSearchBusy) {
					ToastUtils.showWarningToast(getContext(), "Just a moment...");
					return;
				}
				subtitleSearchBusy = true;

				// Spaces become underscores and the file goes to internal storage, so "The Movie"
				// is saved as The_Movie.srt.
				String subtitleFile = movieTitle.replace(" ", "_") + ".srt";
				subtitleFile = SharedDataStore.getInternalFile(subtitleFile).getAbsolutePath();

				subtitleFetcher.searchSubtitles(subtitleFile, movieTitle, language);

				ToastUtils.showToast(getContext(), "Starting find subtitles...");
			}

			@Override
			public void onCancel() {
				subtitleSearchBusy = false;
			}
		});
	}

	private String selectedSubtitleName;

	@Override
	public void onSubtitleLoaded(boolean success) {
		if (!success) {
			ToastUtils.showWarningToast(getContext(), "Failed to load subtitle");
		} else {
			try {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onSubtitlesFound(List<f> items) {
		// Cleared on every result, including an empty one.
		subtitleSearchBusy = false;

		if (ListUtils.isEmpty(items)) {
			ToastUtils.showToast(getContext(), "Not subtitle found.\nInvalid movie title or username, password of opensubtitles.org.");
		} else {
			// The returned dialog is kept so onSubtitleLoaded can dismiss it after a successful
			// load; cancelling the dialog clears it.
			loadingDialog = DialogHelper2.showMovieListDialog(
					getContext(), items, new DialogHelper2.MovieSelectListener() {
						@Override
						public void onMovieSelected(f movie) {
							if (subtitleDownloadBusy) {
								ToastUtils.showWarningToast(getContext(), "Just a moment...");
								return;
							}
							subtitleDownloadBusy = true;

							selectedSubtitleName = movie.d();

							subtitleFetcher.saveSubtitle(movie);
						}

						@Override
						public void onCancel() {
							loadingDialog = null;
							subtitleDownloadBusy = false;
						}
					});
		}
	}

	@Override
	public void onStatus(String message) {
	}

	@Override
	public void onSubtitleSaved(boolean success, String file) {
		// A success flag alone is not enough; an empty path is treated as a failure. This player
		// is the callback, so onSubtitleLoaded reports the outcome.
		if (success && !TextUtils.isEmpty(file)) {
			// No encoding comes with a result, so the parser's default (UTF-8) applies.
			loadSubtitles(file, "", this);
		} else {
			ToastUtils.showWarningToast(getContext(), "Failed download subtitles");
		}

		// Reset in both branches so a new download can start.
		selectedSubtitleName = "";
		subtitleDownloadBusy = false;
	}

	@Override
	public void onFailure(String message) {
		// Posted to the handler, so the toast runs on the looper of the thread that created this
		// view; the message itself is not shown.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtils
						.showWarningToast(getContext(), "Failed login to opensubtitles.org.\nPlease check username and password.");
			}
		});
	}

	@Override
	public void onNotice(String message) {
		// Any notice ends both the search and the download state.
		subtitleSearchBusy = false;
		subtitleDownloadBusy = false;
		ToastUtils.showWarningToast(getContext(), "Sorry, error occurred while getting subtitles.");
	}

	// State 3 is the player's playing state
	public boolean isPlaying() {
		return currentState == CURRENT_STATE_PLAYING;
	}

	/**
	 * The player's position while playing, used as the current playback time.
	 */
	public long getCurrentPosition() {
		return getCurrentPositionWhenPlaying();
	}

	public void applyTextStyle() {
		// Needs a non-null subtitleText, and the public style fields should be set first, since
		// they are read only at this point.
		subtitleText.setTextColor(subtitleTextColor);
		subtitleText.setBackgroundColor(subtitleBackgroundColor);
		float density = getResources().getDisplayMetrics().scaledDensity;
		// The size is scaled by the display's scaledDensity, so the default 12 at a scaledDensity
		// of 2.0 gives 24 pixels.
		float newSize = (subtitleTextSize) * density;
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
	}

	public void setSubtitleTiming(int offset, double speed) {
		// The position is synced before the new offset and speed take effect.
		subtitlePresenter.syncPosition();
		subtitlePresenter.setOffset(offset);
		subtitlePresenter.setSpeed(speed);
	}

	public void exitSettingsMode() {
		// The reverse of enterSettingsMode: reports the user action, drives the media manager and
		// updates the player UI state.
		onEvent(JZUserAction.ON_CLICK_RESUME);
		cn.jzvd.JZMediaManager.start();
		onStatePlaying();
	}

	public void enterSettingsMode() {
		onEvent(JZUserAction.ON_CLICK_PAUSE);
		cn.jzvd.JZMediaManager.pause();
		onStatePause();
	}

}
