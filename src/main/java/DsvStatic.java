import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** lexika fuer DSV-Tools */
public class DsvStatic {
    // lexika fuer tag-namen
    public static final String   TAG_AENDERUNGSART         = "aenderungsart";
    public static final String   TAG_AENDERUNGSDATUM       = "letzteAenderung";
    public static final String   TAG_ANSPRECHPARTNER       = "ansprechpartner";
    public static final String   TAG_ALLE_WERTE_DER_TABELLE= "alleWerteDerTabelle";
    public static final String   TAG_ANLAGENNUMMER         = "anlagennummer";
    public static final String   TAG_AUSPRAEGUNG           = "auspraegung";
    public static final String   TAG_BEMERKUNG             = "bemerkung";
    public static final String   TAG_BYTES                 = "bytes";
    public static final String   TAG_DATENTYP              = "datentyp";
    public static final String   TAG_DECKBLATT_TEXT        = "deckblattText";
    public static final String   TAG_EINTRAG               = "eintrag";
    public static final String   TAG_ENTWURF               = "entwurf";
    public static final String   TAG_FELD                  = "feld";
    /**
     * Not final, so reassigning it changes which container getFeldlaenge scans for referenced
     * fields.
     */
    public static       String   TAG_FELDER                = "felder";
    public static final String   TAG_FELDGRUPPE            = "feldgruppe";
    public static final String   TAG_FELDREFERENZ          = "feldreferenz";
    public static final String   TAG_GRUPPE_KAPITEL        = "gruppeKapitel";
    public static final String   TAG_INFO                  = "info";
    public static final String   TAG_KENNZEICHNUNG         = "kennzeichnung";
    public static final String   TAG_KENNZEICHNUNGSDEFINITION="kennzeichnungsdefinition";
    public static final String   TAG_LEERSTELLENREFERENZ   = "leerstellenreferenz";
    public static final String   TAG_MAXIMALEANZAHL        = "maximaleAnzahl";
    public static final String   TAG_MINIMALEANZAHL        = "minimaleAnzahl";
    public static final String   TAG_MINIMALELAENGE        = "minimaleLaenge";
    public static final String   TAG_NACHKOMMASTELLEN      = "nachkommastellen";
    public static final String   TAG_NACHRICHTENTYP        = "nachrichtentyp";
    public static final String   TAG_NACHRICHTENTYPEN      = "nachrichtentypen";
    public static final String   TAG_NAME                  = "name";
    public static final String   TAG_NTABHAENGIG           = "ntabhaengig";
    public static final String   TAG_SATZANFANG            = "satzanfang";
    public static final String   TAG_SATZART               = "satzart";
    public static final String   TAG_SATZARTEN             = "satzarten";
    public static final String   TAG_SATZARTGRUPPE         = "satzartgruppe";
    public static final String   TAG_SATZARTREFERENZ       = "satzartreferenz";
    public static final String   TAG_SATZENDE              = "satzende";
    public static final String   TAG_SATZLAENGE            = "satzlaenge";
    public static final String   TAG_SERVICE               = "service";
    public static final String   TAG_STAND                 = "stand";
    public static final String   TAG_TECHINFO              = "techinfo";
    public static final String   TAG_TECHNUMMER            = "technischeNummer";
    public static final String   TAG_UNTERTITEL            = "untertitel";
    public static final String   TAG_VERKNUEPFUNGSART      = "verknuepfungsart";
    public static final String   TAG_VEROEFFENTLICHUNG_VERBOTEN = "veroeffentlichungVerboten";
    public static final String   TAG_VERSION               = "version";
    public static final String   TAG_VERSION_DEFAULT       = "versionsDefault";
    public static final String   TAG_VERSIONSERHOEHUNG     = "versionserhoehung";
    public static final String   TAG_WERTETABELLE          = "wertetabelle";

    // zusaetze fuer dsv-tools
    public static final String   TAG_PFAD            = "pfad";
    public static final String   TAG_DATEILISTE      = "dateiliste";

    // xmlkonstanten zur verwendung in xml-dateien --------------
    public static final String   TEILSATZ            = "teilsatz";
    public static final String   REFERENZ            = "referenz";

    // texte fuer daten in internas dateien -----------
    public static final String   GELOESCHT         = "gelöscht";

    // klassenkonstanten
    public static final String   ARBEITSVERZEICHNIS= "arbeitsverzeichnis";
    public static final String   XSLVERZEICHNIS    = "stylesheetverzeichnis";


