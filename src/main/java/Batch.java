/*
 * Recognises batch files by a .bat name and a five-line @rem header, and runs them as external
 * processes. validiereFile parses the header into module, type, output and description. On any
 * mismatch or read error it prints the reason and returns null; otherwise it returns a Batch
 * holding the File. transform then starts that File and echoes everything the process prints.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.w3c.dom.Document;

public class Batch extends Transformation
{
    private Process runingProcess = null;
    /**
     * Stays null when the name-only constructor is used, and transform needs it set.
     */
    private File batDatei = null;

    public Batch( String dateiName, String _modul,
                  String _beschreibung, String _output, String _typ)
    {
        super( dateiName, _modul, _beschreibung, _output, _typ);
    }


    /**
     * Delegates with the file's plain name, then keeps the File itself so transform can run it by
     * absolute path.
     */
    public Batch( File batchDatei, String _modul,
                  String _beschreibung, String _output, String _typ)
    {
        this( batchDatei.getName(), _modul, _beschreibung, _output, _typ);
        this.batDatei = batchDatei;
    }

    private static final String KOMMENTAR = "@rem ";


    /**
     * Returns null for a null file or any header defect. The header order (module, type, output,
     * description) differs from the constructor's parameter order.
     */
    public static Transformation validiereFile( File datei)
    {
        String modul = "";
        String typ  = "";
        String output = "";
        String beschreibung = "";
       if (datei==null)
            return null;

        BufferedReader in = null;
        try
        {
            in =
                    new BufferedReader(new FileReader(datei));

            // With fewer than five lines, readLine returns null and startsWith throws; the general
            // catch below then rejects the file.
            String zeile1 = in.readLine();
            if (!zeile1.startsWith(KOMMENTAR))
            {
                System.out.println(datei.getName() + " ist kein geeignet definierter Batch! ");
                System.out.println("Zeile 1 enthält keinen Kommentar");
                return null;
            }
            else
            {
                modul = zeile1.substring(KOMMENTAR.length());
            }

            String zeile2 = in.readLine();
            if (!zeile2.startsWith(KOMMENTAR))
            {
                System.out.println(datei.getName() + " ist kein geeignet definierter Batch! ");
                System.out.println("Zeile 2 enthält keinen Kommentar");
                return null;
            }
            else
            {
                typ = zeile2.substring(KOMMENTAR.length());
            }

            String zeile3 = in.readLine();
            if (!zeile3.startsWith(KOMMENTAR))
            {
                System.out.println(datei.getName() + " ist kein geeignet definierter Batch! ");
                System.out.println("Zeile 3 enthält keinen Kommentar");
                return null;
            }
            else
            {
                output = zeile3.substring(KOMMENTAR.length());
            }

            String zeile4 = in.readLine();
            if (!zeile4.startsWith(KOMMENTAR))
            {
                System.out.println(datei.getName() + " ist kein geeignet definierter Batch! ");
                System.out.println("Zeile 4 enthält keinen Kommentar");
                return null;
            }
            else
            {
                beschreibung = zeile4.substring(KOMMENTAR.length());
            }

            String zeile5 = in.readLine();
            if (!zeile5.startsWith(KOMMENTAR))
            {
                System.out.println(datei.getName() + " ist kein geeignet definierter Batch! ");
                System.out.println("Zeile 5 enthält keinen Kommentar");
                return null;
            }
            else
            {
                String copyright = zeile5.substring(KOMMENTAR.length());
                if (!copyright.startsWith("(c) GDV" ))
                {
                    System.out.println(datei.getName() + " ist kein geeignet definierter Batch! ");
                    System.out.println("Zeile 5 enthält kein Copyright des Verbandes");
                    return null;
                }
            }

            if (in!=null)
               in.close();
        }
        catch (IOException e)
        {
            System.out.println(datei.getName() + " ist kein geeignet definierter Batch! ");
            System.out.println(e.getMessage());
            return null;
        }
        catch (Exception e)
        {
            System.out.println(datei.getName() + " ist kein geeignet definierter Batch! ");
            System.out.println(e.getMessage());
            return null;
        }
        finally
        {
            // auch bei vorzeitigem Ende schließen
            try
            {
                if (in!=null)
                   in.close();
            }
            catch (IOException e)
            {
                System.out.println(e.getMessage());
            }
        }
        // Reached only when all five header lines passed; description and type are reordered here
        // to match the constructor.
        return new Batch( datei, modul,
                beschreibung, output, typ);
    }

    public void transform( Document dokument,
                           String referenz,
                           File speicherOrt)
    {
        try
        {
            // Fehlermeldungen kommen mit der Ausgabe, damit kein voller Fehlerstrom den Batch anhält
            runingProcess = new ProcessBuilder( batDatei.getAbsolutePath()).redirectErrorStream(true).start();


            // eigentliche Eine/Ausgabe holen, mit eventuellen Fehlermeldungen
            BufferedReader inStream = new BufferedReader( new InputStreamReader(runingProcess.getInputStream()));

            // Reads to end of stream, so this blocks until the process closes its output, normally
            // when it exits.
            for(String zeile; (zeile = inStream.readLine())!=null;)
                System.out.println(zeile);
            inStream.close();

            // der Fehlerstrom ist in die Ausgabe umgeleitet und hier leer
            BufferedReader errInStream = new BufferedReader(new InputStreamReader( runingProcess.getErrorStream()));

            for(String zeile; (zeile = errInStream.readLine())!=null;)
                System.out.println(zeile);
            errInStream.close();
        }
        catch (IOException e)
        {
            // Raised when the process cannot be started or its output cannot be read.
            System.out.println(getDateiname() + " nicht ausgeführt! ");
            System.out.println(e.getMessage());
        }
        catch (Exception e)
        {
            // Other failures land here, for example a NullPointerException when batDatei was never
            // set.
            System.out.println(getDateiname() + " nicht korrekt ausgeführt! ");
            System.out.println(e.getMessage());
        }
    }

    /**
     * Checks only the name, ignoring case: 'RUN.BAT' passes, 'run.cmd' does not; validiereFile
     * checks the content.
     */
    public static boolean istBatch( File file)
    {

        String name = file.getName().toLowerCase();
        return name.endsWith(".bat");
    }

}
