import java.io.InputStream;

class MaudeListener extends Listener {

    /**
     * constant of the maximum waiting time (in ms)
     */
    static final int MAX_WAIT = 5000;

    /**
     * StringBuffer with the information saved
     */
    protected StringBuffer buffer = new StringBuffer(1024);

    /**
     *
     * @param gui Graphical interface of MTT
     * @param in stream that is listened to
     */
    MaudeListener(GUIMTT gui, InputStream in) {
    	super(gui, in);
	}

	@Override
	public synchronized void printOutputText(String s) {
        // Synchronized with getCommand. notifyAll wakes a waiting getCommand to recheck the buffer
        // for the terminator.
        buffer.append(s);
        this.notifyAll(); // notify a getCommand() which is waiting
        gui.printMaudeOutputText(s);
    }


    /**
     * Waits until the command to be send to tools is available and returns it
     *
     * @return Maude command
     */
    public synchronized String getCommand(){

        String command = null;
        long startTime = System.currentTimeMillis();
        long now = startTime;
        // Looping covers wakeups by chunks that lack "@@@/". The remaining time is recomputed, so
        // one call waits at most MAX_WAIT (5000 ms) in total.
        while ((buffer.indexOf("@@@/") == -1) && (startTime + MAX_WAIT > now)) {
            try {
                wait(startTime + MAX_WAIT - now);
            }
            catch (InterruptedException ie) {
                System.out.println("Error while sleeping");
                if (MTT.DEBUG) ie.printStackTrace();
            }
            now = System.currentTimeMillis();
        }
        if (buffer.indexOf("@@@/") != -1) {
            if (MTT.DEBUG) System.out.println("buffer (before): " + buffer);
            // The command lies between "/@@@" and "@@@/", e.g. "x/@@@abc@@@/y" gives "abc" and
            // leaves "y" for the next call.
            final int beginIndex = buffer.indexOf("/@@@")+4;
            final int endIndex = buffer.indexOf("@@@/");
            command = buffer.substring(beginIndex,endIndex);
            if (MTT.DEBUG) System.out.println("command: " + command);
            buffer = buffer.replace(0, endIndex + 4, "");
            if (MTT.DEBUG) System.out.println("buffer (after): " + buffer);
        }
        return command;
    }

}
