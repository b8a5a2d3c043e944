/*
 * Builds an XSD choice group for a radio-style PDF form field, so that a mapped document can pick
 * one option. A non-terminal field adds one optional boolean element per checkbox child, inside a
 * complex element whose name starts with "tibco_radioCT_". A terminal field adds one boolean
 * element per appearance state of its widgets, inside a complex element named after the field. The
 * return value tells the schema generator whether checkbox children were already turned into
 * elements, so it can skip processing them again.
 */
package com.tibco.bw.palette.pdf.design.util;

import com.tibco.bw.design.util.XSDUtility;
import com.tibco.bw.palette.pdf.model.comm.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDModelGroup;

public class RadioCollectionChoicesSchemaHelper {
	/**
	 * Returns true only for a non-terminal field with at least one PDCheckBox child; the terminal
	 * branch always returns false even though it adds elements.
	 */
	public static boolean handleRadioCollections(PDField field, XSDModelGroup modelGroup) throws IOException {
		boolean wereCheckBoxesHandled = false;
		if (field instanceof PDNonTerminalField) {
			List<PDField> kids = ((PDNonTerminalField) field).getChildren();
			List<PDField> checkBoxes = new ArrayList<PDField>();
			PDField kid;
			Object pdfObj;

			if (kids != null) {
				// Counts every checkbox child, named or not, so generated names follow position.
				// For example, if the third checkbox is the first unnamed one, a parent converted
				// to "opts" gives it "opts_noNameChild3".
				int ctrForNamingNullChildren = 0;
				StringBuilder sb;
				Iterator<PDField> kidsIter = kids.iterator();
				while (kidsIter.hasNext()) {
					pdfObj = kidsIter.next();
					if (pdfObj instanceof PDCheckBox) {
						kid = (PDField) pdfObj;
						ctrForNamingNullChildren++;
						if (kid.getPartialName() == null) {
							sb = new StringBuilder();
							sb.append(CommonUtils.fromPdfNameToSchemaName(field.getPartialName()));
							sb.append("_");
							sb.append("noNameChild");
							sb.append(ctrForNamingNullChildren);
							// The generated name is written back onto the PDF field object, so any
							// later reader of this kid's partial name sees it.
							kid.setPartialName(sb.toString());
						}
						checkBoxes.add(kid);
						wereCheckBoxesHandled = true;
					}
				}
			}
			// The wrapper element is optional (0..1) and uses a CHOICE compositor, so an instance
			// holds at most one of the boolean children.
			if (checkBoxes.size() > 0) {
				String complexElemName = new StringBuilder("tibco_radioCT_")
						.append(CommonUtils.fromPdfNameToSchemaName(field.getPartialName())).toString();

				XSDModelGroup radioChoiceGroup = XSDUtility.addComplexTypeElement(modelGroup, complexElemName,
						new StringBuilder(complexElemName).append("type").toString(), 0, 1,
							XSDCompositor.CHOICE_LITERAL);
				PDField childfield;
				Iterator<PDField> fieldsIter = checkBoxes.iterator();
				while (fieldsIter.hasNext()) {
					childfield = fieldsIter.next();
					XSDUtility.addSimpleTypeElement(radioChoiceGroup,
							CommonUtils.fromPdfNameToSchemaName(childfield.getPartialName()), "boolean", 0, 1);
				}
			}

		} else if (field instanceof PDTerminalField) {
			String complexElemName = CommonUtils.fromPdfNameToSchemaName(field.getPartialName());
			XSDModelGroup radioChoiceGroup = XSDUtility.addComplexTypeElement(modelGroup, complexElemName,
					new StringBuilder(complexElemName).append("type").toString(), 0, 1,
						XSDCompositor.CHOICE_LITERAL);
			PDAnnotationWidget annotationButtonWidget;

			COSName radioButtonCOSName;
			Set<COSName> radioButtonKeySet;

			for (PDAnnotationWidget widget : ((PDTerminalField) field).getWidgets()) {
				annotationButtonWidget = widget;
				// The keys of the normal appearance dictionary are the widget's appearance state
				// names, one for each look the button can show.
				radioButtonKeySet = (((COSDictionary) annotationButtonWidget.getAppearance().getNormalAppearance()
						.getCOSObject()).keySet());
				Iterator<COSName> radioButtonWidgetIter = radioButtonKeySet.iterator();
				while (radioButtonWidgetIter.hasNext()) {
					radioButtonCOSName = radioButtonWidgetIter.next();
					String widgetName = radioButtonCOSName.getName();
					// The off state is the unselected look; the case-insensitive match means "Off"
					// and "OFF" also add no element.
					if (widgetName.equalsIgnoreCase("off"))
						continue;
					XSDUtility.addSimpleTypeElement(radioChoiceGroup,
							CommonUtils.fromPdfNameToSchemaName(widgetName), "boolean", 0, 1);
				}
			}
		}
		return wereCheckBoxesHandled;
	}
}
