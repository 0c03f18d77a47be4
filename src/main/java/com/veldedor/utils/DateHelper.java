/*
 * Builds week ranges with java.util.Calendar; both public methods move a calendar to a week start
 * and hand it to week, which adds six days.
 */
package com.veldedor.utils;

import com.veldedor.models.datamodels.WeekRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Calendar weeks, starting on the locale's first day of the week.
 */
public class DateHelper {

    /**
     * The weeks that start in the given year, earliest first.
     */
    public ArrayList<WeekRange> getWeeks(int year) {
        ArrayList<WeekRange> weeks = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        // Moves forward zero to six days to the first week start in the year: January 1 on a
        // Monday (2) with Sunday (1) first gives (1 - 2 + 7) % 7 = 6.
        calendar.add(Calendar.DAY_OF_MONTH,
                (calendar.getFirstDayOfWeek() - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        // The last week added may end in the next year; the loop stops once a start falls there.
        while (calendar.get(Calendar.YEAR) == year) {
            weeks.add(week(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        return weeks;
    }

    /**
     * The current week: its first and last day.
     */
    public ArrayList<Date> getDefaultRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Steps back zero to six days from midnight today: a Wednesday (4) with Sunday (1) first
        // gives (4 - 1 + 7) % 7 = 3.
        calendar.add(Calendar.DAY_OF_MONTH,
                -((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));
        return week(calendar).getWeekDates();
    }

    private WeekRange week(Calendar start) {
        // Cloned so moving end leaves the caller's calendar at the week start; in getWeeks that
        // calendar is the loop cursor.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 6);
        return new WeekRange(start.getTime(), end.getTime());
    }
}
