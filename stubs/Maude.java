/*
 * Tokens are gathered across lines into one statement until a standalone period, after *** and ---
 * comments are stripped. A leading fmod or mod token starts a new list, and endfm or endm makes
 * that list the one echoed in later MU-TERM replies.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Maude with the transformation extension used by MTT; it proves nothing.
 * It reads Maude modules from standard input and answers each line
 * (MU-TERM complete|no sorts|no kinds[ and-optimization off] .) with the op/ops, var/vars
 * and eq/rl statements of the last module received, one a line, between the markers /@@@ and @@@/.
 * It ends at the end of its input.
 */
public class Maude {

    /**
     * Statements kept from a module
     */
    static final List<String> KEPT = Arrays.asList("op", "ops", "var", "vars", "eq", "rl");

    /**
     * @param args not used
     * @throws IOException if standard input can not be read
     */
    public static void main(String[] args) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        List<String> last = new ArrayList<String>();
        List<String> current = new ArrayList<String>();
        StringBuilder statement = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            String trimmed = line.trim();
            if (trimmed.startsWith("(MU-TERM")) {
                System.out.println("/@@@");
                System.out.println("*** " + trimmed.substring(8, trimmed.lastIndexOf(".)")).trim());
                for (String s : last) System.out.println(s);
                System.out.println("@@@/");
                continue;
            }
            for (String token : line.replaceAll("(\\*\\*\\*|---).*", "").trim().split("\\s+")) {
                if (token.isEmpty()) continue;
                if (statement.length() == 0 && (token.equals("fmod") || token.equals("mod"))) {
                    current = new ArrayList<String>();
                }
                if (statement.length() == 0 && (token.equals("endfm") || token.equals("endm"))) {
                    last = current;
                    System.out.println("Introduced module with " + last.size() + " statements kept");
                } else if (token.equals(".")) {
                    String s = statement.toString().replaceFirst("^(fmod|mod) \\S+ is ", "") + " .";
                    if (KEPT.contains(s.split(" ")[0])) current.add(s);
                    statement.setLength(0);
                } else {
                    statement.append(statement.length() == 0 ? "" : " ").append(token);
                }
            }
        }
    }
}
