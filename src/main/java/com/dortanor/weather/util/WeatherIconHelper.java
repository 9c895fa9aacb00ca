/*
 * Maps weather condition codes, two digits plus a d or n suffix, to drawable resources in normal
 * and large sizes. It also sets text with a compound icon on TextViews. The instance methods look
 * up the normal-size icon and place it to the left or right of the text.
 */
package com.dortanor.weather.util;

import android.content.Context;
import android.widget.TextView;

import com.future.weather.forecast.R;

public class WeatherIconHelper {

    private Context context;

    public WeatherIconHelper(Context context) {
        this.context = context;
    }

    /**
     * True only when the suffix is exactly "n"; null, "d", "set" or anything else gives false.
     */
    public static boolean isNightSuffix(String suffix) {
        if (!"set".equals(suffix) && "n".equals(suffix)) {
            return true;
        }
        return false;
    }

    /**
     * Day and night share one image except for codes 01 and 02, and codes 03 and 04 share one
     * cloud image. Any unlisted code falls back to clouds_02d. A null condition throws
     * NullPointerException from the String switch.
     */
    public static int getIconRes(String condition) {
        switch (condition) {
            case "01d":
                return R.drawable.clear_01d;
            case "01n":
                return R.drawable.clear_01n;
            case "02d":
                return R.drawable.clouds_02d;
            case "02n":
                return R.drawable.clouds_02n;
            case "03d":
            case "03n":
            case "04d":
            case "04n":
                return R.drawable.clouds_04d;
            case "09d":
            case "09n":
                return R.drawable.shower_rain_09d;
            case "10d":
            case "10n":
                return R.drawable.rain_10d;
            case "11d":
            case "11n":
                return R.drawable.thunderstorm_11d;
            case "13d":
            case "13n":
                return R.drawable.snow_13d;
            case "50d":
            case "50n":
                return R.drawable.mist_50d;
            default:
                return R.drawable.clouds_02d;
        }
    }

    /**
     * Same code mapping as getIconRes but with the large drawables, including the clouds_02d_big
     * fallback.
     */
    public static int getBigIconRes(String condition) {
        switch (condition) {
            case "01d":
                return R.drawable.clear_01d_big;
            case "01n":
                return R.drawable.clear_01n_big;
            case "02d":
                return R.drawable.clouds_02d_big;
            case "02n":
                return R.drawable.clouds_02n_big;
            case "03d":
            case "03n":
            case "04d":
            case "04n":
                return R.drawable.clouds_04d_big;
            case "09d":
            case "09n":
                return R.drawable.shower_rain_09d_big;
            case "10d":
            case "10n":
                return R.drawable.rain_10d_big;
            case "11d":
            case "11n":
                return R.drawable.thunderstorm_11d_big;
            case "13d":
            case "13n":
                return R.drawable.snow_13d_big;
            case "50d":
            case "50n":
                return R.drawable.mist_50d_big;
            default:
                return R.drawable.clouds_02d_big;
        }
    }

    public void setTextWithIcon(TextView view, String txt, int ic) {
        view.setText(txt);
        // Zeros in the other three positions clear any top, right or bottom drawable; intrinsic
        // bounds size the icon from the drawable itself.
        view.setCompoundDrawablesWithIntrinsicBounds(ic, 0, 0, 0);
    }

    public void setTextWithIconCode(TextView view, String txt, String conditionCode) {
        int ic = getIconRes(conditionCode);
        setTextWithIcon(view, txt, ic);
    }

    public void setTextWithRightIcon(TextView view, String txt, int ic) {
        view.setText(txt);
        // Same as setTextWithIcon, but the icon goes on the right and the left slot is cleared.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, ic, 0);
    }

    public void setTextWithRightIconCode(TextView view, String txt, String conditionCode) {
        int ic = getIconRes(conditionCode);
        setTextWithRightIcon(view, txt, ic);
    }

}
