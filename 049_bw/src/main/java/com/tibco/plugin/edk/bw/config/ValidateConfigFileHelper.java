package com.tibco.plugin.edk.bw.config;

import com.tibco.plugin.edk.bw.BwDevkitUIControlTypeConstants;
import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.annotation.AnnotationHepler;
import com.tibco.plugin.edk.bw.ecore.EcoreReader;
import com.tibco.plugin.edk.bw.utils.FilePathGenerator;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.pages.validate.PageValidateHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.osgi.util.NLS;

/**
 * Called at the second page of create panlette
 *
 */
public class ValidateConfigFileHelper {

    private static ValidateConfigFileHelper instance = null;

    private String plginFullName = ""; //$NON-NLS-1$
    private String plginAlias = ""; //$NON-NLS-1$

    private String result = "ok"; //$NON-NLS-1$

    private DkDataModel dataModel = null;

    // Ecore types that may not carry section name, label, required or model property settings.
    private String[] unSupportUITypes = new String[] { "EShort", "EByte", "ELong", "EFloat", "EDouble" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    public static void main(String[] args) {}

    private ValidateConfigFileHelper() {}

    /**
     * Lazy singleton without synchronization. All validation state lives in instance fields, so
     * concurrent runs would overwrite each other's result.
     */
    public static ValidateConfigFileHelper getInstance() {
        if (instance == null) {
            instance = new ValidateConfigFileHelper();
        }
        return instance;
    }

    public String validateConfigurationFileDetails(DkDataModel dataModel, Boolean activityEcoreAllowNull) {
        //reset the result for every validation run
        result = "ok"; //$NON-NLS-1$
        this.dataModel = dataModel;
        Map<String, String> propertyMap = null;
        try {
            try {
                ConfigurationManager.INSTANCE.loadConfigurationFile(dataModel);
                propertyMap = ConfigurationManager.INSTANCE.convertDataModelToMap(dataModel);
            } catch (Exception e) {
                // A StringIndexOutOfBoundsException from loading or converting the file is
                // reported as a bad property file name. Any other exception is printed and
                // reported as a configuration error.
                if(e instanceof StringIndexOutOfBoundsException){
                    return Messages.CBSecondTimePage_VALIDATE_CONFIGURATION_PROPERTY_FILE_NAME_ERROR;
                }
                e.printStackTrace();
                return Messages.CBSecondTimePage_VALIDATE_CONFIGURATION_ERROR;
            }

         // ECORE_FILE should not be null or empty unless it is allowed to be null.
            if(validateEmpty(propertyMap.get("activity.ecore.files.dir")) && !activityEcoreAllowNull){ //$NON-NLS-1$
                return Messages.CBSecondTimePage_VALIDATE_ECORE_FILE_NULL;
            }
            // Checks run in map iteration order and the first failing key returns, so which error
            // is reported depends on that order.
            for (Map.Entry<String, String> entry : propertyMap.entrySet()) {

                if (entry.getKey().equals("plugin.project.fullname")) { //$NON-NLS-1$
                    setPlginFullName(entry.getValue());
                }

                if ("plugin.project.alias".equals(entry.getKey())) { //$NON-NLS-1$
                    // Alias should not contain invalid or space characters
                    if(!validateEmpty(entry.getValue())){
                        plginAlias = entry.getValue();
                       // isValidName returns true when the name holds a forbidden character, so
                       // true here means invalid.
                       if (isValidName(entry.getValue(), true,false)) {
                           result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_CONIF_FILE_DIR_ERROR,entry.getKey());
                           return result;
                       }
                    }
                }

                if ("plugin.project.output.location".equals(entry.getKey())) { //$NON-NLS-1$
                    if (!validateEmpty(entry.getValue())) {
                       // isValidOutputLocation returns true for an invalid location.
                       if (isValidOutputLocation(entry.getValue())) {
                           result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_CONIF_FILE_DIR_ERROR,entry.getKey());
                           return result;
                       }
                    }
                }

                // Base Package should not contain space character
                if ("plugin.base.package.name".equals(entry.getKey())) { //$NON-NLS-1$
                    if(!validateEmpty(entry.getValue())){
                      if(isValidName(entry.getValue(), true,false)){
                          result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_CONIF_FILE_DIR_ERROR,entry.getKey());
                          return result;
                      }
                    }
                }

                // Version value sholud be proper, [0-9]+[.][0-9]+[.][0-9]+.
                if ("plugin.project.version".equals(entry.getKey())) { //$NON-NLS-1$
                    if(!validateEmpty(entry.getValue())){
                        if(!entry.getValue().matches("[0-9]+[.][0-9]+[.][0-9]+")){ //$NON-NLS-1$
                            result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_CONIF_FILE_DIR_ERROR,entry.getKey());
                            return result;
                        }
                    }
                }

