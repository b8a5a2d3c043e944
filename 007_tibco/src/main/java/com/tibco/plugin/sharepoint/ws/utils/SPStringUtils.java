/*
 * Static helpers for trimming repeated symbols, converting dates to and from ISO 8601 and RFC 1123
 * text, escaping XML text, checking and decoding URLs, and joining strings. Trim chains TrimStart
 * then TrimEnd, join uses Trim to drop the trailing separator, and ISO8601StringToDateEx wraps
 * ISO8601StringToDate. No state is shared, and each date method builds its own SimpleDateFormat.
 */
package com.tibco.plugin.sharepoint.ws.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SPStringUtils {

	public static boolean IsNullOrEmpty(String string) {
		return string == null || string.length() == 0;
	}

	public static String Trim(String string, String symbol) {
		if (IsNullOrEmpty(string) == true || IsNullOrEmpty(symbol) == true) {
			return string;
		}

		String str = TrimStart(string, symbol);
		str = TrimEnd(str, symbol);
		return str;
	}

	/**
	 * Strips every leading repeat of symbol, not just one, so ("--a-", "-") gives "a-", and a
	 * string made only of repeats ends as "".
	 */
	public static String TrimStart(String string, String symbol) {
		if (IsNullOrEmpty(string) == true || IsNullOrEmpty(symbol) == true) {
			return string;
		}

		String str = new String(string);
		while(true) {
			if (str.startsWith(symbol) == false) {
				break;
			}
			if (str.equals(symbol) == true) {
				return "";
			}
			str = str.substring(symbol.length());
		} 
		return str;
	}

	/**
	 * Mirror of TrimStart for the end, so ("-a--", "-") gives "-a".
	 */
	public static String TrimEnd(String string, String symbol) {
		if (IsNullOrEmpty(string) == true || IsNullOrEmpty(symbol) == true) {
			return string;
		}

		String str = new String(string);
		while(true) {
			if (str.endsWith(symbol) == false) {
				break;
			}
			if (str.equals(symbol) == true) {
				return "";
			}
			str = str.substring(0, str.length() - symbol.length());
		} 
		return str;
	}

	public static String DateToISO8601String(Date date) {
		if (date == null) {
			return "0000-00-00T00:00:00Z";
		}
		// Both parts use UTC, and 'Z' is appended as a literal.
		SimpleDateFormat dayf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timef = new SimpleDateFormat("HH:mm:ss");
		dayf.setTimeZone(TimeZone.getTimeZone("UTC"));
		timef.setTimeZone(TimeZone.getTimeZone("UTC"));
		String day = dayf.format(date);
		String time = timef.format(date);
		return day+"T"+time+"Z";
	}
	
	public static Date ISO8601StringToDate(String ISO8601String ) throws ParseException {
		// Accepts strings like "2011-03-16T18:09:45Z"; the 'T' separator and
		// trailing 'Z' are normalized away before parsing.
		
		boolean utc = ISO8601String.indexOf("Z") == 19 || ISO8601String.indexOf("z") == 19;
		if ( ISO8601String.indexOf("T") == 10 ) {
			ISO8601String = ISO8601String.replaceFirst("T", " ");
		}
		
		if ( ISO8601String.indexOf("Z") == 19 ) {
			ISO8601String = ISO8601String.replaceFirst("Z", "");
		}
		
		if ( ISO8601String.indexOf("z") == 19 ) {
			ISO8601String = ISO8601String.replaceFirst("z", "");
		}
		
		// The result is read in UTC when a trailing 'Z' was present, otherwise in the JVM default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (utc) {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return format.parse(ISO8601String);
	}
	
	public static Date ISO8601StringToDateEx(String ISO8601String )  {
		try {
			return ISO8601StringToDate(ISO8601String); 
		} catch (ParseException e) {
			// A parse failure yields the current time, so callers cannot tell a bad string from
			// "now".
			return new Date();
		}
	}

	public static String DateToRTF1123String(Date date) {
		
		if (date == null) {
			return "Thur, 01 Jan 1970 00:00:00 GMT";
		}
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}

	public static String escapeXMLCharacterInText(String xmlText) {
		if (IsNullOrEmpty(xmlText) == true) {
			return xmlText;
		}
		
		
		String text = new String(xmlText);
		// '&' is replaced first so the ampersands added by the later replacements are not escaped
		// a second time. Apostrophes are left as they are.
		text = text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");		 
		return text;
	}

	public static boolean isAbsoluteURL(String url) {

		if ( IsNullOrEmpty(url) == false) {
			return (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
		}
		return false;
	}
	
	public static String urlDecode(String url) {
		if (url == null || url.length() == 0) {
			return url;
		}

		try {
			// keep literal '+' characters instead of decoding them to spaces
			url = url.replaceAll("\\+", "%2B");
			return URLDecoder.decode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return url;
	}

	
	/**
	 * Null elements are skipped. Trim then removes every leading and trailing repeat of ch from
	 * the whole result, not just the last separator: ["-a", "b"] with "-" builds "-a-b-" and
	 * returns "a-b".
	 */
	public static String join(String[] array, String ch) {
		if (array ==null || array.length == 0) {
			return "";
		}
		
		String value = "";		
		for (String str : array)   {
			if (str != null) {	   
				value += str+ch;
			}
		}		
		return Trim(value, ch);
	}
	
	/**
	 * Blank paths give "". A trailing "/.folder" is cut off, so "proj/dir/.folder" becomes
	 * "proj/dir".
	 */
	public static String getDesignerProjectRelativePath(String designerPath) {
		
		if (designerPath == null || (designerPath != null && designerPath.trim().length() == 0)) {
			return "";
		}
		
		if ( designerPath.endsWith("/.folder") == true ) {
			return designerPath.substring(0, designerPath.length() - "/.folder".length());
		}
		return designerPath;
	}
}
