package com.tibco.plugin.as;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.as.metaspace.MetaspaceObjectFactory;
import com.tibco.plugin.as.metaspace.MetaspaceResource;
import com.tibco.plugin.as.metaspace.SpaceConfigurationFormValidator;
import com.tibco.plugin.as.ui.IndexCellEditor;
import com.tibco.plugin.as.ui.NumberFormFieldEx;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Assume;
import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The palette's designer panels, opened as the designer opens a resource (and as the runner's --panel does):
 * in a process or the project's folder, started from a file's configuration, readied, its form built and
 * inspected. Built without a window; the field-names dialog needs a display (xvfb-run -a), else its case skips itself.
 */
public class SpacePanelsTest {
    private final SpacesEngine engine = new SpacesEngine();

    private ConfigForm open(String resourceClass, String file) throws Exception {
        AEResource resource = (AEResource) Class.forName(resourceClass).getDeclaredConstructor().newInstance();
        DesignerDocument document = new DesignerDocument(new RepoAgent(engine.examples));
        resource.open(document);
        resource.setParent(resource instanceof BWActivityResource ? new ProcessDefinition() : document.getRootFolder());
        if (file != null) {
            XiNode saved = engine.file(file);
            XiNode config = XiChild.getChild(saved, ExpandedName.makeName("config"));
            for (XiNode property : XiNodeUtilities.getChildren(config != null ? config : saved)) {
                resource.setObject(property.getName().getLocalName(), property.copy());
            }
        }
        resource.beforeInspect(document);
        // the designer makes the resource's views (its Advanced, Key... forms) before the configuration form
        for (Class<?> c = resource.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method views = c.getDeclaredMethod("createConfigViews", DesignerDocument.class);
                views.setAccessible(true);
                views.invoke(resource, document);
                break;
            } catch (NoSuchMethodException e) {
                // declared higher up
            }
        }
        ConfigForm form = new ConfigForm();
        resource.buildConfigurationForm(form, document);
        document.addReusableView(BWUtilities.getConfigurationViewName(resource), form);
        form.setResource(resource);
        resource.afterInspect(document);
        return form;
    }

    @Test
    public void everyActivityAndStarterPanelOpens() throws Exception {
        String[] panels = {"ASBeginTransactionActivityUI", "ASCommitTransactionActivityUI", "ASRollbackTransactionActivityUI",
                "ASGetActivityUI", "ASPutActivityUI", "ASTakeActivityUI", "ASLockActivityUI", "ASUnLockActivityUI",
                "ASSpaceClearActivityUI", "ASSpaceSizeActivityUI", "WaitForReadyActivityUI", "SnapshotActivityUI",
                "ASInvokeActivityUI", "ASInvocableReceiverActivityUI", "ASInvocableResponseActivityUI",
                "ASPersisterReceiverActivityUI", "ASPersisterResponseActivityUI", "ASRouterReceiverActivityUI",
                "ASRouterResponseActivityUI", "ASSpaceResultHandlerActivityUI", "EventListenerActivityUI",
                "EntryBrowserActivityUI", "SnapshotIteratorActivityUI", "SnapshotNextActivityUI"};
        for (String panel : panels) {
            assertNotNull(panel, open("com.tibco.plugin.as.ui." + panel, null).getFieldForProperty(AEResource.NAME));
        }
    }

    /** A run file's configuration shows in its activity's panel. */
    @Test
    public void activityPanelShowsItsRunFile() throws Exception {
        assertEquals("/Orders.sharedMetaSpacecon/orders/seeder",
                open("com.tibco.plugin.as.ui.ASPutActivityUI", "put.xml").getFieldForProperty("spaceConnection").getValue());
    }

    @Test
    public void sharedResourcePanelsOpenFromTheirFiles() throws Exception {
        assertEquals("examples", open("com.tibco.plugin.as.metaspace.MetaspaceResource", "Orders.sharedMetaSpacecon")
                .getFieldForProperty("metaspaceName").getValue());
        assertNotNull(open("com.tibco.plugin.as.metaspace.SpaceResource", "orders-space.xml").getFieldForProperty("FieldDef"));
        assertEquals("SEEDER", open("com.tibco.plugin.as.metaspace.SpaceConnectionResource", "seeder-connection.xml")
                .getFieldForProperty("distributionRole").getValue());
        assertNotNull(open("com.tibco.plugin.as.metaspace.IntrospectSpaceResource", null).getFieldForProperty(AEResource.NAME));
    }

    /** The palette's texts, as the designer loads them: a field and a button show their text, not their key. */
    @Test
    public void panelShowsTheTextsNotTheKeys() throws Exception {
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.as.Resources"));
        ConfigForm form = open("com.tibco.plugin.as.metaspace.MetaspaceResource", "Orders.sharedMetaSpacecon");
        assertEquals("Metaspace Name", form.getFieldForProperty("metaspaceName").getDisplayName());
        assertEquals("Test Connection", PaletteHelper.getForm("Authentication", form.getResource()).getConfigFormGroup().getLeftButtons().get(4)[0]);
    }

    /** A Metaspace resource stored in the older layout, as the designer loads it: migrated, its space a resource in it. */
    @Test
    public void olderLayoutLoadsThroughMigration() throws Exception {
        XiNode config = XiChild.getChild(engine.file("Legacy.sharedMetaSpacecon"), ExpandedName.makeName("config"));
        MetaspaceResource metaspace = (MetaspaceResource) new MetaspaceObjectFactory().createObjectForData(config);
        assertEquals("designer", XiChild.getString((XiNode) metaspace.getModel(), ExpandedName.makeName("MemberName")));
        XiNode space = (XiNode) ((AEResource) metaspace.getChildren()[0]).getModel();
        assertEquals("SHARE_ALL", XiChild.getString(space, ExpandedName.makeName("PersistenceType")));
        assertEquals("sku", XiChild.getString(XiChild.getChild(XiChild.getChild(space, ExpandedName.makeName("KeyDef")),
                ExpandedName.makeName("row")), ExpandedName.makeName("FieldNames")));
    }

    /** A space field named by a global variable alone passes the field-name check. */
    @Test
    public void fieldNamedByAGlobalVariableIsValid() {
        DefaultTableModel fields = new DefaultTableModel(new Object[][] { { "%%FieldName%%" } }, new Object[] { "Name" });
        assertTrue(new SpaceConfigurationFormValidator().validateFieldNames(fields));
    }

    /** A minimum above zero (the persister receiver's wait: 8000): a value beginning with a smaller digit can be typed. */
    @Test
    public void numberAboveTheMinimumCanBeTyped() throws Exception {
        NumberFormFieldEx field = new NumberFormFieldEx(13);
        field.setMinValue(8000L);
        field.setMaxValue(Long.MAX_VALUE);
        for (char digit : "10000".toCharArray()) {
            field.getDocument().insertString(field.getDocument().getLength(), String.valueOf(digit), null);
        }
        assertEquals("10000", field.getText());
    }

    /** The components of that class under the container, in order. */
    private static <T extends Component> List<T> components(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(components((Container) child, type));
            }
        }
        return found;
    }

    /** The key's field-names dialog: names checked but hidden by the filter stay in the value Apply writes. Needs a display. */
    @Test
    public void fieldNamesDialogKeepsCheckedNamesTheFilterHides() throws Exception {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        ConfigForm form = open("com.tibco.plugin.as.metaspace.SpaceResource", "orders-space.xml");
        ConfigForm key = PaletteHelper.getForm("Key", form.getResource());
        TableFormField keys = (TableFormField) key.getFieldForProperty("KeyDef");
        // the editor as the designer makes it, once the table is in its form
        IndexCellEditor editor = new IndexCellEditor(keys, "FieldNames", key);
        Container cell = (Container) editor.getTableCellEditorComponent(keys.getTable(), "id:customer", false, 0, 0);
        SwingUtilities.invokeLater(() -> components(cell, JButton.class).get(0).doClick());
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                dialog = window instanceof JDialog && window.isShowing() ? (JDialog) window : dialog;
            }
        }
        JDialog shown = dialog;
        SwingUtilities.invokeAndWait(() -> {
            components(shown, JTextField.class).get(0).setText("cust");
            List<JButton> buttons = components(shown, JButton.class);
            buttons.get(buttons.size() - 1).doClick();
        });
        assertEquals("id:customer", editor.getCellEditorValue());
    }
}
