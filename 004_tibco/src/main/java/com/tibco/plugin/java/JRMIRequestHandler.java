/*
 * Remote server object that receives client calls and forwards each one to its JRMIStarter, which
 * turns it into a new process event. Every overload ends in start and passes null for whichever of
 * the request and the remote object the caller left out.
 */
package com.tibco.plugin.java;

import com.tibco.bw.rmi.IntegrationServer;
import com.tibco.bw.rmi.ServerRequest;
import com.tibco.im.jrmi.Request;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * <div class="javadoc">
 *      The JRMIRequestHandler class is a receiver of client requests.<br>
 * <div>
 * 
 */
public class JRMIRequestHandler extends UnicastRemoteObject implements IntegrationServer {
	private JRMIStarter starter;

	/**
	 * The UnicastRemoteObject constructor exports this object, so it can throw RemoteException
	 * before the starter is stored.
	 */
	public JRMIRequestHandler(JRMIStarter starter) throws RemoteException {
		super();
		this.starter = starter;
	}

	public void send(ServerRequest request, Remote remoteObject) throws RemoteException {
		starter.start(request, remoteObject);
	}

	public void send(ServerRequest request) throws RemoteException {
		starter.start(request, null);
	}

	public void send(Request request, Remote remoteObject) throws RemoteException {
		starter.start(request, remoteObject);
	}

	public void send(Request request) throws RemoteException {
		starter.start(request, null);
	}

	public void send(Remote remoteObject) throws RemoteException {
		starter.start(null, remoteObject);
	}
}
