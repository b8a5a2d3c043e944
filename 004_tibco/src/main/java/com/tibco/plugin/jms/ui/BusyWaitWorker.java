/*
 * Work run by BusyWaitRunner on its worker thread; returns the result.
 */
package com.tibco.plugin.jms.ui;

public abstract interface BusyWaitWorker
{
  public abstract Object doWork(BusyWaitRunner runner);
}
