/*
 * A lazily created single instance reports this machine's host name through InetAddress and the
 * fixed router URN "/bw/services/". It can also swap the first "{HOST}" in a URL for that host
 * name.
 */
package com.tibco.plugin.soap.urlaccess;

import com.tibco.plugin.share.soap.PluginConstants;

import java.net.InetAddress;

public class MachineEndpoint implements PluginConstants {
	
    private static MachineEndpoint instance;
    
    /**
     * Returns text unchanged when it is null, empty or lacks target; otherwise only the first
     * occurrence is replaced.
     */
    private static String replaceSubstring(String text, String target, String replacement)
    {
      if(text == null || text.equals(""))
      return text;
      int i = text.indexOf(target);
      if(i < 0)
      return text;
      int j = i + target.length();
      StringBuffer stringbuffer = new StringBuffer();
      stringbuffer.append(text.substring(0, i));
      stringbuffer.append(replacement);
      stringbuffer.append(text.substring(j));
      return stringbuffer.toString();
    }


	/**
	 * A failed lookup is printed to standard error with its stack trace, and "localhost" is
	 * returned instead.
	 */
	public String determineDefaultHostName()
	{
		String defaultHostName = "localhost";
		try
		{
			defaultHostName = InetAddress.getLocalHost().getHostName();
		}
		catch(Exception exception)
		{
			System.err.println("Error while trying to get the HOST_NAME: " + exception.getMessage());
			exception.printStackTrace(System.err);
		}
		return defaultHostName;
	}
	
	public String generateExportableEndpointURL(String url)
	{
		return replaceSubstring(url, "{HOST}", determineDefaultHostName());
	}


	public String getDefaultRouterURN()
	{
		return "/bw/services/";
	}
	
    private MachineEndpoint()
    {
    }
    
    public static MachineEndpoint getInstance()
    {
        if(instance == null)
            instance = new MachineEndpoint();
        return instance;
    }
}
