// Stand-in for the host engine's API: the name of the process variable holding an activity's output: the activity name with each character a name can't hold as '-'.
package com.tibco.xml.xdata.bind;

public class OutputBindingRunner {
    public static String mangleActivityName(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean ok = i == 0 ? Character.isLetter(c) || c == '_' : Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
            sb.append(ok ? c : i == 0 && Character.isDigit(c) ? "_" + c : "-");
        }
        return sb.toString();
    }
}
