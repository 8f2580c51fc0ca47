/*
 * Writes the checkbox's selection into its node when focus leaves the box, so a click takes effect
 * only then.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class BooleanNodeFocusListener implements FocusListener
{
    private final BooleanNode.Fenster fenster;

    BooleanNodeFocusListener(final BooleanNode.Fenster fenster)
    {
        this.fenster = fenster;
    }

    public void focusGained(FocusEvent e)
    {
    }

    public void focusLost(FocusEvent e)
    {
        fenster.node.setzValue(fenster.isSelected());
    }
}
