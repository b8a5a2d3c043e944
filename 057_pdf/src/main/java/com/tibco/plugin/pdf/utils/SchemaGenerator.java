/*
 * Builds an XML schema in a fixed namespace from the AcroForm fields of a PDF file. createSchema
 * loads the document, and createRootElement makes a writer-input or reader-output wrapper element
 * that holds a tibPdfRoot type. processField then walks each field tree recursively: it gives
 * terminal fields optional string or boolean elements, and it passes choice and radio fields to
 * helper classes. The methods share the schema, schemaRootType, a stack that pairs non-terminal
 * children with their parent type, and a map that the radio helper fills. createRootElement must
 * run before any processField call, because it sets schemaRootType and seeds the stack.
 */
package com.tibco.plugin.pdf.utils;

import com.tibco.bw.palette.pdf.model.comm.utils.StringUtils;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.pdf.logging.LogUtil;
import com.tibco.bw.palette.pdf.runtime.util.PDRadioCollectionChoiceKidReference;
import com.tibco.share.util.Trace;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.impl.DefaultElement;
import com.tibco.xml.schema.impl.DefaultModelGroup;
import com.tibco.xml.schema.impl.DefaultParticle;
import com.tibco.xml.util.NamespaceCounter;
import com.tibco.xml.util.XSDWriter;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

public class SchemaGenerator
{

	MutableSchema myMutableSchema;
	Map<String, MutableType> smTypeMap = new HashMap<String, MutableType>();

	/**
	 * Each entry pairs a parent type with a non-terminal child field whose own type does not exist
	 * yet. processField empties the whole stack on each non-terminal call and attaches an element
	 * only for the entry whose fully qualified name matches.
	 */
	Stack<PDFElement> elementStack = new Stack<PDFElement>();

	private String currentPluginActivity = null;

	/**
	 * Set by createRootElement. Top-level non-terminal fields get their optional elements here.
	 */
	MutableType schemaRootType = null;

	/**
	 * Filled by RadioCollectionChoicesSchemaHelper.handleRadioCollections during processField.
	 */
	private Map<String, List<PDRadioCollectionChoiceKidReference>> rcChioceKidsHolder =
			new HashMap<String, List<PDRadioCollectionChoiceKidReference>>();

	/**
	 * Returns the map field itself, so it shows entries added by later createSchema calls.
	 */
	public Map<String, List<PDRadioCollectionChoiceKidReference>> getNullHandlerMap()
	{
		return rcChioceKidsHolder;
	}


	/**
	 * The activity name must be "writer" or "reader" for createRootElement to build a wrapper
	 * type.
	 */
	public SchemaGenerator(String activityName)
	{
		myMutableSchema =
				SmFactory.newInstance().createMutableSchema();
		myMutableSchema.setNamespace("http://www.tibco.com/bwpdf/100/");

		currentPluginActivity = activityName;
	}

	/**
	 * For "writer", the wrapper gets userPassword (required only when the flag is set), plus
	 * optional outputPDFFilePath and watermark elements. For "reader", it holds only the output
	 * wrapper. Both then hold an optional tibPdfRoot element.
	 */
	private void createRootElement(PDAcroForm acroForm, boolean isUserPwdNodeNeeded)
	{

		MutableType rootBodyType = null;
		if (currentPluginActivity.equals("writer"))
		{
			rootBodyType = MutableSupport.createType(myMutableSchema, "PDFW_InputParameters");
			MutableSupport.createElement(myMutableSchema, "PDFW_InputParameters", rootBodyType);

			if (isUserPwdNodeNeeded)
			{
				MutableSupport.addRequiredLocalElement(rootBodyType, "userPassword", XSDL.STRING);
			}
			MutableSupport.addLocalElement(rootBodyType, "outputPDFFilePath", XSDL.STRING, 0, 1);

			MutableSupport.addLocalElement(rootBodyType, "watermark", this.createWatermarkType(), 0, 1);

		}
		else if (currentPluginActivity.equals("reader"))
		{
			rootBodyType = MutableSupport.createType(myMutableSchema, "PDFR_OutputParameters");
			MutableSupport.createElement(myMutableSchema, "PDFR_OutputParameters", rootBodyType);
		}

		schemaRootType = MutableSupport.createType(myMutableSchema, "tibPdfRoot");
		MutableSupport.addLocalElement(rootBodyType, "tibPdfRoot", schemaRootType, 0, 1);

		// A synthetic non-terminal field named tibPdfRoot lets the root type sit on the stack like
		// any other pending field.
		PDField rootPDField = new PDNonTerminalField(acroForm);
		rootPDField.setPartialName("tibPdfRoot");
		PDFElement rootElement = new PDFElement(schemaRootType, rootPDField);
		elementStack.push(rootElement);
	
	}

