import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gemeinsame Hilfen der Tests: Programmstart, Beispieldateien und das Beantworten modaler Dialoge.
 * Jede Testklasse laeuft in einer eigenen JVM (DsvIni.init nur einmal je JVM).
 */
public class DsvTestHilfe
{
    /**
     * Every helper reads and writes files as Latin-1.
     */
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    /** Status des letzten im EDT verhinderten System.exit (Programmende), sonst null */
    static volatile Integer exitStatus;
    static File verzeichnis;

    /** Antwort auf einen modalen Dialog: Option eines JOptionPane oder Datei fuer einen JFileChooser (null = Abbruch) */
    static class Antwort
    {
        final Object wert;
        String text;
        Antwort(Object wert) { this.wert = wert; }
    }

    static Antwort ja() { return new Antwort(JOptionPane.YES_OPTION); }
    static Antwort nein() { return new Antwort(JOptionPane.NO_OPTION); }
    static Antwort abbrechen() { return new Antwort(JOptionPane.CANCEL_OPTION); }
    static Antwort ok() { return new Antwort(JOptionPane.OK_OPTION); }
    /**
     * A non-File value cancels the chooser, since a File answer selects it.
     */
    static Antwort datei(File f) { return new Antwort(f == null ? (Object)"abbruch" : f); }

    /**
     * Startet das Programm wie DSV.main, verhindert System.exit und liefert das Arbeitsverzeichnis.
     */
    static synchronized File init(String iniDatei) throws Exception
    {
        // Runs only once per JVM; later calls return the same folder.
        if (verzeichnis != null) return verzeichnis;
        // Must run before DSV.init, because it sets verzeichnis.
        exitVerhindern();
        DSV.init(verzeichnis.getAbsolutePath(), iniDatei);
        return verzeichnis;
    }

    /** Startet das Programm mit den Argumenten wie "java -jar dsv.jar"; Warnungen werden beantwortet */
    static void start(final String[] args, Antwort... antworten) throws Exception
    {
        exitVerhindern();
        // main runs on the EDT, so a System.exit there is caught.
        mitDialogen(new Runnable() { public void run() { DSV.main(args); } }, antworten);
    }

