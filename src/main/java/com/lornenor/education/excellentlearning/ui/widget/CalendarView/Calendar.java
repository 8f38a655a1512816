/*
 * A value object for one date, with optional mark text and a mark color. Equality and hashCode use
 * only year, month and day, so a marked copy and an unmarked copy of the same day are equal.
 * toString pads month and day to two digits and produces the key of CalendarView's mark map.
 */
package com.lornenor.education.excellentlearning.ui.widget.CalendarView;

import java.io.Serializable;

/**
 * 日历上的一天，可带标记文字（scheme）和标记颜色；toString() 为 "yyyyMMdd"，作标记表的键
 */
public class Calendar implements Serializable {
    private int year;
    private int month;
    private int day;
    private String scheme;
    private int schemeColor;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 月份，1..12 */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /**
     * Package-private; used by equals to compare the three date fields.
     */
    boolean isSameDay(int y, int m, int d) {
        return year == y && month == m && day == d;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && ((Calendar) o).isSameDay(year, month, day);
    }

    @Override
    public int hashCode() {
        // Packs the date into decimal digits: year 1, month 2, day 3 gives 10203, the same digits
        // as toString.
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        // Year 1, month 2, day 3 gives "10203". The int year followed by a String turns the whole
        // expression into string concatenation.
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }
}
