/*
 * Lets a user fill a JMS destination field by listing the destinations on the connection's server.
 * browseButtonPressed checks the connection and URL, then runs the resource, cast to
 * BusyWaitWorker, through a BusyWaitRunner on the calling thread behind a wait dialog, and writes
 * the chosen name into the reply-to or destination field. doBrowseButtonWork reads the connection
 * settings, calls listDestinations and turns failures into messages on the runner.
 * listDestinations opens the server admin object reflectively and keeps it in the static
 * activeAdmin, which browseButtonPressed closes and clears in its finally block.
 */
package com.tibco.plugin.jms.ui;

import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.TextButtonFormField;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.security.ObfuscationEngine;
import com.tibco.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class DestinationFormField
  extends TextButtonFormField
  implements JMSDataConstants
{
  private static final String busyWaitTitle = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.BusyWait.title");
  private static final String busyWaitStatusNote = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.BusyWait.StatusNote.text");
  
  private static Icon browseIcon = ResourceManager.manager.getIcon("ae.resource.reference.form.field.browse.icon");
  
  private static final String unexpectedErrorText = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.Error.Unexpected.text");
  
  private static final String invalidCxnErrorText = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.Error.InvalidCxn.text");
  private static final String invalidUrlErrorText = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.Error.InvalidURL.text");
  
  private static final String notInClasspathErrorText = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.Error.NotInClasspath.text");
  
  private static final String loginHintText = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.Error.LoginHint.text");
  private static final String browseResultsTitle = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseResults.title");
  private static final String chooseLabel = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseResults.Choose.label");
  
  /**
   * Shared across calls: set by listDestinations on the worker thread and closed by
   * browseButtonPressed; it holds one admin object at a time.
   */
  private static Object activeAdmin = null;
  
  public DestinationFormField(String name, String displayName, String description, String value)
  {
    super(name, displayName, description, value);
    
    this.button.setText(null);
    
    this.button.setIcon(browseIcon);
  }
  
  public void setButtonEnabled(boolean enabled)
  {
    if (this.button != null) {
      this.button.setEnabled(enabled);
    }
  }
  
  public void setButtonToolTipText(String s)
  {
    if (this.button != null) {
      this.button.setToolTipText(s);
    }
  }
  
  public static void browseButtonPressed(BWActivityResource res, ActionEvent ae)
  {
    String actionCommand = ae.getActionCommand();
    try
    {
      String cxnField = JMSCommonUI.getCxnRefField(res);
      if (cxnField == null)
      {
        JOptionPane.showMessageDialog(res.getDesignerDocument().getFrame(), invalidCxnErrorText);
      }
      else
      {
        String url = JMSCommonUI.getUrl(res, cxnField);
        if ((url == null) || (url.length() == 0))
        {
          JOptionPane.showMessageDialog(res.getDesignerDocument().getFrame(), invalidUrlErrorText + url);
        }
        else
        {
          // The resource must implement BusyWaitWorker, or this cast throws and the outer catch
          // shows the exception text. Because run is called directly, this method blocks until the
          // work ends or the user aborts.
          BusyWaitRunner runner = new BusyWaitRunner(WindowTracker.getDialogParent(), busyWaitTitle, busyWaitStatusNote, (BusyWaitWorker)res);
          
          runner.run();
          // After an abort nothing is shown; after an error only a non-null message is shown.
          if (!runner.wasAborted()) {
            if (!runner.gotError())
            {
              String[] destinations = (String[])runner.getResults();
              
              DestinationFormField destField = null;
              // The action command picks the target: BrowseReplyTo fills the JMSReplyTo header
              // field on the Advanced form, and any other command fills the destination field on
              // the Configuration form.
              if ("BrowseReplyTo".equals(actionCommand)) {
                destField = (DestinationFormField)PaletteHelper.getFormField("Advanced", JMS_CONFIG_HEADERS + "/" + "JMSReplyTo", res);
              } else {
                destField = (DestinationFormField)PaletteHelper.getFormField("Configuration", "SessionAttributes/destination", res);
              }
              String oldDestination = (String)destField.getValue();
              // With no current value the first listed name is preselected, so this expects at
              // least one result.
              if (oldDestination == null) {
                oldDestination = destinations[0];
              }
              String newDestination = ListDialog.showDialog(res.getDesignerDocument().getFrame(), null, chooseLabel, browseResultsTitle, destinations, oldDestination, null);
              if ((newDestination != null) && (newDestination.length() > 0)) {
                destField.setValue(newDestination);
              }
            }
            else
            {
              String errMsg = runner.getErrorMsg();
              if (errMsg != null) {
                JOptionPane.showMessageDialog(res.getDesignerDocument().getFrame(), errMsg);
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      String txt = e.toString();
      JOptionPane.showMessageDialog(res.getDesignerDocument().getFrame(), txt);
    }
    finally
    {
      // Runs after success, error and abort alike, closing the admin object through its
      // no-argument close method and clearing the slot; a failure to close is only printed.
      try
      {
        if (activeAdmin != null)
        {
          activeAdmin.getClass().getMethod("close", (Class[])null).invoke(activeAdmin, (Object[])null);
          activeAdmin = null;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Runs on the runner's worker thread. Returns the destination names, or null after recording a
   * message on the runner; exceptions are not rethrown.
   */
  public static Object doBrowseButtonWork(BWActivityResource res, String destinationType, BusyWaitRunner runner)
  {
    String url = null;
    String user = null;
    String password = null;
    try
    {
      String cxnField = JMSCommonUI.getCxnRefField(res);
      
      url = JMSCommonUI.getUrl(res, cxnField);
      
      user = JMSCommonUI.getCxnFieldValue(res, cxnField, "ConnectionAttributes/username");
      if (user == null) {
        user = "admin";
      }
      password = JMSCommonUI.getCxnFieldValue(res, cxnField, "ConnectionAttributes/password");
      // A non-empty stored password is decrypted; if decryption throws, the stored text is used
      // unchanged.
      if ((password != null) && (password.length() > 0)) {
        try
        {
          char[] decPassword = ObfuscationEngine.decrypt(password);
          password = new String(decPassword);
        }
        catch (Exception e) {}
      }
      return listDestinations(url, user, password, destinationType);
    }
    catch (Exception e)
    {
      String txt = "";
      // Messages by cause: the admin class missing from the classpath; a failure thrown inside the
      // reflective constructor or method call, shown as its own text plus a login hint when
      // JMSSecurityException appears past the first character; or any other exception, prefixed
      // with the unexpected-error text.
      if ((e instanceof ClassNotFoundException))
      {
        txt = notInClasspathErrorText;
      }
      else if ((e instanceof InvocationTargetException))
      {
        InvocationTargetException ite = (InvocationTargetException)e;
        Throwable targExc = ite.getTargetException();
        if (targExc != null)
        {
          txt = targExc.toString();
          if (txt.indexOf("JMSSecurityException") > 0) {
            txt = txt + "\n" + loginHintText;
          }
        }
        else
        {
          txt = e.toString();
        }
      }
      else
      {
        txt = unexpectedErrorText + e.toString();
      }
      runner.setError(e, txt);
    }
    return null;
  }
  
  /**
   * Returns null for a null or empty URL. type must have at least one character; with its first
   * character dropped it is compared to queue, and anything else lists topics.
   */
  static String[] listDestinations(String url, String user, String password, String type)
    throws Exception
  {
    String[] destinations = null;
    if ((url == null) || (url.length() == 0)) {
      return null;
    }
    // Plus signs become commas, so a+b is passed on as a,b.
    if (url.contains("+")) {
      url = url.replace("+", ",");
    }
    // Loaded by name, so the admin library is needed only when browsing, and its absence surfaces
    // here as ClassNotFoundException.
    Class admin = Class.forName("com.tibco.tibjms.admin.TibjmsAdmin");
    
    Class[] paramTypes1 = new Class[3];
    paramTypes1[0] = Class.forName("java.lang.String");
    paramTypes1[1] = Class.forName("java.lang.String");
    paramTypes1[2] = Class.forName("java.lang.String");
    Constructor ctor = admin.getConstructor(paramTypes1);
    
    Object[] params1 = new Object[3];
    params1[0] = url;
    params1[1] = user;
    params1[2] = password;
    // Stored in the static slot before listing, so the caller's finally block can close it even if
    // a later reflective call throws.
    activeAdmin = ctor.newInstance(params1);
    
    Method method = null;
    if ("queue".equals(type.substring(1))) {
      method = activeAdmin.getClass().getMethod("getQueues", (Class[])null);
    } else {
      method = activeAdmin.getClass().getMethod("getTopics", (Class[])null);
    }
    if (method != null)
    {
      Object[] results = (Object[])method.invoke(activeAdmin, (Object[])null);
      
      String name = "";
      Method mName = null;
      destinations = new String[results.length];
      // getName is looked up on each entry's runtime class, and the names keep the order of the
      // returned array.
      for (int i = 0; i < results.length; i++)
      {
        Object entry = results[i];
        mName = entry.getClass().getMethod("getName", (Class[])null);
        destinations[i] = ((String)mName.invoke(entry, (Object[])null));
      }
    }
    return destinations;
  }
}
