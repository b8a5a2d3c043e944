/*
 * Provides the designer form for a JNDI shared resource. It builds a Configuration form (context
 * factory, provider URL, principal, credentials) and an Advanced form (a security-context checkbox
 * and a table of extra JNDI properties), checks that factory and URL are filled, and runs a
 * connection test. The test copies the resolved values into a JNDISharedConfigurationInfo, starts
 * a JNDISharedConfigurationTest thread, and blocks in a BusyWait that calls testController.
 * testController polls the shared JNDISharedConfigurationResult until its status leaves 0 or the
 * user aborts, and the final status (1 ok, 2 aborted, 3 failed) picks the dialog shown. A
 * field-change listener, added in afterInspect and removed in afterClose, refills the provider URL
 * when the factory changes.
 */
package com.tibco.plugin.jndi;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.FormValidator;
import com.tibco.ae.designerapi.forms.PasswordFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.pe.errors.CommonCode;
import com.tibco.plugin.share.jndi.JNDIPluginConstants;
import com.tibco.plugin.share.jndi.JNDIPluginException;
import com.tibco.plugin.share.jndi.JNDIPluginUtil;
import com.tibco.plugin.share.jndi.JNDISharedConfigurationInfo;
import com.tibco.security.ObfuscationEngine;
import com.tibco.ui.BusyWait;
import com.tibco.ui.busywait.Abortable;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.swing.JOptionPane;

/**
 * The Shared Resource UI for the JNDI
 */
