package com.tibco.plugin.edk.framework.utils;

import com.tibco.plugin.edk.model.framework.Artifact;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Helpers of the generation operations.
 */
public class GenerationUtils {
	private static final String TEMPLATES = "templates/";

	private static final String JET_EXTENSION = ".jet";

	public static IProgressMonitor createProgressMonitorIfNull(IProgressMonitor monitor) {
		return monitor == null ? new NullProgressMonitor() : monitor;
	}

	/**
	 * The path a template file or directory is generated to, relative to its artifact's output:
	 * the template's path below the artifact's template folder, without the ".jet" ending of a
	 * file, its substitution variables replaced.
	 */
	public static String template2OutputPath(Artifact artifact, URL templateUrl, boolean isDirectory) {
		String path = templateUrl.getPath();
		try {
			// Decoded so that escaped characters such as %20 match the template path.
			path = URLDecoder.decode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always there
		}
		// The path is cut to start at the first "templates/". For example,
		// ".../templates/foo/Bar.java.jet" becomes "templates/foo/Bar.java.jet".
		int index = path.indexOf(TEMPLATES);
		if (index > -1) {
			path = path.substring(index);
		}
		String templatePath = artifact.getTemplatePath();
		if (templatePath != null && templatePath.length() > 0) {
			String folder = templatePath.endsWith("/") ? templatePath : templatePath + "/";
			// With the template path "templates/foo" this gives "Bar.java.jet", and then
			// "Bar.java" below. The folder itself gives an empty path.
			if (path.startsWith(folder)) {
				path = path.substring(folder.length());
			} else if (path.equals(templatePath)) {
				path = "";
			}
		}
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		if (!isDirectory && path.endsWith(JET_EXTENSION)) {
			path = path.substring(0, path.length() - JET_EXTENSION.length());
		}
		return ArtifactUtils.substituteVariables(artifact, path);
	}
}
