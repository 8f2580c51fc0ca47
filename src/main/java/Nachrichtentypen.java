import java.util.Vector;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Der Container aller Nachrichtentypen (<nachrichtentypen/>).
 */
public class Nachrichtentypen extends DsvNode
{
    public Nachrichtentypen(DsvFrame derFrame, Node node)
    {
        super(derFrame, node); // Konstruktor von DsvNode
    }


    /**
     * Neu am Ende (neuer, leerer Nachrichtentyp) und Einfügen am Ende
     * (nur Nachrichtentypen).
     */
    @Override
    public Vector getMenuItems()
    {
        Vector mi = new Vector();
        DocumentFragment f = domNode.getOwnerDocument().createDocumentFragment();
        Element nachrichtentyp = domNode.getOwnerDocument().createElement(DsvStatic.TAG_NACHRICHTENTYP);
        f.appendChild(nachrichtentyp);
        DsvTechnicalNode.neuerKnoten(nachrichtentyp); // nur %technisch;, noch keine Satzartreferenzen
        mi.add(getNeuAmEndeMenuItem(this, nachrichtentyp));
        mi.add(getPasteAmEndeMenuItem(this, new String[] {DsvStatic.TAG_NACHRICHTENTYP}, false));
        return mi;
    }

} // Ende von Nachrichtentypen
