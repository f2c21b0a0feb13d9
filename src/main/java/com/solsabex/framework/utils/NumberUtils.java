/*
 * Wraps the JDK parsers so that null, blank, malformed or out-of-range text gives 0; for example
 * parseInt("3000000000") overflows and returns 0.
 */
package com.solsabex.framework.utils;

/**
 * Parses numbers; text that isn't one gives 0.
 */
public class NumberUtils {
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloat(String value) {
        try {
            // Float.parseFloat throws NullPointerException on null, unlike the int and long
            // parsers, hence the extra catch.
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
