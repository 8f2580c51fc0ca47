/*
 * Holds the service info: a named element with two float values, versionsDefault and
 * versionserhoehung, which are read through FloatNode editors and shown below the inherited
 * named-node form. getInfo finds the info element in a document, and pruefenInfo delegates the
 * completeness check of the change-kind box to the inherited aenderungsart node.
 */
import java.awt.Container;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Die Info des Service: Name, Änderungsart, letzte Änderung,
 * Versions-Default, Versionserhöhung und die Comboboxen.
 */
public class Info extends DsvNamedNode
{
    protected final static String FENSTER_VERSIONS_DEFAULT = "Versions-Default";
    protected final static String FENSTER_VERSIONSERHOEHUNG = "Versionserhöhung";

    private final FloatNode versionsDefault;
    private final FloatNode versionserhoehung;
    private Container containerVersionsDefault;
    private Container containerVersionserhoehung;


    public Info(DsvFrame derFrame, Node node)
    {
        super(derFrame, node);
        versionsDefault = new FloatNode(derFrame, pflichtElement("versionsDefault"));
        versionserhoehung = new FloatNode(derFrame, pflichtElement("versionserhoehung"));
    }


    /**
     * Liefert den Info-Knoten des Dokuments oder null.
     */
    public static Node getInfo(Document document)
    {
        NodeList nl = document.getElementsByTagName("info");
        // getElementsByTagName lists elements in document order, so the first info element wins;
        // an empty list gives null.
        return nl.getLength() == 0 ? null : nl.item(0);
    }


    /**
     * Prueft, ob die aenderungsartbox alle Änderungsarten enthaelt.
     */
    public void pruefenInfo()
    {
        aenderungsart.pruefenAenderungsartbox();
    }


    public float getVersionsDefault()
    {
        return versionsDefault.gibValue();
    }


    public float getVersionserhoehung()
    {
        return versionserhoehung.gibValue();
    }


    public Container newContainer()
    {
        Fenster f = new Fenster(this);
        // The containers are kept in fields because killContainer must release the same instances;
        // they are added after the inherited lines.
        containerVersionsDefault = versionsDefault.newContainer();
        containerVersionserhoehung = versionserhoehung.newContainer();
        f.addLine(FENSTER_VERSIONS_DEFAULT, containerVersionsDefault);
        f.addLine(FENSTER_VERSIONSERHOEHUNG, containerVersionserhoehung);
        return f;
    }


    public void killContainer()
    {
        versionsDefault.killContainer(containerVersionsDefault);
        versionserhoehung.killContainer(containerVersionserhoehung);
        // Own containers are released before the inherited ones.
        super.killContainer();
    }
}
