/*
 * Reads a classpath resource, found relative to this class, into a single string when the object
 * is constructed. getData returns that string, or null when the resource is absent or yielded no
 * bytes.
 */
package com.tibco.plugin;

import java.io.InputStream;

class ResourceHolder
{
    String data;

    public ResourceHolder(String filename)
    {
        InputStream is = getClass().getResourceAsStream(filename);
        if(is == null)
            return;
        String info = "";
        byte buffer[] = new byte[2048];
        try
        {
            int i;
            while((i = is.read(buffer)) >= 1)
                info = info + new String(buffer, 0, i);
        }
        catch(Exception exception)
        {

            EngineUtil.logException("Error while reading the resource  <" + filename + "> ", exception);
        }
        // On a read error, the text gathered before the error is still kept, because only an empty
        // result leaves data null.
        if(info.length() > 0)
            data = info;
    }

    public String getData()
    {
        return data;
    }
}
