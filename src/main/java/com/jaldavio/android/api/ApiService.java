/*
 * In the path forms, Retrofit resolves the script name against the base URL of the ApiClient
 * endpoint that built the service. In the @Url forms, the given address is used in its place.
 * Every POST sends form-url-encoded fields, and Gson decodes the response into the model types.
 * Calls typed ResponseBody return the raw body unparsed. The GET calls at the end send only a URL,
 * and optionally headers, with no device fields.
 */
package com.jaldavio.android.api;

import com.jaldavio.android.model.ModelCredit;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.model.ModelPerson;
import com.jaldavio.android.model.ServerInfo;
import com.jaldavio.android.vpn.model.Server;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The app's API. Each call has two forms: a path under an ApiClient endpoint, and a full url
 * (hash key + script name, last argument) for ApiFactory. Every call also sends the device id,
 * the Google status and the platform tag.
 */
public interface ApiService {

    /**
     * Sends the last known movie id and last update text together with the country, and gets back
     * one ServerInfo.
     */
    @FormUrlEncoded
    @POST("vars2.php")
    Call<ServerInfo> fetchServerInfo(@Field("last_movie_id") int lastMovieId, @Field("last_updated") String lastUpdated,
                                     @Field("country") String country, @Field("device_id") String deviceId,
                                     @Field("google") String google, @Field("platform") String platform);

    @FormUrlEncoded
    @POST
    Call<ServerInfo> fetchServerInfo(@Field("last_movie_id") int lastMovieId, @Field("last_updated") String lastUpdated,
                                     @Field("country") String country, @Field("device_id") String deviceId,
                                     @Field("google") String google, @Field("platform") String platform, @Url String url);

    /**
     * Genre and country go as int ids and year as text. type and orderby are int codes, and offset
     * and limit page the results.
     */
    @FormUrlEncoded
    @POST("movies2.php")
    Call<ArrayList<ModelMovie>> searchMovies(@Field("name") String name, @Field("genre") int genre, @Field("country") int country,
                                             @Field("year") String year, @Field("type") int type, @Field("orderby") int orderby,
                                             @Field("offset") int offset, @Field("limit") int limit, @Field("device_id") String deviceId,
                                             @Field("google") String google, @Field("platform") String platform);

    /**
     * Same fields as the path form; url is the full request address.
     */
    @FormUrlEncoded
    @POST
    Call<ArrayList<ModelMovie>> searchMovies(@Field("name") String name, @Field("genre") int genre, @Field("country") int country,
                                             @Field("year") String year, @Field("type") int type, @Field("orderby") int orderby,
                                             @Field("offset") int offset, @Field("limit") int limit, @Field("device_id") String deviceId,
                                             @Field("google") String google, @Field("platform") String platform, @Url String url);

    /**
     * count says how many related items to ask for. DetailsView removes the current show and keeps
     * at most 12, whatever count was.
     */
    @FormUrlEncoded
    @POST("related_movies2.php")
    Call<ArrayList<ModelMovie>> getRelatedMovies(@Field("id") int movieId, @Field("count") int count, @Field("device_id") String deviceId,
                                                 @Field("google") String google, @Field("platform") String platform);

    @FormUrlEncoded
    @POST
    Call<ArrayList<ModelMovie>> getRelatedMovies(@Field("id") int movieId, @Field("count") int count, @Field("device_id") String deviceId,
                                                 @Field("google") String google, @Field("platform") String platform, @Url String url);

    /**
     * Uses the same script as getRelatedMovies but posts tmdb_id and decodes the answer as a list
     * of ModelCredit.
     */
    @FormUrlEncoded
    @POST("related_movies2.php")
    Call<ArrayList<ModelCredit>> credits(@Field("tmdb_id") String tmdbId, @Field("device_id") String deviceId,
                                         @Field("google") String google, @Field("platform") String platform);

    @FormUrlEncoded
    @POST
    Call<ArrayList<ModelCredit>> credits(@Field("tmdb_id") String tmdbId, @Field("device_id") String deviceId,
                                         @Field("google") String google, @Field("platform") String platform, @Url String url);

    /** Reports that movieId was opened after lastMovieId. */
    @FormUrlEncoded
    @POST("played_movies.php")
    Call<ResponseBody> reportPlayed(@Field("last_movie_id") int lastMovieId, @Field("movie_id") int movieId, @Field("device_id") String deviceId,
                                    @Field("google") String google, @Field("platform") String platform);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> reportPlayed(@Field("last_movie_id") int lastMovieId, @Field("movie_id") int movieId, @Field("device_id") String deviceId,
                                    @Field("google") String google, @Field("platform") String platform, @Url String url);

    /**
     * movieUrl fills the form field "url"; it is not the request address.
     */
    @FormUrlEncoded
    @POST("new_movie.php")
    Call<ResponseBody> submitMovie(@Field("name") String name, @Field("genre") int genreId, @Field("country") int countryId,
                                   @Field("year") String year, @Field("story") String story, @Field("url") String movieUrl,
                                   @Field("cover") String cover, @Field("device_id") String deviceId, @Field("google") String google,
                                   @Field("platform") String platform);

    /**
     * The last parameter url is the request address, while movieUrl is still the form field "url";
     * the two must not be swapped.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> submitMovie(@Field("name") String name, @Field("genre") int genreId, @Field("country") int countryId,
                                   @Field("year") String year, @Field("story") String story, @Field("url") String movieUrl,
                                   @Field("cover") String cover, @Field("device_id") String deviceId, @Field("google") String google,
                                   @Field("platform") String platform, @Url String url);

    /**
     * query filters the people, and offset and limit page the results.
     */
    @FormUrlEncoded
    @POST("peoples.php")
    Call<ArrayList<ModelPerson>> getPeople(@Field("query") String query, @Field("offset") int offset, @Field("limit") int limit,
                                           @Field("device_id") String deviceId, @Field("google") String google, @Field("platform") String platform);

    @FormUrlEncoded
    @POST
    Call<ArrayList<ModelPerson>> getPeople(@Field("query") String query, @Field("offset") int offset, @Field("limit") int limit,
                                           @Field("device_id") String deviceId, @Field("google") String google, @Field("platform") String platform,
                                           @Url String url);

    /**
     * person_id is sent as text, and one ModelPerson is decoded from the answer.
     */
    @FormUrlEncoded
    @POST("person.php")
    Call<ModelPerson> fetchPerson(@Field("person_id") String personId, @Field("device_id") String deviceId,
                                  @Field("google") String google, @Field("platform") String platform);

    @FormUrlEncoded
    @POST
    Call<ModelPerson> fetchPerson(@Field("person_id") String personId, @Field("device_id") String deviceId,
                                  @Field("google") String google, @Field("platform") String platform, @Url String url);

    /**
     * A GET to a full URL whose JSON is decoded as a list of Server. It sends no device fields.
     */
    @GET
    Call<ArrayList<Server>> getServers(@Url String url);

    /**
     * The body comes back raw; as with any OkHttp ResponseBody, the caller must read or close it.
     */
    @GET
    Call<ResponseBody> request(@Url String url);

    /**
     * Every entry in the map is added as a request header. Retrofit rejects a null map.
     */
    @GET
    Call<ResponseBody> request(@HeaderMap Map<String, String> headers, @Url String url);
}
