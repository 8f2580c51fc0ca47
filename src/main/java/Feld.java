/*
 * Edits a field element with its bemerkung, bytes and datentyp children. These are shown in a
 * tabbed window whose second tab lists the field and blank-space references that point at this
 * field's ID. The static Fenster constructor creates the three editor containers and the usage
 * list and stores them on the Feld, so killContainer can release exactly those. neuerKnoten builds
 * a complete new field with default values and a fresh ID, and getMenuItems uses it, through a
 * detached fragment, as the template for new entries.
 */
import java.awt.Container;
import java.util.Vector;

import javax.swing.JTabbedPane;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Ein Feld mit Bemerkung, Bytes, Datentyp und ggf. einer Wertetabelle.
 */
public class Feld extends DsvNamedNode
{
    protected final static String FENSTER_BEMERKUNG = "Bemerkung";
    protected final static String FENSTER_BYTES = "Bytes";
    protected final static String FENSTER_DATENTYP = "Datentyp";

    private final MultiStringNode bemerkung;
    private final IntegerNode bytes;
    private final ComboboxNode datentyp;
    /**
     * Set by Fenster for each new window and read by killContainer.
     */
    private Container containerBemerkung;
    private Container containerBytes;
    private Container containerDatentyp;
    private DsvVerwenderliste verwenderliste;


    public Feld(DsvFrame derFrame, Node node)
    {
        super(derFrame, node);
        bemerkung = new MultiStringNode(derFrame, pflichtElement("bemerkung"));
        bytes = new IntegerNode(derFrame, pflichtElement("bytes"));
        datentyp = new ComboboxNode(derFrame, pflichtElement("datentyp"));
    }


    public Container newContainer()
    {
        return new Feld.Fenster(this);
    }


    public void killContainer()
    {
        bemerkung.killContainer(containerBemerkung);
        bytes.killContainer(containerBytes);
        datentyp.killContainer(containerDatentyp);
        // The usage list exists only after a window has been built.
        if (verwenderliste != null) verwenderliste.killContainer();
        super.killContainer();
    }


    /**
     * Reiter "Feld" mit dem Formular und Reiter "Verwenderliste" mit den
     * Feld- und Leerstellenreferenzen, die auf dieses Feld zeigen.
     */
    static class Fenster extends JTabbedPane
    {
        public Fenster(Feld feld)
        {
            DsvNamedNode.Fenster formular = new DsvNamedNode.Fenster(feld);
            feld.containerBemerkung = feld.bemerkung.newContainer();
            feld.containerBytes = feld.bytes.newContainer();
            feld.containerDatentyp = feld.datentyp.newContainer();
            formular.addLine(FENSTER_BEMERKUNG, feld.containerBemerkung);
            formular.addLine(FENSTER_BYTES, feld.containerBytes);
            formular.addLine(FENSTER_DATENTYP, feld.containerDatentyp);
            addTab("Feld", formular);
            String id = feld.getReferenzZeiger();
            // For an ID such as F7, the first expression selects every feldreferenz or
            // leerstellenreferenz with referenz='F7' below satzarten or techinfo under service.
            // The second expression picks the nearest satzart or techinfo ancestor.
            feld.verwenderliste = new DsvVerwenderliste(
                "/service/*[self::satzarten or self::techinfo]//*[self::feldreferenz or self::leerstellenreferenz][@referenz='" + id + "']",
                "ancestor::*[self::satzart or self::techinfo][1]", feld);
            addTab("Verwenderliste", feld.verwenderliste);
            addChangeListener(new FeldClosure(this));
        }
    }


    public Vector getMenuItems()
    {
        Vector mi = new Vector();
        // neuesFeld runs each time the menu is built, so every call creates a separate template
        // with its own new ID.
        mi.add(getNeuMenuItem(this, neuesFeld(domNode.getOwnerDocument())));
        mi.add(getCopyMenuItem(this));
        mi.add(getPasteMenuItem(this, new String[] {"feld"}, true));
        mi.add(getCutMenuItem(this));
        mi.add(getVCutMenuItem(this));
        mi.add(getLoeschenMenuItem(this));
        mi.add(getVLoeschenMenuItem(this));
        // A new wertetabelle is offered only while the field has none; its template is built in a
        // fragment and taken as the fragment's first child.
        if (domElementWithTagName("wertetabelle") == null)
        {
            DocumentFragment f = domNode.getOwnerDocument().createDocumentFragment();
            Wertetabelle.neuerKnoten(f);
            mi.add(getNeuAmEndeMenuItem(this, f.getFirstChild(), "neue Wertetabelle", DSV.getIcon(DSV.ICON_NEW)));
        }
        return mi;
    }


    /**
     * Ein neues Feld mit neuer ID, noch ohne Eltern (Vorlage fuer "Neu").
     */
    private static Node neuesFeld(Document doc)
    {
        // A fragment serves as a parent outside the tree, because neuerKnoten must append the
        // field to some node.
        DocumentFragment f = doc.createDocumentFragment();
        neuerKnoten(f);
        return f.getFirstChild();
    }


    /**
     * Haengt ein neues Feld mit neuer ID an parent an.
     */
    public static void neuerKnoten(Node parent)
    {
        Document doc = parent.getOwnerDocument();
        Element feld = doc.createElement("feld");
        // The field is attached first, then receives the elements from DsvNamedNode.neuerKnoten,
        // followed by bemerkung, bytes and datentyp in that order.
        parent.appendChild(feld);
        DsvNamedNode.neuerKnoten(feld);
        feld.appendChild(doc.createElement("bemerkung"));
        Element bytes = doc.createElement("bytes");
        bytes.appendChild(doc.createTextNode("0"));
        feld.appendChild(bytes);
        Element datentyp = doc.createElement("datentyp");
        datentyp.setAttribute("combobox", "datentypbox");
        datentyp.appendChild(doc.createTextNode("alphanumerisch"));
        feld.appendChild(datentyp);
        // The ID is created last, once the element is complete and attached to parent.
        createReferenzId(feld);
    }
}
