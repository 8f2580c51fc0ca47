import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.w3c.dom.Node;

//==========================================================================================================
// DsvSortliste zeigt die Kindelemente eines Knotens als Tabelle, die man erweitern,
// verkleinern und sortieren kann. Die Unterklassen legen die Spalten und die Sortierung fest.
public abstract class DsvSortliste extends DsvNode
{
	/**
	 * das zuletzt erzeugte Fenster, damit in killContainer() das Editieren beendet werden kann
	 */
	protected SortlisteFenster fenster = null;

//----------------------------------------------------------------------------------------------------------

	public DsvSortliste( DsvFrame derFrame, Node domNode )
	{
		super( derFrame, domNode );
	}

//----------------------------------------------------------------------------------------------------------

	public Container newContainer()
	{
		fenster = neuesFenster();
		return( fenster );
	}

//----------------------------------------------------------------------------------------------------------

	public void killContainer()
	{
		fenster.stopEditing();
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Erzeugt das Fenster; Unterklassen mit eigenen Knöpfen überdefinieren das
	 */
	protected SortlisteFenster neuesFenster()
	{
		return( new SortlisteFenster( this ) );
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Liefert die Spaltenüberschriften
	 */
	protected abstract String[] gibSpalten();

//----------------------------------------------------------------------------------------------------------

	/**
	 * Liefert den Text einer Zelle
	 */
	protected abstract String gibWert( DsvNode zeile, int spalte );

//----------------------------------------------------------------------------------------------------------

	/**
	 * Dürfen die Zellen (ohne Schreibschutz) bearbeitet werden?
	 */
	protected boolean zellenEditierbar()
	{
		return( false );
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Übernimmt den Text einer bearbeiteten Zelle (nur bei editierbaren Zellen nötig)
	 */
	protected void setzeWert( DsvNode zeile, int spalte, String wert )
	{
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Hängt eine neue Zeile an
	 */
	protected abstract void neueZeile();

//----------------------------------------------------------------------------------------------------------

	/**
	 * Reihenfolge beim Sortieren: steht a vor oder gleich b?
	 */
	protected abstract boolean kleinerGleich( DsvNode a, DsvNode b );

//----------------------------------------------------------------------------------------------------------

	/**
	 * Jede Änderung kennzeichnet die Datei als geändert
	 */
	protected void aenderungMelden()
	{
		derFrame.setDataModified();
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Sortiert die Kindelemente im Dokument nach kleinerGleich (stabil, durch Einfügen)
	 */
	public void sortieren()
	{
		Vector zeilen = new Vector();
		boolean geaendert = false;

		for( int i = 0; i < elementCount(); i++ )
		{
			DsvNode neu = elementAt(i);
			int j = i;
			while( j > 0 && !kleinerGleich( (DsvNode)zeilen.get(j-1), neu ) ) j--;
			zeilen.add( j, neu );
			if( j < i ) geaendert = true;
		}

		if( geaendert )
		{
			// in der neuen Reihenfolge ans Ende hängen
			for( int i = 0; i < zeilen.size(); i++ )
				domNode.appendChild( ((DsvNode)zeilen.get(i)).domNode );
			aenderungMelden();
		}
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Löscht die Zeilen mit den angegebenen (aufsteigenden) Nummern
	 */
	void zeilenLoeschen( int[] nummern )
	{
		if( nummern.length == 0 ) return;

		for( int i = nummern.length - 1; i >= 0; i-- )
			domNode.removeChild( elementAt( nummern[i] ).domNode );
		aenderungMelden();
	}

//==========================================================================================================
	/**
	 * Fenster mit der Tabelle und den Knöpfen neue Zeile, Zeilen löschen und sortieren
	 */
	protected static class SortlisteFenster extends JPanel implements TableModel
	{
		final DsvSortliste sortliste;
		JTable dieTabelle;
		private JPanel buttons = new JPanel( new FlowLayout() );

		public SortlisteFenster( DsvSortliste sortliste )
		{
			this.sortliste = sortliste;
			setLayout( new BorderLayout() );

			dieTabelle = new JTable( this );
			dieTabelle.setPreferredScrollableViewportSize( new Dimension( 400, 200 ) );
			add( new JScrollPane( dieTabelle ), BorderLayout.CENTER );
			add( buttons, BorderLayout.SOUTH );

			neuerKnopf( DSV.ICON_NEW, "neue Zeile", new DsvSortlisteClosure2( this ) );
			neuerKnopf( DSV.ICON_LOESCHEN, "Zeilen löschen", new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					stopEditing();
					zeilenLoeschen();
				}
			} );
			neuerKnopf( DSV.ICON_SORT, "sortieren", new DsvSortlisteClosure3( this ) );
		}

		/**
		 * Erzeugt einen Knopf, der bei Schreibschutz gesperrt ist
		 */
		protected void neuerKnopf( int bild, String text, ActionListener aktion )
		{
			JButton b = new JButton( DSV.getIcon( bild ) );
			b.setToolTipText( text );
			b.addActionListener( aktion );
			b.setEnabled( !sortliste.hatSchreibschutz() );
			buttons.add( b );
		}

		/**
		 * Wenn ein Fenster geschlossen wird, muss gerettet werden!
		 */
		public void stopEditing()
		{
			if( dieTabelle.isEditing() )
				dieTabelle.getCellEditor().stopCellEditing();
		}

		public void neueZeile()
		{
			sortliste.neueZeile();
			aktualisiereAnzeige();
			// die neue Zeile auswählen und zeigen
			int letzte = getRowCount() - 1;
			if( letzte >= 0 ) dieTabelle.changeSelection( letzte, 0, false, false );
		}

		public void zeilenLoeschen()
		{
			sortliste.zeilenLoeschen( dieTabelle.getSelectedRows() );
			aktualisiereAnzeige();
		}

		public void aktualisiereAnzeige()
		{
			TableModelEvent e = new TableModelEvent( this );
			TableModelListener[] l = listenerList.getListeners( TableModelListener.class );
			for( int i = 0; i < l.length; i++ )
				l[i].tableChanged( e );
		}

//----------------------------------------------------------------------------------------------------------
// für TableModel (die Listener stehen in der listenerList von JComponent)

		public void addTableModelListener( TableModelListener l )
		{
			listenerList.add( TableModelListener.class, l );
		}

		public void removeTableModelListener( TableModelListener l )
		{
			listenerList.remove( TableModelListener.class, l );
		}

		public Class getColumnClass( int columnIndex )
		{
			return( String.class );
		}

		public int getColumnCount()
		{
			return( sortliste.gibSpalten().length );
		}

		public String getColumnName( int column )
		{
			return( sortliste.gibSpalten()[column] );
		}

		public int getRowCount()
		{
			return( sortliste.elementCount() );
		}

		public Object getValueAt( int row, int column )
		{
			return( sortliste.gibWert( sortliste.elementAt( row ), column ) );
		}

		public boolean isCellEditable( int row, int column )
		{
			return( sortliste.zellenEditierbar() && !sortliste.hatSchreibschutz() );
		}

		public void setValueAt( Object inhalt, int row, int column )
		{
			sortliste.setzeWert( sortliste.elementAt( row ), column, (String)inhalt );
		}
	} // Ende von SortlisteFenster

//----------------------------------------------------------------------------------------------------------
}
