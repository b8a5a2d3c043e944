/*
 * Turns the stored settings of basic process activities and event sources into new "config" XML
 * elements, and rewrites the input mappings of some of those activities to match the new element
 * names and layout. Each convert method reads keys from a source Assoc and appends children to a
 * fresh unnamespaced config element, sometimes adding fixed or derived values. Each migrate method
 * changes the given TemplateBinding in place: it finds fields with findElementBinding, rebuilds
 * them at fixed child positions and renames the input root element. postprocessMapperActivity is
 * meant to run after convertMapperActivity and uses the same element reference name.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.bw.store.RepoAgent;
import com.tibco.infra.repository.Assoc;
import com.tibco.pe.core.GenerateErrorActivity;
import com.tibco.pe.model.ActivityDefinition;
import com.tibco.pe.model.TypeReference;
import com.tibco.plugin.cmdexec.CmdExecConfigClass;
import com.tibco.plugin.mapper.MapperActivity;
import com.tibco.plugin.timer.TimerEventSource;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingElementInfo;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.IfBinding;
import com.tibco.xml.xdata.bind.TemplateBinding;
import com.tibco.xml.xdata.bind.ValueOfBinding;

/**
 * Has no fields and only static methods, so each call works only on its arguments and no state
 * carries from one call to the next.
 */
public class BasicActivitiesRepoMapper {

