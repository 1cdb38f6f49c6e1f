import java.io.InputStream;

/**
 * Listener that passes each chunk of text read from AProVE to the AProVE output area.
 */
class AProVEListener extends Listener {

    /**
     *
     * @param gui Graphical interface where the answers of AProVE are shown
     * @param in stream by which AProVE communicates the answers
     */
    AProVEListener(GUIMTT gui, InputStream in) {
        super(gui, in);
    }
    @Override
    public void printOutputText(String s) {
            gui.printAproveOutputText(s);
    }
}
