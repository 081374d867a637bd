/*
 * Registers a new CalendarWriterTest with the enclosing calendar tag; the writer is set before
 * super.doStartTag hands it over.
 */
package nl.eo.calendar;

import javax.servlet.jsp.JspTagException;

public class CalendarWriterTestTag extends CalendarWriterTag {

    /**
     * Add {@link CalendarWriterTest} to calendar-tag.
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag() throws JspTagException {
        writer = new CalendarWriterTest();
        return super.doStartTag();
    }

}
