/*
 * Converts job-related JSON text into Java values: getQueues turns a JSON array into a String
 * array, and getJob turns a job object into an HcatJob. getJob parses the text with jsonToMap from
 * Helper and copies each top-level field through getStringValue. It hands the nested status,
 * profile and userargs maps to private builders, and each builder returns an empty object when its
 * map is null or empty. hasError, hasFailed and hasKilled then inspect a built job: the first
 * checks its exit value and the other two check the status state.
 */
package com.tibco.plugin.hadoop.rest.helper;

import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJob;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJobProfile;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJobStatus;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJobUserArgs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;

public class JobHelper extends Helper {

	/**
	 * When Utils.isNotTrimEmpty rejects the input, the result is an empty array, never null.
	 * Otherwise each array element is read with getString in order, so the output keeps the JSON
	 * order.
	 */
	public static String[] getQueues(String jsonResponse) throws JSONException {
		List<String> dbnameLists = new ArrayList<String>();
		if (Utils.isNotTrimEmpty(jsonResponse)) {
			JSONArray array = new JSONArray(jsonResponse);
			for (int i = 0; i < array.length(); i++) {
				dbnameLists.add(array.getString(i));
			}
		}
		return dbnameLists.toArray(new String[0]);
	}

	/**
	 * Returns null for rejected input, so callers must handle null; the three has* checks below
	 * accept a null job.
	 */
	public static HcatJob getJob(String jobJsonResponseString) throws JSONException, IOException {

		if (Utils.isNotTrimEmpty(jobJsonResponseString)) {
			Map map = jsonToMap(jobJsonResponseString);
			HcatJob job = new HcatJob();
			job.setId(getStringValue(map, "id"));
			job.setCallback(getStringValue(map, "callback"));
			job.setCompleted(getStringValue(map, "completed"));
			job.setExitValue(getStringValue(map, "exitValue"));
			job.setParentId(getStringValue(map, "parentId"));
			job.setPercentComplete(getStringValue(map, "percentComplete"));
			job.setUser(getStringValue(map, "user"));
			// Each nested value is cast to Map, so a present value of another type throws
			// ClassCastException. A missing key yields null, which the builder turns into an empty
			// object, so status, profile and userargs are never null on a job built here.
			job.setStatus(getJobStatus((Map) map.get("status")));
			job.setProfile(getJobProfile((Map) map.get("profile")));
			job.setUserargs(getJobUserArgs((Map) map.get("userargs")));
			return job;

		} else {
			return null;
		}
	}

	/**
	 * The state fallback below reads getRunState, so runState must be set first. With a null or
	 * empty map, no field is set, including state.
	 */
	private static HcatJobStatus getJobStatus(Map statusObject) throws JSONException {
		HcatJobStatus jobStatus = new HcatJobStatus();
		if (statusObject != null && statusObject.size() > 0) {
			jobStatus.setFailureInfo(getStringValue(statusObject, "failureInfo"));
			jobStatus.setJobACLs(getStringValue(statusObject, "jobACLs"));
			jobStatus.setJobComplete(getStringValue(statusObject, "jobComplete"));
			jobStatus.setJobId(getStringValue(statusObject, "jobId"));
			jobStatus.setJobID(getStringValue(statusObject, "jobID"));
			jobStatus.setJobPriority(getStringValue(statusObject, "jobPriority"));
			jobStatus.setRunState(getStringValue(statusObject, "runState"));
			// fall back to the numeric runState when no state is given
			String state = getStringValue(statusObject, "state");
			if (Utils.isEmpty(state)) {
				String runState = jobStatus.getRunState();
				// For example, with no "state" entry and a runState of "3", getState yields
				// "FAILED".
				state = getState(runState);
			}
			jobStatus.setState(state);
			jobStatus.setSchedulingInfo(getStringValue(statusObject, "schedulingInfo"));
			jobStatus.setStartTime(getStringValue(statusObject, "startTime"));
			jobStatus.setUsername(getStringValue(statusObject, "username"));
			jobStatus.setJobName(getStringValue(statusObject, "jobName"));
			jobStatus.setMapProgress(getStringValue(statusObject, "mapProgress"));
			jobStatus.setReduceProgress(getStringValue(statusObject, "reduceProgress"));
			jobStatus.setCleanupProgress(getStringValue(statusObject, "cleanupProgress"));
			jobStatus.setSetupProgress(getStringValue(statusObject, "setupProgress"));
			jobStatus.setQueue(getStringValue(statusObject, "queue"));
			jobStatus.setPriority(getStringValue(statusObject, "priority"));
			jobStatus.setJobFile(getStringValue(statusObject, "jobFile"));
			jobStatus.setFinishTime(getStringValue(statusObject, "finishTime"));
			jobStatus.setHistoryFile(getStringValue(statusObject, "historyFile"));
			jobStatus.setTrackingUrl(getStringValue(statusObject, "trackingUrl"));
			jobStatus.setNumUsedSlots(getStringValue(statusObject, "numUsedSlots"));
			jobStatus.setNumReservedSlots(getStringValue(statusObject, "numReservedSlots"));
			jobStatus.setReservedMem(getStringValue(statusObject, "reservedMem"));
			jobStatus.setUsedMem(getStringValue(statusObject, "usedMem"));
			jobStatus.setNeededMem(getStringValue(statusObject, "neededMem"));
			jobStatus.setRetired(getStringValue(statusObject, "retired"));
			jobStatus.setUber(getStringValue(statusObject, "uber"));
		}
		return jobStatus;
	}

