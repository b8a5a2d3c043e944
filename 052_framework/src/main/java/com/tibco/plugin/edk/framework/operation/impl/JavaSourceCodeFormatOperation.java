/*
 * Formats every .java file under a plugin's source folders, in place. The project is looked up by
 * the plugin id and each listed source folder is walked recursively. Each file is read whole in
 * its own charset and passed to the given CodeFormatter; its edits are applied to a text document
 * and the result is written back. A missing project is a silent no-op, and any error is wrapped in
 * an OperationException naming the plugin.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.model.framework.Plugin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Scanner;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.formatter.CodeFormatter;
import org.eclipse.jface.text.Document;
import org.eclipse.text.edits.TextEdit;

/**
 * Formats every Java file under the source folders of a plugin's project with the given
 * formatter; a file the formatter can't read is left as it is.
 */
public class JavaSourceCodeFormatOperation extends Operation {
    private final Plugin plugin;

    private final CodeFormatter formatter;

    public JavaSourceCodeFormatOperation(Plugin plugin, CodeFormatter formatter) {
        this.plugin = plugin;
        this.formatter = formatter;
    }

    @Override
    protected void doExecute(OperationContext context, IProgressMonitor progressMonitor)
            throws OperationException {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(plugin.getId());
        // Nothing to format if the plugin's project was never created; this returns without error.
        if (!project.exists()) {
            return;
        }
        try {
            // Each entry is cast to String and resolved relative to the project; an entry that is
            // missing or is a plain file is skipped by the instanceof check.
            for (Object folder : plugin.getSourceFolder()) {
                IResource source = project.findMember((String) folder);
                if (source instanceof IContainer) {
                    format((IContainer) source);
                }
            }
        } catch (Exception e) {
            // Any failure during the walk stops the whole operation, so files after the failing
            // one are left unformatted.
            throw new OperationException("Error during format source code of " + plugin.getId(), e);
        }
    }

    /**
     * Depth-first: subfolders are entered as they are met, and only files with the exact lowercase
     * extension "java" are formatted.
     */
    private void format(IContainer container) throws Exception {
        for (IResource member : container.members()) {
            if (member instanceof IContainer) {
                format((IContainer) member);
            } else if (member instanceof IFile && "java".equals(member.getFileExtension())) {
                format((IFile) member);
            }
        }
    }

    private void format(IFile file) throws CoreException, Exception {
        String source;
        InputStream in = file.getContents();
        try {
            // The "\\A" delimiter (start of input) makes next() return the whole stream as one
            // token, decoded with the file's charset.
            Scanner scanner = new Scanner(in, file.getCharset()).useDelimiter("\\A");
            // An empty file has no token, so it becomes the empty string instead of making next()
            // throw.
            source = scanner.hasNext() ? scanner.next() : "";
        } finally {
            in.close();
        }
        // The whole text is formatted as one compilation unit at indentation level 0 with the
        // platform default line separator, since null is passed.
        TextEdit edit = formatter.format(CodeFormatter.K_COMPILATION_UNIT, source, 0,
                source.length(), 0, null);
        if (edit == null) {
            // A null edit means the formatter could not handle the source, so the file is left
            // unchanged.
            return;
        }
        Document document = new Document(source);
        edit.apply(document);
        // Written back in the same charset it was read with; force true accepts a file not in sync
        // with disk, and keepHistory false saves no local history entry.
        file.setContents(new ByteArrayInputStream(document.get().getBytes(file.getCharset())),
                true, false, null);
    }

    @Override
    protected String getTaskName() {
        return "formatting source code of " + plugin.getId();
    }
}
