/*
 * Shows the reference groups of a node's element list in a two-column Swing table of name and
 * value, where only the value column can be edited. Each window is its own TableModel and maps
 * table rows onto the node's elements, offset by the index of the first DsvReferenzGruppe. That
 * index is found once and kept in static fields, so all instances share it. Every window is
 * recorded in a static list, so killContainer can make each of them commit an open cell edit.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.w3c.dom.Node;

/**
 * Behandelt die Information über kennzeichnende Felder
 */
public class KennzeichnendeFelder extends DsvNode
{
    /** In der LinkedList werden alle Fenster gespeichert,
     *  damit in killContainer() bei allen das Editieren beendet werden kann. */
    protected static LinkedList alleFenster = new LinkedList();

    /**
     * Column titles, indexed directly by getColumnName; only columns 0 and 1 exist.
     */
    private static final String[] header = new String[] {
                                                       "Referenz",
                                                       "Wert"};

    /**
     * Index des ersten Elements, das eine DsvReferenzGruppe ist;
     * die Elemente davor werden in der Tabelle nicht angezeigt.
     */
    private static int start = 0;
    /**
     * Once true, startIndexBestimmen returns the stored start without scanning again, for every
     * instance of the class.
     */
    private static boolean startExistiert = false;

    public KennzeichnendeFelder(DsvFrame derFrame, Node node)
    {
        super(derFrame, node);
    }


    @Override
    public Container newContainer()
    {
        return new KennzeichnendeFelderFenster(this);
    }


    @Override
    public void killContainer()
    {
        // Ends editing in each registered window so that a value still being typed reaches
        // setValueAt before the container goes away.
        for (int i=0; i < KennzeichnendeFelder.alleFenster.size(); i++)
        {
            if (KennzeichnendeFelder.alleFenster.get(i) != null)
                ((KennzeichnendeFelderFenster)KennzeichnendeFelder.alleFenster.get(i)).stopEditing();
        }
    }


    /**
     * Bestimmt einmalig den Index der ersten DsvReferenzGruppe und merkt ihn sich.
     */
    private int startIndexBestimmen()
    {
        if (startExistiert) return start;

        // Scans from the front. For example, if elements 0 and 1 are not reference groups and
        // element 2 is, start becomes 2. If no element is a DsvReferenzGruppe, start ends at
        // elementCount(), which gives zero table rows.
        start = 0;
        while (start < elementCount())
        {
            DsvNode dn = elementAt(start);
            if (dn instanceof DsvReferenzGruppe) break; // jetzt zeigt start auf die 1. Referenzgruppe
            ++start;
        }
        startExistiert = true;
        return start;
    }


    /**
     * Fenster mit einer Tabelle aus Referenzname und Wert.
     */
    protected static class KennzeichnendeFelderFenster extends JPanel implements TableModel
    {
        private Vector listenerList; // For TableListeners
        protected JTable dieTabelle;
        private BoxLayout layout;
        FlowLayout fl;
        protected JPanel buttons;
        private final KennzeichnendeFelder kennzeichnendeFelder;
    
        public KennzeichnendeFelderFenster(KennzeichnendeFelder felder)
        {
            kennzeichnendeFelder = felder;
            listenerList = new Vector();
            layout = new BoxLayout(this, BoxLayout.Y_AXIS);
            fl = new FlowLayout();
            buttons = new JPanel(fl);

            // Registering here is what lets killContainer reach this window later.
            KennzeichnendeFelder.alleFenster.add(this);
            this.setLayout(layout);

            // JTable registers itself as a listener of this model, so it is updated through
            // fireTableChanged.
            dieTabelle = new JTable(this);
            dieTabelle.setPreferredScrollableViewportSize(new Dimension(50, 110));
            dieTabelle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            JScrollPane scrollPane = new JScrollPane(dieTabelle);
            this.add(scrollPane); // Rumpf
            this.add(buttons);
        }


