/*
 * Tests the Java Method activity, which calls a named method with parameters taken from Parameter1
 * and onward under MethodParameters. One test calls an instance method on an OrderBean reference
 * made by XmlToJavaActivityTest. Another expects a fault code when the returned object cannot be
 * checked in. The Labeler tests call a static method and show that a missing parameter arrives as
 * null.
 */
package com.tibco.plugin.java;

import com.tibco.plugin.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class JavaMethodActivityTest {
    @Test
    public void callsTheMethodOnTheObjectWithTheParameters() throws Exception {
        // The reference points to an OrderBean with id A-17 and qty 3.
        String order = XmlToJavaActivityTest.orderReference();

        // The object reference goes in an element named after the class, and the single double
        // parameter goes in Parameter1.
        XiNode out = Host.eval(new JavaMethodActivity(), null,
                "<MethodInfo><className>com.tibco.plugin.java.OrderBean</className><methodName>line</methodName>"
                        + "<parameterType>double</parameterType></MethodInfo>",
                "<in:JavaMethodActivityInput xmlns:in='www.tibco.com/plugin/java/JavaMethodActivityInput'>"
                        + "<com.tibco.plugin.java.OrderBean>" + order + "</com.tibco.plugin.java.OrderBean>"
                        + "<MethodParameters><Parameter1>2.5</Parameter1></MethodParameters></in:JavaMethodActivityInput>");

        // line(2.5) on qty 3 and id A-17 gives "3 x A-17 at 2.5".
        assertEquals("3 x A-17 at 2.5", XiChild.getString(out, ExpandedName.makeName("MethodReturnValue")));
    }

    /** A returned object that is not serializable can't be checked in: the output fault, not an empty reference. */
    @Test
    public void returnValueThatCannotBeCheckedInFaults() throws Exception {
        try {
            // emptyIterator takes no parameters, so the configuration has no parameterType and the
            // input has no MethodParameters.
            Host.eval(new JavaMethodActivity(), null,
                    "<MethodInfo><className>java.util.Collections</className><methodName>emptyIterator</methodName></MethodInfo>", "<x/>");
            fail("no fault");
        } catch (JavaPluginException e) {
            assertEquals("BW-JAVA-100014", e.getCode());
        }
    }

    /** A class that takes the process context and has a static method. */
    public static class Labeler {
        /**
         * The setter has an empty body; the class still declares the JavaProcessContext setter
         * while label itself is static.
         */
        public void setJavaProcessContext(JavaProcessContext context) {
        }

        public static String label(String item) {
            return "item " + item;
        }
    }

    /**
     * Runs Labeler.label with one String parameter, wrapping the given Parameter elements in
     * MethodParameters.
     */
    private static XiNode label(String parameters) throws Exception {
        return Host.eval(new JavaMethodActivity(), null,
                "<MethodInfo><className>com.tibco.plugin.java.JavaMethodActivityTest$Labeler</className><methodName>label</methodName>"
                        + "<parameterType>java.lang.String</parameterType></MethodInfo>",
                "<in:JavaMethodActivityInput xmlns:in='www.tibco.com/plugin/java/JavaMethodActivityInput'>"
                        + "<MethodParameters>" + parameters + "</MethodParameters></in:JavaMethodActivityInput>");
    }

    @Test
    public void staticMethodOfAClassTakingTheProcessContextRuns() throws Exception {
        assertEquals("item bolt", XiChild.getString(label("<Parameter1>bolt</Parameter1>"), ExpandedName.makeName("MethodReturnValue")));
    }

    @Test
    public void missingParameterIsPassedAsNull() throws Exception {
        // With no Parameter1 the argument is null, and string concatenation turns it into "item
        // null".
        assertEquals("item null", XiChild.getString(label(""), ExpandedName.makeName("MethodReturnValue")));
    }
}
