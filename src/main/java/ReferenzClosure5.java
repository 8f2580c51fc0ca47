/*
 * Forwards each action event to ok() of the Referenz.ListeFenster passed to the constructor, and
 * keeps no other state.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReferenzClosure5 implements ActionListener
{
    private final Referenz.ListeFenster listeFenster;

    ReferenzClosure5(Referenz.ListeFenster fenster)
    {
        super();
        this.listeFenster = fenster;
    }


    public void actionPerformed(ActionEvent e)
    {
        this.listeFenster.ok();
    }

}
