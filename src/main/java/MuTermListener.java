import java.io.InputStream;

/**
 * Class for a listener that saves the received information from 
 * MU-TERM on the interface
 */
public class MuTermListener extends Listener{

	 /**
     * @param gui Graphical interface where the answers of MU-TERM are shown
     * @param in stream by which MU-TERM communicates the answers
     */
    public MuTermListener(GUIMTT gui, InputStream in) {
            super(gui, in);
    }
    @Override
    public void printOutputText (String s){
            // In debug mode output is also echoed to standard output as received, with no newline
            // added.
            if (MTT.DEBUG) System.out.print(s);
            gui.printMutermOutputText(s);
    }
}
