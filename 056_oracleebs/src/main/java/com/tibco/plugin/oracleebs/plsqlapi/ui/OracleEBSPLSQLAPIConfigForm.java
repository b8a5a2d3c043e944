/*
 * Builds a Swing panel where a designer picks one PL/SQL procedure overload from a list, sees its
 * arguments as a tree table, and applies the choice to the shared resource. Each list selection
 * runs one of three loaders by name through a busy-wait helper: pre-API, wrapper or EBS API,
 * chosen by the isPreType and isWrapperType flags. Each loader reads argument rows through a DAO
 * and builds an XML node tree for display. In parallel it builds Argument, Type and TypeAttribute
 * objects, recursing through object and collection types. Results are staged in fields, and only
 * Apply copies them into the resource and marks it dirty.
 */
package com.tibco.plugin.oracleebs.plsqlapi.ui;

import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.processapi.DesignerErrorsHelper;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.customplsqlapi.dao.OracleEBSCustomSPLSQLAPIDAO;
import com.tibco.plugin.oracleebs.plsqlapi.dao.OracleEBSPLSQLAPIDAO;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Argument;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.PreProcedure;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Procedure;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Type;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.TypeAttribute;
import com.tibco.plugin.oracleebs.plsqlapi.model.OracleEBSAPITreeTableModel;
import com.tibco.plugin.oracleebs.plsqlapi.util.OracleEBSPLSQLAPIUtil;
import com.tibco.plugin.oracleebs.util.OracleEBSImageIconUtil;
import com.tibco.ui.BusyWait;
import com.tibco.ui.treetable.JTreeTable;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Acts as the ActionListener for its own Apply and Cancel buttons and for the filter and reset
 * commands; the FieldChangeListener method does nothing.
 */
