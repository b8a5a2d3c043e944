package com.tibco.examples.runner;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FormButtonListener;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.ae.processapi.BWResourceModel;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import org.xml.sax.InputSource;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;

/**
 * Does the designer's part for one resource class: makes a new resource in a project (the working
 * directory, or the folder of a run file or shared resource whose configuration the resource starts
 * from: its shared-resource references resolve there), builds its configuration form and shows it in a
 * window, with the further forms the
 * resource's views hold (an Advanced page) as tabs. Closing the window prints the
 * configuration the form left. Without a display, the form is built and its fields are listed.
 */
class PanelWindow {
    private PanelWindow() {
    }

    /** The plug-ins' texts, which the designer and the engine load from their palettes. */
    static void texts() {
        // getBundle throws MissingResourceException when a bundle is absent, so every palette
        // listed must be on the class path.
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.resources"));
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.oracleebs.resources"));
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.facebook.activities.Resources"));
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.hadoop.Resources"));
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.jms.Resources"));
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.http.Resources"));
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.jdbc.Resources"));
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.ftp.Resources"));
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.mail.Resources"));
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.transaction.share.Resources"));
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.soap.Resources"));
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.ae.tools.palettes.servicepalette.Resources"));
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.sharepoint.Resources"));
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.as.Resources"));
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.pdf.Resources"));
    }

