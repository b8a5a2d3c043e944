/*
 * Filters a fixed table of character-encoding names down to those the running JVM accepts.
 * getEncodings trims each table entry and asks verifyEncoding to open a reader on System.in with
 * that name. It keeps only the names for which no UnsupportedEncodingException is thrown, and main
 * prints the resulting list one name per line. No state is kept between calls, so the check is
 * repeated on every call.
 */
package com.tibco.plugin.share.util;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/*

 Names of character encodings; getEncodings() returns those of them
 that the running platform supports.

 */
public class JavaEncoding {

    /**
     * Candidate names, nearly all padded with a trailing space and tab; getEncodings trims them,
     * so the padding never reaches callers. The comma after the last entry is legal in a Java
     * array initializer and adds no element.
     */
    private final static String[] ENCODING_NAMES = { 
    		"ASCII \t",
			  "Cp1252 \t",
			  "ISO8859_1 \t",
			  "UnicodeBig \t",
			  "UnicodeBigUnmarked \t",
			  "UnicodeLittle \t",
			  "UnicodeLittleUnmarked \t",
			  "UTF8 \t",
			  "UTF-16 \t",
			  "Big5 \t",
			  "Big5_HKSCS \t",
			  "Cp037 \t",
			  "Cp273 \t",
			  "Cp277 \t",
			  "Cp278 \t",
			  "Cp280 \t",
			  "Cp284 \t",
			  "Cp285 \t",
			  "Cp297 \t",
			  "Cp420 \t",
			  "Cp424 \t",
			  "Cp437 \t",
			  "Cp500 \t",
			  "Cp737 \t",
			  "Cp775 \t",
			  "Cp838 \t",
			  "Cp850 \t",
			  "Cp852 \t",
			  "Cp855 \t",
			  "Cp856 \t",
			  "Cp857 \t",
			  "Cp858 \t",
			  "Cp860 \t",
			  "Cp861 \t",
			  "Cp862 \t",
			  "Cp863 \t",
			  "Cp864 \t",
			  "Cp865 \t",
			  "Cp866 \t",
			  "Cp868 \t",
			  "Cp869 \t",
			  "Cp870 \t",
			  "Cp871 \t",
			  "Cp874 \t",
			  "Cp875 \t",
			  "Cp918 \t",
			  "Cp921 \t",
			  "Cp922 \t",
			  "Cp930 \t",
			  "Cp933 \t",
			  "Cp935 \t",
			  "Cp937 \t",
			  "Cp939 \t",
			  "Cp942 \t",
			  "Cp942C \t",
			  "Cp943 \t",
			  "Cp943C \t",
			  "Cp948 \t",
			  "Cp949 \t",
			  "Cp949C \t",
			  "Cp950 \t",
			  "Cp964 \t",
			  "Cp970 \t",
			  "Cp1006 \t",
			  "Cp1025 \t",
			  "Cp1026 \t",
			  "Cp1046 \t",
			  "Cp1097 \t",
			  "Cp1098 \t",
			  "Cp1112 \t",
			  "Cp1122 \t",
			  "Cp1123 \t",
			  "Cp1124 \t",
			  "Cp1140 \t",
			  "Cp1141 \t",
			  "Cp1142 \t",
			  "Cp1143 \t",
			  "Cp1144 \t",
			  "Cp1145 \t",
			  "Cp1146 \t",
			  "Cp1147 \t",
			  "Cp1148 \t",
			  "Cp1149 \t",
			  "Cp1250 \t",
			  "Cp1251 \t",
			  "Cp1253 \t",
			  "Cp1254 \t",
			  "Cp1255 \t",
			  "Cp1256 \t",
			  "Cp1257 \t",
			  "Cp1258 \t",
			  "Cp1381 \t",
			  "Cp1383 \t",
			  "Cp33722 \t",
			  "EUC_CN \t",
			  "EUC_JP \t",
			  "EUC_JP_LINUX \t",
			  "EUC_KR \t",
			  "EUC_TW \t",
			  "GB18030",
			  "GBK \t",
			  "ISO2022CN \t",
			  "ISO2022CN_CNS \t",
			  "ISO2022CN_GB \t",
			  "ISO2022JP \t",
			  "ISO2022KR \t",
			  "ISO8859_2 \t",
			  "ISO8859_3 \t",
			  "ISO8859_4 \t",
			  "ISO8859_5 \t",
			  "ISO8859_6 \t",
			  "ISO8859_7 \t",
			  "ISO8859_8 \t",
			  "ISO8859_9 \t",
			  "ISO8859_13 \t",
			  "ISO8859_15_FDIS \t",
			  "JIS0201 \t",
			  "JIS0208 \t",
			  "JIS0212 \t",
			  "JISAutoDetect \t",
			  "Johab \t",
			  "KOI8_R \t",
			  "MS874 \t",
			  "MS932 \t",
			  "MS936 \t",
			  "MS949 \t",
			  "MS950 \t",
			  "MacArabic \t",
			  "MacCentralEurope \t",
			  "MacCroatian \t",
			  "MacCyrillic \t",
			  "MacDingbat \t",
			  "MacGreek \t",
			  "MacHebrew \t",
			  "MacIceland \t",
			  "MacRoman \t",
			  "MacRomania \t",
			  "MacSymbol \t",
			  "MacThai \t",
			  "MacTurkish \t",
			  "MacUkraine \t",
			  "SJIS \t",
			  "TIS620 \t",
			
	    };
		
    /**
     * Prints each supported name on its own line, in table order.
     */
    public static void main(String[] args) {
	    String[] encodings = getEncodings();
	    for (int i = 0; i < encodings.length; i++) {
	    	System.out.println(encodings[i]);
	    }
    }

    public static String[] getEncodings() {
    	
        // Sized to the whole table, which is the most entries that can pass the filter.
        Vector postFiltering = new Vector(ENCODING_NAMES.length);
        
        for (int i = 0; i < ENCODING_NAMES.length; i++) {
            // trim() strips the trailing space and tab, so the UTF8 entry is tested and returned
            // as plain UTF8; the unpadded GB18030 entry passes through unchanged.
            String encoding = ENCODING_NAMES[i].trim();
            try {
	            // An unsupported name throws before the add, so it is dropped without a trace and
	            // the result keeps the table's order.
	            verifyEncoding(encoding);
	            postFiltering.add(encoding);
            } catch (UnsupportedEncodingException  e) {
            } catch (java.lang.NullPointerException e) {
            }
        }
        
        // Copies the Vector into a String array of exact size; if no name is supported the result
        // is an empty array, not null.
        String[] encodings = new String[postFiltering.size()];
        System.arraycopy(postFiltering.toArray(), 0, encodings, 0, postFiltering.size());
        return encodings;
    }

    /*
      Throws UnsupportedEncodingException if the platform does not
      support the given character encoding.
     */
    public static void verifyEncoding(String ecode)
	throws java.io.UnsupportedEncodingException {
        // Only the constructor's encoding check matters here: InputStreamReader throws
        // UnsupportedEncodingException for a charset name the platform does not know. The reader
        // is discarded without being read.
        new InputStreamReader(System.in, ecode);
    }
	
	
	
}
