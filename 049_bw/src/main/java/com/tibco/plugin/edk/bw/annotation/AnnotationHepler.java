/*
 * Holds the annotation source names and detail keys, plus lookups that find EMF annotations on
 * classes, features and packages. Each lookup scans the element's annotation list and returns the
 * first one whose source matches, or null when none matches. An exception raised while checking
 * one annotation, such as one from a null source, is swallowed, and the scan moves on. The class
 * is used through a lazily created single instance.
 */
package com.tibco.plugin.edk.bw.annotation;

import com.tibco.plugin.edk.bw.Messages;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;

public class AnnotationHepler {

	/**
	 * Same strings, in the same order, as the ACTIVITYCONFIGANNOTATION_* detail keys declared
	 * below.
	 */
	public static final String[] ECLASSANNOTATIONKEYS = new String[]{"activitytype", "schemaType", "schemaFile","inputelementname","outputelementname","faultelementname","helpdocuuid"};
	/**
	 * Same strings, in the same order, as the ACTIVITYCONTROLCONFIGANNOTATION_* detail keys
	 * declared below.
	 */
	public static final String[] ESFANNOTATIONKEYS = new String[]{"sectionName", "isRequired", "label", "isModelProperty", "control","value", "tooltip"};
	public static String[] ACTIVITYTYPE = new String[]{"Process Starter", "Asynchronous", "Synchronous", "Signal-In", "Abstract", "Signalin"};
	public static String[] BOOLEANVALUE = new String[]{"true", "false"};
	/**
	 * Filled from Messages when this class is initialized, so the four entries are whatever those
	 * fields hold at that moment.
	 */
	public static String[] SCHEMATYPES = new String[] {Messages.CBResourceConfigPage_SCHEMA_TYPE_FILE,
			Messages.CBResourceConfigPage_SCHEMA_TYPE_CODE, Messages.CBResourceConfigPage_SCHEMA_TYPE_EDITOR, Messages.CBResourceConfigPage_SCHEMA_TYPE_NONE};

	public static final String FIDLDMIGRATORCONFIGFLAG =  "cbfieldmigrateconfig";
	
	public static final String SHAREDRESOURCECONFIGURATIONANNOTATIONNAME = "http://tns.tibco.com/bw/annotations/configuration";
	public static final String PASSWORDFIELDCONFIGURATIONANNOTATIONNAME = "http://tns.tibco.com/bw/annotations/semantictype/password";
	
	public static final String ACTIVITYCONFIGANNOTATION_NAME = "dkactivityconfig";
	public static final String ACTIVITYCONTROLCONFIGANNOTATION_NAME = "dkcontrolconfig";
	public static final String SHAREDRESOURCECONFIGANNOTATIONNAME = "cbsharedresourceconfig";
	public static final String ACTIVITYCONFIGANNOTATION_ACTIVETYPE = "activitytype";
	public static final String ACTIVITYCONFIGANNOTATION_SCHEMATYPE = "schemaType";
	public static final String ACTIVITYCONFIGANNOTATION_SCHEMAFILE = "schemaFile";
	public static final String ACTIVITYCONFIGANNOTATION_INPUTELEMENTNAME = "inputelementname";
    public static final String ACTIVITYCONFIGANNOTATION_OUTPUTELEMENTNAME = "outputelementname";
    public static final String ACTIVITYCONFIGANNOTATION_FAULTELEMENTNAME = "faultelementname";
    public static final String ACTIVITYCONFIGANNOTATION_HELPDOCUUID = "helpdocuuid";
    public static final String ACTIVITYCONTROLCONFIGANNOTATION_SECTIONNAME = "sectionName";
	public static final String ACTIVITYCONTROLCONFIGANNOTATION_ISREQUIRED = "isRequired";
	public static final String ACTIVITYCONTROLCONFIGANNOTATION_LABEL = "label";
	public static final String ACTIVITYCONTROLCONFIGANNOTATION_ISMODELPROPERTY = "isModelProperty";
	public static final String ACTIVITYCONTROLCONFIGANNOTATION_CONTROL = "control";
	public static final String ACTIVITYCONTROLCONFIGANNOTATION_VALUE = "value";
	public static final String ACTIVITYCONTROLCONFIGANNOTATION_TOOLTIP = "tooltip";
	
	private static AnnotationHepler instance = null;
	
	private AnnotationHepler(){
		
	}
	/**
	 * This is not synchronized, but the class has no instance fields, so any instance it hands out
	 * behaves the same.
	 */
	public static AnnotationHepler getInstance(){
		if(instance == null){
			instance = new AnnotationHepler();
		}
		return instance;
	}
	/**
	 * The source is lowercased before comparing with the already-lowercase "dkcontrolconfig", so
	 * "DkControlConfig" also matches. An empty annotation list returns null.
	 */
	public EAnnotation getCookbookEsfAnnotation(EStructuralFeature esf){
		if (esf.getEAnnotations() != null && esf.getEAnnotations().size() != 0) {
			for (EAnnotation anno : esf.getEAnnotations()) {
				try {
					if (anno.getSource().toLowerCase().equals(ACTIVITYCONTROLCONFIGANNOTATION_NAME)) {
						return anno;
					}
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
	/**
	 * The match is exact and case-sensitive. A null key never matches, because String.equals(null)
	 * is false, so the method returns null.
	 */
	public EAnnotation getCookbookEsfAnnotationByKey(EStructuralFeature esf, String key){
		if (esf.getEAnnotations() != null && esf.getEAnnotations().size() != 0) {
			for (EAnnotation anno : esf.getEAnnotations()) {
				try {
					if (anno.getSource().equals(key)) {
						return anno;
					}
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
	
	/**
	 * Works like getCookbookEsfAnnotationByKey, but on a class's annotations.
	 */
	public EAnnotation getCookbookEClassAnnotation(EClass eClass, String key){
		if (eClass.getEAnnotations() != null && eClass.getEAnnotations().size() != 0) {
			for (EAnnotation anno : eClass.getEAnnotations()) {
				try {
					if (anno.getSource().equals(key)) {
						return anno;
					}
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
	
	/**
	 * Fetches the "dkactivityconfig" annotation by exact source and returns the value of the
	 * details entry at position index. For example, if entry 0 is activitytype=Synchronous, index
	 * 0 yields "Synchronous". The method returns "" when there are no annotations, when that
	 * annotation is absent, or when index is out of range, since the resulting exception is
	 * caught. A stored null value is returned as null.
	 */
	public String getActivityConfigAnnotationValue(EClass eClass, int index){
		String value = "";
		if (eClass.getEAnnotations() != null && eClass.getEAnnotations().size() != 0) {
			EAnnotation anno = eClass.getEAnnotation(ACTIVITYCONFIGANNOTATION_NAME);
			if(anno != null){
				try {
					value = anno.getDetails().get(index).getValue();
				} catch (Exception e) {
					return value;
				}
			}
		}
		return value;
	}
	
	/**
	 * The match against "cbsharedresourceconfig" is exact and case-sensitive, unlike the
	 * lowercasing done in getCookbookEsfAnnotation.
	 */
	public EAnnotation getCookBookEPackageAnnotation(EPackage ePackage){
		if (ePackage.getEAnnotations() != null
                && ePackage.getEAnnotations().size() != 0) {
            for (EAnnotation anno : ePackage.getEAnnotations()) {
                try {
                    if (anno.getSource().equals(SHAREDRESOURCECONFIGANNOTATIONNAME)) {
                    	return anno; 
                    }
                } catch (Exception e) {
                }
            }
		}
		return null;
	}
}
