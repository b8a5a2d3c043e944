/*
 * Generates the XSD schema for a PDF form template by walking its AcroForm field tree.
 * createSchema opens the PDF and calls createRootElement, which adds the fixed root content for
 * the "writer" or "reader" activity and pushes a placeholder root entry onto elementStack. It then
 * hands each top-level field to processWriterField or processReaderField, which recurse over child
 * fields. Text fields become string elements and checkboxes become boolean elements; choice and
 * radio fields go to ChoiceFieldsHelper and RadioCollectionChoicesSchemaHelper, and non-terminal
 * fields become nested complex elements. elementStack and schemaRootType are instance state shared
 * by all these calls, so createRootElement must run first in the same createSchema call.
 */
package com.tibco.bw.palette.pdf.design.util;

import com.tibco.bw.design.util.XSDUtility;
import com.tibco.bw.palette.pdf.model.comm.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDSchema;

public class SchemaGenerator {

	Map<String, XSDSchema> smTypeMap = new HashMap<String, XSDSchema>();
	/**
	 * Holds non-terminal fields that have children, pushed by the kid loops just before recursing
	 * into them. The recursive call pops entries until the stack is empty and adds a nested
	 * complex element when a popped entry is the field being processed. The stack is shared across
	 * the whole recursion, not kept per level.
	 */
	Stack<PDFElement> elementStack = new Stack<PDFElement>();

	/**
	 * Contains the root type for all Pdf template elements, which is tibPdfRoot
	 * for read, and TIBCOROOT for write.
	 */
	XSDModelGroup schemaRootType = null;
	/**
	 * Picks both the root layout in createRootElement and the field processor; only the exact
	 * values "writer" and "reader" produce any output.
	 */
	private String activityName;


	public SchemaGenerator(String activityName) {
		this.activityName = activityName;
	}

	private void createRootElement(PDAcroForm acroForm, boolean isUserPwdNodeNeeded, XSDModelGroup root, String activityName) {
		// For any other activity name neither branch runs, so schemaRootType stays null and
		// nothing is pushed.
		if (activityName.equals("writer")) {
			if (isUserPwdNodeNeeded) {
				// This element is required (1..1), and it is added only when the caller asks for
				// encryption with a user password.
				XSDUtility.addSimpleTypeElement(root, "userPassword",
						"string", 1, 1);
			}
			if ("reader".equals(activityName)) {
				XSDUtility.addSimpleTypeElement(root, "outputPDFFilePath",
						"string", 1, 1);
			} else {
				XSDUtility.addSimpleTypeElement(root, "outputPDFFilePath",
						"string", 0, 1);
			}

			// watermark
			XSDModelGroup watermarkGroup = XSDUtility.addComplexTypeElement(
					root, "watermark", "watermark_type", 0, 1,
					XSDCompositor.CHOICE_LITERAL);
			// The watermark group is a choice, so an instance supplies either text content or
			// base64 binary content, not both.
			XSDUtility.addSimpleTypeElement(watermarkGroup, "textContent",
					"string", 0, 1);
			XSDUtility.addSimpleTypeElement(watermarkGroup, "binaryContent",
					"base64Binary", 0, 1);

			// Declare an element for the root
			schemaRootType = XSDUtility.addComplexTypeElement(root,
					"TIBCOROOT", "TIBCOROOTType", 0, 1,
					XSDCompositor.SEQUENCE_LITERAL);
			// Push a placeholder non-terminal field for the root onto the
			// element stack; it has no kids of its own.
			COSDictionary rootDictionary = new COSDictionary();
			rootDictionary.setString(COSName.T, "TIBCOROOT");
			// The placeholder is a fresh, unnamed non-terminal field. It only gives the stack a
			// bottom entry, which the first non-terminal field with kids pops while draining the
			// stack.
			PDField rootPDField = new PDNonTerminalField(acroForm);
			PDFElement rootElement = new PDFElement(schemaRootType, rootPDField);
			elementStack.push(rootElement);
		} else if (activityName.equals("reader")) {
			// Declare an element for the root
			schemaRootType = XSDUtility.addComplexTypeElement(root,
					"tibPdfRoot", "tibPdfRoot", 0, 1,
					XSDCompositor.SEQUENCE_LITERAL);
			// Push a placeholder non-terminal field for the root onto the
			// element stack; it has no kids of its own.
			COSDictionary rootDictionary = new COSDictionary();
			rootDictionary.setString(COSName.T, "tibPdfRoot");
			PDField rootPDField = new PDNonTerminalField(acroForm);
			PDFElement rootElement = new PDFElement(schemaRootType, rootPDField);
			elementStack.push(rootElement);
		}
	}

