/*
 * Adds listener settings to the Advanced form: a filter text, time scope and distribution scope
 * choices, and five event-type check boxes. initModel stores the defaults as strings. afterInspect
 * registers this object for distribution scope changes and refreshes the UI, and afterClose
 * removes that registration. The seed and unseed boxes are built hidden. updateEventListenerTypeUI
 * shows them only while the distribution scope value on the form is SEEDED, and it runs on every
 * updateUI and on every distribution scope change. That method looks up fields by property name on
 * the form named Advanced, so it relies on buildAdvancedForm having added them.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.processapi.BWResource;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.browser.EventBrowserDef;
import com.tibco.as.space.listener.ListenerDef;
import com.tibco.plugin.helper.Utils;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.ArrayList;

public class EventListenerResourceUI extends SpaceResourceUI {
    
    /**
     * Each property name is used both as the form field key and as the resource value key, and
     * each _EN twin is the same text as an ExpandedName.
     */
    public static final String AS_FILTER = "Filter";
    public static final ExpandedName AS_FILTER_EN = ExpandedName.makeName("Filter");
    public static final String AS_TIME_SCOPE = "TimeScope";
    public static final ExpandedName AS_TIME_SCOPE_EN = ExpandedName.makeName("TimeScope");
    public static final String AS_DISTRIBUTION_SCOPE = "DistributionScope";
    public static final ExpandedName AS_DISTRIBUTION_SCOPE_EN = ExpandedName.makeName("DistributionScope");
    public static final String AS_EVENT_EXPIRE = "EventExpire";
    public static final ExpandedName AS_EVENT_EXPIRE_EN = ExpandedName.makeName("EventExpire");
    public static final String AS_EVENT_PUT = "EventPut";
    public static final ExpandedName AS_EVENT_PUT_EN = ExpandedName.makeName("EventPut");
    public static final String AS_EVENT_TAKE = "EventTake";
    public static final ExpandedName AS_EVENT_TAKE_EN = ExpandedName.makeName("EventTake");
    public static final String AS_EVENT_SEED = "EventSeed";
    public static final ExpandedName AS_EVENT_SEED_EN = ExpandedName.makeName("EventSeed");
    public static final String AS_EVENT_UNSEED = "EventUnseed";
    public static final ExpandedName AS_EVENT_UNSEED_EN = ExpandedName.makeName("EventUnseed");

    /**
     * initModel writes these defaults through String.valueOf, so put, take and expire start as the
     * string true and seed and unseed start as the string false.
     */
    public static final boolean AS_DEFAULTS_EVENT_EXPIRE = true;
    public static final boolean AS_DEFAULTS_EVENT_PUT = true;
    public static final boolean AS_DEFAULTS_EVENT_TAKE = true;
    public static final boolean AS_DEFAULTS_EVENT_SEED = false;
    public static final boolean AS_DEFAULTS_EVENT_UNSEED = false;
    public static final long AS_DEFAULTS_TIMEOUT = 10L;
    public static final String AS_DEFAULTS_FILTER = "";
    /**
     * initModel stores this default by name, and ALL is also one of the ListenerDef.TimeScope
     * names offered in buildAdvancedForm, so the stored value matches a listed option.
     */
    public static final EventBrowserDef.TimeScope AS_DEFAULTS_EVENT_TIME_SCOPE = EventBrowserDef.TimeScope.ALL;
    public static final ListenerDef.DistributionScope AS_DEFAULTS_EVENT_DISTRIBUTION_SCOPE = ListenerDef.DistributionScope.ALL;
    public static final BrowserDef.TimeScope AS_DEFAULTS_TIME_SCOPE = BrowserDef.TimeScope.ALL;

    public EventListenerResourceUI(BWResource res) {
        super(res);
    }

    /**
     * The superclass entries go first, so the eight listener properties follow them in list order.
     */
    public void addProperties(ArrayList propertiesList) {
        super.addProperties(propertiesList);
        propertiesList.add(AS_TIME_SCOPE);
        propertiesList.add(AS_DISTRIBUTION_SCOPE);
        propertiesList.add(AS_FILTER);
        propertiesList.add(AS_EVENT_EXPIRE);
        propertiesList.add(AS_EVENT_PUT);
        propertiesList.add(AS_EVENT_TAKE);
        propertiesList.add(AS_EVENT_SEED);
        propertiesList.add(AS_EVENT_UNSEED);
    }

    /**
     * Returning true makes EventSourceBaseUI.createConfigViews append the Advanced form view.
     */
    public boolean wantsAdvancedConfigView() {
        return true;
    }

    /**
     * Adds nothing beyond the superclass fields; every listener setting lives on the Advanced
     * form.
     */
    public void buildConfigurationForm(ConfigForm form, DesignerDocument designerDocument) {
        super.buildConfigurationForm(form, designerDocument);
    }

    /**
     * The superclass advanced fields are built first, then the listener fields in display order.
     * Every listener field except the filter gets a global-variable mode toggle.
     */
    public void buildAdvancedForm(ConfigForm form, DesignerDocument designerDocument) {
        super.buildAdvancedForm(form, designerDocument);

        // Filter
        TextFormField tfAsFilter = new TextFormField(AS_FILTER, AEResourceUtils.getDisplayNameForProperty("ae.activities.ASDisplayProperties.Filter"));
        form.addField(tfAsFilter);

        // Time Scope
        ChoiceFormField cfTimeScope = new ChoiceFormField(AS_TIME_SCOPE, AEResourceUtils.getDisplayNameForProperty("ae.activities.ASDisplayProperties.TimeScope"),
                Utils.getEnumNames(new ListenerDef.TimeScope[] {
                ListenerDef.TimeScope.ALL, ListenerDef.TimeScope.NEW, ListenerDef.TimeScope.NEW_EVENTS
        }), Utils.getEnumNames(new ListenerDef.TimeScope[] {
                ListenerDef.TimeScope.ALL, ListenerDef.TimeScope.NEW, ListenerDef.TimeScope.NEW_EVENTS
        }));
        // The same enum names serve as labels and as stored values, so a saved choice is exactly
        // the enum name, for example NEW_EVENTS. The row count is set to the option count, three
        // here.
        cfTimeScope.setMaximumRowCount(Utils.getEnumNames(new ListenerDef.TimeScope[] {
                ListenerDef.TimeScope.ALL, ListenerDef.TimeScope.NEW, ListenerDef.TimeScope.NEW_EVENTS
        }).length);
        cfTimeScope.setGVarModeToggleButtonVisible(true);
        form.addField(cfTimeScope);
        
        // Distribution Scope
        ChoiceFormField cfDistributionScope = new ChoiceFormField(
        		EventListenerResourceUI.AS_DISTRIBUTION_SCOPE, 
                AEResourceUtils.getDisplayNameForProperty("ae.activities.ASDisplayProperties.DistributionScope"),
                Utils.getEnumNames(ListenerDef.DistributionScope.values()), 
                Utils.getEnumNames(ListenerDef.DistributionScope.values()));
        // The options are all DistributionScope values in declaration order. The chosen name is
        // the value updateEventListenerTypeUI compares with SEEDED.
        cfDistributionScope.setGVarModeToggleButtonVisible(true);
        form.addField(cfDistributionScope);

        // Event Put
        CheckBoxFormField cfPut = new CheckBoxFormField(AS_EVENT_PUT, AEResourceUtils.getDisplayNameForProperty("ae.activities.ASDisplayProperties.EventPut"));
        cfPut.setGVarModeToggleButtonVisible(true);
        form.addField(cfPut);

        // Event Take
        CheckBoxFormField cfTake = new CheckBoxFormField(AS_EVENT_TAKE, AEResourceUtils.getDisplayNameForProperty("ae.activities.ASDisplayProperties.EventTake"));
        cfTake.setGVarModeToggleButtonVisible(true);
        form.addField(cfTake);

        // Event Expire
        CheckBoxFormField cfExpire = new CheckBoxFormField(AS_EVENT_EXPIRE, AEResourceUtils.getDisplayNameForProperty("ae.activities.ASDisplayProperties.EventExpire"));
        cfExpire.setGVarModeToggleButtonVisible(true);
        form.addField(cfExpire);
        
        // Event Seed
        CheckBoxFormField cfSeed = new CheckBoxFormField(AS_EVENT_SEED, AEResourceUtils.getDisplayNameForProperty("ae.activities.ASDisplayProperties.EventSeed"));
        // This box is hidden when built, whatever scope was saved; updateUI, run from
        // afterInspect, shows it when the scope is SEEDED.
        cfSeed.setVisible(false);
        cfSeed.setGVarModeToggleButtonVisible(true);
        form.addField(cfSeed);
        
        // Event Unseed
        CheckBoxFormField cfUnseed = new CheckBoxFormField(AS_EVENT_UNSEED, AEResourceUtils.getDisplayNameForProperty("ae.activities.ASDisplayProperties.EventUnseed"));
        cfUnseed.setVisible(false);
        cfUnseed.setGVarModeToggleButtonVisible(true);
        form.addField(cfUnseed);
    }

    /**
     * Runs after the superclass model is set up. Each value is written as a string, and enums are
     * written by name, so TimeScope ALL is stored as ALL.
     */
    public void initModel() throws Exception {
        super.initModel();
        resource.setValue(AS_TIME_SCOPE, AS_DEFAULTS_EVENT_TIME_SCOPE.name());
        resource.setValue(AS_DISTRIBUTION_SCOPE, AS_DEFAULTS_EVENT_DISTRIBUTION_SCOPE.name());
        resource.setValue(AS_FILTER, AS_DEFAULTS_FILTER);
        resource.setValue(AS_EVENT_EXPIRE, String.valueOf(AS_DEFAULTS_EVENT_EXPIRE));
        resource.setValue(AS_EVENT_PUT, String.valueOf(AS_DEFAULTS_EVENT_PUT));
        resource.setValue(AS_EVENT_TAKE, String.valueOf(AS_DEFAULTS_EVENT_TAKE));
        resource.setValue(AS_EVENT_SEED, String.valueOf(AS_DEFAULTS_EVENT_SEED));
        resource.setValue(AS_EVENT_UNSEED, String.valueOf(AS_DEFAULTS_EVENT_UNSEED));
    }
    
    /**
     * Only distribution scope changes trigger the visibility update. They arrive because
     * afterInspect registered this object; other changes go only to the superclass.
     */
    public void fieldChanged(FieldChangeEvent arg) {
        super.fieldChanged(arg);
        
        if (AS_DISTRIBUTION_SCOPE.equals(arg.getPropertyName())) {
        	updateEventListenerTypeUI();
        }
    }
    
    /**
     * Registration happens on each inspection and is paired with the removal in afterClose.
     * updateUI then matches seed and unseed visibility to the loaded scope.
     */
    public void afterInspect(DesignerDocument doc) {
        super.afterInspect(doc);
        
        // Advanced is the view name EventSourceBaseUI uses when it builds this form.
        ConfigForm form = PaletteHelper.getForm("Advanced", resource);
        form.addFieldChangeListener(AS_DISTRIBUTION_SCOPE, this);

        updateUI();
    }
    
    public void afterClose(DesignerDocument doc) {
        super.afterClose(doc);
        
        ConfigForm form = PaletteHelper.getForm("Advanced", resource);
        form.removeFieldChangeListener(AS_DISTRIBUTION_SCOPE, this);
        
        // Marks the resource modified on every close, whether or not a value changed.
        resource.setDirty(true);
    }
    
    public void updateUI() {
        super.updateUI();
        
        // Display Event types support only if Distribution Scope is SEEDED
        updateEventListenerTypeUI();
    }
    
    /**
     * The scope is read from the form field rather than from the resource, so an unsaved selection
     * counts. Seed and unseed always get the same visibility: SEEDED shows both, and ALL hides
     * both.
     */
    public void updateEventListenerTypeUI() {
    	ConfigFormField expireField = PaletteHelper.getFormField("Advanced", 
    			EventListenerResourceUI.AS_DISTRIBUTION_SCOPE, resource);
    	// A null field value makes equals return false, which hides both boxes.
    	boolean needShow = ListenerDef.DistributionScope.SEEDED.name().equals(expireField.getValue());
    	
    	ConfigFormField seedField = PaletteHelper.getFormField("Advanced", 
    			EventListenerResourceUI.AS_EVENT_SEED, resource);
    	ConfigFormField unseedField = PaletteHelper.getFormField("Advanced", 
    			EventListenerResourceUI.AS_EVENT_UNSEED, resource);
    	seedField.setVisible(needShow);
    	unseedField.setVisible(needShow);
    }
}
