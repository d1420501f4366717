/*
 * Stand-in for libsuperuser's Shell, which no registry here serves. It stands for a rooted phone's
 * su: it executes nothing on this machine, it only keeps the commands it was given, in order.
 * Root is granted unless a test sets rootAvailable to false. A real su blocks its caller, so the
 * thread that last asked for root is kept too.
 */
package eu.chainfire.libsuperuser;

import java.util.ArrayList;
import java.util.List;

public class Shell {

    public static class SU {

        public static boolean rootAvailable = true;
        public static final List<String> commands = new ArrayList<>();
        public static Thread lastThread;

        /**
         * The real libsuperuser available() runs a test command through su; this stub only returns
         * the rootAvailable flag.
         */
        public static boolean available() {
            lastThread = Thread.currentThread();
            return rootAvailable;
        }

        /**
         * Returns the command's output lines, none here, or null where the root shell could not
         * run it.
         */
        public static List<String> run(String command) {
            lastThread = Thread.currentThread();
            if (!rootAvailable) {
                return null;
            }
            commands.add(command);
            return new ArrayList<>();
        }
    }
}
