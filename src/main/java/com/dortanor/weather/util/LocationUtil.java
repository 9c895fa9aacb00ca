package com.dortanor.weather.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtil {

    /**
     * Static fields keep the results of the most recent call only.
     */
    private static Geocoder geocoder;
    private static List<Address> addresses;

    /**
     * Returns the first English-locale match. It returns null if there is no match or an
     * IOException occurs. location must be non-null.
     */
    public static Address getAddressFromLocation(Context context, Location location) {
        Address resultAddress = null;
        try {
            geocoder = new Geocoder(context, Locale.ENGLISH);
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                resultAddress = addresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultAddress;
    }

    /**
     * Request user location
     *
     * @param context                 context
     * @param locationListener        location listener
     * @param locationRequestCode     location updates request code
     *
     * @return null or user recent known location
     */
    public static Location requestLocation(
        Context context,
        LocationListener locationListener,
        int locationRequestCode) {

        // Delegates with permission prompting enabled.
        return requestLocationWithOptions(
            context,
            locationListener,
            locationRequestCode,
            false);
    }

    /**
     * Request user location with optional ability to skip requesting missing permissions.
     *
     * @param context                         context
     * @param locationListener                location listener
     * @param locationRequestCode             location updates request code
     * @param skipLocationRequestPermissions  when true, missing ACCESS_FINE_LOCATION and
     *                                        ACCESS_COARSE_LOCATION permissions are not
     *                                        requested from the user
     *
     * @return null or user recent known location
     */
    @Deprecated
    public static Location requestLocationWithOptions(
            Context context,
            LocationListener locationListener,
            int locationRequestCode,
            boolean skipLocationRequestPermissions) {

        Location result = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE); //设置为最大精度
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW); //设置为低耗电

        // This branch runs only when both fine and coarse permissions are denied. The user is
        // prompted only if context is an Activity and prompting is not skipped. The result then
        // stays null, and a grant takes effect on a later call.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Request unassigned permissions
            if (!skipLocationRequestPermissions && context instanceof Activity) {
                ActivityCompat.requestPermissions(
                    (Activity) context,
                    new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                    locationRequestCode);
            }
        } else {

            Location locationNetwork = null;
            Location locationGps = null;
            // GPS updates need the fine permission; with coarse alone only the network is asked.
            boolean fineGranted = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            // Each enabled provider gets 2-second/5-metre updates, and its last fix is read.
            if (isNetworkProviderEnabled(manager)) {
                manager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    2000,         // 2-second interval.
                    5,            // 5 meters.
                    locationListener);

                locationNetwork = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (fineGranted && isGpsProviderEnabled(manager)) {
                manager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    2000,         // 2-second interval.
                    5,            // 5 meters.
                    locationListener);

                locationGps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            // These registrations are made whether or not each provider is enabled, using the same
            // listener and the same 2-second/5-metre throttling.
            if (fineGranted) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 5, locationListener);
            }
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 5, locationListener);

            // The fix with the later getTime wins; a tie goes to GPS. If neither fix exists, the
            // result is null.
            if (locationGps != null || locationNetwork != null) {
                if (locationGps == null) {
                    result = locationNetwork;
                } else if (locationNetwork == null) {
                    result = locationGps;
                } else {
                    if (locationGps.getTime() < locationNetwork.getTime()) {
                        result = locationNetwork;
                    } else {
                        result = locationGps;
                    }
                }
            }
        }



        return result;
    }

    private static boolean isGpsProviderEnabled(LocationManager manager) {
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static boolean isNetworkProviderEnabled(LocationManager manager) {
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
