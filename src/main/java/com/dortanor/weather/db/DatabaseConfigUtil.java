/*
 * Standalone entry point that writes the ORMLite table config for TabAdSlot into
 * ormlite_config.txt under the res/raw directory it finds, which OrmDBHelper later loads as
 * R.raw.ormlite_config.
 */
package com.dortanor.weather.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {
    /**
     * Every entity listed here gets an entry in the generated config; a table missing from this
     * array has no entry.
     */
    private static final Class<?>[] classes = new Class[]{
            TabAdSlot.class
    };
    private static final String CONFIG_NAME = "ormlite_config.txt";

    public static void main(String[] args) throws SQLException, IOException {
        try {
            File rawDirFile = findRawDir(new File("./res/raw"));
            File configFile = new File(rawDirFile, CONFIG_NAME);
            writeConfigFile(configFile, classes);
        } catch (Exception e) {
            throw e;
        }
    }
}
