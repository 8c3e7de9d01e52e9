/*
 * Stand-in for the Sunrise SDK's time-tag source (not served by any registry), written from
 * CardReaderDriver: the time the card was read, as yyyyMMddHHmmss in local time.
 */
package com.renletro.reader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class TimeTagProvider {
    private TimeTagProvider() {
    }

    static String getTimeTag() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
