// Stand-in for the host engine's API: what fills and edits a table form field's rows (DefaultTableController is the one kind here).
package com.tibco.ae.processapi.ui.table;

public interface TableFormFieldController {
}
