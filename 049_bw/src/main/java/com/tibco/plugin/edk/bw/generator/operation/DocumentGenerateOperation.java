/*
 * Generates help documentation in two stages. First, each qualifying resource gets its own page
 * from the multiple-content template, with a fresh UUID that is also stored on the resource. Then
 * one overall document is built from the doc template, its context carrying the strings from the
 * document generator. Each stage rebuilds the workflow, so the context of one page does not carry
 * into the next.
 */
package com.tibco.plugin.edk.bw.generator.operation;

import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkModelUtils;
import com.tibco.plugin.edk.framework.exception.OperationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DocumentGenerateOperation extends CodeGenerateOperation {
	
	private static final String PLUGIN_DOC_TEMPLATE = "templates/documentation/doc";
	private static final String PLGION_DOC_MUTIPLE_TEMPLATE = "templates/documentation/multipledoccontent";
	/**
	 * Holds the same model the superclass field receives.
	 */
	private DkDataModel dataModel = null; 
	public DocumentGenerateOperation(DkDataModel dataModel,
			CodeGenerateAdapter codeGenerateAdapter) {
		super(dataModel, codeGenerateAdapter);
		this.dataModel = dataModel;
	}

	@Override
	public void generateExecute() throws Exception {
		
		for(DkResource dkResource : dataModel.getResources()) {
			// A resource qualifies when its type is not "Abstract" and it is newly created, or has
			// an empty help UUID, or the model's PDK version is anything other than "6.2.1".
			if((dkResource.isNewCreateResource() && !(dkResource.getResourceType().equals("Abstract"))
					|| (!dkResource.isNewCreateResource() && !(dkResource.getResourceType().equals("Abstract")) && dkResource.getHelpDocUUID().isEmpty()))
				|| (!(dkResource.getResourceType().equals("Abstract")) && !"6.2.1".equals(dataModel.getPdkVersion()))){
				
				initWorkflow(PLGION_DOC_MUTIPLE_TEMPLATE);
				ensureMultipleDocContentArtifact(dkResource);
				doGeneration();
			}
		}
		// The overall document is generated after the loop even if no resource produced a page.
		initWorkflow(PLUGIN_DOC_TEMPLATE);
		ensureDocContentArtifact();
		doGeneration();

	}
	
	private void ensureMultipleDocContentArtifact(DkResource dkResource) throws OperationException{
		
		artifact.setName(dataModel.getProjectAlias());

		artifact.setOutput(dataModel.getOutputLocation() + '/'
				+ "doc");
		
		String currentResourceName = dkResource.getResourceName();
		// A new UUID is made on every run that covers this resource and replaces any stored one.
		String currentResourceUUID = UUID.randomUUID().toString();
		dkResource.setHelpDocUUID(currentResourceUUID);
		
		ArrayList<String> controlSectionList = new ArrayList<String>();
		
		Map<String, Object> context = artifact.getArtifactContext();
    	context.put("/bwext/plugininfo/activity_name", currentResourceName);
    	context.put("/bwext/plugininfo/activity_UUID", currentResourceUUID);
		context.put("/bwext/plugininfo/pallet_activity_NAME", (dataModel.getProjectAlias().toLowerCase() + "_" + currentResourceName.toLowerCase()));
		// A fresh list is passed in so that sections from one resource never carry over to
		// another.
		context.put("/bwext/plugininfo/control_section", removeDuplicateValue(dkResource, controlSectionList));
		context.put("/bwext/plugininfo/activity_is_eventsource", isEventsource(dkResource));
		
	}
	
	private void ensureDocContentArtifact() throws OperationException {
		
		artifact.setName(dataModel.getProjectAlias());

		artifact.setOutput(dataModel.getOutputLocation() + '/'
				+ "doc");
		
		Map<String, Object> context = artifact.getArtifactContext();
		// Takes the name of the first resource, so the model must hold at least one resource or
		// this throws.
		context.put("/bwext/plugininfo/activity_name", dataModel.getResources().get(0).getResourceName());
		context.put("/bwext/plugininfo/activity_doc_info", codeGenerateAdapter.getActivityDocInfo(dataModel));
	}
	
	/**
	 * Collects the resource's control sections, leaving out "General", then walks the extends
	 * chain, adding each section only once. The list keeps first-seen order, so the resource's own
	 * sections come before those it inherits; for sections A, General, A and a parent with B, A,
	 * the result is A, B.
	 */
	private List<String> removeDuplicateValue(DkResource dkResource, List<String> controlSectionList){
		
		for(DkAttribute attribute : dkResource.getAttributes()){
			if(!"General".equals(attribute.getControlSection())&&Collections.frequency(controlSectionList, attribute.getControlSection())<1){	
				controlSectionList.add(attribute.getControlSection());
			}
		}
		
		DkResource res = DkModelUtils.getResource(dataModel, dkResource.getExtendsResourceName());
		if(res != null){
			removeDuplicateValue(res, controlSectionList);
		}
		return  controlSectionList;	
	}
	
	/**
	 * Gives the resource itself for Process Starter and Signal-In types and null otherwise, so the
	 * context holds an object or null rather than a boolean.
	 */
	private DkResource isEventsource(DkResource dkResource){
		if("Process Starter".equals(dkResource.getResourceType()) ||
				"Signal-In".equals(dkResource.getResourceType())){
			return dkResource;
		}
		
		return null;
	}
}
