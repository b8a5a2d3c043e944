/*
 * Turns a repository association into an XML document using the superclass's document and
 * config-section helpers. Eight settings are copied by name from the association's "configuration"
 * child into the config section. A non-empty password goes through GVPasswordUtilities.migrate
 * before it is written. The document is serialized as UTF-8 into an in-memory stream.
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

public class ICConnectionRepoMapper extends BWBasicRepoMapper {

	public final static String SUFFIX = "sharedworkserver";
	
	public ICConnectionRepoMapper() {
		super(SUFFIX);
	}
	@Override
	public InputStream mapAssoc (Assoc a, MapperContext ctx) {
		Assoc configuration = BWMigrationAssocUtils.getAssocAssoc(a, "configuration");
		// The document must exist before buildConfigSection(doc) can return the node that receives
		// every copied setting below.
		XiNode doc = buildBogusSharedResourceBoilerplateXiNode(a);
		
		XiNode to = buildConfigSection(doc);

		BWMigrationAssocUtils.copyAssocString(configuration, to, "scanPeriodSec");
		BWMigrationAssocUtils.copyAssocString(configuration, to, "opTimeoutPeriodSec");
		BWMigrationAssocUtils.copyAssocString(configuration, to, "useJavaServer");
		BWMigrationAssocUtils.copyAssocString(configuration, to, "javaServerName");
		BWMigrationAssocUtils.copyAssocString(configuration, to, "javaServerHost");
		BWMigrationAssocUtils.copyAssocString(configuration, to, "javaServerPort");
		BWMigrationAssocUtils.copyAssocString(configuration, to, "server");
		BWMigrationAssocUtils.copyAssocString(configuration, to, "user");

		// Migrate the password
		String password = BWMigrationAssocUtils.getAssocString(configuration, "password");
		// A null or empty password writes no password element at all, so migrate only ever
		// receives a non-empty string here.
		if (null != password && password.length() > 0)
		{
			password = GVPasswordUtilities.migrate(password);
	        XiChild.appendOptional (to, ExpandedName.makeName("password"), password);
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
			XiSerializer.serialize(doc, baos, "UTF-8", true);
		} catch (IOException e) {
		}
		// Returns a fresh stream over a copy of the buffer, including when serialization threw.
		return new ByteArrayInputStream(baos.toByteArray());

	}
}
