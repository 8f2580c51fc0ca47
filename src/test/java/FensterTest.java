/*
 * Exercises window handling through the first program window, which is started once for the class
 * and kept in a shared static field. The tests cover opening further windows by menu and by
 * button, the trial notice that outlives a close attempt, and closing or quitting with an unsaved
 * edit. Tests run in ascending name order, so the quit test, whose name sorts last, closes every
 * window only after the others have used the first one.
 */
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Fenster: Datei › Neu, Knopf fuer ein weiteres Fenster, Testversions-Hinweis,
 * Schliessen und Beenden mit geaenderter Datei. Beenden endet das Programm, daher zuletzt.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FensterTest extends DsvTestHilfe
{
    /**
     * Menu clicks for new windows and for quitting go through this window, so it must stay open
     * until the last test.
     */
    static DsvFrame erstes;

    @BeforeClass
    public static void starten() throws Exception
    {
        start(new String[0]);
        erstes = frames().get(0);
    }

    @Test
    public void hinweisSchliessenVerlaengertAnzeige() throws Exception
    {
        // A one-element array lets the anonymous Runnable hand the found dialog back, since
        // captured locals cannot be reassigned.
        final JDialog[] hinweis = new JDialog[1];
        Antwort meldung = ok();
        // neues Fenster und dessen Hinweis sofort schliessen, noch vor dem ersten Takt
        mitDialogen(new Runnable()
        {
            public void run()
            {
                // The windows that exist before the click are remembered, so only the notice of
                // the new window is picked.
                List<Window> vorher = Arrays.asList(Window.getWindows());
                menuePunkt(erstes, "Datei", "Neu").doClick();
                for (Window w : Window.getWindows())
                    if (!vorher.contains(w) && w instanceof JDialog && "Testversion".equals(((JDialog)w).getTitle())) hinweis[0] = (JDialog)w;
                // The close request comes right after the notice appears, and the message answered
                // with OK must announce the automatic close.
                hinweis[0].dispatchEvent(new WindowEvent(hinweis[0], WindowEvent.WINDOW_CLOSING));
            }
        }, meldung);
        long t = System.currentTimeMillis();
        assertTrue(meldung.text, meldung.text.startsWith("Hinweisfenster schliesst sich automatisch!"));
        // 5 Sekunden + 2 fuer den Versuch
        Thread.sleep(6000);
        // After six seconds the notice must still be visible, so the close attempt extended its
        // display instead of ending it.
        assertTrue(hinweis[0].isShowing());
        while (hinweis[0].isShowing() && System.currentTimeMillis() < t + 12000) Thread.sleep(100);
        // Polling stops when the notice disappears or twelve seconds after the attempt, and the
        // notice must be gone by then.
        assertFalse(hinweis[0].isShowing());
    }

    @Test
    public void neuUndKnopfOeffnenWeitereFenster() throws Exception
    {
        // Earlier tests may already have opened windows, so the count is checked relative to this
        // value.
        int anzahl = frames().size();
        mitDialogen(new Runnable() { public void run() { menuePunkt(erstes, "Datei", "Neu").doClick(); } });
        assertEquals(anzahl + 1, frames().size());
        mitDialogen(new Runnable() { public void run() { knopf(erstes.getContentPane(), "Öffnet ein zusätzliches Fenster").doClick(); } });
        assertEquals(anzahl + 2, frames().size());
        DsvFrame neu = frames().get(anzahl + 1);
        assertEquals("GDV DatenStrukturVerwaltung ", neu.getTitle());
        assertEquals("Datei", neu.getJMenuBar().getMenu(0).getText());
    }

    @Test
    public void schliessenFragtBeiAenderung() throws Exception
    {
        final DsvFrame f = geaendert("schliessen.xml");
        Antwort frage = abbrechen();
        mitDialogen(schliessen(f), frage);
        assertEquals("Die Datei wurde geändert.\nMöchten Sie die Änderungen speichern?", frage.text);
        assertTrue(f.isDisplayable());
        // die Frage selbst geschlossen (Escape, Schließknopf) wirkt wie Abbrechen
        mitDialogen(schliessen(f), new Antwort(javax.swing.JOptionPane.CLOSED_OPTION));
        assertTrue(f.isDisplayable());
        mitDialogen(schliessen(f), ja());
        assertFalse(f.isDisplayable());
        // Answering yes saved the edit, so the file on disk, read as Latin-1, now holds the new
        // name.
        assertTrue(new String(Files.readAllBytes(new File(verzeichnis, "schliessen.xml").toPath()), LATIN1)
            .contains("<name>Geändert</name>"));
        assertTrue(erstes.isDisplayable());
        // Closing one window leaves the others and the process running; a null exit status means
        // no exit was requested.
        assertNull(exitStatus);
    }

    @Test
    public void zuletztBeendenFragtUndSchliesstAlle() throws Exception
    {
        DsvFrame f = geaendert("beenden.xml");
        Runnable beenden = new Runnable() { public void run() { menuePunkt(erstes, "Datei", "Beenden").doClick(); } };
        Antwort frage = abbrechen();
        mitDialogen(beenden, frage);
        assertTrue(frage.text.startsWith("Die Datei wurde geändert."));
        // Cancelling the question for one edited window stops the whole quit: that window stays
        // and no exit happens.
        assertTrue(f.isDisplayable());
        assertNull(exitStatus);
        // Answering no discards the edit, closes every window and exits with status 0, and the
        // file stays unchanged.
        mitDialogen(beenden, nein());
        assertEquals(0, frames().size());
        assertEquals(Integer.valueOf(0), exitStatus);
        assertFalse(new String(Files.readAllBytes(new File(verzeichnis, "beenden.xml").toPath()), LATIN1)
            .contains("Geändert"));
    }

    /** Ein neues Fenster mit der Beispieldatei, deren Name im Formular geaendert wurde */
    static DsvFrame geaendert(String name) throws Exception
    {
        final File datei = beispiel(name);
        mitDialogen(new Runnable() { public void run() { menuePunkt(erstes, "Datei", "Neu").doClick(); } });
        final DsvFrame f = frames().get(frames().size() - 1);
        mitDialogen(new Runnable() { public void run() { menuePunkt(f, "Datei", "Öffnen").doClick(); } }, datei(datei));
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JSplitPane teilung = (JSplitPane)finde(f.getContentPane(), JSplitPane.class);
                JTextField name = (JTextField)finde((Container)teilung.getRightComponent(), JTextField.class);
                name.setText("Geändert");
                // Focus-lost is delivered to the listeners directly instead of moving real focus;
                // the form stores the typed name on this event, which makes the window count as
                // changed.
                for (FocusListener l : name.getFocusListeners()) l.focusLost(new FocusEvent(name, FocusEvent.FOCUS_LOST));
            }
        });
        return f;
    }

    static Runnable schliessen(final DsvFrame f)
    {
        // The runnable sends the same WINDOW_CLOSING event that the window's close button
        // produces.
        return new Runnable() { public void run() { f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)); } };
    }
}
