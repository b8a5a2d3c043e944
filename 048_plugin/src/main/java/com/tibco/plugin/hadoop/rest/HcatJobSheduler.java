/*
 * Polls HCatalog jobs on its own thread until every listed job is done, then reports the results
 * to registered listeners. Each pass fetches every pending id through HcatalogJobOperation,
 * converts it with JobHelper, stores it in jobMap and collects finished ids, which are removed
 * after the pass. Passes are separated by interval milliseconds. A failed or killed job, or a
 * fetch error, notifies listeners once and stops polling. jobMap is locked on itself because
 * allDone and waitforComplete read it from other threads.
 */
package com.tibco.plugin.hadoop.rest;

import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.logging.CommonLogger;
import com.tibco.plugin.hadoop.logging.LogUtil;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJob;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogJobOperation;
import com.tibco.plugin.hadoop.rest.helper.JobHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HcatJobSheduler extends Thread {

	private HcatalogConnectionConfigration connection;

	/**
	 * doingList is the list passed to the constructor and is shrunk in place as jobs finish;
	 * doneList holds the ids found done during the current pass.
	 */
	private List<String> doingList;
	private List<String> doneList;

	private long interval;

	private CommonLogger logger;
	private HcatalogJobOperation operation;

	private Map<String, HcatJob> jobMap;

	private List<HcatJobListener> jobListeners = new ArrayList<HcatJobListener>();

	/**
	 * 
	 * @param connection
	 * @param jobLits
	 * @param interval
	 *            : unit is ms
	 * @param logger
	 */
	public HcatJobSheduler(HcatalogConnectionConfigration connection,
			List<String> jobLits, long interval, CommonLogger logger) {
		this.connection = connection;
		this.interval = interval;
		operation = new HcatalogJobOperation(this.connection);
		jobMap = new HashMap<String, HcatJob>();
		doingList = jobLits;
		doneList = new ArrayList<String>();
		this.logger = logger;
	}

	public void checkEvent() throws Exception {
		while (!isInterrupted() && hasJobs()) {
			// Done ids are only collected here and removed in updateJobs after the pass, because
			// removing from doingList while iterating it would throw
			// ConcurrentModificationException.
			for (String jobId : getJobs()) {
				if (isInterrupted()) {
					return;
				}
				HcatJob job = null;
				try {
					job = JobHelper.getJob(operation.getJob(jobId));
				} catch (Exception e) {
					onException(e);
					// Returning here ends polling without the onInterrupted callback, and the
					// remaining ids stay pending.
					return;
				}
				if (JobHelper.hasFailed(job) || JobHelper.hasKilled(job)) {
					onJobFailedOrKilled(job);
					return;
				}
				if (isJobDone(job)) {
					doneList.add(jobId);
				}
				synchronized (jobMap) {
					jobMap.put(jobId, job);
				}
			}
			updateJobs();

			if (hasJobs()) {
				try {
					waiting();
				} catch (InterruptedException e) {
					// An interrupt during the sleep ends polling without the final callback.
					return;
				}
			}
		}
		// Reached when the pending list has emptied; listeners receive a live view of jobMap's
		// values, which hold each job's last polled state.
		if (!isInterrupted())
			onInterrupted(getReturnedEvents());
	}

	@Override
	public void run() {
		try {
			// LogUtil keeps one logger per thread, so the logger is installed here on the polling
			// thread itself.
			if (logger != null)
				LogUtil.setLogger(logger);
			checkEvent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isJobDone(HcatJob job) {
		// Both checks must pass, ignoring case: completed must be "done" and the status's
		// jobComplete must be "true".
		if ("done".equalsIgnoreCase(job.getCompleted())
				&& "true".equalsIgnoreCase(job.getStatus().getJobComplete()))
			return true;
		return false;
	}

	private void waiting() throws InterruptedException {
		Thread.sleep(interval);
	}

	private Collection<HcatJob> getReturnedEvents() {
		return jobMap.values();
	}

	private void updateJobs() {
		synchronized (jobMap) {
			doingList.removeAll(doneList);
		}
		doneList.clear();
	}

	private boolean hasJobs() {
		if (doingList != null && doingList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	private List<String> getJobs() {
		return doingList;
	}

	/**
	 * Sleeps interval ms on the caller's thread between allDone checks.
	 */
	public void waitforComplete() throws InterruptedException {
		while (!allDone()) {
			waiting();
		}
	}

	public Map<String, HcatJob> getJobMap() {
		return jobMap;
	}

	public boolean allDone() {
		synchronized (jobMap) {
			// True only when at least one result is stored, nothing is pending and every stored
			// job is done; an empty jobMap, for example before the first pass, gives false.
			if (jobMap != null && jobMap.size() > 0 && !hasJobs()) {
				Iterator<String> iter = jobMap.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					HcatJob job = jobMap.get(key);
					if (!isJobDone(job))
						return false;
				}
				return true;
			} else {
				return false;
			}
		}

	}

	private void onInterrupted(Collection<HcatJob> returnedEvents) {
		for (HcatJobListener listener : jobListeners) {
			listener.onInterrupted(returnedEvents);
		}
	}

	private void onException(Exception e) {
		for (HcatJobListener listener : jobListeners) {
			listener.onException(e);
		}
	}

	private void onJobFailedOrKilled(HcatJob job) {
		for (HcatJobListener listener : jobListeners) {
			listener.onJobFailedOrKilled(job);
		}
	}

	public void addJobListener(HcatJobListener listener) {
		jobListeners.add(listener);
	}

	public void removeListener(HcatJobListener listener) {
		jobListeners.remove(listener);
	}

	public void clearListeners() {
		jobListeners.clear();
	}

}