	/**
	 * generate pdf activity schema
	 * 
	 * @param filePath
	 * @param isUserPwdNeededForEnc
	 * @param templatePwd
	 * @param root
	 * @throws IOException
	 */
	public void createSchema(String filePath, boolean isUserPwdNeededForEnc,
			String templatePwd, XSDModelGroup root) throws IOException {
		File pdfFile = new File(filePath);
		PDDocument pdfDocument = null;
		XSDModelGroup bodyType = null;
		String sLevel = "";
		try {
			// A null password loads the PDF without one; any non-null password, including the
			// empty string, is passed to the loader.
			if (templatePwd != null) {
				if (templatePwd.isEmpty()) {
					pdfDocument = PDDocument.load(pdfFile, "");
				} else {
					pdfDocument = PDDocument.load(pdfFile, templatePwd);
				}
			} else {
				pdfDocument = PDDocument.load(pdfFile);
			}
			PDDocumentCatalog docCatalog = pdfDocument.getDocumentCatalog();

			PDAcroForm acroForm = docCatalog.getAcroForm();
			List<PDField> fields = null;
			// With no AcroForm, no root or field elements are added and the method only closes the
			// document.
			if (acroForm != null) {

				fields = acroForm.getFields();
				// This returns before createRootElement runs, so no root is added; the finally
				// block still closes the document.
				if (fields == null)
					return;
				Iterator<PDField> fieldsIter = fields.iterator();
				// This must run before the loop because it sets schemaRootType, the group that
				// every top-level field is added to.
				createRootElement(acroForm, isUserPwdNeededForEnc, root, activityName);

				bodyType = schemaRootType;

				while (fieldsIter.hasNext()) {
					PDField field = fieldsIter.next();
					if (activityName.equals("writer")) {
						// Each top-level field gets its own partial name as sParent, so a
						// top-level non-terminal field takes the branch that adds its complex
						// element directly. Nested calls pass a dotted path instead.
						processWriterField(field, sLevel + "|--",
								field.getPartialName(), bodyType);
					} else if (activityName.equals("reader")) {
						processReaderField(field, sLevel + "|--",
								field.getPartialName(), bodyType);
					}
				}
			}
		} finally {
			// The finally block closes the loaded document on every exit, including the early
			// return and any exception thrown after loading.
			if (pdfDocument != null) {
				pdfDocument.close();
			}
		}
	}

