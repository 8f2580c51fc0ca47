import java.awt.Container;
import java.util.Vector;

import javax.swing.JTabbedPane;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Eine Satzart (<satzart/>): technischer Knoten mit Version, Satzlänge,
 * Kennzeichnung und ihren Elementen (Feldreferenzen, Feldgruppen,
 * Satzanfang und Satzende der Teilsätze).
 */
public class Satzart extends DsvTechnicalNode
{
    // Beschriftungen im Fenster
    protected final static String FENSTER_SATZART = "Satzart";
    protected final static String FENSTER_VERSION = "Version";
    protected final static String FENSTER_SATZLAENGE = "Satzlänge";
    protected final static String FENSTER_ELEMENTE = "Elemente";
    protected final static String FENSTER_VERWENDERLISTE = "Verwenderliste";

    // Satzlänge einer neuen Satzart
    private final static String DEFAULT_SATZLAENGE = "256";

    private final FloatNode version;
    private final IntegerNode satzlaenge;

    // Container der Elemente; werden im SatzartFenster erzeugt und in killContainer() freigegeben
    private Container containerVersion;
    private Container containerSatzlaenge;
    private SatzartElemente elemente;
    private DsvVerwenderliste verwenderliste;


    public Satzart(DsvFrame derFrame, Node node)
    {
        super(derFrame, node); // Konstruktor von DsvTechnicalNode
        version = new FloatNode(derFrame, pflichtElement(DsvStatic.TAG_VERSION));
        satzlaenge = new IntegerNode(derFrame, pflichtElement(DsvStatic.TAG_SATZLAENGE));
    }


    /**
     * Vergibt die Version beim Einfrieren: eine neue Satzart bekommt den
     * Versions-Default, eine versionsrelevant geänderte wird um die
     * Versionserhöhung hochgezählt, alle anderen bleiben unverändert.
     */
    public void versionieren(float versionsDefault, float versionserhoehung)
    {
        String art = gibAenderungsart();
        if (art.equals("neu"))
            version.setzValue(versionsDefault);
        else if (art.equals(AenderungsartboxNode.VERSIONSRELEVANTE_AENDERUNG))
            version.setzValue(version.gibValue() + versionserhoehung);
    }


    /**
     * Name und Kennzeichen; das Kennzeichen steht vorne, wenn die ini es so will.
     */
    @Override
    public String getJTreeText()
    {
        String kennzeichen = DsvStatic.getKennzeichenString(domNode);
        if (kennzeichen.length() == 0) return getName();
        if (DsvIni.istKennzeichungVorne())
            return kennzeichen + " " + getName();
        return getName() + " " + kennzeichen;
    }


    @Override
    public Container newContainer()
    {
        return new SatzartFenster(this);
    }


    /**
     * Das technische Formular mit der Bemerkung (für den Reiter "Satzart").
     */
    private DsvNamedNode.Fenster technischesFormular()
    {
        return (DsvNamedNode.Fenster)super.newContainer();
    }


    @Override
    public void killContainer()
    {
        version.killContainer(containerVersion);
        satzlaenge.killContainer(containerSatzlaenge);
        if (elemente != null) elemente.killContainer();
        elemente = null;
        if (verwenderliste != null) verwenderliste.killContainer();
        verwenderliste = null;
        super.killContainer();
    }


    /**
     * Neu, Kopieren, Einfügen (mit neuer ID), Ausschneiden, virtuell ausschneiden,
     * Löschen, virtuell Löschen.
     */
    @Override
    public Vector getMenuItems()
    {
        Vector mi = new Vector();
        mi.add(getNeuMenuItem(this, neueSatzart(domNode.getOwnerDocument())));
        mi.add(getCopyMenuItem(this));
        mi.add(getPasteMenuItem(this, new String[] {DsvStatic.TAG_SATZART}, true));
        mi.add(getCutMenuItem(this));
        mi.add(getVCutMenuItem(this));
        mi.add(getLoeschenMenuItem(this));
        mi.add(getVLoeschenMenuItem(this));
        return mi;
    }


