// Stand-in for the host engine's API: the SOAP engine's configuration as the pipeline sees it.
package com.tibco.spin.config;

import com.tibco.spin.share.IRepoAgent;

public interface ISoapEngineConfig {
    IRepoAgent getResourceProvider();
}
