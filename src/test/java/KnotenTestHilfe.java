import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.text.JTextComponent;

import info.clearthought.layout.TableLayout;

import org.apache.xpath.XPathAPI;
import org.junit.Rule;
import org.junit.rules.Timeout;
import org.w3c.dom.Element;

/**
 * Hilfen fuer die Tests der benannten Knoten: Datei oeffnen, Knoten waehlen,
 * Formularfelder fuellen wie ein Benutzer und Kontextmenues des Baums.
 */
public class KnotenTestHilfe extends DsvTestHilfe
{
    static final String FELD1 = "/service/felder/feld[@referenz='F1']";
    static final String FELD2 = "/service/felder/feld[@referenz='F2']";
    static final String WERTETABELLE = FELD2 + "/wertetabelle";

    /** Ein unbeantworteter Dialog darf keinen Test ewig aufhalten */
    @Rule public Timeout zeitlimit = Timeout.seconds(60);

    /** Ersetzt Text in einer Beispieldatei */
    static File ersetze(File datei, String alt, String neu) throws Exception
    {
        String s = new String(Files.readAllBytes(datei.toPath()), LATIN1);
        // A wrong search text fails here instead of silently leaving the file unchanged.
        assertTrue(s.contains(alt));
        Files.write(datei.toPath(), s.replace(alt, neu).getBytes(LATIN1));
        return datei;
    }

    /** Das Element im Dokument des Fensters */
    static Element element(DsvFrame f, String xpath) throws Exception
    {
        return (Element)XPathAPI.selectSingleNode(f.getDOMzuZeiger(null), xpath);
    }

    /** Der Text eines Elements, Zeilenumbrueche (br) als \n */
    static String text(DsvFrame f, String xpath) throws Exception
    {
        return new DsvNode(f, element(f, xpath)).content();
    }

    /** Waehlt den Knoten im Baum und liefert die rechte Seite */
    static Component waehle(DsvFrame f, String xpath) throws Exception
    {
        Element e = element(f, xpath);
        // Selecting may open dialogs, so it runs inside mitDialogen.
        mitDialogen(() -> f.selektiereKnoten(DsvNode.getSpecialDsvNode(f, e)));
        return rechts(f);
    }

    /** Der im Baum gewaehlte Knoten */
    static DsvNode gewaehlt(DsvFrame f)
    {
        // Fails with a NullPointerException if nothing is selected.
        return (DsvNode)((JTree)finde(f.getContentPane(), JTree.class)).getSelectionPath().getLastPathComponent();
    }

    /** Die beschrifteten JLabels des Formulars nach Zeilen */
    static TreeMap<Integer, JLabel> labels(Container c, TreeMap<Integer, JLabel> m)
    {
        for (Component k : c.getComponents())
        {
            // Empty labels are skipped. A second label on the same row makes put return the first
            // one and fails.
            if (k instanceof JLabel && ((JLabel)k).getText().length() > 0)
                assertNull("zwei Beschriftungen in einer Zeile", m.put(zeile(k), (JLabel)k));
            // Labels are keyed by row number only, so labels on equal rows of different nested
            // panels also collide.
            if (k instanceof Container) labels((Container)k, m);
        }
        return m;
    }

    static int zeile(Component k)
    {
        // The parent must use a TableLayout; any other layout fails with a ClassCastException.
        return ((TableLayout)k.getParent().getLayout()).getConstraints(k).row1;
    }

    static List<String> beschriftungen(Container c)
    {
        List<String> l = new ArrayList<String>();
        for (JLabel k : labels(c, new TreeMap<Integer, JLabel>()).values()) l.add(k.getText());
        return l;
    }

    /** Das Eingabefeld in der Zeile der Beschriftung */
    static Component feld(Container c, String beschriftung)
    {
        // The field is the first sibling of the matching label that sits in the same row.
        for (JLabel k : labels(c, new TreeMap<Integer, JLabel>()).values())
            for (Component n : k.getParent().getComponents())
                if (k.getText().equals(beschriftung) && n != k && zeile(n) == zeile(k)) return n;
        // fail throws, so the return below is never reached.
        fail("kein Feld " + beschriftung);
        return null;
    }

    /** Tippt den Text ein (Datum: mit Enter bestaetigt, Combobox: Auswahl) und verlaesst das Feld */
    static void eingeben(Component feld, String text) throws Exception
    {
        // Multi-line fields sit inside a scroll pane; their view is the text component.
        final JComponent k = feld instanceof JScrollPane ? (JComponent)((JScrollPane)feld).getViewport().getView() : (JComponent)feld;
        mitDialogen(() ->
        {
            if (k instanceof JComboBox)
                ((JComboBox)k).setSelectedItem(text);
            else if (k instanceof JFormattedTextField)
            {
                // A date must match dsvDateFormat. Parse errors are rethrown unchecked because the
                // lambda cannot throw checked ones.
                try { ((JFormattedTextField)k).setValue(DatumNode.dsvDateFormat.parse(text)); }
                catch (Exception e) { throw new RuntimeException(e); }
            }
            else
            {
                JTextComponent t = (JTextComponent)k;
                t.setText("");
                // Typing one character at a time lets the field reject characters as it would for
                // a user, e.g. "1a2" gives "12".
                for (char c : text.toCharArray()) t.replaceSelection(String.valueOf(c));
            }
            // Focus loss is what writes the value into the document.
            for (FocusListener l : k.getFocusListeners()) l.focusLost(new FocusEvent(k, FocusEvent.FOCUS_LOST));
        });
    }

    /** Das Datum liegt hoechstens eine Minute zurueck */
    static void assertJetzt(String datum) throws Exception
    {
        long alter = new Date().getTime() - DatumNode.dsvDateFormat.parse(datum).getTime();
        // Up to one second in the future is allowed to absorb clock and rounding differences.
        assertTrue(datum, alter >= -1000 && alter < 60000);
    }

    /** Rechtsklick auf den Knoten im Baum: das Kontextmenue */
    static JPopupMenu kontextmenue(DsvFrame f, String xpath) throws Exception
    {
        waehle(f, xpath);
        JTree baum = (JTree)finde(f.getContentPane(), JTree.class);
        mitDialogen(() ->
        {
            Rectangle r = baum.getPathBounds(baum.getSelectionPath());
            // A right click 5 pixels inside the selected row, flagged as a popup trigger.
            baum.dispatchEvent(new MouseEvent(baum, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
        });
        // The opened context menu is the first element of the menu selection path.
        return (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
    }

    /** Die Texte der Menuepunkte; das Menue wird geschlossen wie beim Klick */
    static List<String> punkte(JPopupMenu m) throws Exception
    {
        List<String> l = new ArrayList<String>();
        // Every entry must be a JMenuItem; a separator would fail the cast.
        for (Component k : m.getComponents()) l.add(((JMenuItem)k).getText());
        // Closing the menu here does not stop the items from being clicked afterwards.
        mitDialogen(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        return l;
    }

    /** Klickt den Menuepunkt und beantwortet die Dialoge, die er oeffnet */
    static void klick(JPopupMenu m, String punkt, Antwort... antworten) throws Exception
    {
        // An unknown item name gives index -1 and makes getComponent fail.
        JMenuItem p = (JMenuItem)m.getComponent(punkte(m).indexOf(punkt));
        mitDialogen(() -> p.doClick(0), antworten);
    }
}