	/**
	 * Populate the schema group directly based on the children of the given
	 * PDField, or recursively call on for any children that are also
	 * PDNonTerminalFields.
	 * 
	 * @param field
	 *            PDFBoxApi PDField type.
	 * @param sLevel
	 * @param sParent
	 * @param currentGroup
	 */
	private void processWriterField(PDField field, String sLevel,
			String sParent, XSDModelGroup currentGroup) throws IOException {
		PDField kid;
		Object pdfObj;
		// A field without a partial name gets the literal name "null", so its schema element and
		// any sParent path built from it use that text.
		if (field.getPartialName() == null)
			field.setPartialName("null");
		boolean wereRadioChoiceKidsHandled = false;
		boolean isTextBoxAndComplexType = true;
		String correctedElementNameForSchema = CommonUtils
				.fromPdfNameToSchemaName(field.getPartialName());
		if (field instanceof PDNonTerminalField) {
			List<PDField> kids = ((PDNonTerminalField) field).getChildren();
			if (kids != null) {
				Iterator<PDField> kidsIter = kids.iterator();
				if (field instanceof PDTextField) {
					// doesAnyKidHavePartialName advances kidsIter itself, so the kid loop below
					// resumes from where that scan stopped. If no kid is named, the field becomes
					// one string element and both loops below are skipped.
					if (!(doesAnyKidHavePartialName(kidsIter))) {
						isTextBoxAndComplexType = false;
					}
				}
				String schemaTypeName = new StringBuilder(
						correctedElementNameForSchema).append("Type")
						.toString();
				// Example: called with sParent "form" for field "addr", the path grows to
				// "form.addr" and no element is added here. A top-level "addr" called with sParent
				// "addr" instead gets a complex element "addr" of type "addrType" (after name
				// conversion), and its kids go into it.
				if (!(sParent.equals(field.getPartialName()))) {
					sParent = new StringBuilder(sParent).append(".")
							.append(field.getPartialName()).toString();
				} else if (sParent.equals(field.getPartialName())
						&& !(sParent.equals("TIBCOROOT"))
						&& isTextBoxAndComplexType) {
					currentGroup = XSDUtility.addComplexTypeElement(
							currentGroup, correctedElementNameForSchema,
							schemaTypeName, 0, 1,
							XSDCompositor.SEQUENCE_LITERAL);
				} else if (!isTextBoxAndComplexType) {
					XSDUtility.addSimpleTypeElement(currentGroup,
							correctedElementNameForSchema, "string", 0, 1);
				}

				// This drains the whole stack, not just the top entry. If any popped entry has
				// this field's fully qualified name, a complex element is added and currentGroup
				// moves into it, so the kids nest there.
				while (!elementStack.isEmpty() && isTextBoxAndComplexType) {
					PDFElement topMutableElement = elementStack.peek();
					if (topMutableElement != null) {
						topMutableElement = elementStack.pop();
						if (topMutableElement.getPdField()
								.getFullyQualifiedName() != null
								&& topMutableElement
										.getPdField()
										.getFullyQualifiedName()
										.equals(field.getFullyQualifiedName())) {
							currentGroup = XSDUtility.addComplexTypeElement(
									currentGroup,
									correctedElementNameForSchema,
									schemaTypeName, 0, 1,
									XSDCompositor.SEQUENCE_LITERAL);
						}
					}
				}
				while (kidsIter.hasNext() && isTextBoxAndComplexType) {
					pdfObj = kidsIter.next();
					if (pdfObj instanceof PDField) {
						kid = (PDField) pdfObj;
						if (kid instanceof PDNonTerminalField) {
							// Only non-terminal kids that have children are pushed, so the
							// recursive call below finds its own entry and creates its complex
							// element. A childless non-terminal kid is recursed into without one.
							if (((PDNonTerminalField) kid).getChildren() != null
									&& ((PDNonTerminalField) kid).getChildren()
											.size() > 0) {
								PDFElement kidElement = new PDFElement(
										currentGroup, kid);
								elementStack.push(kidElement);
							}
						} else {
							// For a terminal kid, the element type comes from the parent field's
							// class. Each check is independent, so a field matching several
							// classes adds several elements.
							if (field instanceof PDTextField) {
								XSDUtility
										.addSimpleTypeElement(
												currentGroup,
												CommonUtils
														.fromPdfNameToSchemaName(kid
																.getPartialName()),
												"string", 0, 1);
							}
							if (field instanceof PDCheckBox) {
								XSDUtility
										.addSimpleTypeElement(
												currentGroup,
												CommonUtils
														.fromPdfNameToSchemaName(kid
																.getPartialName()),
												"boolean", 0, 1);
							}
							if (field instanceof PDChoice) {
								ChoiceFieldsHelper.createSchemaElementForChoice(field,currentGroup);
							}
							// The radio collection is built at most once per field: once the
							// helper returns true, later terminal kids skip it.
							if (field instanceof PDRadioButton
									&& !wereRadioChoiceKidsHandled) {
								wereRadioChoiceKidsHandled = RadioCollectionChoicesSchemaHelper
										.handleRadioCollections(field,
												currentGroup);
							}
						}
						// Non-checkbox kids are always recursed into. A checkbox kid is recursed
						// into only when handleRadioCollections did not already add its boolean
						// element, which avoids a duplicate.
						if (!(kid instanceof PDCheckBox)) {
							processWriterField(kid, "|  " + sLevel, sParent,
									currentGroup);
							/* Non checkboxes processed completely by now */
						} else {
							/*
							 * add CheckBoxes preceding any non-CB one as needed.
							 * this kid is a PDCheckBox instance.
							 */
							if (wereRadioChoiceKidsHandled) {
								/*
								 * just skip all of the irrelevant code - they
								 * were handled right above
								 */
							} else {
								processWriterField(kid, "|  " + sLevel,
										sParent, currentGroup);
							}
						}
					}
				}
			}
		} else {
			// A terminal field adds its element straight into currentGroup, and more than one of
			// these independent checks can apply.
			if (field instanceof PDTextField) {
				XSDUtility.addSimpleTypeElement(currentGroup, correctedElementNameForSchema, "string", 0, 1);
			}
			if (field instanceof PDCheckBox) {
				XSDUtility.addSimpleTypeElement(currentGroup, correctedElementNameForSchema, "boolean", 0, 1);
			}
			if (field instanceof PDChoice) {
				if (field instanceof PDComboBox) {
					PDComboBox pcb = (PDComboBox)field;
					// Prints the combo box's editable flag to standard output; the schema element
					// still comes from ChoiceFieldsHelper, as for other choices.
					System.out.println(pcb.isEdit());
				}
				ChoiceFieldsHelper.createSchemaElementForChoice(field,currentGroup);
			}
			if (field instanceof PDRadioButton) {
				// The result is ignored here because a terminal field has no kids to skip.
				RadioCollectionChoicesSchemaHelper.handleRadioCollections(field, currentGroup);
			}
		}
	}

