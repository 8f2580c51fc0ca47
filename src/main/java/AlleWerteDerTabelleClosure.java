/*
 * Action listener that, on each action, calls stopEditing and then datenImport on the
 * AlleWerteDerTabelle window it was built with.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlleWerteDerTabelleClosure implements ActionListener
{
    private final AlleWerteDerTabelle.Fenster fenster;

    AlleWerteDerTabelleClosure(final AlleWerteDerTabelle.Fenster fenster)
    {
        this.fenster = fenster;
    }

    public void actionPerformed(ActionEvent e)
    {
        fenster.stopEditing();
        fenster.datenImport();
    }

}
