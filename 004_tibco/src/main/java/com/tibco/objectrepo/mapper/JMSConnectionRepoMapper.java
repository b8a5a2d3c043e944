/*
 * Converts a shared JMS connection association into serialized XML with NamingEnvironment and
 * ConnectionAttributes sections, plus an optional JNDIProperties table. mapAssoc copies naming and
 * connection fields from two nested associations and passes nonempty credentials through
 * GVPasswordUtilities.migrate. It then asks buildJndiProperties to turn each NamingMapEntry into a
 * row. The tree is serialized as UTF-8 into memory.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JMSConnectionRepoMapper extends BWBasicRepoMapper {
  /**
   * Used by JMSActivitiesRepoMapper to tag ConnectionReference values.
   */
  public static final String SUFFIX = "sharedjmscon";

  public JMSConnectionRepoMapper() {
    super(SUFFIX);
  }

  @Override
  public InputStream mapAssoc(Assoc rbcon, MapperContext errorReporter) {

    Assoc config = BWMigrationAssocUtils.getAssocAssoc(rbcon, "configuration");

    XiNode shared = buildBogusSharedResourceBoilerplateXiNode(rbcon);
    XiNode adminConfig = buildConfigSection(shared);

    Assoc naming = BWMigrationAssocUtils.getAssocAssoc(config,
        "NamingEnvironment");

    XiNode namingConfig = adminConfig.appendElement(
        ExpandedName.makeName("NamingEnvironment"));

    // UseJNDI is written as true for every connection, not read from the source.
    XiChild.appendOptional(namingConfig,
        ExpandedName.makeName("UseJNDI"),
        "true");
    BWMigrationAssocUtils.copyAssocString(naming, namingConfig, "NamingURL");
    BWMigrationAssocUtils.copyAssocString(naming, namingConfig,
        "NamingInitialContextFactory");
    BWMigrationAssocUtils.copyAssocString(naming, namingConfig, "NamingPrincipal");

    String str = BWMigrationAssocUtils.getAssocString(naming, "NamingCredential");
    // The credential and the password are appended only when nonempty, and only after migration;
    // the other naming fields go through copyAssocString.
    if ((str != null) && (str.length() > 0)) {
        str = GVPasswordUtilities.migrate(str);
      XiChild.appendOptional(namingConfig,
          ExpandedName.makeName("NamingCredential"),
          str);
    }

    BWMigrationAssocUtils.copyAssocString(naming, namingConfig, "TopicFactoryName");
    BWMigrationAssocUtils.copyAssocString(naming, namingConfig, "QueueFactoryName");

    Assoc conAttr = BWMigrationAssocUtils.getAssocAssoc(config, "ConnectionAttributes");
    XiNode conAttrAdmin = adminConfig.appendElement(
        ExpandedName.makeName("ConnectionAttributes"));

    BWMigrationAssocUtils.copyAssocString(conAttr, conAttrAdmin, "username");

    str = BWMigrationAssocUtils.getAssocString(conAttr, "password");

    if ((str != null) && (str.length() > 0)) {

      str = GVPasswordUtilities.migrate(str);

      XiChild.appendOptional(conAttrAdmin,
          ExpandedName.makeName("password"),
          str);
    }

    BWMigrationAssocUtils.copyAssocString(conAttr, conAttrAdmin, "clientID");

    // and do JNDI properties
    XiNode props = buildJndiProperties(shared.getNodeFactory(), naming);

    // Null means there were no entries or the build failed; the table is then left out.
    if (props != null) {
      adminConfig.appendChild(props);
    }

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
        XiSerializer.serialize(shared, out, "UTF-8", true);
    } catch (IOException e) {
        //  catch it, ignore it - will never happen
        //  (ByteArrayOutputStream requires this catch block)
    }

    return new ByteArrayInputStream(out.toByteArray());
  }

  /**
   * Builds one row element per NamingMapEntry, each with Name, Type and Value children; two
   * entries give two rows. naming must be non-null, because getCount is called before the try
   * block.
   */
  private static XiNode buildJndiProperties(XiFactory factory, Assoc naming) {

    int count = naming.getCount("NamingMapEntry");
    // No entries means no JNDIProperties element at all, rather than an empty one.
    if (count == 0) {
      return null;
    }

    XiNode props = factory.createElement(
        ExpandedName.makeName("JNDIProperties"));

    try {
      for (int i = 0; i < count; i++) {

        // Each entry is cast to Assoc; a failed cast lands in the catch below and discards the
        // whole table.
        Assoc entry = (Assoc) naming.getNth("NamingMapEntry", i).getValue();

        String str = BWMigrationAssocUtils.getAssocString(entry, "name");
        // A missing name becomes an empty string, while type and value are passed on as read.
        String name = (str == null) ? "" : str;

        String type = BWMigrationAssocUtils.getAssocString(entry, "type");
        String value = BWMigrationAssocUtils.getAssocString(entry, "value");

        XiNode row = props.appendElement(ExpandedName.makeName("row"));

        XiChild.appendString(row, ExpandedName.makeName("Name"), name);
        XiChild.appendString(row, ExpandedName.makeName("Type"), type);
        XiChild.appendString(row, ExpandedName.makeName("Value"), value);
      }

    } catch (Exception e) {
      // Any failure drops the partial table, so either all rows or none reach the output.
      e.printStackTrace(System.err);
      return null;
    }

    return props;
  }

}
