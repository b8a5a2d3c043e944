/*
 * Stateless static helpers for the Hadoop palette runtime. They turn BW-Hadoop-NNNN codes into the
 * bare suffix used for message lookup, convert EMF property lists into maps and lists, and render
 * a stack trace as a string. They also build one-line text summaries of Hive, Pig, MapReduce and
 * WaitForJobCompletion models. None of them check their model argument for null.
 */
package com.tibco.bw.palette.hadoop.runtime.util;

import com.tibco.bw.palette.hadoop.model.hadoop.Hive;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyValueProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.MapReduce;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;
import com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion;
import com.tibco.plugin.hadoop.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;

public class HadoopCommonUtils {
	/**
	 * Prints the full trace, including causes, into an in-memory writer and returns it as text.
	 */
	public static String getExceptionStackMessage(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * Returns the text after the first BW-Hadoop- marker and before any second one. For example,
	 * BW-Hadoop-1001 splits into an empty string and 1001, which gives 1001. A code without the
	 * marker yields a one-element array, and the index then throws ArrayIndexOutOfBoundsException.
	 */
	public static String getBW6ErrorCode(String bw5Code) {
		// BW-Hadoop-####  ,get #### from  this message
		String bw6ErrorCode = bw5Code.split("BW-Hadoop-")[1];

		return bw6ErrorCode;
	}

	public static Map<String, String> getKeyValueMap(
			EList<KeyValueProperty> kvList) {

		// Returns null, not an empty map, for a null or empty list, so callers must null-check the
		// result.
		if (kvList == null || kvList.size() == 0) {
			return null;
		}
		// LinkedHashMap keeps list order. Keys that Utils.isNotEmpty rejects are skipped, and a
		// repeated key keeps its first position but takes the later value.
		Map<String, String> kvMap = new LinkedHashMap<String, String>();
		Iterator<KeyValueProperty> kvIterator = kvList.iterator();
		while (kvIterator.hasNext()) {
			KeyValueProperty kvProp = kvIterator.next();
			String key = kvProp.getKey();
			if (Utils.isNotEmpty(key)) {
				kvMap.put(key, kvProp.getValue());
			}
		}
		return kvMap;

	}
	
	public static List<String> getKeyList(
			EList<KeyProperty> kList) {

		// Like getKeyValueMap, this gives null for a null or empty list. Otherwise every key is
		// copied in order, with no filtering of null keys or duplicates.
		if (kList == null || kList.size() == 0) {
			return null;
		}
		List<String> keyList = new ArrayList<String>();
		Iterator<KeyProperty> kIterator = kList.iterator();
		while (kIterator.hasNext()) {
			KeyProperty kProp = kIterator.next();
			keyList.add(kProp.getKey());
		}
		return keyList;

	}
	
	public static String getHiveConfiguration(Hive hive) {
    	return new StringBuilder(" Configuration[")
    			.append("Is File Base: ")
    			.append(hive.isIsFileBase())
    			.append(", File Path: ")
    			.append(hive.getHiveFile())
    			.append(", Hive Script: ")
    			.append(hive.getHiveEditor())
    			.append(", Define: ")
    			.append(getDefine(hive.getDefine()))
    			.append(", Status Directory: ")
    			.append(hive.getStatusDir())
    			.append(", WaitForResult: ")
    			.append(hive.isWaitForResult())
    			.append("] }").toString();
    }
	
	/**
	 * After one opening parenthesis, each define is appended as Key:k Value: v followed by a
	 * comma. Two entries a=1 and b=2 give "(Key:a Value: 1,Key:b Value: 2,". A null or empty list
	 * gives an empty string.
	 */
	public static String getDefine(List<KeyValueProperty> defines){
		if (defines != null && defines.size() > 0) {
			StringBuffer bf = new StringBuffer();
			bf.append("(");
			for (KeyValueProperty property : defines) {
				String key = property.getKey();
				String value = property.getValue();
				bf.append( new StringBuilder().append("Key:").append(key)
						.append(" Value: ").append(value).append(",").toString());
			}
			return bf.toString();
		}
		return "";
	}
	
	public static String getPigConfiguration(Pig pig) {
    	return new StringBuilder(" Configuration[")
    			.append("Is File Base: ")
    			.append(pig.isIsFileBase())
    			.append(", File Path: ")
    			.append(pig.getPigFile())
    			.append(", Hive Script: ")
    			.append(pig.getPigEditor())
    			.append(", Arguments: ")
    			.append(pig.getArguments())
    			.append(", Status Directory: ")
    			.append(pig.getStatusDir())
    			.append("] }")
    			.toString();
	}
	
	public static String getWaitForCompletionConfiguration(WaitForJobCompletion waitForJobCompletion) {
    	return new StringBuilder(" Configuration[")
    			.append("Timeout: ")
    			.append(waitForJobCompletion.getTimeout())
    			.append(", Interval: ")
    			.append(waitForJobCompletion.getInterval())
    			.append("]}")
    			.toString();
	}
	
	public static String getMapReduceConfiguration(MapReduce mapreduce) {
    	return new StringBuilder(" Configuration[")
    			.append("Is Streaming: ")
    			.append(mapreduce.isIsStreaming())
    			.append(", JarName: ")
    			.append(mapreduce.getJarName())
    			.append(", Main Class: ")
    			.append(mapreduce.getClassName())
    			.append(", LibJars: ")
    			.append(mapreduce.getLibJars())
    			.append(", Files: ")
    			.append(mapreduce.getFiles())
    			.append(", Status Directory: ")
    			.append(mapreduce.getStatusDir())
    			.append(",  Arguments: ")
    			.append(mapreduce.getArguments())
    			.append(",Define: ")
    			.append(getDefine(mapreduce.getDefine()))
    			.append("] }")
    			.toString();
	}
	
	/**
	 * Streaming variant that reports input, output, mapper and reducer in place of the jar, main
	 * class, lib jars, files and defines shown by getMapReduceConfiguration.
	 */
	public static String getMapReduceStreamingConfiguration(MapReduce mapreduce) {
    	return new StringBuilder(" Configuration[")
    			.append("Is Streaming: ")
    			.append(mapreduce.isIsStreaming())
    			.append(", Input: ")
    			.append(mapreduce.getInput())
    			.append(", Output: ")
    			.append(mapreduce.getOutput())
    			.append(", Mapper: ")
    			.append(mapreduce.getMapper())
    			.append(", Reducer: ")
    			.append(mapreduce.getReducer())
    			.append(", Status Directory: ")
    			.append(mapreduce.getStatusDir())
    			.append(",  Arguments: ")
    			.append(mapreduce.getArguments())
    			.append("] }")
    			.toString();
	}

}
