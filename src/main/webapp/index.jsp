<%@ page trimDirectiveWhitespaces="true" %>
<%@ taglib uri="/WEB-INF/calendar.tld" prefix="cal" %>
<%@ taglib tagdir="/WEB-INF/tags" prefix="ex" %>
<%
    String view = request.getParameter("view");
    if (view == null) view = "month";
%>
<html>
<body>
<pre>
<cal:calendar view="<%= view %>" date="<%= request.getParameter(\"date\") %>" language="nl" country="NL" previousnextlimit="<%= request.getParameter(\"limit\") %>">
<cal:writertest/>
previous=<ex:data name="previous"/>
next=<ex:data name="next"/>
month=<ex:data name="month"/>
year=<ex:data name="year"/>
week=<ex:data name="week"/>
date=<ex:data name="date"/>
day=<ex:data name="day"/>
datelong=<ex:data name="datelong"/>
dayofmonth=<ex:data name="dayofmonth"/>
currentday=<ex:data name="currentday"/>
dayevents=<ex:data name="dayevents"/>
dayitems=<ex:data name="dayitems"/>
</cal:calendar>
</pre>
</body>
</html>
