/*
 * Drives the views of an opened service file through tree context menus, structure-list buttons,
 * selection lists and table edits, then checks the DOM elements behind the tree nodes. Each window
 * test opens its example through oeffne, which first rewrites the file so every case finds a
 * version default of 2.5, extra field references, a field group Gruppe, an empty field reference
 * and a satzart group. Nodes are addressed by slash-separated tree texts below the service. Reads
 * of tree, tables and DOM go through hole or edt so they run on the event dispatch thread.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.*;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Satzarten, Felder, Nachrichtentypen, Satzart, Referenzen, Strukturlisten und Kennzeichnung, bedient ueber
 * Baum, Kontextmenues, Knoepfe und Fenster. Knoten heissen nach ihren Baumtexten: "Satzarten/Vorsatz 010".
 */
public class SatzartStrukturTest extends DsvTestHilfe
{
    static final String VOLL = "Neu, Kopieren, Einfügen, ausschneiden, virtuell ausschneiden, Löschen, virtuell Löschen";
    static final String SA = "Satzarten/Vorsatz 010"; // Kennzeichen hinter dem Namen

    @BeforeClass
    public static void starten() throws Exception { init(null); }


    /** Satzarten, Felder und Nachrichtentypen: Neu und Einfügen am Ende */
    @Test
    public void containerNeuUndEinfuegen() throws Exception
    {
        DsvFrame f = oeffne("container.xml");
        // The container node offers only these two items, and Neu appends a new satzart at index
        // 1.
        assertEquals("[Neu, Einfügen]", menue(f, "Satzarten", "Neu"));
        Element neu = kind(f, "Satzarten", "satzart", 1);
        assertTrue(ref(neu).startsWith("ID-test-"));
        assertEquals("2.5/256", text(neu, "version") + "/" + text(neu, "satzlaenge")); // Versions-Default
        // The new kennzeichnung copies the first reference of the kennzeichnungsdefinition, F2,
        // but not the value 999 that oeffne gave it.
        Element kz = kinder(kinder(neu, "kennzeichnung").get(0), "feldreferenz").get(0);
        assertEquals("F2/", ref(kz) + "/" + text(kz, "auspraegung")); // Kopie ohne Ausprägung
        assertTrue(geaendert(f));
        menue(f, "Felder", "Neu");
        assertTrue(ref(kind(f, "Felder", "feld", 2)).startsWith("ID-test-"));
        menue(f, "Nachrichtentypen", "Neu");
        assertNotNull(kind(f, "Nachrichtentypen", "nachrichtentyp", 1));

        menue(f, SA, "Kopieren");
        menue(f, "Felder", "Einfügen"); // eine Satzart gehoert nicht unter die Felder
        // Three fields remain after the rejected paste: the two of the example plus the one added
        // by Neu.
        assertEquals(3, kinder(dom(f, "Felder"), "feld").size());
        menue(f, "Satzarten", "Einfügen");
        // Pasting into Satzarten appends the copy at index 2; it keeps the name but gets a fresh
        // ID.
        Element kopie = kind(f, "Satzarten", "satzart", 2);
        assertEquals("Vorsatz", text(kopie, "name"));
        assertNotEquals("S1", ref(kopie)); // neue ID
    }


