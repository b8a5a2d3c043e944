package com.tibco.plugin.file;

import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.file.util.FileLister;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * File Copy activity class
 */
public class FileCopyActivity extends Activity implements FileConstants
{
    /**
     * The three flags are overwritten from the config on every eval() call, so copyFiles and
     * copyDirectory read the values of the current call.
     */
    boolean	mOverWrite;
    boolean	mCreateMissingDirs;
    boolean mIncludeSubDirs;
    long start;
    /**
     * destroy method of end of activity, clean up anything?
     */
	public void destroy() throws Exception
	{
	}
	/**
	 * InputClass defined here.
	 */
	public SmElement getInputClass()
	{
		return FileEventData.getInstance().getCopyActivityInputClass();
	}
	/**
	 * OutputClass defined. In this case, there is none.
	 */
	public SmElement getOutputClass()
	{
		return null;
	}
	/**
	 * This is entry point for copy activity
	 * @param context Provide context for evaluation
	 * @param inData Input data holding the source and target file names
	 */
	public XiNode eval(ProcessContext context, XiNode inData) 
		throws ActivityException
	{
		logMsg("start eval()");

		XiNode inNode = XiChild.getFirstChild(inData);

		File fromFile = getFromFile(inNode); /* input parameter */
		
		File toFile = getToFile(inNode);

		XiNode _cfg = getConfigParms();

		mOverWrite = FileEventData.getFileCopyConfigOverwrite(_cfg);
		mCreateMissingDirs = FileEventData.getFileCopyConfigCreateMissingDirs(_cfg);
		mIncludeSubDirs = FileEventData.isIncludeSubDirectories(_cfg);
		List lstMatched = null; 
		
		// Only the last path element is tested, so a pattern can select names within one directory
		// but cannot span directories.
		boolean bIsRegex = isRegex(fromFile.getName());
		
		if(bIsRegex)
		{
			String searchString = fromFile.getName();

			File topDirParent = fromFile.getParentFile();

			FileLister lstr = new FileLister(searchString);
			
			lstr.setIncludeSubDirectories(mIncludeSubDirs);
			
			// The parent of the pattern is the directory searched; with mIncludeSubDirs set,
			// matches may also come from below it.
			lstr.searchTopLevelDir(topDirParent);
	
			lstMatched = lstr.getResults();		

			// The targets are checked before any copying, so a missing source or a bad target
			// fails the call with nothing copied.
			checkCopyTargets(fromFile, toFile, lstMatched);

			logMsg("Copy file from [" + fromFile.getAbsolutePath() +
					"] to [" + toFile.getAbsolutePath() + "]");
	
			boolean st = copyFiles(lstMatched, fromFile, toFile);

			logMsg("exit eval() with the following output:\n " + st);
		}
		else{
			lstMatched = new ArrayList();
	
			lstMatched.add(fromFile);
	
			checkCopyTargets(fromFile, toFile, lstMatched);

			logMsg("Copy file from [" + fromFile.getAbsolutePath() + "] to [" + toFile.getAbsolutePath() + "]");
	
			boolean st = copyFiles(lstMatched, fromFile, toFile);
	
			logMsg("exit eval() with the following output:\n " + st);
		}
		return null;
	}
	/**
	 *	Tells whether the name, without its extension, contains
	 *	any regular expression metacharacter.
	 */
	public boolean isRegex(String name)
	{
		// The last extension is stripped first, so "a.txt" is not taken as a pattern for its dot,
		// while "a*.txt" is.
		String lterm = name.replaceFirst("[.][^.]+$", "");
    	// Besides the usual metacharacters, ':' and '!' also mark a name as a pattern, as does a
    	// backslash.
    	String pattern = "[$^()\\[\\]{}*+?.|:!\\\\]";
     	boolean flag = Pattern.compile(pattern).matcher(lterm).find();
 	
     	System.out.println("isRegex  : " + flag);
   	
     	return flag;
	}

