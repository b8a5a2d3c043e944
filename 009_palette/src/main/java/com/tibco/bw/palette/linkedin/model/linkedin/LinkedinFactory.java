/*
 * EMF factory creating Retrieve and Update objects; eINSTANCE comes from
 * LinkedinFactoryImpl.init() when the interface loads.
 */
package com.tibco.bw.palette.linkedin.model.linkedin;

import com.tibco.bw.palette.linkedin.model.linkedin.impl.LinkedinFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface LinkedinFactory
  extends EFactory
{
  LinkedinFactory eINSTANCE = LinkedinFactoryImpl.init();
  
  Retrieve createRetrieve();
  
  Update createUpdate();
  
  LinkedinPackage getLinkedinPackage();
}
