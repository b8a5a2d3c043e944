// Stand-in for the host engine's API: names of the values an operation context holds.
package com.tibco.spin.soap.processors;

public interface IContextConstants {
    String IS_SECURITY_POLICY_ENABLED_FOR_OPERATION = "isSecurityPolicyEnabledForOperation";
}
