import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.UnknownHostException;

import javax.swing.JComboBox;

/**
 * Controls the interface of MTT
 */
public class CtrlMTT implements ActionListener {
    /**
     * Graphical interface
     */
	protected GUIMTT gui;

    /**
     * Configuration of MTT
     */
    protected Configuration config;

    /**
     * Transformation requested from Maude: "complete", "no sorts" or "no kinds".
     */
    protected String maudeTransfType = "complete";



    /**
     * Type of criterion used in CiME
     */
    protected String criterion = "minimal";

    /**
     * Polynomial interpretations used in CiME
     */

    protected boolean LinearInterpr = true;
    protected boolean SimpleInterpr = false;
    protected boolean SimpleMixedInterpr = true;
    /**
     * These copies change only when the matching checkbox is toggled; createPolyInterp reads the
     * current limits from the GUI instead.
     */
    protected int maxCoeffLinear = 2;
    protected int maxCoeffSimple = 0;
    protected int maxCoeffSimpleMixed = 6;

    /**
     * Type of transformation for strategies used in MU-TERM
     */

    protected String strategyTransfType = "Eliminate CS information";
    
    /**
     * Any value other than "linearMuTerm" makes the MU-TERM check send the alternative option "6".
     */
    protected String criterionTermMuTerm = "linearMuTerm";

    /**
    * Error text for CiME.
    */
    protected static final String ERROR_TEXT_CIME = "Error. Input to CiME is not correct.";

    /**
    * Error text for MU-TERM.
    */
    protected static final String ERROR_TEXT_MUTERM = "Error. Input to MU-TERM is not correct.";

    /**
     * MuTerm command
     */
    protected String command;

    /**
     *
     * @param gui Graphical interface of MTT
     * @param config configuration of MTT
     */
    public CtrlMTT(GUIMTT gui, Configuration config) {
    	this.gui = gui;
        this.config = config;
    }

    /**
     * Finds the name of the TRS rewriting definition
     * which is in the form [let name = TRS with end0]
     *
     * @param text string of interest
     * @return name of the TRS rewriting definition
     */
    protected String findName(String text) {
        // Adding 3 skips the last keyword before the marker, so "let R = TRS ..." gives " R " with
        // its spaces kept, whatever symbols follow the marker. If the text lacks "let" or the
        // matching marker, substring throws.
        int beginIndex;
        int endIndex;
        // The marker depends on the criterion because under "minimal" the text was first rewritten
        // to contain "= HTRS {}".
        if (criterion.equals("minimal"))
            endIndex = text.lastIndexOf("= HTRS");
        else
            endIndex = text.lastIndexOf("= TRS");
        beginIndex = text.lastIndexOf("let", endIndex)+3;
        text = text.substring(beginIndex, endIndex);
        return text;
    }

    /**
     * Gets polynomial interpretations that will be used in CiME
     *
     * @return polynomial interpretations
     */
    protected String createPolyInterp(){
        // Example: linear (limit 2) and simple-mixed (limit 6) give {("linear", 2);
        // ("simple-mixed", 6)}. With no kind selected the result is "{}". The flag puts "; " only
        // between entries.
        String text = "{";
        boolean first = true;
        if (LinearInterpr){
           text += "(\"linear\", "+gui.getMaxCoeffLinear()+")";
           first = false;
        }
        if (SimpleInterpr){
           text += (first? "": "; ")+"(\"simple\", "+gui.getMaxCoeffSimple()+")";
           first = false;
        }
        if (SimpleMixedInterpr){
           text += (first? "": "; ")+"(\"simple-mixed\", "+gui.getMaxCoeffSimpleMixed()+")";
        }
        text += "}";
        return text;
    }

