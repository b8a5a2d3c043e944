/*
 * Follows the Java Code activity from the designer's configuration to the engine. The first test
 * sets the activity's name, parent process, tables and code directly and calls doCompileAll. The
 * second goes through the configuration form and the Code page as a user would and presses
 * Compile. Both then pass the resulting configuration to JavaActivity through Host.eval. The third
 * test calls generateFullCode directly on code that begins with the variable comment block. The
 * @After hook deletes the compiler's build folder, whose name is the temporary project folder's
 * name.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.Host;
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
    /**
     * The temporary root serves as the project folder for RepoAgent and as the engine's folder in
     * Host.eval, and its name also names the build folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The compiler's build folder for this project (under the temp directory's javaCode/): emptied, it is left behind. */
    @org.junit.After
    public void removeBuildFolder() throws Exception {
        // The build folder is named after the temporary project folder, so it differs for each
        // test.
        java.io.File folder = new java.io.File(new JavaCodeCompiler().getTempPath(), "javaCode/" + tmp.getRoot().getName());
        if (folder.exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> paths = java.nio.file.Files.walk(folder.toPath())) {
                // Reverse order deletes files before their directories, because File.delete fails
                // on a non-empty directory.
                paths.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(java.io.File::delete);
            }
        }
    }

    @BeforeClass
    public static void designerTexts() {
        // The plugin texts are registered once before any designer component is built.
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.resources"));
    }

    @Test
    public void compiledInTheDesignerRunsInTheEngine() throws Throwable {
        JavaActivityUI activity = new JavaActivityUI();
        // The activity is opened on a document over the temporary project before any of its
        // properties are set.
        activity.open(new DesignerDocument(new RepoAgent(tmp.getRoot())));
        activity.setName("Liner");
        ProcessDefinition process = new ProcessDefinition();
        process.setName("Orders");
        // The parent process name combines with the activity name: Orders and Liner give the
        // fileName OrdersLiner, which is asserted below.
        activity.setParent(process);
        // getFirstChild takes the inputData element itself out of the parsed node, and that
        // element is what the table property holds.
        activity.setObject("inputData", Host.xml("<inputData>"
                + "<row><fieldName>item</fieldName><fieldType>string</fieldType><fieldRequired>Required</fieldRequired></row>"
                + "<row><fieldName>qty</fieldName><fieldType>int</fieldType><fieldRequired>Required</fieldRequired></row>"
                + "</inputData>").getFirstChild());
        activity.setObject("outputData", Host.xml("<outputData>"
                + "<row><fieldName>line</fieldName><fieldType>string</fieldType><fieldRequired>Required</fieldRequired></row>"
                + "</outputData>").getFirstChild());
        // javaCode holds only the statements of the invoke body; the rest of the class is
        // generated from the tables.
        activity.setValue("javaCode", "line = qty + \" x \" + item;");

        // doCompileAll returns the compiler's error text, and a blank result means the class
        // compiled.
        String errors = activity.doCompileAll();

        assertEquals("", errors.trim());
        assertEquals("OrdersLiner", activity.getValue("fileName"));
        // The generated full source must contain the body unchanged.
        assertTrue(activity.getValue("fullsource"), activity.getValue("fullsource").contains("line = qty + \" x \" + item;"));
        XiNode byteCode = XiChild.getChild(activity.getConfiguration(), ExpandedName.makeName("byteCode"));
        assertNotNull(XiChild.getFirstChild(byteCode));

        // The same configuration that the designer filled is run by the engine, with the project
        // folder as its root.
        XiNode out = Host.eval(new JavaActivity(), tmp.getRoot(), activity.getConfiguration(),
                "<javaCodeActivityInput><item>bolt</item><qty>3</qty></javaCodeActivityInput>");

        // Input qty 3 and item bolt give "3 x bolt".
        assertEquals("3 x bolt", XiChild.getString(out, ExpandedName.makeName("line")));
    }

    @Test
    public void compileButtonOfTheFormsStoresTheByteCode() throws Exception {
        JavaActivityUI activity = new JavaActivityUI();
        DesignerDocument document = new DesignerDocument(new RepoAgent(tmp.getRoot()));
        activity.open(document);
        activity.setName("Liner");
        ProcessDefinition process = new ProcessDefinition();
        process.setName("Orders");
        activity.setParent(process);
        // the views (the Code page) first, then the configuration form, as the designer does
        activity.createConfigViews(document);
        ConfigForm form = new ConfigForm();
        activity.buildConfigurationForm(form, document);
        document.addReusableView("Configuration", form);
        form.setResource(activity);
        activity.afterInspect(document);

        // the user fills the parameter tables; the source follows them
        TableFormField input = (TableFormField) form.getFieldForProperty("inputData");
        // Each row gives the column values name, type and required flag; dataChanged is called
        // after the rows are added so the generated source catches up with the table.
        input.addRow(new Object[] {"item", "string", "Required"}, null);
        input.addRow(new Object[] {"qty", "int", "Required"}, null);
        input.dataChanged();
        TableFormField output = (TableFormField) form.getFieldForProperty("outputData");
        output.addRow(new Object[] {"line", "string", "Required"}, null);
        output.dataChanged();
        JavaCodeFormField source = (JavaCodeFormField) activity.getField("Code", "fullsource");
        String generated = (String) source.getValue();
        // The int row qty appears in the generated class as a protected int field.
        assertTrue(generated, generated.contains("protected int qty"));
        // and writes the invoke body
        source.setFullSource(generated.replace("public void invoke() throws Exception {",
                "public void invoke() throws Exception {\n\t\tline = qty + \" x \" + item;"), true);
        // The edited source is committed with ok() before Compile is pressed.
        source.ok();

        activity.buttonPressed(form, "Compile");

        // Compile must have put a class into the byteCode field of the Code page.
        ByteCodeFormField byteCode = (ByteCodeFormField) activity.getField("Code", "byteCode");
        assertTrue("no byte code", !byteCode.isEmpty());
        // The byte code field is committed before the engine reads the activity's configuration.
        byteCode.ok();
        XiNode out = Host.eval(new JavaActivity(), tmp.getRoot(), activity.getConfiguration(),
                "<javaCodeActivityInput><item>nut</item><qty>12</qty></javaCodeActivityInput>");
        // qty 12 and item nut give "12 x nut".
        assertEquals("12 x nut", XiChild.getString(out, ExpandedName.makeName("line")));
    }

    @Test
    public void savedCodeAfterTheVariableCommentKeepsItsFirstCharacter() {
        String code = "/* Available Variables: DO NOT MODIFY\n* Available Variables: DO NOT MODIFY *****/\nline = item;";

        // Empty vectors stand for input and output tables with no rows.
        String full = JavaCodeCompiler.generateFullCode("Liner", "orders", code, new java.util.Vector(), new java.util.Vector());

        // The full source must keep "line = item;" whole after the comment, with its leading l.
        assertTrue(full, full.contains("*****/\nline = item;"));
    }
}
