/*
 * Converts stored cross-reference activity configurations into new "config" XML nodes, and renames
 * their activity and resource types. Callers use migrateSMTypes and migrateSMResourceType to
 * rename types, and migrateActivityModel to rebuild an activity's settings. migrateActivityModel
 * sends each known type to a builder that reads references out of the stored Assoc. The builders
 * resolve each reference to a schema folder by walking up its path and checking the resource type
 * in the MapperContext. The folder found gives both the erModelRef value and the rewritten
 * participant, entity or relationship path.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocPair;
import com.tibco.pe.model.TypeReference;
import com.tibco.plugin.mapper.MapperActivity;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;

import java.util.HashMap;

/**
 * Has only static members, and its lookup maps are filled once when the class loads, so it needs
 * no instance or setup call.
 */
public class SmartMapperActivitiesRepoMapper {

	public static final String OLD_LOOKUP_TYPE_NAME = "com.tibco.solution.xref.plugin.activity.AdvancedLookupActivity";
	public static final String OLD_CREATE_MAPPING_TYPE_NAME = "com.tibco.solution.xref.plugin.activity.AdvancedLookupActivity";

	/**
	 * Old and new activity type names, read two at a time as a key followed by its value. Most
	 * pairs map a name to itself, so an unchanged type still gets a non-null result.
	 * BasicLookupActivity maps to LookupActivity and AdvancedLookupActivity maps to
	 * WizardActivity. The array must have an even length.
	 */
	public static final String[] TYPE_NAME_MAP = {
		"com.tibco.solution.xref.plugin.activity.CreateMappingActivity",
		"com.tibco.solution.xref.plugin.activity.CreateMappingActivity",
		"com.tibco.solution.xref.plugin.activity.AddEntriesToMappingActivity",
		"com.tibco.solution.xref.plugin.activity.AddEntriesToMappingActivity",
		"com.tibco.solution.xref.plugin.activity.DeleteMappingActivity",
		"com.tibco.solution.xref.plugin.activity.DeleteMappingActivity",
		"com.tibco.solution.xref.plugin.activity.DeleteXRefObjectsActivity",
		"com.tibco.solution.xref.plugin.activity.DeleteXRefObjectsActivity",
		"com.tibco.solution.xref.plugin.activity.CreateXRefObjectsActivity",
		"com.tibco.solution.xref.plugin.activity.CreateXRefObjectsActivity",
		"com.tibco.solution.xref.plugin.activity.UpdateXRefObjectActivity",
		"com.tibco.solution.xref.plugin.activity.UpdateXRefObjectActivity",
		"com.tibco.solution.xref.plugin.activity.GenerateIdActivity",
		"com.tibco.solution.xref.plugin.activity.GenerateIdActivity",
		"com.tibco.solution.xref.plugin.activity.BasicLookupActivity",
		"com.tibco.solution.xref.plugin.activity.LookupActivity",
		"com.tibco.solution.xref.plugin.activity.AdvancedLookupActivity",
		"com.tibco.solution.xref.plugin.activity.WizardActivity"
	};
		
	/**
	 * Resource type names in the same key-then-value layout and order as TYPE_NAME_MAP, with the
	 * shorter resource prefix.
	 */
	public static final String[] RES_NAME_MAP = {
		"xref.activity.CreateMappingActivity",
		"xref.activity.CreateMappingActivity",
		"xref.activity.AddEntriesToMappingActivity",
		"xref.activity.AddEntriesToMappingActivity",
		"xref.activity.DeleteMappingActivity",
		"xref.activity.DeleteMappingActivity",
		"xref.activity.DeleteXRefObjectsActivity",
		"xref.activity.DeleteXRefObjectsActivity",
		"xref.activity.CreateXRefObjectsActivity",
		"xref.activity.CreateXRefObjectsActivity",
		"xref.activity.UpdateXRefObjectActivity",
		"xref.activity.UpdateXRefObjectActivity",
		"xref.activity.GenerateIdActivity",
		"xref.activity.GenerateIdActivity",
		"xref.activity.BasicLookupActivity",
		"xref.activity.LookupActivity",
		"xref.activity.AdvancedLookupActivity",
		"xref.activity.WizardActivity"
	};

