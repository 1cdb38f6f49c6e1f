/*
 * Main window of MTT, built by run rather than by the constructor, so its components stay null
 * until run has executed. Every button, menu item and check box made through control is recorded
 * in controls with its action command; control(CtrlMTT) later registers the MTT control on all of
 * them and on the strategy combo box, so it must come after run. Getters read the option fields
 * when asked, parsing numbers on each call. The print methods append answers through
 * SwingUtilities.invokeLater, so listener threads may call them from any thread.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Graphical interface of MTT: the Maude specification, the options of the tools and their answers
 */
public class GUIMTT extends JFrame implements Runnable {

    /**
     * Configuration of MTT
     */
    protected final Configuration config;

    /**
     * Tool that checks the termination: CiME, MU-TERM or AProVE
     */
    JComboBox<String> terminationTool;

    /**
     * Button that checks the termination
     */
    JButton checkButton;

    /**
     * Indicator of the and-optimization of Maude
     */
    JCheckBox andOptimizationBox;

    /**
     * Maximum coefficients of the polynomial interpretations used in CiME
     */
    JTextField maxCoeffLinear, maxCoeffSimple, maxCoeffSimpleMixed;

    /**
     * Transformation for strategies used in MU-TERM
     */
    JComboBox<String> strategy;

    /**
     * Time limit of AProVE in seconds
     */
    JTextField timeoutAProVE;

    /**
     * Maude specification
     */
    JTextArea maudeInput;

    /**
     * Answers of the tools
     */
    JTextArea maudeOutput, mutermOutput, cimeOutput, aproveOutput;

    /**
     * Controls whose actions are executed by the control of MTT
     */
    final List<AbstractButton> controls = new ArrayList<AbstractButton>();

    /**
     * @param config configuration of MTT
     */
    public GUIMTT(Configuration config) {
        // Only stores the configuration; no component exists until run executes.
        super("MTT");
        this.config = config;
    }

