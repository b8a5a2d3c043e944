/*
 * Renders the rows of an XML input back into one text string, either delimited or fixed-width, as
 * a process activity. The static initializer builds the fixed config, output and error schemas.
 * setConfigParms must run before eval: it loads the named shared configuration resource, builds
 * the Rows input schema from its row element, and caches the separators, fill character, field
 * entries and line length in fields. eval walks each row's columns in the row type's particle
 * order and writes them into a StringBuffer or a pre-filled character array, returning a document
 * with one Text element. Configuration problems are collected for getConfigErrors instead of being
 * thrown.
 */
package com.tibco.plugin.parse;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.validation.state.glue.NamespaceResolverSerializationContext;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RenderActivity extends Activity {

    /**
     * The "config" child of the shared resource after global-variable resolution; set to null when
     * loading fails, which forces a reload on the next setConfigParms call.
     */
    private XiNode sharedConfig = null;

    /**
     * Whole shared resource node fetched by name, cached together with sharedConfigName.
     */
    private XiNode origSharedConfig = null;

    private String sharedConfigName = "";
    private java.lang.String mSharedText;

    /**
     * Error element with required msg and msgCode strings, returned by getErrorClasses.
     */
    public static SmElement IOErrorType;

    private static final SmElement configClass;
    private static final SmElement outputClass;

    /**
     * "Rows" element holding the row element repeated; stays null when the shared config yields no
     * row type.
     */
    private SmElement mInputType;

    /**
     * Null when the last setConfigParms call recorded no errors.
     */
    ArrayList<ConfigError> configError = null;

    private char[] mColumnSeparator;

    private char mFillCharacter;

    /**
     * Field layout parsed from OffsetString; fixed-width eval indexes it by column position.
     */
    private ParseFixedFieldShared.Entry[] mEntries;

    private java.lang.String mFormatType;

    private char[] mLineSeparator;

    /**
     * Width in characters of each fixed-width row, with the line separator included in its final
     * characters.
     */
    private int mLineLength;

    private int mMinEnd;

    private java.lang.String mRefName;

    /**
     * Row element whose particle order defines the column order in eval.
     */
    private SmElement mRow;

    public RenderActivity() {
    }

    /**
     * Our initializer. We use a Mutable Schema object to build this classes
     * input and output types.
     * 
     * We also create a type for the exception that our activity throws and add
     * it to our list of exception types.
     */
    static {
	// Registers the plugin's message bundle with the error helper before any config error is
	// created.
	ConfigErrorsHelperBW.addResourceBundle(
		ParsePluginException.PARSE_PLUGIN_MSG,
		ParsePluginException.PARSE_PACKAGE);

	MutableSchema schema = SmFactory.newInstance().createMutableSchema();

	MutableType configType = MutableSupport.createType(schema, "Config");

	MutableSupport.addRequiredLocalElement(configType,
		"ParseSharedConfig", XSDL.STRING);

	configClass = MutableSupport.createElement(schema, "Config",
		configType);

	outputClass = MutableSupport
		.createElement(schema, "Text", XSDL.STRING);

	MutableType ioErrorType = MutableSupport.createType(schema,
		"BadDataFormatException");
	MutableSupport.addRequiredLocalElement(ioErrorType, "msg",
		XSDL.STRING);
	MutableSupport.addRequiredLocalElement(ioErrorType, "msgCode",
		XSDL.STRING);
	IOErrorType = MutableSupport.createElement(schema,
		"BadDataFormatException", ioErrorType);

	// If locking fails, the RuntimeException escapes the static initializer, so the class cannot
	// be initialized at all.
	try {
	    schema.lock(new DefaultSchemaErrorHandler());
	} catch (Exception e) {
	    // This is a catastrophic failure.
	    throw new RuntimeException("Failed to create schema: " + e);
	}

    }

    /**
     * Set the config parameters for the activity.
     */
    @Override
    public void setConfigParms(XiNode node, RepoAgent repoAgent,
            ProcessDefinitionContext pdContext) throws ActivityException {

        super.setConfigParms(node, repoAgent);

        XiNode configNode = node;

        // Cleared so that errors from an earlier configuration do not linger.
        configError = null;

        // Get the name of the shared configuration resource.
        String name = XiChild.getString(configNode, ExpandedName
                .makeName("ParseSharedConfig"));

        // A missing name records BW-PARSE-100007 and returns early, leaving any previously cached
        // settings untouched.
        if ((name == null) || (name.length() == 0)) {
            if (configError == null) {
                configError = new ArrayList<ConfigError>();
            }
            configError.add(ConfigErrorsHelperBW
                    .createConfigError("BW-PARSE-100007"));
            return;
        }

        // The resource is reloaded only when the name changed or the previous load failed and left
        // sharedConfig null.
        if (!(name.equals(sharedConfigName)) || (sharedConfig == null)) {
            origSharedConfig = ParseActivity.getXiNodeFromRef(repoAgent, name);
            sharedConfigName = name;
        }
        // pull the configuration node out of the shared resource

        // this will be in the case where reference for this shared resource is
		// dangling
		try {
			// Any Throwable from here on, including a reference that resolves to nothing, is
			// turned into BW-PARSE-100007.
			sharedConfig = XiChild.getChild(origSharedConfig, ExpandedName
					.makeName("config"));

            SmElement row = ParseActivity.fillType(origSharedConfig, sharedConfig,
                    pdContext, repoAgent);
            // resolve global-variables here
            ObjectProvider obj;

            {
                obj = repoAgent.getObjectProvider();
            }
            String projId = obj.getProjectId(repoAgent.getVFileFactory());
            // Global-variable references are resolved before the values below are read, so they
            // see the substituted text.
            sharedConfig = GlobalVariablesUtils.resolveGlobalVariables(
                    sharedConfig, obj, projId);
            // With no row type, mInputType becomes null while mRow keeps whatever it held before.
            if (row == null) {
                mInputType = null;
            } else {
                // A fresh schema is built on each call, wrapping the row element as a repeating
                // child of "Rows".
                MutableSchema schema = SmFactory.newInstance()
                        .createMutableSchema();

                MutableType rowsType = MutableSupport.createType(
                        schema, "Rows");
                MutableSupport.addRepeatingElement(rowsType, row);
                mInputType = MutableSupport.createElement(
                        schema, "Rows", rowsType);

                schema.lock();

                mRow = row;
            }
        }catch (Throwable ex) {
            sharedConfig = null;
            if (configError == null) {
                configError = new ArrayList<ConfigError>();
            }
            configError.add(ConfigErrorsHelperBW
                    .createConfigError("BW-PARSE-100007"));
            return;
		}

        // So now that we have the shared resource that contains the activity
        // configuration
        // let's pull out the configured values.
        String s = XiChild.getString(sharedConfig, ExpandedName
                .makeName("OffsetString"));
        if (s == null) {
            s = "";
        }
        // A missing OffsetString is treated as an empty layout string.
        mEntries = ParseFixedFieldShared.makeList(s);

        s = XiChild.getString(sharedConfig, ExpandedName.makeName("LineLength"));
        if (s != null) {
            // Integer.parseInt throws NumberFormatException on non-numeric text, and that
            // exception is not caught here.
            mLineLength = Integer.parseInt(s);
        } else {
            mLineLength = 0;
        }

        // Starting at zero means the result is never greater than zero.
        mMinEnd = 0;
        for (int i = 0; i < mEntries.length; i++) {
            mMinEnd = Math.min(mMinEnd, mEntries[i].end);
        }

        mFormatType = XiChild.getString(sharedConfig, ExpandedName
                .makeName("FormatType"));
        if (mFormatType == null) {
            // Without a FormatType, the first entry of the format list is used.
            mFormatType = ParsePluginImplementation.formatTypeList[0];
        }

        String lineSeparator = XiChild.getString(sharedConfig, ExpandedName
                .makeName("LineSeparator"));
        if (lineSeparator == null) {
            lineSeparator = "\n";
        }

        String colSep = XiChild.getString(sharedConfig, ExpandedName
                .makeName("ColumnSeparator"));
        if (colSep == null) {
            colSep = ",";
        }

        mLineSeparator = lineSeparator.toCharArray();
        // Only the column separator is unescaped; the line separator is used exactly as
        // configured.
        mColumnSeparator = unescapeTabs(colSep).toCharArray();

        String fill = XiChild.getString(sharedConfig, ExpandedName
                .makeName("FillCharacter"));
        if (fill == null) // Fall back to the lowercase key.
        {
            fill = XiChild.getString(sharedConfig, ExpandedName
                    .makeName("fillCharacter"));
        }
        // The value is mapped in order: empty becomes a space; "Others" takes the first character
        // of fillCharacter2; "Space" and "Dash" or their literal characters map directly; anything
        // else uses its first character, so "xyz" yields 'x'.
        if ((fill == null) || (fill.length() <= 0)) {
            mFillCharacter = ' ';
        } else if (fill.equals("Others")) {
            fill = XiChild.getString(sharedConfig, ExpandedName
                    .makeName("fillCharacter2"));
            if ((fill != null) && (fill.length() > 0)) {
                mFillCharacter = fill.charAt(0);
            } else {
                mFillCharacter = ' ';
            }
        } else if (fill.equals("Space") || fill.equals(" ")) {
            mFillCharacter = ' ';
        } else if (fill.equals("Dash") || fill.equals("-")) {
            mFillCharacter = '-';
        } else {
            mFillCharacter = fill.charAt(0); // first character should be a
            // valid character
        }
    }

    private String unescapeTabs(String s) {
        // The regex matches a literal backslash followed by t, so the five typed characters a\tb
        // become a, a tab character, and b.
        return s.replaceAll("\\\\t", "\t");
    }

    public SmElement getConfigClass() {
        return configClass;
    }

    public SmElement getInputClass() {
        return mInputType;
    }

    public SmElement getOutputClass() {
        return outputClass;
    }

    public SmElement[] getErrorClasses() {

        SmElement[] errors = { IOErrorType };

        return errors;
    }

    public XiNode eval(ProcessContext ctx, XiNode input)
            throws ActivityException {

        // The input's first child is the Rows element; its children are the rows to render.
        XiNode rows = input.getFirstChild();
        int n = 0;

        // Rows are counted first so the output buffer or character array can be sized once.
        for (Iterator it = rows.getChildren(); it.hasNext();) {
            n++;
            it.next();
        }

        ParseFixedFieldShared.Entry[] list = null;
        int minEnd = 0;

        // Fixed-width mode needs at least one entry. The last entry's end is the row index where
        // trailing padding starts.
        if (mFormatType.equalsIgnoreCase(ParsePluginImplementation.formatTypeList[1])) {
            list = mEntries;
            minEnd = list[list.length - 1].end;
        }

        StringBuffer buf = null;
        char[] line = null;

        // The delimited check is case-sensitive and also accepts the literal "Delimeter
        // separated". A format matching neither branch leaves buf and line null, and the output
        // then has no Text element.
        if (mFormatType.equals(ParsePluginImplementation.formatTypeList[0])
                || mFormatType.equals("Delimeter separated")) {
            buf = new StringBuffer(n * 20); // Add 20 because we don't know the
            // average row length anyway.
        } else if (mFormatType
                .equalsIgnoreCase(ParsePluginImplementation.formatTypeList[1])) {
            if (mLineLength <= 0) {
                throw new BadDataFormatException(new IOException(),
                        "BW-PARSE-100003");
            }

            // Create the line as a string...this avoids the overhead of an
            // output stream but still
            // allows us to get the data as a character array.
            int length = n * mLineLength;
            // With 3 rows and mLineLength 10, the array holds 30 characters, all set to the fill
            // character, so any field left unwritten is already padded.
            line = new char[n * mLineLength];
            for (int i = 0; i < length; i++) {
                line[i] = mFillCharacter;
            }
        }
        // Else it is null will be taken care of at output stage.

        char fillCharacter = mFillCharacter;

        Iterator it = XiChild.getIterator(rows);
        try {
            int pos = 0;
            for (int i = 0; i < n; i++) // For each row
            {
                XiNode row = (XiNode) it.next();

                // Offset of this row within the fixed-width array, for example 20 for the third
                // row of width 10.
                int start = mLineLength * i;

                // Columns are taken in the row type's declared particle order, and col indexes
                // mEntries in that same order.
                Iterator pit = mRow.getType().getContentModel().getParticles();

                int col = 0;

                while (pit.hasNext()) {
                    SmParticle particle = (SmParticle) pit.next();
                    ExpandedName colName = particle.getTerm()
                            .getExpandedName();

                    String c = null;
                    int end = 0;

                    XiNode column = XiChild.getChild(row, colName);
                    // A missing optional column continues with c null: an empty field when
                    // delimited, untouched fill when fixed-width.
                    if ((column == null) && (particle.getMinOccurrence() != 0)) {
                        // This is a bad data format because the column is
                        // missing
                        // and we do not have explicit permission to miss out
						throw new BadDataFormatException(new IOException(),
								"BW-PARSE-100002");
                    }

                    if (column != null) {
                        XmlTypedValue tvs = column.getTypedValue();

                        // Only the first atom of the column's typed value is rendered.
                        if (tvs.size() != 0) {
                            XmlTypedValue tv = tvs.getAtom(0);

                            // The nodes output by the parse activity are
                            // 'legacy' plain atomic
                            // values, serialize them using the legacy format.
							if (tv instanceof com.tibco.xml.data.primitive.XmlTypedValue2) {

								c = ((com.tibco.xml.data.primitive.XmlTypedValue2) tv)
										.getLegacySerializedForm(new NamespaceResolverSerializationContext(
												new DefaultNamespaceContext(
														new HashMap())));
							} else {
								c = tv
										.getSerializedForm(new NamespaceResolverSerializationContext(
												new DefaultNamespaceContext(
														new HashMap())));
							}
                        }
                    }

                    if (mFormatType.equals(ParsePluginImplementation.formatTypeList[0])
                            || mFormatType.equals("Delimeter separated")) {
                        if (c != null) {
                            buf.append(c);
                        }

                        // The separator goes between columns and never after the last particle, so
                        // "x", a missing "b" and "z" render as x,,z followed by the line
                        // separator.
                        if (pit.hasNext()) {
                            buf.append(mColumnSeparator);
                        }
                    } else if (mFormatType
                            .equalsIgnoreCase(ParsePluginImplementation.formatTypeList[1])) {
                        // If there are more particles than entries, the index overflows; the catch
                        // below reports it as BW-PARSE-100002.
                        ParseFixedFieldShared.Entry entry = list[col];

                        int maxLen = entry.length;

                        if (c != null) {
                            // Values longer than the field are truncated to the entry's length.
                            if (c.length() > maxLen) {
                                c = c.substring(0, maxLen);
                            }

                            char[] cs = c.toCharArray();

                            // For row 1 with width 10, an entry starting at 5 with length 4, and
                            // value "ab": fieldStart is 15, "ab" goes to 15–16, and fill goes to
                            // 17–18.
                            int fieldStart = start + entry.start;
                            for (int j = pos; j < fieldStart; j++) {
                                line[j] = fillCharacter;
                                pos++;
                            }

                            // Copy the characters into the place in the string
                            // that they belong.

                            for (int k = 0; k < cs.length; k++) {
                                line[fieldStart + k] = cs[k];
                                pos++;
                            }

                            for (int j = cs.length; j < maxLen; j++) {
                                line[fieldStart + j] = fillCharacter;
                                pos++;
                            }
                        }
                    }

                    col++;
                }

                if (mFormatType.equals(ParsePluginImplementation.formatTypeList[0])
                        || mFormatType.equals("Delimeter separated")) {
                    buf.append(mLineSeparator);
                } else if (mFormatType
                        .equalsIgnoreCase(ParsePluginImplementation.formatTypeList[1])) {
                    // With width 10, separator "\n" and last end 7, row 0 fills 7–8, leaving
                    // minEnd at 9. The separator then goes at index 9. Later rows skip this loop
                    // because minEnd now equals width minus separator length.
                    for (int j = minEnd; j < (mLineLength - mLineSeparator.length); j++) {
                        line[start + j] = fillCharacter;
                        minEnd++;
                        pos++;
                    }

                    // Writes the separator characters into the row's last positions, starting from
                    // index minEnd.
                    for (int j = minEnd; j < (mLineLength); j++) {
                        line[start + j] = mLineSeparator[j - minEnd];
                        pos++;
                    }
                }
            }
        } catch (Throwable e) {
            // Every failure in the loop, including the missing-column exception above, is rethrown
            // as BW-PARSE-100002 with the original message as its parameter.
            Object arr[] = new Object[1];
            arr[0] = e.getMessage();
            throw new BadDataFormatException(new IOException(),
                    "BW-PARSE-100002", arr);
        }

        // The result is a new document whose single Text child holds the rendered string.
        XiNode output = XiFactoryFactory.newInstance().createDocument();

        if (mFormatType.equals(ParsePluginImplementation.formatTypeList[0])
                || mFormatType.equals("Delimeter separated")) {
            XiChild.appendString(output, ExpandedName.makeName("Text"), buf
                    .toString());
        } else if (mFormatType
                .equalsIgnoreCase(ParsePluginImplementation.formatTypeList[1])) {
            XiChild.appendString(output, ExpandedName.makeName("Text"),
                    new String(line));
        }

        return output;
    }

    public void destroy() {
    }

    /**
     * Returns the configuration errors collected by setConfigParms.
     * 
     * @return ConfigError array of configuration errors, or null if there are
     *         none
     */
    @Override
    public ConfigError[] getConfigErrors() {
        if (configError != null) {
            // Returns the errors in the order they were added; only errors from the latest
            // setConfigParms call are present.
            ConfigError[] ce = new ConfigError[configError.size()];

            for (int i = 0; i < configError.size(); i++) {
                ce[i] = configError.get(i);
            }
            return ce;
        }
        return null;
    }

}