public class JNDISharedConfigurationUI extends BWSharedResource implements Abortable,
FormValidator,
FieldChangeListener,
JNDIPluginConstants {
    
    /**
     * Worker thread started by runConnectionTest; testController interrupts it once polling ends,
     * so it is assigned before the BusyWait starts polling.
     */
    Thread jndiTestThread = null;
    
    /**
     * Returned by getResourceType and used as the key of the properties bundle registered in the
     * static block.
     */
    static final String RESOURCE_TYPE = "ae.shared.JNDISharedConfiguration";
    /**
     * Field name of the test button; addButton registers it and buttonPressed compares against it
     * to route the press to runConnectionTest.
     */
    static final String testActionName = "JNDISharedConfigurationTest";    
    
    /**
     * Choices of the ContextFactory field; updateDefaultProviderUrl maps each entry to the URL at
     * the same index of defaultProviderUrls through its own equals chain, so both arrays and that
     * chain must change together.
     */
    static final String contextFactoryClasses[] = {
        "com.ibm.websphere.naming.WsnInitialContextFactory",
        "org.jnp.interfaces.NamingContextFactory",
        "weblogic.jndi.WLInitialContextFactory",
        "com.tibco.tibjms.naming.TibjmsInitialContextFactory"
    };
    
    /**
     * A ProviderUrl equal to one of these counts as untouched and may be replaced when the factory
     * changes.
     */
    static final String defaultProviderUrls[] = {
        "iiop://localhost:900",
        "jnp://localhost:1099",
        "t3://localhost:7001",
        "tibjmsnaming://localhost:7222"
    };
    
    /**
     * Constructor
     */
    public JNDISharedConfigurationUI() {
        super();
    }
    
    
    /**
     * Constructor
     */
    public JNDISharedConfigurationUI( boolean createForCreate ) {
        super( createForCreate );
    }
    
    /**
     * Initialize the model
     */    
    protected void initModel() throws Exception {
        super.initModel();
        // Set after the base initialisation, so this initial value wins over anything the base
        // model put there.
        setValue( "ValidateJndiSecurityContext", "false" );
    }

    
    /**
     * Initialize the form group
     */    
    public void initFormGroup() {
        super.initFormGroup();
        // The button's field name is testActionName, which buttonPressed later receives as
        // fieldName.
        addButton( getPropertyDisplayName( "TestConfiguration" ), testActionName );
    }

        
    /**
     * Not used
     */    
    public void abort( String cause, Object[] params ) {
    }
    
    /**
     * After close
     */
    public void afterClose( DesignerDocument document ) {
        super.afterClose( document );
        
        // Undoes the registration made in afterInspect so a closed resource stops reacting to
        // ContextFactory changes; a null form is skipped.
        ConfigForm form = PaletteHelper.getForm( "Configuration", this );
        if( form != null ) {
            form.removeFieldChangeListener( this );
        }
    }
        
    /**
     * After inspect
     */
    public void afterInspect( DesignerDocument document ) {
        super.afterInspect( document );

        // Registers this object so fieldChanged sees ContextFactory edits; pairs with the removal
        // in afterClose.
        ConfigForm form = PaletteHelper.getForm( "Configuration", this );
        if( form != null ) {
            form.addFieldChangeListener( this );
        }
    }

    
    /**
     * Build the configuration form
     */    
    public void buildConfigurationForm( ConfigForm form, DesignerDocument document ) {
        super.buildConfigurationForm( form, document );

        // Required, and offers the entries of contextFactoryClasses; the chosen value feeds both
        // runConnectionTest and updateDefaultProviderUrl.
        ChoiceFormField contextFactory = new ChoiceFormField( 
            "ContextFactory", getPropertyDisplayName( "ContextFactory" ), contextFactoryClasses, false );
        contextFactory.setRequired( true );
        form.addField( contextFactory );
        
        TextFormField field = new TextFormField( "ProviderUrl", getPropertyDisplayName( "ProviderUrl" ) );
        field.setRequired( true );
        form.addField( field );
        
        field = new TextFormField( "SecurityPrincipal", getPropertyDisplayName( "SecurityPrincipal" ) );
        form.addField( field );
        
        PasswordFormField pswdField;

        // The credentials field accepts global-variable mode, so runConnectionTest resolves the
        // value through getGlobalVariable before trying to decrypt it.
        pswdField = new PasswordFormField("SecurityCredentials", getPropertyDisplayName("SecurityCredentials" ) , true);
        pswdField.setWantsGVarMode(true);

        form.addField(pswdField);
    }


    /**
     * Build the additional config values.
     */    
    public void buildAdvancedForm( ConfigForm form, DesignerDocument document ) {
        form.addField( new CheckBoxFormField( "ValidateJndiSecurityContext", 
            getPropertyDisplayName( "ValidateJndiSecurityContext" ), 
            true ) );

        TableFormColumn columns[] = new TableFormColumn[3];
        columns[0] =  new TableFormColumn(
                "JNDIPropNameCol", getPropertyDisplayName("JNDIPropNameCol" ), 1, "",
                true);

        // The type column chooses from JNDI_PROPERTY_TYPES and defaults to the last entry of that
        // array.
        columns[1] = new TableFormColumn(
                "JNDIPropTypeCol", getPropertyDisplayName("JNDIPropTypeCol" ), JNDI_PROPERTY_TYPES, JNDI_PROPERTY_TYPES,
                JNDI_PROPERTY_TYPES[JNDI_PROPERTY_TYPES.length - 1],true);

        columns[2] = new TableFormColumn(
                "JNDIPropValueCol", getPropertyDisplayName("JNDIPropValueCol" ), 1, "",
                true);

        columns[0].defaultWidth = 150;
        columns[1].defaultWidth = 45;
        columns[2].defaultWidth = 150;

        // Stored under OptionalJNDIProperties, the same name runConnectionTest reads back from the
        // configuration node.
        form.addField(new TableFormField(
                "OptionalJNDIProperties",
                getPropertyDisplayName("OptionalJNDIProperties"), columns,
                15, 125));
    }
    
    
    
    /**
     * Handle the button pressed for the configuration test.
     */
    public void buttonPressed(ConfigForm form, String fieldName) {
        // Only the test button is handled here; every other button goes to the base class.
        if( fieldName.equals( testActionName)) {
            List errors = new ArrayList();
            collectConfigErrors( errors );
            if( errors.size() > 0 ) {
                // Only the first error is shown; collectConfigErrors yields at most one anyway,
                // since the URL is checked only when the factory is set.
                JNDIPluginUtil.displayErrorDialog( this, (DesignerError) errors.get( 0 ) );
            } else {
                runConnectionTest();
            }
        } else {
            super.buttonPressed( form, fieldName );
        }
    }
    
    
    /**
     * Create additional panels for the Advanced Config Form.
     */
    protected NamedView[] createConfigViews(DesignerDocument doc) {
        // Copies the base views and appends the Advanced form, so it appears after them.
        NamedView views[] = super.createConfigViews( doc );
        ArrayList list = new ArrayList();
        
        for( int i = 0; i < views.length; i++ ) {
            list.add( views[i] );
        }
        
        list.add( PaletteHelper.buildForm( doc, this, "Advanced" ) );
        return (NamedView[]) list.toArray( new NamedView[ list.size() ] );
    }    
    

    /**
     * Tells us when a field changes.  Used to update the default
     * provider URL when the context factory changes.
     */
    public void fieldChanged( FieldChangeEvent evt ) {
        // Only ContextFactory changes act; editing ProviderUrl itself does not trigger defaulting.
        if( evt.getPropertyName().equals( "ContextFactory" )) {
            updateDefaultProviderUrl();
        }
    }

    
    /**
     * Return the descriptor for the associated resource type.
     */
    public String getResourceType() {
        return RESOURCE_TYPE;
    }
    
    
    /**
     * Get the JNDI shared configuration values and start
     * the UI test thread.
     */
    void runConnectionTest() {
        // info collects the environment the worker passes to InitialContext; result starts at
        // status 0, the value testController waits on.
        JNDISharedConfigurationInfo info = new JNDISharedConfigurationInfo();
        // status: undefined
        JNDISharedConfigurationResult result = new JNDISharedConfigurationResult( 0 );
        
        try {
            // Factory and URL are resolved through global variables and stored unconditionally;
            // buttonPressed has already required both to be non-empty via collectConfigErrors.
            info.putJNDIProperty( 
                Context.INITIAL_CONTEXT_FACTORY, 
                JNDIPluginUtil.getGlobalVariable( this, getValue( "ContextFactory" ) ));

            info.putJNDIProperty( 
                Context.PROVIDER_URL, 
                JNDIPluginUtil.getGlobalVariable( this, getValue( "ProviderUrl" ) ));
                
            String additionalProperty = JNDIPluginUtil.getGlobalVariable( 
                this, getValue( "SecurityPrincipal" ) );

            // A null or empty principal is left out of the environment instead of being stored as
            // an empty string.
            if( additionalProperty != null && additionalProperty.length() > 0 ) {
                info.putJNDIProperty( Context.SECURITY_PRINCIPAL, additionalProperty );
            }

            // First try to decrypt the password; if that fails it is used as it is
            String passwd = JNDIPluginUtil.getGlobalVariable(
                this, getValue("SecurityCredentials") );

            // A credential that decrypts is replaced by its plain text; one whose decryption
            // throws is passed on unchanged.
            if ( passwd!=null && passwd.length() >= 0 ) {
            	try {
	            	char[] decryptedDefaultPwd = ObfuscationEngine.decrypt( passwd );
	            	passwd = new String( decryptedDefaultPwd );
            	} catch ( Exception e ) {
            		// leave as is ...
            	}
                info.putJNDIProperty( Context.SECURITY_CREDENTIALS, passwd );
            }

            // Reads the properties table from a copy of the configuration; a missing node adds no
            // extra properties.
            XiNode node = XiChild.getChild( getConfiguration().copy(), ExpandedName.makeName( 
                "OptionalJNDIProperties" ) );
            
            if(node!=null){
                JNDIPluginUtil.getOptionalJNDIProperties(info, node, this);
            }
            
        } catch( JNDIPluginException jpe ) {
            // A JNDIPluginException while resolving values ends the test before any thread starts.
            JNDIPluginUtil.displayErrorDialog( this, DesignerErrorsHelperBW.createDesignerError(
                this,
                "BW-JNDI-100001",
                jpe.toString() ));

            return;
        }
            
        // Progress dialog for the test; its abort state is read by both the worker thread and
        // testController.
        BusyWait wait = new BusyWait( WindowTracker.getDialogParent(),
            getPropertyDisplayName( "JNDIConfigurationTest" ), 
            getPropertyDisplayName( "TestingJNDIConfiguration" ));

        // Worker and testController share result: the worker writes status 1 or 3, and an abort
        // sets 2.
        jndiTestThread = new JNDISharedConfigurationTest( wait, result, info );
        jndiTestThread.start();

        // These classes and objects must match testController's parameters, since
        // executeAllowsAborting is given that method by name.
        Class params[] = new Class[]{ BusyWait.class, JNDISharedConfigurationResult.class };
        Object paramObjs[] = new Object[] { wait, result };
        
        try {
            // Blocks until testController returns; if this throws, the test is marked failed (3)
            // and an error dialog replaces the status dialogs.
            wait.executeAllowsAborting( this, "testController", params, paramObjs );
        } catch( Throwable t ) {
            // failed
            result.status = 3;
            
            JNDIPluginUtil.displayErrorDialog( this, DesignerErrorsHelperBW.createDesignerError(
                this,
                "BW-COMMON-101005",
                getClass().getName(),
                "testJNDIConnection",
                "BusyWait failed Exception=" + t.toString() ));
            return;
        }
            
        // After testController returns normally the status is 1, 2 or 3, so the last branch
        // handles failures.
        if( result.status == 1 ) {
            // ok
            JOptionPane.showMessageDialog( WindowTracker.getDialogParent(),
                getPropertyDisplayName( "ConfigurationValid" ));
        } else if( result.status == 2 ) {
            // aborted
            JOptionPane.showMessageDialog( WindowTracker.getDialogParent(),
                getPropertyDisplayName( "ConfigurationTestAborted" ));
        } else {
            DesignerError designerError = null;
            // The worker fills exception and exceptionClass on each failure it reports; the
            // message branch covers results without an exception.
            if( result.exception == null ) {        // null on some error cases
                designerError = DesignerErrorsHelperBW.createDesignerError(
                    this,
                    "BW-JNDI-100001",
                    result.message );
            } else {
                designerError = DesignerErrorsHelperBW.createDesignerError(
                    this,
                    "BW-JNDI-100002",
                    result.exceptionClass,
                    result.exception.toString());
            }
            JNDIPluginUtil.displayErrorDialog( this, designerError );
        }
    }
    
    
    /**
     * Test the attempt to create an initial context.
     */
    public Object testController( BusyWait busyWait, JNDISharedConfigurationResult result ) {
        // Polls every 250 ms and shows elapsed time in ms below one second, whole seconds after:
        // 750 shows 750ms, while 1000 and 1750 both show 1secs because of integer division.
        long timeElapsed = 0;
        String elapsedString = "";
        String newMsg = getPropertyDisplayName( "TestElapsedTime" ) + " = ";
        
        // wait while the status is undefined
        while( result.status == 0 && !busyWait.wasAborted() ) {
            // Exceptions from the sleep or the status update are ignored, so only a status change
            // or an abort ends the loop.
            try {
                Thread.sleep( 250 );
                timeElapsed += 250;
                
                if( timeElapsed < 1000 ) {
                    elapsedString = String.valueOf( timeElapsed ) + "ms";
                } else {
                    elapsedString = String.valueOf( timeElapsed / 1000 ) + "secs";
                }
            
                busyWait.updateStatus( newMsg + elapsedString );
            } catch( Exception e ) {
            }            
        }
            
        // Interrupts the worker once polling ends; after success it has already finished, and
        // after an abort the interrupt does not force a pending lookup to stop.
        if( jndiTestThread != null ) {
            try {
                jndiTestThread.interrupt();
            } catch( Exception e ) {
            }
        }
        
        // An abort overrides any status already reached, so a test cancelled just after success
        // still reports aborted.
        if( busyWait.wasAborted() ) {
            // aborted
            result.status = 2;
        }
        
        return null;
    }
        

    /**
     * Update the providerUrl field, if it has not been explicitly set.
     */
    void updateDefaultProviderUrl() {
        // The URL is overwritten only if the factory or URL is empty, or the URL equals one of
        // defaultProviderUrls; a URL the user typed is kept.
        boolean useDefault = false;
        ChoiceFormField factoryField = (ChoiceFormField) 
            PaletteHelper.getFormField( "Configuration", "ContextFactory", this );
        
        String factoryValue = (String) factoryField.getValue();
        TextFormField providerUrlField = (TextFormField) 
            PaletteHelper.getFormField( "Configuration", "ProviderUrl", this );

        String urlValue = (String) providerUrlField.getValue();
        if( factoryValue == null || factoryValue.length() <= 0 ) {
            useDefault = true;
        }

        if( urlValue == null || urlValue.length() <= 0 ) {
            useDefault = true;
        }
        
        // If already using a default, then we don't need to set it.
        for( int i = 0; !useDefault && i < defaultProviderUrls.length; i++ ) {
            // Reached only with a non-empty urlValue, since an empty URL already set useDefault
            // and stops the loop.
            if( urlValue.equals( defaultProviderUrls[i] )) {
                useDefault = true;
            }
        }
        
        // Example: choosing the second factory while the URL still holds the first default URL
        // replaces it with the second default; a factory not in the chain leaves the field as it
        // is.
        if( useDefault ) {
            if( factoryValue == null || factoryValue.length() < 0 ) {
                providerUrlField.setValue( "" );
            } else if( factoryValue.equals( "com.ibm.websphere.naming.WsnInitialContextFactory" )) {
                providerUrlField.setValue( "iiop://localhost:900" );
            } else if( factoryValue.equals( "org.jnp.interfaces.NamingContextFactory" )) {
                providerUrlField.setValue( "jnp://localhost:1099" );
            } else if( factoryValue.equals( "weblogic.jndi.WLInitialContextFactory" )) {
                providerUrlField.setValue( "t3://localhost:7001" );
            } else if( factoryValue.equals( "com.tibco.tibjms.naming.TibjmsInitialContextFactory" )) {
                providerUrlField.setValue( "tibjmsnaming://localhost:7222" );
            }
        }
    }
 

    /**
     * Not used
     */    
    public List validateField( ConfigFormField field ) {
        // No per-field checks; validateForm checks the whole form via collectConfigErrors.
        return null;
    }

    
    
    /**
     * Returns the validate.
     */    
    public List validateForm( ConfigForm form ) {
        ArrayList errors = new ArrayList();
        collectConfigErrors( errors );
        return errors;
    }
    
    
    /**
     * Deployment Validation
     */    
    public DesignerError[] validateForDeployment() {
        // The list holds the base class's deployment errors followed by this resource's
        // missing-field error, if any.
        List errors = DesignerErrorsHelperBW.initErrorList( super.validateForDeployment() );
        collectConfigErrors( errors );
        return DesignerErrorsHelperBW.toDesignerErrorArray( errors );
    }

    
    /**
     * Collect the configuration errors
     */    
    void collectConfigErrors( List errors ) {
        // An empty factory yields a single required-field error; the URL is checked only once a
        // factory is set.
        String factoryValue = getValue( "ContextFactory" );
        if( factoryValue == null || factoryValue.length() <= 0 ) {
            errors.add( DesignerErrorsHelperBW.createDesignerError(
                this,
                "BW-COMMON-100004",
                getPropertyDisplayName( "ContextFactory" )));
        } else {
            String providerValue = getValue( "ProviderUrl" );
            if( providerValue == null || providerValue.length() <= 0 ) {
                errors.add( DesignerErrorsHelperBW.createDesignerError(
                    this,
                    "BW-COMMON-100004",
                    getPropertyDisplayName( "ProviderUrl" )));
            }
        }
    }
        
    /**
     * Add the properties contributed by this class
     */    
    protected void addProperties( ArrayList properties ) {
        // Appends the four Configuration form fields to the base properties; the Advanced form's
        // fields are not added here.
        super.addProperties( properties );
        properties.add( "ContextFactory" );
        properties.add( "ProviderUrl" );
        properties.add( "SecurityPrincipal" );
        properties.add( "SecurityCredentials" );
    }
    
    
    /**
     * Build the message bundle
     */    
    static {
        // Registers the error-message bundles and the properties bundle keyed by RESOURCE_TYPE
        // once, when the class is loaded, before any instance creates errors.
        DesignerErrorsHelperBW.addResourceBundle( "JNDIPLUGIN", "com.tibco.plugin.share.jndi.MessageCode" );
        DesignerErrorsHelperBW.addResourceBundle( "COMMON", CommonCode.COMMON_MESSAGE_PACKAGE );
        DesignerErrorsHelperBW.addPropertiesBundle( RESOURCE_TYPE, "com.tibco.plugin.jndi.Resources" );
    }    
}
