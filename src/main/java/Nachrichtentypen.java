import java.util.Vector;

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
        // nur %technisch;, noch keine Satzartreferenzen
        mi.add(getNeuAmEndeMenuItem(this, DsvReferenzGruppe.neuesElement(domNode, DsvStatic.TAG_NACHRICHTENTYP)));
        mi.add(getPasteAmEndeMenuItem(this, new String[] {DsvStatic.TAG_NACHRICHTENTYP}, false));
        return mi;
    }

} // Ende von Nachrichtentypen
