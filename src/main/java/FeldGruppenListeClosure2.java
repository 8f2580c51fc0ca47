/*
 * Forwards every action event to the window's neueFeldGrp and ignores the event's source and
 * command.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FeldGruppenListeClosure2 implements ActionListener 
{
//----------------------------------------------------------------------------------------------------------
	private final FeldGruppenListe.FeldGruppenListeFenster fenster;

//----------------------------------------------------------------------------------------------------------

    FeldGruppenListeClosure2(FeldGruppenListe.FeldGruppenListeFenster fenster)
    {
        // The listener is bound to one window at construction; registering it elsewhere still acts
        // on this same window.
        this.fenster = fenster;
    }

//----------------------------------------------------------------------------------------------------------

    public void actionPerformed(ActionEvent event)
    {
        fenster.neueFeldGrp();
    }

//----------------------------------------------------------------------------------------------------------
}
