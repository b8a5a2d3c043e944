// Stand-in for the host adapter SDK: the properties an adapter application starts with.
package com.tibco.sdk;

public class MAppProperties {
}
