/*
 * Non-modal search dialog over the DOM document with two ways to search, each opening a
 * SuchErgebnis window with the matching nodes. The first way builds an XPath union from checkbox
 * choices and a search term; the second runs a typed XPath expression unchanged. The first
 * checkbox group picks element kinds, each with fixed paths under /service. The second group picks
 * the child element whose text must contain the term; anlagennummer, auspraegung and beschreibung
 * only combine with the value-table kind. Both searches show a wait cursor while XPathAPI
 * evaluates, and report problems through DSV.programmWarnung.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Suche extends JDialog {
  private BorderLayout layout = new BorderLayout();
  private Box box = Box.createVerticalBox();
  private JCheckBox wertetabelle=new JCheckBox(DsvIni.getBeschriftung("Wertetabelle"),false);
  /**
   * The initial selection is Feld with Name and Bemerkung, so an untouched dialog searches field
   * names and field remarks.
   */
  private JCheckBox feld=new JCheckBox(DsvIni.getBeschriftung("Feld"),true);
  private JCheckBox feldreferenz=new JCheckBox(DsvIni.getBeschriftung("Feldreferenz"),false);
  private JCheckBox feldgruppe=new JCheckBox(DsvIni.getBeschriftung("Feldgruppe"),false);
  private JCheckBox satzart=new JCheckBox(DsvIni.getBeschriftung("Satzart"),false);
  private JCheckBox satzartreferenz=new JCheckBox(DsvIni.getBeschriftung("Satzartreferenz"),false);
  private JCheckBox satzartgruppe=new JCheckBox(DsvIni.getBeschriftung("Satzartgruppe"),false);
  private JCheckBox nachrichtentyp=new JCheckBox(DsvIni.getBeschriftung("Nachrichtentyp"),false);
  private JCheckBox name=new JCheckBox(DsvIni.getBeschriftung("Name"),true);
  private JCheckBox techname=new JCheckBox(DsvIni.getBeschriftung("technischer Name"),false);
  private JCheckBox bemerkung=new JCheckBox(DsvIni.getBeschriftung("Bemerkung"),true);
  private JCheckBox auspraegung=new JCheckBox(DsvIni.getBeschriftung("Ausprägung"),false);
  private JCheckBox anlagennummer=new JCheckBox(DsvIni.getBeschriftung("Anlagennummer"),false);
  private JCheckBox beschreibung=new JCheckBox(DsvIni.getBeschriftung("Beschreibung"),false);
  private JTextField begriff=new JTextField(15);
  private JPanel jp=new JPanel();
  private JButton suchButton=new JButton("suchen");
  /**
   * Holds a complete XPath expression for sucheXpath, independent of all checkboxes.
   */
  private JTextField xpathFeld=new JTextField(15);
  private JPanel jp2=new JPanel();
  private JButton xpathButton=new JButton("suchen");
  private Document document;
  private DsvFrame derFrame;
  public Suche(Document document, DsvFrame derFrame) {
    super(derFrame);
    this.setModal(false);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.document=document;
    this.derFrame=derFrame;
    Container contentPane = this.getContentPane();
    contentPane.setLayout(layout);
    box.add(new JLabel("Durchsuchen:"));
    box.add(nachrichtentyp);
    box.add(satzartreferenz);
    box.add(satzartgruppe);
    box.add(satzart);
    box.add(feldreferenz);
    box.add(feldgruppe);
    box.add(feld);
    box.add(wertetabelle);
    box.add(Box.createVerticalStrut(10));
    box.add(new JLabel("Suchbegriff enthalten in:"));
    box.add(name);
    box.add(techname);
    box.add(bemerkung);
    box.add(Box.createVerticalStrut(10));
    box.add(anlagennummer);
    box.add(auspraegung);
    box.add(beschreibung);
    jp.add(begriff);
    jp.add(suchButton);
    jp2.add(xpathFeld);
    jp2.add(xpathButton);
    contentPane.add(box,BorderLayout.WEST);
    // These rows go into the same box object that was already placed in WEST, so they still appear
    // below the checkboxes.
    box.add(Box.createVerticalStrut(10));
    box.add(new JLabel("Suchbegriff:"));
    box.add(jp);
    box.add(new JLabel("XPath:"));
    box.add(jp2);
    setSize(230,530);
    setTitle("Suche");
    java.awt.Toolkit toolKit=java.awt.Toolkit.getDefaultToolkit();
    if (toolKit.getScreenSize().width>=1024)
      this.setLocation(800,0);
    else
      this.setLocation(50,50);
    suchButton.addActionListener( new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e) {
        suchen();
      }
    });
    xpathButton.addActionListener( new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e) {
        sucheXpath();
      }
    });
    // Shown only after both listeners are attached.
    show();
  }
  // liefert den String als XPath-Literal, auch wenn er Anfuehrungszeichen enthaelt
  private static String xpathLiteral(String s) {
    // Picks a quote character the term does not contain, so the term cannot end the literal early.
    if (s.indexOf('\'')<0) return "'"+s+"'";
    if (s.indexOf('"')<0) return "\""+s+"\"";
    // With both quote kinds present, the term is split at each single quote and rejoined by
    // concat: a'b"c becomes concat('a',"'",'b"c').
    return "concat('"+s.replace("'", "',\"'\",'")+"')";
  }
  private void suchen() {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // Each fragment leaves translate and contains open; lastBegriff supplies the rest, so every
    // predicate reads contains(translate(child,LOWER,UPPER),term).
    final String oldName="contains( translate(name";
    final String oldAnlagennummer="contains( translate(anlagennummer";
    final String oldAuspraegung="contains( translate(wert";
    final String oldBeschreibung="contains( translate(beschreibung";
    final String oldTechName="contains( translate(technischerName";
    final String oldBemerkung="contains( translate(bemerkung";
    // Both strings have 29 characters; translate replaces the character at each position of LOWER
    // with the one at the same position of UPPER, so ä becomes Ä.
    final String LOWER="abcdefghijklmnopqrstuvwxyzäöü";
    final String UPPER="ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ";
    String pfad="";
    String vorne="";
    NodeList nl=null;
    // Upper-casing the term while translate upper-cases the node text makes the match
    // case-insensitive: term plz becomes 'PLZ' and matches a name Plz-Feld, seen as PLZ-FELD.
    String searchname=begriff.getText().toUpperCase();
    // An empty term gives contains(...,''), which is true in XPath 1.0, so every node on the
    // chosen paths matches.
    final String lastBegriff=",'"+LOWER+"','"+UPPER+"' ),"+xpathLiteral(searchname)+")]";
    // Each selected kind/child pair appends one path; vorne is empty before the first and " | "
    // afterwards, making a union. With the defaults, pfad is /service/felder/feld[...name...] |
    // /service/felder/feld[...bemerkung...].
    if (feld.isSelected()) {
      if (name.isSelected()) {
        pfad+=vorne + "/service/felder/feld["+oldName+lastBegriff;
        vorne=" | ";
      }
      if (bemerkung.isSelected()) {
        pfad+=vorne + "/service/felder/feld["+oldBemerkung+lastBegriff;
        vorne=" | ";
      }
    }
    // The value-table kind is the only one using the last three checkboxes; Ausprägung and
    // Beschreibung test eintrag entries under alleWerteDerTabelle, in wert and beschreibung.
    if (wertetabelle.isSelected()) {
      if (name.isSelected()) {
        pfad+=vorne + "/service/felder/feld/wertetabelle["+oldName+lastBegriff;
        vorne=" | ";
      }
      if (techname.isSelected()) {
        pfad+=vorne + "/service/felder/feld/wertetabelle["+ oldTechName +lastBegriff;
        vorne=" | ";
      }
      if (bemerkung.isSelected()) {
        pfad+=vorne + "/service/felder/feld/wertetabelle["+oldBemerkung+lastBegriff;
        vorne=" | ";
      }
      if (anlagennummer.isSelected()) {
        pfad+=vorne + "/service/felder/feld/wertetabelle["+oldAnlagennummer+lastBegriff;
        vorne=" | ";
      }
      if (auspraegung.isSelected()) {
        pfad+=vorne + "/service/felder/feld/wertetabelle/alleWerteDerTabelle/eintrag["+oldAuspraegung+lastBegriff;
        vorne=" | ";
      }
      if (beschreibung.isSelected()) {
        pfad+=vorne + "/service/felder/feld/wertetabelle/alleWerteDerTabelle/eintrag["+oldBeschreibung+lastBegriff;
        vorne=" | ";
      }
    }
    if (feldreferenz.isSelected()) {
      if (name.isSelected()) {
        // The // step finds feldreferenz elements at any depth below a satzart, including inside
        // feldgruppe elements.
        pfad+=vorne + "/service/satzarten/satzart//feldreferenz["+oldName+lastBegriff;
        vorne=" | ";
      }
      if (techname.isSelected()) {
        pfad+=vorne + "/service/satzarten/satzart//feldreferenz["+oldTechName+lastBegriff;
        vorne=" | ";
      }
      if (bemerkung.isSelected()) {
        pfad+=vorne + "/service/satzarten/satzart//feldreferenz["+oldBemerkung+lastBegriff;
        vorne=" | ";
      }
    }
    if (feldgruppe.isSelected()) {
      if (name.isSelected()) {
        pfad+=vorne + "/service/satzarten/satzart//feldgruppe["+oldName+lastBegriff;
        vorne=" | ";
      }
      if (techname.isSelected()) {
        pfad+=vorne + "/service/satzarten/satzart//feldgruppe["+oldTechName+lastBegriff;
        vorne=" | ";
      }
      if (bemerkung.isSelected()) {
        pfad+=vorne + "/service/satzarten/satzart//feldgruppe["+oldBemerkung+lastBegriff;
        vorne=" | ";
      }
    }
    if (satzart.isSelected()) {
      if (name.isSelected()) {
        pfad+=vorne + "/service/satzarten/satzart["+oldName+lastBegriff;
        vorne=" | ";
      }
      if (techname.isSelected()) {
        pfad+=vorne + "/service/satzarten/satzart["+oldTechName+lastBegriff;
        vorne=" | ";
      }
      if (bemerkung.isSelected()) {
        pfad+=vorne + "/service/satzarten/satzart["+oldBemerkung+lastBegriff;
        vorne=" | ";
      }
    }
    if (satzartreferenz.isSelected()) {
      if (name.isSelected()) {
        pfad+=vorne + "/service/nachrichtentypen/nachrichtentyp//satzartreferenz["+oldName+lastBegriff;
        vorne=" | ";
      }
      if (techname.isSelected()) {
        pfad+=vorne + "/service/nachrichtentypen/nachrichtentyp//satzartreferenz["+oldTechName+lastBegriff;
        vorne=" | ";
      }
      if (bemerkung.isSelected()) {
        pfad+=vorne + "/service/nachrichtentypen/nachrichtentyp//satzartreferenz["+oldBemerkung+lastBegriff;
        vorne=" | ";
      }
    }
    if (satzartgruppe.isSelected()) {
      if (name.isSelected()) {
        pfad+=vorne + "/service/nachrichtentypen/nachrichtentyp//satzartgruppe["+oldName+lastBegriff;
        vorne=" | ";
      }
      if (techname.isSelected()) {
        pfad+=vorne + "/service/nachrichtentypen/nachrichtentyp//satzartgruppe["+oldTechName+lastBegriff;
        vorne=" | ";
      }
      if (bemerkung.isSelected()) {
        pfad+=vorne + "/service/nachrichtentypen/nachrichtentyp//satzartgruppe["+oldBemerkung+lastBegriff;
        vorne=" | ";
      }
    }
    if (nachrichtentyp.isSelected()) {
      if (name.isSelected()) {
        pfad+=vorne + "/service/nachrichtentypen/nachrichtentyp["+oldName+lastBegriff;
        vorne=" | ";
      }
      if (techname.isSelected()) {
        pfad+=vorne + "/service/nachrichtentypen/nachrichtentyp["+oldTechName+lastBegriff;
        vorne=" | ";
      }
      if (bemerkung.isSelected()) {
        pfad+=vorne + "/service/nachrichtentypen/nachrichtentyp["+oldBemerkung+lastBegriff;
        vorne=" | ";
      }
    }
    // pfad stays empty when no kind is chosen or no chosen pair exists, such as only Feld together
    // with technischer Name.
    if (pfad.length()==0) {
      DSV.programmWarnung("ungenügende Suchparameter!");
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return;
    }
    // jetzt xpath absuchen:
    try {
      // An exception from evaluation or from building the result window is caught below.
      nl=XPathAPI.selectNodeList(document,pfad);
      // und Ergebnis anzeigen:
      new SuchErgebnis(nl, derFrame, this);
    }
    catch (Exception e) {
      DSV.programmWarnung("Abfrage ist zu umfangreich!");
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    // Runs after the try block, whether it succeeded or failed.
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
  private void sucheXpath() {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    NodeList nl=null;
    String pfad=xpathFeld.getText();
    // Only an empty field is rejected here; any other text goes straight to the evaluator.
    if (pfad.length()==0) {
      DSV.programmWarnung("ungenügende Suchparameter!");
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return;
    }
    try {
      // The result nodes go to SuchErgebnis, which casts each one to Element when building its
      // rows.
      nl=XPathAPI.selectNodeList(document,pfad);
      new SuchErgebnis(nl, derFrame, this);
    }
    catch (Exception e) {
      DSV.programmWarnung("Abfrage ist fehlerhaft!");
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
}
