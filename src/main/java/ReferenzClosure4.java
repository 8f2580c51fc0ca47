/*
 * Forwards each action event to neu() of the Referenz.ListeFenster it was built with, and keeps no
 * other state.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReferenzClosure4 implements ActionListener
{
    private final Referenz.ListeFenster listeFenster;

    ReferenzClosure4(Referenz.ListeFenster fenster)
    {
        this.listeFenster = fenster;
    }


    public void actionPerformed(ActionEvent e)
    {
        this.listeFenster.neu();
    }
}
