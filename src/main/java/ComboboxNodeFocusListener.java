/*
 * Focus listener that, when the combobox loses focus, writes its selected item back into its node
 * through setzValue; gaining focus does nothing.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ComboboxNodeFocusListener implements FocusListener
{
    private final ComboboxNode.Fenster fenster;

    ComboboxNodeFocusListener(ComboboxNode.Fenster fenster)
    {
        this.fenster = fenster;
    }

    public void focusGained(FocusEvent e)
    {
    }

    public void focusLost(FocusEvent e)
    {
        fenster.node.setzValue((String)fenster.getSelectedItem());
    }
}
