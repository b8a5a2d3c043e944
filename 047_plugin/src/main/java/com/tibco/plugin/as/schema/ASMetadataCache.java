/*
 * Builds, on first request, one ASMetadata listing the properties of the member, space, field,
 * key, index and affinity definitions. Each property has a label, a data type and an optional
 * default, range, pattern, enumeration class and second name. Later calls return the same
 * instance, so all callers share it and any change made to it. ASMetadataUtils walks these lists
 * to read and write the space API's definition objects, so the order of properties here becomes
 * the entry order of the maps it produces.
 */
package com.tibco.plugin.as.schema;

import com.tibco.as.space.FieldDef;
import com.tibco.as.space.IndexDef;
import com.tibco.as.space.SpaceDef;

/**
 * The metadata of the definitions, made once: each property is named as the space API's setter
 * and getter name it (TTL: setTTL, getTTL), so values pass between the configuration and the API by
 * name.
 */
public class ASMetadataCache {
	/**
	 * Null until the first getASMetaData call builds it.
	 */
	private static ASMetadata metadata;

	/**
	 * A space name starts with a letter, digit, underscore or percent sign and may contain hyphens
	 * after that: my-space matches, -space does not.
	 */
	private static final String NAME_PATTERN = "[A-Za-z0-9_%][A-Za-z0-9_\\-%]*";

	/**
	 * Synchronized on the class so concurrent first calls build the metadata only once.
	 */
	public static synchronized ASMetadata getASMetaData() {
		if (metadata == null) {
			metadata = build();
		}
		return metadata;
	}

