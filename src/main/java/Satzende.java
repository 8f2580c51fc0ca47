import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Das Satzende der technischen DSV-Info (<satzende/>).
 */
public class Satzende extends FeldGruppe
{
	
    public Satzende(DsvFrame derFrame, Node node)
    {
        super(derFrame, node); // Konstruktor von FeldGruppe
    }

	
    /**
     * Meldet eine Leerstellenreferenz eine Aenderung, wird deren
     * Aenderungsart fuer das Satzende uebernommen.
     */
    @Override
    public void bekommtNurMeldungVon(LinkedList l)
    {
        for (int i=0; i < l.size(); i++)
        {
            DsvNode dn = (DsvNode)l.get(i);
            if (dn.getNodeName().equals("leerstellenreferenz"))
            {
                // The change is marked before super.bekommtNurMeldungVon(l) handles the whole
                // list. The reporting node is expected to be a DsvNamedNode, otherwise the cast
                // fails.
                this.kennzeichnenAenderung(((DsvNamedNode)dn).gibAenderungsart());
                break; // nur die erste Aenderungsart wird uebernommen
            }
        }
        super.bekommtNurMeldungVon(l);
    }

	
    /**
     * Satzende
     */
    public static Node getSatzendeNode(Node techInfoNode)
    {
        Node satzendeNode = null;
        Element elemTechInfo = (Element)TechInfo.getTechInfoNode(techInfoNode);
        // Only the first satzende below the technical info is used, in document order.
        NodeList l = elemTechInfo.getElementsByTagName("satzende");
        // The technical info must contain a satzende element.
        if (l.getLength() == 0) DSV.programmAbbruch("Satzende findet keinen <satzende>");
        satzendeNode = l.item(0);

        return satzendeNode;
    } // Ende static getSatzendeNode

	
} // Ende von Satzende
