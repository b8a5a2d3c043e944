// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

import com.tibco.as.space.remote.Invocable;
import com.tibco.as.space.remote.MemberInvocable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Process-wide settings: the invocables registered under an alias. */
public class ASCommon {
    static final Map<String, Invocable> INVOCABLES = new ConcurrentHashMap<String, Invocable>();
    static final Map<String, MemberInvocable> MEMBER_INVOCABLES = new ConcurrentHashMap<String, MemberInvocable>();

    public static void setInvocableAlias(String alias, Invocable invocable) {
        INVOCABLES.put(alias, invocable);
    }

    public static void setMemberInvocableAlias(String alias, MemberInvocable invocable) {
        MEMBER_INVOCABLES.put(alias, invocable);
    }
}
