package com.tibco.plugin.xml;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.pe.plugin.Activity;

public abstract class XmlBaseActivity extends Activity implements XmlActivityPluginConstants
{
    private String m_textEncodingStyle;

    public String[] getSupportedEncodings()
    {
        return XMLStreamReader.getSupportedEncodings();
    }

    protected void validateEncoding(String textEncodingStyle)
        throws XmlActivityPluginException
    {
        // Decode an empty array to check that the encoding is supported.
        if (textEncodingStyle != null && !textEncodingStyle.equals("")) {
            byte[] emptyArray = new byte[0];
            try {
                // Decoding zero bytes does no work but still makes the runtime look the charset
                // name up, throwing for unknown names.
                new String(emptyArray, textEncodingStyle);
            } catch (java.io.UnsupportedEncodingException e) {
                // This is the plugin's UnsupportedEncodingException, wrapping the runtime
                // exception with the rejected name.
                throw new UnsupportedEncodingException(e, textEncodingStyle);
            }
        }
    }

    /**
     * Returns the value of the textEncodingStyle.
     *
     * @return java.lang.String
     */
    public String getTextEncodingStyle()
    {
        return m_textEncodingStyle;
    }

    /**
     * Sets the value for the textEncodingStyle property.
     *
     * @param newTextEncodingStyle java.lang.String
     */
    public void setTextEncodingStyle(String newTextEncodingStyle)
    {
       m_textEncodingStyle = newTextEncodingStyle;
    }
}
