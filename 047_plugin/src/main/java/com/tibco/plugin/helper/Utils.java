/*
 * Static helpers for an ActiveSpaces plugin, grouped around metaspace resources. One group walks a
 * metaspace XiNode model to find its "space", "introspectSpace" and "spaceConnection" children,
 * turns them into designer resources, and loads shared resources through a RepoAgent's object
 * provider. A second group replaces %%name%% global-variable references, either from the designer
 * resource store or at runtime from the repository, and checks names against character rules. A
 * third group builds ActiveSpaces Put, Take, Lock and Unlock options from a config node; the
 * matching *FromInput methods then change only the fields an input element sets. The last group
 * stores and retrieves an ActiveSpaces Context in a process context under a key.
 */
package com.tibco.plugin.helper;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.as.space.ASException;
import com.tibco.as.space.Context;
import com.tibco.as.space.LockOptions;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.PutOptions;
import com.tibco.as.space.Space;
import com.tibco.as.space.TakeOptions;
import com.tibco.as.space.UnlockOptions;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.as.handler.ASSpaceResultHandler;
import com.tibco.plugin.as.metaspace.IntrospectSpaceResource;
import com.tibco.plugin.as.metaspace.MetaspaceObjectFactory;
import com.tibco.plugin.as.metaspace.MetaspaceResource;
import com.tibco.plugin.as.metaspace.SpaceConnectionResource;
import com.tibco.plugin.as.metaspace.SpaceResource;
import com.tibco.plugin.as.service.ASContextProcessResource;
import com.tibco.plugin.as.service.EntryBrowserEventContext;
import com.tibco.plugin.as.ui.ASBaseWithOptionsUI;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.plugin.share.as.ASPluginError;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * <p/>
 * Description: A helper class contains many methods those can handle not only space resources model but also
 * metaspace resources model.
 * </p>
 */
public class Utils {
    /**
     * Local name of the child element that holds a shared resource's settings;
     * getSharedResourceConfig reads that child through CONFIG_EN.
     */
    public static final String CONFIG = "config";


