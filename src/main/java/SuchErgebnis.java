/*
 * Non-modal child dialog that lists search-result nodes in a two-column table: the display label
 * of each element type, and the text of its first name descendant. The go button asks the main
 * frame to select the chosen node. Rows keep the node-list order, so a row index maps straight
 * back to nodelist.item.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SuchErgebnis extends JDialog {
  private BorderLayout layout = new BorderLayout();
  private JPanel jp = new JPanel();
  private JButton jumpButton = new JButton("go");
  private NodeList nodelist;
  private DsvFrame derFrame;
  private JTable tabelle;
  private String[][] nodes;
  public SuchErgebnis(NodeList nodelist, DsvFrame derFrame, Dialog dialog) {
    super(dialog);
    setModal(false);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.nodelist=nodelist;
    this.derFrame=derFrame;
    Container contentPane = this.getContentPane();
    contentPane.setLayout(layout);
    jp.add(jumpButton);
    String typ="";
    String name="";
    int listenlaenge=nodelist.getLength();
    // One row per result node; an empty list gives an empty table.
    nodes = new String[listenlaenge][2];
    for (int i=0;i<listenlaenge;i++) {
      typ=nodelist.item(i).getNodeName();
      nodes[i][0]=DsvIni.getBeschriftung(typ);
      name="(kein Name)";
      // getElementsByTagName searches all descendants, so a nested name element can supply the
      // text; the cast requires every result node to be an element.
      NodeList nl=((Element)(nodelist.item(i))).getElementsByTagName("name");
      if (nl.getLength()>0) {
        Node n=nl.item(0).getFirstChild();
        // An empty name element has no first child and keeps the placeholder.
        if (n!=null) {
          name=n.getNodeValue();
        }
      }
      nodes[i][1]=name;
    }
    tabelle=new JTable(nodes, new String[]{"Typ","Name"});
    contentPane.add(new JScrollPane(tabelle),BorderLayout.CENTER);
    contentPane.add(jp,BorderLayout.SOUTH);
    setSize(230,240);
    setTitle("Such-Ergebnis");
    java.awt.Toolkit toolKit=java.awt.Toolkit.getDefaultToolkit();
    if (toolKit.getScreenSize().width>=1024)
      this.setLocation(800,510);
    else
      this.setLocation(50,50);
    jumpButton.addActionListener( new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e) {
        jump();
      }
    });
    show();
  }
  private void jump() {
    int selectedRow=tabelle.getSelectedRow();
    // getSelectedRow returns -1 when no row is selected, and the button then does nothing.
    if (selectedRow>-1) {
      DsvNode knoten=DsvNode.getSpecialDsvNode(derFrame, nodelist.item(selectedRow));
      derFrame.selektiereKnoten(knoten);
    }
  }
}
