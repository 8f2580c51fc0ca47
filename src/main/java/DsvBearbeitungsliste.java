/*
 * Shows the child elements of a DOM node as a table with the columns name, kind and change kind,
 * and edits them in place. The edits are delete, virtual delete, cut, copy, paste, and moving rows
 * up or down. Which children count as rows depends only on the node's tag, through
 * gibElementArten. gibZeilen rebuilds the row vector from the DOM on every call, so the table
 * model keeps no copy and row indices follow the current document order. BearbeitungsFenster is
 * both the panel and its own TableModel. Each public mutating action checks hatSchreibschutz,
 * changes domNode, calls aenderungAnzeigen and then restores the selection where it still makes
 * sense.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.w3c.dom.Node;

/**
 * Sicht auf die Elemente eines Knotens (z.B. die Feldreferenzen einer Satzart)
 * als Tabelle mit Knöpfen zum Löschen, Ausschneiden, Kopieren, Einfügen und
 * Verschieben. Die Unterklassen fügen ihre Knöpfe für neue Elemente hinzu.
 */
public class DsvBearbeitungsliste extends DsvNode
{
    /**
     * The order matches the cases 0, 1 and 2 in getValueAt.
     */
    private static final String[] header = new String[] {
                                                       "Name",
                                                       "Art",
                                                       "Änderungsart"};

    // das angezeigte Fenster; wird in killContainer() beendet
    protected BearbeitungsFenster fenster;


    public DsvBearbeitungsliste(DsvFrame derFrame, Node node)
    {
        super(derFrame, node);
    }


    /**
     * Die Elementarten, die ein Knoten mit dem Tag in seiner Liste hält;
     * null, wenn die Elemente des Knotens nicht bearbeitet werden.
     */
    static String[] gibElementArten(String tag)
    {
        // A tag without a list gives null. DsvReferenzGruppe uses this static form with a parent's
        // tag to decide which menu items to offer. Only satzende also allows leerstellenreferenz.
        if (tag.equals("satzart"))
            return new String[] {"satzanfang", "satzende", "feldreferenz", "feldgruppe"};
        if (tag.equals("feldgruppe") || tag.equals("satzanfang"))
            return new String[] {"feldreferenz", "feldgruppe"};
        if (tag.equals("satzende"))
            return new String[] {"feldreferenz", "leerstellenreferenz", "feldgruppe"};
        if (tag.equals("kennzeichnungsdefinition"))
            return new String[] {"feldreferenz"};
        if (tag.equals("nachrichtentyp") || tag.equals("satzartgruppe"))
            return new String[] {"satzartreferenz", "satzartgruppe"};
        if (tag.equals("nachrichtentypen"))
            return new String[] {"nachrichtentyp"};
        return null;
    }


    /**
     * Die Elementarten dieser Liste.
     */
    protected String[] gibElementArten()
    {
        String[] arten = gibElementArten(getNodeName());
        // Turning null into an empty array lets istElementArt and the paste check run without null
        // tests. A node with an unlisted tag then shows an empty table.
        return arten == null ? new String[0] : arten;
    }


    protected boolean istElementArt(String tag)
    {
        String[] arten = gibElementArten();
        for (int i=0; i < arten.length; i++)
            if (arten[i].equals(tag)) return true;
        return false;
    }


