/*
 * Converts a Gregorian date to lunar month, day and leap flag once, in the constructor, through
 * ICU's ChineseCalendar. It formats them as Chinese text on request.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar;

import java.util.Calendar;

/** A Gregorian date read in the Chinese lunar calendar. */
public class ChineseCalendar {
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] TENS = {"初", "十", "廿", "三"};

    private final int lunarMonth;
    private final int lunarDay;
    private final boolean leapMonth;

    /** month is zero-based, as in java.util.Calendar. */
    public ChineseCalendar(int year, int month, int day) {
        Calendar gregorian = Calendar.getInstance();
        // clear zeroes the time fields, so the date is taken at local midnight.
        gregorian.clear();
        gregorian.set(year, month, day);
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(gregorian.getTime());
        // ICU counts months from 0, hence the +1; lunarMonth runs from 1 to 12 and indexes MONTHS
        // after subtracting 1.
        lunarMonth = lunar.get(android.icu.util.ChineseCalendar.MONTH) + 1;
        lunarDay = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        leapMonth = lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    /** Month and day in Chinese, a leap month marked: "四月廿六", "闰四月初二", "腊月三十". */
    public String getLunarDetailString() {
        String day;
        if (lunarDay == 10) {
            day = "初十";
        } else if (lunarDay == 20) {
            day = "二十";
        } else if (lunarDay == 30) {
            day = "三十";
        } else {
            // The tens place comes from TENS and the units from DIGITS: 26 gives TENS[2] +
            // DIGITS[5] = 廿六, and 2 gives 初二. Multiples of ten are handled above, because % 10
            // would give 0 and the index would be -1.
            day = TENS[lunarDay / 10] + DIGITS[lunarDay % 10 - 1];
        }
        return (leapMonth ? "闰" : "") + MONTHS[lunarMonth - 1] + "月" + day;
    }
}