public class OracleEBSPLSQLAPIConfigForm extends JPanel implements
        OracleEBSDataConstants, ActionListener, FieldChangeListener {

    /**
     * Its tree gets a new model on each selection; setTreeTableIcon casts the tree's renderer to
     * DefaultTreeCellRenderer, so the renderer must stay of that class.
     */
    private JTreeTable treeTable;
    private JScrollPane treeTableScrollPane;
    /**
     * Shows entries of the form 'name (overload)'; its selection decides which procedure's
     * arguments are loaded.
     */
    private JList list;
    /**
     * Text read by the filter command and matched case-insensitively against the entries.
     */
    private TextField filterField;
    /**
     * Full, unfiltered set of entries; filter always searches this array rather than the list as
     * currently shown, and reset restores it.
     */
    private final Object[] listData;

    /**
     * Selects the wrapper loader unless isPreType is also set; the pre-API loader also reads it to
     * pick the connection for nested type lookups.
     */
    private final boolean isWrapperType;

    /**
     * Takes priority over isWrapperType both in choosing the loader and in handling Apply.
     */
    private final boolean isPreType;
    /**
     * Shared procedure object taken from the resource by the wrapper and API loaders; those
     * loaders only read it, and Apply writes the staged name and arguments into it.
     */
    private Procedure procedure;

    /**
     * Staged by the wrapper and API loaders and copied into procedure only on Apply, so browsing
     * entries without applying leaves the resource unchanged.
     */
    private String pendingProcedureName;

    /**
     * Argument list built by the last wrapper or API load; it is applied together with
     * pendingProcedureName.
     */
    private List<Argument> pendingArgumentList;

    /**
     * Rebuilt from scratch on each pre-API load and handed to the resource on Apply.
     */
    private PreProcedure preProcedure;

    /**
     * Hidden by both Cancel and Apply.
     */
    private OracleEBSPLSQLAPIDialog dialog;
    protected OracleEBSPLSQLAPIResource resource;
    /**
     * Package used only by the pre-API loader; the API loader takes the package of the shared EBS
     * procedure instead, and the wrapper loader that of the wrapper procedure.
     */
    private String packageName;

    public OracleEBSPLSQLAPIConfigForm(OracleEBSPLSQLAPIResource resource,
            OracleEBSPLSQLAPIDialog dialog, Object[] listData,
            boolean isWrapperType, boolean isPreType, String pkg) {
        this.resource = resource;
        this.listData = listData;
        this.dialog = dialog;
        this.isWrapperType = isWrapperType;
        this.isPreType = isPreType;
        this.packageName = pkg;
        // Leaves gaps of 5 pixels between the border regions.
        setLayout(new BorderLayout(5, 5));

        // north panel
        JPanel northPanel = new JPanel();
        add(northPanel, BorderLayout.NORTH);

        // center left panel
        list = new JList();
        list.setListData(listData);
        // The first entry is selected before the listener is attached, so no listener fires for
        // it; its tree is built explicitly further down, once treeTable exists for later listener
        // calls.
        list.setSelectedIndex(0);
        // Every selection change, including those caused by filter and reset, reloads the
        // arguments while a busy window is shown; when a load yields null the tree keeps its
        // previous model.
        list.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                XiNode parameterTypesNode = getParameterNode();
                if (parameterTypesNode != null) {
                    treeTable.getTree().setModel(
                            new OracleEBSAPITreeTableModel(parameterTypesNode));
                    treeTable.updateUI();
                    // The icons are applied again after the model swap and updateUI so the tree
                    // keeps the leaf and parent images.
                    setTreeTableIcon();
                }
            }

        });
        JScrollPane sp = new JScrollPane(list);

        // center right panel
        XiNode parameterTypesNode = getParameterNode();
        treeTable = new JTreeTable(new OracleEBSAPITreeTableModel(
                parameterTypesNode));
        setTreeTableIcon();
        treeTableScrollPane = new JScrollPane(treeTable);
        // Matches the empty area of the tree table's viewport to the list's background.
        treeTableScrollPane.getViewport().setBackground(list.getBackground());

        // With continuous layout off, the two panes are laid out again only when the divider is
        // released.
        JSplitPane mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                false, sp, treeTableScrollPane);
        add(mainPanel, BorderLayout.CENTER);

        // south panel
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new BorderLayout());

        JPanel tmp = new JPanel();
        tmp.setLayout(new FlowLayout());
        // The action command 'ok' selects the apply branch in actionPerformed; the label and the
        // command differ.
        JButton okButton = new JButton("Apply");
        okButton.addActionListener(this);
        okButton.setActionCommand("ok");
        JButton CancelButton = new JButton("Cancel");
        CancelButton.addActionListener(this);
        CancelButton.setActionCommand("cancel");
        tmp.add(okButton);
        tmp.add(CancelButton);

        southPanel.add(tmp, BorderLayout.EAST);

        // Empty east and west panels give the center area side margins.
        add(new JPanel(), BorderLayout.EAST);

        add(new JPanel(), BorderLayout.WEST);

        add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * Uses one parent image for both expanded and collapsed nodes and a separate image for leaves;
     * a renderer that is not a DefaultTreeCellRenderer makes the cast throw ClassCastException.
     */
    private void setTreeTableIcon() {
        DefaultTreeCellRenderer defaultTreeCellRenderer = (DefaultTreeCellRenderer) treeTable
                .getTree().getCellRenderer();
        defaultTreeCellRenderer.setLeafIcon(OracleEBSImageIconUtil
                .getLeafImageIcon());
        defaultTreeCellRenderer.setOpenIcon(OracleEBSImageIconUtil
                .getParentImageIcon());
        defaultTreeCellRenderer.setClosedIcon(OracleEBSImageIconUtil
                .getParentImageIcon());
    }

    /**
     * Returns null when nothing is selected or when the chosen loader throws; the exception is
     * only printed.
     */
    private XiNode getParameterNode() {
        if (list.getSelectedValue() != null) {
            // Entries must read 'name (overload)' with one character before the parenthesis:
            // 'CREATE_ORDER (2)' gives procedureName 'CREATE_ORDER', cut at the index of '(' minus
            // one, and overload '2', taken from between the parentheses.
            String seleteValue = list.getSelectedValue().toString();
            String procedureName = seleteValue.substring(0, seleteValue
                    .indexOf("(") - 1);
            String overload = seleteValue.substring(seleteValue.indexOf("(") + 1,
                    seleteValue.indexOf(")"));

            // isPreType is tested first, so a form with both flags set uses the pre-API loader.
            String method = null;
            if (isPreType) {
                method = "getPreAPIParameters";
            } else if (isWrapperType)
                method = "getWrapperParameters";
            else {
                method = "getAPIParameters";
            }

            try {
                // These parameter types must match the (String, String) signatures of the three
                // loaders; renaming a loader or changing its parameters makes this reflective call
                // fail.
                Class[] type = { String.class, String.class };
                Object[] args = { procedureName, overload };

                BusyWait progress;
                // Shows a progress window, parented to the current designer dialog, while the
                // loader runs.
                progress = new BusyWait(WindowTracker.getDialogParent(),
                        "Please wait...", "Working....");
                progress.updateStatus("Please wait...");
                // the method is invoked by name on this form
                return (XiNode) progress.executeAllowException(this, method,
                        type, args);
            } catch (Throwable e) {
                // Any Throwable from the loader, including runtime errors, ends here, and the
                // caller then gets null.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds an APIArguments tree named package.procedure with one Argument child per parameter
     * row and fills preProcedure with matching Argument objects. Rows are String arrays holding
     * name, type name, direction code and sequence, in that order. SQLException is declared, but
     * the DAO helpers called here catch their own SQL errors and log them.
     */
    public XiNode getPreAPIParameters(String procedureName, String overload)
            throws SQLException {

        // Replaced on every call, so Apply hands over the arguments of the most recently loaded
        // overload.
        preProcedure = new PreProcedure();
        preProcedure.setProcedureName(procedureName);
        preProcedure.setPackageName(packageName);
        preProcedure.setOverload(overload);

        XiFactory factory = XiFactoryFactory.newInstance();
        XiNode parameterTypesNode = factory.createElement(ExpandedName
                .makeName("APIArguments"));
        parameterTypesNode.setAttributeStringValue(ExpandedName.makeName("name"),
                packageName + "." + procedureName);

        // After a logged SQL error this is an empty list, which gives a tree with no Argument
        // children.
        List<String[]> parameters = getPreAPIParameter(procedureName, overload, packageName);

        List<Argument> argumentList = new ArrayList<Argument>();
        for (int i = 0; i < parameters.size(); i++) {
            String typeName = parameters.get(i)[1];
            XiNode parameterNode = factory.createElement(ExpandedName
                    .makeName("Argument"));
            parameterNode.setAttributeStringValue(ExpandedName.makeName("name"),
                    parameters.get(i)[0]);
            parameterNode.setAttributeStringValue(ExpandedName.makeName("typeName"),
                    typeName);
            String direction = parameters.get(i)[2];

            // Converts the one-letter codes I, O and B to the names IN, OUT and INOUT; any other
            // value reaches getInOutByName unchanged.
            if ("I".equalsIgnoreCase(direction)) {
                direction = Argument.IN_OUT.IN.getName();
            } else if ("O".equalsIgnoreCase(direction)) {
                direction = Argument.IN_OUT.OUT.getName();
            } else if ("B".equalsIgnoreCase(direction)) {
                direction = Argument.IN_OUT.INOUT.getName();
            }

            Argument argument = new Argument();
            argument.setName(parameters.get(i)[0]);

            argument.setInOut(Argument.IN_OUT.getInOutByName(direction));
            argument.setTypeName(typeName);
            // Base types use their own name as DATA_TYPE and need no database lookup.
            if (OracleEBSPLSQLAPIUtil.isBaseType(typeName)) {
                parameterNode.setAttributeStringValue(ExpandedName.makeName("DATA_TYPE"),
                        typeName);
                argument.setDataType(Argument.DATA_TYPE
                        .getDataTypeByName(typeName));
                parameterNode.setAttributeStringValue(ExpandedName.makeName("IN_OUT"),
                        direction);
                parameterNode.setAttributeStringValue(ExpandedName.makeName("sequeue"),
                        parameters.get(i)[3]);
                parameterTypesNode.appendChild(parameterNode);

                // Integer.valueOf throws NumberFormatException on a non-numeric sequence; that
                // aborts the whole load, which getParameterNode turns into null.
                argument.setSequence(Integer.valueOf(parameters.get(i)[3]));

                argumentList.add(argument);
            } else {
                OracleEBSPLSQLAPIDAO dao = null;
                // Picks the connection for nested type lookups; isDatabaseType below always opens
                // its own DAO on the apps connection.
                if (isWrapperType) {
                    dao = new OracleEBSPLSQLAPIDAO(resource.getConnection());
                } else {
                    dao = new OracleEBSPLSQLAPIDAO(resource.getAppsConnection());
                }
                // OBJECT maps to PL/SQL RECORD and COLLECTION to PL/SQL TABLE. An empty result,
                // which is also what comes back after a logged lookup error, maps to the OBJECT
                // data type, and PL/SQL BOOLEAN maps to itself. Any other result leaves DATA_TYPE
                // unset on both the node and the argument.
                String dataType = isDatabaseType(typeName);
                if (dataType.equalsIgnoreCase("OBJECT")) {
                    parameterNode.setAttributeStringValue(ExpandedName.makeName("DATA_TYPE"),
                            "PL/SQL RECORD");
                    argument.setDataType(Argument.DATA_TYPE
                            .getDataTypeByName("PL/SQL RECORD"));
                    // The Type is attached to the argument before handleObjectType fills it, so
                    // the argument ends up holding the populated attribute list.
                    Type typeDetails = new Type();
                    typeDetails.setName(typeName);

                    argument.setTypeDetails(typeDetails);
                    handleObjectType(factory, dao, parameterNode, typeName,
                            typeDetails);
                } else if (dataType.equalsIgnoreCase("COLLECTION")) {
                    parameterNode.setAttributeStringValue(ExpandedName.makeName("DATA_TYPE"),
                            "PL/SQL TABLE");
                    argument.setDataType(Argument.DATA_TYPE
                            .getDataTypeByName("PL/SQL TABLE"));
                    Type typeDetails = new Type();
                    typeDetails.setName(typeName);
                    argument.setTypeDetails(typeDetails);
                    handleTableType(factory, dao, parameterNode, typeName,
                            typeDetails);
                } else if (dataType.equalsIgnoreCase("")) {
                    parameterNode.setAttributeStringValue(ExpandedName.makeName("DATA_TYPE"),
                            Argument.DATA_TYPE.OBJECT.getName());
                    argument.setDataType(Argument.DATA_TYPE.OBJECT);
                } else if (dataType.equalsIgnoreCase("PL/SQL BOOLEAN")) {
                    parameterNode.setAttributeStringValue(ExpandedName.makeName("DATA_TYPE"),
                            Argument.DATA_TYPE.PLSQL_BOOLEAN.getName());
                    argument.setDataType(Argument.DATA_TYPE.PLSQL_BOOLEAN);
                }
                // Direction and sequence are written for every non-base argument, whichever branch
                // ran above.
                parameterNode.setAttributeStringValue(ExpandedName.makeName("IN_OUT"),
                        direction);
                parameterNode.setAttributeStringValue(ExpandedName.makeName("sequeue"),
                        parameters.get(i)[3]);
                parameterTypesNode.appendChild(parameterNode);
                argument.setSequence(Integer.valueOf(parameters.get(i)[3]));
                argumentList.add(argument);
            }
        }
        preProcedure.setArgumentList(argumentList);
        return parameterTypesNode;
    }

    /**
     * Same tree building as the pre-API form, but it works on the resource's shared EBS API
     * procedure; the name and argument list read here are set on that object only when Apply is
     * pressed.
     */
    public XiNode getAPIParameters(String procedureName, String overload) {

        // The local packageName hides the field, so this path never uses the package passed to the
        // constructor.
        procedure = resource.getAPIInstance().getEbsAPI();
        String packageName = procedure.getPackageName();
        pendingProcedureName = procedureName;
        XiFactory factory = XiFactoryFactory.newInstance();
        XiNode parameterTypesNode = factory.createElement(ExpandedName
                .makeName("APIArguments"));
        parameterTypesNode.setAttributeStringValue(ExpandedName.makeName("name"),
                packageName + "." + procedureName);

        // Reads from the apps connection, which getAPIParameter frees before returning; the
        // non-base branches below request it again through the resource.
        List<String[]> parameters = getAPIParameter(procedureName, overload,
                packageName);

        List<Argument> argumentList = new ArrayList<Argument>();
        for (int i = 0; i < parameters.size(); i++) {
            String typeName = parameters.get(i)[1];
            XiNode parameterNode = factory.createElement(ExpandedName
                    .makeName("Argument"));
            parameterNode.setAttributeStringValue(ExpandedName.makeName("name"),
                    parameters.get(i)[0]);
            parameterNode.setAttributeStringValue(ExpandedName.makeName("typeName"),
                    typeName);
            String direction = parameters.get(i)[2];

            if ("I".equalsIgnoreCase(direction)) {
                direction = Argument.IN_OUT.IN.getName();
            } else if ("O".equalsIgnoreCase(direction)) {
                direction = Argument.IN_OUT.OUT.getName();
            } else if ("B".equalsIgnoreCase(direction)) {
                direction = Argument.IN_OUT.INOUT.getName();
            }

            Argument argument = new Argument();
            argument.setName(parameters.get(i)[0]);

            argument.setInOut(Argument.IN_OUT.getInOutByName(direction));
            argument.setTypeName(typeName);
            // Same classification as in the pre-API loader: base types directly, other types
            // through isDatabaseType and the object or table handlers.
            if (OracleEBSPLSQLAPIUtil.isBaseType(typeName)) {
                parameterNode.setAttributeStringValue(ExpandedName.makeName("DATA_TYPE"),
                        typeName);
                argument.setDataType(Argument.DATA_TYPE
                        .getDataTypeByName(typeName));
                parameterNode.setAttributeStringValue(ExpandedName.makeName("IN_OUT"),
                        direction);
                parameterNode.setAttributeStringValue(ExpandedName.makeName("sequeue"),
                        parameters.get(i)[3]);
                parameterTypesNode.appendChild(parameterNode);

                argument.setSequence(Integer.valueOf(parameters.get(i)[3]));

                argumentList.add(argument);
            } else {
                OracleEBSPLSQLAPIDAO dao = null;
                // Through getParameterNode this loader runs only when isWrapperType is false, so
                // the apps-connection branch is the one taken there.
                if (isWrapperType) {
                    dao = new OracleEBSPLSQLAPIDAO(resource.getConnection());
                } else {
                    dao = new OracleEBSPLSQLAPIDAO(resource.getAppsConnection());
                }
                String dataType = isDatabaseType(typeName);
                if (dataType.equalsIgnoreCase("OBJECT")) {
                    parameterNode.setAttributeStringValue(ExpandedName.makeName("DATA_TYPE"),
                            "PL/SQL RECORD");
                    argument.setDataType(Argument.DATA_TYPE
                            .getDataTypeByName("PL/SQL RECORD"));
                    Type typeDetails = new Type();
                    typeDetails.setName(typeName);

                    argument.setTypeDetails(typeDetails);
                    handleObjectType(factory, dao, parameterNode, typeName,
                            typeDetails);
                } else if (dataType.equalsIgnoreCase("COLLECTION")) {
                    parameterNode.setAttributeStringValue(ExpandedName.makeName("DATA_TYPE"),
                            "PL/SQL TABLE");
                    argument.setDataType(Argument.DATA_TYPE
                            .getDataTypeByName("PL/SQL TABLE"));
                    Type typeDetails = new Type();
                    typeDetails.setName(typeName);
                    argument.setTypeDetails(typeDetails);
                    handleTableType(factory, dao, parameterNode, typeName,
                            typeDetails);
                } else if (dataType.equalsIgnoreCase("")) {
                    parameterNode.setAttributeStringValue(ExpandedName.makeName("DATA_TYPE"),
                            Argument.DATA_TYPE.OBJECT.getName());
                    argument.setDataType(Argument.DATA_TYPE.OBJECT);
                } else if (dataType.equalsIgnoreCase("PL/SQL BOOLEAN")) {
                    parameterNode.setAttributeStringValue(ExpandedName.makeName("DATA_TYPE"),
                            Argument.DATA_TYPE.PLSQL_BOOLEAN.getName());
                    argument.setDataType(Argument.DATA_TYPE.PLSQL_BOOLEAN);
                }
                parameterNode.setAttributeStringValue(ExpandedName.makeName("IN_OUT"),
                        direction);
                parameterNode.setAttributeStringValue(ExpandedName.makeName("sequeue"),
                        parameters.get(i)[3]);
                parameterTypesNode.appendChild(parameterNode);
                argument.setSequence(Integer.valueOf(parameters.get(i)[3]));
                argumentList.add(argument);
            }
        }
        // Only staged here; Apply copies it into procedure together with pendingProcedureName.
        pendingArgumentList = argumentList;
        return parameterTypesNode;
    }

    /**
     * Returns the DAO's classification string for a type name, or the initial empty string when
     * the lookup throws. In that case the error is logged as BW-ORACLEEBS-100010 and the designer
     * document is asked to check for errors. Each call, including every nested attribute lookup,
     * opens a new DAO on the apps connection.
     */
    private String isDatabaseType(String typeName) {
        OracleEBSPLSQLAPIDAO dao = new OracleEBSPLSQLAPIDAO(resource
                .getAppsConnection());
        String dataType = "";
        try {
            dataType = dao.isDatabaseType(typeName);
        } catch (SQLException e) {
            DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
                    resource, "BW-ORACLEEBS-100010", e.getMessage());
            DesignerError.addToErrorLog(dsnErr);
            resource.getDesignerDocument().checkForErrors();
        }
        return dataType;
    }

    /**
     * Builds a WrapperArgumens tree for a procedure in the shared wrapper procedure's package.
     * Rows are Object arrays: [0] name, [2] direction name, [3] data type, [4] type name for TABLE
     * and OBJECT, [5] sequence; [1] is not read. Data types come straight from the DAO, so the top
     * level needs no isDatabaseType lookup.
     */
    public XiNode getWrapperParameters(String procedureName, String overload) {

        procedure = resource.getAPIInstance().getWrapperAPI();

        String wrapperPackageName = procedure.getPackageName();
        pendingProcedureName = procedureName;

        OracleEBSPLSQLAPIDAO dao = new OracleEBSPLSQLAPIDAO(resource
                .getAppsConnection());

        // Stays empty after a logged SQL error, which gives a tree with no arguments.
        List<Object[]> overLoadList = new ArrayList<Object[]>();
        try {
            overLoadList = dao.getWrapperArgumentByName(wrapperPackageName,
                    procedureName, overload);
        } catch (SQLException e) {
            DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
                    resource, "BW-ORACLEEBS-100010", e.getMessage());
            DesignerError.addToErrorLog(dsnErr);
            resource.getDesignerDocument().checkForErrors();
        }
        XiFactory factory = XiFactoryFactory.newInstance();
        XiNode parameterTypesNode = factory.createElement(ExpandedName
                .makeName("WrapperArgumens"));
        parameterTypesNode.setAttributeStringValue(ExpandedName.makeName("name"),
                wrapperPackageName + "." + procedureName);

        List<Argument> argumentList = new ArrayList<Argument>();
        for (int i = 0; i < overLoadList.size(); i++) {
            Object obj[] = overLoadList.get(i);
            String name = obj[0].toString();
            String inOut = obj[2].toString();
            String dataType = obj[3].toString();

            Argument argument = new Argument();
            argument.setName(name);
            // The direction column already holds a name, unlike the single-letter codes the other
            // loaders convert.
            argument.setInOut(Argument.IN_OUT.getInOutByName(inOut));
            argument.setDataType(Argument.DATA_TYPE.getDataTypeByName(dataType));
            // The sequence column must parse as an integer; otherwise the load fails and
            // getParameterNode returns null.
            argument.setSequence(Integer.valueOf(obj[5].toString()));

            argumentList.add(argument);

            XiNode parameterNode = factory.createElement(ExpandedName
                    .makeName("Argument"));
            parameterNode.setAttributeStringValue(ExpandedName.makeName("name"), name);
            parameterNode.setAttributeStringValue(ExpandedName
                    .makeName("DATA_TYPE"), dataType);

            parameterTypesNode.appendChild(parameterNode);

            // TABLE and OBJECT rows carry a type name in column 4 and get nested attribute nodes;
            // every other data type is also used as typeName and gets no children.
            if ("TABLE".equalsIgnoreCase(dataType)) {
                String typename = obj[4].toString();
                parameterNode.setAttributeStringValue(ExpandedName.makeName("typeName"),
                        typename);
                parameterNode.setAttributeStringValue(ExpandedName.makeName("IN_OUT"),
                        inOut);
                parameterNode.setAttributeStringValue(ExpandedName.makeName("sequeue"),
                        obj[5].toString());
                Type type = new Type();
                type.setName(typename);

                argument.setTypeDetails(type);
                handleTableType(factory, dao, parameterNode, typename, type);
            } else if ("OBJECT".equalsIgnoreCase(dataType)) {
                String typename = obj[4].toString();
                parameterNode.setAttributeStringValue(ExpandedName.makeName("typeName"),
                        typename);
                parameterNode.setAttributeStringValue(ExpandedName.makeName("IN_OUT"),
                        inOut);
                parameterNode.setAttributeStringValue(ExpandedName.makeName("sequeue"),
                        obj[5].toString());
                Type type = new Type();
                type.setName(typename);
                argument.setTypeDetails(type);

                handleObjectType(factory, dao, parameterNode, typename, type);
            } else {
                parameterNode.setAttributeStringValue(ExpandedName.makeName("typeName"),
                        dataType);
                parameterNode.setAttributeStringValue(ExpandedName.makeName("IN_OUT"),
                        inOut);
                parameterNode.setAttributeStringValue(ExpandedName.makeName("sequeue"),
                        obj[5].toString());
            }
        }
        // Freed only after the nested handlers, which reuse dao, have finished.
        this.resource.freeAppsConnection();
        pendingArgumentList = argumentList;
        return parameterTypesNode;
    }

    /**
     * Fills type as an OBJECT with one TypeAttribute per attribute row and appends matching
     * 'attribute' nodes under parameterNode, recursing into nested object and collection types.
     * Rows are [0] attribute name, [1] type name, [2] sequence. The attribute list is attached to
     * type before the query, so type keeps an empty list when the query fails.
     */
    private void handleObjectType(XiFactory factory, OracleEBSPLSQLAPIDAO dao,
            XiNode parameterNode, String typename, Type type) {
        List<TypeAttribute> attributeList = new ArrayList<TypeAttribute>();
        type.setAttributeList(attributeList);
        type.setTypeCode(Type.TYPECODE.OBJECT);
        List<Object[]> objArgumnetList = new ArrayList<Object[]>();
        try {
            objArgumnetList = dao.getWrapperObjectArguments(typename);
        } catch (SQLException e) {
            DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
                    resource, "BW-ORACLEEBS-100010", e.getMessage());
            DesignerError.addToErrorLog(dsnErr);
            resource.getDesignerDocument().checkForErrors();
        }
        // Counts every row, including rows that later get no tree node.
        type.setAttributeNumber(objArgumnetList.size());
        for (int j = 0; j < objArgumnetList.size(); j++) {

            Object tmp[] = objArgumnetList.get(j);

            String attributeName = tmp[0].toString();
            String attributeSequeue = tmp[2].toString();
            String attributeTypename = tmp[1].toString();

            XiNode attributesNode = factory.createElement(ExpandedName
                    .makeName("attribute"));
            attributesNode.setAttributeStringValue(ExpandedName.makeName("name"),
                    attributeName);
            attributesNode.setAttributeStringValue(ExpandedName.makeName("typeName"),
                    tmp[1].toString());
            attributesNode.setAttributeStringValue(ExpandedName.makeName("sequeue"),
                    tmp[2].toString());

            TypeAttribute typeAttributes = new TypeAttribute();
            typeAttributes.setAttributeName(attributeName);
            typeAttributes.setAttributeNo(Integer.valueOf(attributeSequeue));
            attributeList.add(typeAttributes);

            // Checked in order: base type, then INTEGER, then a database lookup; an INTEGER
            // attribute that isBaseType does not accept is shown as NUMBER.
            if (OracleEBSPLSQLAPIUtil.isBaseType(attributeTypename)) {
                attributesNode.setAttributeStringValue(ExpandedName
                        .makeName("DATA_TYPE"), attributeTypename);
                typeAttributes.setAttributeDataType(Argument.DATA_TYPE
                        .getDataTypeByName(attributeTypename));
                typeAttributes.setAttributeTypeName(attributeTypename);
                parameterNode.appendChild(attributesNode);
            } else if ("INTEGER".equalsIgnoreCase(attributeTypename)) {
                attributesNode.setAttributeStringValue(ExpandedName
                        .makeName("DATA_TYPE"), Argument.DATA_TYPE.NUMBER
                        .getName());
                typeAttributes
                        .setAttributeDataType(Argument.DATA_TYPE.NUMBER);
                typeAttributes
                        .setAttributeTypeName(Argument.DATA_TYPE.NUMBER
                                .getName());
                parameterNode.appendChild(attributesNode);
            } else {
                // Nested object and collection attributes recurse with the same factory and DAO,
                // and their node is appended only after its own children are built. Attributes
                // classified as anything else stay in attributeList but get neither a node nor a
                // data type.
                String attributeDataType = isDatabaseType(attributeTypename);
                if (attributeDataType.equalsIgnoreCase("OBJECT")) {
                    attributesNode.setAttributeStringValue(ExpandedName
                            .makeName("DATA_TYPE"), "PL/SQL RECORD");
                    typeAttributes.setAttributeDataType(Argument.DATA_TYPE
                            .getDataTypeByName("PL/SQL RECORD"));
                    typeAttributes.setAttributeTypeName(attributeTypename);
                    Type arrtibuteType = new Type();
                    arrtibuteType.setName(attributeTypename);
                    typeAttributes.setType(arrtibuteType);
                    handleObjectType(factory, dao, attributesNode,
                            attributeTypename, arrtibuteType);
                    parameterNode.appendChild(attributesNode);
                } else if (attributeDataType.equalsIgnoreCase("COLLECTION")) {
                    attributesNode.setAttributeStringValue(ExpandedName
                            .makeName("DATA_TYPE"), "PL/SQL TABLE");
                    typeAttributes.setAttributeDataType(Argument.DATA_TYPE
                            .getDataTypeByName("PL/SQL TABLE"));
                    typeAttributes.setAttributeTypeName(attributeTypename);
                    Type arrtibuteType = new Type();
                    arrtibuteType.setName(attributeTypename);
                    typeAttributes.setType(arrtibuteType);
                    handleTableType(factory, dao, attributesNode,
                            attributeTypename, arrtibuteType);
                    parameterNode.appendChild(attributesNode);
                } else if (attributeDataType.equalsIgnoreCase("")) {

                }
            }
        }
    }

    /**
     * Fills type as a COLLECTION from rows read with the type name and the resource's user. Either
     * there is one single-column row naming a simple element type, or each row describes one field
     * of the element: [0] name, [1] type name, [2] sequence, [3] element name. In the second form,
     * an extra node named after the first row's element name sits between parameterNode and the
     * field nodes.
     */
    private void handleTableType(XiFactory factory, OracleEBSPLSQLAPIDAO dao,
            XiNode parameterNode, String typename, Type type) {
        List<TypeAttribute> attributeList = new ArrayList<TypeAttribute>();
        type.setAttributeList(attributeList);
        type.setTypeCode(Type.TYPECODE.COLLECTION);
        List<Object[]> tableArgumnetList = new ArrayList<Object[]>();
        try {
            tableArgumnetList = dao.getWrapperTableArguments(typename,
                    resource.getUser());
        } catch (SQLException e) {
            DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
                    resource, "BW-ORACLEEBS-100010", e.getMessage());
            DesignerError.addToErrorLog(dsnErr);
            resource.getDesignerDocument().checkForErrors();
        }
        // This is 1 for a simple element type, the field count for a record element, and 0 after a
        // failed query.
        type.setAttributeNumber(tableArgumnetList.size());
        // a single one-column row describes a table of a simple element type
        if (tableArgumnetList.size() == 1
                && tableArgumnetList.get(0).length == 1) {
            // The element type name serves as attribute name, type name and data type; a table of
            // VARCHAR2, for example, gets one attribute with all three set to VARCHAR2 and no
            // attribute number.
            String subType = tableArgumnetList.get(0)[0].toString();

            TypeAttribute typeAttributes = new TypeAttribute();
            typeAttributes.setAttributeName(subType);
            typeAttributes.setAttributeTypeName(subType);
            typeAttributes.setAttributeDataType(Argument.DATA_TYPE
                    .getDataTypeByName(subType));
            attributeList.add(typeAttributes);

            XiNode attributesNode = factory.createElement(ExpandedName
                    .makeName("attribute"));
            attributesNode.setAttributeStringValue(ExpandedName.makeName("name"),
                    subType);
            attributesNode.setAttributeStringValue(ExpandedName
                    .makeName("typeName"), subType);
            attributesNode.setAttributeStringValue(ExpandedName
                    .makeName("DATA_TYPE"), subType);

            parameterNode.appendChild(attributesNode);
            return;
        }
        XiNode parameters = null;
        // The intermediate node and referencedName come from the first row only; fields A and B of
        // element R give parameterNode > R > attribute A, attribute B. With no rows nothing is
        // appended and the loop below does not run.
        if (tableArgumnetList.size() != 0) {
            parameters = factory.createElement(ExpandedName
                    .makeName(tableArgumnetList.get(0)[3].toString()));
            parameterNode.appendChild(parameters);
            type.setReferencedName(tableArgumnetList.get(0)[3].toString());
        }
        for (int j = 0; j < tableArgumnetList.size(); j++) {

            Object tmp[] = tableArgumnetList.get(j);

            String attributeName = tmp[0].toString();
            String attributeTypename = tmp[1].toString();
            String attributeSequeue = tmp[2].toString();

            XiNode attributesNode = factory.createElement(ExpandedName
                    .makeName("attribute"));
            attributesNode.setAttributeStringValue(ExpandedName.makeName("name"),
                    attributeName);
            attributesNode.setAttributeStringValue(ExpandedName
                    .makeName("typeName"), attributeTypename);
            attributesNode.setAttributeStringValue(ExpandedName
                    .makeName("sequeue"), attributeSequeue);

            TypeAttribute typeAttributes = new TypeAttribute();
            typeAttributes.setAttributeName(attributeName);
            typeAttributes.setAttributeNo(Integer.valueOf(attributeSequeue));
            attributeList.add(typeAttributes);

            // Same classification as in handleObjectType, but field nodes go under the
            // intermediate element node rather than parameterNode.
            if (OracleEBSPLSQLAPIUtil.isBaseType(attributeTypename)) {
                attributesNode.setAttributeStringValue(ExpandedName
                        .makeName("DATA_TYPE"), attributeTypename);
                typeAttributes.setAttributeDataType(Argument.DATA_TYPE
                        .getDataTypeByName(attributeTypename));
                typeAttributes.setAttributeTypeName(attributeTypename);
                parameters.appendChild(attributesNode);
            } else if ("INTEGER".equalsIgnoreCase(attributeTypename)) {
                attributesNode.setAttributeStringValue(ExpandedName
                        .makeName("DATA_TYPE"), Argument.DATA_TYPE.NUMBER
                        .getName());
                typeAttributes
                        .setAttributeDataType(Argument.DATA_TYPE.NUMBER);
                typeAttributes
                        .setAttributeTypeName(Argument.DATA_TYPE.NUMBER
                                .getName());
                parameters.appendChild(attributesNode);
            } else {
                // Nested types recurse; fields classified as anything else are listed in
                // attributeList without a node.
                String attributeDataType = isDatabaseType(attributeTypename);
                if (attributeDataType.equalsIgnoreCase("OBJECT")) {
                    attributesNode.setAttributeStringValue(ExpandedName
                            .makeName("DATA_TYPE"), "PL/SQL RECORD");
                    typeAttributes.setAttributeDataType(Argument.DATA_TYPE
                            .getDataTypeByName("PL/SQL RECORD"));
                    typeAttributes.setAttributeTypeName(attributeTypename);
                    Type arrtibuteType = new Type();
                    arrtibuteType.setName(attributeTypename);
                    typeAttributes.setType(arrtibuteType);
                    handleObjectType(factory, dao, attributesNode,
                            attributeTypename, arrtibuteType);
                    parameters.appendChild(attributesNode);
                } else if (attributeDataType.equalsIgnoreCase("COLLECTION")) {
                    attributesNode.setAttributeStringValue(ExpandedName
                            .makeName("DATA_TYPE"), "PL/SQL TABLE");
                    typeAttributes.setAttributeDataType(Argument.DATA_TYPE
                            .getDataTypeByName("PL/SQL TABLE"));
                    typeAttributes.setAttributeTypeName(attributeTypename);
                    Type arrtibuteType = new Type();
                    arrtibuteType.setName(attributeTypename);
                    typeAttributes.setType(arrtibuteType);
                    handleTableType(factory, dao, attributesNode,
                            attributeTypename, arrtibuteType);
                    parameters.appendChild(attributesNode);
                } else if (attributeDataType.equalsIgnoreCase("")) {

                }
            }

        }
    }

    /**
     * Returns the parameter rows of one overload read over the apps connection, or an empty list
     * after a logged SQL error; the apps connection is freed in both cases.
     */
    public List<String[]> getAPIParameter(String procedureName,
            String overload, String packageName) {
        OracleEBSPLSQLAPIDAO dao = new OracleEBSPLSQLAPIDAO(resource
                .getAppsConnection());
        List<String[]> parameters = new ArrayList<String[]>();
        try {
            parameters = dao.getAPIParameter(packageName, procedureName,
                    overload);
        } catch (SQLException e) {
            DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
                    resource, "BW-ORACLEEBS-100010", e.getMessage());
            DesignerError.addToErrorLog(dsnErr);
            resource.getDesignerDocument().checkForErrors();
        }
        this.resource.freeAppsConnection();
        return parameters;
    }

    /**
     * Same as getAPIParameter, but it reads through the custom DAO; the pre-API loader uses this
     * one.
     */
    public List<String[]> getPreAPIParameter(String procedureName,
            String overload, String packageName) {
        OracleEBSCustomSPLSQLAPIDAO dao = new OracleEBSCustomSPLSQLAPIDAO(resource
                .getAppsConnection());
        List<String[]> parameters = new ArrayList<String[]>();
        try {
            parameters = dao.getAPIParameter(packageName, procedureName,
                    overload);
        } catch (SQLException e) {
            DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
                    resource, "BW-ORACLEEBS-100010", e.getMessage());
            DesignerError.addToErrorLog(dsnErr);
            resource.getDesignerDocument().checkForErrors();
        }
        this.resource.freeAppsConnection();
        return parameters;
    }

    /**
     * Field change events are ignored; this form reacts only to list selections and action
     * commands.
     */
    public void fieldChanged(FieldChangeEvent e) {
    }

    public void actionPerformed(ActionEvent e) {
        if ("filter".equals(e.getActionCommand())) {
            // Both sides are upper-cased, so matching ignores case: 'ord' finds 'CREATE_ORDER
            // (1)'.
            String filterString = filterField.getText().toUpperCase();
            // An empty filter leaves the list as it is; only reset brings back the full list.
            if (filterString == null || "".equals(filterString)) {
                return;
            }
            List<Object> tmp = new ArrayList<Object>();
            for (int i = 0; i < listData.length; i++) {
                Object value = listData[i];
                // Null entries and entries that print as empty are skipped.
                if (value != null && !"".equals(String.valueOf(value))) {
                    if (value.toString().toUpperCase().indexOf(filterString) != -1) {
                        tmp.add(value);
                    }
                }
            }
            // When nothing matches, the current list and selection stay as they were.
            if (tmp.size() == 0) {
                return;
            } else {
                Object[] tmpArray = tmp.toArray();
                list.setListData(tmpArray);
                // Selecting the first match fires the selection listener, which loads that entry's
                // arguments.
                list.setSelectedIndex(0);
            }
        } else if ("reset".equals(e.getActionCommand())) {
            // Restores the full array and, through the selection listener, reloads the first
            // entry.
            list.setListData(listData);
            list.setSelectedIndex(0);
        } else {
            if ("cancel".equals(e.getActionCommand())) {
                dialog.setVisible(false);
            } else if ("ok".equals(e.getActionCommand())
                    && list.getSelectedValue() != null) {
                // Pre-API results were built directly into preProcedure and are handed over as
                // they are; the other paths first copy the staged name and arguments into the
                // shared procedure. The staged values come from the most recent load that
                // finished.
                if (this.isPreType) {
                    dialog.setVisible(false);
                    resource.setPreProcedure(preProcedure);
                } else if (isWrapperType) {
                    procedure.setProcedureName(pendingProcedureName);
                    procedure.setArgumentList(pendingArgumentList);
                    resource.setWrapperProcedureName(procedure);
                } else {
                    procedure.setProcedureName(pendingProcedureName);
                    procedure.setArgumentList(pendingArgumentList);
                    resource.setAPIProcedureName(procedure);
                }
                // Marks the resource as changed after any of the three apply paths.
                resource.setDirty(true);
                dialog.setVisible(false);
            }
        }
    }
}
