/*
 * Turns a PDF choice field into an optional XSD element whose named simple type enumerates the
 * field's option values. createSchemaElementForChoice reads the field's /Opt array, and
 * getChoiceType picks the value kind. getChoiceCodes then extracts the values, and
 * addConstraintType registers the simple type in the schema and appends the element to the given
 * sequence. Options may be plain values or arrays, and from an array only the first entry is used.
 * getUniqueElementName and getUniqueName compute a child name not already in use.
 */
package com.tibco.bw.palette.pdf.design.util;

import com.tibco.bw.palette.pdf.model.comm.utils.CommonUtils;

import java.util.Iterator;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDEnumerationFacet;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;

public class ChoiceFieldsHelper {

	public static void createSchemaElementForChoice(PDField field, XSDModelGroup bodyType) {

		PDField choice = field;
		COSDictionary choiceDict = choice.getCOSObject();
		COSBase optBase = choiceDict.getItem(COSName.OPT);
		// A field without /Opt is treated as having no options, so getChoiceType returns null.
		// Unless the field is an editable combo box, its element then allows only the empty
		// string.
		if (optBase == null) {
			optBase = new COSArray();
		}
		ChoiceFieldsAllowedTypes thisType = getChoiceType(optBase);
		if (thisType == null) {
			addConstraintType(field, bodyType, "string", new Object[] {""});
			return;
		}
		Object[] enumEntries = getChoiceCodes(optBase, thisType);
		// NUMBER, which getChoiceType returns for any option that is neither a string nor a float,
		// maps to integer here.
		if (thisType.equals(ChoiceFieldsAllowedTypes.STRING))
			addConstraintType(field, bodyType, "string", enumEntries);
		else if (thisType.equals(ChoiceFieldsAllowedTypes.FLOAT))
			addConstraintType(field, bodyType, "float", enumEntries);
		else
			addConstraintType(field, bodyType, "integer", enumEntries);
	}


	private static void addConstraintType(PDField field, XSDModelGroup bodyType, String valuetype,Object[] enumEntries)
	{
		// The element name and the type name (the element name plus Type) both come from the
		// field's partial name.
		String fieldSchemaName = CommonUtils.fromPdfNameToSchemaName(field.getPartialName());
		XSDSimpleTypeDefinition xsdSimpleTypeDefinition = XSDFactory.eINSTANCE.createXSDSimpleTypeDefinition();
		
		// Each generated type restricts xs:string, so facets compare option values as text; for
		// example, a float option 2.5 gives the lexical value 2.5.
		XSDSimpleTypeDefinition baseTypeDefinition = bodyType.getSchema().resolveSimpleTypeDefinitionURI("string");
		xsdSimpleTypeDefinition.setBaseTypeDefinition(baseTypeDefinition);
		xsdSimpleTypeDefinition.setName(fieldSchemaName+"Type");
		
		
		// Fields other than combo boxes, and combo boxes that are not editable, get one facet per
		// option. An editable combo box accepts free text, so its type has no facets.
		if (!(field instanceof PDComboBox)){
			for(int i=0; i<enumEntries.length;i++)
			{		
				XSDEnumerationFacet alEnum = XSDFactory.eINSTANCE.createXSDEnumerationFacet();	
				// getChoiceCodes stores boxed numbers for float or integer options, so each entry
				// is converted to its text form.
				alEnum.setLexicalValue(String.valueOf(enumEntries[i]));	
				xsdSimpleTypeDefinition.getFacetContents().add(alEnum);	
			}		
		}
		else
		{
			PDComboBox pcb = (PDComboBox) field;
			if (!pcb.isEdit())
			{
				for(int i=0; i<enumEntries.length;i++)
				{		
					XSDEnumerationFacet alEnum = XSDFactory.eINSTANCE.createXSDEnumerationFacet();	
					alEnum.setLexicalValue(String.valueOf(enumEntries[i]));	
					xsdSimpleTypeDefinition.getFacetContents().add(alEnum);	
				}		
			}
		}
		
		// The simple type is placed at schema level rather than nested inside the element.
		bodyType.getSchema().getContents().add(xsdSimpleTypeDefinition);
		
		XSDParticle choiceXSDParticle = XSDFactory.eINSTANCE.createXSDParticle();
		// A minOccurs of 0 lets the input leave the field out.
		choiceXSDParticle.setMinOccurs(0);
		choiceXSDParticle.setMaxOccurs(1);
		
		XSDElementDeclaration choiceElementXSDDeclaration = XSDFactory.eINSTANCE.createXSDElementDeclaration();
		choiceElementXSDDeclaration.setName(fieldSchemaName);
		choiceElementXSDDeclaration.setTypeDefinition(xsdSimpleTypeDefinition);
		
		
		choiceXSDParticle.setContent(choiceElementXSDDeclaration);
		
		bodyType.getContents().add(choiceXSDParticle);
		
	}
	
