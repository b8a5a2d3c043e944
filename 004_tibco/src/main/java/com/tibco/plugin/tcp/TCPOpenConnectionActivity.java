/*
 * Process activity that opens a client TCP connection and returns it as a byte-array handle.
 * setConfigParms fixes the input and output schemas, and init loads the shared connection
 * settings, its name and the pool settings. eval merges those settings with optional per-call
 * overrides for host, port and local host. When no override applies, the connection is borrowed
 * under the shared resource name; otherwise it is opened directly. destroy shuts down
 * TCPConnectionUtils.
 */
package com.tibco.plugin.tcp;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class TCPOpenConnectionActivity extends Activity implements TCPPluginConstants {

	ArrayList configError = null;
	protected SmElement inputClass;
	protected SmElement outputClass;
	XiNode channelParams;
	private String sharedResName;

	@Override
	public void setConfigParms(XiNode parms, RepoAgent repoAgent,
			ProcessDefinitionContext pdContext) throws ActivityException {
		super.setConfigParms(parms, repoAgent);
		configError = null;
		inputClass = TCPPluginUtils.createIoElement(true,
				OPEN_CONNECTION_INPUT);
		outputClass = TCPPluginUtils.createIoElement(false,
				OPEN_CONNECTION_OUTPUT);
	}

	@Override
	public ConfigError[] getConfigErrors() {
		if (configError != null) {
			ConfigError[] ret = new ConfigError[configError.size()];
			for (int i = 0; i < configError.size(); i++) {
				ret[i] = (ConfigError) configError.get(i);
			}
			return ret;
		}
		return null;
	}

	@Override
	public void init(ActivityContext ctx) throws ActivityException {
		super.init(ctx);
		// init must run before eval, because these values supply the default host, port and shared
		// name that eval relies on.
		channelParams = TCPPluginUtils.getSharedConnection( configParms , repoAgent);
		sharedResName = TCPPluginUtils.getSharedConnectionName( configParms, repoAgent );
		TCPPluginUtils.setPoolConfiguration( configParms, repoAgent );
	}

	public XiNode eval(ProcessContext ctx, XiNode inputData)
			throws ActivityException {
		// get parameters
		if (context.isTracing())
			context.trace("TCPOpenConnectionActivity.eval begin: " + getName() + ", this=" + this);
		// isShared turns true only when the input overrides a configured value. For example, with
		// config Host a and Port 5000, an input port of 5001 sets it, while an input port of 5000
		// or -1 leaves it false.
		boolean isShared = false;
		XiNode res = XiFactoryFactory.newInstance().createDocument();
		String shname = sharedResName;
		String host = (String) XiChild.getString(channelParams, HOST_EXP);
		XiNode inp = XiChild.getChild(inputData, ACTIVITY_INPUT_EXP);
		XiNode pconn = XiChild.getChild(inp, OPEN_CONNECTION_IN_CONN_EX);
		if (pconn != null) {
			String phost = (String) XiChild.getString(pconn, OPEN_CONNECTION_IN_HOST_EX, null);
			if (phost!=null) {
				if (!phost.equals(host)) {
					isShared = true;
					host = phost;
				}
			}
		}
		int port;
		try {
			// A missing or unreadable Port in the shared resource is reported as BW-TCP-100003.
			port = XiChild.getInt(channelParams, PORT_EXP);
		} catch(Exception e) {
			throw new TCPPluginException("BW-TCP-100003", e);
		} 
		if (pconn != null) {
			int ppoint = XiChild.getInt(pconn, OPEN_CONNECTION_IN_PORT_EX, -1);
			if (ppoint!=-1) {
				if (ppoint != port) {
					isShared = true;
					port=ppoint;
				}
			}
		}
		// The configured local host is read by an unqualified name, and the input value by a
		// namespaced one. Any non-empty input local host sets isShared, even when it equals the
		// configured value; an empty string is ignored.
		String lh = (String) XiChild.getString(configParms, LOCAL_HOST_EXP );
		if (pconn != null) {
			String plh = (String) XiChild.getString(pconn, LOCAL_HOST_EX, null);
			if ((plh!=null) && (!plh.equals(""))) {
				isShared = true;
				lh = plh;
			}
		}

		try {
			byte[] conn;
			// Overridden endpoints go through openConnection; otherwise borrowConnection is called
			// with the shared name shname.
			if (isShared) {
				conn = TCPConnectionUtils.openConnection(ctx, host, port, lh);
			}
			else {
				conn = TCPConnectionUtils.borrowConnection(ctx, host, port, lh,shname);
			}
			XiNode actOut = XiFactoryFactory.newInstance().createElement(
					ACTIVITY_OUTPUT_EXP);
			XiChild.appendBytes(actOut, OPEN_CONNECTION_OUTPUT_EL_EX, conn);
			res.appendChild(actOut);

			return res;

		} catch (UnknownHostException e) {
			throw new TCPPluginException("BW-TCP-100009", host);
		} catch (Exception e) {
			throw new TCPPluginException("BW-TCP-100008", e);
		}
	}

	public SmElement getInputClass() {
		return inputClass;
	}

	public SmElement getOutputClass() {
		return outputClass;
	}

	/**
	 * Releases the connection resources held by the plugin.
	 */
	public void destroy() throws Exception {
		TCPConnectionUtils.shutdown();
	}

}
