import java.awt.Container;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Der Service-Knoten des Dokumentes; Anzeige und Fenster
 * werden an die enthaltene Info weitergegeben.
 */
public class Service extends DsvNode {
	
    private Info info ;
    private boolean serviceNodeIstBekannt  = false ;
    private Node serviceNode = null ;

    private static final String EINGEFROREN = "eingefroren"; //$NON-NLS-1$

    public Service(DsvFrame derFrame, Node d)
    {
        super(derFrame, d);    	
    	// A Service requires an info child element. The display, the window and the version values
    	// are all taken from it.
    	Node infoNode = this.domElementWithTagName("info"); //$NON-NLS-1$
    	if (infoNode == null)
    	{
    	    DSV.programmAbbruch ("info ist nicht definiert!");
    	}
    	info = new Info(derFrame, infoNode);
    }

	
    /**
     * Liefert den JTree-Text der Info.
     */
    public String getJTreeText()
    {
        return info.getJTreeText();
    }

	
    /**
     * Bekommt den Default der Info.
     * Methode ist public!
     */
    public float getVersionsDefault()
    {
        return info.getVersionsDefault();
    }


    /**
     * Bekommt die Versionserhöhung der Info.
     * Methode ist public!
     */
    public float getVersionserhoehung()
    {
        return info.getVersionserhoehung();
    }
	
	
    /**
     * Liefert ein Fenster fuer Service bzw. Info.
     */
    public Container newContainer()
    {
        return info.newContainer();
    }

	
    /**
     * DsvNode Service bzw. info killContainer()
     */
    @Override
    public void killContainer()
    {
        // The info window is released first, then the Service itself.
        info.killContainer();
        super.killContainer();
    }

	
    /** 
     * bekommt den Serviceknoten aus einem Knoten
     */
    public static Node getServiceNode(Node d)
    {
        // Any node of a document leads to the same first service element. A Document passed in
        // here has no owner document, so the call fails.
        return Service.getServiceNode(d.getOwnerDocument());
    }


    /** 
     * bekommt den Serviceknoten aus einem XML-document
     */
    public static Node getServiceNode(Document d)
    {
        Node serviceNode;
        NodeList l = d.getElementsByTagName("service"); //$NON-NLS-1$
        if (l.getLength() == 0)
            DSV.programmAbbruch("Service findet keinen <service>"); //$NON-NLS-1$

        serviceNode = l.item(0);

        return serviceNode;
    } // Ende static getServiceNode

	
    /**
     * Liefert true, wenn das Attribut "eingefroren" den Wert "1" hat.
     * Methode ist public!
     */
    public boolean istEingefroren()
    {
        if (domNode.hasAttributes())
            if (domNode.getAttributes().getNamedItem(Service.EINGEFROREN) != null)
            {
                String ef = domNode.getAttributes().getNamedItem(Service.EINGEFROREN).getNodeValue();
                if (ef != null)
                    return ef.equals("1"); // 0=false, 1=true
            }

        return false; // fehlendes Attribut gilt als nicht eingefroren
    }


    /** 
     * Setzt das Attribut "eingefroren" auf "1" und legt es
     * bei Bedarf an.
     */
    public void einfrieren()
    {
        if (domNode.hasAttributes())
        {
            // An existing attribute is overwritten. Otherwise a new one is created, which is also
            // the case when the element has no attributes at all.
            if (domNode.getAttributes().getNamedItem(Service.EINGEFROREN) != null) 
                domNode.getAttributes().getNamedItem(Service.EINGEFROREN).setNodeValue("1");
            else this.erzeugeEingefroren();
        }
        else this.erzeugeEingefroren();
    }


    /**
     * Setzt das Attribut "eingefroren" auf "1" (b=true) oder "0" (b=false)
     * und legt es bei Bedarf an.
     */
    public void einfrieren(boolean b)
    {
        String s = "0";
        if (b) s = "1";
        if (domNode.hasAttributes())
        {
            // Same rule as einfrieren(), but the value is "1" for true and "0" for false.
            if (domNode.getAttributes().getNamedItem(Service.EINGEFROREN) != null) 
                domNode.getAttributes().getNamedItem(Service.EINGEFROREN).setNodeValue(s);
            else this.erzeugeEingefroren(s);
        }
        else this.erzeugeEingefroren(s);
    }


    /**
     * Hilfsmethode für einfrieren()
     */
    private void erzeugeEingefroren()
    {
        Document d = domNode.getOwnerDocument();
        Attr a = d.createAttribute(Service.EINGEFROREN);
        a.setNodeValue("1");
        ((Element)domNode).setAttributeNode(a);
    }


    /**
     * Hilfsmethode für einfrieren(boolean b)
     */
    private void erzeugeEingefroren(String s)
    {
        Document d = domNode.getOwnerDocument();
        Attr a = d.createAttribute(Service.EINGEFROREN);
        a.setNodeValue(s);
        ((Element)domNode).setAttributeNode(a);
    }


    /** 
     * Service ist neu geöffnet worden
     */
    public void setServiceUnbekannt()
    {
        serviceNodeIstBekannt = false ;
    }


    /** 
     * Setzt das Attribut "referenz" auf eine aus Datum und Uhrzeit
     * gebildete ID und initialisiert die Knoten im neuen Service.
     */
    public void initialisiereNeuenService()
    {
        // The pattern yields 17 digits (4 for the year, 2 each for month, day, hour, minute and
        // second, 3 for milliseconds), so the value is "ID-" plus 17 digits, 20 characters in all.
        // Two calls in the same millisecond give the same ID.
        DateFormat df = new SimpleDateFormat ("yyyyMMddHHmmssSSS");
        String refWert = "ID-" + df.format(new Date());
        Document d = domNode.getOwnerDocument();
        Attr a = d.createAttribute("referenz");
        a.setNodeValue(refWert);
        ((Element)domNode).setAttributeNode(a);

        // The referenz attribute is in place before the nodes of the new service are initialised.
        this.initialisiereKnotenImNeuenService();
    } // Ende initialisiereNeuenService

} // Ende von Service
