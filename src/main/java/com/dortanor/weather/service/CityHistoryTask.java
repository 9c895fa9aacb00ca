/*
 * Reads the city history JSON saved under "cityhistoryname" in the "file_name_weather" preferences
 * on a background thread and parses it with Gson into a list of CityHistoryBean. The anonymous
 * TypeToken keeps the generic list type, so Gson builds CityHistoryBean elements rather than maps.
 */
package com.dortanor.weather.service;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortanor.weather.models.CityHistoryBean;
import com.dortanor.weather.util.AppPrefs;

import java.util.List;

/**
 * Loads the saved city history list in the background.
 */
public class CityHistoryTask extends AsyncTask<String, Void, List<CityHistoryBean>> {
    private final Context context;

    public CityHistoryTask(Context context) {
        this.context = context;
    }

    @Override
    protected List<CityHistoryBean> doInBackground(String... params) {
        String cityHistoryJson = (String) AppPrefs.readPref(context, "file_name_weather",
                "cityhistoryname", String.class, "");
        return new Gson().fromJson(cityHistoryJson, new TypeToken<List<CityHistoryBean>>() {
        }.getType());
    }
}
