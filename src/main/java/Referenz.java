import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Verwaltet das Attribut referenz eines referenzierenden Elements
 * (feldreferenz, leerstellenreferenz, satzartreferenz): Anzeige des Ziels,
 * Auswahl eines Ziels aus der Liste der Felder bzw. Satzarten und
 * Sprung zum Ziel.
 */
public class Referenz extends DsvNode
{
    protected final static String FENSTER_AUSWAEHLEN = "auswählen";
    protected final static String FENSTER_GEHE_ZU = "gehe zum referenzierten Objekt";
    protected final static String FENSTER_NEU = "Neu";
    protected final static String FENSTER_OK = "OK";
    protected final static String FENSTER_ABBRUCH = "Abbruch";
    protected final static String FENSTER_SPALTE = "Name";

    private final static String REFERENZ = "referenz";


    public Referenz(DsvFrame derFrame, Node node)
    {
        super(derFrame, node); // Konstruktor von DsvNode; node ist das referenzierende Element
    }


    /**
     * Tag der möglichen Ziele: satzart für eine Satzartreferenz, sonst feld.
     */
    String gibZielTag()
    {
        if (getNodeName().equals(DsvStatic.TAG_SATZARTREFERENZ)) return DsvStatic.TAG_SATZART;
        return DsvStatic.TAG_FELD;
    }


    /**
     * Der Container der möglichen Ziele: <satzarten/> bzw. <felder/>.
     */
    Node gibZielContainer()
    {
        String tag = gibZielTag().equals(DsvStatic.TAG_SATZART) ? DsvStatic.TAG_SATZARTEN : DsvStatic.TAG_FELDER;
        Document doc = domNode.getOwnerDocument();
        NodeList l = doc.getElementsByTagName(tag);
        if (l.getLength() == 0) DSV.programmAbbruch("Referenz findet keine <" + tag + ">");
        return l.item(0);
    }


    /**
     * Der Name des referenzierten Objekts, "" wenn es keines gibt.
     */
    String gibZielName()
    {
        DsvNode ziel = getReferenziertenNode();
        if (ziel instanceof DsvNamedNode) return ((DsvNamedNode)ziel).getName();
        return "";
    }


    /**
     * Setzt das Attribut referenz auf die ID des Ziels; ein leerer Name wird
     * mit dem Namen des Ziels gefüllt. Die Referenz wird als geändert
     * gekennzeichnet und meldet die Änderung an ihre Eltern.
     * @return true, wenn sich etwas geändert hat
     */
    boolean setzeReferenz(Node ziel)
    {
        String id = DsvStatic.getReferenzZeiger(ziel);
        if (id == null) return false;
        DsvNamedNode knoten = (DsvNamedNode)getSpecialDsvNode(domNode);
        if (id.equals(getReferenzZeiger()) && knoten.getName().length() > 0) return false; // nichts zu tun

        ((Element)domNode).setAttribute(REFERENZ, id);
        if (knoten.getName().length() == 0)
        {
            String zielName = ((DsvNamedNode)getSpecialDsvNode(ziel)).getName();
            new StringNode(derFrame, domElementWithTagName(DsvStatic.TAG_NAME)).wertEintragen(zielName);
        }
        knoten.kennzeichnenAenderung(AenderungsartboxNode.AENDERUNG);
        knoten.bekommtMeldungVon(new LinkedList()); // die Eltern erfahren von der Änderung
        derFrame.setDataModified();
        return true;
    }


    /**
     * Die Zeile "Referenz": Name des Ziels, Knopf "auswählen" und Knopf
     * zum Sprung auf das Ziel.
     */
    static class Fenster extends JPanel
    {
        final Referenz referenz;
        private final JTextField anzeige;
        private final JButton auswaehlen;
        private final JButton geheZu;

        public Fenster(Referenz r)
        {
            super(new FlowLayout(FlowLayout.LEFT, 5, 0));
            referenz = r;

            anzeige = new JTextField();
            anzeige.setEditable(false);
            anzeige.setPreferredSize(new Dimension(FELD_BREITE, FELD_HOEHE));
            add(anzeige);

            auswaehlen = new JButton(FENSTER_AUSWAEHLEN);
            auswaehlen.addActionListener(new ReferenzClosure(this));
            add(auswaehlen);

            geheZu = new JButton(DSV.getIcon(DSV.ICON_GOTO_REFERENZ));
            geheZu.setMargin(new Insets(0, 0, 0, 0));
            geheZu.setToolTipText(FENSTER_GEHE_ZU);
            geheZu.addActionListener(new ReferenzClosure2(this, referenz));
            add(geheZu);

            if (referenz.hatSchreibschutz()) auswaehlen.setEnabled(false);
            aktualisiereAnzeige();
        }


        /**
         * Zeigt den Namen des aktuellen Ziels an.
         */
        void aktualisiereAnzeige()
        {
            anzeige.setText(referenz.gibZielName());
        }


        /**
         * Baut die Auswahlliste an der Stelle pt auf und zeigt sie (modal) an.
         */
        public void aufbauenAuswahlliste(Point pt)
        {
            ListeFenster liste = new ListeFenster(this, pt);
            liste.setVisible(true);
        }
    } // Ende von Fenster