	private MutableType createWatermarkType()
	{
		MutableType wmType = MutableSupport.createType(myMutableSchema, "WaterMarkType");
		// Both particles are bounded 1..1, so textContent and binaryContent (base64) are each
		// declared once.
		DefaultModelGroup group = new DefaultModelGroup(1);
		
		wmType.setContentModel(group);
		
		DefaultElement textElement = new DefaultElement();
		textElement.setName("textContent");
		textElement.setType(XSDL.STRING);
		DefaultParticle stringParticle = new DefaultParticle(1,1,textElement);
		group.addParticle(stringParticle);
		
		DefaultElement binaryElement = new DefaultElement();
		binaryElement.setName("binaryContent");
		binaryElement.setType(XSDL.BASE64_BINARY);
		DefaultParticle binaryParticle = new DefaultParticle(1,1,binaryElement);
		group.addParticle(binaryParticle);
		
		return wmType;
	}
	
	public void createSchema(String filePath, boolean isUserPwdNeededForEnc, String templatePwd)
			throws ActivityException
	{
		File inputPDFFile = null;
		PDDocument pdfDocument = null;

		try
		{
			inputPDFFile = new File(filePath);

			// A non-empty password opens an encrypted template. Null or empty opens the file
			// without a password.
			if (StringUtils.IsNotNullOrEmpty(templatePwd))
				pdfDocument = PDDocument.load(inputPDFFile, templatePwd);
			else
			{
				if (StringUtils.IsNullOrEmpty(templatePwd))
					pdfDocument = PDDocument.load(inputPDFFile);
				else
					pdfDocument = PDDocument.load(inputPDFFile);
			}

			PDDocumentCatalog docCatalog = pdfDocument.getDocumentCatalog();
			PDAcroForm acroForm = docCatalog.getAcroForm();

			PDField field = null;
			List<PDField> fields = null;
			Iterator<PDField> fieldsIter = null;

			// With no AcroForm, or a null field list, the method returns before createRootElement,
			// so the schema keeps only its namespace.
			if (acroForm != null)
			{
				fields = acroForm.getFields();
				if (fields == null)
					return;
				fieldsIter = fields.iterator();

				createRootElement(acroForm, isUserPwdNeededForEnc);

				MutableType bodyType = schemaRootType;


				while (fieldsIter.hasNext())
				{
					field = fieldsIter.next();
					// Passing the field's own partial name as sParent marks it as top-level, so
					// processField attaches its type directly to tibPdfRoot.
					processField(field, "|--", field.getPartialName(), myMutableSchema, bodyType);
				}
			}

		}
		catch (IOException e)
		{
			// The error is logged only when the errorRole trace is on, but it is always rethrown
			// wrapped as an ActivityException.
			Trace tracer = Trace.lookupTraceObject("errorRole");
			if (tracer != null && tracer.isOn())
				LogUtil.errorTrace("BW-PDFPlugin-500003", e, filePath);

			throw new ActivityException(LogUtil.getMessageByCode(
					"BW-PDFPlugin-500003", filePath), null, e);

		}
		finally
		{
			// Closing runs on success and on failure. A failed close is only logged, so it never
			// hides the original exception.
			if (pdfDocument != null)
			{
				try
				{
					pdfDocument.close();
				}
				catch (IOException e)
				{
					Trace tracer = Trace.lookupTraceObject("errorRole");
					if (tracer != null && tracer.isOn())
						LogUtil.errorTrace("BW-PDFPlugin-500004", e, filePath);
				}
			}
		}

	}

