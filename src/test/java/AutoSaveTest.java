import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.Timer;

import org.junit.Test;

/**
 * AutoSave mit einer ini (-i), deren autosave eine Minute ist: reihum .bak1 … .bak5, im Viewer-Modus keine Sicherung.
 */
public class AutoSaveTest extends DsvTestHilfe
{
    /** Der AutoSave-Timer des Fensters */
    static Timer timer(DsvFrame f) throws Exception
    {
        // The timer is a private field of the frame.
        Field feld = DsvFrame.class.getDeclaredField("timer");
        feld.setAccessible(true);
        return (Timer)feld.get(f);
    }

    /** Der Timer läuft einmal ab: seine Listener bekommen ihr Ereignis im EDT */
    static void ablaufen(Timer timer) throws Exception
    {
        mitDialogen(() ->
        {
            // The listeners are called directly on the EDT, so the test does not wait a whole
            // minute.
            for (ActionListener l : timer.getActionListeners()) l.actionPerformed(new ActionEvent(timer, ActionEvent.ACTION_PERFORMED, null));
        });
    }

    /** Die mitgelieferte ini mit AutoSave jede Minute (kleinster Wert: ganze Minuten) */
    static String ini() throws Exception
    {
        File ini = new File(verzeichnis, "autosave_ini.xml");
        try (InputStream is = DSV.class.getResourceAsStream("dsv_ini.xml"))
        {
            // Inserts autosave 1 as the first child of dsvini.
            Files.write(ini.toPath(), new String(is.readAllBytes(), LATIN1).replace("<dsvini>", "<dsvini><autosave>1</autosave>").getBytes(LATIN1));
        }
        return ini.getPath();
    }

    @Test
    public void autoSaveReihumUndNichtImViewer() throws Exception
    {
        // This class calls no init, so the folder for the ini and the sample is set here. start
        // then replaces verzeichnis with a new folder.
        verzeichnis = Files.createTempDirectory("autosave").toFile();
        File datei = beispiel("auto.xml");
        start(new String[] {"-i", ini(), "-x", datei.getPath()});
        DsvFrame f = frames().get(0);
        Timer timer = timer(f);
        assertTrue(timer.isRunning());
        // One minute is 60000 ms.
        assertEquals(60000, timer.getDelay());

        File autoSave = new File(datei.getParentFile(), "AutoSave");
        // Each run adds one more backup, .bak1 up to .bak5.
        for (int i = 1; i <= 5; i++)
        {
            ablaufen(timer);
            assertEquals(i, autoSave.list().length);
        }
        File bak1 = new File(autoSave, "auto.xml.bak1");
        // The latest backup, .bak5, equals the current document.
        assertTrue(lies(new File(autoSave, "auto.xml.bak5")).getDocumentElement().isEqualNode(f.getDOMzuZeiger(null).getDocumentElement()));
        assertTrue(bak1.delete());
        // After .bak5 the rotation starts again at .bak1, so the count stays at 5.
        ablaufen(timer);
        assertTrue(bak1.exists());
        assertEquals(5, autoSave.list().length);

        // ein nicht eingefrorener Service wird beim Auftauen verworfen: AutoSave hört auf
        DsvFrame g = neuesFenster();
        File zip = ArchivTest.zip(beispiel("warm.xml"));
        mitDialogen(() -> menuePunkt(g, "Archiv", "Auftauen").doClick(), datei(zip), datei(ArchivTest.leer("warm")), ok());
        assertFalse(timer(g).isRunning());

        // Create the signature first; only then does viewer mode stop the timer.
        mitDialogen(() -> knopf(f.getContentPane(), "Signatur erzeugen").doClick());
        mitDialogen(() -> knopf(f.getContentPane(), "Viewer Modus anzeigen").doClick());
        assertFalse(timer.isRunning());
    }
}
