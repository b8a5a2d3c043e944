/*
 * Holds the element names read from a BW5 HCatalog connection XML, plus default values, as
 * interface constants that HCatalogConnectionResourceTypeMigrator inherits by implementing this
 * interface. Each string is an element or attribute name, and the ExpandedName constants are
 * prebuilt names for some of them.
 */
package com.tibco.bw.tools.migrator.v6.palette.hadoop.sharedresource;

import com.tibco.xml.data.primitive.ExpandedName;

public interface HCatalogConstants {
	
	//Table Spec Constatnts
	String TABLE_LOCATION ="location";
	/**
	 * The migrator reads this as a child of the table node; row readers spell their own "comment"
	 * field directly.
	 */
	String TABLE_COMMENT ="comment";
	String TABLE_COMMENT_DEFAULT ="table comment";
	/**
	 * The migrator reads this as text and turns it into a flag with Boolean.parseBoolean.
	 */
	String TALBLE_PARTITIONED ="partitioned";
	String TABLE_OUTPUTFORMAT="outputFormat";
	String TABLE_OUTPUTFORMAT_DEFAULT="org.apache.hadoop.hive.ql.io.HiveIgnoreKeyTextOutputFormat";
	String TABLE_OWNER="owner";
	String TABLE_INPUTFORMAT="inputFormat";
	String TABLE_INPUTFORMAT_DEFAULT="org.apache.hadoop.mapred.TextInputFormat";
	String TABLE_COLUMNS="columns";
	String TABLE_PARTITION_COLUMNS="partitionColumns";
	String TABLE_GROUP="group";
	String TABLE_GROUP_DEFAULT="hdfs";
	String TABLE_FORMAT="format";
	String TABLE_CLUSTEREDBY="clusteredBy";
	String TABLE_CLUSTEREDBY_DEFAULT="";
	String TABLE_PROPERTIES="properties";
	String TABLE_PERMISSION="permission";
	String TABLE_PERMISSION_DEFAULT="";
	String TABLE_EXTERNAL="external";
	String CRETAE_TABLE_BUTTON="createTable";
	String CRETAE_TABLE_FROM_FILE_BUTTON="createTableFromFile";
	String GENRATE_TABLE_SCHEMA="generateSchema";
	String ADVANCED_FEATRUE_CREATE_TABLE="advanceFeautre";
	String FIELDS_TERMINATEDBY="fieldsTerminatedBy";
	String FIELDS_TERMINATEDBY_DEFAULT="";
	String COLLECTIONI_TEMSTERMINATEDBY="collectionItemsTerminatedBy";
	String COLLECTIONI_TEMSTERMINATEDBY_DEFAULT="";
	String MAPKEY_STERMINATEDBY="mapKeysTerminatedBy";
	String MAPKEY_STERMINATEDBY_DEFAULT="";
	String LINES_TERMINATEDBY="linesTerminatedBy";
	String LINES_TERMINATEDBY_DEFAULT="";
	String SERDE_NAME="serdeName";
	String SERDE_NAME_DEFAULT="";
	String SERDEP_ROPERTIES="serdeNameProperties";
	String SERDEP_ROPERTIES_DEFAULT="";
	String STORED_AS="storedAs";
	String STORED_AS_DEFAULT="TEXTFILE";

	
	
	String STOREDBY_CLASSNAME="storedBy";
	String STOREDBY_CLASSNAME_DEFAILT="";
	String STOREDBYP_ROPERTIES="storedByProperties";
	String COLUMNTABLE_NAME_AND_ORDER="columnNames";
	String NUMBER_OF_BUCKETS="numberOfBuckets";
	String NUMBER_OF_BUCKETS_DEFAULT="20";
	String ADD_TABLE_BUTTON="addTable";
	String INTROSPECT_TABLE_BUTTON="introspectTable";
	

	String CREATE_DB_BUTTON="createDB";
	/**
	 * Read as an attribute of each introspectDatabase element, not as a child element.
	 */
	String DB_NAME="name";
	String DATABASE_LOCATION="databaseLocation";
	String DATABASE_LOCATION_DEFAULT="hdfs://namenodehosts:8020/apps/hive/warehouse";
	ExpandedName DATABASE_LOCATION_EN = ExpandedName.makeName(DATABASE_LOCATION);
	
	/**
	 * Same text as TABLE_PROPERTIES; which meaning applies depends on whether it is looked up on a
	 * database node or a table node.
	 */
	String DATABASE_PARAM="properties";
	ExpandedName DATABASE_PARAM_EN = ExpandedName.makeName(DATABASE_PARAM);	
	
	String DATABASE_COMMENTS="databaseComment";
	String DATABASE_COMMENTS_DEFAULT="Database comment";
	ExpandedName DATABASE_COMMENTS_EN = ExpandedName.makeName(DATABASE_COMMENTS);
	

	
	String HCATALOG_URL = "hcatalogUrl";
	ExpandedName HCATALOG_URL_EN = ExpandedName.makeName(HCATALOG_URL);
	
	String USER_NAME="userName";
	ExpandedName USER_NAME_EN = ExpandedName.makeName(USER_NAME);
	
	/**
	 * The migrator reads this twice: raw for the connection's HDFS field, and with global
	 * variables resolved for the WebHDFS reference value.
	 */
	String HDFS_REFERENCE = "hdfsReference";
}