  /** berechnet den feldinhalt einer feldlaenge
    * @param   nodeList   eine nodeliste, aus der nur eine bestimmte node interessiert.
    *                     es ist egal, in welche node man den stylesheet-context mittels
    *                     der position() funktion gesetzt hat.
    * @param stringLaenge die rohe string-version der satzlaenge;
    *                     wird nur verwendet, wenn es sich um eine leerstellenreferenz handelt
    * @return        die feldlaenge als string, "-1" wenn keine node vorhanden ist
    */
  public static String getFeldlaenge(NodeList nodeList, String stringLaenge) {

    // Only the first node of the list is evaluated. An empty or null list yields "-1".
    if (nodeList == null) return "-1";
    Node befehlsnode = nodeList.item(0);
    if (befehlsnode == null) return "-1";

    // der returnstring, der dann zurueck gegeben wird
    String result;

    // rohzahl fuer integer-repraesentation der feldlaenge
    int i = 0;

    // bei leerstellenreferenzen ist der xpath-wert aus der increment-power
    // in die stringLaenge wandeln
    try {
       // bei nicht-gesetztem xpath-wert:
       if (stringLaenge.trim().equals("")) stringLaenge = "0";
       // Blank input means 0. Unparsable input shows a warning dialog and leaves i at 0, so a
       // leerstellenreferenz then gets length 0. stringLaenge must not be null, since trim would
       // throw.
       i = Integer.parseInt(stringLaenge);
    } catch (NumberFormatException e) {
       // es ist kein int
       warnen("Satzlänge ist kein Integer:" + stringLaenge);
    }

    // lokaler name der node
    String nname = befehlsnode.getNodeName();

    // bytes
    int irl = 0; //int-result-laenge

    if (nname.equals(TAG_FELDREFERENZ)) {
      irl = getFeldlaenge(befehlsnode);
    }

    if (nname.equals(TAG_LEERSTELLENREFERENZ)) {
      irl = 0;
      if (i != 0) {
        irl = getAnzahlLeerstellen(befehlsnode, i);
      }
    }

    // Node names other than feldreferenz and leerstellenreferenz give "0".
    result = ""+irl;
    return result;
  }



 /** bestimmt die laenge eines feldes
   * berechnet laenge  einer node:
   * wenn die node <code>feldreferenz</code> ist,
   * dann wird durch indirektion ueber das blatt(-feld)
   * im baum die laenge des blatts berechnet.
   * @return     laenge des feldes in byte/zeichenanzahl
   */
 public static int getFeldlaenge(Node befehlsnode) {

    String gefundeneLaenge= ""; //String-repraesentation des feldes
    int feldlaenge= 0;    //wird spaeter zurueckgeliefert

    // geloeschte satzarten und felder liefern 0 bytes laenge
    if (istGeloescht(befehlsnode)) {
       // The deleted check comes first, so a deleted feldreferenz is 0 even if its target has
       // bytes.
       return 0;
    }


    // wert des referenz-attributs auslesen
    String refID = getReferenzZeiger(befehlsnode);


    // wenn es einen referenzzeiger gab, wird jetzt die referenzierte
    // feld-node gesucht: zuerst als id, sonst ueber das referenz-attribut
    Node fNode; //fundstelle

    // Without a non-empty referenz attribute no lookup is done and the length stays 0.
    if (refID != null) {
      // mit der refID wird die node gesucht
      Document document = befehlsnode.getOwnerDocument();
      if (document != null) {
        //bei ids in schema
        fNode = document.getElementById(refID);

        //bei ids ohne schema
        if (fNode == null) {
          // getElementById finds only attributes declared as ids. Otherwise the direct children of
          // the first felder element are scanned.
          fNode= getReferenziertenNode(document, refID, TAG_FELDER);
        }

        if (fNode != null) {
          // rohwert aus den bytes-kindnodes bilden
          Node bytesNode= DsvStatic.domElementWithTagName(fNode, "bytes");

          // All text children are concatenated because the parser may split a value into several
          // text nodes. For example, "1" and "2" give 12.
          if (bytesNode != null) {
            NodeList texte = bytesNode.getChildNodes();
            for (int iii = 0; iii < texte.getLength(); iii+=1) {
              Node text = texte.item(iii);
              if (text.getNodeType() == Node.TEXT_NODE) {
                gefundeneLaenge += text.getNodeValue();
              }
            }
          }
        }
      }
    }

    // int-konvertierung
    try {
      // bei nicht-gesetztem xpath-wert:
      if (gefundeneLaenge.trim().equals("")) gefundeneLaenge = "0";
      // A missing target or bytes element gives 0. Non-numeric text shows a warning and also gives
      // 0.
      feldlaenge = Integer.parseInt(gefundeneLaenge);
    }
    catch (NumberFormatException e) {
      // es ist kein int
      warnen("folgendes ist kein Integer:" + gefundeneLaenge);
    }
    return feldlaenge;
}



  /** liest in einem node das attribut referenz aus */
  public static String getReferenzZeiger (Node node) {
    // An empty attribute value counts as absent, so null is returned for it.
    if (hatReferenzAttribut(node)) {
      return node.getAttributes().getNamedItem(REFERENZ).getNodeValue();
    } else {
      return null;
    }
  }

  /** prueft, ob ein node ein nicht-leeres attribut referenz besitzt */
  public static boolean hatReferenzAttribut(Node node) {
    if (!node.hasAttributes()) return false;
    Node attr = node.getAttributes().getNamedItem(REFERENZ);
    if (attr == null) return false;
    String attrWert = attr.getNodeValue();
    if (attrWert == null) return false;
    if (attrWert.length() > 0) return true;
    else return false;
  }

