// Stand-in for the host engine's API: resolves global variables in a repository object's values.
package com.tibco.objectrepo.object;

public interface SubstitutionVariableUtilityInterface {
}