    /**
     * Die DOM-Knoten der gelisteten Elemente in Dokumentreihenfolge.
     */
    protected Vector gibZeilen()
    {
        Vector zeilen = new Vector();
        // Only element children whose tag is a listed kind count. Whitespace text and other
        // elements such as name are skipped, so a row index is not the child index.
        for (Node n = domNode.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE && istElementArt(n.getNodeName()))
                zeilen.add(n);
        }
        return zeilen;
    }


    /**
     * Der DsvNode der Zeile.
     */
    protected DsvNode gibZeile(Vector zeilen, int row)
    {
        // getSpecialDsvNode builds the wrapper for the DOM node. row must be below zeilen.size().
        return getSpecialDsvNode((Node)zeilen.get(row));
    }


    public Container newContainer()
    {
        // A new window is built on each call, and only the last one is kept for killContainer.
        fenster = new BearbeitungsFenster();
        return fenster;
    }


    public void killContainer()
    {
        // Ending an open cell edit commits the typed name through setValueAt. Without this, the
        // edit would be lost when the view closes.
        if (fenster != null) fenster.stopEditing();
    }


    /**
     * Tabelle der Elemente (Name, Art, Änderungsart) mit den Bearbeitungsknöpfen.
     */
    class BearbeitungsFenster extends JPanel implements TableModel
    {
        protected JTable dieTabelle;
        protected JPanel buttons;
        // Stelle, an der der nächste Knopf für neue Elemente eingesetzt wird
        private int posNeuKnopf = 0;

        public BearbeitungsFenster()
        {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            buttons = new JPanel(new FlowLayout());

            // The panel is its own model, so JTable registers its listener through
            // addTableModelListener below.
            dieTabelle = new JTable(this);
            dieTabelle.setPreferredScrollableViewportSize(new Dimension(50, 110));
            dieTabelle.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            add(new JScrollPane(dieTabelle)); // Rumpf
            add(buttons);

            // Write protection is read once here for the button states. The actions still check
            // hatSchreibschutz themselves.
            boolean gesperrt = hatSchreibschutz();
            buttons.add(knopf(DSV.ICON_LOESCHEN, "Zeilen löschen", new DsvBearbeitungslisteClosure(this), gesperrt));
            buttons.add(knopf(DSV.ICON_VIRTUELL_LOESCHEN, "Zeilen virtuell löschen", new DsvBearbeitungslisteClosure2(this), gesperrt));
            buttons.add(knopf(DSV.ICON_VIRTUELL_CUT, "Zeilen virtuell ausschneiden", new DsvBearbeitungslisteClosure3(this), gesperrt));
            buttons.add(knopf(DSV.ICON_CUT, "Zeilen ausschneiden", new DsvBearbeitungslisteClosure4(this), gesperrt));
            // Copy stays enabled under write protection, because it does not change the list.
            buttons.add(knopf(DSV.ICON_COPY, "Zeilen kopieren", new DsvBearbeitungslisteClosure5(this), false));
            buttons.add(knopf(DSV.ICON_PASTE, "Einfügen", new DsvBearbeitungslisteClosure6(this), gesperrt));
            buttons.add(knopf(DSV.ICON_PFEIL_AUF, "Zeilen rauf", new DsvBearbeitungslisteClosure7(this), gesperrt));
            buttons.add(knopf(DSV.ICON_PFEIL_AB, "Zeilen runter", new DsvBearbeitungslisteClosure8(this), gesperrt));
        }


        private JButton knopf(int icon, String tip, ActionListener al, boolean gesperrt)
        {
            JButton b = new JButton(DSV.getIcon(icon));
            b.setMargin(new Insets(0, 0, 0, 0));
            b.setToolTipText(tip);
            b.addActionListener(al);
            b.setEnabled(!gesperrt);
            return b;
        }


        /**
         * Knopf für neue Elemente; steht vor den Bearbeitungsknöpfen.
         */
        protected JButton neuKnopf(int icon, String tip, ActionListener al, String tag)
        {
            // The button is disabled when the list is write-protected or does not hold the tag.
            // For example, a feldgruppe button is disabled in a kennzeichnungsdefinition list.
            JButton b = knopf(icon, tip, al, hatSchreibschutz() || !istElementArt(tag));
            // The index counter puts each new-element button after the previous one but before the
            // eight edit buttons, so subclass buttons appear in call order at the left.
            buttons.add(b, posNeuKnopf++);
            return b;
        }


        /**
         * Wenn ein Fenster geschlossen wird, muss gerettet werden!
         */
        public void stopEditing()
        {
            if (dieTabelle.isEditing() && dieTabelle.getCellEditor() != null)
                dieTabelle.getCellEditor().stopCellEditing();
        }


        /**
         * Die DsvNodes der markierten Zeilen.
         */
        protected Vector gibMarkierte()
        {
            // Selected indices refer to the freshly built row vector. An index at or beyond its
            // size is skipped.
            Vector zeilen = gibZeilen();
            Vector markierte = new Vector();
            int[] rows = dieTabelle.getSelectedRows();
            for (int i=0; i < rows.length; i++)
                if (rows[i] < zeilen.size()) markierte.add(gibZeile(zeilen, rows[i]));
            return markierte;
        }


        /**
         * Liste und Baum zeigen die Änderung, die Datei ist geändert.
         */
        protected void aenderungAnzeigen()
        {
            treeUndCacheReset(DsvBearbeitungsliste.this);
            derFrame.setDataModified();
            // The event covers the whole table, so JTable also clears its selection. This is why
            // callers mark rows again afterwards.
            fireTableChanged(new TableModelEvent(this));
        }


        /**
         * Markiert die Zeilen von bis bis (einschließlich), wenn es sie gibt.
         */
        protected void markiere(int von, int bis)
        {
            // Impossible intervals are ignored. Examples are markiere(-1,-1) on an empty list, or
            // von greater than bis.
            if (von >= 0 && bis < getRowCount() && von <= bis)
                dieTabelle.addRowSelectionInterval(von, bis);
        }


        private void entfernen(Vector knoten)
        {
            for (int i=0; i < knoten.size(); i++)
            {
                DsvNode dn = (DsvNode)knoten.get(i);
                // The node is notified while it is still attached, before removeChild.
                dn.bekommtMeldungVon(new LinkedList());
                // removeChild needs dn.domNode to be a direct child of domNode, which holds for
                // rows from gibZeilen.
                domNode.removeChild(dn.domNode);
            }
        }


        private void virtuellLoeschen(Vector knoten)
        {
            for (int i=0; i < knoten.size(); i++)
            {
                DsvNode dn = (DsvNode)knoten.get(i);
                // The element stays in the DOM and only its change kind is set. The cast requires
                // each row to be a DsvNamedNode.
                dn.bekommtMeldungVon(new LinkedList());
                ((DsvNamedNode)dn).kennzeichnenVirtuellGeloescht();
            }
        }


        private void markierungWiederherstellen(int[] rows)
        {
            for (int i=0; i < rows.length; i++) markiere(rows[i], rows[i]);
        }


        public void zeilenLoeschen()
        {
            if (hatSchreibschutz()) return;
            Vector v = gibMarkierte();
            if (v.isEmpty()) return;
            entfernen(v);
            aenderungAnzeigen();
        }


        public void zeilenVirtuellLoeschen()
        {
            if (hatSchreibschutz()) return;
            // The indices are captured before aenderungAnzeigen clears the selection. Virtual
            // deletion keeps the rows, so the same indices are marked again.
            int[] rows = dieTabelle.getSelectedRows();
            Vector v = gibMarkierte();
            if (v.isEmpty()) return;
            virtuellLoeschen(v);
            aenderungAnzeigen();
            markierungWiederherstellen(rows);
        }


        public void zeileVirtuellAusschneiden()
        {
            if (hatSchreibschutz()) return;
            // Copying comes first, while the rows are still selected, and the deletion follows.
            zeileKopieren();
            zeilenVirtuellLoeschen();
        }


        public void zeilenAusschneiden()
        {
            if (hatSchreibschutz()) return;
            // As with virtual cut, the copy is taken before the rows are removed. No selection is
            // restored, because the rows are gone.
            zeileKopieren();
            zeilenLoeschen();
        }


        public void zeileKopieren()
        {
            Vector v = gibMarkierte();
            // With nothing selected, DSV.copy is not called.
            if (!v.isEmpty()) DSV.copy(v);
        }


        /**
         * Fügt die Zwischenablage vor der markierten Zeile ein, ist keine Zeile
         * markiert, am Ende. Enthält die Zwischenablage etwas, das die Liste
         * nicht hält, wird nichts eingefügt.
         */
        public void zeileEinfuegen()
        {
            if (hatSchreibschutz()) return;
            // The paste is refused as a whole if the clipboard holds any kind this list does not
            // take.
            if (!DSV.zwischenablageEnthältNur(gibElementArten())) return;
            // getSelectedRow gives the first selected row, or -1.
            int row = dieTabelle.getSelectedRow();
            Vector zeilen = gibZeilen();
            Vector neue;
            if (row >= 0 && row < zeilen.size())
                neue = DSV.pasteBefore(DsvBearbeitungsliste.this, gibZeile(zeilen, row));
            else
            {
                // With no usable selection, row becomes the old size. With 4 rows and 2 pasted
                // nodes, rows 4 and 5 are marked.
                row = zeilen.size();
                neue = DSV.pasteAsLastChild(DsvBearbeitungsliste.this);
            }
            // If nothing was inserted, the view is not updated.
            if (neue.isEmpty()) return;
            aenderungAnzeigen();
            // With row 2 selected and three nodes pasted before it, rows 2 to 4 are marked.
            markiere(row, row + neue.size() - 1);
        }


        /**
         * Setzt die markierten Zeilen je um eine Stelle nach oben.
         */
        public void zeilenRauf()
        {
            if (hatSchreibschutz()) return;
            int[] rows = dieTabelle.getSelectedRows();
            // Indices come ascending. If row 0 is selected, the block cannot rise, so nothing
            // moves.
            if (rows.length == 0 || rows[0] == 0) return;
            // Processing runs top to bottom and rebuilds the vector each step. For the order
            // 0,1,2,3 with rows 2 and 3 selected, 2 goes before 1 and then 3 before 1, giving
            // 0,2,3,1.
            for (int i=0; i < rows.length; i++)
            {
                Vector zeilen = gibZeilen();
                domNode.insertBefore((Node)zeilen.get(rows[i]), (Node)zeilen.get(rows[i] - 1));
                // zeilen still holds the order before the move, so index rows[i] is the node that
                // moved.
                gibZeile(zeilen, rows[i]).bekommtMeldungVon(new LinkedList());
            }
            aenderungAnzeigen();
            // Each moved row is marked one place higher.
            for (int i=0; i < rows.length; i++) markiere(rows[i] - 1, rows[i] - 1);
        }


        /**
         * Setzt die markierten Zeilen je um eine Stelle nach unten.
         */
        public void zeilenRunter()
        {
            if (hatSchreibschutz()) return;
            int[] rows = dieTabelle.getSelectedRows();
            // If the last row is selected, the block cannot sink, so nothing moves.
            if (rows.length == 0 || rows[rows.length - 1] >= getRowCount() - 1) return;
            // Processing runs bottom to top. Moving the successor in front of a row shifts that
            // row down by one, into the slot vacated in the previous step.
            for (int i=rows.length - 1; i >= 0; i--)
            {
                Vector zeilen = gibZeilen();
                domNode.insertBefore((Node)zeilen.get(rows[i] + 1), (Node)zeilen.get(rows[i]));
                // In the vector from before the move, index rows[i] is still the row that went
                // down.
                gibZeile(zeilen, rows[i]).bekommtMeldungVon(new LinkedList());
            }
            aenderungAnzeigen();
            for (int i=0; i < rows.length; i++) markiere(rows[i] + 1, rows[i] + 1);
        }


        /**
         * Hängt ein neues, leeres Element (Änderungsart "neu") an und markiert es.
         */
        protected void neuesElementAnhaengen(String tag)
        {
            if (hatSchreibschutz() || !istElementArt(tag)) return;
            // The template from DsvReferenzGruppe.neuesElement takes the same paste path as the
            // clipboard and is appended last.
            DSV.pasteAsLastChild(DsvBearbeitungsliste.this, DsvReferenzGruppe.neuesElement(domNode, tag));
            aenderungAnzeigen();
            // The appended element is the last row.
            markiere(getRowCount() - 1, getRowCount() - 1);
        }


        /*
         * TableModel implementieren (die Listener stehen in der listenerList von JComponent)
         */
        public void addTableModelListener(TableModelListener l)
        {
            // JComponent's listenerList stores the model listeners keyed by
            // TableModelListener.class, next to the panel's own listeners.
            listenerList.add(TableModelListener.class, l);
        }


        public void removeTableModelListener(TableModelListener l)
        {
            listenerList.remove(TableModelListener.class, l);
        }


        public void fireTableChanged(TableModelEvent e)
        {
            TableModelListener[] l = listenerList.getListeners(TableModelListener.class);
            for (int i=0; i < l.length; i++) l[i].tableChanged(e);
        }


        public Class getColumnClass(int columnIndex)
        {
            return String.class;
        }


        public int getColumnCount() { return header.length; }


        public String getColumnName(int column)
        {
            return header[column];
        }


        public int getRowCount()
        {
            // The row vector is rebuilt on each call, so the cost grows with the number of
            // children.
            return gibZeilen().size();
        }


        /**
         * Nur der Name ist veränderbar.
         */
        public boolean isCellEditable(int row, int col)
        {
            return col == 0 && !hatSchreibschutz();
        }


        public Object getValueAt(int row, int column)
        {
            Vector zeilen = gibZeilen();
            // An index beyond the current rows shows an empty cell.
            if (row >= zeilen.size()) return "";
            // Every listed kind must wrap as a DsvNamedNode, or the cast throws.
            DsvNamedNode dn = (DsvNamedNode)gibZeile(zeilen, row);
            switch (column) // Name, Art, Änderungsart
            {
                case 0: return dn.getName();
                // The kind is shown as DsvIni's label for the tag, not as the raw tag.
                case 1: return DsvIni.getBeschriftung(dn.getNodeName());
                case 2: return dn.gibAenderungsart();
                default: return "--Error--";
            }
        }


        /**
         * Der neue Name wird über den StringNode eingetragen (das Element gilt als geändert);
         * die Markierung bleibt erhalten.
         */
        public void setValueAt(Object inhalt, int row, int column)
        {
            Vector zeilen = gibZeilen();
            // Only column 0 of an existing row is written, and only without write protection.
            if (column != 0 || row >= zeilen.size() || hatSchreibschutz()) return;
            DsvNode dn = gibZeile(zeilen, row);
            // An unchanged name is not written, so the element is not marked as changed.
            if (((DsvNamedNode)dn).getName().equals(inhalt)) return;
            // DsvNamedNode zeichnet die Zeile des Elements im Baum neu
            new StringNode(derFrame, dn.domElementWithTagName("name")).wertEintragen((String)inhalt);
            // Only this row is updated. JTable repaints it without clearing the selection, unlike
            // the full event from aenderungAnzeigen.
            fireTableChanged(new TableModelEvent(this, row));
        }
    } // Ende von BearbeitungsFenster
}
