/*
 * Parses the parse, renderer and transform error schemas once, at class load, from resources
 * beside this class, and exposes each schema's elements as a public array. The three blocks follow
 * one pattern: parse the schema, copy its elements from the iterator into a reused list, then
 * store them as an array, or null when there are none. Any failure prints the trace and rethrows
 * as a RuntimeException, so loading the class fails.
 */
package com.tibco.plugin.xml;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.parse.SmParseSupport;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.InputSource;

/**
 * Stores the error schema definitions for the XML parse, renderer and transform activities.
 * <p>Companion files XmlParseErrors.xsd, XmlRendererErrors.xsd and XmlTransformErrors.xsd </p>
 */
public class XmlActivityErrorSchema
{
    private static final SmSchema parseErrorSchema;
    private static final SmSchema rendererErrorSchema;
    private static final SmSchema transformErrorSchema;

    /**
     * These are public and not final, and each is null when its schema declares no elements.
     */
    public static SmElement[] PARSE_ERROR_ELEMENTS;
    public static SmElement[] RENDERER_ERROR_ELEMENTS;
    public static SmElement[] TRANSFORM_ERROR_ELEMENTS;

    static {
        Class c = XmlActivityErrorSchema.class;
        try {
            // The resource path is resolved relative to this class's package.
            parseErrorSchema = SmParseSupport.parseSchema(
                    new InputSource(c.getResourceAsStream("resources/XmlParseErrors.xsd")));
            ArrayList temp = new ArrayList();
            for (Iterator i = SmSupport.getElements(parseErrorSchema); i.hasNext(); ) {
                temp.add(i.next());
            }
            if (temp.isEmpty()) {
                PARSE_ERROR_ELEMENTS = null;
            } else {
                // The list is non-empty here, so toArray returns an array exactly as long as the
                // list; the length-one array only supplies the element type.
                PARSE_ERROR_ELEMENTS = (SmElement[]) temp.toArray(new SmElement[1]);
            }

            rendererErrorSchema = SmParseSupport.parseSchema(
                    new InputSource(c.getResourceAsStream("resources/XmlRendererErrors.xsd")));

            // The list is cleared so the renderer array holds only renderer elements, not the
            // parse elements collected above.
            temp.clear();
            for (Iterator i = SmSupport.getElements(rendererErrorSchema); i.hasNext(); ) {
                temp.add(i.next());
            }
            if (temp.isEmpty()) {
                RENDERER_ERROR_ELEMENTS = null;
            } else {
                RENDERER_ERROR_ELEMENTS = (SmElement[]) temp.toArray(new SmElement[1]);
            }

            transformErrorSchema = SmParseSupport.parseSchema(
                    new InputSource(c.getResourceAsStream("resources/XmlTransformErrors.xsd")));

            temp.clear();
            for (Iterator i = SmSupport.getElements(transformErrorSchema); i.hasNext(); ) {
                temp.add(i.next());
            }
            if (temp.isEmpty()) {
                TRANSFORM_ERROR_ELEMENTS = null;
            } else {
                TRANSFORM_ERROR_ELEMENTS = (SmElement[]) temp.toArray(new SmElement[1]);
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
            // The RuntimeException carries only the message text; the full trace was printed to
            // stderr just before.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Only static members are used; no instances are created.
     */
    private XmlActivityErrorSchema() {}
}