    /** Satzart: Reiter und Verwenderliste; Kontextmenues nach Knotenart und ihre Wirkung */
    @Test
    public void satzartUndKontextmenues() throws Exception
    {
        DsvFrame f = oeffne("satzart.xml");
        // Selecting a satzart shows three tabs: the form, the element list and the list of users.
        JTabbedPane t = (JTabbedPane)waehle(f, SA);
        assertEquals("Satzart Elemente Verwenderliste", t.getTitleAt(0) + " " + t.getTitleAt(1) + " " + t.getTitleAt(2));
        assertTrue(texte(t.getComponentAt(0)).containsAll(Arrays.asList("Technischer Name", "Bemerkung", "Version", "1.0", "Satzlänge", "256")));
        edt(() -> t.setSelectedIndex(2));
        // Users are listed as message type/satzart, here the Bestand message that uses Vorsatz.
        assertEquals("[Bestand/Vorsatz]", zeilen(tabelle((Container)t.getComponentAt(2))).toString());

        // Each line checks the menu of one node kind. Field references add the jump item, and
        // groups add new reference and paste at end. Kennzeichnung entries only copy and jump. The
        // TechInfo node and its kennzeichnungsdefinition show no menu, which menue reports as [].
        assertEquals("[" + VOLL + "]", menue(f, SA, null));
        assertEquals("[" + VOLL + ", gehe zum referenzierten Objekt]", menue(f, SA + "/Vertragsnummer", null));
        assertEquals("[" + VOLL + ", neue Feldreferenz, Einfügen am Ende]", menue(f, SA + "/Gruppe", null));
        assertEquals("[Kopieren, gehe zum referenzierten Objekt]", menue(f, SA + "/Kennzeichnung/Sparte", null));
        assertEquals("[Kopieren, neue Feldreferenz, Einfügen am Ende]", menue(f, "Technische Info/Satzanfang", null));
        assertEquals("[][]", menue(f, "Technische Info", null) + menue(f, "Technische Info/Kennzeichnungsdefinition", null));

        // Cutting asks for confirmation, which is answered yes; the pasted element lands as the
        // last child of Gruppe.
        menue(f, SA + "/Vertragsnummer", "ausschneiden", ja());
        menue(f, SA + "/Gruppe", "Einfügen am Ende");
        // Neu on the pasted reference inserts an empty reference in front of it.
        menue(f, SA + "/Gruppe/Vertragsnummer", "Neu");
        assertEquals("[, Vertragsnummer]", namen(kinder(dom(f, SA + "/Gruppe"), "feldreferenz")));
        assertEquals("[]", namen(kinder(dom(f, SA), "feldreferenz")));

        // The width is measured before renaming, so a wider row after the edit shows that the tree
        // recomputed its size.
        int breite = breite(f, SA);
        KnotenTestHilfe.eingeben(KnotenTestHilfe.feld((Container)((JTabbedPane)waehle(f, SA)).getComponentAt(0), "Name"), "Vorsatz des Vertrags");
        assertTrue(breite(f, "Satzarten/Vorsatz des Vertrags 010") > breite); // die Zeile zeigt den neuen Namen gleich ganz
    }


    /** Referenzen: Auswahlliste (Taste, Neu, Abbruch, Schliessen, OK), Anzeige, Vorschau und Sprung zum Ziel */
    @Test
    public void referenzAuswaehlen() throws Exception
    {
        DsvFrame f = oeffne("referenz.xml");
        // SA plus a trailing slash addresses the empty field reference added by oeffne, because
        // its tree text is empty.
        Element fr = dom(f, SA + "/");
        Referenz.ListeFenster l = liste(waehle(f, SA + "/"));
        assertEquals("[Vertragsnummer, Sparte]", zeilen(l.dieTabelle).toString());
        // Typing s selects Sparte, row 1.
        taste(l, 's');
        assertEquals(1, l.dieTabelle.getSelectedRow());
        // Neu in the list creates a field, appends it as row 2, selects it and adds it to Felder
        // at index 2.
        edt(() -> klick(l, "Neu"));
        assertEquals(2, l.dieTabelle.getSelectedRow());
        assertTrue(ref(kind(f, "Felder", "feld", 2)).startsWith("ID-test-"));
        edt(() -> klick(l, "Abbruch"));
        Referenz.ListeFenster l2 = liste(rechts(f));
        taste(l2, 's');
        taste(l2, 'v'); // hinter Sparte steht das neue Feld, weiter von vorn
        assertEquals(0, l2.dieTabelle.getSelectedRow());
        // Closing the list by its close button acts like cancel: the reference stays empty.
        edt(() -> l2.dispatchEvent(new WindowEvent(l2, WindowEvent.WINDOW_CLOSING)));
        assertEquals("", ref(fr));

        Referenz.ListeFenster l3 = liste(rechts(f));
        taste(l3, 's');
        // OK applies the row selected by typing s, Sparte with ID F2.
        edt(() -> klick(l3, "OK"));
        assertEquals("F2/Sparte", ref(fr) + "/" + text(fr, "name")); // leerer Name wird der des Ziels
        assertTrue(texte(finde(rechts(f), Referenz.Fenster.class)).contains("Sparte"));
        assertTrue(texte(rechts(f)).contains("Bemerkung Sparte")); // Vorschau
        // The jump button selects the target node; ausgewaehlt reports its class and text, here
        // Feld Sparte.
        edt(() -> knopf(rechts(f), "gehe zum referenzierten Objekt").doClick());
        assertEquals("Feld Sparte", ausgewaehlt(f));
        menue(f, SA + "/Vertragsnummer", "gehe zum referenzierten Objekt");
        assertEquals("Feld Vertragsnummer", ausgewaehlt(f));

        // A satzart reference inside a message type opens a satzart list instead of a field list.
        Referenz.ListeFenster sl = liste(waehle(f, "Nachrichtentypen/Bestand/Vorsatz"));
        assertEquals("Satzart auswählen [Vorsatz]", sl.getTitle() + " " + zeilen(sl.dieTabelle));
        edt(() -> klick(sl, "Abbruch"));
    }


