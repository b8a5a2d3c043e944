/*
 * Produces placeholder content for service resources and later removes the files ending in that
 * suffix. mapAssoc ignores its input and returns the same fixed bytes for every Assoc;
 * removeSuperfluousFiles walks the virtual file tree from its root and deletes each file whose
 * name ends in .deleteme, the SUFFIX string with a leading dot.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFile;
import com.tibco.objectrepo.vfile.VFileDirectory;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;

public class SmartMapperServiceRepoMapper extends BWBasicRepoMapper {
	public static final String SUFFIX = "deleteme";
	
	/**
	 * Default constructor
	 */
	public SmartMapperServiceRepoMapper() {
		super(SUFFIX);
	}

	@Override
	public InputStream mapAssoc(Assoc resourceAssoc, MapperContext context) {
		// getBytes uses the platform default charset.
		return new ByteArrayInputStream("to-be-deleted".getBytes());
	}
	
	/**
	 * This method will remove superfluous 'delete me' files.
	 * 
	 * @param vff
	 * @throws ObjectRepoException
	 */
	public static void removeSuperfluousFiles(VFileFactory vff) throws ObjectRepoException {
		VFile root = vff.getRootDirectory();
		deleteMatchingFiles(root);
	}
	
	private static void deleteMatchingFiles(VFile file) throws ObjectRepoException {
		if (file instanceof VFileDirectory) {
			// Recurses depth first through every directory; each entry that is not a
			// VFileDirectory is cast to VFileStream and checked by name.
			for (Iterator it = ((VFileDirectory) file).getChildren() ; it.hasNext() ; ) {
				VFile child = (VFile) it.next();
				deleteMatchingFiles(child);
			}
		}
		else {
			VFileStream fstream = (VFileStream) file;
			if (fstream.getName().endsWith(".deleteme")) {
				fstream.delete();
			}
		}
	}
}