	public MutableSchema getMyMutableSchema()
	{
		return myMutableSchema;
	}

	public void setMyMutableSchema(MutableSchema myMutableSchema)
	{
		this.myMutableSchema = myMutableSchema;
	}

	/**
	 * Collects the schema's imported namespaces with a visitor, serialises the schema as XSD into
	 * a string, and writes it to the debug log. Either failure is logged and rethrown.
	 */
	public static void printSchema(SmSchema schema) throws ActivityException
	{
		NamespaceCounter nc = new NamespaceCounter();
		try
		{
			schema.accept(nc);
		}
		catch (SmException sme)
		{
			LogUtil.errorTrace(sme);
			throw new ActivityException("input schema is null", null, sme);
		}
		XSDWriter writer = new XSDWriter();
		try
		{
			StringWriter sw = new StringWriter();
			writer.write(schema, sw, nc.getImportedNamespaces());
			String schemaStr = sw.toString();
			LogUtil.commonDebugTrace(schemaStr);
		}
		catch (IOException ioe)
		{
			LogUtil.errorTrace(ioe);
			throw new ActivityException("", null, ioe);
		}
	}

	private void processField(PDField field, String sLevel, String sParent,
			MutableSchema myMutableSchema, MutableType bodyType) throws IOException
	{
		// An unnamed field is named from its parent's schema name plus "noNameChild", so it still
		// yields a distinct element name.
		if (field.getPartialName() == null)
		{
			field.setPartialName(CommonUtils.fromPdfNameToSchemaName(field.getParent().getPartialName()) + "noNameChild");
		}

		boolean wereRadioChoiceKidsHandled = false;
		// A non-terminal field with a null child list matches neither branch and adds nothing.
		if (field instanceof PDNonTerminalField)
		{
			// If a non terminal field has children, a processField will be called on them in a recursive fashion.
			List<PDField> kids = ((PDNonTerminalField) field).getChildren();

			if (kids != null)
			{
				Iterator<PDField> kidsIter = kids.iterator();
				// Each non-terminal field gets its own type, named from its fully qualified name,
				// which becomes bodyType for all of its children.
				bodyType = MutableSupport.createType(myMutableSchema, CommonUtils.fromPdfNameToSchemaName(field.getFullyQualifiedName()));
				// Nested fields extend the dotted path in sParent. Only a top-level field, whose
				// sParent equals its partial name, is added to tibPdfRoot here.
				if (!sParent.equals(field.getPartialName()))
				{
					sParent += "." + field.getPartialName();
				}
				else
				{
					if (sParent.equals(field.getPartialName()) && !sParent.equals("tibPdfRoot"))
					{
						MutableSupport.addLocalElement(schemaRootType, CommonUtils.fromPdfNameToSchemaName(field.getPartialName()),
									bodyType, 0, 1);
					}
				}

				// Example: for top-level A with child A.B, the call for A pops the root entry
				// without a match. The call for B later pops the entry pushed for B and adds
				// element B of B's new type to A's type.
				while (!elementStack.isEmpty())
				{
					PDFElement topMutableElement = elementStack.peek();
					if (topMutableElement != null)
					{
						topMutableElement = elementStack.pop();
						if (topMutableElement.getPDField().getFullyQualifiedName().equals(field.getFullyQualifiedName()))
						{
							MutableSupport.addLocalElement(topMutableElement.getMutableType(), CommonUtils.fromPdfNameToSchemaName(field.getPartialName()),
									bodyType, 0, 1);
						}
					}
				}

				while (kidsIter.hasNext())
				{
					Object pdfObj = kidsIter.next();
					if (pdfObj instanceof PDField)
					{
						PDField kid = (PDField) pdfObj;

						if (kid instanceof PDNonTerminalField)
						{
							// Only non-terminal children that have kids are pushed, each with the
							// current type as parent. The push happens just before the recursive
							// call in the same iteration, so the next call finds it.
							if (((PDNonTerminalField) kid).getChildren() != null && ((PDNonTerminalField) kid).getChildren().size() > 0)
							{
								PDFElement childElement = new PDFElement(bodyType, kid);
								elementStack.push(childElement);
							}
						}
						else
						{
							if (field instanceof PDTextField)
							{
								MutableSupport.addLocalElement(bodyType, CommonUtils.fromPdfNameToSchemaName(kid.getPartialName()),
										XSDL.STRING, 0, 1);
							}

							if (field instanceof PDCheckBox)
							{
								MutableSupport.addLocalElement(bodyType, CommonUtils.fromPdfNameToSchemaName(kid.getPartialName()),
										XSDL.BOOLEAN, 0, 1);
							}

							if (field instanceof PDChoice)
							{
								ChoiceFieldsHelper.createSchemaElementForChoice(field, bodyType);
								
							}

							if (field instanceof PDRadioButton)
							{
								if (!wereRadioChoiceKidsHandled)
								{
									wereRadioChoiceKidsHandled = RadioCollectionChoicesSchemaHelper.handleRadioCollections(field, this.rcChioceKidsHolder, bodyType, myMutableSchema);
								}
							}
						}

						// Every child is recursed into, except a checkbox child once a radio
						// collection on this field has been handled. Its element then comes from
						// the radio helper.
						if (!(kid instanceof PDCheckBox))
						{
							processField(kid, "|  " + sLevel, sParent, myMutableSchema, bodyType);
						}
						else
						{
							if (!wereRadioChoiceKidsHandled)
								processField(kid, "|  " + sLevel, sParent, myMutableSchema, bodyType);
						}
					}
				}
				// Returns here so the terminal-field branch below never runs for a non-terminal
				// field.
				return;
			}
		}
		else
		{
			// Terminal fields become optional elements in the parent's type: text fields as
			// string, checkboxes as boolean. Choice lists and radio buttons are built by their
			// helpers.
			if (field instanceof PDTextField)
			{
				MutableSupport.addLocalElement(bodyType, CommonUtils.fromPdfNameToSchemaName(field.getPartialName()),
						XSDL.STRING, 0, 1);
			}

			if (field instanceof PDCheckBox)
			{
				MutableSupport.addLocalElement(bodyType, CommonUtils.fromPdfNameToSchemaName(field.getPartialName()),
						XSDL.BOOLEAN, 0, 1);
			}

			if (field instanceof PDChoice)
			{
				ChoiceFieldsHelper.createSchemaElementForChoice(field, bodyType);

			}

			if (field instanceof PDRadioButton)
			{
				RadioCollectionChoicesSchemaHelper.handleRadioCollections(field, this.rcChioceKidsHolder, bodyType, myMutableSchema);
			}
		}
	}

	/**
	 * This will print the usage of this program.
	 */
	private static void usage()
	{
		System.err.println("usage: org.apache.pdfbox.examples.fdf.PrintFields <pdf-file>");
	}

	/**
	 * Builds the reader schema for the given PDF file.
	 * 
	 * @param args The command line arguments: the PDF file and an optional password.
	 * @throws ActivityException 
	 * @throws IOException 
	 */
	public static void main(String[] args) throws IOException, ActivityException
	{
		if (args.length < 1)
		{
			usage();
		}
		else
		{
			// With only a file argument, the password is empty, so createSchema opens the file
			// without one.
			String pwd = null;
			if (args.length == 1)
			{
				pwd = "";
			}
			else
			{
				pwd = args[1];
			}

			// The command-line run always builds the reader schema, with no userPassword element.
			SchemaGenerator exporter = new SchemaGenerator("reader");
			exporter.createSchema(args[0], false, pwd);
			exporter.getNullHandlerMap();
		}

	}

}
