/*
 * Checks that SchemaGenerator.main, given the path of a PDF that does not exist, fails with an
 * ActivityException whose message names that file.
 */
package com.tibco.plugin.pdf.utils;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.pe.plugin.ActivityException;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command line: SchemaGenerator <pdf-file> [password].
 */
public class SchemaGeneratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void missingPdfGivesFault() throws Exception {
        // The temporary root exists but nothing is written into it, so this path is always absent.
        File missing = new File(tmp.getRoot(), "missing.pdf");
        try {
            SchemaGenerator.main(new String[] {missing.getPath()});
            fail("expected a fault");
        } catch (ActivityException expected) {
            // The message doubles as the assertion text, so a failure shows what was actually
            // reported.
            assertTrue(expected.getMessage(), expected.getMessage().contains("missing.pdf"));
        }
    }
}
