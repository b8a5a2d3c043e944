/*
 * Static helpers for editing and comparing TIBCO XiNode trees and mapper Bindings. They remove
 * children, namespaces or attributes, find children by an attribute value, compare binding trees
 * by structure, parse a TemplateBinding into a node, and convert between ExpandedName and QName.
 * Children are removed through the child iterator's remove, so a node is edited in place while it
 * is scanned. Apart from the parser factory taken from the REST interface, the methods share no
 * state.
 */
package com.tibco.plugin.json.util;

import com.tibco.plugin.json.rest.REST;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.nodes.Namespace;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.TemplateBinding;

import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XiNodeUtils  implements REST {
    /**
     * Removes each child through the iterator, leaving the node itself in place; a null node or a
     * null iterator makes this a no-op.
     */
    public static void empty(XiNode node) {
        if (node == null)
            return;
        Iterator iter = node.getChildren();
        if (iter == null)
            return;
        while (iter.hasNext()) {
            iter.next();
            iter.remove();
        }
    }

    public static void empty(XiNode node, ExpandedName name) {
        if (node == null)
            return;
        Iterator iter = node.getChildren();
        if (iter == null)
            return;
        // Removes only element children whose name equals the given ExpandedName; text and other
        // node kinds stay.
        while (iter.hasNext()) {
        	XiNode child = (XiNode)iter.next();
            if (XmlNodeKind.ELEMENT == child.getNodeKind() &&
                    child.getName().equals(name)
                    ){
            	iter.remove();
            }
        }
    }

    /**
     * Recursive structural equality: names, formulas (null matches only null) and child counts
     * must agree, and then children are compared pairwise by index, so order matters. A null
     * source equals a null or childless target, but a non-null source never equals a null target,
     * so swapping the arguments can change the answer.
     */
    public static boolean compareBindings(Binding source, Binding target) {
        if (source == null)
        	if(target == null || target.getChildCount() == 0)
        		return true;
        	else
        		return false;
        if (target == null)
            return false;
        if (!source.getName().equals(target.getName()))
            return false;
    	String sFormula = source.getFormula();
    	String tFormula = target.getFormula();
        final int sCount = source.getChildCount();
        final int tCount = target.getChildCount();
        if(sFormula == null) {
        	if(tFormula != null)
        		return false;
        } else {
        	if(!sFormula.equals(tFormula))
        		return false;
        }
        if (sCount != tCount)
            return false;
        for (int i = 0; i < sCount; i++) {
            if(!compareBindings(source.getChild(i), target.getChild(i)))
            	return false;
        }        
        return true;
    }
    
    /**
     * Depth-first search that checks the node's own formula before its children and stops at the
     * first non-null formula.
     */
    public static boolean hasFormulas(Binding binding) {
        if (binding.getFormula() != null)
            return true;
        final int childrenCount = binding.getChildCount();
        if (childrenCount == 0)
            return false;
        for (int i = 0; i < childrenCount; i++) {
            if (hasFormulas(binding.getChild(i)))
                return true;
        }        
        return false;
    }

	/**
	 * Parses the binding's toString output as XML with a parser taken from XIPARSER_FACTORY; SAX
	 * or IO failures are printed and give null instead of an exception.
	 */
	public static XiNode getXiNode(TemplateBinding tmplBinding) {
        try {
            String xmlStr = tmplBinding.toString();
            InputSource inSource = new InputSource(new StringReader(xmlStr));
            XiParser parser = XIPARSER_FACTORY.get();
            XiNode bindDoc = parser.parse(inSource);
            return bindDoc;
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
	}

	/**
	 * Returns the first element child whose named attribute has exactly this string value; a null
	 * parent, a parent without children or no match gives null, and non-element children are
	 * skipped.
	 */
	public static XiNode getChildByAttribute(XiNode parent, ExpandedName expandedName,
			String value) {
		if(parent == null || !parent.hasChildNodes()) return null;
        Iterator iter = parent.getChildren();
        while (iter.hasNext()) {
        	XiNode child = (XiNode)iter.next();
            if (!XmlNodeKind.ELEMENT.equals(child.getNodeKind()))
                continue;
            XiNode attr = child.getAttribute(expandedName);
            if(attr != null && attr.getStringValue().equals(value))
            	return child;
        }
        return null;
	}
	
    /**
     * Unlike getChildByAttribute, this removes every matching element child, not only the first,
     * and it expects a non-null parent.
     */
    public static void removeChildByAttribute(XiNode parent, ExpandedName expandedName,
		String value) {
		if (!parent.hasChildNodes())
			return;
		Iterator iter = parent.getChildren();
		while (iter.hasNext()) {
			XiNode child = (XiNode)iter.next();
			if (!XmlNodeKind.ELEMENT.equals(child.getNodeKind()))
				continue;
			XiNode attr = child.getAttribute(expandedName);
			if (attr != null && attr.getStringValue().equals(value)) {
				iter.remove();
			}
		}
	}
    
    public static void emptyNamespaces(XiNode node) {
    	Iterator<XiNode> nsIter = node.getNamespaces();
    	if(nsIter == null)
    		return;
    	while(nsIter.hasNext()) {
    		Namespace ns = (Namespace)nsIter.next();
    		node.removeNamespace(ns.getStringValue());
    	}
     }

    public static void emptyAttributes(XiNode node) {
    	Enumeration<ExpandedName> names = node.getAttributeNames();
    	if(names == null)
    		return;
    	while(names.hasMoreElements()) {
    		ExpandedName name = (ExpandedName)names.nextElement();
    		node.removeAttribute(name);
    	}
     }

	/**
	 * A null namespace in the ExpandedName matches only a QName whose namespace URI is "", the
	 * QName form of no namespace; otherwise both the local part and the URI must be equal. For
	 * example, QName("", "a") matches a null URI with local name "a", but QName("urn:x", "a") does
	 * not.
	 */
	public static boolean isQNameEquals(QName qname, ExpandedName name) {
		if(name.getNamespaceURI() == null) {
			if("".equals(qname.getNamespaceURI()))
				return qname.getLocalPart().equals(name.getLocalName());
			else 
				return false;
		}
		
		if(qname.getLocalPart().equals(name.getLocalName()) &&
			qname.getNamespaceURI().equals(name.getNamespaceURI()))
			return true;
		return false;
	}

	/**
	 * Maps a null namespace to "" because QName uses the empty string for no namespace, matching
	 * the rule isQNameEquals applies.
	 */
	public static QName convertToQName(ExpandedName name) {
		String ns = "";
		if(name.getNamespaceURI() != null)
			ns = name.getNamespaceURI();
		return new QName(ns, name.getLocalName());
	}

}
