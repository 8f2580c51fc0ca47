import org.w3c.dom.Node;

/**
 * Knotenklasse von feldreferenz und leerstellenreferenz: eine Referenz
 * auf ein Feld, in der Kennzeichnung mit ihrer Ausprägung.
 */
public class FeldReferenz extends DsvReferenzGruppe
{
    public FeldReferenz(DsvFrame derFrame, Node node)
    {
        super(derFrame, node);
    }


    /**
     * Setzt die Ausprägung; fehlt das Element auspraegung, wird es am Ende
     * angehängt. Die Änderung läuft über den StringNode, damit die
     * Feldreferenz als geändert gekennzeichnet wird.
     */
    public void setAuspraegung(String wert)
    {
        Node auspraegung = domElementWithTagName("auspraegung");
        if (auspraegung == null)
        {
            auspraegung = domNode.getOwnerDocument().createElement("auspraegung");
            domNode.appendChild(auspraegung);
        }
        new StringNode(derFrame, auspraegung).wertEintragen(wert);
        // die Ausprägung steht im Baumtext der Satzart (satzart/kennzeichnung/feldreferenz)
        derFrame.fireTreeNodesChanged(getSpecialDsvNode(domNode.getParentNode().getParentNode()));
    }
}
