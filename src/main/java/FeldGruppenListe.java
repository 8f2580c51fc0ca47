import java.awt.Container;

import org.w3c.dom.Node;

/**
 * Liste der Feldreferenzen und Feldgruppen einer Feldgruppe (auch von
 * Satzanfang, Satzende und Kennzeichnungsdefinition).
 */
public class FeldGruppenListe extends DsvBearbeitungsliste
{
    public FeldGruppenListe(DsvFrame derFrame, Node node)
    {
        super(derFrame, node);
    }


    public Container newContainer()
    {
        fenster = new FeldGruppenListeFenster();
        return fenster;
    }


    /**
     * Die Bearbeitungsliste mit den Knöpfen "neue Feldreferenz" und "neue Feldgruppe".
     */
    class FeldGruppenListeFenster extends BearbeitungsFenster
    {
        public FeldGruppenListeFenster()
        {
            neuKnopf(DSV.ICON_NEW, "neue Feldreferenz", new FeldGruppenListeClosure(this), "feldreferenz");
            neuKnopf(DSV.ICON_NEUE_GRUPPE, "neue Feldgruppe", new FeldGruppenListeClosure2(this), "feldgruppe");
        }


        public void neueFeldRef()
        {
            neuesElementAnhaengen("feldreferenz");
        }


        public void neueFeldGrp()
        {
            neuesElementAnhaengen("feldgruppe");
        }
    }
}
