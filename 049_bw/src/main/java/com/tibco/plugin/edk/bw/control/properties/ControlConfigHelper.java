/*
 * Maps control type names to builder names read from a properties resource on the classpath,
 * loading them into a static map the first time either lookup finds that map empty. After a load
 * that found the resource, later calls reuse the cached entries. If the resource is absent,
 * nothing is loaded and no error is raised, so the map stays empty and each later call tries to
 * load again.
 */
package com.tibco.plugin.edk.bw.control.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ControlConfigHelper {
    private static Map<String,String> controlConfigMap = new HashMap<String,String>();
    private static final String CONTROLFILEPATH = "/com/tibco/plugin/edk/bw/control/properties/control.properties";
    /**
     * Returns null when the type has no entry or when the resource could not be found.
     */
    public static String getControlBuilderName(String controlType) throws IOException{
    	if(controlConfigMap.size()>0){
    		return controlConfigMap.get(controlType);
    	}
    	loadProperty();
    	return controlConfigMap.get(controlType);
    	
    }
    /**
     * Copies every key and value as strings, so a missing resource simply leaves the map
     * unchanged.
     */
    private static void  loadProperty() throws IOException{
    	InputStream is = ControlConfigHelper.class.getResourceAsStream(CONTROLFILEPATH);
    	if(is!=null){
    		Properties pro = new Properties();
			pro.load(is);
			Iterator<Map.Entry<Object, Object>> itr = pro.entrySet().iterator();
			while(itr.hasNext()){
				Map.Entry<Object, Object> e = itr.next();
				controlConfigMap.put(e.getKey().toString(), e.getValue().toString());
			}
    	}
    }
    public static List<String> getControlTypeList() throws IOException{
    	List<String> controlTypeList = new ArrayList<String>();
    	if(controlConfigMap.size()==0){
    		loadProperty();
    	}
    	// Key order follows the hash map, not the order of lines in the properties file.
    	controlTypeList.addAll(controlConfigMap.keySet());
    	return controlTypeList;
    }
    /**
     * Prints each known control type, one per line.
     */
    public static void main(String[] args) throws IOException{
    	List<String> controlTypeList = ControlConfigHelper.getControlTypeList();
    	for(String type : controlTypeList){
    		System.out.println(type);
    	}
    }
}
