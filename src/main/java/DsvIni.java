import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/*****************************************************      Anfang Klasse DsvIni  */
/**
 * Liest die Einstellungen aus der ini-Datei
 */
public final class DsvIni {
  /** Sicherstellen, dasz nur eine Instanz existiert. */
  private final static DsvIni DIE_INSTANZ = new DsvIni( (DsvFrame)null );

  /**
   * Serves both as the default file name and as the name of the classpath resource used when the
   * file cannot be read.
   */
  private final static String INI_FILE_NAME = "dsv_ini.xml";
  private final static String ANZEIGEKLASSEN = "anzeigeklassen";
  /** Voreinstellung, dasz Dokumente komprimiert gespeichert werden. */
  private final static String COMPRESS       = "compress";
  /** Tag fuer die Einstellung, dasz VZ oder Langtext vorn stehen */
  private final static String TAG_KENNZEICHNUNGVORNE = "kennzeichnungvorne";
  /** Tag fuer die Einstellung AutoSave */
  private final static String TAG_AUTO_SAVE = "autosave";

  /** Einstellung fuer Stylesheet-Hilfe */
  private final static String TAG_STYLESHEETHELP = "stylesheethelp";

  /** Einstellung fuer Benutzer-Hilfe */
  private final static String TAG_USERHELP = "userhelp";

  /**
   * Guards against a second initialisation; init aborts the program if called twice.
   */
  private static boolean isInitialized = false;

  private Document document = null;

  /** Beschriftungen-Tabelle */
  private static Hashtable beschriftungen;

  /** Nodeklassen-Tabelle */
  private static Hashtable nodes;

  /** TreeIcons-Tabelle */
  private static Hashtable treeIcons;

  /**
   * Privater Konstruktor.
   */
  private DsvIni( DsvFrame dummy ) {
  }

  /**
   * Liest die Einstellungen aus der angegebenen Ini-Datei oder,
   * falls diese nicht lesbar ist, aus der mitgelieferten Ressource.
   */
  public static void init( String dateiName ) {
    // Stays empty when an absolute path is given, so the error message then names only that path.
    String rel = "";
    String dateiNameUse;

    // A null or empty name falls back to dsv_ini.xml.
    if ( dateiName == null || dateiName.length() <= 0 )
      dateiNameUse = INI_FILE_NAME;
    else
      dateiNameUse = dateiName;

    if ( isInitialized )
      DSV.programmAbbruch( "Es wurde versucht, DsvIni zweimal zu initialisieren" );

    isInitialized = true;

    File dsvIni = null;

    try {
      // Relative names are resolved against the DSV directory, not the working directory.
      if ( ! new File( dateiNameUse ).isAbsolute() ) {
        rel = dateiNameUse;
        dsvIni = new File( DSV.getDSVVerzeichnis(), rel );
      } else
        dsvIni = new File( dateiNameUse );

      // An unreadable file is not an error: the settings are then read from the resource next to
      // the DSV class, and only a missing resource aborts.
      if ( ! dsvIni.canRead() ) {
        InputStream iS = DSV.class.getResourceAsStream( INI_FILE_NAME );

        if ( iS == null )
          DSV.programmAbbruch( "Die Ini-Datei " + INI_FILE_NAME + " konnte nicht gefunden werden.", true );

        // Den InputStream einlesen und fertig.
        DIE_INSTANZ.read( iS );
        // Returning here skips reading dsvIni, which could not be read.
        return;
      }
    } catch ( Exception e ) {
      DSV.programmAbbruch( "Die Ini-Datei " + rel + " oder " + dateiNameUse + " konnte nicht gelesen werden.", true );
    }

    // Hier das File einlesen
    DIE_INSTANZ.read( dsvIni );
  }

  public static void save() {
  }

