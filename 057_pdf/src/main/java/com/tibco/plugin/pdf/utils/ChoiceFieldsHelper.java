/*
 * Builds an XML Schema element for a PDF choice field from the field's /Opt array. It first picks
 * one value type for the options (string, float or integer). It then collects the option codes
 * into an array of that type and adds each code as an enumeration facet on a new simple type. That
 * type becomes an optional local element of the body type, named from the field's partial name.
 * getChoiceType must run before getChoiceCodes, because the chosen type fixes the array class and
 * the casts used when building facets. An entry that is itself an array contributes only its first
 * element.
 */
package com.tibco.plugin.pdf.utils;

import com.tibco.plugin.pdf.enums.ChoiceFieldsAllowedTypes;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.impl.DefaultType;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;

public class ChoiceFieldsHelper {

	public static void createSchemaElementForChoice(PDField field, MutableType bodyType) {
		// The caller must pass a choice field; any other PDField subtype fails this cast.
		PDChoice choice = (PDChoice)field;
		COSDictionary choiceDict = choice.getCOSObject();
		COSBase optBase = choiceDict.getItem(COSName.OPT);
		// With no /Opt entry an empty array stands in, so the type falls back to STRING with no
		// enumeration facets: an unrestricted string element.
		if(optBase == null){
			optBase = new COSArray();
		}
		
		ChoiceFieldsAllowedTypes thisType = getChoiceType(optBase);
		Object[] enumEntries = getChoiceCodes(optBase, thisType);
		MutableTypeFacet facet = null;
		
		DefaultType  type = new DefaultType();
		
		if(thisType.equals(ChoiceFieldsAllowedTypes.STRING)){
			type.setBaseType(XSDL.STRING);
			type.setValueType("string");
			type.setAllowedDerivation(3);
			type.setAllowedSubstitution(7);
			for(int i = 0; i < enumEntries.length; i++){
				// The String cast holds because getChoiceCodes builds a String[] whenever the type
				// is STRING; each option code becomes one allowed value.
				facet = MutableSupport.createTypeFacet("http://www.w3.org/2001/XMLSchema", "enumeration", new XsString((String)enumEntries[i]));
				type.addFacet(facet);
			}
		}else if(thisType.equals(ChoiceFieldsAllowedTypes.FLOAT)){ 
			type.setBaseType(XSDL.FLOAT);
			type.setValueType("float");
			for(int i = 0; i < enumEntries.length; i++){
				// Each value is a Float boxed by getChoiceCodes from COSFloat.floatValue().
				facet = MutableSupport.createTypeFacet("http://www.w3.org/2001/XMLSchema", "enumeration", new XsFloat((Float)enumEntries[i]));
				type.addFacet(facet);
			}
		}else {
			type.setBaseType(XSDL.INTEGER);
			type.setValueType("integer");
			for(int i = 0; i < enumEntries.length; i++){
				facet = MutableSupport.createTypeFacet("http://www.w3.org/2001/XMLSchema", "enumeration", new XsInt((Integer)enumEntries[i]));
				type.addFacet(facet);
			}
		}
	
		// Occurrence bounds 0 and 1 make the element optional and single; the name is masked so
		// PDF characters such as brackets or spaces become schema-safe.
		MutableSupport.addLocalElement(bodyType, CommonUtils.fromPdfNameToSchemaName(field.getPartialName()), 
			type, 0, 1);
	
	}
	
	
    /**
     * Resolves an indirect reference first, then reads the array; the caller passes an empty
     * array for a missing /Opt entry.
     */
    private static ChoiceFieldsAllowedTypes getChoiceType(COSBase input){
    	// An indirect /Opt reference is resolved to its target before the cast to COSArray.
    	COSArray arrayChoice = null;
		if(input instanceof COSObject){
			COSObject choiceObj = (COSObject)input;
			COSBase inputTemp = choiceObj.getObject();
			arrayChoice = (COSArray)inputTemp;
		}else{
			arrayChoice = (COSArray)input;
		}
		
		// Stays null for an empty or all-null array, in which case the string type is returned.
		ChoiceFieldsAllowedTypes choiceType = null;
		
		// Each non-null entry overwrites choiceType, so the last non-null entry decides: for
		// options ("a", 2.5) the result is FLOAT.
		for(int i = 0; i < arrayChoice.size(); i++){
			COSBase choice = null;
			boolean hasComplexStruc = false;
			if(arrayChoice.get(i)!=null){
				// A nested array is detected by its string form; for a pair such as [export,
				// display] only element 0 is inspected.
				if(arrayChoice.get(i).toString().contains("COSArray")){
					hasComplexStruc = true;
				}
				if(hasComplexStruc){
					COSArray internal = (COSArray)arrayChoice.get(i);
					choice = internal.get(0);
				}else{
					choice = arrayChoice.get(i);
				}
				
				if(choice instanceof COSString){
					choiceType = ChoiceFieldsAllowedTypes.STRING;
				}else if(choice instanceof COSFloat){
					choiceType = ChoiceFieldsAllowedTypes.FLOAT;
				}else {
					choiceType = ChoiceFieldsAllowedTypes.NUMBER;
				}
			}
		}
		return choiceType == null ? ChoiceFieldsAllowedTypes.STRING : choiceType;
  }
    	
	private static Object[] getChoiceCodes(COSBase input, ChoiceFieldsAllowedTypes enumType){
		COSArray arrayChoice = null;
		if(input instanceof COSObject){
			COSObject choiceObj = (COSObject)input;
			COSBase inputTemp = choiceObj.getObject();
			arrayChoice = (COSArray)inputTemp;
		}else{
			arrayChoice = (COSArray)input;
		}
		
		Object[] outputObj = null;
		
		if(enumType.equals(ChoiceFieldsAllowedTypes.STRING)){
			// The array is sized to the /Opt length, so index i in the loop lines up with option
			// i.
			outputObj = new String[arrayChoice.size()];
		}else if(enumType.equals(ChoiceFieldsAllowedTypes.FLOAT)){
			outputObj = new Float[arrayChoice.size()];
		}else{
			outputObj = new Integer[arrayChoice.size()];
		}
		
		for(int i = 0; i < arrayChoice.size(); i++){
			boolean hasComplexStruc = false;
			COSBase choice = null;
			if(arrayChoice.get(i).toString().contains("COSArray")){
				hasComplexStruc = true;
			}
			if(hasComplexStruc){
				COSArray internal = (COSArray)arrayChoice.get(i);
				choice = internal.get(0);
			}else{
				choice = arrayChoice.get(i);
			}
			
			if(choice instanceof COSString){
				COSString optionCode = (COSString)choice;
				outputObj[i] =  optionCode.getString();
			}else if(choice instanceof COSFloat){
				COSFloat optionFloat = (COSFloat)choice;
				outputObj[i] = optionFloat.floatValue();
			}else{
				// Reached for the non-string, non-float entries, whose cast here to COSInteger is
				// then read as an int.
				COSInteger optionInt = (COSInteger)choice;
				outputObj[i] = optionInt.intValue();
			}
		}
		
		return outputObj;
	}
  
}
