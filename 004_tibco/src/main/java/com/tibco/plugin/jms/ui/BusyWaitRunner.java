/*
 * Shows a busy-wait dialog while a BusyWaitWorker runs on a second thread, then makes the worker's
 * result or error available to the caller. run builds the BusyWait and starts a RunWorker thread
 * that calls doWork and then sets done. It hands doWait to the BusyWait to run with abort support.
 * doWait polls done every 250 ms, updating the elapsed-time status, and interrupts the worker once
 * done is set or the dialog is aborted. The results, error fields, done and aborted flags are
 * written by these threads and read by the caller after run returns.
 */
package com.tibco.plugin.jms.ui;

import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.ui.BusyWait;
import com.tibco.ui.busywait.Abortable;
import com.tibco.util.ResourceManager;

import java.awt.Frame;

public class BusyWaitRunner
  extends Thread
  implements Abortable, JMSDataConstants
{
  private static final String elapsedLabel = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.BusyWait.ElapsedTime.text") + " = ";
  
  private static final String millisSuffix = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.BusyWait.ElapsedTime.Millis.text");
  
  private static final String secsSuffix = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.BusyWait.ElapsedTime.Secs.text");
  
  private static final String internalErrorPrefix = ResourceManager.manager.getString("ae.activities.JMSDisplayProperties.BrowseButton.Error.Internal.text") + "\n";
  Frame parentFrame;
  
  String title;
  
  String statusNote;
  
  BusyWaitWorker worker;
  
  Thread workerThread;
  BusyWait busyWait;
  /**
   * Set only by RunWorker once doWork finishes, normally or by exception; doWait's loop ends on
   * it.
   */
  boolean done = false;
  Object results = null;
  
  Throwable exception = null;
  String errorMsg = null;
  boolean hasError = false;
  
  boolean aborted = false;
  
  public BusyWaitRunner(Frame parentFrame, String title, String statusNote, BusyWaitWorker worker)
  {
    this.parentFrame = parentFrame;
    this.title = title;
    this.statusNote = statusNote;
    this.worker = worker;
  }
  
  public boolean wasAborted()
  {
    return this.aborted;
  }
  
  public void setError(Throwable exception, String errorMsg)
  {
    this.exception = exception;
    this.errorMsg = errorMsg;
    this.hasError = true;
  }
  
  public boolean gotError()
  {
    return this.hasError;
  }
  
  public Throwable getException()
  {
    return this.exception;
  }
  
  public String getErrorMsg()
  {
    return this.errorMsg;
  }
  
  public Object getResults()
  {
    return this.results;
  }
  
  /**
   * Runs on whatever thread calls it, and returns only once the wait ends; the browse button calls
   * it directly rather than through start. Any throwable from the wait is stored as an internal
   * error.
   */
  public void run()
  {
    this.busyWait = new BusyWait(this.parentFrame, this.title, this.statusNote);
    
    this.workerThread = new RunWorker(this);
    this.workerThread.start();
    Throwable error = null;
    Class[] paramTypes2 = { BusyWait.class };
    Object[] params = { this.busyWait };
    try
    {
      // doWait is passed by name with parameter type BusyWait and the BusyWait as its argument, so
      // these must stay in step with doWait's signature.
      this.busyWait.executeAllowsAborting(this, "doWait", paramTypes2, params);
    }
    catch (Throwable e)
    {
      error = e;
      setError(error, internalErrorPrefix + error.toString());
    }
  }
  
  public void abort(String errorMessage, Object[] object)
  {
    this.aborted = true;
  }
  
  public Object doWait(BusyWait bw)
  {
    long timeRunning = 0L;
    String elapsedString = "";
    while ((!this.done) && (!bw.wasAborted()))
    {
      try
      {
        Thread.sleep(250L);
        timeRunning += 250L;
        // The counter adds 250 per completed sleep: after one pass the status shows 250 with the
        // millis suffix, and from 1000 on it shows whole seconds, so 1750 shows 1 with the seconds
        // suffix.
        if (timeRunning < 1000L) {
          elapsedString = String.valueOf(timeRunning) + millisSuffix;
        } else {
          elapsedString = String.valueOf(timeRunning / 1000L) + secsSuffix;
        }
        bw.updateStatus(elapsedLabel + elapsedString);
      }
      catch (Exception e1) {}
    }
    if (this.workerThread != null) {
      try
      {
        this.workerThread.interrupt();
      }
      catch (Exception e1) {}
    }
    // After an abort this can still be null, since the worker may not have finished.
    return this.results;
  }
  
  class RunWorker
    extends Thread
  {
    BusyWaitRunner runner;
    
    RunWorker(BusyWaitRunner runner)
    {
      this.runner = runner;
    }
    
    public void run()
    {
      // Whatever doWork returns, null included, becomes the result. Only after that is done set,
      // which ends the wait loop; a runtime exception of doWork is kept as an internal error.
      try
      {
        BusyWaitRunner.this.results = BusyWaitRunner.this.worker.doWork(this.runner);
      }
      catch (RuntimeException e)
      {
        setError(e, internalErrorPrefix + e.toString());
      }
      finally
      {
        BusyWaitRunner.this.done = true;
      }
    }
  }
}