	/**
	 * Appends command, outputToString and outfile in that order, each only when the Assoc value is
	 * non-null, so a source with none of them gives an empty config.
	 */
	public static XiNode convertCmdExecActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		String value = BWMigrationAssocUtils.getAssocString(source, "command");
		if (value != null) {
			XiChild.appendString(config, CmdExecConfigClass.COMMAND, value);
		}
		value = BWMigrationAssocUtils.getAssocString(source, "outputToString");
		if (value != null) {
			XiChild.appendString(config, CmdExecConfigClass.OUTPUT_TO_STRING, value);
		}
		value = BWMigrationAssocUtils.getAssocString(source, "outfile");
		if (value != null) {
			XiChild.appendString(config, CmdExecConfigClass.OUTFILE, value);
		}
		return config;
	}
	
	/**
	 * Renames the input root to CmdInput, then rebuilds the command and input fields so each holds
	 * only its value-of formula, placing them at child slots 0 and 1.
	 */
	public static void migrateCmdExecInputBindings(TemplateBinding binding) {
		BWMigrationAssocUtils.renameInputRootElement(binding, ExpandedName.makeName("CmdInput"));
		
		// Child 0 of the template is the input root, whose children are the mapped fields that
		// findElementBinding searches.
		Binding inputData = binding.getChild(0);
		ElementBinding data = findElementBinding(inputData, "command");
		ElementBinding newElement = new ElementBinding(BindingElementInfo.EMPTY_INFO, ExpandedName.makeName("command"));
		// The rebuild happens only for a field with exactly one value-of child; a field with
		// several children, or with a non-value-of child, is left as it is.
		if (data != null && data.getChildCount() == 1 && data.getChild(0) instanceof ValueOfBinding) {
			String code = ((ValueOfBinding) data.getChild(0)).getFormula();
			newElement.addChild(new ValueOfBinding(BindingElementInfo.EMPTY_INFO, code));
			// The new element always goes into slot 0, whatever position the match was found at.
			// If the match sat inside a single-child if at slot 0, that whole if is replaced by
			// the bare element.
			inputData.removeChild(0);
			inputData.addChild(0, newElement);
		}
		
		// The input root is read again before the second search, so the lookup for input sees the
		// tree after the command replacement.
		inputData = binding.getChild(0);
		data = findElementBinding(inputData, "input");
		newElement = new ElementBinding(BindingElementInfo.EMPTY_INFO, ExpandedName.makeName("input"));
		if (data != null && data.getChildCount() == 1 && data.getChild(0) instanceof ValueOfBinding) {
			String code = ((ValueOfBinding) data.getChild(0)).getFormula();
			newElement.addChild(new ValueOfBinding(BindingElementInfo.EMPTY_INFO, code));
			// The input field goes into slot 1, so this step assumes input is the second mapped
			// field, after command.
			inputData.removeChild(1);
			inputData.addChild(1, newElement);
		}
	}
	
	/**
	 * Reads the xsdString value and lets SchemaRefMigrationUtils turn it into a type reference
	 * under MapperActivity.ELEMENT_REFERENCE_NAME; the namespace importer and import registry
	 * passed in are handed on to that call.
	 */
	public static XiNode convertMapperActivity(XiFactory factory, Assoc source, MapperContext context,
											   NamespaceImporter namespaceImporter,
											   ImportRegistry importRegistry) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		String xsdCode = BWMigrationAssocUtils.getAssocString(source, "xsdString");
		TypeReference typeReference = SchemaRefMigrationUtils.convertTypeReference(factory, 
				context, namespaceImporter, importRegistry, xsdCode, MapperActivity.ELEMENT_REFERENCE_NAME);
		// When the conversion yields no node, the config stays empty and no schema reference
		// element is written.
		if (typeReference.getNode() != null) {
			config.appendChild(typeReference.getNode());
		}
		return config;
	}
	
	/**
	 * Resolves the reference written by convertMapperActivity against the repository model,
	 * working on the activity's properties under the same element reference name.
	 */
	public static void postprocessMapperActivity(ActivityDefinition activity, RepoAgent model,
												 NamespaceImporter namespaceImporter,
												 AEMetadataSchemaMigrator aeMigrator) {
		SchemaRefMigrationUtils.postprocessTypeReference(activity.getProperties(), model, 
				namespaceImporter, aeMigrator, MapperActivity.ELEMENT_REFERENCE_NAME);
	}
	
	/**
	 * Only overwrite is carried over, through appendOptional, for the value read from the source
	 * Assoc.
	 */
	public static XiNode convertFileCreateActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		String overwrite = BWMigrationAssocUtils.getAssocString(source, "overwrite");
		XiChild.appendOptional(config, ExpandedName.makeName("overwrite"), overwrite);
		return config;
	}
	
	/**
	 * Copies append and encoding directly from the source Assoc into the config.
	 */
	public static XiNode convertFileWriteActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		BWMigrationAssocUtils.copyAssocString(source, config, "append");
		BWMigrationAssocUtils.copyAssocString(source, config, "encoding");
		return config;
	}
	
	/**
	 * Carries excludeContent and encoding over through appendOptional, in that order.
	 */
	public static XiNode convertFileReadActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		String value = BWMigrationAssocUtils.getAssocString(source, "excludeContent");
		XiChild.appendOptional(config, ExpandedName.makeName("excludeContent"), value);
		value = BWMigrationAssocUtils.getAssocString(source, "encoding");
		XiChild.appendOptional(config, ExpandedName.makeName("encoding"), value);
		return config;
	}

	/**
	 * Signal-in settings come from the top-level Assoc, while the polling settings come from the
	 * nested EventSourceConfigClass Assoc.
	 */
	public static XiNode convertFileSignalInActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));

		// Copy signalIn
		BWMigrationAssocUtils.copySignalIn(source, config);

		// File polling properties
		Assoc filePollingConfig = BWMigrationAssocUtils.getAssocAssoc(source, "EventSourceConfigClass");
		// These are the same six keys that convertFileEventSource copies, but here they are read
		// from the nested Assoc rather than from the source itself.
		BWMigrationAssocUtils.copyAssocString(filePollingConfig, config, "fileName");
		BWMigrationAssocUtils.copyAssocString(filePollingConfig, config, "pollInterval");
		BWMigrationAssocUtils.copyAssocString(filePollingConfig, config, "includeCurrent");
		BWMigrationAssocUtils.copyAssocString(filePollingConfig, config, "excludeContent");
		BWMigrationAssocUtils.copyAssocString(filePollingConfig, config, "encoding");
		BWMigrationAssocUtils.copyAssocString(filePollingConfig, config, "encodingUsed");	

		return config;
	}	
	
	/**
	 * This activity carries no settings, so an empty config element is returned.
	 */
	public static XiNode convertFileRemoveActivity(XiFactory factory) {
		return factory.createElement(ExpandedName.makeName(null, "config"));
	}
	
	public static XiNode convertEnvironmentActivity(XiFactory factory) {
		return factory.createElement(ExpandedName.makeName(null, "config"));
	}
	
	/**
	 * Builds the called process path by adding a .process suffix to the name produced by
	 * BWBasicRepoMapper.makeValidName.
	 */
	public static XiNode convertCallProcessActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		String processName = BWMigrationAssocUtils.getAssocString(source, "processName");
		processName = BWBasicRepoMapper.makeValidName(processName);

		processName += ".process";		
		// If makeValidName returns an empty string, the joined name is just the suffix, so an
		// empty processName is written instead of a bare ".process".
		if (processName.equals(".process")) {
			processName = "";			
		}
		XiChild.appendString(config, ExpandedName.makeName("processName"), processName);
		
		// spawn is appended with appendString without a null check, unlike the optional fields in
		// the other converters.
		String spawn = BWMigrationAssocUtils.getAssocString(source, "spawn");
		XiChild.appendString(config, ExpandedName.makeName("spawn"), spawn);
		return config;
	}
	
	public static XiNode convertNullActivity(XiFactory factory) {
		return factory.createElement(ExpandedName.makeName(null, "config"));
	}
	
	public static XiNode convertConfirmActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		BWMigrationAssocUtils.copyAssocString(source, config, "ConfirmEvent");
		return config;
	}
	
	public static XiNode convertWriteToLogActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		BWMigrationAssocUtils.copyAssocString(source, config, "role");
		BWMigrationAssocUtils.copyAssocString(source, config, "suppressHeader");
		return config;
	}
	
	public static XiNode convertSleepActivity(XiFactory factory) {
		return factory.createElement(ExpandedName.makeName(null, "config"));
	}
	
	/**
	 * FTP Get keeps the shared connection reference and the transfer options, derives
	 * useProcessData and always adds compat20.
	 */
	public static XiNode convertFTPGetActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		
		BWMigrationAssocUtils.copyAssocReference(source, config, "SharedUserData", "sharedftp");
		BWMigrationAssocUtils.copyAssocString(source, config, "Timeout");
		BWMigrationAssocUtils.copyAssocString(source, config, "isBinary");
		BWMigrationAssocUtils.copyAssocString(source, config, "FireWall");
		// useProcessData is the inverse of writeToLocalFile. With writeToLocalFile equal to
		// "true", useProcessData is "false"; with null, "false" or any other text, including
		// "TRUE", it is "true".
		String writeToLocalFile = BWMigrationAssocUtils.getAssocString(source, "writeToLocalFile");
		if (writeToLocalFile != null && writeToLocalFile.equals("true")) {
			XiChild.appendString(config, ExpandedName.makeName("useProcessData"), "false");
		} else {
			XiChild.appendString(config, ExpandedName.makeName("useProcessData"), "true");
		}
		BWMigrationAssocUtils.copyAssocString(source, config, "ProxyHost");
		BWMigrationAssocUtils.copyAssocString(source, config, "ProxyPort");
		
		// compat20 is written as "true" on every FTP Get config, whatever the source holds.
		XiChild.appendString(config, ExpandedName.makeName("compat20"), "true");

		return config;
	}
	
	/**
	 * Rebuilds the remote and local file name fields at child slots 0 and 1, then chooses the
	 * input root name by whether a local file field was found.
	 */
	public static void migrateFTPGetActivityBinding(ActivityDefinition activity, TemplateBinding binding) {
		Binding inputData = binding.getChild(0);
		
		// An element already spelled "RemoteFileName" is still rebuilt, so it loses any attributes
		// or extra children. It is written to slot 0, like the lower-case spelling below; both
		// writes depend on the child order.
		ElementBinding data = findElementBinding(inputData, "RemoteFileName");
		ElementBinding newElement = new ElementBinding(BindingElementInfo.EMPTY_INFO,
												       ExpandedName.makeName("RemoteFileName"));
		if (data != null && data.getChildCount() == 1 && data.getChild(0) instanceof ValueOfBinding) {
			String code = ((ValueOfBinding) data.getChild(0)).getFormula();
			newElement.addChild(new ValueOfBinding(BindingElementInfo.EMPTY_INFO, code));
			inputData.removeChild(0);
			inputData.addChild(0, newElement);
		}
		
		// The comparison in findElementBinding is case-sensitive, so the lower-case spelling needs
		// its own search. Both spellings end up as RemoteFileName in slot 0.
		data = findElementBinding(inputData, "RemoteFilename");
		newElement = new ElementBinding(BindingElementInfo.EMPTY_INFO,
											       ExpandedName.makeName("RemoteFileName"));
		if (data != null && data.getChildCount() == 1 && data.getChild(0) instanceof ValueOfBinding) {
			String code = ((ValueOfBinding) data.getChild(0)).getFormula();
			newElement.addChild(new ValueOfBinding(BindingElementInfo.EMPTY_INFO, code));
			inputData.removeChild(0);
			inputData.addChild(0, newElement);
		}	
		
		// bFile becomes true when either spelling of the local file name is rebuilt. A local file
		// field whose content is not a single value-of does not set it.
		boolean bFile = false;
		data = findElementBinding(inputData, "LocalFilename");
		newElement = new ElementBinding(BindingElementInfo.EMPTY_INFO,
						       ExpandedName.makeName("LocalFileName"));
		if (data != null && data.getChildCount() == 1 && data.getChild(0) instanceof ValueOfBinding) {
			String code = ((ValueOfBinding) data.getChild(0)).getFormula();
			newElement.addChild(new ValueOfBinding(BindingElementInfo.EMPTY_INFO, code));
			inputData.removeChild(1);
			inputData.addChild(1, newElement);
			bFile = true;
		}							       
		
		// This search runs after the LocalFilename rebuild, so an element already named
		// LocalFileName, including one just put in slot 1, is found and rebuilt a second time with
		// the same formula.
		data = findElementBinding(inputData, "LocalFileName");
		newElement = new ElementBinding(BindingElementInfo.EMPTY_INFO,
										ExpandedName.makeName("LocalFileName"));
		if (data != null && data.getChildCount() == 1 && data.getChild(0) instanceof ValueOfBinding) {
			String code = ((ValueOfBinding) data.getChild(0)).getFormula();
			newElement.addChild(new ValueOfBinding(BindingElementInfo.EMPTY_INFO, code));
			inputData.removeChild(1);
			inputData.addChild(1, newElement);
			bFile = true;
		}					
		// For example, a mapping with RemoteFilename and LocalFilename fields gets the root
		// FTPGetInputDataFile, and one with only a remote name gets FTPGetInputData.
		if (bFile) {
			BWMigrationAssocUtils.renameInputRootElement(binding, ExpandedName.makeName("FTPGetInputDataFile"));	
		} else {
			BWMigrationAssocUtils.renameInputRootElement(binding, ExpandedName.makeName("FTPGetInputData"));	
		}
	}
	
	/**
	 * Works like convertFTPGetActivity, but takes its useProcessData switch from getFromDisk and
	 * also copies Append.
	 */
	public static XiNode convertFTPPutActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		
		BWMigrationAssocUtils.copyAssocReference(source, config, "SharedUserData", "sharedftp");
		BWMigrationAssocUtils.copyAssocString(source, config, "Timeout");
		BWMigrationAssocUtils.copyAssocString(source, config, "isBinary");
		BWMigrationAssocUtils.copyAssocString(source, config, "FireWall");
		BWMigrationAssocUtils.copyAssocString(source, config, "getFromDisk");
		// getFromDisk is copied unchanged on the previous line and is read again here for the
		// inverse switch. For example, "true" gives useProcessData "false", and null gives "true".
		String getFromDisk = BWMigrationAssocUtils.getAssocString(source, "getFromDisk");
		if (getFromDisk != null && getFromDisk.equals("true")) {
			XiChild.appendString(config, ExpandedName.makeName("useProcessData"), "false");
		} else {
			XiChild.appendString(config, ExpandedName.makeName("useProcessData"), "true");
		}
		BWMigrationAssocUtils.copyAssocString(source, config, "Append");	
		BWMigrationAssocUtils.copyAssocString(source, config, "ProxyHost");
		BWMigrationAssocUtils.copyAssocString(source, config, "ProxyPort");
		
		XiChild.appendString(config, ExpandedName.makeName("compat20"), "true");
		return config;
	}
	

	/**
	 * Looks only at direct children of root and returns the first element whose local name matches
	 * exactly, or null when there is none.
	 */
	private static ElementBinding findElementBinding(Binding root, String localName) {
		for (int i = 0; i < root.getChildCount(); i++) { 
			Binding child = root.getChild(i);
			if (child instanceof ElementBinding) {
				ElementBinding result = (ElementBinding) child;
				// The namespace is ignored; only the local part of the name is compared.
				if (result.getName().getLocalName().equals(localName)) 
					return result;
			}
			// An if that wraps exactly one element is looked through, so conditionally mapped
			// fields are found too. An if with several children, or a nested if, is not searched.
			if (child instanceof IfBinding) {
				if (child.getChildCount() == 1 && child.getChild(0) instanceof ElementBinding) {
					ElementBinding result = (ElementBinding) child.getChild(0);
					if (result.getName().getLocalName().equals(localName)) 
						return result;
				}
			}
		}
		return null;
	}
	
	/**
	 * The root is first renamed to FTPInputData and renamed again below once the data field type
	 * is known, so the later name is the one that stays.
	 */
	public static void migrateFTPPutActivityBinding(ActivityDefinition activity, TemplateBinding binding) {
		BWMigrationAssocUtils.renameInputRootElement(binding, ExpandedName.makeName("FTPInputData"));	
		
		// The remote file name is read from slot 0 and the data field from slot 1, both rebuilt
		// into plain elements holding only their value-of formula.
		Binding inputData = binding.getChild(0);

		ElementBinding data = findElementBinding(inputData, "RemoteFilename");
		ElementBinding newElement = new ElementBinding(BindingElementInfo.EMPTY_INFO,
									       ExpandedName.makeName("RemoteFileName"));
		if (data != null && data.getChildCount() == 1 && data.getChild(0) instanceof ValueOfBinding) {
			String code = ((ValueOfBinding) data.getChild(0)).getFormula();
			newElement.addChild(new ValueOfBinding(BindingElementInfo.EMPTY_INFO, code));
			inputData.removeChild(0);
			inputData.addChild(0, newElement);
		}
		
		// The defaults describe a put from a file. For example, an ASCIIData field gives
		// FTPPutInputDataASCII, a BinaryData field gives FTPPutInputDataBinary, and neither gives
		// FTPPutInputDataFile.
		boolean bFile = true;
		boolean bASCII = true;
		data = findElementBinding(inputData, "ASCIIData");
		newElement = new ElementBinding(BindingElementInfo.EMPTY_INFO,
						       ExpandedName.makeName("Data"));
		if (data != null && data.getChildCount() == 1 && data.getChild(0) instanceof ValueOfBinding) {
			String code = ((ValueOfBinding) data.getChild(0)).getFormula();
			newElement.addChild(new ValueOfBinding(BindingElementInfo.EMPTY_INFO, code));
			inputData.removeChild(1);
			inputData.addChild(1, newElement);
			bFile = false;
		}
		// If both data fields are present, slot 1 is overwritten by the binary one and bASCII
		// becomes false, so the binary root name wins.
		data = findElementBinding(inputData, "BinaryData");
		newElement = new ElementBinding(BindingElementInfo.EMPTY_INFO,
						       ExpandedName.makeName("Data"));
		if (data != null && data.getChildCount() == 1 && data.getChild(0) instanceof ValueOfBinding) {
			String code = ((ValueOfBinding) data.getChild(0)).getFormula();
			newElement.addChild(new ValueOfBinding(BindingElementInfo.EMPTY_INFO, code));
			inputData.removeChild(1);
			inputData.addChild(1, newElement);
			bFile = false;
			bASCII = false;
		}		
		if (bFile) {
			BWMigrationAssocUtils.renameInputRootElement(binding, ExpandedName.makeName("FTPPutInputDataFile"));	
		} else {
			if (bASCII) {
				BWMigrationAssocUtils.renameInputRootElement(binding, ExpandedName.makeName("FTPPutInputDataASCII"));	
			} else {
				BWMigrationAssocUtils.renameInputRootElement(binding, ExpandedName.makeName("FTPPutInputDataBinary"));
			}
		}
	}
	
	/**
	 * Only the host value is copied for the mail publish activity.
	 */
	public static XiNode convertMailPubActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		BWMigrationAssocUtils.copyAssocString(source, config, "host");
		return config;
	}
	
	/**
	 * Timer settings are read from the source Assoc keys as they are spelled here and written
	 * under the TimerEventSource element names, with AmPm and Unit keeping their source names.
	 */
	public static XiNode convertTimerEventSource(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		
		// Start time and frequency go through appendString, while interval, frequency index, AmPm
		// and Unit go through appendOptional.
		String startTime = BWMigrationAssocUtils.getAssocString(source, "StratTime");
		XiChild.appendString(config, TimerEventSource.START_TIME, startTime);
		
		String interval = BWMigrationAssocUtils.getAssocString(source, "TimeInterval");
		XiChild.appendOptional(config, TimerEventSource.INTERVAL, interval);
		
		String frequency = BWMigrationAssocUtils.getAssocString(source, "Frequency");
		XiChild.appendString(config, TimerEventSource.FREQUENCY, frequency);

		String freqIndex = BWMigrationAssocUtils.getAssocString(source, "FreqeuncyIndex");
		XiChild.appendOptional(config, TimerEventSource.FREQUENCY_INDEX, freqIndex);
		
		String ampm = BWMigrationAssocUtils.getAssocString(source, "AmPm");
		XiChild.appendOptional(config, ExpandedName.makeName("AmPm"), ampm);
		
		String unit = BWMigrationAssocUtils.getAssocString(source, "Unit");
		XiChild.appendOptional(config, ExpandedName.makeName("Unit"), unit);

		return config;
	}

	public static XiNode convertFileEventSource(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));

		// File polling properties 
		BWMigrationAssocUtils.copyAssocString(source, config, "fileName");
		BWMigrationAssocUtils.copyAssocString(source, config, "pollInterval");
		BWMigrationAssocUtils.copyAssocString(source, config, "includeCurrent");
		BWMigrationAssocUtils.copyAssocString(source, config, "excludeContent");
		BWMigrationAssocUtils.copyAssocString(source, config, "encoding");
		BWMigrationAssocUtils.copyAssocString(source, config, "encodingUsed");	

		return config;
	}

	/**
	 * Copies host, username, polling interval and delete flag directly; the password is handled
	 * separately.
	 */
	public static XiNode convertMailEventSource(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		BWMigrationAssocUtils.copyAssocString(source, config, "host");
		BWMigrationAssocUtils.copyAssocString(source, config, "username");
		String password = BWMigrationAssocUtils.getAssocString(source, "password");
		// A null or empty password writes no password element. A non-empty one is passed through
		// GVPasswordUtilities.migrate before it is appended.
		if (password != null && password.length() > 0) {
			password = GVPasswordUtilities.migrate(password);
			XiChild.appendOptional(config, ExpandedName.makeName("password"), password);
		}
		BWMigrationAssocUtils.copyAssocString(source, config, "pollinginterval");
		BWMigrationAssocUtils.copyAssocString(source, config, "deletemail");
		return config;
	}
	
	/**
	 * Only faultName is copied; the input mapping is handled separately by
	 * migrateGenerateErrorActivityInputBinding.
	 */
	public static XiNode convertGenerateErrorActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		BWMigrationAssocUtils.copyAssocString(source, config, "faultName");
		return config;
	}
	
	/**
	 * Only the root element is renamed to GenerateErrorActivity.ROOT_INPUT_ELEMENT; the mapped
	 * fields below it are left as they are.
	 */
	public static void migrateGenerateErrorActivityInputBinding(TemplateBinding binding) {
		BWMigrationAssocUtils.renameInputRootElement(binding, GenerateErrorActivity.ROOT_INPUT_ELEMENT);
	}
	
	/**
	 * Every IC converter copies the same three references, connectionRef with sharedworkserver and
	 * workDetails and extendedWorkDetails with sharedworkschema, then its own string options.
	 */
	public static XiNode convertICAssignWorkActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		BWMigrationAssocUtils.copyAssocReference(source, config, "connectionRef", "sharedworkserver");
		BWMigrationAssocUtils.copyAssocReference(source, config, "workDetails", "sharedworkschema");
		BWMigrationAssocUtils.copyAssocReference(source, config, "extendedWorkDetails", "sharedworkschema");
		BWMigrationAssocUtils.copyAssocString(source, config, "assignPool");
		BWMigrationAssocUtils.copyAssocString(source, config, "timeout");
		BWMigrationAssocUtils.copyAssocString(source, config, "sync");
		BWMigrationAssocUtils.copyAssocString(source, config, "priority");
		return config;
	}
	
	/**
	 * The wait variant adds workRef, useWorkId and timeout after the shared references.
	 */
	public static XiNode convertICWaitWorkActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		BWMigrationAssocUtils.copyAssocReference(source, config, "connectionRef", "sharedworkserver");
		BWMigrationAssocUtils.copyAssocReference(source, config, "workDetails", "sharedworkschema");
		BWMigrationAssocUtils.copyAssocReference(source, config, "extendedWorkDetails", "sharedworkschema");
		BWMigrationAssocUtils.copyAssocString(source, config, "workRef");	
		BWMigrationAssocUtils.copyAssocString(source, config, "useWorkId");	
		BWMigrationAssocUtils.copyAssocString(source, config, "timeout");	
		return config;
	}
	
	public static XiNode convertICQueryDocumentActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		BWMigrationAssocUtils.copyAssocReference(source, config, "connectionRef", "sharedworkserver");
		BWMigrationAssocUtils.copyAssocReference(source, config, "workDetails", "sharedworkschema");
		BWMigrationAssocUtils.copyAssocReference(source, config, "extendedWorkDetails", "sharedworkschema");
		BWMigrationAssocUtils.copyAssocString(source, config, "workRef");	
		BWMigrationAssocUtils.copyAssocString(source, config, "useWorkId");	
		BWMigrationAssocUtils.copyAssocString(source, config, "binderName");	
		BWMigrationAssocUtils.copyAssocString(source, config, "queryAll");	
		return config;
	}
	
	public static XiNode convertICWorkStatusActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		BWMigrationAssocUtils.copyAssocReference(source, config, "connectionRef", "sharedworkserver");
		BWMigrationAssocUtils.copyAssocReference(source, config, "workDetails", "sharedworkschema");
		BWMigrationAssocUtils.copyAssocReference(source, config, "extendedWorkDetails", "sharedworkschema");
		BWMigrationAssocUtils.copyAssocString(source, config, "workRef");	
		BWMigrationAssocUtils.copyAssocString(source, config, "useWorkId");	
		return config;
	}
	
	/**
	 * The action value copied here is read back by migrateICWorkActionActivityBinding from the
	 * activity properties.
	 */
	public static XiNode convertICWorkActionActivity(XiFactory factory, Assoc source) {
		XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
		BWMigrationAssocUtils.copyAssocReference(source, config, "connectionRef", "sharedworkserver");
		BWMigrationAssocUtils.copyAssocReference(source, config, "workDetails", "sharedworkschema");
		BWMigrationAssocUtils.copyAssocReference(source, config, "extendedWorkDetails", "sharedworkschema");
		BWMigrationAssocUtils.copyAssocString(source, config, "workRef");	
		BWMigrationAssocUtils.copyAssocString(source, config, "useWorkId");	
		BWMigrationAssocUtils.copyAssocString(source, config, "reassignPool");	
		BWMigrationAssocUtils.copyAssocString(source, config, "action");	
		BWMigrationAssocUtils.copyAssocString(source, config, "completeChildren");	
		return config;
	}
	
	/**
	 * Takes action from the converted activity properties, so it needs the properties that
	 * convertICWorkActionActivity wrote, including action.
	 */
	public static void migrateICWorkActionActivityBinding(ActivityDefinition activity, TemplateBinding binding) {
		Binding inputData = binding.getChild(0);
		String action = XiChild.getString(activity.getProperties(), ExpandedName.makeName("action"));
		// An input root that is missing or has no children is left untouched.
		if (inputData != null && inputData.getChildCount() > 0) {
			Binding details = inputData.getChild(0);			
			// Only the first child is checked. For the actions "Re Assign" and "Complete", it is
			// dropped when its local name is Details; for any other action the mapping is kept.
			if ((action.equals("Re Assign") || action.equals("Complete")) &&
				 (details != null && details.getName().getLocalName().equals("Details"))) {
				// remove Details
				System.out.println("**** remove Details from workaction ****");
				inputData.removeChild(0);
			}
		}
	}
}
