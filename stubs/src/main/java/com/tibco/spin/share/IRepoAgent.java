// Stand-in for the host engine's API: the SOAP stack's view of the project repository.
package com.tibco.spin.share;

public interface IRepoAgent {
}
