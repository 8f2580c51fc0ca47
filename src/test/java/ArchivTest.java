/*
 * Exercises the Archiv menu: packing a service with its external documents into a zip, unpacking
 * into an empty working directory, freezing and thawing. Each test builds its example in its own
 * subdirectory of the shared test directory, opens it in a frame and drives the menu items,
 * answering the dialogs that follow in order with the given answers. Results are checked on disk
 * through zip entry names, file contents and parsed documents, and in the frame through its title
 * and which menu items are enabled.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Archiv › Einpacken, Auspacken, Einfrieren und Auftauen, jeweils in einem eigenen Arbeitsverzeichnis.
 */
public class ArchivTest extends DsvTestHilfe
{
    /**
     * Path of the external document relative to the service file; it is also the entry name
     * expected inside the zips.
     */
    static final String DOKUMENT = "ExterneDokumente\\Plan.txt";

    @BeforeClass
    public static void starten() throws Exception
    {
        init(null);
    }

    /** Beispielservice im Verzeichnis ordner mit dem externen Dokument Plan.txt (und anderen Satzarten) */
    static File mitDokument(String ordner, String name, String satzarten) throws Exception
    {
        leer(ordner);
        File datei = beispiel(ordner + "/" + name);
        // Lists Plan.txt in the service's dateiliste so packing and freezing pick up the document
        // written below.
        String s = text(datei).replace("<dateiliste/>", "<dateiliste><pfad>Plan.txt</pfad></dateiliste>");
        // (?s) lets the pattern cross line breaks; being greedy, it replaces everything from the
        // first <satzarten> to the last </satzarten>.
        if (satzarten != null) s = s.replaceFirst("(?s)<satzarten>.*</satzarten>", "<satzarten>" + satzarten + "</satzarten>");
        Files.write(datei.toPath(), s.getBytes(LATIN1));
        Files.write(new File(datei.getParentFile(), DOKUMENT).toPath(), "Plan".getBytes(LATIN1));
        return datei;
    }

    static String satzart(String id, String art, String version)
    {
        // Builds a minimal satzart with the given ID, change kind and version, a length of 256 and
        // an empty kennzeichnung.
        return "<satzart referenz=\"" + id + "\">" + technisch(id, art) + "<version>" + version
            + "</version><satzlaenge>256</satzlaenge><kennzeichnung/></satzart>";
    }

    static String text(File datei) throws Exception
    {
        return new String(Files.readAllBytes(datei.toPath()), LATIN1);
    }

    static String eintraege(File zip) throws Exception
    {
        // A TreeSet sorts the entry names, so the string is the same whatever order the zip stores
        // them in, e.g. "[ExterneDokumente\Plan.txt, paket.xml]".
        TreeSet<String> namen = new TreeSet<String>();
        try (ZipFile z = new ZipFile(zip)) { z.stream().forEach(e -> namen.add(e.getName())); }
        return namen.toString();
    }

    /** Packt die Datei so ein, wie Einpacken es tut (Kommentar "DSV-Datei"), dahinter weitere Einträge */
    static File zip(File xml, String... weitere) throws Exception
    {
        File zip = new File(xml.getPath().replace(".xml", ".zip"));
        try (ZipOutputStream zs = new ZipOutputStream(new FileOutputStream(zip)))
        {
            ZipEntry e = new ZipEntry(xml.getName());
            e.setComment("DSV-Datei");
            zs.putNextEntry(e);
            zs.write(Files.readAllBytes(xml.toPath()));
            // Each extra entry holds its own name as content; only the names matter to the tests.
            for (String name : weitere)
            {
                zs.putNextEntry(new ZipEntry(name));
                zs.write(name.getBytes(LATIN1));
            }
        }
        return zip;
    }

    static File leer(String name)
    {
        // mkdir's result is ignored, so an already existing directory is reused as it is.
        new File(verzeichnis, name).mkdir();
        return new File(verzeichnis, name);
    }

