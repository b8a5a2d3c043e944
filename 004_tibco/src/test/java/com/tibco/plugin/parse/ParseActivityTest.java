/*
 * Runs the Parse Data activity through Host against a test project containing delimited and
 * fixed-width Data Formats. Tests check the Rows output for each format, the fault raised by a
 * short line, and the default split when the format names no column separator. The last test gives
 * the activity a job context whose held resources live in a map, so consecutive `eval` calls can
 * resume where the previous one stopped.
 */
package com.tibco.plugin.parse;

import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ParseActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The project folder holding the Data Format orders.sharedparse: comma-separated id, item, qty. */
    static final File PROJECT = new File(ParseActivityTest.class.getResource("/parse-project/orders.sharedparse").getPath()).getParentFile();
    /**
     * The Data Format is named by its path inside the project; the input is a String in ASCII.
     */
    static final String CONFIG = "<ParseSharedConfig>/orders.sharedparse</ParseSharedConfig>"
            + "<InputType>String</InputType><Encoding>ASCII</Encoding>";

    private static XiNode parse(String text) throws Exception {
        // With noOfRecords -1 the tests get every line back as rows, with EOF true.
        return Host.eval(new ParseActivity(), PROJECT, CONFIG,
                "<Input><text>" + text + "</text><noOfRecords>-1</noOfRecords></Input>");
    }

    @Test
    public void parsesDelimitedLinesIntoRows() throws Exception {
        // The quotes keep "bolt, steel" as one field despite its comma.
        XiNode out = parse("A-17,\"bolt, steel\",3\nA-18,nut,12\n");

        XiNode rows = XiChild.getChild(out, ExpandedName.makeName("Rows"));
        Iterator it = XiChild.getIterator(rows);
        XiNode first = (XiNode) it.next();
        // Advances to the second row before reading the saved first one, checking that both rows
        // are present.
        assertEquals("A-18", XiChild.getString((XiNode) it.next(), ExpandedName.makeName("id")));
        assertEquals("bolt, steel", XiChild.getString(first, ExpandedName.makeName("item")));
        assertEquals("3", XiChild.getString(first, ExpandedName.makeName("qty")));
        assertEquals("true", XiChild.getString(out, ExpandedName.makeName("EOF")));
    }

    @Test
    public void parsesFixedWidthLinesIntoRows() throws Exception {
        // Uses the fixed-width format from the same project; the lines are cut by position, not by
        // separator.
        XiNode out = Host.eval(new ParseActivity(), PROJECT,
                "<ParseSharedConfig>/fixed-orders.sharedparse</ParseSharedConfig><InputType>String</InputType><Encoding>ASCII</Encoding>",
                "<Input><text>A-17 bolt      3\nA-18 nut      12\n</text><noOfRecords>-1</noOfRecords></Input>");

        Iterator it = XiChild.getIterator(XiChild.getChild(out, ExpandedName.makeName("Rows")));
        XiNode first = (XiNode) it.next();
        XiNode second = (XiNode) it.next();
        // the columns are cut at the offsets; the fill characters stay in the values
        assertEquals("A-17 ", XiChild.getString(first, ExpandedName.makeName("id")));
        assertEquals("bolt    ", XiChild.getString(first, ExpandedName.makeName("item")));
        assertEquals("3", XiChild.getString(first, ExpandedName.makeName("qty")).trim());
        assertEquals("nut", XiChild.getString(second, ExpandedName.makeName("item")).trim());
        assertEquals("12", XiChild.getString(second, ExpandedName.makeName("qty")).trim());
    }

    @Test
    public void lineWithTooFewFieldsRaisesTheParseFault() throws Exception {
        try {
            // Only two of the three columns, so the activity faults with this parse code.
            parse("A-17,bolt");
            fail("no fault");
        } catch (ParsePluginException e) {
            assertEquals("BW-PARSE-100013", e.getCode());
        }
    }

    @Test
    public void dataFormatWithoutColumnSeparatorSplitsAtCommas() throws Exception {
        File project = tmp.newFolder();
        // Copies the delimited format into a fresh project with its ColumnSeparator element
        // removed; CONFIG's /orders.sharedparse now resolves to this copy.
        Files.writeString(new File(project, "orders.sharedparse").toPath(), Files.readString(new File(PROJECT, "orders.sharedparse").toPath())
                .replace("<ColumnSeparator>,</ColumnSeparator>", ""));

        XiNode out = Host.eval(new ParseActivity(), project, CONFIG,
                "<Input><text>A-18,nut,12\n</text><noOfRecords>-1</noOfRecords></Input>");

        XiNode row = (XiNode) XiChild.getIterator(XiChild.getChild(out, ExpandedName.makeName("Rows"))).next();
        assertEquals("nut", XiChild.getString(row, ExpandedName.makeName("item")));
    }

    @Test
    public void nextCallAfterTheHeaderLineGoesOnWithTheNextRow() throws Exception {
        Map<String, Object> held = new HashMap<>();
        // Stub job context: held resources are kept in the map, so state stored by one `eval` is
        // found by the next. Default interface methods run as written, and every other method
        // returns null.
        ProcessContext job = (ProcessContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ProcessContext.class},
                (InvocationHandler) (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getNamedHeldResource": return held.get(args[0]);
                        case "addToHeldResource": held.put((String) args[0], args[1]); return null;
                        case "removeFromHeldResource": held.remove(args[0]); return null;
                        default: return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : null;
                    }
                });
        ParseActivity activity = new ParseActivity();
        String input = "<Input><text>id,item,qty\nA-17,bolt,3\nA-18,nut,12\nA-19,washer,5\n</text><noOfRecords>1</noOfRecords></Input>";
        // Configures the activity with HeaderIncluded through Host; its own result is not used,
        // and the two calls below share the stub's held map.
        Host.eval(activity, PROJECT, CONFIG + "<HeaderIncluded>true</HeaderIncluded>", input);

        // noOfRecords is 1, so this call skips the header line and returns A-17 alone.
        XiNode first = XiChild.getFirstChild(activity.eval(job, Host.xml(input)));
        // The same input again resumes after the row already returned, giving A-18.
        XiNode second = XiChild.getFirstChild(activity.eval(job, Host.xml(input)));

        Iterator rows = XiChild.getIterator(XiChild.getChild(first, ExpandedName.makeName("Rows")));
        assertEquals("A-17", XiChild.getString((XiNode) rows.next(), ExpandedName.makeName("id")));
        rows = XiChild.getIterator(XiChild.getChild(second, ExpandedName.makeName("Rows")));
        assertEquals("A-18", XiChild.getString((XiNode) rows.next(), ExpandedName.makeName("id")));
    }
}