	/**
	 * This method is used to copy the files.
	 * @param list List of file to copy
	 * @param src Source file
	 * @param target Target file
	 */
   	private boolean copyFiles(List list, File src, File target)
		throws FileIOException, IllegalCopyException, FileNotFoundException
   	{
		// When one file in the list fails, the files before it stay copied; there is no rollback.
		int n = list.size();

		for (Iterator itr = list.iterator(); itr.hasNext(); )
		{
			File in = (File) itr.next();

			File toFile = target;
			
			/*
			 * Target is a directory
			 */
			if (target.exists() && target.isDirectory())
			{
				// When the target is an existing directory, each matched entry goes inside it
				// under its own name, so "x.txt" into "/out" becomes "/out/x.txt".
				File destFile = new File(target, in.getName());
				
				if (destFile.exists())
				{
					// Without overwrite, one existing destination aborts the whole batch, even if
					// earlier entries were already copied.
					if (! mOverWrite)
					{
						throw new IllegalCopyException(
							"BW-FILE-100014", src.getAbsolutePath(),target.getAbsolutePath());
					}

					// A delete only succeeds on a file or an empty directory, so replacing a
					// non-empty directory fails here with BW-FILE-100012.
					deleteFile(destFile);
				}

				if (in.isDirectory())
					toFile = destFile;
			}

			try 
			{
				if (in.isFile())
				{
					if (target.isDirectory())
						toFile = new File(target, in.getName());
					copyFile(in, toFile);
				}
				else{
					copyDirectory(in, toFile);
				}
			}
			catch (Exception ex)
			{
				// Every failure, whatever its cause, is reported with the top-level source and
				// target, not with the entry that failed.
				throw new FileIOException("BW-FILE-100018", src.getAbsolutePath(), target.getAbsolutePath());
			}
		}

		return true; 
   	}
   	
	/**
	 * A file copy always truncates the output; the existing content is never merged.
	 */
	public static void copyFile(File in, File out) throws Exception {
	    FileInputStream fis  = new FileInputStream(in);
	    FileOutputStream fos = new FileOutputStream(out);
	    byte[] buf = new byte[1024];
	    int i = 0;
	    while ((i = fis.read(buf)) != -1) {
	        fos.write(buf, 0, i);
	    }
	    fis.close();
	    fos.close();
	}

	public void copyDirectory(File src, File dest)
	throws IOException, Exception 
	{
	    if (src.isDirectory())
	    {
	        if (!dest.exists())
	        	dest.mkdir();
	
	        String files[] = src.list();
	
	        for (int i = 0; i < files.length; i++) 
	        {
	            File srcFile = new File(src, files[i]);
	            
	            // Without mIncludeSubDirs, a directory copy takes only the files at its first
	            // level and skips nested directories.
	            if(!mIncludeSubDirs && srcFile.isDirectory())
	            	continue;
	            
	            File destFile = new File(dest, files[i]);

	            copyDirectory(srcFile, destFile);
	        }
	    } 
	    else
	    {
			copyFile(src, dest);
	    }
	}

