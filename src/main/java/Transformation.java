import java.io.File;

import org.w3c.dom.Document;

public abstract class Transformation {
  private String name="";
  private String element="";
  private String beschreibung="";
  private String output="";
  private String typ="";
  /**
   * These constants are shared by all subclasses.
   */
  protected static final String COPYRIGHT="(c) Beispielverband";
  protected static final String ERGEBNISDOKUMENTENVERZEICHNIS="Ergebnisdokumente";
/**<pre>
Parameter dieses Konstruktors:
 name           : Name dieser Transformation (wird i.a. das Filestem des .xsl-Files sein)
 element        : das XML-Element, bei dessen Anwahl dieses File den Menuepunkt erzeugt
 beschreibung   : Text in dem Menuepunkt

 output         : ggf. Endung der Ergebnisdatei (Dateiname ist eigentlich = Name des XML-Files)
                  wenn es keines gibt: Leerstring
 typ            : ggf. Name des Ausgabetyps (html, text, xml) -- wenn es keines gibt: ""
</pre>*/
  public Transformation(String name, String element, String beschreibung, String output, String typ) {
    // Each null is only reported. If construction continues, the null is still stored, and a null
    // element makes passtZu throw.
    if (name==null) DSV.programmWarnung("new Transformation(null, String, String, String, String) nicht erlaubt!");
    if (element==null) DSV.programmWarnung("new Transformation(String, null, String, String, String) nicht erlaubt!");
    if (beschreibung==null) DSV.programmWarnung("new Transformation(String, String, null, String, String) nicht erlaubt!");
    if (output==null) DSV.programmWarnung("new Transformation(String, String, String, null, String) nicht erlaubt!");
    if (typ==null) DSV.programmWarnung("new Transformation(String,String, String, String, null) nicht erlaubt!");
    this.name=name;
    this.element=element;
    this.beschreibung=beschreibung;
    this.output=output;
    this.typ=typ;
  }
  public String toString() {
    return "name:"+name+" typ: "+typ+ " element:<"+element+"> output: "+output+" Beschreibung:"+beschreibung;
  }
// Eingabe:  ein beliebiges File
// Output:   die Transformation, die aus diesem File gewonnen werden kann UND die ihrerseits valide ist
//           wenn keine valide Transformation daraus erzeugt werden kann, gilt: return=null
  public static Transformation parseFile(File f) {
    // Stylesheet is tested first, so a file that would qualify as both becomes a Stylesheet. The
    // validiere methods decide whether a file that looks right is still rejected.
    if (Stylesheet.istStylesheet(f)) return Stylesheet.validiereFile(f);
    if (Batch.istBatch(f)) return Batch.validiereFile(f);
    return null;
  }
// Eingabe:  eine String (hier: der Elementtyp eines selektierten DSV-Knotens)
// Output:   true, wenn diese Transformation "passt"
// Hier:  passt, wenn der Konstruktor mit diesem String aufgerufen wurde:
// Bsp: t.passtZu("Feld"); ergibt true, wenn diese Transf. beim Elementtyp "Feld" angewandt werden darf
  public boolean passtZu(String s) {
    // This is an exact, case-sensitive match on the element type; a null argument gives false.
    return element.equals(s);
  }
// liefert den Dateinamen
  public String getDateiname() {
    return name;
  }
// liefert die Output-Dateiendung
  public String getOutputDateiname() {
    // This returns only the file ending, or "" when there is no result file.
    return output;
  }
// liefert den Ausgabetyp "html", "xml", "text" oder ""
  public String getOutputTyp() {
    // "" means the transformation has no output type.
    return typ;
  }
// liefert den XML-Elementnamen, bei dessen Anwahl diese Transformation den Menuepunkt erzeugt
  public String getElement() {
    return element;
  }
// liefert den Text, der in dem Menuepunkt angezeigt wird (= Metainf.)
  public String getBeschreibung() {
    return beschreibung;
  }
// die hier auszufuehrende Transformation:
  public abstract void transform(Document document, String referenz, File verzeichnis);
}
