package com.tibco.plugin.as.service;

import com.tibco.as.space.ASException;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.as.schema.ASMetadata;
import com.tibco.plugin.as.schema.ASMetadataCache;
import com.tibco.plugin.as.schema.ASMetadataUtils;
import com.tibco.plugin.as.schema.ASProperty;
import com.tibco.plugin.as.schema.Definition;
import com.tibco.plugin.as.security.ASAuthenticationInfo;
import com.tibco.plugin.helper.Utils;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.plugin.share.as.ASPluginError;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.plugin.share.as.MessageCode;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A metaspace shared resource at run time: its name, member definition and credentials, with
 * global variables resolved, and the connection made from them. Activities of one configuration
 * share one connection (one member) in the engine.
 */
public class ASMetaspaceConfiguration implements ASDataConstants {
	/**
	 * The connections made, by cache key: one per metaspace and member definition in the engine.
	 */
	public static final ConcurrentHashMap<String, Metaspace> metaSpacePool = new ConcurrentHashMap<String, Metaspace>();

	private static final ExpandedName METASPACE_NAME_EN = ExpandedName.makeName("metaspaceName");

	private final XiNode metaspaceNode;
	private final String metaspaceName;
	/**
	 * Kept in the metadata's property order. Only non-empty resolved values are stored, so an
	 * unset property is absent from the map and from the cache key.
	 */
	private final Map<String, String> memberDefValues = new LinkedHashMap<String, String>();
	private final ASAuthenticationInfo authenticationInfo = new ASAuthenticationInfo();
	private final boolean secure;
	private final String domainRole;
	private final RepoAgent repoAgent;

	/**
	 * @param metaspaceRef the path of the metaspace shared resource (or of a space connection in it)
	 */
	public ASMetaspaceConfiguration(String metaspaceRef, RepoAgent repoAgent) throws ASPluginException {
		this.repoAgent = repoAgent;
		// String.valueOf keeps a null reference printable as "null" in the message.
		if (Utils.isEmpty(metaspaceRef)) {
			throw new ASPluginException(MessageCode.METASPACE_NOT_FOUND, String.valueOf(metaspaceRef));
		}
		String path = Utils.getMetaspaceReferencePath(metaspaceRef);
		// A lookup that throws is reported the same as one that finds nothing.
		try {
			metaspaceNode = Utils.getSharedResourceConfig(path, repoAgent);
		} catch (RuntimeException e) {
			throw new ASPluginException(MessageCode.METASPACE_NOT_FOUND, path);
		}
		if (metaspaceNode == null) {
			throw new ASPluginException(MessageCode.METASPACE_NOT_FOUND, path);
		}
		metaspaceName = value(XiChild.getString(metaspaceNode, METASPACE_NAME_EN));
		// Every member setting goes through value(), so an undefined global variable fails
		// construction.
		for (ASProperty property : ASMetadataCache.getASMetaData().getProperties(Definition.MEMBER_DEF)) {
			String v = value(XiChild.getString(metaspaceNode, ExpandedName.makeName(property.getName())));
			if (!Utils.isEmpty(v)) {
				memberDefValues.put(property.getName(), v);
			}
		}
		secure = Boolean.parseBoolean(value(XiChild.getString(metaspaceNode, SECURE_METASPACE_EN)));
		domainRole = value(XiChild.getString(metaspaceNode, DOMAINA_ROLE_EN));
		authenticationInfo.setCredentials(value(XiChild.getString(metaspaceNode, ExpandedName.makeName("credentials"))));
		authenticationInfo.setDomain(value(XiChild.getString(metaspaceNode, ExpandedName.makeName("domain"))));
		authenticationInfo.setUserName(value(XiChild.getString(metaspaceNode, ExpandedName.makeName("userName"))));
		// Both passwords are stored as read, without global-variable resolution, unlike the other
		// settings.
		authenticationInfo.setPasswrod(XiChild.getString(metaspaceNode, ExpandedName.makeName("password")));
		authenticationInfo.setKeyFileLocation(value(XiChild.getString(metaspaceNode, ExpandedName.makeName("keyFileLocation"))));
		authenticationInfo.setPasswrodForPrivateKey(XiChild.getString(metaspaceNode,
				ExpandedName.makeName("passwordForPrivateKey")));
	}

	/**
	 * The setting with its global variables resolved; one that is not defined is an error.
	 */
	String value(String setting) throws ASPluginException {
		if (setting == null) {
			return null;
		}
		String resolved = Utils.getRuntimeGlobalVariable(repoAgent, setting);
		// Text still between a pair of %% after resolution names a variable that is not defined.
		// Example: "host-%%Port%%" left unresolved throws with "Port". A single %% with no closing
		// pair passes.
		int start = resolved.indexOf("%%");
		int end = start < 0 ? -1 : resolved.indexOf("%%", start + 2);
		if (end > start) {
			throw new ASPluginException(ASPluginError.GLOBAL_VARIABLE_NOT_DEFINED, resolved.substring(start + 2, end));
		}
		return resolved;
	}

	XiNode getMetaspaceNode() {
		return metaspaceNode;
	}

	RepoAgent getRepoAgent() {
		return repoAgent;
	}

	public String getMetaspaceName() {
		return metaspaceName;
	}

	public ASAuthenticationInfo getAuthenticationInfo() {
		return authenticationInfo;
	}

	/**
	 * Names the connection: the metaspace and the member definition.
	 */
	public String getMetaspaceCacheKey() {
		return getMetaspaceCacheKey(metaspaceName, memberDefValues, domainRole);
	}

	public static String getMetaspaceCacheKey(String metaspaceName, Map<String, String> memberDefValues, String domainRole) {
		// The TreeMap sorts the properties, so equal member definitions give equal keys whatever
		// their insertion order. Example: "ms", {b=2, a=1} and role "r" give "ms-{a=1, b=2}-r". A
		// null role appears as "null". Credentials and the secure flag are not in the key.
		return metaspaceName + "-" + new java.util.TreeMap<String, String>(memberDefValues) + "-" + domainRole;
	}

	/**
	 * The connection of this configuration, made on first use.
	 */
	public Metaspace getMetaspace() throws Exception {
		return getMetaspace(ASMetadataCache.getASMetaData(), metaspaceName, memberDefValues, authenticationInfo, domainRole,
				secure);
	}

	/**
	 * The connection to the metaspace as the member the values define: the pool's, else a new one
	 * put in the pool.
	 */
	public static Metaspace getMetaspace(ASMetadata metadata, String metaspaceName, Map<String, String> memberDefValues,
			ASAuthenticationInfo authenticationInfo, String domainRole, boolean secure) throws Exception {
		// Checked before the pool, so an empty name never reaches connect.
		if (Utils.isEmpty(metaspaceName)) {
			throw new ASPluginException(ASPluginError.AS_CONNECTION_CREATE_ERROR, "no metaspace name");
		}
		String key = getMetaspaceCacheKey(metaspaceName, memberDefValues, domainRole);
		// The lock makes lookup and connect one step, so concurrent first uses open a single
		// connection. The concurrent map alone would let two threads both connect.
		synchronized (metaSpacePool) {
			Metaspace ms = metaSpacePool.get(key);
			if (ms == null) {
				MemberDef memberDef = ASMetadataUtils.createMemberDef(metadata, memberDefValues);
				try {
					// Only ASException is wrapped; others propagate. After any failure nothing is
					// pooled, so the next call tries again.
					ms = Metaspace.connect(metaspaceName, memberDef);
				} catch (ASException e) {
					throw new ASPluginException(e);
				}
				metaSpacePool.put(key, ms);
			}
			return ms;
		}
	}
}
