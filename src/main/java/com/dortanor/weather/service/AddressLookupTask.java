/*
 * Runs LocationUtil.getAddressFromLocation off the main thread and returns its Address as the task
 * result. It defines no onPostExecute, so callers subclass it, as WeatherSupportService does, to
 * use the address.
 */
package com.dortanor.weather.service;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;

import com.dortanor.weather.util.LocationUtil;

/**
 * Looks up the address of a location in the background.
 */
public class AddressLookupTask extends AsyncTask<Void, Void, Address> {
    private Context context;
    private Location location;

    public AddressLookupTask(Context context, Location location) {
        this.context = context;
        this.location = location;
    }

    @Override
    protected Address doInBackground(Void... params) {
        return LocationUtil.getAddressFromLocation(context, location);
    }

}
