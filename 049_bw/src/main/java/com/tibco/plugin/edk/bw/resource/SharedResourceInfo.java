/*
 * Immutable holder of seven strings for a shared-resource reference: control value, QName string
 * and id, manifest import package, runtime import string, injected class and property name, each
 * exposed by a getter.
 */
package com.tibco.plugin.edk.bw.resource;

public class SharedResourceInfo {
	private final String controlValue;
	private final String qNameStr;
	private final String qNameId;
	private final String manifestImportPackage;
	private final String runtimeImportString;
	private final String runtimeInjectedClass;
	private final String propertyName;
	/**
	 * Argument order differs from field order: qnameid comes sixth, after runtimeInjectedClass, so
	 * callers must pass it in that position.
	 */
	public SharedResourceInfo(String controlValue, String qNameStr,
			String manifestImportPackage, String runtimeImportString,
			String runtimeInjectedClass,String qnameid,String propertyName) {
		this.controlValue = controlValue;
		this.qNameStr = qNameStr;
		this.manifestImportPackage = manifestImportPackage;
		this.runtimeImportString = runtimeImportString;
		qNameId = qnameid;
		this.runtimeInjectedClass = runtimeInjectedClass;
		this.propertyName  = propertyName;
	}
	public String getControlValue() {
		return controlValue;
	}
	public String getQNameStr() {
		return qNameStr;
	}
	public String getManifestImportPackage() {
		return manifestImportPackage;
	}
	public String getRuntimeImportString() {
		return runtimeImportString;
	}
	public String getRuntimeInjectedClass() {
		return runtimeInjectedClass;
	}
	public String getQnameId() {
		return qNameId;
	}
	public String getPropertyName() {
		return propertyName;
	}
	
}