  /** sucht den node, dessen attribut referenz den wert refID hat;
    * gesucht wird zuerst unter den satzarten, dann unter den feldern.
    * @return null, wenn kein node gefunden wurde, sonst den gefundenen node
    */
  public static Node getReferenziertenNode_neu(Document document, String refID) {
    // Satzarten are searched before felder, so a value used in both resolves to the satzart.
    Node result = getReferenziertenNode(document, refID, TAG_SATZARTEN);
    if (result == null) {
      result = getReferenziertenNode(document, refID, TAG_FELDER);
    }
    return result;
  }

  /** sucht im ersten element document.getElementsByTagName(container) ein kind, das eine element-node ist,
    * in dessen attribut referenz refID verwendet wird
    */
  public static Node getReferenziertenNode(Document document, String refID, String container) {
    NodeList feldNL = document.getElementsByTagName(container);
    if (feldNL.getLength() > 0) {
      // Only direct children of the first container element are searched, not deeper descendants.
      // With duplicate values the first child in document order wins.
      NodeList feldNLN = feldNL.item(0).getChildNodes();
      Node kind = feldNLN.item(0);
      while (kind != null) {
        if (kind.getNodeType() == Node.ELEMENT_NODE && kind.hasAttributes()) {
          Node attRef = kind.getAttributes().getNamedItem(REFERENZ);
          if (attRef != null) {
            if (attRef.getNodeValue().equals(refID)) {
              return kind;
            }
          }
        }
        kind = kind.getNextSibling();
      }
    }
    return null;
  }

  /**
   * Null arguments yield null. Declared ids take precedence over the scan by the referenz
   * attribute.
   */
  public Node getReferenziertenNode(Document document, String refID) {
    if (refID == null || document == null) return null;
    
  	// bei datei mit schema
  	Element fNode = document.getElementById(refID);
  	if (fNode != null) return fNode;
  		
    // bei datei ohne schema
    return getReferenziertenNode_neu(document, refID);
  }


   /** liefert das erste kind einer node mit dem angegebenen tagnamen zurueck
    * @return null wenn kein Kind mit entsprechendem tag gefunden wurde
    */
  public static Node domElementWithTagName(Node node, String tagname) {
      Node namedElement = null;
      if (node.hasChildNodes()) {
          Node kindNode = node.getFirstChild();
          // Only direct children are compared, by node name. Text children are named "#text" and
          // never match a tag name.
          if (kindNode != null && kindNode.getNodeName().equals(tagname)) {
            return kindNode;
          }
          while (kindNode != null && !kindNode.getNodeName().equals(tagname)) {
           kindNode = kindNode.getNextSibling();
           if (kindNode != null && kindNode.getNodeName().equals(tagname)) {
             return kindNode;
            }
        }
      }
    return namedElement;
  }



  /** ermittelt anzahl leerstellen bis zur nominellen satzlaenge
    * @param aktNode beliebiger node, es wird der uebergeordnete satzende-node gesucht
    *                und damit die wirkliche satzlaenge ermittelt.
    */
  public static int getAnzahlLeerstellen(Node aktNode, int absLaenge) {
     // wiedergegebene diff zur absoluten satzlaenge
     // absLaenge: nominelle absolute satzlaenge

     // gelesen-absolute satzlaenge
     int gelesenAbsLaenge= 0;

     // Ermittle den satzenden Node
     Node satzEnde = aktNode.getParentNode();
     String satzEndeName = satzEnde.getNodeName();
     // Climbs until an element named satzende. aktNode must lie inside one; otherwise the climb
     // passes the document node, getParentNode returns null and getNodeName throws a
     // NullPointerException.
     while (!satzEndeName.equals("satzende")) {
        satzEnde = satzEnde.getParentNode();
        satzEndeName = satzEnde.getNodeName();
     }

     // Ermittle die absolute Laenge des gelesenen satzes
     if (satzEnde.getParentNode().getNodeName().equals(TAG_TECHINFO)) {
        // Es handelt sich um ein Tech-Feld, das wahrscheinlich an letzter Stelle steht
        // Ermittele die Laenge ab dem letzten Kind der techinfo
        Node nachbar = satzEnde.getParentNode();
        //aktuell gefundene Bytes
        int bytes= getGesamtBytes(nachbar.getLastChild(), 0);
        // Under techinfo the count starts at the last child of techinfo, so all of techinfo's
        // children are summed, not only those up to satzende.
        gelesenAbsLaenge= bytes;
     } else {
        // The satzende node is passed with absLaenge 0 so that leerstellenreferenz nodes inside it
        // add nothing. With a nonzero value gibMeineLaenge would call getAnzahlLeerstellen again
        // for the same node and recurse without end.
        int bytes= getGesamtBytes(satzEnde, 0);
        gelesenAbsLaenge= bytes;
     }


     // Padding is the nominal length minus the bytes already read. For example, 256 - 240 gives
     // 16.
     int diff = absLaenge - gelesenAbsLaenge;

     // A record already longer than the nominal length gets 0 padding, never a negative count.
     if (diff < 0) {
        diff = 0;
     }

     return diff;
  }


