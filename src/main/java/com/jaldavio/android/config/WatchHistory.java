/*
 * Keeps a most-recent-first list of watched movies, capped at MAX_SIZE entries. It is persisted as
 * JSON through SharedDataStore in the same shape as the favorites, under its own key and file.
 * load() rebuilds it, and each change writes the whole list back. Re-adding a movie that is
 * already present moves it to the front.
 */
package com.jaldavio.android.config;

import com.jaldavio.android.MyApp;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.util.ListUtils;
import com.jaldavio.android.util.SharedDataStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WatchHistory {

    private static String HISTORY_KEY = "app_watch_history";
    private static String HISTORY_FILE = "hst.dat";
    private final int MAX_SIZE = 30;

    private List<ModelMovie> movies;

    public WatchHistory() {
        movies = new ArrayList<>();
    }

    /**
     * Any exception while reading or parsing gives an empty history. On success, replaceMovies
     * writes the loaded list straight back.
     */
    public static WatchHistory load() {
        try {
            String result = SharedDataStore.loadSharedData(MyApp.getContext(), HISTORY_FILE);
            JSONObject jo = new JSONObject(result);
            String movieValue = jo.getString(HISTORY_KEY);

            Type type = new TypeToken<ArrayList<ModelMovie>>(){}.getType();

            ArrayList<ModelMovie> moviesTemp = new Gson().fromJson(movieValue, type);
            ArrayList<ModelMovie> movies = ListUtils.isEmpty(moviesTemp) ? new ArrayList<ModelMovie>() :
                    moviesTemp;

            WatchHistory watchHistory = new WatchHistory();
            watchHistory.replaceMovies(movies);

            return watchHistory;
        } catch (Exception e) {
            return new WatchHistory();
        }
    }

    /**
     * Failures are only logged; nothing is shown to the user, and the in-memory list is kept.
     */
    public void save() {
        try {
            JSONObject jo = new JSONObject();
            jo.put(HISTORY_KEY, new Gson().toJson(movies));

            SharedDataStore.saveSharedData(MyApp.getContext(), jo.toString(), HISTORY_FILE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a copy, so caller edits neither affect nor persist the history.
     */
    public List<ModelMovie> getMovies() {

        ArrayList<ModelMovie> tempMovies = new ArrayList<>();
        tempMovies.addAll(movies);

        return tempMovies;
    }

    public void replaceMovies(List<ModelMovie> history) {
        movies = history;
        save();
    }

    public ModelMovie getMovieById(int movieId) {
        if (ListUtils.isEmpty(movies))
            return null;

        for (ModelMovie movie : movies) {
            if (movieId == movie.id)
                return movie;
        }

        return null;
    }

    /**
     * Removes any entry with the same id first, then inserts at the front, so re-watching a movie
     * moves it to the top. When the list passes 30 entries, only indices 0..29 are kept and the
     * oldest is dropped. Copying the subList keeps the field an independent list rather than a
     * view. If an entry was removed, the file is written twice: once in removeMovie and once here.
     */
    public void addMovie(ModelMovie movie) {
        removeMovie(movie);
        movies.add(0, movie);
        if (movies.size() > MAX_SIZE) {
            movies = new ArrayList<>(movies.subList(0, MAX_SIZE));
        }

        save();
    }

    /**
     * Matches by id and saves only when an entry was actually removed.
     */
    public boolean removeMovie(ModelMovie movie) {
        ModelMovie removeMovie = getMovieById(movie.id);
        if (removeMovie != null) {
            movies.remove(removeMovie);
            save();
            return true;
        }

        return false;
    }
}
