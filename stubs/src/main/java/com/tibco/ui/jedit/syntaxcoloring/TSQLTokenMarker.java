// Stand-in for the host engine's API: the designer editor's marker for SQL.
package com.tibco.ui.jedit.syntaxcoloring;

import java.util.Set;

public class TSQLTokenMarker extends KeywordTokenMarker {
    public TSQLTokenMarker() {
        super(Set.of("SELECT", "FROM", "WHERE", "INSERT", "INTO", "VALUES", "UPDATE", "SET", "DELETE", "CREATE", "DROP",
                "TABLE", "AND", "OR", "NOT", "NULL", "IS", "IN", "LIKE", "ORDER", "BY", "GROUP", "HAVING", "JOIN", "ON",
                "AS", "EXEC", "BEGIN", "END", "DECLARE"), "--", true);
    }
}
