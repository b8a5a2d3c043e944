/*
 * Fills the fields of a PDF form template and writes the result to a new PDF file, as a process
 * activity. setConfigParms must run first: it reads the configuration into fields, builds the
 * input schema from the template's form fields, and loads the output and error schemas from the
 * classpath. The three get…Term methods expose these schemas. At run time, eval flattens the input
 * tree into a key/value map and copies the template to an output path. It then loads that copy,
 * sets the fields, optionally adds a text or image watermark, applies permissions and optional
 * encryption, saves, and returns the output path. Once the copy exists, eval's failure paths
 * delete it before rethrowing.
 */
package com.tibco.plugin.pdf.writer.model;

import com.tibco.bw.store.RepoAgent;
import com.tibco.io.provider.ClassPathProvider;
import com.tibco.io.provider.StreamProvider;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ActivityRuntimeException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.pdf.exceptions.PdfPluginRuntimeException;
import com.tibco.plugin.pdf.logging.LogUtil;
import com.tibco.plugin.pdf.model.PDRadioCollectionChoiceKidReference;
import com.tibco.plugin.pdf.utils.CommonUtils;
import com.tibco.plugin.pdf.utils.ErrorNodesCreator;
import com.tibco.plugin.pdf.utils.PdfStringUtils;
import com.tibco.plugin.pdf.utils.SchemaGenerator;
import com.tibco.sdk.MMessageBundle;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.util.NamespaceCounter;
import com.tibco.xml.util.XSDWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.bouncycastle.util.encoders.Base64;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *
 * This class is used to bridge PDF Writer Plugin and Model
 *
 *
 */
public class PdfWriterModel extends Activity {

	private static final long serialVersionUID = 1L;

	/**
	 * Built from the template in setConfigParms. It stays null until an input PDF is configured,
	 * and then getInputTerm falls back to the superclass term.
	 */
	private SmSchema inputSchema;
	/**
	 * Loaded from bundled XSD resources in setConfigParms; getOutputTerm and getErrorTerms read
	 * them.
	 */
	private SmSchema outputSchema;
	private SmSchema errorSchema;

	/**
	 * Absolute template path after setConfigParms; createOutputFileAndDirectory copies this file
	 * into every output.
	 */
	private String inputFileNameWithPath;
	/**
	 * Last path segment of the template; its part before the last dot is the default output name
	 * prefix.
	 */
	private String inputFileName;
	/**
	 * Configured directory, used only when the run input carries no output file path.
	 */
	private String outputFilePath;
	/**
	 * Empty means the prefix is derived from the template name when each output name is generated.
	 */
	private String outputFileNamePrefix = "";

	/**
	 * Keys that fetchProcessInputValues stores in the same map as the field entries, and that eval
	 * reads back. The SHOULD_WATERMARK key holds "yes" or "no".
	 */
	private static final String OP_USR_PWD = "userPwdForOpEnc";
	private static final String OP_FILE_ABS_PATH = "outputFileNameWithPath";
	private static final String SHOULD_WATERMARK = "no";
	private static final String OP_WM_STR_VALUE = "watermarkStringValue";
	private static final String OP_WM_IMG_BUFFER = "watermarkImageValue";

	/**
	 * The raw configured value may carry an encryption prefix. The plain form opens the template
	 * in schema generation, in eval and in setField.
	 */
	private String encryptedTemplatePwd = null;
	private String decryptedTemplatePwd = null;
	/**
	 * When true, eval takes the user password from the input map and encrypts the saved output
	 * with it.
	 */
	private boolean shouldEncryptOP = false;

	private final String ownerPwdForOPEnc = null;
	/**
	 * Maps a field's fully qualified PDF name to its choice-kid references. It is filled from
	 * SchemaGenerator after the schema parses, and setField uses it to check or uncheck kids by
	 * index.
	 */
	private Map<String, List<PDRadioCollectionChoiceKidReference>> rcChioceKidsHolder = null;

	/**
	 * Set from the allowPrint entry in setConfigParms and passed to setCanPrint in eval; init logs
	 * its negation.
	 */
	private boolean isPrintingAllowed = true;

	/**
	 * Empty destroy; nothing to clean up.
	 */
	public void destroy() throws Exception {
	}

