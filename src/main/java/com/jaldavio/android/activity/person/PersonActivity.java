/*
 * Shows one person's details (name, facts, biography, photos and film or show credits), starting
 * from either a full person or a lighter credit passed in the launching intent. onCreate reads
 * those extras and sets the toolbar name, then creates the banner, binds the views and calls
 * loadData. loadData either binds what it already has or starts loadPerson, whose successful
 * response replaces the person field and rebinds every view. Search from the menu or an incoming
 * search intent opens a people list, and the profile, link, share and report controls all route
 * through onClick.
 */
package com.jaldavio.android.activity.person;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldavio.android.AppConstants;
import com.jaldavio.android.R;
import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.activity.AdHelper;
import com.jaldavio.android.activity.details.DetailActivity;
import com.jaldavio.android.activity.details.ShowActivity;
import com.jaldavio.android.activity.gallery.GalleryActivity;
import com.jaldavio.android.activity.people.PeopleListActivity;
import com.jaldavio.android.activity.util.RecyclerSetup;
import com.jaldavio.android.adapter.MovieAdapter;
import com.jaldavio.android.adapter.PhotoAdapter;
import com.jaldavio.android.api.ApiClient;
import com.jaldavio.android.api.ApiFactory;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.AdActivity;
import com.jaldavio.android.custom.View.ToastUtils;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.custom.search.SearchListener;
import com.jaldavio.android.model.ModelCredit;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.model.ModelPerson;
import com.jaldavio.android.ui.ThemeUtils;
import com.jaldavio.android.util.BrowserHelper;
import com.jaldavio.android.util.DeviceIdentifier;
import com.jaldavio.android.util.ImageLoader;
import com.google.android.gms.ads.AdView;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonActivity extends AdActivity implements View.OnClickListener {

	/** Static **/

	public static Intent newCreditIntent(Context context, ModelCredit credit) {
		Intent i = new Intent(context, PersonActivity.class);
		i.putExtra("credit", credit);
		return i;
	}

	/**
	 * Builds a launch intent carrying a full person; when its movie list is already filled, no
	 * network fetch is made.
	 */
	public static Intent newPersonIntent(Context context, ModelPerson person) {
		Intent i = new Intent(context, PersonActivity.class);
		i.putExtra("person", person);
		return i;
	}

	/** Variables **/
	private ModelPerson person;
	/**
	 * At most one of person and credit comes from the intent; person may later be replaced by a
	 * fetched record, while credit is never changed.
	 */
	private ModelCredit credit;
	private MovieAdapter movieAdapter;
	private PhotoAdapter photoAdapter;
	protected ImageView profileImage;
	protected ImageView profileOverlay;
	protected TextView nameText;
	protected TextView knownForText;
	protected TextView genderText;
	protected TextView birthdayText;
	protected TextView birthPlaceText;
	protected LinearLayout otherNamesContainer;
	protected TextView otherNamesLabel;
	protected TextView otherNamesText;
	protected LinearLayout biographyContainer;
	protected TextView expandText;
	protected ImageButton expandCollapseButton;
	protected ExpandableTextView biographyText;
	protected ImageView imdbIcon;
	protected TextView imdbText;
	protected LinearLayout optionsContainer;
	protected LinearLayout imdbContainer;
	protected ImageView websiteIcon;
	protected TextView websiteText;
	protected LinearLayout websiteContainer;
	protected ImageView shareIcon;
	protected TextView shareText;
	protected LinearLayout shareContainer;
	protected ImageView reportIcon;
	protected TextView reportText;
	protected LinearLayout reportContainer;
	protected TextView imagesLabel;
	protected RecyclerView imagesRecycler;
	protected LinearLayout photosContainer;
	protected TextView moviesLabel;
	protected RecyclerView moviesRecycler;
	protected ProgressBar progressBar;
	protected LinearLayout bannerContainer;

	/**
	 * Both lists are handed to the adapters in bindViews as their starting items, before any data
	 * is bound.
	 */
	private List<ModelMovie> movies = new ArrayList<>();
	private ArrayList<String> photoUrls = new ArrayList<>();
	/**
	 * Starts empty so the toolbar and gallery titles never get null when neither extra is present.
	 */
	private String personName = "";

	/** Private Adview **/
	private AdView adView;

	/**
	 * A search intent delivered to an already running instance is handled the same way as the one
	 * that started it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_person);

		// The keys read here match the ones written by the two intent factories above.
		if (getIntent().getSerializableExtra("person") != null) {
			person = (ModelPerson) getIntent().getSerializableExtra("person");
		}

		if (getIntent().getSerializableExtra("credit") != null) {
			credit = (ModelCredit) getIntent().getSerializableExtra("credit");
		}

		// Person takes priority over credit when both are present, which matches the order used in
		// loadData, onClick and reportPerson.
		if (person != null) {
			personName = person.name;
		} else if (credit != null) {
			personName = credit.name;
		}

		setupToolbar(personName);

		// The banner is created before bindViews, and onResume and onPause then resume and pause
		// it.
		adView = AdHelper.createBanner(this, 3);
		bindViews();
		loadData();
		// Runs after loadData, so a search intent still opens the people list even though this
		// screen has already started binding or fetching.
		handleIntent(getIntent());
	}

	/**
	 * Stays null until onCreateOptionsMenu runs, which is why handleIntent checks it before
	 * echoing the query.
	 */
	private SearchView searchView;

	/**
	 * Only ACTION_SEARCH intents are acted on; any other action is ignored.
	 */
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			if (searchView != null) searchView.setQuery(query, true);
			Intent i = PeopleListActivity.createIntent(activity, query);
			startActivity(i);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_find, menu);
		// A submitted query opens the people list directly, and closing the search or changing the
		// query does nothing.
		searchView = setupSearch(menu, new SearchListener() {
			@Override
			public void onQuerySubmit(String query) {
				Intent intent = PeopleListActivity.createIntent(activity, query);
				startActivity(intent);
			}

			@Override
			public void onSearchClosed() {
			}

			@Override
			public void onQueryChange(String query) {
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No menu ids are handled here, so every item falls through to the superclass.
		switch (item.getItemId()) {
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdHelper.resumeBanner(adView);
	}

	@Override
	protected void onPause() {
		// The banner is paused before the superclass pause, the reverse of the order used in
		// onResume.
		AdHelper.pauseBanner(adView);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Must run before loadData, because the bind methods and loadPerson use these views and
	 * adapters.
	 */
	private void bindViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		profileImage = (ImageView) findViewById(R.id.imageProfile);
		profileOverlay = (ImageView) findViewById(R.id.imageProfileOverlay);
		nameText = (TextView) findViewById(R.id.textName);
		knownForText = (TextView) findViewById(R.id.textKnownFor);
		genderText = (TextView) findViewById(R.id.textGender);
		birthdayText = (TextView) findViewById(R.id.textBirthday);
		birthPlaceText = (TextView) findViewById(R.id.textBirthPlace);
		otherNamesContainer = (LinearLayout) findViewById(R.id.otherNamesContainer);
		otherNamesLabel = (TextView) findViewById(R.id.labelOtherNames);
		otherNamesText = (TextView) findViewById(R.id.textOtherNames);
		biographyContainer = (LinearLayout) findViewById(R.id.biographyContainer);
		expandText = (TextView) findViewById(R.id.expandable_text);
		expandCollapseButton = (ImageButton) findViewById(R.id.expand_collapse);
		biographyText = (ExpandableTextView) findViewById(R.id.textBiography);
		imdbIcon = (ImageView) findViewById(R.id.imageImdb);
		imdbText = (TextView) findViewById(R.id.textImdb);
		optionsContainer = (LinearLayout) findViewById(R.id.optionsContainer);
		imdbContainer = (LinearLayout) findViewById(R.id.imdbContainer);
		websiteIcon = (ImageView) findViewById(R.id.imageWebsite);
		websiteText = (TextView) findViewById(R.id.textWebsite);
		websiteContainer = (LinearLayout) findViewById(R.id.websiteContainer);
		shareIcon = (ImageView) findViewById(R.id.imageShare);
		shareText = (TextView) findViewById(R.id.textShare);
		shareContainer = (LinearLayout) findViewById(R.id.shareContainer);
		reportIcon = (ImageView) findViewById(R.id.imageReport);
		reportText = (TextView) findViewById(R.id.textReport);
		reportContainer = (LinearLayout) findViewById(R.id.reportContainer);
		imagesLabel = (TextView) findViewById(R.id.textImages);
		imagesRecycler = (RecyclerView) findViewById(R.id.recyclerImages);
		photosContainer = (LinearLayout) findViewById(R.id.photosContainer);
		moviesLabel = (TextView) findViewById(R.id.textMovies);
		moviesRecycler = (RecyclerView) findViewById(R.id.recyclerMovies);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		bannerContainer = (LinearLayout) findViewById(R.id.bannerContainer);

		imagesRecycler.setNestedScrollingEnabled(false);
		// Replaces the reference found above with the recycler returned by the grid setup helper,
		// laid out as three columns.
		moviesRecycler = RecyclerSetup.setupGridRecycler(this, R.id.recyclerMovies, 3);
		moviesRecycler.setNestedScrollingEnabled(false);

		// The adapter starts with the empty photoUrls list; bindPersonViews later swaps in the
		// person's photos through setItems.
		photoAdapter = new PhotoAdapter(this, photoUrls);
		imagesRecycler.setAdapter(photoAdapter);
		photoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Opens the gallery on the person's full photo list, scrolled to the tapped
				// position.
				Intent i = GalleryActivity.createIntent(PersonActivity.this, personName, person.getPhotos(), position);
				startActivityWithAd(i);
			}
		});

		movieAdapter = new MovieAdapter(this, movies, true);
		moviesRecycler.setAdapter(movieAdapter);
		movieAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Each item is looked up by position in the person's movie list; isMovie chooses
				// the movie detail screen, and any other item opens the show screen.
				ModelMovie movie = person.getMovies().get(position);

				if (movie.isMovie()) {
					Intent intent = DetailActivity.createIntent(PersonActivity.this, movie);
					startActivityWithAd(intent);
				} else {
					Intent intent = ShowActivity.newIntent(PersonActivity.this, movie);
					startActivityWithAd(intent);
				}
			}
		});

		ThemeUtils.applyDefaultImageTint(imdbIcon);
		ThemeUtils.applyDefaultImageTint(websiteIcon);
		ThemeUtils.applyDefaultImageTint(shareIcon);
		ThemeUtils.applyDefaultImageTint(reportIcon);

		// All five click targets share one listener and are told apart by view id in onClick.
		profileImage.setOnClickListener(this);
		imdbContainer.setOnClickListener(this);
		websiteContainer.setOnClickListener(this);
		shareContainer.setOnClickListener(this);
		reportContainer.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageProfile:
				// Stays empty when neither person nor credit is set, and openGallery then still
				// opens with that single empty entry.
				String profile = "";
				if (person != null) {
					profile = person.profilePath;
				} else if (credit != null) {
					profile = credit.profilePath;
				}

				openGallery(profile);
				break;
			case R.id.imdbContainer:
				// The IMDb and website rows are made visible only by bindPersonViews when their
				// fields are non-empty; bindCreditViews hides both.
				BrowserHelper.openUrl(this, person.getImdbUrl());
				break;
			case R.id.websiteContainer:
				BrowserHelper.openUrl(this, person.homepage);
				break;
			case R.id.shareContainer:
				sharePerson();
				break;
			case R.id.reportContainer:
				reportPerson();
				break;
		}
	}

	/** Bind and Load data **/

	private void loadData() {
		// A person whose movie list is empty is shown at once and then refetched; a credit is
		// always refetched; with neither, the screen shows a toast and closes.
		if (person != null) {
			bindPersonViews();

			if (person.getMovies().isEmpty()) {
				loadPerson(person.tmdbPersonId, 0);
			}
		} else if (credit != null) {
			bindCreditViews();
			loadPerson(credit.tmdbPersonId, 0);
		} else {
			ToastUtils.showToast(this, "No info to be shown.");
			finish();
		}
	}

	/**
	 * A credit only has a name and a profile path, so the rows that need full person data are
	 * hidden until a fetched person rebinds them.
	 */
	private void bindCreditViews() {
		ImageLoader.loadWithBlur(credit.profilePath, profileImage);
		profileOverlay.setVisibility(View.GONE);
		nameText.setText(credit.name);

		otherNamesContainer.setVisibility(View.GONE);
		biographyContainer.setVisibility(View.GONE);
		photosContainer.setVisibility(View.GONE);
		imdbContainer.setVisibility(View.GONE);
		websiteContainer.setVisibility(View.GONE);
	}

	private void bindPersonViews() {
		// With no profile path, a placeholder avatar is shown under the overlay; otherwise the
		// image is loaded blurred and the overlay is hidden.
		if (TextUtils.isEmpty(person.profilePath)) {
			profileOverlay.setVisibility(View.VISIBLE);
			profileImage.setImageResource(R.drawable.avatar);
		} else {
			profileOverlay.setVisibility(View.GONE);
			ImageLoader.loadWithBlur(person.profilePath, profileImage);
		}
		nameText.setText(person.name);
		// Each fact line is a fixed label plus the model's display string, for example "Gender: "
		// followed by the value from getGenderString.
		knownForText.setText(String.format("Known for: %s", person.getDepartmentString()));
		genderText.setText(String.format("Gender: %s", person.getGenderString()));
		birthdayText.setText(String.format("Birthday: %s", person.getBirthdayString()));
		birthPlaceText.setText(String.format("Birth at: %s", person.getBirthdayPlaceString()));

		// If no biography
		if (TextUtils.isEmpty(person.biography)) {
			biographyContainer.setVisibility(View.GONE);
		} else {
			biographyContainer.setVisibility(View.VISIBLE);
			biographyText.setText(person.biography);
		}

		// If no other names
		if (TextUtils.isEmpty(person.otherNames)) {
			otherNamesContainer.setVisibility(View.GONE);
		} else {
			otherNamesContainer.setVisibility(View.VISIBLE);
			otherNamesText.setText(person.getFormattedOtherNames());
		}

		// If no IMDb id
		if (TextUtils.isEmpty(person.imdb_id)) {
			imdbContainer.setVisibility(View.GONE);
		} else {
			imdbContainer.setVisibility(View.VISIBLE);
		}

		// If no homepage
		if (TextUtils.isEmpty(person.homepage)) {
			websiteContainer.setVisibility(View.GONE);
		} else {
			websiteContainer.setVisibility(View.VISIBLE);
		}

		// If no images
		if (person.getPhotos().isEmpty()) {
			photosContainer.setVisibility(View.GONE);
		} else {
			photosContainer.setVisibility(View.VISIBLE);
			photoAdapter.setItems(person.getPhotos());
		}

		// Movies
		progressBar.setVisibility(View.GONE);
		movieAdapter.setItems(person.getMovies());
	}

	// Load person details, moving on to the next source after each failure
	private void loadPerson(final String personId, final int attempt) {
		// The spinner stays visible while attempts continue, and is hidden by bindPersonViews or
		// by running out of sources.
		progressBar.setVisibility(View.VISIBLE);
		// A transport failure retries with the next attempt index; a response that arrives,
		// successful or not, ends the chain.
		Callback<ModelPerson> callback = new Callback<ModelPerson>() {
			@Override
			public void onResponse(Call<ModelPerson> call, Response<ModelPerson> response) {
				onPersonResponse(response);
			}

			@Override
			public void onFailure(Call<ModelPerson> call, Throwable t) {
				// Load another attempt
				loadPerson(personId, attempt + 1);
			}
		};

		String deviceId = DeviceIdentifier.deviceId();
		String gStatus = Prefs.getGoogleStatus();
		// The attempt index is mapped to a source number by the config; the branches below choose
		// the client from that number alone.
		int netOrder = AppConfig.getNetOrderAt(attempt);


		// For example, if attempt 0 maps to 1, the request goes through the ApiClient service for
		// source 1; if it maps to 3, the URL is built from hash key index 1.
		if (netOrder < 2) {
			ApiClient.getService(netOrder).fetchPerson(personId, deviceId, gStatus, AppConstants.getPlatformTag())
					.enqueue(callback);

		} else if (netOrder < 4) {
			// Source numbers 2 and 3 are shifted down to key indexes 0 and 1, and the endpoint
			// name is appended to that key to form the request URL.
			String url = SignatureKeys.getHashKey(netOrder - 2) + "person.php";
			ApiFactory.getService().fetchPerson(personId, deviceId, gStatus, AppConstants.getPlatformTag(), url)
					.enqueue(callback);

		} else {
			// Source numbers of 4 and above end the chain without a request, so failed attempts
			// stop here.
			progressBar.setVisibility(View.GONE);
		}
	}

	// Person response
	private void onPersonResponse(Response<ModelPerson> response) {
		// A non-successful status neither retries nor rebinds, and the screen keeps whatever it
		// showed before.
		if (!response.isSuccessful()) return;

		// A null body leaves the previously bound person or credit views and the person in place.
		if (response.body() != null) {
			person = response.body();
			bindPersonViews();
		}
	}

	/** Open Gallery **/
	void openGallery(String... path) {
		// Returns early only when it gets no arguments; a single empty string still counts as one
		// path.
		if (path == null || path.length == 0) return;

		// The varargs paths are copied into an ArrayList, because that is the list type the
		// gallery intent takes.
		ArrayList<String> urls = new ArrayList<>();
		urls.addAll(Arrays.asList(path));

		// The gallery always opens at the first path.
		Intent i = GalleryActivity.createIntent(this, personName, urls, 0);
		startActivityWithAd(i);
	}

	void sharePerson() {
		// Shares a fixed store link and install message under the app's name, and no details of
		// the person are included.
		BrowserHelper.shareText(activity, getString(R.string.app_name),
				"App URL: https://play.google.com/store/apps/details?id=com.jaldavio.android\nPlease install "
						+ getString(R.string.app_name));
	}

	void reportPerson() {
		// The defaults stay empty when data is missing; a credit supplies only the name and TMDb
		// id, so the IMDb id remains empty.
		String name = "", imdbId = "", tmdbId = "";

		if (person != null) {
			name = person.name;
			imdbId = person.imdb_id;
			tmdbId = person.tmdbPersonId;
		} else if (credit != null) {
			name = credit.name;
			tmdbId = credit.tmdbPersonId;
		}

		// Final copies are needed because the input callback below is an anonymous class and can
		// only capture final locals.
		final String title = name;
		final String imdb = imdbId;
		final String tmdb = tmdbId;

		// The dialog asks for free multi-line text, sets a light sans-serif typeface for both of
		// its typeface slots, and starts with an empty input.
		MaterialDialog dialog = new MaterialDialog.Builder(this)
				.title("Report")
				.content("Please describe the issue here for \"" + name + "\"")
				.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
				.typeface(Typeface.create("sans-serif-light", Typeface.NORMAL),
						Typeface.create("sans-serif-light", Typeface.NORMAL))
				.input("Report content", "", new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						// An empty submission closes the dialog without sending anything;
						// otherwise the text is passed to reportItem along with the captured name
						// and ids.
						if (!TextUtils.isEmpty(input)) {
							reportItem(title, imdb, tmdb, String.valueOf(input));
						}
					}
				}).build();
		dialog.show();
	}

}
