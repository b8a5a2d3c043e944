package com.tibco.plugin.tcp;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.xml.datamodel.XiNode;

public class TCPSession {
	protected TCPEventSource eventSource;
	protected TCPServer serverSocket;
	protected String host;
	protected int port;
	protected int backlog;
	String key;
	boolean active = false;
	boolean shared = true;
	protected Thread serverThread;
	XiNode connectionNode;
	int refCount = 0;

	public TCPSession(String host, int port, int backlog) {
		this.host = host;
		this.port = port;
		this.backlog = backlog;
		// Sessions are identified by host and port, e.g. "localhost-8080".
		this.key = new String(host + "-" + port);

	}

	/**
	 * Later activations only add their event source to the running server; the count is raised
	 * on every activation.
	 */
	public synchronized void activate(TCPEventSource eventSource)
			throws ActivityException {
		if (active == true) {
			serverSocket.addEventSource(eventSource);
			incrCnt();
			return;
		}

		this.eventSource = eventSource;
		serverSocket = new TCPServer(host, port, eventSource, backlog);
		serverThread = new Thread(serverSocket, "TCPServer:" + port);
		serverThread.start();
		incrCnt();
		active = true;
	}

	public void incrCnt() {
		refCount++;
	}

	public void decrCnt() {
		refCount--;
	}

	public int getRefCnt() {
		return refCount;
	}

	public String getKey() {
		return key;
	}

	public void destroy() {
		deactivate();
	}

	/**
	 * The server is stopped, and active cleared, only when the count reaches 0.
	 */
	public synchronized void deactivate() {
		if (serverSocket != null) {
			decrCnt();
			if (getRefCnt() == 0) {
				serverSocket.stop();
				serverSocket = null;
				active = false;
			}
		}
	}

}
