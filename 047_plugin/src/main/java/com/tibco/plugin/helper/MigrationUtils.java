/*
 * Rebuilds a stored metaspace configuration node as a new "metaspace" element tree in the current
 * layout. checkAndConvertToLatestVersion copies the top-level values that the member definition
 * metadata knows, by current or previous name, plus description. It fills defaults for the secure
 * flag, domain role and credentials, and copies the other connection values only when they are
 * present. Each "space" or "introspectSpace" child goes through migrationSpaceNode, and the
 * rebuilt spaces are appended after every metaspace setting. An older "fields" layout inside a
 * space is split by compatibleOldVersion into fields, key and affinity nodes, and all three
 * methods read definitions from the shared ASMetadataCache.
 */
package com.tibco.plugin.helper;

import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.as.space.SpaceDef;
import com.tibco.plugin.as.metaspace.MetaspaceResource;
import com.tibco.plugin.as.metaspace.SpaceResource;
import com.tibco.plugin.as.schema.ASMetadataCache;
import com.tibco.plugin.as.schema.ASMetadataUIUtils;
import com.tibco.plugin.as.schema.ASMetadataUtils;
import com.tibco.plugin.as.schema.ASProperty;
import com.tibco.plugin.as.schema.DataType;
import com.tibco.plugin.as.schema.Definition;
import com.tibco.plugin.as.schema.DefinitionMetadata;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MigrationUtils {

	/**
	 * Builds the new tree in a fixed order: the metaspace name first, then known properties and
	 * description in source order, then the secure, domain role, credentials and optional
	 * connection settings, and the space nodes last.
	 */
	@SuppressWarnings("unchecked")
	public static XiNode checkAndConvertToLatestVersion(XiNode data) throws Exception {
		XiFactory factory = XiFactoryFactory.newInstance();
		String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
		XiNode metaspaceNode_New = factory.createElement(ExpandedName.makeName(NAMESPACE, "metaspace"));

		// The name is looked up directly by its expanded name, so it leads the new element
		// wherever it sits in data.
		String metaspaceName = XiChild.getString(data, MetaspaceResource.AS_METASPACE_NAME_EN);
		if (metaspaceName != null) {
			XiNode element = factory.createElement(MetaspaceResource.AS_METASPACE_NAME_EN, metaspaceName);
			metaspaceNode_New.appendChild(element);
		}

		// getPropertyByNameOrPreviousName on this metadata maps an old element name to its
		// property, and the element is written under property.getName(), so renamed settings come
		// out under their current names.
		DefinitionMetadata memberDefMetadata = ASMetadataCache.getASMetaData()
				.getDefinitionMetadataWithName(Definition.MEMBER_DEF);

		XiNode[] metadataChildNodes = XiNodeUtilities.getChildren(data);
		List<XiNode> spaceNodeList = new ArrayList<XiNode>();

		for (XiNode metadataChild : metadataChildNodes) {
			String name = metadataChild.getName().toString();
			// Space nodes are migrated now but only collected, so that they can be appended after
			// all metaspace-level children.
			if ("space".equals(name) || "introspectSpace".equals(name)) {
				spaceNodeList.add(migrationSpaceNode(factory, metadataChild));
				continue;
			}
			// Children that are neither spaces nor known member properties are dropped, except
			// description, which keeps its name.
			ASProperty property = memberDefMetadata.getPropertyByNameOrPreviousName(name);
			if (property != null) {
				String value = metadataChild.getStringValue();
				if (value != null) {
					XiNode element = factory.createElement(ExpandedName.makeName(property.getName()), value);
					metaspaceNode_New.appendChild(element);
				}
			} else {
				if ("description".equals(name)) {
					String value = metadataChild.getStringValue();
					if (value != null) {
						XiNode element = factory.createElement(ExpandedName.makeName(name), value);
						metaspaceNode_New.appendChild(element);
					}
				}
			}
		}

		// When absent, the secure flag defaults to "false".
		String secureMetaspace = XiChild.getString(data, ASDataConstants.SECURE_METASPACE_EN);
		if (secureMetaspace != null) {
			XiNode secureElement = factory.createElement(ASDataConstants.SECURE_METASPACE_EN, secureMetaspace);
			metaspaceNode_New.appendChild(secureElement);
		} else {
			XiNode secureElement = factory.createElement(ASDataConstants.SECURE_METASPACE_EN, "false");
			metaspaceNode_New.appendChild(secureElement);
		}

		// When absent, the domain role defaults to "CONTROLLER".
		String domainRole = XiChild.getString(data, ASDataConstants.DOMAINA_ROLE_EN);
		if (domainRole != null) {
			XiNode domainElement = factory.createElement(ASDataConstants.DOMAINA_ROLE_EN, domainRole);
			metaspaceNode_New.appendChild(domainElement);
		} else {
			XiNode domainElement = factory.createElement(ASDataConstants.DOMAINA_ROLE_EN, "CONTROLLER");
			metaspaceNode_New.appendChild(domainElement);
		}

		// When absent, credentials default to "USERPWD".
		String credentials = XiChild.getString(data, MetaspaceResource.AS_CREDENTIALS_EN);
		if (credentials != null) {
			XiNode credentialsElement = factory.createElement(MetaspaceResource.AS_CREDENTIALS_EN, credentials);
			metaspaceNode_New.appendChild(credentialsElement);
		} else {
			XiNode credentialsElement = factory.createElement(MetaspaceResource.AS_CREDENTIALS_EN, "USERPWD");
			metaspaceNode_New.appendChild(credentialsElement);
		}

		// Domain, user name, key file location, password and private key password have no default
		// and are written only when present.
		String domain = XiChild.getString(data, MetaspaceResource.AS_DOMAIN_EN);
		if (domain != null) {
			XiNode domainElement = factory.createElement(MetaspaceResource.AS_DOMAIN_EN, domain);
			metaspaceNode_New.appendChild(domainElement);
		}

		String userName = XiChild.getString(data, MetaspaceResource.AS_USER_NAME_EN);
		if (userName != null) {
			XiNode userNameElement = factory.createElement(MetaspaceResource.AS_USER_NAME_EN, userName);
			metaspaceNode_New.appendChild(userNameElement);
		}

		String keyFileLocation = XiChild.getString(data, MetaspaceResource.AS_KEY_FILE_LOCATION_EN);
		if (keyFileLocation != null) {
			XiNode keyFileLocationElement = factory.createElement(MetaspaceResource.AS_KEY_FILE_LOCATION_EN,
					keyFileLocation);
			metaspaceNode_New.appendChild(keyFileLocationElement);
		}

		String password = XiChild.getString(data, MetaspaceResource.AS_PASSWORD_EN);
		if (password != null) {
			XiNode passwordElement = factory.createElement(MetaspaceResource.AS_PASSWORD_EN, password);
			metaspaceNode_New.appendChild(passwordElement);
		}

		String passwordForPrivatekey = XiChild.getString(data, MetaspaceResource.AS_PASSWORD_FOR_PRIVATE_KEY_EN);
		if (passwordForPrivatekey != null) {
			XiNode passwordForPrivateKeyElement = factory.createElement(
					MetaspaceResource.AS_PASSWORD_FOR_PRIVATE_KEY_EN, passwordForPrivatekey);
			metaspaceNode_New.appendChild(passwordForPrivateKeyElement);
		}

		for (XiNode spaceNode : spaceNodeList) {
			metaspaceNode_New.appendChild(spaceNode);
		}

		return metaspaceNode_New;
	}

	/**
	 * Keeps the old element name, "space" or "introspectSpace", and copies its name attribute onto
	 * the new node before converting the children.
	 */
	@SuppressWarnings("unchecked")
	public static XiNode migrationSpaceNode(XiFactory factory, XiNode oldNode) throws Exception {
		DefinitionMetadata spaceDefMetadata = ASMetadataCache.getASMetaData()
				.getDefinitionMetadataWithName(Definition.SPACE_DEF);
		String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
		String name = oldNode.getName().toString();

		XiNode spaceNode_New = factory.createElement(ExpandedName.makeName(NAMESPACE, name));
		// Setting name attribute.
		spaceNode_New.setAttributeStringValue(ExpandedName.makeName("name"),
				oldNode.getAttributeStringValue(ExpandedName.makeName("name")));

		XiNode[] spaceChildNodes = XiNodeUtilities.getChildren(oldNode);
		for (XiNode spaceChildNode : spaceChildNodes) {
			String spaceChildName = spaceChildNode.getName().toString();

			// Field, key, affinity and index definition children are already in current shape and
			// are appended unchanged.
			if (Definition.FIELD_DEF.getName().equals(spaceChildName)) {
				spaceNode_New.appendChild(spaceChildNode);
			} else if (Definition.KEY_DEF.getName().equals(spaceChildName)) {
				spaceNode_New.appendChild(spaceChildNode);
			} else if (Definition.AFFINITY_DEF.getName().equals(spaceChildName)) {
				spaceNode_New.appendChild(spaceChildNode);
			} else if (Definition.INDEX_DEF.getName().equals(spaceChildName)) {
				spaceNode_New.appendChild(spaceChildNode);
			} else if ("fields".equals(spaceChildName)) { // compatible with
															// earlier release
				compatibleOldVersion(factory, spaceChildNode, spaceNode_New);
			} else if ("spaceConnection".equals(spaceChildName)) {
				// The spaceConnection child is also passed through unchanged.
				spaceNode_New.appendChild(spaceChildNode);
			} else {
				// Any other child is kept only if the space definition metadata knows it, and it
				// is written under the property's current name.
				ASProperty property = spaceDefMetadata.getPropertyByNameOrPreviousName(spaceChildName);

				if (property != null) {
					String value = spaceChildNode.getStringValue();

					if (value != null) {
						XiNode element = null;
						// Old boolean flags become enum names. For example, persisted "true" gives
						// SHARE_ALL and any other text gives NONE, because Boolean.parseBoolean
						// accepts only "true" in any case; syncReplicated likewise gives SYNC or
						// ASYNC.
						if ("persisted".equals(spaceChildName)) {
							if (Boolean.parseBoolean(value)) {
								element = factory.createElement(ExpandedName.makeName(property.getName()),
										SpaceDef.PersistenceType.SHARE_ALL.name());
							} else {
								element = factory.createElement(ExpandedName.makeName(property.getName()),
										SpaceDef.PersistenceType.NONE.name());
							}
						} else if ("syncReplicated".equals(spaceChildName)) {
							if (Boolean.parseBoolean(value)) {
								element = factory.createElement(ExpandedName.makeName(property.getName()),
										SpaceDef.ReplicationPolicy.SYNC.name());
							} else {
								element = factory.createElement(ExpandedName.makeName(property.getName()),
										SpaceDef.ReplicationPolicy.ASYNC.name());
							}

						} else {
							element = factory.createElement(ExpandedName.makeName(property.getName()), value);
						}
						spaceNode_New.appendChild(element);
					}
				}
			}
		}

		return spaceNode_New;
	}

	/**
	 * Converts the older "fields" element, where each child describes one field including an
	 * is-key flag, into a fields node, a key node and an affinity node appended to spaceNode_new.
	 */
	private static void compatibleOldVersion(XiFactory factory, XiNode fieldNode, XiNode spaceNode_new)
			throws Exception {
		DefinitionMetadata fieldDefMetadata = ASMetadataCache.getASMetaData()
				.getDefinitionMetadataWithName(Definition.FIELD_DEF);

		List<Map<String, String>> fieldDefValueList = new ArrayList<Map<String, String>>();
		Map<String, String> keyDefValues = new HashMap<String, String>();
		List<String> keyFieldNames = new ArrayList<String>();

		@SuppressWarnings("unchecked")
		Iterator<XiNode> it = fieldNode.getChildren();

		while (it.hasNext()) {
			XiNode fieldDefNode = it.next();
			// Each field becomes a map from current property name to value; child elements that
			// the field definition metadata does not know are skipped.
			Map<String, String> fieldValues = new HashMap<String, String>();

			for (XiNode fieldNameNode : XiNodeUtilities.getChildren(fieldDefNode)) {
				ASProperty property = fieldDefMetadata
						.getPropertyByNameOrPreviousName(fieldNameNode.getName().toString());

				if (property != null) {
					String value = fieldNameNode.getStringValue();
					if (value != null) {
						fieldValues.put(property.getName(), value);
					}
				}
			}
			fieldDefValueList.add(fieldValues);

			// Boolean.valueOf returns false for null, so a field with no is-key flag is not
			// treated as a key. Key field names are collected in field order.
			boolean iskey = Boolean.valueOf(XiChild.getString(fieldDefNode, SpaceResource.FIELD_DEF_IS_KEY_EN));
			if (iskey) {
				keyFieldNames.add(XiChild.getString(fieldDefNode, SpaceResource.FIELD_DEF_NAME_EN));
			}
		}

		DefinitionMetadata keyDefMetaData = ASMetadataCache.getASMetaData()
				.getDefinitionMetadataWithName(Definition.KEY_DEF);
		List<ASProperty> keyDefProperties = keyDefMetaData.getProperties();

		// A key property of ARRAY type receives the key field names joined with ":", for example
		// from the list [id, region]. Every other key property takes its declared default value.
		for (ASProperty property : keyDefProperties) {
			if (property.getDataType() == DataType.ARRAY) {
				keyDefValues.put(property.getName(), ASMetadataUtils.collectToStringByDelimitor(keyFieldNames, ":"));
			} else {
				keyDefValues.put(property.getName(), property.getDefaultValue());
			}
		}

		Map<String, String> AffinityDefaultValue = new HashMap<String, String>();
		// Empty field names, so the default affinity value from the property
		// applies.
		AffinityDefaultValue.put("FiledNames", "");

		// The fields, key and affinity nodes are appended in that order after whatever children
		// spaceNode_new already holds.
		spaceNode_new.appendChild(ASMetadataUIUtils.convertToFieldsNode(fieldDefValueList));
		spaceNode_new.appendChild(ASMetadataUIUtils.convertToKeyNode(keyDefValues));
		spaceNode_new.appendChild(ASMetadataUIUtils.convertToAffinityNode(AffinityDefaultValue));
	}
}
