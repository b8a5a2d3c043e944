/*
 * Builds a nested MTree from schema-typed XML content events, one element at a time. startElement
 * maps each element's schema type to an MSDKCategory code. Container kinds get a new MTree and are
 * pushed on the m_context stack; scalar kinds are pushed with no tree, and their text is parsed
 * when the element ends. endElement pops the finished value and appends it to the parent entry's
 * tree. When the outermost element closes, the namespace list gathered by getPrefix is attached
 * and the tree is kept for getData. In stream mode, leading wrapper and header elements are not
 * pushed, and their text is captured as name/value pairs read through getStreamValue.
 */
package com.tibco.serializerutils;

import com.tibco.net.mime.Base64Codec;
import com.tibco.sdk.MException;
import com.tibco.sdk.MTree;
import com.tibco.sdk.metadata.MInterval;
import com.tibco.sdk.metadata.MPrimitiveClassDescription;
import com.tibco.sdk.tools.DateTimeParser;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgField;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.TimeSpan;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.util.NameMangler;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Content handler that builds an AE MTree from XML content events.
 */
public class MAETibrvMsgXmlContentHandler implements XmlContentHandler, MSerUtilsConstants{
    /**
     * Java charset name passed to String.getBytes when the Rendezvous string encoding reported at
     * the root is "UTF-8"; it has the same name and value as the interface constant.
     */
    protected final static String K_JAVA_ENCODING = "UTF8";
    /**
     * Put in front of scalar class short names so getPrefix records the part before the last '/',
     * for example "/tibco/public/scalar/ae/" plus "date" registers "/tibco/public/scalar/ae".
     */
    protected final static String SCALAR_DIR_PREFIX = "/tibco/public/scalar/ae/";

    //work data
    protected MXsiToAeContext m_context = new MXsiToAeContext();
    /**
     * Character data of the element now open; startElement clears it, and the parseScalar helpers
     * read it when the element ends.
     */
    protected StringBuffer m_textData = new StringBuffer();
    /**
     * Typed text of the current element, kept so parseDateTime can try the schema-typed value
     * before the raw text.
     */
    protected XmlTypedValue m_typedData = null;
    /**
     * Namespace paths in order of first use, with no repeats; a path's position is the number
     * create* methods store under PREFIX, and position 0 is written as "default".
     */
    protected ArrayList prefixList = new ArrayList();
    /**
     * Set by addVersionInformation when the outermost container starts; getEncodedBytes uses it to
     * choose how char values are encoded.
     */
    protected String encoding = null;
    /**
     * Root tree, set only when the outermost element ends; getData returns null until then.
     */
    protected MTree m_msgData = null;

    /**
     * Set by a true xsi:nil attribute; endElement then pops the entry and records only the element
     * name.
     */
    protected boolean m_isNullAttr = false;

    /**
     * Schema type name of the last typed text atom; getTypedValueFromType uses it to pick a
     * category for elements whose own category gives no fixed parse.
     */
    private ExpandedName typeName = null;

    /**
     * Stays true only while leading elements are wrapper or header names; isSkippedElement clears
     * it at the first other element.
     */
    private boolean streamMode = false;
    private String savedValue = null;
    private String savedName = null;
    private String savedPrefix = null;
    private String savedLabel = null;
    /**
     * Header name/value pairs in the order the elements were seen; text in stream mode fills the
     * last one.
     */
    private ArrayList streamValues = new ArrayList();


    /**
     * Tag of the scalar kind parsed last by parseScalar; endElement checks it to give unsigned
     * values an explicit field type.
     */
    String currentType = "";

    /**
     * Last type passed to categoryOf, compared by reference, so runs of elements with the same
     * type skip the helper lookup.
     */
    private SmType cachedType;
    private int cachedCategory;
    /**
     * Constructor.
     */
    public MAETibrvMsgXmlContentHandler(boolean mode)
    {
        // true starts in stream mode, which captures leading header elements before normal tree
        // building.
        streamMode = mode;
    }


    public void setDocumentLocator(Locator locator)
    {
    }

