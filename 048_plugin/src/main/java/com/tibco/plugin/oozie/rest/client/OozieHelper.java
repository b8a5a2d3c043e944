/*
 * Turns Oozie JSON responses into model objects. getOozieJobId and getOozieJobInfo pass the text
 * to the inherited throwErrors, which yields a Map, and rethrow any exception as BigDataException.
 * getOozieJobInfo fills a JobInfo and descends into actions through getActions and into bundle
 * coordinator jobs through getBundleCoordJobs, which reuses getActions. getStringValue and pickval
 * are the shared primitives for reading keys and choosing alternatives.
 */
package com.tibco.plugin.oozie.rest.client;

import com.tibco.plugin.hadoop.BigDataException;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.rest.helper.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OozieHelper extends Helper {
	
	/**
	 * Job id from JSON Response
	 */
	public static String getOozieJobId(String response) throws BigDataException {                    	
		// Stays "" when Utils.isNotTrimEmpty rejects the response; a parsed response without an id
		// key yields null instead.
		String jobId = "";                
        if (Utils.isNotTrimEmpty(response)) {
            try {
                @SuppressWarnings("rawtypes")
				Map map = throwErrors(response);                 
                jobId = (String) map.get("id");                    
            } catch (Exception e) {
                throw new BigDataException(e);
            }
        }
        return jobId;
	}
	
	/**
	 * JobInfo instance from JSON Response
	 */
	@SuppressWarnings("unchecked")
	public static JobInfo getOozieJobInfo(String jobResponse) throws BigDataException {
		JobInfo job = new JobInfo();
		if (Utils.isNotTrimEmpty(jobResponse)) {
			try {
				@SuppressWarnings("rawtypes")
				Map map = throwErrors(jobResponse);
				// Workflow, coordinator and bundle responses name the same facts under different
				// keys, tried in that order; e.g. a coordinator response with no appPath but
				// coordJobPath "/apps/c" gives app path "/apps/c".
				job.setAppPath(pickval(getStringValue(map,"appPath"),
						getStringValue(map,"coordJobPath"),
						getStringValue(map,"bundleJobPath")));
				job.setStatus(getStringValue(map,"status"));
				job.setEndTime(getStringValue(map,"endTime"));
				job.setAppName(pickval(getStringValue(map,"appName"),
						getStringValue(map,"coordJobName"),
						getStringValue(map,"bundleJobName")));
				job.setId(pickval(getStringValue(map,"id"),
						getStringValue(map,"coordJobId"),
						getStringValue(map,"bundleJobId")));
				job.setStartTime(getStringValue(map,"startTime"));		
				// Missing lists leave actions and bundle coordinator jobs unset rather than empty;
				// a value that is not a List fails the cast and becomes a BigDataException.
				List actions = (List) map.get("actions");                
                if (actions != null) {
                	job.setActions(getActions(actions));
                }
                List bundleCoordJobs = (List) map.get("bundleCoordJobs");
                if (bundleCoordJobs != null) {
                	job.setBundleCoordJob(getBundleCoordJobs(bundleCoordJobs));
                }
			} catch (Exception e) {
				throw new BigDataException(e);
			}		
		}
		return job;
	}
	
	/**
	 * BundleCoordJob instances from JSON Response
	 */	
	public static List<BundleCoordJob> getBundleCoordJobs(List bCoordJobs) {
		List<BundleCoordJob> jobs = new ArrayList<BundleCoordJob>();
		Map actionMap;
		for(int i = 0; i < bCoordJobs.size(); i++) {
			BundleCoordJob job = new BundleCoordJob();
			actionMap = (Map) bCoordJobs.get(i);
			job.setCoordJobId(getStringValue(actionMap,"coordJobId"));
			job.setCoordJobName(getStringValue(actionMap,"coordJobName"));
			job.setCoordJobPath(getStringValue(actionMap,"coordJobPath"));
			job.setStatus(getStringValue(actionMap,"status"));
			job.setStartTime(getStringValue(actionMap,"startTime"));
			job.setEndTime(getStringValue(actionMap,"endTime"));
			
			List actions = (List) actionMap.get("actions");		    
            if (actions != null) {
            	job.setActions(getActions(actions));
            }		
		    jobs.add(job);
		}
		return jobs;		
	}
	
	/**
	 * Action instances from JSON Response
	 */		
	public static List<Action> getActions(List arrActions) {
		List<Action> alActions = new ArrayList<Action>();
		Map actionMap;
		for (int i = 0; i < arrActions.size(); i++) {
			Action action = new Action();
			actionMap = (Map) arrActions.get(i);
			action.setErrorMessage(getStringValue(actionMap,"errorMessage"));                    
			action.setStatus(getStringValue(actionMap,"status"));
			action.setExternalStatus(getStringValue(actionMap,"externalStatus"));                    
			action.setConf(getStringValue(actionMap,"conf"));                    
			action.setType(getStringValue(actionMap,"type"));                    	
			action.setEndTime(getStringValue(actionMap,"endTime"));                    
			action.setExternalId(getStringValue(actionMap,"externalId"));                    
			action.setId(getStringValue(actionMap,"id"));                    
			action.setStartTime(getStringValue(actionMap,"startTime"));                    
			action.setName(getStringValue(actionMap,"name"));                      
			action.setErrorCode(getStringValue(actionMap,"errorCode"));
			alActions.add(action);
		}
		return alActions;
	}
	
	/**
	 * Returns the value's toString, so a JSON number such as 3 becomes "3"; a missing key and a
	 * null value both give null.
	 */
	public static String getStringValue(Map map, String name) {
		if (map.get(name) != null) {
			return map.get(name).toString();
		}
		return null;
	}			
	
	/**
	 * Returns the first non-null value.
	 */
	public static String pickval(String value1, String value2, String value3) {
		if (value1 != null) {
			return value1;
		} else if (value2 != null) {
			return value2;
		} else if (value3 != null) {
			return value3;
		}
		return null;
	}	
}
