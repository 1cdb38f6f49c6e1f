import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;

import javax.swing.SwingUtilities;

/**
 * Initial class of the termination tool MTT (Maude's Termination Tool)
 */
public class MTT {

    /**
     * Indicator of debugging
     */
    public static boolean DEBUG = false;

    /**
     * Indicator of creating MTT
     */
    public static boolean lanzaMTT = false;

    /**
     *
     * Creates a configuration and a control for starting MTT
     *
     * @param args Arguments, -debug for debugging
     */
    public static void main (String[] args)  {
        // check debug mode
        if ((args.length !=0) && (args[0].equals("-debug"))) DEBUG = true;

        Configuration config;
        GUIMTT gui;

        //Creates the configuration
        config = new Configuration();

        //Creates the graphical interface
        gui = new GUIMTT(config);

        try{
            // The GUI is built on the event thread. invokeAndWait blocks until it exists, so the
            // control is attached only afterwards. Failure exits with -1.
            SwingUtilities.invokeAndWait(gui);
        } catch (InterruptedException ie){
            System.exit(-1);
        } catch (InvocationTargetException ite){
            System.exit(-1);
        }

        //Creates a control for the graphical interface
        CtrlMTT client = new CtrlMTT(gui, config);
        //Links the graphical interface with the control
        gui.control(client);

        // ok stays false if loading or connecting throws, which leads into the dialog loop below.
        boolean ok = false;
        try {
            //Loads configuration file
            config.load();
            //Establishes connections with the tools
            config.establishConnections(gui);

            ok = true;
        } catch (UnknownHostException uhe){
           if (DEBUG) System.out.println("Unknown host: " + uhe.getMessage());
        } catch (IOException ioe) {
           if (DEBUG){
            System.out.println("IO error: " + ioe.getMessage());
            ioe.printStackTrace();
           }
        }
        // The dialog reopens until every connection succeeds. Cancelling it exits the program with
        // -1. Settings are saved before each attempt.
        while (!ok){
            ConfigMTTDialog cdialog = new ConfigMTTDialog(gui,config);
            // lanzaMTT stays true for as long as this startup loop runs.
            lanzaMTT = true;
            cdialog.openDialog();
            if (cdialog.OK){
                config.save();
                ok = false;
                try{
                  config.establishConnections(gui);
                  ok = true;
                } catch (UnknownHostException uhe){
                 if (DEBUG) System.out.println("Unknown host: " + uhe.getMessage());
                 gui.printErrorMessage(uhe.getMessage());
               } catch (IOException ioe) {
                  if (DEBUG){
                   System.out.println("Entro por IOException"+ ioe.getMessage());
                   ioe.printStackTrace();
                  }
                gui.printErrorMessage(ioe.getMessage());
               }
            }
            else {
                if (DEBUG) System.out.println("Nonvalid configuration");
                gui.printErrorMessage("Nonvalid configuration");
                System.exit(-1);
            }
        }
        lanzaMTT=false;

    }
}