    /** Strukturliste der Satzart: neue Elemente und Teilsaetze, verschieben, kopieren, einfuegen, (virtuell) loeschen, ausschneiden */
    @Test
    public void strukturlisteDerSatzart() throws Exception
    {
        DsvFrame f = oeffne("liste.xml");
        Container l = (Container)((JTabbedPane)waehle(f, SA)).getComponentAt(1);
        JTable t = tabelle(l);
        TreePath p = pfad(f, SA);
        // The satzart is expanded so that its children appear as rows for sichtbar.
        edt(() -> baum(f).expandPath(p));
        // Each button is pressed with no row selected, so each new element is appended; a row
        // reads name/kind/change type.
        for (String k : new String[] {"neue Feldreferenz", "neue Feldgruppe", "neuer TS-Header/Footer", "neuer TS-Header/Footer"})
            drueck(l, k, t);
        assertEquals("[/Feldreferenz/neu, /Feldgruppe/neu, Satzanfang/Satzanfang/neu, Satzende/Satzende/neu, Satzanfang/Satzanfang/neu]",
                     zeilen(t).subList(3, 8).toString());
        // The two header presses number their teilsaetze 1 and 2, and the tree shows them as
        // Satzanfang 1 and Satzanfang 2.
        assertEquals("2", hole(() -> kind(f, SA, "satzanfang", 1).getAttribute("teilsatz")));
        assertEquals("[Leerstellen]", namen(kinder(kind(f, SA, "satzende", 1), "leerstellenreferenz")));
        assertTrue(sichtbar(f).containsAll(Arrays.asList("Satzanfang 1", "Satzanfang 2")));
        drueck(l, "Zeilen löschen", t, 5, 6); // Teilsatz 1
        drueck(l, "neuer TS-Header/Footer", t);
        // After teilsatz 1 is deleted only teilsatz 2 remains, so the new header gets 3, not the
        // number of headers plus one.
        assertEquals("3", hole(() -> kind(f, SA, "satzanfang", 1).getAttribute("teilsatz"))); // die hoechste Nummer + 1

        drueck(l, "Zeilen runter", t, 0);
        assertEquals("Vertragsnummer/Feldreferenz/keine Änderung 1", zeilen(t).get(1) + " " + t.getSelectedRow());
        drueck(l, "Zeilen rauf", t, 1);
        assertTrue(zeilen(t).get(0).startsWith("Vertragsnummer/"));
        drueck(l, "Zeilen kopieren", t, 0);
        drueck(l, "Einfügen", t); // ohne Markierung ans Ende
        assertEquals("Vertragsnummer/Feldreferenz/neu", zeilen(t).get(9));
        // Virtual delete and virtual cut keep the rows and only set their change type to gelöscht.
        drueck(l, "Zeilen virtuell löschen", t, 0);
        drueck(l, "Zeilen virtuell ausschneiden", t, 1);
        assertEquals("[Vertragsnummer/Feldreferenz/gelöscht, Gruppe/Feldgruppe/gelöscht]", zeilen(t).subList(0, 2).toString());
        // With row 0 selected, the cut Gruppe is inserted before it as a new element.
        drueck(l, "Einfügen", t, 0); // vor der markierten Zeile
        assertEquals("Gruppe/Feldgruppe/neu", zeilen(t).get(0));
        // A real cut and a real delete remove rows; pasting with no selection puts Gruppe last,
        // which leaves nine rows.
        drueck(l, "Zeilen ausschneiden", t, 0);
        drueck(l, "Zeilen löschen", t, 0, 1);
        drueck(l, "Einfügen", t);
        assertEquals(9, zeilen(t).size());
        assertEquals("/Feldreferenz/keine Änderung Gruppe/Feldgruppe/neu", zeilen(t).get(0) + " " + zeilen(t).get(8));
        // Gruppe is the last visible child of the expanded satzart, directly above the Felder row.
        assertEquals("Gruppe", sichtbar(f).get(sichtbar(f).indexOf("Felder") - 1)); // der Baum zeigt es gleich
        assertTrue(geaendert(f));
    }


