import java.awt.Container;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import info.clearthought.layout.TableLayout;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Model for the schema element "wertetabelle" with the children anlagennummer,
 * veroeffentlichungVerboten and alleWerteDerTabelle. Its window shows them below the comment field
 * taken over from DsvTechnicalNode.
 */
public final class Wertetabelle extends DsvTechnicalNode {

  // Beschriftung fuer dieses Schema-Element im Fenster
  protected final static String FENSTER_KOMMENTAR = "Kommentar";

  // Schema-Element von einer elementaren Art (String)
  private StringNode anlagennummer;

  // Container fuer das Element anlagennummer
  private Container containerAnlagennummer;

  // Beschriftung fuer dieses Schema-Element im Fenster
  protected final static String FENSTER_ANLAGENNUMMER = "Anlagennummer";

  // Schema-Element von einer elementaren Art (Boolean)
  private BooleanNode veroeffentlichungVerboten;

  // Container fuer das Element veroeffentlichungVerboten
  private Container containerVeroeffentlichungVerboten;

  // Beschriftung fuer dieses Schema-Element im Fenster
  protected final static String FENSTER_VEROEFFENTLICHUNG_VERBOTEN = "Veroeffentlichung verboten";

  // Standard-Wert
  private final static String DEFAULT_VEROEFFENTLICHUNG_VERBOTEN = "0";

  // Beinhaltet die Taubellen-Eintraege-Darstellung
  private AlleWerteDerTabelle alleWerteDerTabelle;

  // Beschriftung fuer dieses Schema-Element im Fenster
  protected final static String FENSTER_ALLE_WERTE_DER_TABELLE = "Wertetabelle";

  /**
   * Erzeugt ein neues Schemaelement-Modell von einem ganz bestimmten Typ.
   */
  public Wertetabelle(final DsvFrame pParentFrame, final Node pNode) {
    // Nur den Vorgaenger-Konstruktor mit den uebergebenen Parametern aufrufen.
    super(pParentFrame, pNode);

    Node nodeAnlagennummer; // Das Node-Objekt fuer anlagennummer

    // Each child must exist in the DOM; a missing one is reported through DSV.programmAbbruch
    // before its model is built.
    nodeAnlagennummer = domElementWithTagName("anlagennummer");
    if (nodeAnlagennummer == null) {
      DSV.programmAbbruch("anlagennummer ist nicht definiert!");
    }
    anlagennummer = new StringNode(pParentFrame, nodeAnlagennummer);

    Node nodeVeroeffentlichungVerboten; // Das Node-Objekt fuer
                                        // veroeffentlichungVerboten

    nodeVeroeffentlichungVerboten = domElementWithTagName("veroeffentlichungVerboten");
    if (nodeVeroeffentlichungVerboten == null) {
      DSV.programmAbbruch("veroeffentlichungVerboten ist nicht definiert!");
    }
    veroeffentlichungVerboten = new BooleanNode(pParentFrame, nodeVeroeffentlichungVerboten);

    Node nodeAlleWerteDerTabelle; // Das Node-Objekt fuer alleWerteDerTabelle

    nodeAlleWerteDerTabelle = domElementWithTagName("alleWerteDerTabelle");
    if (nodeAlleWerteDerTabelle == null) {
      DSV.programmAbbruch("alleWerteDerTabelle ist nicht definiert!");
    }
    alleWerteDerTabelle = new AlleWerteDerTabelle(pParentFrame, nodeAlleWerteDerTabelle);
  }

  /**
   * Erzeugen und Initialisieren eines neuen Containers, der dieses DsvSchema-Element darstellt.
   */
  public Container newContainer() {
    // Die benoetigten Daten dem soeben erzeugten Container
    // uebergeben.
    return new Wertetabelle.Fenster(this);
  }

  /**
   * Rueckgaengig machen der Ressourcen, die von dem Container zuvor reserviert wurden.
   */
  public void killContainer() {
    // Container des Elements freigeben
    veroeffentlichungVerboten.killContainer(containerVeroeffentlichungVerboten);
    // Container des Elements freigeben
    anlagennummer.killContainer(containerAnlagennummer);
    // The table keeps its own container, so unlike the two calls above it is released without an
    // argument. The base class is released last.
    alleWerteDerTabelle.killContainer();
    super.killContainer();
  }

