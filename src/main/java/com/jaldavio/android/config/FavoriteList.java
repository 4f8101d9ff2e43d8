/*
 * Keeps an ordered favorites list persisted as a JSON file through SharedDataStore. The file holds
 * a JSON object whose one key maps to a Gson-serialized string of the list. load() rebuilds an
 * instance from that file, and replaceMovies, addMovie and removeMovie each write the whole list
 * back immediately. Movies are matched by their id field.
 */
package com.jaldavio.android.config;

import com.jaldavio.android.MyApp;
import com.jaldavio.android.custom.View.ToastUtils;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.util.ListUtils;
import com.jaldavio.android.util.SharedDataStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FavoriteList {

    private static String LIST_KEY = "app_watch_list";
    private static String FILE_NAME = "fav.dat";

    private List<ModelMovie> movies;

    public FavoriteList() {
        movies = new ArrayList<>();
    }

    /**
     * Any exception while reading or parsing yields an empty list instead of propagating. On
     * success, replaceMovies immediately writes the loaded list back to the file.
     */
    public static FavoriteList load() {
        try {
            String result = SharedDataStore.loadSharedData(MyApp.getContext(), FILE_NAME);
            JSONObject jo = new JSONObject(result);
            String movieValue = jo.getString(LIST_KEY);

            Type type = new TypeToken<ArrayList<ModelMovie>>(){}.getType();

            ArrayList<ModelMovie> moviesTemp = new Gson().fromJson(movieValue, type);
            ArrayList<ModelMovie> movies = ListUtils.isEmpty(moviesTemp) ? new ArrayList<ModelMovie>() : moviesTemp;

            FavoriteList favoriteList = new FavoriteList();
            favoriteList.replaceMovies(movies);

            return favoriteList;

        } catch (Exception e) {
            return new FavoriteList();
        }
    }

    /**
     * A failure is logged and shown as a warning toast with the exception message. The in-memory
     * list is kept either way.
     */
    public void save() {
        try {
            JSONObject jo = new JSONObject();
            jo.put(LIST_KEY, new Gson().toJson(movies));

            SharedDataStore.saveSharedData(MyApp.getContext(), jo.toString(), FILE_NAME);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showWarningToast(MyApp.getContext(), e.getMessage());
        }
    }

    /**
     * Returns a copy, so changes a caller makes to it are neither reflected here nor saved.
     */
    public ArrayList<ModelMovie> getMovies() {

        ArrayList<ModelMovie> tempMovies = new ArrayList<>();
        tempMovies.addAll(movies);

        return tempMovies;
    }

    /**
     * Stores the given list reference itself, not a copy, so later edits by the caller change this
     * list until the next save.
     */
    public void replaceMovies(List<ModelMovie> movies) {
        this.movies = movies;
        save();
    }

    /**
     * Matches by id only, so a different object with the same id counts as already present.
     */
    public boolean containsMovie(ModelMovie movie) {
        if (ListUtils.isEmpty(movies))
            return false;

        for (ModelMovie item : movies) {
            if (movie.id == item.id)
                return true;
        }

        return false;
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
     * Inserts new favorites at index 0, keeping the list newest first. A movie whose id is already
     * present is ignored and nothing is saved.
     */
    public void addMovie(ModelMovie movie) {
        if (containsMovie(movie))
            return;

        movies.add(0, movie);
        save();
    }

    /**
     * Looks the entry up by id, so the stored instance is removed even when the argument is a
     * different object. The list is saved only when something was removed.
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
