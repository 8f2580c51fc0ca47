/*
 * Exercises the field node in the tree, in a window opened on a fresh sample file for each test.
 * Inherited helpers select a node by path, type into form fields, open its context menu and read
 * the DOM back through path expressions. Each check therefore compares what the GUI did with the
 * document the window holds.
 */
import static org.junit.Assert.*;

import java.awt.Container;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Das Feld: Formular, Verwenderliste und Kontextmenü im Baum.
 */
public class FeldTest extends KnotenTestHilfe
{
    @BeforeClass
    public static void starten() throws Exception
    {
        // Starts the program once without an ini; each test then opens its own window with oeffne.
        init(null);
    }

    @Test
    public void feldBearbeiten() throws Exception
    {
        DsvFrame f = oeffne(beispiel("feld.xml"));
        JTabbedPane fenster = (JTabbedPane)waehle(f, FELD2);
        assertEquals("Feld", fenster.getTitleAt(0));
        Container form = (Container)fenster.getComponentAt(0);
        assertEquals(Arrays.asList("Name", "Änderungsart", "Bemerkung", "Bytes", "Datentyp", "letzte Änderung"),
            beschriftungen(form));
        // The newline in the remark must reach the bemerkung element unchanged.
        eingeben(feld(form, "Bemerkung"), "erste\nzweite");
        // Letters typed into Bytes are dropped: 1a2 becomes 12.
        eingeben(feld(form, "Bytes"), "1a2");
        JComboBox datentyp = (JComboBox)feld(form, "Datentyp");
        assertEquals(2, datentyp.getItemCount());
        assertEquals("numerisch", datentyp.getItemAt(1));
        eingeben(datentyp, "numerisch");

        assertEquals("erste\nzweite", text(f, FELD2 + "/bemerkung"));
        assertEquals("12", text(f, FELD2 + "/bytes"));
        assertEquals("numerisch", text(f, FELD2 + "/datentyp"));
        // Editing switches the field's change kind to Änderung.
        assertEquals("Änderung", text(f, FELD2 + "/aenderungsart"));
    }

    @Test
    public void verwenderliste() throws Exception
    {
        // auch die Leerstellen der Technischen Info verwenden das Feld
        DsvFrame f = oeffne(ersetze(beispiel("verwender.xml"), "<leerstellenreferenz referenz=\"\"", "<leerstellenreferenz referenz=\"F2\""));
        JTabbedPane fenster = (JTabbedPane)waehle(f, FELD2);
        assertEquals("Verwenderliste", fenster.getTitleAt(1));
        JTable tabelle = (JTable)finde((Container)fenster.getComponentAt(1), JTable.class);
        // The user list stays empty until its tab is selected.
        assertEquals(0, tabelle.getRowCount());

        mitDialogen(() -> fenster.setSelectedIndex(1));
        // Two users: the leerstellenreferenz rewritten to F2 in the Technische Info, and the
        // Sparte reference of record type Vorsatz.
        assertEquals(2, tabelle.getRowCount());
        assertEquals("Technische Info", tabelle.getValueAt(0, 0));
        assertEquals("Leerstellen", tabelle.getValueAt(0, 1));
        assertEquals("Vorsatz", tabelle.getValueAt(1, 0));
        assertEquals("Sparte", tabelle.getValueAt(1, 1));

        mitDialogen(() ->
        {
            tabelle.setRowSelectionInterval(1, 1);
            // Row 1 is chosen, so following the link must select the kennzeichnung reference in
            // the tree.
            knopf(fenster, "gehe zum referenzierten Objekt").doClick();
        });
        assertSame(element(f, "//kennzeichnung/feldreferenz"), gewaehlt(f).domNode);
    }

    @Test
    public void neuKopierenEinfuegenNeueWertetabelle() throws Exception
    {
        DsvFrame f = oeffne(beispiel("neu.xml"));
        JPopupMenu menue = kontextmenue(f, FELD1);
        assertEquals(Arrays.asList("Neu", "Kopieren", "Einfügen", "ausschneiden", "virtuell ausschneiden", "Löschen",
            "virtuell Löschen", "neue Wertetabelle"), punkte(menue));
        klick(menue, "Neu");
        Element neu = element(f, "/service/felder/feld[1]");
        // Neu inserts an empty field marked neu as the first feld and selects it; its reference
        // begins with ID-test-.
        assertEquals("", text(f, "/service/felder/feld[1]/name"));
        assertEquals("neu", text(f, "/service/felder/feld[1]/aenderungsart"));
        assertTrue(neu.getAttribute("referenz").startsWith("ID-test-"));
        assertSame(neu, gewaehlt(f).domNode);

        klick(kontextmenue(f, FELD1), "Kopieren");
        klick(kontextmenue(f, FELD2), "Einfügen");
        // die Kopie steht vor dem Feld, auf dem eingefügt wurde
        Element kopie = element(f, FELD2 + "/preceding-sibling::feld[1]");
        assertEquals("Vertragsnummer", text(f, FELD2 + "/preceding-sibling::feld[1]/name"));
        assertEquals("neu", text(f, FELD2 + "/preceding-sibling::feld[1]/aenderungsart"));
        assertTrue(kopie.getAttribute("referenz").startsWith("ID-test-"));
        assertNotEquals(neu.getAttribute("referenz"), kopie.getAttribute("referenz"));
        // Four fields: the two of the sample, the new one and the copy.
        assertEquals(4, f.getDOMzuZeiger(null).getElementsByTagName("feld").getLength());

        // Sparte hat schon eine Wertetabelle
        assertFalse(punkte(kontextmenue(f, FELD2)).contains("neue Wertetabelle"));
        // A new value table is marked neu and its field becomes Änderung; once a table exists, the
        // menu entry disappears.
        klick(kontextmenue(f, FELD1), "neue Wertetabelle");
        assertEquals("neu", text(f, FELD1 + "/wertetabelle/aenderungsart"));
        assertNotNull(element(f, FELD1 + "/wertetabelle/alleWerteDerTabelle"));
        assertEquals("Änderung", text(f, FELD1 + "/aenderungsart"));
        assertFalse(punkte(kontextmenue(f, FELD1)).contains("neue Wertetabelle"));
    }

    @Test
    public void loeschenUndVirtuellLoeschen() throws Exception
    {
        DsvFrame f = oeffne(beispiel("loeschen.xml"));
        // The virtual actions only mark the field gelöscht; the element stays in the document.
        klick(kontextmenue(f, FELD1), "virtuell Löschen");
        assertEquals("gelöscht", text(f, FELD1 + "/aenderungsart"));
        klick(kontextmenue(f, FELD2), "virtuell ausschneiden");
        assertEquals("gelöscht", text(f, FELD2 + "/aenderungsart"));

        Antwort frage = nein();
        // Löschen asks first: nein leaves the element in place, ja removes it.
        klick(kontextmenue(f, FELD1), "Löschen", frage);
        assertEquals(" Wollen Sie wirklich löschen?", frage.text);
        assertNotNull(element(f, FELD1));
        klick(kontextmenue(f, FELD1), "Löschen", ja());
        assertNull(element(f, FELD1));

        frage = ja();
        // ausschneiden asks the same way and removes the field once confirmed.
        klick(kontextmenue(f, FELD2), "ausschneiden", frage);
        assertEquals(" Wollen Sie wirklich ausschneiden?", frage.text);
        assertNull(element(f, FELD2));
    }
}
