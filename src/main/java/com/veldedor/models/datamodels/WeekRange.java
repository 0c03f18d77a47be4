/*
 * Keeps a week's first and last Date together in one two-element list.
 */
package com.veldedor.models.datamodels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * One week of the week picker: its first and last day, in that order.
 */
public class WeekRange {

    private ArrayList<Date> weekDates;

    /**
     * Stores start at index 0 and end at index 1 in a resizable ArrayList copy, so the list is not
     * tied to the fixed-size view that Arrays.asList returns; nulls are accepted.
     */
    public WeekRange(Date start, Date end) {
        weekDates = new ArrayList<>(Arrays.asList(start, end));
    }

    /**
     * getWeekDates and getDates return the same mutable list, not a copy.
     */
    public ArrayList<Date> getWeekDates() {
        return weekDates;
    }

    public ArrayList<Date> getDates() {
        return weekDates;
    }
}
