package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormDialog;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormValidator;
import com.tibco.ae.designerapi.forms.FieldVerifier;
import com.tibco.ae.designerapi.forms.FormButtonListener;
import com.tibco.ae.designerapi.forms.FormValidator;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;
import com.tibco.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

/**
 * Form whose fields are grouped into tabs. Each tab title keys one scroll-wrapped JPanel in
 * viewMap and one list of fields in fieldMap; both maps must hold the same titles as tabPanel.
 */
public class TabbedConfigForm extends ConfigForm
{	
	protected JTabbedPane tabPanel;
	protected Hashtable fieldMap;
	protected Hashtable viewMap;
	// Set by ok() so that whole-form validation runs only with the last tab.
	private boolean skipFormChecks;

	/**
	 * The tabbed pane fills the centre of the form and gets an 8-pixel empty border on top.
	 */
	public TabbedConfigForm(final String formName)
	{
		super(formName);
		tabPanel = new JTabbedPane();
		// fieldMap is key tab name value list of fields
		fieldMap = new Hashtable();
		viewMap = new Hashtable();
		final Border emptyTop = BorderFactory.createEmptyBorder(8, 0, 0, 0);
		tabPanel.setBorder(emptyTop);
		add(tabPanel, BorderLayout.CENTER);
	}

	/**
	 * Rejects a title that already has a view. The three-argument overload instead replaces an
	 * existing tab of that title.
	 */
	public void addTab(final String name) {
		if (viewMap.get(name) != null)
			throw new IllegalStateException("Tab [" + name + "] is already added.");
		addTab(name, null /*icon*/, null /*tip text*/);
	}

