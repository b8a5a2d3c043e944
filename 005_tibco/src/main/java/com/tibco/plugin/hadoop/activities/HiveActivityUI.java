/*
 * Builds and drives the designer configuration form for the Hive activity. The form holds an
 * isfile checkbox, a HiveQL text editor, an HDFS file picker, a define table, a status-directory
 * picker and a getOutput checkbox; its key names are the ones HiveActivity reads at runtime.
 * afterInspect registers this object as a field-change listener and afterClose removes it, so the
 * two must pair. Both afterInspect and fieldChanged keep exactly one of the editor and the file
 * field visible, following isfile. actionPerformed handles the field buttons: it opens a
 * syntax-coloring editor for the script, or an HDFS browser that writes the chosen path into the
 * file or status-directory field.
 */
package com.tibco.plugin.hadoop.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.ui.AEErrorDialog;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.plugin.hadoop.ParametersTableUtils;
import com.tibco.plugin.hadoop.activities.editor.HiveQLTokenMarker;
import com.tibco.plugin.mongodb.outbound.editor.MJTextEditFormField;
import com.tibco.plugin.mongodb.outbound.editor.SyntaxColoringEditor;
import com.tibco.plugin.mongodb.outbound.editor.TextAreaWithButtonFormField;
import com.tibco.plugin.hadoop.hdfs.HDFSFileFormField;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.hdfs.filebrowser.HDFSFileBrowser;
import com.tibco.xml.data.primitive.ExpandedName;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class HiveActivityUI extends HcatalogActivityUI implements
        FieldChangeListener, ActionListener {

    private static final String RESOURCE_TYPE = "hadoop.activity.HiveActivity";

    public static final String HIVE_EDITOR = "hiveEditor";
    public static final ExpandedName HIVE_EDITOR_EN = ExpandedName
            .makeName(HIVE_EDITOR);
    /**
     * "HiveFile" also names the runtime input element, so the config key and the input element
     * share one string.
     */
    public static final String HIVE_FILE = "HiveFile";
    public static final ExpandedName HIVE_FILE_EN = ExpandedName
            .makeName(HIVE_FILE);
    public static final String SELECT_HIVE_FILE = "SelectHiveFile";
    public static final ExpandedName SELECT_HIVE_FILE_EN = ExpandedName
            .makeName(SELECT_HIVE_FILE);

    /**
     * Stored as a string; HiveActivity parses it with Boolean.parseBoolean, so only "true" selects
     * file mode.
     */
    public static final String FILE = "isfile";
    public static final ExpandedName FILE_EN = ExpandedName.makeName(FILE);
    public static final String STATUS_DIR = "status_dir";
    public static final ExpandedName STATUS_DIR_EN = ExpandedName
            .makeName(STATUS_DIR);
    /**
     * Used both as a display-name key and as the button command that actionPerformed matches for
     * the status-directory browser.
     */
    public static final String HIVE_SELECT_STATUS_DIR = "select_status_dir";
    public static final String GET_OUTPUT = "getOutput";
    public static final ExpandedName GET_OUTPUT_EN = ExpandedName
            .makeName(GET_OUTPUT);

    @Override
    public String getResourceType() {
        return RESOURCE_TYPE;
    }

    @Override
    public void buildConfigurationForm(ConfigForm configForm, DesignerDocument designerDoc) {
        super.buildConfigurationForm(configForm, designerDoc);
        CheckBoxFormField file = new CheckBoxFormField(FILE,
                getPropertyDisplayName(FILE));
        configForm.addField(file);

        // HIVE_EDITOR is also passed as the button command, which actionPerformed matches to open
        // the full editor.
        ConfigFormField editor = new TextAreaWithButtonFormField(HIVE_EDITOR,
                getPropertyDisplayName(HIVE_EDITOR), HIVE_EDITOR);
        ((MJTextEditFormField) editor).setTokenMarker(new HiveQLTokenMarker());
        // Both the editor and the file field are marked required; the visibility logic below hides
        // whichever one isfile does not select.
        editor.setRequired(true);
        configForm.addField(editor);

        // SELECT_HIVE_FILE serves both as the button label key and as the command that
        // actionPerformed uses to open the HDFS browser.
        HDFSFileFormField fileField = new HDFSFileFormField(HIVE_FILE,
                getPropertyDisplayName(HIVE_FILE),
                getPropertyDisplayName(SELECT_HIVE_FILE), SELECT_HIVE_FILE);
        fileField.setRequired(true);
        configForm.addField(fileField);

        // This object is passed to the define table helper, whose rows become the Define name and
        // value pairs at runtime.
        TableFormField defineField = ParametersTableUtils.createPropertiesTable(
                "define", getPropertyDisplayName("define"), this);
        configForm.addField(defineField);

        HDFSFileFormField status_dirField = new HDFSFileFormField(STATUS_DIR,
                getPropertyDisplayName(STATUS_DIR),
                getPropertyDisplayName(HIVE_SELECT_STATUS_DIR),
                HIVE_SELECT_STATUS_DIR);
        configForm.addField(status_dirField);

        CheckBoxFormField getOutputField = new CheckBoxFormField(GET_OUTPUT,
                getPropertyDisplayName(GET_OUTPUT));
        // The toggle lets getOutput be set in global-variable mode in the designer.
        getOutputField.setGVarModeToggleButtonVisible(true);
        configForm.addField(getOutputField);
    }

    @Override
    public void afterInspect(DesignerDocument designerDoc) {
        super.afterInspect(designerDoc);
        ConfigForm configurationForm = PaletteHelper.getForm(
                "Configuration", this);
        configurationForm.addFieldChangeListener(this);
        CheckBoxFormField isFileFiled = (CheckBoxFormField) PaletteHelper
                .getFormField("Configuration", FILE, this);
        ConfigFormField hiveEditorField = PaletteHelper.getFormField(
                "Configuration", HIVE_EDITOR, this);
        ConfigFormField hiveFileFiled = PaletteHelper.getFormField(
                "Configuration", HIVE_FILE, this);
        // Sets the starting visibility when the form opens, since fieldChanged reacts only to
        // later edits.
        if (isFileFiled.isSelected()) {
            hiveEditorField.setVisible(false);
            hiveFileFiled.setVisible(true);
        } else {
            hiveEditorField.setVisible(true);
            hiveFileFiled.setVisible(false);
        }
    }

    @Override
    public void afterClose(DesignerDocument designerDoc) {
        super.afterClose(designerDoc);
        ConfigForm configurationForm = PaletteHelper.getForm(
                "Configuration", this);
        configurationForm.removeFieldChangeListener(this);
    }

    @Override
    public void fieldChanged(FieldChangeEvent fieldchangeevent) {
        // Changes to any other property are ignored.
        if (FILE.equals(fieldchangeevent.getPropertyName())) {

            ConfigFormField hiveEditorField = PaletteHelper.getFormField(
                    "Configuration", HIVE_EDITOR, this);
            ConfigFormField hiveFileFiled = PaletteHelper.getFormField(
                    "Configuration", HIVE_FILE, this);
            // The new value is turned into a string and parsed, so only "true" in any case shows
            // the file field.
            if (Boolean
                    .parseBoolean(fieldchangeevent.getNewValue().toString())) {
                hiveEditorField.setVisible(false);
                hiveFileFiled.setVisible(true);
            } else {
                hiveEditorField.setVisible(true);
                hiveFileFiled.setVisible(false);
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Errors from any branch are collected and shown together in one dialog at the end.
        ArrayList<DesignerError> errorList = new ArrayList<DesignerError>();
        try {
            if (e.getActionCommand().equals(HiveActivityUI.HIVE_EDITOR)) {
                SyntaxColoringEditor editor = new SyntaxColoringEditor(
                        (MJTextEditFormField) PaletteHelper.getFormField(
                                "Configuration", HiveActivityUI.HIVE_EDITOR,
                                this));
                // The popup editor is seeded with the stored script and uses the same HiveQL token
                // marker as the inline field.
                editor.setText(getValue(HIVE_EDITOR));
                editor.setTokenMarker(new HiveQLTokenMarker());
                editor.show();
                // Returns early because nothing here collected errors, so the dialog check is
                // skipped.
                return;
            } else if (SELECT_HIVE_FILE.equals(e.getActionCommand())) {
                // checkHdfsResouce runs before the connection test, and the browser opens only
                // when testHDFSConnection returns true.
                checkHdfsResouce();
                if (testHDFSConnection(new HDFSParameter(getConnection()))) {
                    HDFSFileBrowser b = new HDFSFileBrowser((new HDFSParameter(
                            getConnection())), false);
                    // The path picked in the browser goes into the HiveFile field.
                    b.setField(getConfigurationFormField(HIVE_FILE));
                }
            } else if (HIVE_SELECT_STATUS_DIR.equals(e.getActionCommand())) {
                checkHdfsResouce();
                if (testHDFSConnection(new HDFSParameter(getConnection()))) {
                    HDFSFileBrowser b = new HDFSFileBrowser((new HDFSParameter(
                            getConnection())), false);
                    // The status-directory branch works like the file branch but fills the
                    // status_dir field.
                    b.setField(getConfigurationFormField(STATUS_DIR));
                }
            }
        } catch (InterruptedException e1) {
            errorList.add(new DesignerError(e1));
        } catch (Exception e1) {
            errorList.add(new DesignerError(e1));
        } catch (Throwable e1) {
            errorList.add(new DesignerError(e1));
        }
        if (errorList.size() > 0) {
            AEErrorDialog dialog = new AEErrorDialog(getDesignerDocument()
                    .getFrame(), "error", true,
                    errorList.toArray(new DesignerError[0]));
            dialog.show();
        }
    }
}
