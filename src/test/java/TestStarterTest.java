/*
 * Captures System.out while TestStarter.main runs and compares the first seven printed lines with
 * values computed here: user name, class URL, its directory and the screen size. It then waits for
 * the event thread and expects exactly one frame with the editor title.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

/**
 * TestStarter: gibt Benutzer, Fundort der Klasse, Verzeichnis und Bildschirmaufloesung aus und startet den Editor.
 */
public class TestStarterTest extends DsvTestHilfe
{
    @Test
    public void gibtUmgebungAusUndStartetEditor() throws Exception
    {
        PrintStream alt = System.out;
        ByteArrayOutputStream aus = new ByteArrayOutputStream();
        System.setOut(new PrintStream(aus, true));
        try
        {
            TestStarter.main(new String[0]);
        }
        finally
        {
            // Restored in finally so later tests print to the real console even if main throws.
            System.setOut(alt);
        }
        String[] z = aus.toString().split("\n");
        // new File(URI) needs a file URI, so this only works when the class is loaded from a
        // directory.
        File klasse = new File(TestStarter.class.getResource("TestStarter.class").toURI());
        assertEquals("Diese Klasse heisst: TestStarter.class", z[0]);
        assertEquals("user: " + System.getProperty("user.name"), z[1]);
        assertEquals("url: " + klasse.toURI().toURL(), z[2]);
        assertEquals("verzeichnis: " + klasse.getParent(), z[3]);
        assertEquals("verzeichnis existiert: true", z[4]);
        assertEquals("Auflösung: " + java.awt.Toolkit.getDefaultToolkit().getScreenSize(), z[5]);
        assertEquals("--------------------------------------", z[6]);
        warteEdt();
        assertEquals(1, frames().size());
        assertTrue(frames().get(0).getTitle().startsWith("GDV DatenStrukturVerwaltung"));
    }
}