    /**
     * Calls name() by reflection on each element, so any object exposing a public no-argument
     * name() works, not only enums. Any failure, including a null array, a null element or a
     * missing name(), is rethrown wrapped in a RuntimeException.
     */
    public static String[] getEnumNames(Object[] enums) {
        try {
            String[] names = new String[enums.length];
            for (int i = 0; i < enums.length; i++) {
                Method method = enums[i].getClass().getMethod("name");
                String name = (String) method.invoke(enums[i]);
                names[i] = name;
            }
            return names;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Get the space XiNode which has specified space name
     *
     * @param metaspaceNode Metaspace XiNode
     * @param spaceName     String
     * @param repoAgent     RepoAgent object
     * @return XiNode
     */
    public static XiNode getSpaceNode(XiNode metaspaceNode, String spaceName, RepoAgent repoAgent) {
        // Only children whose local name is "space" or "introspectSpace" are compared, and the
        // first match wins. A name attribute containing %% is resolved at runtime before the
        // comparison, so a spaceName given as a resolved value matches a node whose name is
        // written as a variable.
        XiNode[] children = XiNodeUtilities.getChildren(metaspaceNode);

        for (XiNode child : children) {
            String nodeName = child.getName().getLocalName();
            if ("space".equals(nodeName) || "introspectSpace".equals(nodeName)) {
                String resourceSpaceName = XiNodeUtilities.getAttribute(child, "name");
                if (resourceSpaceName.indexOf("%%") >= 0) {
                    resourceSpaceName = getRuntimeGlobalVariable(repoAgent, resourceSpaceName);
                }
                if (resourceSpaceName != null && resourceSpaceName.equals(spaceName)) {
                    return child;
                }
            }
        }
        // Reached when no child of either kind has a name equal to spaceName.
        return null;
    }

    /**
     * Get the space Node which has specified name
     *
     * @param spaceNode
     * @param spaceConnectionName space connection name
     * @return XiNode which has specified space connection name
     */
    public static XiNode getSpaceConnectionNode(XiNode spaceNode, String spaceConnectionName, RepoAgent repoAgent) {
        // Only direct "spaceConnection" children of spaceNode are visited, in document order, and
        // the first whose resolved name attribute equals spaceConnectionName is returned. A name
        // holding %% is resolved through the repository first; null is returned when nothing
        // matches.
        Iterator iterator = XiChild.getIterator(spaceNode, ExpandedName.makeName("spaceConnection"));
        while (iterator.hasNext()) {
            XiNode spaceConnectionNode = (XiNode) iterator.next();
            String name = spaceConnectionNode.getAttributeStringValue(ExpandedName.makeName("name"));
            if (name.indexOf("%%") >= 0) {
                name = getRuntimeGlobalVariable(repoAgent, name);
            }
            if (name.equals(spaceConnectionName)) {
                return spaceConnectionNode;
            }
        }
        return null;
    }

    /**
     * Loads a shared resource as an XiNode and returns it with its global variables resolved
     * against the agent's project. An ObjectRepoException is rethrown as a RuntimeException. A
     * NoClassDefFoundError is printed and turned into a null result, so callers must handle null.
     */
    public static XiNode getMetaspaceSharedResource(String referencePath, RepoAgent repoAgent) {
        try {

            ObjectProvider objectProvider = repoAgent.getObjectProvider();
            // register a shared resource factory for this extension if none exists yet
            String extension = getExtension(referencePath);
            // A factory is registered only when none exists yet for this extension. Without a
            // factory, getObject cannot build an XiNode for that file type.
            if (objectProvider.getFactory(XiNode.class, extension) == null) {
                objectProvider.registerFactory(extension, XiNode.class.getName(),
                        new SharedResourceObjectFactory(), true);
            }
            // The third argument is false here, while getActivityAttributes passes true for the
            // same parameter.
            XiNode metaspaceResource = (XiNode) objectProvider.getObject(repoAgent.getRepoURI(referencePath),
                    XiNode.class, false);
            return GlobalVariablesUtils.resolveGlobalVariables(metaspaceResource, repoAgent.getObjectProvider(),
                    repoAgent.getObjectProvider().getProjectId(repoAgent.getVFileFactory()));

        } catch (ObjectRepoException e) {
            throw new RuntimeException(e);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Prebuilt name of the "config" child, so it is not rebuilt on every lookup.
     */
    public static final ExpandedName CONFIG_EN = ExpandedName.makeName(CONFIG);

    /**
     * Loads the shared resource at referencePath and returns its "config" child. It depends on
     * getMetaspaceSharedResource, which can return null.
     */
    public static XiNode getSharedResourceConfig(String referencePath, RepoAgent repoAgent) {
        XiNode node = getMetaspaceSharedResource(referencePath, repoAgent);
        return XiChild.getChild(node, CONFIG_EN);
    }

    /**
     * File-name suffix of metaspace shared resources. Its 19 characters set how far the
     * path-cutting methods below skip past the suffix.
     */
    private static final String metaspaceExtension = ".sharedMetaSpacecon";

    /**
     * Unlike getMetaspaceSharedResource, this builds a fresh ObjectProvider over the agent's file
     * factory instead of reusing the agent's own provider. It registers the metaspace factory on
     * that new provider before loading the process file at processName.
     */
    public static XiNode getActivityAttributes(String processName, RepoAgent repoAgent)
            throws ObjectRepoException {
        ObjectProvider objectProvider = new ObjectProvider(repoAgent.getVFileFactory());
        registerFactory(objectProvider, getExtension(processName));
        XiNode node = (XiNode) objectProvider.getObject(repoAgent.getRepoURI(processName), XiNode.class, true);
        return node;
    }

    /**
     * Returns the text after the last dot, e.g. "Processes/Main.process" gives "process". A path
     * with no dot yields the whole string, because lastIndexOf gives -1 and the substring starts
     * at 0.
     */
    private static String getExtension(String referencePath) {
        return referencePath.substring(referencePath.lastIndexOf('.') + 1);
    }

    /**
     * Registers MetaspaceObjectFactory under the given extension. If the provider refuses with
     * NotAllowedException, the refusal is swallowed and loading goes on with whatever factory the
     * provider already has.
     */
    private static void registerFactory(ObjectProvider objectProvider, String extension) {
        try {
            objectProvider.registerFactory(extension, MetaspaceResource.class.getName(),
                    new MetaspaceObjectFactory(), true);
        } catch (NotAllowedException e) {
            // ignored
        }
    }

    /**
     * Cuts the path just after the last metaspace suffix, e.g.
     * "/Res/MS.sharedMetaSpacecon/orders/conn1" gives "/Res/MS.sharedMetaSpacecon". Any exception
     * while cutting, such as an out-of-range index, is reported as ASPluginException BW-AS-100025
     * carrying the full path.
     */
    public static String getMetaspaceReferencePath(String referencePath) throws ASPluginException {
        try {
            String metaspaceReferencePath = referencePath.substring(0, referencePath.lastIndexOf(metaspaceExtension) + metaspaceExtension.length());
            return metaspaceReferencePath;
        } catch (Exception e) {
            throw new ASPluginException("BW-AS-100025", referencePath);//NOI18N
        }
    }

    /**
     * Get the Space name from Metaspace path
     *
     * @param metaSpaceRef String type
     * @return String type
     */
    public static String getSpaceNameByPath(String metaSpaceRef) {
        // Skips the suffix plus the following "/", then reads up to the next "/". For
        // "/Res/MS.sharedMetaSpacecon/orders/conn1" the start index lands on "o" and the result is
        // "orders". The path must have a "/" after the space name, or substring fails.
        int msEndIndex = metaSpaceRef.lastIndexOf(metaspaceExtension) + metaspaceExtension.length() + 1;
        String name = metaSpaceRef.substring(msEndIndex, metaSpaceRef.indexOf("/", msEndIndex));
        return name;
    }

    /**
     * Get the Space connection name from Metaspace path
     *
     * @param metaSpaceRef String type
     * @return String type
     */
    public static String getSpaceConnectionNameByPath(String metaSpaceRef) {
        // Returns everything after the last "/", e.g. "conn1" for
        // "/Res/MS.sharedMetaSpacecon/orders/conn1". A path without "/" is returned whole.
        return metaSpaceRef.substring(metaSpaceRef.lastIndexOf("/") + 1, metaSpaceRef.length());
    }

    /**
     * Without variables, the first character must be a letter or digit and every character must be
     * a letter, a digit, '-' or '_'. The empty string passes because no character is checked. With
     * variables, every %%...%% reference is removed first and the remaining characters must pass
     * the same per-character test; the original first character may be '%' or a letter or digit.
     * Example: "%%env%%-orders" reduces to "-orders", which passes, and starts with '%', so it is
     * valid, while "orders.x" fails on '.'.
     */
    public static boolean isValidSpaceName(String name) {
        if (name.indexOf("%%") < 0) {
            char[] newStr = name.toCharArray();
            if (newStr.length > 0 && !Character.isLetterOrDigit(newStr[0])) {
                return false;
            }
            for (int i = 0; i < newStr.length; i++) {
                if (!Character.isLetterOrDigit(newStr[i])) {
                    if (!validateSpecialCharacter(newStr[i])) {
                        return false;
                    }
                }
            }
        } else {
            String nameWithoutGVs = removeGlobalVariables(name);
            char[] chars = nameWithoutGVs.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (!Character.isLetterOrDigit(chars[i])) {
                    if (!validateSpecialCharacter(chars[i])) {
                        return false;
                    }
                }
            }

            // Checked on the unstripped name so that a leading variable reference is allowed. A
            // name that contains %% is never empty, so charAt(0) cannot fail here.
            char firstChar = name.charAt(0);
            if (firstChar != '%' && !Character.isLetterOrDigit(firstChar)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies exactly the same rules as isValidSpaceName: a letter or digit first, then letters,
     * digits, '-' and '_', with %%...%% references removed before checking when the name contains
     * them.
     */
    public static boolean isValidMetaspaceName(String name) {
        if (name.indexOf("%%") < 0) {
            char[] newStr = name.toCharArray();
            if (newStr.length > 0 && !Character.isLetterOrDigit(newStr[0])) {
                return false;
            }
            for (int i = 0; i < newStr.length; i++) {
                if (!Character.isLetterOrDigit(newStr[i])) {
                    if (!validateSpecialCharacter(newStr[i])) {
                        return false;
                    }
                }
            }
        } else {
            String nameWithoutGVs = removeGlobalVariables(name);
            char[] chars = nameWithoutGVs.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (!Character.isLetterOrDigit(chars[i])) {
                    if (!validateSpecialCharacter(chars[i])) {
                        return false;
                    }
                }
            }
            char firstChar = name.charAt(0);
            if (firstChar != '%' && !Character.isLetterOrDigit(firstChar)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes each %%...%% span, pairing the delimiters left to right. Example: "a%%X%%b%%Y%%c"
     * keeps "a", drops "%%X%%", keeps "b", drops "%%Y%%" and appends the rest, giving "abc".
     */
    private static String removeGlobalVariables(String name) {
        int index = name.indexOf("%%");
        if (index < 0) {
            return name;
        } else {
            String ret = "";
            while (index >= 0) {
                ret += name.substring(0, index);
                int index2 = name.indexOf("%%", index + 2);
                // The remaining text restarts just after the closing delimiter, so the next search
                // sees only what follows the reference just removed.
                name = name.substring(index2 + 2);
                index = name.indexOf("%%");
            }
            ret += name;
            return ret;
        }
    }

    /**
     * Only '-' and '_' are accepted as non-alphanumeric characters in space and metaspace names.
     */
    public static boolean validateSpecialCharacter(char charStr) {
        boolean allowed = false;
        if ((charStr == '-') || (charStr == '_')) {
            allowed = true;
        }
        return allowed;
    }


    /**
     * Generate a new Unique name for a metaspace.
     *
     * @param parent      a resource whose root is searched for existing metaspace resources
     * @param defaultName the metaspace default name
     * @return a unique name for shared resource
     */
    public static String generateUniqueMetaspaceName(AEResource parent, String defaultName) {
        // Tries defaultName_0, defaultName_1 and so on against the whole tree under parent's root,
        // and returns the first name not taken. Example: if "Metaspace_0" and "Metaspace_1" exist,
        // the result is "Metaspace_2". The loop ends because a finite tree can hold only finitely
        // many taken names.
        int i = 0;
        AEResource root = parent.getRoot();
        while (true) {
            String metaspaceName = defaultName + "_" + i;
            if (findMetaspaceResource(root, metaspaceName)) {
                i++;
                continue;
            }
            return metaspaceName;
        }
    }

    /**
     * Depth-first search over all descendants. A child counts only if its resource type is exactly
     * "ae.shared.ASMetaspaceResource" and its name is equal; children of any other type are still
     * searched below. A null children array ends that branch.
     */
    private static boolean findMetaspaceResource(AEResource root,
                                                 String resourceName) {
        AEResource[] children = root.getChildren();
        if (children != null) {
            for (AEResource child : children) {
                if ("ae.shared.ASMetaspaceResource".equals(child.getResourceType())
                        && resourceName.equals(child.getName())) {
                    return true;
                } else if (findMetaspaceResource(child, resourceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param metaspaceResource Metaspace resource
     * @param spaceName         Space name
     * @return true if Space exists, false otherwise.
     */
    public static boolean spaceExists(MetaspaceResource metaspaceResource, String spaceName) {
        // Each child is cast to SpaceResource, so this expects a metaspace whose children are all
        // space resources; any other child type makes the cast throw.
        for (AEResource child : metaspaceResource.getChildren()) {
            SpaceResource spaceResource = (SpaceResource) child;
            if (spaceName.equals(spaceResource.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Add spaces to specified metaspace resource
     *
     * @param metaspaceResource Metaspace resource
     * @param metaspaceNode     Metaspace XiNode
     * @throws Exception
     */
    public static void addSpaces(MetaspaceResource metaspaceResource, XiNode metaspaceNode)
            throws Exception {
        // Builds one resource per "space" or "introspectSpace" child and skips any other element.
        // Each new resource takes the child node as its model and is added to the metaspace before
        // its connections are attached from the same node.
        XiNode[] children = XiNodeUtilities.getChildren(metaspaceNode);
        for (XiNode child : children) {
            SpaceResource spaceResource = null;

            String nodeName = child.getName().getLocalName();
            if ("space".equals(nodeName)) {
                spaceResource = new SpaceResource(false);
            } else if ("introspectSpace".equals(nodeName)) {
                spaceResource = new IntrospectSpaceResource(false);
            } else {
                continue;
            }
            spaceResource.setModel(child);
            metaspaceResource.addResource(spaceResource);
            addSpaceConnections(spaceResource, child);
        }
    }

    /**
     * Add Space connections to specified Space resource
     *
     * @param spaceResource Space resource
     * @param spaceNode     Space XiNode
     * @throws Exception
     */
    public static void addSpaceConnections(SpaceResource spaceResource, XiNode spaceNode)
            throws Exception {
        // Children with a null name are skipped before getLocalName would be called on them; only
        // "spaceConnection" elements become connection resources, each with its node as model.
        XiNode[] children = XiNodeUtilities.getChildren(spaceNode);
        for (XiNode child : children) {
            if (child.getName() != null) {
                String nodeName = child.getName().getLocalName();
                if ("spaceConnection".equals(nodeName)) {
                    SpaceConnectionResource spaceConnectionResource = new SpaceConnectionResource(false);
                    spaceConnectionResource.setModel(child);
                    spaceResource.addResource(spaceConnectionResource);
                }
            }
        }
    }

    /**
     * @param resource an aeresource to get the project in order to make the
     *                 call to designer document to get the var value
     * @param value    the variable:.e. %%myvar%%
     * @return if the variable is not parsed then return the value passed in
     * otherwise return the value of the variable
     */
    public static String getGlobalVariable(AEResource resource, String value)
            throws ASPluginException {
        // Resolves only the first %%name%% reference, then recurses on the rebuilt string, so
        // later references, and references introduced by a value, are resolved in turn. Example:
        // with host=h1 and port=50000, "%%host%%:%%port%%" becomes "h1:%%port%%" and then
        // "h1:50000". An opening %% with no closing %% is returned unchanged.
        if (value == null) {
            return null;
        }

        int start = value.indexOf("%%");
        if (start != -1) {
            int end = value.indexOf("%%", start + "%%".length());
            if (end == -1) {
                return value;
            }
            StringBuffer buffer = new StringBuffer(value.substring(0, start));
            String varName = value.substring(start + 2, end);
            // An undefined variable makes getVarVal throw instead of returning null, so the
            // failure propagates to the caller as ASPluginException.
            String varValue = getVarVal(resource, varName);
            if (varValue != null) {
                buffer.append(varValue);
                buffer.append(value.substring(end + 2));
                return getGlobalVariable(resource, buffer.toString());
            }
        }

        return value;
    }

    /**
     * Reads the variable from the resource's designer document store. Any failure, whether a
     * missing document or store, an undefined variable or another error, is reported as
     * GLOBAL_VARIABLE_NOT_DEFINED for that name; the exception thrown inside the try is itself
     * caught and replaced by an equal one.
     */
    private static String getVarVal(AEResource resource, String name)
            throws ASPluginException {

        if (name == null) {
            return null;
        }
        String str = null;
        try {
            DesignerResourceStore resourceStore = resource.getDesignerDocument()
                    .getResourceStore();
            str = resourceStore.getGlobalVar(name);
            if (str == null) {
                throw new ASPluginException(ASPluginError.GLOBAL_VARIABLE_NOT_DEFINED, name);
            }
            return str;
        } catch (Throwable e) {
            throw new ASPluginException(ASPluginError.GLOBAL_VARIABLE_NOT_DEFINED, name);
        }
    }

    /**
     * Runtime counterpart of getGlobalVariable: it substitutes the first %%name%% with the
     * repository value and recurses on the result. If the lookup yields null, the string is
     * returned with that reference and every later reference left unresolved.
     */
    public static String getRuntimeGlobalVariable(RepoAgent repoAgent, String variable) {
        if (variable == null) {
            return null;
        }

        int start = variable.indexOf("%%");
        if (start != -1) {
            int end = variable.indexOf("%%", start + "%%".length());
            if (end == -1) {
                return variable;
            }
            StringBuffer buffer = new StringBuffer(variable.substring(0, start));
            String varName = variable.substring(start + 2, end);
            String varValue = getVarValue(repoAgent, varName);
            if (varValue != null) {
                buffer.append(varValue);
                buffer.append(variable.substring(end + 2));
                return getRuntimeGlobalVariable(repoAgent, buffer.toString());
            }
        }

        return variable;
    }

    /**
     * Creates a new ObjectProvider over the agent's file factory on every call and asks it for the
     * value of key; a null key gives null without a lookup.
     */
    static String getVarValue(RepoAgent repoAgent, String key) {
        if (key == null) {
            return null;
        }
        ObjectProvider objectProvider = new ObjectProvider(repoAgent.getVFileFactory());
        return objectProvider.getVarValue(key);
    }

    /**
     * Get the space detail info: metaspace name, discovery, listen, space name and the activity's distribution role
     *
     * @param space            Space Object
     * @param distributionRole the activity distribution role
     * @return the detail space information in a metaspace
     * @throws ASException
     */
    public static String[] getSpaceDetailInfo(Space space, String distributionRole) throws ASException {
        // Fixed positions: 0 metaspace name, 1 discovery URL, 2 listen URL, 3 space name, 4 the
        // given distribution role.
        String[] names = new String[5];
        Metaspace ms = space.getMetaspace();
        names[0] = ms.getName();
        names[1] = ms.getMemberDef().getDiscovery();
        names[2] = ms.getMemberDef().getListen();
        names[3] = space.getName();
        names[4] = distributionRole;
        return names;
    }

    /**
     * A missing config node is an error rather than a reason to use defaults. An empty lock-wait
     * setting becomes -2 through getLockWait; a non-numeric one throws NumberFormatException.
     */
    public static UnlockOptions getUnlockOptions(XiNode configNode, boolean isAsyncOperation)
            throws ActivityException {
        if (configNode == null) {
            throw new ActivityException("Cannot find the unlock options settings");
        }
        String lockWait = XiChild.getString(configNode, ASBaseWithOptionsUI.LOCK_WAIT_EN);

        UnlockOptions unlockOptions = UnlockOptions.create().setLockWait(getLockWait(lockWait));
        // A result handler is attached only for asynchronous operations, keyed by the configured
        // handler-key string, which may be null if the element is absent.
        if (isAsyncOperation) {
            String spaceResultHandlerKey =
                    XiChild.getString(configNode, ASBaseWithOptionsUI.SPACE_RESULT_HANDLER_KEY_EN);
            unlockOptions.setResultHandler(new ASSpaceResultHandler(spaceResultHandlerKey));
        }
        return unlockOptions;
    }

    /**
     * Changes the given options in place: lock wait is replaced only when the input gives a
     * non-empty value, and a non-numeric value throws NumberFormatException. The result handler is
     * replaced only when the operation is async and a key is supplied.
     */
    public static void getUnlockOptionFromInput(XiNode inputElement, UnlockOptions unlockOptions,
                                                boolean isAsyncOperation) {
        String strLockWait = XiChild.getString(inputElement, ASDataConstants.LOCK_WAIT_EN);
        if (!isEmpty(strLockWait)) {
            unlockOptions.setLockWait(Long.valueOf(strLockWait));
        }

        if (isAsyncOperation) {
            String spaceResultHandlerKey =
                    XiChild.getString(inputElement, ASDataConstants.SPACE_RESULT_HANDLER_KEY_EN);
            if (!isEmpty(spaceResultHandlerKey)) {
                unlockOptions.setResultHandler(new ASSpaceResultHandler(spaceResultHandlerKey));
            }
        }
    }

    /**
     * Boolean.parseBoolean yields false for a missing or non-"true" forget setting, so only "true"
     * in any letter case enables it. Lock wait defaults to -2 when empty.
     */
    public static LockOptions getLockOptions(XiNode configNode, boolean isAsyncOperation)
            throws ActivityException {
        if (configNode == null) {
            throw new ActivityException("Cannot find the lock options settings");
        }
        String lockWait = XiChild.getString(configNode, ASBaseWithOptionsUI.LOCK_WAIT_EN);
        String isForget = XiChild.getString(configNode, ASBaseWithOptionsUI.ISFORGET_EN);

        LockOptions lockOptions = LockOptions.create();
        lockOptions.setForget(Boolean.parseBoolean(isForget));
        lockOptions.setLockWait(getLockWait(lockWait));
        if (isAsyncOperation) {
            String spaceResultHandlerKey =
                    XiChild.getString(configNode, ASBaseWithOptionsUI.SPACE_RESULT_HANDLER_KEY_EN);
            lockOptions.setResultHandler(new ASSpaceResultHandler(spaceResultHandlerKey));
        }
        return lockOptions;
    }

    /**
     * Each field changes only when the input element has a non-empty value, so the settings built
     * from configuration stay where the input is silent. Boolean.valueOf treats anything but
     * "true", ignoring case, as false.
     */
    public static void getLockOptionFromInput(XiNode inputElement, LockOptions lockOptions,
                                              boolean isAsyncOperation) {
        String strLockWait = XiChild.getString(inputElement, ASDataConstants.LOCK_WAIT_EN);
        if (!isEmpty(strLockWait)) {
            lockOptions.setLockWait(Long.valueOf(strLockWait));
        }

        String isForget = XiChild.getString(inputElement, ASDataConstants.ISFORGET_EN);
        if (!isEmpty(isForget)) {
            lockOptions.setForget(Boolean.valueOf(isForget));
        }

        if (isAsyncOperation) {
            String spaceResultHandlerKey =
                    XiChild.getString(inputElement, ASDataConstants.SPACE_RESULT_HANDLER_KEY_EN);
            if (!isEmpty(spaceResultHandlerKey)) {
                lockOptions.setResultHandler(new ASSpaceResultHandler(spaceResultHandlerKey));
            }
        }
    }

    /**
     * An empty or missing limit gives -2; a non-numeric value throws NumberFormatException.
     */
    public static long getQueryLimit(XiNode configNode)
            throws ActivityException {
        if (configNode == null) {
            throw new ActivityException("Cannot find the QueryLimit settings");
        }
        String strQueryLimit = XiChild.getString(configNode, ASDataConstants.QUERYA_LIMIT_EN);

        return (strQueryLimit == null || strQueryLimit.length() == 0) ? -2L : Long.parseLong(strQueryLimit);
    }

    /**
     * An empty or missing timeout gives -1, unlike the -2 default used for the query limit, lock
     * wait and TTL.
     */
    public static long getTimeout(XiNode configNode)
            throws ActivityException {
        if (configNode == null) {
            throw new ActivityException("Cannot find the Timeout settings");
        }
        String strTimeout = XiChild.getString(configNode, ASDataConstants.TIMEOUT_EN);

        return (strTimeout == null || strTimeout.length() == 0) ? -1L : Long.parseLong(strTimeout);
    }

    /**
     * get a new PutOptions by deeply copying an original PutOptions
     *
     * @param putOptions
     * @return
     * @throws ActivityException
     */
    public static PutOptions getPutOptions(PutOptions putOptions, boolean isAsyncOperation) throws ActivityException {
        // Copies forget, TTL, lock wait, lock, unlock and route one by one into a new PutOptions;
        // any other setting of the source is not carried over.
        PutOptions newPutOptions = PutOptions.create();
        newPutOptions.setForget(putOptions.isForget());
        newPutOptions.setTTL(putOptions.getTTL());
        newPutOptions.setLockWait(putOptions.getLockWait());
        newPutOptions.setLock(putOptions.isLock());
        newPutOptions.setUnlock(putOptions.isUnlock());
        newPutOptions.setRoute(putOptions.isRoute());

        // The source handler is cast to ASSpaceResultHandler, so in async mode the source must
        // carry one. The copy gets a new handler with the same key rather than sharing the
        // source's instance.
        if (isAsyncOperation) {
            ASSpaceResultHandler srh = (ASSpaceResultHandler) putOptions.getResultHandler();
            newPutOptions.setResultHandler(new ASSpaceResultHandler(srh.getKey()));
        }
        return newPutOptions;
    }

    /**
     * get an new Putoptions depending on the component settings
     *
     * @param configNode
     * @return
     * @throws ActivityException
     */
    public static PutOptions getPutOptions(XiNode configNode, boolean isAsyncOperation)
            throws ActivityException {
        // Reads six settings from the config node; each flag is true only for "true" in any letter
        // case. Empty TTL and lock wait both become -2 through their helpers.
        if (configNode == null) {
            throw new ActivityException("Cannot find the put options settings");
        }
        String lockWait = XiChild.getString(configNode, ASBaseWithOptionsUI.LOCK_WAIT_EN);
        String isForget = XiChild.getString(configNode, ASBaseWithOptionsUI.ISFORGET_EN);
        String isLock = XiChild.getString(configNode, ASBaseWithOptionsUI.ISLOCK_EN);
        String isUnLock = XiChild.getString(configNode, ASBaseWithOptionsUI.ISUNLOCK_EN);
        String ttl = XiChild.getString(configNode, ASBaseWithOptionsUI.TTL_EN);
        String isRoute = XiChild.getString(configNode, ASBaseWithOptionsUI.ISROUTE_EN);

        PutOptions putOptions = PutOptions.create();
        putOptions.setForget(Boolean.parseBoolean(isForget));
        putOptions.setTTL(getTTL(ttl));
        putOptions.setLockWait(getLockWait(lockWait));
        putOptions.setLock(Boolean.parseBoolean(isLock));
        putOptions.setUnlock(Boolean.parseBoolean(isUnLock));
        putOptions.setRoute(Boolean.parseBoolean(isRoute));
        if (isAsyncOperation) {
            String spaceResultHandlerKey =
                    XiChild.getString(configNode, ASBaseWithOptionsUI.SPACE_RESULT_HANDLER_KEY_EN);
            putOptions.setResultHandler(new ASSpaceResultHandler(spaceResultHandlerKey));
        }
        return putOptions;
    }

    /**
     * Same override rule as the other *FromInput methods: each of lock wait, TTL, forget, lock,
     * unlock and route is set only from a non-empty input value, and a non-numeric lock wait or
     * TTL throws NumberFormatException.
     */
    public static void getPutOptionFromInput(XiNode inputElement, PutOptions putOptions,
                                             boolean isAsyncOperation) {
        String strLockWait = XiChild.getString(inputElement, ASDataConstants.LOCK_WAIT_EN);
        if (!isEmpty(strLockWait)) {
            putOptions.setLockWait(Long.valueOf(strLockWait));
        }

        String strTTL = XiChild.getString(inputElement, ASDataConstants.TTL_EN);
        if (!isEmpty(strTTL)) {
            putOptions.setTTL(Long.valueOf(strTTL));
        }

        String isForget = XiChild.getString(inputElement, ASDataConstants.ISFORGET_EN);
        if (!isEmpty(isForget)) {
            putOptions.setForget(Boolean.valueOf(isForget));
        }

        String isLock = XiChild.getString(inputElement, ASDataConstants.ISLOCK_EN);
        if (!isEmpty(isLock)) {
            putOptions.setLock(Boolean.valueOf(isLock));
        }

        String isUnLock = XiChild.getString(inputElement, ASDataConstants.ISUNLOCK_EN);
        if (!isEmpty(isUnLock)) {
            putOptions.setUnlock(Boolean.valueOf(isUnLock));
        }

        String isRoute = XiChild.getString(inputElement, ASDataConstants.ISROUTE_EN);
        if (!isEmpty(isRoute)) {
            putOptions.setRoute(Boolean.valueOf(isRoute));
        }

        if (isAsyncOperation) {
            String spaceResultHandlerKey =
                    XiChild.getString(inputElement, ASDataConstants.SPACE_RESULT_HANDLER_KEY_EN);
            if (!isEmpty(spaceResultHandlerKey)) {
                putOptions.setResultHandler(new ASSpaceResultHandler(spaceResultHandlerKey));
            }
        }
    }

    /**
     * Mirrors the put-options builder without TTL: a missing config node throws, the flags come
     * from parseBoolean, and an empty lock wait becomes -2.
     */
    public static TakeOptions getTakeOptions(XiNode configNode, boolean isAsyncOperation)
            throws ActivityException {
        if (configNode == null) {
            throw new ActivityException("Cannot find the take options settings");
        }
        String lockWait = XiChild.getString(configNode, ASBaseWithOptionsUI.LOCK_WAIT_EN);
        String isForget = XiChild.getString(configNode, ASBaseWithOptionsUI.ISFORGET_EN);
        String isLock = XiChild.getString(configNode, ASBaseWithOptionsUI.ISLOCK_EN);
        String isUnLock = XiChild.getString(configNode, ASBaseWithOptionsUI.ISUNLOCK_EN);
        String isRoute = XiChild.getString(configNode, ASBaseWithOptionsUI.ISROUTE_EN);

        TakeOptions tabkeOptions = TakeOptions.create();
        tabkeOptions.setForget(Boolean.parseBoolean(isForget));
        tabkeOptions.setLockWait(getLockWait(lockWait));
        tabkeOptions.setLock(Boolean.parseBoolean(isLock));
        tabkeOptions.setUnlock(Boolean.parseBoolean(isUnLock));
        tabkeOptions.setRoute(Boolean.parseBoolean(isRoute));

        if (isAsyncOperation) {
            String spaceResultHandlerKey =
                    XiChild.getString(configNode, ASBaseWithOptionsUI.SPACE_RESULT_HANDLER_KEY_EN);
            tabkeOptions.setResultHandler(new ASSpaceResultHandler(spaceResultHandlerKey));
        }
        return tabkeOptions;
    }

    /**
     * Changes the given TakeOptions in place; empty or missing input fields leave the current
     * values, and the result handler is replaced only for async operations with a non-empty key.
     */
    public static void getTakeOptionFromInput(XiNode inputElement, TakeOptions takeOptions,
                                              boolean isAsyncOperation) {
        String strLockWait = XiChild.getString(inputElement, ASDataConstants.LOCK_WAIT_EN);
        if (!isEmpty(strLockWait)) {
            takeOptions.setLockWait(Long.valueOf(strLockWait));
        }

        String isForget = XiChild.getString(inputElement, ASDataConstants.ISFORGET_EN);
        if (!isEmpty(isForget)) {
            takeOptions.setForget(Boolean.valueOf(isForget));
        }

        String isLock = XiChild.getString(inputElement, ASDataConstants.ISLOCK_EN);
        if (!isEmpty(isLock)) {
            takeOptions.setLock(Boolean.valueOf(isLock));
        }

        String isUnLock = XiChild.getString(inputElement, ASDataConstants.ISUNLOCK_EN);
        if (!isEmpty(isUnLock)) {
            takeOptions.setUnlock(Boolean.valueOf(isUnLock));
        }

        String isRoute = XiChild.getString(inputElement, ASDataConstants.ISROUTE_EN);
        if (!isEmpty(isRoute)) {
            takeOptions.setRoute(Boolean.valueOf(isRoute));
        }

        if (isAsyncOperation) {
            String spaceResultHandlerKey =
                    XiChild.getString(inputElement, ASDataConstants.SPACE_RESULT_HANDLER_KEY_EN);
            if (!isEmpty(spaceResultHandlerKey)) {
                takeOptions.setResultHandler(new ASSpaceResultHandler(spaceResultHandlerKey));
            }
        }
    }

    /**
     * Shared default for an empty lock wait: -2. A non-numeric value throws NumberFormatException.
     */
    private static long getLockWait(String lockWait) {
        return (lockWait == null || lockWait.length() == 0) ? -2L : Long.parseLong(lockWait);
    }

    /**
     * Same -2 default for an empty TTL, used only by the config-based put options.
     */
    private static long getTTL(String ttl) {
        return (ttl == null || ttl.length() == 0) ? -2L : Long.parseLong(ttl);
    }

    /**
     * Stricter than the space-name rule: the first character must be a letter or '_', and every
     * later character must be a letter or digit, so '-' and '_' are rejected after the first
     * position. Example: "_a1" passes, "a_b" fails. With variables, the stripped name is checked
     * the same way and the original first character must be '%' or a letter or digit.
     */
    public static boolean isValidName(String name) {
        if (name.indexOf("%%") < 0) {
            char[] nameChar = name.toCharArray();
            if (nameChar.length > 0 && !Character.isLetter(nameChar[0])) {
                if (nameChar[0] != '_') {
                    return false;
                }
            }
            for (int i = 1; i < nameChar.length; i++) {
                if (!Character.isLetterOrDigit(nameChar[i])) {
                    return false;
                }
            }
        } else {
            String nameWithoutGVs = removeGlobalVariables(name);
            char[] chars = nameWithoutGVs.toCharArray();
            if (chars.length > 0 && !Character.isLetter(chars[0])) {
                if (chars[0] != '_') {
                    return false;
                }
            }
            for (int i = 1; i < chars.length; i++) {
                if (!Character.isLetterOrDigit(chars[i])) {
                    return false;
                }
            }
            char firstChar = name.charAt(0);
            if (firstChar != '%' && !Character.isLetterOrDigit(firstChar)) {
                return false;
            }
        }
        return true;
    }

    /**
     * resolve global variables of a XiNode
     *
     * @param node
     * @param repoAgent
     * @return
     */
    public static XiNode resovleGVS(XiNode node, RepoAgent repoAgent) {
        // Returns null for a null node; otherwise resolves variables against the agent's own
        // provider and project id, as getMetaspaceSharedResource does.
        if (node == null) {
            return null;
        }
        return GlobalVariablesUtils.resolveGlobalVariables(node, repoAgent.getObjectProvider(),
                repoAgent.getObjectProvider().getProjectId(repoAgent.getVFileFactory()));
    }

    /**
     * check if the propertyName exist in previous version
     *
     * @param name
     * @param propertyNames_1_X
     * @return
     */
    public static boolean isExistInPreviousVersion(String name, String[] propertyNames_1_X) {
        // Linear search by equals; a null name never matches because equals is called on the array
        // element.
        for (String propertyName : propertyNames_1_X) {
            if (propertyName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * get property name exist in previous versions
     *
     * @param name
     * @param propertyNames_1_X
     * @param propertyNames_2_X
     * @return
     */
    public static String getPropertyNameExistInPreviousVersion(String name, String[] propertyNames_1_X, String[] propertyNames_2_X) {
        // Treats the two arrays as parallel, so the name at index i of the first array maps to
        // index i of the second. Returns null when the name is absent from the first array.
        for (int i = 0; i < propertyNames_1_X.length; i++) {
            if (propertyNames_1_X[i].equals(name)) {
                return propertyNames_2_X[i];
            }
        }
        return null;
    }

    /**
     * check if these is duplicated value in a List.
     *
     * @param values
     * @return
     */
    public static boolean hasDuplicateValue(List<String> values) {
        // Counts distinct values through a HashSet; a smaller set size means a repeat. Example:
        // ["a","b","a"] gives a set of size 2 against a list of size 3, so true. Two nulls also
        // count as a duplicate.
        Set<String> tempValues = new HashSet<String>();
        for (String value : values) {
            tempValues.add(value);
        }
        return tempValues.size() != values.size();
    }

    /**
     * Looks first at the held resource stored under contextKey, which is where setASContext puts
     * it. Failing that, it returns the context of the first event context that is an
     * EntryBrowserEventContext, and null if neither source has one.
     */
    public static Context getASContext(ProcessContext bwContext, String contextKey) {

        ASContextProcessResource tIdRes = (ASContextProcessResource) bwContext.getHeldResource(contextKey);
        if (tIdRes != null) {
            Log.trace("BW-AS-100014", tIdRes.getContext().toString());//NOI18N
            return tIdRes.getContext();
        }
        if (bwContext.getEventContext() != null) {
            Vector<EventContext> eventContextList = bwContext.getEventContext();
            if (eventContextList != null) {
                for (EventContext eventContext : eventContextList) {
                    try {
                        // The cast and the context lookup share one try block, so an event context
                        // of another type, or one whose lookup throws, is skipped and the loop
                        // moves on to the next.
                        EntryBrowserEventContext browserContext = (EntryBrowserEventContext) eventContext;
                        return browserContext.getASContext().getContext();
                    } catch (Exception e) {
                        // skip event contexts that are not entry browser contexts
                    }
                }
            }
        }
        return null;
    }


    /**
     * A string counts as empty when it is null or has length 0.
     */
    public static boolean isEmpty(String str) {
        return (str == null || str.length() <= 0 || "".equals(str));
    }

    /**
     * True for a null or zero-size list.
     */
    public static boolean isEmpty(List<String> list) {
        return list == null || (list.size() <= 0 ? true : false);
    }

    public static boolean isNotEmpty(String str) {
        return !Utils.isEmpty(str);
    }

    /**
     * Takes the context returned by ms.releaseContext(), logs it, and holds it in the process
     * context under contextKey so that a later getASContext call with the same key returns it.
     */
    public static void setASContext(ProcessContext bwContext, String contextKey, Metaspace ms) throws ASException, Exception {
        Context asContext = ms.releaseContext();
        Log.trace("BW-AS-100009", "Begin transaction", asContext.toString(), ms);//NOI18N
        bwContext.addToHeldResource(contextKey, new ASContextProcessResource(asContext));
    }

}
