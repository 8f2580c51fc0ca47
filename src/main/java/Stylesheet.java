import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Driver;
import org.apache.fop.apps.FOPException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Diese Klasse beinhaltet alle Daten zu einem StylesheetNode
 * und stellt Funktionen zur Transformation mit diesem bereit
 */
public class Stylesheet extends Transformation {

	/**
	 * erzeugt ein neues Stylesheet und
	 * setzt alle erforderliche Attribute
	 *
	 * theDateiname  Name der Datei, in der sich das Stylesheet befindet
	 * theKategorie der Sachverhalt fuer den stylesheet gilt
	 * theBeschreibung Beschreibungstext
	 */
	public Stylesheet (String theDateiname, String theKategorie, String theBeschreibung, String theOutputDateiname, String theOutputTyp)
	{
		super (theDateiname, theKategorie, theBeschreibung, theOutputDateiname, theOutputTyp);
	}

	/**
	 * validiert ein File, ob es ein geeignetes Stylesheet darstellt
	 *
	 * theFile File, das validiert werden soll
	 * @return erzeugtes Transformation Objekt bzw. null, falls theFile kein
	 * Stylesheet darstellt
	 */
	public static Transformation validiereFile (File theFile)
	{
		//zuerst DocumentBuilderFactory Objekt erzeugen
		Document doc = null;
		// Returns null for a missing file, for anything that does not parse, and for any file
		// whose layout below does not match, so callers only have to check for null.
		if (theFile == null) return null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance ();
			// ValidationType auf "false" setzen
			dbf.setValidating (false);
			// externe Entities und DTDs nicht nachladen
			try {
				// If the parser rejects one of these names, the catch below skips the features
				// after it, and parsing still goes ahead with the defaults.
				dbf.setFeature ("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException featureEx) {
				// Parser unterstuetzt diese Features nicht
			}
			DocumentBuilder docBuilder = dbf.newDocumentBuilder ();
			doc = docBuilder.parse (theFile);
		} catch (SAXParseException spe) {
			System.out.println (theFile.getName() + " ist kein geeignet definiertes Stylesheet! ");
			System.out.println (spe.getMessage ());
			return null;
		} catch (SAXException sxe) {
			System.out.println (theFile.getName() + " ist kein geeignet definiertes Stylesheet! ");
			System.out.println (sxe.getMessage ());
			return null;
		} catch (ParserConfigurationException pce) {
			System.out.println (theFile.getName() + " ist kein geeignet definiertes Stylesheet! ");
			System.out.println (pce.getMessage ());
			return null;
		} catch (IOException ioe) {
			System.out.println (theFile.getName() + " ist kein geeignet definiertes Stylesheet! ");
			System.out.println (ioe.getMessage ());
			return null;
		} catch (Exception e) {
			System.out.println (theFile.getName() + " ist kein geeignet definiertes Stylesheet! ");
			System.out.println (e.getMessage ());
			return null;
		}
		// Only the first child is checked, so a DOCTYPE, comment or processing instruction before
		// the root element makes the file fail as a stylesheet.
		Node stylesheetNode = doc.getFirstChild();
		if (stylesheetNode != null && !stylesheetNode.getNodeName ().equals ("xsl:stylesheet")) {
			return null;
		}
		NodeList kindNodes = stylesheetNode.getChildNodes();
		if (kindNodes == null) return null;
		int i = 0;
		int max = kindNodes.getLength ();
		while (i < max && (!kindNodes.item(i).getNodeName().equals("#comment"))) {
			i++;
		}
		if (i == max) return null;
		Node node = kindNodes.item(i);
		if (node == null) return null;
		String k1 = node.getNodeValue();
		if ((k1 == null) || (k1.trim().length () == 0)) {
			return null;
		}
		i++;
		while (i < max && (!kindNodes.item(i).getNodeName().equals("#comment"))) {
			i++;
		}
		if (i == max) return null;
		Node n2 = kindNodes.item(i);
		if (n2 == null) return null;
		if (!n2.getNodeName().equals("#comment"))
		{
			return null;
		}
		String k2 = n2.getNodeValue();
		if ((k2 == null) || (k2.trim().length () == 0)) {
			return null;
		}
		i++;
		while (i < max && (!kindNodes.item(i).getNodeName().equals("#comment"))) {
			i++;
		}
		if (i == max) return null;
		Node n3 = kindNodes.item(i);
		if (n3 == null) return null;
		if (!n3.getNodeName().equals("#comment"))
		{
			return null;
		}
		String k3 = n3.getNodeValue();
		if ((k3 == null) || (k3.trim().length () == 0)) {
			return null;
		}
		i++;
		while (i < max && (!kindNodes.item(i).getNodeName().equals("#comment"))) {
			i++;
		}
		if (i == max) return null;
		Node n4 = kindNodes.item(i);
		if (n4 == null) return null;
		if (!n4.getNodeName().equals("#comment"))
		{
			return null;
		}
		String k4 = n4.getNodeValue();
		if ((k4 == null) || (k4.trim().length () == 0)) {
			return null;
		}
		i++;
		while (i < max && (!kindNodes.item(i).getNodeName().equals("#comment"))) {
			i++;
		}
		if (i == max) return null;
		Node n5 = kindNodes.item(i);
		if (n5 == null) return null;
		if (!n5.getNodeName().equals("#comment"))
		{
			return null;
		}
		String k5 = n5.getNodeValue();
		if ((k5 == null) || (k5.trim().length () == 0)) {
			return null;
		}
		// The fifth comment must start with this exact prefix. The constructor takes k4 as the
		// description, k3 as the output file name and k2 as the output type.
		if (!k5.startsWith ("(c) GDV")) {
			return null;
		} else {
			return new Stylesheet (theFile.getName(), k1, k4, k3, k2);
		}
	}

