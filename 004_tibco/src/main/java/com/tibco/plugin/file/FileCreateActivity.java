/*
 * Creates an empty file or a directory at an input path and returns output built from the new
 * path. eval reads the overwrite, create-directory and create-missing-directories settings from
 * the configuration, rejects a null or blank name, and hands off to createFile or createDirectory.
 * Both helpers resolve the name to an absolute path and refuse an existing entry unless overwrite
 * is set. They then delete that entry, create what is needed, and pass a FileData for the path to
 * FileEventData.evalCreateFile.
 */
package com.tibco.plugin.file;

import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.InputValidationException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

import java.io.File;
import java.io.IOException;

/**
 * File Create activity class
 */
public class FileCreateActivity extends Activity implements FileConstants
{
	/** destroy method at end of activity, clean up anything?
	 */
	public void destroy() throws Exception
	{
	}

	/**
	 * This is entry point for create activity
	 * we will create a new file or directory when this function is called.
	 */
	public XiNode eval(ProcessContext context, XiNode inData) 
		throws ActivityException
	{
	    XiNode _cfg = getConfigParms();

		XiNode inNode = XiChild.getFirstChild(inData);

		boolean overwrite = FileEventData.getFileCreateConfigOverwrite(_cfg);
		boolean createDirAlso = FileEventData.getFileCreateConfigCreateDir(_cfg);
		// Missing-parent setting: createFile uses it to build parent directories, and
		// createDirectory uses it to choose mkdirs over mkdir.
		boolean cmd = FileEventData.getFileCreateConfigCreateMissingDirs(_cfg);
		String nm = FileEventData.getFileCreateInputFileName(inNode);

		// A null name is reported as null and an empty or whitespace-only name as a quoted empty
		// string, both under the File Name field.
		if (nm == null || nm.trim().equals("")) 
			throw new InputValidationException((nm == null) ? "null" : "\"\"",
				"File Name");

		XiNode retVal = null;

	    if (! createDirAlso)
			retVal = createFile(inNode, nm , overwrite, cmd); 
	    else
	    	retVal = createDirectory(inNode, nm , overwrite, cmd); 

	    return retVal;
	}
    /**
     * Create an File.
     */
    private XiNode createFile(XiNode inNode,String fileName,boolean overwrite,boolean createDirectory)
    	throws FileAlreadyExistsException, FileIOException
    {
    	String name = new File(fileName).getAbsolutePath();

    	File fl = new File(name);

    	if (fl.exists())
    	{
			if (! overwrite)
			{
    			throw new FileAlreadyExistsException(name);
			}
    	}

    	// Reached with an existing entry only when overwrite is set; a failed delete stops the
    	// create with BW-FILE-100012.
    	if (fl.exists())
    	{
    		if (! fl.delete())
    		{
    			throw new FileIOException("BW-FILE-100012", name);
    		}
    	}

  		if (createDirectory)
  		{
  			File parent = fl.getParentFile();

  			// mkdirs also returns false when the parent already exists, so failure is raised only
  			// if the parent is still absent afterwards.
  			if (!parent.mkdirs())
  			{
  				if (!parent.exists())
  					throw new FileIOException("BW-FILE-100004", parent.getAbsolutePath());
  			}
  		}

  		File f = new File(name);

  		try
  		{
  			// Only an IOException is treated as failure here, and it is wrapped with
  			// BW-FILE-100013 and the file's short name.
  			f.createNewFile();
  		}
  		catch (IOException ex)
  		{
  			throw new FileIOException(ex, "BW-FILE-100013", fl.getName());
  		}

  		FileData data = new FileData(name);

  		return FileEventData.evalCreateFile(data);
    }
      /**
     * Create directory
     */
    private XiNode createDirectory(
    	XiNode inNode,
    	String dirName,
    	boolean overwrite,
    	boolean createDir) throws FileAlreadyExistsException, FileIOException
    {
    	String name = new File(dirName).getAbsolutePath();

    	File dir = new File(name);

    	if (dir.exists())
    	{
			if (! overwrite)
			{
				throw new FileAlreadyExistsException(name);
			}
    	}

    	if (dir.exists())
    	{
    		// File.delete removes a directory only when it is empty, so overwriting a non-empty
    		// directory fails here; an existing plain file is deleted and replaced by the
    		// directory.
    		if (! dir.delete())
			{
    			throw new FileIOException("BW-FILE-100012", name);
			}
    	}
  		boolean ret;
  		if (createDir)
  			ret = dir.mkdirs(); // create dir and all missing directories in its path
  		else
  			ret = dir.mkdir(); // create this dir
  		if (!ret && !dir.exists()) // only fail if the directory is still missing
  				throw new FileIOException("BW-FILE-100004", name);

  		return FileEventData.evalCreateFile(new FileData(name));
    }

	/**
	 * configClass of activity
	 */
	public SmElement getConfigClass()
	{
		return FileEventData.getInstance().getCreateActivityConfigClass();
	}

	/**
	 * inputClass of activity
	 */
	public SmElement getInputClass()
	{
		return FileEventData.getInstance().getCreateActivityInputClass();
	}
	/**
	 * outputClass of activity
	 */
	public SmElement getOutputClass()
	{
		return FileEventData.getInstance().getCreateActivityOutputClass();
	}
	/**
	 * errorClass of activity
	 */
	public SmElement[] getErrorClasses()
	{
		return FileEventData.getInstance().getCreateActivityErrorClasses();
	}
}
