// Stand-in server: WebHDFS namenode and datanode on loopback, keeping files in a local folder.
package stubs.server.webhdfs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.PrivilegedExceptionAction;
import java.util.Base64;
import java.util.HashMap;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.Oid;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

import stubs.server.LoopbackServer;

/**
 * Serves the WebHDFS calls the client library makes: GETHOMEDIRECTORY, LISTSTATUS,
 * GETFILESTATUS, MKDIRS, RENAME, DELETE, and CREATE / APPEND / OPEN with the redirect to the
 * datanode (this same server, marked by datanode=true), plus the /jmx NameNodeStatus bean that
 * reports this node's HA state. Files live under a root folder; a missing path answers 404 with
 * a RemoteException body as a real namenode does. With {@link #requireSpnego} set, namenode calls
 * need an "Authorization: Negotiate" token that the server's keytab accepts, and the Kerberos
 * principal becomes the user, as on a secured cluster.
 */
public class WebHdfsServer extends LoopbackServer {

    private static final String PREFIX = "/webhdfs/v1";

    private final Path root;
    private volatile String state = "active";
    private Subject serviceSubject;
    private GSSCredential serviceCredential;

    public WebHdfsServer(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    /** The HA state reported by /jmx: "active" or "standby". */
    public void setState(String state) {
        this.state = state;
    }

    /** Logs the HTTP service principal in from its keytab and requires SPNEGO from then on. */
    public void requireSpnego(String keytab, String principal) throws Exception {
        Map<String, String> options = new HashMap<>();
        options.put("useKeyTab", "true");
        options.put("keyTab", keytab);
        options.put("principal", principal);
        options.put("storeKey", "true");
        options.put("isInitiator", "false");
        options.put("doNotPrompt", "true");
        options.put("refreshKrb5Config", "true");
        AppConfigurationEntry entry = new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
                AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
        LoginContext login = new LoginContext("WebHdfsServer", null, null, new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[] { entry };
            }
        });
        login.login();
        serviceSubject = login.getSubject();
        serviceCredential = Subject.doAs(serviceSubject, (PrivilegedExceptionAction<GSSCredential>) () ->
                GSSManager.getInstance().createCredential(null, GSSCredential.INDEFINITE_LIFETIME,
                        new Oid("1.2.840.113554.1.2.2"), GSSCredential.ACCEPT_ONLY));
    }

    /** The client principal's short name, or null when the request brings no accepted token. */
    private String negotiatedUser(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Negotiate ")) {
            return null;
        }
        try {
            byte[] token = Base64.getDecoder().decode(header.substring("Negotiate ".length()).trim());
            return Subject.doAs(serviceSubject, (PrivilegedExceptionAction<String>) () -> {
                GSSContext context = GSSManager.getInstance().createContext(serviceCredential);
                try {
                    context.acceptSecContext(token, 0, token.length);
                    String name = context.getSrcName().toString();
                    return name.split("[/@]")[0];
                } finally {
                    context.dispose();
                }
            });
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * WebHdfsServer [port [folder]] [--https keystore password] [--spnego keytab principal]
     * [--standby]: HTTPS with the key in the keystore; SPNEGO with the service keytab (set
     * java.security.krb5.conf); standby reports that HA state on /jmx.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 50070;
        Path root = args.length > 1 && !args[1].startsWith("--") ? Path.of(args[1]) : Files.createTempDirectory("webhdfs");
        WebHdfsServer server = new WebHdfsServer(root);
        javax.net.ssl.SSLContext ssl = null;
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--https")) {
                java.security.KeyStore keys = java.security.KeyStore.getInstance(new java.io.File(args[i + 1]), args[i + 2].toCharArray());
                javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, args[i + 2].toCharArray());
                ssl = javax.net.ssl.SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
            } else if (args[i].equals("--spnego")) {
                server.requireSpnego(args[i + 1], args[i + 2]);
            } else if (args[i].equals("--standby")) {
                server.setState("standby");
            }
        }
        server.start(port, ssl);
        System.out.println("WebHDFS stand-in on " + server.getUrl() + " keeping files in " + root);
    }

    @Override
    protected void handle(HttpExchange ex) throws Exception {
        String rawPath = ex.getRequestURI().getRawPath();
        Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
        if (rawPath.equals("/jmx")) {
            JSONObject bean = new JSONObject().put("name", "Hadoop:service=NameNode,name=NameNodeStatus")
                    .put("State", state).put("HostAndPort", "127.0.0.1:" + getPort());
            json(ex, 200, new JSONObject().put("beans", new JSONArray().put(bean)));
            return;
        }
        if (!rawPath.startsWith(PREFIX)) {
            remote(ex, 404, "FileNotFoundException", "java.io.FileNotFoundException", "No such resource " + rawPath);
            return;
        }
        String hdfsPath = hdfsPath(rawPath.substring(PREFIX.length()));
        Path file = local(hdfsPath);
        String op = String.valueOf(first(q, "op")).toUpperCase();
        String user = first(q, "user.name") == null ? "webuser" : first(q, "user.name");
        boolean datanode = "true".equals(first(q, "datanode"));
        if (serviceCredential != null && !datanode) {
            user = negotiatedUser(ex);
            if (user == null) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Negotiate");
                send(ex, 401, "text/html", "<html><body>Authentication required</body></html>");
                return;
            }
        }
        if ("standby".equals(state) && !datanode) {
            // A real standby namenode names the blocked operation category, so writes report
            // WRITE. This stub refuses every namenode call, reads and writes alike, with the same
            // READ message.
            remote(ex, 403, "StandbyException", "org.apache.hadoop.ipc.StandbyException",
                    "Operation category READ is not supported in state standby");
            return;
        }
        switch (op) {
            case "GETHOMEDIRECTORY":
                json(ex, 200, new JSONObject().put("Path", "/user/" + user));
                break;
            case "GETFILESTATUS":
                if (!Files.exists(file)) {
                    notFound(ex, hdfsPath);
                } else {
                    json(ex, 200, new JSONObject().put("FileStatus", status(file, "", user)));
                }
                break;
            case "LISTSTATUS":
                listStatus(ex, hdfsPath, file, user);
                break;
            case "MKDIRS":
                if (Files.isRegularFile(file)) {
                    remote(ex, 403, "FileAlreadyExistsException",
                            "org.apache.hadoop.fs.FileAlreadyExistsException", "Path is not a directory: " + hdfsPath);
                } else {
                    Files.createDirectories(file);
                    json(ex, 200, new JSONObject().put("boolean", true));
                }
                break;
            case "RENAME":
                Path dest = local(hdfsPath(first(q, "destination")));
                // A real HDFS rename onto an existing directory moves the source inside that
                // directory and returns true. This stub returns false whenever the destination
                // exists at all.
                boolean renamed = Files.exists(file) && !Files.exists(dest) && Files.isDirectory(dest.getParent());
                if (renamed) {
                    Files.move(file, dest, StandardCopyOption.ATOMIC_MOVE);
                }
                json(ex, 200, new JSONObject().put("boolean", renamed));
                break;
            case "DELETE":
                delete(ex, file, "true".equals(first(q, "recursive")));
                break;
            case "CREATE":
            case "APPEND":
            case "OPEN":
                if (!datanode) {
                    redirect(ex, hdfsPath, op, file);
                } else if (op.equals("OPEN")) {
                    open(ex, file, q);
                } else {
                    write(ex, hdfsPath, file, op.equals("APPEND"), !"false".equals(first(q, "overwrite")));
                }
                break;
            default:
                remote(ex, 400, "IllegalArgumentException", "java.lang.IllegalArgumentException",
                        "Invalid value for webhdfs parameter \"op\": " + op);
        }
    }

    /** Namenode step: CREATE, APPEND and OPEN answer 307 with the datanode URL in Location. */
    private void redirect(HttpExchange ex, String hdfsPath, String op, Path file) throws IOException {
        if (!op.equals("CREATE") && !Files.isRegularFile(file)) {
            notFound(ex, hdfsPath);
            return;
        }
        String location = getUrl() + ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery()
                + "&datanode=true";
        ex.getResponseHeaders().set("Location", location);
        send(ex, 307, "application/octet-stream", new byte[0]);
    }

    private void write(HttpExchange ex, String hdfsPath, Path file, boolean append, boolean overwrite) throws Exception {
        byte[] data = body(ex);
        if (append) {
            if (!Files.isRegularFile(file)) {
                notFound(ex, hdfsPath);
                return;
            }
            Files.write(file, data, StandardOpenOption.APPEND);
            send(ex, 200, null, new byte[0]);
            return;
        }
        if (Files.exists(file) && (!overwrite || Files.isDirectory(file))) {
            remote(ex, 403, "FileAlreadyExistsException", "org.apache.hadoop.fs.FileAlreadyExistsException",
                    hdfsPath + " already exists");
            return;
        }
        Files.createDirectories(file.getParent());
        Files.write(file, data);
        ex.getResponseHeaders().set("Location", "hdfs://127.0.0.1:" + getPort() + hdfsPath);
        send(ex, 201, null, new byte[0]);
    }

    private void open(HttpExchange ex, Path file, Map<String, List<String>> q) throws IOException {
        long size = Files.size(file);
        long offset = first(q, "offset") == null ? 0 : Long.parseLong(first(q, "offset"));
        long length = first(q, "length") == null ? size - offset : Long.parseLong(first(q, "length"));
        if (offset > size) {
            remote(ex, 403, "IOException", "java.io.IOException", "Offset=" + offset + " out of the range [0, " + size + ")");
            return;
        }
        byte[] data = new byte[(int) Math.max(0, Math.min(length, size - offset))];
        try (RandomAccessFile raf = new RandomAccessFile(file.toFile(), "r")) {
            raf.seek(offset);
            raf.readFully(data);
        }
        send(ex, 200, "application/octet-stream", data);
    }

    private void listStatus(HttpExchange ex, String hdfsPath, Path file, String user) throws Exception {
        if (!Files.exists(file)) {
            notFound(ex, hdfsPath);
            return;
        }
        JSONArray list = new JSONArray();
        if (Files.isDirectory(file)) {
            try (Stream<Path> children = Files.list(file)) {
                for (Path child : (Iterable<Path>) children.sorted()::iterator) {
                    list.put(status(child, child.getFileName().toString(), user));
                }
            }
        } else {
            list.put(status(file, "", user));
        }
        json(ex, 200, new JSONObject().put("FileStatuses", new JSONObject().put("FileStatus", list)));
    }

    private void delete(HttpExchange ex, Path file, boolean recursive) throws Exception {
        boolean deleted = false;
        if (Files.exists(file) && !file.equals(root)) {
            boolean hasChildren;
            try (Stream<Path> children = Files.isDirectory(file) ? Files.list(file) : Stream.empty()) {
                hasChildren = children.findAny().isPresent();
            }
            if (hasChildren && !recursive) {
                remote(ex, 403, "PathIsNotEmptyDirectoryException",
                        "org.apache.hadoop.fs.PathIsNotEmptyDirectoryException", file + " is non empty");
                return;
            }
            try (Stream<Path> all = Files.walk(file)) {
                for (Path p : (Iterable<Path>) all.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(p);
                }
            }
            deleted = true;
        }
        json(ex, 200, new JSONObject().put("boolean", deleted));
    }

    private JSONObject status(Path p, String suffix, String user) throws Exception {
        boolean dir = Files.isDirectory(p);
        long modified = Files.getLastModifiedTime(p).toMillis();
        // Unlike a real namenode, which reports each file's stored owner, group, permission, block
        // size, replication, access time, children count and inode id, this stub sets the owner to
        // whoever asked and fixes the rest. Group is always supergroup. Permission is 755 for
        // folders and 644 for files. Block size and replication are the same fixed values for
        // every file. A file's access time is copied from its modification time. childrenNum and
        // fileId are always 0.
        return new JSONObject().put("accessTime", dir ? 0 : modified).put("blockSize", dir ? 0 : 134217728)
                .put("childrenNum", 0).put("fileId", 0).put("group", "supergroup")
                .put("length", dir ? 0 : Files.size(p)).put("modificationTime", modified).put("owner", user)
                .put("pathSuffix", suffix).put("permission", dir ? "755" : "644")
                .put("replication", dir ? 0 : 1).put("storagePolicy", 0).put("type", dir ? "DIRECTORY" : "FILE");
    }

    /** "/a+b/c%41" to "/a b/cA"; segments are decoded one by one as the client encodes them. */
    private static String hdfsPath(String raw) {
        StringBuilder sb = new StringBuilder();
        for (String segment : raw.split("/")) {
            if (!segment.isEmpty()) {
                sb.append('/').append(decode(segment));
            }
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    private Path local(String hdfsPath) throws IOException {
        Path p = root.resolve(hdfsPath.substring(1)).normalize();
        if (!p.startsWith(root)) {
            throw new IOException("Path outside the file system: " + hdfsPath);
        }
        return p;
    }

    private void notFound(HttpExchange ex, String hdfsPath) throws IOException {
        remote(ex, 404, "FileNotFoundException", "java.io.FileNotFoundException", "File does not exist: " + hdfsPath);
    }

    private static void remote(HttpExchange ex, int status, String exception, String javaClass, String message)
            throws IOException {
        try {
            json(ex, status, new JSONObject().put("RemoteException", new JSONObject().put("exception", exception)
                    .put("javaClassName", javaClass).put("message", message)));
        } catch (org.codehaus.jettison.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static void json(HttpExchange ex, int status, JSONObject body) throws IOException {
        send(ex, status, "application/json", body.toString().replace("\\/", "/"));
    }
}
