/*
 * Wraps a named element that also holds technischerName and bemerkung children, and builds its
 * edit form on top of the inherited named-node form. The inner Fenster constructor creates the
 * editor containers and, when the element has a reference attribute, a read-only preview of the
 * referenced object's bemerkung. newContainer then appends the bemerkung line, and killContainer
 * hands each created container back to its node. neuerKnoten builds the matching child elements
 * for a new element.
 */
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JPanel;

import info.clearthought.layout.TableLayout;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Benannter Knoten mit technischem Namen und Bemerkung.
 */
public class DsvTechnicalNode extends DsvNamedNode
{
    protected final static String FENSTER_TECHNISCHER_NAME = "Technischer Name";
    protected final static String FENSTER_BEMERKUNG = "Bemerkung";
    protected final static String FENSTER_VORSCHAU = "Bemerkung des referenzierten Objekts";

    /**
     * Editors for the two child elements, bound once in the constructor; their containers are
     * created anew for each form.
     */
    private final StringNode technischerName;
    private final MultiStringNode bemerkung;
    // Bemerkung des referenzierten Objekts (nur bei Referenzen)
    private MultiStringNode bemerkungVorschau;

    private Container containerTechnischerName;
    protected Container containerBemerkung;
    protected Container containerBemerkungVorschau;
    protected Container containerBemerkungVorschauBeschriftung;


    public DsvTechnicalNode(DsvFrame derFrame, Node node)
    {
        super(derFrame, node);
        technischerName = new StringNode(derFrame, pflichtElement("technischerName"));
        bemerkung = new MultiStringNode(derFrame, pflichtElement("bemerkung"));
    }


    /**
     * Formular des technischen Knotens mit seiner Bemerkung.
     */
    public Container newContainer()
    {
        Fenster f = new Fenster();
        // containerBemerkung is assigned inside the Fenster constructor, so this line can only be
        // added once construction has finished.
        f.addLine(FENSTER_BEMERKUNG, containerBemerkung);
        return f;
    }


    public void killContainer()
    {
        technischerName.killContainer(containerTechnischerName);
        bemerkung.killContainer(containerBemerkung);
        // bemerkungVorschau stays null unless a form found a bemerkung on a different referenced
        // object.
        if (bemerkungVorschau != null) bemerkungVorschau.killContainer(containerBemerkungVorschau);
        super.killContainer();
    }


    /**
     * Haengt die Elemente von %technisch; in DTD-Reihenfolge an.
     */
    public static void neuerKnoten(Node elem)
    {
        // The inherited elements are appended first, so technischerName and bemerkung follow them.
        DsvNamedNode.neuerKnoten(elem);
        Document doc = elem.getOwnerDocument();
        elem.appendChild(doc.createElement("technischerName"));
        elem.appendChild(doc.createElement("bemerkung"));
    }


    /**
     * Zeilen: Name, Technischer Name, Änderungsart, (Einfuegestelle),
     * Vorschau-Beschriftung, Vorschau, letzte Änderung, Separator.
     * Wertetabelle.Fenster verlaesst sich auf genau diese Zeilen.
     */
    class Fenster extends DsvNamedNode.Fenster
    {
        public Fenster()
        {
            // Gap rows alternate with preferred-size rows. This class fills row 3 (technical
            // name), 5 (change kind), 7 (preview label), 9 (preview) and 11 (last change), and
            // ends with the two 10-pixel rows 12 and 13.
            super(DsvTechnicalNode.this, new double[] {10, TableLayout.PREFERRED, 5, TableLayout.PREFERRED,
                      5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED,
                      5, TableLayout.PREFERRED, 10, 10});
            containerTechnischerName = technischerName.newContainer();
            containerBemerkung = bemerkung.newContainer();
            DsvNode ref = hatReferenzAttribut() ? getReferenziertenNode() : null;
            // There is no preview when the reference points back at this element itself or when
            // the target has no bemerkung.
            Node b = (ref == null || ref.domNode == domNode) ? null : ref.domElementWithTagName("bemerkung");
            if (b != null)
            {
                bemerkungVorschau = new MultiStringNode(derFrame, b);
                containerBemerkungVorschau = bemerkungVorschau.newVorschauContainer();
                containerBemerkungVorschauBeschriftung = new JLabel(FENSTER_VORSCHAU);
            }
            else
            {
                // Empty labels stand in so that the panel.add calls below always have a component
                // for rows 7 and 9.
                containerBemerkungVorschau = new JLabel();
                containerBemerkungVorschauBeschriftung = new JLabel();
            }
            zeile(3, FENSTER_TECHNISCHER_NAME, containerTechnischerName);
            zeile(5, FENSTER_AENDERUNGSART, containerAenderungsart);
            panel.add(containerBemerkungVorschauBeschriftung, "1, 7, 3, 7");
            panel.add(containerBemerkungVorschau, "1, 9, 3, 9");
            zeile(11, FENSTER_LETZTE_AENDERUNG, containerLetzteAenderung);
            // Row 6 is the 5-pixel gap between change kind and the preview label; row 12 is the
            // first of the two closing 10-pixel rows.
            posInsert = 6;
            posSeparator = 12;
        }


        public JPanel gibPanel()
        {
            return panel;
        }


        public int gibPosSeparator()
        {
            return posSeparator;
        }


        public int gibPosInsert()
        {
            return posInsert;
        }
    }
}
