package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextButtonFormField;
import com.tibco.ae.designerapi.util.GlobalVariableUtilities;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.jms.ui.JMSConnectionKeyUI;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.security.ObfuscationEngine;
import com.tibco.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 * A text field and button for entering or selecting a JMS destination.
 */
public class DestinationFormField extends TextButtonFormField implements JmsUIConstants, JMSDataConstants {
    private Hashtable jmsConnectionProperties;

    public DestinationFormField(String propertyName, String helptext,
                                String defaultProp, AEResource resource,
                                String jmsConnectionGroup,
                                String jmsConnectionField)
    {
        // Copies connection settings from a form field that refers to a JMS connection resource;
        // an empty or unresolved reference leaves the property table empty.
        this(propertyName, helptext, defaultProp, resource);
        setJmsConnection(jmsConnectionGroup, jmsConnectionField);
    }

    public DestinationFormField(String propertyName, String helptext,
                                String defaultProp, AEResource resource,
                                Hashtable connectionProps) {
        super(propertyName, helptext, null, defaultProp);

        // Treat as icon-style button
        button.setText(null);
        button.setIcon(BROWSE_BUTTON_ICON);

        // Save reference to our resource.
        setResource(resource);
        // This table is held as given rather than copied, so later puts are seen by the caller; a
        // null here makes setNamingUrl and browsing throw NullPointerException.
        this.jmsConnectionProperties = connectionProps;
    }

    public DestinationFormField(String propertyName, String helptext,
     String defaultProp, AEResource resource,
     String namingUrl, String username, String password)
    {
     this(propertyName, helptext, defaultProp, resource);
     
     // Set connection params right away
     this.jmsConnectionProperties.put("NamingEnvironment/NamingURL", namingUrl);
     // Null username or password leaves any earlier entry in place, because Hashtable rejects null
     // values.
     if (username != null)
      this.jmsConnectionProperties.put("ConnectionAttributes/username", username);
     if (password != null)
      this.jmsConnectionProperties.put("ConnectionAttributes/password", password);
    }