	/**
	 * Turns a numeric run state code into a name. Integer.parseInt throws NumberFormatException on
	 * null or non-numeric text, and that case is mapped to 0, which gives "UNKNOWN". Codes above 5
	 * or below 0 match no case and keep the initial "UNKNOWN"; for example, "7" and "abc" both
	 * give "UNKNOWN".
	 */
	private static String getState(String runState) {
		String state = "UNKNOWN";
		int rs = 0;
		try {
			rs = Integer.parseInt(runState);
		} catch (NumberFormatException e) {
			rs = 0;

		}
		switch (rs) {
		case 0:
			state = "UNKNOWN";
			break;
		case 1:
			state = "RUNNING";
			break;

		case 2:
			state = "SUCCEEDED";
			break;

		case 3:
			state = "FAILED";
			break;

		case 4:
			state = "PREP";
			break;
		case 5:
			state = "KILLED";
			break;

		}
		return state;

	}

	/**
	 * Like the status builder, returns a profile with no fields set when the map is null or empty.
	 */
	private static HcatJobProfile getJobProfile(Map profileObject) throws JSONException {
		HcatJobProfile jobProfile = new HcatJobProfile();

		if (profileObject != null && profileObject.size() > 0) {
			jobProfile.setJobId(getStringValue(profileObject, "jobId"));
			jobProfile.setJobName(getStringValue(profileObject, "jobName"));
			jobProfile.setJobID(getStringValue(profileObject, "jobID"));
			jobProfile.setJobId(getStringValue(profileObject, "jobId"));
			jobProfile.setQueueName(getStringValue(profileObject, "queueName"));
			jobProfile.setUrl(getStringValue(profileObject, "url"));
			jobProfile.setUser(getStringValue(profileObject, "user"));
			jobProfile.setJobFile(getStringValue(profileObject, "jobFile"));
		}

		return jobProfile;
	}

	private static HcatJobUserArgs getJobUserArgs(Map profileObject) throws JSONException {
		HcatJobUserArgs userAgrs = new HcatJobUserArgs();

		if (profileObject != null && profileObject.size() > 0) {
			userAgrs.setCallback(getStringValue(profileObject, "callback"));
			userAgrs.setDefine(getStringValue(profileObject, "define"));
			userAgrs.setEnablelog(getStringValue(profileObject, "enablelog"));
			userAgrs.setExecute(getStringValue(profileObject, "execute"));
			userAgrs.setFile(getStringValue(profileObject, "file"));
			userAgrs.setFiles(getStringValue(profileObject, "files"));
			userAgrs.setStatusdir(getStringValue(profileObject, "statusdir"));
			userAgrs.setUsername(getStringValue(profileObject, "username"));
		}

		return userAgrs;
	}

	/**
	 * True only for a non-null job whose exit value is non-empty and not "0". For example, an exit
	 * value of "1" gives true, while "0" or a missing value gives false.
	 */
	public static boolean hasError(HcatJob job) {
		if (job != null && Utils.isNotEmpty(job.getExitValue()) && !"0".equalsIgnoreCase(job.getExitValue())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares the state, which may have been derived from runState, with "FAILED" ignoring case.
	 * getStatus() is dereferenced without a null check, which relies on the job carrying a status
	 * object, as getJob always sets one.
	 */
	public static boolean hasFailed(HcatJob job) {
		if (job != null && Utils.isNotEmpty(job.getStatus().getState())
				&& "FAILED".equalsIgnoreCase(job.getStatus().getState())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same check as hasFailed but against "KILLED"; for a job from getJob, a runState of "5" with
	 * no explicit state gives true.
	 */
	public static boolean hasKilled(HcatJob job) {
		if (job != null && Utils.isNotEmpty(job.getStatus().getState())
				&& "KILLED".equalsIgnoreCase(job.getStatus().getState())) {
			return true;
		} else {
			return false;
		}
	}

}
