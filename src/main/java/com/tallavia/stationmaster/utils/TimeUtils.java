package com.tallavia.stationmaster.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers: the current time as a name, formatting a date, and a Calendar from a
 * "yyyy-MM-dd" string.
 */
public class TimeUtils {

    /**
     * The current time in milliseconds as text; used to name files.
     */
    public static String gainCurrenTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * date formatted with pattern, e.g. "yyyy-MM-dd".
     */
    public static String getDateStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * A Calendar set to the "yyyy-MM-dd" date in dateStr; the current date when dateStr is empty or
     * not such a date.
     */
    public static Calendar getCalendar(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        if (dateStr == null || dateStr.length() == 0) {
            return calendar;
        }
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }
}
