import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Class for a listener that saves the received information in a text area
 */
abstract class Listener extends Thread {
	/**
	 * Input stream that is read
	 */
    protected final Reader in;

    /**
     * Graphical interface of MTT
     */
    protected final GUIMTT gui; 

    /**
     * Constant for the maximum capacity of read information
     */
    public static final int BUFFER_SIZE = 2048;

    /**
     * Indicator for shutting down the associated stream
     */
    private volatile boolean inShutdown;

    /**
     * @param gui Graphical interface of MTT
     * @param in stream of the information to be saved
     */
    Listener(GUIMTT gui, InputStream in) {
        // No charset is given, so bytes are decoded with the platform default charset.
        this.in = new InputStreamReader(in);
        this.gui = gui; 
        // Priority just below the maximum, so tool output is drained promptly.
        setPriority(Thread.MAX_PRIORITY - 1);
    }

    /**
     * Stops the intercepting information
     *
     * @throws java.io.IOException
     */
    void doJoin() throws IOException {
        // The flag is set first so that the IOException from the closed stream is not reported.
        // join returns only after run ends, at end of stream or on an IOException.
        inShutdown = true; // ignore IOException during join
        try {
            join(); // wait for thread to die
        }
        catch (InterruptedException ie) {
            System.out.println("Error during termination " + ie);
            if (MTT.DEBUG) ie.printStackTrace();
        }
    }
    
    abstract void printOutputText (String s);   
    
    @Override
    public void run() {
        try {
                int count;
                char[] cbuf = new char[BUFFER_SIZE];
                // read returns -1 only at end of stream. A message may arrive split across several
                // chunks of up to 2048 chars.
                while ((count = in.read(cbuf, 0, BUFFER_SIZE)) >= 0) {
                    printOutputText(new String(cbuf, 0, count));
                }
                if (MTT.DEBUG) System.err.println("(Listener.printOutputText) read returned " + count + " (this should never happen).");
        } catch (IOException e) {
            if (!inShutdown) {
                System.out.println("Error listening" + e);
                if (MTT.DEBUG) e.printStackTrace();
            }
        }
    }
}
