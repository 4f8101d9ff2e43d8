/*
 * Shows genre, country and year spinners over a ModelSearch and reports a changed query to a
 * QueryChangedListener. The choices come from the server statics held by AppConfig, and each list
 * gets an All entry at index 0. show() moves the spinners to the current search and animates the
 * panel in. A user change to any spinner writes all three values back into the search, resets its
 * offset to 0, notifies the listener and hides the panel. Nothing is reported until setSearch and
 * setOnQueryChangedListener have both been called.
 */
package com.jaldavio.android.activity.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.jaldavio.android.R;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.model.IndexableString;
import com.jaldavio.android.model.ModelSearch;
import com.jaldavio.android.model.StartupStatic;
import com.jaldavio.android.util.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

public class FilterView extends LinearLayout {

    protected View container;
    protected Spinner genreSpinner;
    protected Spinner countrySpinner;
    protected Spinner yearSpinner;

    ModelSearch search;
    StartupStatic statics;
    QueryChangedListener listener;
    /**
     * Each spinner has its own flag, set before its adapter is attached, so the first selection
     * callback that spinner fires is ignored rather than treated as a user choice.
     */
    private boolean genreInit;
    private boolean countryInit;
    private boolean yearInit;
    private Handler handler = new Handler();
    ArrayList<IndexableString> genres = new ArrayList<>();
    ArrayList<IndexableString> years = new ArrayList<>();
    ArrayList<IndexableString> countries = new ArrayList<>();

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public void setOnQueryChangedListener(QueryChangedListener listener) {
        this.listener = listener;
    }

    private void initLayout(Context context) {
        bindViews(inflate(context, R.layout.layout_filter, this));
    }

    private void bindViews(View view) {
        try {
            // Any exception in binding, such as missing server statics, is caught and printed,
            // which can leave the view partly bound.
            statics = AppConfig.getServerInfo().statics;
            container = view.findViewById(R.id.layoutFilterViewContainer);

            genreSpinner = view.findViewById(R.id.spinnerGenre);
            countrySpinner = view.findViewById(R.id.spinnerCountry);
            yearSpinner = view.findViewById(R.id.spinnerYear);

            genres.addAll(statics.genres);
            countries.addAll(statics.countries);
            years.addAll(statics.years);

            // All is inserted at position 0 of each list, so it is the default row; in the
            // selection handler the All year is stored as an empty string.
            genres.add(0, new IndexableString(0, "All"));
            countries.add(0, new IndexableString(0, "All"));
            years.add(0, new IndexableString(0, "All"));

            genreInit = countryInit = yearInit = true;
            setupSpinner(genreSpinner, toStringList(genres));
            setupSpinner(countrySpinner, toStringList(countries));
            setupSpinner(yearSpinner, toStringList(years));

            // Tapping the empty area outside the panel closes it.
            view.findViewById(R.id.viewFilterViewSpace).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupSpinner(Spinner spinner, List<String> list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //changing the arrow color
        spinner.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * Selects the first row whose text equals the given string; if no row matches, the current
     * selection is left unchanged.
     */
    private static void selectItem(Spinner spinner, String text) {
        ArrayAdapter arrayAdapter = (ArrayAdapter) spinner.getAdapter();
        int count = arrayAdapter.getCount();

        for (int i = 0; i < count; i++) {
            if (TextUtils.equals((String) arrayAdapter.getItem(i), text)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    private List<String> toStringList(ArrayList<IndexableString> list){
        List<String> stringList = new ArrayList<>();
        for (IndexableString item : list) {
            stringList.add(item.name);
        }
        return stringList;
    }

    public FilterView setSearch(ModelSearch search){
        this.search = search;
        return this;
    }

    public void show() {
        // When already visible, the panel is not animated again and the spinners are not
        // re-synced.
        if (getVisibility() == View.VISIBLE)
            return;

        ViewAnimator.animateIn(getContext(), this, ViewAnimator.Direction.FADE);
        // The spinners are moved to the rows matching the current search before the panel animates
        // in.
        selectItem(genreSpinner, statics.getGenreString(search.genre));
        selectItem(yearSpinner, search.year);
        selectItem(countrySpinner, statics.getCountryString(search.country));

        // The panel body slides up 150 ms after the backdrop starts fading in; hide runs the same
        // steps in reverse order.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.animateIn(getContext(), container, ViewAnimator.Direction.BOTTOM);
            }
        }, 150);
    }

    public void hide() {
        if (getVisibility() != View.VISIBLE)
            return;

        ViewAnimator.animateInvisible(getContext(), container, ViewAnimator.Direction.TOP);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.animateInvisible(getContext(), FilterView.this, ViewAnimator.Direction.FADE);
            }
        }, 150);
    }

    /////////////////// listeners /////////////////////////////////////////////
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (listener == null || search == null)
                return;
            // Every callback reads all three spinners, because the search is rewritten with all
            // three values together, not just the one that changed.
            int genre = statics.getGenreId(genreSpinner.getSelectedItem().toString());
            // For the spinner that fired, the first callback only clears its init flag, and a
            // value equal to the search's current one also stops here.
            if (parent.getId() == R.id.spinnerGenre) {
                if (genreInit){
                    genreInit = false;
                    return;
                }
                if (genre == search.genre)
                    return;
            }

            int country = statics.getCountryId(countrySpinner.getSelectedItem().toString());
            if (parent.getId() == R.id.spinnerCountry) {
                if (countryInit){
                    countryInit = false;
                    return;
                }
                if (country == search.country)
                    return;
            }

            String  year    = yearSpinner.getSelectedItem().toString();
            // The All row becomes an empty year, so with search.year "" and All selected the year
            // counts as unchanged.
            if (TextUtils.equals(year, "All"))
                year = "";
            if (parent.getId() == R.id.spinnerYear){
                if (yearInit){
                    yearInit = false;
                    return;
                }
                if (TextUtils.equals(year, search.year))
                    return;
            }

            // No change is applied until every spinner has used up its initial callback, even when
            // the spinner that fired already has.
            if (yearInit || countryInit || genreInit)
                return;

            search.year = year;
            search.genre = genre;
            search.country = country;
            // The offset goes back to 0 whenever the filter changes.
            search.offset = 0;

            listener.onQueryChanged(search);
            hide();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

}