    public DestinationFormField(String propertyName, String helptext,
                                String defaultProp, AEResource resource) {
        super(propertyName, helptext, null, defaultProp);

        // Treat as icon-style button
        button.setText(null);
        button.setIcon(BROWSE_BUTTON_ICON);

        // Save reference to our resource.
        super.setResource(resource);

        // Start off with empty set of connection properties.
        jmsConnectionProperties = new Hashtable();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Public and protected methods, such as super.methods.
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Change whether the browse button should be enabled.
     *
     */
    public void setButtonEnabled(boolean buttonEnabled) {
        if (button != null)
            button.setEnabled(buttonEnabled);
    }

    public void setButtonToolTipText(String toolTip) {
        if (button != null)
            button.setToolTipText(toolTip);
    }

    public void updateButtonTooltip(boolean isTIBCO, boolean isSSL)
    {
        // Keys match those read by doBrowseButtonWork, so the tooltip shows the same URL and user
        // a browse would use.
        String connUrl = (String) jmsConnectionProperties.get("NamingEnvironment/NamingURL");
        String connUser = (String) jmsConnectionProperties.get("ConnectionAttributes/username");
        
        String info = ", TIBCO=" + isTIBCO + ", SSL=" + isSSL;
        // Browsing is reported as usable only for a non-empty URL on a TIBCO connection without
        // SSL; any other case adds " Error".
        String errNote =
         (connUrl != null && connUrl.length() > 0 && isTIBCO && !isSSL) ? "" : " Error";
        button.setToolTipText("Browse JMS destinations" + errNote
          + ": url=" + connUrl + ", user=" + connUser + info);
    }

    public void setJmsConnection(String jmsConnectionGroup,
                                 String jmsConnectionField)
    {
		String resourePath = 
				getFormFieldValue(jmsConnectionGroup,jmsConnectionField);
		
		// Do nothing with empty or nonexisting settings, or settings that
		// won't refer to a valid JMS connection
		if (!isJmsConnectionResource(resourePath))
         return;
        
        // Entries are cleared before refilling so a password or URL from a previously chosen
        // connection is never carried over.
        if (jmsConnectionProperties == null)
         jmsConnectionProperties = new Hashtable();
        else
         jmsConnectionProperties.clear();
        
        // Save the naming provider URL, if there is one.
		String namingURL = resolveNamingUrl(resourePath);
        if (namingURL != null)
         jmsConnectionProperties.put("NamingEnvironment/NamingURL", namingURL);
		
		// Save the username, if there is one or a default username
		// if there isn't one.
		String userName = getResourceValue(resourePath, "ConnectionAttributes/username");
		// With no username on the resource "admin" is stored instead, so the tooltip and lookup
		// always have a user.
		if (userName == null) userName = "admin";
        jmsConnectionProperties.put("ConnectionAttributes/username", userName);

		// Save the password as it is, if there is one.
		String password = getResourceValue(resourePath, "ConnectionAttributes/password");
		if (password != null)
         jmsConnectionProperties.put("ConnectionAttributes/password", password);

        // Update tooltip with latest URL/user/flags info
        boolean[] jcInfo = getJmsConnectionFlags(resourePath);
        // Index 1 holds the TIBCO flag and index 2 the SSL flag, as filled by
        // getJmsConnectionFlags.
        updateButtonTooltip(jcInfo[1], jcInfo[2]);
    }

    /**
     * Allow connection parameters to be changed.
     */
    public void setNamingUrl(String provider, String username, String password,
     boolean isTIBCO, boolean isSSL)
    {
        // Translate tibjmsnaming:// protocol name to equivalent tcp://
        if (provider != null && provider.startsWith("tibjmsnaming"))
         provider = "tcp" + provider.substring("tibjmsnaming".length());

        // Update connection params
        this.jmsConnectionProperties.put("NamingEnvironment/NamingURL", provider);
        if (username != null)
         this.jmsConnectionProperties.put("ConnectionAttributes/username", username);
        if (password != null)
         this.jmsConnectionProperties.put("ConnectionAttributes/password", password);

        updateButtonTooltip(isTIBCO, isSSL);
    }
    
    protected boolean supportsGVarMode()
    {
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Event handlers, such as super.actionPerformed()
    ////////////////////////////////////////////////////////////////////////////////

    /**
     *
     * Lists the destinations and lets the user pick one.
     *
     */
    public void browseButtonPressed(ActionEvent e) {
        // The return value is discarded and the call has no visible effect.
        e.getActionCommand();

        try {
            String namingURL = (String) jmsConnectionProperties.get("NamingEnvironment/NamingURL");

            // namingURL is null or empty here, so the message ends with "null" or nothing.
            if (namingURL == null || namingURL.length() == 0) {
                JOptionPane.showMessageDialog(
                    resource.getDesignerDocument().getFrame(),
                    localize("BrowseButton.Error.InvalidURL.text") +
                    namingURL);
                return;
            }

            // The resource is cast to BusyWaitWorker, so a resource that does not implement it
            // throws ClassCastException, shown by the catch below.
            BusyWaitRunner waiter
             = new BusyWaitRunner(WindowTracker.getDialogParent(),
                    localize("BrowseButton.BusyWait.title"),
                    localize("BrowseButton.BusyWait.StatusNote.text"),
                    (BusyWaitWorker) resource,
                    this);
            waiter.run();

            // An aborted wait returns with no message and leaves the current value as it was.
            if (waiter.wasAborted()) {
                return;
            }

            if (!waiter.gotError()) {
                String[] dnames = (String[]) waiter.getResults();

                String selectedName = null;
                if (dnames != null) {
                    String name = (String)getValue();
                    if (name == null) {
                        // dnames[0] throws ArrayIndexOutOfBoundsException when the server lists no
                        // destinations; the catch below shows it as a dialog.
                        name = dnames[0];
                    }
                    // Prompt for the destination name
                    selectedName = ListDialog.showDialog(
                        resource.getDesignerDocument().getFrame(),
                        null,
                        localize("BrowseResults.Choose.label"),
                        localize("BrowseResults.title"),
                        dnames,
                        name,
                        null);
                }

                if (selectedName != null && selectedName.length() > 0) {
                    setValue(selectedName);
                }
            }
            else {
                String curlifyMsg = waiter.getErrorMsg();
                // A null error message means the worker had nothing to report, so no dialog
                // appears.
                if (curlifyMsg == null) {
                    return;
                } else {
                    JOptionPane.showMessageDialog(
                        resource.getDesignerDocument().getFrame(),
                        curlifyMsg);
                }
            }
        }
        catch (Exception ex) {
            String msg = ex.toString();
            JOptionPane.showMessageDialog(
                    resource.getDesignerDocument().getFrame(),
                    msg);
        } finally {
    		// Release the TIBCO admin connection opened for the lookup
    		if (adminConnection != null) {
                // The connection is created by fetchDestinationNames during the wait; closing it
                // here runs whether the browse succeeded, failed or was aborted.
                try {
                    // try to close the connection
                    Method method = adminConnection.getClass().getMethod("close",null);
                    method.invoke(adminConnection,null);
                    // The field is cleared only after a clean close; a failing close leaves the
                    // object referenced.
                    adminConnection = null;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
    	}

    }

    /**
     * Static, so every instance shares one slot, and one field's finally block can close a
     * connection made for another.
     */
    private static Object adminConnection = null;

    /**
     * Do destination lookup for the browse dialog.
     *
     * Uses Reflection to access the JMS library so that compile time
     * dependencies are avoided.
     */
    public Object doBrowseButtonWork(String typeName, BusyWaitRunner waiter) {
        Object requestMsg = null;
        Object reply = null;
        Object vector = null;

        try {
            // All connection parameters are stored in "jmsConnectionProperties".
            String namingURL = (String) jmsConnectionProperties.get("NamingEnvironment/NamingURL");
            String userName = (String) jmsConnectionProperties.get("ConnectionAttributes/username");
            String password = (String) jmsConnectionProperties.get("ConnectionAttributes/password");

            // See if we can apply decryption to the PW, if it has one.
            if (password != null && password.length() > 0) {
                try {
                    // A stored password that cannot be decrypted is passed on unchanged, which
                    // allows plain-text passwords.
                    char [] decrypted = ObfuscationEngine.decrypt(password);
                    password = new String(decrypted);
                }
                catch (Exception ex) {
                    // Use unencrypted password in this case
                }
            }

            // Do the JMS admin server-specific bit of work in a separate method.
            return fetchDestinationNames(namingURL, userName, password, typeName);
        }
        catch (Exception ex) {
            String curlifyMsg = ex.toString();

            // Reflection failures are turned into localized text: a missing admin class means the
            // JMS library is absent.
            if (ex instanceof ClassNotFoundException) {
                curlifyMsg = localize("BrowseButton.Error.NotInClasspath.text");
            }
            else if (ex instanceof InvocationTargetException) {
                Throwable targetEx = ((InvocationTargetException) ex).getTargetException();
                if (targetEx != null) {
                    curlifyMsg = targetEx.toString();
                    int loginHintNeeded = curlifyMsg.indexOf("JMSSecurityException");
                    // indexOf returns 0 only when the text starts with the name; toString prefixes
                    // the class package, so a security failure yields a positive index.
                    if (loginHintNeeded > 0) {
                        curlifyMsg += "\n" + localize("BrowseButton.Error.LoginHint.text");
                    }
                }
                else {
                    curlifyMsg = ex.toString();
                }
            }
            else {
                curlifyMsg = localize("BrowseButton.Error.Unexpected.text") + ex.toString();
            }

            // Hand this message to the waiter for display.
            waiter.setError(ex, curlifyMsg);
            return null;
        }
    }

    private String[] fetchDestinationNames(String namingURL, String userName, String password, String typeName) throws Exception {
        if (namingURL == null || namingURL.length() == 0)
            return (null);

        // Create a TIBCO JMS admin connection via reflection and keep it
        // in a static field so it can be closed after the lookup.
        Class[] methodArgTypes = new Class[3];
        // The admin constructor is looked up as (String, String, String), in order URL, user,
        // password.
        methodArgTypes[0] = Class.forName("java.lang.String");
        methodArgTypes[1] = Class.forName("java.lang.String");
        methodArgTypes[2] = Class.forName("java.lang.String");

        Class theClass;
        theClass = Class.forName("com.tibco.tibjms.admin.TibjmsAdmin");
        Constructor constructor = theClass.getConstructor(methodArgTypes);
        Object[] constructorArgs = new Object[3];
        constructorArgs[0] = namingURL;
        constructorArgs[1] = userName;
        constructorArgs[2] = password;
        adminConnection = constructor.newInstance(constructorArgs);

        Method theMethod = null;
        Object[] methodArgs = null;
        String[] vect = null;
        Object items = null;

        // If we are enumerating queues, get their list now through reflection.
        if (typeName != null && typeName.indexOf("queue") > -1) {
            theMethod = adminConnection.getClass().getMethod("getQueues",
                    null);
            methodArgs = null;
        }
        // Otherwise we should be enumerating topics, so get their list.
        else {
            theMethod = adminConnection.getClass().getMethod("getTopics",
                    null);
            methodArgs = null;
        }

        // Apply either the getQueues or the getTopics method obtained above.
        if (theMethod != null) {
            items = theMethod.invoke(adminConnection, methodArgs);

            // Copy the names generated by that into an array of names for the browser.
            Object item = null;
            String m_NameStr = "";
            Object m_Object = null;
            // The result is assumed to be an object array; a null result fails here and is
            // reported through the catch in doBrowseButtonWork.
            final Object[] itemsArray = (Object[]) items;
            vect = new String[itemsArray.length];
            for (int i = 0; i < itemsArray.length; i++) {
                item = itemsArray[i];

                // Home in on the getName method on whatever we received back.
                Method nameMethod = item.getClass().getMethod("getName", null);
                vect[i] = (String) nameMethod.invoke(item,
                        null);
            }
        }

        return vect;
    }
    
    private boolean isJmsConnectionResource(String resourceRef)
    {
		return getJmsConnectionFlags(resourceRef)[0];
    }
    
	/**
	 * Returns [is JMS connection, is TIBCO, is SSL]; all stay false for a null or unresolved
	 * reference.
	 */
	private boolean[] getJmsConnectionFlags(String jmsConnection) {
        // Set up desired response in an array
        boolean[] flags = new boolean[3];
        flags[0] = false; // is connection
        flags[1] = false; // is TIBCO
        flags[2] = false; // is SSL

        // Try to resolve the named resource
        if (jmsConnection == null) {
            return flags;
        }

        AEResource repResource = AEResourceOperations.resolveResourceReferenceFor(
            jmsConnection, resource.getDesignerDocument(), false);
        
         if(( repResource != null)&&( repResource instanceof JMSConnectionKeyUI))
         {
            flags[0] = true;
        
            try
            {
                // If building the configuration fails, the TIBCO and SSL flags stay false while
                // the connection flag stays true.
                ConnectionConfiguration m_ConnectionConfiguration = new JMSConnectionConfiguration(true,((JMSConnectionKeyUI)repResource).getConfiguration(),
                BWUtilities.getRepoAgent(resource.getDesignerDocument()),false);
                
                flags[1] = m_ConnectionConfiguration.isTIBJMS();
                flags[2] = m_ConnectionConfiguration.isTIBSSL(); 
            } 
            catch( Exception e)
            { 
            }          
        }
        
        return flags;
    }


    private String localize(String key)
    {
		// Keys are prefixed with the resource type, for example type "X" and key
		// "BrowseResults.title" give "X.BrowseResults.title"; a missing key yields null.
		return ResourceManager.manager.getStringAllowNull(
            resource.getResourceType() + "." + key);
    }

	/**
	 * Fetch the JMS connection reference from a form field.
	 * (Allowed form fields are ReferenceURIFormField only.)
	 *
	 * @param jmsConnectionGroup name of the connection's form group
	 * @param jmsConnectionField name of the connection's form field
	 *
	 * @return the reference or null
	 */
    private String getFormFieldValue(String jmsConnectionGroup, String jmsConnectionField)
	{
		// The cast throws ClassCastException if the named field is not a ReferenceURIFormField.
		ReferenceURIFormField connField = (ReferenceURIFormField)
			PaletteHelper.getFormField(jmsConnectionGroup, jmsConnectionField, resource);
		
        // At this point there may be no connection form field to refer to.
        if (connField == null)
         return null;
         
		String ref = (String) connField.getValue();
        
        // This might also be a valid connection reference field that refers to no connections yet.
        if (ref == null || ref.length() == 0)
         return null;
         
        return ref;
	}
	
	private String getResourceValue(String resRef, String attrName)
	{
		AEResource jmsResource =
        	AEResourceOperations.resolveResourceReferenceFor(
        	resRef, resource.getDesignerDocument(), false);
        String result = null;

        if (jmsResource != null) {
        	// Global variables in the value are expanded before use; an empty expansion becomes
        	// null so callers test only for null.
        	result = GlobalVariableUtilities.safeExpand(
                resource.getDesignerDocument(), jmsResource.getValue(attrName));
            if (result != null && result.length() == 0) {
                result = null;
            }
        }
        
        return result;
	}
	
    private String resolveNamingUrl(String resRef)
	{
		String result = null;
        
		// Only the exact string "true" selects the JNDI naming URL; otherwise the provider URL is
		// used.
		if ("true".equals(getResourceValue(resRef, "NamingEnvironment/UseJNDI")))
			{
			result = getResourceValue(resRef, "NamingEnvironment/NamingURL");
			if (result != null && result.startsWith("tibjmsnaming"))
				{
				// Set URL prefix to tcp:// rather than tibjmsnaming://
	            result = "tcp" + result.substring("tibjmsnaming".length());
				}
			else if (result != null && result.startsWith("tcp"))
				{
				// Nothing to do
				}
			else
				{
				// Not a usable naming URL
				result = null;
				}
			}
		else
			{
            result = getResourceValue(resRef, "NamingEnvironment/ProviderURL");
            if (result != null && result.length() == 0)
             result = null;
			}
			
        return result;
	}
}
