// Stand-in server: Oozie REST API on loopback, keeping submitted jobs in memory.
package stubs.server.oozie;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivilegedExceptionAction;
import java.util.Base64;
import java.util.HashMap;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.Oid;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.server.LoopbackServer;

/**
 * Serves the Oozie calls the client library makes: /oozie/versions, /oozie/v2/admin/build-version,
 * POST /oozie/v2/jobs?action=start with an XML configuration, and GET /oozie/v2/job/{id}?show=info.
 * Nothing is run: a started job reports RUNNING until its run time is over, then SUCCEEDED.
 * A coordinator's info comes in Oozie's coordinator shape (coordJobId, ... with its actions), a
 * bundle's in the bundle shape (bundleJobId, ... with bundleCoordJobs).
 * Errors carry the oozie-error-message header as a real server sends it. With
 * {@link #requireSpnego} set, every call needs an "Authorization: Negotiate" token that the
 * server's keytab accepts; started with an SSLContext, it serves HTTPS.
 */
public class OozieServer extends LoopbackServer {

    private final Map<String, JSONObject> jobs = new LinkedHashMap<>();
    private final Map<String, Long> jobEnds = new LinkedHashMap<>();
    private final AtomicInteger jobCount = new AtomicInteger();
    private final String started = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    private volatile long jobRunMillis = 300;
    private Subject serviceSubject;
    private GSSCredential serviceCredential;

