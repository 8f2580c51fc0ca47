/*
 * Builds an editable list window over a node's children with two "new" buttons, one for
 * satzartreferenz and one for satzartgruppe, each given its own closure and tag; neueSARef and
 * neueSAGrp each append a new element with that tag.
 */
import java.awt.Container;

import org.w3c.dom.Node;

/**
 * Liste der Satzartreferenzen und Satzartgruppen eines Nachrichtentyps
 * oder einer Satzartgruppe.
 */
public class SatzartGruppenListe extends DsvBearbeitungsliste
{
    public SatzartGruppenListe(DsvFrame derFrame, Node node)
    {
        super(derFrame, node);
    }


    public Container newContainer()
    {
        // Each call replaces the window held in the inherited field fenster.
        fenster = new SatzartGruppenListeFenster();
        return fenster;
    }


    /**
     * Die Bearbeitungsliste mit den Knöpfen "neue SA-Referenz" und "neue SA-Gruppe".
     */
    class SatzartGruppenListeFenster extends BearbeitungsFenster
    {
        public SatzartGruppenListeFenster()
        {
            // The tag passed with each button matches the tag its append method uses.
            neuKnopf(DSV.ICON_NEW, "neue SA-Referenz", new SatzartGruppenListeClosure(this), "satzartreferenz");
            neuKnopf(DSV.ICON_NEUE_GRUPPE, "neue SA-Gruppe", new SatzartGruppenListeClosure2(this), "satzartgruppe");
        }


        public void neueSARef()
        {
            neuesElementAnhaengen("satzartreferenz");
        }


        public void neueSAGrp()
        {
            neuesElementAnhaengen("satzartgruppe");
        }
    }
}