  /**
    * ermittle Laenge der node und ihrer vorhergehenden geschwister, ebenenweise nach oben
    * bis zur satzart, techinfo oder einem teilsatzanfang.
    * geloeschte befehle liefern dabei keine laenge.
    * @param aktNode node, ab dem rueckwaerts gezaehlt wird
    */
  public static int getGesamtBytes(Node aktNode, int absLaenge) {
     if (aktNode == null) return 0;

     // aktuell berechnete Bytes
     int bytes= 0;

     // hilf-node
     Node nachbar= aktNode;

     // arbeite die ebenen nach oben ab, bis man die
     // uebergeordnete satzart erreicht hat
     String aktNodeNName= nachbar.getNodeName();

     Node nachbarProtokoll = null;
     Node protokollSearch = null;

     // If the start node is itself satzart or techinfo, nothing is counted and 0 is returned.
     // Otherwise each level adds the lengths of the current node and its previous siblings, then
     // moves up one parent.
     while (!aktNodeNName.equals(TAG_SATZART) && !aktNodeNName.equals(TAG_TECHINFO) && nachbarProtokoll == null) {

       // vorgaenger durchlaufen, bis man keine geschwister mehr hat
       // oder auf einen teilsatzanfang stoesst

       while (nachbar != null && protokollSearch == null) {

          // The start node itself is counted. So is a non-deleted sibling with a teilsatz
          // attribute. Once such a sibling is found, protokollSearch stays set, and no sibling on
          // any higher level is added.
          bytes+= gibMeineLaenge(nachbar, absLaenge);

          // pruefe ob ein protokoll gefunden wurde
          if (nachbar.hasAttributes() && !istGeloescht(nachbar)) {
            Node attrTeilsatz = nachbar.getAttributes().getNamedItem(TEILSATZ);
            protokollSearch = attrTeilsatz;
          }

          // die naechste node wird immer der vorhergehende sibling
          nachbar= nachbar.getPreviousSibling();
       }

       //gehe einen knoten im baum weiter hoch
       aktNode= aktNode.getParentNode();
       // The document root was reached without meeting satzart or techinfo. The bytes counted so
       // far are returned after a warning.
       if (aktNode == null) {
          warnen("ACHTUNG: Fehler in der XML-Struktur. In einer Satzart kein Parent gefunden");
          aktNodeNName = null; //die while-schleife wird beendet
          break;
       }
       aktNodeNName= aktNode.getNodeName();
       nachbar= aktNode.getPreviousSibling();

       // Pruefe, ob die Node ein Protokoll darstellt
       if (aktNode.hasAttributes() && !istGeloescht(aktNode)) {
          Node attrTeilsatz = aktNode.getAttributes().getNamedItem(TEILSATZ);
          nachbarProtokoll = attrTeilsatz;
       }
    }  //ende aktNodeNName.equals("satzart)

    return bytes;
  }

  /** berechnet die laenge eines befehls durch addition der blattlaengen
    * rekursiv ueber unterbaeume */
  public static int gibMeineLaenge(Node node, int absLaenge) {
    if (node == null) return 0;
    // Deleted commands, including all their children, have length 0.
    if (istGeloescht(node)) {
      return 0;
    }
    String nname = node.getNodeName();
    int bytes = 0;

    if (nname.equals(TAG_FELDREFERENZ)) {
      bytes += getFeldlaenge(node);
    }
    // Padding is counted only with a nonzero nominal length. Callers pass 0 to break the recursion
    // through getAnzahlLeerstellen.
    if (nname.equals(TAG_LEERSTELLENREFERENZ) && absLaenge != 0) {
      bytes += getAnzahlLeerstellen(node, absLaenge);
    }
    // container-befehle: laenge der kinder aufaddieren
    if (nname.equals(TAG_FELDGRUPPE)  ||
        nname.equals(TAG_SATZANFANG)  ||
        nname.equals(TAG_SATZENDE)) {

      // Only feldgruppe, satzanfang and satzende are descended into. Any other element, and text
      // nodes, add 0.
      NodeList nodes = node.getChildNodes();
      for (int iii = 0; iii < nodes.getLength(); iii+= 1) {
        Node nextNode = nodes.item(iii);
        bytes+= gibMeineLaenge(nextNode, absLaenge);
      }

    }
    return bytes;
  }


