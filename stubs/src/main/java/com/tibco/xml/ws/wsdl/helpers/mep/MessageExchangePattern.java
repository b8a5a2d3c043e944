// Stand-in for the host engine's API: the message exchange patterns of a WSDL 1.1 operation (WsOperation.getPattern()).
package com.tibco.xml.ws.wsdl.helpers.mep;

public final class MessageExchangePattern {
    public static final MessageExchangePattern ONE_WAY = new MessageExchangePattern("one-way");
    public static final MessageExchangePattern REQUEST_RESPONSE = new MessageExchangePattern("request-response");
    public static final MessageExchangePattern SOLICIT_RESPONSE = new MessageExchangePattern("solicit-response");
    public static final MessageExchangePattern NOTIFICATION = new MessageExchangePattern("notification");

    private final String name;

    private MessageExchangePattern(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** True when an operation's pattern is this one. */
    public boolean matchesPattern(String pattern) {
        return name.equals(pattern);
    }
}