  /**
   * Diese Methode speichert die Einstellungen.
   */
  private void write( File iniFile ) {
    try {
      PrintWriter out = new PrintWriter( new BufferedWriter( new FileWriter( iniFile ) ) );

      // Serialisierung mit dem org.apache.xml.serialize Paket
      OutputFormat format = new OutputFormat( document, "ISO-8859-1", true );
      format.setPreserveSpace( true );
      // Width 0 disables line wrapping, so text content is written back unchanged.
      format.setLineWidth( 0 ); // keine Zeilenumbrueche einfuegen
      // initialisiert den Serializer mit dem vorher erzeugtem Format
      XMLSerializer serializer = new XMLSerializer( out, format );
      serializer.serialize( document );
      // PrintWriter does not throw on write failures; checkError is the only way to notice them
      // and must run before close.
      boolean error = out.checkError();
      out.close();

      if ( error )
        DSV.programmWarnung( "Fehler beim Speichern der Programmeinstellungen: Serializing error" );

    } catch ( Exception e ) {
      DSV.programmWarnung( "Fehler beim Speichern der Programmeinstellungen: " + e.getMessage() );
    }
  }

  /**
   * Diese Methode liest aus einem File oder einem InputStream
   * die Einstellungen.
   * Hierbei wird ein DocumentBuilder verwendet.
   * @param source File oder InputStream
   */
  private void read( Object source ) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setValidating( false );
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setErrorHandler( new DsvErrorHandler( "Datei: " + source.toString() ) );