  /** ermittelt byte-adresse eines befehlsnodes
    * @param nodes eine node liste, nur der erste node wird ausgewertet.
    *              das ist aber egal, weil der entsprechende exslt-befehl
    *              die aktuelle node trotzdem zum stylesheetcontext machen kann.
    */
  public static String getByteAdresse(NodeList nodes, String xpathLaenge) {
    // Only the first node of the list is used. An empty or null list yields "-1".
    if (nodes == null) return "-1";
    Node aktBefNode = nodes.item(0);
    if (aktBefNode == null) return "-1";

    // rohe laenge als string wird zu einem int konvertiert
    int i = 0;
    // An empty or blank length counts as 0. An unparsable one shows a warning and also leaves 0,
    // which turns off padding. A null xpathLaenge throws a NullPointerException.
    try {
       // bei nicht-gesetztem xpath-wert:
       if (xpathLaenge.trim().equals("")) xpathLaenge = "0";
       i = Integer.parseInt(xpathLaenge);
     } catch (NumberFormatException e) {
         // es ist kein int
        warnen("Satzlänge ist kein Integer:" + xpathLaenge);
    }

    return getByteAdresse(aktBefNode, i);
  }

  /** ermittelt  byte-adresse eines befehlsnodes;
    * prinzipiell wird die gesamtlaenge der vorhergehenden befehle plus 1 als byte-adresse zurueckgeliefert.
    * ein nicht geloeschter teilsatzbefehl hat die byte-adresse 1.
    */
  public static String getByteAdresse(Node befNode, int absSatzLaenge) {
    // A null node yields "0", unlike the NodeList overload's "-1". Otherwise the result is 1 plus
    // the bytes before the node. For example, previous siblings of 3 and 5 bytes give address 9.
    if (befNode == null) return "0";

    // erster teilsatzbefehl bekommt nur fuer sich selbst die byte-adresse 1

    if (befNode.hasAttributes() && !istGeloescht(befNode)) {
      // Only a non-deleted node with a teilsatz attribute starts again at address 1. A deleted one
      // is addressed like any other command.
      Node attrTeilsatz = befNode.getAttributes().getNamedItem(TEILSATZ);
      if (attrTeilsatz != null) return "1";
    }

    // es ist kein teilsatzbefehl, also wird die laenge
    // der vorgaenger ermittelt

    return String.valueOf(1+ getGesamtBytes(befNode.getPreviousSibling(), absSatzLaenge));
  }


  /** ermittelt feldnummer eines befehlsnodes */
  public static String getFeldnummer(NodeList nodes) {
    if (nodes == null) return "-1";
    Node aktBefNode = nodes.item(0);
    if (aktBefNode == null) return "-1";

    return getFeldnummer(aktBefNode);
  }


  public static String getFeldnummer(Node befNode) {
    return String.valueOf(gibMeineFeldnummer(befNode));
  }


  /** zaehlt die felder eines befehls rekursiv ueber unterbaeume */
  public static int gibMeineZahl(Node node) {
    if (node == null) return 0;
    if (istGeloescht(node)) {
      return 0;
    }
    String nname = node.getNodeName();
    int nummern = 0;

    // Each feldreferenz and leerstellenreferenz counts as one field. Deleted ones and their
    // subtrees count 0.
    if (nname.equals(TAG_FELDREFERENZ) || nname.equals(TAG_LEERSTELLENREFERENZ)) {
      nummern+= 1;
    }

    // container-befehle: felder der kinder aufaddieren
    if (nname.equals(TAG_FELDGRUPPE)  ||
        nname.equals(TAG_SATZANFANG)  ||
        nname.equals(TAG_SATZENDE)) {

      NodeList nodes = node.getChildNodes();
      for (int iii = 0; iii < nodes.getLength(); iii+= 1) {
        Node nextNode = nodes.item(iii);
        nummern+= gibMeineZahl(nextNode);
      }

    }
    return nummern;
  }


  /* ermittelt  feldnummer eines befehlsnodes */
  public static int gibMeineFeldnummer(Node node) {

    /* erster teilsatzbefehl bekommt nur fuer sich selbst die feldnummer 1 */
    if (node == null) return 0;
    // A non-deleted teilsatz node is field 1. A deleted one is numbered like any other command.
    if (node.hasAttributes() && !istGeloescht(node)) {
        Node attrTeilsatz = node.getAttributes().getNamedItem(TEILSATZ);
        if (attrTeilsatz != null) return 1;
    }
    // Numbering is 1 plus the fields before the node. For example, two earlier fields give 3.
    int feldnummer = 1; //beginnt mit 1
    /* suche den vorgaenger und dann hochzaehlend bis der
     * node ein teilsatzfelduebergang ist;
     * feldnummer ist die anzahl der vorhergehenden felder plus 1 */

    Node vorgaenger= node.getPreviousSibling();
    Node aktBefNode = node;
    String aktBefNodeName = aktBefNode.getNodeName();
    Node protokollNode = null;
    Node protokollNodeNachbar = null;
    // Unlike getGesamtBytes, this loop stops only at satzart, not at techinfo.
    while (!aktBefNodeName.equals(TAG_SATZART) && protokollNode == null) {
      while (vorgaenger != null && protokollNodeNachbar == null) {
        //gehe von der gefundenen node soviele nodes hoch,
        //bis man an einen neuen teilsatz kommt
        feldnummer+= gibMeineZahl(vorgaenger);

        // nachbar ist erster protokollanfang->STOP
        if (vorgaenger.hasAttributes() && !istGeloescht(vorgaenger)) {
          Node attrTeilsatz = vorgaenger.getAttributes().getNamedItem(TEILSATZ);
          // Once a non-deleted sibling with a teilsatz attribute is counted, no further siblings
          // are added on any level.
          protokollNodeNachbar = attrTeilsatz;
        }

        //hochgehen
        vorgaenger= vorgaenger.getPreviousSibling();
      }
      aktBefNode= aktBefNode.getParentNode();
      if (aktBefNode == null) {
        warnen("ACHTUNG: Fehler in der XML-Struktur. In einer Satzart kein Parent gefunden");
        aktBefNodeName = null; //die while-schleife wird beendet
        break;
      }
      aktBefNodeName= aktBefNode.getNodeName();
      vorgaenger= aktBefNode.getPreviousSibling();

      // Protokollanfang gefunden
      if (aktBefNode.hasAttributes() && !istGeloescht(aktBefNode)) {
         // An ancestor with a teilsatz attribute ends the climb before its previous siblings are
         // counted.
         Node attrTeilsatz = aktBefNode.getAttributes().getNamedItem(TEILSATZ);
         protokollNode = attrTeilsatz;
      }
    }

    return feldnummer;
}



