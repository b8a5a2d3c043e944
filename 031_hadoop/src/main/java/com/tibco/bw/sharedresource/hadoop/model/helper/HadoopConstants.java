/*
 * Holds fixed strings for the HCatalog connection shared resource: an icon path, a qualified XML
 * name, file name and editor page labels, a column-header array taken from Messages, and two error
 * codes. Only the array is built from other values.
 */
package com.tibco.bw.sharedresource.hadoop.model.helper;

import javax.xml.namespace.QName;

public class HadoopConstants 
{
	

	public static final String IMAGE_PATH = "icons/obj48/hadoop_48x48.png";
	
	public static final String HCATALOGCONNECTION_SHARED_RESOURCE_NAME = "HCatalogConnection";
	/**
	 * The QName joins the namespace URI, the local name and the prefix "hadoop"; QName equality
	 * compares only the namespace and local part, not the prefix.
	 */
	public static final QName HCATALOGCONNECTION_QNAME = new QName ( "http://ns.tibco.com/bw/sharedresource/hadoop", "HCatalogConnection", "hadoop" );
	public static final String HCATALOGCONNECTION_FILE_NAME_EXTENSION = "sharedhadoopresource";
	public static final String HCATALOGCONNECTION_FILE_NAME_DEFAULT = "sharedhadoopresource";
	public static final String HCATALOGCONNECTION_PAGE_TITLE = "HcatalogConnection";
	public static final String HCATALOGCONNECTION_PAGE_DESCRIPTION = "Creates a new Hcatalogconnection shared resource";
	public static final String HCATALOGCONNECTION_LABEL  = "HcatalogConnection";
	public static final String HCATALOGCONNECTION_PAGE_HEADER = "HcatalogConnection Editor";
	public static final String HCATALOGCONNECTION_MAIN = "hcatalogconnection.main";
	public static final String HCATALOGCONNECTION_CONFIGURATION_LABEL = "HcatalogConnection Configuration";
	/**
	 * Reading these Messages fields first runs the Messages static initializer, so the array gets
	 * the loaded localized labels in the order select, then name. The fields are not compile-time
	 * constants, so their values are not inlined here.
	 */
	public static final String[] FIELD_PROPERTIES_SELECTED_COLUMNS =
		{
			Messages.FIELD_PROPERTY_SELECT_LABEL,
			Messages.FIELD_PROPERTY_NAME_LABEL
		};
	
	public static final String ERROR_CODE = "BW-Hadoop-100001";
	public static final String WEBHDFSCONNECTION_ERR_HDFSPARAMETER_NOT_SPECIFIED = "BW-WEBHDFS-100002";
}
