/*
 * Edits a value table ("Sparten") and the external documents list through the tree and the buttons
 * of the right pane. It checks the table rows, the change mark in the DOM, the saved file and the
 * zip built by Einpacken. The helpers at the end select tree nodes, click buttons on the Swing
 * event thread and type into cells. They also flatten a table into one string such as
 * "010;Leben;|", so each check is a single comparison.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Die Werte einer Wertetabelle und die externen Dokumente: Tabellen mit den Knöpfen neue Zeile,
 * Zeilen löschen, sortieren (und Import), bedient über den Baum und das rechte Fenster.
 */
public class SortlistenTest extends DsvTestHilfe
{
    @BeforeClass
    public static void starten() throws Exception
    {
        init(null);
    }

    /** Werte: neue Zeile, Zellen bearbeiten, Zeilen löschen; die Datei ist geändert, die Wertetabelle versionsrelevant */
    @Test
    public void werteBearbeitenUndLoeschen() throws Exception
    {
        File datei = beispiel("werte.xml");
        DsvFrame f = oeffne(datei);
        // Each level is expanded before the next text is searched, because a child's row only
        // exists once its parent is open.
        waehle(f, "Felder", "Sparte", "Sparten");
        JTable t = tabelle(f);

        klick(f, "neue Zeile");
        eintippen(t, 1, 0, "020");
        eintippen(t, 1, 1, "Kranken");
        // Cell (1,2) is left in edit mode on purpose. The next "neue Zeile" click must commit the
        // pending "K", as the expected string shows.
        SwingUtilities.invokeAndWait(() -> {
            t.editCellAt(1, 2);
            ((JTextField)t.getEditorComponent()).setText("K"); // Bearbeitung bleibt offen
        });
        klick(f, "neue Zeile");
        // Three rows are expected: the original one, the typed one and the empty new row.
        assertEquals("010;Leben;|020;Kranken;K|;;|", zeilen(t));

        SwingUtilities.invokeAndWait(() -> {
            // Rows 0 and 2 are selected without row 1, so the delete must remove a non-contiguous
            // selection and keep only "020".
            t.setRowSelectionInterval(0, 0);
            t.addRowSelectionInterval(2, 2);
        });
        klick(f, "Zeilen löschen");
        assertEquals("020;Kranken;K|", zeilen(t));

        Antwort frage = ja();
        AbstractButton oeffnen = menuePunkt(f, "Datei", "Öffnen");
        // Opening another file while this one is changed asks to save first. "Ja" writes the file,
        // then the null file choice cancels the open.
        mitDialogen(oeffnen::doClick, frage, datei(null));
        assertTrue(frage.text.startsWith("Die Datei wurde geändert."));
        String text = new String(Files.readAllBytes(datei.toPath()), LATIN1);
        assertTrue(text.contains("<alleWerteDerTabelle><eintrag><wert>020</wert><beschreibung>Kranken</beschreibung>"
            + "<gruppe>K</gruppe></eintrag></alleWerteDerTabelle>"));
        // The edit must also mark the table's aenderungsart as a version-relevant change in the
        // saved XML.
        assertTrue(text.contains("<wertetabelle><name>Sparten</name><aenderungsart>versionsrelevante Änderung<"));
    }

    /** Import mit fehlenden Teilen; sortieren nach der Ausprägung (ohne Auswahl) und nach der gewählten Spalte */
    @Test
    public void importUndSortieren() throws Exception
    {
        DsvFrame f = oeffne(beispiel("import.xml"));
        waehle(f, "Felder", "Sparte", "Sparten");
        JTable t = tabelle(f);
        File werte = new File(verzeichnis, "werte.txt");
        // Four lines are written in UTF-8: "B" with one column, one line with three columns and
        // two lines with two.
        Files.write(werte.toPath(), "B\nÄpfel;Zweig;X\na;Ähre\nb;ähnlich\n".getBytes(StandardCharsets.UTF_8));

        mitDialogen(() -> knopf(f.getContentPane(), "Import").doClick(), datei(werte));
        // Imported rows follow the existing row in file order. Missing columns become empty, and
        // the import marks the table as changed.
        assertEquals("010;Leben;|B;;|Äpfel;Zweig;X|a;Ähre;|b;ähnlich;|", zeilen(t));
        assertEquals("versionsrelevante Änderung", aenderungsart(f));

        // deutsche Sortierung, Groß-/Kleinschreibung egal, Gleiche bleiben in ihrer Reihenfolge
        klick(f, "sortieren");
        // With no selection the sort uses column 0. "a" precedes "Äpfel" as a prefix, and "B"
        // stays before "b" because equal keys ignoring case keep their import order.
        assertEquals("010;Leben;|a;Ähre;|Äpfel;Zweig;X|B;;|b;ähnlich;|", zeilen(t));

        // Selecting a cell in column 1 makes the next sort use that column. The empty value of "B"
        // comes first, then ähnlich, Ähre, Leben and Zweig.
        SwingUtilities.invokeAndWait(() -> t.changeSelection(0, 1, false, false));
        klick(f, "sortieren");
        assertEquals("B;;|b;ähnlich;|a;Ähre;|010;Leben;|Äpfel;Zweig;X|", zeilen(t));
    }

