/*
 * Turns JSON text from a job REST response into HcatJob objects and answers questions about them.
 * getQueues reads a JSON array into a string array. getJob reads a JSON object into an HcatJob and
 * hands its nested "status" and "profile" objects to private builders. When the status has no
 * "state" text, getState derives one from the numeric runState. hasError, hasFailed and hasKilled
 * then inspect a built job's exit value and state.
 */
package com.tibco.hadoop.rest.helper;

import com.tibco.hadoop.rest.hcatalog.model.HcatJob;
import com.tibco.hadoop.rest.hcatalog.model.HcatJobProfile;
import com.tibco.hadoop.rest.hcatalog.model.HcatJobStatus;
import com.tibco.plugin.hadoop.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;

public class JobHelper extends Helper {

	/**
	 * Blank input gives an empty array, not null; otherwise each element is read with getString,
	 * so ["default","etl"] becomes {"default","etl"}, and text that is not a JSON array raises
	 * JSONException.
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

	public static HcatJob getJob(String jobJsonResponseString)
			throws JSONException, IOException {
		// Blank input returns null instead of a job, so callers must handle null before reading
		// fields.
		if (Utils.isNotTrimEmpty(jobJsonResponseString)) {
			Map map = jsonToMap(jobJsonResponseString);
			HcatJob job = new HcatJob();
			// get the id
			job.setId(getStringValue(map, "id"));
			// get the callback
			job.setCallback(getStringValue(map, "callback"));

			// get the profile
			Object profileObject = map.get("profile");
			// get the status
			Object statusObject = map.get("status");

			// get the completed
			job.setCompleted(getStringValue(map, "completed"));
			// get the exitValue
			job.setExitValue(getStringValue(map, "exitValue"));

			job.setParentId(getStringValue(map, "parentId"));

			job.setPercentComplete(getStringValue(map, "percentComplete"));

			job.setUser(getStringValue(map, "user"));

			// A missing "status" or "profile" key casts as null, which the builders turn into an
			// empty object, so jobs built here always have a non-null status and profile.
			job.setStatus(getJobStatus((Map) statusObject));

			job.setProfile(getJobProfile((Map)profileObject));

			return job;

		}
		return null;
	}

	private static HcatJobStatus getJobStatus(Map statusObject)
			throws JSONException {
		HcatJobStatus jobStatus = new HcatJobStatus();
		// A null or empty map yields an HcatJobStatus with no fields set.
		if (statusObject != null && statusObject.size() > 0) {
			jobStatus.setFailureInfo(getStringValue(statusObject,"failureInfo"));
			jobStatus.setJobACLs(getStringValue(statusObject,"jobACLs"));
			jobStatus.setJobComplete(getStringValue(statusObject,"jobComplete"));
			jobStatus.setJobId(getStringValue(statusObject,"jobId"));
			jobStatus.setJobID(getStringValue(statusObject,"jobID"));
			jobStatus.setJobPriority(getStringValue(statusObject,"jobPriority"));
			jobStatus.setRunState(getStringValue(statusObject,"runState"));
			String state = getStringValue(statusObject,"state");
			// The textual state wins when present; the numeric runState is used only as a
			// fallback.
			if (Utils.isEmpty(state)) {
				String runState = jobStatus.getRunState();
				state = getState(runState);
			}
			jobStatus.setState(state);
			jobStatus.setSchedulingInfo(getStringValue(statusObject,"schedulingInfo"));
			jobStatus.setStartTime(getStringValue(statusObject,"startTime"));
			jobStatus.setUsername(getStringValue(statusObject,"username"));
		}

		return jobStatus;
	}

	/**
	 * A null or non-numeric runState makes parseInt throw, which is caught and treated as 0, and
	 * codes outside 0 to 5 keep the default, so "3" gives "FAILED" while "9" or "abc" gives
	 * "UNKNOWN".
	 */
	private static String getState(String runState) {
		String state = "UNKNOWN";
		int rs = 0;
		try
		{
			rs = Integer.parseInt(runState);
		}
		catch(NumberFormatException e)
		{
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
	private static HcatJobProfile getJobProfile(Map profileObject) throws JSONException {
		HcatJobProfile jobProfile = new HcatJobProfile();
		// A null or empty map leaves the profile with no fields set.
		if(profileObject != null && profileObject.size() > 0)
		{
			jobProfile.setJobId(getStringValue(profileObject,"jobId"));
			jobProfile.setJobName(getStringValue(profileObject,"jobName"));
			jobProfile.setJobID(getStringValue(profileObject,"jobID"));
			
			jobProfile.setJobId(getStringValue(profileObject,"jobId"));
			jobProfile.setQueueName(getStringValue(profileObject,"queueName"));
			jobProfile.setUrl(getStringValue(profileObject,"url"));
			jobProfile.setUser(getStringValue(profileObject,"user"));
			jobProfile.setJobFile(getStringValue(profileObject,"jobFile"));
		}
		return jobProfile;
	}
	
	
	/**
	 * True only when an exit value is present and is not "0", so "1" gives true, while a null job
	 * or an empty exit value gives false.
	 */
	public static boolean hasError(HcatJob job) {
		if (job!=null && Utils.isNotEmpty(job.getExitValue())) {
			if (!"0".equalsIgnoreCase(job.getExitValue())) {
				return true;
			}
		}
		return false;
	}
	public static boolean hasFailed(HcatJob job) {
		// The state comparison ignores case, so "failed" also counts.
		if (job!=null && Utils.isNotEmpty(job.getStatus().getState())) {
			if ("FAILED".equalsIgnoreCase(job.getStatus().getState())) {
				return true;
			}
		}
		return false;
	}
	public static boolean hasKilled(HcatJob job) {
		// Like hasFailed, but matches "KILLED" in any case.
		if (job!=null && Utils.isNotEmpty(job.getStatus().getState())) {
			if ("KILLED".equalsIgnoreCase(job.getStatus().getState())) {
				return true;
			}
		}
		return false;
	}
}
