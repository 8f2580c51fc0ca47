/*
 * Opens the selection list of a Referenz.Fenster when an action fires, placing it near the frame
 * of that window's Referenz.
 */
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReferenzClosure implements ActionListener
{
    private final Referenz.Fenster fenster;

    ReferenzClosure(Referenz.Fenster fenster)
    {
        this.fenster = fenster;
    }


    public void actionPerformed(ActionEvent e)
    {
        // Position fuer die Auswahlliste bestimmen:
        Point pt = fenster.referenz.derFrame.getLocation();
        // The list appears 10 pixels right of and below the frame's top-left corner.
        pt.translate(10, 10);
        this.fenster.aufbauenAuswahlliste(pt);
    }

}
