/*
 * Converts a BC connection configuration, held as an Assoc tree, into a BWSharedResource XML
 * document, and later moves that document's embedded schemas out into separate files. mapAssoc
 * builds a root node, adds a config element filled by reconcile0, and then fills protocolInfo
 * through reconcile1 and the walk methods when the source useNewApi is "true", or through
 * reconcile2 otherwise, before serializing everything as UTF-8. postprocessBCSharedResource parses
 * such a document from a VFileStream. It writes each operation-referenced schemaList to a file
 * under BCSchemas/<protocol>/<operation>, points the reference at that file's URI, removes the
 * non-AE schemaList elements, and writes BWSharedResource back into the same stream. Compressed
 * schemas are kept as single-entry jars, built by jarSingleEntry and read back by unJarMe. The
 * only shared state is the static arrays of field names and defaults, paired by index.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.ae.tools.designer.vfile.VFileUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocKey;
import com.tibco.infra.repository.AssocPair;
import com.tibco.objectrepo.vfile.VFileDirectory;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.plugin.EngineUtil;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;
import com.tibco.util.Base64;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;

import org.xml.sax.InputSource;

/**
 * Extends BWBasicRepoMapper with BC-specific mapping. The instance methods build the XML from an
 * Assoc, while the static methods work on an already written shared resource file and need no
 * instance.
 */
public class BCConnectionRepoMapper extends BWBasicRepoMapper {
    public static final String SUFFIX = "bcsc";

    public BCConnectionRepoMapper() {
        super(SUFFIX);
    }

