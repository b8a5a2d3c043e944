/*
 * Loads a Cookbook.properties file into the BaseConfiguration store. The constructors first make
 * the location name that file, then load() opens the URL and reads it with the configured
 * encoding. PropertiesReader hands back one logical property at a time, and each name is
 * upper-cased before its value goes to addPropertyValues. Failures during construction are either
 * swallowed or only printed, so a failed load leaves the configuration empty. PropertiesReader
 * keeps state: call nextProperty before reading the name and value getters.
 */
package com.tibco.plugin.edk.framework.configuration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * This class is using for parsing the Cookbook.properties.
 * All property names are converted to UPPER CASE when loaded.
 */


public class PropertiesConfiguration
        extends
        com.tibco.plugin.edk.framework.configuration.BaseConfiguration {


    /**
     * Every source location is made to end with this name. The path constructor matches it
     * ignoring case, but setURL matches it with case.
     */
    public static final String EDK_PROPERTIES_FILE_EXTENSION = "Cookbook.properties";

    /**
     * A line is a comment when its first non-blank character is one of these.
     */
    static final String COMMENT_CHARS = "#!";

    /**
     * Either separator ends the key, and so does any WHITE_SPACE character.
     */
    private static final char[] SEPARATORS = {'=', ':'};


    private static final char[] WHITE_SPACE = {' ', '\t', '\f'};


    private static final String DEFAULT_ENCODING = "UTF-8";


    /**
     * Reads the system property under exactly this name and falls back to UTF-8. getEncoding
     * applies the same fallback if the field is set to null.
     */
    protected String encoding = System.getProperty("FILE.ENCODING",
            DEFAULT_ENCODING);


    private URL sourceURL;


    /**
     * Builds a URL only for absolute paths. "/home/u/Cookbook.properties" becomes
     * "file:/home/u/Cookbook.properties", and "C:/w/Cookbook.properties" gets "file:/" in front.
     * Relative paths yield null.
     */
    private URL getPropertiesURL(String path) throws IOException {
        File f = new java.io.File(path);

        if (f.isAbsolute()) {
            return new URL((path.startsWith("/") ? "file:" : "file:/") + path);
        }
        return null;
    }

    /**
     * The constructor will load the properties from the file specified.
     *
     * @param fileName the path of the properties,path should exist,and end by Cookbook.properties.
     */
    public PropertiesConfiguration(String fileName) {
        URL mapUrl;
        try {
            IPath path = new Path(fileName);
            // Appends the file name unless the last segment already is that name, ignoring case,
            // so "/w/plugin" becomes "/w/plugin/Cookbook.properties".
            if (!path.lastSegment().equalsIgnoreCase(EDK_PROPERTIES_FILE_EXTENSION)) {
                path = path.append(EDK_PROPERTIES_FILE_EXTENSION);
            }

            // For a relative path the URL is null, and the exception setURL then raises is
            // swallowed by the catch below, which leaves the store empty.
            mapUrl = getPropertiesURL(path.toString());
            setURL(mapUrl);
            load();
        } catch (Exception ignore) {
        }
    }

    /**
     * The constructure will load the propertyies from the url specified.
     *
     * @param url The file url to read the properties from.
     */
    public PropertiesConfiguration(java.net.URL url) {
        try {
            setURL(url);
            this.load();
        } catch (Exception e) {
            // The object is still built after a failure, possibly holding no properties.
            e.printStackTrace();
        }
    }

    public String getEncoding() {
        return encoding != null ? encoding : DEFAULT_ENCODING;
    }

    public void load() throws Exception {
        if (this.sourceURL != null) {
            // Does nothing when no source URL was set.
            load(sourceURL);
        }
    }

    private void load(java.net.URL tmpURL) throws Exception {

        // The source is recorded only when none is set yet, so loading from another URL never
        // replaces it.
        if (this.sourceURL == null) {
            this.sourceURL = tmpURL;
        }

        InputStream in = null;
        // An IOException from opening the stream is dropped without a message, and the finally
        // block closes whatever was opened. Parse errors arrive wrapped in a plain Exception and
        // propagate.
        try {

            in = tmpURL.openStream();

            this.load(in, this.getEncoding());
        } catch (IOException ioex) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private void load(InputStream in, String encoding) throws Exception {

        Reader reader = null;
        if (encoding != null) {
            try {

                reader = new InputStreamReader(in, encoding);

            } catch (UnsupportedEncodingException usex) {
                throw new Exception("The requested encoding is not supported, try the default encoding.", usex);
            }
        }

        // getEncoding never returns null, so the platform-default reader is used only when a null
        // encoding is passed in.
        if (reader == null) {

            reader = new InputStreamReader(in);
        }
        this.load(reader);
    }

    public URL getURL() {
        return this.sourceURL;
    }

    private void setURL(java.net.URL url) {
        // Other URLs are resolved relative to themselves. "file:/w/plugin/" becomes
        // "file:/w/plugin/Cookbook.properties", but "file:/w/plugin" without a trailing slash
        // becomes "file:/w/Cookbook.properties". On MalformedURLException the previous source
        // stays.
        if (!url.getFile().endsWith(EDK_PROPERTIES_FILE_EXTENSION)) {
            try {
                this.sourceURL = new URL(url, EDK_PROPERTIES_FILE_EXTENSION);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            this.sourceURL = url;
        }
    }

    public Iterator getKeys() {
        // Copies the keys into a separate list, so changing the store while iterating does not
        // disturb the iterator, and removing through the iterator leaves the store as it is.
        List keyList = new LinkedList();
        for (Iterator it = super.getKeys(); it.hasNext(); ) {
            keyList.add(it.next());
        }

        return keyList.iterator();
    }

    private void load(Reader in) throws Exception {
        PropertiesReader reader = new PropertiesReader(in);

        try {
            while (reader.nextProperty()) {
                String key = reader.getPropertyName();
                String value = reader.getPropertyValue();
                // Upper-casing here matches getProperty, which upper-cases its key too.
                // addPropertyValues splits on "&" and turns repeated keys into a list, so "a=x&y"
                // stores ["x", "y"] under "A".
                addPropertyValues(key.toUpperCase(), value);
            }
        } catch (IOException ioex) {
            // The IOException is wrapped so that it passes the IOException catch in load(URL).
            throw new Exception(ioex);
        }
    }

    /**
     * Reads logical property lines, joining continued lines and skipping comments.
     */
    public static class PropertiesReader extends LineNumberReader {

        private String propertyName;


        private String propertyValue;

        public PropertiesReader(Reader reader) {
            super(reader);
        }


        /**
         * Builds one logical line. Blank and comment lines are skipped, even between continued
         * lines, and each physical line is trimmed. A line ending in an odd backslash run loses
         * its last backslash and is joined to the next, so "a=1,\" followed by "   2" gives
         * "a=1,2". End of input returns null and drops any partly joined text.
         */
        public String readProperty() throws IOException {
            StringBuffer buffer = new StringBuffer();

            for (; ; ) {
                String line = this.readLine();
                if (line == null) {
                    return null;
                }

                if (isCommentLine(line)) {
                    continue;
                }

                line = line.trim();

                if (checkCombineLines(line)) {
                    line = line.substring(0, line.length() - 1);
                    buffer.append(line);
                } else {
                    buffer.append(line);
                    break;
                }
            }

            return buffer.toString();
        }


        private boolean isCommentLine(String line) {
            String trimmed = line.trim();
            if ((trimmed.length() < 1)
                    || (PropertiesConfiguration.COMMENT_CHARS
                    .indexOf(trimmed.charAt(0)) >= 0)) {
                return true;
            }
            return false;
        }

        /**
         * On false, the name and value from the previous property stay in place.
         */
        public boolean nextProperty() throws IOException {
            String line = this.readProperty();
            if (line == null) {
                return false;
            }
            String[] property = this.parseProperty(line);
            this.propertyName = property[0];
            this.propertyValue = property[1];

            return true;
        }


        public String getPropertyName() {
            return this.propertyName;
        }


        public String getPropertyValue() {
            return this.propertyValue;
        }


        private boolean checkCombineLines(String line) {
            // Counts the run of trailing backslashes. Two backslashes are an escaped one and end
            // the property, while three continue it.
            int bsCount = 0;
            for (int idx = line.length() - 1; idx >= 0; idx--) {
                if (line.charAt(idx) == '\\') {
                    bsCount++;
                } else {
                    break;
                }
            }

            if (bsCount % 2 != 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * A state machine: state 0 reads the key, 1 handles the character after a backslash, 2
         * skips whitespace after the key, and 3 copies the rest into the value. For example, "a\:b
         * = c d" gives key "a:b" and value "c d", and "k" alone gives an empty value.
         */
        private String[] parseProperty(String line) {
            String[] result = new String[2];
            StringBuffer key = new StringBuffer();
            StringBuffer value = new StringBuffer();

            int state = 0;
            loop:
            for (int pos = 0; pos < line.length(); pos++) {
                char c = line.charAt(pos);

                switch (state) {

                    case 0:

                        if (c == '\\') {
                            state = 1;
                        } else if (this.contains(
                                PropertiesConfiguration.WHITE_SPACE, c)) {
                            state = 2;
                        } else if (this.contains(
                                PropertiesConfiguration.SEPARATORS, c)) {
                            state = 3;
                        } else {
                            key.append(c);
                        }
                        break;

                    case 1:

                        // An escaped separator or whitespace character joins the key without its
                        // backslash. Any other escaped character keeps the backslash.
                        if (this.contains(PropertiesConfiguration.SEPARATORS,
                                c)
                                || this.contains(
                                PropertiesConfiguration.WHITE_SPACE, c)) {
                            key.append(c);
                        } else {
                            key.append('\\');
                            key.append(c);
                        }

                        state = 0;
                        break;

                    case 2:

                        if (this.contains(
                                PropertiesConfiguration.WHITE_SPACE, c)) {
                            state = 2;
                        } else if (this.contains(
                                PropertiesConfiguration.SEPARATORS, c)) {
                            state = 3;
                        } else {
                            // After whitespace, a non-separator starts the value, so "k v" gives
                            // key "k" and value "v".
                            value.append(c);
                            state = 3;
                        }
                        break;

                    case 3:

                        value.append(c);
                        break;

                    // Never reached, because state only takes the values 0 to 3.
                    default:

                        break loop;
                }
            }

            // Trimming removes the spaces left after a separator, as in "k = v".
            result[0] = key.toString().trim();
            result[1] = value.toString().trim();

            return result;
        }


        private boolean contains(char[] chars, char c) {
            for (int ind = 0; ind < chars.length; ind++) {
                if (chars[ind] == c) {
                    return true;
                }
            }
            return false;
        }
    }
}
