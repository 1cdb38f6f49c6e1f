/*
 * Modal preferences dialog that edits the five tool locations of a shared Configuration.
 * openDialog copies the current locations into the text fields, clears OK and shows the dialog;
 * because the dialog is modal, setVisible blocks until actionPerformed hides it. Only the OK
 * button writes the fields back into the configuration and sets OK. It also records in the static
 * cambiaMaude whether the Maude command text differs from the previous one, so callers can read
 * both flags once openDialog returns.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog where the locations of the tools are entered
 */
public class ConfigMTTDialog extends JDialog implements ActionListener {

    /**
     * Indicator of a change of the location of Maude at the last OK
     */
    public static boolean cambiaMaude = false;

    /**
     * Indicator of closing the dialog with OK
     */
    public boolean OK = false;

    /**
     * Configuration of MTT
     */
    private final Configuration config;

    /**
     * Locations of the tools
     */
    JTextField maudeField, haskellField, mutermField, cimeField, aproveField;

    /**
     * @param gui Graphical interface of MTT
     * @param config configuration of MTT
     */
    public ConfigMTTDialog(GUIMTT gui, Configuration config) {
        // The true argument makes the dialog modal, which is what lets openDialog block until OK
        // or Cancel hides it.
        super(gui, "Preferences", true);
        this.config = config;
        JPanel fields = new JPanel(new GridLayout(0, 2));
        maudeField = field(fields, "Maude command");
        haskellField = field(fields, "Haskell interpreter command");
        mutermField = field(fields, "MU-TERM source file");
        cimeField = field(fields, "CiME command");
        aproveField = field(fields, "AProVE jar file");
        JPanel buttons = new JPanel();
        // Both buttons use their text as the action command, which actionPerformed compares
        // against "OK"; any other command, such as Cancel, only hides the dialog.
        for (String text : new String[] {"OK", "Cancel"}) {
            JButton b = new JButton(text);
            b.addActionListener(this);
            buttons.add(b);
        }
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(gui);
    }

    /**
     * Adds a labelled text field
     *
     * @param panel panel where the field is added
     * @param label label of the field
     * @return the text field
     */
    private JTextField field(JPanel panel, String label) {
        JTextField f = new JTextField(40);
        panel.add(new JLabel(label));
        panel.add(f);
        return f;
    }

    /**
     * Shows the locations of the configuration and returns when the dialog is closed
     */
    public void openDialog() {
        maudeField.setText(config.localMaude);
        haskellField.setText(config.localHaskell);
        mutermField.setText(config.localMuterm);
        cimeField.setText(config.localCime);
        aproveField.setText(config.localAprove);
        // Cleared before showing, so a dialog closed by anything other than the OK button leaves
        // OK false and the configuration untouched.
        OK = false;
        setVisible(true);
    }

    /**
     * Closes the dialog, storing the locations in the configuration with OK
     *
     * @param evt OK or Cancel
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getActionCommand().equals("OK")) {
            // Compared before the next line overwrites localMaude; retyping the same text gives
            // false, so only a real change of the command sets the flag.
            cambiaMaude = !maudeField.getText().equals(config.localMaude);
            config.localMaude = maudeField.getText();
            config.localHaskell = haskellField.getText();
            config.localMuterm = mutermField.getText();
            config.localCime = cimeField.getText();
            config.localAprove = aproveField.getText();
            OK = true;
        }
        setVisible(false);
    }
}
