/*
 * Drives CalendarTag and CalendarWriterTag through the JSP lifecycle: attributes are set first,
 * then doStartTag builds the view, and the tests then read the result through getData, getDataSet
 * and get. A writer tag must get setParent with the calendar tag and run its doStartTag before the
 * items are read. The tests cover month, week and day views. They also cover link limits counted
 * in days from today, and locale choice from the tag attributes, the JSTL request locale and the
 * JVM default. The error messages for a bad view, a bad date and a missing parent are checked as
 * well.
 */
package nl.eo.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static nl.eo.calendar.CalendarManagerTest.at;

import com.dynasol.simpletags.DataSet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.junit.Test;

/**
 * Drives the tags as a JSP container does: attributes, setParent, doStartTag, then the data getters.
 */
public class CalendarTagTest {
    /**
     * JSTL stores its fmt locale at request scope under this attribute name, which the tag reads
     * through its page context.
     */
    private static final String JSTL_LOCALE = "javax.servlet.jsp.jstl.fmt.locale.request";

    /**
     * No page context is set here, so language and country together fix the locale at nl-NL.
     */
    private static CalendarTag calendar(String view, String date, String limit) throws JspTagException {
        CalendarTag tag = new CalendarTag();
        tag.setView(view);
        tag.setDate(date);
        tag.setLanguage("nl");
        tag.setCountry("NL");
        tag.setPreviousnextlimit(limit);
        // doStartTag builds the whole view at once, so the getters work as soon as this returns.
        tag.doStartTag();
        return tag;
    }

    /** Registers the writer through a writer tag in the calendar tag's body. */
    private static void write(CalendarTag parent, final CalendarWriter calendarWriter) throws JspTagException {
        CalendarWriterTag tag = new CalendarWriterTag() {
            public int doStartTag() throws JspTagException {
                // The writer field has to be set before super.doStartTag(), which finds the parent
                // calendar tag and registers this writer with it.
                writer = calendarWriter;
                return super.doStartTag();
            }
        };
        // Without a CalendarTag parent, doStartTag fails with "Could not find parent calendar
        // tag." (see errors).
        tag.setParent(parent);
        tag.doStartTag();
    }