                // Ecore files dir can not be empty unless it is allowed to be null
                if (entry.getKey().equals("activity.ecore.files.dir") && !activityEcoreAllowNull) { //$NON-NLS-1$
                    if(validateEmpty(entry.getValue())){
                            result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_CONIF_FILE_DIR_ERROR,entry.getKey());
                            return result;
                    }
                }

                // pdk version, if given, should match [0-9]+[.][0-9]+[.][0-9]+ pattern.
                if ("pdk.version".equals(entry.getKey())) { //$NON-NLS-1$
                    if(!validateEmpty(entry.getValue())){
                        if(!entry.getValue().matches("[0-9]+[.][0-9]+[.][0-9]+")){ //$NON-NLS-1$
                            result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_CONIF_FILE_DIR_ERROR,entry.getKey());
                            return result;
                        }
                    }
                 }

                //only EDK and pdk version can be empty
                if(!entry.getKey().equals("activity.ecore.files.dir") && !"pdk.version".equals(entry.getKey())){  //$NON-NLS-1$//$NON-NLS-2$
                    if(validateEmpty(entry.getValue())){
                        result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_CONIF_FILE_DIR_ERROR,entry.getKey());
                        return result;
                    }
                }

                //Ecore file to contain only .ecore resources
                if ("activity.ecore.files.dir".equals(entry.getKey())) { //$NON-NLS-1$
                    // Empty-string check only; a null value passes to validateDir and Path throws.
                    if (!"".equals(entry.getValue()) && !activityEcoreAllowNull) { //$NON-NLS-1$
                        // Determine whether the file exist
                        if (validateDir(entry.getValue(), true)) {
                            result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_CONIF_FILE_DIR_ERROR,entry.getKey());
                            return result;
                        }
                    }
                }

                if (entry.getKey().equals("activity.ecore.files.dir")) { //$NON-NLS-1$
                    if (!validateEmpty(entry.getValue())) {
                        if (!validateDir(entry.getValue(), true)) {
                            // validateSameName and validatePaletteEcoreAnnotation both write the
                            // shared result field, and the palette check below overwrites whatever
                            // this call returned.
                            result = validateSameName(entry.getValue());
                        }
                    }
                }

                // Verification for the palette of the ecore file
                if (entry.getKey().equals("activity.ecore.files.dir")) { //$NON-NLS-1$
                    if (!validateEmpty(entry.getValue())) {
                        if (!validateDir(entry.getValue(), true)) {
                            // Runs after the duplicate-name check and replaces its result, so this
                            // value is what the loop carries forward.
                            result = validatePaletteEcoreAnnotation(entry.getValue());
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            result = Messages.CBSecondTimePage_VALIDATE_CONFIGURATION_ERROR;
        } catch (IOException e) {
            result = Messages.CBSecondTimePage_VALIDATE_CONFIGURATION_ERROR;
        }
        return result;
    }

    /**
     * Reports a duplicate attribute name within one class, which includes inherited features, or a
     * duplicate class name in the file. A later class error overwrites an earlier one, and a
     * class-name error overwrites any attribute error. With no duplicates the incoming result is
     * returned unchanged.
     */
    private String validateSameName(String ecoreFileLocation) {
        // Get the Ecore resources name
        String ecoreFileName = getEcoreFileName(ecoreFileLocation);

        // Determine whether the ecore resources or their attributes share a name
        EList<EClassifier> eClassList = EcoreReader.INSTANCE.getAllEClassList(ecoreFileLocation);
        List<String> resourceNameList = new ArrayList<String>();
        for (Object cf : eClassList) {
            if (cf instanceof EClass) {
                EClass eClass = (EClass) cf;

                //Whether the ecore resources (eclass) have the same name
                resourceNameList.add(eClass.getName());

                // Whether to have the same name attributes (esf).
                List<String> attributeNameList = new ArrayList<String>();
                EList<EStructuralFeature> structuralFeatures = eClass.getEAllStructuralFeatures();
                for (Object sf : structuralFeatures) {
                    EStructuralFeature esf = (EStructuralFeature) sf;
                    attributeNameList.add(esf.getName());
                }
                if (isContainSameName(attributeNameList)) {
                    result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_SAME_NAME_ERROR,new Object[]{ecoreFileName,eClass.getName(),
                            "attribute"});//$NON-NLS-1$
                }
            }
        }

        if (isContainSameName(resourceNameList)) {
            result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_SAME_NAME_ERROR,new Object[]{ecoreFileName,"resource",""}); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return result;
    }

    /**
     * Returns true when the list holds any repeated name, for example [a, b, a] gives size 3
     * against set size 2.
     */
    private boolean isContainSameName(List<String> namesList) {
        Set<String> namesBackUp = new HashSet<String>();
        namesBackUp.addAll(namesList);
        if (namesList.size() != namesBackUp.size()) {
            return true;
        }
        return false;
    }

    private String validatePaletteEcoreAnnotation(String ecoreFileLocation) throws IOException {
        String ecoreFileName = getEcoreFileName(ecoreFileLocation);

        // get all entry point resources of the file
        EList<EClassifier> eClassList = EcoreReader.INSTANCE.getAllEClassList(ecoreFileLocation);
        for (Object cf : eClassList) {
            if (cf instanceof EClass) {
                EClass eClass = (EClass) cf;
                // Only classes carrying the activity config annotation are validated
                EAnnotation anno = AnnotationHepler.getInstance().getCookbookEClassAnnotation(eClass, "dkactivityconfig"); //$NON-NLS-1$

                if (anno != null) {
                    // Verify the structure of eclass.
                    result = validateEClassAnnotation(eClass, ecoreFileName);

                    // Verify the structure of esf.
                    result = validateEsfAnnotation(eClass, ecoreFileName);

                    // Stops at the first annotated class whose feature check reports an error;
                    // later classes are not validated.
                    if (hasError(result)) {
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Errors found after the structure check do not return early; each failing step overwrites
     * result, so the last failing check wins. The annotation values are read by position: 0
     * activity type, 1 schema type, 2 schema file, 3 input, 4 output, 5 fault, 6 help doc id.
     */
    private String validateEClassAnnotation(EClass eClass, String ecoreFileName) throws IOException {
        EAnnotation anno = AnnotationHepler.getInstance().getCookbookEClassAnnotation(eClass, "dkactivityconfig"); //$NON-NLS-1$
        result = validateCBAnnotationStructure(anno, AnnotationHepler.ECLASSANNOTATIONKEYS, ecoreFileName, eClass.getName(),""); //$NON-NLS-1$

        if(hasError(result)){
            return result;
        }

        // Verify the activity type from activity config annotation
        String activityTypeValue = AnnotationHepler.getInstance().getActivityConfigAnnotationValue(eClass,
                0);

        if (validateEmpty(activityTypeValue) || validateListValue(Arrays.asList(AnnotationHepler.ACTIVITYTYPE),
                        activityTypeValue)) {
            result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ECLASS_ACTIVITY_TYPE_ERROR,new Object[]{ecoreFileName,eClass.getName()});
        }

        // Verify schema type from activity config annotation
        String schemaType = AnnotationHepler.getInstance().getActivityConfigAnnotationValue(eClass,
                1);
        if (validateEmpty(schemaType) || validateListValue(Arrays.asList(AnnotationHepler.SCHEMATYPES), schemaType)) {
            result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ECLASS_IS_CUSTOMIO_ERROR,new Object[]{ecoreFileName,eClass.getName()});
        }

        // Verify the schema file and its elements when a schema file is given,
        // from activity config annotation
        String schemaFileName = AnnotationHepler.getInstance().getActivityConfigAnnotationValue(eClass,
                2);
        if (!validateEmpty(schemaFileName)) {
            String schemaFilePath  = FilePathGenerator.getSchemaPath(dataModel,schemaFileName);
            IPath path = new Path(schemaFilePath);
            // Both conditions must hold for an error, so a missing file whose name contains ".xsd"
            // is accepted.
            if (!path.toFile().exists() && !path.lastSegment().contains(".xsd")) { //$NON-NLS-1$
                result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ECLASS_SCHEMA_LOCATION_ERROR,new Object[]{ecoreFileName,eClass.getName()});
            }

            // Verify the input element from activity config annotation
            String inputElement = AnnotationHepler.getInstance().getActivityConfigAnnotationValue(eClass,
                    3);

            if (!validateEmpty(inputElement) && isValidName(inputElement,true,false)) {
                result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ECLASS_INPUT_ELEMENT_ERROR,new Object[]{ecoreFileName,eClass.getName()});
            }

            // Verify the output element from activity config annotation
            String outputElement = AnnotationHepler.getInstance().getActivityConfigAnnotationValue(eClass,
                    4);

            if (!validateEmpty(outputElement) && isValidName(outputElement,true,false)) {
                result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ECLASS_OUTPUT_ELEMENT_ERROR,new Object[]{ecoreFileName,eClass.getName()});
            }

            // Verify the fault element from activity config annotation
            String faultElement = AnnotationHepler.getInstance().getActivityConfigAnnotationValue(eClass,
                    5);
            // Both checks run only when a fault element is given. Whitespace is removed before
            // splitting on commas, so "a, a" counts as a repeated name.
            if(!validateEmpty(faultElement) && (isValidName(faultElement,true, true) || hasSameFaultName(Arrays.asList(faultElement.replaceAll("\\s*", "").split(","))))){ //$NON-NLS-1$ //$NON-NLS-2$
                result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ECLASS_FAULT_ELEMENT_ERROR,new Object[]{ecoreFileName,eClass.getName()});
            }
        }

        // Verify help doc uuid from activity config annotation
        String helpDocUUID = AnnotationHepler.getInstance().getActivityConfigAnnotationValue(
                eClass, 6);
        //if it's not specified, the activity type is "Abstract" no need to validate it.
        if(validateEmpty(helpDocUUID) && !"Abstract".equals(activityTypeValue)) { //$NON-NLS-1$
        	result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ECLASS_HELP_DOC_UUID_ERROR,new Object[]{ecoreFileName,eClass.getName()});
        }
        return result;
    }

    /**
     * Detail values are read by index: 0 section name, 1 required, 2 label, 3 model property, 4
     * control type, 5 default value. The annotation must have at least six details, or get()
     * throws. Unlike the class checks, each failure returns at once.
     */
    private String validateEsfAnnotation(EClass eClass, String ecoreFileName) throws IOException {
        // Determine whether the control which contains property with
        // attribute, based on Config annotation of ESF.
        EList<EStructuralFeature> structuralFeatures = eClass.getEAllStructuralFeatures();
        for (Object sf : structuralFeatures) {
            boolean isUnsupportType = false;
            EStructuralFeature esf = (EStructuralFeature) sf;
            //Is property type in the range of supporting field.
            if (Arrays.asList(unSupportUITypes).contains(esf.getEType().getName())) {
                isUnsupportType = true;
            }

            EAnnotation cbAnnotation = AnnotationHepler.getInstance().getCookbookEsfAnnotation(esf);
            if (cbAnnotation != null) {
                // Verify the structure of esf.
                result = validateCBAnnotationStructure(cbAnnotation, AnnotationHepler.ESFANNOTATIONKEYS,
                        ecoreFileName, eClass.getName(),esf.getName());

                if(hasError(result)){
                    return result;
                }

                // Verify the section name from config annotation
                String sectionName = cbAnnotation.getDetails().get(0).getValue().trim();
                if(isUnsupportType&&!validateEmpty(sectionName)){
                    result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ESF_UNSUPPORT_TYPE_ERROR,
                            new Object[]{ecoreFileName,eClass.getName(),"sectionname"});//$NON-NLS-1$
                    return result;
                }
                if (!validateEmpty(sectionName)&&(isValidName(sectionName.trim(),false,false)||isSectionNamedKeyWord(sectionName))) {
                    result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ESF_SECTION_NAME_ERROR,new Object[]{ecoreFileName,eClass.getName(),esf.getName()});
                    return result;
                }

                // Verify the required flag from config annotation
                String isRequired = cbAnnotation.getDetails().get(1).getValue();
                if(isUnsupportType&&"true".equalsIgnoreCase(isRequired)){
                    result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ESF_IS_REQUIRED_ERROR_UNSUPPORTTYPE,new Object[]{ecoreFileName,eClass.getName(),esf.getName()});
                    return result;
                }
                if (!validateEmpty(isRequired)
                        && validateListValue(Arrays.asList(AnnotationHepler.BOOLEANVALUE), isRequired)) {
                    result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ESF_IS_REQUIRED_ERROR,new Object[]{ecoreFileName,eClass.getName(),esf.getName()});
                    return result;
                }

                // Verify the label from config annotation
                String label = cbAnnotation.getDetails().get(2).getValue().trim();
                if(isUnsupportType&&!validateEmpty(label)){
                    result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ESF_UNSUPPORT_TYPE_ERROR,
                            new Object[]{ecoreFileName,eClass.getName(),"label"});//$NON-NLS-1$
                    return result;
                }
                if (validateEmpty(label)&&!isUnsupportType) {
                    //hidden control does not need label.
                    if(!BwDevkitUIControlTypeConstants.ControlType.HIDE_FLAG.toString().equals(cbAnnotation.getDetails().get(4).getValue())){
                        result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ESF_LABEL_ERROR,new Object[]{ecoreFileName,eClass.getName(),esf.getName()});
                        return result;
                    }
                }

                //property whether it is a model property
                String isModelProperty = cbAnnotation.getDetails().get(3).getValue();
                //does not support model property
                if(isUnsupportType&&"true".equalsIgnoreCase(isModelProperty)){
                    result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ESF_IS_MODEL_PROPERTY_ERROR_UNSUPPORTTYPE,new Object[]{ecoreFileName,eClass.getName(),esf.getName()});
                    return result;
                }
                if (!validateEmpty(isModelProperty)
                        && validateListValue(Arrays.asList(AnnotationHepler.BOOLEANVALUE), isModelProperty)) {
                    result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ESF_IS_MODEL_PROPERTY_ERROR,new Object[]{ecoreFileName,eClass.getName(),esf.getName()});
                    return result;
                }

                // Verify the control type from config annotation
                String controlType = cbAnnotation.getDetails().get(4).getValue();

                if (isInvalidControlType(esf,controlType)) {
                    result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ESF_UI_TYPE_ERROR,
                            new Object[]{ecoreFileName,eClass.getName(),esf.getName(),controlType});
                    return result;
                }

                //button does not support model property
                if ("Button".equals(controlType)&&Boolean.valueOf(isModelProperty)&&Boolean.valueOf(isRequired)) { //$NON-NLS-1$
                    result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ESF_BUTTON_UNSUPPORT_MODEL_PROPERTY_ERROR,
                            new Object[]{ecoreFileName,eClass.getName(),esf.getName()});
                    return result;
                }


                // Verify the default value from config annotation
                String value = cbAnnotation.getDetails().get(5).getValue();
                if (!validateEmpty(value)) {
                    if (!isValidateValues(esf.getEType().getName(),value,controlType)) {
                        result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_ESF_DEFAULT_VALUE_ERROR,
                                new Object[]{ecoreFileName,eClass.getName(),esf.getName()});
                        return result;
                    }
                }

                if("PasswordField".equals(controlType)) { //$NON-NLS-1$
                    // A password field needs the password semantic-type annotation on the same
                    // feature.
                    EAnnotation anno = AnnotationHepler.getInstance().getCookbookEsfAnnotationByKey(esf, "http://tns.tibco.com/bw/annotations/semantictype/password"); //$NON-NLS-1$
                    if(anno==null){
                        result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_PASSWORD_FIELD_ANNOTATION_CONFIGURATION_ERROR,
                                new Object[]{ecoreFileName,eClass.getName(),esf.getName()});
                        return result;
                    }
                }

            }
        }
        return result;
    }

    /**
     * Validates the value is proper based on type of the Ecore
     * @param type, the type of ecore, such as ESHORT..
     * @param value, the default value in input/output/fault
     * @param controlType, type selection
     * @return true if the value fits the type
     */
    private boolean isValidateValues(String type, String value,String controlType) {
        boolean validateResult = true;
        try {
            // A type name outside ECoreTypeName takes the default case.
            switch (ECoreTypeName.of(type)) {
                case EINT:
                    @SuppressWarnings("unused")
                    int intValue = Integer.valueOf(value);
                    break;
                case ESHORT:
                    @SuppressWarnings("unused")
                    short shortValue = Short.valueOf(value);
                    break;
                // A value holding an unsupported character is rejected.
                case ESTRING:
                    char[] chars = value.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        if(Character.isLetterOrDigit(chars[i])){
                            continue;
                        }
                        if (isUnsupportCharacterWithEcore(chars[i])) {
                            validateResult = false;
                            break;
                        }
                    }
                    break;
                case EFLOAT:
                    @SuppressWarnings("unused")
                    float floatValue = Float.valueOf(value);
                    break;
                case EDOUBLE:
                    @SuppressWarnings("unused")
                    double doubleValue = Double.valueOf(value);
                    break;
                case ELONG:
                    @SuppressWarnings("unused")
                    long longValue = Long.valueOf(value);
                    break;
                case EBOOLEAN:
                    if ("true".equals(value) || "false".equals(value)) { //$NON-NLS-1$ //$NON-NLS-2$
                        break;
                    }
                    validateResult = false;
                    break;
                case EDATE:
                    PageValidateHelper pageHelperValidate = new PageValidateHelper(null);
                    validateResult = pageHelperValidate.isValidDateValue(controlType ,value);
	                     break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            // the value does not parse as the numeric type
            validateResult = false;
        }
        return validateResult;
    }

    private boolean isUnsupportCharacterWithEcore(char charStr) {
        if (charStr == "&".toCharArray()[0] || charStr == "<".toCharArray()[0] || charStr == '\"') { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        }
        return false;
    }

    private boolean isInvalidControlType(EStructuralFeature esf,String controlType) {
        String valueType = ""; //$NON-NLS-1$
        // Types other than int, string, boolean and date accept no control type at all; any
        // non-null control type, even empty, is invalid for them.
        switch (ECoreTypeName.of(esf.getEType().getName())) {
        case EINT:
            valueType = "Int"; //$NON-NLS-1$
            break;
        case ESTRING:
            valueType = "String"; //$NON-NLS-1$
            break;
        case EBOOLEAN:
            valueType = "Boolean"; //$NON-NLS-1$
            break;
        case EDATE:
            valueType = "Date"; //$NON-NLS-1$
            break;
        default:
            if(controlType!=null){
                return true;
            }
            return false;
        }
        // An empty control type is allowed for the four mapped types.
        if(validateEmpty(controlType)){
            return false;
        }
        return !BwDevkitUIControlTypeConstants.isConrolValidForType(valueType,controlType);
    }


    /**
     * Validates the structure of EAnnotation
     * @param anno, the config annotation to be verified
     * @param value, the expected keys of the annotation
     * @param ecoreFileName
     * @param eclassName
     * @param esfName
     * @return the current result, or the structure error message
     */
    private String validateCBAnnotationStructure(EAnnotation anno,String[]value,String ecoreFileName,String eclassName,String esfName) {
        //more details than expected keys.
       if(anno.getDetails().size()>value.length){
           result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_EANNOTATION_STRUCTURE_ERROR,new Object[]{ecoreFileName,eclassName,esfName,anno.getSource()});
           return result;
       }
       // the structure is accepted as soon as one expected key is present
       for(int i=0;i<value.length;i++){
           for(int j=0;j<anno.getDetails().size();j++){
               String key = anno.getDetails().get(j).getKey();
               if(value[i].equalsIgnoreCase(key)){
                   return result;
               }
           }
       }
       result = NLS.bind(Messages.CBSecondTimePage_VALIDATE_EANNOTATION_STRUCTURE_ERROR,new Object[]{ecoreFileName,eclassName,esfName,anno.getSource()});
       return result;
    }

   /**Returns a boolean indicates there is an error.
    *
    * @param result
    * @return boolean, true if this is not an ok result
    */
    private boolean hasError(String result){
        // Any result other than exactly "ok" is treated as an error message.
        if(!"ok".equals(result)){ //$NON-NLS-1$
            return true;
        }
        return false;
    }

   private boolean validateEmpty(String parm) {
       if(parm == null || "".equals(parm)){ //$NON-NLS-1$
           return true;
       }
       return false;
   }

    // Verify the dir is valid,
    // and whether ecore file contains only ecore resources
    private boolean validateDir(String prammter, boolean isRelateEcore) {
        // Returns true on failure. With isRelateEcore set, an existing path must also contain
        // ".ecore" in its last segment.
        IPath path = new Path(prammter);
        if (path.toFile().exists()) {
            if (isRelateEcore) {
                if(!path.lastSegment().contains(".ecore")){ //$NON-NLS-1$
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private boolean validateListValue(List<String> valueList, String value) {
        // True means the value is not among the allowed values.
        return !valueList.contains(value) ? true : false;
    }

    private String getEcoreFileName(String ecoreFileLocation) {
        // Takes the text after the last '/'; with no '/', the whole location is returned.
        return ecoreFileLocation.substring(ecoreFileLocation.lastIndexOf("/")+1);//$NON-NLS-1$
    }

    public String getPlginFullName() {
        return plginFullName;
    }

    public void setPlginFullName(String plginFullName) {
        this.plginFullName = plginFullName;
    }

    /**
     * Checks a user input string for invalid characters
     * @param name
     * @param isValidateSpaceChar whether space characters count as invalid
     * @param isFaultElement whether commas are allowed
     * @return true if the name contains an invalid character
     */
    public boolean isValidName(String name,boolean isValidateSpaceChar,boolean isFaultElement){
        // Returns true on the first character that is not a letter, digit, '.' or '_'. When
        // isValidateSpaceChar is false, space characters are also allowed, and commas are skipped
        // for fault elements. A null name throws.
        char[] chars = name.toCharArray();
        for(int i =0;i<chars.length;i++){
            //Skip to verify comma when input fault element for its second validation
            if(isFaultElement&&chars[i]==",".toCharArray()[0]){ //$NON-NLS-1$
                continue;
            }
            if(!Character.isLetterOrDigit(chars[i])&&!validateSpecialCharacter(chars[i]) && '_' != chars[i]){
                if(isValidateSpaceChar){
                    return true;
                }
                if(!Character.isSpaceChar(chars[i])){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Determine whether the section name of key words.
     *
     * @param sectionName Section name
     * @return Is it a keyword
     */
    public boolean isSectionNamedKeyWord(String sectionName) {
        if ("Input".equalsIgnoreCase(sectionName) //$NON-NLS-1$
                || "Output".equalsIgnoreCase(sectionName) //$NON-NLS-1$
                 || "Fault".equalsIgnoreCase(sectionName)) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    /**
     * Checks whether the character is an allowed special character.
     * @param charStr the character to check.
     * @return true if the character is '.'.
     */
    public boolean validateSpecialCharacter(char charStr){
        if(charStr=='.'){
            return true;
        }
        return false;
    }

   /**
     * Verify whether the output location is invalid.
     *
     * @param location values which user inputed in the page to specified.
     * @return true if the path does not exist and its last segment differs from the plug-in alias.
     */
    public boolean isValidOutputLocation(String location){
        IPath path = new Path(location);
        // Invalid only if the path does not exist and its last segment differs from the alias.
        // This depends on plginAlias having been set earlier in the same map iteration, or left
        // from a previous run.
        if(!path.toFile().exists()&&!plginAlias.equals(location.substring(location.lastIndexOf("/")+1))){ //$NON-NLS-1$
            return true;
        }
        return false;
    }

    /**
     * check the valid fault names for the input fault
     * @param faultList list of fault name string
     * @return true if a fault name occurs more than once.
     */
    public boolean hasSameFaultName(List<String> faultList) {
        if(faultList==null)
            return false;
        return faultList.size() != new HashSet<String>(faultList).size();
    }

    public enum ECoreTypeName {
        EINT, ESHORT, ESTRING, EFLOAT, EDOUBLE, EBYTE, EINTEGEROBJECT, ELONG, EBOOLEAN, EDATE, OTHER;

        // The constant of an Ecore type's name; OTHER for any other type, such as a custom enum.
        public static ECoreTypeName of(String type) {
            for (ECoreTypeName name : values()) {
                if (name.name().equals(type.toUpperCase())) {
                    return name;
                }
            }
            return OTHER;
        }
    }

}