  /**
   * Kennzeichnet die Aenderung je nach gemeldetem Kindelement.
   */
  public void bekommtNurMeldungVon(final LinkedList pCaller) {
    String nodeName;

    // A change to the table entries is marked as version-relevant, a change to the two plain
    // fields only as an ordinary change. Other names set no mark here.
    for (int i = 0; i < pCaller.size(); i++) {
      nodeName = ((DsvNode)pCaller.get(i)).getNodeName();
      if (nodeName.equals("anlagennummer")) {
        kennzeichnenAenderung("Änderung");
      }
      else if (nodeName.equals("veroeffentlichungVerboten")) {
        kennzeichnenAenderung("Änderung");
      }
      else if (nodeName.equals("alleWerteDerTabelle")) {
        kennzeichnenAenderung("versionsrelevante Änderung");
      }
    }
    // The base class gets the whole list afterwards, including names not matched above.
    super.bekommtNurMeldungVon(pCaller);
  }

  /**
   * Meldet diesen Knoten beim uebergeordneten DsvNode an.
   */
  public void haengeMichDran(final LinkedList pCaller) {
    Node parent;
    DsvNode parentDsvNode;
    LinkedList alleMeine;

    // A node without a parent notifies nobody.
    parent = domNode.getParentNode();
    if (parent != null) {
      parentDsvNode = getSpecialDsvNode(parent);
      // The parent expects a list of callers; this node reports itself as the only entry.
      alleMeine = new LinkedList();
      alleMeine.add(this);
      parentDsvNode.bekommtMeldungVon(alleMeine);
    }
  }

  /**
   * Erzeugt einen Container fuer die graphische Anzeige des Schema-Elements.
   */
  protected static class Fenster extends javax.swing.JScrollPane {

    // Fenster-Klasse
    private DsvTechnicalNode.Fenster basisFenster;

    private javax.swing.JPanel panel;

    private TableLayout layout;

    // Zeile, in der der Separator steht; wird dynamisch veraendert
    private int posSeparator;

    // Zeile, an der als Naechstes ein neuer Eintrag kommt
    private int posInsert;

    // Dem Container ist das Intelligenz-Modell bekannt
    private final Wertetabelle owner;

    // Konstruktor
    public Fenster(final Wertetabelle pOwner) {

      owner = pOwner;

      // The base window is built first, and its panel, layout and row counters are then extended
      // here.
      basisFenster = ((DsvTechnicalNode)owner).new Fenster();
      panel = basisFenster.gibPanel();
      layout = (TableLayout)panel.getLayout();

      // Zeilennummer des Separators holen; wird in addLine*() geaendert
      posSeparator = basisFenster.gibPosSeparator();
      // Zeilennummer des Inserts holen; wird in addLine*() geaendert
      posInsert = basisFenster.gibPosInsert();

      // Den modifizierten Container in die ScrollPane einsetzen.
      this.setViewportView(panel);

      // Jetzt das Aufbauen der einzelnen bedeutungsvollen Eintraege

      // Bemerkung
      addLineBigColumn(new javax.swing.JLabel(FENSTER_KOMMENTAR), pOwner.containerBemerkung);

      // Abstand und Zeile fuer die Tabelle der Werte
      // mind. 5 Pixel
      layout.insertRow(posSeparator, 5.0);
      // posSeparator is moved past every inserted row so it keeps pointing at the separator.
      // Example: separator at 10, gap inserted at 10, separator now 11; table row inserted at 11,
      // separator now 12.
      posSeparator++;
      layout.insertRow(posSeparator, TableLayout.FILL);
      // The table spans columns 1 to 3 of a FILL row, so it takes the remaining height.
      panel.add(pOwner.alleWerteDerTabelle.newContainer(), "1," + posSeparator + ","
          + "3," + posSeparator);
      posSeparator++;

      // Container wird erzeugt
      pOwner.containerVeroeffentlichungVerboten = pOwner.veroeffentlichungVerboten.newContainer();
      // In Zeile einsetzen
      addLine(new javax.swing.JLabel(FENSTER_VEROEFFENTLICHUNG_VERBOTEN),
          pOwner.containerVeroeffentlichungVerboten);

      // Container wird erzeugt
      pOwner.containerAnlagennummer = pOwner.anlagennummer.newContainer();
      // In Zeile einsetzen
      addLine(new javax.swing.JLabel(FENSTER_ANLAGENNUMMER), pOwner.containerAnlagennummer);

      // The indexes count rows after all inserts above, and the second call counts after the first
      // row is already gone.
      layout.deleteRow(13);
      layout.deleteRow(14);
      // Only the comment preview and its label leave the panel; the editable comment stays.
      panel.remove(pOwner.containerBemerkungVorschau);
      panel.remove(pOwner.containerBemerkungVorschauBeschriftung);
    }

