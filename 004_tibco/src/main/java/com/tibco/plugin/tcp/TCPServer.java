/*
 * Owns one listening socket that is shared by several TCPEventSources. run accepts connections in
 * a loop and passes each accepted socket to every registered source. Each source gets a new output
 * element and its own SocketResource wrapping the same Socket. stop clears running and then closes
 * the socket, which makes the blocked accept throw and ends the loop. The reference counter is
 * only changed by callers.
 */
package com.tibco.plugin.tcp;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

public class TCPServer implements Runnable, TCPPluginConstants {
    ServerSocket serverSocket;
    boolean running = false;
    int refCount = 0;
    XiNode elementNode;
    ArrayList eventSources = new ArrayList();
    EventSourceContext context;
    boolean keepAlive = false;

    /**
     * With a null or blank hostname, the socket binds to all addresses with the default backlog.
     * Otherwise the host is resolved and bound with the given backlog. Any failure becomes a
     * TCPPluginException carrying the hostname, port and error text. The creating source is
     * registered last.
     */
    public TCPServer(String hostname, int port, TCPEventSource tcpEventSource, int backlog)
            throws ActivityException {
        context = tcpEventSource.getContext();
        keepAlive = tcpEventSource.isKeepAlive();
        try {
            if (hostname == null || hostname.trim().length() == 0) {
                // create ServerSocket bound to wildcard address
                if (context.isTracing()) {
                    context.trace("TCPServer creating ServerSocket on port " + port);
                }
                serverSocket = new ServerSocket(port);
            } else {
                InetAddress hostAddress = InetAddress.getByName(hostname);
                if (context.isTracing()) {
                    context.trace("TCPServer creating ServerSocket for host " + hostname
                            + " with host address " + hostAddress + " on port " + port);
                }
                serverSocket = new ServerSocket();
                // Address reuse has to be set before bind to take effect.
                serverSocket.setReuseAddress(true);
                serverSocket.bind(new InetSocketAddress(hostAddress, port), backlog);
            }

        } catch (Exception e) {
            throw new TCPPluginException("BW-TCP-100001", hostname, Integer.toString(port), e
                    .toString());
        }
        addEventSource(tcpEventSource);
    }

    public void addEventSource(TCPEventSource tcpEventSource) {
        // List.contains compares with equals, so a source already registered is not added twice.
        if (eventSources.contains(tcpEventSource) == false) {
            eventSources.add(tcpEventSource);
        }
    }

    public void removeEventSource(TCPEventSource tcpEventSource) {
        // The source must be registered. Otherwise indexOf returns -1 and remove throws
        // IndexOutOfBoundsException.
        eventSources.remove(eventSources.indexOf(tcpEventSource));
    }

    public void run() {
        Thread currentThread = Thread.currentThread();
        currentThread.setPriority(Thread.MAX_PRIORITY);
        Socket socket;
        running = true;
        int iterationCount = 0;
        while (running) {
            iterationCount++;
            try {
                // Wait for a connection request
                if (context.isTracing()) {
                    context.trace("TCPServer iteration " + iterationCount + ": Calling accept...");
                }
                socket = serverSocket.accept();
                // The keep-alive setting of the source that created the server applies to every
                // accepted socket.
                socket.setKeepAlive(keepAlive);
                for (int i = 0; i < eventSources.size(); i++) {
                    XiNode factory = XiFactoryFactory.newInstance().createElement(ACTIVITY_OUTPUT_EXP);
                    TCPEventSource tcpEventSource = (TCPEventSource) eventSources.get(i);
                    if (context.isTracing()) {
                        context.trace("TCPServer.run calling onEvent for event source " + i);
                    }
                    tcpEventSource.onEvent(factory, new SocketResource(socket));
                }
                if (context.isTracing()) {
                    context.trace("TCPServer iteration " + iterationCount + ": accepted socket " + socket);
                }
            } catch (SocketException s) {
                if (running) {
                    context.trace("TCPServer caught SocketException " + s);
                    context.trace("TCPServer: Socket accept exception: " + s.getMessage());
                }
                break;
            } catch (Throwable t) {
                context.trace("TCPServer caught " + t);
                String s = t.toString();
                if (s.equals("java.net.SocketException: Socket closed ")) {
                    context.trace("TCPServer caught java.net.SocketException " + t
                            + "; breaking loop");
                    break;
                }
            }
        }
        context.trace("TCPServer exiting");
    }

    public void stop() {
        // running is cleared before close, so run sees the resulting SocketException as a
        // shutdown.
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
            context.trace("TCPServer: server close exception: " + e.getMessage());
        }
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

}
