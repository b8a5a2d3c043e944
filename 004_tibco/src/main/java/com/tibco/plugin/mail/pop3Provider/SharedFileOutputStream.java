/*
 * Writes bytes to a given file and keeps that file so its contents can be reopened for reading.
 */
package com.tibco.plugin.mail.pop3Provider;

import com.tibco.plugin.share.mail.pop3Provider.SharedFileInputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

class SharedFileOutputStream extends FileOutputStream
{
	File file;
	
	SharedFileOutputStream(File aTmpFile) throws FileNotFoundException
	{
		super(aTmpFile);
		file = aTmpFile;
	}

	public InputStream toStream()
	{
		try{
			return new SharedFileInputStream(new File(file.getAbsolutePath()));
		}catch (FileNotFoundException e)
		{
		}
		// If the file can't be opened, this returns null instead of throwing, so callers must
		// check for null.
		return null;
	}
	
}
