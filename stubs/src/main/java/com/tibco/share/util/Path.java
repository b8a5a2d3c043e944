// Stand-in for the host engine's API: a path split into names at any of the given separator characters.
package com.tibco.share.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Path {
    private final boolean absolute;
    private final List<String> names;

    public Path(String path, String separators) {
        absolute = path.length() > 0 && separators.indexOf(path.charAt(0)) >= 0;
        names = new ArrayList<>();
        for (StringTokenizer st = new StringTokenizer(path, separators); st.hasMoreTokens();) {
            names.add(st.nextToken());
        }
    }

    private Path(boolean absolute, List<String> names) {
        this.absolute = absolute;
        this.names = names;
    }

    public int size() {
        return names.size();
    }

    public String nameAt(int index) {
        return names.get(index);
    }

    /** The names from start (inclusive) to end (exclusive); a sub-path from 0 keeps the leading root. */
    public Path subPath(int start, int end) {
        return new Path(absolute && start == 0, new ArrayList<>(names.subList(start, end)));
    }

    public String pathStr() {
        return toString();
    }

    public String toString() {
        String s = String.join("/", names);
        return absolute ? "/" + s : s;
    }

    /** Drops the last name. */
    public void shrink() {
        names.remove(names.size() - 1);
    }

    /** The names from start to the end. */
    public Path subPath(int start) {
        return subPath(start, names.size());
    }

    /** This path followed by the names of that one. */
    public Path append(Path other) {
        List<String> all = new ArrayList<>(names);
        all.addAll(other.names);
        return new Path(absolute, all);
    }

    /** The names joined by that separator. */
    public String pathStr(char separator) {
        String s = String.join(String.valueOf(separator), names);
        return absolute ? separator + s : s;
    }

    /** This path followed by the name(s) of that text (split at '/'). */
    public Path append(String names) {
        return append(new Path(names, "/"));
    }
}
