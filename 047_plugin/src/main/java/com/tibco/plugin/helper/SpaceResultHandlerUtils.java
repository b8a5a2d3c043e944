/*
 * Static registry that maps string keys to result-handler activities. It is backed by a
 * ConcurrentHashMap, so registration, lookup and removal can run on different threads.
 */
package com.tibco.plugin.helper;

import com.tibco.plugin.as.ASSpaceResultHandlerActivity;

import java.util.concurrent.ConcurrentHashMap;

public class SpaceResultHandlerUtils {

	private static ConcurrentHashMap<String, ASSpaceResultHandlerActivity> SPACE_RESULT_HANDLERS=new ConcurrentHashMap<String, ASSpaceResultHandlerActivity>();

	/**
	 * Returns null when no handler is registered under key.
	 */
	public static ASSpaceResultHandlerActivity getSpaceResultHandler(String key) {
        return SPACE_RESULT_HANDLERS.get(key);
    }

    /**
     * Replaces any handler already stored under key. Null keys or handlers cause a
     * NullPointerException from ConcurrentHashMap.
     */
    public static void setSpaceResultHandler(String key, ASSpaceResultHandlerActivity receiver) {
        SPACE_RESULT_HANDLERS.put(key, receiver);
    }


    public static void removeSpaceResultHandler(String key){
    	SPACE_RESULT_HANDLERS.remove(key);
    }
}
