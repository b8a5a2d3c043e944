/*
 * Turns flat text, given inline or read from a file, into XML rows whose shape comes from a schema
 * element that a shared parse resource references, splitting each line either at fixed character
 * offsets or at a column delimiter. setConfigParms must run before eval: it loads and caches the
 * shared resource, builds the Input and Output schema elements, and stores separators, offsets,
 * fill character and encoding in instance fields that eval and readLine read. eval pulls up to
 * noOfRecords lines through readLine, which keeps a one-character lookahead in a FileRecord, then
 * emits a Rows node, an optional ErrorRows node and an EOF or done flag. A CursorInfo held in the
 * process context under the invocation name keeps the open reader, the lookahead and the next line
 * number, so a later call continues where the previous one stopped.
 */
package com.tibco.plugin.parse;

import com.tibco.bw.store.RepoAgent;
import com.tibco.bw.util.QNameLoadSaveUtils;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.pe.plugin.NamedProcessResource;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.hadoop.rest.helper.DelimitedStringTokenizer;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiAttribute;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiNamespace;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.InputSource;

/**
 * Parses flat string data.
 */

public class ParseActivity extends Activity {
    /**
     * Set again at the start of every eval from a plugin property. When true, the format is
     * formatTypeList[1] and mLineLength is positive, readLine ends a line after mLineLength
     * characters even without a separator.
     */
    private boolean enforceLineLength = false;
    /**
     * When true, eval prints the serialized result to standard output; the code here never sets
     * it.
     */
    private static boolean debugOutput = false;

    static {
        // register the message package
        ConfigErrorsHelperBW.addResourceBundle(ParsePluginException.PARSE_PLUGIN_MSG,
                ParsePluginException.PARSE_PACKAGE);
    }

    /** SmSchema */
    private static final SmSchema parseSchema;

    /** Configuration XiNode class */
    private static final SmElement configClass;

    /**
     * Element with a single required string child "text", built in the static schema below
     * together with the config and error elements.
     */
    public static final SmElement SHARED;

    /**
     * Element for the file-open failure, carrying msg, msgCode and Filename; getErrorClasses
     * returns it first.
     */
    public static SmElement ErrorType;

    /**
     * Element for data-format failures, carrying msg and msgCode; getErrorClasses returns it
     * second.
     */
    public static SmElement IOErrorType;

    static {
        // One schema holds every static element; it is locked after all types are added, and a
        // lock failure becomes a RuntimeException, so the class fails to initialise.
        MutableSchema schema = SmFactory.newInstance().createMutableSchema();
        // The Config type lists the element names that setConfigParms and eval read from the
        // configuration node: three required strings and six optional booleans.
        MutableType configType = MutableSupport.createType(schema, "Config");
        MutableSupport.addRequiredLocalElement(configType, "ParseSharedConfig", XSDL.STRING);
        MutableSupport.addRequiredLocalElement(configType, "InputType", XSDL.STRING);
        MutableSupport.addRequiredLocalElement(configType, "Encoding", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(configType, "SkipBlankLines", XSDL.BOOLEAN);
        MutableSupport.addOptionalLocalElement(configType, "HeaderIncluded", XSDL.BOOLEAN);
        MutableSupport.addOptionalLocalElement(configType, "SpecifyStartRecord", XSDL.BOOLEAN);
        MutableSupport.addOptionalLocalElement(configType, "StrictValidation", XSDL.BOOLEAN);
        MutableSupport.addOptionalLocalElement(configType, "compat20", XSDL.BOOLEAN);
        MutableSupport.addOptionalLocalElement(configType, "ContinueonError", XSDL.BOOLEAN);
        configClass = MutableSupport.createElement(schema, "Config", configType);

        MutableType elementDType = MutableSupport.createType(schema, "Shared");

        MutableSupport.addRequiredLocalElement(elementDType, "text", XSDL.STRING);

        SHARED = MutableSupport.createElement(schema, "Shared", elementDType);

        MutableType elementDType1 = MutableSupport
                .createType(schema, "FileNotFoundException");

        MutableSupport.addRequiredLocalElement(elementDType1, "msg", XSDL.STRING);
        MutableSupport.addRequiredLocalElement(elementDType1, "msgCode", XSDL.STRING);
        MutableSupport.addRequiredLocalElement(elementDType1, "Filename", XSDL.STRING);

        ErrorType = MutableSupport.createElement(schema, "FileNotFoundException", elementDType1);

        MutableType elementDType2 = MutableSupport
                .createType(schema, "BadDataFormatException");

        MutableSupport.addRequiredLocalElement(elementDType2, "msg", XSDL.STRING);
        MutableSupport.addRequiredLocalElement(elementDType2, "msgCode", XSDL.STRING);

        IOErrorType = MutableSupport.createElement(schema, "BadDataFormatException",
                elementDType2);

        // Locking must follow the last addition because nothing can be added to a locked schema.
        try {
            schema.lock(new DefaultSchemaErrorHandler());
        } catch (Exception ex) {
            throw new RuntimeException("Failed to create schema: " + ex);
        }

        parseSchema = schema;

    }
    /**
     * Fixed-field offsets built from OffsetString; in the fixed-width branch of eval the n-th
     * entry is paired with the n-th particle of the row element.
     */
    private ParseFixedFieldShared.Entry[] mEntries;
    private String mSharedText;
    private String mRefName;
    private Record[] mRecords;

    /**
     * Null until setConfigParms resolves a data format element; eval builds its output from this
     * element's type, so eval needs a resolved format.
     */
    private SmElement mOutputType;

    /**
     * Input element built on each setConfigParms call; its children depend on InputType and
     * SpecifyStartRecord.
     */
    private SmElement mInputType;

    /**
     * Line separator as characters; readLine compares the first character directly and then
     * matches the rest in order. Defaults to "\n".
     */
    private char[] mLineSeparator;

    /**
     * Fallback column separator, used when the shared config has no ColumnSeparator at eval time;
     * defaults to ",".
     */
    private String mColumnSeparator;

    private String mColumnSeparatorRule;

    /**
     * Input type label; eval reads the input as a file path when it equals "File" ignoring case,
     * otherwise as the text to parse.
     */
    private String inputType = ParsePluginImplementation.inputTypeLabels[0];

    /**
     * The "config" child of the shared resource after global variables are resolved; eval reads
     * format type, column separator and separator rule from it.
     */
    private XiNode sharedConfig = null;

    /**
     * The whole shared resource node, cached; it is loaded again only when the reference name
     * changes or sharedConfig is null.
     */
    private XiNode origSharedConfig = null;

    /**
     * Reference name of the cached shared resource; starts empty so the first setConfigParms call
     * always loads.
     */
    private String sharedConfigName = "";

    /**
     * When true, readLine keeps reading past lines that are empty after trimming.
     */
    private boolean mSkipBlankLines = false;

    /**
     * When true, eval starts at record 2 unless a start record is given in the input.
     */
    private boolean mHeaderIncluded = false;

    /**
     * Set only by setConfigParms; it adds startRecord to the Input element and makes eval read it
     * and compare it with the cursor.
     */
    private boolean mSpecifyStartRecord = false;

    /**
     * Used only in the fixed-width branch, where a missing required field becomes an error instead
     * of just ending the row.
     */
    private boolean mStrictValidation = false;

    /**
     * Fill character chosen from FillCharacter: "Space" maps to ' ', "Dash" to '-', any other
     * value to its first character, and an empty or absent value to ' '.
     */
    private char mFillCharacter = ' ';

    // Default encoding
    private String mEncoding = "ASCII";

    /**
     * Taken from LineLength; an absent element leaves the value from an earlier call or 0, and 0
     * turns off the length cut in readLine.
     */
    private int mLineLength;

    /**
     * Smallest end offset among the fixed-field entries, or 0 when there are none.
     */
    private int mMinEnd;

    /**
     * Re-read from sharedConfig before each batch in eval; formatTypeList[0] and "Delimeter
     * separated" select delimited parsing, anything else fixed offsets.
     */
    private String mFormatType;

    private int mCharSizeForFile;

    private boolean unc = false;

    /**
     * Errors gathered by setConfigParms; reset to null on each call and turned into an array by
     * getConfigErrors.
     */
    ArrayList configError = null;
    /**
     * mRoot is the resolved row element, mRowElement the Rows element inside Output, and mRow the
     * Rows type; all three are set only when a data format resolves.
     */
    private SmElement mRoot;
    private SmElement mRowElement;
    private SmType mRow;

    /**
     * XML Schema names used by resolveXsd to wrap a particle into a schema document it can parse.
     */
    private static final ExpandedName elementName = ExpandedName
            .makeName("http://www.w3.org/2001/XMLSchema", "element");

    private static final ExpandedName complexTypeName = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema",
            "complexType");

