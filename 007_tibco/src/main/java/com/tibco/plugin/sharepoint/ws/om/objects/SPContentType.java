/*
 * Builds an in-memory content type from one ContentType XML element. The constructor keeps the
 * element's text and then calls parse, which copies the attributes into fields, builds the field
 * collection from the first Fields child, and reads the folder target name and form template texts
 * from nested children. After construction the getters only return the stored values. A nested
 * comparator orders content types by name, and SPContentTypeCollection uses it to sort.
 */
package com.tibco.plugin.sharepoint.ws.om.objects;

import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

/**
 * This class represents the content type object in SharePoint.
 * Sample content type:
<ContentType ID="0x0101009148F5A04DDD490DBD2DC39DC4B6A7EA"
             Name="RecordSearch"
             Group="Archive Content Types"
             Description="Object for the Records Center Archive Web Service."
             Hidden="TRUE"
             Version="0"/>
 */
public class SPContentType implements ObjectContract {

	//attributes
    private String id;
    /**
     * Like the other attribute fields, name stays null when the attribute is missing or empty,
     * because parse only assigns non-empty values.
     */
    private String name;
    private String group;
    private String description;
    /**
     * version is a boxed Integer, so it is null rather than 0 when the Version attribute is
     * absent.
     */
    private Integer version;
    /**
     * hidden and sealed default to false when their attributes are missing.
     */
    private boolean hidden;
    private String featureId;
    private boolean sealed;
    
    //elements
    private SPFieldCollection m_fields = null;
    
    /**
     * Set from the first Folder child's TargetName attribute, which may itself be null.
     */
    private String folder_TargetName;
    
    /**
     * The three form fields hold the text of the Display, Edit and New elements under the first
     * XmlDocuments/XmlDocument/FormTemplates path, and stay null when any step of that path is
     * missing.
     */
    private String formDisplay;
    private String formEdit;
    private String formNew;
    
    /**
     * Holds the raw element text captured before parsing, so it is available even if parsing stops
     * partway.
     */
    private String xmlText;
    
        /**
     * Creates a content type by parsing the given ContentType element.
     */
    public SPContentType(OMElement xmlElement) {
        // The text is captured first. A ParseException from parse is only logged, which leaves the
        // object partly filled with the fields set before the failure.
        xmlText = xmlElement.toString(); 
        try {
            parse(xmlElement);
        } catch (ParseException ex) {
            Logger.getLogger(SPContentType.class.getName()).log(Level.SEVERE, null, ex);
        }
    }    

