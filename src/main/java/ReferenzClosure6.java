/*
 * Forwards each action event to abbruch() of the given Referenz.ListeFenster, the same call
 * ReferenzClosure7 makes on window close.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReferenzClosure6 implements ActionListener
{
    private final Referenz.ListeFenster listeFenster;

    ReferenzClosure6(Referenz.ListeFenster fenster)
    {
        this.listeFenster = fenster;
    }


    public void actionPerformed(ActionEvent e)
    {
        this.listeFenster.abbruch();
    }
}
