/*
 * Holds a DOM boolean stored as the text '1' or '0', with blank read as false, and edits it
 * through a checkbox. The constructor and gibValue reject other text. setzValue writes a changed
 * value back and marks the frame modified. Each checkbox created is kept in one list shared by all
 * nodes until killContainer removes it.
 */
import java.awt.Container;
import java.util.LinkedList;

import javax.swing.JCheckBox;

import org.w3c.dom.Node;

public class BooleanNode extends DsvNode
{
    /**
     * Shared by every BooleanNode instance, not kept per node.
     */
    private static LinkedList alleFenster = new LinkedList();

    public BooleanNode( DsvFrame _derFrame, Node _domNode)
    {
        super( _derFrame, _domNode);
        if (_domNode!=null)
        {
            String text = content();
            if (  (! text.equals ("1"))
               && (! text.equals ("0"))
               && (! text.trim().equals("")))
               DSV.programmAbbruch("Boolean ist nicht 0 oder 1, sondern :"+text);
        }
    }
    
    public Container newContainer()
    {
        Fenster c = new Fenster(this);
        alleFenster.add(c);
        return c;
    
    }

    public void killContainer(Container dasGUIElement)
    {
      alleFenster.remove(dasGUIElement);
    }

    public boolean gibValue()
    {
        String text = content();
        if (text.equals ("1"))
            return true;
        if (text.equals ("0"))
            return false;
        if (text.trim().equals(""))
            return false;
        DSV.programmAbbruch("Boolean ist nicht 0 oder 1, sondern :"+text);
        DSV.programmAbbruch("gibValue(): dies sollte nie als Fehlermeldung erreicht werden!");
        return false; // Zweig kann nicht erreicht werden, dient nur zum Compilieren
    }

    void setzValue(boolean neuerWert)
    {
        // Compares against the value as read, so on empty content setzValue(false) changes nothing
        // and the text stays blank instead of becoming '0'.
        if (gibValue() != neuerWert)
        {
            derFrame.setDataModified();
            setContent(neuerWert?"1":"0");
            bekommtMeldungVon(new LinkedList());
        }
    }

    public void setzValue( String text )
    {
        // Only exactly '1' is true; '0', '', ' 1' or 'true' all set false.
        setzValue( text.equals("1") );
    }

    // Fenster

    static class Fenster extends JCheckBox
    {
        final BooleanNode node;
        public Fenster( BooleanNode _node)
        {
            node = _node;
            // The box copies the value only once, here; edits reach the node only when focus is
            // lost.
            this.setSelected(node.gibValue());

            if (node.hatSchreibschutz())
                this.setEnabled(false);

            this.addFocusListener(
                     new BooleanNodeFocusListener(this));
        }
    }
}
