import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;

import javax.swing.JFileChooser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

//==========================================================================================================
// AlleWerteDerTabelle zeigt die Einträge (Ausprägung, Beschreibung, Gruppierung) einer Wertetabelle
public class AlleWerteDerTabelle extends DsvSortliste
{
	private static final String TAG_ALLE_WERTE = "alleWerteDerTabelle";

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
		Eintrag eintrag = (Eintrag)zeile;
		switch( spalte )
		{
			case Eintrag.AUSPRAEGUNG:  return( eintrag.getWert() );
			case Eintrag.BESCHREIBUNG: return( eintrag.getBeschreibung() );
			case Eintrag.GRUPPIERUNG:  return( eintrag.getGruppe() );
		}
		return( "-error-" );
	}

//----------------------------------------------------------------------------------------------------------

	protected boolean zellenEditierbar()
	{
		return( true );
	}

//----------------------------------------------------------------------------------------------------------

	protected void setzeWert( DsvNode zeile, int spalte, String wert )
	{
		if( wert.equals( gibWert( zeile, spalte ) ) ) return; // nichts geändert

		Eintrag eintrag = (Eintrag)zeile;
		switch( spalte )
		{
			case Eintrag.AUSPRAEGUNG:  eintrag.setWert( wert );         break;
			case Eintrag.BESCHREIBUNG: eintrag.setBeschreibung( wert ); break;
			case Eintrag.GRUPPIERUNG:  eintrag.setGruppe( wert );       break;
			default: return;
		}
		aenderungMelden();
	}

//----------------------------------------------------------------------------------------------------------

	protected void neueZeile()
	{
		Eintrag.neuerKnoten( domNode );
		aenderungMelden();
	}

//----------------------------------------------------------------------------------------------------------

	protected boolean kleinerGleich( DsvNode a, DsvNode b )
	{
		return( Eintrag.kleinerGleich( sortierSpalte, (Eintrag)a, (Eintrag)b ) );
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Sortiert nach der im Fenster ausgewählten Spalte, ohne Auswahl nach der Ausprägung
	 */
	public void sortieren()
	{
		int spalte = Eintrag.AUSPRAEGUNG;
		if( fenster != null && fenster.dieTabelle.getSelectedColumn() >= 0 )
			spalte = fenster.dieTabelle.convertColumnIndexToModel( fenster.dieTabelle.getSelectedColumn() );
		sortieren( spalte );
	}

//----------------------------------------------------------------------------------------------------------

	void sortieren( int spalte )
	{
		sortierSpalte = spalte;
		super.sortieren();
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Die Änderung geht als Änderung von alleWerteDerTabelle an die Wertetabelle
	 */
	protected void aenderungMelden()
	{
		bekommtMeldungVon( new LinkedList() );
		super.aenderungMelden();
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Liest eine Textdatei mit Zeilen "wert;beschreibung[;gruppe]" und hängt je Zeile einen Eintrag an.
	 * Die Datei darf UTF-8 oder Windows-Zeichensatz sein.
	 * @return Anzahl der angehängten Einträge
	 */
	int datenImport( File datei )
	{
		String text;
		try
		{
			byte[] inhalt = Files.readAllBytes( datei.toPath() );
			try
			{
				text = StandardCharsets.UTF_8.newDecoder().decode( ByteBuffer.wrap( inhalt ) ).toString();
			}
			catch( CharacterCodingException ex )
			{
				text = new String( inhalt, Charset.forName( "windows-1252" ) );
			}
		}
		catch( IOException ex )
		{
			DSV.programmWarnung( "Die Datei " + datei + " konnte nicht gelesen werden! \n" + ex );
			return( 0 );
		}
		if( text.startsWith( "\uFEFF" ) ) text = text.substring(1);

		int anzahl = 0;
		try
		{
			BufferedReader leser = new BufferedReader( new StringReader( text ) );
			String zeile;
			while( (zeile = leser.readLine()) != null )
			{
				if( zeile.length() == 0 ) continue;

				String[] teile = zeile.split( ";", 3 );
				Element element = Eintrag.neuesElement( domNode.getOwnerDocument() );
				domNode.appendChild( element );
				Eintrag eintrag = new Eintrag( derFrame, element );
				eintrag.setWert( teile[0] );
				if( teile.length > 1 ) eintrag.setBeschreibung( teile[1] );
				if( teile.length > 2 ) eintrag.setGruppe( teile[2] );
				anzahl++;
			}
		}
		catch( IOException ex )
		{
			// aus einem String gelesen, kommt nicht vor
		}
		if( anzahl > 0 ) aenderungMelden();
		return( anzahl );
	}

//----------------------------------------------------------------------------------------------------------

	public static void neuerKnoten( Node parent )
	{
		parent.appendChild( parent.getOwnerDocument().createElement( TAG_ALLE_WERTE ) );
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
			neuerKnopf( DSV.ICON_IMPORT, "Import", new AlleWerteDerTabelleClosure( this ) );
		}

		/**
		 * Lässt eine Textdatei auswählen und importiert sie
		 */
		public void datenImport()
		{
			JFileChooser fc = new JFileChooser( sortliste.derFrame.getArbeitsVerzeichnis() );
			fc.setDialogTitle( "Import der Wertetabelle" );
			if( fc.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
			{
				((AlleWerteDerTabelle)sortliste).datenImport( fc.getSelectedFile() );
				aktualisiereAnzeige();
			}
		}
	} // Ende von Fenster

//----------------------------------------------------------------------------------------------------------
}
