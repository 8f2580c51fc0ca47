/*
 * Starts the program with the unknown option "-q" and checks the warning text, the three menus,
 * the open button and the test-version flag. It also checks that the hint disappears within 6.5
 * seconds. A second test calls killHexValues through reflection to turn %-encoded UTF-8 bytes in a
 * path back into "ü".
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Programmstart mit fehlerhafter Option: Warnung, Hauptfenster mit Menues und Testversions-Hinweis.
 */
public class StartTest extends DsvTestHilfe
{
    @Test
    public void startMitUnbekannterOption() throws Exception
    {
        Antwort warnung = ok();
        start(new String[] {"-q", "egal"}, warnung);
        assertEquals("Fehlerhafte Programmparameter: -q", warnung.text);
        DsvFrame f = frames().get(0);
        assertTrue(f.getTitle().startsWith("GDV DatenStrukturVerwaltung"));
        assertEquals("Datei", f.getJMenuBar().getMenu(0).getText());
        assertEquals("Archiv", f.getJMenuBar().getMenu(1).getText());
        assertEquals("Hilfe", f.getJMenuBar().getMenu(2).getText());
        assertNotNull(knopf(f.getContentPane(), "Öffnet eine XML-Datei"));
        assertTrue(f.istTestversion());
        assertTrue(hinweisSichtbar());
        // Sleeps 6.5 seconds, after which the hint must be hidden.
        Thread.sleep(6500);
        assertFalse(hinweisSichtbar());
    }

    @Test
    public void programmVerzeichnisMitUmlaut() throws Exception
    {
        // so steht ein Ordner "Prüfung" in der URL der Klasse: UTF-8-Bytes als %-Hexwerte
        java.lang.reflect.Method m = DSV.class.getDeclaredMethod("killHexValues", String.class);
        m.setAccessible(true);
        assertEquals("file:/opt/Prüfung/dsv.jar!/DSV.class", m.invoke(null, "file:/opt/Pr%C3%BCfung/dsv.jar!/DSV.class"));
    }
}
