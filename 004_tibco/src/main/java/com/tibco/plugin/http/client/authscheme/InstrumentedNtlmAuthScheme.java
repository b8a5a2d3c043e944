/*
 * Runs NTLM as a three-step handshake over the HTTP client's challenge/response calls, with
 * `state` as the only shared state. `processChallenge` reads each WWW-Authenticate value the
 * server sends, and `authenticate` answers it. A bare "NTLM" challenge leads to a Type 1 message,
 * and a challenge that carries a token leads to a Type 3 message built from the decoded Type 2
 * token. `isComplete` then tells the client to stop once the Type 3 message is sent or the
 * handshake has failed.
 */
package com.tibco.plugin.http.client.authscheme;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.auth.AuthChallengeParser;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.AuthenticationException;
import org.apache.commons.httpclient.auth.InvalidCredentialsException;
import org.apache.commons.httpclient.auth.MalformedChallengeException;

/**
 * The NTLM scheme of the HTTP client built on JCIFS' NTLMSSP messages, registered for NTLM when
 * bw.plugin.authentication.ntlmImpl=JCIFS: answers the server's first challenge with a Type 1
 * message and its Type 2 challenge with a Type 3 message.
 */
public class InstrumentedNtlmAuthScheme implements AuthScheme {
    /**
     * The states move UNINITIATED, CHALLENGE_RECEIVED, TYPE1_SENT, TYPE2_RECEIVED, TYPE3_SENT; a
     * bare challenge in any state after UNINITIATED gives FAILED.
     */
    private static final int UNINITIATED = 0;
    private static final int CHALLENGE_RECEIVED = 1;
    private static final int TYPE1_SENT = 2;
    private static final int TYPE2_RECEIVED = 3;
    private static final int TYPE3_SENT = 4;
    private static final int FAILED = 5;

    private int state = UNINITIATED;
    private String challenge;

    public void processChallenge(String challenge) throws MalformedChallengeException {
        String scheme = AuthChallengeParser.extractScheme(challenge);
        if (!scheme.equalsIgnoreCase(getSchemeName())) {
            throw new MalformedChallengeException("Invalid NTLM challenge: " + challenge);
        }
        // The text after the first space is the base64 Type 2 token: "NTLM abc" stores "abc" and
        // moves to TYPE2_RECEIVED, while plain "NTLM" stores "".
        int i = challenge.indexOf(' ');
        if (i != -1) {
            this.challenge = challenge.substring(i).trim();
            state = TYPE2_RECEIVED;
        } else {
            this.challenge = "";
            // a bare challenge after our Type 1 or Type 3 message: the server refused
            state = (state == UNINITIATED) ? CHALLENGE_RECEIVED : FAILED;
        }
    }

    public String getSchemeName() {
        return "ntlm";
    }

    public String getParameter(String name) {
        return null;
    }

    public String getRealm() {
        return null;
    }

    public String getID() {
        return challenge;
    }

    /**
     * True because the Type 1, Type 2 and Type 3 exchange belongs to a single connection.
     */
    public boolean isConnectionBased() {
        return true;
    }

    public boolean isComplete() {
        return state == TYPE3_SENT || state == FAILED;
    }

    /**
     * This form has no method to work with and always throws, so only the HttpMethod overload
     * below can answer a challenge.
     */
    public String authenticate(Credentials credentials, String method, String uri) throws AuthenticationException {
        throw new AuthenticationException("NTLM needs the HTTP method being authenticated");
    }

    public String authenticate(Credentials credentials, HttpMethod method) throws AuthenticationException {
        // Calling this before any `processChallenge` is a usage error.
        if (state == UNINITIATED) {
            throw new IllegalStateException("NTLM authentication process has not been initiated");
        }
        NTCredentials ntcredentials;
        try {
            // Credentials of any other type fail the cast and become an
            // InvalidCredentialsException.
            ntcredentials = (NTCredentials) credentials;
        } catch (ClassCastException e) {
            throw new InvalidCredentialsException("Credentials cannot be used for NTLM authentication: "
                    + credentials.getClass().getName());
        }
        byte[] message;
        // Only a stored Type 2 token yields a Type 3 message; every other state, including FAILED
        // and TYPE3_SENT, sends a fresh Type 1 message.
        if (state == TYPE2_RECEIVED) {
            Type2Message type2;
            try {
                type2 = new Type2Message(Base64.decode(challenge));
            } catch (java.io.IOException e) {
                throw new AuthenticationException("Invalid NTLM Type 2 message", e);
            }
            message = new Type3Message(type2, ntcredentials.getPassword(), ntcredentials.getDomain(),
                    ntcredentials.getUserName(), ntcredentials.getHost(), 0).toByteArray();
            state = TYPE3_SENT;
        } else {
            message = new Type1Message(Type1Message.getDefaultFlags(), ntcredentials.getDomain(),
                    ntcredentials.getHost()).toByteArray();
            state = TYPE1_SENT;
        }
        // The header value is the scheme word, a space, and the base64 message bytes.
        return "NTLM " + Base64.encode(message);
    }
}
