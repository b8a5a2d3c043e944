/*
 * Keeps a synchronized pool of FTP transports that a process holds as one resource: getTransport
 * hands out a pooled transport or a new one, returnTransport puts one back, and release closes the
 * connection of each pooled transport.
 */
package com.tibco.plugin.ftp;

import com.tibco.pe.plugin.ProcessResource;

import java.util.Enumeration;
import java.util.Vector;

public class FTPResource implements ProcessResource
{
	Vector transports = new Vector();
	/**
	 * The caller is using trans and gives it back with returnTransport when done, so it is not
	 * pooled here.
	 */
	public FTPResource(FTPTransport trans)
	{
	}

	public synchronized FTPTransport getTransport()
	{
		for (Enumeration e = transports.elements(); e.hasMoreElements();)
		{
			FTPTransport ft = (FTPTransport) e.nextElement();
			if (ft != null)
			{
				transports.removeElement(ft);
				return ft;
			}
		}
		// Reached when no non-null transport is pooled, so callers never receive null.
		return new FTPTransport();
	}

	public synchronized void returnTransport(FTPTransport trans)
	{
		transports.addElement(trans);
	}

	@Override
	public void release()
	{
		try
		{
			for (Enumeration e = transports.elements(); e.hasMoreElements();)
			{
				FTPTransport ft = (FTPTransport) e.nextElement();
				if (ft != null)
					ft.closeConnection();
			}
		}
		catch (FTPException fe)
		{
			
		}
	}

}