    @Test
    public void einpackenUndAuspacken() throws Exception
    {
        File datei = mitDokument("packen", "paket.xml", null);
        DsvFrame f = oeffne(datei);
        Antwort meldung = ok();
        mitDialogen(() -> menuePunkt(f, "Archiv", "Einpacken").doClick(), meldung);
        assertEquals("Die xml-Datei und die zugehörigen externen Dokumente wurden eingepackt!", meldung.text);
        File[] zips = new File(datei.getParentFile(), "Eingepackt").listFiles();
        assertEquals(1, zips.length);
        // The packed file is named after the service plus an underscore and fourteen digits.
        assertTrue(zips[0].getName().matches("paket_\\d{14}\\.zip"));
        assertEquals("[" + DOKUMENT + ", paket.xml]", eintraege(zips[0]));

        File ziel = leer("ausgepackt");
        // The dialogs are answered with the zip to unpack and then the target directory;
        // afterwards the frame works in that directory and shows the unpacked file.
        mitDialogen(() -> menuePunkt(f, "Archiv", "Auspacken").doClick(), datei(zips[0]), datei(ziel));
        assertEquals(ziel, f.getArbeitsVerzeichnis());
        assertTrue(f.getTitle().endsWith("paket.xml"));
        assertEquals("Plan", text(new File(ziel, DOKUMENT)));

        Antwort abgelehnt = ok();
        // Unpacking again into the same, now filled directory must be refused with a message.
        mitDialogen(() -> menuePunkt(f, "Archiv", "Auspacken").doClick(), datei(zips[0]), datei(ziel), abgelehnt);
        assertEquals("Das Arbeitsverzeichnis ist nicht leer, deshalb kann nicht ausgepackt werden!", abgelehnt.text);
    }

    @Test
    public void auspackenNurInsArbeitsverzeichnis() throws Exception
    {
        leer("schlupf");
        // The extra entry's name climbs out of the target directory; unpacking must stop with an
        // error and leave no file outside it.
        File zip = zip(beispiel("schlupf/schlupf.xml"), "../draussen.txt");
        File ziel = leer("schlupf/ziel");
        DsvFrame f = neuesFenster();
        Antwort warnung = ok();
        mitDialogen(() -> menuePunkt(f, "Archiv", "Auspacken").doClick(), datei(zip), datei(ziel), warnung);
        assertTrue(warnung.text, warnung.text.startsWith("Fehler bein Entzippen"));
        assertFalse(new File(verzeichnis, "schlupf/draussen.txt").exists());
    }

    @Test
    public void einfrieren() throws Exception
    {
        File datei = mitDokument("frieren", "frost.xml", satzart("S1", "neu", "0.5")
            + satzart("S2", "versionsrelevante Änderung", "2.0") + satzart("S3", "keine Änderung", "3.0"));
        File ordner = datei.getParentFile();
        DsvFrame f = oeffne(datei);
        // The confirmation is answered with yes, the following message with OK.
        mitDialogen(() -> menuePunkt(f, "Archiv", "Einfrieren").doClick(), ja(), ok());

        // The backup in AutoSave has no eingefroren attribute, so getAttribute returns an empty
        // string; the backup therefore holds the state before freezing.
        assertEquals("", lies(new File(ordner, "AutoSave/frost.xml.bak")).getDocumentElement().getAttribute("eingefroren"));
        // Freezing moves the service and its document away: both are gone from the working
        // directory and only the xml and its zip remain in Eingefroren.
        assertFalse(datei.exists());
        assertFalse(new File(ordner, DOKUMENT).exists());
        File[] gefroren = new File(ordner, "Eingefroren").listFiles();
        assertEquals(2, gefroren.length);
        File xml = gefroren[0].getName().endsWith(".xml") ? gefroren[0] : gefroren[1];
        assertTrue(xml.getName().matches("frost_\\d{14}\\.xml"));
        assertEquals("[" + DOKUMENT + ", frost.xml]", eintraege(new File(ordner, "Eingefroren/" + xml.getName().replace(".xml", ".zip"))));
        Document d = lies(xml);
        assertEquals("1", d.getDocumentElement().getAttribute("eingefroren"));
        // The frozen file must carry, between the DOCTYPE and the service element, a comment of
        // twenty integers each followed by a semicolon.
        assertTrue(text(xml).matches("(?s).*\\]>\\s*<!--(-?\\d+;){20}-->\\s*<service .*"));
        NodeList versionen = d.getElementsByTagName("version");
        // Satzart.versionieren at work: S1 is new and takes the versions default (1.0 here), S2 is
        // versionsrelevant and rises from 2.0 to 2.1, S3 keeps 3.0.
        assertEquals("1.0", versionen.item(0).getTextContent());
        assertEquals("2.1", versionen.item(1).getTextContent());
        assertEquals("3.0", versionen.item(2).getTextContent());

        // gezeigt wird die eingefrorene Datei, schreibgeschützt
        assertTrue(f.getTitle().endsWith(xml.getName()));
        assertFalse(menuePunkt(f, "Datei", "Speichern").isEnabled());
        TreeModel baum = ((JTree)finde(f.getContentPane(), JTree.class)).getModel();
        // Takes the fifth child of the root's first child in the tree and, in the next line, the
        // menu of that node's first entry.
        Object felder = baum.getChild(baum.getChild(baum.getRoot(), 0), 4);
        List<JMenuItem> menue = ((DsvNode)baum.getChild(felder, 0)).getMenuItems();
        assertTrue(menue.size() > 1);
        // In the frozen file each menu item must be enabled exactly when it is Kopieren.
        for (JMenuItem m : menue) assertEquals(m.getText(), m.getText().equals("Kopieren"), m.isEnabled());
    }

