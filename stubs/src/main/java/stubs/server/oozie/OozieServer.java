// Stand-in server: Oozie REST API on loopback, keeping submitted jobs in memory.
package stubs.server.oozie;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.server.LoopbackServer;

/**
 * Serves the Oozie calls the client library makes: /oozie/versions, /oozie/v2/admin/build-version,
 * POST /oozie/v2/jobs?action=start with an XML configuration, and GET /oozie/v2/job/{id}?show=info.
 * Nothing is run: a started job reports RUNNING until its run time is over, then SUCCEEDED.
 * Errors carry the oozie-error-message header as a real server sends it.
 */
public class OozieServer extends LoopbackServer {

    private final Map<String, JSONObject> jobs = new LinkedHashMap<>();
    private final Map<String, Long> jobEnds = new LinkedHashMap<>();
    private final AtomicInteger jobCount = new AtomicInteger();
    private final String started = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    private volatile long jobRunMillis = 300;

    /** How long a started job reports RUNNING. */
    public void setJobRunMillis(long jobRunMillis) {
        this.jobRunMillis = jobRunMillis;
    }

    public static void main(String[] args) throws Exception {
        OozieServer server = new OozieServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 11000);
        System.out.println("Oozie stand-in on " + server.getUrl() + "/oozie");
    }

    @Override
    protected synchronized void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
        if (path.equals("/oozie/versions")) {
            send(ex, 200, "application/json", "[0,1,2]");
        } else if (path.equals("/oozie/v2/admin/build-version")) {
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
                job.put("status", done ? "SUCCEEDED" : "RUNNING").put("endTime", done ? time(jobEnds.get(id), zone) : null);
                job.getJSONArray("actions").getJSONObject(0).put("status", done ? "OK" : "RUNNING");
                send(ex, 200, "application/json", job.toString());
            }
        } else {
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
        jobs.put(id, new JSONObject().put("id", id).put("appName", name).put("appPath", appPath).put("user", user)
                .put("status", start ? "RUNNING" : "PREP").put("startTime", time(now, "GMT"))
                .put("actions", new JSONArray().put(new JSONObject().put("id", id + "@:start:").put("name", ":start:")
                        .put("type", ":START:").put("status", "OK").put("startTime", time(now, "GMT")))));
        jobEnds.put(id, start ? now + jobRunMillis : Long.MAX_VALUE);
        send(ex, 201, "application/json", new JSONObject().put("id", id).toString());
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
