/*
 * Wraps a DOM node so it can be shown and edited in the frame's tree. Each DsvNode holds a domNode
 * and a frame, and getSpecialDsvNode uses the element name to pick a configured subclass
 * constructor through reflection, falling back to a plain DsvNode. Child access splits DOM
 * children into tree elements, whose names come from DsvIni, and inline content; content and
 * setContent turn that content into text and back, using br elements for line breaks. Write
 * protection is derived from viewer mode, the enclosing service's frozen state and the
 * schreibschutz and standard attributes. The menu item factories attach Swing listeners that
 * change the DOM through DSV clipboard operations, pass a notification up the parent chain via
 * bekommtMeldungVon, then reset caches, refire tree events and select the changed node.
 */
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DsvNode extends DsvData {

    /**
     * The wrapped DOM node; every query and edit in this class reads or changes it directly, and
     * index compares it by identity while equals uses the DOM node's equals.
     */
    protected Node domNode;
    /**
     * Wrapper of the enclosing service node, filled lazily on first use by istDerStandardService
     * or hatSchreibschutz and reused afterwards by this wrapper.
     */
    private DsvNode serviceNode;
    
    protected final static int FELD_BREITE = 220;

    protected final static int FELD_HOEHE = 22;

    /**
     * Attribute names read by the write-protection checks; BR_TAG is the element name that content
     * and setContent use for a line break.
     */
    private final static String STANDARD="standard";
    private final static String SCHREIBSCHUTZ="schreibschutz";
    private final static String BR_TAG="br";

    /**
     * Binds the wrapper to the frame through the DsvData constructor and stores the node as given;
     * no check is made on its type.
     */
    public DsvNode(DsvFrame df, Node n) {
        super(df);
        this.domNode = n;
    }

    /**
     * True only when a standard attribute exists and its value is exactly "1"; any other value, a
     * missing attribute or a node without attributes gives false.
     */
    public boolean istAusDemStandard() {
        if (domNode.hasAttributes()) {
            if (domNode.getAttributes().getNamedItem(STANDARD) != null) {
                String standardStr =
                        domNode.getAttributes().getNamedItem(STANDARD).getNodeValue();
                if (standardStr != null) return (standardStr.equals("1"));
            }
        }
        return false;
    }

    /**
     * Asks whether the enclosing service node is itself marked standard; the service wrapper is
     * looked up once through Service.getServiceNode and cached in serviceNode.
     */
    public boolean istDerStandardService() {
        if (serviceNode == null) {
            serviceNode = getSpecialDsvNode(Service.getServiceNode(domNode));
        }
        return serviceNode.istAusDemStandard();
    }

    /**
     * Decides write protection in a fixed order: viewer mode, then a frozen service, then an
     * explicit schreibschutz attribute, and only when that attribute is absent the standard rule.
     * Example: a node with standard="1" and no schreibschutz, inside an unfrozen service that is
     * not itself standard, returns true.
     */
    public boolean hatSchreibschutz() {
        if (derFrame.istViewer()) return true;
        if (serviceNode == null) {
            serviceNode = getSpecialDsvNode(Service.getServiceNode(domNode));
        }
        boolean selbstVeraendernVerboten = false;
        // The cast requires the service wrapper built by getSpecialDsvNode to be a Service
        // instance.
        selbstVeraendernVerboten = ((Service)serviceNode).istEingefroren();
        if (selbstVeraendernVerboten) return true;
        if (domNode.hasAttributes()) {
            // Wenn ein Schreibschutz-Attribut da ist, dann muss das auf jeden Fall ausgewertet werden
            if (domNode.getAttributes().getNamedItem(SCHREIBSCHUTZ) != null) {
                String schreibschutzStr =
                        domNode.getAttributes().getNamedItem(SCHREIBSCHUTZ).getNodeValue();
                // An explicit value takes precedence over the standard rule below, so
                // schreibschutz="0" makes even a standard node writable.
                if (schreibschutzStr != null) return (schreibschutzStr.equals("1"));

            // Standards sind nur im Standard-Service selbst beschreibbar
            } else if (istAusDemStandard()) {
                return !istDerStandardService();
            }
        }
        return false;
    }
    
    // zum Testen des Referenzattributs
    public boolean hatReferenzAttribut() {
    	return DsvStatic.hatReferenzAttribut(domNode);
    }

    // zum Auslesen des Referenzierten Wertes
    public String getReferenzZeiger() {
    	return DsvStatic.getReferenzZeiger(domNode);
    }
    
    /**
     * Resolves the reference key first with getElementById, which only finds attributes the
     * document declares as ID type; if nothing is found it falls back to
     * getReferenziertenNode_neu. Returns null when there is no reference attribute, no key or no
     * owner document.
     */
    public DsvNode getReferenziertenNode() {
    	
    	if (hatReferenzAttribut()) {
    		
    	    String schluessel = getReferenzZeiger();
    	    if (schluessel != null) {
    	    	Document dcmt = domNode.getOwnerDocument();
    	    	if (dcmt != null) {
    	    		Element referenziertesElement = dcmt.getElementById(schluessel);
    	    		if (referenziertesElement != null) {
    	    			return getSpecialDsvNode(referenziertesElement);
    	    		} else {
                        // Keinesfalls abbrechen, wenn es keine Referenz mehr gibt
    	    			return getReferenziertenNode_neu();
    	    		}
    	    	}
    	    }
    	}
    	return null;   	
    }

    // Ersatzsuche, wenn getElementById den Referenzknoten nicht findet
    private DsvNode getReferenziertenNode_neu() {
    	
    	if (hatReferenzAttribut()) {
    		
    	    String schluessel = getReferenzZeiger();
    	    if (schluessel != null) {
    	    	Document dcmt = domNode.getOwnerDocument();
    	    	Node ref = DsvStatic.getReferenziertenNode_neu(dcmt, schluessel);
    	    	if (ref != null) {
    	    		return getSpecialDsvNode(ref);
    	    	}
    	    }
    	}
    	return null;
    }

    // Wird benutzt, um die Folder des JTrees zu beschriften
    public String toString() {
        return getJTreeText();
    }
    
    /**
     * Raw DOM node name, unlike getJTreeText, which maps it through the DsvIni labels.
     */
    public String getKennzString() {
        return domNode.getNodeName();
    }

    /**
     * Builds the inline text of this node and skips tree-element children, since those appear as
     * their own tree entries. A br element becomes a newline; any other element is wrapped in its
     * start and end tags around its own recursive content, and attributes are dropped.
     */
    public String content() {
        String content = "";
        String node_value = "";
        NodeList n = domNode.getChildNodes();
        for (int i=0; i<n.getLength(); i++) {
            Node cn = n.item(i);
            short type = cn.getNodeType();
            if (type == Node.ELEMENT_NODE) {
                if (!treeElement(cn.getNodeName())) {
                    if (cn.getNodeName().equals(BR_TAG)) {
                        content += "\n";
                    } else {
                        DsvNode n_ = getSpecialDsvNode(cn);
                        content += "<"+cn.getNodeName()+">";
                        content += n_.content();
                        content += "</"+cn.getNodeName()+">";
                    }
                }
            }
            else if (type == Node.TEXT_NODE) {
                // Trailing characters are stripped in a fixed order (\r, then \n, then \t, then
                // \f), and each loop removes only its own character: "ab\n\r" loses both, but
                // "ab\r\n" becomes "ab\r".
                node_value = cn.getNodeValue();
                while ((node_value.length()>0) &&  node_value.endsWith("\r")) node_value = node_value.substring(0, node_value.length()-1);
                while ((node_value.length()>0) &&  node_value.endsWith("\n")) node_value = node_value.substring(0, node_value.length()-1);
                while ((node_value.length()>0) &&  node_value.endsWith("\t")) node_value = node_value.substring(0, node_value.length()-1);
                while ((node_value.length()>0) &&  node_value.endsWith("\f")) node_value = node_value.substring(0, node_value.length()-1);
                // A text node that begins with any of these control characters is dropped
                // entirely, so "\n  " between elements contributes nothing, and neither does
                // "\nabc".
                if (!(node_value.startsWith("\r")) && !(node_value.startsWith("\n")) && !(node_value.startsWith("\t")) && !(node_value.startsWith("\f"))) {
                    content += node_value;
                }
            }
        }
        return content;
    }

    /**
     * Replaces all children, tree-element children included, with text nodes and br elements built
     * from newContent; null counts as empty and leaves the node with no children.
     */
    protected void setContent(String newContent) {
        if (newContent == null) newContent = "";
        for (;domNode.hasChildNodes();)
                       domNode.removeChild(domNode.getFirstChild());
        Document dcmt = domNode.getOwnerDocument();
        // Delimiters are returned as tokens so that each \n can become its own br element; \r, \t
        // and \f tokens are discarded, so "a\r\nb" yields text a, one br, then text b.
        StringTokenizer strtok = new StringTokenizer(newContent, "\n\r\t\f", true);
        Element element_1 = null;
        Text text_1    = null;
        
        String text_tmp ="";
        while (strtok.hasMoreTokens()) {
            text_tmp = strtok.nextToken();
            if (text_tmp.equals("\n")) {
                element_1 = dcmt.createElement(BR_TAG);
                domNode.appendChild(element_1);
            }
            else if ((text_tmp.equals("\r")) || (text_tmp.equals("\t")) || (text_tmp.equals("\f")) || text_tmp.length()==0)
            {}
            else {
                text_1 =dcmt.createTextNode(text_tmp);
                domNode.appendChild(text_1);
            }
        }
    }



    /**
     * Finds the position of cn among the tree-element children by comparing DOM nodes by identity,
     * and returns -1 if it is absent. Each step calls child(i), which rescans the child list, so
     * the cost grows with the square of the child count.
     */
    public int index(DsvNode cn) {
        int childCount = childCount();
        DsvNode dsv_tmp = null;
        for (int i=0; i<childCount; i++) {
            dsv_tmp = child(i);
            if (cn.domNode == dsv_tmp.domNode) return i;
        }
        return -1;
    }

    /**
     * Returns the i-th child whose name is a tree element, counting from zero and ignoring text
     * and other elements, so its numbering matches childCount and index.
     */
    public DsvNode child(int i) {
        int count = 0;
        Node tmp = null;
        for (int j=0; j<domNode.getChildNodes().getLength(); j++) {
            tmp = domNode.getChildNodes().item(j);
            short type = tmp.getNodeType();
            if (type == Node.ELEMENT_NODE) {
                if (treeElement(tmp.getNodeName())) {
                    if (count++==i) {
                        break;
                    }
                }
            }
        }
        return getSpecialDsvNode(tmp);
    }

    /**
     * Counts only element children whose names are tree elements; inline elements and text are
     * left out.
     */
    public int childCount() {
        int count = 0;
        for (int j=0; j<domNode.getChildNodes().getLength(); j++) {
            Node tmp = domNode.getChildNodes().item(j);
            short type = tmp.getNodeType();
            if (type == Node.ELEMENT_NODE) {
                if (treeElement(tmp.getNodeName())) count++;
            }
        }
        return count;
    }

    /**
     * Counts every element child regardless of name, unlike childCount; elementAt uses this same
     * numbering.
     */
    public int elementCount() {
        int count = 0;
        NodeList nl = null;
        nl = domNode.getChildNodes();
        if (nl != null) {
            for (int j=0; j<nl.getLength(); j++) {
                if (nl.item(j).getNodeType()==Node.ELEMENT_NODE) count++;
            }
        }
        return count;
    }

    /**
     * Walks sibling links to the nr-th element child, skipping non-element nodes. It returns null
     * when nr lies outside 0 to elementCount()-1, so the walking loops only run when such an
     * element exists.
     */
    public DsvNode elementAt(int nr) {
        DsvNode endNode = null;
        int j = 0;
        int elemCount = elementCount();
        if ((elemCount>0) && (nr>=0) && (nr<=elemCount-1)) {
            Node elemNode = domNode.getFirstChild();
            while (elemNode.getNodeType()!=Node.ELEMENT_NODE) elemNode = elemNode.getNextSibling();
            while (j++<nr) {
                elemNode = elemNode.getNextSibling();
                while (elemNode.getNodeType()!=Node.ELEMENT_NODE) elemNode = elemNode.getNextSibling();
            }
        
            endNode = getSpecialDsvNode(elemNode);
        }
        return endNode;
    }


    /**
     * Wraps the result of DsvStatic's tag search, or returns null when it finds nothing.
     */
    public DsvNode elementWithTagName(String tag) {
        DsvNode dsvnode = null;
        Node n = DsvStatic.domElementWithTagName(domNode, tag);
        if (n != null) dsvnode = getSpecialDsvNode(n);	
        return dsvnode;
    }

    public Node domElementWithTagName(String tag) {
    	return DsvStatic.domElementWithTagName(domNode, tag);
    }
    
    /**
     * Static cache from node name to the constructor of its configured class, shared by all
     * instances; getSpecialDsvNode fills one entry the first time each name is used.
     */
    private static Hashtable constructoren = new Hashtable();
    /**
     * Tree element names, read from DsvIni once when the class is initialized.
     */
    static String[] treeElementNames = DsvIni.getTreeElements();

    /**
     * Linear, case-sensitive comparison against the configured names.
     */
    public static boolean treeElement(String nn) {
        for (int i=0; i<treeElementNames.length; i++) {
            if (nn.equals(treeElementNames[i])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Last reference id handed out by createReferenzId; static, so consecutive calls from any node
     * are compared against it.
     */
    static private String lastID = "";

    /**
     * Default view for a node: a read-only scroll pane; subclasses may return a different
     * container.
     */
    public Container newContainer() {
        return new Fenster(this);
    }

    public void killContainer() {}

    /**
     * Shows the node's label as the column header above a non-editable plain text view of
     * content(); the text is read once at construction.
     */
    static public class Fenster extends JScrollPane {
        private final DsvNode dsvNode;
        private Fenster(DsvNode dn) {
            dsvNode = dn;
            JLabel beschriftung = new JLabel(DsvIni.getBeschriftung(dsvNode.getJTreeText()));
            setColumnHeaderView(beschriftung);
            JEditorPane jep = new JEditorPane("text/plain", dsvNode.content());
            jep.setEditable(false);
            setViewportView(jep);
        }
    }

    /**
     * Tree label: the DOM node name mapped through DsvIni.getBeschriftung, or empty if the name is
     * null.
     */
    public String getJTreeText() {
        String jtreetext = domNode.getNodeName();
        if (jtreetext == null) {
            jtreetext = "";
        } else {
            jtreetext = DsvIni.getBeschriftung(jtreetext);
        }
        return jtreetext;
    }

    /**
     * Unlike getJTreeText, this tolerates a null domNode and returns the unmapped name.
     */
    public String getNodeName() {
        String nodename = "";
        if (domNode != null) nodename = domNode.getNodeName();
        return nodename;
    }

    /**
     * Factory for every wrapper. Names without a configured class get a plain DsvNode; otherwise
     * the class's constructor taking the frame's runtime class and a Node is found once, cached
     * under the node name and invoked. Any reflective failure, or a result that is not a DsvNode,
     * ends the program through DSV.programmAbbruch.
     */
    public static DsvNode getSpecialDsvNode(DsvFrame df, Node n) {
        String nodeClassName = n.getNodeName();
        Constructor c = (Constructor)constructoren.get(nodeClassName);
        Object o = null;
        if (c == null) {
            if (!DsvIni.hasNodeClass(n.getNodeName())) return new DsvNode(df, n);
            try {
                Class cl = DsvIni.getNodeClass(n.getNodeName());

                // getDeclaredConstructor matches parameter types exactly, so the subclass
                // constructor's first parameter must be declared as the frame's concrete runtime
                // class, not a supertype of it.
                c = cl.getDeclaredConstructor(
                    df.getClass(), Node.class);
                constructoren.put(nodeClassName, c);
            }
            catch (NoSuchMethodException nsme) {
                DSV.programmAbbruch("NoSuchMethodException");
            }
        }

        try {
            o = c.newInstance(df, n);
        }
        catch (InstantiationException ie) {
            DSV.programmAbbruch("InstantiationException");
        }
        catch (InvocationTargetException ite) {
            DSV.programmAbbruch("InvocationTargetException");
        }
        catch (IllegalAccessException iae) {
            DSV.programmAbbruch("IllegalAccessException");
        }

        if (!(o instanceof DsvNode)) {
            DSV.programmAbbruch("Die angegebene Viewerklasse ist nicht abgeleitet von DsvNode!");
        }
        return (DsvNode)o;
    }


    /**
     * Instance shortcut that passes this wrapper's own frame.
     */
    public DsvNode getSpecialDsvNode(Node n) {
        return getSpecialDsvNode(derFrame, n);
    }


    /**
     * Notification entry point: lets this node react first, then forwards the message to the
     * parent. caller collects the wrappers the message has already passed through, starting with
     * the origin.
     */
    public void bekommtMeldungVon(LinkedList caller) {
        bekommtNurMeldungVon(caller);
        haengeMichDran(caller);
    }

    /**
     * Override point for reacting to a change at or below this node; caller lists the wrappers
     * passed so far, with the nearest descendant last.
     */
    public void bekommtNurMeldungVon(LinkedList caller) {

        // hier muss gar nix gemacht werden
    }

    /**
     * Appends this wrapper to caller and hands the same list to a newly built wrapper of the DOM
     * parent, recursing until a node without a parent is reached.
     */
    public void haengeMichDran(LinkedList caller) {

        // Meldung an den Elternknoten weiterreichen
        Node pn = domNode.getParentNode();
        if (pn != null) {
            DsvNode pdn = getSpecialDsvNode(pn);
            caller.add(this);
            pdn.bekommtMeldungVon(caller);
        }
    }

    public static void neuerKnoten(Node n) {
        // muss von den Nachkommen ueberdefiniert werden
    }

    public void aufNeuSetzen() {
        // muss von den Nachkommen ueberdefiniert werden
    }

    /**
     * Calls aufNeuSetzen on this node, then depth first on every element child, so a whole subtree
     * is reset; elementCount is re-read on each pass.
     */
    protected void initialisiereKnotenImNeuenService() {
        aufNeuSetzen();
        for (int i=0; i<elementCount(); i++) {
            elementAt(i).initialisiereKnotenImNeuenService();
        }
    }

    /**
     * Sets a referenz attribute on n made of the enclosing service's own reference key, a dash and
     * the current time in the pattern shown; for example, key S1 gives S1- followed by the
     * formatted timestamp. n must be an Element, an existing referenz attribute is replaced, and a
     * service without a reference attribute ends the program.
     */
    public static void createReferenzId(Node n) {
       DateFormat df = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss.SSS");
       String newID = "";
       Document doc = n.getOwnerDocument();
       Attr refAtt = null;

      Node serviceNode = Service.getServiceNode(n);
      if (!DsvStatic.hatReferenzAttribut(serviceNode)) {
        DSV.programmAbbruch("Service hat kein Referenzattribut!");
      }
      // solange neu erzeugen, bis sich die ID von der zuletzt vergebenen unterscheidet
      do {
          newID = DsvStatic.getReferenzZeiger(serviceNode) + "-";
          newID += df.format(new Date());
      } while (newID.equals(lastID));
      lastID = newID;

       refAtt = doc.createAttribute("referenz");
       refAtt.setNodeValue(newID);
       Element e = (Element)n;
       e.setAttributeNode(refAtt);
    }

    /**
     * Collects this node and its ancestors into l, innermost first, by recursing on plain DsvNode
     * wrappers of each parent. At the root the list is emptied from its end, so the returned array
     * runs from the root down to the starting node.
     */
    private Node[] getDOMPathToRoot(LinkedList l) {
        Node[] path;
        Node pn = domNode.getParentNode();
        if (pn == null) {
            l.add(domNode);
            path = new Node[l.size()];
	    int i=0;
            while (l.size() > 0) {
                path[i++] = (Node)(l.removeLast());
            }
            return path;
        } else {
            l.add(domNode);
            return new DsvNode(derFrame, pn).getDOMPathToRoot(l);
        }
    }

    /**
     * Uses a fresh list for each call, because the helper empties the list it is given.
     */
    public Node[] getDOMPathToRoot() {
        return getDOMPathToRoot(new LinkedList());
    }

    /**
     * Two wrappers are equal when their DOM nodes are equal, whatever wrapper class each one is.
     */
    public boolean equals(Object o) {
        return domNode.equals(((DsvNode)o).domNode);
    }

    /**
     * The default context menu is empty; subclasses can supply their own entries.
     */
    public Vector getMenuItems() {
      Vector mi = new Vector();
      return mi;
    }

    /**
     * Standard follow-up after an edit: clears all node caches, refires tree structure events,
     * flags the frame's data as modified and selects n in the tree.
     */
    protected static void zeigeDieAenderungAn(DsvNode n) {
        treeUndCacheReset(n);
        n.derFrame.setDataModified();
        n.derFrame.selektiereKnoten(n);
    }

    /**
     * Clears the caches before firing both the node-specific and the global tree structure change.
     */
    protected static void treeUndCacheReset(DsvNode n) {
        cacheReset(n);
        n.derFrame.fireTreeStructureChanged(n);
  	      n.derFrame.fireTreeStructureChanged();
    }

    protected static void cacheReset(DsvNode n) {
        n.derFrame.nodeCacheResetAll();
    }


    /**
     * Appends n under dnParent through DSV, then refreshes the view around the returned wrapper
     * and selects it.
     */
    public static DsvNode insertLastChild(DsvNode dnParent, Node n) {
        DsvNode dn = DSV.pasteAsLastChild(dnParent, n);
        zeigeDieAenderungAn(dn);
        return (dn);
    }

    /**
     * Menu item that appends n as the last child of dnParent when chosen; it is disabled if the
     * parent is write-protected, checked once when the item is built.
     */
    public JMenuItem getNeuAmEndeMenuItem(DsvNode dnParent, Node n) {
        JMenuItem mi = new JMenuItem("Neu", DSV.getIcon(DSV.ICON_NEW));
        mi.addActionListener(new NeuAmEndeActionListener(dnParent, n));
        if (dnParent.hatSchreibschutz()) mi.setEnabled(false);
        return mi;
    }

    /**
     * Same as the two-argument form, but with a label and icon chosen by the caller.
     */
    public JMenuItem getNeuAmEndeMenuItem(DsvNode dnParent, Node n,
                                   String beschriftung, Icon icon) {
        JMenuItem mi = new JMenuItem(beschriftung, icon);
        mi.addActionListener(new NeuAmEndeActionListener(dnParent, n));
        if (dnParent.hatSchreibschutz()) mi.setEnabled(false);
        return mi;
    }

    /**
     * Keeps the target parent and the node to insert until the item is chosen.
     */
    private class NeuAmEndeActionListener implements ActionListener {
        DsvNode parent;
        Node derNeue;

        public NeuAmEndeActionListener(DsvNode parent, Node derNeue) {
            this.parent = parent;
            this.derNeue = derNeue;
        }

        public void actionPerformed(ActionEvent ae) {insertLastChild(parent, derNeue);}
    }

    /**
     * Pastes the clipboard under dnParent with new ids; the view is refreshed around the first
     * inserted wrapper only, and not at all when the returned vector is empty.
     */
    public static Vector insertLastChildWithNewId(DsvNode dnParent) {
        Vector v = DSV.pasteAsLastChildWithNewID(dnParent);
        if (v.size() > 0) {
            zeigeDieAenderungAn((DsvNode)v.firstElement());
        }
        return v;
    }

    /**
     * Same as insertLastChildWithNewId, but the pasted nodes keep their ids.
     */
    public static Vector insertLastChild(DsvNode dnParent) {
        Vector v = DSV.pasteAsLastChild(dnParent);
        if (v.size() > 0) {
            zeigeDieAenderungAn((DsvNode)v.firstElement());
        }
        return v;
    }

    /**
     * Uses Einfügen as the default label.
     */
    public JMenuItem getPasteAmEndeMenuItem(DsvNode dnParent, String[] allowed, boolean newID) {
        return getPasteAmEndeMenuItem(dnParent, allowed, newID, "Einfügen");
    }


    public JMenuItem getPasteAmEndeMenuItem(DsvNode dnParent, String[] allowed, boolean newID,
                                               String beschriftung) {
        // Disabled when dnParent is write-protected, checked only at construction.
        JMenuItem mi = new JMenuItem(beschriftung, DSV.getIcon(DSV.ICON_PASTE));
        mi.addActionListener(new PasteAmEndeActionListener(dnParent, allowed, newID));
        if (dnParent.hatSchreibschutz()) mi.setEnabled(false);
        return mi;
    }

    private class PasteAmEndeActionListener implements ActionListener {
        DsvNode parent;
        String[] tagNames;
        boolean newID;

        public PasteAmEndeActionListener(DsvNode parent, String[] allowed, boolean newID) {
            this.parent = parent;
            this.tagNames = allowed;
            this.newID = newID;
        }

        /**
         * Pastes only when the clipboard holds nothing but the allowed tag names; otherwise the
         * click has no effect.
         */
        public void actionPerformed(ActionEvent ae) {
            if (DSV.zwischenablageEnthältNur(tagNames)) {
                if (newID) {
                    insertLastChildWithNewId(parent);
                } else {
                    insertLastChild(parent);
                }
            }
        }
    }

    /**
     * Menu item for a confirmed, real removal of dn; disabled for write-protected nodes.
     */
    public JMenuItem getLoeschenMenuItem(DsvNode dn) {
        JMenuItem mi = new JMenuItem("Löschen", DSV.getIcon(DSV.ICON_LOESCHEN));
        mi.addActionListener(new LoeschenActionListener(dn));
        if (dn.hatSchreibschutz()) mi.setEnabled(false);
        return mi;
    }

    private class LoeschenActionListener implements ActionListener {
        DsvNode exKnoten;

        public LoeschenActionListener(DsvNode exKnoten) {
            this.exKnoten = exKnoten;
        }


        public void actionPerformed(ActionEvent ae) {
            int n = JOptionPane.showConfirmDialog(derFrame, " Wollen Sie wirklich löschen?","Löschen:" , JOptionPane.YES_NO_OPTION);
            if (n==JOptionPane.YES_OPTION) {
                // The parent is read before removal, because afterwards the node has no parent;
                // the ancestors are notified while the node is still attached, since
                // bekommtMeldungVon climbs getParentNode.
                Node parent = exKnoten.domNode.getParentNode();
                exKnoten.bekommtMeldungVon(new LinkedList());
                parent.removeChild(exKnoten.domNode);
                zeigeDieAenderungAn(getSpecialDsvNode(parent));
                zeigeDieAenderungAn(getSpecialDsvNode(parent));
            }
        }
    }

    /**
     * Menu item that marks dn as deleted instead of removing it; no confirmation dialog is shown.
     */
    public JMenuItem getVLoeschenMenuItem(DsvNode dn) {
        JMenuItem mi = new JMenuItem("virtuell Löschen", DSV.getIcon(DSV.ICON_VIRTUELL_LOESCHEN));
        mi.addActionListener(new VLoeschenActionListener(dn));
        if (dn.hatSchreibschutz()) mi.setEnabled(false);
        return mi;
    }

    private class VLoeschenActionListener implements ActionListener {
        DsvNode exKnoten;

        public VLoeschenActionListener(DsvNode exKnoten) {
            this.exKnoten = exKnoten;
        }


        /**
         * Notifies the ancestors first, then marks the node; the cast requires the wrapper to be a
         * DsvNamedNode.
         */
        public void actionPerformed(ActionEvent ae) {
                exKnoten.bekommtMeldungVon(new LinkedList());
                ((DsvNamedNode)exKnoten).kennzeichnenVirtuellGeloescht();
                zeigeDieAenderungAn(exKnoten);
        }
    }
    
    /**
     * The copy item is never disabled, because copying does not change the document.
     */
    public JMenuItem getCopyMenuItem(DsvNode dn) {
        JMenuItem mi = new JMenuItem("Kopieren", DSV.getIcon(DSV.ICON_COPY));
        mi.addActionListener(new CopyActionListener(dn));
        return mi;
    }

    private class CopyActionListener implements ActionListener {
        DsvNode node;

        public CopyActionListener(DsvNode dn) {
            this.node = dn;
        }

        /**
         * Wraps the single node in a vector because DSV.copy takes a list of wrappers.
         */
        public void actionPerformed(ActionEvent ae) {
            Vector v = new Vector();
            v.add(node);
            DSV.copy(v);
        }
    }

    public JMenuItem getVCutMenuItem(DsvNode dn) {
        JMenuItem mi = new JMenuItem("virtuell ausschneiden", DSV.getIcon(DSV.ICON_VIRTUELL_CUT));
        mi.addActionListener(new VCutActionListener(dn));
        if (dn.hatSchreibschutz()) mi.setEnabled(false);
        return mi;
    }

    private class VCutActionListener implements ActionListener {
        DsvNode exKnoten;

        public VCutActionListener(DsvNode exKnoten) {
            this.exKnoten = exKnoten;
        }

        /**
         * Copies the node to the clipboard, then notifies the ancestors and marks it as virtually
         * deleted, all without a confirmation dialog; the cast requires a DsvNamedNode.
         */
        public void actionPerformed(ActionEvent ae) {
            Vector v = new Vector();
            v.add(exKnoten);
            DSV.copy(v);
            exKnoten.bekommtMeldungVon(new LinkedList());
            ((DsvNamedNode)exKnoten).kennzeichnenVirtuellGeloescht();
            zeigeDieAenderungAn(exKnoten);
        }
    }
    /**
     * Menu item for a confirmed cut: a copy followed by a real removal; disabled for
     * write-protected nodes.
     */
    public JMenuItem getCutMenuItem(DsvNode dn) {
        JMenuItem mi = new JMenuItem("ausschneiden", DSV.getIcon(DSV.ICON_CUT));
        mi.addActionListener(new CutActionListener(dn));
        if (dn.hatSchreibschutz()) mi.setEnabled(false);
        return mi;
    }

    private class CutActionListener implements ActionListener {
        DsvNode exKnoten;

        public CutActionListener(DsvNode exKnoten) {
            this.exKnoten = exKnoten;
        }

        public void actionPerformed(ActionEvent ae) {
            int n = JOptionPane.showConfirmDialog(derFrame, " Wollen Sie wirklich ausschneiden?","Ausschneiden:" , JOptionPane.YES_NO_OPTION);
            if (n==JOptionPane.YES_OPTION) {
                Vector v = new Vector();
                v.add(exKnoten);
                // The node goes to the clipboard before it is detached; the parent is read and the
                // ancestors are notified before removal, as in delete.
                DSV.copy(v);
                Node parent = exKnoten.domNode.getParentNode();
                exKnoten.bekommtMeldungVon(new LinkedList());
                parent.removeChild(exKnoten.domNode);
                zeigeDieAenderungAn(getSpecialDsvNode(parent));
                zeigeDieAenderungAn(getSpecialDsvNode(parent));
            }
        }
    }
    
    /**
     * Inserts n before dnExist under dnParent through DSV, then refreshes around the parent and
     * finally around the new node, which ends up selected.
     */
    public static DsvNode insertPreviousSibling(DsvNode dnParent, DsvNode dnExist, Node n) {
        DsvNode dn = DSV.pasteBefore(dnParent, dnExist, n);
        zeigeDieAenderungAn(dnParent);
        zeigeDieAenderungAn(dn);
        return dn;
    }

    /**
     * The item acts on the parent of i_dn, so write protection is checked on that parent, not on
     * i_dn itself.
     */
    public JMenuItem getNeuMenuItem(DsvNode i_dn, Node n) {
        JMenuItem mi = new JMenuItem("Neu", DSV.getIcon(DSV.ICON_NEW));
        DsvNode dnParent = getSpecialDsvNode(i_dn.domNode.getParentNode());
        mi.addActionListener(new NeuActionListener(dnParent, i_dn, n));
        if (dnParent.hatSchreibschutz()) mi.setEnabled(false);
        return mi;
    }

    public JMenuItem getNeuMenuItem(DsvNode i_dn, Node n, String beschriftung, Icon icon) {
        JMenuItem mi = new JMenuItem(beschriftung, icon);
        DsvNode dnParent = getSpecialDsvNode(i_dn.domNode.getParentNode());
        mi.addActionListener(new NeuActionListener(dnParent, i_dn, n));
        if (dnParent.hatSchreibschutz()) mi.setEnabled(false);
        return mi;
    }

    /**
     * Keeps the parent, the node to insert before and the new node until the item is chosen.
     */
    private class NeuActionListener implements ActionListener {
        DsvNode parent;
        DsvNode markierterNode;
        Node derNeue;

        public NeuActionListener(DsvNode parent, DsvNode markierterNode, Node derNeue) {
            this.parent = parent;
            this.markierterNode = markierterNode;
            this.derNeue = derNeue;
        }


        public void actionPerformed(ActionEvent ae) {insertPreviousSibling(parent, markierterNode, derNeue);}
    }

    /**
     * Pastes the clipboard with new ids before dnExist, refreshes around the parent, then around
     * the first inserted wrapper if there is one.
     */
    public static Vector insertPreviousSiblingWithNewId(DsvNode dnParent, DsvNode dnExist) {
        Vector v = DSV.pasteBeforeWithNewID(dnParent, dnExist);
        zeigeDieAenderungAn(dnParent);
        if (v.size() > 0) {
            zeigeDieAenderungAn((DsvNode)v.firstElement());
        }
        return v;
    }

    /**
     * Same as insertPreviousSiblingWithNewId, but the pasted nodes keep their ids.
     */
    public static Vector insertPreviousSibling(DsvNode dnParent, DsvNode dnExist) {
        Vector v = DSV.pasteBefore(dnParent, dnExist);
        zeigeDieAenderungAn(dnParent);
        if (v.size() > 0) {
            zeigeDieAenderungAn((DsvNode)v.firstElement());
        }
        return v;
    }

    /**
     * Uses Einfügen as the default label.
     */
    public JMenuItem getPasteMenuItem(DsvNode dnParent, String[] allowed, boolean newID) {
        return getPasteMenuItem(dnParent, allowed, newID, "Einfügen");
    }

    /**
     * Targets the slot before dn under its parent; write protection is checked on that parent.
     */
    public JMenuItem getPasteMenuItem(DsvNode dn, String[] allowed, boolean newID,
                                               String beschriftung) {
        JMenuItem mi = new JMenuItem(beschriftung, DSV.getIcon(DSV.ICON_PASTE));
        DsvNode parent = getSpecialDsvNode(dn.domNode.getParentNode());
        mi.addActionListener(new PasteActionListener(parent, dn, allowed, newID));
        if (parent.hatSchreibschutz()) mi.setEnabled(false);
        return mi;
    }

    /**
     * Tries two placements: before existingNode if the clipboard matches tagNamesbefore, then as
     * the last child of existingNode if it matches tagNamesAfter. The two checks are independent,
     * so if both accept the clipboard, both insertions are attempted.
     */
    private class CleverPasteActionListener implements ActionListener {
        DsvNode parent;
        DsvNode existingNode;
        String[] tagNamesbefore;
        boolean newIdbefore;
        String[] tagNamesAfter;
        boolean newIdAfter;

        public CleverPasteActionListener(DsvNode parent, DsvNode existingNode,String[] tagNamesbefore, boolean newIdbefore,String[] tagNamesAfter, boolean newIdAfter) {
            this.parent = parent;
            this.existingNode = existingNode;
            this.tagNamesbefore = tagNamesbefore;
            this.newIdbefore = newIdbefore;
            this.tagNamesAfter = tagNamesAfter;
            this.newIdAfter = newIdAfter;
        }

        public void actionPerformed(ActionEvent ae) {
            if (DSV.zwischenablageEnthältNur(tagNamesbefore)) {
                if (newIdbefore) {
                    insertPreviousSiblingWithNewId(parent, existingNode);
                } else {
                    insertPreviousSibling(parent, existingNode);
                }
            }
            if (DSV.zwischenablageEnthältNur(tagNamesAfter)) {
                if (newIdAfter) {
                    insertLastChildWithNewId(existingNode);
                } else {
                    insertLastChild(existingNode);
                }
            }
        }
    }
    
    /**
     * Builds the two-way paste item for dn; it is disabled when dn's parent is write-protected.
     */
    public JMenuItem getCleverPasteMenuItem(DsvNode dn, String[] allowedBefore,boolean newIdbefore,String[] allowedAfter, boolean newIdAfter) {
        JMenuItem mi = new JMenuItem("Einfügen", DSV.getIcon(DSV.ICON_PASTE));
        DsvNode parent = getSpecialDsvNode(dn.domNode.getParentNode());
        mi.addActionListener(new CleverPasteActionListener(parent, dn, allowedBefore, newIdbefore,allowedAfter, newIdAfter));
        if (parent.hatSchreibschutz()) mi.setEnabled(false);
        return mi;
    }

    private class PasteActionListener implements ActionListener {
        DsvNode parent;
        DsvNode existingNode;
        String[] tagNames;
        boolean newID;

        public PasteActionListener(DsvNode parent, DsvNode existingNode,String[] allowed, boolean newID) {
            this.parent = parent;
            this.existingNode = existingNode;
            this.tagNames = allowed;
            this.newID = newID;
        }

        /**
         * Inserts before existingNode only when the clipboard holds nothing but the allowed tag
         * names.
         */
        public void actionPerformed(ActionEvent ae) {
            if (DSV.zwischenablageEnthältNur(tagNames)) {
                if (newID) {
                    insertPreviousSiblingWithNewId(parent, existingNode);
                } else {
                    insertPreviousSibling(parent, existingNode);
                }
            }
        }
    }

    /**
     * This item is never disabled; the reference is resolved when the item is clicked, not when it
     * is built.
     */
    public JMenuItem getJumpToReferenzMenuItem() {
        JMenuItem mi = new JMenuItem("gehe zum referenzierten Objekt", DSV.getIcon(DSV.ICON_GOTO_OBJECT));
        mi.addActionListener(new JumpToReferenzActionListener());
        return mi;
    }

    private class JumpToReferenzActionListener implements ActionListener {

        public JumpToReferenzActionListener() {

        }

        /**
         * Follows the reference of the node that built this item and selects the target; nothing
         * happens if the reference cannot be resolved.
         */
        public void actionPerformed(ActionEvent ae) {
            DsvNode refnode = getReferenziertenNode();
            if(refnode != null){
                derFrame.selektiereKnoten(refnode);
            }
        }
    }
}
