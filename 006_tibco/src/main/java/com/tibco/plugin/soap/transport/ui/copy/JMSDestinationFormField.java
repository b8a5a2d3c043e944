package com.tibco.plugin.soap.transport.ui.copy;

import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResource;
import com.tibco.ae.designerapi.forms.TextButtonFormField;
import com.tibco.ae.designerapi.util.GlobalVariableUtilities;
import com.tibco.ae.processapi.BWResource;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.ae.tools.palettes.servicepalette.ServiceTransportUICallback;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.security.ObfuscationEngine;
import com.tibco.util.ResourceManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * 
 * A form field for a JMS destination.
 */
public class JMSDestinationFormField extends TextButtonFormField implements JMSDataConstants, BusyWaitWorker {
    private static final String busyWaitTitle = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.BusyWait.title"); //$NON-NLS-1$
    private static final String busyWaitStatusNote = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.BusyWait.StatusNote.text"); //$NON-NLS-1$
    private static Icon browseIcon = ResourceManager.manager.getIcon("ae.resource.reference.form.field.browse.icon");  //$NON-NLS-1$
    private static final String unexpectedErrorPrefix = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.Error.Unexpected.text"); //$NON-NLS-1$
    private static final String invalidCxnMessage = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.Error.InvalidCxn.text"); 
    private static final String invalidUrlMessage = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.Error.InvalidURL.text");
    private static final String notInClasspathMessage = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.Error.NotInClasspath.text"); //$NON-NLS-1$
    private static final String loginHintMessage = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.Error.LoginHint.text"); //$NON-NLS-1$
    private static final String browseResultsTitle = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseResults.title"); //$NON-NLS-1$
    private static final String chooseLabel = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseResults.Choose.label"); //$NON-NLS-1$
    /**
     * Static, so one admin connection is shared by every instance; browseButtonPressed closes and
     * clears it after each browse.
     */
    private static Object adminConnection = null;
    
    private JMSDestinationFormParams params = null;
    
