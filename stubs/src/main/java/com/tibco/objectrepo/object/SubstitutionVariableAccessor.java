// Stand-in for the host engine's API: gives object factories the project's global variables.
package com.tibco.objectrepo.object;

public interface SubstitutionVariableAccessor {
}
