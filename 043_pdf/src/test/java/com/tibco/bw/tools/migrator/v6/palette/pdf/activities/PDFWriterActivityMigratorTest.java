/*
 * Builds a writer configuration from inline XML and runs both migrateActivity overloads of
 * PDFWriterActivityMigrator on it. It then checks the PDFWriter fields, the binding map and the
 * log. The configuration provider answers by byte property id, and the migration context collects
 * every logged message into one list that the test reads afterwards. Both calls share one
 * ConfigProps, so they see the same values.
 */
package com.tibco.bw.tools.migrator.v6.palette.pdf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tibco.bw.migration.ILogger;
import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.pdf.PdfPackage;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.model.ActivityReport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * Calls the writer migrator the way the migration tool does: the process-engine activity's
 * configuration read by property id, the model object from the first migrateActivity, the
 * global-variable bindings from the second.
 */
public class PDFWriterActivityMigratorTest {

    /** Property ids of the writer's configuration and the process-engine configuration's elements. */
    private static final String[] NAMES = {"inputPDFFile", "inputPDFPassword", "outputPDFDirectory",
            "outputPdfFileName", "isOutputPDFEncrypted", "allowPrint"};

    /**
     * Every ILogger the context hands out appends here, because each getLogger call makes a new
     * logger over this same list; the last assertion reads it.
     */
    private final List<String> log = new ArrayList<String>();

    @Test
    public void turnsProcessEngineConfigurationIntoWriterModel() throws Exception {
        // The password is a %%-delimited reference rather than a literal, and the assertions below
        // expect it to leave the model's field null and to appear as a binding instead.
        ConfigProps props = configuration("<config><inputPDFFile>/forms/order.pdf</inputPDFFile>"
                + "<inputPDFPassword>%%TemplatePassword%%</inputPDFPassword><outputPDFDirectory>/out</outputPDFDirectory>"
                + "<outputPdfFileName>order-</outputPdfFileName><isOutputPDFEncrypted>true</isOutputPDFEncrypted>"
                + "<allowPrint>true</allowPrint></config>");
        PDFWriterActivityMigrator migrator = new PDFWriterActivityMigrator();

        // The first overload yields the model object, cast here to PDFWriter; the second yields
        // the bindings keyed by property id.
        PDFWriter writer = (PDFWriter) migrator.migrateActivity(context(), props, new ActivityReport());
        Map<Byte, EAttribute> bindings = migrator.migrateActivity(props, new ActivityReport());

        assertEquals("/forms/order.pdf", writer.getInputPDFFile());
        // The model's password is null because the configured value was a reference, not a plain
        // value.
        assertNull(writer.getInputPDFPassword());
        assertEquals("/out", writer.getOutputPDFDir());
        assertEquals("order-", writer.getOutputPDFNamePrefix());
        assertTrue(writer.isOutputPDFEncrypted());
        // The allowPrint element feeds the model's restrictPrinting flag, so true in gives true
        // out.
        assertTrue(writer.isRestrictPrinting());
        // Id 14 is inputPDFPassword (NAMES[14 - 13]), so the password's reference is bound to the
        // PDFWriter_InputPDFPassword attribute.
        assertEquals(PdfPackage.eINSTANCE.getPDFWriter_InputPDFPassword(), bindings.get((byte) 14));
        // The message names the activity, which comes from property id 0 of the provider.
        assertTrue(log.toString(), log.contains("Migrating PDF Writer activity Write Order"));
    }

    /** The tool's configuration provider: id 0 is the activity's name, 13 to 18 its elements. */
    private static ConfigProps configuration(String xml) throws Exception {
        // Parses the XML and keeps its root element, whose children are then looked up by element
        // name.
        final XiNode config = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new StringReader(xml))));
        return new ConfigProps() {
            public String getPropertyValueAsString(byte id) {
                // Id 0 returns the fixed activity name, and any other id indexes NAMES after
                // subtracting 13. So 13 reads inputPDFFile and 18 reads allowPrint, while ids 1 to
                // 12 give a negative index and throw.
                return id == 0 ? "Write Order" : XiChild.getString(config, ExpandedName.makeName(NAMES[id - 13]));
            }

            public boolean getPropertyValueAsBoolean(byte id) {
                // Booleans are the element text through Boolean.parseBoolean, so any text other
                // than true, in any case, reads as false.
                return Boolean.parseBoolean(getPropertyValueAsString(id));
            }
        };
    }

    private IMigrationContext context() {
        return new IMigrationContext() {
            public ILogger getLogger() {
                return new ILogger() {
                    public void info(String message) {
                        log.add(message);
                    }

                    public void error(String message) {
                        log.add(message);
                    }
                };
            }

            public RepoAgent getRepoAgent() {
                // No repository agent is supplied, so this test holds only while the migrator's
                // path here uses none.
                return null;
            }
        };
    }
}
