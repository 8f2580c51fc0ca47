/*
 * Checks the read-only reader the program becomes when started on a signed file. starten writes a
 * sample service, puts its signature key as a comment just before the service element, and starts
 * with AutoSaveTest's one-minute ini. The first test inspects the window that start opened; the
 * second opens an unsigned file in a new window and expects the refusal warning.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * eNorm Reader (GDVeNorm im Klassenpfad): zeigt nur signierte Dateien, schreibgeschützt, ohne AutoSave.
 */
public class ENormViewerTest extends DsvTestHilfe
{
    static File signiert;

    /** Schlüssel wie ihn die Signatur bildet: SHA-1 über die Zeilen ab "<service", Bytes mit ";" */
    static String schluessel(String text) throws Exception
    {
        // The digest covers each line from the service element to the end, without the newline
        // characters; split also drops trailing empty lines.
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // Adding 1 skips the newline so the text starts at <service. With no match, indexOf gives
        // -1 and the whole text is hashed.
        String teil = text.substring(text.indexOf("\n<service") + 1);
        for (String zeile : teil.split("\n")) sha1.update(zeile.getBytes(LATIN1));
        StringBuilder s = new StringBuilder();
        // Each digest byte is written as a signed decimal followed by a semicolon; for example,
        // byte 0xF4 gives -12;.
        for (byte b : sha1.digest()) s.append(b).append(';');
        return s.toString();
    }

    @BeforeClass
    public static void starten() throws Exception
    {
        verzeichnis = Files.createTempDirectory("enorm").toFile();
        signiert = beispiel("enorm.xml");
        String text = ArchivTest.text(signiert);
        // The comment goes on its own line before the service element, so the hashed lines from
        // <service onward stay the same.
        Files.write(signiert.toPath(), text.replace("\n<service", "\n<!--" + schluessel(text) + "-->\n<service").getBytes(LATIN1));
        start(new String[] {"-i", AutoSaveTest.ini(), "-x", signiert.getPath()});
    }

    @Test
    public void readerZeigtSigniertenServiceSchreibgeschuetzt() throws Exception
    {
        DsvFrame f = frames().get(0);
        assertTrue(f.istViewer());
        assertEquals("GDV eNormReader enorm.xml", f.getTitle());
        // Only two menus, with Beenden as the third entry of the first.
        assertEquals(2, f.getJMenuBar().getMenuCount());
        assertEquals("Beenden", f.getJMenuBar().getMenu(0).getItem(2).getText());
        assertNull(knopf(f.getContentPane(), "Signatur erzeugen"));
        assertFalse(finde(f.getContentPane(), JTextField.class).isEnabled());
        assertFalse(SignaturTest.kontextmenue(f));
        // The delay still comes from the one-minute ini, but the timer does not run in the reader.
        assertEquals(60000, AutoSaveTest.timer(f).getDelay());
        assertFalse(AutoSaveTest.timer(f).isRunning());
    }

    @Test
    public void readerVerweigertUnsignierteDatei() throws Exception
    {
        File offen = beispiel("unsigniert.xml");
        DsvFrame f = neuesFenster();
        Antwort warnung = ok();
        mitDialogen(() -> menuePunkt(f, "Datei", "Öffnen").doClick(), datei(offen), warnung);
        assertEquals(SignaturTest.UNSIGNIERT, warnung.text);
    }
}
