/*
 * Checks the service's info form. After opening, the selected service shows its labels in row
 * order; typing a version default writes it to the document, sets the change type and the
 * last-change date, and makes closing ask about saving. A second case removes one value from a
 * copy of an example and expects a warning while the file still opens.
 */
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Die Info des Service: Formular, Bearbeiten mit Kennzeichnung der Änderung und Prüfung der aenderungsartbox.
 */
public class InfoTest extends KnotenTestHilfe
{
    @BeforeClass
    public static void starten() throws Exception
    {
        init(null);
    }

    @Test
    public void infoBearbeiten() throws Exception
    {
        DsvFrame f = oeffne(beispiel("info.xml"));
        // nach dem Öffnen ist der Service gewählt; er zeigt seine Info
        Container info = (Container)rechts(f);
        assertEquals(Arrays.asList("Name", "Änderungsart", "Versions-Default", "Versionserhöhung", "letzte Änderung"),
            beschriftungen(info));
        // The value is typed and then committed by the focus loss that eingeben fires.
        eingeben(feld(info, "Versions-Default"), "2.5");
        assertEquals("2.5", text(f, "/service/info/versionsDefault"));
        assertEquals("Änderung", text(f, "/service/info/aenderungsart"));
        assertJetzt(text(f, "/service/info/letzteAenderung"));

        Antwort frage = abbrechen();
        mitDialogen(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)), frage);
        assertTrue(frage.text, frage.text.startsWith("Die Datei wurde geändert."));
        // Cancelling the save question keeps the window open.
        assertTrue(f.isDisplayable());
    }

    @Test
    public void fehlendeAenderungsartWirdGemeldet() throws Exception
    {
        File datei = ersetze(beispiel("ohneGeloescht.xml"), "<wert>gelöscht</wert>", "");
        Antwort warnung = ok();
        DsvFrame f = oeffne(datei, warnung);
        assertEquals("gelöscht ist nicht in aenderungsartbox eingetragen.", warnung.text);
        // die Datei ist trotzdem geöffnet
        assertEquals("Testservice", gewaehlt(f).getJTreeText());
    }
}
