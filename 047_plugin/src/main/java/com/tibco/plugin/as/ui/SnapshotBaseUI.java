/*
 * Builds the designer forms shared by the snapshot and snapshot iterator activities. The
 * configuration form gets a cursor check box for iterators only. The Advanced form gets choices
 * for distribution scope, browser type and time scope, plus numeric Prefetch and QueryLimit
 * fields. initModel seeds defaults for new resources, afterInspect fills empty values, applies the
 * time-scope rules and registers this object for TimeScope changes, which fieldChanged then
 * handles, and afterClose removes that listener. When the time scope is CURRENT, QueryLimit is
 * hidden and GET is the only browser type.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.processapi.BWResource;
import com.tibco.as.space.browser.BrowserDef.BrowserType;
import com.tibco.as.space.browser.BrowserDef.DistributionScope;
import com.tibco.as.space.browser.BrowserDef.TimeScope;
import com.tibco.plugin.helper.Utils;
import com.tibco.xml.data.primitive.ExpandedName;

public class SnapshotBaseUI extends SpaceResourceUI {

    /**
     * Must equal the type returned by SnapshotIteratorActivityUI, since buildConfigurationForm
     * compares it with the resource type to decide whether to add the cursor field.
     */
    public static final String AS_SNAPSHOT_ITERATOR_ACTIVITY_TYPE = "ae.activities.SnapshotIteratorActivity";
    /**
     * Compared with time scope field values and enum names, so it must match the name of
     * TimeScope.CURRENT.
     */
    public static final String TIME_SCOPE_CURRENT = "CURRENT";

    public static final String AS_SNAPSHOT_ACTIVITY_TYPE = "ae.activities.SnapshotActivity";

    public static final String FILTER = "Filter";
    public static final ExpandedName FILTER_EN = ExpandedName.makeName(FILTER);

    public static final String DISTRIBUTION_SCOPE = "DistributionScope";
    public static final ExpandedName ENTRY_DISTRIBUTION_SCOPE_EN = ExpandedName
            .makeName(DISTRIBUTION_SCOPE);
    public static final String DISTRIBUTION_SCOPE_DEFAULT =
            DistributionScope.ALL.name();

    public static final String BROWSER_TYPE = "BrowserType";

    public static final ExpandedName BROWSER_TYPE_EN = ExpandedName
            .makeName(BROWSER_TYPE);

    public static final String BROWSER_TYPE_DEFAULT =
            BrowserType.GET.name();

    public static final String TIME_SCOPE = "TimeScope";
    public static final ExpandedName TIME_SCOPE_EN = ExpandedName
            .makeName(TIME_SCOPE);
    public static final String TIME_SCOPE_DEFAULT =
            TimeScope.CURRENT.name();
    
    public static final String BROWSER_PREFETCH = "Prefetch";
    public static final ExpandedName BROWSER_PREFETCH_EN = ExpandedName
            .makeName(BROWSER_PREFETCH);

    public static final String BROWSER_PREFETCH_DEFAULT = "1000";
    
    public static final String BROWSER_CURSOR_TYPE = "cusorType";
    public static final ExpandedName BROWSER_CURSOR_TYPE_EN = ExpandedName
            .makeName(BROWSER_CURSOR_TYPE);

    public SnapshotBaseUI(BWResource resource) {
        super(resource);

    }

    @Override
    public boolean wantsAdvancedConfigView() {
        return true;
    }

    @Override
    public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
        super.buildConfigurationForm(form, doc);
        // Case-insensitive match, so only iterator resources get the cursor check box.
        if(resource.getResourceType().equalsIgnoreCase(AS_SNAPSHOT_ITERATOR_ACTIVITY_TYPE)){
            CheckBoxFormField cusorField = new CheckBoxFormField(BROWSER_CURSOR_TYPE,resource.getPropertyDisplayName(BROWSER_CURSOR_TYPE));
            form.addField(cusorField);
        }

    }

    @Override
    public void buildAdvancedForm(ConfigForm form, DesignerDocument doc) {
        super.buildAdvancedForm(form, doc);

        // Utils.getEnumNames supplies both labels and values, so the stored value is the same
        // string as the label.
        ChoiceFormField distributionScopeField = new ChoiceFormField(
                DISTRIBUTION_SCOPE,
                resource.getPropertyDisplayName(DISTRIBUTION_SCOPE),
                Utils.getEnumNames(DistributionScope.values()),
                Utils.getEnumNames(DistributionScope.values()), false);

        distributionScopeField.setGVarModeToggleButtonVisible(true);
        form.addField(distributionScopeField);

        ChoiceFormField browserTypeField = new ChoiceFormField(
                BROWSER_TYPE,
                resource.getPropertyDisplayName(BROWSER_TYPE),
                Utils.getEnumNames(BrowserType.values()),
                Utils.getEnumNames(BrowserType.values()), false);

        browserTypeField.setGVarModeToggleButtonVisible(true);
        form.addField(browserTypeField);
        
        // Only SNAPSHOT is offered, plus the CURRENT constant when the enum has one.
        // getTimeScopeValue is called only after timeScopeContains succeeds, so it does not return
        // null here.
        if (timeScopeContains(TIME_SCOPE_CURRENT)) {
            TimeScope CURRENT = getTimeScopeValue(TIME_SCOPE_CURRENT);
            ChoiceFormField timeScopeField = new ChoiceFormField(
                TIME_SCOPE,
                resource.getPropertyDisplayName(TIME_SCOPE),
                Utils.getEnumNames(new TimeScope[] {
                    TimeScope.SNAPSHOT, CURRENT }),
                Utils.getEnumNames(new TimeScope[] {
                    TimeScope.SNAPSHOT, CURRENT }), false);
            timeScopeField.setGVarModeToggleButtonVisible(true);
            form.addField(timeScopeField);
        } else {
            ChoiceFormField timeScopeField = new ChoiceFormField(
                TIME_SCOPE,
                resource.getPropertyDisplayName(TIME_SCOPE),
                Utils.getEnumNames(new TimeScope[] { TimeScope.SNAPSHOT }),
                Utils.getEnumNames(new TimeScope[] { TimeScope.SNAPSHOT }), false);
            timeScopeField.setGVarModeToggleButtonVisible(true);
            form.addField(timeScopeField);
        }
        // Prefetch accepts -1 and up and QueryLimit accepts -2 and up, through the numeric
        // document; typing "-3" into QueryLimit is replaced by "-2".
        NumericFormField browserPrefetch = new NumericFormField(
                BROWSER_PREFETCH,
                resource.getPropertyDisplayName(BROWSER_PREFETCH), -1, Long.MAX_VALUE, 13);

        form.addField(browserPrefetch);
        NumericFormField queryLimit = new NumericFormField(
        		"QueryLimit",
        		resource.getPropertyDisplayName("QueryLimit"), -2, Long.MAX_VALUE, 13);

        form.addField(queryLimit);
    }

    /**
     * Defaults for a new resource are ALL, GET, CURRENT, 1000 and -2. Because CURRENT is the
     * default time scope, afterInspect hides QueryLimit for a fresh activity.
     */
    @Override
    protected void initModel() throws Exception {
        super.initModel();
        resource.setValue(DISTRIBUTION_SCOPE, DISTRIBUTION_SCOPE_DEFAULT);
        resource.setValue(BROWSER_TYPE, BROWSER_TYPE_DEFAULT);
        resource.setValue(TIME_SCOPE, TIME_SCOPE_DEFAULT);
        resource.setValue(BROWSER_PREFETCH,BROWSER_PREFETCH_DEFAULT);
        resource.setValue("QueryLimit",String.valueOf(-2));
    }

    @Override
    public void fieldChanged(FieldChangeEvent event) {
        // This object is registered only for TimeScope, so the new value is a time scope. Any
        // value other than "CURRENT", empty text included, is handled as SNAPSHOT: QueryLimit is
        // shown and every browser type is offered again.
        if (TIME_SCOPE_CURRENT.equals(event.getNewValue())) {
            ConfigFormField queryLimit = PaletteHelper.getFormField("Advanced",
            		"QueryLimit", resource);
            queryLimit.setVisible(false);
            ChoiceFormField browserType = (ChoiceFormField) PaletteHelper.getFormField("Advanced",
                    BROWSER_TYPE, resource);
            browserType.setChoicesAndValues(Utils
                    .getEnumNames(new Object[] { BrowserType.GET }), Utils
                    .getEnumNames(new Object[] { BrowserType.GET }));
        } else { // TimeScope.SNAPSHOT
            ConfigFormField queryLimit = PaletteHelper.getFormField("Advanced",
            		"QueryLimit", resource);
            queryLimit.setVisible(true);
            ChoiceFormField browserType = (ChoiceFormField) PaletteHelper.getFormField("Advanced",
                    BROWSER_TYPE, resource);
            browserType.setChoicesAndValues(Utils.getEnumNames(BrowserType
                    .values()), Utils.getEnumNames(BrowserType.values()));

        }
    }
    
    /**
     * Empty time scope, prefetch and query limit values are first filled with their defaults, so
     * the visibility rule below always sees a value.
     */
    public void afterInspect(DesignerDocument doc) {
    	super.afterInspect(doc);
    	ConfigFormField timeScope = PaletteHelper.getFormField("Advanced",
    			TIME_SCOPE, resource);
    	if(timeScope.getValue() == null || timeScope.getValue().toString().length() <= 0) {
    		timeScope.setValue(TIME_SCOPE_DEFAULT);
    	}
        ConfigFormField browserPrefetch = PaletteHelper.getFormField("Advanced",
                BROWSER_PREFETCH, resource);
        if(browserPrefetch.getValue() == null || browserPrefetch.getValue().toString().length() <= 0){
            browserPrefetch.setValue(BROWSER_PREFETCH_DEFAULT);
        }
        ConfigFormField queryLimit = PaletteHelper.getFormField("Advanced",
        		"QueryLimit", resource);
        Object queryLimitValue = queryLimit.getValue();
        if(queryLimitValue == null || queryLimitValue.toString().length() <= 0){
        	queryLimit.setValue(-2L);
        }
		// Same CURRENT rule as fieldChanged. In the other case the browser type choices are left
		// as buildAdvancedForm built them, with all values.
		if (TIME_SCOPE_CURRENT.equals(timeScope.getValue())) {
            queryLimit.setVisible(false);
            ChoiceFormField browserType = (ChoiceFormField) PaletteHelper.getFormField("Advanced",
                    BROWSER_TYPE, resource);
            browserType.setChoicesAndValues(Utils
                    .getEnumNames(new Object[] { BrowserType.GET }), Utils
                    .getEnumNames(new Object[] { BrowserType.GET }));
		}else {
			queryLimit.setVisible(true);
		}
		// The listener is registered once the form state is prepared; afterClose removes it again.
		ConfigForm advancedForm = PaletteHelper.getForm("Advanced", resource);
        advancedForm.addFieldChangeListener(TIME_SCOPE, this);
    }
    
    public void afterClose(DesignerDocument doc) {
    	ConfigForm advancedForm = PaletteHelper.getForm("Advanced", resource);
        advancedForm.removeFieldChangeListener(TIME_SCOPE, this);
    }

    
    /**
     * Case-sensitive match on enum constant names; getTimeScopeValue uses the same test and
     * returns null when nothing matches.
     */
    public boolean timeScopeContains(String value) {
        for (TimeScope c : TimeScope.values()) {
            if (c.name().equals(value)) {
                return true;
            }
        }
        return false;
    }
    
    public TimeScope getTimeScopeValue(String value) {
        for (TimeScope c : TimeScope.values()) {
            if (c.name().equals(value)) {
                return c;
            }
        }
        return null;
    }
}
