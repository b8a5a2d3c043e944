/*
 * Renders two order rows back to text with the delimited and fixed-width Data Formats from
 * ParseActivityTest's project.
 */
package com.tibco.plugin.parse;

import com.tibco.plugin.Host;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RenderActivityTest {
    @Test
    public void rendersRowsAsDelimitedText() throws Exception {
        String out = Host.eval(new RenderActivity(), ParseActivityTest.PROJECT,
                "<ParseSharedConfig>/orders.sharedparse</ParseSharedConfig>",
                "<Rows><order><id>A-17</id><item>bolt</item><qty>3</qty></order>"
                        + "<order><id>A-18</id><item>nut</item><qty>12</qty></order></Rows>").getStringValue();

        // Each record is written with its fields joined by commas and ends with a newline,
        // including the last one.
        assertEquals("A-17,bolt,3\nA-18,nut,12\n", out);
    }

    @Test
    public void rendersRowsAsFixedWidthText() throws Exception {
        String out = Host.eval(new RenderActivity(), ParseActivityTest.PROJECT,
                "<ParseSharedConfig>/fixed-orders.sharedparse</ParseSharedConfig>",
                "<Rows><order><id>A-17</id><item>bolt</item><qty>3</qty></order>"
                        + "<order><id>A-18</id><item>nut</item><qty>12</qty></order></Rows>").getStringValue();

        // each value padded with the fill character to its columns; records of LineLength follow one another
        assertEquals("A-17 bolt    3  A-18 nut     12 ", out);
    }
}