    /** How long a started job reports RUNNING. */
    public void setJobRunMillis(long jobRunMillis) {
        this.jobRunMillis = jobRunMillis;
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
        LoginContext login = new LoginContext("OozieServer", null, null, new Configuration() {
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
                    return context.getSrcName().toString().split("[/@]")[0];
                } finally {
                    context.dispose();
                }
            });
        } catch (Exception e) {
            return null;
        }
    }

    /** The server's key from a keystore file (PKCS12 or JKS), for HTTPS. */
    public static SSLContext serverContext(String keystore, char[] password) throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Arguments: port [keystore password] (with a keystore it serves HTTPS), or port spnego keytab
     * principal (it wants SPNEGO, accepting tokens for the principal in the keytab; point
     * java.security.krb5.conf at the KDC's krb5.conf).
     */
    public static void main(String[] args) throws Exception {
        OozieServer server = new OozieServer();
        boolean spnego = args.length > 3 && "spnego".equals(args[1]);
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 11000,
                args.length > 2 && !spnego ? serverContext(args[1], args[2].toCharArray()) : null);
        if (spnego) {
            server.requireSpnego(args[2], args[3]);
        }
        System.out.println("Oozie stand-in on " + server.getUrl() + "/oozie");
    }

    @Override
    protected synchronized void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
        // Each request must bring its own token: no signed authentication cookie is issued after a
        // success, as Oozie's Hadoop authentication filter issues one, and the negotiated name is
        // only checked, never used as the job's user (user.name from the configuration is).
        if (serviceCredential != null && negotiatedUser(ex) == null) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Negotiate");
            send(ex, 401, "text/html", "<html><body>Authentication required</body></html>");
        } else if (path.equals("/oozie/versions")) {
            send(ex, 200, "application/json", "[0,1,2]");
        } else if (path.equals("/oozie/v2/admin/build-version")) {
            // A fixed build version here, where Oozie reports its own build.
            send(ex, 200, "application/json", new JSONObject().put("buildVersion", "stand-in").toString());
        } else if (path.equals("/oozie/v2/jobs") && ex.getRequestMethod().equals("POST")) {
            submit(ex, first(q, "jobtype"), "start".equals(first(q, "action")), body(ex));
        } else if (path.startsWith("/oozie/v2/job/")) {
            String id = path.substring("/oozie/v2/job/".length());
            JSONObject job = jobs.get(id);
            if (job == null) {
                error(ex, 404, "E0604", "Job does not exist [" + id + "]");
            } else {
                boolean done = System.currentTimeMillis() >= jobEnds.get(id);
                String zone = first(q, "timezone") == null ? "GMT" : first(q, "timezone");
                String end = done ? time(jobEnds.get(id), zone) : null;
                // A job submitted without action=start never reaches its end, so from its first
                // info call on it reports RUNNING here; Oozie keeps such a job in PREP until it is
                // started.
                job.put("status", done ? "SUCCEEDED" : "RUNNING").put("endTime", end);
                if (job.has("bundleCoordJobs")) {
                    JSONArray coords = job.getJSONArray("bundleCoordJobs");
                    for (int i = 0; i < coords.length(); i++) {
                        coords.getJSONObject(i).put("status", done ? "SUCCEEDED" : "RUNNING").put("endTime", end);
                        coords.getJSONObject(i).getJSONArray("actions").getJSONObject(0).put("status", done ? "SUCCEEDED" : "RUNNING")
                                .put("externalStatus", done ? "SUCCEEDED" : "RUNNING");
                    }
                } else {
                    JSONObject action = job.getJSONArray("actions").getJSONObject(0);
                    if (job.has("coordJobId")) {
                        action.put("status", done ? "SUCCEEDED" : "RUNNING").put("externalStatus", done ? "SUCCEEDED" : "RUNNING");
                    } else {
                        action.put("status", done ? "OK" : "RUNNING");
                    }
                }
                send(ex, 200, "application/json", job.toString());
            }
        } else {
            // Only the v2 paths are served, so calls under /oozie/v1, which Oozie also answers,
            // get this 400.
            error(ex, 400, "E0307", "Unsupported request " + ex.getRequestMethod() + " " + path);
        }
    }

    private void submit(HttpExchange ex, String jobType, boolean start, byte[] xml) throws Exception {
        Map<String, String> conf = new LinkedHashMap<>();
        NodeList props = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml)).getElementsByTagName("property");
        for (int i = 0; i < props.getLength(); i++) {
            Element p = (Element) props.item(i);
            conf.put(text(p, "name"), text(p, "value"));
        }
        String user = conf.get("user.name");
        String appPath = conf.get("oozie.wf.application.path");
        String suffix = "W";
        if (appPath == null && conf.get("oozie.coord.application.path") != null) {
            appPath = conf.get("oozie.coord.application.path");
            suffix = "C";
        } else if (appPath == null && conf.get("oozie.bundle.application.path") != null) {
            appPath = conf.get("oozie.bundle.application.path");
            suffix = "B";
        }
        if (user == null) {
            error(ex, 400, "E0401", "Missing configuration property [user.name]");
            return;
        }
        if (appPath == null && jobType == null) {
            error(ex, 400, "E0405", "Submission request doesn't have any application or lib path");
            return;
        }
        String id = String.format("%07d-%s-oozie-oozi-%s", jobCount.incrementAndGet(), started, suffix);
        String name = appPath == null ? jobType : appPath.substring(appPath.lastIndexOf('/') + 1);
        long now = System.currentTimeMillis();
        String status = start ? "RUNNING" : "PREP";
        if (suffix.equals("C")) {
            jobs.put(id, coordinator(id, name, appPath, status, now).put("user", user));
        } else if (suffix.equals("B")) {
            String coordId = String.format("%07d-%s-oozie-oozi-C", jobCount.incrementAndGet(), started);
            jobs.put(id, new JSONObject().put("bundleJobId", id).put("bundleJobName", name).put("bundleJobPath", appPath)
                    .put("user", user).put("status", status).put("startTime", time(now, "GMT"))
                    .put("bundleCoordJobs", new JSONArray().put(coordinator(coordId, name + "-coord",
                            appPath + "/coordinator.xml", status, now))));
        } else {
            jobs.put(id, new JSONObject().put("id", id).put("appName", name).put("appPath", appPath).put("user", user)
                    .put("status", status).put("startTime", time(now, "GMT"))
                    .put("actions", new JSONArray().put(new JSONObject().put("id", id + "@:start:").put("name", ":start:")
                            .put("type", ":START:").put("status", "OK").put("startTime", time(now, "GMT")))));
        }
        jobEnds.put(id, start ? now + jobRunMillis : Long.MAX_VALUE);
        send(ex, 201, "application/json", new JSONObject().put("id", id).toString());
    }

    /** A coordinator job in Oozie's shape, with its first action (a materialized workflow run). */
    private JSONObject coordinator(String id, String name, String path, String status, long now) throws Exception {
        String workflowId = String.format("%07d-%s-oozie-oozi-W", jobCount.incrementAndGet(), started);
        return new JSONObject().put("coordJobId", id).put("coordJobName", name).put("coordJobPath", path)
                .put("status", status).put("startTime", time(now, "GMT"))
                .put("actions", new JSONArray().put(new JSONObject().put("id", id + "@1").put("externalId", workflowId)
                        .put("status", status).put("externalStatus", status)));
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    private static String time(long millis, String zone) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(zone));
        return f.format(new Date(millis));
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws Exception {
        ex.getResponseHeaders().set("oozie-error-code", code);
        ex.getResponseHeaders().set("oozie-error-message", code + ": " + message);
        send(ex, status, "text/html", "<html><body>" + code + ": " + message + "</body></html>");
    }
}