	/**
	 * Returns true at the first kid with a non-null partial name. It reads from the caller's
	 * iterator, which is left just after that kid on true and exhausted on false.
	 */
	private boolean doesAnyKidHavePartialName(Iterator<PDField> kidsIter) {
		Object pdfObj;
		PDField kid;
		boolean hasKidsWithNames = false;
		while (kidsIter.hasNext()) {
			pdfObj = kidsIter.next();
			if (pdfObj instanceof PDField) {
				kid = (PDField) pdfObj;
				if (kid.getPartialName() != null) {
					hasKidsWithNames = true;
					break;
				}
			}

		}
		return hasKidsWithNames;
	}

	/**
	 * Adds the schema elements of the given field, and recursively of its
	 * kids, to the reader schema.
	 */
	private void processReaderField(PDField field, String sLevel,
			String sParent, XSDModelGroup currentModelGroup) throws IOException {
		PDField kid;
		Object pdfObj;
		// Unlike the writer, an unnamed field takes its parent's partial name after schema-name
		// conversion, so its element shares the parent's name.
		if (field.getPartialName() == null)
			field.setPartialName(CommonUtils
					.fromPdfNameToSchemaName(field.getParent().getPartialName()));
		boolean wereRadioChoiceKidsHandled = false;
		boolean isTextBoxAndComplexType = true;
		String correctedElementNameForSchema = CommonUtils.fromPdfNameToSchemaName(field.getPartialName());
		if (field instanceof PDNonTerminalField) {
			List<PDField> kids = ((PDNonTerminalField) field).getChildren();
			if (kids != null) {
				Iterator<PDField> kidsIter = kids.iterator();
				if (field instanceof PDTextField) {
					if (!(doesAnyKidHavePartialName(kidsIter))) {
						isTextBoxAndComplexType = false;
					}
				}
				String correctedElementNameForSchemaType = new StringBuilder(correctedElementNameForSchema)
						.append("Type").toString();

				// The path and nesting rules match processWriterField; here the name that blocks
				// the direct complex element is "tibxPdfRoot".
				if (!(sParent.equals(field.getPartialName()))) {
					sParent = new StringBuilder(sParent).append(".").append(field.getPartialName()).toString();
				} else if (sParent.equals(field.getPartialName())
						&& !(sParent.equals("tibxPdfRoot"))
						&& isTextBoxAndComplexType) {
					currentModelGroup = XSDUtility.addComplexTypeElement(currentModelGroup, correctedElementNameForSchema,
							correctedElementNameForSchemaType, 0, 1, XSDCompositor.SEQUENCE_LITERAL);
				} else if (!isTextBoxAndComplexType) {
					XSDUtility.addSimpleTypeElement(currentModelGroup, correctedElementNameForSchema, "string", 0, 1);
				}

				// As in the writer, the stack is drained fully, and only an entry matching this
				// field's fully qualified name opens a nested complex element.
				while (!elementStack.isEmpty() && isTextBoxAndComplexType) {
					PDFElement topMutableElement = elementStack.peek();
					if (topMutableElement != null) {
						topMutableElement = elementStack.pop();
						if (topMutableElement.getPdField().getFullyQualifiedName() != null
								&& topMutableElement
										.getPdField()
										.getFullyQualifiedName()
										.equals(field
												.getFullyQualifiedName())) {
							currentModelGroup = XSDUtility
									.addComplexTypeElement(
											currentModelGroup,
											correctedElementNameForSchema,
											correctedElementNameForSchemaType,
											0, 1,
											XSDCompositor.SEQUENCE_LITERAL);
						}
					}
				}
				while (kidsIter.hasNext() && isTextBoxAndComplexType) {
					pdfObj = kidsIter.next();
					if (pdfObj instanceof PDField) {
						kid = (PDField) pdfObj;
						if (kid instanceof PDNonTerminalField) {
							if (((PDNonTerminalField) kid).getChildren() != null
									&& ((PDNonTerminalField) kid).getChildren()
											.size() > 0) {
								PDFElement kidElement = new PDFElement(
										currentModelGroup, kid);
								elementStack.push(kidElement);
							}
						} else {
							// Unlike the writer, these checks form an else-if chain, so each
							// terminal kid adds at most one kind of element, chosen by the parent
							// field's class.
							if (field instanceof PDTextField) {
								XSDUtility.addSimpleTypeElement(currentModelGroup,
										CommonUtils.fromPdfNameToSchemaName(kid.getPartialName()), "string", 0, 1);
							} else if (field instanceof PDCheckBox) {
								XSDUtility.addSimpleTypeElement(currentModelGroup,
										CommonUtils.fromPdfNameToSchemaName(kid.getPartialName()), "boolean",
										0, 1);
							} else if (field instanceof PDChoice) {
								ChoiceFieldsHelper.createSchemaElementForChoice(field,currentModelGroup);
							} else if (field instanceof PDRadioButton && !wereRadioChoiceKidsHandled) {
								wereRadioChoiceKidsHandled = RadioCollectionChoicesSchemaHelper.handleRadioCollections(field,currentModelGroup);
							}
						}
						// A checkbox kid is skipped once the radio helper has added its boolean
						// element; every other kid is recursed into.
						if (!(kid instanceof PDCheckBox)) {
							processReaderField(kid, "|  " + sLevel, sParent, currentModelGroup);
							/* Non checkboxes processed completely by now */
						} else {
							/*
							 * add CheckBoxes preceding any non-CB one as needed.
							 * this kid is a PDCheckBox instance.
							 */
							if (wereRadioChoiceKidsHandled) {
								/*
								 * just skip all of the irrelevant code - they
								 * were handled right above
								 */
							} else {
								processReaderField(kid,
										"|  " + sLevel, sParent,
										currentModelGroup);
							}
						}
					}
				}
			}
		} else {
			// The first matching field class wins, so a terminal field adds at most one element
			// here.
			if (field instanceof PDTextField) {
				XSDUtility.addSimpleTypeElement(currentModelGroup, correctedElementNameForSchema, "string", 0, 1);
			} else if (field instanceof PDCheckBox) {
				XSDUtility.addSimpleTypeElement(currentModelGroup, correctedElementNameForSchema, "boolean", 0, 1);
			} else if (field instanceof PDChoice) {
				ChoiceFieldsHelper.createSchemaElementForChoice(field,currentModelGroup);
			} else if (field instanceof PDRadioButton) {
				RadioCollectionChoicesSchemaHelper.handleRadioCollections(field,currentModelGroup);
			}
		}
	}

}
