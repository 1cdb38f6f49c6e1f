import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Wrapper class for the access to tools.
 * It starts a process and a stream for the interaction (write) from the tool to the process.
 * The process with the input and output and error streams are now accessible.
 */
class Wrapper {
	/**
	 * Input stream from the tool by which it is communicated: the information
	 * that the process receives
	 */
	protected InputStream toolIn;

        /**
         * Error stream from the tool: the error information that the process receives
         */
	 protected InputStream toolError;

	/**
	 * Output stream from the process by which it is communicated to the tool: the 
	 * information that the process sends to the tool
	 */
	 protected PrintWriter toolOut;
	
	/**
	 * Location of the tool
	 */
	private String toolLocation;

	/**
	 * Process initiated with the location
	 */
	private Process toolProcess = null;
	
	/**
	 * @param loc location of the tool
	 * @throws java.io.IOException
	 */
	public Wrapper(String loc) throws IOException {
		toolLocation = loc;
                if (MTT.DEBUG) System.out.println(loc);
		// exec(String) splits the location on whitespace, so a path containing spaces is read as a
		// command plus arguments.
		toolProcess = Runtime.getRuntime().exec(loc);
		// The tool's output and error streams must be read continuously, or it may block once the
		// pipe buffers fill.
		toolIn = toolProcess.getInputStream();
                toolError = toolProcess.getErrorStream();
		// Autoflush makes each println reach the tool at once. The line-by-line menu dialogs
		// depend on this.
		toolOut = new PrintWriter(toolProcess.getOutputStream(),  true);
	}
	
	/**
	 * Finalizes the wrapper
	 */
	@Override
	public void finalize(){
		if (MTT.DEBUG) System.out.println(toolLocation + " (wrapper) dies!");
	}
}