	/**
	 * A tab with the same title is removed first, so its view and field list are dropped and the
	 * new tab starts empty. It is added at the end of the tab pane.
	 */
	public void addTab(final String tabName, Icon icon, String toolTip) {
		removeTab(tabName);
		final JPanel newTab = new JPanel();
		final JScrollPane jsp = new JScrollPane(newTab);
		
		final Border emptyLines = BorderFactory.createEmptyBorder(10, 12, 10, 11);		
		jsp.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(
				emptyLines, BorderFactory.createLineBorder(Color.lightGray)), emptyLines));

		tabPanel.addTab(tabName, jsp);
		// The index is found by title, so with a null title no icon or tool tip is set.
		int ndx = getIndex(tabName);
		if ((ndx > -1)) {
			if (icon != null)
				tabPanel.setIconAt(ndx, icon);
			if (toolTip != null)
				tabPanel.setToolTipTextAt(ndx, toolTip);
		}
		viewMap.put(tabName, newTab);
		fieldMap.put(tabName, new ArrayList());
	}

	/**
	 * Returns the first tab whose title equals the given one, or -1 for null or when there is no
	 * match. Titles are assumed to be unique.
	 */
	public int getIndex(String checkForTab) {
		if (checkForTab == null)
			return -1;
		for (int ndx = 0; ndx < tabPanel.getTabCount(); ndx++) {
			if (checkForTab.equals(tabPanel.getTitleAt(ndx)))
				return ndx;
		}
		return -1;
	}

	/**
	 * This gets rid of the tab but does not dispose of it.  You will need to do
	 * that in you own code.
	 * 
	 * @param tabName
	 */
	public void removeTab(String tabName) {
		int ndx = getIndex(tabName);
		if (ndx > -1 && ndx < tabPanel.getTabCount()) {
			tabPanel.remove(ndx);
			viewMap.remove(tabName);
			fieldMap.remove(tabName);
		}
	}

	public void setTabPlacement(int policy) {
		tabPanel.setTabPlacement(policy);
	}
	
	/**
	 * Throws NullPointerException if no tab of that name has been added, because there is no list
	 * in fieldMap to add to.
	 */
	public void addField(final String tabName, final ConfigFormField field)
	{
		((List)fieldMap.get(tabName)).add(field);
		field.setForm(this);
		super.addField(field);
	}

    /**
     * Set the widths of the labels for the fields in this form
     * for a particular tab.
     * 
     * @param labelWidth  width in pixels of the label for all of the fields
     *                    in the form -- computed by the getPreferredLabelWidth method
     * @param fields      (List) of ConfigFormFields of the tabbed pane to display on the form
     * @param jp          the content area of the tab pane containing all the fields
     */
    protected void setLabelWidth(int labelWidth, List fields, JPanel jp)
    {
    	// Rebuilds the tab's grid from scratch: one column, with each field on an even row (2, 4,
    	// ...) and spacing rows around them. A null list gives an empty grid.
    	int nrOfRows = fields == null ? 0 : fields.size();
    	int[] rowSpec = createTabbedFormGrid(nrOfRows);
    	int[] colSpec = new int[] { 
    			0 
    			};
    	DesignerGridLayout pinhead = new DesignerGridLayout(colSpec, rowSpec);
    	DesignerGridConstraints cc = new DesignerGridConstraints();
    	
    	jp.removeAll();
    	
    	// Column 1 takes all extra width, so fields stretch horizontally.
    	pinhead.setColumnWeight(1, 1);

		// Set the row weight so
		// that the component in that row will "stretch" to fill available space
    	for (int iField = 0; iField < nrOfRows; iField++) {
    		// Field i sits on row (i + 1) * 2, the same row it is placed on below. For example,
    		// field 0 goes on row 2 and field 1 on row 4.
    		if (((ConfigFormField)fields.get(iField)).isExpandVertically())
    			pinhead.setRowWeight((iField + 1) * 2, 1);
        }
    	
		jp.setLayout(pinhead);
		
		int iRow = 2;
		for (int iField = 0; iField < nrOfRows; iField++, iRow +=2)
		{
            ConfigFormField field = (ConfigFormField)fields.get(iField);
            field.setLabelWidth(labelWidth);
            jp.add(field, cc.xy(1, iRow));
        }
    }

    /**
     * <p>
     * Get the preferred width of the labels for the fields for a given tab
     * </p>
     * 
     * @param  list  (List) of ConfigFormField instances
     * @return The size of the widest label on the form.
     */
    public int getPreferredLabelWidth(List list)
    {
        int nrOfFields = list == null ? 0 : list.size();
        int labelWidth = 0;
        
        for (int iField = 0; iField < nrOfFields; iField++)
        {
            int width = ((ConfigFormField)list.get(iField)).getPreferredLabelWidth();
            labelWidth = Math.max(labelWidth, width);
        }
        return labelWidth;
    }

	/**
	 * Does nothing; the tab views are laid out in resizeLabels.
	 */
	@Override
	protected void rebuildFormView()
	{
	}

	/**
	 * The whole view is rebuilt by relaying out every tab's fields.
	 */
	public void rebuildView()
	{
		resizeLabels(); 
	}
	
	/**
	 * Tabs are matched to views by title. A tab with no entry in viewMap is skipped.
	 */
	protected void resizeLabels()
	{
		// find the fields and views for each tab
		for(int i=0; i < tabPanel.getTabCount(); i++)
		{
			String name = tabPanel.getTitleAt(i);
			final JPanel view = (JPanel) viewMap.get(name);
			if( view != null) {
				List list = (List) fieldMap.get(name);
				view.removeAll();
				setLabelWidth(getPreferredLabelWidth(list), list, view);
			}
		}
	}

   /**
     * <p>Checks to see if this form contains any fields where isRequired() == true</p>
     * @return True if the form contains any fields that are required; false otherwise
     */
    public boolean hasRequiredFields()
    {
    	boolean hasRequired = false;
    	// Stops at the first tab that has a required field.
    	for (int i = 0; i < tabPanel.getTabCount(); i++) {
    		String name = tabPanel.getTitleAt(i);
    		List fields = (List)fieldMap.get(name);
    		if (hasRequiredFields(fields)) {
    			hasRequired = true;
    			break;
    		}
    	}
        return hasRequired;
    }
    
    protected boolean hasRequiredFields(List fields) {
        int nrOfFields = fields == null ? 0 : fields.size();

        for (int iField = 0; iField < nrOfFields; iField++)
        {
            ConfigFormField field = (ConfigFormField) fields.get(iField);
            if (field.isRequired())
            {
                return true;
            }
        }
    	return false;
    }

	/**
	 * 
	 * @see com.tibco.ae.designerapi.forms.ConfigForm#addFocusListener(java.awt.event.FocusListener)
	 */
	@Override
	public void addFocusListener(FocusListener listener)
	{
		// Listeners are also passed to each field. fieldMap is checked for null because the super
		// constructor may call this before the field is assigned.
		super.addFocusListener(listener);
		if( fieldMap!= null) {
			Enumeration e = fieldMap.elements();
				while(e.hasMoreElements())
				{
				List l = (List)e.nextElement();
				for( int i =0; i<l.size(); i++)
					((ConfigFormField)l.get(i)).addFocusListener(listener);
			}
		}
	}
	
	/**
	 * 
	 * @see com.tibco.ae.designerapi.forms.ConfigForm#removeFocusListener(java.awt.event.FocusListener)
	 */
	@Override
	public void removeFocusListener(FocusListener listener)
	{
		// Mirrors addFocusListener, so the field set must be the same at add and remove time.
		super.removeFocusListener(listener);
		if( fieldMap!= null) {
			Enumeration e = fieldMap.elements();
				while(e.hasMoreElements())
				{
				List l = (List)e.nextElement();
				for( int i =0; i<l.size(); i++)
					((ConfigFormField)l.get(i)).removeFocusListener(listener);
			}
		}
	}

	/**
	 * <p>
	 * Used to iterate over all the fields for this tabbed form
	 */
	@Override
	public Iterator getFields()
	{
		List l = new ArrayList();
		Enumeration e = fieldMap.elements();
		while (e.hasMoreElements())
			l.addAll((List) e.nextElement());
		return l.iterator();
	}
	
	/**
	 * Counts fields across all tabs, in the same enumeration order that getFieldAtIndex uses.
	 */
	public int getFieldCount() {
		int count = 0;
		Enumeration e = fieldMap.elements();
		while (e.hasMoreElements())
			count += ((List) e.nextElement()).size();
		return count;
	}
	
	/**
	 * Treats the tab lists as one list in fieldMap order. For example, with lists of sizes 3 and
	 * 2, index 4 maps to the second list at position 1. Returns null when the index is out of
	 * range.
	 */
	public ConfigFormField getFieldAtIndex(int ndx) {
		int preDex = ndx;

		Enumeration e = fieldMap.elements();
		while (e.hasMoreElements()) {
			List l = (List) e.nextElement();
			if (preDex < l.size())
				return (ConfigFormField) l.get(preDex);
			preDex -= l.size();
		}
		return null;
	}
	
	/**
	 * dispose all tab field lists and views.
	 * @see com.tibco.ae.designerapi.forms.ConfigForm#dispose()
	 */
	@Override
	public void dispose()
	{
		// Only the maps are cleared; the tab components stay in tabPanel.
		super.dispose();
		viewMap.clear();
		fieldMap.clear();
	}

	/**
	 * <p>
	 * Set the enabled status for all fields in all tabs contained in this
	 * configuration form
	 * </p>
	 *
	 * @param  isEnabled  Flag indicating whether or not to enable the fields.
	 */
	@Override
	public void setEnabled(boolean isEnabled)
	{
		super.setEnabled(isEnabled);
		Enumeration e = fieldMap.elements();
		while (e.hasMoreElements())
		{
			List fields = (List)e.nextElement();
			int nrOfFields = fields == null ? 0 : fields.size();

			for (int iField = 0; iField < nrOfFields; iField++)
			{
				((ConfigFormField)fields.get(iField)).setEnabled(isEnabled);
			}
		}
	}


    /**
     * <p>
     * Causes all fields contained in this configuration form to update the appropriate
     * properties on the resource.  This this will updates all properties
     * for <b>all</b> fields.
     * </p>
     */
	public void updateResource()
	{
		// nrOfFields is not reset per list, so a null list reuses the previous size.
		int nrOfFields = 0;
		Enumeration e = fieldMap.elements();
		while (e.hasMoreElements())
		{
			List fields = (List)e.nextElement();
			if( fields != null) nrOfFields = fields.size();

			for (int iField = 0; iField < nrOfFields; iField++)
			{
				ConfigFormField field = (ConfigFormField)fields.get(iField);

				try
				{
					field.updateResource(getResource());
				}
				catch (Exception ex)
				{
					// Failures of a single field are ignored so the others still update
				}
			}
		}
	}

	/**
	 * Validates and applies the fields of every tab.
	 */
	public boolean ok() 
	{
	    // Every tab is validated even after one fails, so all errors get reported. Each tab's
	    // result is computed on its own.
	    boolean showSaveDialogError = true;

    	Enumeration e = fieldMap.elements();
    	try
    	{
    		while (e.hasMoreElements())
    		{
    			List fields = (List)e.nextElement();
    			skipFormChecks = e.hasMoreElements();
    			if( ! tabbedOk(fields, null)  )
    				showSaveDialogError = false;
    		}
    	} finally
    	{
    		skipFormChecks = false;
    	}
		
		return showSaveDialogError;
	}

	/**
	 * <p>
	 * Validates and applies the given fields. Errors are added to errorList
	 * when one is given, otherwise they are reported.
	 * </p>
	 * 
	 * @param fields
	 * @param errorList
	 * @return false if any error other than a warning was found
	 */
    protected boolean tabbedOk(List fields, List errorList)
    {
        AEResource resource = getResource();
        // With no resource there is nothing to validate or apply, so this counts as success.
        if (resource == null) return true;
        List list = new ArrayList();
        DesignerError[] error = null;
        int nrOfFields = 0;
        boolean showSaveDialogError = true;
        DesignerDocument doc = resource.getDesignerDocument();
        boolean docStartedCompoundEdit = false;
        FieldVerifier verifier = getFieldVerifier();
        FormValidator formValidator = skipFormChecks ? null : getFormValidator();
        ConfigFormValidator mainFormValidator = skipFormChecks ? null : getConfigFormValidator();

    	if (fields != null) nrOfFields = fields.size();

        try
        {
            // All field updates are grouped into one compound edit. It is ended in the finally
            // block, committed only when the result is a success.
            if (doc != null) docStartedCompoundEdit = doc.startCompoundEditFor(resource);
            for (int i = 0; i < nrOfFields; i++)
            {
                ConfigFormField field = (ConfigFormField)fields.get(i);
                error = field.validateField();
                if (verifier != null)
                {
                    field.setFieldVerificationError(verifier.verifyField(field));
                }
                boolean validField = true;
                if (error != null && error.length > 0)
                {
                    for (int j = 0; j < error.length; j++)
                        if (!"ae.error.validation.warning.type".equals(error[j].getType()))
                        {
                            // If the error type is not a warning, we probably don't want to set the resource's property
                            validField = false;
                            break;
                        }
                }
                try
                {
                    // Only dirty fields whose validation gave warnings alone are written to the
                    // resource.
                    if (validField && field.isDirty())
                    {
                        field.ok();
                    }
                } catch (Exception exc)
                {
                    // A failing name field is reported with the rejected value, and other fields
                    // with their label.
                    if ("name".equals(field.getPropertyName()))
                    {
                        String[] args = {field.getValue().toString()};
                        list.add(new DesignerError("ae.invalidname", args));
                    } else
                    {
                        String[] args = {field.getLabelText()};
                        list.add(new DesignerError("ae.form.ok.error", args));
                    }
                    list.add(new DesignerError(exc));
                }

                if (error != null && error.length > 0)
                    list.addAll(Arrays.asList(error));
            }

            List formErrors = null;

            if (formValidator != null)
            {
                formErrors = formValidator.validateForm(this);
            }

            if (formErrors != null)
                list.addAll(formErrors);

            if (mainFormValidator != null)
            {
                DesignerError[] errs = mainFormValidator.checkForm(this);
                if (errs != null)
                    list.addAll(Arrays.asList(errs));
            }

            int len = list.size();
            if (len > 0)
            {
                boolean containsOnlyWarnings = true;
                for (int i = 0; i < len; i++)
                {
                    if (!"ae.error.validation.warning.type".equals(((DesignerError)list.get(i)).getType()))
                    {
                        containsOnlyWarnings = false;
                        break;
                    }
                }
            	// Errors go to the caller's list when one is given. Otherwise, inside a
            	// ConfigFormDialog with a document, they go to the error log; failing that, they
            	// are shown in a dialog.
            	showSaveDialogError = false;
            	if ((errorList==null) && (getParentDialog() instanceof ConfigFormDialog) && (doc != null)) {
            		DesignerError.addToErrorLog((DesignerError[]) list.toArray(new DesignerError[len]));
            		doc.checkForErrors();
            	}
            	else if (errorList==null) {
            		showErrors(ResourceManager.manager.getString("errordialog.title"), (DesignerError[]) list.toArray(new DesignerError[len]));
            	}
            	else
            		errorList.addAll(list);

                // Warnings alone do not count as a failure
                if (containsOnlyWarnings)
                {
                    showSaveDialogError = true;
                }
            }
        } finally
        {
            if (docStartedCompoundEdit && doc != null)
                doc.endCompoundEdit(showSaveDialogError, getConfigFormGroup() != null);
        }
    	// Status icons are refreshed even when errors were found.
    	updateFieldStatusIcons();
        // With no errors at all, the document still re-checks itself so stale errors can clear.
        if (errorList == null && list.size() == 0 && doc != null)
        	doc.checkForErrors();
        return showSaveDialogError;
    }
    
	/**
	 * resets all tabs and fields
	 */
	public void reset()
	{
		Enumeration e = fieldMap.elements();
		while(e.hasMoreElements())
			reset((List)e.nextElement());
	}

	/**
	 * resets the given fields only
	 */
	public void reset(List fields)
	{
		// Fields that ignore reset keep their current value and verification state.
		List ignoreReset =  null;
        int nrOfFields = 0;
        FieldVerifier verifier = getFieldVerifier();
		if (fields != null)
			nrOfFields = fields.size();
        for (int iField = 0; iField < nrOfFields; iField++)
        {
            ConfigFormField field = (ConfigFormField)fields.get(iField);
            boolean ignores = field.ignoresReset();
            if(  !ignores)
            {
                field.reset();
                if (verifier != null)
                    field.setFieldVerificationError(verifier.verifyField(field));
            }
            else
            {
                if (ignoreReset == null)
                    ignoreReset = new ArrayList();
                ignoreReset.add(field);
            }
        }
        updateFieldStatusIcons();
	}
	


	/**
	 * Row heights alternate between spacing (5) and field rows (0). For example, iLen = 2 gives
	 * {5,0,5,0,5}, with fields on rows 2 and 4 when counted from 1. iLen = 0 gives {5,0,5}.
	 */
	protected int[] createTabbedFormGrid(int iLen)
	{
		int [] rows = null;
		if( iLen == 0)
		{
			rows = new int[3];			
		}
		else
		{
		   // rows alternate between field rows (0) and spacing rows (5)
			 rows = new int[1 + iLen + (iLen -1) + 1];  // iLen -1 is the amount of spacing rows between fields
			 for(int i= 2; i<(rows.length -1); i+= 2 )
			             rows[i] = 5;
		}
		
		rows[0] = 5;
		rows[rows.length - 1] = 5;
		return rows;
	}
	
	// -----------------------------------------------------------------
	
		public static final TabbedConfigForm buildForm (DesignerDocument doc, AEResource owner, String viewCode) throws NoSuchMethodError
		{
			Class cTypeName = null;
			TabbedConfigForm tabbedForm = null;
			Class[] parameterTypes = { TabbedConfigForm.class, DesignerDocument.class };
			Method meth = null;
			Object target = null;
			String name = owner.getResourceType();
			String viewKeySuffix = "." + viewCode + ".view.name";
			// Used only for the display name; falls back to viewCode when no string is found.
			String key = AEResourceUtils.findAppropriateKeyFor(name, viewKeySuffix);
			tabbedForm = (TabbedConfigForm) doc.getReusableView(name + viewKeySuffix); 
			
			if (tabbedForm == null) {
				String displayName = ResourceManager.manager.getStringAllowNull(key);
				if (displayName == null)
					displayName = viewCode;
				tabbedForm = new TabbedConfigForm(displayName);

				target = owner;
				cTypeName = owner.getClass();
				Object[] methodArgs = { tabbedForm, doc };
				String methodName = "build" + viewCode + "Form";
				
				try {
					// A public method is tried first, then a declared one of any access on the
					// owner's class only. Missing both throws NoSuchMethodError.
					meth = cTypeName.getMethod(methodName, parameterTypes);
				}
				catch (NoSuchMethodException nsme) { }

				if (meth == null) {
					try {
						meth = cTypeName.getDeclaredMethod(methodName, parameterTypes);
						meth.setAccessible(true);
					}
					catch (NoSuchMethodException nsme) {
						throw new NoSuchMethodError(nsme.getMessage()); 
					}
				}
							
				try {
					// A failing build method is only logged. The partly built form is still cached
					// and returned.
					meth.invoke(target, methodArgs);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				doc.registerReusableView(name + viewKeySuffix, tabbedForm);
			} else {
				// A reused form may still hold the previous resource as a button listener; it is
				// detached so events do not reach it.
				AEResource priorResource = tabbedForm.getResource();
				if(priorResource != null && priorResource instanceof FormButtonListener){
					tabbedForm.removeFormButtonListener((FormButtonListener) priorResource);
				}
			}
			
			// The resource and validators are bound on every call because the cached form is
			// shared between resources.
			tabbedForm.setResource(owner);		
			if (owner instanceof ConfigFormValidator) 
				tabbedForm.setConfigFormValidator((ConfigFormValidator) owner);

			if (owner instanceof FormValidator) 
				tabbedForm.setFormValidator((FormValidator) owner);

			if (owner instanceof FormButtonListener) 
				tabbedForm.addFormButtonListener((FormButtonListener) owner);

			// Resize labels prior to display
			tabbedForm.resizeLabels();
			return tabbedForm;
		}
}
