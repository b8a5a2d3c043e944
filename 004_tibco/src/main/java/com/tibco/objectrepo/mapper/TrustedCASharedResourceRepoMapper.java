/*
 * Rebuilds a trusted CA store resource as a temporary trustedCAStore document. mapAssoc copies the
 * CertData string of each CertRow entry in the resource's configuration Assoc into its own CertRow
 * element under config, keeping row order, then serializes the document as UTF-8 and returns the
 * bytes as a stream.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TrustedCASharedResourceRepoMapper extends SchemaRepoMapper
{
	 public static final String SUFFIX = "tempTrustedCAStore"; 
	 
	 /**
	  * The root element carries a migration-specific namespace; QN_CONFIG has no namespace.
	  */
	 public static final ExpandedName QN_ROOT_TRUSTED_CA =  
	   ExpandedName.makeName("www.tibco.com/temp/migration/trustedCAStore", "trustedCAStore"); 
	 public static final ExpandedName QN_CONFIG = ExpandedName.makeName("config");   
	 
	 /**
	  * Default constructor
	  */
	 public TrustedCASharedResourceRepoMapper() {
	  super(SUFFIX);
	 }
	 
	 @Override
	 public InputStream mapAssoc(Assoc resourceAssoc, MapperContext context) {
	  
	  // first, create the new document
	  XiNode docNode = XiFactoryFactory.newInstance().createDocument();
	  XiNode rootNode = docNode.appendElement(QN_ROOT_TRUSTED_CA);

	  XiNode configNode = rootNode.appendElement(QN_CONFIG);
	  
	  // get at the old trusted ca store config
	  Assoc configuration = BWMigrationAssocUtils.getAssocAssoc(resourceAssoc,"configuration");
	  // Rows are counted and fetched by the CertRow name, so other pairs in configuration are
	  // skipped; zero rows gives an empty config element.
	  int count = configuration.getCount("CertRow");
	  for (int i = 0; i < count; i++) {
	      // get the certificate data
	      String certData = (String) ((Assoc) configuration.getNth("CertRow", i).getValue()).get("CertData");
	      // For example, two rows produce two CertRow elements, each with one CertData child
	      // holding that row's text.
	      XiChild.appendString(configNode.appendElement(ExpandedName.makeName("CertRow")),ExpandedName.makeName("CertData"),certData);
	  }
	  
	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
	  // The target is an in-memory stream; an IOException is swallowed and the bytes written so
	  // far are returned.
	  try {
	   XiSerializer.serialize(docNode, baos, "UTF-8", true);
	  } catch (IOException e) { 
	   // can't reachable
	  }
	  return new ByteArrayInputStream(baos.toByteArray());
	 }
}
