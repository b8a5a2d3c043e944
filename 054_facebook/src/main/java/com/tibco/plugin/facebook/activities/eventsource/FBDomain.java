/*
 * Keeps one process-wide registry that maps an application ID to its real-time listener activity.
 * Callers on any thread register, look up and remove listeners through the single instance
 * returned by getInstance.
 */
package com.tibco.plugin.facebook.activities.eventsource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * The domain for facebook. Should be singleton for one bw tomocat. 
 */
public class FBDomain
{
	private FBDomain()
	{

	}

	private static FBDomain				instance	= new FBDomain();
	public static FBDomain getInstance()
	{
		return instance;
	}

	ConcurrentHashMap<String, FBRealTimeListenerActivity>	evs	= new ConcurrentHashMap<String, FBRealTimeListenerActivity>();

	public FBRealTimeListenerActivity getEventSource(String appID)
	{
	    return evs.get(appID);
	}
	
	/**
	 * Returns whichever entry the map's iterator yields first, which for ConcurrentHashMap follows
	 * no insertion order; null when the map is empty.
	 */
	public FBRealTimeListenerActivity getFirstEventSource()
	{
	    for (Map.Entry<String, FBRealTimeListenerActivity> appIDEvenntSourceEntry : evs.entrySet())
	    {
	        return appIDEvenntSourceEntry.getValue();
	    }
	    return null;
	}

	/**
	 * Null IDs and activities are rejected; adding an existing ID replaces the earlier activity.
	 */
	public void addEventSource(String appID, FBRealTimeListenerActivity ev)
	{
		if (appID == null || ev == null){
			throw new IllegalArgumentException("Real time listener exception. \nTry to add "+appID+" "+ev+" to event source map, neither of them should be null.");
		}
		evs.put(appID, ev);
	}
	
	public FBRealTimeListenerActivity removeEventSource(String appID){
	    if (appID == null)
	        return null;
	    if(evs == null)
	        return null;
	    if (evs.containsKey(appID)){
	        return evs.remove(appID);
	    }
	    return null;
	}

}
