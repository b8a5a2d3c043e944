/*
 * Builds the designer table that binds each WSDL message part of an operation to a binding type,
 * with nested per-row binding details, and turns stored rows back into part configurations. The
 * constructor resolves the resource's namespace importer and import registries, and buildForm must
 * run before any table lookup can succeed. A message name comes from an XMLChooser as a prefixed
 * name, after which the controller reloads that message's part names into the part column. Part
 * lookups parse that prefixed name through the namespace importer and resolve it against a
 * namespace provider scoped to the enclosing process definition. The static convertPart reads one
 * saved row node and builds a SOAP, MIME or DIME PartConfig from it.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.processapi.BWResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.ui.QNamePanelImportQueryDialog;
import com.tibco.ae.processapi.ui.QNamePluginSubField;
import com.tibco.ae.processapi.ui.table.DefaultTableController;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.processapi.ui.table.TableFormFieldController;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.ae.tools.palettes.processpalette.xmlui.WsQNamePlugin;
import com.tibco.ae.tools.palettes.processpalette.xmlui.XMLChooser;
import com.tibco.bw.store.XmluiAgent;
import com.tibco.plugin.share.soap.OperationMessageBindingConstants;
import com.tibco.plugin.share.soap.util.NamespaceUtils;
import com.tibco.plugin.share.soap.wsdl.WsMessagePartHelper;
import com.tibco.plugin.ui.TabbedConfigForm;
import com.tibco.spin.config.DimePartConfig;
import com.tibco.spin.config.MimePartConfig;
import com.tibco.spin.config.PartConfig;
import com.tibco.spin.config.SoapPartConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapUse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class OperationMessageBindingEditor
        implements FieldChangeListener, OperationMessageBindingConstants {

    private static final int NONE_MODE = 0, ALL_MODE = 1, TYPE_COLUMN_INDEX = 2;
    private DesignerDocument designerDocument;
    private TableFormFieldController tableController;
    private TableFormField table;
    /**
     * Insertion-ordered map of the top-level columns; the order fixes the table column indexes
     * (messageName 0, partName 1, bindingType 2) that getValueAt calls and TYPE_COLUMN_INDEX rely
     * on.
     */
    private Map columns;
    /**
     * Created on the first showChooser2 call and reused after that; isChooserOk treats null as not
     * OK.
     */
    private XMLChooser chooser = null;
    private NamespaceImporter namespaceImporter;
    private ImportRegistry schemaImportRegistry;
    private ImportRegistry wsdlImportRegistry;
    private String propertyPrefix;
    private BWResource resource;
    private boolean initialized;
    private boolean creating;

    private WsMessageKind messageKind;

    /**
     * Creates a new instance
     */
    public OperationMessageBindingEditor(
            DesignerDocument designerDocument,
            String propertyPrefix,
            BWResource resource,
            WsMessageKind messageKind,
            boolean creating) {
        this.propertyPrefix = propertyPrefix;
        this.designerDocument = designerDocument;
        this.resource = resource;
        this.namespaceImporter = BWUtilities.getNamespaceImporterFor(resource);
        this.schemaImportRegistry = BWUtilities.getSchemaImportRegistryFor(resource);
        this.wsdlImportRegistry = BWUtilities.getWsdlImportRegistryFor(resource);
        initialized = false;
        this.messageKind = messageKind;
        this.creating = creating;
    }

    public void buildForm(TabbedConfigForm form) {
        // A LinkedHashMap is needed so that values().toArray below hands the columns to the table
        // in the same order the index constants assume.
        columns = new LinkedHashMap();
        TableFormColumn messageNameColumn = new TableFormColumn(
                "messageName",
                getDisplayName("messageName"),
                4,
                "",
                true);
        columns.put("messageName", messageNameColumn);

        // On the first build the table field is still null, so getSelectedPartNames returns an
        // empty array and part choices are filled later by updateDynamicDataByKey.
        TableFormColumn partNameColumn =
                new TableFormColumn(
                        "partName",
                        getDisplayName("partName"),
                        getSelectedPartNames(),
                        "",
                        true);
        columns.put("partName", partNameColumn);

        TableFormColumn bindingTypeColumn =
                new TableFormColumn(
                        "bindingType",
                        getDisplayName("bindingType"),
                        getBindingTypeChoices(null),
                        "",
                        false);
        bindingTypeColumn.defaultWidth = 1;
        columns.put("bindingType", bindingTypeColumn);

        table =
                new TableFormField(
                                propertyPrefix,
                                "",
                                (TableFormColumn[]) columns.values().toArray(new TableFormColumn[0]),
                                getNoChoices(),
                                15,
                                300) {
                    /**
                     * reset the <bindingDetails> choices
                     */
                    protected void rowSelectionChanged() {
                        final int row = table.getSelectedRow();
                        if (row >= 0) {
                            // hiddenRows holds one Vector per table row, parallel to
                            // hiddenColumns; the loop looks for the "bindingDetails" slot, whose
                            // value is the row's list of nested columns.
                            final Vector hiddenRow = (Vector) hiddenRows.get(row); // contains details ArrayList
                            for (int i = hiddenColumns.length - 1; i >= 0; i--) {
                                if (hiddenColumns[i].equals("bindingDetails")) {
                                    final ArrayList details = (ArrayList) hiddenRow.get(i);
                                    if (details != null) {
                                        // The last nested column is taken as the encoding column:
                                        // getNestedColumns adds soap.namespace (typed parts only)
                                        // before soap.encoding, so for a soap row soap.encoding is
                                        // always last.
                                        final TableFormColumn detailColumn = (TableFormColumn) details.get(details.size() - 1);

                                        // Literal choices apply only when the part resolves and is
                                        // not a type; an unresolved part keeps the SOAP encoding
                                        // choices here, whereas isSelectedPartTyped treats it as
                                        // literal.
                                        String[] choices = SOAP_ENCODING_CHOICES;
                                        final String messageName = (String) OperationMessageBindingEditor.this.table.getValueAt(row, 0);
                                        final String partName = (String) OperationMessageBindingEditor.this.table.getValueAt(row, 1);
                                        if ((messageName != null) && (partName != null)) {
                                            final WsMessagePart part = getPart(messageName, partName);
                                            if ((part != null) && !WsMessagePartHelper.isType(part)) {
                                                choices = LITERAL_ENCODING_CHOICES;
                                            }
                                        }
                                        detailColumn.setChoiceValues(choices);
                                        break;
                                    }
                                }
                            }
                        }
                        // The base handling runs for every selection change, including when no row
                        // is selected, after any encoding choices have been reset.
                        super.rowSelectionChanged();
                    }
                };

        table.setNestedColumn("bindingDetails");
        tableController = new DefaultTableController(table) {
            // Set while updateDynamicDataByKey writes a part name back into the table, so the
            // change that write triggers does not re-enter the update.
            private boolean updating = false;

            // True only when a row is selected, both the message and part names are non-blank, and
            // the part resolves to a type-based part.
            private boolean isSelectedPartTyped() {
                final int row = OperationMessageBindingEditor.this.table.getSelectedRow();
                if (row > -1) {
                    final String messageName = (String) OperationMessageBindingEditor.this.table.getValueAt(row, 0);
                    final String partName = (String) OperationMessageBindingEditor.this.table.getValueAt(row, 1);
                    if (isBlank(messageName) || isBlank(partName)) {
                        return false;
                    }
                    return isPartType(messageName, partName);
                }
                return false;
            }

            private boolean isPartType(final String messageName, final String partName) {
                final WsMessagePart part = getPart(messageName, partName);
                if (part != null) {
                    return WsMessagePartHelper.isType(part);
                }
                return false;
            }

            public boolean useDynamicData() {
                return true;
            }

            public String getRowTag() {
                return "binding";
            }

            // keys[0] carries the message name of the row being edited.
            public void updateDynamicData(String[] keys) {
                updateDynamicDataByKey(keys[0]);
            }

            // Replaces the part column's choices with the chosen message's parts and keeps the
            // row's part name only if it is among them; for example, part "body" with parts
            // {"header","payload"} is replaced by "header". A message with no resolvable parts
            // empties the choices and the default value.
            public void updateDynamicDataByKey(String messageName) {
                if (updating) {
                    // prevent recursion since we setValueAt below
                    return;
                }
                int row = OperationMessageBindingEditor.this.table.getSelectedRow();
                if (row < 0) {
                    return;
                }
                String partName = (String) OperationMessageBindingEditor.this.table.getValueAt(row, 1);
                String[] partNames = getPartNames(messageName);

                TableFormColumn partNameColumn
                        = (TableFormColumn) OperationMessageBindingEditor.this.columns.get("partName");
                if (partNameColumn != null
                        && partNames != null
                        && partNames.length > 0) {
                    partNameColumn.setChoiceValues(partNames);

                    updating = true;

                    boolean isInvalid = true;
                    if (!isBlank(partName)) {
                        for (int i = 0; i < partNames.length; i++) {
                            if (partName.equals(partNames[i])) {
                                isInvalid = false;
                                break;
                            }
                        }
                    }
                    if (isInvalid) {
                        // change to valid value
                        OperationMessageBindingEditor.this.table.setValueAt(partNames[0], row, 1);
                    }
                    updating = false;
                } else {
                    partNameColumn.setChoiceValues(NO_CHOICE);
                    partNameColumn.defaultValue = "";
                }
            }

            // Every column name yields a new column: soap.encoding and dime.layout become choice
            // columns defaulting to their first choice, while soap.namespace and any other name,
            // such as mime.type, get the plain column form.
            public TableFormColumn getNestedColumn(String columnName) {
                TableFormColumn nestedColumn = null;

                if ("soap.encoding".equals(columnName)) {
                    String[] choices = SOAP_ENCODING_CHOICES;
                    // With no selected row, blank names or an unresolved part, only the literal
                    // encoding choices are offered.
                    if (!isSelectedPartTyped()) {
                        choices = LITERAL_ENCODING_CHOICES;
                    }
                    nestedColumn =
                            new TableFormColumn(
                                    columnName,
                                    getDisplayName(columnName),
                                    choices,
                                    choices,
                                    choices[0],
                                    true);
                } else if ("soap.namespace".equals(columnName)) {
                    nestedColumn =
                            new TableFormColumn(
                                    columnName,
                                    getDisplayName(columnName),
                                    1,
                                    "",
                                    true);
                } else if ("dime.layout".equals(columnName)) {
                    nestedColumn =
                            new TableFormColumn(
                                    columnName,
                                    getDisplayName(columnName),
                                    DIME_LAYOUT_CHOICES,
                                    DIME_LAYOUT_CHOICES,
                                    DIME_LAYOUT_CHOICES[0],
                                    true);
                } else {
                    nestedColumn =
                            new TableFormColumn(
                                    columnName,
                                    getDisplayName(columnName),
                                    1,
                                    "",
                                    true);
                }

                if (nestedColumn != null) {
                    return nestedColumn;
                } else {
                    return super.getNestedColumn(columnName);
                }
            }

            // Only edits to the three top-level columns cause the nested detail fields to be
            // rebuilt.
            public boolean updateNestedFields(String columnName) {
                if (columnName.equals("messageName")
                        || columnName.equals("partName")
                        || columnName.equals("bindingType")) {
                    return true;
                } else {
                    return false;
                }
            }

            // columns holds the row's top-level values, so index 2 is the binding type; a soap row
            // with a type-based part gets namespace then encoding, an element-based part only
            // encoding.
            public ArrayList getNestedColumns(String[] columns) {
                ArrayList nestedColumns = new ArrayList();
                if ("soap".equals(columns[TYPE_COLUMN_INDEX])) {
                    if (isSelectedPartTyped())
                        nestedColumns.add(getNestedColumn("soap.namespace"));
                    nestedColumns.add(getNestedColumn("soap.encoding"));
                } else if ("mime".equals(columns[TYPE_COLUMN_INDEX])) {
                    nestedColumns.add(getNestedColumn("mime.type"));
                } else if ("dime".equals(columns[TYPE_COLUMN_INDEX])) {
                    nestedColumns.add(getNestedColumn("dime.layout"));
                }
                return nestedColumns;
            }

            public boolean useBestGuessValue() {
                return true;
            }

            public String getBestGuessValue() {
                return "";
            }

            // The binding type column defaults to "soap", the only value getBindingTypeChoices
            // offers; other columns default to an empty string.
            public String getDefaultChoice(int column) {
                if (column == TYPE_COLUMN_INDEX)
                    return getBindingTypeChoices(null)[0];
                else
                    return "";
            }

            public void showChooser(String fieldName, String value) {
                OperationMessageBindingEditor.this.showChooser2(fieldName, value);
            }

            public boolean chooserHasValue(String columnName) {
                return isChooserOk();
            }

            // Reading the chosen message also refreshes the part choices for that message before
            // its name is written into the cell.
            public String getChooserValue(String columnName) {
                String chosenName = getChosenName();
                updateDynamicDataByKey(chosenName);
                return chosenName;
            }

            // Fills the part choices and selects the first part only when a row is selected and
            // its part name is still blank.
            private void loadPartChoices(String messageName, TableFormColumn partNameColumn) {
                TableFormColumn ppartNameColumn = (TableFormColumn) OperationMessageBindingEditor.this.columns.get("partName");
                String[] partNames = getPartNames(messageName);
                if (partNames != null && partNames.length > 0) {
                    int row = OperationMessageBindingEditor.this.table.getSelectedRow();
                    String partName = (String) OperationMessageBindingEditor.this.table.getValueAt(row, 1);
                    if (row >-1 && isBlank(partName)) {
                        String firstPartName = partNames[0];
                        ppartNameColumn.setChoiceValues(partNames, partNames);
                        OperationMessageBindingEditor.this.table.setValueAt(firstPartName, row, 1, true);
                        setPartChoices(messageName, firstPartName, ppartNameColumn);
                    }

                }
            }

            private void setPartChoices(String messageName, String partName, TableFormColumn partNameColumn) {
            }
        };
        table.setTableController(tableController);
        // The table is registered under a view name derived from the resource and the property
        // prefix.
        form.addField(UIUtils.getViewName(resource,propertyPrefix), table);
    }

    /**
     * The chooser is built once, for WSDL messages with no sub-fields and the WSDL import
     * registry, and preselects the cell's current message when that value parses to a qualified
     * name.
     */
    private void showChooser2(String namespace, String value) {

        if (chooser == null) {
            QNamePluginSubField[] subFields = new QNamePluginSubField[0];
            XmluiAgent xmluiAgent = BWUtilities.getXmluiAgent(designerDocument);
            chooser =
                    new XMLChooser(
                            designerDocument,
                            xmluiAgent,
                            WsQNamePlugin.WSDL_MESSAGE_PLUGIN,
                            subFields,
                            "",
                            wsdlImportRegistry);
        }

        ExpandedName name = parseExpandedName(value);
        if (name != null) {
            chooser.setSelectedName(name);
        }
        chooser.show();
    }

    private boolean isChooserOk() {
        if (chooser != null)
            return chooser.isOK();
        return false;
    }

    /**
     * Must run only after the chooser exists and reports OK. The selected namespace is imported
     * through the query dialog and mapped to a prefix, so prefix p and local name Order give
     * "p:Order"; an import result of null gives "", and a null namespace gives ":" plus the local
     * name.
     */
    private String getChosenName() {
        String prefix = "";
        String namespace = chooser.getSelectedNamespace();
        String shortName = chooser.getSelectedLocalName();
        AEResource selectedResource =  chooser.getSelectedResource();
        String resourcePath = selectedResource != null ? selectedResource.getPath() : "";
        if (namespace != null) {
            namespace = QNamePanelImportQueryDialog.addImport(
                    BWUtilities.getXmluiAgent(designerDocument),
                    WsQNamePlugin.WSDL_MESSAGE_PLUGIN,
                    table,
                    namespace,
                    null,
                    resourcePath,
                    wsdlImportRegistry);
            if (namespace == null)
                return "";

            prefix = namespaceImporter.getOrAddPrefixForNamespaceURI(namespace);
        }
        return prefix+":"+shortName;
    }

    /**
     * Returns null whenever the message name does not parse, no enclosing process is found, or the
     * part name is null.
     */
    private WsMessagePart getPart(final String messageName, final String partName) {
        ExpandedName en = parseExpandedName(messageName);
        WsNamespaceProvider wnp = getNamespaceProvider();
        if ((en != null) && (wnp != null) && (partName != null)) {
            return WsMessagePartHelper.getPart(wnp, en, partName);
        } else
            return null;
    }

    /**
     * Returns an empty array when the name or provider cannot be resolved; the helper's own result
     * is passed through unchanged, and callers check it for null as well.
     */
    private String[] getPartNames(String fullMessageName) {
        ExpandedName en = parseExpandedName(fullMessageName);
        WsNamespaceProvider wnp = getNamespaceProvider();
        if ((en != null) && (wnp != null)) {
            return WsMessagePartHelper.getPartNames(wnp, en);
        } else
            return new String[0];
    }

    /**
     * Blank input gives null; otherwise the prefixed name is parsed and its prefix resolved
     * through this resource's namespace importer.
     */
    private ExpandedName parseExpandedName(String name) {
        ExpandedName ret = null;
        if (!isBlank(name)) {
            QName q = QName.parse(name);
            ret = q.getExpandedName(namespaceImporter);
        }
        return ret;
    }

    /**
     * Climbs the parent chain from the resource; with no ProcessDefinition ancestor there is no
     * provider and all part lookups yield nothing.
     */
    private WsNamespaceProvider getNamespaceProvider() {
        // find the enclosing process definition
        AEResource processDefinition = resource.getParent();
        while (processDefinition != null && !(processDefinition instanceof ProcessDefinition)) {
            processDefinition = processDefinition.getParent();
        }

        if (!(processDefinition instanceof ProcessDefinition)) {
            return null;
        }
        String processName = processDefinition.getPath();
        return NamespaceUtils.getProcessScopeWsNsProvider(
                processName,
                BWUtilities.getRepoAgent(designerDocument),
                wsdlImportRegistry);
    }

    /**
     * Uses the message name in column 0 of the selected row; no table or no selection gives no
     * part names.
     */
    private String[] getSelectedPartNames() {
        if (table != null) {
            int row = table.getSelectedRow();
            if (row > -1) {
                Object value = table.getValueAt(row, 0);
                return getPartNames((String)value);
            }
        }
        return new String[0];
    }

    /**
     * The argument is ignored; "soap" is the only binding type offered.
     */
    private String[] getBindingTypeChoices(Object object) {
        return new String[] { "soap" };
    }

    private String[] getNoChoices() {
        return new String[0];
    }

    private boolean isBlank(String string) {
        return (string == null || string.length() == 0);
    }

    /**
     * Names are qualified with the property prefix unless they already start with it; with prefix
     * "p", "partName" is looked up as "p.partName".
     */
    private String getDisplayName(String name) {
        if (!name.startsWith(propertyPrefix)) {
            name = propertyPrefix + "." + name;
        }
        return resource.getPropertyDisplayName(name);
    }

    public void fieldChanged(FieldChangeEvent event) {
    }

    /**
     * Reads one saved binding row. It returns null if the message or part name is missing, the
     * message name does not resolve through ptns, or the part is not found in wnp. The schema
     * component is the part's element when it names one, otherwise its type. A binding type other
     * than soap, mime or dime also yields null.
     */
    public static PartConfig convertPart(XiNode partNode, WsNamespaceProvider wnp, PrefixToNamespaceResolver ptns) {

        PartConfig pc = null;
        ExpandedName processScope = null;
        SmComponent type = null;

        final XiNode detailNode = XiChild.getChild(partNode, ExpandedName.makeName("bindingDetails"));
        final String fullName = XiChild.getString(partNode, ExpandedName.makeName("messageName"));
        final String partName = XiChild.getString(partNode, ExpandedName.makeName("partName"));
        final String bindingType = XiChild.getString(partNode, ExpandedName.makeName("bindingType"));
        if ((fullName == null) || (partName == null)) {
            return null;
        }

        processScope = (new QName(fullName)).getExpandedName(ptns);
        if (processScope == null) {
            return null;
        }

        final WsMessagePart part = WsMessagePartHelper.getPart(wnp, processScope, partName);
        if (part == null) {
            return null;
        }

        if (part.getElementName() != null) {
            type = part.getElement();
        } else if (part.getTypeName() != null) {
            type = part.getType();
        }

        if (bindingType.equals("soap")) {
            pc = new SoapPartConfig(processScope, partName, type);
            if (detailNode != null) {
                String ns = XiChild.getString(detailNode, ExpandedName.makeName("soap.namespace"));
                String enc = XiChild.getString(detailNode, ExpandedName.makeName("soap.encoding"));
                // The namespace is applied only for encoded use; any other encoding value leaves
                // the SOAP part config as constructed.
                if (WsSoapUse.ENCODED.toString().equals(enc)) {
                    ((SoapPartConfig) pc).setEncoded();
                    ((SoapPartConfig) pc).setNamespace(ns);
                }
            }
        } else if (bindingType.equals("mime")) {
            pc = new MimePartConfig(processScope, partName, type);
        } else if (bindingType.equals("dime")) {
            pc = new DimePartConfig(processScope, partName, type);
        }
        return pc;
    }

}
