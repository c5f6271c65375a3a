package com.norsavo.baichengfu.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in the format the server stores, e.g. payTime.
 */
public class DateUitl {

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
