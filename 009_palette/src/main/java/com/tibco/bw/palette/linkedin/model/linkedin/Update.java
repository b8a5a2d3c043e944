/*
 * Update activity configuration model holding four string credentials: client ID, client secret,
 * access token and token secret.
 */
package com.tibco.bw.palette.linkedin.model.linkedin;

import org.eclipse.emf.ecore.EObject;

public interface Update
  extends EObject
{
  String getClientID();
  
  void setClientID(String value);
  
  String getClientSecret();
  
  void setClientSecret(String value);
  
  String getAccessToken();
  
  void setAccessToken(String value);
  
  String getTokenSecret();
  
  void setTokenSecret(String value);
}
