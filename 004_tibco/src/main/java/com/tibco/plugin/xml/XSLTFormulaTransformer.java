/*
 * Re-serializes an XSLT stylesheet as text and rewrites each select and test attribute value by
 * running it through the XPath Lexer and Parser and writing it back with toExactString.
 * transformXSLT prepends an XML declaration when one is missing, feeds the text to a
 * namespace-aware SAX parser, and uses this class as its content and lexical handler. Each
 * callback appends markup to one shared buffer. A stack of Content records, one per open element,
 * notes whether that element received any child, text or comment, so that childless elements are
 * closed as self-closing tags. If any exception occurs, the untransformed input is returned.
 */
package com.tibco.plugin.xml;

import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.xdata.NamespaceMapper;
import com.tibco.xml.xdata.xpath.FunctionResolver;
import com.tibco.xml.xdata.xpath.Lexer;
import com.tibco.xml.xdata.xpath.Parser;

import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

final class XSLTFormulaTransformer extends DefaultHandler implements LexicalHandler
{
    /**
     * Accumulates the serialized markup in document order; toString returns it with an XML
     * declaration in front.
     */
    StringBuffer output = new StringBuffer();
    FunctionResolver functionResolver;
    NamespaceMapper namespaceMapper;
    Set knownElementNames;
    /**
     * Holds one Content per element whose end tag has not been seen yet. closeElement sets it to
     * null when an end tag does not match the top, and from then on every element counts as having
     * content.
     */
    Stack elementStack;

    XSLTFormulaTransformer( FunctionResolver functionResolver, NamespaceMapper namespaceMapper,
                            Set knownElementNames)
    {
        this.knownElementNames = knownElementNames;
        this.elementStack = new Stack();
        this.functionResolver = functionResolver;
        this.namespaceMapper = namespaceMapper;
    }

    /**
     * Supplies an empty HashSet as the set of known element names.
     */
    XSLTFormulaTransformer(FunctionResolver functionResolver, NamespaceMapper namespaceMapper)
    {
        this( functionResolver, namespaceMapper, new HashSet());
    }

    /**
     * Flags the enclosing element as non-empty so its end tag is written in full. The comment text
     * is written without escaping.
     */
    public void comment(char[] ch, int start, int length) throws SAXException
    {
        setCurrentHasContent( true);
        output.append( "<!--");
        output.append( ch, start, length);
        output.append( "-->");
    }

    /**
     * CDATA boundaries are not reproduced; SAX delivers CDATA text through characters, where it is
     * escaped like any other text.
     */
    public void startCDATA() throws SAXException {}
    public void endCDATA() throws SAXException {}
    public void startDTD(String name, String publicid, String systemid) throws SAXException {}
    public void endDTD() throws SAXException {}
    public void startEntity(String name) throws SAXException {}
    public void endEntity(String name) throws SAXException {}

    /**
     * Whitespace that the parser reports as ignorable is dropped from the output.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
    {
    }

    /**
     * Only & and < are escaped, and & goes first so the &lt; just added is not escaped again; for
     * example "a<b & c" becomes "a&lt;b &amp; c".
     */
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        setCurrentHasContent( true);
        output.append( new String( ch, start, length).replace( "&", "&amp;").replace( "<", "&lt;"));
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        // This runs before the push, so it flags the parent as having content, not the new
        // element.
        setCurrentHasContent( true);
        // The new element starts with hasContent false until a child, text or comment arrives.
        elementStack.push( new Content( qName));

        output.append('<');
        output.append(qName);

        // declare the XSL and java extension namespaces on the stylesheet element
        QName temp = new QName( qName);
        String nodeName = temp.getLocalName();
        // The root is recognised by local name alone, whatever the prefix; for qName
        // "xsl:stylesheet" the prefix is xsl, so xmlns:xsl is declared as the XSLT namespace.
        if ( nodeName.equals( "stylesheet") || nodeName.equals( "transform")) {
            output.append(" xmlns:"+temp.getPrefix()+"=\"http://www.w3.org/1999/XSL/Transform\"\n"+
                          "  xmlns:java=\"http://xml.apache.org/xslt/java\"");
        }

