/*
 * Static helpers for designer plugins. They find resources by model path, reach configuration form
 * fields through a document's reusable view, and build localized DesignerError objects through
 * EngineUtil's resource lookups. They also give simple UI feedback through cursors, busy dialogs
 * and status warnings. The form lookups chain getConfigFormFieldValue to getConfigFormField to
 * getView, and each step returns null when the document, view or field is absent.
 */
package com.tibco.plugin;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceStore;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResource;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.util.GlobalVariableUtilities;
import com.tibco.objectrepo.NotFoundException;
import com.tibco.plugin.ui.MComboBoxField;
import com.tibco.ui.BusyWait;
import com.tibco.xml.datamodel.XiNode;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Toolkit;

public class DesignerUtil {

	public static String getFullPathOfResource(AEResource parent, XiNode configRoot,
			String name) {
		throw new RuntimeException("FIXME");
	}

	/**
	 * @return the part after the last '/', or null if there is none
	 */
	public static String getShortName(String fqpkg) {
		if (fqpkg==null || fqpkg.length() == 0)
			return null;
		// For example "a/b/c" gives "c", "abc" with no slash gives null, and "a/" gives an empty
		// string.
		int n = fqpkg.lastIndexOf('/');
		if (n < 0 || n == fqpkg.length())
			return null;
		return fqpkg.substring(n + 1);
	}

	/**
	 * Runs r on the calling thread; the default cursor is set again only after r returns normally.
	 */
	public static void executeMethodWithHourGlass(Component parent, Runnable r) {
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		r.run();
		if (parent != null) {
			parent.setCursor(Cursor.getDefaultCursor());
		}
	}

	
	public static String getViewName(AEResource res, String hardCoded) {
		// For example type "T" with "config" gives "T.config".
		return res.getResourceType() + "." + hardCoded;
	}
	
	/**
	 * Returns the AEResource found below the root of the resource
	 * passed in.
	 *
	 * @param root
	 * @param resourceFullPath
	 * @return the resource, or null if the path is empty
	 */
	public static AEResource findDesignerResource(
	    AEResource root,
	    String resourceFullPath)
	{
	  if (EngineUtil.isEmpty(resourceFullPath)) return null;
	
	  // The search starts at the tree root of the given resource, not at the resource itself, and
	  // the path is first converted by EngineUtil.getDesignerPath.
	  return root.getRoot().findResource(EngineUtil.getDesignerPath(resourceFullPath));
	}
	
	public static boolean ignoreEvent(FieldChangeEvent event) {
	     // Both values must be Strings or null, or these casts fail.
	     String oldValue = (String) event.getOldValue();
	      String newValue = (String) event.getNewValue();
	      // Null is compared as an empty string, so a change from null to "" counts as no change;
	      // two nulls are always ignored.
	      if (newValue == null) {
	          if (oldValue == null)
	              return true;
	          newValue = "";
	      } else if (oldValue == null)
	          oldValue = "";
	      if (oldValue.equals(newValue)) {
	          Object source = event.getSource();
	          // An unchanged value is ignored only when it comes from a combo box or a check box
	          // field.
	          if ((source instanceof MComboBoxField)
	                  || (source instanceof CheckBoxFormField))
	              return true;
	      }
	      return false;
	} 
	
	public static String getConfigFormFieldValue(DesignerResource dr, String key, String prop) {
		ConfigFormField field = getConfigFormField(dr, key, prop);
		if (field==null)
			return null;
		return (String) field.getValue();
	}
	
	
	public static ConfigFormField getConfigFormField(DesignerResource dr, String key, String prop) {
		ConfigForm view = getView(dr, key);
		if (view == null)
			return null;
		return view.getFieldForProperty(prop);
	}
	
	public static void setFormFieldsAsRequired(ConfigForm view, String [] props)
    {
    	// Does nothing for a missing view or an empty property list; properties without a field
    	// are skipped.
    	if(view==null || props==null || props.length==0)
    		return;
        for(int i=0;i<props.length;i++)
        {
    		ConfigFormField field=view.getFieldForProperty(props[i]);
    		if(field!=null){
    		    field.setRequired(true);
    		}
    	}
    }

	public static ConfigForm getView(DesignerResource dr, String key) {
		DesignerDocument dd = dr.getDesignerDocument();
		if (dd == null)
			return null;
		// The reusable view stored under the key must be a ConfigForm.
		return (ConfigForm) dd.getReusableView(key);
	}
	
	/**
	 * @return NULL if a resource is not associated with a designer window
	 */
	public static BusyWait getBusyWait(DesignerResource dr, String title, String message){
		if (dr==null)
			return null;
		
		DesignerDocument dd = dr.getDesignerDocument();
		if (dd == null)
			return null;
		Frame frame = dd.getFrame();
		// A busy dialog needs a parent frame, so a document without one yields null.
		if (frame!=null){
			return new BusyWait(frame,title,message);
		}
		
		return null;
	}

	public static String getExpandedValue(AEResource parent, String fieldKey,
			AEResourceStore store) {
		String rawValue = parent.getValue(fieldKey);
		if (rawValue == null)
			return null;
		// Global variable references in the raw value are expanded against the resource's
		// document; an unresolved variable prints a stack trace and yields null, just as a missing
		// value does.
		try {
			return GlobalVariableUtilities.expand(parent
					.getDesignerDocument(), rawValue);
		} 
		catch (NotFoundException nfe) {
			nfe.printStackTrace();
		}
		return null;
	}
	
	  static public DesignerError newDesignerError(
			    PluginResourceManager rm,
			    String fieldKey,
			    String messageKey,
			    Object[] args)
			  {
			    // Both the field label and the message are looked up in the resource manager, and
			    // each falls back to its key when no manager is given.
			    final String field=EngineUtil.getProperty(rm, fieldKey);
			    final String message=EngineUtil.getMessage(rm, messageKey, args);
			     return new DesignerError(field, message);
			  }

		  static public DesignerError newDesignerError(
				    PluginResourceManager rm,
				    String fieldKey,
				    String messageKey)
		  {
			  // Null arguments make getMessage return the looked-up text without MessageFormat
			  // substitution.
			  return newDesignerError(rm,fieldKey,messageKey,(Object[]) null);
		  }

	  static public DesignerError newDesignerError(
			    PluginResourceManager rm,
			    String fieldKey,
			    String messageKey,
			    String arg1, String arg2)
	  {
	    // covertToArray fills unused slots with null, and MessageFormat prints "null" if the
	    // message refers to {2} or {3}.
	    return newDesignerError(rm,fieldKey,
	    		messageKey,EngineUtil.covertToArray(arg1,arg2,null,null));
	  }
	  static public DesignerError newDesignerError(
			    PluginResourceManager rm,
			    String fieldKey,
			    String messageKey,
			    String arg1, String arg2,String arg3)
	  {
	    return newDesignerError(rm,fieldKey,
	    		messageKey,EngineUtil.covertToArray(arg1,arg2,arg3,null));
	  }
	  
	  
	  static public DesignerError newDesignerError(
			    PluginResourceManager rm,
			    String fieldKey,
			    String messageKey,
			    String arg1, String arg2,String arg3, String arg4)
	  {
	    return newDesignerError(rm,fieldKey,
	    		messageKey,EngineUtil.covertToArray(arg1,arg2,arg3, arg4));
	  }
	  
	  static public void showWarning(String warningStr)
	  {
	    Toolkit.getDefaultToolkit ().beep();
	    
	    // Needs an active document in the designer application to show the text in its status bar.
	    AEResourceUtils.getDesignerApp().getActiveDocument().setStatus(warningStr);
	    
	  }
}
