/*
 * Builds a one-week view around a given date. The constructor finds the Sunday-to-Saturday span
 * (US locale) that contains viewTime and creates one DayView per day in it. setMonthView and add
 * pass their arguments on to every day. getDataSet nests each day's data under the week number,
 * the formatted date and optional previous/next week dates that stay within the limits.
 */
package nl.eo.calendar;

import com.dynasol.simpletags.DataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.mmbase.util.logging.Logger;
import org.mmbase.util.logging.Logging;

public class WeekView implements CalendarView {
    private static final Logger log = Logging.getLoggerInstance(MonthView.class);
    
    private final CalendarManager calendarManager;
    private final Calendar currentTime;
    private final Calendar viewTime;
    private final Calendar previousLimit;
    private final Calendar nextLimit;
    private final List<DayView> days = new ArrayList<DayView>();
    private final Calendar startTime;
    private final Calendar stopTime;
    private MonthView monthView;
        
    public WeekView(CalendarManager calendarManager, Calendar currentTime, Calendar viewTime, Calendar previousLimit, Calendar nextLimit) {
        this.calendarManager = calendarManager;
        this.currentTime = currentTime;
        this.viewTime = viewTime;
        this.previousLimit = previousLimit;
        this.nextLimit = nextLimit;
        
        startTime = Calendar.getInstance(Locale.US);
        startTime.setTime(viewTime.getTime());
        // In a US calendar weeks start on Sunday and the minimum DAY_OF_WEEK is Sunday, so this
        // moves back to the Sunday of viewTime's week.
        startTime.set(Calendar.DAY_OF_WEEK, startTime.getMinimum(Calendar.DAY_OF_WEEK));
        // forces the calendar fields to be recomputed
        startTime.getTime();
        
        CalendarManager.minimize(startTime, CalendarManager.DAY);
        stopTime = Calendar.getInstance(Locale.US);
        stopTime.setTime(viewTime.getTime());
        stopTime.set(Calendar.DAY_OF_WEEK, stopTime.getMaximum(Calendar.DAY_OF_WEEK));
        // forces the calendar fields to be recomputed
        stopTime.getTime();

        CalendarManager.maximize(stopTime, CalendarManager.DAY);
        Calendar rolling = Calendar.getInstance(Locale.US);
        rolling.setTime(viewTime.getTime());
        
        // Steps back from viewTime one day at a time until it is before startTime. The next line
        // then steps forward once, so rolling lands on the first day at or after startTime and
        // keeps viewTime's time of day.
        while(rolling.getTime().getTime() >= startTime.getTime().getTime()) {
            rolling.add(Calendar.DAY_OF_MONTH, -1);
            log.debug("skipping a day while " + rolling.getTime() + ">= " + startTime.getTime());
        }
        rolling.add(Calendar.DAY_OF_MONTH, 1);
        
        while(rolling.getTime().getTime() <= stopTime.getTime().getTime()) {
            // Cloning gives each DayView its own Calendar, because rolling keeps advancing.
            DayView dayView  = new DayView(calendarManager, currentTime, (Calendar) rolling.clone(), previousLimit, nextLimit);
            days.add(dayView);
            rolling.add(Calendar.DAY_OF_MONTH, 1);
            log.debug("adding a day-view" + dayView);
        }
        log.debug("Instantiated " + this);
    }
    
    /**
     * The month view is stored here and also handed to every day created in the constructor.
     */
    public void setMonthView(MonthView monthView) {
        this.monthView = monthView;
        for (DayView dayView : days) {
            dayView.setMonthView(monthView);            
        }
    }
    
    /**
     * Every day receives every item. Any check on whether an item falls on that day is left to
     * DayView.
     */
    public void add(CalendarItem calendarItem) {
        for (DayView dayView : days) {
            dayView.add(calendarItem);
        }
    }
    
    public DataSet getDataSet() {
        DataSet week = new DataSet();
        
        Calendar prevCal = Calendar.getInstance(Locale.US);
        prevCal.setTime(viewTime.getTime());
        prevCal.add(Calendar.DAY_OF_MONTH, -7);
        // The week seven days back is linked only if it lies within previousLimit..nextLimit,
        // bounds included. A null limit leaves that side open. For example, with viewTime on the
        // 10th and previousLimit on the 5th, the 3rd falls before the limit, so no "previous" is
        // set.
        if ((previousLimit == null || prevCal.after(previousLimit) || prevCal.equals(previousLimit)) && (nextLimit == null || prevCal.before(nextLimit) || prevCal.equals(nextLimit))) {
            week.set("previous", calendarManager.dateFormatter.format(prevCal.getTime()));
        }
        Calendar nextCal = Calendar.getInstance(Locale.US);
        nextCal.setTime(viewTime.getTime());
        nextCal.add(Calendar.DAY_OF_MONTH, 7);
        // Same inclusive range check as above, applied to the date seven days ahead.
        if ((previousLimit == null || nextCal.after(previousLimit) || nextCal.equals(previousLimit)) && (nextLimit == null || nextCal.before(nextLimit) || nextCal.equals(nextLimit))) {
            week.set("next", calendarManager.dateFormatter.format(nextCal.getTime()));
        }
        
        // Read from the caller's viewTime, so the week numbering follows that calendar's own rules
        // rather than the US instance's.
        week.set("week", "" + viewTime.get(Calendar.WEEK_OF_YEAR));
        
        week.set("date", calendarManager.dateFormatter.format(viewTime.getTime()));
        
        DataSet day = new DataSet();
        week.set("day", day);
        // Adds one map per day, in date order from Sunday on.
        for (DayView dayView : days) {
            day.addMap(dayView.getDataSet().getMap());
        }
        return week;
    }
    
    public Calendar getStartTime() {
        return startTime;
    }
    
    public Calendar getStopTime() {
        return stopTime;
    }
    
    @Override
    public String toString() {
        // Each part is checked for null, so toString still works if one of these fields is
        // missing.
        return "week: " + (startTime == null ? "" : startTime.getTime()) +":" + (stopTime == null ? "" : stopTime.getTime()) + "@" + (viewTime == null ? "" : viewTime.getTime());
    }


}
