/*
 * Tests the toolbar preview that turns the marked node into result documents. Setup writes four
 * XSL stylesheets and two batch files into the stylesheets directory, then opens the frame on
 * vorschau.xml. vorschau marks the satzart and opens the StylesheetFenster, and klick selects rows
 * and presses a button there. One test checks which entries are listed and what Erzeugen writes;
 * the other collects the messages shown when a step is missing.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;

import javax.swing.*;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Vorschau der Werkzeugleiste: Auswahl der Stylesheets und Batches zum markierten Knoten,
 * Erzeugen der Ergebnisdokumente (Text, PDF ueber FOP, Batchlauf) und die Fehlermeldungen, auch die
 * der Hilfe-Menues ohne Eintrag in der ini.
 */
public class VorschauTest extends DsvTestHilfe
{
    static DsvFrame frame;

    /** Ein haengender Batchlauf darf den Test nicht ewig aufhalten */
    @Rule public Timeout zeitlimit = Timeout.seconds(60);

    /** Ein Stylesheet; kopf = die fuenf Kommentare "Art|Ausgabetyp|Ausgabedatei|Beschreibung|Copyright" */
    static void stylesheet(String datei, String kopf, String rumpf) throws Exception
    {
        // The directory may already exist; mkdirs just returns false in that case.
        File d = new File(verzeichnis, "stylesheets");
        d.mkdirs();
        // kopf is wrapped in "<!--" and "-->", and each "|" becomes "--><!--". So "a|b" yields
        // "<!--a--><!--b-->", one comment per header item.
        Files.write(new File(d, datei).toPath(), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n<!--"
            + kopf.replace("|", "--><!--") + "-->\n"
            + "<xsl:param name=\"referenz\"/><xsl:param name=\"arbeitsverzeichnis\"/><xsl:param name=\"stylesheetverzeichnis\"/>\n"
            + rumpf + "</xsl:stylesheet>").getBytes(LATIN1));
    }

    @BeforeClass
    public static void vorbereiten() throws Exception
    {
        init(null);
        // Prints the name of the satzart whose referenz matches, then the three parameters, joined
        // by "|". The first test expects "Vorsatz|S1|" followed by both directories, which shows
        // what the program passes in.
        stylesheet("liste.xsl", "satzart|text|satzart.txt|Satzartliste|(c) GDV 2024",
            "<xsl:output method=\"text\"/><xsl:template match=\"/\"><xsl:value-of select=\"concat(//satzart[@referenz=$referenz]/name,"
            + " '|', $referenz, '|', $arbeitsverzeichnis, '|', $stylesheetverzeichnis)\"/></xsl:template>");
        // A minimal XSL-FO document: one page master and one block holding the satzart name.
        stylesheet("pdf.xsl", "satzart|fo|satzart.fo|Satzart als PDF|(c) GDV 2024",
            "<xsl:template match=\"/\"><fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><fo:layout-master-set>"
            + "<fo:simple-page-master master-name=\"A4\"><fo:region-body/></fo:simple-page-master>"
            + "</fo:layout-master-set><fo:page-sequence master-reference=\"A4\">"
            + "<fo:flow flow-name=\"xsl-region-body\"><fo:block><xsl:value-of select=\"//satzart/name\"/></fo:block>"
            + "</fo:flow></fo:page-sequence></fo:root></xsl:template>");
        // Empty bodies: these files exist only for the listing.
        stylesheet("fremd.xsl", "satzart|text|fremd.txt|Fremd|(c) Beispielverband", "");
        stylesheet("feld.xsl", "feld|text|feld.txt|Feldliste|(c) GDV", "");
        File bat = new File(verzeichnis, "stylesheets/lauf.bat");
        // laeuft unter sh: das Hochkomma aus Zeile 2 schliesst die Klammern der Zeile 5 ein
        Files.write(bat.toPath(), ("@rem satzart\n@rem text '\n@rem lauf.txt\n@rem Batchlauf\n@rem (c) GDV 2024'\n"
            + "yes Fehlerzeile | head -n 10000 >&2\n"
            + "echo gelaufen > \"$(dirname \"$0\")/gelaufen.txt\"\n").getBytes(LATIN1));
        // Without the executable bit the script could not be started.
        bat.setExecutable(true);
        // Only one header line, and the first test expects this batch not to be listed.
        Files.write(new File(verzeichnis, "stylesheets/ohne.bat").toPath(), "@rem satzart\necho x\n".getBytes(LATIN1));
        final File f = beispiel("vorschau.xml");
        mitDialogen(() -> new DsvFrame(f));
        frame = frames().get(0);
    }

    /** Markiert im Baum die Satzart oder nichts */
    static void markiere(final boolean satzart) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JTree baum = (JTree)finde(frame.getContentPane(), JTree.class);
            baum.clearSelection();
            // The loop stops as soon as something is selected. Expanding each row adds its
            // children as later rows, so the walk reaches nested nodes. With satzart false the
            // loop does not run and the selection stays empty.
            for (int i = 0; satzart && baum.getSelectionCount() == 0 && i < baum.getRowCount(); i++)
            {
                baum.expandRow(i);
                if (((DsvNode)baum.getPathForRow(i).getLastPathComponent()).domNode.getNodeName().equals("satzart")) baum.setSelectionRow(i);
            }
        });
    }

    /** Markiert die Satzart und oeffnet die Vorschau ueber die Werkzeugleiste */
    static Stylesheets.StylesheetFenster vorschau() throws Exception
    {
        markiere(true);
        mitDialogen(() -> knopf(frame.getContentPane(), "Ergebnisdokumente erzeugen").doClick());
        for (Window w : Window.getWindows())
            if (w instanceof Stylesheets.StylesheetFenster && w.isShowing()) return (Stylesheets.StylesheetFenster)w;
        return null;
    }

    /** Waehlt die Zeilen der genannten Dateien (null: keine) und drueckt den Knopf; beantwortet die Dialoge */
    static void klick(final Stylesheets.StylesheetFenster d, final String datei, final String knopf, Antwort... antworten) throws Exception
    {
        mitDialogen(() -> {
            for (int i = 0; i < d.getRowCount(); i++)
                if (datei != null && datei.contains((String)d.getValueAt(i, 2))) d.dieTabelle.addRowSelectionInterval(i, i);
            // The buttons are taken from the first component of the content pane, and every child
            // is cast to AbstractButton.
            for (Component c : ((Container)d.getContentPane().getComponent(0)).getComponents())
                if (((AbstractButton)c).getText().equals(knopf)) ((AbstractButton)c).doClick();
        }, antworten);
        // Fails if any visible window still holds an option pane, meaning a dialog was left
        // unanswered.
        for (Window w : Window.getWindows())
            assertFalse("offener Dialog", w.isShowing() && finde(w, JOptionPane.class) != null);
    }

    @Test
    public void vorschauListetPassendeUndErzeugtErgebnisdokumente() throws Exception
    {
        Stylesheets.StylesheetFenster d = vorschau();
        Set<String> zeilen = new TreeSet<String>();
        // A TreeSet makes the comparison independent of row order.
        for (int i = 0; i < d.getRowCount(); i++) zeilen.add(d.getValueAt(i, 0) + "|" + d.getValueAt(i, 1) + "|" + d.getValueAt(i, 2));
        // pdf.xsl declares satzart.fo, but the listing shows satzart.pdf. fremd.xsl, feld.xsl and
        // ohne.bat are expected to be absent.
        assertEquals(new TreeSet<String>(Arrays.asList("Satzartliste|satzart.txt|liste.xsl", "Satzart als PDF|satzart.pdf|pdf.xsl",
            "Batchlauf|lauf.txt|lauf.bat")), zeilen);
        // die Ausgabe des Batches, auch viele Fehlermeldungen, erscheint auf der Konsole
        java.io.PrintStream konsole = System.out;
        java.io.ByteArrayOutputStream aus = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(aus, true));
        try
        {
            klick(d, "liste.xsl pdf.xsl lauf.bat", "Erzeugen");
        }
        finally
        {
            System.setOut(konsole);
        }
        assertTrue(aus.toString().contains("Fehlerzeile"));
        // Erzeugen is expected to close the window.
        assertFalse(d.isShowing());
        File erg = new File(verzeichnis, "Ergebnisdokumente");
        assertEquals("Vorsatz|S1|" + verzeichnis + "|" + new File(verzeichnis, "stylesheets"),
            new String(Files.readAllBytes(new File(erg, "satzart.txt").toPath()), LATIN1));
        // Checks only the PDF signature in the first four bytes.
        assertEquals("%PDF", new String(Files.readAllBytes(new File(erg, "satzart.pdf").toPath()), 0, 4, LATIN1));
        // The intermediate FO file must not remain.
        assertFalse(new File(erg, "satzart.fo").exists());
        assertTrue(new File(verzeichnis, "stylesheets/gelaufen.txt").exists());
    }

    @Test
    public void fehlermeldungen() throws Exception
    {
        // With nothing marked, the toolbar button only shows a message.
        markiere(false);
        Antwort a = ok();
        mitDialogen(() -> knopf(frame.getContentPane(), "Ergebnisdokumente erzeugen").doClick(), a);
        assertEquals("Ein Element markieren!", a.text);
        mitDialogen(() -> menuePunkt(frame, "Hilfe", "Benutzerhilfe").doClick(), a);
        assertEquals("Benutzer-Hilfe-Datei ist nicht verfügbar!", a.text);
        mitDialogen(() -> menuePunkt(frame, "Hilfe", "Stylesheethilfe").doClick(), a);
        assertEquals("Stylesheet-Hilfe-Datei ist nicht verfügbar!", a.text);
        Stylesheets.StylesheetFenster d = vorschau();
        // Pressing Erzeugen without a selected row.
        klick(d, null, "Erzeugen", a);
        assertEquals("Erst eine Zeile markieren!", a.text);
        klick(d, null, "Hilfe", a);
        assertEquals("Stylesheet-Hilfe-Datei ist nicht verfügbar!", a.text);
        // No answers are passed, so Abbruch must close the window without any dialog.
        klick(d, null, "Abbruch");
        assertFalse(d.isShowing());
    }
}
