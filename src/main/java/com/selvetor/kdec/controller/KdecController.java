package com.selvetor.kdec.controller;

import android.content.Context;
import android.util.Log;

import com.selvetor.kdec.models.ContactUsMessage;
import com.selvetor.kdec.models.KdecEpisode;
import com.selvetor.kdec.models.KdecLanguage;
import com.selvetor.kdec.models.KdecSection;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.squareup.okhttp.OkHttpClient;

import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * The Kdec App Controller.
 *
 */
public class KdecController {

    /**
     * Created eagerly in the static block, so getInstance never returns null. The fields below
     * stay null until the matching create or initialize method runs.
     */
    private static KdecController sharedInstance;

    private KdecDatabaseHelper mDatabaseHelper;
    private KdecSettingsManager mSettingsManager;

    private KdecService mKdecService;
    private RestAdapter mRestAdapter;

    static {
        // create static controller instance
        sharedInstance = new KdecController();
    }

    /**
     * Private so that the shared instance is the only one.
     */
    private KdecController() {
    }

    /**
     * Retrieve the controller instance.
     *
     * @return the instance.
     */
    public static KdecController getInstance() {
        return sharedInstance;
    }

    /* initialization helpers */

    /**
     * Retrieve the KDEC database helper object.
     *
     * @return the database helper object.
     */
    public KdecDatabaseHelper getDatabaseHelper() {
        // Returns null until createDatabaseHelper has run.
        return mDatabaseHelper;
    }

    /**
     * Retrieve the KDEC settings manager object.
     *
     * @return the settings manager object.
     */
    public KdecSettingsManager getSettingsManager() {
        return mSettingsManager;
    }

    /**
     * Retrieve the KDEC service object.
     *
     * @return the kdec service object.
     */
    public KdecService getKdecService() {
        return mKdecService;
    }