        /**
         * Wenn ein Fenster geschlossen wird, muss gerettet werden!
         */
        public void stopEditing()
        {
            if (this.dieTabelle != null)
            {
                // stopCellEditing writes the editor's value back through setValueAt; the checks
                // skip tables that have no active editor.
                if (this.dieTabelle.isEditing())
                {
                    if (this.dieTabelle.getCellEditor() != null)
                        this.dieTabelle.getCellEditor().stopCellEditing();
                }
            }
        }


        /*
         * TableModel implementieren:   TableModel
         */
        public void addTableModelListener(TableModelListener l)
        {
            // Null and duplicate listeners are ignored, so no listener is notified twice for one
            // event.
            if (l != null && !listenerList.contains(l))
                listenerList.addElement(l);
        }


        /*
         * TableModel implementieren:   TableModel
         */
        public Class getColumnClass(int columnIndex)
        {
            return String.class;
        }


        /*
         * TableModel implementieren:   TableModel
         */
        public boolean isCellEditable(int row, int col)
        {
            // Read-only mode takes precedence; otherwise only column 1, the value, can be edited.
            if (kennzeichnendeFelder.hatSchreibschutz()) return false;
            if (col == 1) return true;
            return false;
        }


        /*
         * TableModel implementieren:   TableModel
         */
        public void removeTableModelListener(TableModelListener l)
        {
            if (l != null) listenerList.removeElement(l);
        }


        /*
         * TableModel implementieren:   TableModel
         */
        public void fireTableChanged(TableModelEvent e)
        {
            // Listeners are notified in the order they were added.
            Enumeration ele = listenerList.elements();
            while (ele.hasMoreElements())
            {
                TableModelListener tml = (TableModelListener)ele.nextElement();
                tml.tableChanged(e);
            }
        }

        /*
         * TableModel implementieren:   TableModel
         */
        public int getColumnCount() { return 2; } // nur 2 Spalten!

        /*
         * TableModel implementieren:   TableModel
         */
        public int getRowCount()
        {
            // Referenzen enthält auch nicht-Ref-Eintraege
            return kennzeichnendeFelder.elementCount() - kennzeichnendeFelder.startIndexBestimmen();
        }

        /*
         * TableModel implementieren:   TableModel
         */
        public String getColumnName(int column)
        {
            // Valid only for columns 0 and 1; any other index falls outside header.
            return header[column];
        }

        /*
         * TableModel implementieren:   TableModel
         */
        public Object getValueAt(int row, int column)
        {
            return derWert(row, column);
        }

        /*
         * TableModel implementieren:   TableModel
         */
        public void setValueAt(Object inhalt, int row, int column)
        {
            // Column 0 holds the reference name and is never editable, so a write to any other
            // column aborts.
            if (column != 1) DSV.programmAbbruch("setValueAt() in Spalte <> 1 nicht erlaubt");
            int startIndex = kennzeichnendeFelder.startIndexBestimmen();
            // Row 0 is the element at the start index; for example, with start 2, row 3 is element
            // 5.
            FeldReferenz feldReferenz = (FeldReferenz)kennzeichnendeFelder.elementAt(row + startIndex);
            feldReferenz.setAuspraegung((String)inhalt);
        }


        /*
         * TableModel implementieren:   TableModel
         */
        public String derWert(int row, int column)
        {
            int startIndex = kennzeichnendeFelder.startIndexBestimmen();
            DsvReferenzGruppe ne = (DsvReferenzGruppe)kennzeichnendeFelder.elementAt(row + startIndex);
            // An element missing at the shifted index aborts the program.
            if (ne == null) DSV.programmAbbruch("Zeile " + row + " in kennzeichnende Felder nicht da!");
            String s = "";
            switch (column) // Namenspalte ist 0, Wertspalte ist 1
            {
                case 0: s = ne.getName(); break;
                case 1: s = ne.getAuspraegung(); break;
                // Columns other than 0 and 1 return a marker text instead of a value.
                default: s = "--Error--";
            }
            return s;
        }
    } // Ende von KennzeichnendeFelderFenster
}
