/*
 * Reports SAX parse problems, each message starting with the general text given to the
 * constructor. The first warning and the first error each go to DSV.programmWarnung, and later
 * ones of the same kind go only to System.err. A fatal error goes to DSV.programmAbbruch.
 */
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Fehlerhandler ( SAX ) fuer ini-Dateien und Datenfiles
 */
public class DsvErrorHandler implements ErrorHandler {
  /**
   * Set after the first warning has been passed to DSV.programmWarnung.
   */
  private boolean warningGezeigt = false;
  private boolean errorGezeigt   = false;
  private String text            = "";


  /**
   * @param text Allgemeine Fehlerangabe
   */
  public DsvErrorHandler( String text ) {
    this.text = text;
  }

  public void warning( SAXParseException ex ) throws SAXException {
    String fehlerText = text + "\nXML-Warnung (Zeile: " + ex.getLineNumber() + "): " + ex.getMessage();

    if ( warningGezeigt ) {
      System.err.println( fehlerText );
    } else {
      warningGezeigt = true;
      DSV.programmWarnung( fehlerText );
    }
  }

  public void error( SAXParseException ex ) throws SAXException {
    String fehlerText = text + "\nXML-Fehler (Zeile: " + ex.getLineNumber() + "): " + ex.getMessage();

    if ( errorGezeigt ) {
      System.err.println( fehlerText );
    } else {
      errorGezeigt = true;
      DSV.programmWarnung( fehlerText );
    }
  }

  public void fatalError( SAXParseException ex ) throws SAXException {
    // Unlike warnings and errors, this text uses ex.toString(), which also names the exception
    // class.
    DSV.programmAbbruch( text + " (Zeile: " + ex.getLineNumber() + ")\n" + ex.toString() );
  }
}
