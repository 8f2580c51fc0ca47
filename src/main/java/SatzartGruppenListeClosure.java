/*
 * Passes each action event on to neueSARef() of the SatzartGruppenListe window;
 * SatzartGruppenListeClosure2 does the same for neueSAGrp().
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SatzartGruppenListeClosure implements ActionListener
{
    private final SatzartGruppenListe.SatzartGruppenListeFenster fenster;

    SatzartGruppenListeClosure(SatzartGruppenListe.SatzartGruppenListeFenster fenster)
    {
        this.fenster = fenster;
    }

    public void actionPerformed(ActionEvent e)
    {
        this.fenster.neueSARef();
    }
}
