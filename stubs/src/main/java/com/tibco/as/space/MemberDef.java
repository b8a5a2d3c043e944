// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

/** How a member joins a metaspace: its name, discovery and listen URLs. */
public class MemberDef {
    private String memberName;
    private String discovery;
    private String listen;
    private String remoteDiscovery;

    public static MemberDef create() { return new MemberDef(); }

    public String getMemberName() { return memberName; }
    public MemberDef setMemberName(String v) { memberName = v; return this; }
    public String getDiscovery() { return discovery; }
    public MemberDef setDiscovery(String v) { discovery = v; return this; }
    public String getListen() { return listen; }
    public MemberDef setListen(String v) { listen = v; return this; }
    public String getRemoteDiscovery() { return remoteDiscovery; }
    public MemberDef setRemoteDiscovery(String v) { remoteDiscovery = v; return this; }
}
