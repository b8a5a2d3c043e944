// Stand-in for the host designer's API: where a dialog keeps its settings between uses (the dialogs here keep none).
package com.tibco.zion.common;

public interface PersistentStoreProvider {
}
