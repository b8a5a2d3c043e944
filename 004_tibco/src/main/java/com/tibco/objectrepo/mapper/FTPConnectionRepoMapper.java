/*
 * Maps an FTP connection assoc to serialized shared-resource XML. Host, Port and UserName are
 * copied from the configuration sub-assoc into the config section. A non-empty password goes
 * through GVPasswordUtilities.migrate, which either rewrites a %%name%% reference or encrypts a
 * literal value. The tree is serialized as UTF-8 and returned as a byte stream.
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

public class FTPConnectionRepoMapper extends BWBasicRepoMapper 
{

	public static final String SUFFIX = "sharedftp";

	public FTPConnectionRepoMapper() 
	{
		super(SUFFIX);
	}

	@Override
	public InputStream mapAssoc(Assoc assoc, MapperContext context) 
	{
		Assoc configAssoc = BWMigrationAssocUtils.getAssocAssoc(assoc, "configuration");
		XiNode root = buildBogusSharedResourceBoilerplateXiNode(assoc);
		XiNode el = buildConfigSection(root);

		BWMigrationAssocUtils.copyAssocString(configAssoc, el, "Host");
		BWMigrationAssocUtils.copyAssocString(configAssoc, el, "Port");
		BWMigrationAssocUtils.copyAssocString(configAssoc, el, "UserName");
		
		String password = BWMigrationAssocUtils.getAssocString(configAssoc, "Password");
		
		// An empty or missing password produces no Password element at all.
		if((password != null) && (password.length() > 0))
		{
			String migratedPasswd = GVPasswordUtilities.migrate(password);
			XiChild.appendOptional(el, ExpandedName.makeName("Password"), migratedPasswd);
		}
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// An IOException is swallowed, so the returned stream holds whatever bytes were
			// written.
			XiSerializer.serialize(root, os, "UTF-8", true);
		} catch (IOException e) {
			
		}
		return new ByteArrayInputStream(os.toByteArray()); 
	}
	
	
}
