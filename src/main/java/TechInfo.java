/*
 * FeldGruppe variant for the techinfo element. It offers no context-menu entries and marks its own
 * change state when a satzanfang, satzende or kennzeichnungsdefinition node reports a change.
 */
import java.util.LinkedList;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TechInfo extends FeldGruppe {
  public TechInfo(DsvFrame derFrame, Node node) {
    super(derFrame, node);
  }

  /**
   * Only n's owner document is used; the result is the first techinfo element anywhere in it.
   */
  public static Node getTechInfoNode(Node n) {
    NodeList nl=null;
    org.w3c.dom.Document document=n.getOwnerDocument();
    nl=document.getElementsByTagName("techinfo");
    if (nl.getLength()==0) DSV.programmAbbruch("TechInfo findet keinen <techinfo>");
    return nl.item(0);
  }

  public Vector getMenuItems() {

    Vector menu=new Vector();
    return menu;
  }

 public void bekommtNurMeldungVon(LinkedList n) {
  // Aenderung von satzanfang, satzende oder kennzeichnungsdefinition selbst kennzeichnen
   for (int i=0;i<n.size();i++){
     final DsvNode node = (DsvNode) n.get(i);
    if (node.getNodeName().equals("satzanfang")) {
      kennzeichnenAenderung(((DsvNamedNode) node).gibAenderungsart());
     break;
   }
    if (node.getNodeName().equals("satzende")) {
       kennzeichnenAenderung(((DsvNamedNode) node).gibAenderungsart());
      break;
    }
    if (node.getNodeName().equals("kennzeichnungsdefinition")) {
       kennzeichnenAenderung(((DsvNamedNode) node).gibAenderungsart());
      break;
    }
   }
  super.bekommtNurMeldungVon(n);
 }
}
