// Stand-in for the host engine's API: the service agent's project-wide resources, set up from the repository.
package com.tibco.bw.service.serviceAgent;

import com.tibco.bw.store.RepoAgent;

public class GlobalResources {
    private static RepoAgent repoAgent;
    private static final GlobalResources INSTANCE = new GlobalResources();

    public static GlobalResources getInstance() {
        return INSTANCE;
    }

    /** The project's repository (null until an activity sets it up). */
    public RepoAgent getRepoAgent() {
        return repoAgent;
    }

    public TrustedCertsCache getTrustedCertsCache() {
        return TrustedCertsCache.getInstance();
    }

    /** Forgets the repository, when the last activity using it is gone. */
    public static synchronized void clear() {
        repoAgent = null;
    }

    /** Keeps the project's repository; the engine's service agent has nothing more to load here. */
    public static synchronized void init(RepoAgent agent) {
        if (repoAgent == null) {
            repoAgent = agent;
        }
    }
}