    public JMSDestinationFormField(JMSDestinationFormParams p) {
    	super(p.getProperty(), p.getLabelName(), "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	params = p;
        // The button shows only the browse icon, so its size is fixed at 21x21.
        button.setText(null);
        button.setIcon(browseIcon);
        Dimension size = new Dimension(21,21);
        button.setPreferredSize(size);
        button.setMaximumSize(size);
        button.setMinimumSize(size);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browseButtonPressed();
            }
        });
    }
    
    public void setButtonEnabled(boolean bool) {
    	if (button != null)
    		button.setEnabled(bool);
    }
    
    public void setButtonToolTipText(String tip) {
    	if (button != null)
    		button.setToolTipText(tip);
    }
    
    /**
     * A value holding "%%" is taken to refer to a global variable.
     */
    public static boolean isGVar(String str) {
        return(str != null && (str.indexOf("%%") >= 0)); //$NON-NLS-1$
    }
    
    public static String expandGVar(DesignerResource res, String str) {
        return(GlobalVariableUtilities.safeExpand(res.getDesignerDocument(), str));
    }
    
    /**
     * Attempts to find and return the values of certain connection fields 
     * (username, password or naming URL). If a connection resource is referenced,
     * the field is looked up in that resource. Otherwise, unless the use-connection
     * flag is set to true, the value of the sibling field is returned.
     * 
     * @param fieldName connection field name
     * @return the field value, or null if none is found
     */
    public String getCxnFieldValue(String fieldName) {
    	// An empty value from the connection resource is returned as null so callers need only
    	// test for null.
    	SiblingValueProvider provider = params.getProvider();
    	String resourceRef = provider.getSiblingValue(params.getConnectionProperty());
        if (resourceRef != null) {
            // find field in the connection resource
            DesignerResource res = (DesignerResource) AEResourceOperations.resolveResourceReferenceFor(resourceRef, resolveDocument(), false); 
            if (res != null) {
                String firstTry = expandGVar((DesignerResource) resolveBWResource(), res.getValue(fieldName));
                if (firstTry != null && firstTry.length() == 0) 
                    firstTry = null;
                return firstTry;
            }
        } else {    
        	// With no connection reference, sibling fields are used only when the use-connection
        	// flag is not "true"; otherwise null is returned.
        	if (!Boolean.parseBoolean(provider.getSiblingValue(params.getUseConnectionProp())))
                return provider.getSiblingValue(fieldName);
        }
        return null;
    }
    
    /**
     * The callback's document, when a callback is set, takes precedence over the one given in the
     * params.
     */
    private DesignerDocument resolveDocument() {
    	DesignerDocument doc = params.getDocument();
    	ServiceTransportUICallback callback = params.getCallback();
    	if( callback != null )
    		 doc =callback.getServiceDefinitionCallback().getDesignerDocument();

    	return doc;
    	
    }
    private BWResource resolveBWResource() {
    	BWResource bwResource = params.getBwResource();
    	ServiceTransportUICallback callback = params.getCallback();
    	if( callback != null )
    		bwResource =callback.getServiceDefinitionCallback().getBWResource();

    	return bwResource;
    }
    
    /**
     * Called when the user presses the browse button.
     */
    public void browseButtonPressed() {
        try {
        	SiblingValueProvider provider = params.getProvider();
        	String cxnRef = params.getConnectionProperty();
        	String useCxnRef = params.getUseConnectionProp();
        	boolean onlyCxn = params.isUseOnlyConnField();
        	// When only the connection field may be used, a missing connection reference stops the
        	// browse before any server is contacted.
        	if (provider.getSiblingValue(cxnRef) == null && onlyCxn) {
        		JOptionPane.showMessageDialog(resolveDocument().getFrame(), invalidCxnMessage);
                return;
        	}
        	if (!onlyCxn && Boolean.parseBoolean(provider.getSiblingValue(useCxnRef)) && 
        			provider.getSiblingValue(cxnRef) == null) {
            	JOptionPane.showMessageDialog(resolveDocument().getFrame(), invalidCxnMessage);
                return;
        	}
            String url = getCxnFieldValue(params.getNamingURLProperty());
            if (url != null && url.startsWith("tibjmsnaming")) { //$NON-NLS-1$
                url = "tcp" + url.substring(12); //$NON-NLS-1$
            }
            if (url == null || url.length() == 0) {
                JOptionPane.showMessageDialog(resolveDocument().getFrame(),invalidUrlMessage + url);
                return;
            }
            BusyWaitRunner runner = new BusyWaitRunner(WindowTracker.getDialogParent(),busyWaitTitle,busyWaitStatusNote,this);
            // run is called directly, not start, so this blocks on the busy dialog until the work
            // finishes or is aborted.
            runner.run();
            if (runner.wasAborted())
                return;
            if (runner.gotError() == false) {
                // Results are null when the URL was empty, and values[0] fails on an empty
                // destination list; both reach the general catch below.
                String values[] = (String[]) runner.getResults();
                String selectedName = (String) this.getValue();
                if (selectedName == null)
                    selectedName = values[0];
                String selected = ListDialog.showDialog(resolveDocument().getFrame(), null, chooseLabel, browseResultsTitle, values, selectedName, null); 
                if (selected != null && selected.length() > 0)
                    setValue(selected);
            } else {
                String msg = runner.getErrorMsg();
                if (msg != null) {
                	JOptionPane.showMessageDialog(resolveDocument().getFrame(),msg);
                }
            }
        } catch (Exception e) {
            String msg = e.toString();
            JOptionPane.showMessageDialog(resolveDocument().getFrame(),msg);
        } finally { 
        	// Whatever the outcome, the shared admin connection is closed by reflection and
        	// cleared so the next browse opens a new one.
        	try {
        		if (adminConnection != null) {
        			adminConnection.getClass().getMethod("close", (Class[])null).invoke(adminConnection, (Object[])null); //$NON-NLS-1$
        			adminConnection = null;
        		}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}  
        }
    }
    /**
     * 
     * Does the work of getting the list of JMS queue or topic names from the JMS server.
     * Errors are reported to the given BusyWaitRunner.
     */
    public Object doWork(BusyWaitRunner runner) {
        String values[] = null;
        String topicName = null;
        String surl = null;
        String suname = null;
        String spassword = null;
        try {
            surl = getCxnFieldValue(params.getNamingURLProperty());
            if (surl != null && surl.startsWith("tibjmsnaming")) { //$NON-NLS-1$
            	surl = "tcp" + surl.substring(12); //$NON-NLS-1$
            }
            suname = getCxnFieldValue(params.getUserNameProperty());
            // An empty or missing user name defaults to "admin".
            if (suname == null || suname.equals("")) //$NON-NLS-1$
                suname = "admin"; //$NON-NLS-1$
            spassword = getCxnFieldValue(params.getPasswordProperty());
            if (spassword != null && spassword.length() > 0) {
                try {
                    // The password is decrypted when possible; if decryption fails the stored text
                    // is used as it is.
                    char[] chars = ObfuscationEngine.decrypt(spassword);
                    spassword = new String(chars);
                } catch (Exception e) {
                    // password may not have been encrypted
                }
            }
            
            return queryDestinationNames(surl, suname, spassword, params.getProvider().getSiblingValue(params.getDestinationTypeProperty()));
        } catch (Exception e) {
            String title = ""; //$NON-NLS-1$
            String msg;
            // ClassNotFoundException means the admin library is not on the classpath; the
            // reflective call wraps server errors in InvocationTargetException, whose cause is
            // shown.
            if (e instanceof ClassNotFoundException) {
                msg = notInClasspathMessage;
            } else if (e instanceof InvocationTargetException) {
            	Throwable tex = ((InvocationTargetException) e).getTargetException();
            	
                if (tex != null) {
                	msg = tex.toString();
                	// The login hint is added only when the security exception name appears after
                	// the first character of the message.
                	if (msg.indexOf("JMSSecurityException") > 0) {
                		msg += "\n" + loginHintMessage;
                	}
                } else {
                	msg = e.toString();
                }
            } else {
                msg = unexpectedErrorPrefix + e.toString();
            }
            runner.setError(e,msg);
        }
        return values;
    }
    
    /**
     * Given a JMS URL, returns the list of defined queues or topics on the JMS server.
     * 
     * This method uses reflection to get the list by calling the TibjmsAdmin APIs.
     * 
     * @param url JMS server URL string
     * @param user JMS server username
     * @param password JMS server password
     * @param destnType destination type; a value containing "queue" selects queues, anything else topics
     * @return the destination names, or null if the URL is empty
     * @throws Exception
     */
	static String[] queryDestinationNames(String url, String user, String password, String destnType) throws Exception {
		if (url == null || url.length() == 0) {
			return null;
		}
		
		// use reflection per the above
		Class[] jArgs = new Class[3];
		jArgs[0] = Class.forName("java.lang.String"); //$NON-NLS-1$
		jArgs[1] = Class.forName("java.lang.String"); //$NON-NLS-1$
		jArgs[2] = Class.forName("java.lang.String"); //$NON-NLS-1$
		Constructor ctor = Class.forName("com.tibco.tibjms.admin.TibjmsAdmin").getConstructor(jArgs); //$NON-NLS-1$
		Object[] initArgs = new Object[3];
		initArgs[0] = url;
		initArgs[1] = user;
		initArgs[2] = password;
		adminConnection = ctor.newInstance(initArgs);
		String values[] = null;
		Object methodArgs[] = null;
		
    	Method method = null;
		// The destination type is matched by containing "queue"; null or anything else lists
		// topics.
		if (destnType != null && destnType.indexOf("queue") > -1) {
			method = adminConnection.getClass().getMethod("getQueues", (Class[])null); //$NON-NLS-1$
		} else
			method = adminConnection.getClass().getMethod("getTopics", (Class[])null);
		if (method != null) {
			Object allDest[] = (Object[]) method.invoke(adminConnection, methodArgs);
			Object aDest = null;
    		values = new String[allDest.length];
			for (int i=0;i<allDest.length;i++) {
				aDest = allDest[i];
				method = aDest.getClass().getMethod("getName", (Class[])null); //$NON-NLS-1$
				values[i] = (String) method.invoke(aDest, methodArgs);
			}
    	}
		return values;
	}

	/**
	 * Settings for a JMSDestinationFormField: which sibling properties hold the connection, URL,
	 * user, password and destination type.
	 */
	public static class JMSDestinationFormParams {
		private boolean useOnlyConnectionField = true;
		private ServiceTransportUICallback callback;
		private String property;
		private String labelName;
		private SiblingValueProvider provider;
		private String connectionProperty;
		private String destinationTypeProperty;
		private DesignerDocument document = null;
		private BWResource bwResource = null;
		private String useConnectionProp = null;
		private String namingURLProperty = null;
		private String userNameProperty = null;
		private String passwordProperty = null;
		
		/**
		 * @return the provider
		 */
		public SiblingValueProvider getProvider() {
			return provider;
		}
		/**
		 * @param p the provider to set
		 */
		public void setProvider(SiblingValueProvider p) {
			this.provider = p;
		}
		/**
		 * @return the connectionProperty
		 */
		public String getConnectionProperty() {
			return connectionProperty;
		}
		/**
		 * @param cnxProp the connectionProperty to set
		 */
		public void setConnectionProperty(String cnxProp) {
			this.connectionProperty = cnxProp;
		}
		/**
		 * @return the destinationTypeProperty
		 */
		public String getDestinationTypeProperty() {
			return destinationTypeProperty;
		}
		/**
		 * @param destinationTypeProperty the destinationTypeProperty to set
		 */
		public void setDestinationTypeProperty(String destinationTypeProperty) {
			this.destinationTypeProperty = destinationTypeProperty;
		}
		/**
		 * @return the document
		 */
		public DesignerDocument getDocument() {
			return document;
		}
		/**
		 * @param document the document to set
		 */
		public void setDocument(DesignerDocument document) {
			this.document = document;
		}
		/**
		 * @return the bwResource
		 */
		public BWResource getBwResource() {
			return bwResource;
		}
		/**
		 * @param bwResource the bwResource to set
		 */
		public void setBwResource(BWResource bwResource) {
			this.bwResource = bwResource;
		}
		/**
		 * @return the useConnectionProp
		 */
		public String getUseConnectionProp() {
			return useConnectionProp;
		}
		/**
		 * @param useConnectionProp the useConnectionProp to set
		 */
		public void setUseConnectionProp(String useConnectionProp) {
			this.useConnectionProp = useConnectionProp;
		}
		/**
		 * @return the useOnlyConnectionField
		 */
		public boolean isUseOnlyConnField() {
			return useOnlyConnectionField;
		}
		/**
		 * @param useOnlyConnectionField the useOnlyConnectionField to set
		 */
		public void setUseOnlyConnField(boolean useOnlyConnectionField) {
			this.useOnlyConnectionField = useOnlyConnectionField;
		}
		/**
		 * @return the callback
		 */
		public ServiceTransportUICallback getCallback() {
			return callback;
		}
		/**
		 * @param callback the callback to set
		 */
		public void setCallback(ServiceTransportUICallback callback) {
			this.callback = callback;
		}
		/**
		 * @return the property
		 */
		public String getProperty() {
			return property;
		}
		/**
		 * @param property the property to set
		 */
		public void setProperty(String property) {
			this.property = property;
		}
		/**
		 * @return the labelName
		 */
		public String getLabelName() {
			return labelName;
		}
		/**
		 * @param labelName the labelName to set
		 */
		public void setLabelName(String labelName) {
			this.labelName = labelName;
		}
		/**
		 * @return the namingURLProperty
		 */
		public String getNamingURLProperty() {
			// When no property is set, or the use-connection flag is "true", the connection
			// resource's field path is used instead of the sibling property; provider must be set
			// before this is called.
			if (namingURLProperty == null)
				return "NamingEnvironment/NamingURL";
			if( Boolean.parseBoolean(provider.getSiblingValue(useConnectionProp))) {
				return "NamingEnvironment/NamingURL";
			}
			else
				return namingURLProperty;
		}
		/**
		 * @param namingURLProperty the namingURLProperty to set
		 */
		public void setNamingURLProperty(String namingURLProperty) {
			this.namingURLProperty = namingURLProperty;
		}
		/**
		 * @return the userNameProperty
		 */
		public String getUserNameProperty() {
			// Same rule as the naming URL: default path when unset or when the use-connection flag
			// is "true".
			if (userNameProperty == null)
				return "ConnectionAttributes/username";
			
			if( Boolean.parseBoolean(provider.getSiblingValue(useConnectionProp))) {
				return "ConnectionAttributes/username";
			}
			else
				return userNameProperty;
			
		}
		/**
		 * @param userNameProperty the userNameProperty to set
		 */
		public void setUserNameProperty(String userNameProperty) {
			this.userNameProperty = userNameProperty;
		}
		/**
		 * @return the passwordProperty
		 */
		public String getPasswordProperty() {
			// Same rule as the naming URL: default path when unset or when the use-connection flag
			// is "true".
			if (passwordProperty == null)
				return "ConnectionAttributes/password";
			
			if( Boolean.parseBoolean(provider.getSiblingValue(useConnectionProp))) {
				return "ConnectionAttributes/password";
			}
			else
				return passwordProperty;
		}
		/**
		 * @param passwordProperty the passwordProperty to set
		 */
		public void setPasswordProperty(String passwordProperty) {
			this.passwordProperty = passwordProperty;
		}
		
	}
}
