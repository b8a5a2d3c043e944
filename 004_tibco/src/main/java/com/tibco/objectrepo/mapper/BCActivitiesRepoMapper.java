/*
 * Converts B2B activity associations into config XML nodes and rebuilds the output schema of such
 * activities. Each convert method builds an unqualified config element and copies selected
 * association values; the send variants also resolve the protocol from the referenced shared B2B
 * configuration. The adjust methods share one routine. It walks the old output element through at
 * most four levels and builds a new element tree in namespaces derived from the process path and
 * the shared configuration name. It records each new element's source name in the
 * AEMetadataSchemaMigrator and hands the top element to the output post-processor. migrateBindings
 * moves input binding names into the root binding's namespace.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocKey;
import com.tibco.objectrepo.tool.ObjAssoc;
import com.tibco.pe.model.ActivityDefinition;
import com.tibco.pe.model.ActivityReport;
import com.tibco.pe.model.ProcessReport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.TemplateBinding;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class BCActivitiesRepoMapper {
    
    protected static boolean sNewStyle = true;

    protected static HashMap sNSMap = new HashMap();

    
    /**
     * Only the input root binding is used; its descendants are renamed into its namespace, while
     * the root itself keeps its name.
     */
    public static void migrateBindings( String path, TemplateBinding tb, ActivityDefinition ad)
    {
        //consider only input elements
        ElementBinding inputBinding = BWMigrationAssocUtils.getInputRootElement(tb);
        
        //no input
        if (inputBinding == null) return;
        
        //if input is an element, rename recursively
        renameChildBindings(inputBinding);
    }
        
    /**
     * The protocol lookup runs before the remaining values are copied, so a missing or broken
     * shared configuration throws RuntimeException and no node is returned.
     */
    public static XiNode convertSendRequestActivity(XiFactory factory,
            Assoc activityAssoc, MapperContext context) {
        XiNode node = factory.createElement(ExpandedName.makeName(null, "config"));
        
        BWMigrationAssocUtils.copyAssocReference(activityAssoc, node, "sharedB2BConfig",
                "bcsc");        
        trackDownProtocol(node, activityAssoc, context);
        BWMigrationAssocUtils.copyAssocString(activityAssoc, node, "operationName");
        addOrRemoveProperties(node, activityAssoc);
        BWMigrationAssocUtils.copyAssocString(activityAssoc, node, "generateTranID");
        BWMigrationAssocUtils.copyAssocString(activityAssoc, node, "asyncRequest");
        BWMigrationAssocUtils.copyAssocString(activityAssoc, node, "responseWaitTime");
        return node;
    }

    public static XiNode convertSendResponseActivity(XiFactory factory, Assoc activityAssoc,
            MapperContext context) {
        XiNode node = factory.createElement(ExpandedName.makeName(null, "config"));        
        
        BWMigrationAssocUtils.copyAssocReference(activityAssoc, node, "sharedB2BConfig",
                "bcsc");        
        trackDownProtocol(node, activityAssoc, context);
        BWMigrationAssocUtils.copyAssocString(activityAssoc, node, "operationName");
        addOrRemoveProperties(node, activityAssoc);
        BWMigrationAssocUtils.copyAssocString(activityAssoc, node, "requestName");
        return node;
    }

    public static XiNode convertSendMiscMsgActivity(XiFactory factory,
            Assoc activityAssoc, MapperContext context) {
        XiNode node = factory.createElement(ExpandedName.makeName(null, "config"));        
        
        BWMigrationAssocUtils.copyAssocReference(activityAssoc, node, "sharedB2BConfig",
                "bcsc");        
        trackDownProtocol(node, activityAssoc, context);
        BWMigrationAssocUtils.copyAssocString(activityAssoc, node, "miscMsgName");
        addOrRemoveProperties(node, activityAssoc);
        return node;
    }

    /**
     * Receive variants skip the protocol lookup, so they do not need the shared configuration to
     * be resolvable through the context.
     */
    public static XiNode convertReceiveRequestES(XiFactory factory,
            Assoc activityAssoc, MapperContext context) {
        XiNode node = factory.createElement(ExpandedName.makeName(null, "config"));        
        
        BWMigrationAssocUtils.copyAssocReference(activityAssoc, node, "sharedB2BConfig",
                "bcsc");
        BWMigrationAssocUtils.copyAssocString(activityAssoc, node, "operationName");
        addOrRemoveProperties(node, activityAssoc);
        BWMigrationAssocUtils.copyAssocString(activityAssoc, node, "manualConfirm");
        return node;
    }

    public static XiNode convertReceiveResponseES(XiFactory factory,
            Assoc activityAssoc, MapperContext context) {
        XiNode node = factory.createElement(ExpandedName.makeName(null, "config"));        
        
        BWMigrationAssocUtils.copyAssocReference(activityAssoc, node, "sharedB2BConfig",
                "bcsc");
        BWMigrationAssocUtils.copyAssocString(activityAssoc, node, "operationName");
        addOrRemoveProperties(node, activityAssoc);
        return node;
    }

    public static XiNode convertReceiveMiscMsgES(XiFactory factory,
            Assoc activityAssoc, MapperContext context) {
        XiNode node = factory.createElement(ExpandedName.makeName(null, "config"));        
        
        BWMigrationAssocUtils.copyAssocReference(activityAssoc, node, "sharedB2BConfig",
                "bcsc");
        BWMigrationAssocUtils.copyAssocString(activityAssoc, node, "miscMsgName");
        addOrRemoveProperties(node, activityAssoc);
        return node;
    }

    
    /**
     * Follows the sharedB2BConfig name to the context association, then to its configuration
     * association, then to bc_protocol. It throws RuntimeException with a distinct message at each
     * missing step and finally appends the value as a protocol child of node.
     */
    protected static void trackDownProtocol(XiNode node, Assoc activityAssoc,
            MapperContext context) {
        
        // A non-String value here throws ClassCastException instead.
        String s = (String)activityAssoc.get("sharedB2BConfig");
        if (s == null) throw new RuntimeException(
                "Bad SharedB2BConfig value");
        
        Assoc bcscAssoc = context.get(new GlobalName(s));
        
        // instanceof is also false for null, so a name the context cannot resolve ends in the same
        // exception.
        if ( !(bcscAssoc instanceof ObjAssoc)) {
            throw new RuntimeException(
                    "Failed to track down SharedB2BConfig");
        }
        
        ObjAssoc bcscObjAssoc = (ObjAssoc) bcscAssoc;
        
        Assoc configAssoc = null;
        // The configuration entry may hold a plain string; only a nested association is accepted.
        Object assocOrString = bcscObjAssoc.get(new AssocKey("configuration"));
        if (assocOrString instanceof Assoc) {
            configAssoc = (Assoc)assocOrString;
        }
        else {
            throw new RuntimeException(
                "Failed to track down SharedB2BConfig/configuration");
        }
        
        s = (String)configAssoc.get("bc_protocol");
        
        if (s == null || s.length() == 0) {
            throw new RuntimeException(
            "Failed to identify protocol-value in SharedB2BConfig/configuration");
        }
        
        XiChild.appendString(node, ExpandedName.makeName("protocol"), s);        
    }
    
    /**
     * Always appends parsePayload set to true, whatever the association holds.
     */
    protected static void addOrRemoveProperties(XiNode node, Assoc activityAssoc) {
        XiChild.appendString(node, ExpandedName.makeName("parsePayload"), "true");
    }   

    
    /**
     * The four adjust entry points differ only in name; each passes its arguments to adjustOutput.
     */
    public static void adjustSendRequestOutput(ActivityReport activity,
            AEMetadataSchemaMigrator source, ProcessReport processReport) {        
        adjustOutput(activity, processReport, source);
    }

    public static void adjustResponderRequestOutput(ActivityReport activity,
            AEMetadataSchemaMigrator source, ProcessReport processReport) {
        adjustOutput(activity, processReport, source);
    }

    public static void adjustReceiveResponseOutput(ActivityReport activity,
            AEMetadataSchemaMigrator source, ProcessReport processReport) {
        adjustOutput(activity, processReport, source);
    }

    public static void adjustReceiveMiscOutput(ActivityReport activity,
            AEMetadataSchemaMigrator source, ProcessReport processReport) {
        adjustOutput(activity, processReport, source);
    }
    
    /**
     * Arrays of length one act as out-parameters shared across the recursion. typeCount numbers
     * the generated types t0, t1 and so on, and destOutputElement receives the level-0 element.
     * Activities without an output element are left unchanged.
     */
    private static void adjustOutput(ActivityReport activity,
            ProcessReport processReport, AEMetadataSchemaMigrator migrator) {
        SmElement activityOutputType = (SmElement)activity.getActivityOutputType();
        
        if (activityOutputType == null) {
            return;
        }

        // Scratch schema that receives every type and element built below.
        MutableSchema m = SmFactory.newInstance().createMutableSchema();
        
        // The old output's namespace is reused for the top element and as the namespace of every
        // recorded source name.
        String typeNS = activityOutputType.getNamespace();
        
        String[] namespaces = computeOutputNamespaces(activity, processReport);
        
        MutableElement[] destOutputElement = new MutableElement[1];
        int[] typeCount = new int[1];
        typeCount[0] = 0;
        destOutputElement[0] = null;

        buildOutputElements(m, typeNS, typeCount, migrator, namespaces,
                activityOutputType, null, 0, destOutputElement);
        
        
        ProcessDefinitionActivityIOPostprocessor.fixActivityOutput(activity, processReport, destOutputElement[0]);
    }
    
    //builds the message header namespace from the shared B2B config name
    private static String buildMsgHeaderNamespace(ActivityReport activity) {
        
        // For example, a sharedB2BConfig value Shared/Partner.bcsc yields the msgheader base
        // followed by Shared/Partner; values without the suffix are appended whole.
        String serviceName = XiChild.getString(activity.getActivity().getConfigParms(), 
                ExpandedName.makeName("sharedB2BConfig"));
        
        String NS_TNT = "http://www.tibco.com/bw/ax/bc/ae/msgheader/";
        
        String BCSC_LEGACY_SUFFIX = ".bcsc";
        
        int leng = BCSC_LEGACY_SUFFIX.length();
        
        if (serviceName.endsWith(BCSC_LEGACY_SUFFIX)) {
            serviceName = serviceName.substring(0, serviceName.length() - leng);
        }

        return NS_TNT + serviceName;
    }
    
    /**
     * Level 0 is the top element in typeNS, and level 1 children go in the message header
     * namespace. Level 2 children keep their structure in the activity output namespace when they
     * have a content model, else they become anyType with no namespace. Level 3 always becomes
     * anyType with no namespace and is not descended. Every element below the top has minOccurs 0
     * and maxOccurs Integer.MAX_VALUE, and each is recorded with its source name in typeNS.
     */
    private static void buildOutputElements(MutableSchema destSchema, 
            String typeNS, int[] typeCount, AEMetadataSchemaMigrator migrator, String[] namespaces,
            SmElement oldElement, MutableType destType, int level, MutableElement[] toplevelElement) {                
        
        SmModelGroup cm = oldElement.getType().getContentModel();
        MutableElement destElement;
        String name = oldElement.getName();
        
        MutableType newDestType = null;
        
        if ( level == 0) {
            newDestType = MutableSupport.createType(destSchema, "t" + typeCount[0]);
            destElement = MutableSupport.createElement(destSchema, name, newDestType);
            destElement.setNamespace(typeNS);
            toplevelElement[0] = destElement;
            migrator.addChange(destElement, ExpandedName.makeName(typeNS, name));
        }
        else if (level == 1) {
            newDestType = MutableSupport.createType(destSchema, "t" + typeCount[0]);
            destElement = MutableSupport.addLocalElement(destType, name, newDestType, 0, Integer.MAX_VALUE);
            destElement.setNamespace(namespaces[1]);           
            migrator.addChange(destElement, ExpandedName.makeName(typeNS, name));
        }
        else if (level == 2) {
            newDestType = MutableSupport.createType(destSchema, "t" + typeCount[0]);
            if (cm != null) {
                newDestType = MutableSupport.createType(destSchema, "t" + typeCount[0]);
                destElement = MutableSupport.addLocalElement(destType, name, newDestType, 0, Integer.MAX_VALUE);
                destElement.setNamespace(namespaces[0]);
            }
            else {
                destElement = MutableSupport.addLocalElement(destType, name, XSDL.ANY_TYPE, 0, Integer.MAX_VALUE);
                destElement.setNamespace(NoNamespace.URI);
            }
            migrator.addChange(destElement, ExpandedName.makeName(typeNS, name));
        }
        else if (level == 3) {
            destElement = MutableSupport.addLocalElement(destType, name, XSDL.ANY_TYPE, 0, Integer.MAX_VALUE);
            destElement.setNamespace(NoNamespace.URI);
            migrator.addChange(destElement, ExpandedName.makeName(typeNS, name));
        }
        else {
            throw new RuntimeException("unexpected schema structure, too many levels");
        }

        // Incremented once per call at every level, so an output Out whose only children are
        // header and body, neither with deeper content, gives types t0, t1 and t2.
        typeCount[0]++;
         
        if ((cm != null) && (newDestType != null)) {
            
            // A body element under the top is created, but its children are not rebuilt.
            if ((level == 1) && ("body".equals(name))) {
                return; //skip
            }
            
            Iterator itr  = cm.getParticles();
            while (itr != null && itr.hasNext()) {
                SmParticle nextParticle = (SmParticle)itr.next();
                SmParticleTerm term = nextParticle.getTerm();
                // Terms other than elements fail this cast with ClassCastException.
                SmElement nextElement = (SmElement)term;
                buildOutputElements(destSchema, typeNS, typeCount, migrator, namespaces, nextElement, newDestType, level + 1, toplevelElement);
            }
        }
    }
    
    /**
     * For example, process URI /Proc/Order Flow.process and an activity whose valid name is V give
     * /Proc/Order Flow/V. Dropping tabs and spaces turns this into /Proc/OrderFlow/V, which is
     * placed between the activityschemas base and /output. namespaces[0] is that output namespace,
     * namespaces[1] the message header namespace.
     */
    private static String[] computeOutputNamespaces(ActivityReport activity, ProcessReport processReport) {
        String path = processReport.getProcessURI();
        String fullActName = AEMetadata20Names.makeValidName(activity.getName());
        String actName = "";
        
        String msgHeaderNS = buildMsgHeaderNamespace(activity);
        
        // a bit legacy...
        int lastIndex = path.lastIndexOf(".process");
        String[] namespaces = new String[2];
        
        // Everything from the last .process on is dropped; URIs without it are used whole.
        if (lastIndex >= 0) {
            path = path.substring(0, lastIndex);
        }
        path = path + "/" + fullActName;
        StringTokenizer st = new StringTokenizer(path, "\t ");
        StringBuffer buf = new StringBuffer(64);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            buf.append(token);
        }
        
        namespaces[0] = "http://www.tibco.com/TNT/pe/activityschemas/" + buf.toString() + "/output";
        namespaces[1] = msgHeaderNS;

        return namespaces;
    }
    
    //rename all bindings to adjust their namespace
    private static void renameChildBindings(ElementBinding eb) {
        // The root binding's namespace is the target for every renamed descendant.
        Binding[] children = eb.getChildren();
        String rootNS = eb.getName().getNamespaceURI();
        for(int i=0; (children != null) && (i < children.length); i++) {
            renameBinding(eb, children[i], rootNS);
        }
    }
    
    
    /**
     * Descendants are processed before the binding itself, and the final rename is issued on the
     * parent using the child's current name. A binding moves to rootNS, keeping its local name,
     * when its namespace is null, is an activityschemas input or output namespace, or starts with
     * the message header or ns/ax/bc bases. Bindings in other namespaces and non-element bindings
     * keep their names.
     */
    private static void renameBinding(Binding parent, Binding child, String rootNS) {
        ExpandedName orgenm = child.getName();        
        Binding[] children = child.getChildren();
        for(int i=0; (children != null) && (i < children.length); i++) {
            renameBinding(child, children[i], rootNS);
        }
        
        String ns = orgenm.getNamespaceURI();
        String localName = orgenm.getLocalName();
        boolean canRename = false;
        if (ns != null) {
            canRename =  
                (ns.startsWith("http://www.tibco.com/TNT/pe/activityschemas/") &&
                        (ns.endsWith("/input") || ns.endsWith("/output")))
                ||
                 ns.startsWith("http://www.tibco.com/bw/ax/bc/ae/msgheader/") ||
                 ns.startsWith("http://www.tibco.com/ns/ax/bc/");
        }
        else {
            // if the namespace is null, we default the namespace to the rootNS
            canRename = true;
        }
        
        if (canRename && child instanceof ElementBinding) {
            BWMigrationAssocUtils.renameElement(parent, child.getName(), ExpandedName.makeName(rootNS, localName));            
        }
    }

}