    public void startDocument()
        throws SAXException
    {
        // Starts each document with an empty namespace list, text buffer and context stack.
        cleanup();
    }

    public void endDocument()
        throws SAXException
    {
        // Clears working state only; m_msgData and streamValues are kept, so getData and
        // getStreamValue still work after the document ends.
        cleanup();
    }

    public void startElement(ExpandedName nm, SmElement el, SmType ty)
              throws SAXException
    {
        // Skipped elements are never pushed on the context stack.
        if (streamMode && isSkippedElement(nm)) {
            return;
        }

        // Per-element state is reset here, so any text between a parent's children is discarded
        // before each child starts.
        m_textData.setLength(0);
        m_typedData = null;
        m_isNullAttr = false;


        int kind = categoryOf(ty);
        MTree MTree = null;

        // Only container kinds get a tree now; scalar kinds push null and are built from their
        // text in endElement.
        switch (kind)
        {
            case MSDKCategory.MUNION:
            case MSDKCategory.MINSTANCE:
            case MSDKCategory.MSEQUENCE:
            case MSDKCategory.MASSOC:
            case MSDKCategory.MSEQUENCE_CLASS:
            case MSDKCategory.MSEQUENCE_UNION:
            {
                MTree = (MTree) createValue(kind, ty);
                // An empty stack means this is the outermost container, so the message string
                // encoding is read once per document.
                if (m_context.isEmpty()) {
                    addVersionInformation(MTree);
                }
                break;
            }
        }

        m_context.push(nm.getLocalName(), MTree, kind);
        // Keeps the type string on the new entry; createFixedTree, createBinaryTree and
        // getEncodedBytes read it back for scale, class name or length.
        m_context.setPrefix(MXiTypeToCategoryHelper.getTypestring(ty, kind));
    }

    /**
     * Returns the cached category when the same type object is passed again, and otherwise asks
     * MXiTypeToCategoryHelper and caches the result.
     */
    private int categoryOf(SmType type) {
        if (type == cachedType) {
            return cachedCategory;
        }
        int category = MXiTypeToCategoryHelper.getCategory(type);
        cachedType = type;
        cachedCategory = category;
        return category;
    }

