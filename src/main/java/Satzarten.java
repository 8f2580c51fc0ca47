import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Der Container aller Satzarten (<satzarten/>).
 */
public class Satzarten extends DsvNode
{
    public Satzarten(DsvFrame derFrame, Node node)
    {
        super(derFrame, node); // Konstruktor von DsvNode
    }


    /**
     * Neu am Ende (neue Satzart mit neuer ID) und Einfügen am Ende
     * (nur Satzarten, mit neuer ID).
     */
    @Override
    public Vector getMenuItems()
    {
        Vector mi = new Vector();
        DocumentFragment f = domNode.getOwnerDocument().createDocumentFragment();
        Satzart.neuerKnoten(f);
        mi.add(getNeuAmEndeMenuItem(this, f.getFirstChild()));
        mi.add(getPasteAmEndeMenuItem(this, new String[] {DsvStatic.TAG_SATZART}, true));
        return mi;
    }


    /**
     * Liefert die <satzarten/> des Service (des Dokuments von serviceNode).
     */
    public static Node getSatzartenNode(Node serviceNode)
    {
        Document document = (serviceNode instanceof Document) ? (Document)serviceNode
                                                              : serviceNode.getOwnerDocument();
        NodeList l = document.getElementsByTagName(DsvStatic.TAG_SATZARTEN);
        if (l.getLength() == 0) DSV.programmAbbruch("Satzarten findet keine <satzarten>");
        return l.item(0);
    } // Ende static getSatzartenNode

} // Ende von Satzarten
