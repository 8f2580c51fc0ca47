/*
 * Tests file handling on one shared main window. The program is started once with a path to a file
 * that does not exist, and every test then works on frames().get(0) through the Datei menu. Each
 * menu click is queued on the event thread by mitDialogen, which answers the file chooser and any
 * warning in the given order and stores each dialog's text in its Antwort. The title after start
 * is captured at once, because later tests in the same window replace it.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Dateien: Start mit fehlender Datei, Datei › Öffnen, Datei › neuen Service anlegen.
 */
public class DateiTest extends DsvTestHilfe
{
    /**
     * The file is named inside a fresh temporary directory and never created, so loading it at
     * start has to fail.
     */
    static File fehlt;
    /**
     * Answers the warning of the failed start with OK; after start, its text holds that warning's
     * message for startMitFehlenderDatei to check.
     */
    static Antwort startWarnung = ok();
    static String startTitel;

    @BeforeClass
    public static void starten() throws Exception
    {
        fehlt = new File(Files.createTempDirectory("dsvfehlt").toFile(), "fehlt.xml");
        start(new String[] {"-x", fehlt.getAbsolutePath()}, startWarnung);
        // Read immediately, since any later Öffnen or neuen Service anlegen in the same window
        // overwrites the title.
        startTitel = fenster().getTitle();
    }

    /**
     * In this class only start creates a window, so the first visible DsvFrame is that window.
     */
    static DsvFrame fenster()
    {
        return frames().get(0);
    }

    @Test
    public void startMitFehlenderDatei()
    {
        // The warning must begin with the absolute path of the missing file.
        assertTrue(startWarnung.text, startWarnung.text.startsWith(fehlt.getAbsolutePath()));
        assertEquals("GDV DatenStrukturVerwaltung * Datei konnte nicht geladen werden *", startTitel);
    }

