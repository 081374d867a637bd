<%-- Does the part of the simpletags tags that read a data set: prints get(name) of the nearest DataSetProviderTag. --%>
<%@ tag import="com.dynasol.simpletags.DataSetProviderTag" trimDirectiveWhitespaces="true" %>
<%@ attribute name="name" required="true" %>
<%= ((DataSetProviderTag) findAncestorWithClass(this, DataSetProviderTag.class)).get(name) %>
