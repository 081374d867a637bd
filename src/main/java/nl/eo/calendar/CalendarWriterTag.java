/*
 * Base for tags that hand a CalendarWriter to the enclosing calendar tag; a subclass assigns
 * writer before calling this doStartTag, which registers it and skips the body.
 */
package nl.eo.calendar;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public abstract class CalendarWriterTag extends TagSupport {
    /** {@link CalendarWriter} */
    protected CalendarWriter writer;

    /**
     * Add {@link #writer} to the parent calendar-tag.
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag() throws JspTagException {
        Tag parent = getParent();
        // Only the direct parent is checked, so a writer tag nested one level deeper inside
        // another tag fails.
        if (parent == null || !(parent instanceof CalendarTag))
            throw new JspTagException("Could not find parent calendar tag.");
        
        CalendarTag calendarTag = (CalendarTag) parent;
        calendarTag.addWriter(writer);
        return SKIP_BODY;
    }

    public int doAfterBody() {
        writer = null;
        return SKIP_BODY;
    }
}
