/*
 * Builds the main tree-and-detail view on top of the DOM tree model. newContainer puts a JTree
 * over this model in the left pane of a split pane, and each selection swaps the right pane for
 * the selected node's own container through zeigeKnoten. Nodes are found in the tree by walking
 * their DOM path down from the root, which both programmatic selection and the node-based fire
 * methods use to build their event paths. splitPane, theTree and rechteSeiteNode are shared state
 * set up by newContainer, so the other methods need it to have run first. Right-clicks open a
 * popup of the node's menu items unless the frame is a viewer.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DsvRoot extends DsvDomToTreeModelAdapter {

	protected JTree theTree;
	private JSplitPane splitPane;
	/**
	 * Node whose container currently fills the right pane; that container is killed before the
	 * next node's container replaces it.
	 */
	private DsvNode rechteSeiteNode = null;

	public DsvRoot(DsvFrame derFrame, Document document) {
		super(derFrame, document);
	}

	public Container newContainer() {
		
		splitPane = new JSplitPane();
		splitPane.setOneTouchExpandable(true);

		if (derFrame.istTestversion()) {
			// Tree with a tiled "testversion" background image
			theTree = new JTree(this) {
				Hashtable alleIcons = DsvIni.getTreeIcons();
				ImageIcon image = (ImageIcon) alleIcons.get("testversion");
				// Tiles the image from the top-left corner across the whole tree area, stepping by
				// the icon's size, then paints the normal tree over it.
				public void paint(Graphics graphics) {
					if (image != null) {
						Dimension size = getSize();
						for (int x = 0; x < size.width; x += image.getIconWidth()) {
							for (int y = 0; y < size.height; y += image.getIconHeight()) {
								graphics.drawImage(image.getImage(), x, y, null, null);
							}
						}
					}
					super.paint(graphics);
				}
			};
			// Non-opaque so the tree's own background fill does not cover the tiled image.
			theTree.setOpaque(false);
		} else {
			theTree = new JTree(this);
		}
		// With the root hidden, row 0 is the root's first child.
		theTree.setRootVisible(false);
		
		theTree.expandRow(0);
		theTree.setSelectionRow(0);
		// Called directly because the selection listener is only added below, so setSelectionRow
		// above does not display anything by itself.
		zeigeKnoten((DsvNode) theTree.getPathForRow(0).getLastPathComponent());
		theTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		theTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent treeselectionevent) {
				DsvNode node = (DsvNode) treeselectionevent.getPath()
						.getLastPathComponent();
				theTree.scrollPathToVisible(treeselectionevent.getPath());
				zeigeKnoten(node);
			}
		});

		theTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent mouseevent) {
				if (SwingUtilities.isRightMouseButton(mouseevent)) {
					showContextMenu(mouseevent);
				}
			}
		});

		theTree.setCellRenderer(new DSVTreeCellRenderer());

		// The left pane takes 30% of any extra space when the split pane is resized.
		splitPane.setResizeWeight(0.3);
		splitPane.setLeftComponent(new JScrollPane(theTree));
		splitPane.resetToPreferredSizes();

		return splitPane;
	}

	private void zeigeKnoten(DsvNode node) {
		// Replacing the right component can move the divider, so its position is saved and
		// restored afterwards, but only when positive, since an unlaid-out split pane may report
		// zero or a negative value.
		int dividerPosition = splitPane.getDividerLocation();
		if (rechteSeiteNode != null) {
			rechteSeiteNode.killContainer();
		}
		rechteSeiteNode = node;
		Container container = node.newContainer();
		splitPane.setRightComponent(container);
		if (dividerPosition > 0) {
			splitPane.setDividerLocation(dividerPosition);
		}
		// Container types other than DsvNamedNode.Fenster do not get focus moved to them.
		if (container instanceof DsvNamedNode.Fenster) {
			((DsvNamedNode.Fenster) container).setFocus();
		}
	}

	public void selektiereKnoten(DsvNode node) {
		TreePath theMenuPath = createTreePathFromDOMPath(node
				.getDOMPathToRoot());
		theTree.scrollPathToVisible(theMenuPath);
		theTree.setSelectionPath(theMenuPath);
		theTree.expandPath(theMenuPath);
		// If the selection changed, the listener has already shown the node; this call also covers
		// the case where the path was already selected.
		zeigeKnoten(node);
	}

	/**
	 * Matches the DOM path step by step against tree children, starting at the model root. For a
	 * DOM path [root, A, B] the result is the TreePath (root, child for A, child for B).
	 */
	public TreePath createTreePathFromDOMPath(Node[] menuPathInDOM) {
		int i = 0;
		DsvNode mtn = null;
		TreePath aMenuPath = null;
		aMenuPath = new TreePath(theTree.getModel().getRoot());
		
		for (i = 1; i < menuPathInDOM.length; i++) { // !!! 1: ohne ROOT
			mtn = (DsvNode) aMenuPath.getLastPathComponent();
			for (int x = 0; x < mtn.childCount(); x++) {
				// Children are compared by their domNode; if none matches, the path is not
				// extended and the next DOM node is looked up among the same children.
				if (mtn.child(x).domNode.equals(menuPathInDOM[i])) {
					aMenuPath = aMenuPath.pathByAddingChild(mtn.child(x));
					break;
				}
			}
		}
		return aMenuPath;
	}

	public void fireTreeStructureChanged() {
		// The event path is the current selection, so the change is reported from the selected
		// node rather than a given one.
		fireTreeStructureChanged(new TreeModelEvent(this, theTree.getSelectionPath()));
	}

	public void fireTreeStructureChanged(DsvNode changedNode) {
		TreePath sourcePath = createTreePathFromDOMPath(changedNode
				.getDOMPathToRoot());
		fireTreeStructureChanged(new TreeModelEvent(this, sourcePath));
	}

	public void fireTreeNodesChanged(DsvNode changedNode) {
		TreePath sourcePath = createTreePathFromDOMPath(changedNode
				.getDOMPathToRoot());
		fireTreeNodesChanged(new TreeModelEvent(this, sourcePath));
	}

	public void fireTreeNodesInserted(DsvNode insertedNode) {
		TreePath sourcePath = createTreePathFromDOMPath(insertedNode
				.getDOMPathToRoot());
		fireTreeNodesInserted(new TreeModelEvent(this, sourcePath));
	}

	public void fireTreeNodesRemoved(DsvNode deletedNode) {
		TreePath sourcePath = createTreePathFromDOMPath(deletedNode
				.getDOMPathToRoot());
		fireTreeNodesRemoved(new TreeModelEvent(this, sourcePath));
	}

	public void showContextMenu(MouseEvent mouseevent) {
		if (!derFrame.istViewer()) {
			// Picks the row nearest to the click, so clicking below the last row still targets
			// that row.
			TreePath treepath = theTree.getClosestPathForLocation(mouseevent.getX(),
					mouseevent.getY());
			if (treepath == null) {
				return;
			}
			// Selecting first makes the listener show the clicked node before its menu opens.
			theTree.setSelectionPath(treepath);

			Vector menuitems = ((DsvNode) treepath.getLastPathComponent())
					.getMenuItems();
			// Nodes without menu items get no popup.
			if (menuitems.size() == 0) {
				return;
			}
			JPopupMenu popupmenu = new JPopupMenu();
			for (int x = 0; x < menuitems.size(); x++) {
				popupmenu.add((JMenuItem) menuitems.get(x));
			}
			popupmenu.show(mouseevent.getComponent(), mouseevent.getX(), mouseevent
					.getY());
		}
	}
}