	@Override
	public void parse(OMElement xmlElement) throws ParseException {
		//attributes
        String attrVal = "";

        // Attributes are read by unqualified name. Each one is assigned only when present and
        // non-empty, so calling parse again on another element keeps earlier values for attributes
        // the new element lacks.
        attrVal = xmlElement.getAttributeValue(new QName("ID"));
        if (SPStringUtils.IsNullOrEmpty(attrVal) == false) {
            id = attrVal;
        }

        attrVal = xmlElement.getAttributeValue(new QName("Name"));
        if (SPStringUtils.IsNullOrEmpty(attrVal) == false) {
            name = attrVal;
        }

        attrVal = xmlElement.getAttributeValue(new QName("Group"));
        if (SPStringUtils.IsNullOrEmpty(attrVal) == false) {
            group = attrVal;
        }

        attrVal = xmlElement.getAttributeValue(new QName("Description"));
        if (SPStringUtils.IsNullOrEmpty(attrVal) == false) {
            description = attrVal;
        }

        attrVal = xmlElement.getAttributeValue(new QName("Version"));
        if (SPStringUtils.IsNullOrEmpty(attrVal) == false) {
            // new Integer throws NumberFormatException for non-numeric text. That exception is
            // unchecked, so it passes out of parse and out of the constructor's ParseException
            // catch.
            version = new Integer(attrVal);
        }

        attrVal = xmlElement.getAttributeValue(new QName("Hidden"));
        if (SPStringUtils.IsNullOrEmpty(attrVal) == false) {
            // Boolean parsing is case-insensitive on "true": "TRUE" gives true, and any other text
            // such as "1" gives false. The result is unboxed into the primitive field.
            hidden = new Boolean(attrVal);
        }
        
        attrVal = xmlElement.getAttributeValue(new QName("FeatureId"));
        if (SPStringUtils.IsNullOrEmpty(attrVal) == false) {
            featureId = attrVal;
        }
        
        attrVal = xmlElement.getAttributeValue(new QName("Sealed"));
        if (SPStringUtils.IsNullOrEmpty(attrVal) == false) {
            sealed = new Boolean(attrVal);
        }

        //parse childs
        Iterator<?> it = xmlElement.getChildrenWithName(new QName("Fields"));
        // Only the first Fields child is used, and m_fields stays null when there is none.
        if (it.hasNext()) {
            OMElement fieldsNode = (OMElement) it.next();
            m_fields = new SPFieldCollection(fieldsNode);
        }	
        
        //parse Folder
        it = xmlElement.getChildrenWithName(new QName("Folder"));
        if (it.hasNext()) {
            OMElement FolderNode = (OMElement) it.next();

            attrVal = FolderNode.getAttributeValue(new QName("TargetName"));
            folder_TargetName = attrVal;
        }      
        
        //parse XmlDocuments and related FormDisplay, FormEdit, FormNew
        it = xmlElement.getChildrenWithName(new QName("XmlDocuments"));
        if (it.hasNext()) {
            OMElement XmlDocumentsNode = (OMElement) it.next();
            // The cit iterator is reused at each level. Only the first XmlDocument and the first
            // FormTemplates are examined, and later siblings are ignored.
            Iterator<?> cit = XmlDocumentsNode.getChildrenWithName(new QName("XmlDocument"));
            if (cit.hasNext()) {
                OMElement XmlDocumentNode = (OMElement) cit.next();
                
                cit = XmlDocumentNode.getChildrenWithName(new QName("FormTemplates"));
                if (cit.hasNext()) {
                    OMElement FormTemplatesNode = (OMElement) cit.next();
                    
                    cit = FormTemplatesNode.getChildrenWithName(new QName("Display"));
                    if (cit.hasNext()) {
                        OMElement displayNode = (OMElement) cit.next();
                        formDisplay = displayNode.getText();
                    }
                    
                    cit = FormTemplatesNode.getChildrenWithName(new QName("Edit"));
                    if (cit.hasNext()) {
                        OMElement editNode = (OMElement) cit.next();
                        formEdit = editNode.getText();
                    }
                    
                    cit = FormTemplatesNode.getChildrenWithName(new QName("New"));
                    if (cit.hasNext()) {
                        OMElement newNode = (OMElement) cit.next();
                        formNew = newNode.getText();
                    }
                }
            }
        }
	}

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getDescription() {
        return description;
    }

    public Integer getVersion() {
        return version;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getFeatureId() {
        return featureId;
    }

    public boolean isSealed() {
        return sealed;
    }

    public SPFieldCollection getFields() {
        return m_fields;
    }

    public String getFolder_TargetName() {
        return folder_TargetName;
    }

    public String getFormDisplay() {
        return formDisplay;
    }

    public String getFormEdit() {
        return formEdit;
    }

    public String getFormNew() {
        return formNew;
    }

    public String getXmlText() {
        return xmlText;
    }
    
    

    /**
     * A content type comparator used to sort content type according to content type name 
     */
    public static class SPContentTypeComparator implements Comparator<SPContentType> {
        @Override
        public int compare(SPContentType ctype1, SPContentType ctype2){
            // A null content type sorts after a non-null one.
            if (ctype1 == null) {
                return 1;
            }

            if (ctype2 == null) {
                return -1;
            }
            
            // When both content types are present, their names must be non-null. compareTo is
            // case-sensitive, so "Zeta" sorts before "alpha".
            String name1 = ctype1.getName();
            String name2 = ctype2.getName();

            return name1.compareTo(name2);
        }
    }

}
