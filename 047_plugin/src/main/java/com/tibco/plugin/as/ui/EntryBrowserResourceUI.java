/*
 * Resource form for browsing space entries. The inherited configuration form is left as it is, and
 * an advanced view adds five browser settings: a filter text, choices for distribution scope,
 * browser type and time scope, and a numeric prefetch. The choice options are built from the
 * BrowserDef enums. initModel gives all five properties defaults. afterInspect restores the
 * prefetch default whenever that field is found blank. The *_DEFAULT values must match the choice
 * values, because they are stored as enum name strings.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.processapi.BWResource;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.plugin.helper.Utils;
import com.tibco.xml.data.primitive.ExpandedName;

public class EntryBrowserResourceUI extends SpaceResourceUI {

	public static final String FILTER = "Filter";

	public static final ExpandedName FILTER_EN = ExpandedName.makeName(FILTER);

	public static final String FILTER_DEFAULT = "";

	public static final String DISTRIBUTION_SCOPE = "DistributionScope";

	public static final ExpandedName DISTRIBUTION_SCOPE_EN = ExpandedName
			.makeName(DISTRIBUTION_SCOPE);

    /**
     * Stored as the enum name ALL, which is one of the distribution scope choice values.
     */
    public static final String DISTRIBUTION_SCOPE_DEFAULT = BrowserDef.DistributionScope.ALL.name();

	public static final String BROWSER_TYPE = "BrowserType";

	public static final ExpandedName BROWSER_TYPE_EN = ExpandedName
			.makeName(BROWSER_TYPE);

    /**
     * Stored as the enum name GET, which is one of the browser type choices.
     */
    public static final String BROWSER_TYPE_DEFAULT = BrowserDef.BrowserType.GET.name();

	public static final String TIME_SCOPE = "TimeScope";

	public static final ExpandedName TIME_SCOPE_EN = ExpandedName
			.makeName(TIME_SCOPE);

    /**
     * Stored as the enum name ALL, which is one of the two time scope choices offered.
     */
    public static final String TIME_SCOPE_DEFAULT = BrowserDef.TimeScope.ALL.name();

	public static final String BROWSER_PREFETCH = "Prefetch";

	public static final ExpandedName BROWSER_PREFETCH_EN = ExpandedName
			.makeName(BROWSER_PREFETCH);

	/**
	 * The prefetch default is kept as a string because initModel and afterInspect store it with
	 * setValue.
	 */
	public static final String BROWSER_PREFETCH_DEFAULT = "1000";

	public EntryBrowserResourceUI(BWResource resource) {
		super(resource);
	}

	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);

	}

	/**
	 * Returning true makes the advanced form, built below, available.
	 */
	public boolean wantsAdvancedConfigView() {
		return true;
	}

	/**
	 * Each field is bound to a property constant and labelled with the resource's display name for
	 * that property. The three choice fields use the enum names as both labels and values and can
	 * be switched to global-variable mode.
	 */
	public void buildAdvancedForm(ConfigForm form, DesignerDocument doc) {
		super.buildAdvancedForm(form, doc);
        // Filter
		TextFormField metaspaceNameField = new TextFormField(FILTER, resource
				.getPropertyDisplayName(FILTER));
		form.addField(metaspaceNameField);
        // distributionScopeField
        ChoiceFormField distributionScopeField = new ChoiceFormField(
                DISTRIBUTION_SCOPE, resource
                        .getPropertyDisplayName(DISTRIBUTION_SCOPE), Utils
                        .getEnumNames(BrowserDef.DistributionScope.values()), Utils
                        .getEnumNames(BrowserDef.DistributionScope.values()), false);
        distributionScopeField.setGVarModeToggleButtonVisible(true);
        form.addField(distributionScopeField);
        // browserTypeField
        ChoiceFormField browserTypeField = new ChoiceFormField(
                BROWSER_TYPE, resource
                        .getPropertyDisplayName(BROWSER_TYPE), Utils
                        .getEnumNames(BrowserDef.BrowserType.values()), Utils
                        .getEnumNames(BrowserDef.BrowserType.values()), false);
        browserTypeField.setGVarModeToggleButtonVisible(true);
        form.addField(browserTypeField);
        // timeScopeField
        ChoiceFormField timeScopeField = new ChoiceFormField(
                TIME_SCOPE, resource
                        .getPropertyDisplayName(TIME_SCOPE), Utils
                        .getEnumNames(new BrowserDef.TimeScope[] {BrowserDef.TimeScope.ALL, BrowserDef.TimeScope.NEW}), Utils
                        .getEnumNames(new BrowserDef.TimeScope[] {BrowserDef.TimeScope.ALL, BrowserDef.TimeScope.NEW}), false);
        timeScopeField.setGVarModeToggleButtonVisible(true);
        form.addField(timeScopeField);
        // Prefetch
        NumericFormField browserPrefetch = new NumericFormField(
                BROWSER_PREFETCH, resource
                        .getPropertyDisplayName(BROWSER_PREFETCH),
                -1L, Long.MAX_VALUE, 13);
        form.addField(browserPrefetch);
    }

	/**
	 * Defaults are written onto the wrapped resource after the superclass initialisation, so they
	 * apply to every new model.
	 */
	protected void initModel() throws Exception {
		super.initModel();
        // Filter
		resource.setValue(FILTER, FILTER_DEFAULT);
        // Distribution Scope
        resource.setValue(DISTRIBUTION_SCOPE, DISTRIBUTION_SCOPE_DEFAULT);
        // BrowserType
        resource.setValue(BROWSER_TYPE, BROWSER_TYPE_DEFAULT);
        // TimeScope
        resource.setValue(TIME_SCOPE, TIME_SCOPE_DEFAULT);
        // Prefetch
        resource.setValue(BROWSER_PREFETCH, BROWSER_PREFETCH_DEFAULT);
    }

    /**
     * The Prefetch field is read from the Advanced form after the superclass inspect. A null or
     * empty value is reset to 1000, so a cleared prefetch does not stay blank when the field is
     * reopened.
     */
    public void afterInspect(DesignerDocument doc) {
        super.afterInspect(doc);
        ConfigFormField browserPrefetch = PaletteHelper.getFormField("Advanced",
                BROWSER_PREFETCH, resource);
        if(browserPrefetch.getValue() == null || browserPrefetch.getValue().toString().length() <= 0) {
            browserPrefetch.setValue(BROWSER_PREFETCH_DEFAULT);
        }
    }
}
