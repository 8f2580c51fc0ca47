import java.awt.Container;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Liste der Elemente einer Satzart: Feldreferenzen, Feldgruppen sowie
 * Satzanfang und Satzende der Teilsätze.
 */
public class SatzartElemente extends FeldGruppenListe
{
    public SatzartElemente(DsvFrame derFrame, Node node)
    {
        super(derFrame, node);
    }


    public Container newContainer()
    {
        fenster = new SatzartElementeFenster();
        return fenster;
    }


    /**
     * Die Liste der Feldgruppe mit dem Knopf "neuer TS-Header/Footer".
     */
    class SatzartElementeFenster extends FeldGruppenListeFenster
    {
        public SatzartElementeFenster()
        {
            neuKnopf(DSV.ICON_HEADERFOOTER, "neuer TS-Header/Footer", new SatzartElementeClosure(this), "satzanfang");
        }


        /**
         * Hängt Kopien von Satzanfang (mit der nächsten Teilsatznummer) und
         * Satzende der technischen Info an.
         */
        public void neuerTSHeaderFooter()
        {
            if (hatSchreibschutz()) return;
            int teilsatz = 1;
            Vector zeilen = gibZeilen();
            for (int i=0; i < zeilen.size(); i++)
            {
                Node n = (Node)zeilen.get(i);
                if (n.getNodeName().equals("satzanfang") && ((Element)n).hasAttribute(DsvStatic.TEILSATZ))
                    teilsatz = Math.max(teilsatz, Integer.parseInt(((Element)n).getAttribute(DsvStatic.TEILSATZ)) + 1);
            }
            Element anfang = (Element)Satzanfang.getSatzanfangNode(domNode).cloneNode(true);
            anfang.setAttribute(DsvStatic.TEILSATZ, String.valueOf(teilsatz));
            DSV.pasteAsLastChild(SatzartElemente.this, anfang);
            DSV.pasteAsLastChild(SatzartElemente.this, Satzende.getSatzendeNode(domNode));
            aenderungAnzeigen();
            markiere(getRowCount() - 2, getRowCount() - 1);
        }
    }
}