	/**
	 * Public, mutable and not synchronized. Both maps are filled by the static block and only read
	 * by the migrate methods.
	 */
	public static HashMap typeNameMap = new HashMap();
	public static HashMap resNameMap = new HashMap();
	
	// The arrays above hold consecutive old/new name pairs
	static {
		// Both index increments happen in the put call, so i steps by two each pass. With i=0 the
		// loop stores [0]->[1] and then continues at 2. With 18 entries that gives 9 puts. An odd
		// length would read past the end and fail while the class loads.
		for (int i = 0; i < TYPE_NAME_MAP.length;) {
			typeNameMap.put(TYPE_NAME_MAP[i++],TYPE_NAME_MAP[i++]);
		}
		for (int i = 0; i < RES_NAME_MAP.length;) {
			resNameMap.put(RES_NAME_MAP[i++],RES_NAME_MAP[i++]);
		}
	}
	

	/**
	 * Returns null for any old type name that is not a key in TYPE_NAME_MAP, so callers must treat
	 * null as "not a cross-reference type".
	 */
	public static String migrateSMTypes(String oldType) {
		return (String) typeNameMap.get(oldType);
	}

	/**
	 * Same lookup as migrateSMTypes, against the resource-name pairs; unknown names give null.
	 */
	public static String migrateSMResourceType(String oldType) {
		return (String) resNameMap.get(oldType);
	}

	/**
	 * Dispatch goes by the old type name, so call it before the type is renamed with
	 * migrateSMTypes. The importer and registry are used only by the advanced lookup builder,
	 * which turns the stored XSD into a type reference. Delete reuses the create-mapping builder,
	 * and update and create-objects reuse the delete-objects builder, because each pair stores the
	 * same reference key.
	 */
	public static XiNode migrateActivityModel(
		String type,
		XiFactory factory,
		Assoc activityModel,
		MapperContext context,
		NamespaceImporter importer,
		ImportRegistry registry) {
		if ("com.tibco.solution.xref.plugin.activity.CreateMappingActivity".equals(type)) {
			return buildCreateMappingConfig(factory,activityModel,context);
		} else if ("com.tibco.solution.xref.plugin.activity.AddEntriesToMappingActivity".equals(type)) {
			return buildAddEntriesConfig(factory,activityModel,context);
		} else if ("com.tibco.solution.xref.plugin.activity.DeleteMappingActivity".equals(type)) {
			return buildDeleteMappingConfig(factory,activityModel,context);
		} else if ("com.tibco.solution.xref.plugin.activity.DeleteXRefObjectsActivity".equals(type)) {
			return buildDeleteXRefObjectsConfig(factory,activityModel,context);
		} else if ("com.tibco.solution.xref.plugin.activity.CreateXRefObjectsActivity".equals(type)) {
			return buildCreateXRefObjectsConfig(factory,activityModel,context);
		} else if ("com.tibco.solution.xref.plugin.activity.UpdateXRefObjectActivity".equals(type)) {
			return buildUpdateXRefObjectConfig(factory,activityModel,context);
		} else if ("com.tibco.solution.xref.plugin.activity.GenerateIdActivity".equals(type)) {
			return buildGenerateIdConfig(factory,activityModel,context);
		} else if ("com.tibco.solution.xref.plugin.activity.BasicLookupActivity".equals(type)) {
			return buildBasicLookupConfig(factory,activityModel,context);
		} else if ("com.tibco.solution.xref.plugin.activity.AdvancedLookupActivity".equals(type)) {
			return buildAdvancedLookupConfig(factory,activityModel,context,importer,registry);
		}
		
		// Any other type, including the renamed LookupActivity and WizardActivity names, produces
		// no config node.
		return null;
	}	
	
