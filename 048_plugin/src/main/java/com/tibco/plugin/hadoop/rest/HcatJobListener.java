/*
 * Callbacks HcatJobSheduler fires on a fetch error, on a failed or killed job, or when polling
 * completes.
 */
package com.tibco.plugin.hadoop.rest;

import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJob;

import java.util.Collection;

public interface HcatJobListener {
	public void onException(Exception e);

	public void onJobFailedOrKilled(HcatJob job);

	public void onInterrupted(Collection<HcatJob> returnedEvents);
}
