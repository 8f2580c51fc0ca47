import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/* ***********************************************************      Anfang Klasse DsvNodeCache  */
/**
 * Cache f&uuml;r Kindelemente.
 */
public class DsvNodeCache {
  /**
   * Maps a parent node to the list of its tree children. Entries stay until resetCache or
   * resetAll, so both must be called after children change, or counts and indices become stale.
   */
  private Hashtable vectorCache = new Hashtable();
  private DsvFrame frame;

  public DsvNodeCache( DsvFrame frame ) {
    this.frame = frame;
  }

  private void fuelleCache( Node node ) {
    if ( vectorCache.get( node ) == null ) {
      Vector children = new Vector();
      short type;
      Node cursor = node.getFirstChild();
      for ( int index = 0; cursor != null; cursor = cursor.getNextSibling() ) {
        type = cursor.getNodeType();
        // Nur Elemente, die im Tree angezeigt werden
        if ( type == Node.ELEMENT_NODE && DsvNode.treeElement( cursor.getNodeName() ) ) {
          children.addElement( DsvNode.getSpecialDsvNode( frame, cursor ) );
          index++;
        }
      }
      vectorCache.put( node, children );
    }
  }

  /**
   * Hole die Anzahl der Kinder des &uuml;bergebenen Elements.
   * Ist es bereits gecacht, dann wird es direkt geliefert,
   * sonst muss es berechnet werden.
   */
  public int gibAnzahl( Node node ) {
    fuelleCache( node );

    return ( (Vector)vectorCache.get( node ) ).size();
  }

  /**
   * Hole das Kind mit dem angegebenen Index des &uuml;bergebenen Elements
   * aus dem Cache.
   */
  public DsvNode gibDsvNode( Node node, int index ) {
    fuelleCache( node );

    // An index outside 0 to gibAnzahl(node) - 1 makes Vector.get throw.
    return (DsvNode)( (Vector)vectorCache.get( node ) ).get( index );
  }

  /**
   * L&ouml;sche alle Child-Referenzen zu dem Node.
   * Und zwar nur deren, nicht seines eigenen Parents.
   * */
  public void resetCache( Node node ) {
    // Only this node's own list is dropped; the list of its parent still holds the old child
    // object.
    vectorCache.remove( node );
  }

  /**
   * L&ouml;sche alle Child-Referenzen zu allen Nodes.
   * */
  public void resetAll() {
    vectorCache.clear();
  }
}
/* ***********************************************************      Ende Klasse DsvNodeCache    */
