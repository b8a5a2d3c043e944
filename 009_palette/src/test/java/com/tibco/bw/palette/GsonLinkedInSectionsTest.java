package com.tibco.bw.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;

import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.gson.design.javatojson.JavaToJsonGeneralSection;
import com.tibco.bw.palette.gson.model.gson.GsonFactory;
import com.tibco.bw.palette.gson.model.gson.JavaToJson;
import com.tibco.bw.palette.linkedin.design.retrieve.RetrieveGeneralSection;
import com.tibco.bw.palette.linkedin.design.update.UpdateGeneralSection;
import com.tibco.bw.palette.linkedin.model.linkedin.LinkedinFactory;
import com.tibco.bw.palette.linkedin.model.linkedin.Retrieve;
import com.tibco.bw.palette.linkedin.model.linkedin.Update;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Opens the three sections on SWT as the designer does (controls, then the model object as input)
 * and edits through them. Needs a display (Xvfb).
 */
public class GsonLinkedInSectionsTest {

    @Test
    public void sectionsShowAndEditTheModel() {
        assumeTrue("no display", System.getenv("DISPLAY") != null);
        Display display = new Display();
        try {
            Shell shell = new Shell(display);
            JavaToJson javaToJson = GsonFactory.eINSTANCE.createJavaToJson();
            javaToJson.setJavaClassResource("JavaGlobalInstanceProperty");
            Retrieve retrieve = LinkedinFactory.eINSTANCE.createRetrieve();
            retrieve.setAccessToken("token");
            Update update = LinkedinFactory.eINSTANCE.createUpdate();

            List<Text> gsonTexts = texts(open(new JavaToJsonGeneralSection(), shell, javaToJson));
            List<Text> retrieveTexts = texts(open(new RetrieveGeneralSection(), shell, retrieve));
            List<Text> updateTexts = texts(open(new UpdateGeneralSection(), shell, update));

            assertEquals("JavaGlobalInstanceProperty", gsonTexts.get(0).getText());
            gsonTexts.get(0).setText("");
            assertNull(javaToJson.getJavaClassResource());
            assertEquals(4, retrieveTexts.size());
            assertEquals("token", retrieveTexts.get(2).getText());
            assertEquals(SWT.PASSWORD, retrieveTexts.get(2).getStyle() & SWT.PASSWORD);
            updateTexts.get(3).setText("secret");
            assertEquals("secret", update.getTokenSecret());
        } finally {
            display.dispose();
        }
    }

    private static Composite open(AbstractBWTransactionalSection section, Shell shell, EObject model) {
        section.createControls(shell);
        section.setInput(model);
        return section.getControl();
    }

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
}