	//Returns a name that is not yet used among the children of the given component
	protected  static String getUniqueElementName(XSDConcreteComponent component, String name) {
		// Each branch finds the list of existing children for that kind of component; any other
		// component gets the name back unchanged.
		if (component instanceof XSDSchema) {
			name = getUniqueName( ((XSDSchema)component).getElementDeclarations(), name);
		}
		else if (component instanceof XSDElementDeclaration){
			XSDElementDeclaration declaration = (XSDElementDeclaration) component;
			if ( declaration.getAnonymousTypeDefinition() instanceof XSDComplexTypeDefinition) {
				XSDTypeDefinition anonymousType = declaration.getAnonymousTypeDefinition();
				XSDParticle complexParticle = ((XSDComplexTypeDefinition)anonymousType).getComplexType();;
				if (complexParticle != null) {
					if (complexParticle.getTerm() instanceof XSDModelGroup) {
						XSDModelGroup group = (XSDModelGroup)  complexParticle.getTerm();
						name = getUniqueName(group.getContents(), name);
					}
				}
			}
		}
		else if (component instanceof XSDComplexTypeDefinition) {
			XSDComplexTypeDefinition complexDef = (XSDComplexTypeDefinition) component;
			XSDParticle particle = complexDef.getComplexType();
			if (particle != null) {
				if (particle.getTerm() instanceof XSDModelGroup) {
					XSDModelGroup group = (XSDModelGroup) particle.getTerm();
					name = getUniqueName(group.getContents(), name);
				}
			}
		}
		else if (component instanceof XSDModelGroupDefinition) {
			XSDModelGroupDefinition groupDef = (XSDModelGroupDefinition) component;
			// A group reference has no contents of its own here, so the name is returned as given.
			if (!groupDef.isModelGroupDefinitionReference()) {
				XSDModelGroup modelGroup = groupDef.getModelGroup();
				if (modelGroup != null) {
					name = getUniqueName( modelGroup.getContents(), name);
				}
			}
		}
		else if (component instanceof XSDModelGroup) {
			XSDModelGroup group = (XSDModelGroup) component;
			name = getUniqueName(group.getContents(), name);
		}
		return name;
	}
	
