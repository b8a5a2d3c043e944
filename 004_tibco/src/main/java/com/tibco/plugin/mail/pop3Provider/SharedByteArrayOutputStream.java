/*
 * Collects bytes in memory and reopens them as a SharedByteArrayInputStream limited to the count
 * bytes written so far.
 */
package com.tibco.plugin.mail.pop3Provider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.mail.util.SharedByteArrayInputStream;

class SharedByteArrayOutputStream extends ByteArrayOutputStream
{
	public SharedByteArrayOutputStream(int size)
	{
		super(size);
	}

	public InputStream toStream()
	{
		return new SharedByteArrayInputStream(buf,0,count);
	}
}