    /** Today moved by the given number of days, as yyyyMMdd. */
    private static String today(int days) {
        // Uses the JVM's own clock, zone and locale, matching the date the tag takes as today when
        // no date is given.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    @Test
    public void monthView() throws JspTagException {
        CalendarTag tag = calendar("month", "20261205", null);
        assertEquals("december", tag.getData("month"));
        assertEquals("2026", tag.getData("year"));
        // Previous and next move by one month and keep the day of the month.
        assertEquals("20261105", tag.getData("previous"));
        assertEquals("20270105", tag.getData("next"));
        // Sunday 29 November to Saturday 2 January.
        DataSet weeks = tag.getDataSet("week");
        assertEquals(5, weeks.size());
        DataSet days = weeks.getDataSet("day");
        assertEquals(7, days.size());
        assertEquals("20270102", days.getData("date"));
        // Days outside the shown month have no dayinmonth entry at all, while days inside it have
        // an empty string (see the February test).
        assertNull(days.get("dayinmonth"));
    }

    @Test
    public void monthViewEndsWithTheWeekOfTheMonthsLastDay() throws JspTagException {
        // February 2026 runs from Sunday the 1st to Saturday the 28th.
        DataSet weeks = calendar("month", "20260215", null).getDataSet("week");
        // February 2026 fills exactly four Sunday-to-Saturday weeks, so no extra week is added.
        assertEquals(4, weeks.size());
        DataSet days = weeks.getDataSet("day");
        assertEquals("20260228", days.getData("date"));
        assertEquals("", days.getData("dayinmonth"));
    }

    @Test
    public void weekView() throws JspTagException {
        CalendarTag tag = calendar("week", "20261213", null);
        // Weeks start on Sunday and week 1 holds 1 January, as Locale.US counts them. Sunday 13
        // December therefore opens week 51, even though the tag's locale is Dutch.
        assertEquals("51", tag.getData("week"));
        assertEquals("20261213", tag.getData("date"));
        // Week links move by seven days.
        assertEquals("20261206", tag.getData("previous"));
        assertEquals("20261220", tag.getData("next"));
        DataSet days = tag.getDataSet("day");
        assertEquals(7, days.size());
        // Day names use the nl locale, and the last row is Saturday the 19th.
        assertEquals("zaterdag", days.getData("day"));
        assertEquals("20261219", days.getData("date"));
    }

    @Test
    public void dayView() throws JspTagException {
        CalendarTag tag = calendar("day", "20261205", null);
        write(tag, new CalendarWriter() {
            public void write(CalendarView view) {
                CalendarItem both = new CalendarItem(at(5, 12, 0), CalendarManager.DAY, CalendarItem.BOTH);
                both.setTeaser("Pakjesavond");
                view.add(both);
                // A DAYEVENT goes only into dayevents, a DAYITEM only into dayitems, and BOTH goes
                // into both sets.
                CalendarItem event = new CalendarItem(at(5, 0, 0), CalendarManager.DAY, CalendarItem.DAYEVENT);
                event.setTeaser("Sinterklaas");
                event.setExtraField("place", "Madrid");
                view.add(event);
                CalendarItem item = new CalendarItem(at(5, 14, 0), at(5, 15, 30), CalendarItem.DAYITEM);
                item.setTeaser("Intocht");
                item.setExtraField("place", "Hilversum");
                view.add(item);
            }
        });
        assertEquals("zaterdag", tag.getData("day"));
        assertEquals("20261205", tag.getData("date"));
        assertEquals("5 december 2026", tag.getData("datelong"));
        assertEquals("5", tag.getData("dayofmonth"));
        assertEquals("20261204", tag.getData("previous"));
        assertEquals("20261206", tag.getData("next"));
        assertNull(tag.get("currentday"));
        DataSet items = tag.getDataSet("dayitems");
        // Two rows: the BOTH item and Intocht. The getters read the last row added, which is
        // Intocht.
        assertEquals(2, items.size());
        assertEquals("Intocht", items.getData("teaser"));
        assertEquals("14:00", items.getData("starttime"));
        assertEquals("15:30", items.getData("stoptime"));
        assertEquals("Hilversum", items.getData("place"));
        DataSet events = tag.getDataSet("dayevents");
        // Here too there are two rows: the BOTH item and then Sinterklaas.
        assertEquals(2, events.size());
        assertEquals("Sinterklaas", events.getData("teaser"));
        assertEquals("Madrid", events.getData("place"));

        // The text "null" is read as no date, which falls back to today. The currentday marker is
        // then present as an empty string.
        tag = calendar("day", "null", null);
        assertEquals(today(0), tag.getData("date"));
        assertEquals("", tag.getData("currentday"));
    }

    @Test
    public void linkLimits() throws JspTagException {
        // With a limit of 0 days, only today itself is allowed, so neither link is given.
        CalendarTag tag = calendar("day", null, "0");
        assertNull(tag.get("previous"));
        assertNull(tag.get("next"));
        // Yesterday at midnight is the start of the limit, and still allowed.
        tag = calendar("day", today(0), "1");
        assertEquals(today(-1), tag.getData("previous"));
        assertEquals(today(1), tag.getData("next"));
        // A limit that is not a number leaves both links in place, even on a day far from today.
        tag = calendar("day", "20000101", "soon");
        assertEquals("19991231", tag.getData("previous"));
        assertEquals("20000102", tag.getData("next"));
    }

    @Test
    public void locale() throws JspTagException {
        assertEquals("maart", calendar("month", "20260315", null).getData("month"));

        PageContext pageContext = mock(PageContext.class);
        // Mockito returns nl-NL only for this attribute at request scope. Any other lookup returns
        // null.
        when(pageContext.getAttribute(JSTL_LOCALE, PageContext.REQUEST_SCOPE)).thenReturn(new Locale("nl", "NL"));
        CalendarTag tag = new CalendarTag();
        tag.setPageContext(pageContext);
        tag.setView("month");
        tag.setDate("20260315");
        // A language without a country leaves the choice to the request.
        tag.setLanguage("de");
        tag.doStartTag();
        // The request's nl-NL wins over the tag's own "de" language, so the month name is still
        // Dutch.
        assertEquals("maart", tag.getData("month"));

        // The default locale is global to the JVM, so it is restored in finally to keep other
        // tests unaffected.
        Locale defaultLocale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // A fresh mock returns null for the JSTL attribute, so the tag falls back to the
            // default locale, here Locale.GERMANY.
            tag.setPageContext(mock(PageContext.class));
            // Calling doStartTag again on the same tag rebuilds the view with the newly chosen
            // locale.
            tag.doStartTag();
            assertEquals("März", tag.getData("month"));
        } finally {
            Locale.setDefault(defaultLocale);
        }
    }

    @Test
    public void writerTag() throws JspTagException {
        // With no date the tag shows today, and the test writer tag's items are read against that
        // day.
        CalendarTag tag = calendar("day", null, null);
        CalendarWriterTestTag writerTag = new CalendarWriterTestTag();
        writerTag.setParent(tag);
        writerTag.doStartTag();
        DataSet items = tag.getDataSet("dayitems");
        assertEquals(2, items.size());
        // The last item of today runs past midnight, so it has only a start time.
        assertEquals("Midnight test", items.getData("teaser"));
        assertEquals("23:00", items.getData("starttime"));
        assertNull(items.get("stoptime"));
    }

    @Test
    public void errors() {
        // Only the month, week and day views are accepted.
        JspTagException e = assertThrows(JspTagException.class, () -> calendar("year", null, null));
        assertEquals("Invalid view 'year' specified.", e.getMessage());
        e = assertThrows(JspTagException.class, () -> calendar("day", "5 december", null));
        // The message includes the text of the ParseException raised by the yyyyMMdd parse.
        assertEquals("Invalid date format '5 december': Unparseable date: \"5 december\"", e.getMessage());
        CalendarWriterTestTag writerTag = new CalendarWriterTestTag();
        writerTag.setParent(new TagSupport());
        e = assertThrows(JspTagException.class, writerTag::doStartTag);
        assertEquals("Could not find parent calendar tag.", e.getMessage());
        // The CalendarItem constructor rejects a stop time before the start time, here 15:00 then
        // 14:00.
        assertThrows(StopTimeBeforeStartTimeException.class, () -> new CalendarItem(at(5, 15, 0), at(5, 14, 0), CalendarItem.DAYITEM));
    }
}
