import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Knotenklasse von feldgruppe; Oberklasse von TechInfo, Satzanfang, Satzende
 * und KennzeichnungsDefinition. Das Fenster zeigt unter dem Separator die
 * Liste der Feldreferenzen und Feldgruppen.
 */
public class FeldGruppe extends DsvReferenzGruppe
{
    public FeldGruppe(DsvFrame derFrame, Node node)
    {
        super(derFrame, node);
    }


    /**
     * Die FeldGruppenListe; techinfo hat keine Liste.
     */
    protected DsvBearbeitungsliste gibListe()
    {
        if (DsvBearbeitungsliste.gibElementArten(getNodeName()) == null) return null;
        return new FeldGruppenListe(derFrame, domNode);
    }


    /**
     * Die Einträge von DsvReferenzGruppe, dazu "neue Feldreferenz" und
     * "Einfügen am Ende" in diese Gruppe.
     */
    public Vector getMenuItems()
    {
        Vector mi = super.getMenuItems();
        mi.add(getNeuAmEndeMenuItem(this, neuesElement(domNode, "feldreferenz"),
                                    "neue Feldreferenz", DSV.getIcon(DSV.ICON_NEW)));
        mi.add(getPasteAmEndeMenuItem(this, DsvBearbeitungsliste.gibElementArten(getNodeName()),
                                      false, "Einfügen am Ende"));
        return mi;
    }
}
