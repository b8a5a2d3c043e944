package com.tibco.plugin.sharepoint.ui;

import com.tibco.plugin.sharepoint.ws.om.enums.SPFieldType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.plugin.sharepoint.ws.om.objects.SPFieldCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * Holds MultiQueryViewFields, which builds the ViewFields content for a list or content type.
 */
public class QueryViewFieldsGeneratorJFrame extends JFrame {

	private static final long serialVersionUID = -6891381704757330483L;
	
	/**
	 * This class has three methods:
	 * 	1) getFieldsAsList. Return can use fields as list
	 * 	2) getFieldsAsXml. Return can use fields as xml string
	 * 	3) generateViewFields. return model from SPContentType
	 * 
	 */
	public static class MultiQueryViewFields {

        public static final String ProjectProperty_Title = "ProjectProperty.Title";
        public static final String ListProperty_Title = "ListProperty.Title";
        // the source fields
        private SPFieldCollection m_fields = null;
        
        /**
         * @param collection
         */
        private MultiQueryViewFields(SPFieldCollection collection) {
            // The collection is sorted in place, so the caller's collection order changes too.
            this.m_fields = collection;
            if ( m_fields != null ) {
                m_fields.sort();
            }
        }

        /**
         * get the view fields
         * 
         * @return the fields
         */
        private List<SPField> getViewFields() {
            List<SPField> fields = new ArrayList<SPField>();
            if ( m_fields != null ) {
                if ( m_fields.size() > 0 ) {
                    m_fields.sort();
                    
                    for (SPField f : m_fields) {
                        // only reorderable fields are used
                        if ( f.isReorderable() ) {
                        	 fields.add(f);
                        }
                    }
                }
            }
            
            return fields;
        }
        
        
        /**
         * get the fields name
         * 
         * @return List<String>
         */
        public List<String> getFieldsAsList() {
            List<String> viewList = new ArrayList<String>();
            
            // The two Title properties always come first, even when no fields are available.
            viewList.add(ProjectProperty_Title);
            
            viewList.add(ListProperty_Title);
            
            // read all fields
            List<SPField> fields = getViewFields();
            if ( fields != null ) {
                if ( fields.size() > 0 ) {
                    for (SPField f : fields) {
                        String name = f.getName();
                        // Skips a field whose internal name is already present, including one that
                        // matches the two property entries.
                        if ( !viewList.contains(name) ) {
                            viewList.add(name);
                        }
                    }
                }
            }
            
            return viewList;
        }
        
        
        /**
         * get the fields xml which inside the view fields tag.
         * 
         * @return String
         */
        public String getFieldsAsXml() {
            StringBuffer sBuffer = new StringBuffer();
            
            sBuffer.append("<ProjectProperty Name='Title' />");
            
            sBuffer.append("<ListProperty Name='Title' />");
            
            
            // read all fields
            List<SPField> fields = getViewFields();
            if ( fields != null ) {
                if ( fields.size() > 0 ) {
                    for (SPField f : fields) {
                        SPFieldType type = f.getType();
                        String fieldName = f.getName();
                        // The name is inserted without escaping, so a quote in it would break the
                        // attribute.
                        sBuffer.append("<FieldRef Name='" + fieldName + "' Nullable='TRUE' ");
                        
                        // user and lookup fields carry their type
                        if ( (type == SPFieldType.User) || (type == SPFieldType.Lookup) ) {
                            // Every FieldRef keeps Nullable='TRUE'; only User and Lookup fields
                            // also get a Type attribute, for example Type='User'.
                            sBuffer.append("Type='" + type.name() + "'");
                        }
                        
                        sBuffer.append(" />");
                    }
                }
            }
            
            return sBuffer.toString();
        }

        
        /**
         * generate MultiQueryViewFields model from SPContentType
         * 
         * @param ctype
         * @return MultiQueryViewFields
         */
        public static MultiQueryViewFields generateViewFields(SPContentType ctype) {
            SPFieldCollection fields = ctype.getFields();
            return new MultiQueryViewFields(fields);
        }
        
        /**
         * 
         * generate MultiQueryViewFields model from SPList 
         * 
         * @param spList
         * @return MultiQueryViewFields
         */
        public static MultiQueryViewFields generateViewFields(SPList spList) {
            SPFieldCollection fields = spList.getFields();
            return new MultiQueryViewFields(fields);
        }
        
        /**
         * 
         * generate MultiQueryViewFields, and return the XML string.
         * 
         * @param list
         * @return String
         */
        public static String generateViewFieldsXML(SPList list) {
            MultiQueryViewFields model = generateViewFields(list);
            return model.getFieldsAsXml();
        }
    }

}
