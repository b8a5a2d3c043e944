package com.tibco.plugin.cmdexec;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;
import org.xml.sax.InputSource;

import java.io.StringReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class CmdExecActivityTest {

    private static XiNode xml(String text) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new StringReader(text)));
    }

    /** Configured, initialised and evaluated the way the engine does it; returns the output element. */
    private static XiNode exec(String input) throws Exception {
        CmdExecActivity activity = new CmdExecActivity();
        activity.setConfigParms(XiChild.getFirstChild(xml("<config><outputToString>true</outputToString>"
                + "<removeQuotes>true</removeQuotes><lineSplit>At Operating System Line End</lineSplit></config>")), null);
        activity.getInputClass();
        activity.getOutputClass();
        activity.init(new ActivityContext() {
            public boolean isTracing() {
                return false;
            }

            public void trace(String message) {
            }
        });
        return XiChild.getFirstChild(activity.eval(null, xml(input)));
    }

    @Test
    public void runsTheCommandAndReturnsItsOutputAndExitCode() throws Exception {
        XiNode out = exec("<CmdInput><command>sh -c \"echo one; echo two; echo oops 1>&amp;2; exit 3\"</command></CmdInput>");
        assertEquals("3", XiChild.getString(out, ExpandedName.makeName("returnCode")));
        assertEquals("one", XiChild.getString(out, ExpandedName.makeName("output")));
        assertEquals("oops", XiChild.getString(out, ExpandedName.makeName("error")));
    }

    @Test
    public void outputGoesOnPastANulCharacter() throws Exception {
        XiNode out = exec("<CmdInput><command>sh -c \"printf 'one\\000two\\n'\"</command></CmdInput>");
        assertEquals("one\u0000two", XiChild.getString(out, ExpandedName.makeName("output")));
    }

    @Test
    public void emptyCommandRaisesInvalidInput() throws Exception {
        try {
            exec("<CmdInput><command></command></CmdInput>");
            fail("no fault");
        } catch (CmdPluginException e) {
            assertEquals("BW-CMD-100003", e.getCode());
            assertEquals("InvalidInputException", XiChild.getFirstChild(e.getData()).getName().getLocalName());
        }
    }

    @Test
    public void missingWorkingDirectoryRaisesFileIOError() throws Exception {
        try {
            exec("<CmdInput><command>pwd</command><workingDirectory>/no/such/dir</workingDirectory></CmdInput>");
            fail("no fault");
        } catch (CmdPluginException e) {
            assertEquals("BW-CMD-100002", e.getCode());
            assertEquals("/no/such/dir", XiChild.getString(XiChild.getFirstChild(e.getData()), ExpandedName.makeName("fileName")));
        }
    }
}
