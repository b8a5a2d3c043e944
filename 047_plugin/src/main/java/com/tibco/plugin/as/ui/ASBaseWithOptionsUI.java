/*
 * Supplies option fields for space operations, choosing which fields to show by the activity's
 * resource type string, and keeps them consistent while the activity is open in the designer. The
 * Configuration form gets compare and async checkboxes. The Advanced form gets lock wait, ttl,
 * forget, lock, unlock and route flags and a result-handler key, pruned per type. initModel seeds
 * numeric defaults, and afterInspect normalizes field state and registers this object as a
 * field-change listener on both forms. fieldChanged then keeps isLock and isUnlock exclusive and
 * shows the handler key only for async operations, and afterClose removes the listeners.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.processapi.BWResource;
import com.tibco.xml.data.primitive.ExpandedName;

public class ASBaseWithOptionsUI extends SpaceResourceUI {
	public static final String LOCK_SCOPE = "lockScope";
	public static final ExpandedName LOCK_SCOPE_EN = ExpandedName.makeName(LOCK_SCOPE);
	
	public ASBaseWithOptionsUI(BWResource resource) {
		super(resource);
	}
	
	public boolean wantsAdvancedConfigView()
	{
		return true;
	}

	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc)
	{
		super.buildConfigurationForm(form, doc);

		// Put activities get an isCompareAndPut checkbox and Take activities an isCompareAndTake
		// checkbox, matched ignoring case; any other type gets neither.
		if (resource.getResourceType()
				.equalsIgnoreCase("ae.activities.ASPutActivity")) {
			CheckBoxFormField isCompareAndTake = new CheckBoxFormField(
					"isCompareAndPut",
					resource.getPropertyDisplayName("isCompareAndPut"));
			form.addField(isCompareAndTake);
		} else if (resource.getResourceType().equalsIgnoreCase(
				"ae.activities.ASTakeActivity")) {
			CheckBoxFormField isCompareAndPut = new CheckBoxFormField(
					"isCompareAndTake",
					resource.getPropertyDisplayName("isCompareAndTake"));
			form.addField(isCompareAndPut);
		}
		// Added for every type; its value controls whether spaceResultHandlerKey on the Advanced
		// form is visible.
		CheckBoxFormField asyncOperation = new CheckBoxFormField(
				"asyncOperation",
				resource.getPropertyDisplayName("asyncOperation"));
		form.addField(asyncOperation);
	}


	public void buildAdvancedForm(ConfigForm form, DesignerDocument doc)
	{
		super.buildAdvancedForm(form, doc);

		// The lower bound of -2 equals the default seeded in initModel and restored in
		// afterInspect.
		NumericFormField lockWaitField = new NumericFormField(
				"lockWait", resource.getPropertyDisplayName("lockWait"), -2L,
				Long.MAX_VALUE, 13);
		form.addField(lockWaitField);

		// Only Put activities carry a ttl field, which is why afterInspect looks ttl up only for
		// that type.
		if ("ae.activities.ASPutActivity".equals(resource.getResourceType())){
			NumericFormField ttlField = new NumericFormField(
					"ttl", resource.getPropertyDisplayName("ttl"), -2L,
					Long.MAX_VALUE, 13);
			form.addField(ttlField);
		}
		// Unlock activities get none of the flags below; Lock activities get isForget only, and
		// every other type also gets isLock, isUnlock and isRoute.
		if (!"ae.activities.ASUnLockActivity".equals(resource.getResourceType())){
			CheckBoxFormField isForget = new CheckBoxFormField(
					"isForget",
					resource.getPropertyDisplayName("isForget"));
			isForget.setGVarModeToggleButtonVisible(true);
			form.addField(isForget);
			if (!"ae.activities.ASLockActivity".equals(resource.getResourceType())){
				CheckBoxFormField isLock = new CheckBoxFormField(
						"isLock",
						resource.getPropertyDisplayName("isLock"));
				isLock.setGVarModeToggleButtonVisible(true);
				form.addField(isLock);
				CheckBoxFormField isUnLock = new CheckBoxFormField(
						"isUnlock",
						resource.getPropertyDisplayName("isUnlock"));
				isUnLock.setGVarModeToggleButtonVisible(true);
				form.addField(isUnLock);
				CheckBoxFormField isRoute = new CheckBoxFormField(
						"isRoute",
						resource.getPropertyDisplayName("isRoute"));
				isRoute.setGVarModeToggleButtonVisible(true);
				form.addField(isRoute);
			}

		}

		// Added for every type, then shown or hidden by afterInspect and fieldChanged according to
		// asyncOperation.
		TextFormField spaceResultHandlerKey = new TextFormField(
				"spaceResultHandlerKey",
				resource.getPropertyDisplayName("spaceResultHandlerKey"));
		form.addField(spaceResultHandlerKey);
	}

	protected void initModel() throws Exception
	{
		super.initModel();
		// Seeds -2 for both numeric values, including ttl on types whose form has no ttl field.
		resource.setValue("lockWait", "-2");
		resource.setValue("ttl", "-2");
	}

	public void afterClose(DesignerDocument doc)
	{
		super.afterClose(doc);
        // Undoes the listener registration made in afterInspect on both forms, so fieldChanged is
        // no longer called from them once the editor closes.
        ConfigForm advancedForm = PaletteHelper.getForm("Advanced", resource);
        advancedForm.removeFieldChangeListener(this);
        ConfigForm configurationForm = PaletteHelper.getForm("Configuration",
                resource);
        configurationForm.removeFieldChangeListener(this);

	}

	public void afterInspect(DesignerDocument doc)
	{
		super.afterInspect(doc);

		// Lock and Unlock activities skip this block because buildAdvancedForm gives them no
		// isLock or isUnlock field to look up.
		if (!"ae.activities.ASUnLockActivity".equals(resource.getResourceType())
				&& !"ae.activities.ASLockActivity".equals(resource.getResourceType())){
			CheckBoxFormField isUnLockFormField = (CheckBoxFormField) PaletteHelper
					.getFormField("Advanced", "isUnlock", resource);

			CheckBoxFormField isLockFormField = (CheckBoxFormField) PaletteHelper
					.getFormField("Advanced", "isLock", resource);

			// Restores the exclusion that fieldChanged enforces. A selected isUnlock disables
			// isLock; otherwise a selected isLock disables isUnlock; with neither selected, both
			// stay enabled. If both were saved as selected, isUnlock stays enabled and isLock is
			// disabled.
			if (isUnLockFormField.isSelected() || isLockFormField.isSelected()) {
				if (isUnLockFormField.isSelected()) {
					isUnLockFormField.setEnabled(true);
					isLockFormField.setEnabled(false);
				} else {
					isUnLockFormField.setEnabled(false);
					isLockFormField.setEnabled(true);
				}
			} else {
				isUnLockFormField.setEnabled(true);
				isLockFormField.setEnabled(true);
			}


			// A missing or empty lockWait, and ttl for Put, is reset to -2 so the numeric fields
			// never open blank.
			ConfigFormField lockWait = PaletteHelper.getFormField("Advanced",
					"lockWait", resource);
			Object value = lockWait.getValue();
			if ( value==null || value.toString().length() <=0){
				lockWait.setValue("-2");
			}
			
			if ("ae.activities.ASPutActivity".equals(
					resource.getResourceType())){
				ConfigFormField ttl = PaletteHelper.getFormField("Advanced","ttl",
						resource);
				Object ttlValue = ttl.getValue();
				if (ttlValue==null || ttlValue.toString().length() <= 0){
					ttl.setValue("-2");
				}
			}
		}


		ConfigForm advancedForm = PaletteHelper.getForm("Advanced", resource);
		// Registration here pairs with the removal in afterClose.
		advancedForm.addFieldChangeListener(this);
		ConfigForm configurationForm = PaletteHelper.getForm("Configuration",
				resource);
		configurationForm.addFieldChangeListener(this);
		TextFormField spaceResultHandlerKey = (TextFormField) PaletteHelper
				.getFormField("Advanced", "spaceResultHandlerKey", resource);
		CheckBoxFormField asyncOperation = (CheckBoxFormField) PaletteHelper
				.getFormField("Configuration", "asyncOperation",
						resource);
		// Sets the initial visibility from the saved asyncOperation value; fieldChanged keeps it
		// in step afterwards.
		if (asyncOperation.getValueAsBoolean()) {
			spaceResultHandlerKey.setVisible(true);
		} else {
			spaceResultHandlerKey.setVisible(false);
		}
	
	}

	public void fieldChanged(FieldChangeEvent event) {
		super.fieldChanged(event);
		// New values arrive as strings, and Boolean.parseBoolean is true only for "true" in any
		// case, so null or any other text counts as unchecked. Checking isLock disables isUnlock
		// and checking isUnlock disables isLock; unchecking either re-enables the other.
		if ("isLock".equals(event.getPropertyName())) {
			CheckBoxFormField isUnLockFormField = (CheckBoxFormField) PaletteHelper
					.getFormField("Advanced", "isUnlock", resource);
			if (Boolean.parseBoolean((String) event.getNewValue())) {
				isUnLockFormField.setEnabled(false);

			} else {
				isUnLockFormField.setEnabled(true);
			}
		} else if ("isUnlock".equals(event.getPropertyName())) {
			CheckBoxFormField isLockFormField = (CheckBoxFormField) PaletteHelper
					.getFormField("Advanced", "isLock", resource);
			if (Boolean.parseBoolean((String) event.getNewValue())) {
				isLockFormField.setEnabled(false);
			} else {
				isLockFormField.setEnabled(true);
			}
		} else if ("asyncOperation".equals(event.getPropertyName())) {
			TextFormField spaceResultHandlerKey = (TextFormField) PaletteHelper
					.getFormField("Advanced", "spaceResultHandlerKey",
							resource);
			if (Boolean.parseBoolean((String) event.getNewValue())) {
				spaceResultHandlerKey.setVisible(true);
			} else {
				spaceResultHandlerKey.setVisible(false);
			}
		}
	}
}
