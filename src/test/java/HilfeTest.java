/*
 * Runs the program in a second JVM so that launches of help files reach a recording script named
 * rundll32, placed first on PATH. The test writes an ini with both help entries and that script
 * into a temporary directory, then starts main. main clicks both help items and two preview
 * buttons, prints its working directory and exits. The test compares the script's logged argument
 * lines with four expected ones.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Hilfe-Menue (Benutzerhilfe, Stylesheethilfe) und Vorschau ("Hilfe", "Erzeugen & Anzeigen") mit den Hilfen
 * in der ini: rundll32 erhaelt die Datei. Das Programm laeuft dazu in einem eigenen Prozess, dessen PATH
 * ein aufzeichnendes rundll32 enthaelt (ohne Eintrag in der ini: VorschauTest.fehlermeldungen).
 */
public class HilfeTest extends DsvTestHilfe
{
    /** Im eigenen Prozess: Start mit der ini args[0], beide Hilfen, Vorschau mit "Hilfe" und "Erzeugen & Anzeigen" */
    public static void main(String[] args) throws Exception
    {
        // Any failure ends the child with status 1, so the parent sees it in the exit value;
        // System.exit is needed because open windows would keep the JVM alive.
        try
        {
            init(args[0]);
            VorschauTest.stylesheet("liste.xsl", "satzart|text|satzart.txt|Satzartliste|(c) GDV", "");
            final File f = beispiel("hilfe.xml");
            mitDialogen(() -> new DsvFrame(f));
            final DsvFrame frame = VorschauTest.frame = frames().get(0);
            mitDialogen(() -> menuePunkt(frame, "Hilfe", "Benutzerhilfe").doClick());
            mitDialogen(() -> menuePunkt(frame, "Hilfe", "Stylesheethilfe").doClick());
            Stylesheets.StylesheetFenster d = VorschauTest.vorschau();
            VorschauTest.klick(d, null, "Hilfe");
            VorschauTest.klick(d, "liste.xsl", "Erzeugen & Anzeigen");
            // The parent cuts this line out of the captured output to build the expected paths.
            System.out.println("verzeichnis=" + verzeichnis);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    @Test
    public void mitEintragInDerIniErhaeltRundll32DieDatei() throws Exception
    {
        File tmp = Files.createTempDirectory("dsvhilfe").toFile();
        File ini = new File(tmp, "hilfe_ini.xml");
        Files.writeString(ini.toPath(), Files.readString(new File(DSV.class.getResource("dsv_ini.xml").toURI()).toPath(), LATIN1)
            .replace("</dsvini>", "<userhelp>hilfe.html</userhelp><stylesheethelp>sshilfe.html</stylesheethelp></dsvini>"), LATIN1);
        File rundll32 = new File(tmp, "rundll32");
        File aufrufe = new File(tmp, "aufrufe.txt");
        Files.writeString(rundll32.toPath(), "#!/bin/sh\necho \"$*\" >> " + aufrufe + "\n");
        rundll32.setExecutable(true);
        // The child uses the same Java runtime and class path as the test; the property lets the
        // program install a security manager on runtimes that refuse it by default.
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").toString(),
            "-Djava.security.manager=allow", "-cp", System.getProperty("java.class.path"), "HilfeTest", ini.toString());
        pb.environment().put("PATH", tmp + File.pathSeparator + System.getenv("PATH"));
        File log = new File(tmp, "ausgabe.txt");
        Process p = pb.redirectErrorStream(true).redirectOutput(log).start();
        if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
        String aus = new String(Files.readAllBytes(log.toPath()));
        assertEquals(aus, 0, p.exitValue());
        // Appending the marker keeps index 1 present even if the child printed none. For example,
        // output verzeichnis=/tmp/d gives h as url.dll,FileProtocolHandler /tmp/d.
        String h = "url.dll,FileProtocolHandler " + (aus + "verzeichnis=").split("verzeichnis=")[1].split("\n")[0];
        List<String> erwartet = Arrays.asList(h + "/Ergebnisdokumente/satzart.txt", h + "/hilfe.html",
            h + "/stylesheets/sshilfe.html", h + "/stylesheets/sshilfe.html");
        String[] zeilen = {};
        // The log is polled up to 100 times, 100 ms apart, until it holds four lines.
        for (int i = 0; i < 100 && zeilen.length < 4; i++, Thread.sleep(100))
            if (aufrufe.exists()) zeilen = new String(Files.readAllBytes(aufrufe.toPath()), LATIN1).split("\n");
        // Launch order is not fixed, so the lines are compared sorted; the expected list is
        // already in that order and holds the stylesheet help twice, once from the menu and once
        // from the preview button.
        Arrays.sort(zeilen);
        assertEquals(aus, erwartet, Arrays.asList(zeilen));
    }
}
