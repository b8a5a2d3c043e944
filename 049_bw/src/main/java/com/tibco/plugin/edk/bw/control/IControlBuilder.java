package com.tibco.plugin.edk.bw.control;

/**
 * @Description: control builder's interface
 * 
 **/

public interface IControlBuilder {

	// builds import packages of a specific control
	public void buildImportPackage();

	// builds definitions of a specific control
	public void buildDefinition();

	// builds bindings of a specific control
	public void buildBinding();

	// builds controls of a specific control
	public void buildControl();

	// getResult method to return BWControl
	public BWControl getResult();

}
