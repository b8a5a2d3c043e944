// Stand-in for the installer host's API: the console wizard's display (standard output).
package com.installshield.util;

public class TTYDisplay {
    public void printLine() {
        System.out.println();
    }

    public void printLine(String text) {
        System.out.println(text);
    }

    public void printHRule() {
        System.out.println("-".repeat(72));
    }
}