	/**
	 * Emits entityRef and erModelRef from the "entityRef" setting, in the same way as
	 * buildDeleteXRefObjectsConfig.
	 */
	private static XiNode buildGenerateIdConfig(XiFactory factory, Assoc activityModel, MapperContext context) {
		XiNode configNode = factory.createElement(ExpandedName.makeName(null,"config"));
		// A missing entityRef gives null. Both helpers below return null for it, so the config
		// node comes back empty instead of failing.
		String refName = (String) activityModel.get("entityRef");
		String schemaFolderDesignerPath = findSchemaFolderPath(refName,context);
		String refDesignerName = toSmartMapperPath(refName,context);
		// Each child is added only when its path resolves to a schema folder, so the output can
		// hold zero, one or both elements.
		if (refDesignerName != null) {
			configNode.appendElement(ExpandedName.makeName("entityRef"),refDesignerName);
		}
		if (schemaFolderDesignerPath != null) {
			String erModelPath = schemaFolderDesignerPath + ".smartmapperermodel";
			configNode.appendElement(ExpandedName.makeName("erModelRef"),erModelPath);
		}		
		return configNode;
	}

	/**
	 * Update uses the same entityRef and erModelRef layout as delete.
	 */
	private static XiNode buildUpdateXRefObjectConfig(XiFactory factory, Assoc activityModel, MapperContext context) {
		return buildDeleteXRefObjectsConfig(factory,activityModel,context);
	}

	private static XiNode buildCreateXRefObjectsConfig(XiFactory factory, Assoc activityModel, MapperContext context) {
		return buildDeleteXRefObjectsConfig(factory,activityModel,context);
	}

	/**
	 * Shared builder for the entity-based activities. entityRef is rewritten into the ER-model
	 * path, and erModelRef names the model file of the folder that holds the entity.
	 */
	private static XiNode buildDeleteXRefObjectsConfig(XiFactory factory, Assoc activityModel, MapperContext context) {
		XiNode configNode = factory.createElement(ExpandedName.makeName(null,"config"));
		String refName = (String) activityModel.get("entityRef");
		String schemaFolderDesignerPath = findSchemaFolderPath(refName,context);
		String refDesignerName = toSmartMapperPath(refName,context);
		if (refDesignerName != null) {
			configNode.appendElement(ExpandedName.makeName("entityRef"),refDesignerName);
		}
		if (schemaFolderDesignerPath != null) {
			String erModelPath = schemaFolderDesignerPath + ".smartmapperermodel";
			configNode.appendElement(ExpandedName.makeName("erModelRef"),erModelPath);
		}		
		return configNode;
	}

	/**
	 * Same shape as the entity builders, but it reads and writes participantRef.
	 */
	private static XiNode buildAddEntriesConfig(XiFactory factory, Assoc activityModel, MapperContext context) {
		XiNode configNode = factory.createElement(ExpandedName.makeName(null,"config"));
		String refName = (String) activityModel.get("participantRef");
		String schemaFolderDesignerPath = findSchemaFolderPath(refName,context);
		String refDesignerName = toSmartMapperPath(refName,context);
		if (refDesignerName != null) {
			configNode.appendElement(ExpandedName.makeName("participantRef"),refDesignerName);
		}
		if (schemaFolderDesignerPath != null) {
			String erModelPath = schemaFolderDesignerPath + ".smartmapperermodel";
			configNode.appendElement(ExpandedName.makeName("erModelRef"),erModelPath);
		}		
		return configNode;
	}

	/**
	 * Delete-mapping activities store the same relationshipRef key as create-mapping ones.
	 */
	private static XiNode buildDeleteMappingConfig(XiFactory factory, Assoc activityModel, MapperContext context) {
		return buildCreateMappingConfig(factory,activityModel,context);
	}