  /** gibt eine warnung aus und zeigt ein warnfenster an */
   public static void warnen(String warnung) {
     // The stack trace of a fresh exception shows which caller raised the warning. The modal
     // dialog blocks the calling thread, including a running transformation, until it is closed.
     // In a headless environment showMessageDialog throws HeadlessException.
     System.err.println("Warnung: " + warnung);
     (new Exception()).printStackTrace();
     // warnung in dsv-fenster anzeigen
     JOptionPane.showMessageDialog(null, warnung, "Warnung:", JOptionPane.WARNING_MESSAGE);
  }

  /** lexika fuer DSV-klassen-----------------------------------------------------------------------------------------------
    * ------------------------------------------------------------------------------------------------------------------- **/

  /** ermittelt den kurz-beschreibungs-satzart-kennzeichnungs-string der als node uebergebenen satzart  */
  public static String getKennzeichenString(Node satzartNode) {
    if (satzartNode == null)                               return "(Fehler)";
    if (!satzartNode.getNodeName().equals(TAG_SATZART))    return "(Fehler)";

    // gib die kennzeichnung-infos aus
    // der erste (und eigentlich einzigste node, der kennzeichnung bezeichnet wird)
    NodeList kennzeichnungNL = ((Element) satzartNode).getElementsByTagName(TAG_KENNZEICHNUNG);
    // Only the first kennzeichnung descendant is used.
    if (kennzeichnungNL == null)                          return "(Fehler)";
    if (kennzeichnungNL.getLength() == 0)                 return "(Fehler)";

    // der einzigste erzeugende kennzeichnungsbefehl
    Node kennzeichnungNode = kennzeichnungNL.item(0);

    NodeList kennzeichnungKinderNL = kennzeichnungNode.getChildNodes();
    if (kennzeichnungKinderNL == null)                    return "";

    // ermittle jetzt alle auspraegungen und merge die einzelausspraegungen
    // zum gesamt-kennzeichnungs-string
    String gesamtKennzeichnungsString = "";
    // temp node
    Node szkNode = null;
    //temp kennzeichnungs string
    String szkString = "";
    // temp auspraegung
    NodeList auspraegungenNL = null;
      // For each element child, the text of its first auspraegung descendant is appended. Children
      // without an auspraegung add nothing, so the result can be the empty string.
      for (int iii= 0; iii < kennzeichnungKinderNL.getLength(); iii+=1) {
        szkString= "";
        if (kennzeichnungKinderNL.item(iii).getNodeType()== Node.ELEMENT_NODE) {
         //bilde szk-string
         //suche die auspraegungs-node. bei konsistentem xml gibt es genau eine
         auspraegungenNL = ((Element) kennzeichnungKinderNL.item(iii)).getElementsByTagName(TAG_AUSPRAEGUNG);
         //wenn die nodelist zurueckgeliefert wird dann evtl mehrere nodes.
         //hier wird aber noch die erste genommen
         if (auspraegungenNL != null && auspraegungenNL.getLength() != 0) {
            //hole den charvalue der auspraegung selbst
            NodeList texteL = auspraegungenNL.item(0).getChildNodes();
            for (int ii=0; ii < texteL.getLength(); ii+=1) {
              szkString += texteL.item(ii).getNodeValue();
            }
         }
        gesamtKennzeichnungsString+= szkString;
      }
    }
    return gesamtKennzeichnungsString;
  }

  /** ermittelt den kurz-beschreibungs-kennzeichnungs-huellstring der uebergebenen nodes */
  public static String getKennzeichenString(NodeList nodes) {
    if (nodes == null)                            return "(Fehler)";
    // An empty list gives a null item, which the node overload turns into "(Fehler)".
    return getKennzeichenString(nodes.item(0));
  }



