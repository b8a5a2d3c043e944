package com.tibco.objectrepo.mapper;

import com.tibco.io.IOHelper;
import com.tibco.objectrepo.vfile.VFile;
import com.tibco.objectrepo.vfile.VFileDirectory;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This does some postprocessing on the converted 5.x project, collecting
 * the import information of files imported from external locations.
 */
public class BWImportLocationsPostprocessor {
    /**
     * Post-process the project: look through all the imported XSD/DTD/WSDL/XML files in the project, and 
     * remove the import information that was prepended to the file: instead, add that
     * information to an "external-imported" XiNode, written to external-imported.xml at the
     * project root.
     * 
     * The external-imported XiNode looks like this:
     * 
     * <external-imported>
     *   <record>
     *     <project-location>...</project-location>
     *     <type>xsd</type>
     *     <location>...</location>
     *   </record>
     *   ...
     * </external-imported>
     */
    public static void processImports(VFileFactory vFactory) throws Exception {
        // The walk starts at the root, so every file in the project is examined.
        VFileDirectory rootDir = vFactory.getRootDirectory();
        List recordsList = new ArrayList();
        collectImports(rootDir, recordsList);
        
        appendImportRecords(vFactory, recordsList);
    }
    
    /**
     * Put the accumulated import records into an "external-imported" XiNode and write it to the
     * project's external-imported.xml.
     */
    private static void appendImportRecords(VFileFactory vFactory, List recordsList) throws Exception {
        // With no imports, no external-imported node is built.
        if (recordsList.size() == 0) {
            return;
        }
        
        XiNode external_imported_node = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("external-imported"));
        for (int ix=0; ix < recordsList.size(); ix++) {
            ImportRecord record = (ImportRecord)recordsList.get(ix);
            XiNode record_node = external_imported_node.appendElement(ExpandedName.makeName("record"));
            XiChild.appendString(record_node, ExpandedName.makeName("project-location"), record.getRepoLocation());
            XiChild.appendString(record_node, ExpandedName.makeName("type"), record.getImportType());
            XiChild.appendString(record_node, ExpandedName.makeName("location"), record.getImportLocation());
        }
        
        // Wraps the element in a new document from the same node factory so it has a parent
        // document.
        XiNode root = external_imported_node.getNodeFactory().createDocument();
        root.appendChild(external_imported_node);
        VFileStream stream = (VFileStream) vFactory.create("external-imported.xml", false);
        stream.update(new ByteArrayInputStream(XiSerializer.serialize(root).getBytes("UTF-8")));
    }
    
    /**
     * Depth-first walk. Any node that is not a directory is cast to VFileStream, so other file
     * kinds would throw ClassCastException.
     */
    private static void collectImports(VFile vFile, List recordsList) throws Exception {
        if (vFile instanceof VFileDirectory) {
            Iterator iter = ((VFileDirectory)vFile).getChildren();
            while (iter.hasNext()) {
                VFile childFile = (VFile)iter.next();
                collectImports(childFile, recordsList);
            }
        } else {
            VFileStream vFileStream = (VFileStream)vFile;
            String extension = vFileStream.getType();
            // The type is compared case-sensitively, so "XSD" is not processed.
            if ("xsd".equals(extension)  ||  "dtd".equals(extension) ||  "wsdl".equals(extension)  ||  "xml".equals(extension)) {
                ImportRecord record = parseImportRecord(vFileStream, vFile.getURI());
                if (record != null) {
                    recordsList.add(record);
                }
            }
        }
    }
    
    // If this file starts with the importer migration header, remove that header
    // and capture the import type and location in an ImportRecord.
    private static ImportRecord parseImportRecord(VFileStream vFileStream, String location) throws Exception {
        InputStream is = vFileStream.getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        IOHelper.copy(is, baos);
        byte[] bytes = baos.toByteArray();
        
        // The whole file is read into memory and decoded as UTF-8 before the header check.
        String contents = new String(bytes, "UTF-8");
        int ix = contents.indexOf("(BW5.0 importer migration)");
        // The header must start at offset 0. Absent (-1) or later occurrences both leave the file
        // untouched.
        if (ix != 0) {
            return null;
        }
        
        String chars = contents.substring("(BW5.0 importer migration)".length());
        // The header is followed by two newline-terminated lines: first the import type, then the
        // import location.
        int nlIx1 = chars.indexOf('\n');
        if (nlIx1 < 0) {
            return null; // this is bogus!
        }
        // The type is whatever follows the marker up to the newline, with no trimming. A '\r'
        // before '\n' stays in it.
        String importType = chars.substring(0, nlIx1);
        String nextChars = chars.substring(nlIx1+1);
        
        int nlIx2 = nextChars.indexOf('\n');
        if (nlIx2 < 0) {
            return null; // this is bogus!
        }
        String importLocation = nextChars.substring(0, nlIx2);
        String nextNextChars = nextChars.substring(nlIx2+1);
        
        // The file is rewritten without the header only after both lines parsed; bogus headers
        // leave it unchanged.
        vFileStream.update(new ByteArrayInputStream(nextNextChars.getBytes("UTF-8")));
        
        return new ImportRecord(location, importType, importLocation);
    }
    
    /**
     * Immutable triple: project uri of the file, import type and original external location.
     */
    static class ImportRecord {
        private String repoLocation;
        private String importType;
        private String importLocation;
        
        public ImportRecord(String repoLocation, String importType, String importLocation) {
            this.repoLocation = repoLocation;
            this.importType = importType;
            this.importLocation = importLocation;
        }
        
        public String getRepoLocation() {
            return repoLocation;
        }
        
        public String getImportType() {
            return importType;
        }
        
        public String getImportLocation() {
            return importLocation;
        }
    }
}
