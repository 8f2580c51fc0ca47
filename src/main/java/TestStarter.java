/*
 * Diagnostic launcher that prints where its own class file was loaded from, the user, the derived
 * directory and the screen size, then starts DSV.main with no arguments.
 */
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class TestStarter {
  /**
   * main-Methode
   * @param args String[]
   */

  public static void main(String[] args) {
    TestStarter myMain = new TestStarter();
    myMain.test();
    DSV.main(new String[0]);
  }

  public void test() {
    String classFile=getClass().getName()+".class";
    System.out.println("Diese Klasse heisst: "+classFile);
    URL myurl=ClassLoader.getSystemResource(classFile);
    String sUrl=myurl.toString();
    // getFile keeps percent escapes such as %20 for a space, so they are decoded before the File
    // is built.
    File testdir=new File(killHexValues(myurl.getFile()));
    // For a jar the path reads file:/dir/app.jar!/TestStarter.class; dropping file: from the
    // parent leaves /dir/app.jar!, whose parent is /dir.
    if (testdir.getParent().startsWith("file:"))
      testdir=new File(testdir.getParent().substring(5));
    System.out.println("user: " + System.getProperty("user.name")
    );
    System.out.println("url: " + sUrl
    );
    System.out.println("verzeichnis: " + testdir.getParent()
    );
    System.out.println("verzeichnis existiert: " + new File(testdir.getParent()).exists()
    );
    System.out.println(
            "Auflösung: "+java.awt.Toolkit.getDefaultToolkit().getScreenSize()
    );
    System.out.println("--------------------------------------");
  }


// Entfernen aller Hex-Werte (%xx, Bytes in UTF-8) eines Strings
  private static String killHexValues(String s) {
    if (s==null) return null;
    int idxHexValue = 0;
    String tmpString=null;
    String tmpLeft=null;
    while ((idxHexValue=s.indexOf("%",idxHexValue))>-1) {
      // A % followed by fewer than two characters stays as it is.
      if (s.length()>idxHexValue+2) {
          tmpLeft=s.substring(0,idxHexValue);
          tmpString=tmpLeft+(char)(Integer.decode("0x"+s.substring(idxHexValue+1,idxHexValue+3))).intValue();
          if (s.length()>idxHexValue+3) tmpString+=s.substring(idxHexValue+3);
        s=tmpString;
      }
      idxHexValue++;
    }
    // Each decoded byte occupies one char, so re-reading the chars as ISO-8859-1 bytes in UTF-8
    // joins multibyte sequences: a%C3%A4 becomes aä.
    return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
  }

}
