/*
 * Collects the calendar items that touch one day and turns them into a DataSet. The constructor
 * fixes the window from 00:00:00.000 to 23:59:59.000 of viewTime's day. add compares each item's
 * start and stop with that window and, by type, writes a row to the timed item list, the event
 * list or both. getDataSet adds links to neighbouring days within the limits, day labels, and
 * flags for today and for membership in an optional month view.
 */
package nl.eo.calendar;

import com.dynasol.simpletags.DataSet;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class DayView implements CalendarView {
    /** {@link CalendarManager} */
    private final CalendarManager calendarManager;
    private final Calendar currentTime;
    private final Calendar viewTime;
    private final Calendar previousLimit;
    private final Calendar nextLimit;
    /**
     * dayItems rows hold starttime, stoptime, teaser and extra fields; dayEvents rows hold only
     * the teaser and extra fields.
     */
    private final DataSet dayItems = new DataSet();
    private final DataSet dayEvents = new DataSet();
    private final Calendar startTime;
    private final Calendar stopTime;
    /**
     * Null unless setMonthView is called, and then dayinmonth is never set.
     */
    private MonthView monthView;

    public DayView(final CalendarManager calendarManager, Calendar currentTime, Calendar viewTime, Calendar previousLimit, Calendar nextLimit) {
        this.calendarManager = calendarManager;
        this.currentTime = currentTime;
        this.viewTime = viewTime;
        this.previousLimit = previousLimit;
        this.nextLimit = nextLimit;

        this.startTime = Calendar.getInstance(Locale.US);
        this.startTime.setTime(viewTime.getTime());
        CalendarManager.minimize(startTime, CalendarManager.DAY);

        this.stopTime = Calendar.getInstance(Locale.US);
        this.stopTime.setTime(viewTime.getTime());
        CalendarManager.maximize(stopTime, CalendarManager.DAY);
    }

    /**
     * Set corresponding month-view for day in month checking.
     * @param monthView {@link MonthView}
     */
    public void setMonthView(MonthView monthView) {
        this.monthView = monthView;
    }

    public void add(CalendarItem calendarItem) {
        // Example: a 14:00 to 15:30 item today starts after 00:00 and stops before 23:59:59, so
        // both times are shown; an item starting after 23:59:59 fails every test below and is
        // dropped.
        if (startTime.before(calendarItem.getStartTime())) {
            // calendarItem start time within view
            if (stopTime.after(calendarItem.getStopTime())) {
                // calendarItem start and stop time within view
                add(calendarItem, true, true);
            } else
            if (stopTime.compareTo(calendarItem.getStopTime()) == 0) {
                // Whole-day items built with the DAY period stop exactly at 23:59:59.000, so they
                // land here and count as ending inside the view.
                add(calendarItem, true, true);
            } else
            if (!stopTime.before(calendarItem.getStartTime())) {
                // calendarItem start but not stop time within view
                add(calendarItem, true, false);
            }
        } else
        if (startTime.compareTo(calendarItem.getStartTime()) == 0) {
            // calendarItem start time within view
            if (stopTime.after(calendarItem.getStopTime())) {
                // calendarItem start and stop time within view
                add(calendarItem, true, true);
            } else
            if (stopTime.compareTo(calendarItem.getStopTime()) == 0) {
                add(calendarItem, true, true);
            } else {
                // calendarItem start but not stop time within view
                add(calendarItem, true, false);
            }
        } else {
            // calendarItem start time not within view
            if (stopTime.after(calendarItem.getStopTime())) {
                // calendarItem stop time within view, unless it ended before the view started
                if (!startTime.after(calendarItem.getStopTime())) {
                    // An item that ended before 00:00 today is dropped; one that started earlier
                    // and ends inside, such as the second half of a 23:00 to 01:00 item, shows
                    // only its stop time.
                    add(calendarItem, false, true);
                }
            } else
            if (stopTime.compareTo(calendarItem.getStopTime()) == 0) {
                add(calendarItem, false, true);
            } else {
                // The item began before today and ends after it, so it spans the whole day and
                // gets a row without times.
                add(calendarItem, false, false);
            }

        }
    }

    /**
     * Add calendar item.
     * @param calendarItem Calendar Item.
     * @param startTimeInView Start time within calendar view.
     * @param stopTimeInView Stop time within calendar view.
     */
    private void add(final CalendarItem calendarItem, final boolean startTimeInView, final boolean stopTimeInView) {
        // add item to the day items and/or day events of this view
        if (calendarItem.getType() == CalendarItem.DAYITEM || calendarItem.getType() == CalendarItem.BOTH) {
            // A BOTH item gets a row in each list. Times are set only for ends inside this day, so
            // a row can lack starttime, stoptime or both.
            dayItems.add();
            if (startTimeInView)
                dayItems.set("starttime", calendarManager.timeFormatter.format(calendarItem.getStartTime().getTime()));
            if (stopTimeInView)
                dayItems.set("stoptime", calendarManager.timeFormatter.format(calendarItem.getStopTime().getTime()));
            dayItems.set("teaser", calendarItem.getTeaser());
            setExtraFields(calendarItem, dayItems);
        }
        if (calendarItem.getType() == CalendarItem.DAYEVENT || calendarItem.getType() == CalendarItem.BOTH) {
            dayEvents.add();
            dayEvents.set("teaser", calendarItem.getTeaser());
            setExtraFields(calendarItem, dayEvents);
        }
    }

    /**
     * Links keep viewTime's time of day while the limits sit on day bounds. With a 2-day limit,
     * viewing tomorrow gives a next link to the day after, still before that day's end; viewing
     * that day gives none.
     */
    public DataSet getDataSet() {
        DataSet ds = new DataSet();
        Calendar previousTime = Calendar.getInstance(Locale.US);
        previousTime.setTime(viewTime.getTime());
        previousTime.add(Calendar.DATE, -1);
        // Each link must lie inside both limits, inclusive; a null limit leaves that side open.
        if ((previousLimit == null || previousTime.after(previousLimit) || previousTime.equals(previousLimit)) &&
                (nextLimit == null || previousTime.before(nextLimit) || previousTime.equals(nextLimit)))
            ds.set("previous", calendarManager.dateFormatter.format(previousTime.getTime()));
        Calendar nextTime = Calendar.getInstance(Locale.US);
        nextTime.setTime(viewTime.getTime());
        nextTime.add(Calendar.DATE, 1);
        if ((previousLimit == null || nextTime.after(previousLimit) || nextTime.equals(previousLimit)) &&
                (nextLimit == null || nextTime.before(nextLimit) || nextTime.equals(nextLimit)))
            ds.set("next", calendarManager.dateFormatter.format(nextTime.getTime()));
        // Today is matched by day of year and year, not by exact time.
        if ((currentTime.get(Calendar.DAY_OF_YEAR) == viewTime.get(Calendar.DAY_OF_YEAR)) &&
                (currentTime.get(Calendar.YEAR) == viewTime.get(Calendar.YEAR)))
            ds.set("currentday", "");
        ds.set("day", calendarManager.dayFormatter.format(viewTime.getTime()));
        ds.set("date", calendarManager.dateFormatter.format(viewTime.getTime()));
        ds.set("datelong", calendarManager.dateLongFormatter.format(viewTime.getTime()));
        ds.set("dayofmonth", calendarManager.dayOfMonthFormatter.format(viewTime.getTime()));
        // Days of neighbouring months that fill a month grid's first or last week do not get this
        // key.
        if (monthView != null && monthView.dayInMonth(viewTime))
            ds.set("dayinmonth", "");
        // Empty lists are left out, so these keys exist only when there are rows.
        if (dayEvents.size() > 0)
            ds.set("dayevents", dayEvents);
        if (dayItems.size() > 0)
            ds.set("dayitems", dayItems);
        return ds;
    }


    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    /**
     * Set extra fields of the calendar item to dataset.
     * @param calendarItem
     * @param ds
     */
    private void setExtraFields(CalendarItem calendarItem, DataSet ds) {
        // Extra fields are written after the standard keys, so one named teaser or starttime
        // replaces that value; each value must be a String for the cast.
        HashMap extraFields = calendarItem.getExtraFields();
        for (Iterator iExtraFields = extraFields.keySet().iterator() ; iExtraFields.hasNext(); ) {
            String name = (String) iExtraFields.next();
            ds.set(name, (String) extraFields.get(name));
        }
    }

    public String toString() {
        return "day: " + (startTime == null ? "" : startTime.getTime()) + ":" + (stopTime == null ? "" : stopTime.getTime());
    }
}