    /**
     * Modale Auswahlliste der möglichen Ziele (Felder bzw. Satzarten) mit den
     * Knöpfen Neu, OK und Abbruch. Der Konstruktor zeigt die Liste noch nicht an.
     */
    static class ListeFenster extends JDialog implements TableModel
    {
        private final Referenz.Fenster fenster;
        private final Referenz referenz;
        private final Node zielContainer;
        // die möglichen Ziele (Elemente) und ihre Namen
        private final Vector ziele = new Vector();
        private final Vector namen = new Vector();
        private final Vector listenerList = new Vector();

        JTable dieTabelle;

        ListeFenster(Referenz.Fenster f, Point pt)
        {
            super(f.referenz.derFrame,
                  DsvIni.getBeschriftung(f.referenz.gibZielTag()) + " " + FENSTER_AUSWAEHLEN, true);
            fenster = f;
            referenz = f.referenz;
            zielContainer = referenz.gibZielContainer();
            fuelleListe();

            dieTabelle = new JTable(this);
            dieTabelle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            dieTabelle.addKeyListener(new ReferenzClosure3(this, referenz));

            JPanel buttons = new JPanel(new FlowLayout());
            JButton neu = new JButton(FENSTER_NEU);
            neu.addActionListener(new ReferenzClosure4(this));
            if (referenz.getSpecialDsvNode(zielContainer).hatSchreibschutz()) neu.setEnabled(false);
            buttons.add(neu);
            JButton ok = new JButton(FENSTER_OK);
            ok.addActionListener(new ReferenzClosure5(this));
            buttons.add(ok);
            JButton abbruch = new JButton(FENSTER_ABBRUCH);
            abbruch.addActionListener(new ReferenzClosure6(this));
            buttons.add(abbruch);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(new JScrollPane(dieTabelle), BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);

            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            addWindowListener(new ReferenzClosure7(this));
            setSize(350, 450);
            if (pt != null) setLocation(pt);
        }


        /**
         * Liest die Ziele (Elementkinder des Containers) und ihre Namen.
         */
        private void fuelleListe()
        {
            ziele.clear();
            namen.clear();
            for (Node n = zielContainer.getFirstChild(); n != null; n = n.getNextSibling())
            {
                if (n.getNodeType() != Node.ELEMENT_NODE) continue;
                ziele.add(n);
                namen.add(((DsvNamedNode)referenz.getSpecialDsvNode(n)).getName());
            }
        }


        /**
         * Hängt ein neues Ziel mit neuer ID an, zeigt es im Baum an und
         * markiert es in der Liste.
         */
        public void neu()
        {
            if (referenz.gibZielTag().equals(DsvStatic.TAG_SATZART))
                Satzart.neuerKnoten(zielContainer);
            else
                Feld.neuerKnoten(zielContainer);
            DsvNode container = referenz.getSpecialDsvNode(zielContainer);
            container.elementAt(container.elementCount() - 1).bekommtMeldungVon(new LinkedList());
            referenz.derFrame.setDataModified();
            DsvNode.treeUndCacheReset(container);

            fuelleListe();
            fireTableChanged(new TableModelEvent(this));
            int zeile = getRowCount() - 1;
            dieTabelle.setRowSelectionInterval(zeile, zeile);
            Rectangle r = dieTabelle.getCellRect(zeile, 0, true);
            dieTabelle.scrollRectToVisible(r);
        }


        /**
         * Übernimmt das markierte Ziel in die Referenz und schließt die Liste.
         */
        public void ok()
        {
            int zeile = dieTabelle.getSelectedRow();
            if (zeile >= 0 && zeile < ziele.size())
            {
                if (referenz.setzeReferenz((Node)ziele.get(zeile)))
                {
                    fenster.aktualisiereAnzeige();
                    DsvNode.zeigeDieAenderungAn(referenz.getSpecialDsvNode(referenz.domNode));
                }
            }
            schliessen();
        }


        /**
         * Schließt die Liste ohne Änderung.
         */
        public void abbruch()
        {
            schliessen();
        }


        private void schliessen()
        {
            setVisible(false);
            dispose();
        }


        /*
         * TableModel implementieren:   TableModel
         */
        public int getRowCount()
        {
            return ziele.size();
        }

        public int getColumnCount()
        {
            return 1;
        }

        public String getColumnName(int column)
        {
            return FENSTER_SPALTE;
        }

        public Class getColumnClass(int columnIndex)
        {
            return String.class;
        }

        public boolean isCellEditable(int row, int column)
        {
            return false;
        }

        public Object getValueAt(int row, int column)
        {
            return namen.get(row);
        }

        public void setValueAt(Object inhalt, int row, int column)
        {
            // die Liste ist nicht editierbar
        }

        public void addTableModelListener(TableModelListener l)
        {
            if (l != null && !listenerList.contains(l)) listenerList.addElement(l);
        }

        public void removeTableModelListener(TableModelListener l)
        {
            if (l != null) listenerList.removeElement(l);
        }

        public void fireTableChanged(TableModelEvent e)
        {
            Enumeration ele = listenerList.elements();
            while (ele.hasMoreElements())
                ((TableModelListener)ele.nextElement()).tableChanged(e);
        }
    } // Ende von ListeFenster

} // Ende von Referenz
