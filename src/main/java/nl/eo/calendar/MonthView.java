/*
 * Lays out a month as whole weeks. The constructor widens the month to run from the first day of
 * the week holding the 1st to the last day of the week holding the month's last day, then creates
 * one WeekView per week in that span, each linked back to this view. add passes every item to
 * every week. getDataSet combines month navigation links, month and year names and one row per
 * week.
 */
package nl.eo.calendar;

import com.dynasol.simpletags.DataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.mmbase.util.logging.Logger;
import org.mmbase.util.logging.Logging;

public class MonthView implements CalendarView {
    private static final Logger log = Logging.getLoggerInstance(MonthView.class);

    private final CalendarManager calendarManager;
    private final Calendar currentTime;
    private final Calendar viewTime;
    private final Calendar previousLimit;
    private final Calendar nextLimit;
    private final Calendar startTime;
    private final Calendar stopTime;
    private final List/*<WeekView>*/ weeks = new ArrayList();

    public MonthView(final CalendarManager calendarManager, Calendar currentTime, Calendar viewTime, Calendar previousLimit, Calendar nextLimit) {
        this.calendarManager = calendarManager;
        this.currentTime = currentTime;
        this.viewTime = viewTime;
        this.previousLimit = previousLimit;
        this.nextLimit = nextLimit;

        // start-time
        this.startTime = Calendar.getInstance(Locale.US);
        this.startTime.setTime(viewTime.getTime());
        this.startTime.set(Calendar.DAY_OF_MONTH, startTime.getMinimum(Calendar.DAY_OF_MONTH));
        // The getTime calls make the calendar recompute its fields after each set, so the
        // DAY_OF_WEEK set moves within the week of the 1st; in a US calendar the minimum, 1, is
        // Sunday.
        this.startTime.getTime();
        this.startTime.set(Calendar.DAY_OF_WEEK, startTime.getMinimum(Calendar.DAY_OF_WEEK));
        this.startTime.getTime();
        // Example: if the 1st is a Wednesday, startTime becomes 00:00 of the Sunday three days
        // earlier.
        CalendarManager.minimize(startTime, CalendarManager.DAY);

        // stop-time
        this.stopTime = Calendar.getInstance(Locale.US);
        this.stopTime.setTime(viewTime.getTime());
        this.stopTime.set(Calendar.DAY_OF_MONTH, stopTime.getActualMaximum(Calendar.DAY_OF_MONTH));
        this.stopTime.getTime();
        // Likewise at the end: the maximum, 7, is Saturday, and maximize then sets 23:59:59.000.
        this.stopTime.set(Calendar.DAY_OF_WEEK, stopTime.getMaximum(Calendar.DAY_OF_WEEK));
        this.stopTime.getTime();
        CalendarManager.maximize(stopTime, CalendarManager.DAY);

        Calendar weekStartTime = Calendar.getInstance(Locale.US);
        weekStartTime.setTime(viewTime.getTime());
        // Steps back from viewTime by whole weeks until it falls before startTime, then one week
        // forward, so week starts keep viewTime's weekday and time. Example: with startTime at day
        // 0 and viewTime at day 19, the steps are 19, 12, 5, -2, then 5. A 31-day month starting
        // on day 3 ends on day 33, and its span ends on day 34, so weeks start at 5, 12, 19, 26
        // and 33.
        while (weekStartTime.getTime().getTime() >= startTime.getTime().getTime()) {
        	log.debug("skipping a week while " + weekStartTime.getTime() + ">= " + startTime.getTime());
            weekStartTime.add(Calendar.WEEK_OF_YEAR, -1);
        }
        weekStartTime.add(Calendar.WEEK_OF_YEAR, 1);
        while (weekStartTime.getTime().getTime() <= stopTime.getTime().getTime()) {
            WeekView week = new WeekView(calendarManager, currentTime, (Calendar) weekStartTime.clone(), previousLimit, nextLimit);
            // Links each week to this view, whose dayInMonth checks a day's month and year.
            week.setMonthView(this);
            weeks.add(week);
            log.debug("adding a week-view" + week);
            weekStartTime.add(Calendar.WEEK_OF_YEAR, 1);
        }

        if (log.isDebugEnabled()) log.debug("Instantiated " + this);
    }

    /**
     * Every item goes to every week; nothing is filtered by range at this level.
     */
    public void add(CalendarItem calendarItem) {
        for (Iterator iWeeks = weeks.iterator(); iWeeks.hasNext(); ) {
            WeekView week = (WeekView) iWeeks.next();
            week.add(calendarItem);
        }
    }

    public DataSet getDataSet() {
        DataSet ds = new DataSet();

        // previous-next navigation links
        Calendar previousTime = Calendar.getInstance(Locale.US);
        previousTime.setTime(viewTime.getTime());
        // Links move one month from viewTime and are checked against the limits at that exact
        // time, not at the target month's bounds.
        previousTime.add(Calendar.MONTH, -1);
        if ((previousLimit == null || previousTime.after(previousLimit) || previousTime.equals(previousLimit)) &&
                (nextLimit == null || previousTime.before(nextLimit) || previousTime.equals(nextLimit)))
            ds.set("previous", calendarManager.dateFormatter.format(previousTime.getTime()));
        Calendar nextTime = Calendar.getInstance(Locale.US);
        nextTime.setTime(viewTime.getTime());
        nextTime.add(Calendar.MONTH, 1);
        if ((previousLimit == null || nextTime.after(previousLimit) || nextTime.equals(previousLimit)) &&
                (nextLimit == null || nextTime.before(nextLimit) || nextTime.equals(nextLimit)))
            ds.set("next", calendarManager.dateFormatter.format(nextTime.getTime()));

        // view        
        ds.set("month", calendarManager.monthFormatter.format(viewTime.getTime()));
        ds.set("year", calendarManager.yearFormatter.format(viewTime.getTime()));

        // weeks
        DataSet dsWeeks = new DataSet();
        ds.set("week", dsWeeks);
        for (Iterator iWeeks = weeks.iterator(); iWeeks.hasNext(); ) {
            WeekView week = (WeekView) iWeeks.next();
            // One row per week, in the order the constructor created them.
            dsWeeks.addMap(week.getDataSet().getMap());
        }
        return ds;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    /**
     * Check if day is in month corresponding with this view.
     * @return boolean true if it is in month.
     */
    public boolean dayInMonth(final Calendar day) {
        // Compares month and year only, so a day from a neighbouring month shown in the first or
        // last week gives false.
        return (day.get(Calendar.MONTH) == viewTime.get(Calendar.MONTH) && day.get(Calendar.YEAR) == viewTime.get(Calendar.YEAR));
    }

    public String toString() {
        return "month: " + (startTime == null ? "" : startTime.getTime()) + ":" + (stopTime == null ? "" : stopTime.getTime()) + "@" + (viewTime == null ? "" : viewTime.getTime());
    }
}
