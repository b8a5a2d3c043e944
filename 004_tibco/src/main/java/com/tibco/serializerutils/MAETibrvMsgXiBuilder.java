/*
 * Builds an XiNode from an AE message tree while XmlInstanceFactory drives schema-ordered element
 * events. Each startElement looks up the element's value in the current tree and pushes (name,
 * value, kind) onto an MXsiToAeContext stack. Start and end events reach the underlying XiBuilder
 * only for found values, or as xsi:nil elements for names listed in a "^null^" subtree. Values for
 * kind 0 contexts come from m_msgStack, which the choice helper fills through pushToMsgStack.
 * startDocument must run first, since it loads the encoding and prefix list.
 */
package com.tibco.serializerutils;

import com.tibco.pe.util.ActivityInfo;
import com.tibco.pe.util.ConcurrentHashMap;
import com.tibco.sdk.MTree;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.util.NameMangler;

import java.util.Stack;

import org.xml.sax.SAXException;

public class MAETibrvMsgXiBuilder extends XiBuilder implements MSerUtilsConstants
{

    protected static final String K_JAVA_ENCODING = "UTF8";
    private static final String xsiNamespace = "http://www.w3.org/2001/XMLSchema-instance";
    /**
     * Stack of open elements, mirroring the nesting of the output. Its current entry supplies the
     * tree being read and the kind that decides how child names are resolved.
     */
    MXsiToAeContext context = new MXsiToAeContext();
    MTree prefixList = null;
    protected static final String SCALAR_DIR_PREFIX = "/tibco/public/scalar/ae/";

    protected String encoding = null;
    protected MTree m_msgData = new MTree("");
    protected SAXException m_typeMismatchException = null;
    /**
     * Values pushed from outside through pushToMsgStack, consumed in LIFO order by children of
     * kind 0 contexts.
     */
    protected Stack m_msgStack = new Stack();
    boolean fromInputData = false;
    /**
     * Type and category of the last getCategory call, reused when consecutive elements share the
     * same SmType instance, so the map lookup is skipped.
     */
    SmType lastType;
    int lastCategory;

    /**
     * The initial message is the root value. fromInputData skips the class-name check on the root
     * element.
     */
    public MAETibrvMsgXiBuilder(MTree initialMessage,boolean fromInputData)
    {
        m_msgData = initialMessage;
        this.fromInputData = fromInputData;
    }

    public void startDocument()
        throws SAXException
    {
    	/**
    	 * We set encoding the same as given by TibrvMsg
    	 */
        encoding = TibrvMsg.getStringEncoding();
    	// Reads the "^prefixList^" property as the tree used by getDirectoryPrefix. This throws
    	// ClassCastException if the property is present but is not an MTree.
    	prefixList = (MTree) m_msgData.getProperty("^prefixList^");
        super.startDocument();
    }

