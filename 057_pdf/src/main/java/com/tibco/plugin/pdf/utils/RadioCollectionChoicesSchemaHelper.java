/*
 * Adds schema for radio-style fields to a body type. For a non-terminal field, only its checkbox
 * children are used: each gets a generated name if it has none, and is recorded with a zero-based
 * counter and its masked fully qualified name. A complex type named "tibco_radioCT_" plus the
 * masked parent name then gets one optional boolean element per checkbox, and the references are
 * stored in the caller's map under the parent's fully qualified name. For a terminal field, every
 * normal-appearance state name other than "off" in each widget becomes an optional boolean
 * element. The result is true only when a non-terminal field has at least one checkbox child.
 */
package com.tibco.plugin.pdf.utils;

import com.tibco.bw.palette.pdf.runtime.util.PDRadioCollectionChoiceKidReference;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.impl.DefaultElement;
import com.tibco.xml.schema.impl.DefaultModelGroup;
import com.tibco.xml.schema.impl.DefaultParticle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;

public class RadioCollectionChoicesSchemaHelper {

    public static boolean handleRadioCollections(PDField field, Map<String, List<PDRadioCollectionChoiceKidReference>> rcChioceKidsHolder,
			MutableType bodyType, MutableSchema schemaSoFar) throws IOException {
		
		boolean wereCheckBoxesHandled = false;
		if(field instanceof PDNonTerminalField){
			List<PDField> kids = ((PDNonTerminalField) field).getChildren();
			List<PDField> checkBoxes = new ArrayList<PDField>();
			if( kids != null){
				// The naming counter is incremented before use, so it starts at 1, while
				// ctrForKids is post-incremented and starts at 0. A first, nameless checkbox under
				// "Grp" gets the name "Grp_noNameChild1" and counter 0.
				int ctrForNamingChoiceKids = 0;
				int ctrForKids = 0;
				Iterator<PDField> kidsIter = kids.iterator();
				List<PDRadioCollectionChoiceKidReference> kidReferences = new ArrayList<PDRadioCollectionChoiceKidReference>();
				while(kidsIter.hasNext()){
					Object pdfObj = kidsIter.next();
					if(pdfObj instanceof PDCheckBox){
						PDRadioCollectionChoiceKidReference pdRadioCollectionChoicesRef = new PDRadioCollectionChoiceKidReference();
						PDField kid = (PDField)pdfObj;
						ctrForNamingChoiceKids = ctrForNamingChoiceKids + 1;
						if(kid.getPartialName() == null){
						   StringBuilder sb = new StringBuilder();
                           sb.append(CommonUtils.fromPdfNameToSchemaName(field.getPartialName()));
                           sb.append("_");
                           sb.append("noNameChild");
                           sb.append(ctrForNamingChoiceKids);
                           // Set before the fully qualified name is read below and before
                           // createSchemaForCheckBox reads the partial name, so both see the
                           // generated name.
                           kid.setPartialName(sb.toString());
						}
						pdRadioCollectionChoicesRef.setChoiceKidCounter(ctrForKids++);
						pdRadioCollectionChoicesRef.setChoiceKidName(CommonUtils.fromPdfNameToSchemaName(kid.getFullyQualifiedName()));
						kidReferences.add(pdRadioCollectionChoicesRef);
						checkBoxes.add(kid);
						wereCheckBoxesHandled = true;
					}
				}
				
				// When no child is a checkbox, nothing is added to the schema or the map and false
				// is returned.
				if(checkBoxes.size() > 0){
					// create a radio choice collection type
					StringBuilder sb = new StringBuilder();
					sb.append("tibco_radioCT_").append(CommonUtils.fromPdfNameToSchemaName(field.getPartialName()));
					String complexElemName = sb.toString();
					MutableType radioChoiceType = MutableSupport.createType(schemaSoFar, complexElemName);
					createSchemaForCheckBox(checkBoxes, radioChoiceType);
					MutableSupport.addLocalElement(bodyType, complexElemName, radioChoiceType,
							0, 1);
					// The map key is the raw fully qualified name, while the stored kid names are
					// masked.
					rcChioceKidsHolder.put(field.getFullyQualifiedName(), kidReferences);
					
				}
				return wereCheckBoxesHandled;
			}
		}else if(field instanceof PDTerminalField){
			String complexElemName =  CommonUtils.fromPdfNameToSchemaName(field.getPartialName());
			DefaultModelGroup modelGroup = new DefaultModelGroup(1);
			MutableType radioChoiceType = MutableSupport.createType(schemaSoFar, complexElemName);
			radioChoiceType.setContentModel(modelGroup);
			Iterator<PDAnnotationWidget> widgetsIter = ((PDTerminalField) field).getWidgets().iterator();
			
			while(widgetsIter.hasNext()){
				PDAnnotationWidget widget = widgetsIter.next();
				// Each key of the widget's normal appearance dictionary is a state name; a
				// case-insensitive match skips the off state.
				Set<COSName> radioButtonKeySet = ((COSDictionary) widget.getAppearance().getNormalAppearance().getCOSObject()).keySet();
				
				Iterator<COSName> radioButtonWidgetIter = radioButtonKeySet.iterator();
				int widgetcounter = 0;
				while(radioButtonWidgetIter.hasNext()){
					COSName radioButtonCOSName = radioButtonWidgetIter.next();
					String widgetName = radioButtonCOSName.getName();
					if(widgetName.equalsIgnoreCase("off")){
						continue;
					}
					DefaultElement term = new DefaultElement();
					term.setName(CommonUtils.fromPdfNameToSchemaName(widgetName));
					term.setType(XSDL.BOOLEAN);
					DefaultParticle particle = new DefaultParticle(0, 1, term);
		            modelGroup.addParticle( particle );
				}
			}
			// In this branch the element name and the type name are the same masked field name.
			MutableSupport.addLocalElement(bodyType, complexElemName, radioChoiceType,
					0, 1);
			// The terminal branch always returns false, even when elements were added.
			return wereCheckBoxesHandled;
		}
		return wereCheckBoxesHandled;
	}

    /**
     * Adds one optional boolean element per field, named by its masked partial name, in list
     * order.
     */
    private static void createSchemaForCheckBox(List<PDField> fields, MutableType radioChoiceType){
		 DefaultModelGroup modelGroup = new DefaultModelGroup(1);
		 radioChoiceType.setContentModel(modelGroup);
		 
		 Iterator<PDField> fieldsIter = fields.iterator();
		 while(fieldsIter.hasNext()){
			 PDField field = fieldsIter.next();
			 DefaultElement term = new DefaultElement();
	         term.setName(CommonUtils.fromPdfNameToSchemaName(field.getPartialName()));
	         term.setType(XSDL.BOOLEAN);
	         DefaultParticle particle = new DefaultParticle(0, 1, term);
	         modelGroup.addParticle( particle );
		 }
	}
    
	
}
