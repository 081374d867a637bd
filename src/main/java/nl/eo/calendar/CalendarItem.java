/*
 * Holds one calendar entry: start and stop calendars, a teaser, a type that tells DayView to list
 * it as a timed day item, a day event or both, and extra name-value fields copied into its rows.
 */
package nl.eo.calendar;

import java.util.Calendar;
import java.util.HashMap;

public class CalendarItem {
    private Calendar startTime;
    private Calendar stopTime;
    private String teaser;

    public final static int DAYITEM = 0;
    public final static int DAYEVENT = 1;
    public final static int BOTH = 2;

    int type;

    HashMap extraFields = new HashMap();

    /**
     * Equal start and stop are accepted; only a strictly earlier stop throws. Both calendars are
     * kept by reference.
     */
    public CalendarItem(Calendar startTime, Calendar stopTime, int type) {
        if (stopTime.before(startTime))
            throw new StopTimeBeforeStartTimeException("Stop time before start time.");
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.type = type;
    }

    public CalendarItem(Calendar startEndTime, int period, int type) {
        // Clones keep the caller's calendar unchanged; with DAY the item runs from 00:00:00.000 to
        // 23:59:59.000 of that day.
        this.startTime = (Calendar) startEndTime.clone();
        CalendarManager.minimize(startTime, period);
        this.stopTime = (Calendar) startEndTime.clone();
        CalendarManager.maximize(stopTime, period);
        this.type = type;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public Calendar getStartTime() {
        return this.startTime;
    }

    public Calendar getStopTime() {
        return this.stopTime;
    }

    public String getTeaser() {
        return this.teaser;
    }

    public int getType() {
        return type;
    }

    /**
     * Set extra field.
     */
    public void setExtraField(String name, String value) {
        extraFields.put(name, value);
    }

    public HashMap getExtraFields() {
        return extraFields;
    }
}
