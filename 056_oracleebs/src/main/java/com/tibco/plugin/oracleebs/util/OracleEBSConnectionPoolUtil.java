/*
 * Builds the two pools used by the plugin from one shared resource's settings, one for the apps
 * user and one for the plugin user. Both go through the singleton manager, which keys pools by url
 * and user name upper-cased.
 */
package com.tibco.plugin.oracleebs.util;

import com.tibco.plugin.oracleebs.sharedresource.ui.OracleEBSSharedResource;

/**
* some util functions about the connection pool
*/
public class OracleEBSConnectionPoolUtil {

    /**
     * get apps user connection pool
     * @return - OracleEBSConnectionPool
     */
    public static OracleEBSConnectionPool getAppsConnectionPool(OracleEBSSharedResource sharedResource) {
           // Because the manager creates a pool only on first request for a key, retry, interval,
           // size and timeout take effect only then.
           return OracleEBSConnectionPoolManager.getInstance().getConnectionPool(sharedResource.getUrl(), sharedResource.getAppsUserName(),
                           sharedResource.getAppsPassword(), sharedResource.getRetryCount(), sharedResource.getTimeInterval(),
                           sharedResource.getMaxConnectionNum(), sharedResource.getLoginTimeout());
    }

    /**
     * get the plugin user connection pool
     * @return - OracleEBSConnectionPool
     */
    public static OracleEBSConnectionPool getPluginConnectionPool(OracleEBSSharedResource sharedResource) {
           // Same url and settings as the apps pool, but a different user name gives a separate
           // key and therefore a separate pool.
           return OracleEBSConnectionPoolManager.getInstance().getConnectionPool(sharedResource.getUrl(), sharedResource.getPluginUserName(),
                           sharedResource.getPluginPassword(), sharedResource.getRetryCount(), sharedResource.getTimeInterval(),
                           sharedResource.getMaxConnectionNum(), sharedResource.getLoginTimeout());
    }
}
