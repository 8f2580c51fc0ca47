/*
 * Passes each action event on to neueSAGrp() of the SatzartGruppenListe window; the sibling
 * SatzartGruppenListeClosure calls neueSARef() instead.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SatzartGruppenListeClosure2 implements ActionListener
{
    private final SatzartGruppenListe.SatzartGruppenListeFenster fenster;

    SatzartGruppenListeClosure2(SatzartGruppenListe.SatzartGruppenListeFenster fenster)
    {
        this.fenster = fenster;
    }

    public void actionPerformed(ActionEvent e)
    {
        this.fenster.neueSAGrp();
    }
}
