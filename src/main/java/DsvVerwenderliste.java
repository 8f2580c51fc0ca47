import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//==========================================================================================================
// DsvVerwenderliste enthält alle Referenzierungen von einem Knoten
public class DsvVerwenderliste extends JPanel implements TableModel
{
	/**
	 * liefert alle Referenzierungen von einem Knoten
	 */
	private String xpathVerwender     = "";
	/**
	 * liefert, relativ zum referenzierenden Knoten, das Objekt, in dem er verwendet wird
	 */
	private String xpathVerwendetIn   = "";
	/**
	 * der Knoten, für den Verwendungslisten erstellt werden sollen
	 */
	private DsvNode node              = null;
	/**
	 * Erst nach dem Aktivieren wird gesucht und der Tabelleninhalt angezeigt,
	 * vorher ist die Tabelle leer
	 */
	private boolean aktiviert           = false;
	/**
	 * Diese Liste enthält das Suchergebnis, das bei killContainer verworfen und bei Bedarf neu gesucht wird
	 */
	private NodeList verwender          = null;
	/**
	 * die referenzierenden Knoten
	 */
	private Vector dsvNodes             = new Vector();
	/**
	 * die Namen der Objekte, in denen die referenzierenden Knoten verwendet werden
	 */
	private Vector verwendetIn           = new Vector();
	/**
	 * die Überschriften der beiden Felder Verwendet und Referenz
	 */
	private Vector header              = new Vector();

	private JTable dieTabelle;

	private BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);
	FlowLayout fl      = new FlowLayout();
	private JPanel buttons = new JPanel(fl);