    public void startElement(ExpandedName expandedName, SmElement smElement,
    						SmType smType)
    throws SAXException
    {
        // A mismatch recorded through setTypeMismatchException aborts the next element event.
        if (m_typeMismatchException != null)
            throw m_typeMismatchException;
        String localName = expandedName.getLocalName();
        int category=0;
        if(smType==lastType){
        	category = lastCategory;
        }else{
        	category = getCategory(smType);
        }
        Object fieldValue = null;

        String name;
        if (context.isEmpty())
        {
            name = (String)m_msgData.getValue("^class^");
            // The root element must match the message's "^class^" after unmangling, unless the
            // builder reads input data or the message has no class.
            if(name !=null && !name.equals(NameMangler.unmangle(expandedName.getLocalName()))
              && !fromInputData)
                throw new SAXException("Invalid message.Got " + name + ".Expected " + NameMangler.unmangle(expandedName.getLocalName()));
            fieldValue = m_msgData;
        } else
        {
            com.tibco.serializerutils.MXsiToAeContext.ContextValues contextValues = context.current();
            MTree nilTree = contextValues.tree;
            // A name listed in the parent's "^null^" subtree is emitted as an empty element with
            // xsi:nil="true". Its context entry has a null value, so endElement's first check
            // skips it and the parent's nil tree closes it instead.
            if(nilTree != null){
	            if (nilTree.getValue(NameMangler.unmangle(localName)) != null)//for attributes as nill elements
	            {
	                super.startElement(expandedName, smElement, smType);
	                attribute(ExpandedName.makeName(xsiNamespace, "nil"), new XmlUntypedAtomicValue("true"), null);
	                context.push(localName, null, category);
	                return;
	            }
            }
            name = NameMangler.unmangle(localName);
            int i = contextValues.kind;
            // Kinds 1 and 5 count their children. Kind 1 also reads positional fields, so the
            // third child looks up "^3^".
            if (i == 1 || i == 5)
            {
                int j = context.getCount();
                j++;
                context.setCount(j);
                if (i == 1){
                    name = "^" + j + "^";
                }
            }
            MTree valueTree = (MTree)contextValues.value;
            if (valueTree != null){
                if (i == 0)
                    fieldValue = m_msgStack.pop();
                else
                    fieldValue = valueTree.getValue(name);
            }
        }
        if (category == 27)
        {
            context.setMarked(true);
        }
        context.push(localName, fieldValue,category);
        if (fieldValue != null)
        {
            // For categories 5 and 0, the value's "^null^" subtree is recorded in the context so
            // that nil children can be recognised. Elements with no value get a context entry but
            // no output.
            if (category == 5 || category == 0)
            {
                MTree nullTree = (MTree)((MTree)fieldValue).getValue("^null^");
                if (nullTree != null)
                    context.setTree(nullTree);
            }
            super.startElement(expandedName, smElement, smType);
        }
    }

    public void endElement(ExpandedName expandedName, SmElement smElement,
    				SmType smType)
    throws SAXException
    {
        // Closes only elements whose start reached the builder. After the pop, a name in the
        // parent's nil tree closes the matching xsi:nil element.
        if (context.getValue() != null)
            super.endElement(expandedName, smElement, smType);
        context.pop();
        if (!context.isEmpty())
        {
            MTree mtree = context.getTree();
            if (mtree != null && mtree.getValue(NameMangler.unmangle(expandedName.getLocalName())) != null)
                super.endElement(expandedName, smElement, smType);
        }
    }

    public void text(XmlTypedValue value, boolean flag)
    throws SAXException
    {
        // null values produce no text
        if (value != null)
            super.text(value, flag);
    }

    public void prefixMapping(String prefix, String namespaceURI)
    throws SAXException
    {
        super.prefixMapping(prefix, namespaceURI);
    }

    public void pushToMsgStack(Object obj)
    {
        m_msgStack.push(obj);
    }

    public MTree getMessage()
    {
        return m_msgData;
    }

    public void setTypeMismatchException(SAXException saxexception)
    {
        m_typeMismatchException = saxexception;
    }
    

    private ConcurrentHashMap categoryCache = ActivityInfo.getConcurrentMap("catMap");
   
    /**
     * Categories are cached per SmType in the shared "catMap" from ActivityInfo, so computed
     * categories are shared beyond this builder. Every call also refreshes lastType and
     * lastCategory.
     */
    public int getCategory(SmType smtype){
    	Integer cat = (Integer)categoryCache.get(smtype);
        int category;
    	if(cat!=null)
    	  category = cat.intValue();
    	else {
    		category = MXiTypeToCategoryHelper.getCategory(smtype);
    		categoryCache.put(smtype, new Integer(category));
    	}
    	lastType  = smtype;
    	lastCategory = category;
    	return category;
    }
    /**
     * Looks up the prefix keyed by the tree's "^idx^" value, or by "default" when that is absent.
     * This returns "" when there is no prefix list or no entry, and the prefix as it stands if the
     * lookup throws.
     */
    public String getDirectoryPrefix(MTree mt)
    {
    	String prefix="";
    	if(null != prefixList){
    		
    	     try
               {
                   String idx = "default";
                   Object temp = mt.getValue("^idx^");
                   if(null != temp){
                	   idx = temp.toString();
                   }
                   prefix = (String)prefixList.getValue(idx);
                   if(null != prefix){
                	   return prefix;
                   }
                   return "";
               }catch(Exception e){
            	   return prefix;
               }
    	}
    	return prefix;
    }
}
