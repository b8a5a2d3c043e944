/*
 * A ChannelRegistrationException that carries an address string readable through getAddress; its
 * constructor passes no message to the superclass.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.ChannelRegistrationException;

public class HttpConnectionBoundException extends ChannelRegistrationException {

	 public HttpConnectionBoundException(String address) {
	        this.address = address;
	    }
	    
	    public String getAddress() {
	        return address;
	    }
	    
	    protected String address;
}