  /** liest eine datei aus dem dateisystem ein
    * @param filename filename absolute oder relativ
    * @return den dateiinhalt als string; bei html-dateien nur den inhalt des body,
    *         bei fo-dateien nur den inhalt des flows der xsl-region-body.
    *         bei fehlern wird eine mit "!" beginnende meldung geliefert.
    */
  public static String liesDatei(String filename) {

     BufferedReader br;
     // ganzer inhalt erster level
     String inhalt = "";
     int IndexStart = 0;
     int IndexStop = 0;
     try {
       br = new BufferedReader(new FileReader(filename));
       // Every line gets a trailing newline, even the last one when the file had none.
       while (br.ready()) {
         String line = br.readLine();
         inhalt += (line + '\n');
       }
       br.close();
       // By default the whole file is returned. Only matched markers narrow the range.
       IndexStop = inhalt.length();

       //XHTML
       if (Pattern.matches(".*\\.[Hh][Tt][Mm][Ll]?$", filename)) {
         //einzelnZeichenPattern  auch enter dahinter
         String startPatternS = ".*<[Bb][Oo][Dd][Yy][^>]*>";
         // With DOTALL the greedy ".*" spans line breaks and matches up to the last body start tag
         // in the text.
         Pattern startPattern = Pattern.compile(startPatternS, Pattern.DOTALL);
         String stopPatternS = ".*</[Bb][Oo][Dd][Yy]>";
         Pattern stopPattern = Pattern.compile(stopPatternS, Pattern.DOTALL);
         Matcher startMatcher = startPattern.matcher(inhalt);
         boolean found = startMatcher.find();

         if (found == true) {
           IndexStart = startMatcher.end();
           Matcher stopMatcher = stopPattern.matcher(inhalt);
           found = stopMatcher.find();
           // The stop pattern likewise ends at the last "</body>". Subtracting its 7 characters
           // makes the result end just before the tag.
           if (found == true) {
             // ende vor dem </body>-tag (7 zeichen)
             IndexStop = (stopMatcher.end() - 7);
           }
         }
       //XSL
       } else if (Pattern.matches(".*\\.[Ff][Oo]$", filename)) {
         //einzelnZeichenPattern  auch enter dahinter
         String startPatternS = ".*<fo:flow flow-name=\"xsl-region-body\">";
         Pattern startPattern = Pattern.compile(startPatternS, Pattern.DOTALL);
         String stopPatternS = ".*id=\"LastPage\"";
         Pattern stopPattern = Pattern.compile(stopPatternS, Pattern.DOTALL);
         Matcher startMatcher = startPattern.matcher(inhalt);
         boolean found = startMatcher.find();
         if (found == true) {
           IndexStart= startMatcher.end();
           Matcher stopMatcher = stopPattern.matcher(inhalt);
           found = stopMatcher.find();
           if (found == true) {
             // The stop position is the end of the last id="LastPage" minus a fixed 103
             // characters.
             IndexStop= (stopMatcher.end() - 103);
           }
         }
       }
    } catch (FileNotFoundException e) {
      // Error texts start with "!" and are returned whole, since IndexStart is 0 and IndexStop is
      // their length.
      inhalt = "!Datei nicht gefunden: " + filename;
      IndexStart = 0;
      IndexStop  = inhalt.length();
    } catch (IOException e) {
      inhalt = "!Datei konnte nicht gelesen werden:" + filename;
      IndexStart = 0;
      IndexStop  = inhalt.length();
    } catch (Exception e) {
      inhalt = "!Exception:" + e.getMessage();
      IndexStart = 0;
      IndexStop = inhalt.length();
    }
    return inhalt.substring(IndexStart, IndexStop);
  }

  /** prueft, ob ein element mit aenderungsart geloescht eingetragen ist */
  public static boolean istGeloescht(Node node) {
    // fehlerhafte und keine xml-nodes werden nicht als geloescht erkannt
    if (node == null) return false;

    Node aenderungsartNode = null;
    NodeList aenderungsartNL;

    // durchsuche alle nachfahren nach aenderungsart
    try {
      // getElementsByTagName searches all descendants. A non-element node fails the cast and
      // counts as not deleted.
      aenderungsartNL= ((Element) node).getElementsByTagName(TAG_AENDERUNGSART);
    } catch (Exception e) {
      return false;
    }
    if (aenderungsartNL == null) return false;
    if (aenderungsartNL.getLength() == 0) return false;

    // text des ersten aenderungsart-elements pruefen
    aenderungsartNode= aenderungsartNL.item(0).getFirstChild();
    if (aenderungsartNode == null) return false;
    String aenderungsArt = aenderungsartNode.getNodeValue();
    if (aenderungsArt == null) return false;
    // The text must equal GELOESCHT exactly. Surrounding whitespace or a text split over several
    // nodes is not recognised.
    if (aenderungsArt.equals(GELOESCHT)) return true;
    else return false;
  }


