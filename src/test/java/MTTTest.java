/*
 * End-to-end tests that save a settings file naming the programs under stubs, start MTT through
 * MTT.main and drive its window from the test thread. One interface and its control are shared by
 * all tests through static fields, so the selected options, the settings file and files such as
 * muterm.out carry over between tests, and each test sets the options it relies on. Interaction
 * goes through invokeAndWait or invokeLater plus polling loops, showing and waitFor, bounded only
 * by each test's timeout. JAVA needs the basedir system property to find target/stubs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests of MTT started as MTT.main starts it, with the stand-in tools of stubs/
 */
public class MTTTest {

    /**
     * Specification checked: underscores, a statement on two lines, one not sent to MU-TERM
     * and a symbol that holds the letters "let"
     */
    static final String SPEC = "fmod ADD is\n  sort Nat .\n  op 0 : -> Nat .\n  op s : Nat -> Nat .\n"
        + "  op _+_ : Nat Nat -> Nat [strat (1 0)] .\n  vars X Y : Nat .\n  eq 0 + Y = Y .\n"
        + "  eq s(X) + Y =\n    s(X + Y) .\n  op delete : Nat -> Nat .\n  eq delete(X) = 0 .\nendfm";

    /**
     * Command that starts a stand-in written in Java
     */
    static final String JAVA = System.getProperty("java.home") + "/bin/java -cp " + System.getProperty("basedir") + "/target/stubs ";

    /**
     * Interface of the program started for the tests
     */
    static GUIMTT gui;

    /**
     * Its control
     */
    static CtrlMTT ctrl;

    /**
     * The control is taken as the first action listener of the check button, which holds while
     * control(CtrlMTT) is the first to register on it.
     */
    @BeforeClass
    public static void startProgram() throws Exception {
        gui = start();
        ctrl = (CtrlMTT) gui.checkButton.getActionListeners()[0];
    }

    /**
     * Closing the tools joins their listener threads before the window is disposed.
     */
    @AfterClass
    public static void stopProgram() throws Exception {
        gui.config.closeConnections();
        gui.dispose();
    }

    /**
     * Saves the locations of the stand-ins, with the given Maude
     *
     * @param maude command that starts Maude
     */
    static void save(String maude) {
        // Every location but Maude is fixed: CiME runs as a Java class from target/stubs and
        // MU-TERM through the hugs command loading stubs/MuTerm.hs, so hugs must be on the path.
        Configuration c = new Configuration();
        c.localMaude = maude;
        c.localHaskell = "hugs";
        c.localMuterm = System.getProperty("basedir") + "/stubs/MuTerm.hs";
        c.localCime = JAVA + "CiME";
        c.localAprove = System.getProperty("basedir") + "/target/stubs/aprove.jar";
        // Overwrites mtt.properties in the working directory, the file Configuration.load reads.
        c.save();
    }

    /**
     * Starts MTT from the saved locations of the stand-ins
     *
     * @return its interface
     */
    static GUIMTT start() throws Exception {
        save(JAVA + "Maude");
        List<Frame> before = Arrays.asList(Frame.getFrames());
        MTT.main(new String[0]);
        return newFrame(before);
    }

    /**
     * @param before frames that existed before
     * @return the interface that was created since
     */
    static GUIMTT newFrame(List<Frame> before) {
        for (Frame f : Frame.getFrames()) {
            // The first GUIMTT absent from the earlier list is returned, which tells the new
            // window apart from those of other tests; with none, the test fails with "no window".
            if (f instanceof GUIMTT && !before.contains(f)) return (GUIMTT) f;
        }
        throw new AssertionError("no window");
    }

    /**
     * @param g interface
     * @param command action command
     * @return the control of the interface with that command
     */
    static AbstractButton button(GUIMTT g, String command) {
        for (AbstractButton b : g.controls) {
            // Matches on action command, not text, so "linear" finds the CiME check box and
            // "linearMuTerm" the MU-TERM radio button.
            if (b.getActionCommand().equals(command)) return b;
        }
        throw new AssertionError(command);
    }

    /**
     * Clicks the controls with the given commands on the event thread
     *
     * @param commands action commands
     */
    static void click(String... commands) throws Exception {
        // invokeAndWait makes each click and its listeners finish on the event thread before the
        // next click and before the caller's assertions.
        for (String command : commands) SwingUtilities.invokeAndWait(button(gui, command)::doClick);
    }

