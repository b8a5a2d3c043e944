/*
 * Design-time side of the real-time listener: it builds the Configuration form whose property
 * names setConfigParms reads at run time, and reacts to edits on it. Toggling SSL shows or hides
 * the keystore fields, and changing the object type clears the chosen fields. The Pick Fields
 * button runs fetchFields under a busy-wait dialog and turns the schema's field names into
 * ListenerMetaData entries marked selected or not. It then opens a picker dialog that reports back
 * through doCallback, which writes the text into listenerFields. A form validator rejects an IP
 * address containing a slash.
 */
package com.tibco.plugin.facebook.activities.eventsource;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormValidator;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.FileFormField;
import com.tibco.ae.designerapi.forms.GroupableView;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.PasswordFormField;
import com.tibco.ae.designerapi.forms.TextButtonFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BasicEventSourceResource;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.plugin.facebook.activities.PickupEditiorDialog;
import com.tibco.plugin.facebook.activities.PickupEditorCallback;
import com.tibco.plugin.facebook.schema.FBXsdParser;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.validation.ProjectScopedProcessValidationVisitor;
import com.tibco.plugin.ui.BusyWaitRunner;
import com.tibco.plugin.ui.BusyWaitWorker;
import com.tibco.ui.BusyWait;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class FBRealTimeListenerActivityUI extends BasicEventSourceResource
        implements FieldChangeListener, PluginConstants,
        ProjectScopedProcessValidationVisitor,ActionListener, BusyWaitWorker, PickupEditorCallback {


    private static final long serialVersionUID = 2438313064475070323L;

    /**
     * Resource type identifier returned by getResourceType.
     */
    public static final String TYPE = "facebook.activities.RealTimeListener";

    @Override
    public String getResourceType() {
        return TYPE;
    }


    public FBRealTimeListenerActivityUI() {
        super();
    }

    public FBRealTimeListenerActivityUI(boolean createModel) {
        super(createModel);
    }


    /**
     * The activity can start a process but cannot be used as a signal-in.
     */
    @Override
    public boolean canBeProcessStarter() {
        return true;
    }

    @Override
    public boolean canBeSignalIn() {
        return false;
    }

    @Override
    public DesignerError[] visitProcessDefinitions(ProcessDefinition[] defs) {
        return null;
    }

    @Override
    public Object doWork(BusyWaitRunner busyWaitRunner) {
        return null;
    }

    @Override
    public void initModel() throws Exception {
        super.initModel();
        // Defaults for a new resource are port 80 and User, the first object type offered on the
        // form.
        setValue("bwPort", "80");
        setValue("listenerObjectType", "User" );
    }

    @Override
    public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
        super.buildConfigurationForm(form, doc);
        TextFormField ipAddressField = new TextFormField(
                "bwIPAddress", getPropertyDisplayName("bwIPAddress"));
        ipAddressField.setRequired(true);
        form.addField(ipAddressField);

        // Accepts 0 through Integer.MAX_VALUE, although validConfig at run time still rejects 0.
        ConfigFormField portField = new NumberFormField("bwPort",
                getPropertyDisplayName("bwPort"), 0L, 2147483647L, 10);
        form.addField(portField);

        TextFormField appIDField = new TextFormField(
                "fbAppID", getPropertyDisplayName("fbAppID"));
        appIDField.setRequired(true);
        form.addField(appIDField);


        PasswordFormField accessTokenField = new PasswordFormField(
                "fbAccessToken", getPropertyDisplayName("fbAccessToken"));
        accessTokenField.setRequired(true);
        form.addField(accessTokenField);


        accessTokenField.setGVarModeToggleButtonVisible(true);

        // The same strings serve as labels and stored values, so the stored value is exactly
        // "User" or "Page", which createOutput tests.
        String[] objectTypeChoices = new String[]{"User","Page"};
        ChoiceFormField idTypeFormField = new ChoiceFormField("listenerObjectType",
                getPropertyDisplayName("listenerObjectType"), objectTypeChoices, objectTypeChoices);
        idTypeFormField.setMaximumRowCount( objectTypeChoices.length);
        form.addField(idTypeFormField);
        

        // actionPerformed matches the command string "Pick_Fields_CMD" ignoring case.
        final TextButtonFormField objectFieldsField = new TextButtonFormField("listenerFields",
                getPropertyDisplayName("listenerFields"), "Pick Fields", "Pick_Fields_CMD");
        objectFieldsField.setRequired(true);
        form.addField(objectFieldsField);
        
        //add a checkbox for json string output option
        CheckBoxFormField jsonCheck = new CheckBoxFormField("chkJsonOutput", getPropertyDisplayName("chkJsonOutput"));
        form.addField(jsonCheck);
        
        //add a ssl enable checkbox
        CheckBoxFormField sslCheck =  new CheckBoxFormField("enableSSL", getPropertyDisplayName("enableSSL"));
        form.addField(sslCheck);

        //add fileformfield to select a keystore file
        ConfigFormField keystoreFileField = new FileFormField("listenerKeyStoreFile", getPropertyDisplayName("listenerKeyStoreFile"), null);
        // Hidden when built; afterInspect and the enableSSL change handler set visibility from the
        // checkbox.
        keystoreFileField.setVisible(false);
        form.addField(keystoreFileField);
        //add password form field
        ConfigFormField keystorePassField = new PasswordFormField("listenerKeyStorePwd", getPropertyDisplayName("listenerKeyStorePwd"), true);
        keystorePassField.setVisible(false);
        form.addField(keystorePassField);
        form.addFieldChangeListener(this);
    }

    @Override
    public void afterInspect(DesignerDocument doc) {
        super.afterInspect(doc);
        enableSSLField();

    }

    @Override
    public void afterClose(DesignerDocument doc) {
        super.afterClose(doc);
    }

    private void enableSSLField() {
        // Reads the checkbox from the live form, so it works only once the Configuration form
        // exists.
        ConfigForm form = PaletteHelper.getForm("Configuration", this);
        boolean ssl = form.getFieldForProperty("enableSSL").getValueAsBoolean();
        form.getFieldForProperty("listenerKeyStoreFile").setVisible(ssl);
        form.getFieldForProperty("listenerKeyStorePwd").setVisible(ssl);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String actionName = event.getActionCommand();
        if ("Pick_Fields_CMD".equalsIgnoreCase(actionName)){
            String title = getPropertyDisplayName("busyWait.getColumns.title");
            String message = getPropertyDisplayName("busyWait.getColumns.message");
            BusyWait busyWait = new BusyWait(getDesignerDocument().getFrame(), title,
                    message);
            Object[] columns = null;
            try {
                // The result is cast to Object[] and handed to the picker dialog; any Throwable
                // from fetching or from the dialog ends the action with no message.
                columns = (Object[]) busyWait.executeAllowException(
                        this, "fetchFields");
                pickSubscriberFields(columns);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected NamedView[] createConfigViews(DesignerDocument doc) {
        ArrayList<GroupableView> viewList = new ArrayList<GroupableView>();

        ConfigForm configurationForm = PaletteHelper.buildForm(doc,
                 this, "Configuration");
        // The validator checks the whole form, not single fields.
        configurationForm.setConfigFormValidator(new ListenerFieldsValidator());
        viewList.add(configurationForm);

        return viewList.toArray(new NamedView[0]);
    }

    @Override
    public void fieldChanged(FieldChangeEvent event) {
        if ("listenerObjectType".equals(event.getPropertyName())) {
            String value = (String) event.getNewValue();
            String oldValue = (String)event.getOldValue();
            // Example: switching from User to Page empties listenerFields, since names picked for
            // one type need not exist on the other; a first change, with a null old value, also
            // clears it.
            if ((oldValue == null) || (!oldValue.equals(value))){
                TextButtonFormField fieldsField = (TextButtonFormField) PaletteHelper.getFormField(
                    "Configuration", "listenerFields", this);
                fieldsField.setValue("");
            }
        } else if ("enableSSL".equals(event.getPropertyName())) {
            enableSSLField();
        }

    }
    
    public Object[] fetchFields(){
        
        ChoiceFormField objectField = (ChoiceFormField) PaletteHelper.getFormField(
                "Configuration", "listenerObjectType", this);
        // Reads the current form values, including ones not yet saved.
        String objectName = (String) objectField.getValue();
        
        TextButtonFormField fieldsField = (TextButtonFormField) PaletteHelper.getFormField(
                "Configuration", "listenerFields", this);

        String selectColumns = (String) fieldsField.getValue();

        return assemblyMetadata(objectName, selectColumns);
    }

    private Object[] assemblyMetadata(String objectName, String selectedValues){
        FBXsdParser parser = FBXsdParser.getInstance();
        // One entry per group, each treated as a List<String> of field names or null.
        Object[] cols = parser.mapToSchema(objectName);
        Set<String> selSet = new HashSet<String>();
        // Example: "name, email,,picture" gives {name, email, picture}; StringTokenizer skips
        // empty tokens and each name is trimmed.
        StringTokenizer commaSeparatedST = new StringTokenizer(selectedValues, ",");
        while (commaSeparatedST.hasMoreElements()) {
            selSet.add(((String)commaSeparatedST.nextElement()).trim());
        }
        // The result lines up index for index with the groups from the schema.
        Object[] result = new Object[cols.length];
        for (int i = 0; i < cols.length; i++) {
            result[i] = getMetaDataList((List<String>)cols[i],selSet);
        }
        return result;
    }

    private List<ListenerMetaData> getMetaDataList(List<String> nameList, Set<String> selectedItem){
        // A null group stays null in the result instead of becoming an empty list.
        if (nameList == null){
            return null;
        }
        List<ListenerMetaData> metaData = new ArrayList<ListenerMetaData>();
        for(String column : nameList){
            ListenerMetaData m = new ListenerMetaData();
            m.setFieldName(column);
            // Selection is an exact, case-sensitive match between the schema name and the trimmed
            // tokens.
            m.setSelected(selectedItem.contains(column));
            metaData.add(m);
        }
        return metaData;
    }

    public void pickSubscriberFields(Object[] columns) {
        // This object is passed as the callback target, so the dialog's choice returns through
        // doCallback.
        PickupEditiorDialog dialog = new PickupEditiorDialog(WindowTracker.getDialogParent(),
                 this,true, columns);
        dialog.setVisible(true);
    }

    public void setSubscriberFields(String value) {
        TextButtonFormField columnField = (TextButtonFormField) PaletteHelper.getFormField(
                "Configuration", "listenerFields", this);
        columnField.setValue(value);
    }

    @Override
    public Set getActivityFilter() {
        return null;
    }

    @Override
    public Set getStarterFilter() {
        return null;
    }

    @Override
    public void doCallback(String value) {
        setSubscriberFields(value);
        // Marks the resource as changed so the designer saves the new field list.
        this.setDirty(true);
    }

    class ListenerFieldsValidator implements ConfigFormValidator {
        @Override
        public DesignerError[] checkForm( ConfigForm form ) {
            // Only the Configuration form is checked; a null or other form yields no errors.
            if( form == null
                    || !form.getName().equals( "Configuration" ) )
                return null;

            ConfigFormField field = form.getFieldForProperty("bwIPAddress");
            DesignerError[] errorList = null;
            if (field != null ) {
            	Object oValue = field.getValue();
            	if (oValue != null) {
                String value = oValue.toString();
	                if (value.indexOf("/") >= 0) {
	                    errorList = new DesignerError[1];
	                    errorList[0] = new DesignerError("Bad Endpoint Address, no / is allowed!");
	                }
            	}
            }

            return ( errorList );
        }
        
        @Override
        public void buttonPressed(ConfigForm form, String id) {
        }
        
        @Override
        public DesignerError[] checkField(ConfigFormField field) {
        	// Single-field checks report nothing; all checking happens in checkForm.
        	return null;
        }
    }
}
