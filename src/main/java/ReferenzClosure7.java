/*
 * Routes a window close request to abbruch() of the Referenz.ListeFenster, so closing behaves like
 * the action ReferenzClosure6 handles.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ReferenzClosure7 extends WindowAdapter
{
    private final Referenz.ListeFenster listeFenster;

    ReferenzClosure7(Referenz.ListeFenster fenster)
    {
        this.listeFenster = fenster;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        this.listeFenster.abbruch();
    }
}