    @Override
    public InputStream mapAssoc(Assoc source, MapperContext context) {
        // The "configuration" child of the source Assoc feeds mergeConfigNode, while the builder
        // call below receives the whole source.
        Assoc config = BWMigrationAssocUtils.getAssocAssoc(source, "configuration");
        XiNode rootNode = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Any exception from building, merging or serializing is only printed. The returned stream
        // may then be empty or hold a partial document, and the caller gets no failure signal.
        try {
            // The returned root must contain a BWSharedResource child, because mergeConfigNode
            // looks that child up and appends the config element to it.
            rootNode = buildBogusSharedResourceBoilerplateXiNode(source);
            rootNode = mergeConfigNode(rootNode, config);
            XiSerializer.serialize(rootNode, os, "UTF-8", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new ByteArrayInputStream(os.toByteArray());
    }

    public static void postprocessBCSharedResource(VFileStream bcsrInput,
                                                   RepoAgent agent) {
        InputSource bcsrInputSource = null;
        XiNode bcsrNode = null;
        XiNode bwsrNode = null;
        XiNode configNode = null;
        XiNode protocolInfo = null;

        try {
            bcsrInputSource = new InputSource(bcsrInput.getInputStream());
            XiNode rootNode = XiParserFactory.newInstance().parse(
                    bcsrInputSource);
            // Each level is looked up only if the previous one was found. A missing
            // BWSharedResource, config or protocolInfo element therefore ends in the same
            // exception, which the catch below only prints, and the file is left as it was.
            bcsrNode = (rootNode != null ? XiChild.getChild(rootNode,
                    ExpandedName.makeName("BWSharedResource")) : null);
            configNode = (bcsrNode != null ? XiChild.getChild(bcsrNode,
                    ExpandedName.makeName("config")) : null);
            protocolInfo = (configNode != null ? XiChild.getChild(configNode,
                    ExpandedName.makeName("protocolInfo")) : null);
            if (protocolInfo == null)
                throw new Exception("Malformed Project file!");
            // bc_protocol is read from config, a sibling of protocolInfo, and becomes the protocol
            // directory name for the extracted schema files.
            processOpInfoList(
                    XiChild.getString(configNode,
                            ExpandedName.makeName("bc_protocol")),
                    protocolInfo, agent);
            ByteArrayOutputStream os = new ByteArrayOutputStream(4096);
            // Only the BWSharedResource element is serialized, so it becomes the document root of
            // the rewritten file.
            XiSerializer.serialize(bcsrNode, os, "UTF-8", false);
            // The rewritten document replaces the content of the same VFileStream it was read
            // from. This is possible because the whole tree was parsed into memory first.
            VFileUtilities.copy(new ByteArrayInputStream(os.toByteArray()),
                    bcsrInput);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rewrites each opInfoList's schema references into file URIs. It then removes from
     * protocolNode each schemaList element that collectSchemaLists returned, which is every one
     * not named by an aeInfoList.
     */
    private static void processOpInfoList(String protocol, XiNode protocolNode,
                                          RepoAgent agent) {
        Iterator<XiNode> protocolContent = protocolNode.getChildren();
        // The map is built before any operation is walked, so a reference can resolve to any
        // schemaList, wherever it sits among protocolNode's children.
        HashMap<String, XiNode> schemaLists = collectSchemaLists(protocol,
                protocolNode);
        // Removing the schemaList nodes waits until this loop ends, so protocolNode's children are
        // not changed while protocolContent walks them.
        while (protocolContent.hasNext()) {
            Object oContent = protocolContent.next();
            if (oContent instanceof XiNode == false)
                continue;
            XiNode content = (XiNode) oContent;
            if (content.getName() != null
                    && "opInfoList".equals(content.getName().getLocalName())) {
                rewriteSchemaRefs(protocol, content, schemaLists, agent);
            }
        }
        // remove the associated schema bits
        for (XiNode schemaList : schemaLists.values())
            protocolNode.removeChild(schemaList);
    }

    /**
     * For one opInfoList, replaces schemaName in each inputSchemaList and outputSchemaList child
     * with the URI of a newly written schema file. A schemaName with no match in schemaLists is
     * left as it is, and this includes the AE schemas that collectSchemaLists dropped.
     */
    private static void rewriteSchemaRefs(String protocol, XiNode opInfoNode,
                                          HashMap<String, XiNode> schemaLists, RepoAgent agent) {
        Iterator<XiNode> opInfoNodeContent = opInfoNode.getChildren();
        // The operation name decides the directory path below the protocol directory in
        // writeSchemaFile.
        String opName = XiChild.getString(opInfoNode,
                ExpandedName.makeName("name"));
        while (opInfoNodeContent.hasNext()) {
            Object oContent = opInfoNodeContent.next();
            if (oContent instanceof XiNode == false)
                continue;
            XiNode content = (XiNode) oContent;
            if (content.getName() == null)
                continue;
            String localName = content.getName().getLocalName();
            if (!("inputSchemaList".equals(localName) || "outputSchemaList"
                    .equals(localName)))
                continue;
            String schemaName = XiChild.getString(content,
                    ExpandedName.makeName("schemaName"));
            // The lookup is by exact name. Two operations that reference the same schemaList each
            // write their own copy, under their own operation directory.
            XiNode tmp = schemaLists.get(schemaName);
            if (tmp == null)
                continue;
            VFileStream schemaFile = writeSchemaFile(opName, protocol, tmp, agent);
            String ref = schemaFile.getURI();
            // setString replaces the schemaName value. After postprocessing, the reference is
            // therefore the file URI rather than the schemaList name.
            XiChild.setString(content, ExpandedName.makeName("schemaName"),
                    ref);
        }
    }

    /**
     * Builds the directory chain root/BCSchemas/<protocol>/<operation segments>, creating each
     * directory only when a lookup by URI finds nothing, then writes the schema content into a
     * child named after the schema's base name. On any exception the stack trace is printed, and
     * the method returns whatever file was created so far, possibly null.
     */
    private static VFileStream writeSchemaFile(String opName, String protocol,
                                               XiNode schemaListNode, RepoAgent agent) {
        VFileStream schemaFile = null;
        VFileFactory vff = agent.getVFileFactory();
        VFileDirectory root = vff.getRootDirectory();
        try {
            // The lookup URI is the root's full URI followed directly by BCSchemas, with no
            // separator added here. The protocol and operation levels below do add "/" between
            // parts.
            VFileDirectory schemaRoot = (VFileDirectory) vff.get(new StringBuffer()
                    .append(root.getFullURI()).append("BCSchemas").toString());
            if (schemaRoot == null)
                schemaRoot = (VFileDirectory) root.createDirectory("BCSchemas");

            VFileDirectory protocolDir = null;
            // The protocol name is normalized for use as a directory name; for example, "my proto"
            // becomes "my.proto".
            String protocolDirName = getNormalizedName(protocol);
            StringBuffer baseURI = new StringBuffer();
            baseURI.append(root.getFullURI()).append("BCSchemas").append("/")
                    .append(protocolDirName);
            protocolDir = (VFileDirectory) vff.get(baseURI.toString());
            if (protocolDir == null) {
                protocolDir = (VFileDirectory) schemaRoot
                        .createDirectory(protocolDirName);
            }
            VFileDirectory btuParent = protocolDir;

            // create a directory for each part of the operation name
            StringTokenizer st = new StringTokenizer(opName, "/");
            // Each "/"-separated segment of the operation name becomes one directory level. For
            // example, opName "Orders/Submit New" gives Orders and then Submit.New, and baseURI
            // grows by the same normalized names so each lookup finds directories created earlier.
            // An empty opName adds no levels, leaving the file in the protocol directory.
            while (st.hasMoreTokens()) {
                String dirName = getNormalizedName(st.nextToken());
                baseURI.append("/").append(dirName);
                VFileDirectory tmp = (VFileDirectory) vff.get(baseURI.toString());
                if (tmp == null)
                    tmp = (VFileDirectory) btuParent.createDirectory(dirName);
                // btuParent always points at the deepest directory reached so far, which is where
                // the schema file is created.
                btuParent = tmp;
            }
            // ok, we finally have the path we care about, so let's make a file in it
            String schemaFileName = XiChild.getString(schemaListNode,
                    ExpandedName.makeName("name"));
            // Keeps only the part after the last "/" of the schemaList name. For example,
            // "schemas/order.xsd" becomes "order.xsd", and the extension step below then turns it
            // into "order".
            int firstIdx = schemaFileName.lastIndexOf("/");
            if (firstIdx >= 0)
                schemaFileName = schemaFileName.substring(firstIdx + 1);
            // strip the extension; an existing schema file of the same name is overwritten
            firstIdx = schemaFileName.lastIndexOf(".");
            if (firstIdx >= 0)
                schemaFileName = schemaFileName.substring(0, firstIdx);
            // The base name and the "txt" argument go to createChild. The bytes come from
            // openSchemaContent, which unpacks jar-wrapped content when isCompressed is set.
            schemaFile = btuParent.createChild(schemaFileName, "txt");
            VFileUtilities.copy(openSchemaContent(schemaListNode), schemaFile);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return schemaFile;
    }

    /**
     * Returns the schema's raw bytes as a stream. It returns null when the content could not be
     * extracted or when any step threw.
     */
    private static InputStream openSchemaContent(XiNode schemaSource) {
        ByteArrayInputStream bais = null;
        try {
            // isCompressed decides whether the content element holds a jar that must be unpacked
            // before use.
            boolean isCompressed = XiChild.getBoolean(schemaSource,
                    ExpandedName.makeName("isCompressed"));
            boolean isParsed = XiChild.getBoolean(schemaSource,
                    ExpandedName.makeName("parseSchema"));
            byte[] schemaContents = XiChild.getBytes(schemaSource,
                    ExpandedName.makeName("content"));
            byte[] rawContents = schemaContents;
            if (isCompressed) {
                // The jar entry name is the base name of the schema name, matching how
                // reconcile2_2 names the single entry it writes. For example, "a/b/po.xsd" looks
                // up the entry "po.xsd".
                String schemaName = XiChild.getString(schemaSource,
                        ExpandedName.makeName("name"));
                int name_idx = schemaName.lastIndexOf("/");
                if (name_idx >= 0)
                    schemaName = schemaName.substring(name_idx + 1);
                rawContents = unJarMe(schemaContents, schemaName);
            }
            // A null from unJarMe, meaning no matching non-empty entry was found, leaves the
            // result null.
            if (rawContents != null)
                bais = new ByteArrayInputStream(rawContents);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bais;
    }

    /**
     * Scans an in-memory jar and returns the bytes of the first entry whose name equals entryName
     * exactly and whose content is non-empty, or null if there is none. Every entry before the
     * match is read fully, because the jar stream is consumed one entry at a time. For example,
     * entries "x.xsd" and "po.xsd" with entryName "po.xsd" read both and return the second. I/O
     * errors propagate to the caller.
     */
    public static byte[] unJarMe(byte[] jarContent, String entryName)
            throws IOException {
        JarEntry je = null;
        JarInputStream jin = new JarInputStream(new ByteArrayInputStream(jarContent));
        int nReadLen = 0;
        byte[] buf = new byte[2048];
        byte[] entryContent = null;
        while ((je = jin.getNextJarEntry()) != null) {
            ByteArrayOutputStream byteDest = new ByteArrayOutputStream(4096);
            // read returns -1 at the end of the current entry, which ends this inner loop;
            // getNextJarEntry then moves on to the next entry.
            while ((nReadLen = jin.read(buf, 0, buf.length)) > 0)
                byteDest.write(buf, 0, nReadLen);
            entryContent = byteDest.toByteArray();
            if (entryContent != null && entryContent.length > 0 &&
                    je.getName().equals(entryName))
                break;
            // Cleared so that finishing the loop without a match returns null, not the last entry
            // read. A matching entry with no bytes is skipped the same way.
            entryContent = null;
        }
        return entryContent;
    }

    /**
     * Maps each schemaList element's name to its node, then drops the names referenced by any
     * aeInfoList/aeSchemaDetails/schemaName. AE schemas are therefore neither written to files nor
     * removed from the document. If two schemaList elements share a name, the later one replaces
     * the earlier in the map, so only the later one is removed afterwards.
     */
    private static HashMap<String, XiNode> collectSchemaLists(String protocol,
                                                              XiNode protocolNode) {
        Iterator<XiNode> protocolContent = protocolNode.getChildren();
        HashMap<String, XiNode> schemaLists = new HashMap<String, XiNode>();
        Vector<String> aeSchemas = new Vector<String>();
        while (protocolContent.hasNext()) {
            Object oContent = protocolContent.next();
            if (oContent instanceof XiNode == false)
                continue;
            XiNode content = (XiNode) oContent;
            if (content.getName() == null)
                continue;
            String localName = content.getName().getLocalName();
            // An aeInfoList without aeSchemaDetails contributes no name.
            if ("aeInfoList".equals(localName)) {
                XiNode aeSchemaNode = XiChild.getChild(content,
                        ExpandedName.makeName("aeSchemaDetails"));
                if (aeSchemaNode != null)
                    aeSchemas.add(XiChild.getString(aeSchemaNode,
                            ExpandedName.makeName("schemaName")));
            } else if ("schemaList".equals(localName)) {
                String name = XiChild.getString(content,
                        ExpandedName.makeName("name"));
                schemaLists.put(name, content);
            }
        }
        // remove any of the ae-specific tibxml schemas
        for (int i = 0; i < aeSchemas.size(); ++i) {
            // Removing a name that is absent just returns null. In output built by reconcile1, the
            // names removed here equal the aePtr value that walk0 and walk2 write into both
            // aeSchemaDetails and the matching schemaList.
            XiNode tmpNode = schemaLists.remove(aeSchemas.get(i));
            if (tmpNode != null)
                tmpNode = null;
        }
        return schemaLists;
    }

    // only a single protocol is handled per configuration
    private XiNode mergeConfigNode(XiNode rootNode, Assoc config)
            throws Exception {
        // no mistake, we're reaching through the api to get the
        // bits for the real config node!
        boolean isNewRepo[] = new boolean[1];
        // The config element is attached to BWSharedResource before it is filled. reconcile0 then
        // adds the simple fields, and either reconcile1 or reconcile2 adds the protocolInfo
        // element.
        XiNode bcsrNode = XiChild.getChild(rootNode,
                ExpandedName.makeName("BWSharedResource"));
        XiNode configNode = XiFactoryFactory.newInstance().createElement(
                ExpandedName.makeName("config"));
        bcsrNode.appendChild(configNode);
        // reconcile0 returns bc_protocol and reports the source's useNewApi flag through the
        // one-element isNewRepo array, since the method can return only one value.
        String protocol = reconcile0(configNode, config, isNewRepo);
        // bc_protocol defaults to an empty string, so a source without it ends here, and the
        // exception reaches mapAssoc's catch.
        if (protocol == null || protocol.length() == 0)
            throw new RuntimeException("missing Protocol in source configuration");
        // This is true when the source's useNewApi was "true" in any letter case. reconcile1 then
        // copies protocolInfo from the source. reconcile2 instead rebuilds it from the protocol's
        // built-in content plus the source's top-level opInfoList and schemaList entries.
        if (isNewRepo[0])
            reconcile1(configNode, config, protocol);
        else
            reconcile2(configNode, config, protocol);
        return rootNode;
    }

    // inserts the built-in operations and schemas of the given protocol
    protected void reconcile2(XiNode configNode,
                              Assoc configAssoc, String protocol) throws Exception {
        // gzipContents stays null for any protocol other than the two recognised names. In that
        // case no built-in content is added, and protocolInfo holds only entries taken from the
        // source.
        String gzipContents = null;
        byte[] schemaContents = null;
        String schemaRef = null;
        XiNode protocolInfo = XiFactoryFactory.newInstance().createElement(
                ExpandedName.makeName("protocolInfo"));
        if ("RosettaNet".equals(protocol)) {
            gzipContents = "H4sIAAAAAAAAAO2WUW/aMBDH3yftOyDex21v0+SmKhCkSBRYgGdknCv1lMSZzynttx9JgBqWQFp1KuqSJ5/vH/vvc366sOvHKGw9oCap4qv2t87XdgtjoQIZr67a89ngy/f2tfP5E/MVoTF8hGYTtayHcfTiOzWUdJzJszGP0MkEN8GDJKWfGORTJVJKl79QGMcbDcYMdlGJMEIivkKvPwgDKBOoBDU3mxNVSxKtjBIqrFaIUFGqsXIB/jRUPKhKS7qVJG5p5RidIoPnuETMsRdyolFWGDByKRQk6TKUAkQ2Dxzhuf6QVRN25cwCBvYCpWYGWkXd3t7LNiy1MhX3GPE+Gi5DKpHkMq2UcUOMMDb5pod2jrMVi1C+U664Nyb5AbBerzv5+TtCRbBcA3+EpcjOX2hhlcrAqgUDa42zu1DCBTqLxWg+HC4W9rtFpqQccLoeWb7i66/Dhau10vXBcH1/7DdkNGR8fDK6PS+WRnKjtI+/UyRTp294M+9mNvY7vvtz7k5ntVHZ3D6PiYsCDAYHubMUOVbI4Ch3DjCHDI8DroPs3cPMSfKc7ZCBNXcSRkfvCmnNneTzjof0toBu7xK6ve0ow20yqY/p3tKbc/qXpQbVV6BKiYqzC3oJq9PJeDR1G1iPYN2V8j1pLTzkuBbDmXoJrf+sqR4bality2pRtwDrt9UC0L7btFV7s8tuqxeEqeWnofQVlNbtqDamTUfdb3bxHfWy/oAPPf2vwDLLmvMHw9NAaCMVAAA=";
        }
        if ("tibXML".equals(protocol)) {
            gzipContents = "H4sIAAAAAAAAAO2XS4+bMBCA75X6H6Lcm2lvVeVllQeRUPNoSSLtLXLMbNYtYGqbze6/b4A8SDCBSCtlq8IJz4yZ8cx8GkPuXwK/9YxScRHetb90PrdbGDLh8XB9117Mh5++tu+tjx+I5quH8Wj71so9hKITPooRV/pMk2pDGqDloopE6KHsst8EUpHBVMWrX8i05dqzH9PJwHY73f53AnuxYUeAStE1OoOh74HJQEQoqd4eq9wkkkILJvxyC+YLFUss/QB9HQnqlam5GnPFxmptaRkjgePaYEyx71OlJkmGYJtuJiCKVz5nwBI5UIReH07Tmd9j9D+UIuj1D+53S6P3GXvCgA5QU+4rg0lqJoXQto8BhnpSrO65tuQjKvWUWjxpHX0D2Gw2nfTIHSYCWG2AvsCKJUfObGEdcw+yHiSQ21/pQUWUobVcThaj0XKZ35tpDKmAy7lI9CVdX4cHW0ohq0GwXXfqNgAUAeh6z1wJ+foOmv8YStP41Y3f6zsh15xqIV38E6PS1RQ4E2fudOdTt+PaPxf2bF6biG3Vaagoy/qfwImuEhYrtyRwpqviyFKahh6VXrL3VHMRMGv3SiAnu8icJfeJzMkuYvhIffUGHGYNCcWC1mXyEMebQ1mMqYHzSjiTkZ5U5xo6k2vbzG7wPMNzn8qb87kP5OZD0xBTA2gdQA9X7drT8/gz1UzPo7N3Mz2LBb05nMWQGjavZLPu8MzDeeXwrPG39+8geNsJaSjc7a+whqD+RwzJLizrL8jHANulFAAA";
        }
        // The string is Base64-decoded, gunzipped and parsed as XML, and the children of the
        // parsed document's first child are moved into protocolInfo.
        if (gzipContents != null) {
            schemaContents = Base64.decode(gzipContents);
            byte[] rawSchemaContents = null;
            try {
                rawSchemaContents = gunzip(schemaContents);
            } catch (Exception e) {
                rawSchemaContents = null;
                e.printStackTrace();
            }
            ByteArrayInputStream bis = new ByteArrayInputStream(rawSchemaContents);
            XiNode tmp = XiParserFactory.newInstance().parse(new InputSource(bis));
            tmp = tmp.getFirstChild();
            Iterator<XiNode> children = tmp.getChildren();
            // The children are copied into a vector first, because moving them out of tmp while
            // iterating would change its child list under the iterator.
            Vector<XiNode> tmpv = new Vector<XiNode>();
            while (children.hasNext())
                tmpv.add(children.next());
            for (int i = 0; i < tmpv.size(); ++i) {
                XiNode next = tmpv.get(i);
                // Each node is detached from the parsed tree before it is appended to
                // protocolInfo.
                tmp.removeChild(next);
                protocolInfo.appendChild(next);
            }
        }
        // Two separate passes over the source keep all opInfoList elements ahead of all schemaList
        // elements in protocolInfo, whatever their order in the Assoc.
        for (int i = 0; i < configAssoc.getCount(); ++i) {
            AssocPair kv = configAssoc.getNth(i);
            String key = kv.getName();
            Object value = kv.getValue();
            if (!"opInfoList".equals(key))
                continue;
            // The value of an opInfoList pair is cast to Assoc. Any other value type throws
            // ClassCastException, which reaches mapAssoc's catch.
            reconcile2_1(protocolInfo, (Assoc) value);
        }
        for (int i = 0; i < configAssoc.getCount(); ++i) {
            AssocPair kv = configAssoc.getNth(i);
            String key = kv.getName();
            Object value = kv.getValue();
            if (!"schemaList".equals(key))
                continue;
            reconcile2_2(protocolInfo, (Assoc) value);
        }
        // A second built-in blob per recognised protocol becomes one extra schemaList, named by
        // schemaRef, which equals aePtr(protocol).
        if ("RosettaNet".equals(protocol)) {
            gzipContents = "H4sIAAAAAAAAAO1b32/iOBB+XiT+h1zUV0jbO61OqO1eC9s7pG6LCnvaV+MMYF2wU9uh9L8/OwngpIHSkED6g4dum4w/j8cz34zH7Nm3+dSzZsAFYdQ6t+yT5rFtAcXMJXSsH/wcXDf+tL9d1Gv12tlvjUa9ZlkDIj1oWfHnqu3cMwFSoluQ1uV3q48nMEVasAMCc+JLBd5KC/Y4mSEJ6l+GQYjVQOtXv6MHt5n/xMl4IsOZln9Zg+5V+87qs5F8RBysLsVN6/T4+KShfpw2rUvPs0JBYXEQwGfgNjVc8pMF4nPmcwIS8SeL0BHjU6Q1324wZnREXKCSIE+P+Gth1PBzdA8zov88so46atUDMgX1a3uC6BiO6rVGIzLwXLgtEVlBbQwVLfVA78JESr/lOI+Pj83H35uMjx29YufXj5vIZna99kXpPQZ5i6YgfITh3BwkyRCzJmZThwoHzZ0hNrZCY506J8cOArFEi6aXVOyIAx5MlVWulTU7MEKBJ8/thwB5ZETA1QJISk6GgYT1IrEpz0PvrNeUqb6EloqxLarWrK101b6HhwCEvOZs2uvZoenlkx++VEtppQWcjVDCZ1TAgC2QnkEZApuRwjkNoGyltgCKZjSWl63Si8u7dJU7Mv7UVW6+0CmBlRBwQueMkNTe+x7MB1p2nd0XERP5EAL1a9KHk26kVJNoOQiBGtEhPBrkhKKOHww9gh3sIaEHmE4XT50cf8Mw8tardrEQjgJOS1AMF6tIzzSa5IgKhDUndDu2YbAQRHkxHdvWlNA7jAMu9AvFpc5LqEIi6iLuRpBFoTIfOFppWhCq9DW9LB0m6TKDXuRNr0Ydqa0xMAtChbnaL9O/TdT72xRTvBoee0wE3LBFgQa+IcqfN5gCzVeoAR2ygLohUa4saETeq4IvDqBFRPx9G/l9AGkJF7B3+T0M02dRuhidCtRQ+UyYQbzIPjzcjeJVGoKvtqJKKQhP9KPYkglmW778CNZMrXYXq/KYaHN6/JmT4tov0RMjoYRpZjn/ukxjZN3niSZPntkyzUTzZuSZdXrlyzLl5INyclc5WUaAikBedJbhgIHMDNxCUMtJAy/mLrM0/aTHitBjTBD5PGFbetyiCt8/Na6rwNdo9UmM+VDVyV6gMVyr0cB7CkTahWET0Ql8tcNIQoEal0OPS+vqNspdYFKYFg/tUtJ54ZNyK0W5O1Wkb6n8KCY9JLpDFSyeC2jSvKl2Sim5JypElAsPOML/KYwCsQ9a7ubu1SifkIFYE9H98GXOqP7k9TJ4vSwGPnCBnuip75F9E/MlmDdDo9ysq4KozVzIYF1Vj8FY72fOwP0hxmli2IluXGVL4omyitI3kCJKOkqpalwhT/1Cd2vCzAqvKDJQdtU33D3EJQ2pZh93Dslbt5Jbpekrjqo0BLL1ykc7Y48NkfdTH4oj7imwgBKgzVncAZtTMvo3usgukB984l+G7FBszAFSCdhwZNOP/zFevu+SxljpVuXM7iVCqrdbmSNapl75YjZuYvUh7l5VObrK4RcVs0alVCATJAxQGOpgVYLYlWYtP/omWZfq8gZDN/w21ogsThKF12Mp/DLmUIcqmPqyrXhVZtkqf2ltfNmtw3AQntuMBe37bJRssFauVqko630ySTlMUlJdWU4F+CFZ730wXjX78Ws0y0d8b6ww229ZUnZwlh2Yuwfl50nzQCfN1NcsD9qGTuiSj2aIm+gRZrr+i87oKX3MDm5B7WY2RYTaG1Ur994h+2bmsDcPWTrl23rM1CGIyobc0K57+WIzBln60Q4g2YXREAn4+scVoar+sIvcXuMCsxJb+0yfvNvqbryq26KNi0SxRxhO19xw7SOKM1LEQbf5mT75tnnuIznJHbYz5AVbBH0R1Xr1bm8zdapSlV5Oe6K02v+DNz32ccjfc7PinbVPY7nw/9aGD+q1/wH8rrdkwT0AAA==";
            schemaRef = "http://www.tibco.com/bw/ax/bc/ae/schema/guid/RosettaNet";
        }
        if ("tibXML".equals(protocol)) {
            gzipContents = "H4sIAAAAAAAAAO1a32/iOBB+vkr9H3y5vkLojz31UOkehd1Vpe4uajlpX40zBeuCnbWdQv/7GycBEhIohKRdnZqHltrjz/bMN1/Gplcf51OfPIHSXArSIc5ps+UQEEx6XIxtwz/Dz41L5+P18dHx0dXvjcbxESFDbnxok+S56bmGj358vSPdT+SBTWBKrVEfNFM8MAjcThsNFH+iBvC3ZKD1ahD58dC3A3syeFZ8PDHRDMu/yPD2pvedPMhHM6MKyK1gTXLWap028MdZk3R9n0SGmijQoJ7Aa1q47FMEEigZKA6GqmfCxaNUU2pXvdtgJsUj90AYTn074u+FM6Pn5B6euI5c8McpOSEnfdz6kE/Re7jqc7d14Z5dkNPL9oe/2q2WNehNqBjb7vPLD+fk5Pio0Yh9P9deW8eOwpgJ3cYGG6CJMUHbdWezWXN23pRq7FqnuOjq2K2OXRXubQzmG52CDiiDTnoUxoXJJpNTV2iXzt0RS0Jlgc7c05ZLQa+g4smN0IeAgA9T9Nln9HUfHmnom47zM6Q+f+TgRRbUGMVHoYEtNomrOxFrIy8REvkpgScCN9xxbgXH6Bip7uFnCNo4NjLmOcAu3EY71+1ebwC6R+9J4YGKP2hwMkD57o1IqTmLkPLdu6ypaHO57o1AA6r1cKJkOJ44S8aXAVpadtm/zhYg270RpOth3kj17KTSLwWy7HbTYUf6BT7Mh2hWtJY4oWP+UiBryZNlMK7F0GQEBTTvcxWNcCM7NwhHPmcu89FraO3e9NLGd5JRH41z018nohJns/WkYLBozPvBTqgNNaHuSQ+ctBesKRcY7ikX3xkLlbbGKN7uLnBf9dgh63AaM04k7XuiygBUJJrW905VqMyXOlSwTsddUa/cnJfjphRPIvpsIdCSaK9PnszUNRAn9dTDoRLIHjqO+/qliB/C0Nu+Uy2yUVRoylbYlSHDHLFvsSKp3M87ZlYJ5InUZoNoDxW1VeWAKiNA7a1cJrD1i7OOXE0EMwsrseYqtCZXiNSpOXF1VqQ7hcsooT875sX+2iM8qrxFGlf8/tquDqUYe8eXGZHi1WBF5imdr1BDMZIhlgyekz5/rDhgn115ED8Y3EXAvnyLAxPCuoUHzO9+KubMYnTmVbU2MqIxjkz2tbR53Tf+YcqxJyqeUCib2KZcdLuprv9TdFP7KhthtTim/FYciFcS2ORY9eYKm1pHCYlVqdNjdcTeXjjCOHpF1lU0/hrCXcurqx5x88IAaUcN5P06ktIHKspE613ctsaiCjXK3ai8jRgVLqOUFq3un7bye2/hkKFiMBy8XPnvfdjUhov42mKw9VB4qChVDry4ZqkKOCd4lfl4XZ026dPBYloZ3dYPGFUB5yR1k6i+q+pLqrqLpr5phVe8jvou8X6JWqyearSequm9vqk5E3OzverVeXbyxaZ2TzuRvS+o8uZV4hFKmIZZvMErR+be1pux8siFr3Cq4c+LGyyj4u/qqiKU5rY5xafMxdJrcik1cbyXaH2odejTqGAi1gcZPyd27pphater7W3PorXr5zfYfX4BFWRTld8YySnlop5cXWZSDdjL/K8B28fgZY8fJbB3ztjEMPrnDmz4D+nXXSdTJAAA";
            schemaRef = "http://www.tibco.com/bw/ax/bc/ae/schema/guid/tibXML";
        }
        // This schemaList stores the gunzipped bytes directly, with isCompressed false, so
        // openSchemaContent returns them without jar unpacking. A failed gunzip is printed and
        // passes null as the content.
        if (gzipContents != null) {
            XiNode schemaAssoc = XiFactoryFactory.newInstance().createElement(
                    ExpandedName.makeName("schemaList"));
            XiChild.appendString(schemaAssoc, ExpandedName.makeName("name"),
                    schemaRef);
            schemaContents = Base64.decode(gzipContents);
            byte[] rawSchemaContents = null;
            try {
                rawSchemaContents = gunzip(schemaContents);
            } catch (Exception e) {
                rawSchemaContents = null;
                e.printStackTrace();
            }
            XiChild.appendBytes(schemaAssoc, ExpandedName.makeName("content"),
                    rawSchemaContents);
            XiChild.appendBoolean(schemaAssoc,
                    ExpandedName.makeName("isCompressed"), false);
            XiChild.appendBoolean(schemaAssoc,
                    ExpandedName.makeName("parseSchema"), true);
            protocolInfo.appendChild(schemaAssoc);
        }
        // protocolInfo is attached to config only after it has been filled.
        configNode.appendChild(protocolInfo);
    }

    /**
     * Builds one opInfoList element from an operation Assoc and appends it to infoList. An
     * operation missing name or type is skipped entirely, because the partly built element is
     * attached only at the end.
     */
    protected void reconcile2_1(XiNode infoList, Assoc opInfo) {
        XiNode opInfoNode = XiFactoryFactory.newInstance().createElement(
                ExpandedName.makeName("opInfoList"));
        Object oValue = null;
        if ((oValue = opInfo.get(new AssocKey("name"))) == null)
            return;
        XiChild.appendString(opInfoNode, ExpandedName.makeName("name"),
                oValue.toString());
        oValue = null;
        if ((oValue = opInfo.get(new AssocKey("type"))) == null)
            return;
        String val = oValue.toString();
        // isNotify is true only when type is exactly "notify"; any other type gives false.
        XiChild.appendBoolean(opInfoNode, ExpandedName.makeName("isNotify"),
                "notify".equals(val));
        oValue = null;
        // responseWaitTime defaults to 86400 when it is absent or not an integer. For example,
        // "30" gives 30, while "30s" fails parsing and gives 86400.
        int waitTime = 86400;
        if ((oValue = opInfo.get(new AssocKey("responseWaitTime"))) != null) {
            try {
                waitTime = Integer.parseInt(oValue.toString());
            } catch (Exception ex) { // ignore and retain default
                waitTime = 86400;
            }
        }
        XiChild.appendInt(opInfoNode,
                ExpandedName.makeName("responseWaitTime"), waitTime);
        oValue = null;
        String op_docType = null;
        String op_xsdName = null;
        Object oDocType = null;
        Object oXSDName = null;
        oXSDName = opInfo.get(new AssocKey("inputXSD"));
        oDocType = opInfo.get(new AssocKey("inputDocType"));
        // An input schema reference is added only for a non-empty inputXSD. A missing inputDocType
        // becomes an empty rootElementName, and schemaNamespace is the schemaDetails default
        // "__NULL__".
        if (oXSDName != null && oXSDName.toString().length() > 0) {
            op_docType = (oDocType != null ? oDocType.toString() : "");
            op_xsdName = (oXSDName != null ? oXSDName.toString() : "");
            XiNode inputFileRef = XiFactoryFactory.newInstance().createElement(
                    ExpandedName.makeName("inputSchemaList"));
            XiChild.appendString(inputFileRef,
                    ExpandedName.makeName("rootElementName"), op_docType);
            XiChild.appendString(inputFileRef,
                    ExpandedName.makeName("schemaName"), op_xsdName);
            XiChild.appendString(inputFileRef,
                    ExpandedName.makeName("schemaNamespace"),
                    schemaDetails_Defaults[2]);
            opInfoNode.appendChild(inputFileRef);
        }
        op_docType = null;
        op_xsdName = null;
        oDocType = null;
        oXSDName = null;
        oXSDName = opInfo.get(new AssocKey("outputXSD"));
        oDocType = opInfo.get(new AssocKey("outputDocType"));
        // Applies the same rules as the input block to outputXSD and outputDocType.
        if (oXSDName != null && oXSDName.toString().length() > 0) {
            op_docType = (oDocType != null ? oDocType.toString() : "");
            op_xsdName = (oXSDName != null ? oXSDName.toString() : "");
            XiNode outputFileRef = XiFactoryFactory.newInstance().createElement(
                    ExpandedName.makeName("outputSchemaList"));
            XiChild.appendString(outputFileRef,
                    ExpandedName.makeName("rootElementName"), op_docType);
            XiChild.appendString(outputFileRef,
                    ExpandedName.makeName("schemaName"), op_xsdName);
            XiChild.appendString(outputFileRef,
                    ExpandedName.makeName("schemaNamespace"),
                    schemaDetails_Defaults[2]);
            opInfoNode.appendChild(outputFileRef);
        }
        infoList.appendChild(opInfoNode);
    }

    /**
     * Builds a schemaList element from a source schema Assoc. Name and content are required,
     * otherwise nothing is appended. The content is gunzipped and re-wrapped as a single-entry jar
     * named after the base name, which is why isCompressed is set to true; openSchemaContent later
     * unpacks it with unJarMe using that same base name.
     */
    protected void reconcile2_2(XiNode schemaInfo, Assoc schemaAssoc) {
        Object oValue = schemaAssoc.get(new AssocKey("name"));
        String name = null;
        if (oValue == null)
            return;
        name = oValue.toString();
        XiNode assoc = XiFactoryFactory.newInstance().createElement(
                ExpandedName.makeName("schemaList"));
        XiChild.appendString(assoc, ExpandedName.makeName("name"), name);
        oValue = null;
        if ((oValue = schemaAssoc.get(new AssocKey("content"))) == null) {
            return;
        }
        byte[] content = null;
        try {
            // For example, the name "xsd/order.xsd" gives the jar entry "order.xsd", while the
            // name element above keeps the full "xsd/order.xsd".
            int name_idx = name.lastIndexOf("/");
            if (name_idx >= 0)
                name = name.substring(name_idx + 1);
            // The content value must be a byte array of gzip data. A wrong type or bad data is
            // printed, and the element is still appended, without content but flagged as
            // compressed.
            byte[] decompressedContent = gunzip((byte[]) oValue);
            content = jarSingleEntry(name, decompressedContent);
            XiChild.appendBytes(assoc, ExpandedName.makeName("content"), content);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        XiChild.appendBoolean(assoc, ExpandedName.makeName("isCompressed"),
                true);
        XiChild.appendBoolean(assoc, ExpandedName.makeName("parseSchema"), true);
        schemaInfo.appendChild(assoc);
    }

    /**
     * Copies the source protocolInfo Assoc into a new protocolInfo element under config:
     * operations first via walk1, then AE entries via walk0, then schemas via walk2. walk0 must
     * run before walk2, because it returns the first AE schema name, which walk2 uses to rename
     * the matching schemaList to aePtr(protocol).
     */
    protected void reconcile1(XiNode configNode, Assoc source,
                              String protocol) {
        // A missing or non-Assoc protocolInfo throws, and mapAssoc's catch prints the exception.
        Object oTemp = source.get("protocolInfo");
        Assoc protocolInfo = oTemp instanceof Assoc ? (Assoc) oTemp : null;
        if (protocolInfo == null)
            throw new RuntimeException("Malformed Old Repo, missing node: protocolInfo");

        XiNode protocolInfoNode = XiFactoryFactory.newInstance().createElement(
                ExpandedName.makeName("protocolInfo"));
        XiNode node = null;
        configNode.appendChild(protocolInfoNode);
        walk1(protocolInfoNode, protocolInfo);
        String defaultSchema = walk0(protocolInfoNode, protocolInfo,
                protocol);
        walk2(protocolInfoNode, protocolInfo, protocol, defaultSchema);
    }

    /**
     * Appends one element per simpleFields entry to cfg, in array order. It uses the source value
     * when present and the paired simpleFields_Defaults entry otherwise, and returns the final
     * bc_protocol value, which may be empty.
     */
    protected String reconcile0(XiNode cfg, Assoc source,
                                boolean isNewRepo[]) {
        String protocol = null;
        for (int i = 0; i < simpleFields.length; ++i) {
            String name = simpleFields[i];
            String value = simpleFields_Defaults[i];
            Object oValue = null;
            if ((oValue = source.get(name)) != null)
                value = oValue.toString();
            // identity is always replaced by a newly generated, normalized GUID, even when the
            // source has one, so each mapping writes a different identity.
            if ("identity".equals(name)) {
                value = EngineUtil.getNormalizedName(EngineUtil.generateGUID());
            }
            if ("bc_protocol".equals(name)) {
                protocol = value;
            } else if ("useNewApi".equals(name)) {
                isNewRepo[0] = "true".equalsIgnoreCase(value);
                value = "true";
            }
            if ("discovery_password".equals(name) && value != null
                    && value.length() > 0) {
                try {
                    value = ObfuscationEngine.encrypt(value.toCharArray());
                } catch (AXSecurityException e) {
                    e.printStackTrace();
                    throw new RuntimeException("Failed to obfuscate password");
                }
            }
            cfg.appendElement(ExpandedName.makeName(name), value);
        }
        return protocol;
    }

    // returns the first AE schema name seen; it serves as the seed
    // for the default schema
    protected String walk0(XiNode protocolInfo,
                           Assoc protocolAssoc, String protocol) {
        // Copies each aeInfoList pair to an aeInfoList element, with defaults for absent fields,
        // and copies aeSchemaDetails when it is an Assoc. Each written schemaName is replaced by
        // aePtr(protocol), and the original name of the first one seen is returned. The method
        // returns null when no AE schema details exist.
        Object oTemp = null;
        String remoteFileName = null;
        AssocKey ak1 = new AssocKey("aeInfoList");
        AssocKey ak2 = new AssocKey("aeSchemaDetails");
        int listCount = protocolAssoc.getCount(ak1);
        for (int i = 0; i < listCount; ++i) {
            oTemp = protocolAssoc.getNth(ak1, i);
            // Items that are not an AssocPair are skipped without writing an element.
            if (!(oTemp instanceof AssocPair))
                continue;
            Assoc aeInfo = (Assoc) ((AssocPair) oTemp).getValue();
            XiNode aeNode = XiFactoryFactory.newInstance().createElement(
                    ExpandedName.makeName("aeInfoList"));
            protocolInfo.appendChild(aeNode);
            for (int k = 0; k < aeInfoList.length; ++k) {
                String name = aeInfoList[k];
                Object oValue = aeInfo.get(name);
                String value = null;
                if (oValue == null)
                    value = aeInfoList_Defaults[k];
                else
                    value = oValue.toString();
                aeNode.appendElement(ExpandedName.makeName(name), value);
            }
            Object oTmp = aeInfo.get(ak2);
            if (oTmp instanceof Assoc) {
                Assoc aeSchemaDetails = (Assoc) oTmp;
                XiNode remoteFileNode = XiFactoryFactory.newInstance()
                        .createElement(ExpandedName.makeName("aeSchemaDetails"));
                aeNode.appendChild(remoteFileNode);
                for (int j = 0; j < schemaDetails.length; ++j) {
                    String name = schemaDetails[j];
                    Object oValue = aeSchemaDetails.get(name);
                    String value = (oValue == null ? schemaDetails_Defaults[j]
                            : oValue.toString());
                    if ("schemaName".equals(name)) {
                        if (remoteFileName == null)
                            remoteFileName = value;
                        value = aePtr(protocol);
                    }
                    remoteFileNode.appendElement(ExpandedName.makeName(name), value);
                }
            }
        }
        return remoteFileName;
    }

    /**
     * Copies each opInfoList pair to an opInfoList element, writing name, isNotify and
     * responseWaitTime as strings. responseWaitTime defaults to "0" here, unlike the 86400 used by
     * reconcile2_1. The input schema lists are added first, then the output ones.
     */
    protected void walk1(XiNode protocolInfo, Assoc protocolAssoc) {
        Object oTemp = null;
        AssocKey ak1 = new AssocKey("opInfoList");
        int listCount = protocolAssoc.getCount(ak1);
        for (int i = 0; i < listCount; ++i) {
            oTemp = protocolAssoc.getNth(ak1, i);
            if (!(oTemp instanceof AssocPair))
                continue;
            Assoc opInfo = (Assoc) ((AssocPair) oTemp).getValue();
            XiNode opNode = XiFactoryFactory.newInstance().createElement(
                    ExpandedName.makeName("opInfoList"));
            protocolInfo.appendChild(opNode);
            for (int j = 0; j < opInfoList.length; ++j) {
                String name = opInfoList[j];
                Object oValue = opInfo.get(name);
                String value = null;
                if (oValue == null)
                    value = opInfoList_Defaults[j];
                else
                    value = oValue.toString();
                opNode.appendElement(ExpandedName.makeName(name), value);
            }
            walk1_1(opNode, opInfo, "inputSchemaList");
            walk1_1(opNode, opInfo, "outputSchemaList");
        }
    }

    protected void walk1_1(XiNode opNode, Assoc opInfo,
                           String name) {
        // one node named after the list per schema details entry
        Object oTemp = null;
        // Each matching pair becomes one element with rootElementName, schemaName and
        // schemaNamespace. Absent values take schemaDetails_Defaults; for example, schemaNamespace
        // becomes "__NULL__".
        AssocKey ak1 = new AssocKey(name);
        int listCount = opInfo.getCount(ak1);
        for (int i = 0; i < listCount; ++i) {
            oTemp = opInfo.getNth(ak1, i);
            if (!(oTemp instanceof AssocPair))
                continue;
            Assoc inputFileRefDetails = (Assoc) ((AssocPair) oTemp).getValue();
            XiNode inputFileRefNode = XiFactoryFactory.newInstance()
                    .createElement(ExpandedName.makeName(name));
            opNode.appendChild(inputFileRefNode);
            for (int k = 0; k < schemaDetails.length; ++k) {
                String tmpName = schemaDetails[k];
                Object oValue = inputFileRefDetails.get(tmpName);
                String value = (oValue == null ? schemaDetails_Defaults[k]
                        : oValue.toString());
                inputFileRefNode.appendElement(ExpandedName.makeName(tmpName), value);
            }
        }
    }

    /**
     * Copies each schemaList pair with a non-empty name to a schemaList element. byte[] values are
     * kept as bytes, and other values become strings, with schemaList_Defaults for absent ones. A
     * missing content stops the whole mapping with a RuntimeException. The schemaList whose name
     * equals aeSchemaName is renamed to aePtr(protocol), matching what walk0 wrote into
     * aeSchemaDetails; when aeSchemaName is null, nothing is renamed.
     */
    protected void walk2(XiNode protocolInfo, Assoc protocolAssoc,
                         String protocol, String aeSchemaName) {
        // be sure to ptr-ify the AE schema bits!
        AssocKey ak1 = new AssocKey("schemaList");
        int listCount = protocolAssoc.getCount(ak1);
        Object oTemp = null;
        for (int i = 0; i < listCount; ++i) {
            oTemp = protocolAssoc.getNth(ak1, i);
            if (!(oTemp instanceof AssocPair))
                continue;
            Assoc schemaInfo = (Assoc) ((AssocPair) oTemp).getValue();
            Object oValue = schemaInfo.get("name");
            if (oValue == null || ((String) oValue).length() == 0)
                continue;
            XiNode schemaNode = XiFactoryFactory.newInstance().createElement(
                    ExpandedName.makeName("schemaList"));
            protocolInfo.appendChild(schemaNode);
            for (int j = 0; j < schemaList.length; ++j) {
                String name = schemaList[j];
                oValue = schemaInfo.get(name);
                if (oValue instanceof byte[]) {
                    XiChild.appendBytes(schemaNode, ExpandedName.makeName(name),
                            (byte[]) oValue);
                } else {
                    if ("content".equals(name) && oValue == null)
                        throw new RuntimeException("No content in <schemaList>, malformed source repo");
                    String value = (oValue == null ? schemaList_Defaults[j]
                            : oValue.toString());
                    if ("name".equals(name) && value.equals(aeSchemaName))
                        value = aePtr(protocol);
                    schemaNode.appendElement(ExpandedName.makeName(name), value);
                }
            }
        }
    }

    /**
     * Builds the shared AE schema name by appending the protocol to a fixed prefix. reconcile2
     * uses the same literal prefix for schemaRef, so both paths produce the same name for a given
     * protocol.
     */
    protected static String aePtr(String protocol) {
        return "http://www.tibco.com/bw/ax/bc/ae/schema/guid/" + protocol;
    }

    /**
     * Maps a name to one usable as a directory name. "/", space and tab become "."; ASCII letters,
     * digits, "_" and "." are kept; every other character is dropped. For example, "Order
     * Flow/v-2" gives "Order.Flow.v2", and null or empty gives "".
     */
    protected static String getNormalizedName(String guid) {
        String ret = "";
        if (guid != null && guid.length() != 0) {
            StringBuffer sb = new StringBuffer(128);
            for (int i = 0; i < guid.length(); i++) {
                char x = guid.charAt(i);
                if (x == '/' || x == ' ' || x == '\t') {
                    sb.append(".");
                } else if (x >= 'A' && x <= 'Z' || x >= 'a' && x <= 'z'
                        || x >= '0' && x <= '9' || x == '_' || x == '.') {
                    sb.append(x);
                }
            }
            ret = sb.toString();
        }
        return ret;
    }

    /**
     * Field names are paired by index with the *_Defaults array that follows. Each pair must keep
     * the same length and order, because the walk methods read the default at the same index as
     * the name.
     */
    protected static final String[] schemaList = { "name", "content",
            "isCompressed", "parseSchema" };
    protected static final String[] schemaList_Defaults = { "", "", "", "" };
    protected static final String[] opInfoList = { "name", "isNotify",
            "responseWaitTime" };
    protected static final String[] opInfoList_Defaults = { "", "", "0" };
    protected static final String[] aeInfoList = { "name", "subject",
            "messageIDFld", "protocolIDFld", "operationIDFld", "closureFld",
            "payLoadFld", "isMiscMsg", "aeClassName", "isFromBC" };
    protected static final String[] aeInfoList_Defaults = { "", "", "", "", "",
            "", "", "", "", "" };
    protected static final String[] schemaDetails = { "rootElementName",
            "schemaName", "schemaNamespace" };
    /**
     * The third entry, "__NULL__", is the schemaNamespace default, and reconcile2_1 also uses it
     * directly.
     */
    protected static final String[] schemaDetails_Defaults = { "", "",
            "__NULL__" };
    /**
     * This order is the element order inside config. When the source lacks a field, the entry at
     * the same index in simpleFields_Defaults applies; for example, bc_dqWorkerWeight gets "10".
     */
    protected static final String[] simpleFields = { "identity", "useNewApi",
            "bc_dispCount", "discovery_showAdvanced", "discovery_user",
            "discovery_password", "discovery_repoDir",
            "discovery_useRemoteRepoAlso", "discovery_discoverySubject",
            "discovery_connectionType", "discovery_timeOut",
            "discovery_service", "discovery_network", "discovery_daemon",
            "discovery_repoName", "discovery_installationName", "bc_protocol",
            "bc_installationName", "bc_prefix", "bc_service", "bc_network",
            "bc_daemon", "bc_useReliableMessaging", "bc_cmName",
            "bc_cmAutoConfirm", "bc_anticipatedCmName",
            "bc_useProcessBasedLedger", "bc_ledgerFileName",
            "bc_dqShowCmqSettings", "bc_dqName", "bc_dqWorkerWeight",
            "bc_dqWorkerTasks", "bc_dqSchedulerWeight",
            "bc_dqSchedulerHeartbeat", "bc_dqSchedulerActivation",
            "resourceType", "revisionNo" };
    protected static final String[] simpleFields_Defaults = { "", "true", "4",
            "true", "", "", "", "false",
            "com.tibco.repo.instance_discovery.request", "RVD", "5000", "",
            "", "", "", "", "", "", "", "", "", "", "Reliable", "", "true",
            "", "false", "", "false", "", "10", "1", "10", "5", "15",
            "ae.shared.B2BServerSharedUI", "1" };

    /**
     * Uses String.getBytes() with no charset, so the platform default encoding decides the bytes.
     */
    public static byte[] gzip(String contents) throws IOException {
        return gzip(contents.getBytes());
    }

    public static byte[] gzip(byte[] contents) throws IOException {
        byte[] contentz = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        GZIPOutputStream gos = new GZIPOutputStream(os);

        gos.write(contents, 0, contents.length);
        // The gzip stream is closed before toByteArray so that its trailer is written into os.
        // Reading os earlier would give a truncated gzip stream.
        gos.close();
        os.close();
        contentz = os.toByteArray();
        return contentz;
    }

    /**
     * Decompresses the whole input in memory; readStreamFully closes the gzip stream afterwards.
     */
    public static byte[] gunzip(byte[] contents) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(contents);

        return readStreamFully(new GZIPInputStream(bais));
    }

    private static byte[] readStreamFully(InputStream is) throws IOException {
        byte[] ret = null;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream(4096);
            int len = 0;
            byte[] iobuf = new byte[4096];
            // The loop ends when read returns -1 or 0. The finally block always closes the stream
            // and ignores errors from close.
            while ((len = is.read(iobuf)) > 0)
                os.write(iobuf, 0, len);
            ret = os.toByteArray();
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            try {
                is.close();
            } catch (Exception ignored) {
            }
        }
        return ret;
    }

    /**
     * Packs contents into an in-memory jar with one deflated entry named zipItemName. This is the
     * format that unJarMe reads back, using the same entry name.
     */
    private static byte[] jarSingleEntry(String zipItemName, byte[] contents)
            throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        JarEntry entry = null;
        BufferedInputStream bis = null;
        JarOutputStream jos = new JarOutputStream(os);
        byte[] buffer = null;
        int readCount = 0;
        jos.setMethod(ZipEntry.DEFLATED);
        try {
            bis = new BufferedInputStream(new ByteArrayInputStream(contents));
            entry = new JarEntry(zipItemName);
            buffer = new byte[4096];
            jos.putNextEntry(entry);
            // Reads at most 4000 bytes per chunk (the buffer length minus 96); read returns -1 at
            // the end of the source.
            while ((readCount = bis.read(buffer, 0, buffer.length - 96)) != -1)
                jos.write(buffer, 0, readCount);
            jos.flush();
            jos.closeEntry();
            bis.close();
        } finally {
            // Closing in finally finishes the archive before os.toByteArray is called below, so
            // the returned bytes form a complete jar.
            jos.close();
        }
        return os.toByteArray();
    }
}