    private static void exitVerhindern() throws Exception
    {
        verzeichnis = Files.createTempDirectory("dsvtest").toFile();
        System.setSecurityManager(new SecurityManager()
        {
            // Every other permission is granted.
            public void checkPermission(Permission p) {}
            // Only exits on the EDT are blocked; other threads, such as the test runner, can still
            // end the JVM. The exception aborts the calling handler and the status stays in
            // exitStatus.
            public void checkExit(int status)
            {
                if (!SwingUtilities.isEventDispatchThread()) return;
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
    }

    /** Die Vorlage neuerService als Text */
    static String vorlage() throws Exception
    {
        try (InputStream is = DSV.class.getResourceAsStream("neuerService"))
        {
            return new String(is.readAllBytes(), LATIN1);
        }
    }

    /** Ein benanntes Element nach %benannt; */
    static String benannt(String name, String art)
    {
        // A fixed date, so stamping by the program can be told apart.
        return "<name>" + name + "</name><aenderungsart>" + art
            + "</aenderungsart><letzteAenderung>01.01.2024 00:00:00</letzteAenderung>";
    }

    /** Ein technisches Element nach %technisch; */
    static String technisch(String name, String art)
    {
        return benannt(name, art) + "<technischerName>" + name + "</technischerName><bemerkung/>";
    }

    static String feld(String id, String name, int bytes, String rest)
    {
        return "<feld referenz=\"" + id + "\">" + benannt(name, "keine Änderung") + "<bemerkung>Bemerkung " + name
            + "</bemerkung><bytes>" + bytes + "</bytes><datentyp>alphanumerisch</datentyp>" + rest + "</feld>";
    }

    static String feldref(String ref, String name, String rest)
    {
        return "<feldreferenz referenz=\"" + ref + "\">" + technisch(name, "keine Änderung") + rest + "</feldreferenz>";
    }

    /**
     * Schreibt eine Service-Datei aus der Vorlage; die Texte ersetzen die leeren Listen
     * (null laesst die Liste leer). Die Info heisst "Testservice", alles "keine Änderung".
     */
    static File schreibeService(String name, String nachrichtentypen, String satzarten, String felder) throws Exception
    {
        // Replaces the template's placeholder id and name.
        String s = vorlage().replace("referenz=\"ID-neu\"", "referenz=\"ID-test\"")
            .replace("<name>neuer Service</name>", "<name>Testservice</name>");
        // Only the empty-element form is replaced; null leaves the list empty.
        if (nachrichtentypen != null) s = s.replace("<nachrichtentypen/>", "<nachrichtentypen>" + nachrichtentypen + "</nachrichtentypen>");
        if (satzarten != null) s = s.replace("<satzarten/>", "<satzarten>" + satzarten + "</satzarten>");
        if (felder != null) s = s.replace("<felder/>", "<felder>" + felder + "</felder>");
        File f = new File(verzeichnis, name);
        Files.write(f.toPath(), s.getBytes(LATIN1));
        return f;
    }

    /** Ein Beispielservice mit zwei Feldern (eines mit Wertetabelle), einer Satzart und einem Nachrichtentyp */
    static File beispiel(String name) throws Exception
    {
        String felder = feld("F1", "Vertragsnummer", 10, "")
            + feld("F2", "Sparte", 3, "<wertetabelle>" + technisch("Sparten", "keine Änderung")
                + "<anlagennummer>1</anlagennummer><veroeffentlichungVerboten>0</veroeffentlichungVerboten>"
                + "<alleWerteDerTabelle><eintrag><wert>010</wert><beschreibung>Leben</beschreibung><gruppe/></eintrag>"
                + "</alleWerteDerTabelle></wertetabelle>");
        String satzarten = "<satzart referenz=\"S1\">" + technisch("Vorsatz", "keine Änderung")
            + "<version>1.0</version><satzlaenge>256</satzlaenge><kennzeichnung>"
            + feldref("F2", "Sparte", "<auspraegung>010</auspraegung>") + "</kennzeichnung>"
            + feldref("F1", "Vertragsnummer", "") + "</satzart>";
        String nachrichtentypen = "<nachrichtentyp>" + technisch("Bestand", "keine Änderung")
            + "<satzartreferenz referenz=\"S1\">" + technisch("Vorsatz", "keine Änderung") + "</satzartreferenz></nachrichtentyp>";
        return schreibeService(name, nachrichtentypen, satzarten, felder);
    }

    /** Wartet, bis die Ereignisschlange alles bis hierher abgearbeitet hat */
    static void warteEdt() throws Exception
    {
        // A second round also runs events that were posted while the first round ran.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    }

    /**
     * Fuehrt die Aktion im EDT aus und beantwortet nacheinander die modalen Dialoge, die sie oeffnet;
     * der Text jedes Dialogs steht danach in seiner Antwort.
     */
    static void mitDialogen(Runnable aktion, Antwort... antworten) throws Exception
    {
        // invokeLater, because a modal dialog would block an invokeAndWait, and this thread must
        // stay free to answer.
        SwingUtilities.invokeLater(aktion);
        for (Antwort a : antworten) beantworte(a);
        warteEdt();
    }

    /** Wartet auf den naechsten modalen Dialog und beantwortet ihn */
    static void beantworte(final Antwort a) throws Exception
    {
        // Polls every 50 ms for up to 20 seconds.
        long ende = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < ende)
        {
            for (Window w : Window.getWindows())
            {
                if (!(w instanceof JDialog) || !w.isShowing() || !((JDialog)w).isModal()) continue;
                final JOptionPane pane = (JOptionPane)finde(w, JOptionPane.class);
                final JFileChooser fc = (JFileChooser)finde(w, JFileChooser.class);
                // Modal dialogs with neither an option pane nor a chooser are skipped.
                if (pane == null && fc == null) continue;
                // The text is taken before answering. For a chooser it is the dialog title.
                a.text = pane != null ? String.valueOf(pane.getMessage()) : fc.getDialogTitle();
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        // On a pane the value closes the dialog. On a chooser a File selects and
                        // approves; anything else cancels.
                        if (pane != null)
                            pane.setValue(a.wert);
                        else if (a.wert instanceof File)
                        {
                            fc.setSelectedFile((File)a.wert);
                            fc.approveSelection();
                        }
                        else
                            fc.cancelSelection();
                    }
                });
                // Each call answers exactly one dialog.
                return;
            }
            Thread.sleep(50);
        }
        fail("kein modaler Dialog erschienen");
    }

