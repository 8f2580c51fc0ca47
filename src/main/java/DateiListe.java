import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//==========================================================================================================
// DateiListe verwaltet die externen Dokumente eines Service (Element dateiliste mit pfad-Einträgen).
// Die Dokumente selbst liegen im Arbeitsverzeichnis unter ExternesDokument.EXTERNE_DOKUMENTE.
public class DateiListe extends DsvSortliste
{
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
	 * Lässt ein Dokument auswählen, kopiert es ins Arbeitsverzeichnis unter dem Namen, den DsvFrame
	 * beim Zippen benutzt, und trägt seinen Namen ein. Ein schon eingetragener Name wird abgewiesen.
	 */
	protected void neueZeile()
	{
		JFileChooser fc = new JFileChooser( derFrame.getArbeitsVerzeichnis() );
		fc.setDialogTitle( "Externes Dokument eintragen" );
		if( fc.showOpenDialog( derFrame ) != JFileChooser.APPROVE_OPTION ) return;

		File datei = fc.getSelectedFile();
		String name = datei.getName();
		if( ExternesDokument.dokumentIstSchonEingetragen( domNode.getOwnerDocument(), name ) )
		{
			DSV.programmWarnung( "Das Dokument " + name + " ist schon eingetragen!" );
			return;
		}

		File ziel = new File( derFrame.getArbeitsVerzeichnis(), ExternesDokument.EXTERNE_DOKUMENTE + name );
		ziel.getParentFile().mkdirs();
		// eine Datei nicht auf sich selbst kopieren, sie wäre danach leer
		if( !ziel.getAbsoluteFile().equals( datei.getAbsoluteFile() ) && !ExternesDokument.copyFile( datei, ziel ) )
			return;

		ExternesDokument.neuerKnoten( domNode, name );
		aenderungMelden();
	}

//----------------------------------------------------------------------------------------------------------

	/**
	 * Liefert die Namen aller eingetragenen externen Dokumente eines Service
	 */
	public static Vector getDateiVector( Node serviceNode )
	{
		Vector dateien = new Vector();
		NodeList pfade = ((Element)DsvStatic.domElementWithTagName( serviceNode, "dateiliste" )).getElementsByTagName( "pfad" );
		for( int i = 0; i < pfade.getLength(); i++ )
			dateien.add( pfade.item(i).getTextContent() );
		return( dateien );
	}

//----------------------------------------------------------------------------------------------------------
}
