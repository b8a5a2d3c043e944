/*
 * Describes the linkedin EMF package: its name, namespace URI and prefix, and its two classes,
 * Retrieve and Update, each with four credential attributes. Integer constants identify the
 * classes and their features by ID. The Literals interface holds the matching EClass and
 * EAttribute objects, fetched from eINSTANCE.
 */
package com.tibco.bw.palette.linkedin.model.linkedin;

import com.tibco.bw.palette.linkedin.model.linkedin.impl.LinkedinPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

public interface LinkedinPackage
  extends EPackage
{
  String eNAME = "linkedin";
  String eNS_URI = "http://ns.tibco.com/bw/palette/linkedin";
  String eNS_PREFIX = "linkedin";
  LinkedinPackage eINSTANCE = LinkedinPackageImpl.init();
  
  /**
   * Class IDs: Retrieve is 0 and Update is 1. Feature IDs count within each class, so both classes
   * number client ID 0 through token secret 3 and have a feature count of 4.
   */
  int RETRIEVE = 0;
  int RETRIEVE__CLIENT_ID = 0;
  int RETRIEVE__CLIENT_SECRET = 1;
  int RETRIEVE__ACCESS_TOKEN = 2;
  int RETRIEVE__TOKEN_SECRET = 3;
  int RETRIEVE_FEATURE_COUNT = 4;
  
  int UPDATE = 1;
  int UPDATE__CLIENT_ID = 0;
  int UPDATE__CLIENT_SECRET = 1;
  int UPDATE__ACCESS_TOKEN = 2;
  int UPDATE__TOKEN_SECRET = 3;
  int UPDATE_FEATURE_COUNT = 4;
  
  EClass getRetrieve();
  
  EAttribute getRetrieve_ClientID();
  
  EAttribute getRetrieve_ClientSecret();
  
  EAttribute getRetrieve_AccessToken();
  
  EAttribute getRetrieve_TokenSecret();
  
  EClass getUpdate();
  
  EAttribute getUpdate_ClientID();
  
  EAttribute getUpdate_ClientSecret();
  
  EAttribute getUpdate_AccessToken();
  
  EAttribute getUpdate_TokenSecret();
  
  LinkedinFactory getLinkedinFactory();
  
  public static abstract interface Literals
  {
    /**
     * Reading any literal first forces eINSTANCE, and so LinkedinPackageImpl.init(), to run; each
     * field keeps the metadata object fetched when the interface loads.
     */
    EClass RETRIEVE = LinkedinPackage.eINSTANCE.getRetrieve();
    EAttribute RETRIEVE__CLIENT_ID = LinkedinPackage.eINSTANCE.getRetrieve_ClientID();
    EAttribute RETRIEVE__CLIENT_SECRET = LinkedinPackage.eINSTANCE.getRetrieve_ClientSecret();
    EAttribute RETRIEVE__ACCESS_TOKEN = LinkedinPackage.eINSTANCE.getRetrieve_AccessToken();
    EAttribute RETRIEVE__TOKEN_SECRET = LinkedinPackage.eINSTANCE.getRetrieve_TokenSecret();
    EClass UPDATE = LinkedinPackage.eINSTANCE.getUpdate();
    EAttribute UPDATE__CLIENT_ID = LinkedinPackage.eINSTANCE.getUpdate_ClientID();
    EAttribute UPDATE__CLIENT_SECRET = LinkedinPackage.eINSTANCE.getUpdate_ClientSecret();
    EAttribute UPDATE__ACCESS_TOKEN = LinkedinPackage.eINSTANCE.getUpdate_AccessToken();
    EAttribute UPDATE__TOKEN_SECRET = LinkedinPackage.eINSTANCE.getUpdate_TokenSecret();
  }
}
