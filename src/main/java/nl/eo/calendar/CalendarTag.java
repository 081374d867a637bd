/*
 * JSP tag that exposes one calendar view as a DataSet to its body. doStartTag picks the locale,
 * checks the view name and parses the optional date. Nested writer tags then register writers on
 * the manager. The first get, getData or getDataSet call builds the view once, and later calls
 * reuse it. doAfterBody drops all per-use state.
 */
package nl.eo.calendar;

import com.dynasol.simpletags.DataSet;
import com.dynasol.simpletags.DataSetProviderTag;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.mmbase.util.logging.Logger;
import org.mmbase.util.logging.Logging;

public class CalendarTag extends BodyTagSupport  implements DataSetProviderTag {
	
    private static final Logger log = Logging.getLoggerInstance(CalendarTag.class);
    
    private String view;
    private String date;
    private String language;
    private String country;
    /**
     * Day count as text; initDataSet parses it, and text that is not an integer only logs a
     * warning and leaves navigation unlimited.
     */
    private String previousnextlimit;
    private CalendarManager calendarManager;
    private Calendar currentTime;
    private Calendar viewTime;
    /**
     * Null until the first accessor call builds it, so writers added after that call do not appear
     * in it.
     */
    private DataSet ds;
    private Locale locale;

    public void setView(String view) {
        this.view = view;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(String country) {
        this.country = country;
    }
    
    public void setPreviousnextlimit(String days) {
        previousnextlimit = days;
    }

    public int doStartTag() throws JspTagException {
        ds = null;
        // Language and country are used only together; otherwise the JSTL request locale applies,
        // then the JVM default.
        if (language != null && country != null) {
            locale = new Locale(language, country);
        } else {
            locale = (Locale) pageContext.getAttribute("javax.servlet.jsp.jstl.fmt.locale.request", PageContext.REQUEST_SCOPE);
            if (locale == null) {
                locale = Locale.getDefault();
            }
        }
        log.debug("Using locale " + locale);
        calendarManager = new CalendarManager(locale);

        // A missing view fails here as well, since null equals none of the three names.
        if (!"day".equals(view) && !"week".equals(view) && !"month".equals(view))
            throw new JspTagException("Invalid view '"+view+"' specified.");
        
        // Date arithmetic uses US calendars, as the views do, while text is formatted with the
        // chosen locale.
        currentTime = Calendar.getInstance(Locale.US);
        viewTime = Calendar.getInstance(Locale.US);
        viewTime.setTime(currentTime.getTime());
        // The literal text null counts as no date; a parsed yyyyMMdd value carries the time 00:00
        // instead of the current time.
        if (date != null && !date.equals("null")) {
            try {
                viewTime.setTime(calendarManager.dateFormatter.parse(date));
            } catch (ParseException e) {
                throw new JspTagException("Invalid date format '"+date+"': " + e.getMessage());
            }
        }
        return EVAL_BODY_INCLUDE;
    }

    /**
     * The body runs before this, so the data is reachable only from inside the tag body.
     */
    public int doAfterBody() throws JspException {
        calendarManager = null;
        currentTime = null;
        viewTime = null;
        ds = null;
        locale = null;
        return SKIP_BODY;
    }

    private void initDataSet() {
        // derive limits on previous/next links with said # of days
        Calendar previousLimit = null;
        Calendar nextLimit = null;
        // With days 7, nextLimit is 23:59:59.000 seven days after now and previousLimit is
        // 00:00:00.000 seven days before, so the limits cover whole days; a negative count puts
        // previousLimit after nextLimit, and no link passes both checks.
        if (previousnextlimit != null) {
            log.debug("previous next limit was set");
        	try {
                int days = Integer.parseInt(previousnextlimit);

                nextLimit = Calendar.getInstance(Locale.US);
                nextLimit.setTime(currentTime.getTime());
                nextLimit.add(Calendar.DAY_OF_MONTH, days);
                CalendarManager.maximize(nextLimit, CalendarManager.DAY);
                
                days = -days;

                previousLimit = Calendar.getInstance(Locale.US);
                previousLimit.setTime(currentTime.getTime());
                previousLimit.add(Calendar.DAY_OF_MONTH, days);
                CalendarManager.minimize(previousLimit, CalendarManager.DAY);
        	} catch (NumberFormatException e) {
        		// If parsing fails, both limits stay null, because nextLimit is assigned only
        		// after a successful parse.
        		log.warn(e.getMessage());
        	}
        }

        if (log.isDebugEnabled()) log.debug(view + " " + currentTime.getTime() + " " + viewTime.getTime() + " " + previousLimit + " " + nextLimit);
        if ("day".equals(view)) {
            ds = calendarManager.getDayView(currentTime, viewTime, previousLimit, nextLimit);
        } else if ("week".equals(view)) {
            ds = calendarManager.getWeekView(currentTime, viewTime, previousLimit, nextLimit);
        } else if ("month".equals(view)) {
            ds = calendarManager.getMonthView(currentTime, viewTime, previousLimit, nextLimit);
        }
        if (log.isDebugEnabled()) log.debug("Found DataSet " + ds);
    }
    
    /**
     * All three accessors build the data set lazily on first use and rely on doStartTag having set
     * currentTime, viewTime and the manager.
     */
    public DataSet getDataSet(final String name) {
        if (ds == null)
            initDataSet();
        return ds.getDataSet(name);
    }

    public String getData(final String name) {
        if (ds == null)
            initDataSet();
        return ds.getData(name);
    }

    public Object get(final String name) {
        if (ds == null)
            initDataSet();
        return ds.get(name);
    }

    /**
     * Add calendar writer to manager.
     * @param writer
     */
    public void addWriter(final CalendarWriter writer) {
        // Valid only between doStartTag and doAfterBody, while calendarManager is set.
        calendarManager.addWriter(writer);
    }

}