    @Test
    public void oeffnenZeigtServiceUndInfo() throws Exception
    {
        File f = beispiel("offen.xml");
        // The only answer goes to the file chooser; a valid file must then leave no modal dialog
        // open.
        mitDialogen(klick(fenster(), "Öffnen"), datei(f));
        assertFalse("keine Warnung", dialogOffen());
        assertEquals("GDV DatenStrukturVerwaltung offen.xml", fenster().getTitle());
        final JTree baum = (JTree)finde(fenster().getContentPane(), JTree.class);
        final StringBuilder zeilen = new StringBuilder();
        // The tree is read on the event thread via invokeAndWait. The expected six rows are the
        // service root and its sections, in display order.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < baum.getRowCount(); i++)
                    zeilen.append(baum.getPathForRow(i).getLastPathComponent()).append('|');
            }
        });
        assertEquals("Testservice|Technische Info|Externe Dokumente|Nachrichtentypen|Satzarten|Felder|", zeilen.toString());
        JSplitPane teilung = (JSplitPane)finde(fenster().getContentPane(), JSplitPane.class);
        // The right side of the split pane must contain, at any depth, a label reading exactly
        // Versions-Default.
        assertTrue(hatBeschriftung((Container)teilung.getRightComponent(), "Versions-Default"));

        // noch einmal geöffnet: Felder und Satzarten sind die des neuen Dokuments
        fenster().getFelderNode(fenster().getDOMzuZeiger(null).getDocumentElement());
        fenster().getSatzartenNode(fenster().getDOMzuZeiger(null).getDocumentElement());
        mitDialogen(klick(fenster(), "Öffnen"), datei(f));
        org.w3c.dom.Element service = fenster().getDOMzuZeiger(null).getDocumentElement();
        assertSame(service.getElementsByTagName("felder").item(0), fenster().getFelderNode(service));
        assertSame(service.getElementsByTagName("satzarten").item(0), fenster().getSatzartenNode(service));
    }

    @Test
    public void ungueltigeDateiWirdGemeldet() throws Exception
    {
        // ein in der DTD nicht erklaertes Attribut: nur die Validierung bemerkt es
        File f = beispiel("ungueltig.xml");
        String s = new String(Files.readAllBytes(f.toPath()), LATIN1);
        // Adds farbe="rot" next to the service reference. The file stays well-formed, so only DTD
        // validation can report the attribute.
        Files.write(f.toPath(), s.replace("referenz=\"ID-test\"", "referenz=\"ID-test\" farbe=\"rot\"").getBytes(LATIN1));
        Antwort warnung = ok();
        // The chooser gets the file, then the error dialog is confirmed and its message captured
        // in warnung.
        mitDialogen(klick(fenster(), "Öffnen"), datei(f), warnung);
        assertTrue(warnung.text, warnung.text.contains("XML-Fehler"));
        assertTrue(warnung.text, warnung.text.contains("farbe"));
    }

    @Test
    public void neuenServiceAnlegen() throws Exception
    {
        File f = new File(verzeichnis, "neu.xml");
        mitDialogen(klick(fenster(), "neuen Service anlegen"), datei(f));
        assertEquals("GDV DatenStrukturVerwaltung neu.xml", fenster().getTitle());
        String s = new String(Files.readAllBytes(f.toPath()), LATIN1);
        assertTrue(s.contains("<!DOCTYPE service ["));
        // The new service reference is ID- followed by exactly 17 digits.
        assertTrue(s, Pattern.compile("<service referenz=\"ID-\\d{17}\"").matcher(s).find());
        // Each match pairs an aenderungsart with the letzteAenderung directly after it. Every pair
        // must say neu and carry the current time.
        Matcher m = Pattern.compile("<aenderungsart>([^<]*)</aenderungsart><letzteAenderung>([^<]*)<").matcher(s);
        int benannte = 0;
        while (m.find())
        {
            assertEquals("neu", m.group(1));
            KnotenTestHilfe.assertJetzt(m.group(2)); // beim Anlegen gestempelt
            benannte++;
        }
        assertEquals(6, benannte); // info, techinfo, satzanfang, satzende, leerstellenreferenz, kennzeichnungsdefinition
    }

    @Test
    public void neuenServiceAbbrechen() throws Exception
    {
        // datei(null) makes beantworte cancel the file chooser instead of choosing a file.
        mitDialogen(klick(fenster(), "neuen Service anlegen"), datei(null));
        assertEquals("GDV DatenStrukturVerwaltung * neuer Service wurde nicht angelegt *", fenster().getTitle());
        assertNull(finde(fenster().getContentPane(), JTree.class));
        // nur noch das Grundmenue: ohne Speichern
        JMenu menue = fenster().getJMenuBar().getMenu(0);
        // getItem gives null for entries that are not menu items, such as separators, hence the
        // null check before reading the text.
        for (int i = 0; i < menue.getItemCount(); i++)
            assertFalse(menue.getItem(i) != null && menue.getItem(i).getText().startsWith("Speichern"));
    }

    /** Klick auf den Menuepunkt im Menue Datei */
    static Runnable klick(final DsvFrame f, final String punkt)
    {
        // Returned as a Runnable so that mitDialogen can queue the click on the event thread while
        // the test thread answers the dialogs it opens.
        return new Runnable() { public void run() { menuePunkt(f, "Datei", punkt).doClick(); } };
    }

    /**
     * Looks for any showing modal JDialog. It is called after mitDialogen has drained the event
     * queue, so a warning opened by the action would still be visible here.
     */
    static boolean dialogOffen()
    {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && ((JDialog)w).isModal()) return true;
        return false;
    }

    /**
     * Depth-first search through all nested containers for a JLabel whose text equals the given
     * text exactly.
     */
    static boolean hatBeschriftung(Container c, String text)
    {
        for (Component k : c.getComponents())
        {
            if (k instanceof JLabel && text.equals(((JLabel)k).getText())) return true;
            if (k instanceof Container && hatBeschriftung((Container)k, text)) return true;
        }
        return false;
    }
}
