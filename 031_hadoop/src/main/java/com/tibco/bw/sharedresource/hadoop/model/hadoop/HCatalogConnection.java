package com.tibco.bw.sharedresource.hadoop.model.hadoop;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

import org.eclipse.emf.common.util.EList;

public interface HCatalogConnection extends SubstitutableObject
{
  /**
   * Returns the value of the '<em><b>HCatalog URL</b></em>' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @return the value of the '<em>HCatalog URL</em>' attribute.
   * @see #setHCatalogURL(String)
   * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage#getHCatalogConnection_HCatalogURL()
   * @model
   * @generated
   */
  String getHCatalogURL();


  /**
   * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getHCatalogURL <em>HCatalog URL</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @param value the new value of the '<em>HCatalog URL</em>' attribute.
   * @see #getHCatalogURL()
   * @generated
   */
  void setHCatalogURL(String value);


  /**
   * Returns the value of the '<em><b>Username</b></em>' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @return the value of the '<em>Username</em>' attribute.
   * @see #setUserName(String)
   * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage#getHCatalogConnection_UserName()
   * @model
   * @generated
   */
  String getUserName();


  /**
   * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getUserName <em>Username</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @param value the new value of the '<em>Username</em>' attribute.
   * @see #getUserName()
   * @generated
   */
  void setUserName(String value);


  /**
   * Returns the value of the '<em><b>HDFS Connection</b></em>' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @return the value of the '<em>HDFS Connection</em>' attribute.
   * @see #setHDFSConnection(String)
   * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage#getHCatalogConnection_HDFSConnection()
   * @model
   * @generated
   */
  String getHDFSConnection();


  /**
   * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getHDFSConnection <em>HDFS Connection</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @param value the new value of the '<em>HDFS Connection</em>' attribute.
   * @see #getHDFSConnection()
   * @generated
   */
  void setHDFSConnection(String value);


  /**
   * Returns the value of the '<em><b>Databases</b></em>' containment reference list.
   * The list contents are of type {@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Database}.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @return the value of the '<em>Databases</em>' containment reference list.
   * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage#getHCatalogConnection_Databases()
   * @model containment="true"
   * @generated
   */
  EList<Database> getDatabases();


  /**
   * Returns the value of the '<em><b>Name</b></em>' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @return the value of the '<em>Name</em>' attribute.
   * @see #setName(String)
   * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage#getHCatalogConnection_Name()
   * @model
   * @generated
   */
  String getName();


  /**
   * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getName <em>Name</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @param value the new value of the '<em>Name</em>' attribute.
   * @see #getName()
   * @generated
   */
  void setName(String value);


  boolean isEnableKerberos();


  void setEnableKerberos(boolean enableKerberos);


  String getKerberosMethod();


  void setKerberosMethod(String kerberosMethod);


  String getKerberosPrincipal();


  void setKerberosPrincipal(String kerberosPrincipal);


  String getKeyTab();


  void setKeyTab(String keyTab);


  String getKerberosPassword();


  void setKerberosPassword(String kerberosPassword);


  String getPassword();


  void setPassword(String password);


  String getLoginModuleFilePath();


  void setLoginModuleFilePath(String loginModuleFilePath);


  boolean isSSL();


  void setSSL(boolean ssl);


  String getTrustStore();


  void setTrustStore(String oldTrustStore);


  String getTrustStorePassword();


  void setTrustStorePassword(String oldTrustStorePassword);


  String getKeyStore();


  void setKeyStore(String oldKeyStore);


  String getKeyStorePassword();


  void setKeyStorePassword(String oldKeyStorePassword);


  String getHCatalogURLType();
  
  
  void setHCatalogURLType(String hCatalogURLType);

} // HCatalogConnection