    /**
     * Create the KDEC settings manager object.
     *
     * @param context the application context.
     */
    public void createSettingsManager(Context context) {

        // create the settings manager
        mSettingsManager = new KdecSettingsManager(context);

        // create request interceptor
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Runs on every request and reads the language id at send time. A language change
                // therefore applies to the next call without rebuilding the adapter.
                request.addHeader("language", mSettingsManager.getLanguageId());
            }
        };

        // build the end point parameter
        String endPoint = String.format("%s://%s/kdec_requests",
                mSettingsManager.isSecureConnection() ? "https" : "http",
                mSettingsManager.getBaseUrl());

        // create the adapter
        mRestAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(createHttpClient()))
                .setEndpoint(endPoint)
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        // create the service
        mKdecService = mRestAdapter.create(KdecService.class);
    }

    /**
     * Create the KDEC database helper object.
     *
     * @param context the application context.
     */
    public void createDatabaseHelper(Context context) {
        // Must run before any update call gets a response, and before any query method. All of
        // them go through getDatabaseHelper().
        mDatabaseHelper = new KdecDatabaseHelper(context);
    }

    /**
     * Initialize the application image library.
     *
     * @param context the application context.
     */
    public void initializeImageLibrary(Context context) {

        // create ok http client
        final OkHttpClient okHttpClient = createHttpClient();

        // create image pipeline configurations
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(context, okHttpClient)
                .build();

        // initialize the library
        Fresco.initialize(context, config);
    }

    /* KDEC Utilities */

    /**
     * Retrieve the KDEC database version.
     *
     * @param versionCheck the version check callback.
     */
    public void checkApplicationVersion(final KdecCallback<Integer> versionCheck) {

        // retrieve data version
        mKdecService.getDataVersion(new Callback<Map<String, String>>() {
            @Override
            public void success(Map<String, String> versionInfo, Response response) {
                // Integer.parseInt throws on a missing or non-numeric "version" entry. That
                // happens before versionCheck.success, so neither callback method runs.
                Integer versionNumber = Integer.parseInt(versionInfo.get("version"));
                versionCheck.success(versionNumber);
                Log.i(KdecSettingsManager.LOG_TAG, "Request Succeeded: " + versionNumber);
            }

            @Override
            public void failure(RetrofitError error) {
                // The RetrofitError itself is handed on as the Exception.
                versionCheck.failure(error);
                Log.i(KdecSettingsManager.LOG_TAG, "Request Failed: " + error.getLocalizedMessage());
            }
        });
    }

    /**
     * Retrieve available languages.
     *
     * @param callback the languages callback.
     */
    public void updateApplicationLanguages(final KdecCallback<List<KdecLanguage>> callback) {

        // retrieve available languages
        mKdecService.listLanguages(new Callback<List<KdecLanguage>>() {
            @Override
            public void success(List<KdecLanguage> kdecLanguages, Response response) {
                // Rows are stored before the caller is notified, so the callback can already read
                // them back from the database.
                getDatabaseHelper().storeKdecLanguages(kdecLanguages);
                callback.success(kdecLanguages);
                Log.i(KdecSettingsManager.LOG_TAG, "Request Succeeded: (" + kdecLanguages.size() + ") Languages");
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
                Log.i(KdecSettingsManager.LOG_TAG, "Request Failed: " + error.getLocalizedMessage());
            }
        });
    }

    /**
     * Retrieve available sections.
     *
     * @param callback the sections callback.
     */
    public void updateApplicationSections(final KdecCallback<List<KdecSection>> callback) {

        // retrieve available sections
        mKdecService.listSections(new Callback<List<KdecSection>>() {
            @Override
            public void success(List<KdecSection> kdecSections, Response response) {
                // Each section is linked to a language already in the database, so languages
                // should be updated first. An unknown language id leaves the link null.
                getDatabaseHelper().storeKdecSections(kdecSections);
                callback.success(kdecSections);
                Log.i(KdecSettingsManager.LOG_TAG, "Request Succeeded: (" + kdecSections.size() + ") Sections");
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
                Log.i(KdecSettingsManager.LOG_TAG, "Request Failed: " + error.getLocalizedMessage());
            }
        });
    }

    /**
     * Retrieve available episodes.
     *
     * @param callback the episodes callback.
     */
    public void updateApplicationEpisodes(final KdecCallback<List<KdecEpisode>> callback) {

        // retrieve available episodes
        mKdecService.listEpisodes(new Callback<List<KdecEpisode>>() {
            @Override
            public void success(List<KdecEpisode> kdecEpisodes, Response response) {
                // Each episode is linked to a stored section, so sections should be updated first.
                // Episodes with no URLs are not stored at all.
                getDatabaseHelper().storeKdecEpisodes(kdecEpisodes);
                callback.success(kdecEpisodes);
                Log.i(KdecSettingsManager.LOG_TAG, "Request Succeeded: (" + kdecEpisodes.size() + ") Episodes");
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
                Log.i(KdecSettingsManager.LOG_TAG, "Request Failed: " + error.getLocalizedMessage());
            }
        });
    }

    /**
     * Send contact us message to the server.
     *
     * @param contactUsMessage the message object.
     * @param callback the callback object.
     */
    public void sendContactUsMessage(ContactUsMessage contactUsMessage,
                                     final KdecCallback<String> callback) {

        // send message to the server
        mKdecService.sendContactUsMessage(contactUsMessage, new Callback<Map<String, String>>() {
            @Override
            public void success(Map<String, String> stringStringMap, Response response) {
                // The response body is ignored; success is always reported with an empty string.
                callback.success("");
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Retrieve the current selected language KDEC sections.
     *
     * @return the sections.
     */
    public List<KdecSection> getAllSections() {
        // Follows the language currently selected in settings. A null id falls back to "1" in the
        // helper.
        return getDatabaseHelper().getAllKdecSections(mSettingsManager.getLanguageId());
    }

    /**
     * Retrieve the KDEC sections by root id.
     *
     * @param rootSectionId the root section id.
     * @return the sections.
     */
    public List<KdecSection> getSections(String rootSectionId) {
        // A null rootSectionId selects the top-level sections, those whose parent_id is NULL.
        return getDatabaseHelper().getKdecSections(mSettingsManager.getLanguageId(), rootSectionId);
    }

    /**
     * Retrieve the KDEC episodes by section id.
     *
     * @param sectionId the section id.
     * @return the episodes.
     */
    public List<KdecEpisode> getEpisodes(String sectionId) {
        // A null sectionId yields an empty list.
        return getDatabaseHelper().getKdecSectionEpisodes(sectionId);
    }

    /**
     * Toggle the episode favorite flag.
     *
     * @param episode the episode.
     */
    public void toggleEpisodeFavoriteStatus(KdecEpisode episode) {
        // The passed episode is changed in place, so the caller's object already carries the new
        // flag.
        getDatabaseHelper().toggleEpisodeFavoriteStatus(episode);
    }

    /**
     * Retrieve the favorite episodes.
     *
     * @return the favorite episodes.
     */
    public List<KdecEpisode> getFavoriteEpisodes() {
        return getDatabaseHelper().getFavoriteEpisodes();
    }

    /**
     * Retrieve all episodes.
     *
     * @return the episodes.
     */
    public List<KdecEpisode> getAllEpisodes() {
        return getDatabaseHelper().getAllEpisodes();
    }

    /**
     * Update the episode play duration.
     *
     * @param episode the episode.
     * @param duration the duration.
     */
    public void updateEpisodeDuration(KdecEpisode episode, int duration) {
        // The passed episode is changed in place before the row is updated.
        getDatabaseHelper().updateEpisodeDuration(episode, duration);
    }

    /* Connection helpers */

    /**
     * Create the http client. On secure connections it validates certificates
     * with the platform defaults and accepts only the base url host name;
     * otherwise a default client is returned.
     *
     * @return the http client.
     */
    private OkHttpClient createHttpClient() {

        // Any exception yields a plain client. This includes a null mSettingsManager when
        // initializeImageLibrary runs before createSettingsManager.
        try {
            if(mSettingsManager.isSecureConnection()) {
                final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Both checks must pass. The comparison is exact string equality with
                        // getBaseUrl(), so any port or path in the base url makes every https host
                        // check fail.
                        return hostname.equals(mSettingsManager.getBaseUrl())
                                && defaultVerifier.verify(hostname, session);
                    }
                });

                return okHttpClient;
            } else {
                return new OkHttpClient();
            }

        } catch (Exception e) {
            return new OkHttpClient();
        }
    }
}