    /**
     * Transformation in Muterm, takes as input the Maude TRS and applies different transformations depending on the strategy transformation type
     *
     * @param inpMuTerm Maude TRS to be transformed
     * @throws java.io.IOException
     */
    protected void doTransformation(String inpMuTerm) throws IOException {

        // "Eliminate CS information" sends nothing, so MU-TERM keeps the TRS as loaded. Otherwise
        // MU-TERM reads the answers one per line in prompt order, so reordering or dropping a line
        // shifts every later answer.
        if (!strategyTransfType.equals("Eliminate CS information")){
            //Transformation
            config.mutermWrapper.toolOut.println("5");
            // 2 = transform Maude TRS
            config.mutermWrapper.toolOut.println("2");
            if (strategyTransfType.equals("Lucas'")){
                config.mutermWrapper.toolOut.println("1");
            }
            else if (strategyTransfType.equals("Zantema's")){
                config.mutermWrapper.toolOut.println("2");
            }
            else if (strategyTransfType.equals("Ferreira and Ribeiro's")){
                config.mutermWrapper.toolOut.println("3");
            }
            else if (strategyTransfType.equals("Giesl and Middeldorp's")){
                // This strategy needs one extra answer. A strategy name not listed here sends no
                // choice, but the lines below are still sent.
                config.mutermWrapper.toolOut.println("4");
                config.mutermWrapper.toolOut.println("1");
            }
            // Fixed closing answers, read by MU-TERM by position only.
            config.mutermWrapper.toolOut.println("+");
            config.mutermWrapper.toolOut.println("0");
            config.mutermWrapper.toolOut.println("0");
            config.mutermWrapper.toolOut.println("1");
            config.mutermWrapper.toolOut.println("3");
            config.mutermWrapper.toolOut.println("9");
            config.mutermWrapper.toolOut.println("1");
            config.mutermWrapper.toolOut.println("0");
            config.mutermWrapper.toolOut.println("0");
        }
    }

    /**
     * Loads MuTerm with the output of Maude
     *
     * @throws java.io.IOException
     */
    protected void loadOutMaudeinMuterm() throws IOException {

        //Maude relations are saved in a file, the file is then read by MuTerm
        PrintWriter pw = new PrintWriter(new FileWriter(config.MUTERM_INPUT_FILE));
        // The writer is closed before MU-TERM is told to load the file, so the full command is on
        // disk when MU-TERM reads it.
        pw.println(command);
        pw.close();
        //Connection file is loaded in muterm


            config.mutermWrapper.toolOut.println("1");
            // An absolute path is sent so that MU-TERM's working directory does not matter.
            config.mutermWrapper.toolOut.println("2");
            config.mutermWrapper.toolOut.println(config.MUTERM_INPUT_FILE.getAbsolutePath());
            config.mutermWrapper.toolOut.println("y");
            // OK, .. press enter
            config.mutermWrapper.toolOut.println();
            config.mutermWrapper.toolOut.println("0");

    }


    /**
     * Remove underscores in a file, for this purpose, replace each undescore (_)
     * of the file by a character ("o")
     *
     * @param original name of the file to be processed
     * @throws java.io.IOException
     */
    protected void removeUnderscores(String original) throws IOException {

        File old = new File(original);
        // The temporary copy sits beside the original, e.g. "in.maude" gives "in.maudenew". It is
        // renamed over the original at the end.
        File newf = new File(original+"new");
        BufferedReader br = null;
        PrintWriter pw = null;
        try{
                br = new BufferedReader(new FileReader(original));
                pw = new PrintWriter(new FileWriter(newf));
                int next = br.read();
                while(next!=-1){
                    // Every underscore becomes 'o', e.g. "a_b" gives "aob". All other characters
                    // are copied unchanged.
                    if (next == '_'){
                        pw.write('o');
                    }else
                        pw.write(next);
                    next = br.read();
                }


        }finally{
                if (br!=null){
                    br.close();
                }
                if (pw!=null) pw.close();

        }

        old.delete();
        newf.renameTo(old);

    }

    /**
     * Get the output of Maude
     * @return output of Maude
     */
    protected String getCommandMaude()throws InterruptedException{
        String result = config.maudeOutputListener.getCommand();

        // getCommand itself waits up to 5 s per call, so the worst case is 5 + 25 × (0.1 + 5) =
        // 132.5 s before null is returned.
        int counter = 0;

        while (result == null && counter<25){
            Thread.sleep(100);
            result = config.maudeOutputListener.getCommand();
            counter++;
        }
        return result;
    }

