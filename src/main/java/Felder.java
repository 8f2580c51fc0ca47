import java.util.Vector;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

/**
 * Der Container aller Felder (<felder/>).
 */
public class Felder extends DsvNode
{
    public Felder(DsvFrame derFrame, Node node)
    {
        super(derFrame, node); // Konstruktor von DsvNode
    }


    /**
     * Neu am Ende (neues Feld mit neuer ID) und Einfügen am Ende
     * (nur Felder, mit neuer ID).
     */
    @Override
    public Vector getMenuItems()
    {
        Vector mi = new Vector();
        DocumentFragment f = domNode.getOwnerDocument().createDocumentFragment();
        Feld.neuerKnoten(f);
        mi.add(getNeuAmEndeMenuItem(this, f.getFirstChild()));
        mi.add(getPasteAmEndeMenuItem(this, new String[] {DsvStatic.TAG_FELD}, true));
        return mi;
    }

} // Ende von Felder
