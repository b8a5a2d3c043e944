/*
 * Wraps a designer activity resource around a SpaceResourceUI helper and forwards each
 * configuration, reference and lifecycle callback to that helper alongside the inherited behavior.
 * Subclasses choose the helper in createBaseResource. The first call to getBase builds the helper
 * and later calls reuse it. For most hooks the inherited step runs first, but afterInspect and
 * afterClose call the helper before the superclass.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.share.as.ASDataConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ASBaseActivityUI extends BWActivityResource implements ASDataConstants{

	/**
	 * Helper that supplies the space-specific fields; null until getBase first runs.
	 */
	private SpaceResourceUI base;
	
	protected SpaceResourceUI getBase() {
		if (base==null)
			base = createBaseResource();
		return base;
	}
	
	/**
	 * Called by getBase while base is null; implementations return a helper constructed with this
	 * resource.
	 */
	abstract protected SpaceResourceUI createBaseResource();
	
    public boolean wantsAdvancedConfigView()
	{
		return getBase().wantsAdvancedConfigView();
	}

	public List getHiddenReferences()
	{
		List refs = super.getHiddenReferences();
		return getBase().getHiddenReferences(refs);
	}
	
	public boolean referenceChanged(String from, String to)
	{
		boolean superHandle = super.referenceChanged(from, to);
		// The superclass result is taken first and the helper is called as the left operand, so
		// both always run even when one handles the rename; the result is true if either did.
		return (getBase().referenceChanged(from,to) || superHandle);
	}

	protected void addProperties(ArrayList properties)
	{
		super.addProperties(properties);
		getBase().addProperties(properties);
	}

	public NamedView[] createConfigViews(DesignerDocument designerDocument)
	{
		List<NamedView> views = new ArrayList<NamedView>(Arrays.asList( super.createConfigViews(designerDocument)));
		// An extra view named Advanced is appended after the inherited views only when the helper
		// asks for it; helpers later look this form up by that same name.
		if (getBase().wantsAdvancedConfigView())
			views.add(PaletteHelper.buildForm(designerDocument, this, "Advanced"));
		return views.toArray(new NamedView[0]);
	}	

	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc)
	{
		super.buildConfigurationForm(form, doc);
		getBase().buildConfigurationForm(form, doc);
	}	

	public void buildAdvancedForm(ConfigForm form, DesignerDocument doc)
	{
		// No superclass call is made here, so the Advanced form holds only what the helper adds.
		getBase().buildAdvancedForm(form, doc);
	}	
	public void initFormGroup(){
		super.initFormGroup();
		getBase().initFormGroup();
	}
	
	@Override
	protected void initModel() throws Exception {
		super.initModel();
		getBase().initModel();
	}
	
	@Override
	public void afterInspect(DesignerDocument doc) {
		getBase().afterInspect(doc);
		super.afterInspect(doc);
	}
	
	@Override
	public void afterClose(DesignerDocument doc) {
		getBase().afterClose(doc);
		super.afterClose(doc);
	}
}
