/*
 * Unchecked error thrown by CalendarItem when a stop time lies before its start time.
 */
package nl.eo.calendar;

public class StopTimeBeforeStartTimeException extends RuntimeException {
    public StopTimeBeforeStartTimeException(final String message) {
        super(message);
    }
}
