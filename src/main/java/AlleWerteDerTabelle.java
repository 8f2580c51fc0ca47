/*
 * Shows the entries of a value table as a sortable, editable three-column list (value,
 * description, grouping) and adds an import from text files. The superclass DsvSortliste calls the
 * hooks gibSpalten, gibWert, setzeWert, neueZeile and kleinerGleich. Column indices double as the
 * Eintrag constants, so the order of SPALTEN must match them. Each edit, new row or import ends in
 * aenderungMelden. That method first runs this node's own notification and then the superclass
 * reporting. The nested Fenster adds an Import button, and its datenImport hands the chosen file
 * to the outer datenImport.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFileChooser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

//==========================================================================================================
// AlleWerteDerTabelle zeigt die Einträge (Ausprägung, Beschreibung, Gruppierung) einer Wertetabelle
public class AlleWerteDerTabelle extends DsvSortliste
{
	// Reihenfolge wie Eintrag.AUSPRAEGUNG, Eintrag.BESCHREIBUNG, Eintrag.GRUPPIERUNG
	private static final String[] SPALTEN = { "Ausprägung", "Beschreibung", "Gruppierung" };

	// Spalte, nach der gerade sortiert wird
	private int sortierSpalte = Eintrag.AUSPRAEGUNG;

//----------------------------------------------------------------------------------------------------------

	public AlleWerteDerTabelle( DsvFrame derFrame, Node domNode )
	{
		super( derFrame, domNode );
	}

//----------------------------------------------------------------------------------------------------------

	protected SortlisteFenster neuesFenster()
	{
		// Factory hook. The superclass gets the Fenster variant with the Import button instead of
		// a plain SortlisteFenster.
		return( new Fenster( this ) );
	}

//----------------------------------------------------------------------------------------------------------

	protected String[] gibSpalten()
	{
		return( SPALTEN );
	}

//----------------------------------------------------------------------------------------------------------

	protected String gibWert( DsvNode zeile, int spalte )
	{
		// The cast throws ClassCastException for any row that is not an Eintrag.
		Eintrag eintrag = (Eintrag)zeile;
		switch( spalte )
		{
			case Eintrag.AUSPRAEGUNG:  return( eintrag.getWert() );
			case Eintrag.BESCHREIBUNG: return( eintrag.getBeschreibung() );
			// Every column index other than the first two, that is index 2, falls through to the
			// grouping.
			default:                   return( eintrag.getGruppe() );
		}
	}

//----------------------------------------------------------------------------------------------------------

	protected boolean zellenEditierbar()
	{
		// All three columns accept edits, and setzeWert receives them.
		return( true );
	}

//----------------------------------------------------------------------------------------------------------

	protected void setzeWert( DsvNode zeile, int spalte, String wert )
	{
		// Leaving a cell with its old text returns here, so no change is reported and nothing is
		// marked as modified.
		if( wert.equals( gibWert( zeile, spalte ) ) ) return; // nichts geändert

		Eintrag eintrag = (Eintrag)zeile;
		switch( spalte )
		{
			case Eintrag.AUSPRAEGUNG:  eintrag.setWert( wert );         break;
			case Eintrag.BESCHREIBUNG: eintrag.setBeschreibung( wert ); break;
			default:                   eintrag.setGruppe( wert );
		}
		// The change is reported once, after exactly one field of the entry was set.
		aenderungMelden();
	}

//----------------------------------------------------------------------------------------------------------

	protected void neueZeile()
	{
		// Eintrag.neuerKnoten creates the element under domNode, and the change is then reported
		// like an edit.
		Eintrag.neuerKnoten( domNode );
		aenderungMelden();
	}

//----------------------------------------------------------------------------------------------------------

	protected boolean kleinerGleich( DsvNode a, DsvNode b )
	{
		// The result depends on sortierSpalte, so sortieren must set that field before the
		// superclass sorts.
		return( Eintrag.kleinerGleich( sortierSpalte, (Eintrag)a, (Eintrag)b ) );
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Sortiert nach der im Fenster ausgewählten Spalte, ohne Auswahl nach der Ausprägung
	 */
	public void sortieren()
	{
		// getSelectedColumn gives a view index, or -1 without a selection. If the user dragged
		// Beschreibung to the front, view column 0 maps to model column 1.
		// convertColumnIndexToModel therefore picks the matching Eintrag constant.
		int spalte = fenster.dieTabelle.getSelectedColumn();
		sortierSpalte = (spalte < 0) ? Eintrag.AUSPRAEGUNG : fenster.dieTabelle.convertColumnIndexToModel( spalte );
		// The superclass sorts only after sortierSpalte is set, because kleinerGleich reads it.
		super.sortieren();
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Die Änderung geht als Änderung von alleWerteDerTabelle an die Wertetabelle
	 */
	protected void aenderungMelden()
	{
		// Runs this node's own notification with an empty list before the superclass reporting.
		// DsvBearbeitungsliste makes the same call for each node it removes or moves.
		bekommtMeldungVon( new LinkedList() );
		super.aenderungMelden();
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Liest eine Textdatei (UTF-8) mit Zeilen "wert;beschreibung[;gruppe]" und hängt je Zeile einen Eintrag an;
	 * fehlende Teile bleiben leer.
	 */
	void datenImport( File datei )
	{
		List zeilen;
		try
		{
			// The whole file is read at once. If reading fails, nothing is appended.
			zeilen = Files.readAllLines( datei.toPath(), StandardCharsets.UTF_8 );
		}
		catch( IOException ex )
		{
			// On a read error the user is warned and the document stays unchanged.
			DSV.programmWarnung( "Die Datei " + datei + " konnte nicht gelesen werden! \n" + ex );
			return;
		}

		for( int i = 0; i < zeilen.size(); i++ )
		{
			// The limit of 3 keeps further semicolons inside the grouping: "A;Text;G1;G2" gives
			// {"A","Text","G1;G2"}. "A" alone gives length 1, so description and group stay unset.
			// An empty line gives {""} and still adds an entry with an empty value.
			String[] teile = ((String)zeilen.get(i)).split( ";", 3 );
			Element element = Eintrag.neuesElement( domNode.getOwnerDocument() );
			// Each line becomes a new element appended at the end of domNode, in file order.
			domNode.appendChild( element );
			Eintrag eintrag = new Eintrag( derFrame, element );
			eintrag.setWert( teile[0] );
			if( teile.length > 1 ) eintrag.setBeschreibung( teile[1] );
			if( teile.length > 2 ) eintrag.setGruppe( teile[2] );
		}
		// An empty file reports no change.
		if( zeilen.size() > 0 ) aenderungMelden();
	}

//----------------------------------------------------------------------------------------------------------

	public static void neuerKnoten( Node parent )
	{
		// Creates only the empty container element. Its entries are added later through
		// Eintrag.neuerKnoten or the import.
		parent.appendChild( parent.getOwnerDocument().createElement( "alleWerteDerTabelle" ) );
	}

//==========================================================================================================
	/**
	 * Fenster der Wertetabelle: zusätzlich der Knopf Import
	 */
	static class Fenster extends SortlisteFenster
	{
		Fenster( AlleWerteDerTabelle alleWerte )
		{
			super( alleWerte );
			// The Import button is added by neuerKnopf, which comes from SortlisteFenster.
			neuerKnopf( DSV.ICON_IMPORT, "Import", new AlleWerteDerTabelleClosure( this ) );
		}

		/**
		 * Lässt eine Textdatei auswählen und importiert sie
		 */
		public void datenImport()
		{
			// The chooser starts in the frame's working directory.
			JFileChooser fc = new JFileChooser( sortliste.derFrame.getArbeitsVerzeichnis() );
			fc.setDialogTitle( "Import der Wertetabelle" );
			// Cancelling the dialog leaves the list untouched.
			if( fc.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
			{
				((AlleWerteDerTabelle)sortliste).datenImport( fc.getSelectedFile() );
				// The view is refreshed after the import, because the appended rows are new DOM
				// children.
				aktualisiereAnzeige();
			}
		}
	} // Ende von Fenster

//----------------------------------------------------------------------------------------------------------
}