    /**
     * Builds and shows the window
     */
    public void run() {
        // Closing the window ends the JVM through System.exit.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        JMenu menu = new JMenu("MTT");
        // Menu items go through control too, so the MTT control receives "preferences" and "stop"
        // as action commands.
        menu.add(control(new JMenuItem("Preferences"), "preferences"));
        menu.add(control(new JMenuItem("Stop"), "stop"));
        JMenuBar bar = new JMenuBar();
        bar.add(menu);
        setJMenuBar(bar);

        JPanel options = new JPanel(new GridLayout(0, 1));
        terminationTool = new JComboBox<String>(new String[] {"CiME", "MU-TERM", "AProVE"});
        options.add(row("Termination tool", terminationTool));
        // andOptimizationBox is not passed to control, so no action reaches the MTT control from
        // it; its state is read only through andOptimization. Each row gets a fresh ButtonGroup,
        // keeping exactly one option selected per row.
        ButtonGroup group = new ButtonGroup();
        andOptimizationBox = new JCheckBox("and-optimization", true);
        options.add(row("Maude", radio(group, "complete", "complete", true), radio(group, "no sorts", "no sorts", false),
                radio(group, "no kinds", "no kinds", false), andOptimizationBox));
        group = new ButtonGroup();
        // Criterion radio buttons use their text as command, so the control receives "standard",
        // "minimal" or "dp"; "minimal" starts selected.
        options.add(row("CiME criterion", radio(group, "standard", "standard", false), radio(group, "minimal", "minimal", true),
                radio(group, "dp", "dp", false)));
        // Coefficient fields start at 2, 0 and 6; their text is parsed only by the getters, so a
        // non-numeric entry fails there with NumberFormatException.
        maxCoeffLinear = new JTextField("2", 3);
        maxCoeffSimple = new JTextField("0", 3);
        maxCoeffSimpleMixed = new JTextField("6", 3);
        // The three interpretation check boxes share no ButtonGroup, so any combination can be on;
        // linear and simple-mixed start selected.
        options.add(row("CiME interpretations (maximum coefficient)", control(new JCheckBox("linear", true), "linear"), maxCoeffLinear,
                control(new JCheckBox("simple", false), "simple"), maxCoeffSimple,
                control(new JCheckBox("simple-mixed", true), "simple-mixed"), maxCoeffSimpleMixed));
        strategy = new JComboBox<String>(new String[] {"Eliminate CS information", "Lucas'", "Zantema's",
                "Ferreira and Ribeiro's", "Giesl and Middeldorp's"});
        // JComboBox fires an action event with this command on each selection; the combo box is
        // not in controls, so control(CtrlMTT) adds the listener to it separately.
        strategy.setActionCommand("strategy");
        options.add(row("MU-TERM strategy", strategy));
        group = new ButtonGroup();
        // The MuTerm suffix keeps these commands apart from the CiME check boxes "linear" and
        // "simple-mixed", whose button texts they share.
        options.add(row("MU-TERM criterion", radio(group, "linear", "linearMuTerm", true),
                radio(group, "simple-mixed", "simple-mixedMuTerm", false)));
        timeoutAProVE = new JTextField("60", 4);
        options.add(row("AProVE time limit (seconds)", timeoutAProVE));
        // Registered through control like the rest, so the MTT control is its first action
        // listener, which the tests rely on to reach it.
        checkButton = control(new JButton("Check termination"), "check termination");
        options.add(row("", checkButton));

        maudeInput = new JTextArea(20, 50);
        JPanel left = new JPanel(new BorderLayout());
        left.add(scroll(maudeInput, "Maude specification"), BorderLayout.CENTER);
        left.add(options, BorderLayout.SOUTH);
        // The 2-by-2 grid fills row by row: Maude and MU-TERM on top, CiME and AProVE below.
        JPanel outputs = new JPanel(new GridLayout(2, 2));
        maudeOutput = output(outputs, "Maude");
        mutermOutput = output(outputs, "MU-TERM");
        cimeOutput = output(outputs, "CiME");
        aproveOutput = output(outputs, "AProVE");
        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, outputs));
        pack();
        setVisible(true);
    }

    /**
     * Adds a control whose action is executed by the control of MTT
     *
     * @param b control
     * @param command action command of the control
     * @return the control
     */
    private <B extends AbstractButton> B control(B b, String command) {
        // Generic in B so callers keep the exact button type, as radio does with JRadioButton.
        b.setActionCommand(command);
        controls.add(b);
        return b;
    }

    /**
     * Creates a radio button whose action is executed by the control of MTT
     *
     * @param group group of the button
     * @param text text of the button
     * @param command action command of the button
     * @param selected indicator of the initial selection
     * @return the radio button
     */
    private JRadioButton radio(ButtonGroup group, String text, String command, boolean selected) {
        JRadioButton b = control(new JRadioButton(text, selected), command);
        group.add(b);
        return b;
    }

    /**
     * Creates a titled row of components
     *
     * @param title title of the row
     * @param components components of the row
     * @return the row
     */
    private JPanel row(String title, JComponent... components) {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setBorder(BorderFactory.createTitledBorder(title));
        // Components are added left to right in argument order; an empty title, as for the check
        // button row, still draws the border.
        for (JComponent c : components) p.add(c);
        return p;
    }

    /**
     * Puts a text area in a titled scroll pane
     *
     * @param area text area
     * @param title title of the pane
     * @return the scroll pane
     */
    private JScrollPane scroll(JTextArea area, String title) {
        JScrollPane pane = new JScrollPane(area);
        pane.setBorder(BorderFactory.createTitledBorder(title));
        return pane;
    }

    /**
     * Creates a text area for the answers of a tool
     *
     * @param panel panel where the area is added
     * @param title name of the tool
     * @return the text area
     */
    private JTextArea output(JPanel panel, String title) {
        JTextArea area = new JTextArea(12, 40);
        // Answer areas are read-only to the user; text enters only through append or the clean
        // methods.
        area.setEditable(false);
        panel.add(scroll(area, title));
        return area;
    }

    /**
     * Adds the control of MTT as listener of every control of the interface
     *
     * @param ctrl control of MTT
     */
    public void control(CtrlMTT ctrl) {
        // Adds the listener once per call, so a second call would deliver each action twice; it
        // must follow run, since controls and strategy are filled there.
        for (AbstractButton b : controls) b.addActionListener(ctrl);
        strategy.addActionListener(ctrl);
    }

    /**
     * @return Maude specification
     */
    public String getMaudeInputText() {
        return maudeInput.getText();
    }

    /**
     * @return indicator of the and-optimization of Maude
     */
    public boolean andOptimization() {
        return andOptimizationBox.isSelected();
    }

    /**
     * @return maximum coefficient of the linear interpretations
     */
    public int getMaxCoeffLinear() {
        // Parsed on each call; an empty field or text such as "two" throws NumberFormatException
        // to the caller.
        return Integer.parseInt(maxCoeffLinear.getText());
    }

    /**
     * @return maximum coefficient of the simple interpretations
     */
    public int getMaxCoeffSimple() {
        return Integer.parseInt(maxCoeffSimple.getText());
    }

    /**
     * @return maximum coefficient of the simple-mixed interpretations
     */
    public int getMaxCoeffSimpleMixed() {
        return Integer.parseInt(maxCoeffSimpleMixed.getText());
    }

    /**
     * @return time limit of AProVE in seconds
     */
    public int timeoutAProVE() {
        // Example: "60" gives 60; "seven" throws NumberFormatException, which the tests expect to
        // surface as the interaction error dialog.
        return Integer.parseInt(timeoutAProVE.getText());
    }

    /**
     * Appends a text to an area on the event thread, without waiting for it
     *
     * @param area text area
     * @param s text
     */
    private void append(final JTextArea area, final String s) {
        // invokeLater returns at once, so listener threads never block on the interface; appends
        // from one thread still reach the area in call order.
        SwingUtilities.invokeLater(() -> area.append(s));
    }

    /**
     * @param s answer of Maude
     */
    public void printMaudeOutputText(String s) {
        append(maudeOutput, s);
    }

    /**
     * @param s answer of MU-TERM
     */
    public void printMutermOutputText(String s) {
        append(mutermOutput, s);
    }

    /**
     * @param s answer of CiME
     */
    public void printCimeOutputText(String s) {
        append(cimeOutput, s);
    }

    /**
     * @param s answer of AProVE
     */
    public void printAproveOutputText(String s) {
        append(aproveOutput, s);
    }

    /**
     * Empties the answers of Maude
     */
    public void cleanMaudeOutputText() {
        // Sets the text on the calling thread without queueing; an append queued earlier through
        // invokeLater may still land after the clearing.
        maudeOutput.setText("");
    }

    /**
     * Empties the answers of MU-TERM
     */
    public void cleanMuTermOutputText() {
        mutermOutput.setText("");
    }

    /**
     * Empties the answers of CiME
     */
    public void cleanCiMEOutputText() {
        cimeOutput.setText("");
    }

    /**
     * Empties the answers of AProVE
     */
    public void cleanAproveOutputText() {
        aproveOutput.setText("");
    }

    /**
     * Shows an error message
     *
     * @param message error message
     */
    public void printErrorMessage(String message) {
        // Modal: blocks the calling thread until the user closes the message.
        JOptionPane.showMessageDialog(this, message, "MTT", JOptionPane.ERROR_MESSAGE);
    }
}
