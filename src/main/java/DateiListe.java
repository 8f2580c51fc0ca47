import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;

import org.w3c.dom.Node;

//==========================================================================================================
// DateiListe verwaltet die externen Dokumente eines Service (Element dateiliste mit pfad-Einträgen).
// Die Dokumente selbst liegen im Arbeitsverzeichnis unter ExternesDokument.EXTERNE_DOKUMENTE.
public class DateiListe extends DsvSortliste
{
	private static final String TAG_DATEILISTE = "dateiliste";
	private static final String TAG_PFAD = "pfad";

	private static final String[] SPALTEN = { "Externe Dokumente" };

//----------------------------------------------------------------------------------------------------------

	public DateiListe( DsvFrame derFrame, Node domNode )
	{
		super( derFrame, domNode );
	}

//----------------------------------------------------------------------------------------------------------

	protected String[] gibSpalten()
	{
		return( SPALTEN );
	}

//----------------------------------------------------------------------------------------------------------

	protected String gibWert( DsvNode zeile, int spalte )
	{
		return( ((ExternesDokument)zeile).getPfad() );
	}

//----------------------------------------------------------------------------------------------------------

	protected boolean kleinerGleich( DsvNode a, DsvNode b )
	{
		return( ExternesDokument.kleinerGleich( (ExternesDokument)a, (ExternesDokument)b ) );
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Lässt ein Dokument auswählen und trägt es ein
	 */
	protected void neueZeile()
	{
		JFileChooser fc = new JFileChooser( derFrame.getArbeitsVerzeichnis() );
		fc.setDialogTitle( "Externes Dokument eintragen" );
		if( fc.showOpenDialog( derFrame ) == JFileChooser.APPROVE_OPTION )
			neueZeile( fc.getSelectedFile() );
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Kopiert das Dokument ins Arbeitsverzeichnis (wie beim Zippen in DsvFrame) und trägt seinen Namen ein.
	 * Ein schon eingetragener Name wird abgewiesen.
	 * @return true, wenn das Dokument eingetragen wurde
	 */
	boolean neueZeile( File datei )
	{
		String name = datei.getName();

		if( ExternesDokument.dokumentIstSchonEingetragen( domNode.getOwnerDocument(), name ) )
		{
			DSV.programmWarnung( "Das Dokument " + name + " ist schon eingetragen!" );
			return( false );
		}

		File ziel = new File( derFrame.getArbeitsVerzeichnis(), ExternesDokument.EXTERNE_DOKUMENTE + name );
		ziel.getParentFile().mkdirs();
		// eine Datei nicht auf sich selbst kopieren, sie wäre danach leer
		if( !ziel.getAbsoluteFile().equals( datei.getAbsoluteFile() ) )
		{
			if( !ExternesDokument.copyFile( datei, ziel ) ) return( false );
		}

		ExternesDokument.neuerKnoten( domNode, name );
		aenderungMelden();
		return( true );
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Liefert die Namen aller eingetragenen externen Dokumente eines Service
	 */
	public static Vector getDateiVector( Node serviceNode )
	{
		Vector dateien = new Vector();
		Node dateiliste = (serviceNode == null) ? null : DsvStatic.domElementWithTagName( serviceNode, TAG_DATEILISTE );
		if( dateiliste == null ) return( dateien );

		for( Node pfad = dateiliste.getFirstChild(); pfad != null; pfad = pfad.getNextSibling() )
		{
			if( pfad.getNodeType() == Node.ELEMENT_NODE && pfad.getNodeName().equals( TAG_PFAD ) )
			{
				String text = "";
				for( Node t = pfad.getFirstChild(); t != null; t = t.getNextSibling() )
				{
					if( t.getNodeType() == Node.TEXT_NODE ) text += t.getNodeValue();
				}
				dateien.add( text );
			}
		}
		return( dateien );
	}

//----------------------------------------------------------------------------------------------------------
}