    /** Was nichts ändert, kennzeichnet nichts: gleicher Text, löschen ohne Auswahl, sortiert, Import abgebrochen oder unlesbar */
    @Test
    public void ohneAenderungBleibtAllesUnveraendert() throws Exception
    {
        DsvFrame f = oeffne(beispiel("gleich.xml"));
        waehle(f, "Felder", "Sparte", "Sparten");
        JTable t = tabelle(f);

        // Typing the text the cell already holds must not count as a change.
        eintippen(t, 0, 1, "Leben");
        klick(f, "Zeilen löschen");
        klick(f, "sortieren");
        // A null file choice cancels the import without touching the table.
        mitDialogen(() -> knopf(f.getContentPane(), "Import").doClick(), datei(null));

        File ansi = new File(verzeichnis, "ansi.txt");
        // Written in windows-1252, so the ü is a single byte that is not valid UTF-8. The test
        // expects the import to report the file as unreadable.
        Files.write(ansi.toPath(), "030;Haftpflicht für Tiere".getBytes("windows-1252"));
        Antwort warnung = ok();
        mitDialogen(() -> knopf(f.getContentPane(), "Import").doClick(), datei(ansi), warnung);
        // The warning text is passed as the assertion message so a failure shows what was actually
        // said.
        assertTrue(warnung.text, warnung.text.contains("konnte nicht gelesen werden"));

        assertEquals("010;Leben;|", zeilen(t));
        assertEquals("keine Änderung", aenderungsart(f));
    }

    /** Externe Dokumente: eintragen (Kopie ins Arbeitsverzeichnis), doppelt abgewiesen, sortieren, löschen, einpacken */
    @Test
    public void externeDokumente() throws Exception
    {
        DsvFrame f = oeffne(beispiel("dokumente.xml"));
        // The sources sit in their own subfolder so the copy under ExterneDokumente is a separate
        // file.
        File quelle = new File(verzeichnis, "quelle");
        quelle.mkdir();
        File beta = new File(quelle, "Beta.txt");
        File alpha = new File(quelle, "alpha.txt");
        Files.write(beta.toPath(), "Inhalt B".getBytes(LATIN1));
        Files.write(alpha.toPath(), "Inhalt A".getBytes(LATIN1));
        waehle(f, "Externe Dokumente");
        JTable t = tabelle(f);

        // Each "neue Zeile" opens a file chooser. The third click answers null and must add no
        // row.
        mitDialogen(() -> knopf(f.getContentPane(), "neue Zeile").doClick(), datei(beta));
        mitDialogen(() -> knopf(f.getContentPane(), "neue Zeile").doClick(), datei(alpha));
        mitDialogen(() -> knopf(f.getContentPane(), "neue Zeile").doClick(), datei(null));
        assertEquals("Beta.txt|alpha.txt|", zeilen(t));
        // The chosen file is expected as a copy inside ExterneDokumente with the same content.
        assertEquals("Inhalt B", new String(Files.readAllBytes(new File(verzeichnis, "ExterneDokumente\\Beta.txt").toPath()), LATIN1));

        Antwort warnung = ok();
        // Choosing Beta.txt again must only warn and leave the list as it was.
        mitDialogen(() -> knopf(f.getContentPane(), "neue Zeile").doClick(), datei(beta), warnung);
        assertEquals("Das Dokument Beta.txt ist schon eingetragen!", warnung.text);
        assertEquals("Beta.txt|alpha.txt|", zeilen(t));

        klick(f, "sortieren");
        // The sort ignores case: plain String order would put "Beta.txt" first, since uppercase
        // letters precede lowercase ones.
        assertEquals("alpha.txt|Beta.txt|", zeilen(t));
        SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(1, 1));
        klick(f, "Zeilen löschen");
        assertEquals("alpha.txt|", zeilen(t));

