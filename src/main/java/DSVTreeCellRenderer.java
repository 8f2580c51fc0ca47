/*
 * Draws each tree row with the default Swing renderer, then replaces the icon with one looked up
 * by the node's name in a table that the constructor loads once from DsvIni.
 */
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DSVTreeCellRenderer extends DefaultTreeCellRenderer  {
  private Icon icon=null;
  Hashtable alleIcons=null;
  public DSVTreeCellRenderer() {
    alleIcons=DsvIni.getTreeIcons();
  }
  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean sel,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus) {
		super.getTreeCellRendererComponent(tree,
									                   value,
									                   sel,
                                     expanded,
															       leaf,
															       row,
															       hasFocus);
		// Every tree value must be a DsvNode, or this cast throws ClassCastException.
		String type=((DsvNode) value).getNodeName();
		Icon icon=(Icon) alleIcons.get(type);
		// With no mapped icon, the icon chosen by the super call stays in place.
		if (icon!=null) {
			this.setIcon(icon);
		}
    return this;
	}//getTreeCellRendererComponent
}//DSVTreeCellRenderer