	/**
	 * Converts relationshipRef the same way as the entity builders. erModelRef comes from the same
	 * folder walk that toSmartMapperPath repeats, so the two outputs always name the same model.
	 */
	private static XiNode buildCreateMappingConfig(XiFactory factory, Assoc activityModel, MapperContext context) {
		XiNode configNode = factory.createElement(ExpandedName.makeName(null,"config"));
		String relRefName = (String) activityModel.get("relationshipRef");
		String schemaFolderDesignerPath = findSchemaFolderPath(relRefName,context);
		String relRefDesignerName = toSmartMapperPath(relRefName,context);
		if (relRefDesignerName != null) {
			configNode.appendElement(ExpandedName.makeName("relationshipRef"),relRefDesignerName);
		}
		if (schemaFolderDesignerPath != null) {
			String erModelPath = schemaFolderDesignerPath + ".smartmapperermodel";
			configNode.appendElement(ExpandedName.makeName("erModelRef"),erModelPath);
		}		
		return configNode;
	}

	/**
	 * The erModelRef is taken from the from-participant's folder only, even when the chosen
	 * to-participant sits in a different folder.
	 */
	private static XiNode buildBasicLookupConfig(XiFactory factory, Assoc activityModel, MapperContext context) {
		XiNode configNode = factory.createElement(ExpandedName.makeName(null,"config"));
		String fromName = (String) activityModel.get("fromParticipantRef");
		String schemaFolderDesignerPath = findSchemaFolderPath(fromName,context);
		String toName = null;
		Assoc toParticipants = (Assoc) activityModel.get("toParticipants");
		if (toParticipants != null) {
			// More than one output participant cannot be shown in the single toParticipantRef
			// element, so only one is kept and a warning is printed.
			if (toParticipants.getCount() > 1) {
				System.out.println("WARNING >>>> Lookup Activity contains multiple output participants. This activity will not be completely migrated.");
			}
			// Keeps the first to-participant whose ref is non-null and differs from fromName. For
			// example, with from=A and to-entries [A, B], the loop picks B. If no entry qualifies,
			// toName keeps the last entry's ref, which may equal fromName or be null. With
			// to-entries [A] alone, toName is A.
			for (int i = 0; i < toParticipants.getCount(); i++) {
				Assoc toParticipant = (Assoc) toParticipants.getNth(i).getValue();
				toName = (String) toParticipant.get("participantRef");
				if (toName != null && !toName.equals(fromName)) {
					break;
				}
			}
		}
		String fromDesignerName = toSmartMapperPath(fromName,context);
		// A null toName resolves to null, so toParticipantRef is left out when there are no
		// to-participants.
		String toDesignerName = toSmartMapperPath(toName,context);		
		if (fromDesignerName != null) {
			configNode.appendElement(ExpandedName.makeName("fromParticipantRef"),fromDesignerName);
		}
		if (toDesignerName != null) {
			configNode.appendElement(ExpandedName.makeName("toParticipantRef"),toDesignerName);
		}
		if (schemaFolderDesignerPath != null) {
			String erModelPath = schemaFolderDesignerPath + ".smartmapperermodel";
			configNode.appendElement(ExpandedName.makeName("erModelRef"),erModelPath);
		}
		return configNode;
	}

	/**
	 * Wraps the converted "xsdString" type reference under the mapper activity's element-reference
	 * name. It adds nothing when the conversion yields no node.
	 */
	private static XiNode buildXsdTypeConfig(
		XiFactory factory,
		Assoc activityModel,
		MapperContext context,
		NamespaceImporter importer,
		ImportRegistry registry) {
		XiNode configNode = factory.createElement(ExpandedName.makeName(null,"config"));
		
        String xsdType = BWMigrationAssocUtils.getAssocString(activityModel,"xsdString");
        TypeReference tr = SchemaRefMigrationUtils.convertTypeReference(factory, context, importer, registry, xsdType, MapperActivity.ELEMENT_REFERENCE_NAME);
        if (tr.getNode() != null) {
        	configNode.appendChild(tr.getNode());
        }
		
		return configNode;
	}