    /** Strukturlisten von Feldgruppe, Satzartgruppe, Nachrichtentyp und Kennzeichnungsdefinition: nur ihre Arten */
    @Test
    public void strukturlistenDerAnderenFenster() throws Exception
    {
        DsvFrame f = oeffne("listen.xml");
        menue(f, "Nachrichtentypen/Bestand/Vorsatz", "Kopieren");
        Container fg = waehle(f, SA + "/Gruppe");
        drueck(fg, "Einfügen", tabelle(fg)); // eine Satzartreferenz gehoert nicht in die Feldgruppe
        assertEquals(0, zeilen(tabelle(fg)).size());
        assertFalse(geaendert(f));

        Container g = waehle(f, "Nachrichtentypen/Bestand/SA-Gruppe");
        drueck(g, "Einfügen", tabelle(g));
        drueck(g, "neue SA-Gruppe", tabelle(g));
        assertEquals("[Vorsatz/Satzartreferenz/neu, /Satzartgruppe/neu]", zeilen(tabelle(g)).toString());
        Container n = waehle(f, "Nachrichtentypen/Bestand");
        // A message type has no button for field references at all, so knopf returns null.
        assertNull(knopf(n, "neue Feldreferenz"));
        drueck(n, "neue SA-Referenz", tabelle(n));
        assertEquals("/Satzartreferenz/neu", zeilen(tabelle(n)).get(2));

        Container kd = waehle(f, "Technische Info/Kennzeichnungsdefinition");
        assertEquals("[Sparte/Feldreferenz/keine Änderung]", zeilen(tabelle(kd)).toString());
        assertFalse(knopf(kd, "neue Feldgruppe").isEnabled()); // nur Feldreferenzen
    }


    /** Kennzeichnung: der Wert setzt die Auspraegung der kennzeichnenden Feldreferenz */
    @Test
    public void kennzeichnungWerte() throws Exception
    {
        DsvFrame f = oeffne("kennzeichnung.xml");
        JTable t = tabelle(waehle(f, SA + "/Kennzeichnung"));
        // Each row pairs a kennzeichnende field with its value; Vertragsnummer was added by oeffne
        // without a value.
        assertEquals("[Sparte/010, Vertragsnummer/]", zeilen(t).toString());
        int breite = breite(f, SA);
        bearbeite(t, 0, "020");
        bearbeite(t, 1, "7"); // noch ohne Element auspraegung
        // The satzart's tree text joins the values 020 and 7 into Vorsatz 0207.
        assertTrue(breite(f, "Satzarten/Vorsatz 0207") > breite); // die Zeile der Satzart zeigt es gleich
        assertEquals("KennzeichnendeFelder Kennzeichnung", ausgewaehlt(f)); // die Tabelle bleibt in Bearbeitung
        Element fr = kind(f, "Satzarten/Vorsatz 0207/Kennzeichnung", "feldreferenz", 1);
        // Editing a reference that had no auspraegung created one with 7 and marked the reference
        // Änderung.
        assertEquals("7/Änderung", text(fr, "auspraegung") + "/" + text(fr, "aenderungsart"));
        assertTrue(geaendert(f));
    }


