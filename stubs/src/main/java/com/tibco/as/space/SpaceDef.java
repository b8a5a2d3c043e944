// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A space definition: fields, key, indexes and the settings of the space. */
public class SpaceDef {
    public enum DistributionPolicy { DISTRIBUTED, NON_DISTRIBUTED }
    public enum EvictionPolicy { NONE, LRU }
    public enum PersistencePolicy { NONE, SYNC, ASYNC }
    public enum PersistenceType { NONE, SHARE_ALL, SHARE_NOTHING }
    public enum ReplicationPolicy { SYNC, ASYNC }
    public enum UpdateTransport { UNICAST, MULTICAST }

    private String name;
    private final Map<String, FieldDef> fieldDefs = new LinkedHashMap<String, FieldDef>();
    private KeyDef keyDef = KeyDef.create();
    private final List<IndexDef> indexDefs = new ArrayList<IndexDef>();
    private int replicationCount;
    private DistributionPolicy distributionPolicy = DistributionPolicy.DISTRIBUTED;
    private long ttl = -1;
    private long lockTTL = -1;
    private long lockWait;
    private long capacity = -1;
    private EvictionPolicy evictionPolicy = EvictionPolicy.NONE;
    private PersistencePolicy persistencePolicy = PersistencePolicy.NONE;
    private PersistenceType persistenceType = PersistenceType.NONE;
    private ReplicationPolicy replicationPolicy = ReplicationPolicy.SYNC;
    private UpdateTransport updateTransport = UpdateTransport.UNICAST;
    private int minSeederCount = 1;
    private boolean routed;
    private long queryTimeout = -1;
    private long queryLimit = -1;

    private final List<String> distributionFields = new ArrayList<String>();

    public static SpaceDef create() { return new SpaceDef(); }

    /** The affinity fields: entries with equal values of them are seeded by one member. */
    public Collection<String> getDistributionFields() { return distributionFields; }

    public static SpaceDef create(String name) { return new SpaceDef().setName(name); }

    public String getName() { return name; }
    public SpaceDef setName(String name) { this.name = name; return this; }
    public SpaceDef putFieldDef(FieldDef fieldDef) { fieldDefs.put(fieldDef.getName(), fieldDef); return this; }
    public FieldDef getFieldDef(String name) { return fieldDefs.get(name); }
    public Collection<FieldDef> getFieldDefs() { return fieldDefs.values(); }
    public KeyDef getKeyDef() { return keyDef; }
    public SpaceDef setKeyDef(KeyDef keyDef) { this.keyDef = keyDef; return this; }
    public SpaceDef setKey(String... names) { keyDef.setFieldNames(names); return this; }
    public List<IndexDef> getIndexDefList() { return indexDefs; }
    public SpaceDef addIndexDef(IndexDef indexDef) { indexDefs.add(indexDef); return this; }
    public int getReplicationCount() { return replicationCount; }
    public SpaceDef setReplicationCount(int v) { replicationCount = v; return this; }
    public DistributionPolicy getDistributionPolicy() { return distributionPolicy; }
    public SpaceDef setDistributionPolicy(DistributionPolicy v) { distributionPolicy = v; return this; }
    public long getTTL() { return ttl; }
    public SpaceDef setTTL(long v) { ttl = v; return this; }
    public long getLockTTL() { return lockTTL; }
    public SpaceDef setLockTTL(long v) { lockTTL = v; return this; }
    public long getLockWait() { return lockWait; }
    public SpaceDef setLockWait(long v) { lockWait = v; return this; }
    public long getCapacity() { return capacity; }
    public SpaceDef setCapacity(long v) { capacity = v; return this; }
    public EvictionPolicy getEvictionPolicy() { return evictionPolicy; }
    public SpaceDef setEvictionPolicy(EvictionPolicy v) { evictionPolicy = v; return this; }
    public PersistencePolicy getPersistencePolicy() { return persistencePolicy; }
    public SpaceDef setPersistencePolicy(PersistencePolicy v) { persistencePolicy = v; return this; }
    public PersistenceType getPersistenceType() { return persistenceType; }
    public SpaceDef setPersistenceType(PersistenceType v) { persistenceType = v; return this; }
    public ReplicationPolicy getReplicationPolicy() { return replicationPolicy; }
    public SpaceDef setReplicationPolicy(ReplicationPolicy v) { replicationPolicy = v; return this; }
    public UpdateTransport getUpdateTransport() { return updateTransport; }
    public SpaceDef setUpdateTransport(UpdateTransport v) { updateTransport = v; return this; }
    public int getMinSeederCount() { return minSeederCount; }
    public SpaceDef setMinSeederCount(int v) { minSeederCount = v; return this; }
    public boolean isRouted() { return routed; }
    public SpaceDef setRouted(boolean v) { routed = v; return this; }
    public long getQueryTimeout() { return queryTimeout; }
    public SpaceDef setQueryTimeout(long v) { queryTimeout = v; return this; }
    public long getQueryLimit() { return queryLimit; }
    public SpaceDef setQueryLimit(long v) { queryLimit = v; return this; }
}
