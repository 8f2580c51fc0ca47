/*
 * Opens example files, selects the value table node and checks the panel's labels and its
 * TableLayout rows. It then edits fields and the table and expects the change kind and timestamp
 * to be updated on the value table and on the field above it. A second test covers the context
 * menu and the virtual delete.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.JTable;

import info.clearthought.layout.TableLayout;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Die Wertetabelle: Zeilen des Fensters, Kennzeichnung der Änderungen bis zum Feld, Kontextmenü.
 */
public class WertetabelleTest extends KnotenTestHilfe
{
    @BeforeClass
    public static void starten() throws Exception
    {
        init(null);
    }

    @Test
    public void wertetabelleBearbeiten() throws Exception
    {
        DsvFrame f = oeffne(beispiel("wertetabelle.xml"));
        Container fenster = (Container)waehle(f, WERTETABELLE);
        assertEquals(Arrays.asList("Name", "Technischer Name", "Änderungsart", "Anlagennummer",
            "Veroeffentlichung verboten", "Kommentar", "letzte Änderung"), beschriftungen(fenster));
        // keine Vorschau: nur Zeilen mit Inhalt haben bevorzugte Höhe, die Werte (FILL) stehen ganz unten
        Container panel = feld(fenster, "Name").getParent();
        TableLayout layout = (TableLayout)panel.getLayout();
        // TableLayout's PREFERRED and FILL sizes are negative, so a negative row size means the
        // row is sized by its content. Every such row must hold a component and every occupied row
        // must be one, and a FILL row may only lie below the "letzte Änderung" row.
        for (int z = 0; z < layout.getNumRow(); z++)
        {
            boolean belegt = false;
            for (Component k : panel.getComponents()) belegt |= zeile(k) == z;
            assertEquals("Zeile " + z, layout.getRow(z) < 0, belegt);
            assertTrue(layout.getRow(z) != TableLayout.FILL || z > zeile(feld(fenster, "letzte Änderung")));
        }
        JTable tabelle = (JTable)finde(fenster, JTable.class);

        // The first edit sets the change kind to Änderung and stamps the current time.
        eingeben(feld(fenster, "Anlagennummer"), "2");
        assertEquals("2", text(f, WERTETABELLE + "/anlagennummer"));
        assertEquals("Änderung", text(f, WERTETABELLE + "/aenderungsart"));
        assertJetzt(text(f, WERTETABELLE + "/letzteAenderung"));
        // das Feld darüber reagiert
        assertEquals("Änderung", text(f, FELD2 + "/aenderungsart"));
        assertJetzt(text(f, FELD2 + "/letzteAenderung"));

        // Editing cell (0, 1) writes the description of the first entry. This raises the change
        // kind from Änderung to versionsrelevante Änderung.
        mitDialogen(() -> tabelle.setValueAt("Lebensversicherung", 0, 1));
        assertEquals("Lebensversicherung", text(f, WERTETABELLE + "/alleWerteDerTabelle/eintrag/beschreibung"));
        assertEquals("versionsrelevante Änderung", text(f, WERTETABELLE + "/aenderungsart"));

        eingeben(feld(fenster, "Kommentar"), "Sparten laut Katalog");
        assertEquals("Sparten laut Katalog", text(f, WERTETABELLE + "/bemerkung"));
    }

    @Test
    public void kontextmenue() throws Exception
    {
        DsvFrame f = oeffne(beispiel("menue.xml"));
        assertEquals(Arrays.asList("Kopieren", "ausschneiden", "Löschen", "virtuell Löschen"),
            punkte(kontextmenue(f, WERTETABELLE)));
        // Virtual delete marks the table as gelöscht, while the field above only records a change.
        klick(kontextmenue(f, WERTETABELLE), "virtuell Löschen");
        assertEquals("gelöscht", text(f, WERTETABELLE + "/aenderungsart"));
        assertEquals("Änderung", text(f, FELD2 + "/aenderungsart"));
    }
}
