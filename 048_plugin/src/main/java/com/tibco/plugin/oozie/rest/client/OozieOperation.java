/*
 * Performs Oozie REST calls: API version discovery, build version lookup, job submission and
 * status polling. The constructor loads retry settings from system properties, then queries the
 * server for its API version, so construction needs a reachable server. Each operation builds a
 * fresh OozieClient for the base URL plus a path with {version} replaced by apiVersion. It returns
 * the response body as a string; only getJobStatus retries.
 */
package com.tibco.plugin.oozie.rest.client;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.ws.rs.core.MediaType;

public class OozieOperation {

	private String oozieAPIVersionURL = "/oozie/versions";
	private String oozieBuildVersionURL = "/oozie/{version}/admin/build-version";
	private String oozieJobURL = "/oozie/{version}/jobs";
	private String oozieJobStatusURL = "/oozie/{version}/job/";	
	private String baseURL;
	private boolean isSSL;
	private SSLContext sslCtx;
	private HostnameVerifier hostnameVerifier;
	private KerberosParameter kerberosParameter;
	private int retryCount;
	private int[] retryInterval;
	private String apiVersion = "v2";
	private Long timeout;

	public OozieOperation(String url, boolean isSSL, SSLContext sslCtx, 
		HostnameVerifier hostnameVerifier, KerberosParameter parameter, Long timeout) throws Exception {
		this.baseURL = url;
        this.isSSL = isSSL;
        this.hostnameVerifier = hostnameVerifier;
        this.sslCtx = sslCtx;
        this.kerberosParameter = parameter;
		this.timeout = timeout;
		// Retry settings load before the network call; a non-numeric rotation number throws
		// NumberFormatException out of the constructor.
		initRotationPolicy();
		this.apiVersion = getOozieAPIVersion();
    }	

	public String getOozieBuildVersion() throws Exception {
		String version = "";
		OozieClient client = new OozieClient(this.baseURL
			+ this.oozieBuildVersionURL.replace("{version}", this.apiVersion),
			isSSL, sslCtx, hostnameVerifier, kerberosParameter);
				
		ClientResponse response = client.sendRequest(MediaType.APPLICATION_JSON_TYPE, timeout);
		version = response.getEntity(String.class);
		return version;
	}

	public String getOozieAPIVersion() throws Exception {
		String version = "";
		OozieClient client = new OozieClient(this.baseURL + this.oozieAPIVersionURL, isSSL, 
			sslCtx, hostnameVerifier, kerberosParameter);

		ClientResponse response = client.sendRequest(MediaType.APPLICATION_JSON_TYPE, timeout);
		version = response.getEntity(String.class);
		// Any "2" in the raw body is accepted, e.g. [0, 1, 2] gives "v2"; otherwise construction
		// fails.
		if (version.contains("2")) {
			return "v2";
		}
		throw new Exception("Oozie API version not supported!");
	}

	public String submitJob(String jobType, String data) throws Exception {
		String url = "";
		// Only other job types get a jobtype parameter: "pig" yields
		// .../v2/jobs?jobtype=pig&action=start, while "Workflow" yields .../v2/jobs?action=start.
		if (!jobType.equalsIgnoreCase("workflow") && !jobType.equalsIgnoreCase("coordinator")
				&& !jobType.equalsIgnoreCase("bundle")) {
			url = this.baseURL + this.oozieJobURL.replace(
				"{version}", this.apiVersion) + "?jobtype=" + jobType + "&action=start";
		} else {
			url = this.baseURL + this.oozieJobURL.replace(
				"{version}", this.apiVersion) + "?action=start";
		}
		
		OozieClient client = new OozieClient(url, isSSL, sslCtx, hostnameVerifier, kerberosParameter);			

		ClientResponse response = client.sendRequest(
			MediaType.APPLICATION_JSON_TYPE, data, timeout);
		return response.getEntity(String.class);
	}

	public String getJobStatus(String jobId) throws Exception {
        
        // The JVM default time zone ID goes into the query, so times are requested in that zone.
        final Calendar now = Calendar.getInstance();
        final TimeZone timeZone = now.getTimeZone();
        String timeZoneID =  timeZone.getID();
        String url = this.baseURL + this.oozieJobStatusURL.replace(
    		"{version}", this.apiVersion) + jobId + "?show=info&timezone=" + timeZoneID;
		OozieClient client = new OozieClient(url, isSSL, sslCtx, 
			hostnameVerifier, kerberosParameter);		

		// retry policy: on failure the request is retried, sleeping between
		// attempts with the configured intervals used in rotation
		
		int retryNumber=retryCount*3+1;
		// Attempts equal retryCount*3+1, so the default 3 gives 10. The interval index is
		// effectively i modulo the interval count: defaults [3,4,5] sleep 3, 4, 5, 3, 4, ...
		// seconds. The last failure is rethrown as RuntimeException.
		for(int i=0;i<retryNumber;i++) {
			try {
				ClientResponse response = client.sendRequest(
						MediaType.APPLICATION_JSON_TYPE, timeout);
				return response.getEntity(String.class);
			}
			catch(Exception e) {
				//print the exception
				e.printStackTrace();	
				if(i+1>=retryNumber) {		
					throw new RuntimeException(e);
				}
				else {
					System.out.println("Retry Attempt : " + (i+1));
					int currInterval = 0;
					if(i+1>retryInterval.length) {
						currInterval=i%retryInterval.length;
					}
					else {
						currInterval=i;
					}
					// An interrupted sleep is only printed, and the next attempt starts at once.
					try {
						Thread.sleep(retryInterval[currInterval]*1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		// Reached only when retryNumber is zero or negative, e.g. rotation number -1 gives -2 and
		// sends no request.
		return "";
	}
	
	/**
	 * Both system properties must be non-empty to replace the defaults 3 and [3,4,5]; e.g.
	 * rotationNumber 2 with rotationPolicy "1,10" gives 7 attempts sleeping 1, 10, 1, 10, 1, 10
	 * seconds.
	 */
	private void initRotationPolicy() {
		this.retryCount=3;
		this.retryInterval=new int[] {3,4,5};
		String strRotationNumber=null;
		try {
			strRotationNumber=System.getProperty(
				"com.tibco.plugin.bigdata.oozie.retry.rotationNumber");
		}
		catch(NullPointerException e) {
			return;
		}
		if(strRotationNumber==null||"".equals(strRotationNumber)) {
			return;
		}
		String rotationPolicy=null;
		try {
			rotationPolicy=System.getProperty(
				"com.tibco.plugin.bigdata.oozie.retry.rotationPolicy");
		}
		catch(NullPointerException e) {
			return;
		}
		if(rotationPolicy==null||"".equals(rotationPolicy)) {
			return;
		}
		// The count is set before intervals are parsed, so a non-integer or negative interval
		// keeps the new count with default intervals. Intervals are not trimmed, so "1, 10" fails.
		this.retryCount=Integer.valueOf(strRotationNumber);
		String[] strRetryIntervals=rotationPolicy.split(",");
		List<Integer> listIntervals=new ArrayList<Integer>();
		for(String interval:strRetryIntervals) {
			Integer intgerInterval=null;
			try {
				intgerInterval=Integer.valueOf(interval);
			}
			catch(Exception e) {
				return;
			}
			if(intgerInterval.intValue()<0) {
				return;
			}
			listIntervals.add(intgerInterval);
		}
		this.retryInterval=new int[listIntervals.size()];	
		int index=0;
		for(Integer intgerInterval:listIntervals) {
			this.retryInterval[index]=intgerInterval.intValue();
			index++;
		}
	}
}
