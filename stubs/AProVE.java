/*
 * Reads only the -t value and the last argument, ignoring all other options; unlike AProVE it
 * attempts no termination proof.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Stand-in for the AProVE jar, run by MTT as java -jar aprove.jar -u cli -t SECONDS -p plain FILE;
 * it proves nothing. It prints the time limit and the rules of the file, and reports on standard
 * error a file that it can not read.
 */
public class AProVE {

    /**
     * @param args options of AProVE, the file last
     */
    public static void main(String[] args) {
        String seconds = "";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("-t")) seconds = args[i + 1];
        }
        String file = args[args.length - 1];
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(file));
        } catch (IOException ioe) {
            System.err.println("Error: can not read " + file);
            System.exit(1);
            return;
        }
        System.out.println("Termination of " + file + " within " + seconds + " seconds: not proved by this stand-in");
        boolean rules = false;
        for (String line : lines) {
            if (rules && line.trim().equals(")")) rules = false;
            if (rules) System.out.println("  " + line.trim());
            if (line.trim().startsWith("(RULES")) rules = true;
        }
    }
}
