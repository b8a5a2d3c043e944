// Stand-in for the host engine's API: what the migration tool hands a migrator.
package com.tibco.bw.migration;

import com.tibco.bw.store.RepoAgent;

public interface IMigrationContext {
    ILogger getLogger();

    /** The repository of the project being migrated. */
    RepoAgent getRepoAgent();
}