    /** TechInfo uebernimmt die Aenderungsart von Satzanfang, Kennzeichnungsdefinition und Satzende, Satzende die der Leerstellenreferenz */
    @Test
    public void aenderungsartenDerTechInfo() throws Exception
    {
        DsvFrame f = null;
        Container c = null;
        // Each part comes from its own example file; f and c keep the last one, Satzende, for the
        // steps after the loop.
        for (String k : new String[] {"Satzanfang", "Kennzeichnungsdefinition", "Satzende"})
        {
            f = oeffne("techinfo" + k + ".xml");
            c = waehle(f, "Technische Info/" + k);
            drueck(c, "neue Feldreferenz", tabelle(c)); // ihr "neu" uebernimmt das Satzende nicht
            // Adding a reference marks both the part and TechInfo as Änderung.
            assertEquals(k, "Änderung/Änderung", text(dom(f, "Technische Info/" + k), "aenderungsart") + "/" + text(dom(f, "Technische Info"), "aenderungsart"));
        }
        // Virtually deleting the Leerstellen reference raises satzende and TechInfo to
        // versionsrelevante Änderung.
        drueck(c, "Zeilen virtuell löschen", tabelle(c), 0); // die Leerstellen
        assertEquals("versionsrelevante Änderung", text(dom(f, "Technische Info/Satzende"), "aenderungsart"));
        assertEquals("versionsrelevante Änderung", text(dom(f, "Technische Info"), "aenderungsart"));
    }