//----------------------------------------------------------------------------------------------------------

	/**
	 * Für einen DsvNode wird eine Tabelle aller Knoten erzeugt, die ihn referenzieren
	 * @param xpathVerwender XPath, der alle referenzierenden Knoten liefert
	 * @param xpathVerwendetIn XPath, der zu einem referenzierenden Knoten das verwendende Objekt liefert
	 * @param node Knoten für den die Verwendungsliste erstellt werden soll
	 */
	public DsvVerwenderliste( String xpathVerwender, String xpathVerwendetIn, DsvNode node ) 
	{
		super();
		// A null node is rejected because the search later reads node.derFrame and node.domNode.
		if( node == null )
			DSV.programmAbbruch( "DsvVerwenderliste("+xpathVerwender+", "+xpathVerwendetIn+", node==null) nicht erlaubt" );

		this.xpathVerwender = xpathVerwender;
		this.xpathVerwendetIn = xpathVerwendetIn;
		this.node           = node;

		this.setLayout(layout);
		fuelleHeader();
		dieTabelle = new JTable();
		// This is only a preferred size of 800 by 600 pixels; the surrounding layout may give the
		// table more or less room.
		dieTabelle.setPreferredScrollableViewportSize(new Dimension(800, 600));
		dieTabelle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		add(new JScrollPane(dieTabelle));

		add(buttons);
		AbstractButton b;
		Icon bild;
		bild = DSV.getIcon(DSV.ICON_GOTO_REFERENZ);
		b = new JButton(bild);
		b.setToolTipText("gehe zum referenzierten Objekt");
		// The selected row number is used directly as an index into dsvNodes, so table rows must
		// stay in the same order as dsvNodes and must never be sorted or filtered.
		b.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				int selRow = dieTabelle.getSelectedRow();
				// getSelectedRow returns -1 when nothing is selected, and then the button does
				// nothing.
				if( selRow > -1 )
					((DsvNamedNode)dsvNodes.get(selRow)).derFrame.selektiereKnoten(((DsvNamedNode)dsvNodes.get(selRow)));
			}
		} );
		buttons.add(b);

		// for TableModel implementation
		this.dieTabelle.setModel(this);
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Wird zum Anzeigen ausgelöst
	 */
	public void aktivieren()
	{
		// The flag must be set before the event is fired, because listeners call getRowCount,
		// which returns 0 until aktiviert is true.
		this.aktiviert = true;
		this.fireTableChanged(new TableModelEvent(DsvVerwenderliste.this));
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Die großen Containerfelder dsvNodes, verwendetIn und verwender freigeben
	 */
	public void killContainer()
	{
		// aktiviert stays true, so dropping verwender makes the next getRowCount or getValueAt run
		// the search again.
		this.dsvNodes.clear();
		this.verwendetIn.clear();
		this.verwender = null;
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Füllt die Spaltenüberschriften
	 */
	protected void fuelleHeader()
	{
		// The order here fixes the column numbers used in getValueAt: column 0 is "Verwendet in"
		// and column 1 is "Referenz".
		this.header.add("Verwendet in");
		this.header.add("Referenz");
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Liefert die Liste der Referenztabelle.
	 */
	private NodeList sucheVerwender( DsvNode ziel, String xpathVerwender, String xpathVerwendetIn )
	{
		NodeList nl = null;

		// The wait cursor is reset to the default cursor both after a successful search and after
		// a TransformerException.
		ziel.derFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	

		try
		{
			// The search always runs over the whole document that owns ziel, not only below ziel.
			nl = XPathAPI.selectNodeList(ziel.domNode.getOwnerDocument(),  xpathVerwender);

			// Both lists are cleared before filling, so that index cnt in dsvNodes, verwendetIn
			// and nl always refers to the same hit.
			this.dsvNodes.clear();
			this.verwendetIn.clear();
			if( nl != null)
			{
				DsvNode n;
				for( int cnt = 0; cnt < nl.getLength(); ++cnt )
				{
					n = DsvNode.getSpecialDsvNode( ziel.derFrame, nl.item(cnt));
					this.dsvNodes.add(cnt, n );
					this.verwendetIn.add(verwendetIn(n, xpathVerwendetIn));
				}
			}
			ziel.derFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	

			return( nl );
		}
		catch (TransformerException ex)
		{
			ziel.derFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	
			// On an XPath error verwender stays null, so getRowCount reports 0 and the next call
			// searches again.
			return( null );
		}
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Liefert die Anzahl der referenzierenden Knoten
	 * @return Anzahl der Zeilen, vor dem Aktivieren 0
	 */
	public int getRowCount() 
	{
		if( !this.aktiviert ) return( 0 );

		// The search runs lazily on the first call after activation, and its result is kept until
		// killContainer.
		if( this.verwender == null )
			this.verwender = this.sucheVerwender(this.node, this.xpathVerwender, this.xpathVerwendetIn);

		// The row count is the length of the NodeList, which is also the size of dsvNodes and
		// verwendetIn.
		return( this.verwender!=null ? this.verwender.getLength() : 0 );
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Liefert den Inhalt einer Tabellenzelle
	 * @param row Nummer des referenzierenden Knotens
	 * @param col Nummer des Feldes
	 * @return Text der Zelle, bei unbekannter Spalte "-error-"
	 */
	public Object getValueAt(int row, int col) 
	{
		// Unlike getRowCount, this does not check aktiviert. It only searches again when the
		// cached list has been dropped.
		if( this.verwender == null )
			this.verwender = this.sucheVerwender(this.node, this.xpathVerwender, this.xpathVerwendetIn);

		switch( col )
		{
			case 0:	return( this.verwendetIn.get(row) );
			// Every hit must be a DsvNamedNode, otherwise this cast fails. The action in the
			// constructor relies on the same rule.
			case 1:	return( ((DsvNamedNode)this.dsvNodes.get(row)).getName() );
		}
		return( "-error-" );
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Liefert den Namen des Objektes, in dem dsvNode verwendet wird
	 * @param dsvNode der referenzierende Knoten
	 * @return Name des Objektes oder ein leerer String
	 */
	protected String verwendetIn(DsvNode dsvNode, String xpathVerwendetIn)
	{
		Node tag      = null;
		DsvNamedNode ref   = null;
		String       result= null;
		try
		{
			// xpathVerwendetIn is evaluated relative to the DOM node of the referencing node, not
			// to the document root.
			tag     = XPathAPI.selectSingleNode(dsvNode.domNode, xpathVerwendetIn);
			
			if( tag != null )
			{
				ref = (DsvNamedNode)DsvNode.getSpecialDsvNode(dsvNode.derFrame, tag);
			}
			// When nothing matches, the cell shows an empty string. An XPath error shows "- error
			// -" instead, which differs from "-error-" in getValueAt.
			result = (ref!=null)?ref.getName():"";
			return( result );
		} 
		catch ( TransformerException ex )
		{
			System.out.println( ex.getMessage() );
			return( "- error -" );
		}
	}

//==========================================================================================================
// für TableModel
//----------------------------------------------------------------------------------------------------------

	/** The list of listeners */
	private Vector listenerList = new Vector();

	/**
	 * Add a listener to the list that is notified when the table data changes.
	 *
	 * @param l  The TableModelListener.
	 */
	public void addTableModelListener( TableModelListener l)
	{
		// Null listeners and duplicates are ignored, so each listener is notified only once per
		// event.
		if(l == null || listenerList.contains(l)) return;

		listenerList.addElement(l);
	}

	/**
	 * Return the Class for a particular column.
	 *
	 * @param column             The column index.
	 * @return                   The Class type of the column.
	 */
	public final Class getColumnClass(int columnIndex)
	{
		// this code will always return a String
		return String.class;
	}

	/** Return the number of columns. */
	public final int getColumnCount()
	{
		return this.header.size();
	}

	/** Return the name of a particular column. */
	public final String getColumnName(int column)
	{
		return( this.header.get(column).toString());
	}

	/**
	 * column and row index begin with 0
	 * @param row      The row index.
	 * @param column   The column index.
	 * @return always false
	 */
	public final boolean isCellEditable(int row, int column)
	{
		return( false );
	}

	/**
	 * Remove a listener from the list.
	 * @param listener The TableModelListener.
	 */
	public void removeTableModelListener(TableModelListener listener) 
	{
		if(listener != null) {
			listenerList.removeElement(listener);
		}
	}

	/**
	 * @param aValue   The new value.
	 * @param rowIndex    The row index.
	 * @param columnIndex    The column index.
	 */
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {}

	/**
	 * This Event should be fired *after* the data has changed.
	 *
	 * @param e   The TableModelEvent
	 */
	public void fireTableChanged( TableModelEvent e) 
	{
		Enumeration enu    = listenerList.elements();
		TableModelListener listener = null;

		while(enu.hasMoreElements()) 
		{
			listener = (TableModelListener) enu.nextElement();
			listener.tableChanged(e);
		}
	}

//----------------------------------------------------------------------------------------------------------

	public static boolean wirdVerwendet( DsvNode dn, String xpathVerwender, String xpathVerwendetIn )
	{
		DsvVerwenderliste dv = new DsvVerwenderliste(xpathVerwender, xpathVerwendetIn, dn);
		// The flag is set directly and no event is fired. The panel is built only to run the
		// search. The result is true as soon as at least one node matches xpathVerwender.
		dv.aktiviert = true;

		return( dv.getRowCount() > 0 );
	}

//----------------------------------------------------------------------------------------------------------

}
