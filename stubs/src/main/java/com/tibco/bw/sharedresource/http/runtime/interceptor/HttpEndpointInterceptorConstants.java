// Stand-in for the host engine's API: keys of the configuration handed to HTTP interceptors.
package com.tibco.bw.sharedresource.http.runtime.interceptor;

public interface HttpEndpointInterceptorConstants {

	String DEPLOYMENT_NAME_PROPERTY = "deploymentName";

	String DEPLOYMENT_VERSION_PROPERTY = "deploymentVersion";

	String APPNODE_NAME_PROPERTY = "appnodeName";

	String POLICY_ID_PROPERTY = "policyId";
}