	/**
	 * Returns early, changing nothing, when no inputPDFFile is configured. Otherwise it copies
	 * each recognised child into fields and builds the input schema from the template. It also
	 * loads the output and error schemas. IO, security and SAX failures are logged and rethrown as
	 * ActivityException.
	 */
	@Override
	public void setConfigParms(XiNode configParms, RepoAgent agent,
			ProcessDefinitionContext pdc) throws ActivityException {
		super.setConfigParms(configParms, agent, pdc);

		/*
		 * Nothing to configure until an input PDF file is set.
		 */

		String inputPDFFilePath = XiChild.getString(configParms,
				ExpandedName.makeName("inputPDFFile"));
		// An empty template path leaves every schema as it was, so the term getters keep their
		// superclass answers.
		if (PdfStringUtils.IsNullOrEmpty(inputPDFFilePath)) {
			return;
		}

		inputSchema = null;
		try {
			SchemaGenerator sg = new SchemaGenerator("writer");

			// Each child is matched by expanded name against every branch independently. The
			// values are kept in fields that eval and the helpers read later.
			Iterator itr = configParms.getChildren();
			while (itr.hasNext()) {
				XiNode temp = (XiNode) itr.next();
				if (temp.getName().getExpandedForm().equals("inputPDFFile")) {
					inputFileNameWithPath = temp.getStringValue();
					if (inputFileNameWithPath == null) {
						LogUtil.warnTrace("BW-PDFWriter-410001");
					}

				}
				if (temp.getName().getExpandedForm()
						.equals("inputPDFPassword")) {
					encryptedTemplatePwd = temp.getStringValue();
					// A password without the encryption prefix is used as given; a prefixed one is
					// decrypted to characters first.
					if (PdfStringUtils.IsNotNullOrEmpty(encryptedTemplatePwd)) {
						if (!ObfuscationEngine
								.hasEncryptionPrefix(encryptedTemplatePwd)) {
							decryptedTemplatePwd = encryptedTemplatePwd;
						} else {
							char[] decryptChars = ObfuscationEngine
									.decrypt(encryptedTemplatePwd);
							decryptedTemplatePwd = new String(decryptChars);
						}
					}
				}
				if (temp.getName().getExpandedForm()
						.equals("isOutputPDFEncrypted")) {
					if (temp.getStringValue().equals("true")) {
						shouldEncryptOP = true;
					} else {
						shouldEncryptOP = false;
					}
				}
				if (temp.getName().getExpandedForm()
						.equals("outputPDFDirectory")) {
					if (temp.getStringValue() != null
							&& temp.getStringValue() != "") {
						outputFilePath = temp.getStringValue();
					}
				}
				if (temp.getName().getExpandedForm()
						.equals("outputPdfFileName")) {
					if (temp.getStringValue() != null
							&& temp.getStringValue() != "") {
						outputFileNamePrefix = temp.getStringValue();
					}
				}
				if (temp.getName().getExpandedForm().equals("allowPrint")) {
					if (temp.getStringValue().equals("true")) {
						isPrintingAllowed = false;
					} else {
						isPrintingAllowed = true;
					}
				}
				if (temp.getName().getExpandedForm().equals("unicodeTTFFile")) {
					if (temp.getStringValue() != null
							&& temp.getStringValue() != "") {
						unicodeTTFFilePath = temp.getStringValue();
						if (unicodeTTFFilePath != null) {
							String extension = "";

							// The extension counts only when the last dot comes after the last
							// slash or backslash. For "/fonts/a.ttf", the dot is at 8 and the
							// slash at 6, so the extension is "ttf" and is accepted. For
							// "/fonts.d/arial", the dot at 6 precedes the slash at 8, so the
							// extension stays empty and is rejected.
							int i = unicodeTTFFilePath.lastIndexOf('.');
							int p = Math.max(
									unicodeTTFFilePath.lastIndexOf('/'),
									unicodeTTFFilePath.lastIndexOf('\\'));

							if (i > p) {
								extension = unicodeTTFFilePath.substring(i + 1);
							}
							// Any extension other than TTF, in any case, aborts configuration with
							// a runtime exception.
							if (!extension.equalsIgnoreCase("TTF"))
								CommonUtils
										.createThrowAndLogNewRuntimeException(
												"BW-PDFWriter-510018",
												"PdfActivityException");
						}

					}
				}
			}

			String fs;
			// The path is made absolute before the name is split off. For example, "/forms/a.pdf"
			// gives the name "a.pdf".
			if (inputFileNameWithPath != null && inputFileNameWithPath != "") {
				File f = new File(inputFileNameWithPath);
				fs = File.separator;
				inputFileNameWithPath = f.getAbsolutePath();
				if (inputFileNameWithPath.indexOf(fs) >= 0) {
					inputFileName = inputFileNameWithPath
							.substring(inputFileNameWithPath.lastIndexOf(fs)
									+ 1);
				} else {
					inputFileName = inputFileNameWithPath;
				}
				// The generator opens the template with the decrypted password to read its form
				// fields.
				sg.createSchema(inputFileNameWithPath, shouldEncryptOP,
						decryptedTemplatePwd);
				inputSchema = sg.getMyMutableSchema();

				// The generated schema is written out as XSD text and parsed back; the parsed copy
				// replaces the generated one. The namespace counter supplies the imported
				// namespaces that the writer needs.
				XSDWriter writer = new XSDWriter();
				StringWriter sw = new StringWriter();
				NamespaceCounter nc = new NamespaceCounter();
				try {
					inputSchema.accept(nc);
				} catch (SmException sme) {
					LogUtil.writerErrorTrace(sme);
					throw new ActivityException("", null, sme);
				}
				writer.write(inputSchema, sw, nc.getImportedNamespaces());
				String schemaAsStr = sw.getBuffer().toString();
				// getBytes uses the platform default charset.
				InputStream stream = new ByteArrayInputStream(
						schemaAsStr.getBytes());

				InputSource source = new InputSource(stream);
				inputSchema = null;
				try {
					inputSchema = SmParseSupport.parseSchema(source);
					// The choice-kid map is taken only after the parse succeeds, so a parse
					// failure leaves the earlier map in place.
					rcChioceKidsHolder = sg.getNullHandlerMap();
				} catch (SAXException sae) {
					LogUtil.writerErrorTrace(sae);
					throw new ActivityException("", null, sae);
				}

				StreamProvider providerOP = new ClassPathProvider(getClass());
				InputStream streamOP = providerOP
						.getStreamAtPath("/com/tibco/plugin/pdf/writer/resources/schemas/pdfoutput.xsd");
				InputSource sourceOP = new InputSource(streamOP);
				outputSchema = SmParseSupport.parseSchema(sourceOP);

				StreamProvider provider = new ClassPathProvider(getClass());
				InputStream stream1 = provider
						.getStreamAtPath("/com/tibco/plugin/pdf/resources/schemas/Error.xsd");
				InputSource source1 = new InputSource(stream1);
				errorSchema = SmParseSupport.parseSchema(source1);

			} else {
				// Reached when no child named inputPDFFile supplied a non-empty value.
				LogUtil.errorTrace("BW-PDFWriter-510002");
				throw new ActivityException(
						MMessageBundle.getMessage("BW-PDFWriter-510002"));
			}
		} catch (IOException ioe1) {
			LogUtil.writerErrorTrace(ioe1, ioe1.getMessage());
			throw new ActivityException(ioe1.getMessage(), null, ioe1);
		} catch (AXSecurityException axse) {
			LogUtil.writerErrorTrace(axse, axse.getMessage());
			throw new ActivityException(axse.getMessage(), null, axse);
		} catch (SAXException sae) {
			LogUtil.writerErrorTrace(sae, sae.getMessage());
			throw new ActivityException(sae.getMessage(), null, sae);
		}
	}

