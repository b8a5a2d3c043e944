// Stand-in for the host engine's API: a form field of tabs, each a form of its own; its value is <property><tab><tabType>id</tabType><config>the tab form's values</config></tab>...</property>.
package com.tibco.ae.processapi.ui.tab;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TabPanelFormField extends ConfigFormField {
    public static final ExpandedName CONFIG_EXPANDED_NAME = ExpandedName.makeName("config");
    protected static ResourceManager bundle = ResourceManager.manager;
    protected XiFactory xiFactory = XiFactoryFactory.newInstance();
    protected FormBuilder formBuilder = new FormBuilder();
    /** The tab forms by tab id, in the order made. */
    protected Map tabMap = new LinkedHashMap();
    private final JTabbedPane tabs = new JTabbedPane();

    public TabPanelFormField(String propertyName, String displayName, int style) {
        super(propertyName, displayName);
        getContentArea().add(tabs, BorderLayout.CENTER);
        setExpandVertically(true);
    }

    public static String getTabProperty() {
        return "tab";
    }

    public static String getTabTypeProperty() {
        return "tabType";
    }

    /** Whether a tab's label is a key of the designer's resources (else the label itself). */
    protected boolean useResourceForTabName() {
        return true;
    }

    /** Adds a tab: its form is made (buildConfigForm) and shown under the label. */
    public void createTab(String tabId, String label) {
        ConfigForm form = buildConfigForm(tabId);
        tabMap.put(tabId, form);
        tabs.addTab(useResourceForTabName() ? bundle.getString(label) : label, new JScrollPane(form));
        form.addFieldChangeListener(event -> fieldHasChanged());
    }

    /** The form of a tab; the base's is empty. */
    public ConfigForm buildConfigForm(String tabId) {
        return formBuilder.createConfigForm(tabId);
    }

    public boolean isStringValue() {
        return false;
    }

    public Object getValue() {
        XiNode value = xiFactory.createElement(ExpandedName.makeName(getPropertyName()));
        for (Iterator it = tabMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry tab = (Map.Entry) it.next();
            XiNode tabNode = value.appendElement(ExpandedName.makeName(getTabProperty()));
            XiChild.appendString(tabNode, ExpandedName.makeName(getTabTypeProperty()), (String) tab.getKey());
            XiNode config = FormBuilder.getValues((ConfigForm) tab.getValue());
            tabNode.appendChild(config != null ? config : xiFactory.createElement(CONFIG_EXPANDED_NAME));
        }
        return value;
    }

    public void setValue(Object value) {
        for (Iterator it = XiChild.getIterator(value instanceof XiNode ? (XiNode) value : null, ExpandedName.makeName(getTabProperty())); it.hasNext();) {
            XiNode tabNode = (XiNode) it.next();
            ConfigForm form = (ConfigForm) tabMap.get(XiChild.getString(tabNode, ExpandedName.makeName(getTabTypeProperty())));
            FormBuilder.setValues(form, XiChild.getChild(tabNode, CONFIG_EXPANDED_NAME));
        }
    }
}
