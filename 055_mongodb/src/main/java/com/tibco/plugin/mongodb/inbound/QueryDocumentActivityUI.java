/*
 * Designer form for the query activity. buildConfigurationForm adds four fields: a required
 * query-type choice, an optional read-preference choice, a hidden file-query-type choice limited
 * to find-one and find-many, and a GridFS checkbox. afterInspect refreshes visibility and listens
 * to the query-type and GridFS fields, and afterClose removes the same two listeners. Every change
 * runs updateUI, which swaps the regular and file query-type fields and hides collection and read
 * preference in GridFS mode. The field names exported as ExpandedName constants are the keys
 * QueryDocumentActivity reads at configuration time.
 */
package com.tibco.plugin.mongodb.inbound;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.processapi.DesignerErrorsHelper;
import com.tibco.plugin.mongodb.common.CollectionAwareMongoDBActivityUI;
import com.tibco.xml.data.primitive.ExpandedName;

public class QueryDocumentActivityUI extends CollectionAwareMongoDBActivityUI implements
        FieldChangeListener {

    public static final String FLD_QUERY_TYPE = "QueryType"; // $NON-NLS-1$
    /**
     * QueryDocumentActivity reads the selected query type through this expanded name.
     */
    public static final ExpandedName FLD_QUERY_TYPE_EXP_NAME = ExpandedName.makeName(FLD_QUERY_TYPE);

    public static final String FLD_READ_PREFERENCE = "ReadPreference"; // $NON-NLS-1$
    /**
     * Also read by the runtime activity; an empty value there means no read preference.
     */
    public static final ExpandedName FLD_READ_PREFERENCE_EXP_NAME = ExpandedName.makeName(FLD_READ_PREFERENCE);

    static {
        DesignerErrorsHelper.addPropertiesBundle("ae.activities.MongoDBQuery",
                "com.tibco.plugin.mongodb.Resources");
    }

    @Override
    public void afterInspect(DesignerDocument doc) {
        super.afterInspect(doc);
        // Visibility is brought up to date before listeners are attached, so the form starts out
        // consistent with the stored values.
        updateUI();
        final ConfigForm form = PaletteHelper.getForm("Configuration", this);
        // Only the query type and GridFS fields trigger updateUI; the other fields do not affect
        // visibility.
        form.addFieldChangeListener(FLD_QUERY_TYPE, this);
        form.addFieldChangeListener("IsGridFS", this);
    }

    @Override
    public void afterClose(DesignerDocument doc) {
        super.afterClose(doc);
        final ConfigForm form = PaletteHelper.getForm("Configuration", this);
        // The same field names as in afterInspect, so each added listener is removed.
        form.removeFieldChangeListener(FLD_QUERY_TYPE, this);
        form.removeFieldChangeListener("IsGridFS", this);
    }

    @Override
    public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
        super.buildConfigurationForm(form, doc);
        final ChoiceFormField searchTypeOption = new ChoiceFormField(FLD_QUERY_TYPE,
                getPropertyDisplayName(FLD_QUERY_TYPE),
                QueryType.getDisplayNames(),
                QueryType.getValuesAsString());
        searchTypeOption.setGVarModeToggleButtonVisible(true);
        searchTypeOption.setRequired(true);
        searchTypeOption.setGVarModeToggleButtonVisible(true);
        form.addField(searchTypeOption);
        final ChoiceFormField readPreferenceOption = new ChoiceFormField(FLD_READ_PREFERENCE,
                getPropertyDisplayName(FLD_READ_PREFERENCE),
                ReadPreferenceWrapper.getDisplayNames(),
                ReadPreferenceWrapper.getValuesAsString());
        // Optional, because the runtime treats an empty value as no read preference.
        readPreferenceOption.setRequired(false);
        readPreferenceOption.setGVarModeToggleButtonVisible(true);
        form.addField(readPreferenceOption);
        final ChoiceFormField fileQueryType = new ChoiceFormField("FileQueryType",
                getPropertyDisplayName("FileQueryType"),
                new String[] {
                        QueryType.FIND_ONE.getDisplayName(),
                        QueryType.FIND_MANY.getDisplayName()
                },
                new String[] {
                        QueryType.FIND_ONE.toString(),
                        QueryType.FIND_MANY.toString()
                });
        // Hidden at first; updateUI shows it only when the GridFS box is checked.
        fileQueryType.setVisible(false);
        fileQueryType.setGVarModeToggleButtonVisible(true);
        form.addField(fileQueryType);
        final CheckBoxFormField isGridFSField = new CheckBoxFormField(
                "IsGridFS", getPropertyDisplayName("IsGridFS"));
        isGridFSField.setGVarModeToggleButtonVisible(true);
        form.addField(isGridFSField);
    }

    public void fieldChanged(FieldChangeEvent event) {
        updateUI();
    }

    public String getResourceType() {
        return "ae.activities.MongoDBQuery";
    }

    /**
     * Updates field visibility after the query type or GridFS flag changes.
     */
    private void updateUI() {
        final ConfigFormField collectionField = PaletteHelper.getFormField(
                "Configuration", "CollectionName", this);
        final ConfigFormField queryTypeField = PaletteHelper.getFormField(
                "Configuration", FLD_QUERY_TYPE, this);
        final ConfigFormField fileQueryType = PaletteHelper.getFormField(
                "Configuration", "FileQueryType", this);
        final ConfigFormField isGridFSField = PaletteHelper.getFormField(
                "Configuration", "IsGridFS", this);
        final ConfigFormField referenceField = PaletteHelper.getFormField(
                "Configuration", FLD_READ_PREFERENCE, this);
        // Assumes the checkbox always has a value; any text but "true" in some letter case counts
        // as not GridFS.
        final boolean isGridFS = Boolean.valueOf(isGridFSField.getValue().toString());
        final Object queryTypeStr = queryTypeField.getValue();
        collectionField.setVisible(!isGridFS);
        referenceField.setVisible(!isGridFS);
        // The enabled state is changed only when a query type is chosen and GridFS is off;
        // aggregate queries disable read preference, and the other types enable it.
        if (queryTypeStr != null && !isGridFS) {
            final QueryType queryType = QueryType.valueOf(queryTypeStr.toString());
            referenceField.setEnabled(!QueryType.AGGREGATE.equals(queryType));
        }
        // Required and visible flags swap together, so exactly one of the two query-type fields is
        // shown and required at a time.
        queryTypeField.setRequired(!isGridFS);
        queryTypeField.setVisible(!isGridFS);
        fileQueryType.setRequired(isGridFS);
        fileQueryType.setVisible(isGridFS);
    }

    /**
     * Initialized with primary read preference by default.
     */
    @Override
    protected void initModel() throws Exception {
        super.initModel();
        // Runs after base initialization and sets a new activity's read preference to PRIMARY's
        // display name.
        setValue(FLD_READ_PREFERENCE, ReadPreferenceWrapper.PRIMARY.getDisplayName());
    }
}
