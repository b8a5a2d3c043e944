/*
 * Builds the XML Schema element that describes the SharePointEventHandler output for a given event
 * type. Field metadata comes either as an array of ListsManagementStub.SPListField or as a list of
 * SPField, which is converted to that form. generateSmElement picks a schema with or without list
 * item data based on the event type. generateCommonSMElement then builds a new schema: string
 * children for the common names, plus a ListItemData element holding one typed child per field.
 */
package com.tibco.plugin.sharepoint.activities.notification;

import com.tibco.plugin.sharepoint.constants.UIProperties;
import com.tibco.plugin.sharepoint.ws.om.enums.TibcoSPFieldType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.plugin.sharepoint.ws.soap.ListsManagementStub;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.List;

public class SharePointNotificationListenerSchemaGenerator implements UIProperties
   {

	   private String eventType;
	   private ListsManagementStub.SPListField [] spListFields;
	   public SharePointNotificationListenerSchemaGenerator(
			   String eventType, ListsManagementStub.SPListField [] spListFields)
	   {
		   this.eventType = eventType;
		   this.spListFields = spListFields;
	   }
	   /**
	    * Copies each SPField into an SPListField. The type is stored as its enum name so that
	    * getSmType can compare it against TibcoSPFieldType names. An empty list gives an empty
	    * array.
	    */
	   public SharePointNotificationListenerSchemaGenerator(
			   String eventType, List<SPField> fields)
	   {
		   this.eventType = eventType;

		   this.spListFields = new ListsManagementStub.SPListField [fields.size()];
		   if( fields.size()  > 0 )
		   {
			   for( int n = 0; n < fields.size(); n ++)
			   {
				   SPField spField = fields.get(n);
				   ListsManagementStub.SPListField listField = new ListsManagementStub.SPListField();
				   listField.setFieldID( spField.getId() );
				   listField.setFieldName( spField.getName() );
				   listField.setFieldType( spField.getType().name());
				   listField.setFiledDisplayName( spField.getDisplayName() );
				   listField.setFiledStaticName( spField.getStaticName() );

				   spListFields[n]  = listField;
			   }
		   }
	   }

	   /**
	    * Common children are required strings. With data, the first non-deleted name is a required
	    * string and ListItemData is required. Each field under ListItemData is optional and typed
	    * from its field type. Each call creates a new schema from a new SmFactory.
	    */
	   private SmElement generateCommonSMElement(boolean bIncludeDataSchema)
	   {
	       SmFactory fct = SmFactory.newInstance();
	       MutableSchema schema = fct.createMutableSchema();

	       MutableType sharePointEventHandlerType = MutableSupport.createType(schema, "SharePointEventHandler");
	       SmElement resultSmElement = MutableSupport.createElement(schema, "SharePointEventHandler",
	    		   sharePointEventHandlerType);

	       for(String tempStr : SP_EVENT_HANDLER_SCHEMA_COMMON_CHILD_NODE_NAMES)
	    	   MutableSupport.addRequiredLocalElement(sharePointEventHandlerType, tempStr, XSDL.STRING);
	       if(bIncludeDataSchema == true) {
	    	   MutableSupport.addRequiredLocalElement(sharePointEventHandlerType,
	    			   SP_EVENT_HANDLER_SCHEMA_CHILD_NODE_NAMES_4_NON_DELETED[0], XSDL.STRING);

	    	   MutableType listItemDataType = MutableSupport.createType(schema,
	    			   SP_EVENT_HANDLER_SCHEMA_CHILD_NODE_NAMES_4_NON_DELETED[1]);

	           // With no fields, ListItemData is still declared, with an empty type.
	           if( (spListFields) != null  && (spListFields.length) > 0 )
	           {
	        	   for( ListsManagementStub.SPListField tempSPListField : this.spListFields) {
	                   SmType smType = this.getSmType(tempSPListField.getFieldType());
	                   MutableSupport.addOptionalLocalElement(listItemDataType,
	                		   tempSPListField.getFieldName(), smType);
	        	   }
	           }
	           MutableSupport.addRequiredLocalElement(sharePointEventHandlerType,
	        		   "ListItemData", listItemDataType);
	       }

	       return resultSmElement;
	   }

	   // Maps a field type to an XSD type; anything unmatched becomes a string.
	   private SmType getSmType(String type)
	   {
		   SmType smType = null;

		   // Comparing from the enum side means a null type fails every test and falls through to
		   // string. For example, "Integer" maps to XSDL.INTEGER.
		   if (TibcoSPFieldType.Boolean.name().equals(type))
				   smType = XSDL.BOOLEAN;
		   else if (TibcoSPFieldType.Byte.name().equals(type))
	               smType = XSDL.BYTE;
	       else if (TibcoSPFieldType.DateTime.name().equals(type))
	               smType = XSDL.DATETIME;
	       else if (TibcoSPFieldType.Double.name().equals(type))
	               smType = XSDL.DOUBLE;
	       else if (TibcoSPFieldType.Integer.name().equals(type))
	               smType = XSDL.INTEGER;
	       else
	               smType = XSDL.STRING;

		   return smType;
	   }
	   /**
	    * Returns null for any event type not listed here, so callers get no schema for unknown
	    * types. "ItemDeleting" keeps the item data. Only "ItemDeleted" leaves it out, which
	    * matches the listener's output where only ItemDeleted skips the data.
	    */
	   public SmElement generateSmElement()
	   {
	       SmElement smElement = null;
	       if("AllEventType".equalsIgnoreCase(eventType)
	       || "ItemAdded".equalsIgnoreCase(eventType)
	       || "ItemUpdated".equalsIgnoreCase(eventType)
	       || "ItemDeleting".equalsIgnoreCase(eventType))
	       {
	           smElement = generateCommonSMElement(true);
	       }
	       else if("ItemDeleted".equalsIgnoreCase(eventType))
	       {
	           smElement = generateCommonSMElement(false);
	       }

	       return smElement;
	   }

   }
