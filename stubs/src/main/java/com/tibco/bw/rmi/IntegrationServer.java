// Stand-in for the host engine's API: the remote interface the RMI Server starter binds in the registry.
package com.tibco.bw.rmi;

import com.tibco.im.jrmi.Request;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IntegrationServer extends Remote {
    void send(ServerRequest request, Remote remoteObject) throws RemoteException;

    void send(ServerRequest request) throws RemoteException;

    void send(Request request, Remote remoteObject) throws RemoteException;

    void send(Request request) throws RemoteException;

    void send(Remote remoteObject) throws RemoteException;
}
