/*
 * Checks that the PDF reader and writer property sections show an activity's model values and
 * write edits back to it. open() creates a section's controls under one shell and then sets the
 * model as input. texts() and buttons() find widgets by position, so the assertions depend on the
 * order in which each section creates its controls.
 */
package com.tibco.bw.palette.pdf.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.pdf.design.pdfreader.PDFReaderGeneralSection;
import com.tibco.bw.palette.pdf.design.pdfwriter.PDFWriterAdvancedSection;
import com.tibco.bw.palette.pdf.design.pdfwriter.PDFWriterGeneralSection;
import com.tibco.bw.palette.pdf.model.pdf.PDFReader;
import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.pdf.PdfFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Opens the three property sections on SWT the way the designer's properties view does (controls,
 * then the activity's model object as input) and edits through them. Needs a display (Xvfb).
 */
public class PDFSectionsTest {

    @Test
    public void sectionsShowAndEditTheModel() {
        // When DISPLAY is unset, assumeTrue marks the test skipped rather than failed.
        assumeTrue("no display", System.getenv("DISPLAY") != null);
        Display display = new Display();
        try {
            Shell shell = new Shell(display);
            PDFReader reader = PdfFactory.eINSTANCE.createPDFReader();
            reader.setInputPDFFile("/forms/in.pdf");
            PDFWriter writer = PdfFactory.eINSTANCE.createPDFWriter();
            writer.setOutputPDFDir("/out");

            List<Text> readerTexts = texts(open(new PDFReaderGeneralSection(), shell, reader));
            List<Text> writerTexts = texts(open(new PDFWriterGeneralSection(), shell, writer));
            Composite advanced = open(new PDFWriterAdvancedSection(), shell, writer);

            assertEquals("/forms/in.pdf", readerTexts.get(0).getText());
            // Index 2 is the third Text found depth-first in the writer's general section,
            // expected to hold the output directory.
            assertEquals("/out", writerTexts.get(2).getText());
            writerTexts.get(0).setText("/forms/template.pdf");
            // The model is expected to change as soon as the text is set, with no commit step.
            assertEquals("/forms/template.pdf", writer.getInputPDFFile());
            Button restrictPrinting = buttons(advanced).get(0);
            restrictPrinting.setSelection(true);
            // SWT's setSelection sends no Selection event, so the listener that writes
            // restrictPrinting to the model is fired by hand.
            restrictPrinting.notifyListeners(org.eclipse.swt.SWT.Selection, null);
            assertTrue(writer.isRestrictPrinting());
        } finally {
            // Disposing the display also disposes the shell and every section's widgets.
            display.dispose();
        }
    }

    private static Composite open(AbstractBWTransactionalSection section, Shell shell, org.eclipse.emf.ecore.EObject model) {
        section.createControls(shell);
        section.setInput(model);
        return section.getControl();
    }

    /**
     * Walks the tree depth-first in getChildren order at each level, so the list order follows the
     * order of the children.
     */
    private static List<Text> texts(Control control) {
        List<Text> found = new ArrayList<Text>();
        if (control instanceof Text) {
            found.add((Text) control);
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                found.addAll(texts(child));
            }
        }
        return found;
    }

    /**
     * Looks only at direct children, so a button nested in an inner composite is not found.
     */
    private static List<Button> buttons(Composite composite) {
        List<Button> found = new ArrayList<Button>();
        for (Control child : composite.getChildren()) {
            if (child instanceof Button) {
                found.add((Button) child);
            }
        }
        return found;
    }
}
