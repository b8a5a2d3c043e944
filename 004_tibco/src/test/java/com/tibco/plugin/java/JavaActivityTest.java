/*
 * Checks that the Java Code activity runs byte code compiled from a small generated class against
 * its input fields. configFor writes a class with setitem, setqty and getline around the given
 * invoke body, compiles it with the system JDK compiler into a temporary folder, and returns a
 * configuration holding the field tables and the class file in Base64. Each test passes that
 * configuration and the same input (item bolt, qty 3) to Host.eval, then reads the output field or
 * the fault that comes back.
 */
package com.tibco.plugin.java;

import com.tibco.plugin.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.tools.ToolProvider;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class JavaActivityTest {
    /**
     * Each test gets fresh folders; configFor creates "src" and "classes" with newFolder, which
     * throws if the name already exists, so a test can call configFor only once.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Input rows item (string) and qty (int) and output row line (string) match the setitem,
     * setqty and getline methods that configFor writes into the class.
     */
    private static final String FIELDS = "<inputData>"
            + "<row><fieldName>item</fieldName><fieldType>string</fieldType><fieldRequired>required</fieldRequired></row>"
            + "<row><fieldName>qty</fieldName><fieldType>int</fieldType><fieldRequired>required</fieldRequired></row>"
            + "</inputData><outputData>"
            + "<row><fieldName>line</fieldName><fieldType>string</fieldType><fieldRequired>required</fieldRequired></row>"
            + "</outputData>";

    /** The designer's part: the activity's source compiled with the JDK compiler into the byteCode configuration. */
    private String configFor(String className, String invokeBody) throws Exception {
        // Puts the class in package javacode.tests.
        return configFor("javacode.tests", className, invokeBody);
    }

    private String configFor(String packageName, String className, String invokeBody) throws Exception {
        // An empty package name leaves out the package statement, so the class lands in the
        // default package.
        String source = (packageName.isEmpty() ? "" : "package " + packageName + ";\n")
                + "public class " + className + " {\n"
                + "  String item; int qty; String line;\n"
                + "  public void setitem(String v) { item = v; }\n"
                + "  public void setqty(int v) { qty = v; }\n"
                + "  public String getline() { return line; }\n"
                + "  public void invoke() throws Exception {\n" + invokeBody + "\n  }\n}\n";
        File src = new File(tmp.newFolder("src"), className + ".java");
        Files.writeString(src.toPath(), source);
        File out = tmp.newFolder("classes");
        // A return of 0 means the compile succeeded; the null streams make the compiler use the
        // standard console streams, and -d puts the class file in folders that follow the package.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.getPath(), src.getPath()));
        // The class file path follows the package: javacode.tests and Liner give
        // javacode/tests/Liner.class, and an empty package gives "/Plain.class", which still
        // resolves directly under out.
        byte[] bytes = Files.readAllBytes(new File(out, packageName.replace('.', '/') + "/" + className + ".class").toPath());
        // The byteCode element holds one class entry with the class name and the Base64 class file
        // bytes, after the file name, package name and field tables.
        return "<fileName>" + className + "</fileName><packageName>" + packageName + "</packageName>" + FIELDS
                + "<byteCode><class><name>" + className + "</name><byteCode>"
                + Base64.getEncoder().encodeToString(bytes) + "</byteCode></class></byteCode>";
    }

    private static final String INPUT = "<javaCodeActivityInput><item>bolt</item><qty>3</qty></javaCodeActivityInput>";

    @Test
    public void runsTheCompiledCodeOnTheInputFields() throws Exception {
        // setqty(3) and setitem("bolt") run before invoke, so the body builds 3 + " x " + "bolt" =
        // "3 x bolt" in line.
        XiNode out = Host.eval(new JavaActivity(), null, configFor("Liner", "line = qty + \" x \" + item;"), INPUT);

        assertEquals("3 x bolt", XiChild.getString(out, ExpandedName.makeName("line")));
    }

    @Test
    public void runsCodeOfTheDefaultPackage() throws Exception {
        // Same flow for a class with no package, which checks that the class file is located and
        // loaded with an empty package name.
        XiNode out = Host.eval(new JavaActivity(), null, configFor("", "Plain", "line = item + \" only\";"), INPUT);

        assertEquals("bolt only", XiChild.getString(out, ExpandedName.makeName("line")));
    }

    @Test
    public void exceptionInTheCodeRaisesInvocationException() throws Exception {
        try {
            // The invoke body throws, and the activity must report it as an InvocationException
            // whose data carries the thrown class's name.
            Host.eval(new JavaActivity(), null, configFor("Failer", "throw new IllegalStateException(\"no stock\");"), INPUT);
            // Reached only if eval returned normally.
            fail("no fault");
        } catch (InvocationException e) {
            assertEquals("BW-JAVA-100001", e.getCode());
            assertEquals("java.lang.IllegalStateException", XiChild.getString(XiChild.getFirstChild(e.getData()),
                    ExpandedName.makeName("exceptionClassName")));
        }
    }
}
