/*
 * Turns a BW5 activity's connection reference into a BW6 process property and points the activity
 * at it. setHCatalogConnection resolves global variables in the raw reference and reduces it to a
 * dotted resource name. It then registers a property of the HCatalog connection type holding that
 * name and stores the property's name on the activity model.
 */
package com.tibco.bw.tools.migrator.v6.palette.hadoop;

import com.tibco.bw.design.util.ProcessProperty;
import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.migration.util.MigrationUtils;
import com.tibco.bw.migration.util.NCNameUtils;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject;
import com.tibco.bw.plugin.config.ConfigProps;

import javax.xml.namespace.QName;

public class CreateReferencePropertyForActivity {

	public static final String DOT_CHAR = "."; //$NON-NLS-1$
	public static final String BACK_SLASH = "/"; //$NON-NLS-1$
	public static final String EMPTY_VALUE = ""; //$NON-NLS-1$
	public static final String DEFAULT_MP_CONNECTION_NAME = "sharedhadoopresource"; //$NON-NLS-1$
	public static final String HCATALOGCONNECTION_SHARED_RESOURCE_NAME = "HCatalogConnection"; //$NON-NLS-1$
	public static final QName HCATALOGCONNECTION = new QName("http://ns.tibco.com/bw/sharedresource/hadoop", //$NON-NLS-1$
			HCATALOGCONNECTION_SHARED_RESOURCE_NAME, "hadoop"); //$NON-NLS-1$
	public static void  setHCatalogConnection(IMigrationContext context, ConfigProps configProps,HadoopAbstractObject activityModel) throws Exception{

		// byte 11 holds the connection reference
		String connRef = configProps.getPropertyValueAsString((byte) 11);

		if(connRef != null){
			// An empty reference resolves to null, so no property is created and the activity's
			// connection stays unset.
			connRef = Utils.getGVValue(context, connRef);	

			if(connRef == null){
				return;
			}
			connRef = NCNameUtils.makeNCName(connRef);
			int indexOfExtension = connRef.lastIndexOf(CreateReferencePropertyForActivity.DOT_CHAR);						
			// Keeps the text after the first slash and before the last dot, and turns any
			// remaining slashes into dots: a/b/c.x gives b/c, then b.c. A dot must come after the
			// first slash, or anywhere when there is no slash; otherwise substring throws.
			String connProperyValue = connRef.substring(connRef.indexOf(CreateReferencePropertyForActivity.BACK_SLASH)+1,indexOfExtension).replace(CreateReferencePropertyForActivity.BACK_SLASH, CreateReferencePropertyForActivity.DOT_CHAR);

			if(connProperyValue==null){
				connProperyValue = CreateReferencePropertyForActivity.EMPTY_VALUE;
			}
			// The same fixed property name is used for every activity migrated through this
			// method.
			String propertyName = CreateReferencePropertyForActivity.DEFAULT_MP_CONNECTION_NAME;
			ProcessProperty processProperty = MigrationUtils.createProcessProperty(context, propertyName, 
					CreateReferencePropertyForActivity.HCATALOGCONNECTION,
					connProperyValue);
			activityModel.setHCatalogConnection(processProperty.getName());
		}

	}
}
