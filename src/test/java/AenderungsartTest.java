/*
 * Tests how a field's change kind reacts to input, both when typed into the field's form and when
 * kennzeichnenAenderung is called directly on the node. Each test opens an example file through
 * the helper base class and works on the field at FELD1, then checks the resulting text in the
 * DOM.
 */
import static org.junit.Assert.*;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Die Regeln der Änderungsart und die Übergangstabelle des AenderungsartboxNode.
 */
public class AenderungsartTest extends KnotenTestHilfe
{
    /**
     * Short names for the five change kinds, used both as the entered change and as the expected
     * result in the table below.
     */
    static final String K = "keine Änderung", A = "Änderung", V = "versionsrelevante Änderung", N = "neu", G = "gelöscht";

    @BeforeClass
    public static void starten() throws Exception
    {
        init(null);
    }

    /** Das Formular des Feldes Vertragsnummer */
    private static Container formular(DsvFrame f) throws Exception
    {
        // The form is the first tab of the tabbed pane that selecting the field shows.
        return (Container)((JTabbedPane)waehle(f, FELD1)).getComponentAt(0);
    }

    @Test
    public void eigeneAenderungsartStempeltNurDasDatum() throws Exception
    {
        // The example is edited so the field starts as Änderung; setting it back to keine Änderung
        // by hand must be kept as typed, and only letzteAenderung is stamped with the current
        // time.
        DsvFrame f = oeffne(ersetze(beispiel("eigene.xml"), "Vertragsnummer</name><aenderungsart>keine Änderung<",
            "Vertragsnummer</name><aenderungsart>Änderung<"));
        eingeben(feld(formular(f), "Änderungsart"), K);
        assertEquals(K, text(f, FELD1 + "/aenderungsart"));
        assertJetzt(text(f, FELD1 + "/letzteAenderung"));
    }

    @Test
    public void letzteAenderungLoestNichtsAus() throws Exception
    {
        DsvFrame f = oeffne(beispiel("datum.xml"));
        // unverändert verlassen: die Datei gilt nicht als geändert
        eingeben(feld(formular(f), "letzte Änderung"), "01.01.2024 00:00:00");
        // The frame's modified flag is private, so it is read by reflection; entering the date
        // that is already stored must leave it false.
        java.lang.reflect.Field geaendert = DsvFrame.class.getDeclaredField("dataModified");
        geaendert.setAccessible(true);
        assertFalse(geaendert.getBoolean(f));
        eingeben(feld(formular(f), "letzte Änderung"), "02.02.2023 10:00:00");
        assertEquals("02.02.2023 10:00:00", text(f, FELD1 + "/letzteAenderung"));
        assertEquals(K, text(f, FELD1 + "/aenderungsart"));
    }

    @Test
    public void uebergangstabelle() throws Exception
    {
        DsvFrame f = oeffne(beispiel("tabelle.xml"));
        DsvNamedNode feld = (DsvNamedNode)DsvNode.getSpecialDsvNode(f, element(f, FELD1));
        String[] arten = {K, A, V, N, G};
        // Zeile: bisherige Art, Spalte: eingetragene Änderung
        String[][] erwartet = {
            {K, A, V, V, V},
            {A, A, V, V, V},
            {V, V, V, V, V},
            {N, N, N, N, N},
            {G, G, G, G, G}};
        Element art = element(f, FELD1 + "/aenderungsart");
        List<String> ist = new ArrayList<String>();
        // All 25 combinations run in one go on the Swing event thread and only collect their
        // results; the assertions run afterwards on the test thread.
        SwingUtilities.invokeAndWait(() ->
        {
            for (String a : arten)
                for (String e : arten)
                {
                    // The stored kind is reset in the DOM before each call, so every cell starts
                    // from its row's kind and not from the previous result.
                    art.setTextContent(a);
                    feld.kennzeichnenAenderung(e);
                    ist.add(feld.gibAenderungsart());
                }
        });
        // i / 5 picks the row (previous kind) and i % 5 the column (entered change); for example i
        // = 7 is Änderung plus versionsrelevante Änderung and expects V.
        for (int i = 0; i < 25; i++)
            assertEquals(arten[i / 5] + " + " + arten[i % 5], erwartet[i / 5][i % 5], ist.get(i));

        // eine unbekannte Änderungsart bleibt und wird gemeldet
        Antwort warnung = ok();
        // A kind outside the table triggers a dialog, which is answered with OK; the kind stays
        // unchanged.
        mitDialogen(() ->
        {
            art.setTextContent("erledigt");
            feld.kennzeichnenAenderung(A);
        }, warnung);
        assertEquals("Die Änderungsart ist ungültig! erledigt kann durch Änderung nicht verändert werden!", warnung.text);
        assertEquals("erledigt", feld.gibAenderungsart());
    }
}
