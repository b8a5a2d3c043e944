/*
 * Designer UI for the snapshot next activity, whose configuration form offers a choice among the
 * snapshot iterator activities of the same process. The choice is filled when the form is built
 * and filled again in afterInspect, so iterators added to the process after the form was built
 * also appear.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.pe.model.ProcessReport;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.ArrayList;

public class SnapshotNextActivityUI extends BWActivityResource {

    public static final String AS_SNAPSHOT_NEXT_ACTIVITY_TYPE = "ae.activities.SnapshotNextActivity";

    @Override
    public String getResourceType() {
        return AS_SNAPSHOT_NEXT_ACTIVITY_TYPE;
    }

    public static final String SNAPSHOT_ITERATOR = "SnapshotIterator";
    public static final ExpandedName SNAPSHOT_ITERATOR_EN = ExpandedName
            .makeName(SNAPSHOT_ITERATOR);
    
    public void buildConfigurationForm(ConfigForm configForm,
            DesignerDocument designDoc) {

        super.buildConfigurationForm(configForm, designDoc);

        ChoiceFormField snapshotIteratorChoice = PaletteHelper
                .buildChoiceFieldFor(getResourceType(),SNAPSHOT_ITERATOR,false);
        initSnapshotIteratorChoice(snapshotIteratorChoice);
        configForm.addField(snapshotIteratorChoice);
    }
    
    /**
     * A null field is ignored. Activities are matched by resource type against
     * SnapshotIteratorActivityUI's constant, and each match's name serves as both label and value,
     * in the order the process report lists them. With no iterator in the process the choice is
     * empty.
     */
    private void initSnapshotIteratorChoice(ChoiceFormField choiceField){
        if(choiceField == null){
            return;
        }
        ArrayList<String> choiceList = new ArrayList<String>();
        ProcessReport pr = BWUtilities.getProcessReportFor(getParent());
        String[] activities = pr.getActivities();
        for (String activity : activities) {
            String str = pr.getActivity(
                    activity).getActivityDefinition().getResourceType();
            if(SnapshotIteratorActivityUI.AS_SNAPSHOT_ITERATOR_ACTIVITY_TYPE
                    .equals(str)){
                choiceList.add(activity);
            }
        }
        String[] choices = choiceList.toArray(new String[0]);
        choiceField.setChoicesAndValues(choices, choices);
    }
    
    
    @Override
    public void afterInspect(DesignerDocument doc) {
    	super.afterInspect(doc);
    	ChoiceFormField snapshotIteratorField = (ChoiceFormField)PaletteHelper.getFormField("Configuration", SNAPSHOT_ITERATOR, this);
    	this.initSnapshotIteratorChoice(snapshotIteratorField);
    }

}