	private static ASMetadata build() {
		ASMetadata m = new ASMetadata();
		DefinitionMetadata member = m.getDefinitionMetadataWithName(Definition.MEMBER_DEF);
		// addProperty returns the property, so the setters that follow chain onto it;
		// setPreviousName records a second name for it.
		member.addProperty(new ASProperty("MemberName", "Member Name", DataType.STRING)).setPreviousName("memberName");
		member.addProperty(new ASProperty("Discovery", "Discovery URL", DataType.STRING)).setDefaultValue("tibpgm")
				.setPreviousName("discoveryUrl");
		member.addProperty(new ASProperty("Listen", "Listen URL", DataType.STRING)).setPreviousName("listenUrl");
		member.addProperty(new ASProperty("RemoteDiscovery", "Remote Discovery URL", DataType.STRING))
				.setPreviousName("remoteDiscoveryUrl");
		member.addProperty(new ASProperty("LockScope", "Lock Scope", DataType.ENUM)).setDefaultValue("THREAD");
		member.addProperty(new ASProperty("SecurityPolicyFile", "Security Policy File", DataType.STRING));
		member.addProperty(new ASProperty("SecurityTokenFile", "Security Token File", DataType.STRING));

		DefinitionMetadata space = m.getDefinitionMetadataWithName(Definition.SPACE_DEF);
		// Required and checked against NAME_PATTERN; ASMetadataUtils hands the space name to
		// SpaceDef.create and skips this property when setting values.
		space.addProperty(new ASProperty("Name", "Name", DataType.STRING)).setRequired(true).setAllowedValues(NAME_PATTERN);
		// The enumeration class is the space API's own, so a default text such as DISTRIBUTED must
		// be a constant name of that enum.
		space.addProperty(new ASProperty("DistributionPolicy", "Distribution Policy", DataType.ENUM))
				.setEnumerationJavaClass(SpaceDef.DistributionPolicy.class).setDefaultValue("DISTRIBUTED");
		// Defaults are text, parsed by the setter's parameter type only when set; the range allows
		// -1 and upward with no upper bound.
		space.addProperty(new ASProperty("ReplicationCount", "Replication Count", DataType.INTEGER)).setDefaultValue("0")
				.setRange("-1", null).setPreviousName("replicationCount");
		space.addProperty(new ASProperty("ReplicationPolicy", "Replication Policy", DataType.ENUM))
				.setEnumerationJavaClass(SpaceDef.ReplicationPolicy.class).setDefaultValue("SYNC").setPreviousName("syncReplicated");
		space.addProperty(new ASProperty("PersistenceType", "Persistence Type", DataType.ENUM))
				.setEnumerationJavaClass(SpaceDef.PersistenceType.class).setDefaultValue("NONE").setPreviousName("persisted");
		space.addProperty(new ASProperty("PersistencePolicy", "Persistence Policy", DataType.ENUM))
				.setEnumerationJavaClass(SpaceDef.PersistencePolicy.class).setDefaultValue("NONE");
		space.addProperty(new ASProperty("TTL", "Time to Live", DataType.LONG)).setDefaultValue("-1").setPreviousName("ttl");
		space.addProperty(new ASProperty("LockTTL", "Lock Time to Live", DataType.LONG)).setDefaultValue("-1")
				.setPreviousName("lockTTL");
		space.addProperty(new ASProperty("LockWait", "Lock Wait", DataType.LONG)).setDefaultValue("0").setPreviousName("lockWait");
		space.addProperty(new ASProperty("Capacity", "Capacity", DataType.LONG)).setDefaultValue("-1").setPreviousName("capacity");
		space.addProperty(new ASProperty("EvictionPolicy", "Eviction Policy", DataType.ENUM))
				.setEnumerationJavaClass(SpaceDef.EvictionPolicy.class).setDefaultValue("NONE");
		// At least 1, with no upper bound.
		space.addProperty(new ASProperty("MinSeederCount", "Minimum Seeder Count", DataType.INTEGER)).setDefaultValue("1")
				.setRange("1", null).setPreviousName("minSeederCount");
		space.addProperty(new ASProperty("UpdateTransport", "Update Transport", DataType.ENUM))
				.setEnumerationJavaClass(SpaceDef.UpdateTransport.class).setDefaultValue("UNICAST");
		space.addProperty(new ASProperty("Routed", "Routed", DataType.BOOLEAN)).setDefaultValue("false");
		space.addProperty(new ASProperty("QueryTimeout", "Query Timeout", DataType.LONG)).setDefaultValue("-1");
		space.addProperty(new ASProperty("QueryLimit", "Query Limit", DataType.LONG)).setDefaultValue("-1");

		DefinitionMetadata field = m.getDefinitionMetadataWithName(Definition.FIELD_DEF);
		// Field and index names are stricter than space names: a letter or underscore first, then
		// letters, digits or underscores only, with no hyphen or percent sign.
		field.addProperty(new ASProperty("Name", "Name", DataType.STRING)).setRequired(true)
				.setAllowedValues("[A-Za-z_][A-Za-z0-9_]*").setPreviousName("name");
		field.addProperty(new ASProperty("Type", "Type", DataType.ENUM)).setEnumerationJavaClass(FieldDef.FieldType.class)
				.setDefaultValue("STRING").setPreviousName("fieldtype");
		field.addProperty(new ASProperty("Nullable", "Nullable", DataType.BOOLEAN)).setDefaultValue("false")
				.setPreviousName("isnullable");

		DefinitionMetadata key = m.getDefinitionMetadataWithName(Definition.KEY_DEF);
		// The key's field names travel as one text joined with ':' by ASMetadataUtils.
		key.addProperty(new ASProperty("FieldNames", "Key Fields", DataType.ARRAY)).setRequired(true);
		key.addProperty(new ASProperty("IndexType", "Index Type", DataType.ENUM)).setEnumerationJavaClass(IndexDef.IndexType.class)
				.setDefaultValue("HASH");

		DefinitionMetadata index = m.getDefinitionMetadataWithName(Definition.INDEX_DEF);
		index.addProperty(new ASProperty("Name", "Name", DataType.STRING)).setRequired(true)
				.setAllowedValues("[A-Za-z_][A-Za-z0-9_]*").setPreviousName("indexName");
		index.addProperty(new ASProperty("FieldNames", "Fields", DataType.ARRAY)).setRequired(true)
				.setPreviousName("fieldNames");
		index.addProperty(new ASProperty("IndexType", "Index Type", DataType.ENUM))
				.setEnumerationJavaClass(IndexDef.IndexType.class).setDefaultValue("HASH").setPreviousName("indexType");

		DefinitionMetadata affinity = m.getDefinitionMetadataWithName(Definition.AFFINITY_DEF);
		// The property name is used as written, so its accessors are looked up as getFiledNames
		// and setFiledNames.
		affinity.addProperty(new ASProperty("FiledNames", "Affinity Fields", DataType.ARRAY));
		return m;
	}
}
