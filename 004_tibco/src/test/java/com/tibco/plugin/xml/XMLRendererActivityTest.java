/*
 * Renders an order tree as text with XMLRendererActivity and checks the exact result: a UTF-8
 * declaration, then elements on separate lines indented by four spaces.
 */
package com.tibco.plugin.xml;

import com.tibco.plugin.Host;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class XMLRendererActivityTest {
    @Test
    public void rendersTheTreeAsText() throws Exception {
        String text = Host.eval(new XMLRendererActivity(), null,
                "<renderAsText>text</renderAsText><validateInput>false</validateInput>" + XMLParseActivityTest.ORDER_TERM,
                "<order><id>A-17</id><qty>3</qty></order>").getStringValue();

        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<order>\n    <id>A-17</id>\n    <qty>3</qty>\n</order>", text);
    }
}
