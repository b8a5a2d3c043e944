package com.tibco.plugin.hadoop.hdfs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodeUtils {
	
	/**
	 * Encodes each '/'-separated segment separately so the slashes survive; "a b/c" becomes
	 * "a%20b/c" because spaces, which URLEncoder turns into '+', are written as %20.
	 */
	public static String getEncodePath(String source_path) {
		String path="";
		try {
			String[] ss = source_path.split("\\/");
			for (String sss : ss) {
				sss=URLEncoder.encode(sss,"UTF-8").replace("+", "%20");
				path+=sss+"/";
			}
			// Drops the trailing '/' that the loop adds after every segment; input "/" splits into
			// nothing, so it is returned as is.
			if(path.length()>1)
				path=path.substring(0, path.length()-1);
			else if(source_path.equals("/"))
				path=source_path;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
	
	
	public static void main(String[] args) {
		String aaa="/aaa/bbb/zz''z/";
		System.out.println(getEncodePath(aaa));
		String bbb="aaa/bbb/ccc/";
		System.out.println(getEncodePath(bbb));
		try {
			System.out.println(URLEncoder.encode(bbb,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
