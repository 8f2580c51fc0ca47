/*
 * Listens for selection changes on a Feld.Fenster and activates a DsvVerwenderliste only once its
 * tab is selected, so its search runs on demand rather than when the window is built.
 */
import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FeldClosure implements ChangeListener
{
//----------------------------------------------------------------------------------------------------------
	private final Feld.Fenster fenster;

//----------------------------------------------------------------------------------------------------------

    FeldClosure(Feld.Fenster fenster)
    {
        this.fenster = fenster;
    }

//----------------------------------------------------------------------------------------------------------

    // eine Verwenderliste wird erst beim Auswählen durchsucht und angezeigt
    public void stateChanged(ChangeEvent e)
    {
        Component c = this.fenster.getSelectedComponent();
        // The check is an exact runtime class-name match, so a subclass of DsvVerwenderliste is
        // not activated; a null selection does nothing.
        if( c != null && c.getClass().getName().equals( "DsvVerwenderliste" ))
            ((DsvVerwenderliste)c).aktivieren();
    }

//----------------------------------------------------------------------------------------------------------
}