	/**
	 * Inserts the model suffix right after the schema-folder prefix and keeps the rest of the
	 * path. With folder "/P/XRef" and path "/P/XRef/Person", the result is
	 * "/P/XRef.smartmapperermodel/Person". A path that is the folder itself gives only the model
	 * path. A null path or a path outside any schema folder gives null.
	 */
	private static String toSmartMapperPath(String path, MapperContext context) {
		String schemaFolderDesignerPath = findSchemaFolderPath(path,context);
		if (schemaFolderDesignerPath != null) {
			// This is safe to cut because findSchemaFolderPath returns either the input path or a
			// prefix that ends just before one of its slashes.
			String remainder = path.substring(schemaFolderDesignerPath.length());
			return schemaFolderDesignerPath + ".smartmapperermodel" + remainder;
		}
		return null;
	}
	
	/**
	 * Tests the full path first and then each parent, and returns the deepest ancestor whose
	 * resource has type "xref.schemafolder". For "/P/XRef/Person" it tries that path, then
	 * "/P/XRef", and stops at the first match. It returns null for a null path or when no level
	 * matches.
	 */
	private static String findSchemaFolderPath(String path, MapperContext context) {
		while (path != null) {
			Assoc resAssoc = lookupResourceAssoc(path,context);
			if (resAssoc != null) {
				String resType = (String) resAssoc.get("resourceType");
				if ("xref.schemafolder".equals(resType)) {		
					return path;
				}				
			}
			// Drops the last "/segment". The loop ends after it checks a level that has no slash
			// left.
			int idx = path.lastIndexOf('/');
			if (idx != -1) {
				path = path.substring(0,idx);
			} else {
				path = null;
			}
		}
		return null;
	}

	/**
	 * Turns the designer path into a GlobalName string and fetches that entry from the context.
	 * The value must be an Assoc or the cast fails, and an unknown name gives null.
	 */
	private static Assoc lookupResourceAssoc(
		String path,
		MapperContext context) {
		String gnString = BWMigrationAssocUtils.designerLocalNameToGN(path);
		return (Assoc) context.get(new GlobalName(gnString));
	}

