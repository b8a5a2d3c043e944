/*
 * Checks that `JavaClassSelector` reads the defined class name from a single class file, and lists
 * the classes in a jar.
 */
package com.tibco.plugin.share.java;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/** The class lists the designer's class chooser offers for a class file and for a jar. */
public class JavaClassSelectorTest {
    private static File classFile(Class<?> c) throws Exception {
        // Resolves the class's .class file under the folder it was loaded from; this works only
        // when the test classes sit in a directory rather than a jar.
        return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI().resolve(c.getName().replace('.', '/') + ".class"));
    }

    @Test
    public void classFileGivesTheClassItDefines() throws Exception {
        assertArrayEquals(new Object[] {JavaClassSelectorTest.class.getName()},
                JavaClassSelector.getClassNameForJavaClassFile(classFile(JavaClassSelectorTest.class).getPath()));
    }

    @Test
    public void jarGivesItsClasses() throws Exception {
        // The jar JUnit itself was loaded from, which is known to contain org.junit.Assert.
        File jar = new File(org.junit.Test.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        assertTrue(Arrays.asList(JavaClassSelector.getClassNamesFromJarFile(jar.getPath())).contains("org.junit.Assert"));
    }
}
