package com.fennovel.app.entitys;

import java.util.List;

/** One month of a calendar: its title and its day cells (blank cells first, to the month's first weekday). */
public class DateBean {
    public String dateYear;
    public List<DayBean> dayBeanList;

    /** One cell: date "year-month-day" unpadded, or "" for a blank cell. */
    public static class DayBean {
        public String date = "";
        public boolean isSelect;
        /** Set for a day that has no data to show. */
        public boolean isNotHaveDate;
    }
}
