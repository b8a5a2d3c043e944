// Stand-in for the host engine's API: a request to a process started by RMI.
package com.tibco.bw.rmi;

import com.tibco.im.jrmi.Request;

public class ServerRequest extends Request {
}