    /**
     * Executes the command entered in MTT
     *
     * @param evt command of MTT
     */
    public void actionPerformed(ActionEvent evt){
        // These strings must match the action commands set on the GUI controls. An action not
        // listed here is ignored.
        String action = evt.getActionCommand();
        try{

            if (action.equals("check termination")) {
                // All four areas are cleared so output from a previous check is not mixed with
                // this one.
                gui.cleanAproveOutputText();
                gui.cleanCiMEOutputText();
                gui.cleanMaudeOutputText();
                gui.cleanMuTermOutputText();
                // maudeSpec es el contenido del JTextArea
                String maudeSpec = gui.getMaudeInputText();
                // The specification goes first so that Maude has it loaded when the MU-TERM
                // command below arrives.
                config.maudeWrapper.toolOut.println(maudeSpec);
                if (MTT.DEBUG) System.out.println("MAUDE COMMAND: " + maudeSpec);


                // 0 means CiME, 1 means MU-TERM, any other index means AProVE.
                int selectedIndex = gui.terminationTool.getSelectedIndex();
                // Example: "complete" with and-optimization unchecked sends "(MU-TERM complete
                // and-optimization off .)".
                config.maudeWrapper.toolOut.println("(MU-TERM "+maudeTransfType+(gui.andOptimization()?"":" and-optimization off")+" .)");

                // A null result from getCommandMaude makes filterMuTerm throw
                // NullPointerException. The last catch below reports that as Maude not answering
                // in time.
                this.command = filterMuTerm(getCommandMaude());
                if (this.command!=null){
                    // The TRS must be loaded before doTransformation and the menus below act on
                    // it.
                    loadOutMaudeinMuterm();

                    if (MTT.DEBUG) System.out.println("Text sent to MU-TERM:" + this.command);
                    doTransformation(this.command);

                    // MU-TERM runs the termination check itself; nothing is written to the output
                    // file in this branch.
                    if (selectedIndex == 1){//using Muterm
                        //the termination check is made
                        if (MTT.DEBUG) System.out.println("Using Muterm for termination check");
                        config.mutermWrapper.toolOut.println("5");
                        config.mutermWrapper.toolOut.println("1");
                        if (criterionTermMuTerm.equals("linearMuTerm"))
                            config.mutermWrapper.toolOut.println("3");
                        else
                            config.mutermWrapper.toolOut.println("6");
                        config.mutermWrapper.toolOut.println("0");
                        config.mutermWrapper.toolOut.println("0");
                        }

                    else{//using CiME or AProVE
                        if (MTT.DEBUG) System.out.println("Using CiME or AProVE for termination check");
                        // Here MU-TERM writes the TRS to MUTERM_OUTPUT_FILE, and both branches
                        // poll for that file. It is deleted after each run so that the next run
                        // waits for fresh output; one left by a check that failed is deleted first.
                        config.MUTERM_OUTPUT_FILE.delete();
                        config.mutermWrapper.toolOut.println("1");
                        config.mutermWrapper.toolOut.println("3");
                        if (selectedIndex == 0)
                            config.mutermWrapper.toolOut.println("4");
                        else
                            config.mutermWrapper.toolOut.println("3");
                        config.mutermWrapper.toolOut.println(config.MUTERM_OUTPUT_FILE.getAbsolutePath());
                        config.mutermWrapper.toolOut.println("y");
                        config.mutermWrapper.toolOut.println("0");
                        config.mutermWrapper.toolOut.println("0");

                        if (selectedIndex ==0){
                            this.command = "";
                            // Polls every 500 ms until MU-TERM creates the file.
                            for (; !this.config.MUTERM_OUTPUT_FILE.exists(); ){
                                Thread.sleep(500);
                            }

                            String line=null;
                            String lineLast = "";
                            // The file may still be growing. Reading stops only when the last line
                            // read is exactly "\";", the end of the CiME input.
                            while (!lineLast.equals("\";")) {
                                //if this is not the first iteration, we wait
                                if (!lineLast.equals(""))
                                    Thread.sleep(500);

                                // Each pass reopens the file and skips as many characters as were
                                // already collected, so only new lines are appended.
                                BufferedReader file = new BufferedReader( new FileReader(this.config.MUTERM_OUTPUT_FILE));
                                file.skip(this.command.length());
                                line = file.readLine();
                                while (line != null) {
                                    // Replacing '_' by 'o' keeps the line length, so with single
                                    // "\n" line ends the collected length still equals the
                                    // characters consumed.
                                    this.command+=line.replace('_','o')+"\n";
                                    lineLast = line;
                                    line = file.readLine();
                                }
                                file.close();
                            }

                            // The minimal criterion needs an HTRS header, e.g. "let R = TRS"
                            // becomes "let R = HTRS {}". findName then looks for "= HTRS".
                            if (criterion.equals("minimal"))
                                this.command = this.command.replaceFirst("= TRS","= HTRS {}");
                            if (MTT.DEBUG) System.out.println("command sent to CiME: "+this.command);

                            gui.printMutermOutputText(this.command);
                            //Send info to CiME
                            //using the criterion selected and the polynomial interpretation selected
                            config.cimeWrapper.toolOut.println(command);
                            // Order sent to CiME: the definition, then the criterion, then the
                            // interpretations, then the query naming that definition.
                            config.cimeWrapper.toolOut.println("termcrit \""+criterion+"\" ;");
                            config.cimeWrapper.toolOut.println("polyinterpkind "+createPolyInterp()+" ;");
                            if (criterion.equals("minimal")){
                                // Under "minimal" the query is h_termination; otherwise it is
                                // plain termination.
                                config.cimeWrapper.toolOut.println("h_termination "+findName(this.command)+" ;");
                                }
                            else{
                                //We send the TRS to CiME
                                config.cimeWrapper.toolOut.println("termination "+findName(this.command)+" ;");
                                }
                        }
                        else {
                            //We execute AProVE
                            for (; !config.MUTERM_OUTPUT_FILE.exists(); ) {
                                if (MTT.DEBUG) System.out.println("waiting while getting the output from MuTerm");
                                Thread.sleep(500);
                            }
                            // This branch reads the file only once, so the extra pause gives
                            // MU-TERM time to finish writing it.
                            Thread.sleep(500);
                            BufferedReader file = new BufferedReader( new FileReader(config.MUTERM_OUTPUT_FILE));
                            String line = file.readLine();
                            while (line != null) {
                                gui.printMutermOutputText(line+"\n");
                                line = file.readLine();
                            }
                            file.close();

                            // AProVE reads MUTERM_OUTPUT_FILE itself, so that file is deleted only
                            // after this call returns.
                            executeAProVE();
                            config.AProVE_OUTPUT_FILE.delete();
                        }
                        config.MUTERM_OUTPUT_FILE.delete(); // delete output
                    }
                }
                else
                        gui.printErrorMessage("Maude has not given the output on time.");



            }

            // check if some checkbutton of maudeTransfType group has been selected
            else if (action.equals("complete") || action.equals("no sorts") || action.equals("no kinds") ){
                // The action string itself is stored and later inserted into the Maude command.
                maudeTransfType = action;

            }

            else if (action.equals("standard") || action.equals("minimal") || action.equals("dp") ){
                // The stored string is sent verbatim in CiME's termcrit line and also selects the
                // HTRS handling.
                criterion = action;

            }
            else if (action.equals("simple")){
                // Each event flips the flag, so the initial field values must agree with the
                // initial checkbox states.
                SimpleInterpr = !SimpleInterpr;
                maxCoeffSimple = gui.getMaxCoeffSimple();
            }
            else if (action.equals("simple-mixed")){
                SimpleMixedInterpr = !SimpleMixedInterpr;
                maxCoeffSimpleMixed = gui.getMaxCoeffSimpleMixed();
            }
            else if (action.equals("linear")){
                LinearInterpr = !LinearInterpr;
                maxCoeffLinear = gui.getMaxCoeffLinear();
            }

            else if (action.equals("strategy")){
                //strategy selected
                JComboBox cb = (JComboBox)evt.getSource();

                // The selected item text is stored and compared with exact strings in
                // doTransformation.
                strategyTransfType = (String)cb.getSelectedItem();
            }
            else if (action.equals("linearMuTerm")){
                criterionTermMuTerm = action;
            }
            else if (action.equals("simple-mixedMuTerm")){
                criterionTermMuTerm = action;
            }
            else if (action.equals("preferences")){
                //Preferences menu
                boolean ok = false;
                ConfigMTTDialog cdialog = new ConfigMTTDialog(gui, config);
                // The dialog reopens only after a failed Maude reconnection. Cancelling leaves ok
                // true and ends the loop. Settings are saved before the reconnection is attempted.
                while (!ok){
                    cdialog.openDialog();
                    ok = true;
                    if (cdialog.OK){
                        config.save();
                        try {
                                // Only the Maude connection is reset here, and only when
                                // cambiaMaude is set.
                                if (ConfigMTTDialog.cambiaMaude) {
                                    config.closeConnectionMaude();
                                    config.establishConnectionMaude(gui);
                                }
                        } catch (UnknownHostException uhe){
                            ok = false;
                            gui.printErrorMessage(uhe.getMessage());
                            if (MTT.DEBUG) System.out.println("Unknown host: " + uhe.getMessage());
                        } catch (IOException ioe) {
                            ok = false;
                            gui.printErrorMessage(ioe.getMessage());
                            if (MTT.DEBUG) System.out.println(ioe.getMessage());
                        }
                    }

                }

            }else if (action.equals("stop")){
                    config.closeConnections();

            }

        } catch(IOException ioe){
            gui.printErrorMessage("Error in the interaction with the tools.");
            if (MTT.DEBUG) ioe.printStackTrace();
        } catch(InterruptedException ex){
            gui.printErrorMessage("Error in the interaction with the tools.");
            if (MTT.DEBUG) ex.printStackTrace();
        } catch (NumberFormatException nfe){
            gui.printErrorMessage("Error in the interaction with the tools.");
            if (MTT.DEBUG) nfe.printStackTrace();
        } catch (NullPointerException npe){
            gui.printErrorMessage("Error in the interaction with the tools.");
            gui.printErrorMessage("Maude has not given the output on time.");
            if (MTT.DEBUG) npe.printStackTrace();
        }

    }