        // Einpacken nimmt die eingetragenen Dokumente (DateiListe.getDateiVector) mit
        AbstractButton einpacken = menuePunkt(f, "Archiv", "Einpacken");
        // Einpacken is confirmed with OK, and exactly one archive is expected in Eingepackt.
        mitDialogen(einpacken::doClick, ok());
        File[] zips = new File(verzeichnis, "Eingepackt").listFiles();
        assertEquals(1, zips.length);
        try (ZipFile zip = new ZipFile(zips[0]))
        {
            // The archive holds the listed alpha.txt and the XML file, but not the removed
            // Beta.txt.
            ZipEntry e = zip.getEntry("ExterneDokumente\\alpha.txt");
            assertEquals("Inhalt A", new String(zip.getInputStream(e).readAllBytes(), LATIN1));
            assertNull(zip.getEntry("ExterneDokumente\\Beta.txt"));
            assertNotNull(zip.getEntry("dokumente.xml"));
        }
    }

    /** Eingefrorener Service: alle Knöpfe gesperrt, keine Zelle bearbeitbar */
    @Test
    public void eingefrorenNichtsAenderbar() throws Exception
    {
        File datei = beispiel("eis.xml");
        String text = new String(Files.readAllBytes(datei.toPath()), LATIN1);
        // Adds eingefroren="1" to the service element on disk before opening. This only works if
        // the sample contains exactly referenz="ID-test".
        Files.write(datei.toPath(), text.replace("<service referenz=\"ID-test\"", "<service referenz=\"ID-test\" eingefroren=\"1\"").getBytes(LATIN1));
        DsvFrame f = oeffne(datei);

        waehle(f, "Felder", "Sparte", "Sparten");
        for (String k : new String[] {"neue Zeile", "Zeilen löschen", "sortieren", "Import"})
            assertFalse(k, knopf(f.getContentPane(), k).isEnabled());
        JTable t = tabelle(f);
        // A one-element array lets the lambda hand its result back, since it cannot assign a local
        // variable.
        boolean[] bearbeitet = new boolean[1];
        SwingUtilities.invokeAndWait(() -> bearbeitet[0] = t.editCellAt(0, 0));
        assertFalse(bearbeitet[0]);

        waehle(f, "Externe Dokumente");
        // Import is not checked in this pane.
        for (String k : new String[] {"neue Zeile", "Zeilen löschen", "sortieren"})
            assertFalse(k, knopf(f.getContentPane(), k).isEnabled());
    }

//----------------------------------------------------------------------------------------------------------

    /** Klappt im Baum nacheinander die Knoten mit den Texten auf und wählt den letzten */
    static void waehle(DsvFrame f, String... texte) throws Exception
    {
        // The whole search runs on the event thread. Each text is searched from row 0 over the
        // rows visible after the previous expand, and break takes the first match. A text that is
        // not found is skipped without an error.
        SwingUtilities.invokeAndWait(() -> {
            JTree baum = (JTree)finde(f.getContentPane(), JTree.class);
            for (String text : texte)
                for (int r = 0; r < baum.getRowCount(); r++)
                    if (text.equals(baum.getPathForRow(r).getLastPathComponent().toString()))
                    {
                        baum.setSelectionRow(r);
                        baum.expandRow(r);
                        break;
                    }
        });
        // Waits until events from the selection, such as building the right pane, have been
        // processed.
        warteEdt();
    }

    static JTable tabelle(DsvFrame f)
    {
        // The table belongs to the SortlisteFenster in the right pane, so a table node must
        // already be selected with waehle.
        return ((DsvSortliste.SortlisteFenster)finde(f.getContentPane(), DsvSortliste.SortlisteFenster.class)).dieTabelle;
    }

    static void klick(DsvFrame f, String tooltip) throws Exception
    {
        // Clicks on the event thread without dialog handling. Buttons that open dialogs are
        // clicked through mitDialogen instead.
        SwingUtilities.invokeAndWait(() -> knopf(f.getContentPane(), tooltip).doClick());
    }

    static void eintippen(JTable t, int zeile, int spalte, String text) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            t.editCellAt(zeile, spalte);
            ((JTextField)t.getEditorComponent()).setText(text);
            // Stopping the editor commits the text to the model. Without it the value stays only
            // in the editor, as in the open edit above.
            t.getCellEditor().stopCellEditing();
        });
    }

    /** Die Zellen der Tabelle, Spalten mit ";", Zeilen mit "|" abgeschlossen */
    static String zeilen(JTable t)
    {
        // For example, row "010", "Leben", "" becomes "010;Leben;|". A null cell appears as
        // "null".
        StringBuilder s = new StringBuilder();
        for (int r = 0; r < t.getRowCount(); r++)
        {
            for (int c = 0; c < t.getColumnCount(); c++)
                s.append(c > 0 ? ";" : "").append(t.getValueAt(r, c));
            s.append("|");
        }
        return s.toString();
    }

    /** Die Änderungsart der (einzigen) Wertetabelle im Dokument */
    static String aenderungsart(DsvFrame f)
    {
        // Only the first wertetabelle element is read, so this helper suits documents with a
        // single value table.
        Element w = (Element)f.getDOMzuZeiger(null).getElementsByTagName("wertetabelle").item(0);
        return w.getElementsByTagName("aenderungsart").item(0).getTextContent();
    }
}
