// Stand-in server: a SharePoint site on 127.0.0.1 answering the SOAP web services the SharePoint palette calls (Lists, Webs, Copy and the list-management and JMS-configuration services), keeping webs, lists, items and files in memory.
package stubs.server.sharepoint;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;

import stubs.server.LoopbackServer;
import stubs.server.ntlm.NtlmServer;

/**
 * The site starts as {@code site.xml} (beside this class) describes it: webs (the root web and
 * sub-webs by their path), lists with their fields and content types. Requests go to
 * {@code <web path>/_vti_bin/Lists.asmx}, {@code Webs.asmx}, {@code Copy.asmx} and the two
 * {@code .svc} services (by their file names); each SOAP body's first element names the operation.
 * Items are kept in memory (documents' content too, and written below the folder when one is given);
 * GetListItems and QuerySiteDataEx evaluate the CAML Where (Eq, Neq, Gt, Geq, Lt, Leq, Contains,
 * BeginsWith, IsNull, IsNotNull, And, Or), view fields, row limits and paging; UpdateListItems runs a
 * Batch of New, Update and Delete methods; files are checked out and in. With a user, requests must
 * carry its Basic credentials or authenticate by NTLM (as "DOMAIN\\user", or "user" with no domain), or by
 * Kerberos (Negotiate) when a service keytab is given. With a broker
 * URL, each item added, updated or deleted is published as an event-handler message, and its list's
 * refresh-data command, to the topic {@link #EVENT_TOPIC} (JMS properties NOTIFICATION_TYPE and EventType), which GetEMSConfig and
 * GetEMSDestinationConfig name.
 * <p>
 * Usage: SharePointServer port [folder] [--user name password] [--jms brokerUrl [--jms-trust keystore password]]
 * [--spnego keytab principal]
 */
public class SharePointServer extends LoopbackServer {
    public static final String SP_NS = "http://schemas.microsoft.com/sharepoint/soap/";
    public static final String SVC_NS = "http://tempuri.org/";
    public static final String EVENT_TOPIC = "sharepoint.events";
    static final String OK = "0x00000000";

    final List<Web> webs = new ArrayList<>();
    private final File folder;
    private String user;
    private String password;
    private final Map<String, byte[]> ntlmChallenges = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Set<String> ntlmConnections = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private javax.security.auth.Subject serviceSubject;
    private org.ietf.jgss.GSSCredential serviceCredential;
    private String brokerUrl;
    private String brokerTrustStore;
    private String brokerTrustPassword;
    private Connection jms;
    private Session jmsSession;
    private MessageProducer producer;

    public SharePointServer(File folder) throws Exception {
        this.folder = folder;
        try (InputStream in = SharePointServer.class.getResourceAsStream("site.xml")) {
            Element site = parse(in).getDocumentElement();
            for (Element w : children(site, "Web")) {
                Web web = new Web(w.getAttribute("Title"), w.getAttribute("Url"));
                for (Element l : children(w, "List")) {
                    web.lists.add(new SpList(l));
                }
                webs.add(web);
            }
        }
    }

    /** Requests must carry these Basic credentials. */
    public SharePointServer user(String name, String password) {
        this.user = name;
        this.password = password;
        return this;
    }

    /**
     * Kerberos instead of NTLM: the HTTP service principal logs in from its keytab, and a Negotiate
     * (SPNEGO or Kerberos) token of the user's principal (name or name@REALM) is taken; a 401 offers Negotiate.
     */
    public SharePointServer spnego(String keytab, String principal) throws Exception {
        Map<String, String> options = new java.util.HashMap<>();
        options.put("useKeyTab", "true");
        options.put("keyTab", keytab);
        options.put("principal", principal);
        options.put("storeKey", "true");
        options.put("isInitiator", "false");
        options.put("doNotPrompt", "true");
        options.put("refreshKrb5Config", "true");
        javax.security.auth.login.AppConfigurationEntry entry = new javax.security.auth.login.AppConfigurationEntry(
                "com.sun.security.auth.module.Krb5LoginModule",
                javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
        javax.security.auth.login.LoginContext login = new javax.security.auth.login.LoginContext("SharePointServer", null, null,
                new javax.security.auth.login.Configuration() {
                    @Override
                    public javax.security.auth.login.AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                        return new javax.security.auth.login.AppConfigurationEntry[] {entry};
                    }
                });
        login.login();
        serviceSubject = login.getSubject();
        serviceCredential = javax.security.auth.Subject.doAs(serviceSubject,
                (java.security.PrivilegedExceptionAction<org.ietf.jgss.GSSCredential>) () -> org.ietf.jgss.GSSManager.getInstance()
                        .createCredential(null, org.ietf.jgss.GSSCredential.INDEFINITE_LIFETIME,
                                new org.ietf.jgss.Oid[] {new org.ietf.jgss.Oid("1.2.840.113554.1.2.2"), new org.ietf.jgss.Oid("1.3.6.1.5.5.2")},
                                org.ietf.jgss.GSSCredential.ACCEPT_ONLY));
        return this;
    }

    /** Item changes are published to this broker. */
    public SharePointServer jms(String brokerUrl) {
        this.brokerUrl = brokerUrl;
        return this;
    }

    /** An ssl:// broker's certificate is trusted from this keystore (PKCS12, or JKS by its .jks name). */
    public SharePointServer jmsTrust(String keystore, String password) {
        this.brokerTrustStore = keystore;
        this.brokerTrustPassword = password;
        return this;
    }

    @Override
    public void stop() {
        super.stop();
        try {
            if (jms != null) {
                jms.close();
            }
        } catch (Exception e) {
            // closing
        }
    }

