/*
 * Formats a millisecond count as zero-padded minutes and seconds text for the timer and the
 * records list.
 */
package com.solmerel.voice.nw.helpers;

import java.util.Locale;

public class TimeConvertorHelper {

    /**
     * Milliseconds as minutes and seconds: 65000 gives "01:05".
     */
    public static String convert(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
