/*
 * Opens signed sample files in the editor frame and exercises the "Signatur erzeugen" and "Viewer
 * Modus anzeigen" toolbar buttons. The first test signs a file and checks the comment written into
 * it. It then switches to viewer mode and checks that menus, the save button, text editing and the
 * tree's context menu are reduced or disabled. The second test signs a file, changes one character
 * on disk, and expects the viewer to refuse it with the warning held in UNSIGNIERT.
 */
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Signatur (Werkzeugleiste) und Viewer-Knopf des Editors: nur unveränderte signierte Dateien werden gezeigt.
 */
public class SignaturTest extends DsvTestHilfe
{
    /**
     * Compared with assertEquals, so the viewer's warning must match this text character for
     * character.
     */
    static final String UNSIGNIERT = "Die XML Datei hat nicht die benötigte Signatur und wird deshalb nicht eingelesen.";

    @BeforeClass
    public static void starten() throws Exception
    {
        init(null);
    }

    /**
     * Finds the button by its tooltip and clicks it inside mitDialogen, so the given answers
     * handle any dialogs the click opens.
     */
    static void knopfDruecken(DsvFrame f, String tooltip, Antwort... antworten) throws Exception
    {
        mitDialogen(() -> knopf(f.getContentPane(), tooltip).doClick(), antworten);
    }

    /** Rechtsklick auf "Felder" im Baum; liefert, ob ein Kontextmenü erschien (und schließt es) */
    static boolean kontextmenue(DsvFrame f) throws Exception
    {
        JTree baum = (JTree)finde(f.getContentPane(), JTree.class);
        // Row 5 is taken to be "Felder". The click lands 5 pixels inside that row's bounds.
        Rectangle felder = baum.getRowBounds(5);
        // Button 3 is sent as a single MOUSE_CLICKED with popupTrigger false, so the tree must
        // react to the button itself, not to the popup flag.
        mitDialogen(() -> baum.dispatchEvent(new MouseEvent(baum, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
            InputEvent.BUTTON3_DOWN_MASK, felder.x + 5, felder.y + 5, 1, false, MouseEvent.BUTTON3)));
        // A non-empty selected path in the shared menu manager means a popup opened. It is cleared
        // afterwards so a later call starts with no open menu.
        boolean offen = MenuSelectionManager.defaultManager().getSelectedPath().length > 0;
        mitDialogen(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        return offen;
    }

    @Test
    public void signaturUndViewer() throws Exception
    {
        File datei = beispiel("signiert.xml");
        DsvFrame f = oeffne(datei);
        assertTrue(kontextmenue(f));
        knopfDruecken(f, "Signatur erzeugen");
        // The signature must be a comment of twenty optionally negative integers, each ending in
        // ";", placed between the DOCTYPE's closing "]>" and the service element. (?s) lets .*
        // cross line breaks.
        assertTrue(ArchivTest.text(datei).matches("(?s).*\\]>\\s*<!--(-?\\d+;){20}-->\\s*<service .*"));

        knopfDruecken(f, "Viewer Modus anzeigen");
        assertTrue(f.getTitle().endsWith("signiert.xml"));
        // Viewer mode leaves two menus, removes the save button and disables the first text field
        // found.
        assertEquals(2, f.getJMenuBar().getMenuCount());
        assertNull(knopf(f.getContentPane(), "Sichert die XML-Datei"));
        assertFalse(finde(f.getContentPane(), JTextField.class).isEnabled());
        assertFalse(kontextmenue(f));
    }

    @Test
    public void viewerVerweigertGeaenderteDatei() throws Exception
    {
        File datei = beispiel("geaendert.xml");
        DsvFrame f = oeffne(datei);
        knopfDruecken(f, "Signatur erzeugen");
        // nur ein Umlaut wird ausgetauscht
        Files.write(datei.toPath(), ArchivTest.text(datei).replaceFirst("<name>Vorsatz</name><aenderungsart>keine Änderung",
            "<name>Vorsatz</name><aenderungsart>keine Önderung").getBytes(LATIN1));
        // The warning's text is read after the dialog so it can be compared with UNSIGNIERT.
        Antwort warnung = ok();
        knopfDruecken(f, "Viewer Modus anzeigen", warnung);
        assertEquals(UNSIGNIERT, warnung.text);
        // After the refusal the title carries the not-loaded marker instead of the file name.
        assertTrue(f.getTitle().endsWith("* Datei konnte nicht geladen werden *"));
    }
}