        // With the namespace-prefixes feature on, xmlns declarations arrive here as ordinary
        // attributes and are copied like any other.
        if (attributes != null && attributes.getLength() > 0)
        {
            for ( int i = 0; i<attributes.getLength(); i++)
            {
                // the stylesheet element's XSL and java declarations are written above
                if ( ( nodeName.equals( "stylesheet") || nodeName.equals( "transform"))
                     && ( attributes.getQName( i).equals( "xmlns:"+temp.getPrefix()) || attributes.getQName( i).equals( "xmlns:java"))) {
                    continue;
                }
                output.append( ' ');
                output.append( attributes.getQName( i));
                output.append( "=\"");
                String attrLocalName = attributes.getLocalName( i);
                String formula = attributes.getValue( i);
                // Only select and test values are rewritten; every value is written with its
                // ampersands, less-than signs and quotes escaped again.
                if ( attrLocalName.equals( "select") || attrLocalName.equals( "test")) {
                    formula = transformExpression( formula);
                }

                // Escapes &, then <, then the double quote, because the value is written inside
                // double quotes.
                output.append( formula.replace( "&", "&amp;").replace( "<", "&lt;").replace( "\"", "&quot;"));
                output.append( '"');
            }
        }
        // The start tag always ends in '>' so endElement can turn it into '/>' when the element
        // stays empty.
        output.append('>');
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        // Returns true for an element that got content, and also whenever the stack is empty or
        // null.
        if ( currentHasContent()) { // we have child elements/chars
            output.append( "</");
            output.append( qName);
            output.append( '>');
        }
        else { // we have no children
            // This relies on nothing having been appended since the start tag's '>'. Any content
            // callback sets the flag, so for example <xsl:value-of select="x"> becomes
            // <xsl:value-of select="x"/>.
            output.setCharAt( output.length()-1, '/'); // replace last char, which was a >, and output the new >
            output.append( '>');
        }
        // Popping here makes the parent's flag the current one again for its later siblings.
        closeElement( qName);
    }

    private boolean currentHasContent()
    {
        if ( elementStack == null || elementStack.empty()) return true;
        Content content = (Content) elementStack.peek();
        return content.hasContent;
    }

    /**
     * Ignored when there is no open element, such as before the root or after the stack has been
     * dropped.
     */
    private void setCurrentHasContent( boolean value) {
        if ( elementStack == null || elementStack.empty()) return;
        Content content = (Content) elementStack.peek();
        if ( content == null) return;
        content.hasContent = value;
    }

    private String currentElementName()
    {
        if ( elementStack == null || elementStack.empty()) return null;
        Content content = (Content) elementStack.peek();
        if ( content == null) return null;
        return content.elementName;
    }

    /**
     * A matching end tag pops the top record. A mismatch drops the whole stack instead, so later
     * elements are written with full end tags.
     */
    private void closeElement(String elementName)
    {
        if ( elementName.equals( currentElementName())) {
            elementStack.pop();
        }
        else {
            elementStack = null;
        }
    }

    private String transformExpression(String formula)
    {
        if ( formula != null) {
            // If this throws, the exception reaches the catch in transformXSLT, and the whole
            // input is returned unchanged.
            formula = new Parser( Lexer.lex(formula)).getExpression().toExactString();
        }
        return formula;
    }

    public static String transformXSLT(String xslt, NamespaceMapper namespaceMapper, FunctionResolver functionResolver)
    {
        // The output is preset to the input, so any exception below returns the original text.
        String output = xslt;
        // A new handler is used for each call, so separate calls share no buffer or stack.
        XSLTFormulaTransformer handler = new XSLTFormulaTransformer( functionResolver, namespaceMapper);

        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness is needed for getLocalName to separate select and test from any
            // prefix.
            factory.setNamespaceAware(true);
            // namespace declarations are reported as attributes, so they are written back
            factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            factory.setValidating(false);
            // External general entities, external parameter entities and external DTD loading are
            // switched off. A parser that rejects these features is still used, with its defaults.
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception ignored) {
                // parser does not support these features
            }
            XMLReader reader = factory.newSAXParser().getXMLReader();
            // Registering the lexical handler routes comments to comment(). If the parser rejects
            // this property, the exception is caught and the input is returned.
            reader.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
            reader.setContentHandler(handler);
            // The resolver inherited from DefaultHandler returns null, so any entity is resolved
            // the parser's default way.
            reader.setEntityResolver(handler);
            reader.setDTDHandler(handler);
            // The parsed text is the trimmed, declaration-prefixed form, not the raw argument.
            output = ensureXmlDeclaration( xslt);
            reader.parse(new InputSource( new StringReader( output)));
            // Reached only when parsing completes; SAX does not report the XML declaration, so
            // toString adds one.
            output = handler.toString();
        }
        catch ( Exception ex)
        {
            // on failure the untransformed input is returned
        }

        return output;
    }

    /**
     * before doing transformation, ensure that either there is already an XML declaration
     * or add a standard one.
     */
    private static String ensureXmlDeclaration(String xslt) {
        // Trimming first means text such as "  <?xml ..." counts as already declared. The check is
        // case-sensitive.
        String output = xslt.trim();
        if ( !output.startsWith( "<?xml")) {
            output = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n"+output;
        }
        return output;
    }

    public String toString()
    {
        // A UTF-8 declaration is placed in front of the rebuilt markup, because the parser never
        // passed the original declaration to the handler.
        return ensureXmlDeclaration( output.toString());
    }

    /**
     * Per-element record: the element's qualified name, used to match its end tag, and whether
     * anything was written inside it.
     */
    class Content
    {
        String elementName;
        boolean hasContent;

        Content( String elementName) {
            this.elementName = elementName;
            this.hasContent = false;
        }
    }
}
