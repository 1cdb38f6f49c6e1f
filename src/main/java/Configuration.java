/*
 * Holds the tool locations, saves them in a properties file in the working directory, and owns the
 * processes and reader threads of Maude, CiME and MU-TERM. load and save map each location field
 * to a property key of the same name. establishConnections starts each tool through a Wrapper and
 * attaches two listener threads per tool, one on its output and one on its error stream.
 * closeConnections closes each tool's input and then joins its listeners, so it must follow a
 * successful establishConnections; Maude alone can be reconnected through establishConnectionMaude
 * and closeConnectionMaude.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Configuration of MTT: locations of the tools, files shared with them
 * and connections with them
 */
public class Configuration {

    /**
     * Settings file with the locations of the tools, in the working directory
     */
    public static final File CONFIG_FILE = new File("mtt.properties");

    /**
     * File where the output of Maude is saved for MU-TERM
     */
    public static final File MUTERM_INPUT_FILE = new File("muterm.in");

    /**
     * File where MU-TERM exports the TRS for CiME or AProVE
     */
    public static final File MUTERM_OUTPUT_FILE = new File("muterm.out");

    /**
     * File for the output of AProVE
     */
    public static final File AProVE_OUTPUT_FILE = new File("aprove.out");

    /**
     * Command that starts Maude
     */
    public String localMaude = "";

    /**
     * Command that starts the Haskell interpreter
     */
    public String localHaskell = "";

    /**
     * Source file of MU-TERM, loaded into the Haskell interpreter
     */
    public String localMuterm = "";

    /**
     * Command that starts CiME
     */
    public String localCime = "";

    /**
     * Jar file of AProVE
     */
    public String localAprove = "";

    /**
     * Connection with Maude
     */
    public Wrapper maudeWrapper;

    /**
     * Connection with CiME
     */
    public Wrapper cimeWrapper;

    /**
     * Connection with MU-TERM
     */
    public MuTermWrapper mutermWrapper;

    /**
     * Listener of the output of Maude
     */
    public MaudeListener maudeOutputListener;

    /**
     * Listeners of the error streams of Maude, CiME and MU-TERM and of the output of CiME and MU-TERM
     */
    private Listener maudeErrorListener, cimeOutputListener, cimeErrorListener, mutermOutputListener, mutermErrorListener;

    /**
     * Creates a configuration without locations
     */
    public Configuration() {
    }

    /**
     * Loads the locations of the tools from the settings file
     *
     * @throws java.io.IOException if the file can not be read
     */
    public void load() throws IOException {
        Properties p = new Properties();
        // A missing settings file throws here, a FileNotFoundException, before any field is
        // assigned, so the fields keep their previous values; the stream is closed even if parsing
        // fails.
        FileInputStream in = new FileInputStream(CONFIG_FILE);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        // A key absent from the file gives the empty string, the value a new Configuration starts
        // with, so a partly written file never leaves a field null.
        localMaude = p.getProperty("localMaude", "");
        localHaskell = p.getProperty("localHaskell", "");
        localMuterm = p.getProperty("localMuterm", "");
        localCime = p.getProperty("localCime", "");
        localAprove = p.getProperty("localAprove", "");
    }

    /**
     * Saves the locations of the tools in the settings file
     */
    public void save() {
        Properties p = new Properties();
        p.setProperty("localMaude", localMaude);
        p.setProperty("localHaskell", localHaskell);
        p.setProperty("localMuterm", localMuterm);
        p.setProperty("localCime", localCime);
        p.setProperty("localAprove", localAprove);
        try {
            // Opening the stream truncates any previous settings file; a failure while writing is
            // only printed, so callers of save are not told of it.
            FileOutputStream out = new FileOutputStream(CONFIG_FILE);
            try {
                p.store(out, "Locations of the tools used by MTT");
            } finally {
                out.close();
            }
        } catch (IOException ioe) {
            System.out.println("Error saving the configuration " + ioe);
            if (MTT.DEBUG) ioe.printStackTrace();
        }
    }

    /**
     * Starts Maude, CiME and MU-TERM and the listeners of their answers
     *
     * @param gui Graphical interface where the answers are shown
     * @throws java.io.IOException if a tool can not be started
     */
    public void establishConnections(GUIMTT gui) throws IOException {
        establishConnectionMaude(gui);
        // Tools start in the order Maude, CiME, MU-TERM; an IOException from one ends the method
        // there, so the fields of the later tools keep their earlier values.
        cimeWrapper = new Wrapper(localCime);
        // toolIn feeds the output listener and toolError the error listener; both are CiMEListener
        // threads and differ only in the stream they read.
        cimeOutputListener = new CiMEListener(gui, cimeWrapper.toolIn);
        cimeOutputListener.start();
        cimeErrorListener = new CiMEListener(gui, cimeWrapper.toolError);
        cimeErrorListener.start();
        mutermWrapper = new MuTermWrapper(localHaskell, localMuterm);
        mutermOutputListener = new MuTermListener(gui, mutermWrapper.toolIn);
        mutermOutputListener.start();
        mutermErrorListener = new MuTermListener(gui, mutermWrapper.toolError);
        mutermErrorListener.start();
    }

    /**
     * Starts Maude and the listeners of its answers
     *
     * @param gui Graphical interface where the answers are shown
     * @throws java.io.IOException if Maude can not be started
     */
    public void establishConnectionMaude(GUIMTT gui) throws IOException {
        // Overwrites maudeWrapper and both Maude listeners; the previous objects are not closed
        // here, which is what closeConnectionMaude does.
        maudeWrapper = new Wrapper(localMaude);
        maudeOutputListener = new MaudeListener(gui, maudeWrapper.toolIn);
        maudeOutputListener.start();
        maudeErrorListener = new MaudeListener(gui, maudeWrapper.toolError);
        maudeErrorListener.start();
    }

    /**
     * Closes the input of Maude and waits until its answers end
     *
     * @throws java.io.IOException
     */
    public void closeConnectionMaude() throws IOException {
        // Closing toolOut, the tool's input, comes first: the joins below wait for listener
        // threads whose streams end only when the tool stops, and closing its input is what ends a
        // tool that reads until end of input, such as the CiME program under stubs.
        maudeWrapper.toolOut.close();
        maudeOutputListener.doJoin();
        maudeErrorListener.doJoin();
    }

    /**
     * Closes the input of every tool and waits until their answers end
     *
     * @throws java.io.IOException
     */
    public void closeConnections() throws IOException {
        // Tools are closed one after another, so CiME's input is closed only after both Maude
        // listeners have finished; before establishConnections the wrapper fields are null and
        // this throws NullPointerException.
        closeConnectionMaude();
        cimeWrapper.toolOut.close();
        cimeOutputListener.doJoin();
        cimeErrorListener.doJoin();
        mutermWrapper.toolOut.close();
        mutermOutputListener.doJoin();
        mutermErrorListener.doJoin();
    }
}
