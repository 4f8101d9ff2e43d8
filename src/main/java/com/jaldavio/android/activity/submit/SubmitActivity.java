/*
 * Form screen where the user enters a movie title, story, link and cover image URL, picks genre,
 * country and year, and passes the values to MovieSubmitter. onCreate inflates the layout, binds
 * views and creates the submitter in initViews, then fills the three spinners from the startup
 * data in AppConfig. loadSpinnerData must run after initViews because it uses the spinner fields.
 * submitMovie checks that title and URL are present, maps the chosen genre and country names back
 * to ids, and hands everything on. The submitter later calls showSuccessDialog, whose OK button
 * closes the screen.
 */
package com.jaldavio.android.activity.submit;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.jaldavio.android.R;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.custom.AdActivity;
import com.jaldavio.android.model.IndexableString;
import com.jaldavio.android.model.StartupStatic;
import com.jaldavio.android.util.BrowserHelper;
import com.jaldavio.android.util.DialogHelper;
import com.jaldavio.android.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SubmitActivity extends AdActivity implements View.OnClickListener {

    protected EditText editTitle;
    protected Spinner spinnerGenre;
    protected Spinner spinnerCountry;
    protected Spinner spinnerYear;
    protected EditText editStory;
    protected EditText editUrl;
    protected EditText editCover;
    protected Button buttonCopyUrl;
    protected ImageView imageCover;
    protected Button buttonSubmit;
    /**
     * Created in initViews and reused for every tap on the submit button.
     */
    private MovieSubmitter submitter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_submit);
        initViews();
        // The spinners need the views bound by initViews, so this call must come after it.
        loadSpinnerData();
        setupToolbar("Submit Your Movie");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonCopyUrl) {
            // The copy-URL button only opens this fixed page through BrowserHelper. It does not
            // read or change any field on the form.
            BrowserHelper.openUrl(this, "http://google.com");
        } else if (v.getId() == R.id.buttonSubmit) {
            submitMovie();
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        editTitle = (EditText) findViewById(R.id.editTitle);
        spinnerGenre = (Spinner) findViewById(R.id.spinnerGenre);
        spinnerCountry = (Spinner) findViewById(R.id.spinnerCountry);
        spinnerYear = (Spinner) findViewById(R.id.spinnerYear);
        editStory = (EditText) findViewById(R.id.editStory);
        editUrl = (EditText) findViewById(R.id.editUrl);
        editCover = (EditText) findViewById(R.id.editCover);
        buttonCopyUrl = (Button) findViewById(R.id.buttonCopyUrl);
        buttonCopyUrl.setOnClickListener(this);
        imageCover = (ImageView) findViewById(R.id.imageCover);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        buttonSubmit.setOnClickListener(this);

        editCover.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit to the cover field. An empty field returns early, so the
                // image keeps showing the last cover that was loaded.
                String cover = editCover.getText().toString();
                if (TextUtils.isEmpty(cover)) {
                    return;
                }
                ImageLoader.load(cover, imageCover);
            }
        });
        submitter = new MovieSubmitter(this);
    }

    private void loadSpinnerData() {
        // The genres, countries and years lists must be non-null, because toNameList iterates each
        // of them directly.
        StartupStatic statics = AppConfig.getServerInfo().statics;
        populateSpinner(spinnerGenre, toNameList(statics.genres));
        populateSpinner(spinnerCountry, toNameList(statics.countries));
        populateSpinner(spinnerYear, toNameList(statics.years));
    }

    private void submitMovie() {
        String name = editTitle.getText().toString();
        // Validation stops at the first empty required field and focuses it. Title is checked
        // before URL.
        if (TextUtils.isEmpty(name)) {
            editTitle.setError("Please enter movie title here");
            editTitle.requestFocus();
            return;
        }
        // The story is optional and may be sent as an empty string.
        String story = editStory.getText().toString();
        String url = editUrl.getText().toString();
        if (TextUtils.isEmpty(url)) {
            editUrl.setError("Please enter movie url here");
            editUrl.requestFocus();
            return;
        }
        StartupStatic statics = AppConfig.getServerInfo().statics;
        String cover = editCover.getText().toString();
        // These defaults survive if a lookup throws. For example, an empty genre spinner makes
        // getSelectedItem return null, and the resulting exception leaves genreId at -1. Year
        // keeps whatever was read before the throw.
        int genreId = -1, countryId = -1;
        String year = "";
        try {
            // Year is sent as the displayed text. Genre and country are converted to ids by name
            // through StartupStatic.
            year = spinnerYear.getSelectedItem().toString();
            genreId = statics.getGenreId(spinnerGenre.getSelectedItem().toString());
            countryId = statics.getCountryId(spinnerCountry.getSelectedItem().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request runs asynchronously. A second tap before it finishes starts another
        // independent submission.
        submitter.submit(name, genreId, countryId, year, story, url, cover);
    }

    /**
     * Fills the given spinner; loadSpinnerData uses it for all three.
     */
    private void populateSpinner(Spinner spinner, List<String> items) {
        // The adapter shows the list in order, so the spinner position matches the list index.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Copies each item's name in list order and keeps duplicates. Name lookups in submitMovie
     * therefore return the match that StartupStatic finds for the displayed text.
     */
    private List<String> toNameList(ArrayList<IndexableString> list) {
        List<String> names = new ArrayList<String>();
        for (IndexableString item : list)
            names.add(item.name);
        return names;
    }

    /**
     * Both the success path and the exhausted-retry path in MovieSubmitter call this. Confirming
     * finishes the activity, while onCancel does nothing, so cancelling leaves the filled form
     * open.
     */
    public void showSuccessDialog() {
        DialogHelper.showCheckDialog(this,
                "Submission",
                -1,
                "Submitted successfully.\nIt will take for a while to check validation of your submission.",
                "OK", true,
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