	/**
	 * Check if the move/copy is legit
	 */
	private void
	checkCopyTargets(File src, File target, List lst)
		throws FileNotFoundException, IllegalCopyException, FileIOException
	{
		// An empty match list means the pattern matched nothing, and this is reported as the
		// source not being found.
		if (lst == null || lst.isEmpty())
			throw new FileNotFoundException(src.getAbsolutePath());

		for (Iterator itr = lst.iterator(); itr.hasNext(); )
		{
			File fl = (File) itr.next();

			if (! fl.exists())
				throw new FileNotFoundException(src.getAbsolutePath());
		}

		int n = 0;

		n = lst.size();

   		// For single file and input dir, we can copy it to target name
		// But we need to ensure a directory is not copied onto an existing file
		if (n == 1)
		{
			if (src.isDirectory() &&
				target.exists() && target.isFile())
				throw new IllegalCopyException(
						"BW-FILE-100015", 
						src.getAbsolutePath(), target.getAbsolutePath());

			if (target.exists())
			{
				if (target.isFile())
				{
					if (! mOverWrite)
					{
						throw new IllegalCopyException(
							"BW-FILE-100014", src.getAbsolutePath(),target.getAbsolutePath());
					}

					// An existing target file is removed up front, so copyFiles later writes it as
					// a new file.
					deleteFile(target);
				}
			}
			else
			{
				createParentDirs(target);
			}
		}
		else
		{
			if (n > 1 && target.exists() && target.isFile())
				throw new IllegalCopyException(
						"BW-FILE-100016", 
						src.getAbsolutePath(), target.getAbsolutePath());
			
			// For several entries the target is treated as a directory; the child path exists only
			// so that createParentDirs creates the target directory itself.
			File tempFile = new File(target, target.getName());

			createParentDirs(tempFile);
		}
	}

	/** delete the file. 
	 *  @throws FileIOException Throw file delete failed.
	 */
	private void
	deleteFile(File file)
		throws FileIOException
	{
		if (! file.delete())
		{
			throw new FileIOException("BW-FILE-100012");
		}
	}
	/**
	 * Create parent directory if createMissingDirs is true
	 * @param file File's parent 
	 * @throws FileIOException Throw exception when the parent does not exist.
	 */
	private void
	createParentDirs(File file) throws FileIOException
	{
		File parent = file.getParentFile();

		// Missing parents are created only when configured; otherwise the call fails with
		// BW-FILE-100017.
		if (! parent.exists())
		{
			if (mCreateMissingDirs)
				parent.mkdirs();
			else
				throw new FileIOException("BW-FILE-100017", parent.getAbsolutePath());
		}
	}
    /**
     * Get the FromFileName from input parameter node. 
     * @param inNode Node which hosts the FromFileName
     * @throws FileNotFoundException Throw exception when the name is null or empty.
     */
	private File
	getFromFile(XiNode inNode)
		throws FileNotFoundException
	{
	    String nm = FileEventData.getFileCopyInputFromFileName(inNode);

		return toFile(nm, "FROM_FILENAME");
	}
   /**
     * Get the ToFileName from input parameter node. 
     * @param inNode Node which hosts the ToFileName
     * @throws FileNotFoundException Throw exception when the name is null or empty.
     */
	private File
	getToFile(XiNode inNode)
		throws FileNotFoundException
	{
	    String nm = FileEventData.getFileCopyInputToFileName(inNode);

		return toFile(nm, "TO_FILENAME");
	}
    /**
     * create a java IO File. 
     * @return a java File
     * @throws FileNotFoundException Throw exception when the name is null or empty.
     */
	private File
	toFile(String name, String field)
		throws FileNotFoundException
	{
		// A name that is only whitespace is rejected just like a null or empty name.
		if (name == null || name.trim().equals(""))
		{
			throw new FileNotFoundException( (name == null) ? "null" : "\"\"" + "File Name");
		}

		return new File(name);
	}
    /**
     * activity logMsg. 
     */
	protected void logMsg(String msg)
	{
		if (context.isTracing())
			context.trace(msg);
	}
	 /**
	  * activity logMsg. 
	  */
	protected void logMsg(String msg, XiNode node)
	{
		if (context.isTracing())
		{
			context.trace(msg);
			context.trace(XiSerializer.serialize(node));
		}
	}
	/**
	 * ConfigClass defined here.
	 */
	public SmElement getConfigClass()
	{
		return FileEventData.getInstance().getCopyActivityConfigClass();
	}
	/**
	 * ErrorClass defined here.
	 */
	public SmElement[] getErrorClasses()
	{
		return FileEventData.getInstance().getCopyActivityErrorClasses();
	}
}
