package com.tibco.bw.sharedresource.hadoop.config;

/**
 * Byte IDs for the HCatalog URL, username and HDFS connection parameters; values must stay
 * distinct.
 */
public interface HadoopConfigurationIDs
{
  /**
   * ID identifying the HCatalog URL parameter
   */
  public byte HCATALOGURL = 1;


  /**
   * ID identifying the Username parameter
   */
  public byte USERNAME = 2;


  /**
   * ID identifying the HDFS Connection parameter
   */
  public byte HDFSCONNECTION = 3;

}