    /**
     * Reiter "Satzart" mit dem Formular, Reiter "Elemente" mit der Liste der
     * Elemente und Reiter "Verwenderliste" mit den Satzartreferenzen, die auf
     * diese Satzart zeigen (verwendet im Nachrichtentyp).
     */
    static class SatzartFenster extends JTabbedPane
    {
        public SatzartFenster(Satzart satzart)
        {
            DsvNamedNode.Fenster formular = satzart.technischesFormular();
            satzart.containerVersion = satzart.version.newContainer();
            satzart.containerSatzlaenge = satzart.satzlaenge.newContainer();
            formular.addLine(FENSTER_VERSION, satzart.containerVersion);
            formular.addLine(FENSTER_SATZLAENGE, satzart.containerSatzlaenge);
            addTab(FENSTER_SATZART, formular);

            satzart.elemente = new SatzartElemente(satzart.derFrame, satzart.domNode);
            addTab(FENSTER_ELEMENTE, satzart.elemente.newContainer());

            String id = satzart.getReferenzZeiger();
            satzart.verwenderliste = new DsvVerwenderliste(
                "/service/nachrichtentypen//satzartreferenz[@referenz='" + id + "']",
                "ancestor::nachrichtentyp[1]", satzart);
            addTab(FENSTER_VERWENDERLISTE, satzart.verwenderliste);

            addChangeListener(new SatzartClosure(this));
        }
    }


    /**
     * Eine neue Satzart mit neuer ID, noch ohne Eltern (Vorlage für "Neu").
     */
    private static Node neueSatzart(Document doc)
    {
        DocumentFragment f = doc.createDocumentFragment();
        neuerKnoten(f);
        return f.getFirstChild();
    }


    /**
     * Hängt eine neue Satzart mit neuer ID an parent an: %technisch;, Version
     * = Versions-Default der Info, Satzlänge 256 und als Kennzeichnung Kopien
     * der Feldreferenzen der Kennzeichnungsdefinition mit leerer Ausprägung.
     */
    public static void neuerKnoten(Node parent)
    {
        Document doc = parent.getOwnerDocument();
        Element satzart = doc.createElement(DsvStatic.TAG_SATZART);
        parent.appendChild(satzart);
        DsvTechnicalNode.neuerKnoten(satzart);

        Element version = doc.createElement(DsvStatic.TAG_VERSION);
        version.appendChild(doc.createTextNode(versionsDefaultText(doc)));
        satzart.appendChild(version);

        Element laenge = doc.createElement(DsvStatic.TAG_SATZLAENGE);
        laenge.appendChild(doc.createTextNode(DEFAULT_SATZLAENGE));
        satzart.appendChild(laenge);

        Element kennzeichnung = doc.createElement(DsvStatic.TAG_KENNZEICHNUNG);
        satzart.appendChild(kennzeichnung);
        Node definition = KennzeichnungsDefinition.getKennzeichnungsDefinitionNode(Service.getServiceNode(doc));
        for (Node n = definition.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;
            if (!n.getNodeName().equals(DsvStatic.TAG_FELDREFERENZ)) continue;
            Node kopie = n.cloneNode(true);
            // eine evtl. vorhandene Ausprägung wird durch eine leere ersetzt
            Node alt = DsvStatic.domElementWithTagName(kopie, DsvStatic.TAG_AUSPRAEGUNG);
            if (alt != null) kopie.removeChild(alt);
            kopie.appendChild(doc.createElement(DsvStatic.TAG_AUSPRAEGUNG));
            kennzeichnung.appendChild(kopie);
        }

        createReferenzId(satzart);
    }


    /**
     * Der Text des Versions-Defaults aus der Info ("" ohne Info).
     */
    private static String versionsDefaultText(Document doc)
    {
        Node info = Info.getInfo(doc);
        if (info == null) return "";
        Node versionsDefault = DsvStatic.domElementWithTagName(info, "versionsDefault");
        if (versionsDefault == null) return "";
        return versionsDefault.getTextContent().trim();
    }

} // Ende von Satzart