    // private Methode, die je eine Zeile an einer gegebenen Stelle einsetzt und den Default-Abstand.
    private void addLineAt(int posLine, final Container pLabel, final Container pField) {
      // Two rows go in at the same index: first the content row, then the 5-pixel gap pushed in
      // above it. So the gap comes first and label and field end up at posLine + 1.
      layout.insertRow(posLine, TableLayout.PREFERRED);
      panel.add(pLabel, "1, " + posLine + ", R, C");
      panel.add(pField, "3, " + posLine + ", L, C");
      layout.insertRow(posLine, 5.0);
      // Wenn die neue Zeile VOR dem Separator eingesetzt wurde, dann ist posSeparator zweimal erhoeht
      // worden. Die korrigiert.
      if (posLine <= posSeparator) {
        posSeparator += 2;
      }
    }

    // private Methode, die je eine Zeile an einer gegebenen Stelle einsetzt und den Default-Abstand.
    // Der Unterschied zu addLineAt ist, dass das zweite Feld (field)
    // nicht mehr in einer eigenen Spalte steht, sondern mit in der zweiten mit drin.
    private void addLineBigColumnAt(int posLine, final Container pLabel, final Container pField) {
      layout.insertRow(posLine, TableLayout.PREFERRED);
      panel.add(pLabel, "1, " + posLine + ", R, C");
      // Without an alignment the field fills its whole cell instead of sitting left and centred.
      panel.add(pField, "3" + ", " + posLine);
      layout.insertRow(posLine, 5.0);
      // Wenn die neue Zeile VOR dem Separator eingesetzt wurde, dann ist posSeparator zweimal erhoeht
      // worden. Die korrigiert.
      if (posLine <= posSeparator) {
        posSeparator += 2;
      }
    }

    /**
     * posInsert is never advanced, so every line lands above the ones added before it.
     * Anlagennummer, added last, therefore shows above Veroeffentlichung verboten.
     */
    private void addLine(final Container l, final Container f) {
      addLineAt(posInsert, l, f);
    }

    public void addLineBigColumn(final Container l, final Container f) {
      addLineBigColumnAt(posInsert, l, f);
    }
  }

  /**
   * Builds a wertetabelle with every child the constructor requires, so a node made here passes
   * its checks.
   */
  public static void neuerKnoten(Node domParentNode) {
    Document document = domParentNode.getOwnerDocument();

    Element wertetabelle = document.createElement("wertetabelle"); // Hier das Element eintragen, welches man
                                                                   // erzeugen will
    domParentNode.appendChild(wertetabelle); // Man braucht kein return, da die Referenz schon uebergeben
                                             // wird
    DsvTechnicalNode.neuerKnoten(wertetabelle);
    // The appends fix document order: base children, anlagennummer, veroeffentlichungVerboten
    // holding "0", then the table.
    wertetabelle.appendChild(document.createElement("anlagennummer")); // Hier das Element eintragen,
                                                                       // welches man erzeugen will
    Element veroeffentlichungVerboten = document.createElement("veroeffentlichungVerboten"); // Hier das
                                                                                             // Element
                                                                                             // eintragen,
                                                                                             // welches man
                                                                                             // erzeugen
                                                                                             // will
    veroeffentlichungVerboten.appendChild(document
        .createTextNode(Wertetabelle.DEFAULT_VEROEFFENTLICHUNG_VERBOTEN)); // TextNode enthält das DEFAULT
    wertetabelle.appendChild(veroeffentlichungVerboten);
    AlleWerteDerTabelle.neuerKnoten(wertetabelle);
  }
}
