/*
 * Starts the program once with "-i", naming an ini copied from the bundled dsv_ini.xml plus
 * kennzeichnungvorne, and "-x", naming a start file. The test then checks the window title, the
 * test-version hint and two tree labels. The label "010 Vorsatz" shows that the custom ini was
 * used.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Programmstart mit eigener Ini-Datei (-i) und Startdatei (-x).
 */
public class StartOptionenTest extends DsvTestHilfe
{
    static File datei;

    @BeforeClass
    public static void starten() throws Exception
    {
        // This class calls start directly instead of init, so it sets its own temporary directory
        // first.
        verzeichnis = Files.createTempDirectory("dsvini").toFile();
        datei = beispiel("start.xml");
        // Ini wie die mitgelieferte, aber mit der Kennzeichnung vorn
        String ini;
        try (InputStream is = DSV.class.getResourceAsStream("dsv_ini.xml"))
        {
            ini = new String(is.readAllBytes(), LATIN1);
        }
        File iniDatei = new File(verzeichnis, "meine_ini.xml");
        // The element is inserted just before the root's closing tag. Without a "</dsvini>" in the
        // bundled ini nothing would be added.
        Files.write(iniDatei.toPath(),
            ini.replace("</dsvini>", "<kennzeichnungvorne>1</kennzeichnungvorne></dsvini>").getBytes(LATIN1));
        start(new String[] {"-i", iniDatei.getAbsolutePath(), "-x", datei.getAbsolutePath()});
    }

    @Test
    public void startMitIniUndDatei() throws Exception
    {
        final DsvFrame f = frames().get(0);
        assertEquals("GDV DatenStrukturVerwaltung start.xml", f.getTitle());
        assertTrue(hinweisSichtbar()); // das Laden der Datei schliesst ihn nicht
        final JTree baum = (JTree)finde(f.getContentPane(), JTree.class);
        final String[] text = new String[2];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                text[0] = baum.getPathForRow(0).getLastPathComponent().toString();
                // Row 4 is the Satzarten node. After it is expanded, row 5 is its first child.
                baum.expandRow(4); // Satzarten
                text[1] = baum.getPathForRow(5).getLastPathComponent().toString();
            }
        });
        assertEquals("Testservice", text[0]);
        // die eigene Ini stellt das Kennzeichen vor den Namen (mitgeliefert: dahinter)
        assertEquals("010 Vorsatz", text[1]);
    }
}
