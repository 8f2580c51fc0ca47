import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;

/**
 * Aufzaehlung von Clones der uebergebenen DOM-Knoten. Intern wird ein java.util.Vector mit den Knoten
 * beschickt.
 */
public class ZwischenablageEnumeration implements Enumeration {

  // Liste der geklonten Knoten
  private Vector aufzaehlung;

  // steht auf dem naechsten aufzuzaehlenden Element
  private int index = 0;

  /**
   * Konstruktor, der eine Liste von DOM-Knoten annimmt, die dann beim Aufzaehlen gelesen werden. Es werden
   * Clones der uebergebenen Knoten in pLieferant gemacht.
   */
  public ZwischenablageEnumeration(Vector pLieferant, int pMultiplikator) {
    Enumeration enu; // Vector-Enumeration beim Clonen
    Node klon; // Der zu behandelnde Knoten
    Node nameText; // Textknoten des Namens im Klon
    String praefix = ""; // Praefix fuer den Namen des Kindknotens

    // A null supplier gives an empty enumeration instead of an exception.
    if (pLieferant != null) {
      aufzaehlung = new Vector(pLieferant.size());
      enu = pLieferant.elements();
      while (enu.hasMoreElements()) {
        // Deep clones, so changing the name text leaves the source nodes untouched.
        klon = ((Node)enu.nextElement()).cloneNode(true);
        try {
          // Only the text of the first name child is touched; a clone without one is taken over as
          // it is.
          nameText = // hier kommt jetzt ein Node heraus - dieser repraesentiert jetzt den Knoten mit
              // seinem Wert
              XPathAPI.selectSingleNode(klon, "child::name/text()");

          // Hier werden jetzt Knoten manipuliert...
          if (nameText != null) {
            nameText
                .setNodeValue(praefix + nameText.getNodeValue());
          }
        }
        catch (TransformerException e) {
          // An XPath error is only printed. The finally block still adds the clone, so a finished
          // constructor holds one entry per supplied node.
          System.out
              .println("ZwischenablageEnumeration() hat eine Exception, ist aber nicht kritisch!");
        }
        finally {
          aufzaehlung.add(klon); // geklonten Knoten aufnehmen
        }
      }
    }
    else {
      aufzaehlung = new Vector();
    }
    index = 0;
  }

  /**
   * liefert erwartungsgemaess, ob es weiteres zu tun gibt
   */
  public boolean hasMoreElements() {
    return index < aufzaehlung.size();
  }

  /**
   * liefert das naechste Objekt
   */
  public Object nextElement() throws NoSuchElementException {
    if (this.hasMoreElements()) {
      return aufzaehlung.elementAt(index++);
    }
    else {
      throw new NoSuchElementException();
    }
  }

  /**
   * liefert den Knotennamen des naechsten gelieferten Elements, ohne dieses gleichzeitig zu liefern
   * 
   * @exception NoSuchElementException
   *     falls hasMoreElements false liefert
   */
  public String nextElementType() throws NoSuchElementException {
    if (this.hasMoreElements()) {
      // Reads the next node without moving index, so nextElement still returns it.
      return ((Node)aufzaehlung.elementAt(index)).getNodeName();
    }
    else {
      throw new NoSuchElementException();
    }
  }

  /**
   * Liefert die Anzahl aller Elemente
   */
  public int size() {
    return aufzaehlung.size();
  }
}
