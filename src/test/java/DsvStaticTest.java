/*
 * Tests the DsvStatic XSLT tool by running it as a separate Java process on a service file built
 * once in vorbereiten. Each test writes a text-output stylesheet with xsl and runs werkzeug with
 * file names relative to the test directory. It then compares the exit code plus console output,
 * and the content of aus.txt read back by ergebnis. The stylesheets call DsvStatic's static
 * methods through the java: namespace, so the expected strings show how those functions number
 * fields and compute byte positions and lengths.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Das XSLT-Werkzeug "java DsvStatic xml xsl ziel [name wert]..." als eigener Prozess und die
 * Erweiterungsfunktionen von DsvStatic, die Stylesheets ueber java: aufrufen.
 */
public class DsvStaticTest extends DsvTestHilfe
{
    /**
     * Change kind used for every element; the deleted field reference is derived by replacing it
     * with gelöscht.
     */
    static final String K = "keine Änderung";
    static File xml;

    @BeforeClass
    public static void vorbereiten() throws Exception
    {
        // init(null) creates the working directory and starts the program without an ini. It must
        // run before schreibeService, which writes into that directory.
        init(null);
        String felder = feld("F1", "Vertragsnummer", 10, "") + feld("F2", "Sparte", 3, "") + feld("F3", "Satznummer", 1, "");
        // One record type of length 256: a kennzeichnung with values 010 and 1, a satzanfang with
        // Sparte and Satznummer, two references to F1 (the second one gelöscht), a feldgruppe with
        // a third F1, and a satzende with an empty leerstellenreferenz.
        String satzart = "<satzart referenz=\"S1\">" + technisch("Vorsatz", K)
            + "<version>1.0</version><satzlaenge>256</satzlaenge><kennzeichnung>"
            + feldref("F2", "Sparte", "<auspraegung>010</auspraegung>") + feldref("F3", "Satznummer", "<auspraegung>1</auspraegung>")
            + "</kennzeichnung><satzanfang teilsatz=\"1\">" + technisch("Satzanfang", K)
            + feldref("F2", "Sparte", "") + feldref("F3", "Satznummer", "") + "</satzanfang>"
            + feldref("F1", "Vertragsnummer", "") + feldref("F1", "Geloescht", "").replace(K, "gelöscht")
            + "<feldgruppe>" + technisch("Gruppe", K) + feldref("F1", "Gruppenfeld", "") + "</feldgruppe>"
            + "<satzende>" + technisch("Satzende", K) + "<leerstellenreferenz referenz=\"\">"
            + technisch("Leerstellen", K) + "</leerstellenreferenz></satzende></satzart>";
        xml = schreibeService("werkzeug.xml", null, satzart, felder);
        // HTML file for liesDatei, found relative to the directory that werkzeug starts the
        // process in.
        Files.write(new File(verzeichnis, "teil.html").toPath(),
            "<html><head><title>T</title></head>\n<body bgcolor=\"white\"><p>Hallo</p></body></html>\n".getBytes(LATIN1));
    }

    /** Schreibt ein Stylesheet mit Textausgabe und dem Rumpf der Vorlage fuer "/" */
    static void xsl(String name, String rumpf) throws Exception
    {
        // Parameters a, b and c are always declared, so name-value pairs given on the command line
        // have somewhere to go.
        Files.write(new File(verzeichnis, name).toPath(), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\""
            + " xmlns:java=\"http://xml.apache.org/xslt/java\" exclude-result-prefixes=\"java\"><xsl:output method=\"text\"/>"
            + "<xsl:param name=\"a\"/><xsl:param name=\"b\"/><xsl:param name=\"c\"/><xsl:template match=\"/\">"
            + rumpf + "</xsl:template></xsl:stylesheet>").getBytes(LATIN1));
    }

    /** Startet "java DsvStatic args..." mit dem Klassenpfad der Tests im Testverzeichnis; liefert Exitcode und Ausgabe */
    static String werkzeug(String... args) throws Exception
    {
        // Uses the running JVM's java executable and the test class path; headless keeps the child
        // process from opening windows.
        List<String> befehl = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").toString(),
            "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "DsvStatic"));
        befehl.addAll(Arrays.asList(args));
        // Standard error is merged into the captured output, and all output is read before waiting
        // for the process to end.
        Process p = new ProcessBuilder(befehl).directory(verzeichnis).redirectErrorStream(true).start();
        String aus = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return p.exitValue() + ":" + aus;
    }

    static String ergebnis() throws Exception
    {
        return new String(Files.readAllBytes(new File(verzeichnis, "aus.txt").toPath()), LATIN1);
    }

    @Test
    public void erweiterungsfunktionenImStylesheet() throws Exception
    {
        xsl("felder.xsl", "<xsl:for-each select=\"//satzart//*[@referenz][not(ancestor::kennzeichnung)]\">"
            + "<xsl:value-of select=\"concat(name, ':', java:DsvStatic.getFeldnummer(.), '/',"
            + " java:DsvStatic.getByteAdresse(., string(ancestor::satzart/satzlaenge)), '/',"
            + " java:DsvStatic.getFeldlaenge(., string(ancestor::satzart/satzlaenge)), ' ')\"/></xsl:for-each>"
            + "K=<xsl:value-of select=\"java:DsvStatic.getKennzeichenString(//satzart)\"/>"
            + " T=<xsl:value-of select=\"java:DsvStatic.liesDatei('teil.html')\"/>");
        assertEquals("0:", werkzeug(xml.toString(), "felder.xsl", "aus.txt"));
        // Sparte starts at byte 1 with 3 bytes, so Satznummer is at 1+3=4 and Vertragsnummer at
        // 4+1=5. The deleted reference gets 4/15 with length 0, so Gruppenfeld also gets number 4
        // at address 15. Leerstellen starts at 15+10=25 and fills 256-24=232 bytes. K joins the
        // kennzeichnung values 010 and 1.
        assertEquals("Sparte:1/1/3 Satznummer:2/4/1 Vertragsnummer:3/5/10 Geloescht:4/15/0 Gruppenfeld:4/15/10"
            + " Leerstellen:5/25/232 K=0101 T=<p>Hallo</p>", ergebnis());
    }

    @Test
    public void parameterUndAufrufOhneDateien() throws Exception
    {
        xsl("param.xsl", "<xsl:value-of select=\"concat($a, $b, $c, count(//feld))\"/>");
        // Each name-value pair sets one stylesheet parameter; 1233 is 1, 2 and 3 followed by the
        // count of three feld elements.
        assertEquals("0:", werkzeug(xml.toString(), "param.xsl", "aus.txt", "a", "1", "b", "2", "c", "3"));
        assertEquals("1233", ergebnis());
        // Without a target file, the tool prints its usage and exits with status 1.
        String aus = werkzeug(xml.toString(), "param.xsl");
        assertTrue(aus, aus.startsWith("1:usage (java version >=1.4.2): java DsvStatic xmlDatei xslDatei zielDatei"));
    }
}
