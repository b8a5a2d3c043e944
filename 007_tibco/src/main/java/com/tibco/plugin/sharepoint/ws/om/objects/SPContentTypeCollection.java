/*
 * Holds the content types parsed from an XML element as a list. parse creates an SPContentType for
 * each direct ContentType child in document order. sort reorders the list in place by name, and
 * getVisibleContentTypes copies out the entries not marked hidden.
 */
package com.tibco.plugin.sharepoint.ws.om.objects;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

public class SPContentTypeCollection extends ArrayList<SPContentType> implements ObjectContract{
    private static final long serialVersionUID = 8307989994929949897L;
    
    private String xmlText;
            
    /**
     * A collection built this way has a null xmlText.
     */
    public SPContentTypeCollection() {
    }
    
    /**
     * A ParseException is printed rather than rethrown, so the collection keeps any content types
     * added before the failure.
     */
    public SPContentTypeCollection(OMElement xmlElement) {
        this.xmlText = xmlElement.toString();
        try {
            this.parse(xmlElement);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parse(OMElement xmlElement) throws ParseException {
        // Only direct ContentType children are read, and they are appended after any existing
        // entries.
        Iterator<?> it = xmlElement.getChildrenWithName(new QName("ContentType"));

        while (it.hasNext()) {
            OMElement ctNode = (OMElement) it.next();
            SPContentType ct = new SPContentType(ctNode);
            this.add(ct);
        }
    }
    
    /**
     * Sort all content types in this collection according to their name
     */
    public void sort() {
        // Collections.sort is stable, so content types with equal names keep their relative order.
        SPContentType.SPContentTypeComparator comparator = new SPContentType.SPContentTypeComparator();
        Collections.sort(this, comparator);
    }
    
    public SPContentTypeCollection getVisibleContentTypes() {
        // The new collection shares the same SPContentType objects and has a null xmlText.
        SPContentTypeCollection list = new SPContentTypeCollection();
        for (SPContentType ct : this) {
            if (ct.isHidden() == false){
                list.add(ct);
            }
        }
        return list;
    }    

    public String getXmlText() {
        return xmlText;
    }
}
