/*
 * Checks the calendar views that CalendarManager builds from plain Calendar values, without any
 * JSP tags. Each view is built by a call such as getDayView(first, shown, previousLimit,
 * nextLimit), whose result is a DataSet. The tests read that DataSet back by name. Writers passed
 * to addWriter add their items to each view as it is built. The rules checked are how an item's
 * start and stop times appear on a day, that link limits include their own ends, and where
 * whole-month and whole-year items end.
 */
package nl.eo.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dynasol.simpletags.DataSet;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

/**
 * The Java API, with the rules of DayView and CalendarItem that the views rest on.
 */
public class CalendarManagerTest {
    /**
     * JUnit builds a new test instance for each test method, so writers added to this manager
     * never carry over into another test.
     */
    private final CalendarManager manager = new CalendarManager(new Locale("nl", "NL"));

    /** A time in December 2026, on a Locale.US calendar as the views use. */
    static Calendar at(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        // clear() zeroes the seconds and milliseconds, so times are exact, which the
        // one-millisecond link-limit checks rely on.
        calendar.clear();
        calendar.set(2026, Calendar.DECEMBER, day, hour, minute);
        // Computes all fields, as they are on a caller's calendar.
        calendar.getTime();
        return calendar;
    }

    /** The day items that 5 December 2026 shows of the one item. */
    private DataSet dayItems(final CalendarItem item) {
        CalendarManager dayManager = new CalendarManager(new Locale("nl", "NL"));
        // The writer runs when the view is built and adds the one item, so each call gets a fresh
        // manager with only that item.
        dayManager.addWriter(view -> view.add(item));
        // With null limits both links are left in place, and the result is null when no item
        // touches the shown day.
        return dayManager.getDayView(at(1, 0, 0), at(5, 0, 0), null, null).getDataSet("dayitems");
    }

    @Test
    public void javaApi() {
        CalendarItem week = new CalendarItem(at(9, 12, 0), CalendarManager.WEEK, CalendarItem.DAYITEM);
        week.setTeaser("Adventsweek");
        week.setExtraField("color", "purple");
        manager.addWriter(view -> view.add(week));
        // The week of the 9th runs from Sunday the 6th to Saturday the 12th on a Locale.US
        // calendar. getDataSet reads the last row, so this is Saturday.
        DataSet day = manager.getWeekView(at(1, 0, 0), at(9, 0, 0), null, null).getDataSet("day");
        assertEquals("20261212", day.getData("date"));
        DataSet items = day.getDataSet("dayitems");
        assertEquals("Adventsweek", items.getData("teaser"));
        assertEquals("purple", items.getData("color"));
        // The week item began on an earlier day, so Saturday shows no start time, only its 23:59
        // end.
        assertNull(items.get("starttime"));
        assertEquals("23:59", items.getData("stoptime"));
        // Month names come from the manager's nl-NL locale, in lower case.
        assertEquals("december", manager.getMonthView(at(1, 0, 0), at(9, 0, 0), null, null).getData("month"));
    }

    @Test
    public void dayPlacesItemsByTheirEnds() {
        // An item lying wholly on the 4th or the 6th leaves the 5th with no dayitems set at all.
        assertNull(dayItems(new CalendarItem(at(4, 10, 0), at(4, 12, 0), CalendarItem.DAYITEM)));
        assertNull(dayItems(new CalendarItem(at(6, 10, 0), at(6, 12, 0), CalendarItem.DAYITEM)));
        // Starting on the 4th at 22:00 and stopping on the 5th at 01:00, the item shows only its
        // stop time on the 5th.
        DataSet items = dayItems(new CalendarItem(at(4, 22, 0), at(5, 1, 0), CalendarItem.DAYITEM));
        assertNull(items.get("starttime"));
        assertEquals("01:00", items.getData("stoptime"));
        // Starting on the 5th at 23:00 and stopping on the 6th, the item shows only its start
        // time.
        items = dayItems(new CalendarItem(at(5, 23, 0), at(6, 1, 0), CalendarItem.DAYITEM));
        assertEquals("23:00", items.getData("starttime"));
        assertNull(items.get("stoptime"));
        // An item that covers the whole 5th and both of its ends shows neither time.
        items = dayItems(new CalendarItem(at(4, 22, 0), at(6, 1, 0), CalendarItem.DAYITEM));
        assertNull(items.get("starttime"));
        assertNull(items.get("stoptime"));
        // A whole day starts and stops exactly on the day's ends.
        items = dayItems(new CalendarItem(at(5, 12, 0), CalendarManager.DAY, CalendarItem.DAYITEM));
        assertEquals("00:00", items.getData("starttime"));
        assertEquals("23:59", items.getData("stoptime"));
    }

    @Test
    public void linkLimitsIncludeTheirEnds() {
        // The limits lie exactly on the midnights of the neighbouring days, and both links are
        // still given.
        DataSet ds = manager.getDayView(at(5, 0, 0), at(5, 0, 0), at(4, 0, 0), at(6, 0, 0));
        assertEquals("20261204", ds.getData("previous"));
        assertEquals("20261206", ds.getData("next"));
        Calendar previousLimit = at(4, 0, 0);
        // One millisecond past the 4th's midnight is enough to drop the previous link, so a limit
        // counts only when it is at or before that midnight.
        previousLimit.add(Calendar.MILLISECOND, 1);
        Calendar nextLimit = at(6, 0, 0);
        // Likewise one millisecond before the 6th's midnight drops the next link.
        nextLimit.add(Calendar.MILLISECOND, -1);
        ds = manager.getDayView(at(5, 0, 0), at(5, 0, 0), previousLimit, nextLimit);
        assertNull(ds.get("previous"));
        assertNull(ds.get("next"));
    }

    @Test
    public void wholeMonthAndYearEndOnTheirLastDay() {
        Calendar february = at(1, 0, 0);
        // Day 1 is valid in every month, so moving the month before the day never rolls the date
        // over.
        february.set(Calendar.MONTH, Calendar.FEBRUARY);
        february.set(Calendar.DAY_OF_MONTH, 10);
        // February 2026 is not a leap month, so a month item from the 10th ends on the 28th, in
        // the last hour of that day.
        Calendar stop = new CalendarItem(february, CalendarManager.MONTH, CalendarItem.DAYITEM).getStopTime();
        assertEquals(Calendar.FEBRUARY, stop.get(Calendar.MONTH));
        assertEquals(28, stop.get(Calendar.DAY_OF_MONTH));
        assertEquals(23, stop.get(Calendar.HOUR_OF_DAY));
        // A year item from the 15th ends on 31 December of the same year.
        stop = new CalendarItem(at(15, 0, 0), CalendarManager.YEAR, CalendarItem.DAYITEM).getStopTime();
        assertEquals(2026, stop.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, stop.get(Calendar.MONTH));
        assertEquals(31, stop.get(Calendar.DAY_OF_MONTH));
    }
}
