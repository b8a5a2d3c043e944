package com.tibco.examples.runner;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.processapi.BWResourceModel;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;

/**
 * Does the designer's part for one resource class: makes a new resource in a project (the working
 * directory), builds its configuration form and shows it in a window. Closing the window prints the
 * configuration the form left. Without a display, the form is built and its fields are listed.
 */
class PanelWindow {
    private PanelWindow() {
    }

    static void open(String resourceClass) throws Exception {
        // the designer loads the plug-ins' texts
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.resources"));
        final AEResource resource = (AEResource) Class.forName(resourceClass).getDeclaredConstructor().newInstance();
        final DesignerDocument document = new DesignerDocument(new RepoAgent(new File(".").getAbsoluteFile()));
        final ConfigForm form = new ConfigForm();
        final CountDownLatch closed = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> {
            try {
                resource.open(document);
                resource.buildConfigurationForm(form, document);
                document.addReusableView(BWUtilities.getConfigurationViewName(resource), form);
                form.setResource(resource);
                if (!GraphicsEnvironment.isHeadless()) {
                    JFrame frame = new JFrame(resource.getResourceType());
                    document.setFrame(frame);
                    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    frame.add(new JScrollPane(form));
                    frame.addWindowListener(new WindowAdapter() {
                        public void windowClosed(WindowEvent e) {
                            resource.afterClose(document);
                            closed.countDown();
                        }
                    });
                    frame.pack();
                    frame.setVisible(true);
                }
                resource.afterInspect(document);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        System.out.println(resource.getResourceType() + ": " + form.getFields().size() + " field(s)");
        for (Object f : form.getFields()) {
            ConfigFormField field = (ConfigFormField) f;
            System.out.println("  " + field.getDisplayName() + " [" + field.getPropertyName() + "] = " + field.getValue()
                    + (field.isVisible() ? "" : " (hidden)"));
        }
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("no display: the form was built, not shown");
            return;
        }
        closed.await();
        XiSerializer.serialize(((BWResourceModel) resource.getModel()).getConfigurationXML(), System.out, "UTF-8", true);
        System.out.println();
        System.exit(0);
    }
}
