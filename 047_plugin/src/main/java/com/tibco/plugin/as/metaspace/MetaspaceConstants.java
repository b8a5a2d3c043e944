/*
 * Shared names for the metaspace resource: the XML factory and tags, the button identifiers of its
 * form, the property names of its connection settings, and defaults. Classes that implement this
 * interface use the constants without qualification.
 */
package com.tibco.plugin.as.metaspace;

import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;

public interface MetaspaceConstants {
	
	public static final XiFactory XI_FACTORY = XiFactoryFactory.newInstance();
	public static final String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
	public static final String ROOT_TAG = "metaspace";
	public static final String CONFIG = "config";
	
	public static final String AS_METASPACE_RESOURCE_TYPE ="ae.shared.ASMetaspaceResource";
	
	public static final String ADD_SPACE_BUTTON = "AddSpaceButton";
	public static final String INTROSPECT_BUTTON = "IntrospectButton";
	public static final String IMPORT_BUTTON = "ImportButton";
	public static final String DISCONNECTION_BUTTON = "DisConnectionButton";
	public static final String TEST_CONNECTION_BUTTON = "TestConnectionButton";
	
	/**
	 * Read once, when the interface is initialised, from the key that joins the resource type, the
	 * test-connection button name and ".Success.text", giving
	 * "ae.shared.ASMetaspaceResource.TestConnectionButton.Success.text".
	 */
	public static final String CXN_TEST_SUCCESS_MSG = ResourceManager.manager.getString(AS_METASPACE_RESOURCE_TYPE + '.' + TEST_CONNECTION_BUTTON + ".Success.text");
	public static final String AS_METASPACE_NAME = "metaspaceName";
	/**
	 * Each property name below is paired with an ExpandedName made from the same string, so code
	 * that reads or writes that node uses either form. Changing one string changes both.
	 */
	public static final ExpandedName AS_METASPACE_NAME_EN = ExpandedName.makeName(AS_METASPACE_NAME);
	
	public static final String AS_CREDENTIALS = "credentials";
	public static final ExpandedName AS_CREDENTIALS_EN = ExpandedName.makeName(AS_CREDENTIALS);
		
	public static final String AS_USER_NAME = "userName";
	public static final ExpandedName AS_USER_NAME_EN = ExpandedName.makeName(AS_USER_NAME);
		
	public static final String AS_PASSWORD = "password";
	public static final ExpandedName AS_PASSWORD_EN = ExpandedName.makeName(AS_PASSWORD);
	
	public static final String AS_PASSWORD_FOR_PRIVATE_KEY= "passwordForPrivateKey";
	public static final ExpandedName AS_PASSWORD_FOR_PRIVATE_KEY_EN = ExpandedName.makeName(AS_PASSWORD_FOR_PRIVATE_KEY);

	public static final String AS_DOMAIN = "domain";
	public static final ExpandedName AS_DOMAIN_EN = ExpandedName.makeName(AS_DOMAIN);
	
	public static final String AS_KEY_FILE_LOCATION = "keyFileLocation";
	public static final ExpandedName AS_KEY_FILE_LOCATION_EN = ExpandedName.makeName(AS_KEY_FILE_LOCATION);
	
	
	public static final String AS_DEFAULTS_METASPACE_NAME = "ms";
	public static final String AS_DEFAULTS_LISTEN_URL = "";
	
}
