/*
 * Designer editor for the XA transaction manager shared resource. initModel seeds the defaults,
 * buildConfigurationForm adds the manager choice, a hidden class chooser, a hidden JDBC connection
 * field, the timeout and a hidden properties table, and afterInspect attaches a change listener.
 * On each change of the manager choice, updateFormFields shows the fields that manager needs and
 * presets its wrapper class. getAliasRef, getHiddenReferences and referenceChanged keep the JDBC
 * and class references in step when resources are renamed. validateForm and validateForDeployment
 * share checkRequiredFields.
 */
package com.tibco.plugin.transaction.xa;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.FormValidator;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodConstants;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodFormField;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodUtility;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.pe.errors.CommonCode;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import java.util.ArrayList;
import java.util.List;

public class
XATransactionManagerSharedConfigurationUI
    extends BWSharedResource
    implements FormValidator, FieldChangeListener, XATransactionManagerConstants
{
    /**
     * Same text as XA_TM_RESOURCE_TYPE_CONFIG. getResourceType returns it, and it keys the
     * properties bundle that getPropertyDisplayName draws labels from.
     */
    static final String RESOURCE_TYPE = "ae.shared." + "XATMSharedConfiguration";

    /**
     * Runs at class initialization, before any form is built, so error codes and field display
     * names can be resolved.
     */
    static
    {
        DesignerErrorsHelperBW.addResourceBundle (
            XA_TM_MSG_CODE, XA_TM_MSG_PACKAGE);
        DesignerErrorsHelperBW.addResourceBundle(
            "COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
        DesignerErrorsHelperBW.addPropertiesBundle (RESOURCE_TYPE,
            XA_TM_RESOURCE_BUNDLE);
    }

    /**
     * The type strings are compared with the value of the manager choice in updateFormFields, and
     * each preset type is paired with the wrapper class name written when the user selects it.
     */
    static final String ARJUNA_SERVICE_TYPE = "ArjunaTransactionService";
    static final String ARJUNA_WRAPPER_CLASS_NAME =
        "com.tibco.plugin.transaction.xa.arjuna.ArjunaTransactionManagerWrapper";


    static final String TIBCO_TM_TYPE = "TibcoTM";
    static final String TIBCO_WRAPPER_CLASS_NAME =
        "com.tibco.plugin.transaction.xa.tibco.TibcoTransactionManagerWrapper";


    static final String JOTM_TYPE = "JOTM";
    static final String JOTM_WRAPPER_CLASS_NAME =
        "com.tibco.plugin.transaction.xa.jotm.JOTMTransactionManagerWrapper";


    /**
     * The custom type has no preset class; updateFormFields clears the class field so the user
     * picks one.
     */
    static final String CUSTOM_TM_TYPE = "CustomTM";

    /**
     * BW_TM_TYPE is the initial choice, and DEFAULT_TM_CLASS_NAME is the same string as
     * ARJUNA_WRAPPER_CLASS_NAME. So the default and the BusinessWorks choice both run the Arjuna
     * wrapper.
     */
    static final String BW_TM_TYPE = "TibcoBusinessWorksXATransactionManager";
    static final String DEFAULT_TM_CLASS_NAME =
        "com.tibco.plugin.transaction.xa.arjuna.ArjunaTransactionManagerWrapper";
    public
    XATransactionManagerSharedConfigurationUI ()
    {
        super ();
    }

    public XATransactionManagerSharedConfigurationUI (boolean flag)
    {
        super (flag);
    }

    protected void
    initModel () throws Exception
    {
        // The parent sets up its defaults first; the values below then overwrite the timeout, the
        // manager choice and the class.
        super.initModel ();

        // Initialize transaction timeout value...
        setValue (FLD_TRANSACTION_TIMEOUT,
                  String.valueOf (DEFAULT_TRANSACTION_TIMEOUT));

        // Initialize the transaction manager...
        setValue (FLD_CONFIG_TRANSACTIONMANAGER_NAME, BW_TM_TYPE);

        // Initialize class name...
        XiNode classParameters =
            XiFactoryFactory.newInstance ().
                createElement (
                    ExpandedName.makeName (FLD_CONFIG_TRANSACTIONMANAGER_JAVA_CLASS));
        // The class value is a TMClass element holding one child class-name element with the
        // default wrapper. getAliasRef later reads the classpath name from this structure through
        // JavaClassMethodUtility.
        XiNode classNameNode =
            XiFactoryFactory.newInstance ().
                createElement (JavaClassMethodConstants.CLASS_NAME_FIELD);
        classNameNode.setStringValue (DEFAULT_TM_CLASS_NAME);
        classParameters.appendChild (classNameNode);
        setObject (FLD_CONFIG_TRANSACTIONMANAGER_JAVA_CLASS, classParameters);
    }

    public void
    afterClose (DesignerDocument resourcedoc)
    {
        super.afterClose (resourcedoc);

        // Remove listeners for modeling properties...
        ConfigForm configform = PaletteHelper.getForm ("Configuration", this);
        // Detaches the listener added in afterInspect; the two calls must stay paired, or
        // fieldChanged keeps firing for a closed document.
        configform.removeFieldChangeListener (this);
    }

    public void
    afterInspect (DesignerDocument resourcedoc)
    {
        super.afterInspect (resourcedoc);

        // Add listeners for modeling properties...
        ConfigForm configform = PaletteHelper.getForm ("Configuration", this);
        // The listener is attached before the refresh; false means only visibility is updated, so
        // the saved class and table are kept.
        configform.addFieldChangeListener (this);

        // Update form...
        updateFormFields (false);
    }

    public void
    wasReset ()
    {
        // Refreshes visibility to match the reset values without writing any presets.
        updateFormFields (false);
    }
    
    public void
    buildConfigurationForm (ConfigForm                  configform,
                            com.tibco.ae.designerapi.DesignerDocument resourcedoc)
    {
        super.buildConfigurationForm (configform, resourcedoc);

        // transaction manager name
        ChoiceFormField tmnameformfield =
            PaletteHelper.buildChoiceFieldFor (getResourceType (), 
                                         FLD_CONFIG_TRANSACTIONMANAGER_NAME,
                                         false);
        tmnameformfield.setRequired (true);
        configform.addField (tmnameformfield);


        // transaction manager class name
        JavaClassMethodFormField classfield =
            new JavaClassMethodFormField (FLD_CONFIG_TRANSACTIONMANAGER_JAVA_CLASS,
                                     getPropertyDisplayName (
                                         FLD_CONFIG_TRANSACTIONMANAGER_JAVA_CLASS),
                                     0 /* no method field (just class) */);
                              
        // Only classes that descend from BWTransactionManager can be picked.
        classfield.setClassAcceptor (new XATransactionManagerClassAccept ());

        classfield.setDisplayLabel (5,
                                  getPropertyDisplayName (FLD_TM_CLASS_CHOOSER_TITLE));

        classfield.setDisplayLabel (2,
                                  getPropertyDisplayName (FLD_TM_CLASS_CHOOSER_PACKAGE_LIST));

        classfield.setRequired (true);

        // Hidden at build time; updateFormFields shows it only for the custom type.
        classfield.setVisible (false);

        classfield.setLibraryVisible (false);

        configform.addField (classfield);

        // JDBC Connection field...
        ReferenceURIFormField jdbcConnectionFormField =
            new ReferenceURIFormField (FLD_JDBC_CONNECTION,
                                       getPropertyDisplayName (FLD_JDBC_CONNECTION));
        jdbcConnectionFormField.addFilter (
            new ResourceTypeTreeFilter ("ae.shared.JDBCSharedResource"));
        jdbcConnectionFormField.setRequired (true);
        jdbcConnectionFormField.setPickOnly (true);
        // Shown only when the Tibco manager type is chosen; checkRequiredFields requires it only
        // in that case.
        jdbcConnectionFormField.setVisible (false);
        configform.addField (jdbcConnectionFormField);

        // transactiontimeout
        NumberFormField timeoutformfield =
            new NumberFormField (FLD_TRANSACTION_TIMEOUT,
                                 getPropertyDisplayName (FLD_TRANSACTION_TIMEOUT),
                                 0, 999999, 10, false);

        timeoutformfield.setWantsGVarMode (true);
        
        configform.addField (timeoutformfield);

        // Build JTA properties table field...

    TableFormColumn propscolumns[] =
    {
        new TableFormColumn (FLD_TM_PROPS_NAME_COL,
                             getPropertyDisplayName (FLD_TM_PROPS_NAME_COL),
                             1, "", true),
        new TableFormColumn (FLD_TM_PROPS_TYPE_COL,
                getPropertyDisplayName (FLD_TM_PROPS_TYPE_COL),
                TM_PROPERTY_TYPES,
                TM_PROPERTY_TYPES,
                TM_PROPERTY_TYPES[TM_PROPERTY_TYPES.length - 1],
                true),
        new TableFormColumn (FLD_TM_PROPS_VALUE_COL,
                getPropertyDisplayName (FLD_TM_PROPS_VALUE_COL), 1, "", true)
    };

    // The indexes follow the column array order (name, type, value), which is also the order of
    // the row values written in updateFormFields. The widths are 150, 45 and 150.
    propscolumns[0].defaultWidth = TM_PROPS_NAME_COL_LEN;
    propscolumns[1].defaultWidth = TM_PROPS_TYPE_COL_LEN;
    propscolumns[2].defaultWidth = TM_PROPS_VALUE_COL_LEN;

    // Holds 15 rows at a height of 50. Hidden until the custom type is chosen.
    TableFormField jtaproptable =
        new TableFormField (FLD_OPTIONAL_TM_PROPS,
                            getPropertyDisplayName (FLD_OPTIONAL_TM_PROPS),
                            propscolumns,
                            15  /* rows */,
                            TM_PROPS_TABLE_HEIGHT);

    jtaproptable.setVisible (false);

    configform.addField (jtaproptable);
        
        
        
    }

    protected NamedView[]
    createConfigViews (DesignerDocument resourcedoc)
    {
        // Build the views to display in the tab on the design canvas.
        return super.createConfigViews (resourcedoc);
    }

    public void
    fieldChanged (FieldChangeEvent event)
    {
        String propertyname = event.getPropertyName ();

        // Only a change of the manager choice matters; true lets updateFormFields overwrite the
        // class and the table with that manager's presets.
        if (propertyname.equals (FLD_CONFIG_TRANSACTIONMANAGER_NAME))
        {
            // Transaction manager control...
            updateFormFields (true);
        }
    }

    void
    updateFormFields (boolean changedue2userinput)
    {
        // The casts rely on buildConfigurationForm having added these four fields, with these
        // types, to the form named "Configuration".
        ChoiceFormField tmchoice =
            (ChoiceFormField)PaletteHelper.getFormField ("Configuration",
                FLD_CONFIG_TRANSACTIONMANAGER_NAME, this);
        JavaClassMethodFormField tmclassField =
            (JavaClassMethodFormField)PaletteHelper.getFormField ("Configuration",
                FLD_CONFIG_TRANSACTIONMANAGER_JAVA_CLASS, this);
        ReferenceURIFormField jdbcConnectionFormField =
            (ReferenceURIFormField) PaletteHelper.getFormField ("Configuration",
                FLD_JDBC_CONNECTION, this);
        TableFormField optionaltmprops =
            (TableFormField)PaletteHelper.getFormField ("Configuration",
                FLD_OPTIONAL_TM_PROPS,
                this);

        // A null or unrecognized value matches no constant, because equals is called on the
        // constant, and falls to the last branch, which hides all three fields.
        String value = (String) tmchoice.getValue ();

        // Arjuna needs neither a custom class nor properties. A user switch presets the wrapper
        // and empties the table, so no rows from an earlier choice stay behind.
        if (ARJUNA_SERVICE_TYPE.equals (value))
        {
            tmclassField.setVisible (false);
            jdbcConnectionFormField.setVisible (false);
            optionaltmprops.setVisible (false);
            if (changedue2userinput)
            {
                tmclassField.setCurrentClassName (ARJUNA_WRAPPER_CLASS_NAME, true);
                optionaltmprops.clearTable ();
            }
        }
        else if (TIBCO_TM_TYPE.equals (value))
        {
            tmclassField.setVisible (false);
            if (changedue2userinput)
            {
                tmclassField.setCurrentClassName (TIBCO_WRAPPER_CLASS_NAME, true);
            }
            // The Tibco type shows the JDBC field but leaves the table untouched, even on user
            // input.
            jdbcConnectionFormField.setVisible (true);
            optionaltmprops.setVisible (false);
        }
        else if (JOTM_TYPE.equals (value))
        {
            tmclassField.setVisible (false);
            jdbcConnectionFormField.setVisible (false);
            optionaltmprops.setVisible (false);
            if (changedue2userinput)
            {
                tmclassField.setCurrentClassName (JOTM_WRAPPER_CLASS_NAME, true);
                optionaltmprops.clearTable ();
            }
        }
        else if (CUSTOM_TM_TYPE.equals (value))
        {
            tmclassField.setVisible (true);
            jdbcConnectionFormField.setVisible (false);
            if (changedue2userinput)
            {
                tmclassField.clear ();
                optionaltmprops.clearTable ();

            }
            optionaltmprops.setVisible (true);
        }
        else if (BW_TM_TYPE.equals (value))
        {
            tmclassField.setVisible(false);
            jdbcConnectionFormField.setVisible(false);
            optionaltmprops.setVisible(false);
            if (changedue2userinput)
            {
                // The BusinessWorks choice runs the Arjuna wrapper with one seeded row: name
                // TRANSACTION_MANAGER_NAME, type "string", and as value the user-facing text of
                // the current choice. That row appears only after the user selects the choice, not
                // from initModel.
                tmclassField.setCurrentClassName(ARJUNA_WRAPPER_CLASS_NAME, true);
                optionaltmprops.clearTable();
                String[] values =
                {
                        TRANSACTION_MANAGER_NAME,
                        TM_TYPE_STRING,
                        tmchoice.getUserValue()
                };

                optionaltmprops.addRow(values, null);
            }
        }
        else
        {
            // An unknown choice hides every dependent field and changes no values.
            tmclassField.setVisible (false);
            jdbcConnectionFormField.setVisible (false);
            optionaltmprops.setVisible (false);
        }
    }

    public String
    getResourceType ()
    {
        return RESOURCE_TYPE;
    }

    /**
     * Returns "" when no class node is stored; otherwise it returns the classpath name held in the
     * node. Callers treat "" as no reference.
     */
    protected String
    getAliasRef ()
    {
        String referencename = "";

        XiNode classnameinfo = (XiNode) getObject (FLD_CONFIG_TRANSACTIONMANAGER_JAVA_CLASS);

        if (classnameinfo != null)
        {
            referencename = JavaClassMethodUtility.getClasspathName (classnameinfo);
        }
        return referencename;
    }

    public boolean
    referenceChanged (String oldref, String newref)
    {
        boolean changed = false;

        // The JDBC reference is checked first; when it matches, the class reference is not
        // checked, even if it matches too.
        if (oldref.equals (getValue (FLD_JDBC_CONNECTION)))
        {
            try
            {
                setValue (FLD_JDBC_CONNECTION, newref);
                changed = true;
            }
            catch (ContentException ce)
            {
                // A failed write leaves changed false, so the caller sees the rename as not
                // applied.
                ce.printStackTrace ();
            }
        }
        else if (oldref.equals (getAliasRef ()))
        {
            try
            {
                // Rewrites the classpath name inside the existing class node and stores the node
                // back, keeping the class name.
                setObject (FLD_CONFIG_TRANSACTIONMANAGER_JAVA_CLASS,
                    JavaClassMethodUtility.setClasspathName (
                        (XiNode) getObject (FLD_CONFIG_TRANSACTIONMANAGER_JAVA_CLASS),
                        newref));
                changed = true;
            }
            catch (ContentException ce)
            {
                ce.printStackTrace ();
            }
        }
        else
        {
            // Any other reference is left to the parent.
            changed = super.referenceChanged (oldref, newref);
        }
        return changed;

    }

    public List
    getHiddenReferences()
    {
        ArrayList refs = new ArrayList ();

        // The JDBC reference is added whether or not the field is set. The class reference is
        // added only when getAliasRef returns a non-empty string.
        refs.add (new DesignerResourceReference ((String) getValue (FLD_JDBC_CONNECTION)));

        String aliasref = getAliasRef ();

        if (! aliasref.equals (""))
        {
            refs.add (new DesignerResourceReference (aliasref));
        }
        return refs;
    }

    public List
    validateField (ConfigFormField field)
    {
        // No checks per field; all checking happens in validateForm.
        return null;
    }

    public List
    validateForm (ConfigForm configform)
    {
        // Make sure both mandatory fields are specified...
        List v = new ArrayList ();

        // Form validation and deployment validation apply the same rules through
        // checkRequiredFields.
        checkRequiredFields (v);
        return v;
    }

    public DesignerError[]
    validateForDeployment ()
    {
        // The parent's deployment errors come first, and the required-field errors are added after
        // them.
        List retval = DesignerErrorsHelperBW.initErrorList (super.validateForDeployment ());

        checkRequiredFields (retval);

        return DesignerErrorsHelperBW.toDesignerErrorArray (retval);
    }

    void
    checkRequiredFields (List errors)
    {
        String classname = (String) getValue (FLD_CONFIG_TRANSACTIONMANAGER_JAVA_CLASS);

        // Adds at most one error per call. An empty class gives BW-COMMON-100004 for the class
        // field, and in that case the JDBC field is not checked. Example: Tibco type with a class
        // but no connection gives one error, for the JDBC field.
        if ((classname == null) || (classname.length () <= 0))
        {
            errors.add (
                DesignerErrorsHelperBW.createDesignerError (
                    this,
                    "BW-COMMON-100004",
                    getPropertyDisplayName (FLD_CONFIG_TRANSACTIONMANAGER_JAVA_CLASS)));
        }
        else
        {
            // Make sure that specifying tibco transasction manager, jdbc is also required..
            if (TIBCO_TM_TYPE.equals (getValue (FLD_CONFIG_TRANSACTIONMANAGER_NAME)))
            {
                String jdbcconnection = (String) getValue (FLD_JDBC_CONNECTION);

                if ((jdbcconnection == null) || (jdbcconnection.length () <= 0))
                {
                    errors.add (
                        DesignerErrorsHelperBW.createDesignerError (
                            this,
                            "BW-COMMON-100004",
                            getPropertyDisplayName (FLD_JDBC_CONNECTION)));
                }
            }
        }
    }

    /**
     * Adds the names of the elements kept as properties of this shared resource.
     */
    @Override
    protected void addProperties (ArrayList roster)
    {
        // These names are added after the parent's and must match the fields the form writes; a
        // field missing from this list is not kept as a property.
        super.addProperties (roster);
        roster.add (FLD_CONFIG_TRANSACTIONMANAGER_JAVA_CLASS);
        roster.add (FLD_TRANSACTION_TIMEOUT);
        roster.add(FLD_JDBC_CONNECTION);
        roster.add (FLD_CONFIG_TRANSACTIONMANAGER_NAME);
        roster.add (FLD_OPTIONAL_TM_PROPS);
    }

}