	/**
	 * Only logs the configuration that setConfigParms stored.
	 */
	@Override
	public void init(ActivityContext context) throws ActivityException {
		super.init(context);

		LogUtil.logInfoTrace("BW-PDFWriter-310002",
				new String[] { inputFileNameWithPath });
		LogUtil.logInfoTrace("BW-PDFWriter-310003",
				new String[] { outputFilePath });
		LogUtil.logInfoTrace("BW-PDFWriter-310004",
				new String[] { outputFileNamePrefix });
		LogUtil.logInfoTrace("BW-PDFWriter-310005",
				new String[] { Boolean.toString(!isPrintingAllowed) });

	}

	/**
	 * Delegates to createOutputFileAndDirectory, setField and the watermark helper in a fixed
	 * order. The template must be copied before it is loaded, and fields are set before
	 * watermarking and protection. The saved file is named in the returned output node.
	 */
	public XiNode eval(ProcessContext p, XiNode inputData) throws ActivityException {
		LogUtil.logDebugTrace("BW-PDFWriter-210013", "");

		if (inputSchema != null) {
			SchemaGenerator.printSchema(inputSchema);
		}

		String userPwdForOPEnc = null;
		boolean shouldWatermarkPages = false;

		// With no input, the run only proceeds when the schema has a PDFW_InputParameters element,
		// and then uses an empty value map. Any failure looking that element up is rethrown as a
		// configuration error.
		if (inputData == null) {
			LogUtil.logDebugTrace("BW-PDFWriter-210002", "");

			SmParticleTerm customSmParticleTerm = null;
			try {
				customSmParticleTerm = SmSupport.getElement(inputSchema,
						"PDFW_InputParameters");
			} catch (Throwable e) {
				LogUtil.writerErrorTrace(e,
						"Configuration Error: One of the configurations is incorrect.");
				throw new ActivityRuntimeException(
						"Configuration Error: One of the configurations is incorrect.",
						null, e);
			}
			if (customSmParticleTerm == null) {
				/*
				 * The input schema has no root element; return the input file
				 * path as the output.
				 */
				LogUtil.logInfoTrace("BW-PDFWriter-310006", new String[0]);
				// No file is written; the output node simply names the template path.
				String outputFileNameSameAsInput = this.inputFileNameWithPath;
				XiNode result = PdfWriterModelHelper.createOutputNode(
						ExpandedName
								.makeName(
										"http://www.tibco.com/bwpdf/100/",
										"PDFW_OutputParameters"),
						outputFileNameSameAsInput);
				return result;

			}
		} else {
			LogUtil.logDebugTrace("BW-PDFWriter-210014",
					XiSerializer.serialize(inputData));
			// consider the run time input values for pdf fields
		}

		Map<String, String> inputValues = fetchProcessInputValues(inputData);

		// The user password is read only when output encryption is configured; otherwise it stays
		// null.
		if (shouldEncryptOP) {
			userPwdForOPEnc = inputValues.get(OP_USR_PWD);
		}

		String shouldOPHaveWatermark = inputValues.get(SHOULD_WATERMARK);

		if (shouldOPHaveWatermark != null
				&& shouldOPHaveWatermark
						.equalsIgnoreCase("yes")) {
			LogUtil.logInfoTrace("BW-PDFWriter-310007", new String[0]);
			shouldWatermarkPages = true;
		}

		String outputFileAbsPath = inputValues.get(OP_FILE_ABS_PATH);
		// Creates or overwrites the target file with a byte copy of the template, and returns its
		// absolute path.
		String perRunOPFileNameWithPath = createOutputFileAndDirectory(outputFileAbsPath);

		PDDocument pdf = null;
		File perRunOPFileNameWithPathFile = null;
		try {
			perRunOPFileNameWithPathFile = new File(perRunOPFileNameWithPath);
			LogUtil.logInfoTrace("BW-PDFWriter-310008",
					new String[] { perRunOPFileNameWithPath });
			LogUtil
					.logInfoTrace("... LOADING UNENCRYPTED PDF FILE WITHOUT PASSWORD");
			// The output is a byte copy of the template, so it opens with the template's password
			// when one is configured.
			if (decryptedTemplatePwd != null && !decryptedTemplatePwd.isEmpty()) {
				pdf = PDDocument.load(perRunOPFileNameWithPathFile,
						decryptedTemplatePwd);
			} else {
				pdf = PDDocument.load(perRunOPFileNameWithPathFile);
			}

			/*
			 * Set the field values.
			 */
			setField(pdf, perRunOPFileNameWithPathFile, inputValues);

			// A text watermark takes precedence; the image is used only when no text value was
			// stored.
			if (shouldWatermarkPages) {
				String wmAsStr = inputValues.get(OP_WM_STR_VALUE);
				if (wmAsStr != null) {
					LogUtil.logDebugTrace("BW-PDFWriter-210003", wmAsStr);

					PdfWriterModelHelper.applyWatermark(wmAsStr, pdf, unicodeTTFFilePath);
				} else {
					String wmImgAsStr = inputValues.get(OP_WM_IMG_BUFFER);
					if (PdfStringUtils.IsNotNullOrEmpty(wmImgAsStr)) {
						// The image arrives Base64 encoded. ImageIO.read returns null for an
						// unrecognised format, and then no watermark is applied and no error is
						// raised.
						byte[] decodedWatermarkStr = Base64.decode(wmImgAsStr.getBytes());
						InputStream bais = new ByteArrayInputStream(
								decodedWatermarkStr);
						BufferedImage imageBufferForWM = null;
						try {
							imageBufferForWM = ImageIO.read(bais);
							if (imageBufferForWM != null) {
								LogUtil.logDebugTrace("BW-PDFWriter-210004", "");
								PdfWriterModelHelper.applyWatermark(
										imageBufferForWM, pdf);
							}
						} catch (IOException ioe) {
							// The copied output is deleted before the exception leaves, so no
							// partly written file remains.
							deleteGeneratedOutputFile(perRunOPFileNameWithPath);
							CommonUtils.throwAndLogPdfException(
									"BW-PDFWriter-510015",
									"PdfActivityException", ioe);
						}
					}
				}
			}

			// Starts from the document's current permissions and overrides only the print flag.
			AccessPermission ap = pdf.getCurrentAccessPermission();
			ap.setCanPrint(isPrintingAllowed);

			// Undoes the true that setField sets for an encrypted template, so the policy given to
			// protect is written on save.
			pdf.setAllSecurityToBeRemoved(false);
			// The default policy has empty owner and user passwords and carries only the
			// permissions.
			StandardProtectionPolicy spp = new StandardProtectionPolicy("", "",
					ap);

			/*
			 * Without output encryption only the access permissions are
			 * applied; otherwise the user password is used as well.
			 */

			String decryptedOwnerPwdForEnc = null;
			// Key length in bits, applied only in the encrypted branch.
			int keyLength = 128;

			if (shouldEncryptOP) {

				try {
					if (ownerPwdForOPEnc != null
							&& !ownerPwdForOPEnc.isEmpty()) {
						char[] decryptChars = ObfuscationEngine
								.decrypt(ownerPwdForOPEnc);
						decryptedOwnerPwdForEnc = new String(decryptChars);
					}
				} catch (AXSecurityException axse) {
					deleteGeneratedOutputFile(perRunOPFileNameWithPath);
					throwAndLogWriterException(axse.getMessage(),
							"PdfActivityException", axse);
				}

				LogUtil.logDebugTrace("BW-PDFWriter-210005", "");
				// When no owner password was decrypted, a random UUID string of 36 characters
				// becomes the owner password.
				if (decryptedOwnerPwdForEnc == null
						|| decryptedOwnerPwdForEnc.isEmpty()) {
					decryptedOwnerPwdForEnc = UUID.randomUUID().toString();
				}
				spp = new StandardProtectionPolicy(decryptedOwnerPwdForEnc,
						userPwdForOPEnc, ap);
				spp.setEncryptionKeyLength(keyLength);
			}

			pdf.protect(spp);

			LogUtil.logDebugTrace("BW-PDFWriter-210006", "");
			// Saves over the same file the document was loaded from.
			pdf.save(perRunOPFileNameWithPath);

		} catch (IOException ioe) {
			deleteGeneratedOutputFile(perRunOPFileNameWithPath);
			CommonUtils.throwAndLogPdfException("BW-PDFWriter-510014",
					"PdfActivityException", ioe, ioe.getMessage());
		} catch (Exception excp) {
			deleteGeneratedOutputFile(perRunOPFileNameWithPath);
			CommonUtils.throwAndLogPdfException("BW-PDFWriter-510011",
					"PdfActivityException", excp, excp.getMessage());
		} finally {
			// The document is closed on every path; a close failure is only logged.
			if (pdf != null) {
				try {
					pdf.close();
					LogUtil.logDebugTrace("BW-PDFWriter-210007", "");
				} catch (IOException ioe) {
					LogUtil.errorTrace("BW-PDFWriter-510003", ioe,
							perRunOPFileNameWithPath);
				}
			}
		}

		XiNode result = PdfWriterModelHelper.createOutputNode(ExpandedName
				.makeName("http://www.tibco.com/bwpdf/100/",
						"PDFW_OutputParameters"),
				perRunOPFileNameWithPath);

		return result;
	}