    /**
     * Filters special characters so that MU-TERM does not read them
     * wrongly.
     *
     * @param text with special characters
     * @return without special characters
     */
    protected String filterMuTerm(String text) {
        // Example: "my_op" gives "myoop". A null text throws NullPointerException.
        return text.replace('_', 'o');
    }

    /**
     * Executes AProVE.
     * @throws java.io.IOException
     */
    protected void executeAProVE() throws IOException{
        ProcessBuilder pb;
        String exe;
        // The java binary of the running JRE is used. On sparcv9 it is looked up in a subdirectory
        // named after the architecture.
        exe = System.getProperty("java.home")+File.separator+"bin"+File.separator;
        String arch = System.getProperty("os.arch");
        if (arch.equals("sparcv9")) {
            exe += "sparcv9/java";
        } else {
            exe += "java";
        }
        // Example: java -jar <localAprove> -u cli -t 60 -p plain /abs/muterm-output. The timeout
        // comes from the GUI.
        pb = new ProcessBuilder(exe,
            "-jar", config.localAprove, "-u","cli", "-t",Integer.toString(gui.timeoutAProVE()), "-p","plain", config.MUTERM_OUTPUT_FILE.getAbsolutePath());
        Process pAProVE = pb.start();
        // The error messages of AProVE are shown in its area too.
        AProVEListener errorListener = new AProVEListener(gui, pAProVE.getErrorStream());
        errorListener.start();

        BufferedInputStream stream = new BufferedInputStream(pAProVE.getInputStream());

        // Reads standard output byte by byte until AProVE closes it, which blocks the calling
        // thread for the whole run. Each byte is cast to char, and '_' is shown as 'o'.
        int c = stream.read();
        while (c != (-1))  {
            gui.printAproveOutputText(String.valueOf(c == '_' ? 'o' : (char) c));
            c = stream.read();
        }
        stream.close();
        errorListener.doJoin();
    }

    /**
     * Finalizes interface and closes all possible connections
     */
    @Override
    public void finalize(){
        // Runs only if the garbage collector finalizes this object. Close errors are printed only
        // in debug mode.
        try{
            if (MTT.DEBUG) System.out.println("CtrlMTT finalizes");
            config.closeConnections();
        } catch(IOException ioe){
            if (MTT.DEBUG) ioe.printStackTrace();
        }
    }
}
