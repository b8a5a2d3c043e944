// Stand-in for the installer host's API: the console installer's screen: lines, titles, prompts over standard input and output.
package com.tibco.installer.util.console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TIBCOConsoleUI {
    private static BufferedReader in;
    private static java.io.InputStream source;

    /** One reader over standard input (made again when standard input is replaced). */
    private static synchronized BufferedReader in() {
        if (in == null || source != System.in) {
            source = System.in;
            in = new BufferedReader(new InputStreamReader(System.in));
        }
        return in;
    }

    public void printLine() {
        System.out.println();
    }

    public void printLine(String text) {
        System.out.println(text);
    }

    public void printTitle(String title) {
        System.out.println(title);
        System.out.println("-".repeat(title.length()));
    }

    /** Asks with the default in brackets; an empty answer is "" (the caller decides), end of input the default. */
    public String promptString(String prompt, String defaultValue) {
        System.out.print(prompt + " [" + defaultValue + "] ");
        System.out.flush();
        try {
            String line = in().readLine();
            return line == null ? defaultValue : line.trim();
        } catch (IOException e) {
            return defaultValue;
        }
    }

    /** "1" Next, "2" Back, "3" Cancel; an empty answer takes the default. */
    public String showNextBackCancel(String defaultChoice) {
        while (true) {
            String answer = promptString("Enter 1 for Next, 2 for Back, 3 to Cancel:", defaultChoice);
            if (answer.isEmpty()) {
                return defaultChoice;
            }
            if ("1".equals(answer) || "2".equals(answer) || "3".equals(answer)) {
                return answer;
            }
        }
    }

    public void closeConsole() {
        System.out.flush();
    }
}