    private static final ExpandedName schemaName = ExpandedName
            .makeName("http://www.w3.org/2001/XMLSchema", "schema");

    private static final ExpandedName sequenceName = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema",
            "sequence");

    /**
     * Config flag that names the output's end flag "done" when true and "EOF" when false.
     */
    private static final ExpandedName compat20Name = ExpandedName.makeName("compat20");

    /**
     * When true, a bad row is written as an ErrorString under ErrorRows instead of failing the
     * call; the Output schema has ErrorRows only when this was true at configuration time.
     */
    private boolean continueonerror = false;

    /**
     * The optional "ErrorRows" element of the output.
     */
    private SmElement mErrorRows;

    /**
     * Starting capacity of the line buffer in readLine; longer lines still fit because the buffer
     * grows.
     */
    private int BUFFERSIZE = 1000;

    /**
     * Loads the shared resource named refName as an XiNode through the repository's object
     * provider, and returns null for a null or empty name. It registers the "sharedparse" factory
     * on every call and ignores the NotAllowedException raised when the factory already exists.
     * Any failure in registering or loading is wrapped in ParsePluginException BW-PARSE-100000
     * with the reference name.
     */
    public static XiNode getXiNodeFromRef(RepoAgent agent, String refName)
            throws ParsePluginException {
        if (refName == null || refName.length() == 0) {
            return null;
        }

        ObjectProvider ref = null;
        XiNode sharedXmlNode = null;

        try {
            ref = agent.getObjectProvider();
            try {
                ref.registerFactory("sharedparse", XiNode.class.getName(),
                        new SharedResourceObjectFactory(), false);
            } catch (NotAllowedException nae) {
                // ignore : the factory is already registered
            }
            sharedXmlNode = (XiNode) ref.getObject(agent.getRepoURI(refName), XiNode.class, false);

        } catch (Exception e) {
            throw new ParsePluginException(e, "BW-PARSE-100000", refName);
        }

        String projectId = agent.getObjectProvider().getProjectId(agent.getVFileFactory());

        return sharedXmlNode;
    }

    /**
     * Builds a schema term from the first child of particleXiNode by serializing it into a
     * standalone xsd:schema document and parsing that. A top-level choice is wrapped in an element
     * "bogusroot" with a complexType and its content model is returned; a top-level any is wrapped
     * in complexType/sequence and the term of that one particle is returned; anything else is
     * parsed as is and the element returned. It returns null when there is no child, and turns
     * parse failures into SmException.
     */
    public static SmParticleTerm resolveXsd(XiNode particleXiNode, final RepoAgent agent,
            NamespaceContext nameContext) throws PrefixToNamespaceResolver.PrefixNotFoundException, SmException {

        XiNode inputElementNode = XiChild.getFirstChild(particleXiNode);
        if (inputElementNode == null) {
            return null;
        }
        XiNode schemaXiNode = null;

        boolean isOuterChoice = false;
        boolean isOuterAny = false;

        // Only the outermost node is checked; a choice or any nested deeper is parsed as part of
        // the copied element.
        if (inputElementNode.getName().getLocalName().equals("choice")) {
            isOuterChoice = true;
            XiNode newElementNode = XiFactoryFactory.newInstance().createElement(elementName);
            XiAttribute.setStringValue(newElementNode, "name", "bogusroot");

            XiNode complexType = XiFactoryFactory.newInstance().createElement(complexTypeName);

            newElementNode.appendChild(complexType);

            XiNode copy = inputElementNode.copy();

            complexType.appendChild(copy);

            schemaXiNode = newElementNode;

        } else if (inputElementNode.getName().getLocalName().equals("any")) {
            isOuterAny = true;
            XiNode newElementNode = XiFactoryFactory.newInstance().createElement(elementName);
            XiAttribute.setStringValue(newElementNode, "name", "bogusroot");

            XiNode complexType = XiFactoryFactory.newInstance().createElement(complexTypeName);
            XiNode sequence = XiFactoryFactory.newInstance().createElement(sequenceName);

            newElementNode.appendChild(complexType);

            complexType.appendChild(sequence);

            XiNode copy = inputElementNode.copy();

            sequence.appendChild(copy);

            schemaXiNode = newElementNode;
        } else {
            schemaXiNode = inputElementNode.copy();
        }

        XiNode schemaElementNode = XiFactoryFactory.newInstance().createElement(schemaName);

        schemaElementNode.appendChild(schemaXiNode);

        // Each prefix of nameContext is declared on the schema root so that qualified names inside
        // the copied nodes still resolve after serialization.
        Iterator iter = nameContext.getPrefixes();
        while (iter.hasNext()) {
            String prefix = (String) iter.next();

            XiNamespace.setNamespace(schemaElementNode, prefix, nameContext
                    .getNamespaceURIForPrefix(prefix));
        }
        String schemaString = XiSerializer.serialize(schemaElementNode);
        InputSource inputSource = new InputSource(new StringReader(schemaString));
        SchemaModelProvider schemaP = null;

        // Namespaces referenced by the parsed schema are looked up through the agent's namespace
        // provider.
        schemaP = new SchemaModelProvider() {
            @Override
            public SmSchema getSchema(String key) {
                return (SmSchema) agent.getSmNamespaceProvider().getNamespace(key);
            }
        };

        // The handler discards parsed schemas, so the result is not registered anywhere.
        SchemaModelHandler schemaH = new SchemaModelHandler() {
            @Override
            public void putSchema(String namespace, SmSchema smSchema) {

            }
        };

        try {
            // getBestRoot picks the root element of the parsed schema; in the wrapped cases that
            // is the bogusroot element.
            SmElement element = SmSupport.getBestRoot(SmParseSupport.parseSchema(inputSource,
                    null, null, schemaP, schemaH, "NO_EXTENDED_CHECKS"));
            if (isOuterChoice) {
                return element.getType().getContentModel();
            } else if (isOuterAny) {

                // The wrapper sequence holds only the copied any, so its first particle's term is
                // the wildcard itself.
                SmParticle particle = (SmParticle) element.getType().getContentModel()
                        .getParticles().next();
                return particle.getTerm();
            } else {
                return element;
            }
        } catch (IOException ex) {
            throw new SmException("Shouldn't happen");
        } catch (Exception ex) {
            throw new SmException("Bad schema");
        }

    }

    /**
     * Resolves the data format element of the shared configuration.
     * @param sharedConfigNode the shared resource node
     * @param cObjectNode the config node holding the DataFormat child
     * @return root element, or null if it cannot be resolved
     */
    public static SmElement fillType(XiNode sharedConfigNode, XiNode cObjectNode,
            ProcessDefinitionContext pdContext, final RepoAgent agent) {
        // Resolves the DataFormat child of the config node into the row element, using the
        // namespaces declared on the shared resource node plus an "xsd" prefix, within the process
        // definition's scope. It returns null when there is no DataFormat child or any step
        // throws, including a term that is not an SmElement, since the cast failure is caught too.
        XiNode elementNode = XiChild.getChild(cObjectNode, ExpandedName.makeName("DataFormat"));

        SmElement rootElement = null;
        try {
            NamespaceImporter importer = QNameLoadSaveUtils.readNamespaces(sharedConfigNode);
            // Makes sure the XML Schema namespace has a prefix even when the shared resource does
            // not declare one.
            importer.getOrAddPrefixForNamespaceURI("http://www.w3.org/2001/XMLSchema", "xsd");

            if (elementNode != null) {

                TypeReference typeRef = new TypeReference(elementNode);

                SmParticleTerm term = typeRef.resolveTerm(agent, importer, pdContext
                        .getProcessScopeProvider(), pdContext.getProcessScopeWsNsProvider());
                rootElement = (SmElement) term;
            }
        } catch (Exception ex) {
            // unresolvable format: no root element
        }

        return rootElement;
    }

    /**
     * Rebuilds all configuration state in a fixed order: reset schemas and errors, build the Input
     * element, load the shared resource, resolve the data format and build Output, then read
     * separators, fill character, offsets, line length and encoding. A missing InputType is
     * recorded as BW-PARSE-100005 and defaulted. A missing shared reference records
     * BW-PARSE-100007 and returns with mOutputType null, leaving the remaining fields as an
     * earlier call set them. Any exception is wrapped as BW-PARSE-100001.
     */
    @Override
    public void setConfigParms(XiNode cObjectNode, final RepoAgent agent,
            ProcessDefinitionContext pdContext) throws ActivityException {
        // The base class keeps the node as configParms, which eval reads again for several flags.
        super.setConfigParms(cObjectNode, agent);

        try {
            // Cleared first so a failed or partial configuration does not expose the schemas of an
            // earlier one.
            mOutputType = null;
            mInputType = null;
            configError = null;
            MutableSchema schema = SmFactory.newInstance().createMutableSchema();
            boolean compat20 = XiChild.getBoolean(cObjectNode, compat20Name, false);
            // Input

            this.inputType = XiChild.getString(cObjectNode, ExpandedName.makeName("InputType"));

            if ((inputType == null) || (inputType.length() == 0)) {
                if (configError == null)
                    configError = new ArrayList();

                configError.add(ConfigErrorsHelperBW.createConfigError("BW-PARSE-100005"));
                // Default
                inputType = ParsePluginImplementation.inputTypeLabels[0];
            }

            // This local MutableType shadows the inputType field, so the label is reached through
            // this.inputType below.
            MutableType inputType = MutableSupport.createType(schema, "Input");
            // The first input type label means inline text; any other label asks for a file name.
            // The Input element then gets an optional startRecord, a required noOfRecords and an
            // optional SkipHeaderCharacters.
            if (this.inputType.equals(ParsePluginImplementation.inputTypeLabels[0])) {
                MutableSupport.addRequiredLocalElement(inputType, "text", XSDL.STRING);
            } else {
                MutableSupport.addRequiredLocalElement(inputType, "fileName", XSDL.STRING);
            }
            mSpecifyStartRecord = XiChild.getBoolean(cObjectNode, ExpandedName
                    .makeName("SpecifyStartRecord"), false);
            if (mSpecifyStartRecord) {
                MutableSupport.addRequiredLocalElement(inputType, "startRecord", XSDL.INT);
            }
            MutableSupport.addRequiredLocalElement(inputType, "noOfRecords", XSDL.INT);
            MutableSupport.addOptionalLocalElement(inputType, "SkipHeaderCharacters", XSDL.INT);

            mInputType = MutableSupport.createElement(schema, "Input", inputType);
            // The schema is locked once the Input element is complete.
            schema.lock();

            //Shared config from XML Object Node

            String sharedConfigRef = XiChild.getString(cObjectNode, ExpandedName
                    .makeName("ParseSharedConfig"));

            if ((sharedConfigRef == null) || (sharedConfigRef.length() == 0)) {
                int numFillers = 0;

                if (configError == null)
                    configError = new ArrayList();

                configError.add(ConfigErrorsHelperBW.createConfigError("BW-PARSE-100007"));
                return;
            }

            // The cached resource is reused when the same reference is configured again, which
            // avoids a repository load on each reconfiguration.
            if (!sharedConfigRef.equals(sharedConfigName) || this.sharedConfig == null) {
                origSharedConfig = getXiNodeFromRef(agent, sharedConfigRef);
                this.sharedConfigName = sharedConfigRef;
            }

            // The data format is resolved from this node before global variables are substituted;
            // the later reads use the substituted copy.
            this.sharedConfig = XiChild.getChild(origSharedConfig, ExpandedName
                    .makeName("config"));

            // Output class
            SmElement element = fillType(origSharedConfig, this.sharedConfig, pdContext, agent);
            ObjectProvider repoService = agent.getObjectProvider();
            String projectId = repoService.getProjectId(agent.getVFileFactory());

            // Global variable references in the config node are replaced using the project's
            // values, and the result replaces sharedConfig.
            this.sharedConfig = GlobalVariablesUtils.resolveGlobalVariables(this.sharedConfig,
                    repoService, projectId);
            // Output is Rows (the row element repeating), then ErrorRows when ContinueonError is
            // set, then a required done or EOF boolean. Without a resolved element mOutputType
            // stays null and eval cannot build its output.
            if (element != null) {
                MutableSchema schema1 = SmFactory.newInstance().createMutableSchema();
                MutableType row = MutableSupport.createType(schema1, "Rows");
                MutableSupport.addRepeatingElement(row, element);
                MutableType output = MutableSupport.createType(schema1, "Output");
                mRowElement = MutableSupport.addRequiredLocalElement(output, "Rows", row);

                // Read here so that ErrorRows is part of the Output schema; the flag is read again
                // below and in eval.
                continueonerror = XiChild.getBoolean(cObjectNode,
                        ExpandedName.makeName("ContinueonError"), false);
                if (continueonerror) {
                    MutableType errorrowsType = MutableSupport.createType(schema1, "ErrorRows");
                    MutableSupport.addRepeatingLocalElement(errorrowsType, "ErrorString", XSDL.STRING);
                    mErrorRows = MutableSupport.addOptionalLocalElement(output, "ErrorRows",
                            errorrowsType);
                }

                if (compat20) {
                    MutableSupport.addRequiredLocalElement(output, "done", XSDL.BOOLEAN);
                } else {
                    MutableSupport.addRequiredLocalElement(output, "EOF", XSDL.BOOLEAN);
                }
                mOutputType = MutableSupport.createElement(schema1, "Output", output);
                mRow = row;
                mRoot = element;
                schema1.lock();
            }

            // Data Format
            this.mFormatType = XiChild.getString(this.sharedConfig, ExpandedName
                    .makeName("FormatType"));
            // Defaults to the first format type, which eval treats as delimited.
            if (mFormatType == null) {
                mFormatType = ParsePluginImplementation.formatTypeList[0];
            }
            String lineSeparatorString = XiChild.getString(this.sharedConfig, ExpandedName
                    .makeName("LineSeparator"));

            if (lineSeparatorString == null) {

                lineSeparatorString = "\n";

            }
            String columnSeparatorString = XiChild.getString(this.sharedConfig, ExpandedName
                    .makeName("ColumnSeparator"));

            if (columnSeparatorString == null) {

                columnSeparatorString = ",";

            }
            String colSeparatorRuleString = XiChild.getString(this.sharedConfig, ExpandedName
                    .makeName("ColSeparatorRule"));

            if (colSeparatorRuleString == null) {

                colSeparatorRuleString = ParsePluginImplementation.colSeparatorRuleList[0];

            }

            // The separator may have several characters; readLine matches them in order.
            this.mLineSeparator = lineSeparatorString.toCharArray();
            this.mColumnSeparator = columnSeparatorString;
            // Other options of parsing.
            this.mSkipBlankLines = XiChild.getBoolean(cObjectNode, ExpandedName
                    .makeName("SkipBlankLines"), false);
            this.mHeaderIncluded = XiChild.getBoolean(cObjectNode, ExpandedName
                    .makeName("HeaderIncluded"), false);
            this.mStrictValidation = XiChild.getBoolean(cObjectNode, ExpandedName
                    .makeName("StrictValidation"), false);
            continueonerror = XiChild.getBoolean(cObjectNode,
                    ExpandedName.makeName("ContinueonError"), false);

            String fillCharacter = XiChild.getString(this.sharedConfig, ExpandedName
                    .makeName("FillCharacter"));
            // fall back to the lower-case element name
            if (fillCharacter == null) {
                fillCharacter = XiChild.getString(this.sharedConfig, ExpandedName
                        .makeName("fillCharacter"));
            }

            // Example: FillCharacter "Dash" gives '-', and "X*" gives 'X'.
            if ((fillCharacter != null) && fillCharacter.length() > 0) {
                if (fillCharacter.equals("Space")) {
                    mFillCharacter = ' ';
                } else if (fillCharacter.equals("Dash")) {
                    mFillCharacter = '-';
                } else {
                    mFillCharacter = fillCharacter.charAt(0);
                }
            } else {
                mFillCharacter = ' ';
            }

            // Offset
            String offsetString = XiChild.getString(this.sharedConfig, ExpandedName
                    .makeName("OffsetString"));

            if (offsetString == null) {
                offsetString = "";
            }

            // Each entry carries a start and end offset that eval uses with substring.
            mEntries = ParseFixedFieldShared.makeList(offsetString);
            String xx = XiChild.getString(this.sharedConfig, ExpandedName.makeName("LineLength"));
            if (xx != null) {
                // A non-numeric LineLength throws NumberFormatException, which the outer catch
                // turns into BW-PARSE-100001.
                this.mLineLength = Integer.parseInt(xx);
            }

            this.mMinEnd = 0;

            // Example: entries ending at 10, 4 and 25 give mMinEnd 4.
            for (int i = 0; i < mEntries.length; i++) {
                if (i == 0) {
                    this.mMinEnd = mEntries[i].end;
                } else {
                    this.mMinEnd = Math.min(this.mMinEnd, mEntries[i].end);
                }
            }

            // Encoding
            this.mEncoding = XiChild.getString(cObjectNode, ExpandedName.makeName("Encoding"));
            // A missing encoding defaults to the first encoding label; eval uses it as the charset
            // when opening a file.
            if (mEncoding == null) {
                this.mEncoding = ParsePluginImplementation.encodingLabels[0];
            }
        } catch (Exception ex) {
            throw new ParsePluginException(ex, "BW-PARSE-100001");
        }

    }

    /**
     * Returns null when nothing was recorded, otherwise the errors in the order setConfigParms
     * added them.
     */
    @Override
    public ConfigError[] getConfigErrors() {
        if (configError != null) {
            ConfigError[] configErrors = new ConfigError[configError.size()];
            for (int i = 0; i < configError.size(); i++)
                configErrors[i] = (ConfigError) configError.get(i);
            return configErrors;
        }
        return null;
    }

    @Override
    public SmElement getConfigClass() {
        return configClass;
    }

    @Override
    public SmElement[] getErrorClasses() {
        // The order matches the static elements: file-not-found first, bad data format second.
        SmElement[] errors = new SmElement[2];

        errors[0] = ErrorType;
        errors[1] = IOErrorType;

        return errors;
    }

    @Override
    public SmElement getInputClass() {
        // Null until setConfigParms has built the Input element.
        return mInputType;
    }

    @Override
    public SmElement getOutputClass() {
        // Null until a data format element has been resolved.
        return mOutputType;
    }

    /**
     * Reads one record up to the line separator, which is left out of the returned text, and
     * stores the next character in record.ahead so that eval sees EOF on the same call that
     * returns the last line. When mSkipBlankLines is set, lines that are blank after trimming make
     * it keep reading. At end of input it returns whatever text was read, which may be empty.
     */
    private String readLine(Reader r, FileRecord record) throws IOException {

        String line = "";

        StringBuffer s = new StringBuffer(BUFFERSIZE);
        boolean hoorayIsEOL = true;
        int recordCtr = 0;
        int recordSeparator;
        // Only the first separator character is compared directly; the rest are checked only after
        // it matches.
        char recordSeparator0 = mLineSeparator[0];

        // keep reading while lines are skipped as blank
        while (hoorayIsEOL) {
            while (true) {
                // A pending lookahead is used before reading from r; a lookahead of 0 or -1 is not
                // used, and a fresh character is read instead.
                if (record.ahead > 0) {
                    recordSeparator = record.ahead;
                    record.ahead = -1;
                    recordCtr++;
                } else {
                    recordSeparator = r.read();
                    recordCtr++;
                }

                // Example with separator "\r\n" and input "ab\r\ncd": 'a' and 'b' are appended,
                // '\r' matches the first character, '\n' completes the match, and "ab" is
                // returned.
                if (recordSeparator == recordSeparator0) {
                    // check for a match on full record separator
                    if (mLineSeparator.length == 1)
                        break;

                    boolean foundMul = true;
                    StringBuffer buffer = new StringBuffer();
                    buffer.append((char) recordSeparator);

                    // Reads the remaining separator characters and stops at the first mismatch;
                    // the characters read so far go into the line text, and the mismatching
                    // character is not checked again as the start of a separator.
                    for (int i = 0; i < mLineSeparator.length - 1; ++i) {
                        int x = r.read();
                        recordCtr++;
                        buffer.append((char) x);
                        if (x != mLineSeparator[i + 1]) {
                            foundMul = false;
                            break;
                        }
                    }
                    // This final comparison alone decides whether the whole separator was seen,
                    // overriding the flag set in the loop.
                    if (buffer.toString().equals(String.valueOf(mLineSeparator))) {
                        foundMul = true;
                    } else {
                        foundMul = false;
                    }
                    if (foundMul) {
                        break;
                    } else {

                        // partial match: the characters belong to the line
                        s.append(buffer);

                    }
                } else if (recordSeparator == -1) {
                    // End of input ends the current line; the text gathered so far is still
                    // returned.
                    record.eof = true;
                    break;
                } else {
                    s.append((char) recordSeparator);
                }

                if (recordSeparator == -1) // EOF reached
                {
                    record.eof = true;
                } else if (enforceLineLength && mFormatType.equals(ParsePluginImplementation.formatTypeList[1]) && (mLineLength > 0)
                        && recordCtr >= mLineLength) {
                    // break after mLineLength characters
                    break;
                }
            }

            line = (s.toString());

            // A blank line with skipping on starts another pass of the outer loop, so the next
            // line's characters go into the same buffer.
            if ((line.trim().length() == 0) && this.mSkipBlankLines == true) {
                hoorayIsEOL = true;
            } else {
                hoorayIsEOL = false;
            }

            // At end of input the loop stops even when the line is blank and skipping is on.
            if (recordSeparator == -1) //EOF reached
            {
                break;
            }
        } //while

        // Reading one character ahead lets eval stop its loop and report EOF without a further
        // empty read.
        record.ahead = r.read();
        if (record.ahead == -1) {
            record.eof = true;
        }
        return line;
    } //method readLine

    /**
     * Lookahead state shared by consecutive readLine calls: ahead holds the next character or -1,
     * and eof is set once -1 is read. eval saves ahead in the cursor's pushback between calls.
     */
    class FileRecord {
        public int ahead;

        public boolean eof;

    }

    /**
     * Activity class for holding the file info.
     */
    class CursorInfo implements NamedProcessResource {
        /**
         * Kept in the process context under the invocation name between eval calls. lastLineNumber
         * is the number of the next record to parse; pushback is the saved lookahead; startRecord
         * is the start first requested, which a later call compares with its own request.
         */
        boolean eof;

        /**
         * Set to startRecord + j when the cursor is created, and advanced by j on each later call.
         */
        int lastLineNumber;

        Reader reader;

        /**
         * Saved lookahead character, restored into the FileRecord when eval reuses this cursor.
         */
        int pushback;

        String filename;

        int startRecord;

        public CursorInfo(int lastLineNumber, boolean eof) {
            this.lastLineNumber = lastLineNumber;
            this.eof = eof;
        }

        public boolean getEOF() {
            return this.eof;
        }

        public int getLastLineNumber() {
            return this.lastLineNumber;
        }

        public Reader getReader() {
            return this.reader;
        }

        public void setLastLineNumber(int lastLineNumber) {
            this.lastLineNumber = lastLineNumber;
        }

        public void setEOF(boolean eof) {
            this.eof = eof;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getFilename() {
            return this.filename;
        }

        public void setStartRecord(int startRecord) {
            this.startRecord = startRecord;
        }

        public int getStartRecord() {
            return this.startRecord;
        }

        /**
         * Closes and forgets the reader and clears the lookahead; eval calls it before reopening a
         * file for a different name or start record.
         */
        @Override
        public void release() throws Exception {
            if (reader != null) {
                reader.close();
                reader = null;
            }
            this.pushback = 0;
        }

        public void setReader(Reader reader) {
            this.reader = reader;
        }

        /**
         * The resource is named by its file name, which stays null for text input.
         */
        public String getResourceName() {
            return this.filename;
        }
    }

    /**
     * Simple name/value pair; it is the element type of the mRecords field.
     */
    static class Record {
        String name;

        String value;
    }

    /**
     * Parses one batch of up to noOfRecords records from the text or file in the input and returns
     * a document holding Output. It chooses the start record from the header flag, the requested
     * startRecord or the held cursor, reuses or opens the reader, skips header characters and
     * earlier lines, then parses each line by fixed offsets or delimiters. At the end it updates,
     * creates or drops the cursor depending on EOF. IO and index errors become
     * BadDataFormatException, and a file that cannot be opened becomes FileNotFoundException.
     */
    @Override
    public XiNode eval(ProcessContext context, XiNode input) throws ActivityException {

        boolean isInputFromFile = false;
        String inputFromSeparatedFile = null;
        boolean withStartRecord = false;
        // The property is read on every call, so changing it affects the next evaluation.
        enforceLineLength = PluginProperties.getBoolean("bw.plugin.parseData.enforceLineLength",
                false);
        XiNode inputData = XiChild.getFirstChild(input);

        int noOfMsgParsed = 0;
        // Text input carries the data in "text"; file input carries the path in "fileName".
        String inputDataText = XiChild.getString(inputData, ExpandedName.makeName("text"));
        if (inputDataText == null) {
            inputDataText = XiChild.getString(inputData, ExpandedName.makeName("fileName"));
        }
        // These flags are read from configParms again on each call, overriding the values
        // setConfigParms stored.
        boolean compat20 = XiChild.getBoolean(this.configParms, compat20Name, false);

        int startRecord = 1;
        this.mStrictValidation = XiChild.getBoolean(this.configParms, ExpandedName
                .makeName("StrictValidation"), false);

        this.continueonerror = XiChild.getBoolean(this.configParms, ExpandedName
                .makeName("ContinueonError"), false);
        this.mHeaderIncluded = XiChild.getBoolean(this.configParms, ExpandedName
                .makeName("HeaderIncluded"), false);

        // With a header, parsing starts at record 2 so the first line is skipped; a requested
        // start record below replaces this, defaulting to 1 and not skipping the header.
        if (mHeaderIncluded) {
            startRecord++;
        }

        if (this.mSpecifyStartRecord) {
            String temp = XiChild.getString(inputData, ExpandedName.makeName("startRecord"));
            if (temp == null) {
                startRecord = 1;
            } else {
                startRecord = Integer.parseInt(temp);
            }
        }
        // Kept because startRecord may be replaced by the cursor position below.
        int startRecordRequested = startRecord;

        String activityInvocationName = context.getInvocationName();
        CursorInfo resource = null;
        boolean changeRecord = false;
        // A held cursor means an earlier call with this invocation name did not reach end of
        // input.
        if (context.getHeldResource(activityInvocationName) != null) {
            resource = (CursorInfo) context.getHeldResource(activityInvocationName);
            // a cursor from an earlier call continues where it stopped
            if (this.mSpecifyStartRecord) {
                int previousStartRecord = resource.getStartRecord();
                int lastLineNumber = resource.getLastLineNumber();
                // A new request counts as changed only when it differs from both the stored
                // request and the next line. Example: stored request 1 and cursor at 11; a request
                // of 11 continues, while a request of 5 reopens at record 5.
                if (previousStartRecord != startRecord && lastLineNumber != startRecord) {
                    changeRecord = true;
                } else {
                    startRecord = resource.getLastLineNumber();
                }
            } else {
                startRecord = resource.getLastLineNumber();
            }

        }

        String noOfRecordsParsedStr = XiChild.getString(inputData, ExpandedName
                .makeName("noOfRecords"));
        int noOfRecordsParsed = 0;

        // A missing count gives 0, so no records are read; a negative count removes the limit and
        // reads until end of input.
        if (noOfRecordsParsedStr == null) {
            noOfRecordsParsed = 0;
        } else {
            noOfRecordsParsed = Integer.parseInt(noOfRecordsParsedStr);
        }
        if (this.inputType.equalsIgnoreCase("File")) {
            isInputFromFile = true;
        }

        String temp1 = XiChild.getString(inputData, ExpandedName.makeName(
                "SkipHeaderCharacters"));
        int headerCharsToSkip = 0;
        if (temp1 == null) {
            headerCharsToSkip = 0;
        } else {
            // A non-numeric value throws NumberFormatException, which is not among the exceptions
            // caught below.
            headerCharsToSkip = Integer.parseInt(temp1);
        }
        String filePath = null;
        Reader r = null;
        if (isInputFromFile) {
            BufferedReader br;
            filePath = inputDataText;
            try {
                if ((resource != null)) {

                    // The held reader is reused only for the same file and an unchanged start;
                    // otherwise the cursor is released and the file reopened from record 1 or from
                    // the requested start.
                    if (resource.getFilename().equals(filePath) && !changeRecord) {
                        r = resource.getReader();

                    } else { // different file or start record: reopen
                        startRecord = 1;
                        if (mSpecifyStartRecord) {
                            startRecord = startRecordRequested;
                            withStartRecord = true;
                        }
                        resource.release(); //release based on previous filename
                        br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),
                                mEncoding));

                        r = br;
                    }
                } else {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),
                            mEncoding));

                    r = br;
                }

            } catch (Exception e) {
                // Any failure to open the file or to use the encoding is reported with the file
                // name and encoding.
                throw new FileNotFoundException(e, "BW-PARSE-100009", inputDataText, mEncoding);
            }
        } else {
            // Text input gets a new reader on every call; resuming is done by skipping lines again
            // below, because filePath stays null.
            r = new StringReader(inputDataText);
        }

        SmElement rootNamespace = null;
        SmElement rowNamespace = null;
        rootNamespace = this.mRoot;
        rowNamespace = this.mRowElement;
        SmType theLine = this.mRow;
        int count = 0;
        XiNode result = null;
        int j = 0;
        String recordBuff = "";
        // mOutputType must have been set by a successful configuration, or this throws
        // NullPointerException.
        XiNode output = XiFactoryFactory.newInstance().createElement(
                this.mOutputType.getType().getExpandedName());
        try {
            /**
             * Skipping header chars
             */
            if (headerCharsToSkip > 0 && (resource == null || r != resource.getReader())) {
                r.skip(headerCharsToSkip);
            }

            FileRecord record = new FileRecord();
            // Skip lines if needed to get to startline
            if (startRecord >= 0) {
                record.ahead = -1;
            }
            // A continued cursor restores the character it read ahead on the previous call.
            if (resource != null && !changeRecord) {
                record.ahead = resource.pushback;
            }

            // Records before startRecord are consumed with readLine, so blank-line skipping
            // applies to them too. Example: startRecord 3 reads and drops two records.
            if (resource == null || filePath == null || changeRecord || withStartRecord) {
                for (int i = 1; i < startRecord; i++) {
                    readLine(r, record);
                }
            }

            XiNode RowsNode = XiFactoryFactory.newInstance()
                    .createElement(ExpandedName.makeName("Rows"));
            XiNode ErrorRows = null;
            if (this.continueonerror) {
                ErrorRows = XiFactoryFactory.newInstance().createElement(this.mErrorRows.getExpandedName());
            }
            // Format type is re-read from the shared config for each batch, falling back to the
            // first format type.
            this.mFormatType = XiChild.getString(this.sharedConfig, ExpandedName
                    .makeName("FormatType"));
            if (this.mFormatType == null) {
                this.mFormatType = ParsePluginImplementation.formatTypeList[0];
            }
            // j counts the records consumed; the loop stops at the requested count, at end of
            // input or at an empty line, which is not counted.
            for (j = 0; (j < noOfRecordsParsed || noOfRecordsParsed < 0) && !record.eof; j++) {
                recordBuff = readLine(r, record);
                if (recordBuff.length() == 0) {
                    break;
                }

                String groupSeparator;
                // The column separator is re-read for each record, falling back to the configured
                // value.
                groupSeparator = XiChild.getString(this.sharedConfig, ExpandedName
                        .makeName("ColumnSeparator"));
                if (groupSeparator == null) {
                    groupSeparator = mColumnSeparator;
                }

                String splitterRule = XiChild.getString(this.sharedConfig, ExpandedName
                        .makeName("ColSeparatorRule"));

                // Fields are filled in the order of the row element's particles.
                Iterator iter = rootNamespace.getType().getContentModel().getParticles();
                XiNode inputBuffer = XiFactoryFactory.newInstance().createElement(
                        rootNamespace.getExpandedName());

                boolean nonNull = false;
                boolean repeated = false;
                // Fixed-width parsing takes each field from the offsets in mEntries; delimited
                // parsing is in the else branch.
                if (!(this.mFormatType.equals(ParsePluginImplementation.formatTypeList[0]) || this.mFormatType
                        .equals("Delimeter separated"))) {
                    ParseFixedFieldShared.Entry mEntriesI[] = this.mEntries;
                    int entriesIdx = 0;
                    while (iter.hasNext()) {
                        // There must be at least as many offset entries as particles visited;
                        // otherwise ArrayIndexOutOfBoundsException is turned into BW-PARSE-100012.
                        ParseFixedFieldShared.Entry idx = mEntriesI[entriesIdx++];
                        count++;
                        SmParticle next = (SmParticle) iter.next();
                        SmParticleTerm nodeDecl = next.getTerm();
                        SmElement el = (SmElement) nodeDecl;
                        // For a particle with its own content model, iteration switches to its
                        // children, a nested node is created under the row, and the row is added
                        // to Rows at once; repeated then stops it being added again. The outer
                        // model's remaining particles are not visited.
                        if (el.getType().getContentModel() != null) {
                            Iterator iter1 = el.getType().getContentModel().getParticles();

                            if ((iter1 != null) && iter1.hasNext()) {
                                iter = iter1;
                                XiNode inputBufferChild = XiFactoryFactory.newInstance().
                                        createElement(ExpandedName.makeName(nodeDecl.getNamespace(),
                                                nodeDecl.getName()));
                                inputBuffer.appendChild(inputBufferChild);
                                RowsNode.appendChild(inputBuffer);
                                inputBuffer = inputBufferChild;
                                repeated = true;
                                next = (SmParticle) iter.next();
                                nodeDecl = next.getTerm();
                            }

                        }
                        int start = idx.start;
                        int end = idx.end;

                        // Example with start 5 and end 10: a 12-character line gives
                        // substring(5,10); a 3-character line starts past the end and counts as
                        // missing; a 7-character line gives the 2 characters from offset 5.
                        if (end <= recordBuff.length()) {
                            XiChild.appendString(inputBuffer, nodeDecl.getExpandedName(),
                                    recordBuff.substring(start, end));
                            nonNull = true;
                        } else if (start > recordBuff.length()) {
                            String blankStr = "";
                            // With strict validation a missing required field either fails the
                            // call or, with ContinueonError, records the whole line as an
                            // ErrorString.
                            if (mStrictValidation && next.getMinOccurrence() == 1) {
                                if (!continueonerror) {
                                    throw new ParsePluginException("BW-PARSE-100013");
                                } else {
                                    ErrorRows.appendChild(XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("ErrorString"), recordBuff));
                                }
                                if (!this.mSkipBlankLines && continueonerror && next.getMinOccurrence() == 1) {
                                    ErrorRows.appendChild(XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("ErrorString"), recordBuff));
                                }
                            }
                            nonNull = false;
                            // A missing optional field gets an empty value; a missing required
                            // field ends the row with nonNull false, so it is not added to Rows.
                            if (next.getMinOccurrence() == 0) {
                                XiChild.appendString(inputBuffer, nodeDecl.getExpandedName(),
                                        blankStr);
                                nonNull = true;
                            } else {
                                break;
                            }
                        } else {
                            // A field cut short by the end of the line takes whatever text
                            // remains.
                            String tempStrA = (recordBuff.substring(start));
                            XiChild.appendString(inputBuffer, nodeDecl.getExpandedName(), tempStrA);
                            nonNull = true;
                        }
                    }
                } else {
                    String temp13 = groupSeparator;
                    // check if \t is present as separator
                    int r1 = groupSeparator.indexOf("\\t");
                    if (r1 >= 0) {
                        if (groupSeparator.length() > r1 + 3) {
                            temp13 = groupSeparator.substring(0, r1) + "\t"
                                    + groupSeparator.substring(r1 + 3);
                        } else {
                            temp13 = groupSeparator.substring(0, r1) + "\t";
                        }
                    }
                    // The tokenizer splits the line on the separator according to the separator
                    // rule and returns type codes; codes -4 and 10 get special handling below.
                    DelimitedStringTokenizer st = new DelimitedStringTokenizer(recordBuff,
                            mLineSeparator, temp13, splitterRule, true);
                    int tokenType = 1;
                    String x = "";
                    while (iter.hasNext()) {
                        int next;
                        count++;
                        SmParticle node = (SmParticle) iter.next();
                        SmParticleTerm nodeDecl = node.getTerm();
                        SmElement el = (SmElement) nodeDecl;
                        if (el.getType().getContentModel() != null) {
                            Iterator iter1 = el.getType().getContentModel().getParticles();

                            if ((iter1 != null) && iter1.hasNext()) {
                                iter = iter1;
                                XiNode inputBufferChild = XiFactoryFactory.newInstance().
                                        createElement(ExpandedName.makeName(nodeDecl.getNamespace(),
                                                nodeDecl.getName()));
                                inputBuffer.appendChild(inputBufferChild);
                                RowsNode.appendChild(inputBuffer);
                                inputBuffer = inputBufferChild;
                                repeated = true;
                                node = (SmParticle) iter.next();
                                nodeDecl = node.getTerm();
                            }
                        }
                        if (st.hasMoreTokens()) {
                            next = st.nextToken();
                            boolean isBufferStatus = false;
                            boolean dontSetEmptyInBuffer = false;
                            // Tokens of type -4 are gathered into x; on the first field of a line,
                            // or once x is longer than one character, the loop stops and clears
                            // st.sval, so no value comes from it for this particle.
                            while (next == -4) {
                                x = x + st.sval;
                                if ((x.length() > 1) || (tokenType == 1)) {
                                    st.sval = null;
                                    break;
                                }
                                next = st.nextToken();
                            }
                            // x is kept only while the last token was of type -4; any other token
                            // starts it afresh.
                            if (next != -4) {
                                x = "";
                            }
                            if (next == 10) {
                                // end of line: make st.sval empty to avoid printing the previous token
                                st.sval = "";
                            }
                            // After the first field, gathered -4 tokens no longer stop on the
                            // first pass.
                            tokenType = 0;
                            // A null value leaves this particle out; only the ContinueonError
                            // check below treats that as an error.
                            if (st.sval != null) {
                                XiChild.appendString(inputBuffer,
                                        ExpandedName.makeName(nodeDecl.getNamespace(),
                                                nodeDecl.getName()), st.sval);
                                nonNull = true;

                            }

                            // With ContinueonError a missing required value records the whole line
                            // as an ErrorString and stops this row, which is then not added.
                            if (continueonerror && st.sval == null && node.getMinOccurrence() == 1) {
                                nonNull = false;
                                ErrorRows.appendChild(XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("ErrorString"), recordBuff));
                                break;
                            }

                        } else {
                            // When the tokens run out, a required field records an ErrorString or
                            // fails with BW-PARSE-100013, and an optional field is skipped.
                            if (node.getMinOccurrence() == 1 && continueonerror) {
                                nonNull = false;
                                ErrorRows.appendChild(XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("ErrorString"), recordBuff));
                                break;
                            } else if (node.getMinOccurrence() == 1) { // No more tokens, throw an error.
                                throw new ParsePluginException("BW-PARSE-100013");
                            } else {
                                continue;
                            }
                        }
                    }
                }
                // nonNull reflects the last field processed, so a row is added only if that field
                // produced a value and it was not already added as a nested row.
                if (nonNull && !repeated) {
                    RowsNode.appendChild(inputBuffer);
                }
            }

            // Children are added in the order the Output schema declares: Rows, ErrorRows, then
            // the end flag.
            output.appendChild(RowsNode);
            if (continueonerror) {
                output.appendChild(ErrorRows);
            }

            if (compat20) {
                XiChild.appendBoolean(output, ExpandedName.makeName("done"), record.eof);
            } else {
                XiChild.appendBoolean(output, ExpandedName.makeName("EOF"), record.eof);
            }

            // At end of input the reader is closed and the cursor dropped, so the next call starts
            // a new pass.
            if (record.eof) {
                r.close();
                context.removeFromHeldResource(activityInvocationName);
            }
            // An existing cursor advances by the records read and keeps the reader, lookahead,
            // requested start and file name for the next call.
            if (context.getHeldResource(activityInvocationName) != null) {
                resource = (CursorInfo) context.getHeldResource(activityInvocationName);
                resource.setLastLineNumber(resource.getLastLineNumber() + j);
                resource.setStartRecord(startRecordRequested);
                resource.setEOF(record.eof);
                resource.pushback = record.ahead;
                resource.setReader(r);
                if (filePath != null) {
                    resource.setFilename(filePath);
                }
            } else if (!record.eof) { // resource is only added at the end to represent the last line number.
                // Example: startRecord 2 after a header and 10 records read give a cursor pointing
                // at record 12.
                resource = new CursorInfo(startRecord + j, record.eof); // Next Line to be processed..
                context.addToHeldResource(activityInvocationName, resource);
                resource.setReader(r);
                resource.setStartRecord(startRecord);
                resource.pushback = record.ahead;
                if (filePath != null) {
                    resource.setFilename(filePath);
                }
            }

        } catch (IOException ioe) {
            // Read failures are reported as BW-PARSE-100002 with the exception's message.
            ioe.printStackTrace();
            throw new BadDataFormatException(ioe, "BW-PARSE-100002", ioe.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            throw new BadDataFormatException(e, "BW-PARSE-100012", e.getMessage());
        } finally {
            // A file reader is closed here unless the cursor now holds it, so readers stay open
            // between calls only while a cursor keeps them.
            if (isInputFromFile && (resource == null || resource.getReader() != r)) {
                try {
                    r.close();
                } catch (IOException e) {
                    // ignore close failure
                }
            }
        }
        // The Output node is returned inside a new document node.
        result = XiFactoryFactory.newInstance().createDocument();
        result.appendChild(output);
        if (ParseActivity.debugOutput) {
            System.out.println("ParseActivity.eval() return value: " + XiSerializer.serialize(result));
        }
        return result;

    }

    /**
     * Does nothing; open readers belong to the CursorInfo objects held in the process context.
     */
    @Override
    public void destroy() {

    }

}