    /** DsvStatic: Feldnummern, Byte-Adressen und Laengen einer Satzart der Laenge 30 mit zwei Teilsaetzen, je mit Leerstellen, und einer virtuell geloeschten Feldreferenz C */
    @Test
    public void dsvStaticNummernAdressenLaengen() throws Exception
    {
        String k = "keine Änderung";
        // F1 is 10 bytes, F2 is 3 bytes, and the satzart is 30 bytes. Teilsatz 1 is TS1 with A,
        // then B, C (F1, gelöscht), D and SE1 with L1. Teilsatz 2 is TS2 with E, then G and SE2
        // with L2.
        String satzart = "<satzart referenz=\"S1\">" + technisch("Satz", k) + "<version>1.0</version><satzlaenge>30</satzlaenge><kennzeichnung/>"
            + "<satzanfang teilsatz=\"1\">" + technisch("TS1", k) + feldref("F1", "A", "") + "</satzanfang>" + feldref("F2", "B", "")
            + "<feldreferenz referenz=\"F1\">" + technisch("C", "gelöscht") + "</feldreferenz>" + feldref("F2", "D", "")
            + "<satzende>" + technisch("SE1", k) + "<leerstellenreferenz>" + technisch("L1", k) + "</leerstellenreferenz></satzende>"
            + "<satzanfang teilsatz=\"2\">" + technisch("TS2", k) + feldref("F1", "E", "") + "</satzanfang>" + feldref("F2", "G", "")
            + "<satzende>" + technisch("SE2", k) + "<leerstellenreferenz>" + technisch("L2", k) + "</leerstellenreferenz></satzende></satzart>";
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
            schreibeService("laengen.xml", null, satzart, feld("F1", "Zehn", 10, "") + feld("F2", "Drei", 3, "")));
        String[] namen = {"A", "B", "C", "D", "L1", "TS2", "E", "G", "L2"};
        // A starts at 1, B at 1 + 10 = 11, and C at 11 + 3 = 14. C is virtually deleted and takes
        // neither a number nor space, so D also gets 3/14 and L1 gets 4/17. Teilsatz 2 restarts at
        // 1/1 for TS2 and E, then G is 2/11 and L2 is 3/14.
        String[] nummernUndAdressen = {"1/1", "2/11", "3/14", "3/14", "4/17", "1/1", "1/1", "2/11", "3/14"};
        for (int i = 0; i < namen.length; i++)
            assertEquals(namen[i], nummernUndAdressen[i], DsvStatic.getFeldnummer(knoten(d, namen[i])) + "/" + DsvStatic.getByteAdresse(knoten(d, namen[i]), 30));
        NodeList l1 = ((Element)knoten(d, "SE1")).getElementsByTagName("leerstellenreferenz"); // wie aus einem Stylesheet; 10: Teilsatz zu lang
        NodeList l2 = ((Element)knoten(d, "SE2")).getElementsByTagName("leerstellenreferenz");
        // Leerstellen fill to the end of the satzart: from 17 to 30 is 14 bytes, and from 14 to 30
        // is 17. With length 10, teilsatz 1 already overflows, so the result is 0.
        assertEquals("14/17/0", DsvStatic.getFeldlaenge(l1, "30") + "/" + DsvStatic.getFeldlaenge(l2, "30") + "/" + DsvStatic.getFeldlaenge(l1, "10"));
        int summe = 0;
        // The sum is TS1 10 (its A), B 3, C 0, D 3 and SE1 14, which gives 30.
        for (String n : new String[] {"TS1", "B", "C", "D", "SE1"}) summe += DsvStatic.gibMeineLaenge(knoten(d, n), 30);
        assertEquals(30, summe); // Leerstellen fuellen den Teilsatz bis zur Satzlaenge
    }

    /**
     * Returns the parent of the first name element with exactly this text, or null; the names in
     * this document are unique.
     */
    static Node knoten(Document d, String name)
    {
        NodeList l = d.getElementsByTagName("name");
        for (int i = 0; i < l.getLength(); i++)
            if (l.item(i).getTextContent().equals(name)) return l.item(i).getParentNode();
        return null;
    }


    /** Das Beispiel mit Versions-Default 2.5, Kennzeichnungsdefinition, Feldgruppe, leerer Feldreferenz und Satzartgruppe */
    static DsvFrame oeffne(String name) throws Exception
    {
        File datei = beispiel(name);
        // Rewrites the example copy in place. replace changes every satzart, kennzeichnung and
        // message type, while replaceFirst also swallows the preceding whitespace and touches only
        // the first kennzeichnungsdefinition. The value 999 lets containerNeuUndEinfuegen check
        // that copies drop it.
        String s = new String(Files.readAllBytes(datei.toPath()), LATIN1)
            .replace("<versionsDefault>1.0<", "<versionsDefault>2.5<")
            .replaceFirst("\\s*</kennzeichnungsdefinition>", feldref("F2", "Sparte", "<auspraegung>999</auspraegung>") + "</kennzeichnungsdefinition>")
            .replace("</kennzeichnung>", feldref("F1", "Vertragsnummer", "") + "</kennzeichnung>")
            .replace("</satzart>", "<feldgruppe>" + technisch("Gruppe", "keine Änderung") + "</feldgruppe>" + feldref("", "", "") + "</satzart>")
            .replace("</nachrichtentyp>", "<satzartgruppe>" + technisch("SA-Gruppe", "keine Änderung") + "</satzartgruppe></nachrichtentyp>");
        Files.write(datei.toPath(), s.getBytes(LATIN1));
        return oeffne(datei);
    }

    /**
     * The call waits for r; it must not be made on the event dispatch thread, where invokeAndWait
     * throws.
     */
    static void edt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

    /** Im EDT ausfuehren: er liest das Dokument auch beim Zeichnen, und Xerces liest nicht threadsicher */
    static <T> T hole(Callable<T> c) throws Exception
    {
        // On the event dispatch thread the call runs directly, since invokeAndWait would throw
        // there.
        if (SwingUtilities.isEventDispatchThread()) return c.call();
        // The FutureTask carries the result back, and t.get rethrows a failure wrapped in
        // ExecutionException.
        FutureTask<T> t = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(t);
        return t.get();
    }

    static JTree baum(DsvFrame f) { return (JTree)finde(f.getContentPane(), JTree.class); }
    static JTable tabelle(Container c) { return (JTable)finde(c, JTable.class); }
    static Element dom(DsvFrame f, String pfad) throws Exception { return (Element)((DsvNode)pfad(f, pfad).getLastPathComponent()).domNode; }
    static Element kind(DsvFrame f, String pfad, String tag, int i) throws Exception { return kinder(dom(f, pfad), tag).get(i); }
    /**
     * Reads the first child with this tag; an element without such a child throws
     * IndexOutOfBoundsException.
     */
    static String text(Element e, String tag) throws Exception { return hole(() -> kinder(e, tag).get(0).getTextContent()); }
    static String ref(Element e) throws Exception { return hole(() -> e.getAttribute("referenz")); }

    /** Der Pfad im Baummodell unter dem Service ueber die Baumtexte, durch / getrennt */
    static TreePath pfad(DsvFrame f, String pfad) throws Exception
    {
        return hole(() -> {
            TreeModel m = baum(f).getModel();
            // Paths start below the first child of the root, the service node.
            Object k = m.getChild(m.getRoot(), 0);
            TreePath p = new TreePath(m.getRoot()).pathByAddingChild(k);
            // The limit -1 keeps a trailing empty segment, so Satzarten/Vorsatz 010/ ends with an
            // empty segment and selects a child whose text is empty.
            for (String n : pfad.split("/", -1))
            {
                Object kind = null;
                for (int i = 0; i < m.getChildCount(k); i++)
                    if (kind == null && m.getChild(k, i).toString().equals(n)) kind = m.getChild(k, i);
                assertNotNull("kein Knoten " + n, kind);
                p = p.pathByAddingChild(k = kind);
            }
            return p;
        });
    }

    /** Breite der Zeile im Baum */
    static int breite(DsvFrame f, String pfad) throws Exception
    {
        TreePath p = pfad(f, pfad);
        // getPathBounds gives null for a row that is not viewable.
        return hole(() -> baum(f).getPathBounds(p).width);
    }

    static List<String> sichtbar(DsvFrame f) throws Exception
    {
        return hole(() -> {
            List<String> l = new ArrayList<String>();
            // Only rows currently shown are listed, so children of collapsed nodes are missing.
            for (int i = 0; i < baum(f).getRowCount(); i++) l.add("" + baum(f).getPathForRow(i).getLastPathComponent());
            return l;
        });
    }

    /** Klasse und Baumtext des ausgewaehlten Knotens */
    static String ausgewaehlt(DsvFrame f) throws Exception
    {
        return hole(() -> {
            Object k = baum(f).getSelectionPath().getLastPathComponent();
            return k.getClass().getName() + " " + k;
        });
    }

    static Container waehle(DsvFrame f, String pfad) throws Exception
    {
        TreePath p = pfad(f, pfad);
        // Selecting the path makes the frame show the node's view on the right, which rechts
        // returns.
        edt(() -> baum(f).setSelectionPath(p));
        return rechts(f);
    }

    /** Rechtsklick auf den Knoten: die Eintraege des Kontextmenues; punkt (wenn nicht null) wird angeklickt */
    static String menue(DsvFrame f, String pfad, String punkt, Antwort... antworten) throws Exception
    {
        JTree b = baum(f);
        TreePath p = pfad(f, pfad);
        edt(() -> {
            // Scrolling first makes the row viewable, so getPathBounds yields a rectangle to click
            // in.
            b.scrollPathToVisible(p);
            Rectangle r = b.getPathBounds(p);
            // A right-button click 2 pixels inside the row, dispatched to the tree, opens its
            // context menu.
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON3));
        });
        List<String> texte = new ArrayList<String>();
        JMenuItem wahl = null;
        // Every showing popup of any window is collected. Each popup's item array is taken before
        // it is hidden, so hiding it does not cut the loop short.
        for (Window w : Window.getWindows())
            for (Component m : alle(w, JPopupMenu.class))
                for (Component e : m.isShowing() ? ((JPopupMenu)m).getComponents() : new Component[0])
                {
                    texte.add(((JMenuItem)e).getText());
                    if (((JMenuItem)e).getText().equals(punkt)) wahl = (JMenuItem)e;
                    edt(() -> m.setVisible(false));
                }
        if (punkt != null) assertNotNull(punkt, wahl);
        // The chosen item is clicked only after its popup was hidden, with the answers for any
        // dialogs it opens; when no popup appears, the method returns [].
        if (punkt != null) mitDialogen(wahl::doClick, antworten);
        return texte.toString();
    }

    static void drueck(Container c, String tooltip, JTable t, int... zeilen) throws Exception
    {
        AbstractButton b = knopf(c, tooltip);
        assertNotNull(tooltip, b);
        // Selection and click run as one step on the event dispatch thread; an empty zeilen leaves
        // no row selected, which the buttons treat as the end of the list.
        edt(() -> {
            t.clearSelection();
            for (int z : zeilen) t.addRowSelectionInterval(z, z);
            b.doClick();
        });
    }

    /** Ist die Datei geaendert? Datei > Oeffnen fragt dann nach dem Speichern (Abbruch laesst alles, wie es ist) */
    static boolean geaendert(DsvFrame f) throws Exception
    {
        // Open asks about saving only for a changed file; when that question does not appear,
        // a.text is null or different and the result is false.
        Antwort a = abbrechen();
        mitDialogen(() -> menuePunkt(f, "Datei", "Öffnen").doClick(), a);
        return a.text != null && a.text.startsWith("Die Datei wurde geändert");
    }

    /** Klickt "auswählen" und liefert die angezeigte (modale) Auswahlliste */
    static Referenz.ListeFenster liste(Container fenster) throws Exception
    {
        // invokeLater is used because the click opens a modal list and would block this thread
        // until the list closes; the list is then polled for up to 200 times 50 ms.
        SwingUtilities.invokeLater(() -> klick(fenster, "auswählen"));
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w instanceof Referenz.ListeFenster && w.isShowing()) return (Referenz.ListeFenster)w;
        fail("keine Auswahlliste");
        return null;
    }

    static void taste(Referenz.ListeFenster l, char c) throws Exception
    {
        KeyEvent e = new KeyEvent(l.dieTabelle, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(c), c);
        for (KeyListener k : l.dieTabelle.getKeyListeners())
            if (k instanceof ReferenzClosure3) edt(() -> k.keyPressed(e));
    }

    static void klick(Container c, String text)
    {
        for (Component k : alle(c, AbstractButton.class))
            if (text.equals(((AbstractButton)k).getText())) ((AbstractButton)k).doClick();
    }

    static void bearbeite(JTable t, int zeile, String wert) throws Exception
    {
        edt(() -> {
            // Column 1 holds the value; the editor is expected to be a text field, and
            // stopCellEditing commits the text to the model.
            t.editCellAt(zeile, 1);
            ((JTextField)t.getEditorComponent()).setText(wert);
            t.getCellEditor().stopCellEditing();
        });
    }

    static List<String> texte(Component c) throws Exception
    {
        return hole(() -> {
            List<String> l = new ArrayList<String>();
            for (Component k : alle((Container)c, Component.class))
            {
                if (k instanceof JLabel) l.add(((JLabel)k).getText());
                if (k instanceof JTextComponent) l.add(((JTextComponent)k).getText());
            }
            return l;
        });
    }

    static List<String> zeilen(JTable t) throws Exception
    {
        return hole(() -> {
            List<String> l = new ArrayList<String>();
            for (int z = 0; z < t.getRowCount(); z++)
            {
                // Cells are joined with a slash, for example Sparte/010, and a null cell appears
                // as null.
                String s = "" + t.getValueAt(z, 0);
                for (int sp = 1; sp < t.getColumnCount(); sp++) s += "/" + t.getValueAt(z, sp);
                l.add(s);
            }
            return l;
        });
    }

    static List<Element> kinder(Element e, String tag) throws Exception
    {
        return hole(() -> {
            List<Element> l = new ArrayList<Element>();
            // Only direct children count, in document order, unlike getElementsByTagName, which
            // also finds deeper elements.
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
                if (n.getNodeName().equals(tag)) l.add((Element)n);
            return l;
        });
    }

    static String namen(List<Element> l) throws Exception
    {
        List<String> n = new ArrayList<String>();
        // An empty name gives an empty entry, so one unnamed and one named reference read [,
        // Vertragsnummer].
        for (Element e : l) n.add(text(e, "name"));
        return n.toString();
    }
}
