/*
 * Supplies a list of character encoding names for selection, keeping only those the running JVM
 * accepts. getEncodings trims each entry of the fixed list and tests it by building an
 * InputStreamReader with that name. It returns the names that pass in list order, followed by an
 * empty string.
 */
package com.tibco.plugin.tcp;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class JavaEncoding {

    /**
     * Entries carry trailing space-and-tab padding (GB18030 does not), and getEncodings trims it
     * before testing or returning a name.
     */
    private static final String[] SUPPORTED_ENCODINGS = {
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
    "TIS620 \t"
    };

    /**
     * Filters the list down to only those that are supported.
     */
    public static String[]  getEncodings() {
        Vector  encodings = new Vector(SUPPORTED_ENCODINGS.length);
        for (int iIndex = 0; iIndex < SUPPORTED_ENCODINGS.length; iIndex++) {
            String  encoding = SUPPORTED_ENCODINGS[iIndex].trim();
            try {
                // Names the JVM rejects raise UnsupportedEncodingException and are left out
                // without notice.
                checkEncodingSupported(encoding);
                encodings.add(encoding);
            } catch (UnsupportedEncodingException exc) {
                // Nothing
            } catch (NullPointerException e) {
                // Nothing
            }
        }
        // The empty entry at the end matches the blank-encoding case that readUntilDelimiter maps
        // to the platform default.
        encodings.add("");
        String[] aEncodings = new String[encodings.size()];
        // Copying through toArray yields a String[] of exactly the filtered size.
        System.arraycopy(encodings.toArray(), 0, aEncodings, 0, encodings.size());
        return aEncodings;
    }

    /**
     * Checks supports for a given encoding.
     */
    private static void checkEncodingSupported(String encoding) throws UnsupportedEncodingException {
        // Only the constructor's charset lookup matters here. The reader is discarded unread and
        // left unclosed; closing it would close System.in.
        new InputStreamReader(System.in, encoding);
    }    

}