    /**
     * Waits until a dialog of the given class shows
     *
     * @param type class of the dialog
     * @return the dialog
     */
    static <T extends JDialog> T showing(Class<T> type) throws InterruptedException {
        // Polls every 100 ms with no limit of its own; the test timeout ends a wait for a dialog
        // that never shows.
        while (true) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            }
            Thread.sleep(100);
        }
    }

    /**
     * Types a location of Maude in a dialog of preferences and closes it with OK
     *
     * @param maude command that starts Maude
     */
    static void typeMaude(String maude) throws Exception {
        ConfigMTTDialog dialog = showing(ConfigMTTDialog.class);
        // Calling actionPerformed with an OK event copies the fields as the OK button would and
        // hides the dialog, so openDialog returns on the thread that opened it.
        SwingUtilities.invokeAndWait(() -> {
            dialog.maudeField.setText(maude);
            dialog.actionPerformed(new ActionEvent(dialog, 0, "OK"));
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Types the specification, chooses the tool and checks the termination
     *
     * @param tool index of the termination tool
     */
    static void check(int tool) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            gui.maudeInput.setText(SPEC);
            gui.terminationTool.setSelectedIndex(tool);
        });
        // invokeLater rather than invokeAndWait: the click may open a modal error dialog that
        // blocks the event handler, and the test thread must stay free to find and close it.
        SwingUtilities.invokeLater(gui.checkButton::doClick);
    }

    /**
     * Chooses a strategy of MU-TERM
     *
     * @param strategy name of the strategy
     */
    static void strategy(String strategy) throws Exception {
        // Selecting the item fires the combo box's action, so the control holds the new strategy
        // when this returns.
        SwingUtilities.invokeAndWait(() -> gui.strategy.setSelectedItem(strategy));
    }

    /**
     * Waits until an area shows a text
     *
     * @param area text area
     * @param text text expected
     */
    static void waitFor(JTextArea area, String text) throws InterruptedException {
        while (!area.getText().contains(text)) Thread.sleep(100);
    }

    @Test(timeout = 60000)
    public void locationThatCannotStartOpensTheDialogAgain() throws Exception {
        // A Maude command that can not start makes main open the preferences dialog; main runs on
        // its own thread since it blocks while the dialog and error message are up.
        save("no-such-maude");
        List<Frame> before = Arrays.asList(Frame.getFrames());
        Thread main = new Thread(() -> MTT.main(new String[0]));
        main.start();
        typeMaude("no-such-maude-either");
        // The JDialog that shows is the error message; its content pane holds the JOptionPane, and
        // setting its value closes it.
        JOptionPane error = (JOptionPane) showing(JDialog.class).getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(() -> error.setValue(JOptionPane.OK_OPTION));
        // The working command comes last; main then returns and the settings file must hold it,
        // showing that OK saved it.
        typeMaude(JAVA + "Maude");
        main.join();
        Configuration saved = new Configuration();
        saved.load();
        assertEquals(JAVA + "Maude", saved.localMaude);
        GUIMTT other = newFrame(before);
        other.config.closeConnections();
        other.dispose();
    }

    @Test(timeout = 30000)
    public void optionsReachTheControl() throws Exception {
        // linear and simple-mixed start selected, so the first pass turns each box over and the
        // second turns it back, checking both states reach the control.
        for (int i = 0; i < 2; i++) {
            click("linear", "simple", "simple-mixed");
            assertEquals(button(gui, "linear").isSelected(), ctrl.LinearInterpr);
            assertEquals(button(gui, "simple").isSelected(), ctrl.SimpleInterpr);
            assertEquals(button(gui, "simple-mixed").isSelected(), ctrl.SimpleMixedInterpr);
        }
        click("no kinds", "dp", "simple-mixedMuTerm");
        strategy("Giesl and Middeldorp's");
        assertEquals("no kinds", ctrl.maudeTransfType);
        assertEquals("dp", ctrl.criterion);
        assertEquals("simple-mixedMuTerm", ctrl.criterionTermMuTerm);
        assertEquals("Giesl and Middeldorp's", ctrl.strategyTransfType);
    }

    @Test(timeout = 60000)
    public void preferencesRestartMaudeOnlyWhenItsLocationChanges() throws Exception {
        Wrapper maude = gui.config.maudeWrapper;
        // invokeLater because the click opens the modal dialog, which typeMaude then finds and
        // closes.
        SwingUtilities.invokeLater(button(gui, "preferences")::doClick);
        typeMaude(gui.config.localMaude);
        assertSame(maude, gui.config.maudeWrapper);
        // Adding -Xmx64m changes the command text yet starts the same Maude class, so only the
        // text change can explain a new wrapper, while retyping the same text above must keep the
        // old one.
        String moved = gui.config.localMaude.replace(" -cp ", " -Xmx64m -cp ");
        SwingUtilities.invokeLater(button(gui, "preferences")::doClick);
        typeMaude(moved);
        assertNotSame(maude, gui.config.maudeWrapper);
        Configuration saved = new Configuration();
        saved.load();
        assertEquals(moved, saved.localMaude);
    }

    @Test(timeout = 60000)
    public void startFromSavedSettingsThenStopEndsTheTools() throws Exception {
        // A second program with its own window and tools, so stopping it leaves the shared one
        // running.
        GUIMTT other = start();
        waitFor(other.mutermOutput, "MU-TERM stand-in");
        SwingUtilities.invokeAndWait(button(other, "stop")::doClick);
        assertFalse(other.config.maudeOutputListener.isAlive());
        // Text reaching the MU-TERM area after stop arrives through invokeLater, so it is waited
        // for rather than asserted.
        waitFor(other.mutermOutput, "[Leaving Hugs]");
        other.dispose();
    }

    @Test(timeout = 60000)
    public void checkThroughCiME() throws Exception {
        click("no sorts", "minimal");
        strategy("Lucas'");
        check(0);
        // Defaults give linear 2 and simple-mixed 6; simple is absent since its box is off.
        waitFor(gui.cimeOutput, "h_termination of Lucas with criterion minimal and interpretations {(\"linear\", 2); (\"simple-mixed\", 6)}");
        // The equation split over two lines in SPEC must arrive as a single rule.
        waitFor(gui.cimeOutput, "s(X) + Y -> s(X + Y)");
        waitFor(gui.maudeOutput, "*** no sorts\nop 0 : -> Nat .");
        waitFor(gui.mutermOutput, "signature \"0 : 0; s : 1; o+o : 2; delete : 1\"");
    }

    @Test(timeout = 60000)
    public void checkThroughMuTerm() throws Exception {
        click("complete", "simple-mixedMuTerm");
        strategy("Zantema's");
        check(1);
        waitFor(gui.mutermOutput, "Termination of Zantema with simple-mixed polynomials");
        waitFor(gui.maudeOutput, "*** complete\n");
    }

    @Test(timeout = 60000)
    public void checkThroughAProVE() throws Exception {
        strategy("Eliminate CS information");
        // A limit no other test uses, so finding it proves the field's value reached the AProVE
        // command line.
        SwingUtilities.invokeAndWait(() -> gui.timeoutAProVE.setText("7"));
        check(2);
        waitFor(gui.aproveOutput, "within 7 seconds");
        waitFor(gui.aproveOutput, "0 + Y -> Y");
        waitFor(gui.mutermOutput, "(COMMENT R)");
    }

    @Test(timeout = 60000)
    public void timeLimitThatIsNotANumberIsAnError() throws Exception {
        // "seven" makes timeoutAProVE throw NumberFormatException, which the control must report
        // as the generic interaction error.
        SwingUtilities.invokeAndWait(() -> gui.timeoutAProVE.setText("seven"));
        check(2);
        JOptionPane error = (JOptionPane) showing(JDialog.class).getContentPane().getComponent(0);
        assertEquals("Error in the interaction with the tools.", error.getMessage());
        SwingUtilities.invokeAndWait(() -> error.setValue(JOptionPane.OK_OPTION));
    }

    @Test(timeout = 30000)
    public void aproveErrorsReachItsArea() throws Exception {
        SwingUtilities.invokeAndWait(() -> gui.timeoutAProVE.setText("60"));
        // Without muterm.out the AProVE program under stubs prints its read error on standard
        // error, which must still reach the AProVE area.
        Configuration.MUTERM_OUTPUT_FILE.delete();
        ctrl.executeAProVE();
        waitFor(gui.aproveOutput, "Error: can not read");
    }

    @Test(timeout = 30000)
    public void fileIsKeptWhenItsCopyCannotBeWritten() throws Exception {
        // A directory named like the copy makes writing underscores.maudenew fail;
        // removeUnderscores must throw IOException and leave the original in place.
        File original = new File("underscores.maude");
        Files.write(original.toPath(), "a_b".getBytes());
        File copy = new File("underscores.maudenew");
        copy.mkdir();
        try {
            ctrl.removeUnderscores(original.getPath());
            fail();
        } catch (IOException e) {
            assertTrue(original.exists());
        } finally {
            copy.delete();
            original.delete();
        }
    }
}
