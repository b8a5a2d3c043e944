package com.tibco.plugin.ae.transport;

import com.tibco.plugin.ae.AEMessageKeys;
import com.tibco.sdk.MTransformationPlugin;
import com.tibco.sdk.MTransformationPluginFactory;
import com.tibco.sdk.MTree;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Hashtable;

/**
 * Class TransformationPluginManager
 * Manages all the Transformation plugins
 * Provides API to transform the data for inbound or outbound processes
 *
 */
public class TransformationPluginManager implements AEMessageKeys
{
	/**
	 * a hashTable, which stores transformation plugin factory class names as keys and the actual plugin object as value
	 */
	public static Hashtable tpTable = new Hashtable();

	/**
	 * Loads the Transformation plugin which is defined for the particular entity
	 * @param configParms - Configuration node
	 * @return true if the plugin name and class name are configured and loading did not throw, false otherwise
	 */
	public static boolean loadTransformationPlugin(XiNode configParms)
	{
		String tpName = XiChild.getString(configParms, PluginName);
		String pluginClassName = XiChild.getString(configParms, PluginClassName);
		
		if(tpName != null && pluginClassName != null)
		{
			try{
				loadPlugin(tpName, pluginClassName);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return false;
			}
			// True here only means loadPlugin did not throw; loadPlugin rethrows its own failures,
			// so a class that cannot be found yields false.
			return true;
		}
		return false;
	}
	
	/**
	 * creates a plugin factory from the specified class
	 * @param tpName - name of the transformation plugin
	 * @param pluginClassName - class name of the transformation plugin factory
	 * @throws Exception any exception that could be thrown from the plugin
	 */
	public static void loadPlugin(String tpName, String pluginClassName) throws Exception
	{
		try
		{	
			MTransformationPlugin tpObj = null; 
			// An existing entry short-circuits, so each factory class is instantiated once per
			// table lifetime.
			tpObj =  (MTransformationPlugin)tpTable.get(pluginClassName);
			if(tpObj != null)
				return;
			// Needs a public no-argument constructor; a class that is not an
			// MTransformationPluginFactory fails with ClassCastException.
			MTransformationPluginFactory factoryObj = (MTransformationPluginFactory)Class.forName(pluginClassName).getDeclaredConstructor().newInstance();
			tpObj = factoryObj.createTransformationPlugin(AESession.aeApp, tpName);
			tpTable.put(pluginClassName, tpObj);
			
		}catch(ClassNotFoundException ce)
		{
			ce.printStackTrace();
			throw ce;
		}
		catch(ClassCastException ce)
		{
			ce.printStackTrace();
			throw ce;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Transforms the active data that is being used by the Inbound Processes
	 * @param pluginClassName - name of the class of the transformation plugin
	 * @param pluginEndpointName - plugin endpoint name
	 * @param mtree - data that needs to be transformed
	 * @return - the result reported by the plugin
	 * @throws Exception any exception that could be thrown from the plugin
	 */
	public static boolean transformInbound(String pluginClassName, String pluginEndpointName, MTree mtree) throws Exception
	{
		// Throws NullPointerException if no plugin was loaded for this class name.
		MTransformationPlugin tpObj = null; 
		tpObj =  (MTransformationPlugin)tpTable.get(pluginClassName);
		return tpObj.transformInbound(pluginEndpointName, mtree);
	}
	
	/**
	 * Transforms the active data that is being used by the Outbound Processes
	 * @param pluginClassName - name of the class of the transformation plugin
	 * @param pluginEndpointName - plugin endpoint name
	 * @param mtree - data that needs to be transformed
	 * @return - the result reported by the plugin
	 * @throws Exception any exception that could be thrown from the plugin
	 */
	public static boolean transformOutbound(String pluginClassName, String pluginEndpointName, MTree mtree) throws Exception
	{
		// Throws NullPointerException if no plugin was loaded for this class name.
		MTransformationPlugin tpObj = null; 
		tpObj =  (MTransformationPlugin)tpTable.get(pluginClassName);
		return tpObj.transformOutbound(pluginEndpointName, mtree);
		
	}
}