    // ---- HTTP and SOAP ----

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        byte[] body = body(exchange);
        if (user != null && !authorized(exchange)) {
            return;
        }
        String path = decode(exchange.getRequestURI().getRawPath());
        int bin = path.indexOf("/_vti_bin/");
        // Only POSTs to a _vti_bin service are served here, so a GET of a document or page URL
        // gets 404, where SharePoint returns the file or page.
        if (!"POST".equals(exchange.getRequestMethod()) || bin < 0) {
            send(exchange, 404, "text/plain", "404 NOT FOUND");
            return;
        }
        Web web = web(path.substring(0, bin));
        String service = path.substring(path.lastIndexOf('/') + 1);
        Element operation = firstElement(firstElement(parse(new java.io.ByteArrayInputStream(body)).getDocumentElement(), "Body"), null);
        String name = operation.getLocalName();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String ns = service.endsWith(".svc") ? SVC_NS : SP_NS;
        String result;
        try {
            if (web == null) {
                throw new SoapFault("0x82000001", "The web " + path.substring(0, bin) + " does not exist.");
            }
            switch (service) {
                case "Lists.asmx":
                    result = lists(web, name, operation);
                    break;
                case "Webs.asmx":
                    result = webs(web, base, name, operation);
                    break;
                case "Copy.asmx":
                    result = copy(base, name, operation);
                    break;
                case "ListsManagement.svc":
                    result = querySiteDataEx(web, base, operation);
                    break;
                case "EMSServerConfigManagement.svc":
                    result = emsConfig(name);
                    break;
                default:
                    send(exchange, 404, "text/plain", "404 NOT FOUND");
                    return;
            }
        } catch (SoapFault | IllegalArgumentException e) {
            SoapFault fault = e instanceof SoapFault ? (SoapFault) e
                    : new SoapFault("0x80004005", "Cannot complete this action. Please try again. (" + e.getMessage() + ")");
            send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode>"
                    + "<faultstring>Exception of type 'Microsoft.SharePoint.SoapServer.SoapServerException' was thrown.</faultstring>"
                    + "<detail><errorstring xmlns=\"" + SP_NS + "\">" + esc(fault.getMessage()) + "</errorstring>"
                    + "<errorcode xmlns=\"" + SP_NS + "\">" + fault.code + "</errorcode></detail></soap:Fault>"));
            return;
        }
        send(exchange, 200, "text/xml; charset=utf-8", envelope("<" + name + "Response xmlns=\"" + ns + "\">" + result + "</"
                + name + "Response>"));
    }

    /**
     * Basic with the user's name and password, or NTLM as "DOMAIN\\user" or "user" (the handshake per client
     * connection, which stays authenticated); else a 401 offering both, and false.
     */
    private boolean authorized(HttpExchange exchange) throws Exception {
        String connection = exchange.getRemoteAddress().toString();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null && ntlmConnections.contains(connection)) {
            return true;
        }
        if (header != null && header.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            if (pair.equals(user + ":" + password)) {
                return true;
            }
        } else if (header != null && header.startsWith("Negotiate ") && serviceCredential != null) {
            byte[] token = Base64.getDecoder().decode(header.substring(10).trim());
            String name = javax.security.auth.Subject.doAs(serviceSubject, (java.security.PrivilegedExceptionAction<String>) () -> {
                org.ietf.jgss.GSSContext context = org.ietf.jgss.GSSManager.getInstance().createContext(serviceCredential);
                try {
                    context.acceptSecContext(token, 0, token.length);
                    return context.getSrcName().toString();
                } catch (org.ietf.jgss.GSSException e) {
                    return null;
                } finally {
                    context.dispose();
                }
            });
            if (name != null && (name.equalsIgnoreCase(user) || name.split("@")[0].equalsIgnoreCase(user))) {
                return true;
            }
        } else if (header != null && header.startsWith("NTLM ")) {
            byte[] message = Base64.getDecoder().decode(header.substring(5).trim());
            if (message.length > 8 && message[8] == 1) {
                byte[] challenge = new byte[8];
                new java.security.SecureRandom().nextBytes(challenge);
                ntlmChallenges.put(connection, challenge);
                Type2Message type2 = new Type2Message(Type2Message.getDefaultFlags(), challenge, null);
                exchange.getResponseHeaders().add("WWW-Authenticate", "NTLM " + Base64.getEncoder().encodeToString(type2.toByteArray()));
                send(exchange, 401, "text/plain", "401 UNAUTHORIZED");
                return false;
            }
            byte[] challenge = ntlmChallenges.remove(connection);
            Type3Message type3 = new Type3Message(message);
            String name = (type3.getDomain() == null || type3.getDomain().isEmpty() ? "" : type3.getDomain() + "\\") + type3.getUser();
            if (challenge != null && name.equalsIgnoreCase(user) && NtlmServer.matches(type3, password, challenge)) {
                ntlmConnections.add(connection);
                return true;
            }
        }
        if (serviceCredential != null) {
            // a Kerberos site: Negotiate alone (the client would pick Basic before it)
            exchange.getResponseHeaders().add("WWW-Authenticate", "Negotiate");
            send(exchange, 401, "text/plain", "401 UNAUTHORIZED");
            return false;
        }
        exchange.getResponseHeaders().add("WWW-Authenticate", "NTLM");
        exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"SharePoint\"");
        send(exchange, 401, "text/plain", "401 UNAUTHORIZED");
        return false;
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String wrap(String operation, String content) {
        return "<" + operation + "Result>" + content + "</" + operation + "Result>";
    }

    Web web(String path) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        for (Web w : webs) {
            if (w.url.equalsIgnoreCase(p)) {
                return w;
            }
        }
        return null;
    }

    // ---- Lists.asmx ----

    private String lists(Web web, String op, Element request) throws Exception {
        switch (op) {
            case "GetListCollection": {
                StringBuilder sb = new StringBuilder("<Lists>");
                for (SpList l : web.lists) {
                    sb.append(l.xml(false));
                }
                return wrap(op, sb.append("</Lists>").toString());
            }
            case "GetList":
                return wrap(op, list(web, param(request, "listName")).xml(true));
            case "GetListContentTypes": {
                SpList l = list(web, param(request, "listName"));
                StringBuilder sb = new StringBuilder("<ContentTypes>");
                for (ContentType ct : l.contentTypes) {
                    sb.append(ct.xml(l, false));
                }
                return wrap(op, sb.append("</ContentTypes>").toString());
            }
            case "GetListContentType": {
                SpList l = list(web, param(request, "listName"));
                String id = param(request, "contentTypeId");
                for (ContentType ct : l.contentTypes) {
                    if (ct.id.equalsIgnoreCase(id)) {
                        return wrap(op, ct.xml(l, true));
                    }
                }
                throw new SoapFault("0x80004005", "Content type " + id + " not found.");
            }
            case "GetListItems":
                return wrap(op, getListItems(list(web, param(request, "listName")), request));
            case "UpdateListItems":
                return wrap(op, updateListItems(web, list(web, param(request, "listName")),
                        firstElement(paramElement(request, "updates"), "Batch")));
            case "CheckOutFile":
            case "CheckInFile":
            case "UndoCheckOut": {
                Item file = file(param(request, "pageUrl"));
                if (file == null) {
                    throw new SoapFault("0x81070201", "The file " + param(request, "pageUrl") + " does not exist.");
                }
                if ("CheckOutFile".equals(op)) {
                    if (file.values.get("CheckoutUser") != null) {
                        return "<" + op + "Result>false</" + op + "Result>";
                    }
                    file.values.put("CheckoutUser", currentUser());
                } else {
                    if (file.values.get("CheckoutUser") == null) {
                        throw new SoapFault("0x81020015", "The file is not checked out.");
                    }
                    file.values.remove("CheckoutUser");
                    if ("CheckInFile".equals(op)) {
                        file.values.put("_CheckinComment", param(request, "comment"));
                        // CheckinType 1 (major) and 2 (overwrite) both raise the major version
                        // here, so a document at 0.1 becomes 1.0 either way; SharePoint's
                        // overwrite check-in keeps the current version number.
                        file.values.put("_UIVersionString", file.nextVersion("1".equals(param(request, "CheckinType"))
                                || "2".equals(param(request, "CheckinType"))));
                    }
                }
                return "<" + op + "Result>true</" + op + "Result>";
            }
            default:
                // Only the Lists.asmx operations above are served; others that SharePoint offers,
                // such as AddList, DeleteList, GetVersionCollection or the attachment calls, fault
                // here.
                throw new SoapFault("0x80004005", "The operation " + op + " is not supported.");
        }
    }

    SpList list(Web web, String name) throws SoapFault {
        for (SpList l : web.lists) {
            if (l.title.equalsIgnoreCase(name) || l.id.equalsIgnoreCase(name) || ("{" + name + "}").equalsIgnoreCase(l.id)) {
                return l;
            }
        }
        throw new SoapFault("0x82000006", "List does not exist. The page you selected contains a list that does not exist.");
    }

    private String getListItems(SpList list, Element request) throws Exception {
        Element query = paramElement(request, "query");
        Element where = query == null ? null : find(query, "Where");
        Element orderBy = query == null ? null : find(query, "OrderBy");
        List<String> viewFields = fieldRefs(paramElement(request, "viewFields"));
        String rowLimit = param(request, "rowLimit");
        // Without a rowLimit this stub returns up to 100 rows, where SharePoint takes the limit
        // from the list's default view.
        int limit = rowLimit == null || rowLimit.isEmpty() ? 100 : Integer.parseInt(rowLimit.trim());
        Element options = paramElement(request, "queryOptions");
        Element paging = options == null ? null : find(options, "Paging");
        int after = 0;
        if (paging != null) {
            String position = paging.getAttribute("ListItemCollectionPositionNext");
            int i = position.indexOf("p_ID=");
            if (i >= 0) {
                after = Integer.parseInt(position.substring(i + 5).split("&")[0]);
            }
        }
        List<Item> matched = new ArrayList<>();
        // Every item of the list is searched, at any folder depth, and the queryOptions Folder and
        // ViewAttributes Scope are not read; SharePoint by default returns only the items of the
        // root folder itself.
        for (Item item : list.items.values()) {
            if (item.id > after && (where == null || Caml.matches(firstElement(where, null), item.values))) {
                matched.add(item);
            }
        }
        if (orderBy != null) {
            // Only the first FieldRef of OrderBy sorts here, comparing as numbers or else as text
            // whatever the field's type, while CAML allows several sort fields.
            Element ref = firstElement(orderBy, "FieldRef");
            String field = ref.getAttribute("Name");
            boolean descending = "FALSE".equalsIgnoreCase(ref.getAttribute("Ascending"));
            matched.sort((a, b) -> (descending ? -1 : 1) * Caml.compare(a.values.get(field), b.values.get(field), null));
        }
        String next = "";
        if (limit > 0 && matched.size() > limit) {
            matched = matched.subList(0, limit);
            next = "Paged=TRUE&amp;p_ID=" + matched.get(limit - 1).id;
        }
        StringBuilder sb = new StringBuilder("<listitems xmlns:s=\"uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882\" "
                + "xmlns:dt=\"uuid:C2F41010-65B3-11d1-A29F-00AA00C14882\" xmlns:rs=\"urn:schemas-microsoft-com:rowset\" "
                + "xmlns:z=\"#RowsetSchema\"><rs:data ItemCount=\"" + matched.size() + "\"");
        if (!next.isEmpty()) {
            sb.append(" ListItemCollectionPositionNext=\"").append(next).append("\"");
        }
        sb.append(">");
        for (Item item : matched) {
            sb.append(item.row(viewFields));
        }
        return sb.append("</rs:data></listitems>").toString();
    }

    private String updateListItems(Web web, SpList list, Element batch) throws Exception {
        StringBuilder sb = new StringBuilder("<Results>");
        String rootFolder = batch.getAttribute("RootFolder");
        // The Batch's OnError attribute is not read, so every Method runs even after an earlier
        // one failed, where SharePoint stops at the first failure when OnError is Return.
        for (Element method : children(batch, "Method")) {
            String cmd = method.getAttribute("Cmd");
            Map<String, String> fields = new LinkedHashMap<>();
            for (Element f : children(method, "Field")) {
                fields.put(f.getAttribute("Name"), f.getTextContent());
            }
            String code = OK;
            String text = null;
            Item item = null;
            try {
                if ("New".equals(cmd)) {
                    item = list.add(folderOf(list, rootFolder), fields);
                    publish(web, list, item, "ItemAdded");
                } else {
                    item = list.items.get(parseId(fields.get("ID")));
                    if (item == null) {
                        throw new SoapFault("0x81020016", "Item does not exist. It may have been deleted by another user.");
                    }
                    if ("Update".equals(cmd)) {
                        list.update(item, fields);
                        publish(web, list, item, "ItemUpdated");
                    } else if ("Delete".equals(cmd)) {
                        publish(web, list, item, "ItemDeleting");
                        // Only this item is removed; items below a deleted folder stay in the
                        // list, whereas SharePoint deletes a folder together with its contents.
                        list.items.remove(item.id);
                        if (list.isLibrary()) {
                            deleteContent(item);
                        }
                        publish(web, list, item, "ItemDeleted");
                        item = null;
                    } else {
                        // Moderate, which SharePoint accepts as a Cmd for content approval, faults
                        // here like any unknown Cmd.
                        throw new SoapFault("0x80070057", "The parameter Cmd is incorrect: " + cmd);
                    }
                }
            } catch (SoapFault fault) {
                code = fault.code;
                text = fault.getMessage();
                item = null;
            }
            sb.append("<Result ID=\"").append(esc(method.getAttribute("ID"))).append(",").append(esc(cmd)).append("\">");
            sb.append("<ErrorCode>").append(code).append("</ErrorCode>");
            if (text != null) {
                sb.append("<ErrorText>").append(esc(text)).append("</ErrorText>");
            }
            if (item != null) {
                sb.append(item.row(null));
            }
            sb.append("</Result>");
        }
        return sb.append("</Results>").toString();
    }

    private static int parseId(String id) throws SoapFault {
        try {
            return Integer.parseInt(id == null ? "" : id.trim());
        } catch (NumberFormatException e) {
            throw new SoapFault("0x81020030", "Invalid file name or item ID: " + id);
        }
    }

    /** The folder a batch's RootFolder names (absolute URL or server-relative), else the list's root. */
    private static String folderOf(SpList list, String rootFolder) {
        if (rootFolder == null || rootFolder.isEmpty()) {
            return list.rootFolder;
        }
        String path = serverRelative(rootFolder);
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    static String serverRelative(String url) {
        String path = url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
        path = java.net.URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
        return path.startsWith("/") ? path : "/" + path;
    }

    /** The document at that URL (absolute or server-relative), in any web. */
    Item file(String url) {
        String path = serverRelative(url);
        for (Web w : webs) {
            for (SpList l : w.lists) {
                for (Item item : l.items.values()) {
                    if (path.equalsIgnoreCase(item.values.get("FileRef"))) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    private static String currentUser() {
        // A fixed lookup value: check-outs and the events are always recorded for System Account
        // here, not for the user who authenticated, as SharePoint would record them.
        return "1;#System Account";
    }

    // ---- Copy.asmx ----

    private String copy(String base, String op, Element request) throws Exception {
        if (!"CopyIntoItems".equals(op)) {
            throw new SoapFault("0x80004005", "The operation " + op + " is not supported.");
        }
        byte[] content = Base64.getMimeDecoder().decode(param(request, "Stream").trim());
        Map<String, String> fields = new LinkedHashMap<>();
        Element fieldsElement = paramElement(request, "Fields");
        if (fieldsElement != null) {
            for (Element f : children(fieldsElement, "FieldInformation")) {
                if (!f.getAttribute("InternalName").isEmpty()) {
                    fields.put(f.getAttribute("InternalName"), f.getAttribute("Value"));
                }
            }
        }
        StringBuilder sb = new StringBuilder("<CopyIntoItemsResult>0</CopyIntoItemsResult><Results>");
        for (Element url : children(paramElement(request, "DestinationUrls"), "string")) {
            String destination = url.getTextContent().trim();
            String code = "Success";
            String message = null;
            try {
                store(destination, fields, content);
            } catch (SoapFault fault) {
                code = fault.code;
                message = fault.getMessage();
            }
            sb.append("<CopyResult ErrorCode=\"").append(code).append("\" DestinationUrl=\"").append(esc(destination)).append("\"");
            if (message != null) {
                sb.append(" ErrorMessage=\"").append(esc(message)).append("\"");
            }
            sb.append("/>");
        }
        return sb.append("</Results>").toString();
    }

    /** Writes a document: a new item in the library whose root folder holds the path, or the same item again. */
    private void store(String destination, Map<String, String> fields, byte[] content) throws Exception {
        String path = serverRelative(destination);
        for (Web w : webs) {
            for (SpList l : w.lists) {
                if (!l.isLibrary() || !path.toLowerCase().startsWith(l.rootFolder.toLowerCase() + "/")) {
                    continue;
                }
                Item item = file(path);
                if (item != null && l.requireCheckout && item.values.get("CheckoutUser") == null) {
                    throw new SoapFault("DestinationCheckedOut", "The file " + path + " must be checked out first.");
                }
                String folderPath = path.substring(0, path.lastIndexOf('/'));
                if (!folderPath.equalsIgnoreCase(l.rootFolder) && file(folderPath) == null) {
                    throw new SoapFault("DestinationInvalid", "The folder " + folderPath + " does not exist.");
                }
                Map<String, String> values = new LinkedHashMap<>(fields);
                values.put("FileLeafRef", path.substring(path.lastIndexOf('/') + 1));
                boolean added = item == null;
                if (added) {
                    values.putIfAbsent("ContentTypeId", l.contentTypes.get(0).id);
                    item = l.add(folderPath, values);
                    if (l.requireCheckout) {
                        item.values.put("CheckoutUser", currentUser());
                    }
                } else {
                    l.update(item, values);
                }
                item.content = content;
                item.values.put("File_x0020_Size", String.valueOf(content.length));
                if (folder != null) {
                    File f = new File(folder, path.substring(1));
                    f.getParentFile().mkdirs();
                    Files.write(f.toPath(), content);
                }
                publish(w, l, item, added ? "ItemAdded" : "ItemUpdated");
                return;
            }
        }
        throw new SoapFault("DestinationInvalid", "No document library holds " + destination);
    }

    private void deleteContent(Item item) {
        if (folder != null && item.values.get("FileRef") != null) {
            new File(folder, item.values.get("FileRef").substring(1)).delete();
        }
    }

    // ---- Webs.asmx ----

    private String webs(Web web, String base, String op, Element request) throws Exception {
        switch (op) {
            case "GetWebCollection":
            case "GetAllSubWebCollection": {
                StringBuilder sb = new StringBuilder("<Webs>");
                for (Web w : webs) {
                    boolean child = w != web && w.url.toLowerCase().startsWith(web.url.toLowerCase() + "/")
                            && w.url.substring(web.url.length() + 1).indexOf('/') < 0;
                    if ("GetAllSubWebCollection".equals(op) || child) {
                        sb.append(w.xml(base));
                    }
                }
                return wrap(op, sb.append("</Webs>").toString());
            }
            case "GetWeb": {
                String url = param(request, "webUrl");
                Web w = url == null || url.isEmpty() || ".".equals(url) ? web : web(serverRelative(url));
                if (w == null) {
                    throw new SoapFault("0x82000001", "The web " + url + " does not exist.");
                }
                return wrap(op, w.xml(base));
            }
            case "GetContentTypes": {
                StringBuilder sb = new StringBuilder("<ContentTypes>");
                for (SpList l : web.lists) {
                    for (ContentType ct : l.contentTypes) {
                        sb.append(ct.xml(l, false));
                    }
                }
                return wrap(op, sb.append("</ContentTypes>").toString());
            }
            case "GetContentType": {
                String id = param(request, "contentTypeId");
                for (SpList l : web.lists) {
                    for (ContentType ct : l.contentTypes) {
                        if (ct.id.equalsIgnoreCase(id)) {
                            return wrap(op, ct.xml(l, true));
                        }
                    }
                }
                throw new SoapFault("0x80004005", "Content type " + id + " not found.");
            }
            default:
                // Webs.asmx operations other than the four above, which SharePoint does offer,
                // fault here.
                throw new SoapFault("0x80004005", "The operation " + op + " is not supported.");
        }
    }

    // ---- ListsManagement.svc: QuerySiteDataEx ----

    private String querySiteDataEx(Web web, String base, Element request) throws Exception {
        String websParam = param(request, "webs");
        boolean recursive = websParam != null && websParam.contains("Recursive");
        String listsParam = param(request, "lists");
        String template = attribute(listsParam, "ServerTemplate");
        List<String> viewFields = fieldRefs(text(param(request, "viewFields")));
        String query = param(request, "query");
        Element where = query == null || query.trim().isEmpty() ? null : find(text(query), "Where");
        String rowLimit = param(request, "rowLimit");
        int limit = rowLimit == null || rowLimit.isEmpty() ? 0 : Integer.parseInt(rowLimit.trim());
        StringBuilder sb = new StringBuilder("<Results>");
        int count = 0;
        for (Web w : webs) {
            if (recursive && !(w == web || w.url.toLowerCase().startsWith(web.url.toLowerCase() + "/"))) {
                continue;
            }
            for (SpList l : w.lists) {
                if (template != null && !template.equals(String.valueOf(l.template))) {
                    continue;
                }
                for (Item item : l.items.values()) {
                    if (limit > 0 && count >= limit) {
                        break;
                    }
                    if (where != null && !Caml.matches(firstElement(where, null), item.values)) {
                        continue;
                    }
                    count++;
                    sb.append("<Row ListId=\"").append(l.id).append("\" WebId=\"").append(w.id).append("\" ID=\"").append(item.id).append("\"");
                    for (String f : viewFields) {
                        if (!"ID".equals(f) && item.values.get(f) != null) {
                            sb.append(" ").append(f).append("=\"").append(esc(item.values.get(f))).append("\"");
                        }
                    }
                    sb.append("/>");
                }
            }
        }
        sb.append("</Results>");
        return "<QuerySiteDataExResult>" + esc(sb.toString()) + "</QuerySiteDataExResult>";
    }

    /** An attribute of the first element of a CAML fragment ("<Lists ServerTemplate=\"100\"/>"). */
    private static String attribute(String fragment, String name) {
        if (fragment == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(name + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(fragment);
        return m.find() ? m.group(1) : null;
    }

    // ---- EMSServerConfigManagement.svc ----

    private String emsConfig(String op) throws Exception {
        if (brokerUrl == null) {
            throw new SoapFault("0x80004005", "No JMS server is configured for notifications.");
        }
        if ("GetEMSConfig".equals(op)) {
            return "<GetEMSConfigResult><ClientID>SharePointPublisher</ClientID><EMSUserName></EMSUserName>"
                    + "<UsedJNDI>false</UsedJNDI><ProviderURL>" + esc(brokerUrl) + "</ProviderURL>"
                    + "<UsedSSL>" + brokerUrl.startsWith("ssl:") + "</UsedSSL></GetEMSConfigResult>";
        }
        if ("GetEMSDestinationConfig".equals(op)) {
            return "<GetEMSDestinationConfigResult><string>Topic</string><string>" + EVENT_TOPIC + "</string>"
                    + "</GetEMSDestinationConfigResult>";
        }
        throw new SoapFault("0x80004005", "The operation " + op + " is not supported.");
    }

    /** Publishes an event-handler message and a refresh-data command for the item's change, when a broker is set. */
    private synchronized void publish(Web web, SpList list, Item item, String eventType) {
        if (brokerUrl == null) {
            return;
        }
        try {
            if (producer == null) {
                org.apache.activemq.ActiveMQSslConnectionFactory factory = new org.apache.activemq.ActiveMQSslConnectionFactory(brokerUrl);
                if (brokerTrustStore != null) {
                    factory.setTrustStore(new File(brokerTrustStore).toURI().toString());
                    factory.setTrustStorePassword(brokerTrustPassword);
                    factory.setTrustStoreType(brokerTrustStore.endsWith(".jks") ? "JKS" : "PKCS12");
                }
                jms = factory.createConnection();
                jmsSession = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
                producer = jmsSession.createProducer(jmsSession.createTopic(EVENT_TOPIC));
            }
            String listId = list.id.substring(1, list.id.length() - 1).toLowerCase();
            StringBuilder data = new StringBuilder();
            for (Field f : list.fields.values()) {
                String v = item.values.get(f.name);
                data.append("<").append(f.name).append(">").append(v == null ? "" : esc(v)).append("</").append(f.name).append(">");
            }
            String text = "<Events><Event><EventType>" + eventType + "</EventType><TriggerDateTime>" + Instant.now()
                    + "</TriggerDateTime><CurrentUserId>1</CurrentUserId><CurrentUserName>System Account</CurrentUserName>"
                    + "<WebSiteID>" + web.id + "</WebSiteID><WebSiteURL>" + esc(web.url.isEmpty() ? "/" : web.url) + "</WebSiteURL>"
                    + "<ListId>" + listId + "</ListId><ListTitle>" + esc(list.title) + "</ListTitle><ListItemId>" + item.id
                    + "</ListItemId><ListItemDisplayName>" + esc(item.displayName()) + "</ListItemDisplayName><ListItemData>"
                    + data + "</ListItemData></Event></Events>";
            TextMessage message = jmsSession.createTextMessage(text);
            message.setStringProperty("NOTIFICATION_TYPE", "EVENT_HANDLER");
            message.setStringProperty("EventType", eventType);
            producer.send(message);
            if (eventType.endsWith("ing")) {
                return;
            }
            // after a change, the list's refresh-data command: its parts after the command, joined by "@@TIBCO##"
            String[] parts = {"Tibco.SharePoint.FreshData.Command", eventType, Instant.now().toString(), "1", "System Account",
                    web.id, web.url.isEmpty() ? "/" : web.url, listId, list.title};
            message = jmsSession.createTextMessage(String.join("@@TIBCO##", parts));
            message.setStringProperty("NOTIFICATION_TYPE", "REFRESH_DATA");
            message.setStringProperty("EventType", eventType);
            producer.send(message);
        } catch (Exception e) {
            System.err.println("SharePoint server: can't publish " + eventType + ": " + e);
        }
    }

    // ---- the site ----

    static class Web {
        final String title;
        final String url;
        /**
         * A new GUID on every start, so a web's ID is not kept across runs as SharePoint keeps it.
         */
        final String id = "{" + UUID.randomUUID() + "}";
        final List<SpList> lists = new ArrayList<>();

        Web(String title, String url) {
            this.title = title;
            this.url = url;
        }

        String xml(String base) {
            return "<Web Title=\"" + esc(title) + "\" Url=\"" + esc(base + url) + "\" ID=\"" + id + "\"/>";
        }
    }

    static class Field {
        final String name;
        final Map<String, String> attributes = new LinkedHashMap<>();
        String choices = "";

        Field(String name, String type, boolean readOnly, boolean hidden) {
            this.name = name;
            attributes.put("Name", name);
            attributes.put("StaticName", name);
            attributes.put("DisplayName", name);
            attributes.put("Type", type);
            if (readOnly) {
                attributes.put("ReadOnly", "TRUE");
            }
            if (hidden) {
                attributes.put("Hidden", "TRUE");
            }
        }

        Field(Element e) {
            this(e.getAttribute("Name"), e.getAttribute("Type"), false, false);
            for (int i = 0; i < e.getAttributes().getLength(); i++) {
                Node a = e.getAttributes().item(i);
                attributes.put(a.getNodeName(), a.getNodeValue());
            }
            Element c = firstElement(e, "CHOICES");
            if (c != null) {
                StringBuilder sb = new StringBuilder("<CHOICES>");
                for (Element choice : children(c, "CHOICE")) {
                    sb.append("<CHOICE>").append(esc(choice.getTextContent())).append("</CHOICE>");
                }
                choices = sb.append("</CHOICES>").toString();
            }
        }

        String type() {
            return attributes.get("Type");
        }

        String xml() {
            StringBuilder sb = new StringBuilder("<Field ID=\"{" + UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)) + "}\"");
            attributes.forEach((k, v) -> sb.append(" ").append(k).append("=\"").append(esc(v)).append("\""));
            return sb.append(">").append(choices).append("</Field>").toString();
        }
    }

    static class ContentType {
        final String id;
        final String name;
        final String[] fields;

        ContentType(Element e) {
            id = e.getAttribute("ID");
            name = e.getAttribute("Name");
            fields = e.getAttribute("Fields").trim().split("\\s+");
        }

        String xml(SpList list, boolean withFields) {
            StringBuilder sb = new StringBuilder("<ContentType ID=\"" + id + "\" Name=\"" + esc(name) + "\" Group=\"List Content Types\""
                    + " Description=\"\" Version=\"0\" Hidden=\"FALSE\" Sealed=\"FALSE\">");
            if (withFields) {
                sb.append("<Fields>").append(list.fields.get("ContentType").xml());
                for (String f : fields) {
                    sb.append(list.fields.get(f).xml());
                }
                sb.append("</Fields>");
            }
            return sb.append("</ContentType>").toString();
        }
    }

    static class Item {
        int id;
        final Map<String, String> values = new LinkedHashMap<>();
        byte[] content;
        private int major = 0;
        private int minor = 1;

        String displayName() {
            String title = values.get("Title");
            return title != null && !title.isEmpty() ? title : values.getOrDefault("FileLeafRef", String.valueOf(id));
        }

        String nextVersion(boolean major) {
            if (major) {
                this.major++;
                minor = 0;
            } else {
                minor++;
            }
            return this.major + "." + minor;
        }

        /** A z:row of the item: the view fields (none: all), ID always; ServerUrl is the computed server-relative URL. */
        String row(List<String> viewFields) {
            StringBuilder sb = new StringBuilder("<z:row xmlns:z=\"#RowsetSchema\" ows_ID=\"" + id + "\"");
            if (viewFields != null && viewFields.contains("ServerUrl")) {
                sb.append(" ows_ServerUrl=\"").append(esc(values.get("FileRef"))).append("\"");
            }
            for (Map.Entry<String, String> v : values.entrySet()) {
                if (!"ID".equals(v.getKey()) && v.getValue() != null && (viewFields == null || viewFields.isEmpty()
                        || viewFields.contains(v.getKey()))) {
                    sb.append(" ows_").append(v.getKey()).append("=\"").append(esc(v.getValue())).append("\"");
                }
            }
            return sb.append("/>").toString();
        }
    }

    class SpList {
        final String id;
        final String title;
        final int template;
        final int baseType;
        final String rootFolder;
        final boolean enableFolders;
        final boolean requireCheckout;
        final Map<String, Field> fields = new LinkedHashMap<>();
        final List<ContentType> contentTypes = new ArrayList<>();
        final TreeMap<Integer, Item> items = new TreeMap<>();
        private int nextId = 1;

        SpList(Element e) {
            id = e.getAttribute("ID");
            title = e.getAttribute("Title");
            template = Integer.parseInt(e.getAttribute("ServerTemplate"));
            baseType = Integer.parseInt(e.getAttribute("BaseType"));
            rootFolder = e.getAttribute("RootFolder");
            enableFolders = "True".equalsIgnoreCase(e.getAttribute("EnableFolderCreation"));
            requireCheckout = "True".equalsIgnoreCase(e.getAttribute("RequireCheckout"));
            for (String[] system : new String[][] {{"ID", "Counter"}, {"ContentTypeId", "ContentTypeId"}, {"ContentType", "Computed"},
                    {"FileRef", "Lookup"}, {"FSObjType", "Lookup"}, {"Created", "DateTime"}, {"Modified", "DateTime"},
                    {"CheckoutUser", "User"}, {"_UIVersionString", "Text"}}) {
                fields.put(system[0], new Field(system[0], system[1], true, !"ID".equals(system[0])));
            }
            for (Element f : children(e, "Field")) {
                fields.put(f.getAttribute("Name"), new Field(f));
            }
            for (Element ct : children(e, "ContentType")) {
                contentTypes.add(new ContentType(ct));
            }
        }

        boolean isLibrary() {
            return baseType == 1;
        }

        String xml(boolean withFields) {
            StringBuilder sb = new StringBuilder("<List ID=\"" + id + "\" Name=\"" + id + "\" Title=\"" + esc(title)
                    + "\" ServerTemplate=\"" + template + "\" BaseType=\"" + baseType + "\" RootFolder=\"" + esc(rootFolder)
                    + "\" EnableFolderCreation=\"" + (enableFolders ? "True" : "False") + "\" RequireCheckout=\""
                    + (requireCheckout ? "True" : "False") + "\" Hidden=\"False\" ItemCount=\"" + items.size() + "\">");
            if (withFields) {
                sb.append("<Fields>");
                for (Field f : fields.values()) {
                    sb.append(f.xml());
                }
                sb.append("</Fields>");
            }
            return sb.append("</List>").toString();
        }

        ContentType contentType(Map<String, String> values) throws SoapFault {
            String ctId = values.get("ContentTypeId");
            String ctName = values.get("ContentType");
            for (ContentType ct : contentTypes) {
                if (ct.id.equalsIgnoreCase(ctId) || (ctId == null && ct.name.equalsIgnoreCase(ctName))) {
                    return ct;
                }
            }
            if (ctId == null && ctName == null) {
                return contentTypes.get(0);
            }
            throw new SoapFault("0x81020014", "The content type " + (ctId != null ? ctId : ctName) + " is not in the list " + title);
        }

        /** A new item in the folder: a folder when FSObjType is 1 (BaseName its path below the folder). */
        Item add(String folderPath, Map<String, String> values) throws SoapFault {
            ContentType ct = contentType(values);
            Item item = new Item();
            boolean isFolder = "1".equals(values.get("FSObjType")) || ct.id.toUpperCase().startsWith("0X0120");
            String leaf;
            if (isFolder) {
                String baseName = values.containsKey("BaseName") ? values.get("BaseName") : values.get("FileLeafRef");
                if (baseName == null || baseName.trim().isEmpty()) {
                    throw new SoapFault("0x81020073", "The folder name is empty.");
                }
                baseName = baseName.replaceAll("^/+|/+$", "");
                int slash = baseName.lastIndexOf('/');
                if (slash > 0) {
                    folderPath = folderPath + "/" + baseName.substring(0, slash);
                    baseName = baseName.substring(slash + 1);
                }
                leaf = baseName;
            } else {
                leaf = values.get("FileLeafRef");
            }
            if (!folderPath.equalsIgnoreCase(rootFolder) && file(folderPath) == null) {
                throw new SoapFault("0x8107026b", "The folder " + folderPath + " does not exist.");
            }
            check(ct, values, true);
            item.id = nextId++;
            if (leaf == null) {
                leaf = item.id + "_.000";
            }
            if (file(folderPath + "/" + leaf) != null) {
                throw new SoapFault("0x8107140d", "An item named " + leaf + " already exists in " + folderPath + ".");
            }
            // Dates are kept as ISO text in UTC with a T and a Z and whole seconds, and rows show
            // them so; SharePoint's GetListItems rows give them as yyyy-MM-dd HH:mm:ss.
            String now = Instant.now().toString().replaceFirst("\\.\\d+Z$", "Z");
            item.values.put("ID", String.valueOf(item.id));
            item.values.put("ContentTypeId", ct.id);
            item.values.put("ContentType", ct.name);
            set(item, values);
            item.values.put("FileLeafRef", leaf);
            item.values.put("FileRef", folderPath + "/" + leaf);
            item.values.put("FSObjType", isFolder ? "1" : "0");
            item.values.put("Created", now);
            item.values.put("Modified", now);
            item.values.put("_UIVersionString", "0.1");
            items.put(item.id, item);
            return item;
        }

        void update(Item item, Map<String, String> values) throws SoapFault {
            if (isLibrary() && requireCheckout && "0".equals(item.values.get("FSObjType")) && item.values.get("CheckoutUser") == null) {
                throw new SoapFault("0x81020089", "The file " + item.values.get("FileRef") + " is not checked out. "
                        + "You must first check out this document before making changes.");
            }
            ContentType ct = values.containsKey("ContentTypeId") ? contentType(values) : contentType(item.values);
            check(ct, values, false);
            if (values.containsKey("ContentTypeId")) {
                item.values.put("ContentType", ct.name);
            }
            String baseName = values.get("BaseName");
            set(item, values);
            if (baseName != null && !baseName.isEmpty()) {
                String old = item.values.get("FileRef");
                String renamed = old.substring(0, old.lastIndexOf('/') + 1) + baseName;
                for (Item other : items.values()) {
                    String ref = other.values.get("FileRef");
                    if (ref.startsWith(old + "/")) {
                        other.values.put("FileRef", renamed + ref.substring(old.length()));
                    }
                }
                item.values.put("FileLeafRef", baseName);
                item.values.put("FileRef", renamed);
            }
            item.values.put("Modified", Instant.now().toString().replaceFirst("\\.\\d+Z$", "Z"));
        }

        /** The values must name the list's fields; on New the content type's required fields must be given. */
        private void check(ContentType ct, Map<String, String> values, boolean isNew) throws SoapFault {
            for (String name : values.keySet()) {
                if (!fields.containsKey(name) && !"BaseName".equals(name) && !"FileLeafRef".equals(name)) {
                    throw new SoapFault("0x81020014", "One or more field types are not installed properly. "
                            + "Go to the list settings page to delete these fields. (" + name + ")");
                }
            }
            for (String name : ct.fields) {
                Field f = fields.get(name);
                String v = values.get(name);
                boolean missing = v == null || v.trim().isEmpty();
                if ("TRUE".equalsIgnoreCase(f.attributes.get("Required")) && missing && (isNew || values.containsKey(name))
                        && !"FileLeafRef".equals(name)) {
                    throw new SoapFault("0x81020020", "The field " + f.attributes.get("DisplayName") + " is required.");
                }
                if (!missing && "Choice".equals(f.type()) && !f.choices.contains("<CHOICE>" + esc(v) + "</CHOICE>")
                        && !"TRUE".equalsIgnoreCase(f.attributes.get("FillInChoice"))) {
                    throw new SoapFault("0x81020015", "The value " + v + " is not a choice of " + name + ".");
                }
                if (!missing && ("Number".equals(f.type()) || "Integer".equals(f.type()) || "Currency".equals(f.type()))) {
                    try {
                        Double.parseDouble(v);
                    } catch (NumberFormatException e) {
                        throw new SoapFault("0x80020005", "Invalid number value: " + v);
                    }
                }
            }
        }

        private void set(Item item, Map<String, String> values) {
            for (Map.Entry<String, String> v : values.entrySet()) {
                String name = v.getKey();
                if (!"ID".equals(name) && !"BaseName".equals(name) && !"FileRef".equals(name) && !"FSObjType".equals(name)) {
                    item.values.put(name, v.getValue());
                }
            }
        }
    }

    /** A fault the service answers with: the SharePoint error code and text. */
    static class SoapFault extends Exception {
        final String code;

        SoapFault(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- XML helpers ----

    static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(in);
    }

    /** A CAML fragment (which may lack its closing tags, as "<Webs Scope=...>") as an element. */
    private static Element text(String xml) throws Exception {
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        return f.newDocumentBuilder().parse(new InputSource(new java.io.StringReader("<root>" + xml + "</root>"))).getDocumentElement();
    }

    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        if (parent == null) {
            return list;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(localName(n)))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    static Element firstElement(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The first element of that name at any depth, the element itself included. */
    static Element find(Element e, String name) {
        if (e == null) {
            return null;
        }
        if (name.equals(localName(e))) {
            return e;
        }
        for (Element c : children(e, null)) {
            Element found = find(c, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A request parameter's element; names are matched ignoring case. */
    private static Element paramElement(Element request, String name) {
        for (Element c : children(request, null)) {
            if (localName(c).equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    private static String param(Element request, String name) {
        Element e = paramElement(request, name);
        return e == null ? null : e.getTextContent();
    }

    private static List<String> fieldRefs(Element viewFields) {
        List<String> names = new ArrayList<>();
        if (viewFields != null) {
            collect(viewFields, names);
        }
        return names;
    }

    private static void collect(Element e, List<String> names) {
        if ("FieldRef".equals(localName(e))) {
            names.add(e.getAttribute("Name"));
        }
        for (Element c : children(e, null)) {
            collect(c, names);
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Starts on the port (0: a free one). */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        File folder = null;
        SharePointServer server = null;
        String user = null;
        String password = null;
        String broker = null;
        String[] spnego = null;
        String[] trust = null;
        for (int i = 1; i < args.length; i++) {
            if ("--user".equals(args[i])) {
                user = args[++i];
                password = args[++i];
            } else if ("--jms".equals(args[i])) {
                broker = args[++i];
            } else if ("--jms-trust".equals(args[i])) {
                trust = new String[] {args[++i], args[++i]};
            } else if ("--spnego".equals(args[i])) {
                spnego = new String[] {args[++i], args[++i]};
            } else {
                folder = new File(args[i]);
            }
        }
        server = new SharePointServer(folder);
        if (user != null) {
            server.user(user, password);
        }
        if (broker != null) {
            server.jms(broker);
        }
        if (trust != null) {
            server.jmsTrust(trust[0], trust[1]);
        }
        if (spnego != null) {
            server.spnego(spnego[0], spnego[1]);
        }
        server.start(port);
        System.out.println("SharePoint server on " + server.getUrl());
    }
}
