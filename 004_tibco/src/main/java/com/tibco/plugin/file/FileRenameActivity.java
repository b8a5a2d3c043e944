/*
 * Renames or moves a file or directory from the input's FROM name to its TO name and returns
 * output describing the target. eval validates both names, resolves each to an absolute File and
 * requires the source to exist. prepareTarget then handles the target: an existing one must be the
 * same kind as the source and is deleted only when overwrite is configured and it is not the
 * source itself, while a missing one gets its parent directories created if that is configured.
 * Directories may only be renamed inside their own parent. The move tries renameTo, retries after
 * releasing a resource held under the source's absolute path, and finally falls back to copy and
 * delete.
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
import java.io.IOException;

public class FileRenameActivity
    extends Activity
    implements FileConstants
{

    public void destroy()
        throws Exception
    {
    }

    public FileRenameActivity()
    {
    }

    public SmElement getInputClass()
    {
        return FileEventData.getInstance().getRenameActivityInputClass();
    }

    public SmElement getOutputClass()
    {
        return FileEventData.getInstance().getRenameActivityOutputClass();
    }

    public SmElement getConfigClass()
    {
        return FileEventData.getInstance().getRenameActivityConfigClass();
    }

    public SmElement[] getErrorClasses()
    {
        return FileEventData.getInstance().getRenameActivityErrorClasses();
    }

    public XiNode eval(ProcessContext ctx, XiNode _in)
        throws ActivityException
    {
        logMsg("start eval()");

        // Both file names are read from the first child of the input node, not from the node
        // passed in.
        _in = XiChild.getFirstChild(_in);

        // The convention here is:
        // srcName is File Name to be rename,
        // tgtName is the rename target File Name
        String srcName = getFromFileName(_in);
        String tgtName = getToFileName(_in);

        // Relative names resolve against the process working directory, so the same input can
        // point to different files depending on where the engine runs.
        File srcFile = resolveFile(srcName);
        checkSourceExists(srcFile);

        File tgtFile = resolveFile(tgtName);
        // Runs after checkSourceExists because checkSameKind relies on the source's isDirectory,
        // which is false for a path that does not exist.
        prepareTarget(tgtFile, srcFile);

        checkSameParentDir(srcFile, tgtFile);

        logMsg("rename file from [" + srcName + "] to [" + tgtName + "]");
        XiNode _out = renameFile(srcFile, tgtFile, ctx);

        logMsg("exit eval() with the following output:\n ",_out);
        return _out;
    }

    private void prepareTarget(File tgtFile, File srcFile)
        throws FileNotFoundException, IllegalRenameException,
            FileAlreadyExistsException, FileIOException
    {
        if (tgtFile.exists()) {
            checkSameKind(srcFile, tgtFile); // files and directories cannot be renamed across
            if (!isSameFile(srcFile, tgtFile)) { // a target that is the source itself is kept
                removeExistingTarget(tgtFile);
            }
        } else {
            createParentDirs(tgtFile);
        }
    }

    /**
     * Canonical paths collapse segments such as "." and "..", so "/d/./a.txt" and "/d/a.txt"
     * compare equal; if canonicalization throws IOException, the plain absolute paths are compared
     * instead.
     */
    private boolean isSameFile(File srcFile, File tgtFile)
    {
        try {
            return srcFile.getCanonicalFile().equals(tgtFile.getCanonicalFile());
        } catch (IOException ex) {
            return srcFile.getAbsoluteFile().equals(tgtFile.getAbsoluteFile());
        }
    }

    private void checkSameParentDir(File srcFile, File tgtFile)
        throws FileIOException
    {
        if (srcFile.isDirectory()) { // a directory can only be renamed within its parent directory
            File srcDir = srcFile.getParentFile();
            File tgtDir = tgtFile.getParentFile();
            // Example: /data/in to /data/out passes, but /data/in to /archive/in throws
            // BW-FILE-100011; plain files skip this check and may move to any directory.
            if (!srcDir.getAbsolutePath().equals(tgtDir.getAbsolutePath())) {
                throw new FileIOException("BW-FILE-100011");
            }
        }
    }

    private XiNode renameFile(File srcFile, File tgtFile, ProcessContext ctx)
            throws FileIOException
    {
        // renameTo signals failure by returning false rather than throwing, so each later step
        // checks success.
        boolean success = srcFile.renameTo(tgtFile);
        if (!success) {
            // the file could be held by another resource,
            // try to release it and do rename again
            NamedProcessResource res = ctx.getNamedHeldResource(srcFile.getAbsolutePath());
            if (res != null) {
                try {
                    res.release();
                    // If release or the retry throws, the exception is dropped and success stays
                    // false, so the copy-and-delete fallback still runs.
                    success = srcFile.renameTo(tgtFile);
                } catch (Exception ex) {
                }
            }

            if (!success) { // fall back to copy and delete
                success = copyAndDelete(srcFile, tgtFile);
                if (!success) {
                    throw new FileIOException("BW-FILE-100009", srcFile
                            .getAbsolutePath(), tgtFile.getAbsolutePath());
                }
            }
        }

        // Output is built from the target path after the move, so it describes the file at its new
        // location.
        return FileEventData.evalRenameFile(new FileData(tgtFile
                .getAbsolutePath()));
    }

    /**
     * If file cannot be renamed then this method will do
     * copy and delete to raname the file.
     *
     * @param srcFile source file
     * @param tgtFile target file
     * @return true if successfully copy and delete, false otherwise
     */
    private boolean copyAndDelete(File srcFile, File tgtFile) {
        // A failed copy leaves the source untouched and returns false, which makes renameFile
        // throw BW-FILE-100009.
        try {
            FileCopyActivity.copyFile(srcFile, tgtFile);
        } catch (Exception ex) {
            return false;
        }

        // if cannot delete the source file, then do delete target file
        if (!srcFile.delete()) {
            tgtFile.delete();
            return false;
        }

        return true;
    }

    private void checkSourceExists(File srcFile)
        throws FileNotFoundException
    {
        if (!srcFile.exists()) {
            throw new FileNotFoundException(srcFile.getAbsolutePath());
        }
    }

    private void checkSameKind(File srcFile, File tgtFile)
        throws IllegalRenameException
    {
        // Throws only when exactly one of the two paths is a directory; two files or two
        // directories pass.
        if (((srcFile.isDirectory() && !tgtFile.isDirectory()) ||
             (!srcFile.isDirectory() && tgtFile.isDirectory()))) {
            throw new IllegalRenameException(
                srcFile.getAbsolutePath(),
                tgtFile.getAbsolutePath()
                );
        }
    }

    private void removeExistingTarget(File tgtFile)
        throws FileAlreadyExistsException, FileIOException
    {
        // Without the overwrite option an existing target is an error; with it, the target is
        // deleted first, and a failed delete raises BW-FILE-100012.
        if (!FileEventData.getFileRenameConfigOverwrite(getConfigParms())) {
            throw new FileAlreadyExistsException(tgtFile.getAbsolutePath());
        } else {
            if (!tgtFile.delete()) {
                throw new FileIOException("BW-FILE-100012");
            }
        }
    }

    private void createParentDirs(File tgtFile)
        throws FileNotFoundException
    {
        File parentFile = tgtFile.getParentFile();
        if (!parentFile.exists()) {
            if (!FileEventData.getFileRenameConfigCreateMissingDirs(getConfigParms())) {
                throw new FileNotFoundException(parentFile.getAbsolutePath());
            } else {
                // mkdirs creates every missing ancestor, e.g. both b and c for a target
                // a/b/c/x.txt when only a exists.
                parentFile.mkdirs();
            }
        }
    }

    private File resolveFile(String name)
    {
        // resolve the path name and instantiate FileData with the absolute path
        File f = new File(name);
        String absolutePath = f.getAbsolutePath();
        return new FileData(absolutePath).getFile();
    }

    private String getFromFileName(XiNode _in)
        throws InputValidationException
    {
        String name = FileEventData.getFileRenameInputFromFileName(_in);
        return requireFileName(name, "FROM_FILENAME");
    }

    private String getToFileName(XiNode _in)
        throws InputValidationException
    {
        String name = FileEventData.getFileRenameInputToFileName(_in);
        return requireFileName(name, "TO_FILENAME");
    }

    private String requireFileName(String name, String label)
        throws InputValidationException
    {
        // A whitespace-only name counts as missing, but a valid name is returned untrimmed, so
        // leading or trailing spaces stay part of the path.
        if (name == null || name.trim().equals("")) {
            throw new InputValidationException((name == null) ? "null" : "\"\"", "File Name");
        }

        return name;
    }

    protected void logMsg(String s)
    {
        // Each message is sent only when tracing is enabled on the activity context.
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
            // The node is serialized only when tracing is on; otherwise the serialization is
            // skipped.
            context.trace(XiSerializer.serialize(n));
        }
    }

}
