import java.awt.Container;
import java.util.Vector;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Knotenklasse von nachrichtentyp, satzartgruppe und satzartreferenz;
 * Oberklasse von FeldReferenz und FeldGruppe.
 * Referenzen (feldreferenz, leerstellenreferenz, satzartreferenz) zeigen im
 * Attribut referenz auf ihr Ziel, Gruppen halten eine Liste ihrer Elemente.
 */
public class DsvReferenzGruppe extends DsvTechnicalNode
{
    protected final static String FENSTER_REFERENZ = "Referenz";

    // Liste der Elemente unter dem Separator (nur bei Gruppen)
    private DsvBearbeitungsliste liste;


    public DsvReferenzGruppe(DsvFrame derFrame, Node node)
    {
        super(derFrame, node);
    }


    /**
     * Die Ausprägung (bei kennzeichnenden Feldreferenzen), "" wenn keine da ist.
     */
    public String getAuspraegung()
    {
        Node auspraegung = domElementWithTagName("auspraegung");
        if (auspraegung == null) return "";
        return new StringNode(derFrame, auspraegung).gibValue();
    }


    /**
     * true für feldreferenz, leerstellenreferenz und satzartreferenz.
     */
    public boolean istReferenz()
    {
        return istReferenzTag(getNodeName());
    }


    static boolean istReferenzTag(String tag)
    {
        return tag.equals("feldreferenz") || tag.equals("leerstellenreferenz")
            || tag.equals("satzartreferenz");
    }


    /**
     * Formular mit Bemerkung, bei Referenzen der Zeile "Referenz",
     * bei Gruppen der Liste ihrer Elemente unter dem Separator.
     */
    public Container newContainer()
    {
        DsvNamedNode.Fenster f = (DsvNamedNode.Fenster)super.newContainer();
        if (istReferenz())
            f.addLine(FENSTER_REFERENZ, new Referenz.Fenster(new Referenz(derFrame, domNode)));
        liste = gibListe();
        if (liste != null) f.addUnten(liste.newContainer());
        return f;
    }


    public void killContainer()
    {
        if (liste != null) liste.killContainer();
        liste = null;
        super.killContainer();
    }


    /**
     * Die Liste der Elemente dieses Knotens: bei nachrichtentyp und
     * satzartgruppe die Satzartreferenzen und Satzartgruppen, sonst keine.
     */
    protected DsvBearbeitungsliste gibListe()
    {
        String tag = getNodeName();
        if (tag.equals("nachrichtentyp") || tag.equals("satzartgruppe"))
            return new SatzartGruppenListe(derFrame, domNode);
        return null;
    }


    /**
     * Neu, Kopieren, Einfügen, Ausschneiden, virtuell ausschneiden, Löschen,
     * virtuell Löschen, bei Referenzen "gehe zum referenzierten Objekt".
     * Steht der Knoten in keiner bearbeitbaren Liste (z.B. in techinfo oder
     * kennzeichnung), bleiben nur Kopieren und der Sprung zur Referenz.
     */
    public Vector getMenuItems()
    {
        Vector mi = new Vector();
        String tag = getNodeName();
        String[] arten = DsvBearbeitungsliste.gibElementArten(domNode.getParentNode().getNodeName());
        if (arten != null && !tag.equals("satzanfang") && !tag.equals("satzende"))
            mi.add(getNeuMenuItem(this, neuesElement(domNode, tag)));
        mi.add(getCopyMenuItem(this));
        if (arten != null)
        {
            mi.add(getPasteMenuItem(this, arten, false));
            mi.add(getCutMenuItem(this));
            mi.add(getVCutMenuItem(this));
            mi.add(getLoeschenMenuItem(this));
            mi.add(getVLoeschenMenuItem(this));
        }
        if (istReferenz()) mi.add(getJumpToReferenzMenuItem());
        return mi;
    }


    /**
     * Ein neues, leeres Element mit %technisch; (Referenzen mit leerem
     * Attribut referenz), noch ohne Eltern; Vorlage zum Einfügen.
     */
    static Node neuesElement(Node irgendeinKnoten, String tag)
    {
        DocumentFragment f = irgendeinKnoten.getOwnerDocument().createDocumentFragment();
        Element e = f.getOwnerDocument().createElement(tag);
        f.appendChild(e);
        if (istReferenzTag(tag)) e.setAttribute("referenz", "");
        DsvTechnicalNode.neuerKnoten(e);
        return e;
    }
}