    public void endElement(ExpandedName nm, SmElement el, SmType ty)
              throws SAXException
    {
        String item = null;
        // If the context cannot supply a top name, the event is dropped without changing any
        // state.
        try {
            item = m_context.getName();
        } catch (Exception ignore) {
            return;
        }

        try {
            // A nil element is popped and its unmangled name is passed to appendValue; no value
            // goes into the parent tree.
            if (m_isNullAttr) {
                m_isNullAttr = false;
                m_context.pop();
                m_context.appendValue(NameMangler.unmangle(item));
                return;
            }

            // Tree and kind of the entry being closed; the tree is null for scalar kinds.
            MTree MTree = (MTree) m_context.getValue();
            int kind = m_context.getKind();
            Object value = null;

            if (!item.equals(nm.getLocalName())) {
                // Diagnostic only; processing continues with whatever entry is on top.
                System.out.println("Element name mismatch : On stack " + item + " Found " + nm.getLocalName());
            }

            switch (kind)
            {
                //The following are already assembled via a start/end element.
                case MSDKCategory.MSEQUENCE_CLASS:
                // These trees were filled by their child elements' endElement calls, so they are
                // used as they stand.
                case MSDKCategory.MSEQUENCE_UNION:
                case MSDKCategory.MUNION:
                case MSDKCategory.MSEQUENCE:{
                    value = MTree;
                    break;
                }
                case MSDKCategory.MASSOC:
                case MSDKCategory.MINSTANCE: {
                   //Check to see if the item is null
                    MTree nullTree = m_context.getTree();
                    // A tree held by the context for this entry is added under the ^null^ key
                    // before the instance is handed to its parent.
                    if (nullTree != null) {
                        MTree.append (K_NULL, nullTree);
                    }

                    value = MTree;
                    break;
                }
                //Assemble based on category type.
                default: {
                    // Scalars are parsed now because the whole text of the element has arrived.
                    value = parseScalar(kind);
                    break;
                }
            }

            // The entry is popped first, so the checks below see the parent entry.
            m_context.pop();

            // Closing the outermost element attaches the namespace list to the root and keeps the
            // root for getData.
            if (m_context.isEmpty()) {
                appendPrefixList(MTree);
                m_msgData = MTree;
                return;
            }

            MTree = (MTree) m_context.getValue();

            // A null value, such as one from an unresolved typed lookup, adds nothing to the
            // parent.
            if (value != null) {
                item = NameMangler.unmangle(item);
                // Children of a sequence are named by position, not by element name: the third
                // child finds count 2, stores 3 and is added as "^3^".
                if (m_context.getKind() == MSDKCategory.MSEQUENCE) {
                    int counter = m_context.getCount();
                    item = CARET + ++counter + CARET;
                    m_context.setCount(counter);
                }

                //Special Case to handle sbyte, ushort, uint, ubyte .. etc..
                if (currentType.startsWith("ui")) {
                    // Unsigned kinds are added as a field with an explicit type code to the
                    // parent's Rendezvous message, not through MTree.append; after that
                    // currentType is cleared so later element ends do not take this path.
                    TibrvMsgField field = null;
                    if (currentType.startsWith("ui1")) {
                        field = new TibrvMsgField(item, value, (short) 15);
                    }
                    else
                    if (currentType.startsWith("ui2")) {
                        field = new TibrvMsgField(item, value, (short) 17);
                    }
                    else
                    if (currentType.startsWith("ui4")) {
                        field = new TibrvMsgField(item, value, (short) 19);
                    }
                    else {
                        MTree.append(item, value);
                        return;
                    }
                    try {
                        MTree.to_tibrvMsg().addField(field);
                        currentType = "";
                    }
                    catch (Exception polish) {
                        throw new SAXException(polish);
                    }
                }
                else
                MTree.append(item, value);
            }
        }
        catch (MException ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * Lists the collected namespaces in a tree keyed "default", "1", "2" and so on: for ["/a/b",
     * "/c"] it gives default=/a/b and 1=/c. These keys match the indexes getPrefix returns, and
     * the property is set only when at least one namespace was collected.
     */
    private void appendPrefixList(MTree MTree)
            throws MException
    {
        MTree prefixes = new MTree(null);
        int idx = 0;
        boolean foundPrefix = false;
        int cnt = prefixList.size();
        String prefix = null;

        for (int ii = 0; ii < cnt; ii++) {
            if (idx == 0) {
                prefix = K_DEFAULT;
                idx++;
            }
            else {
                prefix = Integer.toString(idx);
                idx++;
            }

            prefixes.append(prefix, prefixList.get(ii));
            foundPrefix = true;
        }

        if (foundPrefix) {
            MTree.setProperty(PREFIX_LIST, prefixes);
        }
    }
    public void attribute(ExpandedName nm, String v, SmAttribute at)
            throws SAXException
    {
    }

    /**
     * Only the nil attribute is looked at; its first atom must read "true" or "xsi:nil" to mark
     * the element null.
     */
    public void attribute(ExpandedName nm, XmlTypedValue v, SmAttribute at)
            throws SAXException
    {
        //nil
        if (nm.getLocalName().equals("nil")) {
            if (v.getAtom(0).castAsString().equals("true") || v.getAtom(0).castAsString().equals("xsi:nil"))
                m_isNullAttr = true;
        }
    }

    public void text(String value, boolean iw)
        throws SAXException
    {
        // In stream mode each text chunk replaces the last header's value, so when text arrives in
        // several chunks the last one wins.
        if (streamMode == true) {
            ((NameValue) streamValues.get(streamValues.size() - 1)).setValue(value);
        } else {
            m_textData.append(value);
        }
    }

    /**
     * Stores the typed value, sends its string form through the plain text path, then records its
     * type name; if reading the name fails, the earlier typeName stays in place.
     */
    public void text(XmlTypedValue v, boolean iw)
            throws SAXException
    {
        m_typedData = v;
        text(v.toString(), iw);
        try {
            typeName = v.getAtom(0).getTypeName();
        } catch (Exception ignore) {
            //Ignore -- effectively we won't know the type name as a string
        }

    }

    public void ignorableWhitespace(String v, boolean iw)
            throws SAXException
    {
    }

    public void processingInstruction(String target, String data)
            throws SAXException
    {
        // Processing instructions and comments are rejected with an unchecked exception, which
        // stops the build.
        throw new RuntimeException("No PI");
    }

    public void comment(String txt)
            throws SAXException
    {
        throw new RuntimeException("No Comments");
    }
    public void prefixMapping(String prefix, String uri)
            throws SAXException
    {
    }

    public void skippedEntity(String entity)
            throws SAXException
    {
    }

    /**
     * Does not clear m_msgData or streamValues, so results stay readable between documents.
     */
    public void cleanup()
    {
        prefixList.clear();
        m_textData.setLength(0);
        m_context.reset();

        m_isNullAttr = false;
    }

    /**
     * Maps each container kind to its tree builder and wraps MException in SAXException for the
     * content-handler contract.
     */
    private Object createValue(int kind, SmType ty)
            throws SAXException
    {
        MTree MTree = null;

        try {
            switch (kind)
            {
                case MSDKCategory.MINSTANCE:
                    MTree = createInstanceTree(ty);
                    break;
                case MSDKCategory.MSEQUENCE:
                case MSDKCategory.MSEQUENCE_CLASS:
                case MSDKCategory.MSEQUENCE_UNION:
                    MTree = createSequenceTree(ty);
                    break;
                case MSDKCategory.MUNION:
                    MTree = createUnionTree(ty);
                    break;
                case MSDKCategory.MASSOC:
                    MTree = createAssocTree(ty);
                    break;
                default: {
                    return getTypedValueFromType();
                }
            }
        }
        catch (MException ex) {
            throw new SAXException(ex);
        }
        return MTree;
    }


    /**
     * Called to create a instance MTree.
     *
     */
    private MTree createInstanceTree(SmType aType)
            throws MException
    {
        // Takes the short class name after the last '/' of the AE class path and registers the
        // path before it as a namespace. For "/x/y/Order" it stores ^class^=Order and registers
        // "/x/y"; ^idx^ is written only when the index is not 0, because 0 means the default
        // namespace.
        String ty = MXiTypeToCategoryHelper.getAeClassNameFromExpandName(aType);
        MTree MTree = new MTree(null);

        String name = ty.substring(ty.lastIndexOf('/') + 1);
        int idx = getPrefix(ty);
        if (idx != 0) MTree.append(PREFIX, idx);
        MTree.append(K_CLASS, name);

        return MTree;
    }

    /**
     * Called to create a union MTree.
     *
     */
    private MTree createUnionTree(SmType aType)
            throws MException
    {
        // Same as createInstanceTree, except the name goes under ^union^ instead of ^class^.
        String ty = MXiTypeToCategoryHelper.getAeClassNameFromExpandName(aType);
        MTree MTree = new MTree(null);

        String name = ty.substring(ty.lastIndexOf('/') + 1);
        int idx = getPrefix(ty);
        if (idx != 0) MTree.append(PREFIX, idx);
        MTree.append(K_UNION, name);

        return MTree;
    }


    /**
     * Called to create a sequence MTree.
     *
     */
    private MTree createSequenceTree(SmType aType)
            throws MException
    {
        // Sequences are labelled with ^class^ just like instances; only their child naming in
        // endElement differs.
        String ty = MXiTypeToCategoryHelper.getAeClassNameFromExpandName(aType);
        MTree MTree = new MTree(null);

        String name = ty.substring(ty.lastIndexOf('/') + 1);
        int idx = getPrefix(ty);
        if (idx != 0) MTree.append(PREFIX, idx);
        MTree.append(K_CLASS, name);

        return MTree;
    }

    /**
     * Called to create a (association) MTree.
     */
    private MTree createAssocTree(SmType aType)
            throws MException
    {
        // Associations always use the shared association class name, and their namespace comes
        // from the scalar directory, not from the schema type.
        String name = MPrimitiveClassDescription.m_assocList.getShortName();

        //Create label MTree.
        MTree MTree = new MTree(null);
        MTree.append(K_CLASS, name);

        int idx = getPrefix(SCALAR_DIR_PREFIX + name);
        if (idx != 0) MTree.append(PREFIX, idx);

        return MTree;
    }

    /**
     * Each branch sets currentType before converting, so a failure is reported as a SAXException
     * whose message names the kind, for example "i4" for text "abc". Unsigned kinds widen one size
     * so their full range fits: ui1 255 becomes a Short, ui2 an Integer and ui4 a Long. MUI8
     * shares the signed Long parse.
     */
    private Object parseScalar(int kind)
            throws SAXException
    {
        try {
            switch (kind) {
                case MSDKCategory.MSTRING: {
                    currentType = "string";
                    return m_textData.toString();
                }
                case MSDKCategory.MCHAR: {
                    currentType = "char";
                    return getEncodedBytes();
                }
                case MSDKCategory.MBOOL: {
                    currentType = "boolean";
                    try {
                        // Numeric text is true only when it equals 1; other numbers such as "0" or
                        // "2" go through Boolean(String) and give false. Text that is not a
                        // number, such as "TRUE", is compared with "true" ignoring case.
                        int bpos = Integer.parseInt(m_textData.toString());
                        if (bpos == 1)
                            return new Boolean("True");
                        return new Boolean(m_textData.toString());
                    }
                    catch (NumberFormatException ohyeah) {
                        return new Boolean(m_textData.toString());
                    }
                }
                case MSDKCategory.MINTERVAL: {
                    currentType = "interval";
                    return createIntervalTree();
                }
                case MSDKCategory.MDATE: {
                    currentType = "date";
                    return createDateTree();
                }
                case MSDKCategory.MTIME: {
                    currentType = "time";
                    return createTimeTree();
                }
                case MSDKCategory.MDATE_TIME: {
                    currentType = "dateTime";
                    return parseDateTime();
                }
                case MSDKCategory.MFIXED: {
                    currentType = "fixed";
                    return createFixedTree();
                }
                case MSDKCategory.MBYTE: {
                    currentType = "byte";
                    return new Byte(m_textData.toString());
                }
                case MSDKCategory.MI1: {
                    currentType = "i1";
                    return new Byte(m_textData.toString());
                }
                case MSDKCategory.MI2: {
                    currentType = "i2";
                    return new Short(m_textData.toString());
                }
                case MSDKCategory.MI4: {
                    currentType = "i4";
                    return new Integer(m_textData.toString());
                }
                case MSDKCategory.MI8:
                case MSDKCategory.MUI8:
                    currentType = "i8";
                    return new Long(m_textData.toString());
                case MSDKCategory.MUI1: {
                    currentType = "ui1";
                    return new Short(m_textData.toString());
                }
                case MSDKCategory.MUI2: {
                    currentType = "ui2";
                    return new Integer(m_textData.toString());
                }
                case MSDKCategory.MUI4: {
                    currentType = "ui4";
                    return new Long(m_textData.toString());
                }
                case MSDKCategory.MFLOAT: {
                    currentType = "float";
                    return new Float(m_textData.toString());
                }
                case MSDKCategory.MDOUBLE: {
                    currentType = "double";
                    return new Double(m_textData.toString());
                }
                case MSDKCategory.MBINARY: {
                    currentType = "binary";
                    return createBinaryTree();
                }
                default: {
                    currentType = "any";
                    // Re-enters parseScalar with the category of the recorded typeName, so
                    // currentType ends up holding the inner kind's tag.
                    return getTypedValueFromType();
                }
            }
        }
        catch (Exception ex) {
            throw new SAXException(currentType, ex);
        }
    }


    /**
     * This method will parse the DateTime string.
     *
     * @return      Date Java type.
     */
    private Date parseDateTime()
                    throws Exception
    {
        // Tries the typed atom first: if the dateTime cast throws, or there is no typed data, the
        // catch parses the sanitized raw text with DateTimeParser instead.
        try {
            XmlAtomicValue typedValue = m_typedData.getAtom(0);
            typedValue.castAsDateTime();
            String dateStr = typedValue.getSerializedForm(null);
            return parseXsDateTime(dateStr);
        } catch (Exception notQuite) {
            if (m_textData.toString() != null) {
                return DateTimeParser.parseDateTime(MAETibrvMsgSerializerUtils.sanitizeDateTime(m_textData.toString()));
            }
        }
        return null;
    }

    private Date parseXsDateTime(String datetime)
            throws Exception
    {
        // Copies the parsed fields into a calendar that starts from the current instant, so every
        // field from year to millisecond is set explicitly.
        XsDateTime wrapper = XsDateTime.compile(datetime);
        GregorianCalendar gc = new GregorianCalendar();
        // The fields are those of the value's own offset; a value without one stays in the local zone.
        if (wrapper.getGmtOffset() != null) {
            gc.setTimeZone(TimeZoneSupport.getTimeZone(wrapper.getGmtOffset()));
        }
        int year = wrapper.getYear();
        // need to allow for 0 or -0
        if (year < 0) {
            gc.set(GregorianCalendar.ERA, GregorianCalendar.BC);
            gc.set(GregorianCalendar.YEAR, 1 - year);
        } else {
            gc.set(GregorianCalendar.YEAR, year);
        }
        gc.set(GregorianCalendar.MONTH, wrapper.getMonth() - 1 );
            // java calendar month is zero-based
        gc.set(GregorianCalendar.DAY_OF_MONTH, wrapper.getDayOfMonth());
        gc.set(GregorianCalendar.HOUR_OF_DAY, wrapper.getHourOfDay());
        gc.set(GregorianCalendar.MINUTE, wrapper.getMinutes());
        // Splits fractional seconds: 12.3456 gives SECOND 12 and 0.3456 moved three places to
        // 345.6, which intValue truncates to 345 milliseconds; anything below a millisecond is
        // dropped.
        BigDecimal seconds = wrapper.getSeconds();
        int isec = seconds.intValue();
        gc.set(GregorianCalendar.SECOND, isec);

        BigDecimal micros = seconds.subtract(BigDecimal.valueOf(isec))
                                .movePointRight(3);
        int imicros = micros.intValue();
        gc.set(GregorianCalendar.MILLISECOND, imicros);

        if (seconds.signum() != 0) {
            TimeSpan.create(0L, 0, micros.subtract(BigDecimal.valueOf(imicros)).movePointLeft(3));
        } else {
            TimeSpan span = TimeSpan.ZERO;
        }
        return gc.getTime();
    }
    /**
     * Called to create a time MTree.
     */
    private MTree createTimeTree()
            throws MException
    {
        // Stores the time as text under ^value^ with the time class name; the parse result is not
        // kept.
        MTree MTree = new MTree(null);
        MTree.append(K_CLASS, MPrimitiveClassDescription.m_time.getShortName());
        String value = null;

        if (m_textData.toString() != null) {
            // Each 'Z' is replaced by a NUL character, not removed, so the string keeps its
            // length.
            value = m_textData.toString().replace('Z', '\0');
        }

        DateTimeParser.parseTime(value);
        MTree.append(K_VALUE, value);

        int idx = getPrefix(SCALAR_DIR_PREFIX + MPrimitiveClassDescription.m_time.getShortName());
        if (idx != 0) MTree.append(PREFIX, idx);

        return MTree;
    }

    /**
     * Called to create a interval MTree.
     */
    private MTree createIntervalTree()
            throws MException
    {
        MTree MTree = new MTree(null);
        // Stores the MInterval's own string form; if that is null the tree is returned without
        // class or value entries.
        MInterval interval = new MInterval(m_textData.toString());
        String value = interval.toString();

        if (null != value) {
            MTree.append(K_CLASS, MPrimitiveClassDescription.m_interval.getShortName());
            MTree.append(K_VALUE, value);

            int idx = getPrefix(SCALAR_DIR_PREFIX + MPrimitiveClassDescription.m_interval.getShortName());
            if (idx != 0) MTree.append(PREFIX, idx);
        }

        return MTree;
    }

    /**
     * Called to create a fixed MTree.
     */
    private MTree createFixedTree()
            throws MException
    {
        // The class name defaults to the plain fixed name, but the element's type string from
        // startElement replaces it when present, and the scale is read after its last '.'. For
        // "fixed.10.2", "3.14159" becomes "3.14" and "2.125" becomes "2.12" under half-down
        // rounding; toPlainString keeps the result out of exponent form.
        String className = MPrimitiveClassDescription.m_fixed.getShortName();
        BigDecimal value = new BigDecimal(m_textData.toString());

        if ((m_context.getPrefix() != null) && (m_context.getPrefix().length() > 0)) {
            className = m_context.getPrefix();
        }

        int nDigits = Integer.parseInt(className.substring(className.lastIndexOf('.') + 1));
        value = value.setScale(nDigits, BigDecimal.ROUND_HALF_DOWN);

        MTree MTree = new MTree(null);
        MTree.append(K_CLASS, className);
        MTree.append(K_VALUE, value.toPlainString());

        int idx = getPrefix(SCALAR_DIR_PREFIX + className);
        if (idx != 0) MTree.append(PREFIX, idx);

        return MTree;
    }

    /**
     * Called to create a date MTree from the current text data.
     *
     * @return A fully formed date MTree.
     */
    private MTree createDateTree()
            throws MException
    {
        // Same pattern as createTimeTree: 'Z' becomes NUL, the date is parsed, the edited text is
        // stored and the parse result is discarded.
        String value = null;

        if (m_textData.toString() != null) {
            value = m_textData.toString().replace('Z', '\0');
        }

        DateTimeParser.parseDate(value);
        MTree mtree = new MTree(null);
        mtree.append(K_CLASS, MPrimitiveClassDescription.m_date.getShortName());
        mtree.append(K_VALUE, value);

        int idx = getPrefix(SCALAR_DIR_PREFIX + MPrimitiveClassDescription.m_date.getShortName());
        if (idx != 0) mtree.append(PREFIX, idx);

        return mtree;
    }

    /**
     * Called to create a binary MTree.
     */
    private MTree createBinaryTree()
            throws MException
    {
        // The element's type string, when present, replaces the binary class name; the namespace
        // index is always taken from the plain binary name. The text is Base64-decoded to bytes.
        String className = MPrimitiveClassDescription.m_binary.getShortName();
        if ((m_context.getPrefix() != null) && (m_context.getPrefix().length() > 0))
            className = m_context.getPrefix();

        MTree MTree = new MTree(null);

        MTree.append(K_CLASS, className);
        MTree.append(K_VALUE, Base64Codec.decodeBase64(m_textData.toString()));

        int idx = getPrefix(SCALAR_DIR_PREFIX + MPrimitiveClassDescription.m_binary.getShortName());
        if (idx != 0) MTree.append(PREFIX, idx);

        return MTree;
    }

    /**
     * When the encoding is UTF-8, the text is encoded as is, and empty text becomes a single zero
     * byte. Otherwise the array length comes from the type string after its first '.': for
     * "char.8" the text is copied into an 8-byte array and the rest stays zero, and length 0 gives
     * a single zero byte.
     */
    private byte[] getEncodedBytes()
            throws UnsupportedEncodingException
    {
        byte[] bytes = null;

        if (null != encoding && encoding.equals("UTF-8")) {
            bytes = m_textData.toString().getBytes(K_JAVA_ENCODING);
            if (bytes.length == 0) {
                bytes = new byte[1];
                bytes[0] = 0;
            }
        } else {
            byte[] data = m_textData.toString().getBytes(encoding);
            int len = data.length;

            String prefix = m_context.getPrefix();
            if (prefix != null) {
                len = Integer.parseInt(prefix.substring(prefix.indexOf(".") + 1, prefix.length()));
            }

            if (len == 0) {
                bytes = new byte[1];
                bytes[0] = 0;
            } else {
                bytes = new byte[len];
            }

            System.arraycopy(data, 0, bytes, 0, data.length);
        }

        return bytes;
    }
    /**
     * Resolves a category from the last typed atom's type name and parses the text with it; any
     * failure gives null, which endElement then skips.
     */
    private Object getTypedValueFromType()
    {
        try {
                return parseScalar(MXiTypeToCategoryHelper.getCategory(typeName.getLocalName(), typeName.getNamespaceURI()));
        } catch (Exception ignore) {
            //ignore;
        }
        return null;
    }


    /**
     * Called to get the prefix number associated with a call name space.
     *
     * @param nameSpace The name space to use.
     * @return The prefix number, 0 will be represented as default or null.
     */
    protected int getPrefix(String nameSpace)
    {
        // Returns the list index of the path before the last '/', adding it at the end if it is
        // new. Starting empty, "/a/b/C" adds "/a/b" and returns 0, "/x/D" adds "/x" and returns 1,
        // and "/a/b/E" then returns 0. A string with no '/' after position 0 also returns 0.
        if (nameSpace == null)
            return 0;

        int index = nameSpace.lastIndexOf(PATH_SEP);
        if (index <= 0)
            return 0;

        int count = prefixList.size();
        if (count > 0) {
            for (int ii = 0; ii < count; ii++) {
                String name = (String) prefixList.get(ii);
                // Same length plus same start means the stored path equals the candidate prefix
                // exactly.
                if ((index == name.length()) && nameSpace.startsWith(name)) {
                    return ii;
                }
            }
        }

        prefixList.add(nameSpace.substring(0, index));
        return count;
    }


    private synchronized String describeFixed(BigDecimal number) {
        if (null == number)
            return null;
        String val = number.toString();
        if (null == val)
            return null;
        int len = val.length();
        int pos = val.indexOf(".");
        int right = 0;

        if (pos != -1) {
            right = (len - (pos + 1));      // +1 for '.'
            len--;      // '.' takes up space for total length
        }

        return "fixed" + "." + len + "." + right;
    }

    /**
     * Called to pick up the string encoding for the message.
     */
    protected void addVersionInformation(MTree mtree)
    {
        // Only the Rendezvous string encoding is recorded here; nothing is added to the tree.
        encoding = TibrvMsg.getStringEncoding();
    }

    public MTree getData() {
        return m_msgData;
    }

    private boolean isSkippedElement(ExpandedName nm) {
        // Wrapper names are skipped without a record. The five header names also add a name/value
        // pair with a null value for text to fill. Any other name turns stream mode off for the
        // rest of the document and is handled normally.
        if (nm.getLocalName().equals("aePubInputType")) {
            return true;
        }
        else if (nm.getLocalName().equals("aeRequestInputType")) {
            return true;
        }
        else if (nm.getLocalName().equals("body")) {
            return true;
        }
        else if (nm.getLocalName().equals("subject")) {
            // Added with a null value; text() fills it in while stream mode is on.
            streamValues.add(new NameValue("subject", null));
            return true;
        }
        else if (nm.getLocalName().equals("replySubject")) {
            streamValues.add(new NameValue("replySubject", null));
            return true;
        }
        else if (nm.getLocalName().equals("preRegisterListener")) {
            streamValues.add(new NameValue("preRegisterListener", null));
            return true;
        }
        else if (nm.getLocalName().equals("businessKey")) {
            streamValues.add(new NameValue("businessKey", null));
            return true;
        }
        else if (nm.getLocalName().equals("requestTimeout")) {
            streamValues.add(new NameValue("requestTimeout", null));
            return true;
        }
        else {
            streamMode = false;
            return false;
        }
    }

    /**
     * Returns the value captured for the named stream element.
     */
    public String getStreamValue(String streamName)
        throws Exception
    {
        // Returns the first captured pair with this name; the result is null when the header never
        // appeared or had no text.
        Object[] values = streamValues.toArray();

        for (int index = 0; index < values.length; index++) {
            NameValue nv = (NameValue) values[index];
            String name = nv.getName();
            if (streamName.equals(name)) {
                return nv.getValue();
            }
        }

        return null;
    }

    /**
     * Mutable header pair; the value stays null until text() sets it.
     */
    class NameValue {

        String name = null;
        String value = null;

        public NameValue(String n, String v) {
            name = n;
            value = v;
        }
        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String v) {
            value = v;
        }
    }

}