    /** Sucht die erste Komponente der Klasse im Container */
    static Component finde(Container c, Class k)
    {
        // Depth-first; returns the first match.
        for (Component kind : c.getComponents())
        {
            if (k.isInstance(kind)) return kind;
            if (kind instanceof Container)
            {
                Component f = finde((Container)kind, k);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Ein neues leeres Hauptfenster wie Datei › Neu */
    static DsvFrame neuesFenster() throws Exception
    {
        final List<DsvFrame> vorher = frames();
        mitDialogen(new Runnable() { public void run() { DSV.erzeugeHauptfenster(); } });
        // The new window is the one that was not in the list before.
        for (DsvFrame f : frames()) if (!vorher.contains(f)) return f;
        fail("kein neues Fenster");
        return null;
    }

    /** Oeffnet die Datei in einem neuen Hauptfenster ueber Datei › Öffnen; die weiteren Antworten gelten Warnungen */
    static DsvFrame oeffne(File datei, Antwort... warnungen) throws Exception
    {
        final DsvFrame f = neuesFenster();
        Antwort[] antworten = new Antwort[warnungen.length + 1];
        // The file answer comes first, followed by the warnings.
        antworten[0] = datei(datei);
        System.arraycopy(warnungen, 0, antworten, 1, warnungen.length);
        mitDialogen(new Runnable() { public void run() { menuePunkt(f, "Datei", "Öffnen").doClick(); } }, antworten);
        return f;
    }

    /** Die rechte Seite des Hauptfensters */
    static Container rechts(DsvFrame f)
    {
        return (Container)((JSplitPane)finde(f.getContentPane(), JSplitPane.class)).getRightComponent();
    }

    /** Alle Komponenten der Klasse im Container, in ihrer Reihenfolge */
    static List<Component> alle(Container c, Class<?> k)
    {
        List<Component> l = new ArrayList<Component>();
        for (Component kind : c.getComponents())
        {
            if (k.isInstance(kind)) l.add(kind);
            if (kind instanceof Container) l.addAll(alle((Container)kind, k));
        }
        return l;
    }

    /** Liest die Datei wie das Programm (validierend); jeder Fehler der Gültigkeit bricht ab */
    static Document lies(File datei) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(true);
        // Whitespace between elements can only be recognised because validation against the DTD is
        // on.
        factory.setIgnoringElementContentWhitespace(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler()
        {
            // Validity errors are rethrown so they abort the parse; warnings are ignored.
            public void error(SAXParseException e) throws SAXException { throw e; }
        });
        return builder.parse(datei);
    }

    /** Ist der Testversions-Hinweis zu sehen? */
    static boolean hinweisSichtbar()
    {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && "Testversion".equals(((JDialog)w).getTitle())) return true;
        return false;
    }

    /** Alle sichtbaren DsvFrames */
    static List<DsvFrame> frames()
    {
        List<DsvFrame> l = new ArrayList<DsvFrame>();
        for (Frame f : Frame.getFrames())
            if (f instanceof DsvFrame && f.isDisplayable()) l.add((DsvFrame)f);
        return l;
    }

    /** Der Menuepunkt mit dem Text aus dem Menue der Menueleiste des Frames */
    static AbstractButton menuePunkt(DsvFrame f, String menue, String punkt)
    {
        JMenuBar mb = f.getJMenuBar();
        for (int i = 0; i < mb.getMenuCount(); i++)
        {
            JMenu m = mb.getMenu(i);
            if (m == null || !m.getText().equals(menue)) continue;
            for (int j = 0; j < m.getItemCount(); j++)
                if (m.getItem(j) != null && m.getItem(j).getText().equals(punkt)) return m.getItem(j);
        }
        fail("kein Menuepunkt " + menue + " > " + punkt);
        return null;
    }

    /** Der Knopf mit dem Tooltip im Container */
    static AbstractButton knopf(Container c, String tooltip)
    {
        for (Component k : c.getComponents())
        {
            if (k instanceof AbstractButton && tooltip.equals(((AbstractButton)k).getToolTipText())) return (AbstractButton)k;
            if (k instanceof Container)
            {
                AbstractButton b = knopf((Container)k, tooltip);
                if (b != null) return b;
            }
        }
        return null;
    }
}