    @Test
    public void einfrierenAbbrechen() throws Exception
    {
        File datei = mitDokument("nein", "bleibt.xml", null);
        String vorher = text(datei);
        DsvFrame f = oeffne(datei);
        Antwort warnung = ok();
        // Answering no to the confirmation cancels freezing with a message, and nothing on disk
        // may change.
        mitDialogen(() -> menuePunkt(f, "Archiv", "Einfrieren").doClick(), nein(), warnung);
        assertEquals("Einfrieren wurde abgebrochen", warnung.text);
        assertEquals(vorher, text(datei));
        // Only three entries remain, including the file itself, the document folder and AutoSave,
        // so no Eingefroren folder was created.
        assertEquals(3, datei.getParentFile().list().length);
        assertArrayEquals(new String[] {"bleibt.xml.bak"}, new File(datei.getParentFile(), "AutoSave").list());
        assertTrue(menuePunkt(f, "Datei", "Speichern").isEnabled());
    }

    @Test
    public void auftauen() throws Exception
    {
        leer("tauen");
        File datei = schreibeService("tauen/auf.xml", null, satzart("S1", "neu", "1.0"),
            feld("F1", "Bleibt", 10, "") + feld("F2", "Weg", 3, "").replace("keine Änderung", "gelöscht")
            + feld("F3", "Anders", 5, "").replace("keine Änderung", "Änderung"));
        // Marks the written service as frozen by adding eingefroren="1" to the element with the
        // test's ID.
        Files.write(datei.toPath(), text(datei).replace("referenz=\"ID-test\"", "referenz=\"ID-test\" eingefroren=\"1\"").getBytes(LATIN1));
        File ziel = leer("aufgetaut");
        DsvFrame f = neuesFenster();
        // The zip is unpacked into an empty directory and thawed in one step.
        mitDialogen(() -> menuePunkt(f, "Archiv", "Auftauen").doClick(), datei(zip(datei)), datei(ziel));

        Document d = lies(new File(ziel, "auf.xml"));
        // Thawing sets eingefroren to 0, drops the field marked as deleted, keeps the changed one,
        // and resets every change kind to keine Änderung.
        assertEquals("0", d.getDocumentElement().getAttribute("eingefroren"));
        assertNull(d.getElementById("F2"));
        assertNotNull(d.getElementById("F3"));
        NodeList arten = d.getElementsByTagName("aenderungsart");
        for (int i = 0; i < arten.getLength(); i++) assertEquals("keine Änderung", arten.item(i).getTextContent());
        assertTrue(menuePunkt(f, "Datei", "Speichern").isEnabled());
    }

    @Test
    public void auftauenNichtEingefroren() throws Exception
    {
        leer("warm");
        File zip = zip(beispiel("warm/warm.xml"));
        File ziel = leer("nichtaufgetaut");
        DsvFrame f = neuesFenster();
        Antwort meldung = ok();
        mitDialogen(() -> menuePunkt(f, "Archiv", "Auftauen").doClick(), datei(zip), datei(ziel), meldung);
        // An unpacked service that is not frozen is refused, and the target directory stays empty.
        assertEquals("Der gerade ausgepackte Service ist nicht eingefroren und wird deshalb nicht aufgetaut!", meldung.text);
        assertEquals(0, ziel.list().length);
    }
}
