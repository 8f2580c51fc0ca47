/*
 * On an action event, it asks the window's Referenz for the node it refers to and selects that
 * node in the Referenz's frame.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReferenzClosure2 implements ActionListener
{
    private final Referenz referenz;
    private final Referenz.Fenster fenster;

    ReferenzClosure2(Referenz.Fenster fenster, Referenz pReferenz)
    {
        this.fenster = fenster;
        this.referenz = pReferenz;
    }


    public void actionPerformed(ActionEvent e)
    {
        DsvNode referenzNode = fenster.referenz.getReferenziertenNode();
        // A null result means there is no referenced node, so nothing gets selected.
        if (referenzNode != null)
            fenster.referenz.derFrame.selektiereKnoten(referenzNode);
    }

}
