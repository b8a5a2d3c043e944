package com.tibco.plugin.oracleebs.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
* Implementation of the ConnectionPoolManager
*/
public class  OracleEBSConnectionPoolManager {

     /**
      * Pools are keyed by upper-cased url plus user, so keys differing only in case share one pool
      * even if passwords differ.
      */
     private Map<String, OracleEBSConnectionPool> connectionPoolMap = Collections.synchronizedMap(new HashMap<String, OracleEBSConnectionPool>());
     private static OracleEBSConnectionPoolManager instance;

      private OracleEBSConnectionPoolManager() {
      }

      /**
       * get an instance of OracleEBSConnectionPoolManager
       * @return OracleEBSConnectionPoolManager
       */
      public static synchronized OracleEBSConnectionPoolManager getInstance() {
            if (instance == null) {
                   instance = new OracleEBSConnectionPoolManager();
            }
             return instance;
      }

     /**
      * get the OracleEBSConnectionPool according to the parameters
      * @param url - oracle ebs url
      * @param user - username
      * @param password - password
      * @param reTryCount - retry count
      * @param timeInterval - time interval
      * @param maxConnections - max connections
      * @param loginTimeout - login time out
      * @return - oracle ebs connection pool
      */
      public synchronized OracleEBSConnectionPool getConnectionPool(String url, String user, String password, int reTryCount, int timeInterval, int maxConnections, int loginTimeout) {
             // Pool settings are taken from the first request for a key; later calls with other
             // retry or size values get the existing pool unchanged.
             String key = url + "_" + user;
             key = key.toUpperCase();
             if (connectionPoolMap.get(key) == null) {
                   OracleEBSLogUtil.trace("BW-ORACLEEBS-200027", key);
                   OracleEBSConnectionPool connectionPool = new OracleEBSConnectionPool(url, user, password, reTryCount, timeInterval, maxConnections, loginTimeout);
                   connectionPoolMap.put(key, connectionPool);
                   OracleEBSLogUtil.trace("BW-ORACLEEBS-200011", key);
             }

             return connectionPoolMap.get(key);
      }

     /**
      * release all pools
      * @return always true
      */
     public synchronized boolean releasePools() {
            // Safe to iterate here because this method and getConnectionPool both hold the manager
            // lock, so the map cannot change meanwhile.
            Set<String> keys = connectionPoolMap.keySet();
            for(String key : keys) {
                    OracleEBSConnectionPool pool = connectionPoolMap.get(key);
                    pool.closeAllConnections();
            }

            connectionPoolMap.clear();

            return true;
     }
}
