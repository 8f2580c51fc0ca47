import java.awt.Container;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import info.clearthought.layout.TableLayout;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Knoten mit Namen, Änderungsart und Datum der letzten Änderung
 * (die Elemente name, aenderungsart und letzteAenderung).
 */
public class DsvNamedNode extends DsvNode
{
    protected final static String FENSTER_NAME = "Name";
    protected final static String FENSTER_AENDERUNGSART = "Änderungsart";
    protected final static String FENSTER_LETZTE_AENDERUNG = "letzte Änderung";

    private final StringNode name;
    protected final AenderungsartboxNode aenderungsart;
    private final DatumNode letzteAenderung;

    // Container der Elemente; werden in Fenster erzeugt und in killContainer() freigegeben
    protected Container containerName;
    protected Container containerAenderungsart;
    protected Container containerLetzteAenderung;


    public DsvNamedNode(DsvFrame derFrame, Node node)
    {
        super(derFrame, node);
        name = new StringNode(derFrame, pflichtElement("name"));
        aenderungsart = new AenderungsartboxNode(derFrame, pflichtElement("aenderungsart"));
        letzteAenderung = new DatumNode(derFrame, pflichtElement("letzteAenderung"));
    }


    /**
     * Liefert das Kindelement; fehlt es, wird das Programm abgebrochen.
     */
    protected Node pflichtElement(String tag)
    {
        Node n = domElementWithTagName(tag);
        if (n == null) DSV.programmAbbruch(tag + " ist in <" + getNodeName() + "> nicht definiert!");
        return n;
    }


    public String getName()
    {
        return name.gibValue();
    }


    public String gibAenderungsart()
    {
        return aenderungsart.gibValue();
    }


    public String getJTreeText()
    {
        return getName();
    }


    /**
     * Traegt die Aenderung nach der Tabelle des AenderungsartboxNode ein.
     */
    public void kennzeichnenAenderung(String art)
    {
        aenderungsart.aenderungEintragen(art);
    }


    public void kennzeichnenVirtuellGeloescht()
    {
        aenderungsart.geloeschtEintragen();
    }


    public void aufKeineAenderungSetzen()
    {
        aenderungsart.keineAenderungEintragen();
    }


    public void aufNeuSetzen()
    {
        aenderungsart.neuEintragen();
    }


    /**
     * Nur die Meldung eines direkten Kindes wird ausgewertet: die eigene Änderungsart
     * stempelt das Datum, das Datum selbst loest nichts aus, alles andere ist eine Änderung.
     */
    public void bekommtNurMeldungVon(LinkedList l)
    {
        if (l.size() != 1) return;
        String tag = ((DsvNode)l.get(0)).getNodeName();
        if (tag.equals("aenderungsart"))
            letzteAenderung.jetztEintragen();
        else if (!tag.equals("letzteAenderung"))
            kennzeichnenAenderung(AenderungsartboxNode.AENDERUNG);
        // der Name ist der Baumtext: die Zeile gleich mit Text und Breite neu zeichnen
        if (tag.equals("name")) derFrame.fireTreeNodesChanged(this);
    }


    public Container newContainer()
    {
        return new Fenster(this);
    }


    public void killContainer()
    {
        name.killContainer(containerName);
        aenderungsart.killContainer(containerAenderungsart);
        letzteAenderung.killContainer(containerLetzteAenderung);
    }


    public Vector getMenuItems()
    {
        Vector mi = new Vector();
        mi.add(getCopyMenuItem(this));
        mi.add(getCutMenuItem(this));
        mi.add(getLoeschenMenuItem(this));
        mi.add(getVLoeschenMenuItem(this));
        return mi;
    }


    /**
     * Haengt name, aenderungsart ("neu") und letzteAenderung (jetzt) an das Element an.
     */
    public static void neuerKnoten(Node elem)
    {
        Document doc = elem.getOwnerDocument();
        elem.appendChild(doc.createElement("name"));
        AenderungsartboxNode.neuerKnoten(elem);
        Element datum = doc.createElement("letzteAenderung");
        datum.appendChild(doc.createTextNode(DatumNode.dsvDateFormat.format(new Date())));
        elem.appendChild(datum);
    }


    /**
     * Formular mit den Zeilen Name, Änderungsart und letzte Änderung.
     * Spalten: Rand, Beschriftung, Abstand, Feld, Rand.
     */
    static class Fenster extends JScrollPane
    {
        protected final DsvNamedNode knoten;
        protected final JPanel panel;
        protected final TableLayout layout;
        // Zeile, vor der die naechste Zeile eingesetzt wird
        protected int posInsert;
        // Zeile des Separators; darunter steht z.B. eine Liste
        protected int posSeparator;

        public Fenster(DsvNamedNode dn)
        {
            this(dn, new double[] {10, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5,
                                   TableLayout.PREFERRED, 10, 10});
            zeile(3, FENSTER_AENDERUNGSART, knoten.containerAenderungsart);
            zeile(5, FENSTER_LETZTE_AENDERUNG, knoten.containerLetzteAenderung);
            posInsert = 4;
            posSeparator = 6;
        }


        /**
         * Legt das Panel mit den gegebenen Zeilen an und setzt den Namen in Zeile 1.
         */
        protected Fenster(DsvNamedNode dn, double[] zeilen)
        {
            knoten = dn;
            layout = new TableLayout(new double[][] {
                {10, TableLayout.PREFERRED, 10, TableLayout.FILL, 10}, zeilen});
            panel = new JPanel(layout);
            setViewportView(panel);
            dn.containerName = dn.name.newContainer();
            dn.containerAenderungsart = dn.aenderungsart.newContainer();
            dn.containerLetzteAenderung = dn.letzteAenderung.newContainer();
            zeile(1, FENSTER_NAME, dn.containerName);
        }


        protected void zeile(int pos, String beschriftung, Container feld)
        {
            panel.add(new JLabel(beschriftung), "1, " + pos + ", R, C");
            panel.add(feld, "3, " + pos + ", L, C");
        }


        /**
         * Setzt eine Zeile mit Abstand vor posInsert ein.
         */
        public void addLine(String beschriftung, Container feld)
        {
            layout.insertRow(posInsert, TableLayout.PREFERRED);
            layout.insertRow(posInsert, 5);
            zeile(posInsert + 1, beschriftung, feld);
            posInsert += 2;
            posSeparator += 2;
        }


        /**
         * Setzt unter dem Separator einen Container ein, der den Rest ausfuellt.
         */
        public void addUnten(Container c)
        {
            layout.insertRow(posSeparator + 1, TableLayout.FILL);
            panel.add(c, "1, " + (posSeparator + 1) + ", 3, " + (posSeparator + 1));
        }


        public void setFocus()
        {
            knoten.containerName.requestFocusInWindow();
        }
    }
}
