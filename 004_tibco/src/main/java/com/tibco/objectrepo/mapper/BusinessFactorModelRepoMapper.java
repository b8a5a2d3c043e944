/*
 * Turns an old model shared-resource association into the bytes of a new shared resource. mapAssoc
 * takes the "configuration" sub-association, builds the resource skeleton through the inherited
 * helpers, and copies string settings into the config section. It then adds a fixed transport
 * config and timeout, computes a transport subject from a global variable and the project name,
 * and serializes the result as UTF-8. removeSuperfluousFiles is a separate static step that
 * deletes old files through a VFileFactory.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFile;
import com.tibco.objectrepo.vfile.VFileDirectory;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class BusinessFactorModelRepoMapper extends BWBasicRepoMapper
{
	/**
	 * Passed to the base class and also used by BusinessFactorActivitiesRepoMapper as the suffix
	 * of every sharedBFModelConfig reference.
	 */
	public static final String SUFFIX = "sharedbfproject";

	public BusinessFactorModelRepoMapper( )
	{
		super( SUFFIX );
	}

	/**
	 * Reads all settings from the nested "configuration" association, not from assoc itself; assoc
	 * is only handed to the boilerplate builder.
	 */
	@Override
	public InputStream mapAssoc( Assoc assoc, MapperContext context )
	{
		// Repackages the old-style configuration properties with the new-style

		Assoc config = BWMigrationAssocUtils.getAssocAssoc( assoc, "configuration" );

		XiNode configResource = buildBogusSharedResourceBoilerplateXiNode( assoc, "bam.bf.shared.BFProjectSharedResource");
		XiNode configOrganizer = buildConfigSection( configResource );
		BWMigrationAssocUtils.copyAssocString( config, configOrganizer, "BFActivityModelText" );
		BWMigrationAssocUtils.copyAssocString( config, configOrganizer, "BFActivityModelBaseBeanNameMapping" );
		BWMigrationAssocUtils.copyAssocString( config, configOrganizer, "BFActivityModelProjectBeanNameMapping" );
        BWMigrationAssocUtils.copyAssocString( config, configOrganizer, "serverName" );
        BWMigrationAssocUtils.copyAssocString( config, configOrganizer, "projectName" );
        BWMigrationAssocUtils.copyAssocString( config, configOrganizer, "userName" );
        BWMigrationAssocUtils.copyAssocString( config, configOrganizer, "password" );
        // BFTransportConfig is written empty and timeout is always "300"; neither comes from the
        // old configuration.
        XiChild.appendString( configOrganizer, ExpandedName.makeName( "BFTransportConfig" ), "" );
        XiChild.appendString( configOrganizer, ExpandedName.makeName( "timeout" ), "300" );
        // Resolve the project name when it refers to a global variable (%%name%%)
        String projectName = BWMigrationAssocUtils.getAssocString( config, "projectName" );
        // Requiring length over 4 leaves a name between the markers; for example "%%Proj%%" looks
        // up the global variable "Proj", while "%%%%" is kept unchanged.
        if (projectName.length() > 4 && projectName.startsWith( "%%" ) && projectName.endsWith( "%%" )) {
        	projectName = BWMigrationAssocUtils.getGlobalVariable(
					context, projectName.substring( 2, projectName.length()-2 ) );
        }

		// A missing variable (null) gives the default prefix "BF.DATA.XML."; otherwise a trailing
		// dot is added when absent. For example prefix "A.B" with project "P" gives "A.B.P".
		String tbfDataXMLSubjectPrefix = BWMigrationAssocUtils.getGlobalVariable( context, "TBFDataXmlSubjectPrefix" );
        String newTBFDataXMLSubjectPrefix;
        if (tbfDataXMLSubjectPrefix == null)
        	newTBFDataXMLSubjectPrefix = "BF.DATA.XML." + projectName;
        else {
        	if (!tbfDataXMLSubjectPrefix.endsWith( "." ))
        		tbfDataXMLSubjectPrefix += '.';
        	newTBFDataXMLSubjectPrefix = tbfDataXMLSubjectPrefix + projectName;
        }
        // Uses the resolved project name, so a %%name%% reference ends up replaced by its global
        // variable value in the subject.
        XiChild.appendString( configOrganizer, ExpandedName.makeName( "transportSubject" ), newTBFDataXMLSubjectPrefix );

		// Serialize the new configuration

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			// If serialization throws, the returned stream holds whatever bytes were written
			// before the failure.
			XiSerializer.serialize( configResource, baos, "UTF-8", true );
		}
		catch( IOException e )
		{
			// ignored
		}

		return new ByteArrayInputStream( baos.toByteArray() );
	}

	/**
	 * Removes auxiliary files of the old product
	 */
	public static void removeSuperfluousFiles( VFileFactory vFactory, Map<?, ?> settings )
			throws ObjectRepoException
	{
		// Old operations folder
		VFile oldBFFolder = vFactory.get( "BusinessFactor Operations" );
		// A null result from get fails the instanceof check, so paths that are absent, or of the
		// wrong kind, are left alone.
		if( oldBFFolder instanceof VFileDirectory )
			oldBFFolder.delete();

		// Shared WSDL and JMS application properties
		VFile wsdlShareFile = vFactory.get( "CommonResources/TBF WSDL.wsdl" );
		if( wsdlShareFile instanceof VFileStream )
			wsdlShareFile.delete();
		// Like the WSDL file, it is deleted only when it is a stream file.
		VFile jmsShareFile = vFactory.get( "CommonResources/TBF JMS Application Properties.sharedjmsapp" );
		if( jmsShareFile instanceof VFileStream )
			jmsShareFile.delete();

		// The shared schema is kept only when it is marked as used
		if (!settings.containsKey( "bf.shared.migration.schemaUsed" )) {
			// The schema is deleted only when settings lacks the key; the key's value is never
			// read.
			VFile schemaShareFile = vFactory.get( "CommonResources/TBF Schema.xsd" );
			if( schemaShareFile instanceof VFileStream )
				schemaShareFile.delete();
		}
	}
}
