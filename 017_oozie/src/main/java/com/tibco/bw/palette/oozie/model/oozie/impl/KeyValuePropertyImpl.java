/*
 * Holds one name/value pair with notifying setters and reflective access keyed by feature ID 0 for
 * the name and 1 for the value, matching KEY_VALUE_PROPERTY__PROPERTY_NAME and
 * KEY_VALUE_PROPERTY__PROPERTY_VALUE in OoziePackage. Both fields start null, and null counts as
 * unset.
 */
package com.tibco.bw.palette.oozie.model.oozie.impl;

import com.tibco.bw.palette.oozie.model.oozie.KeyValueProperty;
import com.tibco.bw.palette.oozie.model.oozie.OoziePackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class KeyValuePropertyImpl
  extends EObjectImpl
  implements KeyValueProperty
{
  protected static final String PROPERTY_NAME_EDEFAULT = null;
  protected String propertyName = KeyValuePropertyImpl.PROPERTY_NAME_EDEFAULT;
  
  protected static final String PROPERTY_VALUE_EDEFAULT = null;
  protected String propertyValue = KeyValuePropertyImpl.PROPERTY_VALUE_EDEFAULT;
  
  /**
   * Protected; OozieFactoryImpl.createKeyValueProperty creates instances through it.
   */
  protected KeyValuePropertyImpl()
  {
  }
  
  protected EClass eStaticClass()
  {
    return OoziePackage.Literals.KEY_VALUE_PROPERTY;
  }
  
  public String getPropertyName()
  {
    return this.propertyName;
  }
  
  public void setPropertyName(String newPropertyName)
  {
    String oldPropertyName = this.propertyName;
    this.propertyName = newPropertyName;
    if (eNotificationRequired()) {
      // The bare 1 is Notification.SET and the 0 is the name's feature ID; if OoziePackage's
      // numbering changes, these literals must be edited too.
      eNotify(new ENotificationImpl(this, 1, 0, oldPropertyName, this.propertyName));
    }
  }
  
  public String getPropertyValue()
  {
    return this.propertyValue;
  }
  
  public void setPropertyValue(String newPropertyValue)
  {
    String oldPropertyValue = this.propertyValue;
    this.propertyValue = newPropertyValue;
    if (eNotificationRequired()) {
      eNotify(new ENotificationImpl(this, 1, 1, oldPropertyValue, this.propertyValue));
    }
  }
  
  /**
   * The IDs are written as literals rather than OoziePackage constants, so they must be kept equal
   * by hand; any other ID falls through to the superclass.
   */
  public Object eGet(int featureID, boolean resolve, boolean coreType)
  {
    switch (featureID)
    {
    case 0: 
      return getPropertyName();
    case 1: 
      return getPropertyValue();
    }
    return super.eGet(featureID, resolve, coreType);
  }
  
  public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
    case 0: 
      // A non-String value throws ClassCastException; null is accepted and clears the field.
      setPropertyName((String)newValue);
      return;
    case 1: 
      setPropertyValue((String)newValue);
      return;
    }
    super.eSet(featureID, newValue);
  }
  
  public void eUnset(int featureID)
  {
    switch (featureID)
    {
    case 0: 
      // Setting the field back to null goes through the setter, so listeners see the change from
      // the old value to null.
      setPropertyName(PROPERTY_NAME_EDEFAULT);
      return;
    case 1: 
      setPropertyValue(PROPERTY_VALUE_EDEFAULT);
      return;
    }
    super.eUnset(featureID);
  }
  
  public boolean eIsSet(int featureID)
  {
    switch (featureID)
    {
    case 0: 
      // Because both defaults are null, only the null check runs, and any non-null value counts as
      // set.
      return PROPERTY_NAME_EDEFAULT == null ? this.propertyName != null : !PROPERTY_NAME_EDEFAULT.equals(this.propertyName);
    case 1: 
      return PROPERTY_VALUE_EDEFAULT == null ? this.propertyValue != null : !PROPERTY_VALUE_EDEFAULT.equals(this.propertyValue);
    }
    return super.eIsSet(featureID);
  }
  
  public String toString()
  {
    if (eIsProxy()) {
      return super.toString();
    }
    // For example, name a and value b give the superclass text followed by " (PropertyName: a,
    // PropertyValue: b)".
    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (PropertyName: ");
    result.append(this.propertyName);
    result.append(", PropertyValue: ");
    result.append(this.propertyValue);
    result.append(')');
    return result.toString();
  }
}
