// Stand-in for the host's deployment migration API: an e-mail action.
package com.tibco.pof.upgrade.data;

public class EmailAction extends MonitorAction {
    private final String cc, message, server, subject, to;

    public EmailAction(String name, String description, String policy, String cc, String message, String server, String subject, String to) {
        super(name, description, policy);
        this.cc = cc;
        this.message = message;
        this.server = server;
        this.subject = subject;
        this.to = to;
    }

    public String toXML() {
        return element("email", XmlPart.attr("to", to) + XmlPart.attr("cc", cc) + XmlPart.attr("subject", subject)
                + XmlPart.attr("server", server) + XmlPart.attr("message", message));
    }
}
