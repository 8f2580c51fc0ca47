/*
 * Adapts a DOM Document to Swing's TreeModel so that a tree view can walk it. The root node is
 * built from the document on the first getRoot call and kept after that. The query methods cast
 * the node objects they receive to DsvNode and pass child counting, child lookup and index search
 * on to them. Listeners are held in a Vector without duplicates, and each fire method hands the
 * given event to every registered listener in the order they were added.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;

public class DsvDomToTreeModelAdapter extends DsvData implements TreeModel {

  /** Das Document von diesem Modell */
  private Document document;

  /** Der Root-Node von diesem Modell */
  private DsvNode rootElement = null;

  /** Verwaltet Listeners */
  private Vector listenerList = new Vector();

  /** Konstruktor */
  public DsvDomToTreeModelAdapter( DsvFrame frame, Document document ) {
    super( frame );
    this.document = document;
  }

  public Object getRoot() {
    // Root wird beim ersten Aufruf erzeugt und danach gehalten
    if ( rootElement == null )
      rootElement = new DsvNode( derFrame, document ).getSpecialDsvNode( document );
    return rootElement;
  }

  public boolean isLeaf( Object nodeObj ) {
    // Every node object passed in must be a DsvNode from this model; any other type throws
    // ClassCastException.
    DsvNode node = (DsvNode)nodeObj;

    // A node counts as a leaf exactly when it reports no children.
    return ( node.childCount() > 0 ? false : true ); // Hat keine Kinder
  }

  public int getChildCount( Object nodeObj ) {
    DsvNode node = (DsvNode)nodeObj;

    return node.childCount(); // Anzahl der Kinder
  }

  public Object getChild( Object parentObj, int index ) {
    DsvNode parent = (DsvNode)parentObj;

    return parent.child( index ); // Das Kind mit dem Index
  }

  public int getIndexOfChild( Object parentObj, Object childObj ) {
    DsvNode parent = (DsvNode)parentObj;
    DsvNode child = (DsvNode)childObj;

    // The result comes straight from DsvNode.index, which the view uses to find a child below its
    // parent.
    return parent.index( child );
  }

  /**
   * Edits from the view are dropped, so the tree stays read-only.
   */
  public void valueForPathChanged( TreePath path, Object newValue ) {
    // Aenderungen nicht unterstuetzt
  }

  public void addTreeModelListener( TreeModelListener listener ) {
    // The contains check keeps a listener that is added twice from getting each event twice.
    if ( listener != null && ! listenerList.contains( listener ) ) {
      listenerList.addElement( listener );
    }
  }

  public void removeTreeModelListener( TreeModelListener listener ) {
    // Removing a listener that was never added has no effect.
    if ( listener != null )
      listenerList.removeElement( listener );
  }

  public void fireTreeNodesChanged( TreeModelEvent e ) {
    // The same walk is repeated in every fire method below, differing only in the listener
    // callback it calls.
    Enumeration listeners = listenerList.elements();
    while ( listeners.hasMoreElements() ) {
      TreeModelListener listener =
            (TreeModelListener)listeners.nextElement();
      listener.treeNodesChanged( e );
    }
  }

  public void fireTreeNodesInserted( TreeModelEvent e ) {
    Enumeration listeners = listenerList.elements();
    while ( listeners.hasMoreElements() ) {
      TreeModelListener listener =
            (TreeModelListener)listeners.nextElement();
      listener.treeNodesInserted( e );
    }
  }

  public void fireTreeNodesRemoved( TreeModelEvent e ) {
    Enumeration listeners = listenerList.elements();
    while ( listeners.hasMoreElements() ) {
      TreeModelListener listener =
            (TreeModelListener)listeners.nextElement();
      listener.treeNodesRemoved( e );
    }
  }

  public void fireTreeStructureChanged( TreeModelEvent e ) {
    Enumeration listeners = listenerList.elements();
    while ( listeners.hasMoreElements() ) {
      TreeModelListener listener =
            (TreeModelListener)listeners.nextElement();
      listener.treeStructureChanged( e );
    }
  }
}
