import java.io.IOException;

/**
 * Class for the access to the implementation of MU-TERM
 */
public class MuTermWrapper extends Wrapper{

	/**
	 * @param haskellLoc path to HASKELL
	 * @param mutermLoc path to MU-TERM
	 * @throws java.io.IOException
	 */
	public MuTermWrapper(String haskellLoc, String mutermLoc) 
		throws IOException {
		super(haskellLoc);
		if (MTT.DEBUG) System.out.println("MuTermWrapper: "+ haskellLoc + " " + mutermLoc);
		// The Haskell interpreter started above is told to load MU-TERM and then run muterm.
		toolOut.println(":load " + mutermLoc);
		toolOut.println("muterm");
	}
}