	/**
	 * Removal used by eval's failure paths; a missing file is ignored and a thrown exception is
	 * logged, not rethrown.
	 */
	private void deleteGeneratedOutputFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			try {
				file.delete();
			} catch (Exception e) {
				LogUtil.errorTrace("BW-PDFWriter-510017", new String[] { path });
			}
		}
	}

	/**
	 * Works out the target file in one of two ways. An explicit path from the input is validated;
	 * otherwise the name is the configured directory, the prefix, a random UUID and ".pdf". The
	 * method then creates the file if needed and copies the template bytes into it. Validation
	 * failures throw runtime exceptions, and the absolute target path is returned.
	 */
	private String createOutputFileAndDirectory(String outputFileNameWithPath)
			throws PdfPluginRuntimeException {
		String perRunOPFileNameWithPath = null;
		String fs = File.separator;

		if (outputFileNameWithPath != null) {
			LogUtil.logDebugTrace("BW-PDFWriter-210001", "");

			String outputFileDir = null;
			String outputFileName = null;

			File file = new File(outputFileNameWithPath);
			// A path naming an existing directory is rejected, since the file could not be written
			// there.
			if (file.isDirectory() && !file.isFile()) {
				CommonUtils.createThrowAndLogNewRuntimeException(
						"BW-PDFWriter-510016", "PdfActivityException",
						outputFileNameWithPath);
			} else {
				outputFileNameWithPath = file.getAbsolutePath();
			}

			// After getAbsolutePath the path holds a separator. For example, "/out/a.pdf" splits
			// into the directory "/out" and the name "a.pdf".
			int indexOfFileSeparator = outputFileNameWithPath.indexOf(fs);

			if (indexOfFileSeparator >= 0) {
				outputFileDir = outputFileNameWithPath.substring(0,
						outputFileNameWithPath.lastIndexOf(fs));

				outputFileName = outputFileNameWithPath
						.substring(outputFileNameWithPath.lastIndexOf(fs) + 1,
								outputFileNameWithPath.length());
				LogUtil.logDebugTrace("BW-PDFWriter-210008", outputFileName);
			}
			File outputDir = null;
			if (outputFileDir != null) {
				outputDir = new File(outputFileDir);
			} else {
				CommonUtils.createThrowAndLogNewRuntimeException(
						"BW-PDFWriter-510008", "PdfActivityException",
						outputFileNameWithPath);
			}
			// The directory must already exist; it is never created.
			if (!outputDir.isDirectory()) {
				CommonUtils.createThrowAndLogNewRuntimeException(
						"BW-PDFWriter-510006", "PdfActivityException",
						outputFileNameWithPath);
			}
			if (outputFileName == null || outputFileName.equals("")) {
				CommonUtils.createThrowAndLogNewRuntimeException(
						"BW-PDFWriter-510012", "PdfActivityException");
			} else {
				// The name needs a dot after its first character and a "pdf" extension in any
				// case. "a.PDF" passes, while ".pdf" and "report" are rejected.
				if (outputFileName.indexOf('.') > 0) {
					String fileExtension = outputFileName.substring(
							outputFileName.lastIndexOf('.') + 1,
							outputFileName.length());
					if (!fileExtension.equalsIgnoreCase("pdf")) {
						CommonUtils.createThrowAndLogNewRuntimeException(
								"BW-PDFWriter-510007", "PdfActivityException");
					}
				} else {
					CommonUtils.createThrowAndLogNewRuntimeException(
							"BW-PDFWriter-510007", "PdfActivityException");
				}
			}

			perRunOPFileNameWithPath = outputFileNameWithPath;
		} else if (outputFileNameWithPath == null) {
			LogUtil.logDebugTrace("BW-PDFWriter-210009", "");
			if (outputFilePath == null) {
				CommonUtils.createThrowAndLogNewRuntimeException(
						"BW-PDFWriter-510008", "PdfActivityException");

			} else {
				File outputDir = new File(outputFilePath);
				if (!outputDir.isDirectory()) {
					CommonUtils.createThrowAndLogNewRuntimeException(
							"BW-PDFWriter-510006", "PdfActivityException",
							outputFilePath);
				} else {
					String perRunOPFileNamePrefix = outputFileNamePrefix;
					String localRunOutputFileName = null;
					// The default prefix is the template name up to its last dot, so "form.pdf"
					// gives "form". The UUID follows it directly.
					if (PdfStringUtils.IsNullOrEmpty(perRunOPFileNamePrefix)) {
						LogUtil.logDebugTrace("BW-PDFWriter-210010", "");
						LogUtil.logDebugTrace("BW-PDFWriter-210011", "");
						perRunOPFileNamePrefix = inputFileName.substring(0,
								inputFileName.lastIndexOf("."));
					}
					String uidToAPpend = UUID.randomUUID().toString();
					LogUtil.logDebugTrace("BW-PDFWriter-210012", uidToAPpend);
					localRunOutputFileName = new StringBuilder(
							perRunOPFileNamePrefix).append(uidToAPpend).append(
							".pdf").toString();
					StringBuilder outputFilePathBuilder = new StringBuilder(
							outputFilePath);
					// A separator is added only when the configured directory lacks a trailing
					// one.
					if (outputFilePath.endsWith(fs)) {
						outputFilePathBuilder.append(localRunOutputFileName);
					} else {
						outputFilePathBuilder.append(fs).append(
								localRunOutputFileName);
					}
					perRunOPFileNameWithPath = outputFilePathBuilder.toString();
				}
			}

		}

		File output = new File(perRunOPFileNameWithPath);
		if (!output.exists()) {
			try {
				// Creates an empty file when none exists; creation failure becomes a plugin
				// exception.
				output.createNewFile();
			} catch (IOException ioe) {
				CommonUtils.throwAndLogPdfException("BW-PDFWriter-510009",
						"PdfActivityException", ioe,
						perRunOPFileNameWithPath);
			}
		}

		// Copy the template PDF into the output file.

		perRunOPFileNameWithPath = output.getAbsolutePath();
		FileChannel sourceChannel = null;
		FileChannel destination = null;
		File input = new File(inputFileNameWithPath);
		try {
			sourceChannel = new FileInputStream(input).getChannel();
			// FileOutputStream truncates any existing file. transferFrom then writes the
			// template's full size starting at position 0.
			destination = new FileOutputStream(output).getChannel();
			destination.transferFrom(sourceChannel, 0, sourceChannel.size());

		} catch (FileNotFoundException fnfe) {
			CommonUtils.throwAndLogPdfException("BW-PDFWriter-510009",
					"PdfActivityException", fnfe,
					perRunOPFileNameWithPath);
		} catch (IOException ioe) {
			CommonUtils.throwAndLogPdfException("BW-PDFWriter-510009",
					"PdfActivityException", ioe,
					perRunOPFileNameWithPath);
		} finally {
			// A failure closing the source is only logged, while a failure closing the destination
			// is thrown.
			if (sourceChannel != null) {
				try {
					sourceChannel.close();
				} catch (IOException ioe) {
					LogUtil.errorTrace("BW-PDFWriter-510009", ioe,
							perRunOPFileNameWithPath);
				}

			}
			if (destination != null) {
				try {
					destination.close();
				} catch (IOException ioe) {
					CommonUtils.throwAndLogPdfException("BW-PDFWriter-510009",
							"PdfActivityException", ioe,
							perRunOPFileNameWithPath);
				}

			}
		}
		return perRunOPFileNameWithPath;
	}

	/**
	 * Flattens the input tree into a map that holds both the special keys and one entry per other
	 * named node. Null or childless input gives an empty map.
	 */
	private Map<String, String> fetchProcessInputValues(XiNode inputs)
			throws PdfPluginRuntimeException {

		Map<String, String> inputValues = new HashMap<String, String>();
		Stack<XiNode> xiNodeStack = new Stack<XiNode>();
		if (inputs != null && inputs.hasChildNodes()) {
			// Children are pushed in order and popped in reverse, so later siblings are handled
			// first. If two nodes map to the same key, the one earlier in the document is put last
			// and wins.
			Iterator rootIter = inputs.getChildren();
			/*
			 * Walk the input tree depth first using a stack.
			 */
			while (rootIter.hasNext()) {
				XiNode rootChildren = (XiNode) rootIter.next();
				xiNodeStack.push(rootChildren);
			}
			while (!xiNodeStack.isEmpty()) {
				XiNode topNode = xiNodeStack.pop();

				// A node without a name is skipped together with its children.
				if ((topNode.getName() != null)) {
					// The input root is matched by substring and the schema root by exact name;
					// neither becomes a field entry.
					boolean isInputRoot = topNode.getName()
							.getExpandedForm()
							.contains(
									"PDFW_InputParameters");
					boolean isSchemaRoot = topNode.getName()
							.getExpandedForm().equals(
									"tibPdfRoot");
					boolean isWatermarkRelated = false;
					if (topNode.getName().getExpandedForm()
							.equals("userPassword")) {
						// This node is not excluded below, so its value is also stored under its
						// ancestor key.
						inputValues.put(OP_USR_PWD, topNode.getStringValue());
					}
					if (topNode.getName().getExpandedForm()
							.equals("outputPDFFilePath")) {
						String outputPDFFilePath = topNode.getStringValue();
						// An empty path is not stored, which makes createOutputFileAndDirectory
						// use the configured directory.
						if (PdfStringUtils.IsNotNullOrEmpty(outputPDFFilePath)) {
							inputValues.put(OP_FILE_ABS_PATH,
									outputPDFFilePath);
						}
					}
					/*
					 ************ WATER MARK *****************
					 */
					if (topNode.getName()
							.getExpandedForm()
							.equals(
									"watermark")) {/* we are inside wm header */
						// The watermark container becomes no field entry, but its children are
						// still pushed and visited.
						isWatermarkRelated = true;

					}

					/*
					 * Adding support for multiple watermark types
					 */

					if (topNode.getName()
							.getExpandedForm()
							.equals(
									"binaryContent")) {
						/* inside watermarkImage children (binaryContent) */
						isWatermarkRelated = true;
						// An image watermark stores the flag and its Base64 text under the image
						// key.
						String watermarkAsStr = topNode.getStringValue();
						if (watermarkAsStr != null) {
							inputValues.put(SHOULD_WATERMARK,
									"yes");
							inputValues.put(OP_WM_IMG_BUFFER, watermarkAsStr);
						} else {
							inputValues.put(SHOULD_WATERMARK,
									"no");
						}

					} else if (topNode
							.getName()
							.getExpandedForm()
							.equals(
									"textContent")) {
						/* inside wmString (textContent) children */
						isWatermarkRelated = true;
						String watermark = topNode.getStringValue();
						if (watermark != null) {
							inputValues.put(SHOULD_WATERMARK,
									"yes");
							inputValues.put(OP_WM_STR_VALUE, watermark);
						} else {
							inputValues.put(SHOULD_WATERMARK,
									"yes");
						}
					}
					// Any other named node, including intermediate elements, is stored under the
					// key built from its ancestors, with the node's string value.
					if (!(isInputRoot || isSchemaRoot || isWatermarkRelated)) {
						/*
						 ********* USUAL PDF FIELDS FETCHED FROM EVAL INPUT
						 */
						String ancestor = PdfWriterModelHelper
								.constructAncestorsOfNode(topNode);
						inputValues.put(ancestor, topNode.getStringValue());
					}

					// Children are pushed last, so they are popped before the remaining siblings,
					// which gives a depth-first order.
					if (topNode.hasChildNodes()) {
						Iterator nonRootIter = topNode.getChildren();
						while (nonRootIter.hasNext()) {
							XiNode childNodes = (XiNode) nonRootIter.next();
							xiNodeStack.push(childNodes);
						}

					}
				}
			}
			return inputValues;
		}

		return inputValues;
	}

	/**
	 * Sets the pdf template field values.
	 *
	 * @param pdfDocument
	 *            The document.
	 * @param perRunOPFileNameWithPathFile
	 *            The output file the document was loaded from.
	 * @param pdfValues
	 *            The field values keyed by schema name.
	 *
	 */
	private void setField(PDDocument pdfDocument,
			File perRunOPFileNameWithPathFile, Map<String, String> pdfValues)
			throws IOException, PdfPluginRuntimeException

	{
		/*
		 * Encrypted documents are loaded with the template password and
		 * marked for security removal.
		 */
		if (pdfDocument.isEncrypted()) {
			// An encrypted template is reopened with the password, using the empty string when
			// none is set; this also sets the shared field to the empty string.
			if (decryptedTemplatePwd == null) {
				decryptedTemplatePwd = "";
			}
			PDDocument.load(perRunOPFileNameWithPathFile,
					decryptedTemplatePwd).close();
			// Marks the document for security removal; eval resets this before protecting and
			// saving.
			pdfDocument.setAllSecurityToBeRemoved(true);
		}

		PDDocumentCatalog docCatalog = pdfDocument.getDocumentCatalog();
		PDAcroForm acroForm = docCatalog.getAcroForm();
		// Asks viewers to regenerate field appearances from the values set below.
		acroForm.setNeedAppearances(true);

		Iterator<Map.Entry<String, String>> iter = pdfValues.entrySet().iterator();
		String name = null;
		String value = null;
		PDField field = null;

		// Every map entry is looked up, including the special keys from fetchProcessInputValues; a
		// key with no matching form field changes nothing.
		while (iter.hasNext()) {
			Map.Entry<String, String> currentEntry = iter.next();
			name = currentEntry.getKey();
			value = currentEntry.getValue();

			/*
			 * From the currentEntry's key fetch the relevant field in the pdf.
			 */
			if (name != null) {
				name = CommonUtils.fromSchemaNameToPdfName(name);
				field = acroForm.getField(name);
			}

			if (field != null && value != null) {

				// Only "true", in any case, checks the box; any other value unchecks it.
				if (field instanceof PDCheckBox) {
					PDCheckBox cb = (PDCheckBox) field;

					if (value.equalsIgnoreCase("true")) {
						cb.check();
					} else {
						cb.unCheck();
					}
				} else if (field instanceof PDTextField) {
					PDTextField textBox = (PDTextField) field;
					textBox.setValue(value);
				} else if (field instanceof PDRadioButton) {
					if (field instanceof PDTerminalField) {
						PDRadioButton radioButton = (PDRadioButton) field;
						List<PDAnnotationWidget> widgets = radioButton
								.getWidgets();

						// Each normal appearance state other than "Off" is an export value. Its
						// key is the schema name of the field, a dot, and the schema name of the
						// state. A field "gender" with state "Male" is matched by the key
						// "gender.Male", when the converters leave these names unchanged. A value
						// of "true" selects that state; if several are true, the last one wins.
						for (PDAnnotationWidget widget : widgets) {
							Set<COSName> radioButtonKeySet = ((COSDictionary) (widget
									.getAppearance().getNormalAppearance()
									.getCOSObject())).keySet();
							Iterator<COSName> radioButtonWidgetIter = radioButtonKeySet
									.iterator();
							while (radioButtonWidgetIter.hasNext()) {
								COSName radioButtonCOSName = radioButtonWidgetIter
										.next();
								String widgetName = radioButtonCOSName
										.getName();
								if (widgetName
										.equalsIgnoreCase("off")) {
									continue;
								}

								String fieldPartialName = CommonUtils
										.fromPdfNameToSchemaName(field
												.getFullyQualifiedName());

								String widgetFullSchemaName = CommonUtils
										.fromPdfNameToSchemaName(widgetName);
								String fullWidgetName = new StringBuilder(
										fieldPartialName)
										.append(".")
										.append(widgetFullSchemaName)
										.toString();

								if (pdfValues.containsKey(fullWidgetName)) {
									if (pdfValues
											.get(fullWidgetName)
											.equalsIgnoreCase(
													"true")) {
										radioButton.setValue(widgetName);
									}
								}
							}
						}
					}

					// Kid references collected during schema generation are matched by choice-kid
					// name against the input map. A kid is only changed when it resolves to a
					// check box.
					List<PDRadioCollectionChoiceKidReference> choicesList = rcChioceKidsHolder
							.get(field.getFullyQualifiedName());
					if (choicesList != null && choicesList.size() > 0) {
						for (PDRadioCollectionChoiceKidReference currentModel : choicesList) {
							String cbName = currentModel.getChoiceKidName();
							if (pdfValues.containsKey(cbName)) {
								String cbValue = pdfValues.get(cbName);
								int kidNumber = currentModel
										.getChoiceKidCounter();
								PDField choiceKid = field instanceof PDNonTerminalField ? (PDField) ((PDNonTerminalField) field)
										.getChildren().get(kidNumber) : null;
								if (choiceKid instanceof PDCheckBox) {
									PDCheckBox cb = (PDCheckBox) choiceKid;
									if (cbValue
											.equalsIgnoreCase("true")) {
										cb.check();
									} else {
										cb.unCheck();
									}
								}
							}
						}
					}
				} else if (field instanceof PDChoice) {
					// List and combo fields take the string value as given.
					PDChoice cf = (PDChoice) field;
					cf.setValue(value);
				}

			}
		}
	}

	/**
	 *
	 * This method will be used to log errors and throw pdf plugin runtime exception
	 * for activity.
	 *
	 * @param message
	 * @param errorType
	 * @param e
	 * @throws PdfPluginRuntimeException
	 */
	private static void throwAndLogWriterException(String message,
			String errorType, Exception e) throws PdfPluginRuntimeException {
		// Logs the failure and throws a runtime exception that carries the error node built for
		// the given error type.
		LogUtil.writerErrorTrace(e, message);
		XiNode errorNode = ErrorNodesCreator.createErrorNodeAndThrowException(
				errorType, e);
		throw new PdfPluginRuntimeException(message, errorNode, e);
	}

	/**
	 * Used once setConfigParms has built a schema. A failed element lookup is only logged here,
	 * and the superclass term is returned instead.
	 */
	@Override
	public SmParticleTerm getInputTerm() {

		if (inputSchema == null) {
			return super.getInputTerm();
		}
		SmParticleTerm customSmParticleTerm = null;
		try {
			customSmParticleTerm = SmSupport.getElement(inputSchema,
					"PDFW_InputParameters");
		} catch (Throwable e) {
			LogUtil.writerErrorTrace(e,
					"Exception while gettig input elements");
		}
		if (customSmParticleTerm != null) {
			return customSmParticleTerm;
		} else {
			return super.getInputTerm();
		}

	}

	@Override
	public SmParticleTerm getOutputTerm() {
		// Before configuration the output schema is null, and the superclass term is returned.
		if (outputSchema == null) {
			return super.getOutputTerm();
		}
		return SmSupport.getElement(outputSchema,
				"PDFW_OutputParameters");
	}

	@Override
	public SmParticleTerm[] getErrorTerms() {
		if (errorSchema == null) {
			return super.getErrorTerms();
		}
		// The single error element shares the PdfActivityException name that the throw helpers in
		// this class pass as their error type.
		List<SmParticleTerm> particleList = new ArrayList<SmParticleTerm>();
		particleList.add(SmSupport.getElement(errorSchema,
				"PdfActivityException"));

		return particleList.toArray(new SmParticleTerm[] {});
	}

	/**
	 * Font path checked for a TTF extension in setConfigParms and passed to the text watermark
	 * helper; it stays null when no font is configured.
	 */
	private String unicodeTTFFilePath = null;
}
