// Stand-in server: WebHCat (Templeton) on loopback, keeping databases, tables and jobs in memory.
package stubs.server.webhcat;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PrivilegedExceptionAction;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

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
 * Serves the /templeton/v1 calls the client library makes: status, version, DDL for databases
 * and tables (list with a "like" pattern, create, describe, drop, table properties), and job submission
 * for hive, pig, mapreduce/jar and mapreduce/streaming with the job read back from jobs/{id} (or
 * queue/{id}). No work is scheduled: a submitted job reports RUNNING until its run time is over,
 * then SUCCEEDED with exit value 0. With the WebHDFS stand-in's folder set, a finished job that
 * names a statusdir leaves stdout, stderr and exit there, as WebHCat does (Hive's "show databases"
 * and "show tables" answer from the DDL kept here; other statements write no rows). With
 * {@link #requireSpnego} set, every call needs an "Authorization: Negotiate" token that the
 * server's keytab accepts, and the Kerberos principal becomes the user.
 */
public class WebHCatServer extends LoopbackServer {

    private static final String PREFIX = "/templeton/v1/";

    private final Map<String, JSONObject> databases = new LinkedHashMap<>();
    private final Map<String, Map<String, JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, JSONObject> jobs = new LinkedHashMap<>();
    private final Map<String, Long> jobEnds = new LinkedHashMap<>();
    private final AtomicInteger jobCount = new AtomicInteger();
    private final long started = System.currentTimeMillis();
    private volatile long jobRunMillis = 300;
    private volatile Path hdfsRoot;
    private final java.util.Set<String> statusWritten = new java.util.HashSet<>();
    private Subject serviceSubject;
    private GSSCredential serviceCredential;

    public WebHCatServer() {
        try {
            createDatabase("default", new JSONObject().put("comment", "Default Hive database"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** How long a submitted job reports RUNNING. */
    public void setJobRunMillis(long jobRunMillis) {
        this.jobRunMillis = jobRunMillis;
    }

    /** The WebHDFS stand-in's folder: finished jobs write their statusdir files under it. */
    public void setHdfsRoot(Path hdfsRoot) {
        this.hdfsRoot = hdfsRoot.toAbsolutePath().normalize();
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
        LoginContext login = new LoginContext("WebHCatServer", null, null, new Configuration() {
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
                    // The reply token from acceptSecContext is dropped, so no "Negotiate" token
                    // goes back to the client, and no hadoop.auth cookie is set, so each call must
                    // negotiate again. Real WebHCat, through Hadoop's authentication filter, can
                    // return such a token and issues the cookie.
                    context.acceptSecContext(token, 0, token.length);
                    // The short name is the text before the first '/' or '@'. Real WebHCat maps
                    // the principal through the cluster's auth_to_local rules instead.
                    return context.getSrcName().toString().split("[/@]")[0];
                } finally {
                    context.dispose();
                }
            });
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * WebHCatServer [port [hdfs-folder]] [--https keystore password] [--spnego keytab principal]:
     * the WebHDFS stand-in's folder receives the jobs' statusdir files; HTTPS with the key in the
     * keystore; SPNEGO with the service keytab (set java.security.krb5.conf).
     */
    public static void main(String[] args) throws Exception {
        WebHCatServer server = new WebHCatServer();
        if (args.length > 1 && !args[1].startsWith("--")) {
            server.setHdfsRoot(Path.of(args[1]));
        }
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
            }
        }
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 50111, ssl);
        System.out.println("WebHCat stand-in on " + server.getUrl());
    }

    @Override
    protected synchronized void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
        if (!path.startsWith(PREFIX)) {
            error(ex, 404, "Not found: " + path);
            return;
        }
        String[] p = path.substring(PREFIX.length()).split("/");
        String user = first(q, "user.name");
        if (serviceCredential != null) {
            user = negotiatedUser(ex);
            if (user == null) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Negotiate");
                send(ex, 401, "text/html", "<html><body>Authentication required</body></html>");
                return;
            }
        }
        if (p[0].equals("status")) {
            json(ex, 200, new JSONObject().put("status", "ok").put("version", "v1"));
        } else if (p[0].equals("version")) {
            json(ex, 200, new JSONObject().put("supportedVersions", new JSONArray().put("v1")).put("version", "v1"));
        } else if (p[0].equals("ddl") && p.length > 1 && p[1].equals("database")) {
            ddl(ex, method, p, q, user);
        } else if (method.equals("POST") && (p[0].equals("hive") || p[0].equals("pig") || p[0].equals("mapreduce"))) {
            submit(ex, String.join("/", p), query(new String(body(ex), StandardCharsets.UTF_8)), user);
        } else if ((p[0].equals("jobs") || p[0].equals("queue")) && p.length == 1) {
            // Every job from every user is listed as a bare id, and showall, fields and numrecords
            // are ignored. Real WebHCat lists only the caller's jobs unless showall=true is
            // passed.
            JSONArray ids = new JSONArray();
            for (String id : jobs.keySet()) {
                ids.put(id);
            }
            json(ex, 200, ids);
        } else if ((p[0].equals("jobs") || p[0].equals("queue")) && p.length == 2) {
            JSONObject job = jobs.get(p[1]);
            if (job == null) {
                error(ex, 404, "Job " + p[1] + " does not exist");
            } else {
                json(ex, 200, progress(p[1], job));
            }
        } else {
            error(ex, 404, "Not found: " + path);
        }
    }

    private void ddl(HttpExchange ex, String method, String[] p, Map<String, List<String>> q, String user) throws Exception {
        if (p.length == 2) {
            JSONArray names = new JSONArray();
            for (String db : databases.keySet()) {
                if (like(db, first(q, "like"))) {
                    names.put(db);
                }
            }
            json(ex, 200, new JSONObject().put("databases", names));
            return;
        }
        String db = p[2];
        if (p.length == 3 && method.equals("PUT")) {
            if (databases.containsKey(db)) {
                error(ex, 409, "Database " + db + " already exists");
            } else {
                createDatabase(db, new JSONObject(new String(body(ex), StandardCharsets.UTF_8)));
                json(ex, 200, new JSONObject().put("database", db));
            }
            return;
        }
        // The ifExists parameter is ignored, so dropping a missing database or table always gives
        // 404.
        if (!databases.containsKey(db)) {
            error(ex, 404, "No such database: " + db);
            return;
        }
        Map<String, JSONObject> dbTables = tables.get(db);
        // The database and all its tables are dropped together whatever the option parameter says.
        // Hive, behind real WebHCat, refuses to drop a database that still has tables unless
        // option=cascade is given.
        if (p.length == 3 && method.equals("DELETE")) {
            databases.remove(db);
            tables.remove(db);
            json(ex, 200, new JSONObject().put("database", db));
        } else if (p.length == 3) {
            json(ex, 200, databases.get(db));
        } else if (p.length == 4 && p[3].equals("table")) {
            JSONArray names = new JSONArray();
            for (String t : dbTables.keySet()) {
                if (like(t, first(q, "like"))) {
                    names.put(t);
                }
            }
            json(ex, 200, new JSONObject().put("tables", names).put("database", db));
        } else if (p.length >= 5 && p[3].equals("table")) {
            String t = p[4];
            JSONObject table = dbTables.get(t);
            if (p.length == 5 && method.equals("PUT")) {
                // The ifNotExists field of the request is ignored, so creating an existing table
                // always gives 409.
                if (table != null) {
                    error(ex, 409, "Table " + db + "." + t + " already exists");
                } else {
                    // The request's external, format and clusteredBy fields are not read.
                    // createTable records every table with the same text input and output formats,
                    // whatever storage was asked for.
                    dbTables.put(t, createTable(db, t, new JSONObject(new String(body(ex), StandardCharsets.UTF_8)), user));
                    json(ex, 200, new JSONObject().put("table", t).put("database", db));
                }
            } else if (table == null) {
                error(ex, 404, "Table " + db + "." + t + " does not exist");
            } else if (p.length == 5 && method.equals("DELETE")) {
                dbTables.remove(t);
                json(ex, 200, new JSONObject().put("table", t).put("database", db));
            } else if (p.length == 5) {
                // The full table entry is returned whether or not format=extended is given. Real
                // WebHCat returns only the columns unless the extended format is requested.
                json(ex, 200, table);
            } else if (p.length == 6 && p[5].equals("property")) {
                json(ex, 200, new JSONObject().put("properties", table.getJSONObject("properties"))
                        .put("table", t).put("database", db));
            } else {
                // Reading or setting one property through property/{name}, as real WebHCat allows,
                // ends here with 404. Only the whole property map can be read.
                error(ex, 404, "Not found: " + String.join("/", p));
            }
        } else {
            error(ex, 404, "Not found: " + String.join("/", p));
        }
    }

    private void createDatabase(String db, JSONObject spec) throws Exception {
        JSONObject entry = new JSONObject().put("database", db)
                .put("location", spec.optString("location", "hdfs://127.0.0.1/user/hive/warehouse/" + db + ".db"))
                .put("comment", spec.optString("comment", ""))
                .put("params", spec.optJSONObject("properties") == null ? new JSONObject() : spec.getJSONObject("properties"));
        databases.put(db, entry);
        tables.put(db, new LinkedHashMap<>());
    }

    private JSONObject createTable(String db, String t, JSONObject spec, String user) throws Exception {
        JSONArray partitionColumns = spec.optJSONArray("partitionedBy") == null ? new JSONArray() : spec.getJSONArray("partitionedBy");
        return new JSONObject().put("table", t).put("database", db)
                .put("columns", spec.optJSONArray("columns") == null ? new JSONArray() : lowerTypes(spec.getJSONArray("columns")))
                .put("partitionColumns", lowerTypes(partitionColumns))
                .put("partitioned", partitionColumns.length() > 0)
                .put("comment", spec.optString("comment", ""))
                .put("location", spec.optString("location", databases.get(db).getString("location") + "/" + t))
                .put("owner", user).put("group", spec.optString("group", "supergroup"))
                .put("permission", spec.optString("permissions", "rwxr-xr-x"))
                .put("inputFormat", "org.apache.hadoop.mapred.TextInputFormat")
                .put("outputFormat", "org.apache.hadoop.hive.ql.io.HiveIgnoreKeyTextOutputFormat")
                .put("properties", spec.optJSONObject("tableProperties") == null ? new JSONObject() : spec.getJSONObject("tableProperties"));
    }

    /** Hive reports column types in lower case. */
    private static JSONArray lowerTypes(JSONArray columns) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < columns.length(); i++) {
            JSONObject c = columns.getJSONObject(i);
            out.put(new JSONObject().put("name", c.getString("name")).put("type", c.getString("type").toLowerCase())
                    .put("comment", c.optString("comment", null)));
        }
        return out;
    }

    private void submit(HttpExchange ex, String kind, Map<String, List<String>> form, String queryUser) throws Exception {
        String user = first(form, "user.name") != null && serviceCredential == null ? first(form, "user.name") : queryUser;
        boolean hasWork = kind.equals("mapreduce/jar") ? first(form, "jar") != null && first(form, "class") != null
                : kind.equals("mapreduce/streaming") ? first(form, "input") != null && first(form, "mapper") != null
                : first(form, "execute") != null || first(form, "file") != null;
        if (!hasWork) {
            error(ex, 400, "Missing parameters for " + kind);
            return;
        }
        String id = String.format("job_%d_%04d", started, jobCount.incrementAndGet());
        JSONObject userargs = new JSONObject();
        for (Map.Entry<String, List<String>> e : form.entrySet()) {
            if (!e.getKey().equals("password")) {
                userargs.put(e.getKey().equals("user.name") ? "username" : e.getKey(), String.join(",", e.getValue()));
            }
        }
        // The callback URL is stored but never called when the job finishes, unlike real WebHCat,
        // which requests it on completion.
        jobs.put(id, new JSONObject().put("id", id).put("user", user).put("callback", first(form, "callback"))
                .put("userargs", userargs)
                .put("profile", new JSONObject().put("jobID", id).put("jobId", id).put("jobName", kind)
                        .put("user", user).put("queueName", "default").put("url", getUrl() + "/templeton/v1/jobs/" + id)));
        jobEnds.put(id, System.currentTimeMillis() + jobRunMillis);
        json(ex, 200, new JSONObject().put("id", id));
    }

    private JSONObject progress(String id, JSONObject job) throws Exception {
        boolean done = System.currentTimeMillis() >= jobEnds.get(id);
        if (done && hdfsRoot != null && statusWritten.add(id)) {
            writeStatus(job);
        }
        job.put("completed", done ? "done" : JSONObject.NULL).put("exitValue", done ? (Object) 0 : JSONObject.NULL)
                .put("percentComplete", done ? "100% complete" : "map 50% reduce 0%")
                .put("status", new JSONObject().put("jobID", id).put("jobId", id).put("jobName", job.getJSONObject("profile").getString("jobName"))
                        .put("username", job.get("user")).put("runState", done ? 2 : 1)
                        .put("state", done ? "SUCCEEDED" : "RUNNING").put("jobComplete", done)
                        .put("mapProgress", done ? 1.0 : 0.5).put("reduceProgress", done ? 1.0 : 0.0)
                        .put("queue", "default").put("priority", "NORMAL").put("startTime", started));
        return job;
    }

    /** stdout, stderr and exit of a finished job in its statusdir (relative: under /user/USER). */
    private void writeStatus(JSONObject job) throws Exception {
        JSONObject args = job.getJSONObject("userargs");
        String statusdir = args.optString("statusdir", "");
        if (statusdir.isEmpty()) {
            return;
        }
        if (statusdir.contains("://")) {
            statusdir = statusdir.substring(statusdir.indexOf('/', statusdir.indexOf("://") + 3));
        }
        String hdfsDir = statusdir.startsWith("/") ? statusdir : "/user/" + job.get("user") + "/" + statusdir;
        Path dir = hdfsRoot.resolve(hdfsDir.substring(1)).normalize();
        if (!dir.startsWith(hdfsRoot)) {
            return;
        }
        StringBuilder out = new StringBuilder();
        StringBuilder err = new StringBuilder();
        String kind = job.getJSONObject("profile").getString("jobName");
        if (kind.equals("hive") && args.has("execute")) {
            for (String statement : args.getString("execute").split(";")) {
                String st = statement.trim().replaceAll("\\s+", " ").toLowerCase();
                if (st.isEmpty()) {
                    continue;
                }
                if (st.equals("show databases")) {
                    for (String db : databases.keySet()) {
                        out.append(db).append('\n');
                    }
                } else if (st.startsWith("show tables")) {
                    String db = st.startsWith("show tables in ") ? st.substring("show tables in ".length()).trim() : "default";
                    Map<String, JSONObject> dbTables = tables.get(db);
                    if (dbTables != null) {
                        for (String t : dbTables.keySet()) {
                            out.append(t).append('\n');
                        }
                    }
                }
                err.append("OK\n");
            }
        } else {
            err.append("Job ").append(job.getString("id")).append(" completed successfully\n");
        }
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("stdout"), out.toString());
        Files.writeString(dir.resolve("stderr"), err.toString());
        Files.writeString(dir.resolve("exit"), "0\n");
    }

    /** A Hive "like" pattern: '*' matches any run of characters, '|' separates alternatives. */
    private static boolean like(String name, String pattern) {
        if (pattern == null || pattern.isEmpty()) {
            return true;
        }
        StringBuilder regex = new StringBuilder();
        for (String alt : pattern.split("\\|")) {
            regex.append(regex.length() == 0 ? "" : "|").append(Pattern.quote(alt).replace("*", "\\E.*\\Q"));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(name).matches();
    }

    private static void error(HttpExchange ex, int status, String message) throws Exception {
        send(ex, status, "application/json", new JSONObject().put("error", message).put("errorCode", status).toString());
    }

    private static void json(HttpExchange ex, int status, Object body) throws Exception {
        send(ex, status, "application/json", body.toString().replace("\\/", "/"));
    }
}
