import java.io.InputStream;

/**
 * Listener that passes each chunk of text read from CiME to the CiME output area.
 */
class CiMEListener extends Listener {

    /**
     *
     * @param gui Graphical interface where the answers of CiME are shown
     * @param in stream by which CiME communicates the answers
     */
    CiMEListener(GUIMTT gui, InputStream in) {
        super(gui, in);
    }

    @Override
    public void printOutputText(String s) {
            gui.printCimeOutputText(s);
    }
}
