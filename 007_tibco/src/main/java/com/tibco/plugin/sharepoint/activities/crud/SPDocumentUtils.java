/*
 * Supplies raw bytes for document uploads, either from a file on the local file system with a size
 * limit or from .aspx templates packaged on the classpath.
 */
package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.exceptions.SharePointInputValidationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SPDocumentUtils {

	/**
	 * Throws SharePointInputValidationException when the path is not an existing regular file or
	 * the file is longer than maxFileSize. An IOException while reading becomes an
	 * ActivityException.
	 */
	public static byte[] getLocalFileContent(String URL, long maxFileSize) throws ActivityException {
		File file=new File(URL);
		if((!file.exists())||!file.isFile()){
			throw new SharePointInputValidationException("BW-SharePoint-140002", "FileNotFound:"+URL);
		}
		long len=file.length();
		if(len>maxFileSize) throw new SharePointInputValidationException("BW-SharePoint-140002",DocumentProperty.getMessage_FileTooBig());
		byte[] binary=new byte[(int) len];

		FileInputStream in=null;
		try {
			in=new FileInputStream(file);
			in.read(binary);
			return binary;
		} catch (IOException e) {
			throw new ActivityException("BW-SharePoint-140002", e.toString());
		}finally{
			// The stream is closed whether reading succeeded or failed. A failure to close is only
			// printed and does not replace the result.
			try {
				if(in!=null){
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static byte[] getDocumentLinkTemplate() {
		String templatePath="com/tibco/plugin/sharepoint/activities/crud/template/DocumentLink.aspx";
		return getTemplateBinary(templatePath);
	}

	public static byte[] getWikiPageTemplate() {
		String templatePath="com/tibco/plugin/sharepoint/activities/crud/template/wkpstd.aspx";
		return getTemplateBinary(templatePath);
	}

	/**
	 * The buffer is sized from available() and filled by repeated reads until it is full. On an
	 * IOException, the error is logged and whatever buffer exists is returned.
	 */
	private static byte[] getTemplateBinary(String clsRelativePath) {
		InputStream inputStream=SPDocumentUtils.class.getClassLoader().getResourceAsStream(clsRelativePath);
		byte[] binary=null;
		int readCount=0;
		try{
			binary = new byte[inputStream.available()];
			while(readCount < binary.length){
				readCount+=inputStream.read(binary, readCount, binary.length - readCount);
			}
		}catch(IOException e){
			e.printStackTrace();
			LogUtil.errorTrace("BW-SharePoint-140004","Read Template Error:"+e.toString());
		}
		return binary;
	}

}