	protected static  String getUniqueName(List<?> list, String baseName) {
		String candidate = baseName;
		int suffix = 1;
		boolean done = false;

		// Each clash renames the candidate and restarts the scan from the beginning, because the
		// new name may match an entry already passed. For example, with children name and name1,
		// the base name first becomes name1, and the rescan turns it into name2. The next full
		// pass finds no match, so name2 is returned.
		while (!done) {
			done = true;
			for (Iterator<?> i = list.iterator(); i.hasNext();) {
				Object obj = i.next();

				// Particles are compared by the name of their term, so elements inside a model
				// group count as names in use.
				if (obj instanceof XSDParticle) {
					XSDParticle particle = (XSDParticle) obj;
					if (particle.getTerm() instanceof XSDNamedComponent) {
						if (((XSDNamedComponent) particle.getTerm()).getName().equals(candidate)) {
							candidate = baseName + suffix++;
							done = false;
							break;
						}
					}
				} else if (obj instanceof XSDNamedComponent) {
					if (((XSDNamedComponent) obj).getName().equals(candidate)) {
						candidate = baseName + suffix++;
						done = false;
						break;
					}
				}

			}
		}
		return candidate;
	}
	
	
	/**
	 * Retrieves the type of the field options/choices, taken from the last non-null option
	 */
	private static ChoiceFieldsAllowedTypes getChoiceType(COSBase input)
		{
			COSArray arrayChoice = null;
	
			// An indirect /Opt reference is resolved to its array first.
			if (input instanceof COSObject)
			{	
				COSObject choiceObj = (COSObject) input;
				COSBase inputTemp = choiceObj.getObject();
				arrayChoice = (COSArray) inputTemp;
			}
			else
			{
				arrayChoice = (COSArray) input;
			}
			
			ChoiceFieldsAllowedTypes choiceType = null;
			for (int i = 0; i < arrayChoice.size(); i++) 
			{	
				boolean hasComplexStruc =false;
				if (arrayChoice.get(i)!=null)
				{
					COSBase choice = null;
					// An option written as an array, such as an export value with display text, is
					// detected through its string form, and only its first entry is typed.
					if (arrayChoice.get(i).toString().contains("COSArray"))
						hasComplexStruc = true;
						 
					if(hasComplexStruc)	 {
						COSArray internal = (COSArray) arrayChoice.get(i);
						choice = internal.get(0);
					}
					else
						choice = arrayChoice.get(i);
				
					if (choice instanceof COSString)
						choiceType = ChoiceFieldsAllowedTypes.STRING;
					else if (choice instanceof COSFloat)
						choiceType = ChoiceFieldsAllowedTypes.FLOAT;
					else
						choiceType = ChoiceFieldsAllowedTypes.NUMBER;
				}
			}
			// An empty or all-null array leaves the type null.
			return choiceType;
		}
	
	/**
	 * Retrieves the array of each field options/choices
	 */
	private static Object[] getChoiceCodes(COSBase input, ChoiceFieldsAllowedTypes enumType)
	{
		COSArray arrayChoice = null;

		if (input instanceof COSObject)
		{
			COSObject choiceObj = (COSObject) input;
			COSBase inputTemp = choiceObj.getObject();
			arrayChoice = (COSArray) inputTemp;
		}
		else
		{
			arrayChoice = (COSArray) input;
		}
		Object outputObj[] = null;
		// String options get one extra trailing slot holding the empty string, so an empty value
		// is also allowed; for example, options (A) and (B) give {A, B, ""}. Float and integer
		// arrays have exactly one slot per option.
		if (enumType.equals(ChoiceFieldsAllowedTypes.STRING))
		{
			outputObj = new String[arrayChoice.size()+1];
			outputObj[arrayChoice.size()] = "";
		}
		else
			if (enumType.equals(ChoiceFieldsAllowedTypes.FLOAT))
				outputObj = new Float[arrayChoice.size()];
			else
				outputObj = new Integer[arrayChoice.size()];
		
		for (int i = 0; i < arrayChoice.size(); i++) 
		{
			boolean hasComplexStruc =false;
			COSBase choice = null;

			// The same first-entry rule for array options as in getChoiceType keeps each value in
			// line with the kind chosen there.
			if (arrayChoice.get(i).toString().contains("COSArray"))
				hasComplexStruc = true;

			if(hasComplexStruc)
			{
				COSArray internal = (COSArray) arrayChoice.get(i);
				choice = internal.get(0);
			}
			else
			{
				choice = arrayChoice.get(i);
			}
			
			if (choice instanceof COSString)
			{				
				COSString optionCode = (COSString) choice;
				outputObj[i] = optionCode.getString();
			}
			else if (choice instanceof COSFloat)
			{				
				COSFloat optionFloat = (COSFloat) choice ;
				outputObj[i] = optionFloat.floatValue();
			}
			else
			{				
				COSInteger optionInt = (COSInteger) choice;
				outputObj[i] = optionInt.intValue();
			}
		}
		return outputObj;
	}


}
