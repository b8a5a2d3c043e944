/*
 * Builds model objects for the three oozie classes and supplies the factory singleton through
 * init, which OozieFactory.eINSTANCE uses. The create method lets EMF instantiate an object from
 * its descriptor, and the typed create methods each return a new implementation object.
 */
package com.tibco.bw.palette.oozie.model.oozie.impl;

import com.tibco.bw.palette.oozie.model.oozie.GetJobInfo;
import com.tibco.bw.palette.oozie.model.oozie.KeyValueProperty;
import com.tibco.bw.palette.oozie.model.oozie.OozieFactory;
import com.tibco.bw.palette.oozie.model.oozie.OoziePackage;
import com.tibco.bw.palette.oozie.model.oozie.SubmitJob;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class OozieFactoryImpl extends EFactoryImpl implements OozieFactory {
  /**
   * Prefers a factory already registered under the package namespace URI, which is the same string
   * as OoziePackage.eNS_URI. A failed lookup is logged and, like an empty registry, yields a new
   * instance.
   */
  public static OozieFactory init() {
    try {
      OozieFactory theOozieFactory = (OozieFactory)EPackage.Registry.INSTANCE.getEFactory("http://ns.tibco.com/bw/palette/oozie");
      if (theOozieFactory != null)
        return theOozieFactory; 
    } catch (Exception exception) {
      EcorePlugin.INSTANCE.log(exception);
    } 
    return new OozieFactoryImpl();
  }
  
  /**
   * Dispatch is by classifier ID: 0, 1 and 2 map to SubmitJob, GetJobInfo and KeyValueProperty,
   * and any other ID throws IllegalArgumentException naming the class.
   */
  public EObject create(EClass eClass) {
    switch (eClass.getClassifierID()) {
      case OoziePackage.SUBMIT_JOB:
        return createSubmitJob();
      case OoziePackage.GET_JOB_INFO:
        return createGetJobInfo();
      case OoziePackage.KEY_VALUE_PROPERTY:
        return createKeyValueProperty();
    } 
    throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
  }
  
  public SubmitJob createSubmitJob() {
    SubmitJobImpl submitJob = new SubmitJobImpl();
    return submitJob;
  }
  
  public GetJobInfo createGetJobInfo() {
    GetJobInfoImpl getJobInfo = new GetJobInfoImpl();
    return getJobInfo;
  }
  
  public KeyValueProperty createKeyValueProperty() {
    KeyValuePropertyImpl keyValueProperty = new KeyValuePropertyImpl();
    return keyValueProperty;
  }
  
  /**
   * The cast relies on this factory's package being the OoziePackage.
   */
  public OoziePackage getOoziePackage() {
    return (OoziePackage)getEPackage();
  }
  
  @Deprecated
  public static OoziePackage getPackage() {
    return OoziePackage.eINSTANCE;
  }
}
