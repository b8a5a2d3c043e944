/*
 * Migrates old activity configurations to new ones: it maps old type and resource names to new
 * ones, builds new "config" elements from old associations, and rewrites activity input bindings.
 * migrateActivityModel picks a convert method by the old type name. Each convert method hands
 * fixed strings to one of four build helpers; convertQueryActivity builds its element directly.
 * Every config built here starts with a sharedBFModelConfig reference carrying
 * BusinessFactorModelRepoMapper.SUFFIX. The input-binding methods use BWMigrationAssocUtils to
 * rename the old input root element. All members are static and share no mutable state, and any
 * unknown name yields null.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingElementInfo;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.TemplateBinding;

import java.io.StringReader;
import java.util.Iterator;

import org.xml.sax.InputSource;

public class BusinessFactorActivitiesRepoMapper
{
	/**
	 * New type names and their paired resource type names: migrateBFTypes returns the former and
	 * migrateResourceType the latter, and several old names collapse onto each new one.
	 */
	public static final String BF_CREATEUPDATEDB_TYPE = "com.tibco.bf.messaging.bw5.plugin.BFDbObjectCreateUpdateActivity";
	public static final String BF_CREATEUPDATEDB_RESOURCE_TYPE = "bam.bf.activities.BFCreateUpdateDbObjectActivity";
	public static final String BF_DELETEDB_TYPE = "com.tibco.bf.messaging.bw5.plugin.BFDeleteDbObjectActivity";
	public static final String BF_DELETEDB_RESOURCE_TYPE = "bam.bf.activities.BFDeleteDbObjectActivity";
	public static final String BF_CREATEDELETE_TAXONOMY_TYPE = "com.tibco.bf.messaging.bw5.plugin.BFCreateDeleteTaxonomyActivity";
	public static final String BF_CREATEDELETE_TAXONOMY_RESOURCE_TYPE = "bam.bf.activities.BFCreateDeleteTaxonomyActivity";
	public static final String BF_SELECTOR_TYPE = "com.tibco.bf.messaging.bw5.plugin.BFSelectorActivity";
	public static final String BF_SELECTOR_RESOURCE_TYPE = "bam.bf.activities.BFSelectorActivity";
	public static final String BF_QUERY_TYPE = "com.tibco.bf.messaging.bw5.plugin.BFW3QueryActivity";
	public static final String BF_QUERY_RESOURCE_TYPE = "bam.bf.activities.BFW3QueryActivity";

	/**
	 * Old type names checked by both migrateBFTypes and migrateActivityModel; they are private, so
	 * callers can only reach them through those two methods.
	 */
	private static final String CREATE_EVENT_LEGACY_TYPE = "com.tibco.bf.messaging.bw.plugin.BFCreateEventActivity";
	private static final String UPDATE_EVENT_LEGACY_TYPE = "com.tibco.bf.messaging.bw.plugin.BFUpdateEventActivity";
	private static final String CREATE_ENTITY_LEGACY_TYPE = "com.tibco.bf.messaging.bw.plugin.BFCreateEntityActivity";
	private static final String UPDATE_ENTITY_LEGACY_TYPE = "com.tibco.bf.messaging.bw.plugin.BFUpdateEntityActivity";
	private static final String DELETE_EVENT_LEGACY_TYPE = "com.tibco.bf.messaging.bw.plugin.BFDeleteEventActivity";
	private static final String DELETE_ENTITY_LEGACY_TYPE = "com.tibco.bf.messaging.bw.plugin.BFDeleteEntityActivity";
	private static final String CREATE_EVENT_CATEGORY_LEGACY_TYPE = "com.tibco.bf.messaging.bw.plugin.BFCreateEventCategoryActivity";
	private static final String DELETE_EVENT_CATEGORY_LEGACY_TYPE = "com.tibco.bf.messaging.bw.plugin.BFDeleteEventCategoryActivity";
	private static final String CREATE_ENTITY_CATEGORY_LEGACY_TYPE = "com.tibco.bf.messaging.bw.plugin.BFCreateEntityCategoryActivity";
	private static final String DELETE_ENTITY_CATEGORY_LEGACY_TYPE = "com.tibco.bf.messaging.bw.plugin.BFDeleteEntityCategoryActivity";
	private static final String SELECT_EVENT_CATEGORY_LEGACY_TYPE = "com.tibco.bf.messaging.bw.plugin.BFSelectEventCategoryActivity";
	private static final String SELECT_ENTITY_CATEGORY_LEGACY_TYPE = "com.tibco.bf.messaging.bw.plugin.BFSelectEntityCategoryActivity";
	private static final String SELECT_LOCATION_LEGACY_TYPE = "com.tibco.bf.messaging.bw.plugin.BFSelectLocationActivity";
	private static final String W3_QUERY_LEGACY_TYPE = "com.tibco.bf.messaging.bw.plugin.BFW3QueryActivity";

	/**
	 * buildDeleteConfig copies this property from the old association into the config, and
	 * migrateDeleteDbInputBinding later reads a child with the same literal name and removes it.
	 */
	public static final String OLD_MULTI_DELETE_PROPERTY = "MultiDelete";

	/**
	 * Converts an association containing information about a selector to a new activity configuration
	*/
	public static XiNode convertSelectEventCategoryActivity( XiFactory factory, Assoc assoc )
	{
		// The third argument names both the object type text and the wrapper element that receives
		// the selected Name entries.
		return buildSelectorConfig( factory, assoc, "eventCategories" );
	}

	public static XiNode convertSelectEntityCategoryActivity( XiFactory factory, Assoc assoc )
	{
		// Result element name "entityCategories"; otherwise identical to the event-category
		// selector.
		return buildSelectorConfig( factory, assoc, "entityCategories" );
	}

	public static XiNode convertSelectLocationActivity( XiFactory factory, Assoc assoc )
	{
		// Result element name "locations"; for example the output holds a locations element whose
		// Name children come from the old BFTreeSelector tree.
		return buildSelectorConfig( factory, assoc, "locations" );
	}

	/**
	 * Converts an association containing information about a taxonomy editor activity to a new activity configuration
	*/
	public static XiNode convertCreateEventCategoryActivity( XiFactory factory, Assoc assoc )
	{
		// The four taxonomy converters differ only in the objectType and activityType strings they
		// pass, for example "Event Category" and "Create" here.
		return buildTaxonomyConfig( factory, assoc, "Event Category", "Create" );
	}

	public static XiNode convertDeleteEventCategoryActivity( XiFactory factory, Assoc assoc )
	{
		return buildTaxonomyConfig( factory, assoc, "Event Category", "Delete" );
	}

	public static XiNode convertCreateEntityCategoryActivity( XiFactory factory, Assoc assoc )
	{
		return buildTaxonomyConfig( factory, assoc, "Entity Category", "Create" );
	}

	public static XiNode convertDeleteEntityCategoryActivity( XiFactory factory, Assoc assoc )
	{
		return buildTaxonomyConfig( factory, assoc, "Entity Category", "Delete" );
	}

	/**
	 * Converts an association containing information about an activity to a new activity configuration
	*/
	public static XiNode convertCreateEventActivity( XiFactory factory, Assoc assoc )
	{
		// The four create/update converters pass an object type ("Event" or "Entity") and an
		// action ("Create" or "Update"), which buildActivityConfig writes as fixed text.
		return buildActivityConfig( factory, assoc, "Event", "Create" );
	}

	public static XiNode convertUpdateEventActivity( XiFactory factory, Assoc assoc )
	{
		return buildActivityConfig( factory, assoc, "Event", "Update" );
	}

	public static XiNode convertCreateEntityActivity( XiFactory factory, Assoc assoc )
	{
		return buildActivityConfig( factory, assoc, "Entity", "Create" );
	}

	public static XiNode convertUpdateEntityActivity( XiFactory factory, Assoc assoc )
	{
		return buildActivityConfig( factory, assoc, "Entity", "Update" );
	}

	/**
	 * Converts an association containing information about a delete activity to a new activity configuration
	*/
	public static XiNode convertDeleteEntityActivity( XiFactory factory, Assoc assoc )
	{
		// The delete converters pass only the object type; whether the delete covers many objects
		// comes from the old MultiDelete property instead.
		return buildDeleteConfig( factory, assoc, "Entity" );
	}

	public static XiNode convertDeleteEventActivity( XiFactory factory, Assoc assoc )
	{
		return buildDeleteConfig( factory, assoc, "Event" );
	}

	/**
	 * Unlike buildActivityConfig, objectType here is copied from the old association rather than
	 * written as fixed text, and categoryQueryType is copied too; there is no activityType child.
	 */
	public static XiNode convertQueryActivity( XiFactory factory, Assoc assoc )
	{
		// The element name has no namespace, matching the element built by each build helper.
		XiNode configNode = factory.createElement( ExpandedName.makeName( null, "config" ) );
		BWMigrationAssocUtils.copyAssocReference( assoc, configNode, "sharedBFModelConfig", BusinessFactorModelRepoMapper.SUFFIX );
		BWMigrationAssocUtils.copyAssocString( assoc, configNode, "classCat" );
		BWMigrationAssocUtils.copyAssocString( assoc, configNode, "objectType" );
		BWMigrationAssocUtils.copyAssocString( assoc, configNode, "categoryQueryType" );
		return configNode;
	}

	/**
	 * Children come out in this order: sharedBFModelConfig reference, classCat copied from the old
	 * association, fixed objectType, then fixed activityType; for example
	 * convertUpdateEntityActivity yields objectType "Entity" and activityType "Update".
	 */
	private static XiNode buildActivityConfig( XiFactory factory, Assoc oldAssoc, String classCatName, String activityType )
	{
		XiNode configNode = factory.createElement( ExpandedName.makeName( null, "config" ) );
		BWMigrationAssocUtils.copyAssocReference( oldAssoc, configNode, "sharedBFModelConfig", BusinessFactorModelRepoMapper.SUFFIX );
		BWMigrationAssocUtils.copyAssocString( oldAssoc, configNode, "classCat" );
		XiChild.appendString( configNode, ExpandedName.makeName( "objectType" ), classCatName );
		XiChild.appendString( configNode, ExpandedName.makeName( "activityType" ), activityType );
		return configNode;
	}

	/**
	 * The rootCategory element is always appended; it gets a Name child only when BFTreeSelector
	 * is non-null and non-empty. The string is used as-is as the Name text, unlike
	 * appendSelectionTree, which parses the same property as XML.
	 */
	private static XiNode buildTaxonomyConfig( XiFactory factory, Assoc oldAssoc, String classCatName, String activityType )
	{
		XiNode configNode = factory.createElement( ExpandedName.makeName( null, "config" ) );
		BWMigrationAssocUtils.copyAssocReference( oldAssoc, configNode, "sharedBFModelConfig", BusinessFactorModelRepoMapper.SUFFIX );
		String rootCategoryName = BWMigrationAssocUtils.getAssocString( oldAssoc, "BFTreeSelector" );
		XiNode rootCatNode = configNode.appendElement( ExpandedName.makeName( "rootCategory" ) );
		if (rootCategoryName != null && rootCategoryName.length() != 0)
			XiChild.appendString( rootCatNode, ExpandedName.makeName( "Name" ), rootCategoryName );
		XiChild.appendString( configNode, ExpandedName.makeName( "objectType" ), classCatName );
		XiChild.appendString( configNode, ExpandedName.makeName( "activityType" ), activityType );
		return configNode;
	}

	/**
	 * No activityType is written; the MultiDelete string is kept under its old name so
	 * migrateDeleteDbInputBinding can read it from the configuration later.
	 */
	private static XiNode buildDeleteConfig( XiFactory factory, Assoc oldAssoc, String classCatName )
	{
		XiNode configNode = factory.createElement( ExpandedName.makeName( null, "config" ) );
		BWMigrationAssocUtils.copyAssocReference( oldAssoc, configNode, "sharedBFModelConfig", BusinessFactorModelRepoMapper.SUFFIX );
		XiChild.appendString( configNode, ExpandedName.makeName( "objectType" ), classCatName );
		BWMigrationAssocUtils.copyAssocString( oldAssoc, configNode, OLD_MULTI_DELETE_PROPERTY );
		return configNode;
	}

	/**
	 * Writes newResultName twice: once as text under
	 * BusinessFactorTransportFixup.OLD_OBJECT_TYPE_NAME, and once as the name of the element that
	 * appendSelectionTree fills.
	 */
	private static XiNode buildSelectorConfig( XiFactory factory, Assoc oldAssoc, String newResultName )
	{
		XiNode configNode = factory.createElement( ExpandedName.makeName( null, "config" ) );
		BWMigrationAssocUtils.copyAssocReference( oldAssoc, configNode, "sharedBFModelConfig", BusinessFactorModelRepoMapper.SUFFIX );
		XiChild.appendString( configNode, BusinessFactorTransportFixup.OLD_OBJECT_TYPE_NAME, newResultName );
		appendSelectionTree( configNode, oldAssoc, newResultName );
		return configNode;
	}

	/**
	 * Parses the BFTreeSelector string as XML, steps to the first child of the parsed node, and
	 * copies the text of each direct Name child into a new element named newResultName. For
	 * example, if those children are Name "A", Other, Name "B", the output is newResultName
	 * holding Name "A" and Name "B".
	 */
	private static void appendSelectionTree( XiNode outputRoot, Assoc oldAssoc, String newResultName )
	{
		// Appended before the selector is checked, so the output always has this element, empty
		// when the property is null, empty or unparsable.
		XiNode outerElem = outputRoot.appendElement( ExpandedName.makeName( newResultName ) );
		String tbfSelectorOld = BWMigrationAssocUtils.getAssocString( oldAssoc, "BFTreeSelector" );
		if (tbfSelectorOld != null && tbfSelectorOld.length() != 0) {
			// Parse the old selector tree and copy its Name children
			try
			{
				XiNode oldTreeNode = XiParserFactory.newInstance().parse( new InputSource( new StringReader( tbfSelectorOld ) ) );
				// The Name entries are looked for among the children of this first child, not of
				// the parsed node itself.
				oldTreeNode = XiChild.getFirstChild( oldTreeNode );
				Iterator options = oldTreeNode.getChildren();
				while (options.hasNext()) {
					// The variable is reused for each child in turn; non-Name children are
					// skipped.
					oldTreeNode = (XiNode) options.next();
					if (ExpandedName.makeName( "Name" ).equals( oldTreeNode.getName() )) {
						XiChild.appendString( outerElem, ExpandedName.makeName( "Name" ), oldTreeNode.getStringValue() );
					}
				}
			} catch (Exception e) {
				// A parse or traversal failure is only printed to standard error; the conversion
				// still returns, keeping any Name entries appended before the failure.
				System.err.println( "Failed migrated selection tree selector" );
				e.printStackTrace( System.err );
			}
		}
	}

	/**
	 * Exact, case-sensitive match against fourteen old resource names; the argument must not be
	 * null, since equals is called on it. Returns null for any other name. For example
	 * "ae.activities.BFUpdateEntityActivity" maps to BF_CREATEUPDATEDB_RESOURCE_TYPE.
	 */
	public static String migrateResourceType( String resourceResource )
	{
		if( resourceResource.equals( "ae.activities.BFCreateEventActivity" ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEUPDATEDB_RESOURCE_TYPE;
		if( resourceResource.equals( "ae.activities.BFUpdateEventActivity" ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEUPDATEDB_RESOURCE_TYPE;
		if( resourceResource.equals( "ae.activities.BFCreateEntityActivity" ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEUPDATEDB_RESOURCE_TYPE;
		if( resourceResource.equals( "ae.activities.BFUpdateEntityActivity" ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEUPDATEDB_RESOURCE_TYPE;
		if( resourceResource.equals( "ae.activities.BFDeleteEntityActivity" ) )
			return BusinessFactorActivitiesRepoMapper.BF_DELETEDB_RESOURCE_TYPE;
		if( resourceResource.equals( "ae.activities.BFDeleteEventActivity" ) )
			return BusinessFactorActivitiesRepoMapper.BF_DELETEDB_RESOURCE_TYPE;
		if( resourceResource.equals( "ae.activities.BFCreateEventCategoryActivity" ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEDELETE_TAXONOMY_RESOURCE_TYPE;
		if( resourceResource.equals( "ae.activities.BFDeleteEventCategoryActivity" ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEDELETE_TAXONOMY_RESOURCE_TYPE;
		if( resourceResource.equals( "ae.activities.BFCreateEntityCategoryActivity" ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEDELETE_TAXONOMY_RESOURCE_TYPE;
		if( resourceResource.equals( "ae.activities.BFDeleteEntityCategoryActivity" ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEDELETE_TAXONOMY_RESOURCE_TYPE;
		if( resourceResource.equals( "ae.activities.BFSelectEventCategoryActivity" ) )
			return BusinessFactorActivitiesRepoMapper.BF_SELECTOR_RESOURCE_TYPE;
		if( resourceResource.equals( "ae.activities.BFSelectEntityCategoryActivity" ) )
			return BusinessFactorActivitiesRepoMapper.BF_SELECTOR_RESOURCE_TYPE;
		if( resourceResource.equals( "ae.activities.BFSelectLocationActivity" ) )
			return BusinessFactorActivitiesRepoMapper.BF_SELECTOR_RESOURCE_TYPE;
		if( resourceResource.equals( "ae.activities.BFW3QueryActivity" ) )
			return BusinessFactorActivitiesRepoMapper.BF_QUERY_RESOURCE_TYPE;
		return null;
	}

	/**
	 * Only renames the input root; no bindings are added or removed.
	 */
	public static void migrateCreateUpdateDbInputBinding( NamespaceImporter namespaceImporter, TemplateBinding templateBinding )
	{
		ExpandedName oldInputRootName = ExpandedName.makeName(
				"http://www.tibco.com/schema/bf/messaging/bw5/plugin/BFDbObjectCreateUpdateActivity/Input", "root" );

		// Migrate the old BW schema for activity input
		BWMigrationAssocUtils.renameInputRootElement( templateBinding, oldInputRootName, namespaceImporter );
	}

	/**
	 * Reads the MultiDelete flag from the configuration, removes that property, and, when the flag
	 * is false and the template has exactly one child binding, wraps that child in a new element
	 * binding. It then renames the input root the same way as the other input-binding methods do.
	 */
	public static void migrateDeleteDbInputBinding( NamespaceImporter namespaceImporter, XiNode configInst, TemplateBinding templateBinding )
	{
		// Defaults to false when the property is absent. It must be read before the child is
		// removed just below.
		boolean multiDelete = XiChild.getBoolean( configInst, ExpandedName.makeName( "MultiDelete" ), false );
		XiNode oldConfigProp = XiChild.getChild( configInst, ExpandedName.makeName( "MultiDelete" ) );
		if (oldConfigProp != null)
			configInst.removeChild( oldConfigProp );
		// The wrapper built below takes this name, the same name passed to renameInputRootElement
		// at the end.
		ExpandedName oldInputRootName = ExpandedName.makeName(
				"http://www.tibco.com/schema/bf/messaging/bw5/plugin/BFDeleteDbObjectActivity", "root" );
		// If it's not a multi-delete, wrap the single child into the delete activity root
		if( multiDelete == false && templateBinding.getChildCount() == 1 ) {
			// The child is moved: it is removed from the template, added under the wrapper, and
			// the wrapper takes its place, so the template still has one child.
			Binding childBinding = templateBinding.getChild( 0 );
			ElementBinding newChildBinding = new ElementBinding( BindingElementInfo.EMPTY_INFO, oldInputRootName );
			templateBinding.removeChild( 0 );
			newChildBinding.addChild( childBinding );
			templateBinding.addChild( newChildBinding );
			// Correct namespaces listed
			BWMigrationAssocUtils.renameElement(
					newChildBinding,
					ExpandedName.makeName( "http://www.tibco.com/schema/bf/messaging/bw/plugin/BFCreateDeleteActivity",
							"GlobalId" ), ExpandedName.makeName( "GlobalId" ) );
		}

		// Migrate the old BW schema for activity input
		BWMigrationAssocUtils.renameInputRootElement( templateBinding, oldInputRootName, namespaceImporter );
	}

	public static void migrateSelectInputBinding( NamespaceImporter namespaceImporter, TemplateBinding templateBinding )
	{
		ExpandedName oldInputRootName = ExpandedName.makeName(
				"http://www.tibco.com/schema/bf/messaging/bw5/plugin/BFSelectorActivity/Input", "root" );

		// Migrate the old BW schema for activity input
		BWMigrationAssocUtils.renameInputRootElement( templateBinding, oldInputRootName, namespaceImporter );
	}

	public static void migrateCreateDeleteTaxonomyInputBinding( NamespaceImporter namespaceImporter, TemplateBinding templateBinding )
	{
		ExpandedName oldInputRootName = ExpandedName.makeName(
				"http://www.tibco.com/schema/bf/messaging/bw5/plugin/BFCreateDeleteTaxonomyActivity", "root" );

		// Migrate the old BW schema for activity input
		BWMigrationAssocUtils.renameInputRootElement( templateBinding, oldInputRootName, namespaceImporter );
	}

	public static void migrateQueryInputBinding( NamespaceImporter namespaceImporter, TemplateBinding templateBinding )
	{
		ExpandedName oldInputRootName = ExpandedName.makeName(
				"http://www.tibco.com/schema/bf/messaging/bw5/plugin/BFW3QueryActivity/Input", "root" );

		// Migrate the old BW schema for activity input
		BWMigrationAssocUtils.renameInputRootElement( templateBinding, oldInputRootName, namespaceImporter );
	}

	/**
	 * Same shape as migrateResourceType but for type names: the four create/update names map to
	 * BF_CREATEUPDATEDB_TYPE, both deletes map to BF_DELETEDB_TYPE, and the four category edits
	 * map to the taxonomy type. Unknown names give null, and a null argument throws.
	 */
	public static String migrateBFTypes( String bfType )
	{
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.CREATE_EVENT_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEUPDATEDB_TYPE;
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.UPDATE_EVENT_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEUPDATEDB_TYPE;
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.CREATE_ENTITY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEUPDATEDB_TYPE;
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.UPDATE_ENTITY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEUPDATEDB_TYPE;
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.DELETE_EVENT_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.BF_DELETEDB_TYPE;
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.DELETE_ENTITY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.BF_DELETEDB_TYPE;
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.CREATE_EVENT_CATEGORY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEDELETE_TAXONOMY_TYPE;
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.DELETE_EVENT_CATEGORY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEDELETE_TAXONOMY_TYPE;
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.CREATE_ENTITY_CATEGORY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEDELETE_TAXONOMY_TYPE;
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.DELETE_ENTITY_CATEGORY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.BF_CREATEDELETE_TAXONOMY_TYPE;
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.SELECT_EVENT_CATEGORY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.BF_SELECTOR_TYPE;
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.SELECT_ENTITY_CATEGORY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.BF_SELECTOR_TYPE;
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.SELECT_LOCATION_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.BF_SELECTOR_TYPE;
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.W3_QUERY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.BF_QUERY_TYPE;
		return null;
	}

	/**
	 * Checks the same fourteen old type names as migrateBFTypes, in the same order, so any name
	 * that method accepts has a converter here. Returns null for other names.
	 */
	public static XiNode migrateActivityModel( String bfType, XiFactory convertedFactory, Assoc property )
	{
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.CREATE_EVENT_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.convertCreateEventActivity( convertedFactory, property );
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.UPDATE_EVENT_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.convertUpdateEventActivity( convertedFactory, property );
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.CREATE_ENTITY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.convertCreateEntityActivity( convertedFactory, property );
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.UPDATE_ENTITY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.convertUpdateEntityActivity( convertedFactory, property );
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.DELETE_EVENT_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.convertDeleteEventActivity( convertedFactory, property );
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.DELETE_ENTITY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.convertDeleteEntityActivity( convertedFactory, property );
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.CREATE_EVENT_CATEGORY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.convertCreateEventCategoryActivity( convertedFactory, property );
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.DELETE_EVENT_CATEGORY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.convertDeleteEventCategoryActivity( convertedFactory, property );
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.CREATE_ENTITY_CATEGORY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.convertCreateEntityCategoryActivity( convertedFactory, property );
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.DELETE_ENTITY_CATEGORY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.convertDeleteEntityCategoryActivity( convertedFactory, property );
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.SELECT_EVENT_CATEGORY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.convertSelectEventCategoryActivity( convertedFactory, property );
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.SELECT_ENTITY_CATEGORY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.convertSelectEntityCategoryActivity( convertedFactory, property );
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.SELECT_LOCATION_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.convertSelectLocationActivity( convertedFactory, property );
		if( bfType.equals( BusinessFactorActivitiesRepoMapper.W3_QUERY_LEGACY_TYPE ) )
			return BusinessFactorActivitiesRepoMapper.convertQueryActivity( convertedFactory, property );
		return null;
	}
}
