/*
 * Converts a repository association that describes a shared JDBC connection into a serialized XML
 * document, returned as an input stream. mapAssoc reads the nested configuration association and
 * builds the shared-resource skeleton and its config section through base-class helpers. It then
 * appends fields in a fixed order, sending driver and password through their own helpers so their
 * values can be rewritten. The finished tree is serialized as UTF-8 into memory.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JDBCConnectionRepoMapper extends BWBasicRepoMapper {
  /**
   * Passed to the base mapper by the constructor.
   */
  public static final String SUFFIX = "sharedjdbc";

  public JDBCConnectionRepoMapper() {
    super(SUFFIX);
  }

  @Override
  public InputStream mapAssoc(Assoc rbcon, MapperContext errorReporter) {

    Assoc config = BWMigrationAssocUtils.getAssocAssoc(rbcon, "configuration");

    XiNode shared = buildBogusSharedResourceBoilerplateXiNode(rbcon);
    XiNode adminConfig = buildConfigSection(shared);

    BWMigrationAssocUtils.copyAssocString(config, adminConfig, "description");
    BWMigrationAssocUtils.copyAssocString(config, adminConfig, "connection");
    BWMigrationAssocUtils.copyAssocString(config, adminConfig, "location");
    BWMigrationAssocUtils.copyAssocString(config, adminConfig, "maxConnections");

    // The append order here is the element order in the output, so driver lands between
    // maxConnections and user.
    appendDriver(config, adminConfig);

    BWMigrationAssocUtils.copyAssocString(config, adminConfig, "user");

    appendPassword(config, adminConfig);

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
        XiSerializer.serialize(shared, out, "UTF-8", true);
    } catch (IOException e) {
        //  catch it, ignore it - will never happen
        //  (ByteArrayOutputStream requires this catch block)
    }

    return new ByteArrayInputStream(out.toByteArray());
  }

  private static void appendDriver(Assoc config, XiNode adminConfig) {
      ExpandedName name = ExpandedName.makeName("driver");
      String value = BWMigrationAssocUtils.getAssocString(config, "driver");

      // Only the exact name oracle.jdbc.driver.OracleDriver is rewritten, to
      // "oracle.jdbc.driver.OracleDriver (thin)"; any other name, or null, is appended as read.
      if ((value != null) && value.equals("oracle.jdbc.driver.OracleDriver")) {
          value = "oracle.jdbc.driver.OracleDriver (thin)";
      }

      XiChild.appendString(adminConfig, name, value);
  }

  private static void appendPassword(Assoc config, XiNode adminConfig) {
    ExpandedName name = ExpandedName.makeName("password");
    String enc = BWMigrationAssocUtils.getAssocString(config, "password");

    // Null and empty passwords skip migration and are handed to appendString unchanged.
    if ((enc != null) && (!enc.equals(""))) {
        enc = GVPasswordUtilities.migrate(enc);
    }

    XiChild.appendString(adminConfig, name, enc);

  }

  private static boolean isPlaceholder(String s) {

    if ((s != null) && (s.length() > 4) && s.startsWith("%%") &&
    		s.endsWith("%%")) {
      return true;
    }

    return false;
  }

}
