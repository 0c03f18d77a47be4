/*
 * Seven read-only string slots, day1 through day7. Each stays null unless set reflectively,
 * because the class has neither setters nor a constructor that takes values.
 */
package com.veldedor.models.datamodels;

public class WeekData {

    private String day1;
    private String day2;
    private String day3;
    private String day4;
    private String day5;
    private String day6;
    private String day7;

    public String getDay1() {
        return day1;
    }

    public String getDay2() {
        return day2;
    }

    public String getDay3() {
        return day3;
    }

    public String getDay4() {
        return day4;
    }

    public String getDay5() {
        return day5;
    }

    public String getDay6() {
        return day6;
    }

    public String getDay7() {
        return day7;
    }
}
