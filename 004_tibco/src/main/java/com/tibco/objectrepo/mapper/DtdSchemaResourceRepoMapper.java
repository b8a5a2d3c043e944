/*
 * Schema mapper for dtd that also accepts references ending in .ent as an alternate suffix.
 */
package com.tibco.objectrepo.mapper;

public class DtdSchemaResourceRepoMapper extends SchemaRepoMapper {
	public DtdSchemaResourceRepoMapper() {
		super("dtd");
	}
	
	@Override
	public boolean endsWithAlternateSuffix(String ref) {
		return ref.endsWith(".ent");
	}
}
