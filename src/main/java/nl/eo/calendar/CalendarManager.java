package nl.eo.calendar;

import com.dynasol.simpletags.DataSet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds the locale-bound formatters and the registered writers. It builds a view and lets every
 * writer fill it before the view's dataset is read.
 */
public class CalendarManager {
    public static final int YEAR = 0;
    public static final int MONTH = 1;
    public static final int WEEK = 2;
    public static final int DAY = 3;

    private final List/*<CalendarWriter>*/ writers = new ArrayList();

    /**
     * These formatters keep internal state. CalendarTag creates a new manager on each doStartTag,
     * so each manager serves a single tag run.
     */
    public final SimpleDateFormat dateFormatter;

    public final SimpleDateFormat dayFormatter;

    public final SimpleDateFormat dayOfMonthFormatter;

    public final DateFormat timeFormatter;

    public final DateFormat dateLongFormatter;

    public final SimpleDateFormat yearFormatter;

    public final SimpleDateFormat monthFormatter;

    private final Locale locale;

    public CalendarManager(Locale locale) {
        this.locale = locale;
        // This pattern parses the tag's date attribute and also formats the previous and next link
        // values, so both use the same eight-digit year-month-day form.
        dateFormatter = new SimpleDateFormat("yyyyMMdd", locale);
        dayFormatter = new SimpleDateFormat("EEEE", locale);
        dayOfMonthFormatter = new SimpleDateFormat("d", locale);
        timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        dateLongFormatter = DateFormat.getDateInstance(DateFormat.LONG, locale);
        yearFormatter = new SimpleDateFormat("yyyy", locale);
        monthFormatter = new SimpleDateFormat("MMMM", locale);
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Add {@link CalendarWriter}.
     * @param writer
     */
    public void addWriter(final CalendarWriter writer) {
        writers.add(writer);
    }

    /**
     * Get day-view of calendar items.
     * @return Dataset
     */
    public DataSet getDayView(Calendar currentTime, Calendar viewTime, Calendar previousLimit, Calendar nextLimit) {
        DayView dayView = new DayView(this, currentTime, viewTime, previousLimit, nextLimit);
        return getDataSet(dayView);
    }

    /**
     * Get week-view of calendar items.
     * @return Dataset
     */
    public DataSet getWeekView(Calendar currentTime, Calendar viewTime, Calendar previousLimit, Calendar nextLimit) {
        WeekView weekView = new WeekView(this, currentTime, viewTime, previousLimit, nextLimit);
        return getDataSet(weekView);
    }

    /**
     * Get month-view of calendar items from the beginning of the first week to the
     * end of the last week.
     * @param previousLimit Earliest time a previous link may point to, or null for no limit.
     * @param nextLimit Latest time a next link may point to, or null for no limit.
     * @return Dataset
     */
    public DataSet getMonthView(Calendar currentTime, Calendar viewTime, Calendar previousLimit, Calendar nextLimit) {
        MonthView monthView = new MonthView(this, currentTime, viewTime, previousLimit, nextLimit);
        return getDataSet(monthView);
    }

    /**
     * Let all writers add their items to the view and get its dataset.
     * @param view Calendar view.
     * @return Dataset
     */
    protected DataSet getDataSet(CalendarView view) {
        // Writers run in the order they were added. All of them fill the same view before its
        // dataset is built.
        for (Iterator i = writers.iterator(); i.hasNext(); ) {
            CalendarWriter calendarWriter = (CalendarWriter) i.next();
            calendarWriter.write(view);
        }
        return view.getDataSet();
    }

    /**
     * Minimize time field.
     * @param calendar
     * @param period
     */
    public static void minimize(Calendar calendar, int period) {
        // Moves the calendar back to the first moment of the period that contains it. DAY, and any
        // value not listed, only resets the time of day.
        switch (period) {
        case CalendarManager.YEAR:
            calendar.set(Calendar.DAY_OF_YEAR, calendar.getMinimum(Calendar.DAY_OF_YEAR));
            break;
        case CalendarManager.MONTH:
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));
            break;
        case CalendarManager.WEEK:
            // The minimum DAY_OF_WEEK is SUNDAY (1). On the Locale.US calendars used here, whose
            // weeks begin on Sunday, this gives the first day of the current week.
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getMinimum(Calendar.DAY_OF_WEEK));
            break;
        case CalendarManager.DAY:
            break;
        }
        // The time fields are reset after the date field, so the result is always at midnight.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
    }

    /**
     * Maximize time field.
     * @param calendar
     * @param period
     */
    public static void maximize(Calendar calendar, int period) {
        // The counterpart of minimize: it moves the calendar to the last day of the period and to
        // the end of that day.
        switch (period) {
        case CalendarManager.YEAR:
            calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
            break;
        case CalendarManager.MONTH:
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            break;
        case CalendarManager.WEEK:
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getMaximum(Calendar.DAY_OF_WEEK));
            break;
        case CalendarManager.DAY:
            break;
        }
        // The end of a day is fixed at 23:59:59 with zero milliseconds. Two maximized calendars
        // for the same day therefore compare equal, which DayView's equality checks rely on.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
    }

}
