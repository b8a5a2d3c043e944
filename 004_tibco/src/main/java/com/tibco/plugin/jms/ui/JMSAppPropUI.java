/*
 * Edits a shared JMS application-properties resource as a three-column property table and keeps
 * the object repository's copy of its configuration current. The first buildConfigurationForm call
 * caches the repo agent and object provider in statics and registers MagicObjectFactory under the
 * sharedjmsapp key. Pressing ok pushes a wrapped copy of the configuration to the provider through
 * updateOFCache, which also records lastRepoUri for the factory's write to report. Closing the
 * document replaces the configuration child in the repository object. All instances share the
 * static fields.
 */
package com.tibco.plugin.jms.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.object.ObjectReadException;
import com.tibco.objectrepo.object.ObjectWriteException;
import com.tibco.objectrepo.object.ObjectWriteState;
import com.tibco.objectrepo.object.ObjectWriteStateImpl;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;
import com.tibco.pe.load.ReadOnlyXiNodeObjectFactory;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginImplementation;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class JMSAppPropUI
  extends BWSharedResource
  implements JMSDataConstants
{
  private static final ExpandedName sharedResourceName = ExpandedName.makeName("BWSharedResource");
  static boolean factoryRegistered = false;
  public static RepoAgent repoAgent = null;
  public static ObjectProvider objectProvider = null;
  
  static String lastRepoUri = null;
  
  public String getResourceType()
  {
    return "ae.shared.JMSAppPropResource";
  }
  
  public void buildConfigurationForm(ConfigForm form, DesignerDocument document)
  {
    super.buildConfigurationForm(form, document);
    
    TableFormColumn[] columns = new TableFormColumn[3];
    columns[0] = new TableFormColumn("PropertyName", AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.AppPropsTableColumns.PropertyName"), 1, "", true);
    
    columns[1] = new TableFormColumn("Type", AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.AppPropsTableColumns.Type"), JMS_PROPERTY_DISPLAY_TYPES, JMS_PROPERTY_TYPES, JMS_PROPERTY_DISPLAY_TYPES[0], true);
    
    columns[2] = new TableFormColumn("Cardinality", AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.AppPropsTableColumns.Cardinality"), cardinalityDisplayChoices, cardinalityChoices, DEFAULT_DISPLAY_CARDINALITY_CHOICE, true);
    
    columns[0].defaultWidth = 180;
    columns[1].defaultWidth = 45;
    columns[2].defaultWidth = -1;
    form.addField(new TableFormField("Properties", getPropertyDisplayName("Properties"), columns, 15, 125));
    // Set once, from the first document that builds a form; later documents reuse this agent and
    // provider.
    if (repoAgent == null) {
      repoAgent = BWUtilities.getRepoAgent(document);
      objectProvider = repoAgent.getObjectProvider();
    }
    // The flag is set only after a successful registration, so a failed one is tried again on the
    // next form build.
    if (!factoryRegistered) {
      try
      {
        objectProvider.registerFactory("sharedjmsapp", XiNode.class.getName(), new MagicObjectFactory(), false);
        factoryRegistered = true;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public void afterClose(DesignerDocument doc)
  {
    syncConfigToRepo(doc);
    super.afterClose(doc);
  }
  
  /**
   * Registers SharedResourceObjectFactory under the same key, ignoring NotAllowedException. Then
   * loads the repository object for this resource's repo URI and replaces its configuration child
   * with a copy of the current configuration, or appends one if none existed. An
   * ObjectRepoException ends the sync and is ignored.
   */
  private void syncConfigToRepo(DesignerDocument doc)
  {
    ObjectProvider objProvider = doc.getApplication().getObjectProvider();
    
    Class objClass = XiNode.class;
    XiNode jndiXml = null;
    try
    {
      try
      {
        objProvider.registerFactory("sharedjmsapp", objClass.getName(), new SharedResourceObjectFactory(), false);
      }
      catch (NotAllowedException nae) {}
      RepoAgent agent = BWUtilities.getRepoAgent(doc);
      String repoResUri = agent.getRepoURI(getURI());
      XiNode root = (XiNode)objProvider.getObject(repoResUri, objClass, false);
      
      XiNode existing = XiChild.getChild(root, JMSPluginImplementation.CONFIG_EN);
      
      jndiXml = getConfiguration();
      if (existing != null)
      {
        root.removeChild(existing);
        // A copy is appended so the stored tree shares no nodes with the live configuration.
        XiNode copy = jndiXml.copy();
        root.appendChild(copy);
      }
      else if (jndiXml != null)
      {
        XiNode copy = jndiXml.copy();
        root.appendChild(copy);
      }
    }
    catch (ObjectRepoException ore) {}
  }
  
  public void buttonPressed(ConfigForm cf, String button)
  {
    super.buttonPressed(cf, button);
    // Only the ok button pushes to the cache, and any failure there is ignored; the superclass has
    // already handled the button.
    if ("ok".equals(button)) {
      try
      {
        updateOFCache(this);
      }
      catch (Exception e) {}
    }
  }
  
  /**
   * Does nothing until buildConfigurationForm has cached repoAgent. lastRepoUri is set before
   * setObject so that MagicObjectFactory.write can report it in its write state.
   */
  public static void updateOFCache(BWSharedResource res)
    throws ObjectRepoException
  {
    if (repoAgent != null)
    {
      String repoUri = repoAgent.getRepoURI(res.getURI());
      XiNode repoXml = buildRepoXml(res);
      if ((repoXml != null) && (objectProvider != null))
      {
        lastRepoUri = repoUri;
        objectProvider.setObject(repoUri, repoXml);
      }
    }
  }
  
  /**
   * Copies the configuration, detaches the copy from any parent so it can take a new one, and
   * wraps it in a new BWSharedResource element.
   */
  private static XiNode buildRepoXml(BWSharedResource res)
  {
    XiNode config = res.getActivityModel().getConfigurationXML().copy();
    XiNode parent = config.getParentNode();
    if (parent != null) {
      parent.removeChild(config);
    }
    XiNode root = XiFactoryFactory.newInstance().createElement(sharedResourceName);
    root.appendChild(config);
    return root;
  }
  
  /**
   * Reading uses the inherited ReadOnlyXiNodeObjectFactory behaviour for BWSharedResource; writing
   * serializes the node to UTF-8 bytes in memory.
   */
  class MagicObjectFactory
    extends ReadOnlyXiNodeObjectFactory
  {
    public MagicObjectFactory()
    {
      super(JMSAppPropUI.sharedResourceName);
    }
    
    public Object newInstance(String uri, InputStream is, Iterator it, Class objClass, SubstitutionVariableAccessor replacer)
      throws ObjectReadException
    {
      return super.newInstance(uri, is, it, objClass, replacer);
    }
    
    public ObjectWriteState write(Object object, ObjectProvider provider)
      throws ObjectWriteException
    {
      try
      {
        XiNode object0 = (XiNode)object;
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        BufferedOutputStream bos = new BufferedOutputStream(baos);
        
        XiFactory factory = XiFactoryFactory.newInstance();
        writeDocument(factory, JMSAppPropUI.sharedResourceName, object0, bos);
        
        // Closing flushes the buffer into baos; reading the bytes before this could miss the end
        // of the document.
        bos.close();
        
        ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());
        
        // The write state carries lastRepoUri, the URI recorded by the most recent updateOFCache.
        return new ObjectWriteStateImpl(JMSAppPropUI.lastRepoUri, is, null);
      }
      catch (Exception e)
      {
        throw new ObjectWriteException(JMSAppPropUI.lastRepoUri, null, null, e);
      }
    }
    
    /**
     * Moves node out of its current parent into a new root element, which changes the caller's
     * tree. A node from buildRepoXml is already a BWSharedResource element, so it ends up nested
     * inside a second one.
     */
    private void writeDocument(XiFactory factory, ExpandedName ename, XiNode node, OutputStream os)
      throws IOException
    {
      XiNode doc = factory.createDocument();
      XiNode root = factory.createElement(ename);
      doc.appendChild(root);
      
      XiNode parent = node.getParentNode();
      if (parent != null) {
        parent.removeChild(node);
      }
      root.appendChild(node);
      XiSerializer.serialize(doc, os, "UTF-8", true);
    }
  }
}