    static void open(String resourceClass, String run) throws Exception {
        texts();
        final AEResource resource = (AEResource) Class.forName(resourceClass).getDeclaredConstructor().newInstance();
        final File runFile = run == null ? null : new File(run).getAbsoluteFile();
        // The project root is the run file's folder, else the working directory; shared-resource
        // references resolve there.
        final DesignerDocument document = new DesignerDocument(new RepoAgent(runFile == null ? new File(".").getAbsoluteFile() : runFile.getParentFile()));
        final ConfigForm form = new ConfigForm();
        final List<ConfigForm> forms = new ArrayList<>();
        final List<java.awt.Component> views = new ArrayList<>();
        final CountDownLatch closed = new CountDownLatch(1);
        // All resource and Swing work runs on the event thread. An exception here comes out of
        // invokeAndWait wrapped as InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                resource.open(document);
                // A parent is only supplied when opening did not set one.
                if (resource.getParent() == null) {
                    // in the designer an activity is in a process (named here after the run file), anything else in a folder
                    AEResource parent = document.getRootFolder();
                    if (resource instanceof com.tibco.ae.processapi.BWActivityResource) {
                        parent = new com.tibco.ae.tools.palettes.processpalette.ProcessDefinition();
                        // The process is named after the run file minus its last extension, for
                        // example "orders.run.xml" gives "orders.run".
                        parent.setName(runFile == null ? "Process" : runFile.getName().replaceFirst("\\.[^.]*$", ""));
                    }
                    resource.setParent(parent);
                }
                if (runFile != null) {
                    // a run file's config, or a shared resource's (its config element, else its root)
                    XiNode saved = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(runFile.toURI().toString())));
                    // a starter's run file with a job is a process: its starter is the process's, and an activity is the job's (first) run
                    String starter = saved.getAttributeStringValue(ExpandedName.makeName("eventSource"));
                    // A job is read only when the root names a starter, the resource is not itself
                    // a starter, and its parent is a process.
                    XiNode job = starter == null || resource instanceof com.tibco.ae.processapi.BasicEventSourceResource
                            || !(resource.getParent() instanceof com.tibco.ae.tools.palettes.processpalette.ProcessDefinition) ? null
                            : XiChild.getChild(saved, ExpandedName.makeName("job"));
                    if (job != null) {
                        ((com.tibco.ae.tools.palettes.processpalette.ProcessDefinition) resource.getParent()).setDesignerDocument(document);
                        ((com.tibco.ae.tools.palettes.processpalette.ProcessDefinition) resource.getParent())
                                .setProcessStarter(saved.getAttributeStringValue(ExpandedName.makeName("name")), starter, XiChild.getChild(saved, ExpandedName.makeName("config")));
                    }
                    // With a job, its first child's config; otherwise the root's. When neither has
                    // one, the root's own children become the properties.
                    XiNode config = XiChild.getChild(job != null ? XiChild.getFirstChild(job) : saved, ExpandedName.makeName("config"));
                    // the process's prefixes, as a run file declares them (namespaces="prefix uri ...")
                    String namespaces = saved.getAttributeStringValue(ExpandedName.makeName("namespaces"));
                    // Read as prefix and URI pairs; an odd trailing token is ignored.
                    String[] declared = namespaces == null ? new String[0] : namespaces.trim().split("\\s+");
                    if (resource.getParent() instanceof com.tibco.ae.tools.palettes.processpalette.ProcessDefinition) {
                        for (int i = 0; i + 1 < declared.length; i += 2) {
                            ((com.tibco.xml.nsutils.NamespaceImporter) ((com.tibco.ae.tools.palettes.processpalette.ProcessDefinition) resource.getParent())
                                    .getNamespaceMapper()).getOrAddPrefixForNamespaceURI(declared[i + 1], declared[i]);
                        }
                    }
                    // the partners the process declares, as a run file does (<partner name="..." portType="prefix:name" location="resource#partner"/>)
                    for (java.util.Iterator<XiNode> partners = XiChild.getIterator(saved, ExpandedName.makeName("partner")); partners.hasNext()
                            && resource.getParent() instanceof com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;) {
                        XiNode partner = partners.next();
                        com.tibco.ae.tools.palettes.processpalette.ProcessDefinition process = (com.tibco.ae.tools.palettes.processpalette.ProcessDefinition) resource.getParent();
                        // A missing portType becomes the text "null". Without a colon the prefix
                        // is empty and the whole text is the name: "tns:Port" gives tns and Port,
                        // "Port" gives "" and Port.
                        String portType = String.valueOf(partner.getAttributeStringValue(ExpandedName.makeName("portType")));
                        int colon = portType.indexOf(':');
                        process.setDesignerDocument(document);
                        process.addPartner(new com.tibco.bwpd.configuration.impl.DefaultBWPartner(partner.getAttributeStringValue(ExpandedName.makeName("name")),
                                ExpandedName.makeName(((com.tibco.xml.nsutils.NamespaceImporter) process.getNamespaceMapper())
                                        .getNamespaceURIForPrefix(portType.substring(0, Math.max(colon, 0))), portType.substring(colon + 1)),
                                partner.getAttributeStringValue(ExpandedName.makeName("location")), document.getRepoAgent().getWsNamespaceProvider()));
                    }
                    for (XiNode property : XiNodeUtilities.getChildren(config != null ? config : saved)) {
                        resource.setObject(property.getName().toString(), property.copy());
                    }
                }
                // the designer readies the resource (defaults of a new one) before its forms are made
                resource.beforeInspect(document);
                String configuration = BWUtilities.getConfigurationViewName(resource);
                // the views are made first: the configuration form below is the one kept under its name
                forms.addAll(moreForms(resource, document, configuration, views));
                // Read before the configuration form replaces it under the same name.
                Object made = document.getReusableView(configuration);
                resource.buildConfigurationForm(form, document);
                document.addReusableView(configuration, form);
                if (made instanceof ConfigForm && ((ConfigForm) made).getConfigFormGroup() != null) {
                    // it takes the place of the views' one in the group they put it in
                    ((ConfigForm) made).getConfigFormGroup().addForm(form);
                }
                form.setResource(resource);
                // The configuration form is always the first tab and the first one listed.
                forms.add(0, form);
                if (!GraphicsEnvironment.isHeadless()) {
                    JFrame frame = new JFrame(resource.getResourceType());
                    document.setFrame(frame);
                    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    JTabbedPane tabs = new JTabbedPane();
                    for (ConfigForm f : forms) {
                        // a view's tab: the text the designer's resources give the view (type.view.view.name), else its name
                        String tab = f == form ? configuration : ResourceManager.manager.getStringAllowNull(resource.getResourceType() + "." + f.getName() + ".view.name");
                        tabs.addTab(tab != null ? tab : f.getName(), new JScrollPane(f));
                    }
                    for (java.awt.Component view : views) {
                        tabs.addTab(view.getName(), view);
                    }
                    // A lone configuration form is shown without tabs.
                    frame.add(forms.size() + views.size() == 1 ? new JScrollPane(form) : tabs);
                    // the left buttons of the shown forms' groups (as Test Connection)
                    javax.swing.JPanel buttons = formGroupButtons(resource, form, forms);
                    if (buttons != null) {
                        frame.add(buttons, java.awt.BorderLayout.SOUTH);
                    }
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
        // Listed both with and without a display, once the event-thread work has finished.
        for (ConfigForm shown : forms) {
            System.out.println(resource.getResourceType() + (shown == form ? "" : " " + shown.getName()) + ": "
                    + shown.getFieldCount() + " field(s)");
            for (java.util.Iterator it = shown.getFields(); it.hasNext();) {
                ConfigFormField field = (ConfigFormField) it.next();
                System.out.println("  " + field.getDisplayName() + " [" + field.getPropertyName() + "] = " + field.getValue()
                        + (field.isVisible() ? "" : " (hidden)"));
                if (field instanceof com.tibco.ae.processapi.ui.DynamicChoiceFormField) {
                    // choices made from the resource when the list opens (a process's partners, a partner's operations)
                    String[][] choices = new String[1][];
                    // The one-element array carries the result out of the lambda, which cannot
                    // assign a local. The choices are read on the event thread.
                    SwingUtilities.invokeAndWait(() -> choices[0] = ((com.tibco.ae.processapi.ui.DynamicChoiceFormField) field).getChoices());
                    System.out.println("    choices: " + java.util.Arrays.asList(choices[0]));
                }
            }
        }
        for (java.awt.Component view : views) {
            System.out.println(resource.getResourceType() + " " + view.getName() + ": " + view.getClass().getSimpleName());
        }
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("no display: the form was built, not shown");
            return;
        }
        // Blocks until the window is closed and afterClose has run.
        closed.await();
        // a folder resource (its model a node tree) is printed whole
        Object model = resource.getModel();
        // Any model that is not a node tree is taken as a BWResourceModel.
        XiSerializer.serialize(model instanceof XiNode ? (XiNode) model : ((BWResourceModel) model).getConfigurationXML(),
                System.out, "UTF-8", true);
        System.out.println();
        // Exits explicitly so no remaining non-daemon thread keeps the process alive.
        System.exit(0);
    }

    /**
     * The left buttons of the resource's form group (initFormGroup's) and of the groups the shown forms are in, as the
     * designer draws them: a press goes to the group's FormButtonListeners (the resource's own group's to the resource
     * too) with the configuration form; null when there are none.
     */
    private static javax.swing.JPanel formGroupButtons(AEResource resource, ConfigForm form, List<ConfigForm> forms) throws Exception {
        try {
            // initFormGroup is optional and looked up by reflection; only its absence is ignored,
            // its own failures propagate.
            resource.getClass().getMethod("initFormGroup").invoke(resource);
        } catch (NoSuchMethodException e) {
            // a resource of the designer's own kind: its group has what its views add
        }
        if (resource instanceof FormButtonListener) {
            // Removed first so the resource is registered as a listener once, not twice.
            resource.getConfigFormGroup().removeFormButtonListener((FormButtonListener) resource);
            resource.getConfigFormGroup().addFormButtonListener((FormButtonListener) resource);
        }
        // Each group is taken once, in order, the resource's own first.
        java.util.Set<ConfigFormGroup> groups = new java.util.LinkedHashSet<>();
        groups.add(resource.getConfigFormGroup());
        for (ConfigForm f : forms) {
            if (f.getConfigFormGroup() != null) {
                groups.add(f.getConfigFormGroup());
            }
        }
        javax.swing.JPanel panel = new javax.swing.JPanel();
        for (ConfigFormGroup group : groups) {
            for (String[] b : group.getLeftButtons()) {
                javax.swing.JButton button = group.getButton(b[1]);
                button.setText(b[0]);
                // Every press passes the configuration form, whichever group the button came from.
                button.addActionListener(e -> group.pressButton(form, b[1]));
                panel.add(button);
            }
        }
        // No left buttons in any group gives null, and no button panel is added.
        return panel.getComponentCount() == 0 ? null : panel;
    }

    /** The forms other than the configuration form among the views the resource makes for the designer; its other Swing views go to views. */
    private static List<ConfigForm> moreForms(AEResource resource, DesignerDocument document, String configuration,
            List<java.awt.Component> views) throws Exception {
        List<ConfigForm> forms = new ArrayList<>();
        // Walks up to the nearest class declaring createConfigViews and calls it even when
        // non-public; higher declarations are not called.
        for (Class<?> c = resource.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method createConfigViews = c.getDeclaredMethod("createConfigViews", DesignerDocument.class);
                createConfigViews.setAccessible(true);
                for (NamedView view : (NamedView[]) createConfigViews.invoke(resource, document)) {
                    // The view named like the configuration is skipped, since that form is built
                    // separately. Views that are neither forms nor Swing components are dropped.
                    if (view instanceof ConfigForm && !configuration.equals(view.getName())) {
                        forms.add((ConfigForm) view);
                    } else if (!(view instanceof ConfigForm) && view instanceof java.awt.Component) {
                        views.add((java.awt.Component) view);
                    }
                }
                break;
            } catch (NoSuchMethodException e) {
                // declared higher up
            }
        }
        return forms;
    }
}
