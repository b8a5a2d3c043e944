<%@ Page language="C#" %>
<%-- A new wiki page: the server shows the item's wiki content field in it. --%>
<html><head><title>Wiki page</title></head><body></body></html>
