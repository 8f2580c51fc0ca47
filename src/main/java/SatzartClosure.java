/*
 * Whenever the selection of a Satzart.SatzartFenster changes, it takes the selected component and,
 * if its runtime class is exactly DsvVerwenderliste, calls aktivieren() on it.
 */
import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Aktiviert die Verwenderliste, sobald ihr Reiter ausgewaehlt wird.
 */
class SatzartClosure implements ChangeListener
{
    private final Satzart.SatzartFenster fenster;

    SatzartClosure(Satzart.SatzartFenster fenster)
    {
        this.fenster = fenster;
    }


    @Override
    public void stateChanged(ChangeEvent e)
    {
        // ausgewaehlte Komponente holen
        Component comp = fenster.getSelectedComponent();
        if (comp != null)
        {
            // The class name must match exactly, so a subclass of DsvVerwenderliste is not
            // activated.
            if ((comp.getClass().getName().equals("DsvVerwenderliste")))
            {
                ((DsvVerwenderliste)comp).aktivieren();
            }
        }
    }
}
