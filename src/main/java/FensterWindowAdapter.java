/*
 * Handles the close button of the NervFenster's window by adding two to the delay field that
 * FensterTimerEvent counts down, and shows an error dialog telling the user not to close it.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * WindowAdapter fuer das Hinweisfenster: beim Close-Button wird
 * die Anzeigedauer verlaengert und ein Hinweis gezeigt.
 */
class FensterWindowAdapter extends WindowAdapter
{
    private final NervFenster nervFenster;

    FensterWindowAdapter(NervFenster nervFenster0)
    {
        super();
        this.nervFenster = nervFenster0;
    }


    @Override
    public void windowClosing(WindowEvent e)
    {
        this.nervFenster.delay = this.nervFenster.delay + 2;
        // Stopped before the modal dialog, which blocks until dismissed, and started again right
        // after it.
        NervFenster._access$200(this.nervFenster).stop();
        JOptionPane.showMessageDialog(null, "Hinweisfenster schliesst sich automatisch!\nBitte nicht den Close-Button klicken!", "Testversion", JOptionPane.ERROR_MESSAGE);
        NervFenster._access$200(this.nervFenster).start();
    }
}