      // Only File and InputStream are accepted; any other type aborts.
      if ( source instanceof File )
        document = builder.parse( (File)source );
      else if ( source instanceof InputStream )
        document = builder.parse( (InputStream)source );
      else
        DSV.programmAbbruch( "Typ von " + source.toString() + " ist weder File noch InputStream!" );
    } catch ( SAXException ex ) {
      // A SAXException may wrap the real cause; that cause is reported instead when present.
      Exception ex2 = ex;
      if ( ex.getException() != null )
        ex2 = ex.getException();
      ex2.printStackTrace();
      DSV.programmAbbruch( "SAXException (ini): " + ex2.getMessage() );
    } catch ( ParserConfigurationException ex ) {
      ex.printStackTrace();
      DSV.programmAbbruch( "ParserConfigurationException (ini): " + ex.getMessage() );
    } catch ( IOException ex ) {
      ex.printStackTrace();
      DSV.programmAbbruch( "IOException (ini): " + ex.getMessage() );
    }
  }

  /**
   * Hole den Namen der Anzeigeklasse mit dem angegebenen
   * Namen. Zur&uuml;ck kommt null, wenn keine passende
   * Anzeigeklasse angegeben wurde.
   */
  public static String getViewerClassName( String name ) {
    if ( name == null )
      return null;

    // Durch folgendes ist gewaehrleistet, dasz innerhalb ANZEIGEKLASSEN
    // geschaut wird - und nicht irgendwo im Document.
    final Node anzeigeklassen = DIE_INSTANZ.document.getElementsByTagName( ANZEIGEKLASSEN ).item( 0 );
    if ( anzeigeklassen == null )
      return null;

    // The anzeigeklassen subtree is copied into a fresh document, so the tag search below can only
    // match inside it. This builds a new document on every call.
    Document document = null;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = factory.newDocumentBuilder();
      document = builder.newDocument();
    } catch ( ParserConfigurationException ex ) {
      ex.printStackTrace();
      DSV.programmAbbruch( "ParserConfigurationException (getViewerClassName):\n " + ex.getMessage() );
    }
    document.appendChild( document.importNode( anzeigeklassen, true ) );

    // Matches at any depth inside anzeigeklassen; when the name occurs more than once, the first
    // match wins.
    final NodeList viewerClasses = document.getElementsByTagName( name );
    if ( viewerClasses == null )
      return null;

    Node viewerClassName = viewerClasses.item( 0 );

    if ( viewerClassName == null )
      return null;

    if ( viewerClassName.getFirstChild() == null )
      return null;

    // Returns the value of the first child node, which is the class name only when that child is
    // the text.
    return viewerClassName.getFirstChild().getNodeValue();
  }

  /**
   * Pr&uuml;fe, ob es zu einem bestimmten Tag in der INI-Datei
   * auch eine eindeutige Anzeigeklasse gibt.
   */
  public static boolean hasViewerClass( String typ ) {
    String name = getViewerClassName( typ );

    // An empty class name counts as no viewer class.
    if ( ( name == null ) || ( name.length() == 0 ) )
      return false;

    return true;
  }

  /**
   * Pr&uuml;fe, ob es zu einem bestimmten Tag in der INI-Datei
   * auch eine eindeutige Nodeklasse gibt.
   */
  public static boolean hasNodeClass( String typ ) {
    String name = getNodeClassName( typ );

    if ( ( name == null ) || ( name.length() == 0 ) )
      return false;

    return true;
  }

  /**
   * Finde zu einem bestimmten Tagnamen die Anzeigeklasse.
   * Liefert das Class-Objekt zur&uuml;ck.
   * Wenn es keine Anzeigeklasse f&uuml;r diesen Tag gibt, wird <tt>null</tt>
   * zur&uuml;ckgegeben.
   *
   * @see #getViewerClassName
   */
  public static Class getViewerClass( String typ ) {
    // Vorher durch Methode pruefen lassen
    if ( ! hasViewerClass( typ ) )
      return null;

    // A configured name whose class cannot be loaded aborts the program instead of returning null.
    try {
      return Class.forName( getViewerClassName( typ ) );
    } catch ( ClassNotFoundException ex ) {
      DSV.programmAbbruch( "Viewerklasse nicht gefunden: " + ex.getMessage() );
    }
    return null;
  }

  /**
   * Finde zu einem bestimmten Tagnamen die Nodeklasse.
   * Liefert das Class-Objekt zur&uuml;ck.
   * Wenn es keine Nodeklasse f&uuml;r diesen Tag gibt, wird <tt>null</tt>
   * zur&uuml;ckgegeben.
   */
  public static Class getNodeClass( String typ ) {
    // Vorher durch Methode pruefen lassen
    if ( ! hasNodeClass( typ ) )
      return null;

    try {
      // A configured name whose class cannot be loaded aborts the program.
      return Class.forName( getNodeClassName( typ ) );
    } catch ( ClassNotFoundException ex ) {
      DSV.programmAbbruch( "Nodeklasse nicht gefunden: " + ex.getMessage() );
    }
    return null;
  }

  /**
   * Liefert die Elemente des Trees zur&uuml;ck.
   * Die Namen der Tags.
   */
  public static String[] getTreeElements() {
    final NodeList anzeigeklassen = DIE_INSTANZ.document.getElementsByTagName( ANZEIGEKLASSEN );

    if ( anzeigeklassen == null )
      return new String[0];

    final Node item0  = anzeigeklassen.item( 0 );

    if ( item0 == null )
      return new String[0];

    final NodeList children = item0.getChildNodes();

    if ( children == null )
      return new String[0];

    final int max = children.getLength();

    if ( max == 0 )
      return new String[0];

    // One slot per child node, including whitespace text, so indices match the DOM children.
    // Example: "<anzeigeklassen>\n<a/>\n</anzeigeklassen>" yields {"", "a", ""}.
    final String[] elemNames = new String[max];
    for ( int i = 0; i < max; i++ ) {
      Node t = children.item( i );
      if ( t == null || t.getNodeType() != Node.ELEMENT_NODE )
        // Nur Elemente liefern einen Namen
        elemNames[i] = "";
      else
        elemNames[i] = t.getNodeName();
    }
    return elemNames;
  }

  /**
   * Liefert zur&uuml;ck, ob ein neues Dokument komprimiert gespeichert werden soll.
   */
  public static boolean getCompressEintrag() {
    final NodeList compress = DIE_INSTANZ.document.getElementsByTagName( COMPRESS );

    // Wenn diese Anweisung fehlt, dann soll default komprimiert werden.
    if ( compress == null )
      return true;

    final Node compressNode = compress.item( 0 );

    // Wenn diese Anweisung fehlt, dann soll default komprimiert werden.
    if ( compressNode == null )
      return true;

    if ( compressNode.getFirstChild() == null )
      return true;

    // Anything except exactly "0" means compress, so " 0" or "no" still give true.
    return ! compressNode.getFirstChild().getNodeValue().equals( "0" );
  }

  /**
   * Zeige die Kennzeichnung vorne, oder nicht?
   */
  public static boolean istKennzeichungVorne() {
    final NodeList kennzeichnungVorne = DIE_INSTANZ.document.getElementsByTagName( TAG_KENNZEICHNUNGVORNE );

    if ( kennzeichnungVorne == null )
      return true;

    final Node kennzeichnungVorneNode = kennzeichnungVorne.item( 0 );

    // Fehlt der Eintrag, wird die Kennzeichnung nicht vorn angezeigt
    if ( kennzeichnungVorneNode == null ) {
      // A missing entry gives false here, whereas a missing compress entry gives true.
      return false;
    }

    if ( kennzeichnungVorneNode.getFirstChild() == null )
      return false;

    return ! kennzeichnungVorneNode.getFirstChild().getNodeValue().equals( "0" );
  }

  /**
   * Hole den Namen des Stylesheets, das die Hilfe anzeigt.
   *
   * @return null, wenn kein Stylesheetname gefunden wurde.
   */
  public static String getStylesheetHelpName() {
    final NodeList stylesheethelp = DIE_INSTANZ.document.getElementsByTagName( TAG_STYLESHEETHELP );

    // Wenn diese Anweisung fehlt, dann gibt es keine Hilfe
    if ( stylesheethelp == null )
      return null;

    final Node stylesheetHelpNode = stylesheethelp.item( 0 );

    if ( stylesheetHelpNode == null )
      return null;

    if ( stylesheetHelpNode.getFirstChild() == null )
      return null;

    return stylesheetHelpNode.getFirstChild().getNodeValue();
  }

  /**
   * Hole den Namen des Dokuments, das die Hilfe zum Anzeigen enth&auml;lt.
   *
   * @return null, wenn kein Hilfedokument gefunden wurde.
   */
  public static String getUserHelpName() {
    final NodeList userhelp = DIE_INSTANZ.document.getElementsByTagName( TAG_USERHELP );

    // Wenn diese Anweisung fehlt, dann gibt es keine Hilfe
    if ( userhelp == null )
      return null;

    final Node hilfeNode = userhelp.item( 0 );

    if ( hilfeNode == null )
      return null;

    if ( hilfeNode.getFirstChild() == null )
      return null;

    return hilfeNode.getFirstChild().getNodeValue();
  }

  /**
   * Hole die eingestellte Anzahl an Minuten f&uuml;r das
   * AutoSave-Intervall, umgerechnet in Millisekunden.
   *
   * @return Anzahl der Millisekunden - 0 wenn keiner angegeben wurde.
   */
  public static int autoSaveMillisekunden() {
    final NodeList autoSave = DIE_INSTANZ.document.getElementsByTagName( TAG_AUTO_SAVE );

    // Wenn diese Anweisung fehlt, dann gibt AutoSave nicht.
    if ( autoSave == null )
      return 0;

    final Node autoSaveNode = autoSave.item( 0 );

    if ( autoSaveNode == null )
      return 0;

    if ( autoSaveNode.getFirstChild() == null )
      return 0;

    String minuten = autoSaveNode.getFirstChild().getNodeValue();
    int rc = 0;

    try {
      // Non-numeric text, including surrounding whitespace, gives 0 and so disables AutoSave.
      rc = Integer.parseInt( minuten );
    } catch ( NumberFormatException e1 ) {
      rc = 0;
    }

    // Minutes to milliseconds, e.g. 5 gives 300000. Values above 35791 exceed the int range, and
    // negative values pass through.
    return rc * 60000;
  }

  /**
   * Hole eine Beschriftung.
   *
   * @param key Schl&uuml;ssel f&uuml;r Beschriftung
   * @return Beschriftung, oder der Schl&uuml;ssel, falls nichts gefunden wurde.
   */
  public static String getBeschriftung( String key ) {
    // Built lazily on the first call and never rebuilt. A failure while reading leaves the table
    // empty or partly filled, and from then on missing keys come back as themselves.
    if ( beschriftungen == null ) {
      beschriftungen = new Hashtable();

      try {
        NodeList liste = XPathAPI.selectNodeList( DIE_INSTANZ.document, "/dsvini/beschriftungen/beschriftung" );

        if ( liste == null )
          return key;

        for ( int i = 0; i < liste.getLength(); i++ ) {
          Element element = (Element)liste.item( i );
          // A later entry with the same key overwrites an earlier one, and a missing attribute is
          // stored as an empty string.
          beschriftungen.put( element.getAttribute( "key" ), element.getAttribute( "value" ) );
        }
      } catch ( Exception ex ) {
      }
    }

    final String wert = (String)beschriftungen.get( key );

    return wert == null ? key : wert;
  }

  /**
   * Hole den Klassennamen zu einer Nodeklasse, mit der die Konkretisierung
   * von org.w3c.dom.Node geschieht.
   * <br>
   * Beginnt der Typ mit #, dann ist es ein definierter NodeName,
   * f&uuml;r den immer DsvNode geliefert wird.
   */
  public static String getNodeClassName( String typ ) {
    String rc = null;

    if ( nodes == null ) {
      nodes = new Hashtable();
    }

    // typ must not be null. Names starting with "#", such as DOM node names like "#text", always
    // map to DsvNode without consulting the ini file.
    if ( typ.startsWith( "#" ) ) {
      rc = "DsvNode";
      nodes.put( typ, rc );
    } else {
      // Ist es hier?
      rc = (String)nodes.get( typ );

      if ( rc == null ) {
        // Dann muss ich es aus dem Document holen.
        try {
          // typ is inserted into the XPath expression unchanged, so it must be a valid element
          // name.
          NodeList liste = XPathAPI.selectNodeList( DIE_INSTANZ.document, "/dsvini/nodeklassen/" + typ );

          // Exactly one matching entry is required; zero or several give null.
          if ( ( liste != null ) && ( liste.getLength() == 1 ) ) {
            rc = ( (Element)liste.item( 0 ) ).getFirstChild().getNodeValue();
            nodes.put( typ, rc );
          } else
            nodes.put( typ, rc );
        } catch ( Exception ex ) {
        }
      }
    }
    return rc;
  }

  /**
   * Hole die Icons f&uuml;r die Knoten im Tree.
   *
   * @return Tabelle von Nodename auf Icon
   */
  public static Hashtable getTreeIcons() {
    // Built once on the first call. Icons that cannot be located are left out, so callers must
    // expect nodes without an entry.
    if ( treeIcons == null ) {
      treeIcons = new Hashtable();

      try {
        NodeList liste = XPathAPI.selectNodeList( DIE_INSTANZ.document, "/dsvini/treeicons/icon" );

        if ( liste == null )
          return treeIcons;

        for ( int i = 0; i < liste.getLength(); i++ ) {
          Element element = (Element)liste.item( i );

          ImageIcon icon = createImageIcon( element.getAttribute( "datei" ) );
          if ( icon != null )
            treeIcons.put( element.getAttribute( "nodename" ), icon );
        }
      } catch ( Exception ex ) {
      }
    }
    return treeIcons;
  }

  /** Returns an ImageIcon, or null if the path was invalid.
   * <br>
   * The relPath is called relative path, but if it is an absolute path,
   * it will also work.
   * If it is a relative path, it is relative to the /images folder
   * of the resources.
   */
  private static ImageIcon createImageIcon( String relPath ) {
    URL imgURL = null;
    try {
      File rPath = new File( relPath );
      // Absolute paths are read from the file system and must be readable; any other path is
      // looked up on the classpath under /images/.
      if ( rPath.isAbsolute() ) {
        // Check, if the file is there, and return null, if it is not there.
        if ( ! rPath.canRead() ) {
          DSV.programmWarnung( "Icon kann nicht initialisiert werden: " + relPath );
          return null;
        }
        imgURL = rPath.toURL();
      } else {
        imgURL = DSV.class.getResource( "/images/" + relPath );
      }
    } catch ( MalformedURLException ex ) {
      DSV.programmWarnung( "Icon kann nicht initialisiert werden: " + relPath );
    }
    if ( imgURL != null ) {
      return new ImageIcon( imgURL );
    } else {
      return null;
    }
  }
}
/*****************************************************      Ende Klasse DsvIni    */
