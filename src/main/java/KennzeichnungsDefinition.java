/*
 * Represents the marking definition inside the technical info. A static lookup returns the first
 * <kennzeichnungsdefinition> element below the technical info node and aborts if there is none.
 * The class offers no menu entries.
 */
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Die Kennzeichnungsdefinition der technischen DSV-Info
 */
public class KennzeichnungsDefinition extends FeldGruppe
{
    public KennzeichnungsDefinition(DsvFrame derFrame, Node node)
    {
        super(derFrame, node);
    }

    /**
     * Die Kennzeichnungsdefinition technische DSV-Info
     */
    public static Node getKennzeichnungsDefinitionNode(Node techInfoNode)
    {
        Node kennzeichnungsDefinitionNode = null;
        Element elemTechInfo = (Element)TechInfo.getTechInfoNode(techInfoNode);
        NodeList l = elemTechInfo.getElementsByTagName("kennzeichnungsdefinition");
        // Without this element there is nothing to build the group from, so the program aborts
        // instead of returning null.
        if (l.getLength() == 0) DSV.programmAbbruch("Kennzeichnungsdefinition findet keinen <kennzeichnungsdefinition>");
        kennzeichnungsDefinitionNode = l.item(0);
        return kennzeichnungsDefinitionNode;
    } // Ende static getKennzeichnungsDefinitionNode


    /**
     * Liefert keine Menüeinträge.
     */
    @Override
    public Vector getMenuItems()
    {
        // A new empty vector means no menu entries are shown for this node.
        return new Vector();
    }

} // Ende von KennzeichnungsDefinition
