package nl.eo.calendar;

import com.dynasol.simpletags.DataSet;

import java.util.Calendar;

/**
 * Writers call add for each item. The dataset is read only after every writer has run.
 */
public interface CalendarView {
    public abstract void add(CalendarItem calendarItem);

    /**
     * Get start time of calendar (inclusive).
     * @return Start time.
     */
    public abstract Calendar getStartTime();

    /**
     * Get stop time of calendar (inclusive).
     * @return Stop time.
     */
    public abstract Calendar getStopTime();

    public abstract DataSet getDataSet();

}
