package com.selvetor.kdec.controller;

import com.selvetor.kdec.models.KdecEpisode;
import com.selvetor.kdec.models.KdecEpisodeURL;
import com.selvetor.kdec.models.KdecLanguage;
import com.selvetor.kdec.models.KdecSection;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

/**
 * KDEC application database configuration file generation utility.
 *
 */
public class KdecDBConfigUtil extends OrmLiteConfigUtil {

    /**
     * Every persisted model must be listed here. The generated file is the one KdecDatabaseHelper
     * loads as R.raw.kdec_ormlite_config.
     */
    private static final Class<?>[] classes = new Class[] {
            KdecEpisode.class,
            KdecSection.class,
            KdecLanguage.class,
            KdecEpisodeURL.class
    };

    /**
     * Generate the database configuration file.
     *
     * @param args the utility arguments.
     * @throws SQLException if a database error occurred.
     * @throws IOException if an i/o error occurred.
     */
    public static void main(String[] args) throws SQLException, IOException {
        // Rerun after changing any model's table or field annotations, or the helper will map
        // columns from stale config.
        writeConfigFile("kdec_ormlite_config.txt", classes);
    }
}
