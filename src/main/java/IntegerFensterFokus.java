/*
 * Commits the window's current value to its node each time the window loses focus; gaining focus
 * does nothing.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class IntegerFensterFokus implements FocusListener 
{
//----------------------------------------------------------------------------------------------------------
	private final IntegerNode.Fenster fenster;

//----------------------------------------------------------------------------------------------------------

    IntegerFensterFokus(IntegerNode.Fenster fenster)
    {
        this.fenster = fenster;
    }

//----------------------------------------------------------------------------------------------------------

    public void focusGained(FocusEvent event)
    {
    }

//----------------------------------------------------------------------------------------------------------

    public void focusLost(FocusEvent event)
    {
        // The value is read through getValue and stored with knoten.setzValue on every focus loss,
        // even when it has not changed since the last commit.
        this.fenster.knoten.setzValue( this.fenster.getValue() );
    }

//----------------------------------------------------------------------------------------------------------
}
