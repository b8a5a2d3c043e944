/*
 * Reuses the HTTP event source setup but acts as a signal-in instead of a process starter, and
 * asks for an input view.
 */
package com.tibco.plugin.http.ui;

public class HttpSignalInResource extends HttpEventSourceResource {

	@Override
	public String getResourceType() {
		return  "httppalette.httpSignalIn";
	}
	
	@Override
	public boolean canBeProcessStarter() {
		return false;
	}
	
	@Override
	public boolean canBeSignalIn() {
		return true;
	}
	
	@Override
	public boolean wantsInputView() {
		return true;
	}	
	
}
