/*
 * Mutable holder for the settings of one space definition: a name, the Metaspace it belongs to, an
 * ordered list of SpaceColumns, the SpaceDef and Member policy enums, and integer and boolean
 * options such as ttl, capacity and replication count. Each field has a plain getter and setter
 * with no validation, so callers fill the object step by step and read it back later.
 */
package com.tibco.plugin.share.as;

import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.SpaceDef;

import java.util.ArrayList;

public class SpaceDefContent {
	private String SpaceDefName;
	/**
	 * Starts as an empty list, so addColumns works on a fresh object; getColumns hands out this
	 * same list, so changes a caller makes to it show up here.
	 */
	private ArrayList<SpaceColumns> columns = new ArrayList<SpaceColumns>();
	private Metaspace metaSpace;

	/**
	 * Leaves every int field at 0, every enum and reference field except columns at null, and
	 * every boolean at false until a setter runs.
	 */
	public SpaceDefContent() {
		super();
	}
	
	public String getSpaceDefName() {
		return SpaceDefName;
	}
	public void setSpaceDefName(String spaceDefName) {
		SpaceDefName = spaceDefName;
	}
	public Metaspace getMetaSpace() {
		return metaSpace;
	}
	public void setMetaSpace(Metaspace metaSpace) {
		this.metaSpace = metaSpace;
	}
	public int getTtl() {
		return ttl;
	}
	public void setTtl(int ttl) {
		this.ttl = ttl;
	}
	public int getLockTtl() {
		return lockTtl;
	}
	public void setLockTtl(int lockTtl) {
		this.lockTtl = lockTtl;
	}
	public int getLockTtlWait() {
		return lockTtlWait;
	}
	public void setLockTtlWait(int lockTtlWait) {
		this.lockTtlWait = lockTtlWait;
	}
	
	public ArrayList<SpaceColumns> getColumns() {
		return columns;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy; passing null makes a later addColumns
	 * throw NullPointerException.
	 */
	public void setColumns(ArrayList<SpaceColumns> columns) {
		this.columns = columns;
	}
	
	/**
	 * Appends at the end, keeping insertion order and allowing the same column to be added more
	 * than once.
	 */
	public void addColumns(SpaceColumns column) {
		this.columns.add(column);
	}
	
	public SpaceDef.DistributionPolicy getDistributionPolicy() {
		return distributionPolicy;
	}

	public void setDistributionPolicy(SpaceDef.DistributionPolicy distributionPolicy) {
		this.distributionPolicy = distributionPolicy;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getMinSeederCount() {
		return minSeederCount;
	}

	public void setMinSeederCount(int minSeederCount) {
		this.minSeederCount = minSeederCount;
	}

	public int getReplicationCount() {
		return replicationCount;
	}

	public void setReplicationCount(int replicationCount) {
		this.replicationCount = replicationCount;
	}

	public boolean isLockNull() {
		return lockNull;
	}

	public void setLockNull(boolean lockNull) {
		this.lockNull = lockNull;
	}

	public boolean isPersisted() {
		return persisted;
	}

	public void setPersisted(boolean persisted) {
		this.persisted = persisted;
	}

	public boolean isSysnReplicated() {
		return sysnReplicated;
	}

	public void setSysnReplicated(boolean sysnReplicated) {
		this.sysnReplicated = sysnReplicated;
	}

	public Member.DistributionRole getDistributionRole() {
		return distributionRole;
	}

	public void setDistributionRole(Member.DistributionRole distributionRole) {
		this.distributionRole = distributionRole;
	}

	public SpaceDef.EvictionPolicy getEvictionPolicy() {
		return evictionPolicy;
	}

	public void setEvictionPolicy(SpaceDef.EvictionPolicy evictionPolicy) {
		this.evictionPolicy = evictionPolicy;
	}

	public SpaceDef.PersistencePolicy getPersistencePolicy() {
		return persistencePolicy;
	}

	public void setPersistencePolicy(SpaceDef.PersistencePolicy persistencePolicy) {
		this.persistencePolicy = persistencePolicy;
	}

	public SpaceDef.UpdateTransport getUpdateTransport() {
		return updateTransport;
	}

	public void setUpdateTransport(SpaceDef.UpdateTransport updateTransport) {
		this.updateTransport = updateTransport;
	}

	/**
	 * No setter checks range, so a negative ttl or capacity is stored as given and left to
	 * whatever reads it.
	 */
	private int ttl;
	private int lockTtl;
	private int lockTtlWait;
	private int capacity;
	private SpaceDef.EvictionPolicy evictionPolicy;
	private int minSeederCount;
	private SpaceDef.DistributionPolicy distributionPolicy;
	private SpaceDef.PersistencePolicy persistencePolicy;
	private int replicationCount;
	private SpaceDef.UpdateTransport updateTransport;
	private boolean lockNull;
	private boolean persisted;
	private boolean sysnReplicated;
	private Member.DistributionRole distributionRole;
}