	/**
	 * Turns each stored xrefCall entry into a child of a single xrefCalls element, in the order
	 * the entries are stored. The base schema comes from "xsdString" and is converted into a type
	 * reference named baseSchema.
	 */
	private static XiNode buildAdvancedLookupConfig(
		XiFactory factory,
		Assoc activityModel,
		MapperContext context,
		NamespaceImporter importer,
		ImportRegistry registry) {
		XiNode configNode = factory.createElement(ExpandedName.makeName(null,"config"));
		String xsdType = BWMigrationAssocUtils.getAssocString(activityModel,"xsdString");
		// The type reference is resolved through the importer and registry. Its node is added only
		// when present, so a missing schema still yields the xrefCalls list.
		TypeReference tr = SchemaRefMigrationUtils.convertTypeReference(factory, context, importer, registry, xsdType, ExpandedName.makeName("baseSchema"));
		if (tr.getNode() != null) {
			configNode.appendChild(tr.getNode());
		}		
		XiNode xrefCallsNode = configNode.appendElement(ExpandedName.makeName("xrefCalls"));
		// The activity model is scanned by pair name instead of a single get, because several
		// xrefCall entries can share that name.
		for (int i = 0; i < activityModel.getCount(); i++) {
			AssocPair pair = activityModel.getNth(i);
			if ("xrefCall".equals(pair.getName())) {
				Assoc node = (Assoc) pair.getValue();
				String callType = (String) node.get("callType");
				String nodePath = (String) node.get("path");
				String fromName = findParticipantRef(node,"fromParticipant");
				String toName = findParticipantRef(node,"toParticipant");
				String fromDesignerName = toSmartMapperPath(fromName,context);
				String toDesignerName = toSmartMapperPath(toName,context);														
				// Each call's erModelRef is resolved from its from-participant alone, as in the
				// basic lookup builder.
				String schemaFolderPath = findSchemaFolderPath(fromName,context);
				// callType "0" is a lookup, "1" is a one-to-one mapping and "2" is a one-to-many
				// mapping. Any other value, or a missing one, adds no xrefCall element. Each
				// branch uses its own element names for the two participants.
				if ("0".equals(callType)) {
					XiNode xrefCallNode = xrefCallsNode.appendElement(ExpandedName.makeName("xrefCall"));
					xrefCallNode.appendElement(ExpandedName.makeName("type"),"lookup");
					xrefCallNode.appendElement(ExpandedName.makeName("path"),nodePath);
					if (fromDesignerName != null) {
						xrefCallNode.appendElement(ExpandedName.makeName("inputParticipant"),fromDesignerName);
					}
					if (schemaFolderPath != null) {
						String erModelPath = schemaFolderPath + ".smartmapperermodel";
						xrefCallNode.appendElement(ExpandedName.makeName("erModelRef"),erModelPath);
					}					
					if (toDesignerName != null) {
						xrefCallNode.appendElement(ExpandedName.makeName("outputParticipant"),toDesignerName);
					}
					String lookupFailureIsError = (String) node.get("lookupFailureIsError");
					// The stored failure flag is copied as is into errorOnEmptyResultOption, with
					// no check or default.
					xrefCallNode.appendElement(ExpandedName.makeName("errorOnEmptyResultOption"),lookupFailureIsError);
				} else if ("1".equals(callType)) {
					XiNode xrefCallNode = xrefCallsNode.appendElement(ExpandedName.makeName("xrefCall"));
					xrefCallNode.appendElement(ExpandedName.makeName("type"),"maintainMapping");
					xrefCallNode.appendElement(ExpandedName.makeName("path"),nodePath);
					if (fromDesignerName != null) {
						xrefCallNode.appendElement(ExpandedName.makeName("participant1"),fromDesignerName);
					}
					if (schemaFolderPath != null) {
						String erModelPath = schemaFolderPath + ".smartmapperermodel";
						xrefCallNode.appendElement(ExpandedName.makeName("erModelRef"),erModelPath);
					}					
					if (toDesignerName != null) {
						xrefCallNode.appendElement(ExpandedName.makeName("participant2"),toDesignerName);
					}				
				} else if ("2".equals(callType)) {
					XiNode xrefCallNode = xrefCallsNode.appendElement(ExpandedName.makeName("xrefCall"));
					xrefCallNode.appendElement(ExpandedName.makeName("type"),"maintainMappingOneToMany");
					xrefCallNode.appendElement(ExpandedName.makeName("path"),nodePath);
					if (fromDesignerName != null) {
						xrefCallNode.appendElement(ExpandedName.makeName("oneParticipant"),fromDesignerName);
					}
					if (schemaFolderPath != null) {
						String erModelPath = schemaFolderPath + ".smartmapperermodel";
						xrefCallNode.appendElement(ExpandedName.makeName("erModelRef"),erModelPath);
					}					
					if (toDesignerName != null) {
						xrefCallNode.appendElement(ExpandedName.makeName("manyParticipant"),toDesignerName);
					}
					// The stored maintainOption string is copied unchanged into maintainMode. Only
					// the one-to-many call carries this setting.
					String maintainMode = (String) node.get("maintainOption");
					xrefCallNode.appendElement(ExpandedName.makeName("maintainMode"),maintainMode);
				}
			}
		}
		return configNode;
	}

	/**
	 * Follows key, then participantEntry, then participantRef. It returns null as soon as any
	 * level is missing, and toSmartMapperPath then drops that participant from the output.
	 */
	private static String findParticipantRef(Assoc node, String key) {
		Assoc participant = (Assoc) node.get(key);
		if (participant != null) {
			Assoc entry = (Assoc) participant.get("participantEntry");
			if (entry != null) {
				return (String) entry.get("participantRef");
			}
		}
		return null;
	}




}
