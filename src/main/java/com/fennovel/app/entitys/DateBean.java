/*
 * One month of the recording calendar: its title ("2024年5月") and its grid cells, blank cells
 * (date "") first to line the first day up with its weekday.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class DateBean {
    public String dateYear;
    public List<DayBean> dayBeanList;

    /** One cell: "year-month-day" unpadded, or "" for a blank; selected; a day with no recording. */
    public static class DayBean {
        public String date;
        public boolean isSelect;
        public boolean isNotHaveDate;
    }
}
