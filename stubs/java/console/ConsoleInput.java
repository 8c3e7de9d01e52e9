/*
 * Stand-in for the console helper library of the server test programs (not in the tree), written
 * from its caller FileWatcherTest: waits on standard input until the quit word or end of input.
 */
package console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConsoleInput {

    /** Prints prompt, then reads lines until one equals quitWord (or input ends); an empty line also ends the wait. */
    public static void waitForInput(String prompt, String quitWord) throws IOException {
        System.out.println(prompt);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.equalsIgnoreCase(quitWord)) {
                return;
            }
        }
    }
}
