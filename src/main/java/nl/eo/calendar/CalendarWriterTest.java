/*
 * Sample writer that fills any view with fixed entries relative to now: a timed item today, one
 * crossing midnight, whole-day items and events on the following days, an item spanning next week,
 * and a yearly whole-day event for each year the view touches.
 */
package nl.eo.calendar;

import java.util.Calendar;

public class CalendarWriterTest implements CalendarWriter {
    public void write(CalendarView view) {
        Calendar now = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        Calendar stop = Calendar.getInstance();
        // set with six fields leaves the milliseconds from getInstance, so start and stop keep the
        // current millisecond.
        start.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 14, 0, 0);
        stop.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 15, 30, 0);
        CalendarItem item = new CalendarItem(start, stop, CalendarItem.DAYITEM);
        item.setTeaser("Calendar test");
        view.add(item);

        start = Calendar.getInstance();
        stop = Calendar.getInstance();
        start.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 23, 0, 0);
        // Day plus one is resolved leniently, so on a month's last day it moves into the next
        // month; the item runs 23:00 to 01:00, and DayView shows only its start today and only its
        // stop tomorrow.
        stop.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) + 1, 1, 0, 0);
        item = new CalendarItem(start, stop, CalendarItem.DAYITEM);
        item.setTeaser("Midnight test");
        view.add(item);
        
        start = Calendar.getInstance();
        // Adding to DAY_OF_WEEK moves whole days; the period constructor then widens the item to
        // that full day.
        start.add(Calendar.DAY_OF_WEEK, 1);
        item = new CalendarItem(start, CalendarManager.DAY, CalendarItem.DAYEVENT);
        item.setTeaser("Tomorrow");
        view.add(item);

        start = Calendar.getInstance();
        start.add(Calendar.WEEK_OF_YEAR, 1);
        item = new CalendarItem(start, CalendarManager.WEEK, CalendarItem.DAYITEM);
        item.setTeaser("Next week");
        view.add(item);
        
        start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_WEEK, 2);
        item = new CalendarItem(start, CalendarManager.DAY, CalendarItem.DAYITEM);
        item.setTeaser("A day item.");
        view.add(item);

        start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_WEEK, 3);
        item = new CalendarItem(start, CalendarManager.DAY, CalendarItem.DAYEVENT);
        item.setTeaser("A day event.");
        view.add(item);

        start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_WEEK, 4);
        item = new CalendarItem(start, CalendarManager.DAY, CalendarItem.BOTH);
        item.setTeaser("Both day item and day event.");
        view.add(item);

        // sinterklaasfeest (december 5)
        start = (Calendar) view.getStartTime().clone();
        start.set(Calendar.MONTH, Calendar.DECEMBER);
        start.set(Calendar.DAY_OF_MONTH, 5);
        item = new CalendarItem(start, CalendarManager.DAY, CalendarItem.DAYEVENT);
        item.setTeaser("Sinterklaasfeest");
        view.add(item);
        int yearStart = view.getStartTime().get(Calendar.YEAR);
        int yearStop = view.getStopTime().get(Calendar.YEAR);
        // One copy per later year, each a year after the previous; a January month view whose
        // first week starts in December spans two years, so the event is added for both.
        for (int year = yearStart+1; year <= yearStop; year++) {
            start = (Calendar) start.clone();
            start.roll(Calendar.YEAR, 1);
            item = new CalendarItem(start, CalendarManager.DAY, CalendarItem.DAYEVENT);
            item.setTeaser("Sinterklaasfeest");
            view.add(item);
        }
    }
}
