/*
 * One static helper over String.format with the default locale, so some locales print a comma,
 * e.g. "2,50".
 */
package com.dortanor.weather.util;

/**
 * Formats numbers for display.
 */
public class NumberFormatter {

    /**
     * The number with exactly that many decimals, e.g. format(2.5, 2) gives "2.50".
     */
    public static String format(double number, int digits) {
        return String.format("%." + digits + "f", number);
    }
}
