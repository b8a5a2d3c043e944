<%@ Page language="C#" %>
<%-- The page of a "Link to a Document" item: the server sends the reader on to the item's URL field. --%>
<html><head><title>Document link</title></head><body></body></html>
