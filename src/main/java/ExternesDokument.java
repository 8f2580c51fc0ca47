/*
 * A DsvNode whose DOM text content is a file path, read and written through getPfad and setPfad.
 * Static helpers build new pfad elements, check by XPath whether a path already appears in a
 * dateiliste under the service root, order two documents by path, and copy a file through NIO
 * channels. The path check escapes the path into an XPath literal before it is placed in the
 * query, so quotes in file names cannot break the expression. Errors from the XPath search and
 * from copying are reported through DSV.programmWarnung rather than thrown.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.Collator;
import java.util.Locale;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//==========================================================================================================
public class ExternesDokument extends DsvNode
{
	/**
	 * Element name used for new path elements and in the dateiliste predicate of the duplicate
	 * check, so both must agree.
	 */
	private static final String TAG_PFAD = "pfad";
	public static final String EXTERNE_DOKUMENTE = "ExterneDokumente\\";
	/**
	 * One shared German collator, so the sort order follows German rules for umlauts and similar
	 * letters.
	 */
	private static final Collator deCollator = Collator.getInstance( Locale.GERMAN ); // default Deutsch

//----------------------------------------------------------------------------------------------------------
	public ExternesDokument( DsvFrame derFrame, Node domNode)
	{
		super( derFrame, domNode );
	}

//----------------------------------------------------------------------------------------------------------

	public void setPfad( String neuerPfad )
	{
		setContent(neuerPfad);
	}

//----------------------------------------------------------------------------------------------------------

	public String getPfad()
	{
		return( content() );
	}

//----------------------------------------------------------------------------------------------------------

	protected static boolean kleinerGleich( ExternesDokument a, ExternesDokument b )
	{
		// Both paths are upper-cased first, so the order ignores case; for example "a.pdf" against
		// "B.pdf" compares "A.PDF" with "B.PDF" and gives a negative result.
		int result = deCollator.compare( a.getPfad().toUpperCase(),        b.getPfad().toUpperCase() );
		// True when a sorts before or equal to b, so equal paths also count as in order.
		return( (result == 0) || (result < 0) );
	}

//----------------------------------------------------------------------------------------------------------

	public static void neuerKnoten(Node parent, String pfad)
	{
		parent.appendChild(neuesElement(parent.getOwnerDocument(),pfad));
	}

//----------------------------------------------------------------------------------------------------------

	public static Element neuesElement(Document dom, String pfad)
	{
		Element dateiElement = dom.createElement( TAG_PFAD );
		// A null path becomes an empty text node, so the element always has exactly one text
		// child.
		dateiElement.appendChild( dom.createTextNode( pfad==null ? "" : pfad ) );

		return( dateiElement );
	}

//----------------------------------------------------------------------------------------------------------
/**
 * Prüft, ob der Dateiname schon eingetragen ist
 */
//----------------------------------------------------------------------------------------------------------

	public static boolean dokumentIstSchonEingetragen(Document dom, String pfad)
	{
		boolean eingetragen = false;

		try
		{
			// Finds every dateiliste anywhere below the root service element that has a pfad child
			// whose text equals the given path.
			NodeList nl = XPathAPI.selectNodeList( dom, "/service//dateiliste[" + ExternesDokument.TAG_PFAD +  "=" + xpathLiteral(pfad) + "]" );

			eingetragen = (nl==null ? 0 : nl.getLength()) > 0;
		} 
		catch ( TransformerException ex )
		{
			DSV.programmWarnung("Fehler bei der Suche des externen Dokumentes " +pfad+" \n"+ex );
			// If the search fails the path is reported as already entered, so a caller that adds
			// only unentered paths adds nothing.
			eingetragen = true;
		}

		return( eingetragen );
	}

//----------------------------------------------------------------------------------------------------------

	// macht aus einem Text ein XPath-Literal, auch wenn er Anführungszeichen enthält
	private static String xpathLiteral(String text)
	{
		// String.valueOf turns a null path into the text "null" instead of failing.
		String s = String.valueOf(text);
		if( s.indexOf('"') < 0 )
			return( "\"" + s + "\"" );
		if( s.indexOf('\'') < 0 )
			return( "'" + s + "'" );
		// Text with both quote kinds is split at each double quote, for example a"b'c becomes
		// concat("a",'"',"b'c").
		return( "concat(\"" + s.replace("\"", "\",'\"',\"") + "\")" );
	}

//----------------------------------------------------------------------------------------------------------


	public static boolean copyFile(File in, File out) 
	{
		FileChannel fcin =  null;
		FileChannel fcout = null;
		boolean kopiert = false;

		try
		{
			fcin   = new FileInputStream(in).getChannel();
			fcout  = new FileOutputStream(out).getChannel();

			// A single transferFrom of the whole input size starting at position 0 of the output.
			fcout.transferFrom(fcin, 0, fcin.size());                                  

			kopiert = true;
		} 
		catch (Exception ex)
		{
			DSV.programmWarnung("Kopieren fehlgeschlagen "+ex);
		}
		finally
		{
			try
			{
				if( fcin != null )
					fcin.close();
				if( fcout != null )
					fcout.close();
				
			} catch ( IOException ex ) {
				// A failed close marks the copy as failed even if the transfer itself succeeded.
				kopiert = false;
				DSV.programmWarnung("Schließen von Dateien fehlgeschlagen "+ex);
			}
		}
		return( kopiert );
	}	

//----------------------------------------------------------------------------------------------------------
}//==========================================================================================================