	/**
	 * &Ouml;ffnet das Dokument im Anzeigeprogramm, welches dem Dateityp entspricht
	 *
	 * theArbeitsverzeichnis das Arbeitsverzeichnis, unter dem das Ergebnisdokument liegt
	 */
	public void anzeigen (File theArbeitsverzeichnis)
	{
		String ifn = getOutputDateiname ();
		// For type "fo" the last three characters are replaced, e.g. "bericht.fo" becomes
		// "bericht.pdf", to match the file that transform leaves behind.
		if (getOutputTyp().equals ("fo")) {
			ifn = ifn.substring (0, ifn.length () - 3) + ".pdf";
		}
		File file = new File (theArbeitsverzeichnis, "Ergebnisdokumente/" + ifn);
		try {
			// Hands the file to the Windows default handler. A failure only produces a warning.
			Runtime.getRuntime ().exec ("rundll32 url.dll,FileProtocolHandler " + file);
		} catch (Exception e) {
			DSV.programmWarnung  ("Systemfehler beim Anzeigen " + e);
		}
	}

	/**
	 * transformiert Document mit dem Stylesheet
	 *
	 * theDoc das Document, das transformiert werden soll
	 * theReferenz der Bezug bei der Transformation, falls eine Liste ausgew&ouml;hlt wurde, greift man darauf zu,
	 * in den anderen F&auml;llen ist die Referenz null
	 * theArbeitsverzeichniss Name des Arbeitsverzeichnis
	 */
	public void transform (Document theDoc, String theReferenz, File theArbeitsverzeichnis)
	{
		try {
			//
			// Aufruf der Transformation mit Hilfe von JAXP
			//
			TransformerFactory tFactory = TransformerFactory.newInstance ();
			StreamSource xslSrc = new
			StreamSource (new File (Stylesheets.getStylesheetVerzeichnis(),
							 getDateiname()));
			Transformer trans =
			tFactory.newTransformer(xslSrc);
			// Parameters are only set when a value exists, so the stylesheet falls back to its own
			// defaults for missing ones.
			if (theReferenz != null) {
				trans.setParameter ("referenz", theReferenz);
			}
			if (theArbeitsverzeichnis != null) {
				trans.setParameter ("arbeitsverzeichnis", theArbeitsverzeichnis.toString ());
			}
			if (Stylesheets.getStylesheetVerzeichnis() != null) {
				trans.setParameter ("stylesheetverzeichnis", Stylesheets.getStylesheetVerzeichnis().toString ());
			}
			DOMSource xmlSrc = new DOMSource(theDoc);
			// With a null working directory, the folder is resolved relative to the current
			// directory.
			File ergDocVerzeichnis = new File (theArbeitsverzeichnis, "Ergebnisdokumente");
			// Creates only the last path level. If the folder already exists, the result is
			// ignored.
			ergDocVerzeichnis.mkdir ();
			File outputFile = new File (ergDocVerzeichnis, getOutputDateiname());
			trans.transform (xmlSrc, new StreamResult (outputFile));
			// The FO file is only an intermediate step. It is rendered to a PDF beside it and then
			// deleted. Because renderPDF catches its own errors, the delete happens even when
			// rendering failed.
			if (getOutputTyp().equals ("fo")) {
				//als .pdf-Datei
				renderPDF (outputFile.toString());
				outputFile.delete ();
			}
		}
		catch (TransformerConfigurationException e) {
			System.out.println ("\n** Transformer Factory error");
			System.out.println("   " + e.getMessage() );

			// Use the contained exception, if any
			DSV.programmWarnung (e.toString());
			// Prints the stack of the wrapped cause when there is one, since that usually points
			// at the real error in the stylesheet.
			Throwable x = e;
			//
			//Wenn e.getException() gesetzt ist, wird x ueberschrieben.
			//
			if (e.getException() != null)
				x = e.getException();
			x.printStackTrace();
		} catch (TransformerException e) {
			System.out.println ("\n** Transformation error");
			System.out.println("   " + e.getMessage() );

			// Use the contained exception, if any
			DSV.programmWarnung (e.toString());
			Throwable x = e;
			//
			//Wenn e.getException() gesetzt ist, wird x ueberschrieben.
			//
			if (e.getException() != null)
				x = e.getException();
			x.printStackTrace();
		} catch (Exception e) {
			System.out.println ("\n** Transformation error");
			System.out.println("   " + e.getMessage() );
			DSV.programmWarnung (e.toString());
		}
	}
	/**
	 * Erzeugt ein PDF und speichert es im gleichen Verzeichnis
	 * theFODocument  FO-File
	 */
	private void renderPDF (String theFODocument)
	{
		String ifn = "";
		OutputStream out = null;
		try {
			// Drops the three-character suffix, e.g. "x/bericht.fo" becomes "x/bericht.pdf".
			ifn = theFODocument.substring (0, theFODocument.length () - 3) + ".pdf";
			out = new FileOutputStream (ifn);
			// The FO path is passed as the system ID, so FOP reads the file itself.
			Driver foDriver = new Driver (new InputSource (theFODocument), out);
			// PDF-Renderer
			foDriver.setRenderer(Driver.RENDER_PDF);
			foDriver.run();
			// The finally block closes the stream again. A second close has no effect.
			out.close();
		} catch (IOException ioe) {
			System.out.println (ioe.toString());
			DSV.programmWarnung (ioe.toString());
		} catch (FOPException foe) {
			System.out.println (foe.toString());
			DSV.programmWarnung (foe.toString());
		} catch (Exception e) {
			System.out.println (e.toString());
			DSV.programmWarnung (e.toString());
		} finally {
			// die PDF-Datei auch im Fehlerfall freigeben
			try {
				if (out != null) out.close();
			} catch (IOException ioe) {
				System.out.println (ioe.toString());
			}
		}
	}

	/**
	 * Funktion, die testet, ob das File ein Stylesheet ist
	 * theFile File, das evtl. ein Stylesheet ist
	 */
	public static boolean istStylesheet (File theFile)
	{
		// The check uses only the extension and ignores case. theFile must not be null.
		return (theFile.getName ().toLowerCase ().endsWith (".xsl"));
	}
}
