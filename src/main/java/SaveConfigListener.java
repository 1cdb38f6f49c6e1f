import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener holding the configuration of MTT
 */
public class SaveConfigListener implements ActionListener{
    Configuration config;
    
    /**
     * 
     * @param c configuration of MTT
     */
    public SaveConfigListener (Configuration c){
        // Holds a reference to the caller's configuration object, not a copy, so later changes to
        // it are visible here.
        config = c;
    }
    /**
     * Ignores the event
     *
     * @param evt command from interface
     */
    public void actionPerformed(ActionEvent evt){
        
       
    }

}
