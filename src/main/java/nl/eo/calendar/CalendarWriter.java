package nl.eo.calendar;

/**
 * Called once for each view built, after the view's time range is fixed.
 */
public interface CalendarWriter {
    /**
     * Add calendar items to the view that the {@link CalendarManager} built.
     * The {@link CalendarManager} will call this method for every calendar writer.
     * @param view
     */
    void write(CalendarView view);
}
