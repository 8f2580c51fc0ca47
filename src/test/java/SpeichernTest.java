/*
 * Saves opened sample files by the Ctrl+S key binding, by "Speichern unter" and by "Speichern",
 * then parses the files again. The saved document must equal the frame's in-memory DOM. The file
 * must keep the ISO-8859-1 declaration, the internal DOCTYPE and the umlauts. A name given without
 * extension gets ".xml", and a failed "Speichern unter" must leave the previous file as the save
 * target.
 */
import static org.junit.Assert.*;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Datei › Speichern (Strg+S) und Speichern unter: Inhalt, Umlaute, DOCTYPE und Gültigkeit bleiben erhalten.
 */
public class SpeichernTest extends DsvTestHilfe
{
    @BeforeClass
    public static void starten() throws Exception
    {
        init(null);
    }

    @Test
    public void speichernMitStrgS() throws Exception
    {
        File datei = beispiel("strgs.xml");
        DsvFrame f = oeffne(datei);
        // Name der Info im rechten Fenster ändern, Übernahme beim Verlassen des Feldes
        JTextField name = (JTextField)finde(f.getContentPane(), JTextField.class);
        // Setting the text alone does not reach the DOM. The focus-lost listeners are called
        // directly because the test moves no real focus.
        SwingUtilities.invokeAndWait(() ->
        {
            name.setText("Prüfservice äöü");
            for (FocusListener l : name.getFocusListeners()) l.focusLost(new FocusEvent(name, FocusEvent.FOCUS_LOST));
        });
        // Strg+S wie vom Fenster aus getippt
        mitDialogen(() -> SwingUtilities.processKeyBindings(new KeyEvent(name, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_S, KeyEvent.CHAR_UNDEFINED)));

        // Reading the file back is done after mitDialogen returns, so the save has finished.
        Document gespeichert = lies(datei);
        // isEqualNode compares the whole element trees, including text and attributes.
        assertTrue(gespeichert.getDocumentElement().isEqualNode(f.getDOMzuZeiger(null).getDocumentElement()));
        assertEquals("Prüfservice äöü", gespeichert.getElementsByTagName("name").item(0).getTextContent());
        // getElementById finds F2 only when the parsed DOCTYPE declares an ID attribute, so this
        // checks that the DTD was written out.
        assertNotNull(gespeichert.getElementById("F2"));
        String text = ArchivTest.text(datei);
        assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
        assertTrue(text.contains("<!DOCTYPE service [<!ELEMENT service (info,techinfo,dateiliste,nachrichtentypen,satzarten,felder)>"));
        assertTrue(text.contains("<name>Prüfservice äöü</name>"));
    }

    @Test
    public void speichernUnterHaengtXmlAn() throws Exception
    {
        File datei = beispiel("original.xml");
        DsvFrame f = oeffne(datei);
        // The name "kopie" has no extension and must be saved as kopie.xml, which also becomes the
        // frame's title.
        mitDialogen(() -> menuePunkt(f, "Datei", "Speichern unter").doClick(), datei(new File(verzeichnis, "kopie")));
        File kopie = new File(verzeichnis, "kopie.xml");
        assertTrue(f.getTitle().endsWith("kopie.xml"));
        assertTrue(lies(kopie).getDocumentElement().isEqualNode(lies(datei).getDocumentElement()));
    }

    @Test
    public void speichernUnterFehlerBehaeltDatei() throws Exception
    {
        File datei = beispiel("bleibt.xml");
        DsvFrame f = oeffne(datei);
        Antwort warnung = ok();
        // The folder "fehlt" does not exist, so writing fails and a warning starting with "Fehler
        // beim Speichern: " is expected.
        mitDialogen(() -> menuePunkt(f, "Datei", "Speichern unter").doClick(),
            datei(new File(verzeichnis, "fehlt/neu.xml")), warnung);
        assertTrue(warnung.text.startsWith("Fehler beim Speichern: "));
        assertTrue(f.getTitle().endsWith("bleibt.xml"));
        // Deleting the file and then saving plainly must recreate bleibt.xml, which shows the
        // failed attempt did not change the target.
        assertTrue(datei.delete());
        mitDialogen(() -> menuePunkt(f, "Datei", "Speichern").doClick());
        assertTrue(datei.exists());
    }
}
