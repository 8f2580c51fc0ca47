/*
 * Binds a DOM element to a non-editable Swing combobox whose choices come from the document: the
 * element's combobox attribute names a child of the <comboboxen> element inside the first <info>
 * element, and the contents of that child's elements are the entries. eintragenBoxeintraege does
 * this lookup lazily and caches it per node. Each window made by newContainer stays in a static
 * list until killContainer. wertEintragen writes a value and then resyncs every listed window, and
 * a focus listener writes the user's choice back through setzValue.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.util.LinkedList;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ListDataListener;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ComboboxNode extends DsvNode
{

    public ComboboxNode( DsvFrame _derFrame, Node _domNode)
    {
        super( _derFrame, _domNode);
    }

    private static final String COMBOBOXEN = "comboboxen";
    protected static final String COMBOBOX = "combobox";

    private DsvNode comboBoxenNode = null;
    private DsvNode dieserBoxNode = null;

    /**
     * Resolves the box in two steps, <comboboxen> first and then this node's box, and reports each
     * missing element or attribute through DSV.programmAbbruch with its name.
     */
    private void eintragenBoxeintraege()
    {
        if (comboBoxenNode==null)
        {
            NodeList nl =  domNode.getOwnerDocument().getElementsByTagName("info");

            if (nl==null || nl.getLength()==0)
                DSV.programmAbbruch("<info> kommt im Document nicht vor!");
            // Only the first <info> element in the document is searched.
            Node tmp = (new DsvNode(derFrame,nl.item(0))).domElementWithTagName(COMBOBOXEN);
            if (tmp==null)
                DSV.programmAbbruch("<"+COMBOBOXEN+"> kommt im <info> nicht vor!");
            comboBoxenNode= new DsvNode(derFrame, tmp);
        }
        NamedNodeMap attMap = domNode.getAttributes();

        if (attMap==null)
            DSV.programmAbbruch(
                  "<" + domNode.getNodeName()
                + "> hat keine Attribute für Comboboxen");
        Node node = attMap.getNamedItem(COMBOBOX);
        if (node==null)
            DSV.programmAbbruch(
                "<" + domNode.getNodeName()
              + "> hat keine Attribut "+ COMBOBOX);

        // The attribute value is used as a tag name, so combobox="aenderungsartbox" selects
        // <aenderungsartbox> under <comboboxen>.
        Node tmp = comboBoxenNode.domElementWithTagName(node.getNodeValue());
        if (tmp==null)
            DSV.programmAbbruch("<"+node.getNodeValue()+"> kommt im <"+COMBOBOXEN+"> nicht vor!");

        dieserBoxNode= new DsvNode(derFrame, tmp);
    }

    private String getBoxeintragAt(int n)
    {
        if (dieserBoxNode==null)
        {
            eintragenBoxeintraege();
        }
        return dieserBoxNode.elementAt(n).content();
    }

    protected boolean pruefenBoxeintrag( String text)
    {
        boolean gefunden = false;
        if (dieserBoxNode==null)
            eintragenBoxeintraege();

        // Linear search by exact string equality; getBoxeintragAt reads each entry's content anew
        // from the DOM.
        for (int i=0; i<dieserBoxNode.elementCount(); i++)
        {
            if (text.equals(getBoxeintragAt(i)))
            {
                gefunden = true;
                break;
            }
        }
        return gefunden;
    }


    // Fenster

     private static LinkedList alleFenster = new LinkedList();

    /**
     * Registers the window in the static alleFenster list shared by all ComboboxNode instances, so
     * wertEintragen keeps refreshing it until killContainer removes it.
     */
    public Container newContainer()
    {
        Fenster c = new Fenster(this);
        alleFenster.add(c);
        return c;
    }

    public void killContainer(Container dasGUIElement)
    {
      alleFenster.remove(dasGUIElement);
    }



    static class Fenster extends JComboBox
    {
        final ComboboxNode node;

        public Fenster( ComboboxNode node)
        {
            this.node = node;
            this.setPreferredSize( new Dimension( 220, 22));

            this.setEditable    (false);
            // The model is an inner object of node, so its entries come from that node's box, and
            // building it resolves the box before the first getSize call.
            this.setModel(node.new ComboboxNodeModel(this));
            this.setSelectedItem( node.gibValue());

            if (node.hatSchreibschutz())
                this.setEnabled(false);

            this.addFocusListener(
                    new ComboboxNodeFocusListener(this));
        }

        private void aktualisiereAnzeige()
        {
            this.setSelectedItem(node.gibValue());
            this.repaint();
        }
    }

    private class ComboboxNodeModel implements ComboBoxModel
    {
        private JComboBox dieJBox = null;

         public ComboboxNodeModel(JComboBox f)
        {

            dieJBox = f;
            eintragenBoxeintraege();
        }

         private Object selectedItem;
         public void setSelectedItem(Object anItem)
         {
             selectedItem = anItem;
         }

         public Object getSelectedItem()
         {
             return selectedItem;
         }

         public int getSize()
         {
             return dieserBoxNode.elementCount();
         }

         public Object getElementAt(int index)
         {
             return getBoxeintragAt(index);
         }

         public void addListDataListener(ListDataListener l)
         {
         }

         public void removeListDataListener(ListDataListener l)
         {
         }
    }

    protected String gibValue()
    {
        return this.content();
    }

    protected void setzValue( String wert)
    {
        // Only a real change marks the frame modified and calls bekommtMeldungVon with an empty
        // list; writing the same text again does nothing.
        if (! content().equals(wert))
        {
            derFrame.setDataModified();
            setContent( wert);
            bekommtMeldungVon( new LinkedList());
        }
    }

    public void wertEintragen(String wert)
    {
        setzValue(wert);
        // Refreshes every window in the shared list, not only this node's; each window re-reads
        // the value of its own node.
        for (int n = 0; n<alleFenster.size(); n++)
            if (alleFenster.get(n)!=null)
                ((Fenster) (alleFenster.get(n))).aktualisiereAnzeige();
    }
}
