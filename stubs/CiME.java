/*
 * Unlike CiME, this stub attempts no proof and answers every termination command with not proved;
 * it keeps definitions as raw text, lists the rules between the first and last quote of a
 * definition, and accepts only let, termcrit, polyinterpkind, termination and h_termination.
 */
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for CiME, as MTT drives it; it proves nothing.
 * It reads commands ended by ';' (a ';' inside quotes or braces ends none): let NAME = ... definitions,
 * termcrit "criterion", polyinterpkind {...}, and termination NAME or h_termination NAME, which
 * print the rules of the named system with the criterion and interpretations in force.
 * It ends at the end of its input.
 */
public class CiME {

    /**
     * Definitions received, by name
     */
    static final Map<String, String> definitions = new HashMap<String, String>();

    /**
     * Termination criterion in force
     */
    static String criterion = "standard";

    /**
     * Polynomial interpretations in force
     */
    static String interpretations = "{}";

    /**
     * @param args not used
     * @throws IOException if standard input can not be read
     */
    public static void main(String[] args) throws IOException {
        Reader in = new InputStreamReader(System.in);
        StringBuilder command = new StringBuilder();
        boolean quoted = false;
        int braces = 0;
        int c;
        while ((c = in.read()) != -1) {
            if (c == '"') quoted = !quoted;
            if (!quoted && c == '{') braces++;
            if (!quoted && c == '}') braces--;
            if (c == ';' && !quoted && braces == 0) {
                execute(command.toString().trim());
                command.setLength(0);
            } else {
                command.append((char) c);
            }
        }
    }

    /**
     * Executes a command and prints its answer
     *
     * @param command command without its ending ';'
     */
    static void execute(String command) {
        String[] words = command.split("\\s+", 2);
        String argument = words.length > 1 ? words[1].trim() : "";
        if (words[0].equals("let") && argument.contains("=")) {
            String name = argument.substring(0, argument.indexOf('=')).trim();
            definitions.put(name, argument.substring(argument.indexOf('=') + 1).trim());
            System.out.println(name + " defined");
        } else if (words[0].equals("termcrit")) {
            criterion = argument.replace("\"", "");
            System.out.println("termination criterion: " + criterion);
        } else if (words[0].equals("polyinterpkind")) {
            interpretations = argument;
            System.out.println("polynomial interpretations: " + interpretations);
        } else if (words[0].equals("termination") || words[0].equals("h_termination")) {
            String definition = definitions.get(argument);
            if (definition == null) {
                System.out.println("Error: unknown system " + argument);
                return;
            }
            System.out.println(words[0] + " of " + argument + " with criterion " + criterion
                + " and interpretations " + interpretations + ": not proved by this stand-in");
            String rules = definition.substring(definition.indexOf('"') + 1, definition.lastIndexOf('"'));
            for (String rule : rules.split(";")) {
                if (!rule.trim().isEmpty()) System.out.println("  " + rule.trim());
            }
        } else if (!command.isEmpty()) {
            System.out.println("Error: unknown command " + command);
        }
    }
}
