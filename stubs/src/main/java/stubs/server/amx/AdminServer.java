// Stand-in server: the administrator's login endpoint on 127.0.0.1 that the HTTP Receiver's basic authentication asks (bw.plugin.http.server.amxAuth.*).
package stubs.server.amx;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.LoopbackServer;

/**
 * Answers a SOAP getServerBaseURL POST to /amxadministrator.httpbasic/services/EnterpriseService
 * with the server's base URL when its basic credentials are one of its users; else 401 (and 404
 * for another path).
 */
public class AdminServer extends LoopbackServer {
    static final String PATH = "/amxadministrator.httpbasic/services/EnterpriseService";

    private final Map<String, String> passwords = new ConcurrentHashMap<>();

    /** users: user name to password. */
    public AdminServer(Map<String, String> users) {
        passwords.putAll(users);
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        // The body is read and ignored, so any POST to the path gets the getServerBaseURL answer,
        // whatever operation it asks for.
        body(exchange);
        if (!PATH.equals(exchange.getRequestURI().getPath()) || !"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 404, "text/plain", "no such service");
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String user = null;
        if (authorization != null && authorization.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            if (colon > 0 && pair.substring(colon + 1).equals(passwords.get(pair.substring(0, colon)))) {
                user = pair.substring(0, colon);
            }
        }
        if (user == null) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"amxadministrator\"");
            send(exchange, 401, "text/plain", "authentication required");
            return;
        }
        send(exchange, 200, "application/soap+xml", "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>"
                + "<ent:getServerBaseURLResponse xmlns:ent=\"http://enterprise.amx.api.admin.amf.tibco.com\"><ent:return>" + getUrl()
                + "</ent:return></ent:getServerBaseURLResponse></soap:Body></soap:Envelope>");
    }

    /** Starts on the port (0: a free one) with one user: args port user password. */
    public static void main(String[] args) throws Exception {
        AdminServer server = new AdminServer(Map.of(args[1], args[2]));
        server.start(Integer.parseInt(args[0]));
        System.out.println("administrator login on " + server.getUrl() + PATH);
    }
}
