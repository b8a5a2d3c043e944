/*
 * EMF base type whose HCatalog connection string is inherited by Hive, Pig, MapReduce and
 * WaitForJobCompletion.
 */
package com.tibco.bw.palette.hadoop.model.hadoop;

import org.eclipse.emf.ecore.EObject;

public interface HadoopAbstractObject extends EObject {

	String getHCatalogConnection();
	
	void setHCatalogConnection(String hcatconnction);
}
