// Stand-in server: an HTTP server on 127.0.0.1 that wants NTLM (the handshake of the NTLMSSP messages, checked with JCIFS) before it answers.
package stubs.server.ntlm;

import com.sun.net.httpserver.HttpExchange;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.smb.NtlmPasswordAuthentication;

import stubs.server.LoopbackServer;

/**
 * Answers any path with "hello DOMAIN\\user" once the client has authenticated with NTLM as one of
 * its users: a request without NTLM gets 401 "WWW-Authenticate: NTLM", a Type 1 message a 401 with
 * a Type 2 challenge, a Type 3 message whose LM, LMv2 or NTLM response matches the user's password
 * 200 (else 401). The challenge is kept per client connection (NTLM authenticates a connection).
 */
public class NtlmServer extends LoopbackServer {
    private final Map<String, String> passwords;
    private final Map<String, byte[]> challenges = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** users: "DOMAIN\\user" to password (names are not case-sensitive). */
    public NtlmServer(Map<String, String> users) {
        this.passwords = new ConcurrentHashMap<>();
        users.forEach((user, password) -> passwords.put(user.toUpperCase(), password));
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String connection = exchange.getRemoteAddress().toString();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        body(exchange);
        if (authorization == null || !authorization.startsWith("NTLM ")) {
            challenge(exchange, "NTLM");
            return;
        }
        byte[] message = Base64.getDecoder().decode(authorization.substring(5).trim());
        if (message.length > 8 && message[8] == 1) {
            byte[] challenge = new byte[8];
            random.nextBytes(challenge);
            challenges.put(connection, challenge);
            Type2Message type2 = new Type2Message(Type2Message.getDefaultFlags(), challenge, null);
            challenge(exchange, "NTLM " + Base64.getEncoder().encodeToString(type2.toByteArray()));
            return;
        }
        byte[] challenge = challenges.remove(connection);
        Type3Message type3 = new Type3Message(message);
        String user = (type3.getDomain() == null ? "" : type3.getDomain().toUpperCase()) + "\\" + type3.getUser();
        String password = passwords.get(user.toUpperCase());
        if (challenge == null || password == null || !matches(type3, password, challenge)) {
            challenge(exchange, "NTLM");
            return;
        }
        send(exchange, 200, "text/plain", "hello " + user);
    }

    /** Whether the Type 3 message's LM, LMv2 or NTLM response is the password's to that challenge. */
    public static boolean matches(Type3Message type3, String password, byte[] challenge) {
        byte[] lm = type3.getLMResponse();
        byte[] nt = type3.getNTResponse();
        // Only a 24-byte NT response is compared, so an NTLMv2 NT response is never checked and
        // only the LMv2 response can then match. Windows servers accept the NTLMv2 response
        // itself.
        if (nt != null && nt.length == 24 && Arrays.equals(nt, NtlmPasswordAuthentication.getNTLMResponse(password, challenge))) {
            return true;
        }
        if (lm == null || lm.length != 24) {
            return false;
        }
        if (Arrays.equals(lm, NtlmPasswordAuthentication.getPreNTLMResponse(password, challenge))) {
            return true;
        }
        byte[] clientChallenge = Arrays.copyOfRange(lm, 16, 24);
        return Arrays.equals(lm, NtlmPasswordAuthentication.getLMv2Response(type3.getDomain(), type3.getUser(), password,
                challenge, clientChallenge));
    }

    private static void challenge(HttpExchange exchange, String value) throws Exception {
        exchange.getResponseHeaders().add("WWW-Authenticate", value);
        send(exchange, 401, "text/plain", "NTLM authentication required");
    }

    /** Starts on the port (0: a free one) with one user: args port domain user password. */
    public static void main(String[] args) throws Exception {
        NtlmServer server = new NtlmServer(Map.of(args[1] + "\\" + args[2], args[3]));
        server.start(Integer.parseInt(args[0]));
        System.out.println("NTLM server on " + server.getUrl());
    }
}
