/*
 * Merges freshly generated Java source into existing source with EMF's JMerger, using one shared
 * control model that the static block loads from the bundle's merge.xml with Java 1.8 parsing. The
 * public stream overload wraps the private doMerge in a three-unit progress task. doMerge parses
 * the generated text as the source unit and the stream as the target unit, merges them, and
 * returns the target's resulting text.
 */
package com.tibco.plugin.edk.framework.operation;

import com.tibco.plugin.edk.framework.EDKFrameworkPlugin;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.utils.GenerationUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.codegen.merge.java.JControlModel;
import org.eclipse.emf.codegen.merge.java.JMerger;
import org.eclipse.emf.codegen.merge.java.facade.ast.ASTFacadeHelper;

public class CodeMerger {
	/**
	 * Shared by every merge; if the static block throws, the exception is printed and the model
	 * stays uninitialized.
	 */
	private static JControlModel controlModel = new JControlModel();
	static {
		try {
			URL locationUrl = new URL(Platform
					.getBundle(EDKFrameworkPlugin.PLUGIN_ID).getEntry("/"),
					"merge.xml");
			String location = null;
			// A file URL is resolved to a local path for the control model; any other protocol is
			// passed as the URL string.
			if (locationUrl.getProtocol().equalsIgnoreCase("file")) {
				locationUrl = FileLocator.resolve(locationUrl);
				locationUrl = FileLocator.toFileURL(locationUrl);
				location = locationUrl.getFile();
			} else {
				location = locationUrl.toString();
			}
			ASTFacadeHelper astFacadeHelper = new ASTFacadeHelper();
			astFacadeHelper.setCompilerCompliance("1.8");
			controlModel.initialize(astFacadeHelper, location);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private String merge(String emitterResult, File targetFile,IProgressMonitor progressMonitor) throws EDKException{

		try {
			InputStream stream = new FileInputStream(targetFile);
			 return merge(emitterResult,stream,progressMonitor);
		} catch (FileNotFoundException e) {
			throw new EDKException("could not open file even it does exist "+targetFile.toString(),e);
		}
	}
	public String merge(String emitterResult, InputStream stream,IProgressMonitor progressMonitor) throws EDKException{
		progressMonitor = GenerationUtils.createProgressMonitorIfNull(progressMonitor);
		progressMonitor.beginTask("DoMerge", 3);
		try {
			JMerger jMerger = new JMerger(controlModel);
			// No encoding is given for the target stream, and the sub-monitor receives all three
			// units of this task.
			return doMerge(jMerger, emitterResult, stream, null, new SubProgressMonitor(
					progressMonitor, 3));
		} finally {
			progressMonitor.done();
		}
	}
	private String doMerge(JMerger jMerger, String emitterResult, InputStream stream,
			String encodeing,IProgressMonitor progressMonitor) throws EDKException {
		progressMonitor = GenerationUtils.createProgressMonitorIfNull(progressMonitor);
		progressMonitor.beginTask("DoMerge", 3);
		try {
		    jMerger.setFixInterfaceBrace(true);
		    try {
				// A failure to parse the generated source is printed and rethrown, so the merge
				// does not continue without the new source unit.
				jMerger.setSourceCompilationUnit(jMerger
		            .createCompilationUnitForContents(emitterResult));		    	
		    }catch(Exception e) {
		    	System.out.println("ERROR doMerge"+emitterResult);
		    	throw new EDKException("could not parse generated source", e);
		    }
			String result = null;
			// The target is read only after the generated source parsed; reading it, merging and
			// fetching the result each report one of the three units.
			jMerger.setTargetCompilationUnit(jMerger
					.createCompilationUnitForInputStream(stream, encodeing));
			progressMonitor.worked(1);
			jMerger.merge();
			progressMonitor.worked(1);
			result = jMerger.getTargetCompilationUnitContents();
			// The helper belongs to the shared control model, so it is reset after each merge that
			// reaches this point.
			if (controlModel.getFacadeHelper() != null)
			controlModel.getFacadeHelper().reset();
			progressMonitor.worked(1);
			return result;
		} finally {
			progressMonitor.done();
		}
	}
}