  /**--------------------- main fuer eigenstaendige von java gestartete anwendung
    * ruft einen xslt-prozessor auf. in der zieldatei wird das ergebnis
    * der umwandlung gespeichert.
    * mit bis zu drei paaren name wert hat man moeglichkeit, dem transformer namen-wert-paare zu uebergeben.
    */
  public static void main (String args[]) {
     // variablen der datei
     String xmldatei = null;
     String xsldatei = null;
     String resultdatei = null; // ergebnis der verarbeitung

     // werte und namen der uebergebenen parameter
     String paramName1 = null;
     String paramWert1 = null;
     String paramName2 = null;
     String paramWert2 = null;
     String paramName3 = null;
     String paramWert3 = null;

     // Three file arguments are required. Parameter pairs are read only when complete, so 4, 6 or
     // 8 arguments leave the last one unused.
     if (args.length < 3) {
        System.out.println("usage (java version >=1.4.2): java DsvStatic xmlDatei xslDatei zielDatei [paramName1 wert1][paramName2 wert2][paramName3 wert3]");
        System.exit(1);
     }
     xmldatei  = args[0];
     xsldatei  = args[1];
     resultdatei = args[2];
     if (args.length >= 5) {
       paramName1 = args[3];
       paramWert1 = args[4];
     }
     if (args.length >= 7) {
       paramName2 = args[5];
       paramWert2 = args[6];
     }
     // The third pair is read only with exactly 9 arguments. More arguments are ignored entirely.
     if (args.length == 9) {
       paramName3 = args[7];
       paramWert3 = args[8];
     }

     // erzeugen und konfigurieren des dom-parsers
     try {
         // factory fuer den documentbuilder
         DocumentBuilderFactory mDbf = DocumentBuilderFactory.newInstance();
         mDbf.setIgnoringElementContentWhitespace(true);
         // Validation needs a DTD. Element-content whitespace is dropped only in validating mode,
         // and a DTD is also what lets getElementById find ids.
         mDbf.setValidating(true);

         // DocumentBuilder mit Werten aus der DocumentBuilderFactory versorgen
         DocumentBuilder mDb = mDbf.newDocumentBuilder();
         org.w3c.dom.Document mDocument = mDb.parse(xmldatei);

         // das stylesheet wird geladen, das erzeugte transformer xslt-objekt waehrend des
         // dokuments aufgefuehrt
         TransformerFactory mTf = TransformerFactory.newInstance();
         StreamSource xslStSrc = new StreamSource(new File(xsldatei));

         // A parameter is set only when both its name and value were given.
         javax.xml.transform.Transformer mTr = mTf.newTransformer(xslStSrc);

         // werte fuer parameter uebergeben
         if (paramName1 != null && paramWert1 != null) {
           mTr.setParameter(paramName1, paramWert1);
         }
         if (paramName2 != null && paramWert2 != null) {
           mTr.setParameter(paramName2, paramWert2);
         }
         if (paramName3 != null && paramWert3 != null) {
           mTr.setParameter(paramName3, paramWert3);
         }

         // quelle und ziel des transformationsschrittes
         DOMSource    xmlDomSrc = new DOMSource(mDocument);
         StreamResult xslStRst = new StreamResult(new File(resultdatei));

        // transformation eines dom-baum- in einen stream-result
        mTr.transform(xmlDomSrc, xslStRst);
     } catch (SAXException sxe) {
       // Error generated during parsing)
       Exception x = sxe;
       if (sxe.getException() != null)
         x = sxe.getException();
       x.printStackTrace();
       warnen("SAXException: " + x.getMessage());
       System.exit(1);

     } catch (ParserConfigurationException pce) {
       // Parser with specified options can't be built
       pce.printStackTrace();
       warnen("ParserConfigurationException: " + pce.getMessage());
       System.exit(1);
     } catch (TransformerConfigurationException e1) {
       System.out.println("\n** Transformer Factory error");
       System.out.println("   " + e1.getMessage() );
       // Use the contained exception, if any
       Throwable x = e1;
       if (e1.getException() != null)
         x = e1.getException();
       x.printStackTrace();
       warnen("ParserConfigurationException: " + x.getMessage());
       System.exit(1);
     } catch (TransformerException e2) {
       System.out.println("\n** Transformation error");
       System.out.println("   " + e2.getMessage() );
       // Use the contained exception, if any
       Throwable x = e2;
       if (e2.getException() != null)
         x = e2.getException();
       x.printStackTrace();
       warnen("ParserConfigurationException: " + x.getMessage());
       System.exit(1);
     } catch (IOException ioe) {
       warnen("IOException: " + ioe.getMessage());
       System.exit(1);
     } catch (Exception pce) {
       warnen("Exception: " + pce.getMessage());
       System.exit(1);
     }
     // Exit code 0 means success. Every handled error exits with 1 after a warning.
     System.exit(0);
  } //ende main
}
