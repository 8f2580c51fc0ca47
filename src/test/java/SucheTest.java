/*
 * Tests the search dialog by driving it the way a user would. Setup adds two fields to the example
 * file: one with umlauts and one with both kinds of quotes. It then opens the frame and the dialog
 * and keeps the showing Suche window in a static field that every test shares. Each search goes
 * through suchen, which ticks the checkboxes, fills the term or XPath field, presses its button
 * and returns the result window. zeilen then reduces that window to "Typ:Name" strings that can be
 * compared directly.
 */
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.awt.*;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Suchdialog der Werkzeugleiste: Begriffssuche in Arten und Teilen (Gross/klein, Umlaute, Anfuehrungszeichen),
 * XPath-Suche, Meldungen bei ungenuegenden oder fehlerhaften Abfragen, Sprung aus dem Ergebnis in den Baum.
 */
public class SucheTest extends DsvTestHilfe
{
    static DsvFrame frame;
    static Suche suche;

    @BeforeClass
    public static void oeffnen() throws Exception
    {
        init(null);
        final File f = beispiel("suche.xml");
        // The file is read and written back as LATIN1 so the umlauts survive the round trip. The
        // new fields go in just before the closing felder tag, so the file must contain that tag.
        String s = new String(Files.readAllBytes(f.toPath()), LATIN1).replace("</felder>",
            feld("F3", "Prämienänderung", 5, "") + feld("F4", "O'Neil \"Spezial\"", 2, "") + "</felder>");
        Files.write(f.toPath(), s.getBytes(LATIN1));
        mitDialogen(() -> new DsvFrame(f));
        frame = frames().get(0);
        mitDialogen(() -> knopf(frame.getContentPane(), "Suchdialog öffnen").doClick());
        // suche stays null if no Suche window is showing, and every later suchen call would then
        // fail.
        for (Window w : Window.getWindows())
            if (w instanceof Suche && w.isShowing()) suche = (Suche)w;
    }

    /** Setzt genau die genannten Haken und den Text ins Feld nr (0 Suchbegriff, 1 XPath), drueckt dessen Knopf */
    static SuchErgebnis suchen(final int nr, final String text, final List<String> haken, Antwort... antworten) throws Exception
    {
        // Earlier result windows are disposed first. Otherwise the scan below could return a stale
        // result where a test expects null.
        for (Window w : Window.getWindows())
            if (w instanceof SuchErgebnis) w.dispose();
        mitDialogen(() -> {
            // With haken null the checkboxes keep their state, which the XPath searches use.
            // Otherwise each box is ticked exactly when its label is in the list.
            for (Component c : alle(suche, JCheckBox.class))
                if (haken != null) ((JCheckBox)c).setSelected(haken.contains(((JCheckBox)c).getText()));
            ((JTextField)alle(suche, JTextField.class).get(nr)).setText(text);
            ((JButton)alle(suche, JButton.class).get(nr)).doClick();
        }, antworten);
        for (Window w : Window.getWindows())
            if (w instanceof SuchErgebnis && w.isShowing()) return (SuchErgebnis)w;
        // null means no result window appeared, for example because a message dialog was shown
        // instead.
        return null;
    }

    /** Die Zeilen des Ergebnisses als "Typ:Name" */
    static List<String> zeilen(SuchErgebnis e)
    {
        JTable t = (JTable)finde(e, JTable.class);
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < t.getRowCount(); i++) l.add(t.getValueAt(i, 0) + ":" + t.getValueAt(i, 1));
        return l;
    }

    static List<String> begriff(String text, String... haken) throws Exception
    {
        return zeilen(suchen(0, text, asList(haken)));
    }

    @Test
    public void feldnameOhneGrossKleinUndSprungInDenBaum() throws Exception
    {
        // "ändER" matches "Prämienänderung" only if the comparison ignores case for umlauts too.
        final SuchErgebnis e = suchen(0, "ändER", asList("Feld", "Name"));
        assertEquals(asList("Feld:Prämienänderung"), zeilen(e));
        // Selection and click run on the event thread and finish before the tree is read below.
        SwingUtilities.invokeAndWait(() -> {
            ((JTable)finde(e, JTable.class)).setRowSelectionInterval(0, 0);
            for (Component b : alle(e, JButton.class))
                if ("go".equals(((JButton)b).getText())) ((JButton)b).doClick();
        });
        JTree baum = (JTree)finde(frame.getContentPane(), JTree.class);
        assertEquals("Prämienänderung", ((DsvNode)baum.getLastSelectedPathComponent()).getJTreeText());
    }

    @Test
    public void andereArtenUndTeile() throws Exception
    {
        assertEquals(asList("Feld:Vertragsnummer"), begriff("ung vertrag", "Feld", "Bemerkung"));
        assertEquals(asList("Wertetabelle:Sparten"), begriff("sparten", "Wertetabelle", "technischer Name"));
        // An entry without a name is listed with the placeholder text.
        assertEquals(asList("eintrag:(kein Name)"), begriff("010", "Wertetabelle", "Ausprägung"));
        assertEquals(asList("Feldreferenz:Sparte"), begriff("spart", "Feldreferenz", "Name"));
        assertEquals(asList("Satzart:Vorsatz"), begriff("vors", "Satzart", "technischer Name"));
        assertEquals(asList("Nachrichtentyp:Bestand"), begriff("best", "Nachrichtentyp", "Name"));
    }

    @Test
    public void begriffMitAnfuehrungszeichen() throws Exception
    {
        // b is used as the assertion message, so a failure names the spelling that found nothing.
        for (String b : new String[] {"o'neil", "\"spezial\"", "'NEIL \"SPEZ"})
            assertEquals(b, asList("Feld:O'Neil \"Spezial\""), begriff(b, "Feld", "Name"));
    }

    @Test
    public void xpathUndUngenuegendeOderFehlerhafteAbfragen() throws Exception
    {
        assertEquals(asList("Satzart:Vorsatz"), zeilen(suchen(1, "//satzart", null)));
        // One Antwort is reused, and each dialog overwrites its text.
        Antwort a = ok();
        assertNull(suchen(1, "", null, a));
        assertEquals("ungenügende Suchparameter!", a.text);
        assertNull(suchen(1, "//[", null, a));
        assertEquals("Abfrage ist fehlerhaft!", a.text);
        // Only the part "Name" is ticked and no kind is ticked, which counts as insufficient
        // parameters.
        assertNull(suchen(0, "vors", asList("Name"), a));
        assertEquals("ungenügende Suchparameter!", a.text);
    }
}
