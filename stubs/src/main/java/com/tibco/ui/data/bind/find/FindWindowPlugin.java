// Stand-in for the host engine's API: what the designer's find window searches.
package com.tibco.ui.data.bind.find;

public interface FindWindowPlugin {
}
