/*
 * Deletes the path named in the activity input and returns output describing it. eval takes the
 * first child of the input, rejects a null or blank name, resolves the name to an absolute path
 * and throws FileNotFoundException if nothing exists there. If the delete fails, a resource held
 * under the input name is released and the delete is tried once more before BW-FILE-100012 is
 * raised.
 */
package com.tibco.plugin.file;

import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.NamedProcessResource;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.InputValidationException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;

import java.io.File;

public class FileRemoveActivity extends Activity implements FileConstants
{
    public void destroy()
        throws Exception
    {
    }

    public XiNode eval(ProcessContext ctx, XiNode _in)
        throws ActivityException
    {
        logMsg("start eval()");

        _in = XiChild.getFirstChild(_in);
        String fileName = FileEventData.getFileRemoveInputFileName(_in);

        // A whitespace-only name counts as missing; the exception reports the bad value as null or
        // as a quoted empty string.
        if (fileName == null || fileName.trim().equals("")) {
            throw new InputValidationException((fileName == null) ? "null" : "\"\"", "File Name");
        }

        File f1 = new File(fileName);

        String absolutePath = f1.getAbsolutePath();

        FileData inFile = new FileData(absolutePath);

        File f = inFile.getFile();
        if( !f.exists()) {
            throw new FileNotFoundException(absolutePath);
        }

        logMsg( "removing the file: " + absolutePath);

        // Output is built before the delete, while the file still exists to be described.
        XiNode _out = FileEventData.evalRemoveFile(inFile);

        boolean success = f.delete();
        if( !success) {
            // the held resource is looked up by the name as given in the input
            NamedProcessResource res = ctx.getNamedHeldResource(fileName);
            if (res != null) {
                // An exception from release is dropped; success then stays false and the error
                // below is raised.
                try {
                    res.release();

                    success = f.delete();
                } catch (Exception ex) {}
            }

            if(!success) {
                throw new FileIOException("BW-FILE-100012");
            }
        }

        logMsg("exit eval() with the following output:\n ",_out);
        return _out;
    }

	public SmElement getConfigClass()
	{
        return FileEventData.getInstance().getRemoveActivityConfigClass();
	}

	public SmElement getInputClass()
	{
        return FileEventData.getInstance().getRemoveActivityInputClass();
	}

	public SmElement getOutputClass()
	{
        return FileEventData.getInstance().getRemoveActivityOutputClass();
	}

	public SmElement[] getErrorClasses()
	{
        return FileEventData.getInstance().getRemoveActivityErrorClasses();
	}

    protected void logMsg(String s)
    {
        // Nothing is traced unless tracing is enabled, and the two-argument form also skips
        // serializing its node in that case.
        if(context.isTracing())
        {
            context.trace(s);
        }
    }

    protected void logMsg(String s, XiNode n)
    {
        if(context.isTracing())
        {
            context.trace(s);
            context.trace(XiSerializer.serialize(n));
        }
    }

}
