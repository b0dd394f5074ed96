package com.selvetor.kdec.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvetor.kdec.R;
import com.selvetor.kdec.models.KdecEpisode;
import com.selvetor.kdec.models.KdecEpisodeURL;
import com.selvetor.kdec.models.KdecLanguage;
import com.selvetor.kdec.models.KdecSection;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * KDEC Application Database Helper Class.
 */
public class KdecDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this triggers onUpgrade, which drops every table and loses stored favorites and
     * durations.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "kdec_client.db";

    private RuntimeExceptionDao<KdecLanguage, String> mLanguageDao = null;
    private RuntimeExceptionDao<KdecSection, String> mSectionDao = null;
    private RuntimeExceptionDao<KdecEpisode, String> mEpisodeDao = null;
    private RuntimeExceptionDao<KdecEpisodeURL, String> mEpisodeUrlDao = null;

    /**
     * Creates a new database helper object.
     *
     * @param context the application context.
     */
    public KdecDatabaseHelper(Context context) {
        // Table mappings come from the generated raw config file, which must match the current
        // model classes.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.kdec_ormlite_config);

        // DAOs are fetched once here. After close() they are null, and any store or query call
        // throws NullPointerException.
        mLanguageDao = getRuntimeExceptionDao(KdecLanguage.class);
        mSectionDao = getRuntimeExceptionDao(KdecSection.class);
        mEpisodeDao = getRuntimeExceptionDao(KdecEpisode.class);
        mEpisodeUrlDao = getRuntimeExceptionDao(KdecEpisodeURL.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.i(KdecSettingsManager.LOG_TAG, "Creating KDEC database");
            // createTableIfNotExists lets onUpgrade call this method again without failing on
            // tables that already exist.
            TableUtils.createTableIfNotExists(connectionSource, KdecLanguage.class);
            TableUtils.createTableIfNotExists(connectionSource, KdecSection.class);
            TableUtils.createTableIfNotExists(connectionSource, KdecEpisode.class);
            TableUtils.createTableIfNotExists(connectionSource, KdecEpisodeURL.class);
        }
        catch (SQLException e) {
            Log.e(KdecSettingsManager.LOG_TAG, "Couldn't create KDEC database", e);
            // Rethrown unchecked because this override cannot throw SQLException.
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(KdecSettingsManager.LOG_TAG, "Upgrading KDEC database");
            // The true flag ignores errors, so a table that was never created does not stop the
            // upgrade.
            TableUtils.dropTable(connectionSource, KdecLanguage.class, true);
            TableUtils.dropTable(connectionSource, KdecSection.class, true);
            TableUtils.dropTable(connectionSource, KdecEpisode.class, true);
            TableUtils.dropTable(connectionSource, KdecEpisodeURL.class, true);

            onCreate(database, connectionSource);
        }
        catch (SQLException e) {
            Log.e(KdecSettingsManager.LOG_TAG, "Couldn't drop KDEC database tables", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        super.close();
        mLanguageDao = null;
        mSectionDao = null;
        mEpisodeDao = null;
        mEpisodeUrlDao = null;
    }

    /**
     * Clear all existing KDEC database tables.
     */
    public void clearKdecTables() {
        try {
            Log.i(KdecSettingsManager.LOG_TAG, "Clearing KDEC database");
            // Removes all rows, including favorite flags and durations, but keeps the schema.
            TableUtils.clearTable(connectionSource, KdecLanguage.class);
            TableUtils.clearTable(connectionSource, KdecSection.class);
            TableUtils.clearTable(connectionSource, KdecEpisode.class);
            TableUtils.clearTable(connectionSource, KdecEpisodeURL.class);

        }
        catch (SQLException e) {
            Log.e(KdecSettingsManager.LOG_TAG, "Couldn't clear KDEC database tables", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Add a list of languages to the database.
     *
     * @param languageList the list of language.
     */
    public void storeKdecLanguages(List<KdecLanguage> languageList) {

        // store each language
        for(KdecLanguage language : languageList) {
            // createOrUpdate matches on the id, so a repeated language replaces its stored row
            // instead of adding a second one.
            mLanguageDao.createOrUpdate(language);
        }
    }

    /**
     * Retrieve all languages.
     *
     * @return the languages.
     */
    public List<KdecLanguage> getKdecLanguages() {
        return mLanguageDao.queryForAll();
    }

    /**
     * Store the provided sections list to the database.
     *
     * @param sectionList the sections list.
     */
    public void storeKdecSections(List<KdecSection> sectionList) {

        // store each section with its language
        for(KdecSection section : sectionList) {
            // The language must already be stored. An unknown id returns null, and the section is
            // saved without a language link.
            KdecLanguage language = mLanguageDao.queryForId(section.getLanguageId());
            section.setLanguage(language);
            mSectionDao.createOrUpdate(section);
        }
    }

    /**
     * Retrieve all kdec sections for the provided language id.
     *
     * @param languageId the languages id.
     * @return the sections.
     */
    public List<KdecSection> getAllKdecSections(String languageId) {
        List<KdecSection> sectionList;

        // A null language id falls back to "1". Query errors give an empty list, never null.
        try {
            // validate language id
            if(languageId == null) languageId= "1";

            // create query builder
            Where<KdecSection, String> qb = mSectionDao.queryBuilder().where();
            qb.eq("language_id", languageId);
            // retrieve values
            sectionList = qb.query();
        } catch(SQLException e) {
            // initialize an empty list
            sectionList = new ArrayList<KdecSection>();
        }

        return sectionList;
    }

    /**
     * Retrieve all kdec sections for the provided language and parent id.
     *
     * @param languageId the languages id.
     * @param parentId the parent id.
     * @return the sections.
     */
    public List<KdecSection> getKdecSections(String languageId, String parentId) {
        List<KdecSection> sectionList;

        try {
            // validate language id
            if(languageId == null) languageId= "1";

            // create query builder
            Where<KdecSection, String> qb = mSectionDao.queryBuilder().where();
            // and() joins the language condition to the parent condition added below.
            qb.eq("language_id", languageId).and();

            // set the parent id condition. If it is null, then it is the root sections
            if(parentId == null) {
                // isNull is needed because SQL equality never matches NULL, so eq could not select
                // root sections.
                qb.isNull("parent_id");
            } else {
                qb.eq("parent_id", parentId);
            }
            // retrieve values
            sectionList = qb.query();
        } catch(SQLException e) {
            // initialize an empty list
            sectionList = new ArrayList<KdecSection>();
        }

        return sectionList;
    }

    /**
     * Store the provided episodes list to the database.
     *
     * @param episodeList the episodes list.
     */
    public void storeKdecEpisodes(List<KdecEpisode> episodeList) {

        // process episodes
        for(KdecEpisode episode : episodeList) {

            // skip episodes without urls
            if(episode.getKdecEpisodeURLs() == null ||
                    episode.getKdecEpisodeURLs().size() == 0) continue;

            // set episode section by section id.
            KdecSection section = mSectionDao.queryForId(episode.getSectionId());
            // An unknown section id leaves the episode without a section link.
            episode.setSection(section);

            // store episode urls
            for(KdecEpisodeURL episodeURL : episode.getKdecEpisodeURLs()) {
                // Each URL gets its back reference before saving, so its foreign column holds this
                // episode's id.
                episodeURL.setEpisode(episode);
                mEpisodeUrlDao.createOrUpdate(episodeURL);
            }

            // save the episode to the database
            mEpisodeDao.createOrUpdate(episode);
        }
    }

    /**
     * Retrieve all kdec episodes for the provided section id.
     *
     * @param sectionId the section id.
     * @return the episodes.
     */
    public List<KdecEpisode> getKdecSectionEpisodes(String sectionId) {
        List<KdecEpisode> episodeList;

        // A null section id returns an empty list without querying.
        if(sectionId == null) {
            // return empty list
            episodeList = new ArrayList<KdecEpisode>();
        } else {
            try {
                // create query builder
                Where<KdecEpisode, String> qb = mEpisodeDao.queryBuilder().where();
                qb.eq("section_id", sectionId);

                // retrieve values
                episodeList = qb.query();
            } catch (SQLException e) {
                // initialize an empty list
                episodeList = new ArrayList<KdecEpisode>();
            }
        }

        return episodeList;
    }

    /**
     * Toggle the episode favorite flag.
     *
     * @param episode the episode.
     */
    public void toggleEpisodeFavoriteStatus(KdecEpisode episode) {
        // toggle favorite flag
        episode.setFavorite(!episode.isFavorite());

        // update database record
        mEpisodeDao.update(episode);
    }

    /**
     * Retrieve all favorite episodes.
     *
     * @return the favorite episodes.
     */
    public List<KdecEpisode> getFavoriteEpisodes() {
        List<KdecEpisode> episodeList;

        try {
            // create query builder
            Where<KdecEpisode, String> qb = mEpisodeDao.queryBuilder().where();
            // Selects rows whose favorite column is true. Query errors give an empty list.
            qb.eq("favorite", true);

            // retrieve values
            episodeList = qb.query();
        } catch (SQLException e) {
            // initialize an empty list
            episodeList = new ArrayList<KdecEpisode>();
        }

        return episodeList;
    }

    /**
     * Retrieve all episodes.
     *
     * @return the episodes.
     */
    public List<KdecEpisode> getAllEpisodes() {
        List<KdecEpisode> episodeList = mEpisodeDao.queryForAll();
        // Guards against a null result so that callers always receive a list.
        if(episodeList == null) episodeList = new ArrayList<KdecEpisode>();

        return episodeList;
    }

    /**
     * Update an episode duration.
     *
     * @param episode the episode.
     * @param duration the duration.
     */
    public void updateEpisodeDuration(KdecEpisode episode, int duration) {
        // set duration
        episode.setDuration(duration);

        // update database record
        mEpisodeDao.update(episode);
    }
}
