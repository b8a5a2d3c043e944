package com.tibco.plugin.java;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.bw.store.RepoAgent;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ResourceBundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Java Code activity from the designer to the engine: the designer side generates the class
 * from the parameter tables and the code, compiles it with the JDK compiler into the byteCode
 * configuration, and the engine side runs it.
 */
public class JavaCodeDesignerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void designerTexts() {
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.resources"));
    }

    @Test
    public void compiledInTheDesignerRunsInTheEngine() throws Throwable {
        JavaActivityUI activity = new JavaActivityUI();
        activity.open(new DesignerDocument(new RepoAgent(tmp.getRoot())));
        activity.setName("Liner");
        ProcessDefinition process = new ProcessDefinition();
        process.setName("Orders");
        activity.setParent(process);
        activity.setObject("inputData", Host.xml("<inputData>"
                + "<row><fieldName>item</fieldName><fieldType>string</fieldType><fieldRequired>Required</fieldRequired></row>"
                + "<row><fieldName>qty</fieldName><fieldType>int</fieldType><fieldRequired>Required</fieldRequired></row>"
                + "</inputData>").getFirstChild());
        activity.setObject("outputData", Host.xml("<outputData>"
                + "<row><fieldName>line</fieldName><fieldType>string</fieldType><fieldRequired>Required</fieldRequired></row>"
                + "</outputData>").getFirstChild());
        activity.setValue("javaCode", "line = qty + \" x \" + item;");

        String errors = activity.doCompileAll();

        assertEquals("", errors.trim());
        assertEquals("OrdersLiner", activity.getValue("fileName"));
        assertTrue(activity.getValue("fullsource"), activity.getValue("fullsource").contains("line = qty + \" x \" + item;"));
        XiNode byteCode = XiChild.getChild(activity.getConfiguration(), ExpandedName.makeName("byteCode"));
        assertNotNull(XiChild.getFirstChild(byteCode));

        XiNode out = Host.eval(new JavaActivity(), tmp.getRoot(), activity.getConfiguration(),
                "<javaCodeActivityInput><item>bolt</item><qty>3</qty></javaCodeActivityInput>");

        assertEquals("3 x bolt", XiChild.getString(out, ExpandedName.makeName("line")));
    }
}
