/*
 * Resolves a space connection reference into what is needed to join the space. The constructor
 * builds the metaspace configuration, finds the space and connection nodes, reads the distribution
 * role, and builds a SpaceDef from the stored space, field, key and index values. It fails with
 * ASPluginException at the first piece that is missing. getSpace later joins the space lazily
 * through the metaspace's pooled connection and caches the result in a static pool shared by every
 * instance.
 */
package com.tibco.plugin.as.service;

import com.tibco.as.space.FieldDef;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.as.schema.ASMetadata;
import com.tibco.plugin.as.schema.ASMetadataCache;
import com.tibco.plugin.as.schema.ASMetadataUIUtils;
import com.tibco.plugin.as.schema.ASMetadataUtils;
import com.tibco.plugin.as.schema.Definition;
import com.tibco.plugin.helper.Utils;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.plugin.share.as.MessageCode;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A space connection at run time (metaspace resource path / space / connection): the space's
 * definition read from the metaspace resource, the connection's distribution role, and the space
 * joined in that role (defined in the metaspace first when it is not yet).
 */
public class ASSpaceConfiguration {
	/**
	 * The spaces joined, by the metaspace's cache key and the space name.
	 */
	public static final java.util.concurrent.ConcurrentHashMap<String, Space> spacePool = new java.util.concurrent.ConcurrentHashMap<String, Space>();

	private static final ExpandedName DISTRIBUTION_ROLE_EN = ExpandedName.makeName("distributionRole");

	private final ASMetaspaceConfiguration metaspaceConfiguration;
	private final String spaceName;
	private final SpaceDef spaceDef;
	private final Member.DistributionRole distributionRole;

	public ASSpaceConfiguration(String spaceConnectionRef, RepoAgent repoAgent, ConfigurationErrorHandler errorHandler)
			throws Exception {
		// An empty reference is rejected before any repository lookup is made.
		if (Utils.isEmpty(spaceConnectionRef)) {
			throw new ASPluginException(MessageCode.SPACECONNECTION_INVALID, String.valueOf(spaceConnectionRef));
		}
		// The whole reference is passed on, and the metaspace configuration derives the metaspace
		// path from it.
		metaspaceConfiguration = new ASMetaspaceConfiguration(spaceConnectionRef, repoAgent);
		String name;
		String connectionName;
		// A RuntimeException from parsing the path is rethrown as SPACECONNECTION_INVALID.
		try {
			name = Utils.getSpaceNameByPath(spaceConnectionRef);
			connectionName = Utils.getSpaceConnectionNameByPath(spaceConnectionRef);
		} catch (RuntimeException e) {
			throw new ASPluginException(MessageCode.SPACECONNECTION_INVALID, spaceConnectionRef);
		}
		// Global variables in the space name are resolved before the node lookup. The connection
		// name is used as it was parsed.
		spaceName = metaspaceConfiguration.value(name);
		XiNode spaceNode = Utils.getSpaceNode(metaspaceConfiguration.getMetaspaceNode(), spaceName, repoAgent);
		if (spaceNode == null) {
			throw new ASPluginException(MessageCode.SPACE_NOT_FOUND, spaceName);
		}
		XiNode connectionNode = Utils.getSpaceConnectionNode(spaceNode, connectionName, repoAgent);
		if (connectionNode == null) {
			throw new ASPluginException(MessageCode.SPACECONNECTION_NOT_FOUND, connectionName);
		}
		String role = metaspaceConfiguration.value(XiChild.getString(connectionNode,
				DISTRIBUTION_ROLE_EN));
		// An empty role defaults to SEEDER. A name that is not a DistributionRole constant throws
		// IllegalArgumentException.
		distributionRole = Utils.isEmpty(role) ? Member.DistributionRole.SEEDER : Member.DistributionRole.valueOf(role);

		ASMetadata metadata = ASMetadataCache.getASMetaData();
		Map<String, String> spaceValues = new HashMap<String, String>();
		// Each stored value is passed through value(), so an undefined global variable fails here.
		// A null map leaves spaceValues empty.
		Map<String, String> stored = ASMetadataUIUtils.getSpaceDefValueMap(metadata, spaceNode);
		if (stored != null) {
			for (Map.Entry<String, String> e : stored.entrySet()) {
				spaceValues.put(e.getKey(), metaspaceConfiguration.value(e.getValue()));
			}
		}
		List<Map<String, String>> fields = ASMetadataUIUtils.getDefinitionValues(metadata, Definition.FIELD_DEF,
				XiChild.getChild(spaceNode, ExpandedName.makeName(Definition.FIELD_DEF.getName())));
		List<Map<String, String>> keys = ASMetadataUIUtils.getDefinitionValues(metadata, Definition.KEY_DEF,
				XiChild.getChild(spaceNode, ExpandedName.makeName(Definition.KEY_DEF.getName())));
		List<Map<String, String>> indexes = ASMetadataUIUtils.getDefinitionValues(metadata, Definition.INDEX_DEF,
				XiChild.getChild(spaceNode, ExpandedName.makeName(Definition.INDEX_DEF.getName())));
		// Fields are required, but keys and indexes may be absent.
		if (fields == null || fields.isEmpty()) {
			throw new ASPluginException(com.tibco.plugin.share.as.ASPluginError.AS_UNKNOWN_SPACE_FIELD_DEFS);
		}
		// Only the first key map is used. With two key rows, for example, the second row is
		// ignored, and with none the key argument is null.
		spaceDef = ASMetadataUtils.createSpaceDef(metadata, spaceName, spaceValues, fields,
				keys == null || keys.isEmpty() ? null : keys.get(0), indexes);
	}

	public ASMetaspaceConfiguration getMetaspaceConfiguration() {
		return metaspaceConfiguration;
	}

	public Metaspace getMetaspace() throws Exception {
		return metaspaceConfiguration.getMetaspace();
	}

	public String getSpaceName() {
		return spaceName;
	}

	public SpaceDef getSpaceDef() {
		return spaceDef;
	}

	public Member.DistributionRole getDistributionRole() {
		return distributionRole;
	}

	public Collection<FieldDef> getFieldDefs() {
		return spaceDef.getFieldDefs();
	}

	public boolean isKey(String fieldName) {
		return spaceDef.getKeyDef().getFieldNames().contains(fieldName);
	}

	/**
	 * The space, joined in the connection's role; it is defined in the metaspace first when no
	 * member has defined it yet.
	 */
	public Space getSpace() throws Exception {
		Metaspace ms = metaspaceConfiguration.getMetaspace();
		// The key is the metaspace cache key with the space name appended directly. Because of
		// this, a later configuration with the same metaspace, member values and space name but a
		// different distribution role gets the space joined first.
		String key = metaspaceConfiguration.getMetaspaceCacheKey() + spaceName;
		// The lock makes sure that only one thread defines and joins a space for each key. The
		// metaspace lookup above runs before this lock, under the metaSpacePool lock.
		synchronized (spacePool) {
			Space space = spacePool.get(key);
			if (space == null) {
				// The space is defined only when the metaspace has no definition under that name.
				// An existing definition is kept even if it differs from spaceDef.
				if (ms.getSpaceDef(spaceName) == null) {
					ms.defineSpace(spaceDef);
				}
				space = ms.getSpace(spaceName, distributionRole);
				spacePool.put(key, space);
			}
			return space;
		}
	}
}
