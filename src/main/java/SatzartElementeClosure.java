/*
 * Passes each action event to neuerTSHeaderFooter() of the SatzartElementeFenster it holds; the
 * event itself is ignored.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SatzartElementeClosure implements ActionListener
{
    private final SatzartElemente.SatzartElementeFenster fenster;

    SatzartElementeClosure(SatzartElemente.SatzartElementeFenster fenster)
    {
        this.fenster = fenster;
    }


    public void actionPerformed(ActionEvent e)
    {
        fenster.neuerTSHeaderFooter();
    }
}
