/*
 * Base for operations driven by templates. A subclass's generateExecute calls initWorkflow with a
 * template root, fills the artifact context, then calls doGeneration; this order is needed because
 * doGeneration runs whatever workflow the last initWorkflow built. update, the entry point used by
 * the notifier, just delegates to generateExecute.
 */
package com.tibco.plugin.edk.bw.generator.operation;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.LogMessages;
import com.tibco.plugin.edk.bw.generator.IGenerateOperation;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.internal.BwWizardWorkflow;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;
import com.tibco.plugin.edk.model.framework.Artifact;

import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;

public abstract class CodeGenerateOperation implements IGenerateOperation {
	
	/**
	 * Replaced by each initWorkflow call; null until the first one.
	 */
	private BwWizardWorkflow workflow = null;
	protected Artifact artifact = null;
	protected DkDataModel dataModel = null;
	protected CodeGenerateAdapter codeGenerateAdapter = null;
	
	public CodeGenerateOperation(DkDataModel dataModel,
			CodeGenerateAdapter codeGenerateAdapter) {
		super();
		this.dataModel = dataModel;
		this.codeGenerateAdapter = codeGenerateAdapter;
	}

	public void update() throws Exception {

		generateExecute();
	}
	
	/**
	 * Execute code generation.
	 */
	public abstract void generateExecute() throws Exception;
	
	/**
	 * Errors from the workflow are logged and not thrown, so the calling operation and later
	 * operations keep running.
	 */
	protected void doGeneration() throws OperationException{
		try {
			workflow.run();
		} catch (EDKException e) {
			
			BwDevKitPlugin.getDefault().getLogger()
			.error(LogMessages.ERROR_WORKFLOW_RUNNING, e);
		}
		
	}
	
	/**
	 * Any failure while creating the artifact or setting up the workflow is only printed; artifact
	 * then keeps whatever value it held before.
	 */
	protected void initWorkflow(String rootTemplate) {
		
		workflow = new BwWizardWorkflow(rootTemplate);
		
		try {
			artifact = workflow.createArtifact();
			workflow.setJetEmitterVariables();
			workflow.setProgressMonitor(new NullProgressMonitor());
		} catch (Exception e) {

			e.printStackTrace();
		}		
	}
	
	/**
	 * The suffix is "EventSource" for Process Starter and Signal-In, type plus "Activity" for
	 * Synchronous and Asynchronous, and "Activity" otherwise; for example the key "read" with
	 * "Synchronous" gives camelCase("readSynchronousActivity").
	 */
	protected String getRuntimeActivityName(Map.Entry<String, String> entry) {
		
		String suffix = "Activity";
		
		if("Process Starter".equals(entry.getValue())||"Signal-In".equals(entry.getValue())) {
			
			suffix = "EventSource";
		} else if("Synchronous".equals(entry.getValue())) {
			
			suffix = entry.getValue() + suffix;
		}
		else if("Asynchronous".equals(entry.getValue())) {
			
			suffix = entry.getValue() + suffix;
		}
		
		return TemplateUtils.camelCase(entry.getKey() + suffix);
	}
}
