/*
 * Builds generator inputs from a DkDataModel: per-section code fragments for the current resource,
 * plus message, tab, validator, default-value and import tables. loadConfigInfo clears the shared
 * state, stores the project alias, its capitalized prefix and the current resource name in
 * configInfo, then walks that resource's attributes and those of each resource it extends. For
 * each attribute it asks a BuildDirector for a BWControl and merges the control's lines into
 * customerTabMap under the attribute's control section. The other public methods do not touch this
 * state and return fresh collections on each call, most of them following the extends chain
 * recursively.
 */
package com.tibco.plugin.edk.bw.resource;

import com.tibco.plugin.edk.bw.BwDevkitUIControlTypeConstants;
import com.tibco.plugin.edk.bw.control.BWControl;
import com.tibco.plugin.edk.bw.control.BuildDirector;
import com.tibco.plugin.edk.bw.ecore.EcoreHelper;
import com.tibco.plugin.edk.bw.ecore.EcoreReader;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkModelUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourceManager {

	/**
	 * Holds package name, class prefix, then resource name; this one list instance is slot 0 of
	 * every section entry, so init clearing it also empties slot 0 of maps returned earlier.
	 */
	private final List<String> configInfo = new ArrayList<String>();
	/**
	 * Keyed by control section, possibly null since HashMap allows a null key; each value has five
	 * slots in fixed order: config info, import packages, definitions, bindings, control
	 * creations.
	 */
	private Map<String, List<Collection<String>>> customerTabMap = new HashMap<String, List<Collection<String>>>();
	private String packageName = "";
	private String classPrefix = "";

	

	/**
	 * A new entry gets the five slots appended in the order that the isExist branch later indexes,
	 * so the two branches must stay aligned; the first control's own collections become the slots
	 * that later controls' lines are added into.
	 */
	private void updateCustomerTabOutputLineContainer(
			List<Collection<String>> customerOutputContent,
			BWControl bwControl,boolean isExist) {
		
		if(isExist){
			customerOutputContent.get(1).addAll(bwControl.getImportPackages());
			customerOutputContent.get(2).addAll(bwControl.getDefinitions());
			customerOutputContent.get(3).addAll(bwControl.getBindings());
			customerOutputContent.get(4).addAll(bwControl.getControlCreates());
		}else{
			customerOutputContent.add(configInfo);
			customerOutputContent.add(bwControl.getImportPackages());
			customerOutputContent.add(bwControl.getDefinitions());
			customerOutputContent.add(bwControl.getBindings());
			customerOutputContent.add(bwControl.getControlCreates());
		}
		
	}



	/**
	 * First control seen for a section creates its entry; later controls for the same section
	 * append to it in attribute order.
	 */
	private void buildCustomerTabOutputMap(String tabName, BWControl bwControl) {

		if (!this.customerTabMap.containsKey(tabName)) {
			List<Collection<String>> customerOutputContent = new ArrayList<Collection<String>>();
			updateCustomerTabOutputLineContainer(customerOutputContent,bwControl,false);
			customerTabMap.put(tabName, customerOutputContent);
		} else {
			List<Collection<String>> customerOutputContent = this.customerTabMap
					.get(tabName);
			updateCustomerTabOutputLineContainer(customerOutputContent,bwControl,true);
		}
	}

	
	/**
	 * Returns the internal customerTabMap itself, so a later call clears and refills the same map
	 * the caller holds.
	 */
	public Map<String, List<Collection<String>>> loadConfigInfo(
			DkDataModel dataModel) throws Exception {

		init();
		packageName = dataModel.getProjectAlias().toLowerCase();
		configInfo.add(packageName);

		// Example: alias "MyPlugin" gives packageName "myplugin" and classPrefix "Myplugin"; an
		// empty alias makes substring throw StringIndexOutOfBoundsException.
		classPrefix = packageName.substring(0, 1).toUpperCase() + packageName.substring(1);
		configInfo.add(classPrefix);

		for (DkResource resource : dataModel.getResources()) {

			// Only a flagged resource whose name equals the current resource name is built; two
			// such resources would add the name twice and merge both into the same sections.
			if (resource.isNeedToGenerate() && resource.getResourceName()
					.equals(dataModel.getCurrentResourceName())) {

				configInfo.add(resource.getResourceName());
				// One director serves the whole extends recursion of this resource.
				BuildDirector buildDirector = new BuildDirector();
				buildBwControls(resource, buildDirector, dataModel);
			}
		}

		return customerTabMap;
	}
	

	/**
	 * Own attributes are processed before the extended resource's, so in each section slot the
	 * child's lines precede the parent's.
	 */
	private void buildBwControls(DkResource resource,
			BuildDirector buildDirector, DkDataModel dataModel) throws Exception {
		
		for (DkAttribute attr : resource.getAttributes()) {

			String controlType = attr.getControlType();
			// Attributes without a control type, or marked with the hide flag, produce no control.
			if (controlType == null ||
					"".equals(controlType) ||
					BwDevkitUIControlTypeConstants.ControlType.HIDE_FLAG.toString().equals(controlType)) {
				continue;
			}

			// Arguments passed: lowercased alias, resource name, the attribute and the plugin base
			// package name; a null result is skipped below.
			BWControl bwControl = buildDirector.construct(controlType,new Object[]{dataModel.getProjectAlias().toLowerCase(),resource.getResourceName(),attr,dataModel.getPluginBasePackageName()});
			
			if (bwControl != null)
				buildCustomerTabOutputMap(attr.getControlSection(),bwControl);
		}
		DkResource extendedRes = DkModelUtils.getResource(dataModel, resource.getExtendsResourceName());
		if(extendedRes!=null){
			buildBwControls(extendedRes,buildDirector,dataModel);
		}
	}

	private void init() {
		customerTabMap.clear();
		configInfo.clear();
		
	}

	public Map<String, List<Collection<String>>> getCustomerTabMap() {
		return customerTabMap;
	}
	
	/**
	 * Recomputes the same three values as configInfo without touching shared state; the current
	 * resource name is added whether or not it is flagged for generation.
	 */
	public List<String> getUIConfigInfoList(DkDataModel dataModel) {
		ArrayList<String> uiConfigInfo = new ArrayList<String>();
		uiConfigInfo.add(dataModel.getProjectAlias().toLowerCase());
		String classPrefix = dataModel.getProjectAlias().toLowerCase().substring(0, 1).toUpperCase()
						   + dataModel.getProjectAlias().toLowerCase().substring(1);
		uiConfigInfo.add(classPrefix);
		uiConfigInfo.add(dataModel.getCurrentResourceName());
		return uiConfigInfo;
	}
	
	/**
	 * LinkedHashMap keeps model order; a repeated resource name keeps its first position but takes
	 * the last type.
	 */
	public Map<String, String> getNeedGenerateResourceMap(DkDataModel dataModel) {
		Map<String, String> activityMap = new LinkedHashMap<String, String>();
		for (DkResource dkResource : dataModel.getResources()) {
			if (dkResource.isNeedToGenerate()) {
				activityMap.put(dkResource.getResourceName(), dkResource.getResourceType());
			}
		}
		return activityMap;
	}
	
	public Map<String, String> getAllResourceMap(DkDataModel dataModel) {
		Map<String, String> activityMap = new LinkedHashMap<String, String>();
		for (DkResource dkResource : dataModel.getResources()) {
			activityMap.put(dkResource.getResourceName(), dkResource.getResourceType());
		}
		return activityMap;
	}
	
	/**
	 * Returns two parallel lists over every resource, without following extends: index 0 holds
	 * field declarations, index 1 holds key=value lines. Example: resource "conn", attribute
	 * "host", label "Host" gives "public static String CONN_HOST;" and "CONN_HOST=Host".
	 */
	public List<List<String>> loadMessagesResource(DkDataModel dataModel) {
		List<List<String>> messageResource = new ArrayList<>();
		List<String> messageDefines = new ArrayList<String>();
		List<String> messageContents = new ArrayList<String>();
		messageResource.add(messageDefines);
		messageResource.add(messageContents);
		for (DkResource dkResource : dataModel.getResources()) {
			for (DkAttribute attr : dkResource.getAttributes()) {
				messageDefines.add("public static String "
						+ dkResource.getResourceName().toUpperCase() + "_"
						+ attr.getAttributeName().toUpperCase() + ";");
				messageContents.add(dkResource.getResourceName().toUpperCase()
						+ "_" + attr.getAttributeName().toUpperCase() + "="
						+ attr.getControlLabel());

				String toolTip = attr.getToolTip();
				// A blank or whitespace-only tooltip adds no _TOOLTIP pair.
				if (toolTip != null && !"".equals(toolTip.trim())) {

					messageDefines.add("public static String "
							+ dkResource.getResourceName().toUpperCase() + "_"
							+ attr.getAttributeName().toUpperCase()
							+ "_TOOLTIP;");

					messageContents.add(dkResource.getResourceName()
							.toUpperCase()
							+ "_"
							+ attr.getAttributeName().toUpperCase()
							+ "_"
							+ "TOOLTIP"
							+ "="
							+ toolTip);
				}
			}
		}
		return messageResource;
	}

	
	
	/**
	 * Each resource maps to the set of non-empty section names from its own and inherited
	 * attributes; HashSet gives no order.
	 */
	public Map<String, Set<String>> loadActivitiesTabConfigration( DkDataModel dataModel) {
		Map<String, Set<String>> activityMap = new LinkedHashMap<String, Set<String>>();
		for (DkResource dkResource : dataModel.getResources()) {
			Set<String> tabsList = new HashSet<String>();
			createTabsList(dkResource,tabsList,dataModel);
			activityMap.put(dkResource.getResourceName(), tabsList);
		}
		return activityMap;
	}
	
	private Set<String> createTabsList(DkResource dkResource,Set<String> tabsList,DkDataModel dataModel) {
		for (DkAttribute attr : dkResource.getAttributes()) {
			String sectionName = attr.getControlSection();
			if (sectionName != null && !"".equals(sectionName)) {
				tabsList.add(sectionName);
			}
		}
		DkResource extendedRes = DkModelUtils.getResource(dataModel, dkResource.getExtendsResourceName());
		if(extendedRes!=null)
			createTabsList(extendedRes,tabsList,dataModel);
		return tabsList;
	}
	
	
	/**
	 * Maps attribute name to [type, feature id, label] for required fields whose control type is
	 * not one of the six listed types; "Int" is reported as "Integer".
	 */
	public Map<String, ArrayList<String>> getCurrentAttributesMapForValidator(DkDataModel dataModel) {
		Map<String, ArrayList<String>> attributesFeatureMap = new HashMap<String, ArrayList<String>>();
		createFeatureList(DkModelUtils.getResource(dataModel, dataModel.getCurrentResourceName()), attributesFeatureMap,dataModel);
		return attributesFeatureMap;
	}
	
	private void createFeatureList(DkResource dkResource, Map<String, ArrayList<String>> attributesFeatureMap,DkDataModel dataModel) {
		for (DkAttribute attr : dkResource.getAttributes()) {
			String fieldType = attr.getControlType();
			if(fieldType==null || "".equals(fieldType)){
				continue;
			}
			boolean isRequired = attr.isRequiredField();
			if(isRequired && !"CheckBox".equals(fieldType) && !"CalenderTimeField".equals(fieldType) && !"Spinner".equals(fieldType)
					 && !"DateTime".equals(fieldType) && !"Button".equals(fieldType) && !"TableField".equals(fieldType)){
				ArrayList<String> featureList = new ArrayList<String>();
				String featureType = "Int".equals(attr.getAttributeType())?"Integer":attr.getAttributeType();
				String featureId = EcoreHelper.getFeatureID(null, dkResource.getResourceName(), attr.getAttributeName());
				featureList.add(featureType);
				featureList.add(featureId);
				featureList.add(attr.getControlLabel());
				// Parent attributes are visited after the child's, so a parent entry with the same
				// attribute name replaces the child's.
				attributesFeatureMap.put(attr.getAttributeName(), featureList);
			}
		}
		DkResource extendedRes = DkModelUtils.getResource(dataModel, dkResource.getExtendsResourceName());
		if(extendedRes!=null){
			createFeatureList(extendedRes,attributesFeatureMap,dataModel);
		}
	}
	
	
	/**
	 * Maps every attribute name, own and inherited, to the literal built by getRealDefaultValue;
	 * as above, a parent's entry replaces a same-named child entry.
	 */
	public Map<String, String> getCurrentAttributesTypeMap(DkDataModel dataModel) {
		Map<String, String> attributesMap = new HashMap<String, String>();
		addAttributeToMap(DkModelUtils.getResource(dataModel, dataModel.getCurrentResourceName()),attributesMap,dataModel);
		return attributesMap;
	}
	
	private void addAttributeToMap(DkResource resource, Map<String, String> attributesMap,DkDataModel dataModel) {
		// A missing current resource yields an empty map rather than an exception.
		if(resource!=null){
			for (DkAttribute attr : resource.getAttributes()) {
				String featureType = "Int".equals(attr.getAttributeType())?"Integer":attr.getAttributeType();
				attributesMap.put(attr.getAttributeName(), getRealDefaultValue(attr,featureType,attr.getControlValue()));
			}
			DkResource extendedRes = DkModelUtils.getResource(dataModel, resource.getExtendsResourceName());
			if(extendedRes!=null){
				addAttributeToMap(extendedRes,attributesMap,dataModel);
			}
		}
	}
	
	public Set<String> buildDateTypeImport(DkDataModel dataModel){
		Set<String> importList = new HashSet<String>();
		addDateTypeImport(DkModelUtils.getResource(dataModel, dataModel.getCurrentResourceName()),dataModel,importList);
		return importList;
	}
	
	/**
	 * Date attributes with a value need the parsing imports, those without need only
	 * java.util.Date; the Set removes repeats across attributes and the extends chain. The
	 * resource must not be null.
	 */
	public void addDateTypeImport(DkResource resource,DkDataModel dataModel,Set<String> importList){
		for(DkAttribute attr : resource.getAttributes()){
			if("Date".equalsIgnoreCase(attr.getAttributeType()) && 
			   attr.getControlValue()!=null && !"".equals(attr.getControlValue())){
				importList.add("import java.text.DateFormat;");
				importList.add("import java.text.ParseException;");
				importList.add("import java.text.SimpleDateFormat;");
				importList.add("import java.util.Date;");
				// Skips the second check, which could not match anyway once a value is present.
				continue;
			}
			if("Date".equalsIgnoreCase(attr.getAttributeType()) && 
					   (attr.getControlValue()==null || "".equals(attr.getControlValue()))){
						importList.add("import java.util.Date;");
			}
		}
		DkResource extendedRes = DkModelUtils.getResource(dataModel, resource.getExtendsResourceName());
		if(extendedRes!=null){
			addDateTypeImport(extendedRes,dataModel,importList);
		}
	}
	
	
	// Turns a control value into a Java literal for the given type; date values get a marker prefix.
	private String getRealDefaultValue(DkAttribute attr,String attType, String defaultValue) {
		// Empty values become "" for every type except Date, which falls through to get a marker
		// below. The uppercased type must name a TypeName constant, otherwise valueOf throws
		// IllegalArgumentException.
		if ((defaultValue == null || "".equals(defaultValue)) && !"Date".equalsIgnoreCase(attType))
			return "";
		switch (EcoreReader.TypeName.valueOf(attType
				.toUpperCase())) {
		case SHORT:
			// Example: "5" becomes "(short)5".
			defaultValue = "(short)"+defaultValue;
			break;
		case STRING:
			if("ComboViewer".equals(attr.getControlType())){
				// Only the text before the first comma is kept, so "a,b,c" becomes "\"a\"".
				if(defaultValue.contains(","))
					defaultValue = defaultValue.substring(0,
						defaultValue.indexOf(","));
			}else if("PropertyField".equals(attr.getControlType())){
				// PropertyField values are dropped entirely and are not quoted.
				defaultValue = "";
				break;
			}
			defaultValue = "\"" + defaultValue + "\"";
			break;
		case FLOAT:
			// Example: "1.5" becomes "1.5f"; likewise "2" gives "2d" and "10" gives "10l" below.
			defaultValue = defaultValue + "f";
			break;
		case DOUBLE:
			defaultValue = defaultValue + "d";
			break;
		case LONG:
			defaultValue = defaultValue + "l";
			break;
		case DATE:
			// Example: an empty date gives "DevKitDefaultDate"; value "v" with control type
			// "DateTime" gives "DateTime:v", and with "Hide" gives "DevKitHideDate:v".
			if(defaultValue==null || "".equals(defaultValue)){
				defaultValue = "DevKitDefaultDate";
			}else{
				if("Hide".equalsIgnoreCase(attr.getControlType())){
					defaultValue = "DevKitHideDate"+":"+defaultValue;
				}else{
					defaultValue = attr.getControlType()+":"+defaultValue;
				}
			}
			break;
		default:
			// Other types return the value unchanged.
			break;
		}
		return defaultValue;
	
	}
}
