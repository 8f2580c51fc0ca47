import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Der Satzanfang der technischen DSV-Info
 */
public class Satzanfang extends FeldGruppe
{
    public Satzanfang(DsvFrame derFrame, Node node)
    {
        super(derFrame, node);
    }


    /**
     * Der Satzanfang
     */
    public static Node getSatzanfangNode(Node techInfoNode)
    {
        Node satzanfangNode = null;
        Element elemTechInfo = (Element)TechInfo.getTechInfoNode(techInfoNode);
        // Only the first satzanfang below the technical info is used, in document order.
        NodeList l = elemTechInfo.getElementsByTagName("satzanfang");
        // The technical info must contain a satzanfang element.
        if (l.getLength() == 0) DSV.programmAbbruch("Satzanfang findet keinen <satzanfang>");
        satzanfangNode = l.item(0);
        return satzanfangNode;
    } // Ende static getSatzanfangNode


    /**
     * Anzeige dieses Knotens im JTree-Baum: ist das Attribut "teilsatz"
     * vorhanden, wird sein Wert hinter den Namen gesetzt.
     */
    @Override
    public String getJTreeText()
    {
        String s = this.getName();
        if (s == null) s = "";
        // With name "X" and teilsatz="2" the text is "X 2". If the name is null, the text starts
        // with a space.
        if (domNode.hasAttributes())
        {
            Attr attr = (Attr)domNode.getAttributes().getNamedItem("teilsatz");
            if (attr != null) s += " " + attr.getValue();
        }
        return s;
    }


}
