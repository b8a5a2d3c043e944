/*
 * Converts a shared JMS application-properties association into serialized XML. mapAssoc reads
 * xsdString from the nested configuration association and turns it into a Properties table through
 * SchemaRefMigrationUtils. It adds that table to the config section and serializes the whole tree
 * as UTF-8 into memory.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JMSAppPropRepoMapper extends BWBasicRepoMapper {
  /**
   * Also used by JMSActivitiesRepoMapper to tag ApplicationProperties references.
   */
  public static final String SUFFIX = "sharedjmsapp";

  public JMSAppPropRepoMapper() {
    super(SUFFIX);
  }

  @Override
  public InputStream mapAssoc(Assoc rbapp, MapperContext errorReporter) {

    Assoc config = BWMigrationAssocUtils.getAssocAssoc(rbapp, "configuration");

    String str = BWMigrationAssocUtils.getAssocString(config, "xsdString");

    XiNode shared = buildBogusSharedResourceBoilerplateXiNode(rbapp);
    XiNode adminConfig = buildConfigSection(shared);

    // Without an xsdString, the config section is serialized empty.
    if (str != null) {

      // given str, convert to table format
      XiNode props = SchemaRefMigrationUtils.convertXsdStringToTableFormat(
          adminConfig.getNodeFactory(),
          str,
          ExpandedName.makeName("Properties"));

      // The conversion can yield null, in which case no Properties element is written.
      if (props != null) {
        adminConfig.appendChild(props);
      }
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
}
