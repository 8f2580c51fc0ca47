import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.w3c.dom.Document;

/**
 * In dieser Klasse sind alle Transformationen (Stylesheets/Batches) gespeichert
 */
public class Stylesheets extends DsvData
{
  // alle vorhandenen (passende) Stylesheets
  private static LinkedList alleStylesheets = new LinkedList ();

  /**
   * Shared by all instances, so the stylesheet directory is scanned only once per JVM. Files added
   * later are not picked up.
   */
  private static boolean initialisiert = false;

  // das Verzeichnis der Stylesheets/Verarbeitungsvertraege
  public static final String XSLVERZEICHNIS = "stylesheets";

  public Stylesheets (DsvFrame theFrame)
  {
    super (theFrame);
    if (!initialisiert) {
      initialisiert = true;
      Transformation tf;
      // listFiles returns null if the directory is missing or unreadable. The list then stays
      // empty, and because the flag is already set, the scan is not retried.
      File[] files = getStylesheetVerzeichnis ().listFiles (new xslFileFilter ());
      if  (files != null)
        for (int i = 0; i < files.length; i ++) {
          // Files that parseFile rejects come back as null and are left out of the list.
          tf = Transformation.parseFile (files[i]);
          if (tf != null) {
            alleStylesheets.add (tf);
          }
        }
    }
  }

  /**
   * liefert alle zu theKategorie passenden Stylesheets
   *
   * theKategorie f&uuml;r welche Daten gibt es Stylesheets
   * @return LinkedList mit allen passenden Stylesheets, wenn es keine zu theKategorie gibt, ist die LinkedList leer
   */
  public LinkedList getStylesheetsFor (String theKategorie)
  {
    LinkedList tabList = new LinkedList ();
    int i = 0;
    Transformation transformation;
    // The result keeps the order of the directory listing, which the file system decides.
    while (i < alleStylesheets.size ()) {
      transformation = (Transformation) (alleStylesheets.get (i));
      if (transformation.passtZu (theKategorie)) {
        tabList.add (transformation);
      }
      i++;
    }
    return tabList;
  }

  /**
   * liefert eine LinkenList mit allen Stylesheets/Verarbeitungsvertr&auml;gen
   */
  public LinkedList getAllStylesheets ()
  {
    // Returns the shared static list itself, so changes made through it are seen by every
    // instance.
    return alleStylesheets;
  }

  /*
    finden im Verzeichnis XSLVERZEICHNIS
    @ return Verzeichnis mit den xsl Stylesheets
  */
  public static File getStylesheetVerzeichnis ()
  {
    File f = DSV.getDSVVerzeichnis ();
    return new File (f, XSLVERZEICHNIS);
  }

  /**
   * bestimmt, welches File vom ListFiles angenommen werden soll
   */
  private class xslFileFilter implements FileFilter
  {
    public boolean accept (File file)
    {
      // Accepts only readable regular files with a stylesheet or batch name.
      return  file.isFile()
             &&
             (
               ( Stylesheet.istStylesheet (file)
                 ||
                 Batch.istBatch (file)
               )
               && file.canRead()
             );
    }
  }

  public String toString ()
  {
    return "size:" + alleStylesheets.size ();
  }

  /**
   * &ouml;ffnet ein Dialogfenster, in dem man ein Stylesheet/Batch ausw&auml;hlen
   * und sofort anwenden kann
   *
   * theKategorie f&uuml;r welche Daten gibt es Stylesheets
   * theDocument das Document, das transformiert werden soll
   * theReferenz der Bezug bei der Transformation, falls eine Liste ausgew&ouml;hlt wurde, greift man darauf zu,
   * in den anderen F&auml;llen ist die Referenz null
   */
  public void dialogZu (String theKategorie, Document theDocument, String theReferenz)
  {
    // The dialog is modal, so this call returns only after the dialog has been closed.
    new StylesheetFenster (this, derFrame, theKategorie, theDocument, theReferenz);
  }

  /**
   * Ein Fenster, in dem eine Liste aller Stylesheets/Batches zu einer Kategorie angezeigt wird
   * Man kann ein oder mehrere Stylesheets/Batches auf ein Dokument anwenden oder sich das
   * Ergebnis anzeigen lassen.
   */
  protected static class StylesheetFenster extends JDialog implements TableModel
  {
    /**
     * The dialog is its own table model. tabList is fixed at construction, so no change events are
     * ever needed.
     */
    private Vector listenerList;
    private final Stylesheets stylesheets;
    private String[] header;
    protected JTable dieTabelle;
    private LinkedList tabList; // Liste mit aktuellen Tabelleneintraegen
    private Document document;
    private String referenz;

    /**
     * erstellt ein neues modales Fenster mit der Liste der passenden Stylesheets/Batches
     *
     * theStylesheets Stylesheets-Objekt, aus dem die Liste stammt
     * theFrame Eltern-Frame des Dialogs
     * theKategorie f&uuml;r welche Daten gibt es Stylesheets
     * theDocument das Document, das transformiert werden soll
     * theReferenz der Bezug bei der Transformation, falls eine Liste ausgew&ouml;hlt wurde, greift man darauf
     * zu, in den anderen F&auml;llen ist die Referenz null
     */
    public StylesheetFenster (final Stylesheets theStylesheets, JFrame theFrame, String theKategorie,
                  Document theDocument, String theReferenz)
    {
      super (theFrame, "Auswahlliste zu <" + theKategorie + ">", true);

      stylesheets = theStylesheets;
      listenerList = new Vector ();
      // The header has three entries, which must match getColumnCount and the branches in
      // getValueAt.
      header = new String[] {"Beschreibung", "erste Ausgabedatei", "Stylesheet"};

      tabList = theStylesheets.getStylesheetsFor (theKategorie);
      document = theDocument;
      referenz = theReferenz;

      dieTabelle = new JTable (this);
      dieTabelle.setPreferredScrollableViewportSize (new Dimension (600, 400));
      TableColumn nameSpalte = dieTabelle.getColumnModel ().getColumn (0);
      nameSpalte.setPreferredWidth (400);
      dieTabelle.getColumnModel().getColumn(1).setPreferredWidth (100);
      dieTabelle.getColumnModel().getColumn(2).setPreferredWidth (100);

      JScrollPane jsp = new JScrollPane (dieTabelle);
      Container c = getContentPane ();
      JPanel leiste = new JPanel ();
      JButton buttonOk = new JButton ("Erzeugen");
      buttonOk.addActionListener (new ActionListener ()
      {
        public void actionPerformed (ActionEvent ae)
        {
          ok ();
        }
      }
                                 );
      JButton buttonAbbruch = new JButton ("Abbruch");
      buttonAbbruch.addActionListener (new ActionListener ()
      {
        public void actionPerformed (ActionEvent ae)
        {
          abbruch ();
        }
      }
                                      );
      JButton buttonAnzeigen = new JButton ("Erzeugen & Anzeigen");
      buttonAnzeigen.addActionListener (new ActionListener ()
      {
        public void actionPerformed (ActionEvent ae)
        {
          ergebnisAnzeigen ();
        }
      }
                                       );
      JButton buttonHilfe = new JButton ("Hilfe");
      buttonHilfe.addActionListener (new ActionListener ()
      {
        public void actionPerformed (ActionEvent ae)
        {
          hilfeAnzeigen ();
        }
      }
                                    );
      // Closing the window goes through abbruch, the same path as the cancel button.
      setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);
      addWindowListener (new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          abbruch ();
        }
      }
                        );
      leiste.add (buttonOk);
      leiste.add (buttonAnzeigen);
      leiste.add (buttonHilfe);
      leiste.add (buttonAbbruch);
      c.add (leiste, BorderLayout.SOUTH);
      c.add (jsp, BorderLayout.CENTER);
      setResizable (true);
      pack ();
      // For a modal dialog, show blocks until dispose, so it has to be the last step after pack.
      this.show ();
    }

    /**
     * Dialog wird geschlossen
     */
    final void abbruch ()
    {
      this.dispose ();
    }

    /**
     * Transformation wird durchgef&uuml;hrt
     */
    final void ok ()
    {
      //
      // Wenn eine oder mehrere Zeilen ausgew&auml;hlt wurden,
      // dann liefert getSelectedRows() deren Zeilenindizes
      //
      int[] rowList = dieTabelle.getSelectedRows ();
      int len = rowList.length;
      if (len == 0) {
        JOptionPane.showMessageDialog (this, "Erst eine Zeile markieren!",
                                       "Info:", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      for (int i = 0; i < len; i++) {
        // No sorter is set, so view row indices are the same as tabList indices.
        Transformation f = (Transformation) (tabList.get (rowList[i]));
        setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
        f.transform (document, referenz, stylesheets.derFrame.getArbeitsVerzeichnis ());
        setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
      }
      // The dialog closes even when a transformation failed. transform reports its errors itself.
      this.dispose ();
    }

    /**
     * Transformation wird durchgef&uuml;hrt und anschlies&szlig;end das Ergebnis angezeigt
     */
    final void ergebnisAnzeigen ()
    {
      //
      // Wenn eine oder mehrere Zeilen ausgew&auml;hlt wurden,
      // dann liefert getSelectedRows() deren Zeilenindizes
      //
      int[] rowList = dieTabelle.getSelectedRows ();
      int len = rowList.length;
      if (len == 0) {
        JOptionPane.showMessageDialog (this, "Erst eine Zeile markieren!",
                                       "Info:", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      for (int i = 0; i < len; i++) {
        Transformation f = (Transformation) (tabList.get (rowList[i]));
        setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
        f.transform (document, referenz, stylesheets.derFrame.getArbeitsVerzeichnis ());
        // Only Stylesheet results are opened. Batches are run but not displayed.
        if (f instanceof Stylesheet) {
          ((Stylesheet) f).anzeigen (stylesheets.derFrame.getArbeitsVerzeichnis ());
        }
        setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
      }
      this.dispose ();
    }

    /**
     * &ouml;ffnet die Hilfe-Datei
     */
    final void hilfeAnzeigen ()
    {
      String name = DsvIni.getStylesheetHelpName ();
      // Without a configured help file name, the user gets a warning and nothing is opened.
      if (name == null) {
        DSV.programmWarnung ("Stylesheet-Hilfe-Datei ist nicht verfügbar!");
        return;
      }
      try {
        Runtime.getRuntime ().exec ("rundll32 url.dll,FileProtocolHandler "
                                    + Stylesheets.getStylesheetVerzeichnis () + "/" + name);
      } catch (Exception e) {
        DSV.programmWarnung ("Systemfehler beim Anzeigen " + e);
      }
    }

    public void addTableModelListener(TableModelListener l)
    {
      // A listener that is already registered is not added a second time.
      if (l != null && !listenerList.contains(l))
      listenerList.addElement(l);
    }

    public Class getColumnClass(int columnIndex)
    {
      return String.class;
    }

    public int getRowCount()
    {
      return tabList.size ();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      return false;
    }

    public void removeTableModelListener(TableModelListener l)
    {
      if (l != null)
      listenerList.removeElement(l);
    }

    public void fireTableChanged(TableModelEvent e)
    {
      Enumeration evtListeners = listenerList.elements();
      while (evtListeners.hasMoreElements()) {
        TableModelListener tml = (TableModelListener)evtListeners.nextElement();
        tml.tableChanged(e);
      }
    }

    public int getColumnCount()
    {
      return 3;
    }

    public String getColumnName(int columnIndex)
    {
      return header[columnIndex];
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
      Transformation f = (Transformation) tabList.get (rowIndex);
      if (columnIndex == 0) { // Beschreibung
          return f.getBeschreibung ();
      } else if (columnIndex == 1) { // erste Ausgabedatei als PDF
          String fn = f.getOutputDateiname ();
          // The suffix check ignores case, e.g. "Bericht.FO" is shown as "Bericht.pdf", and a bare
          // ".fo" as ".pdf".
          if (fn.toLowerCase ().endsWith (".fo")) {
            if (fn.toLowerCase ().equals (".fo")) {
              fn = ".pdf";
            } else {
              fn = fn.substring (0, fn.length () - 3) + ".pdf";
            }
          }
          return fn;
      } else { // Stylesheetname
        return f.getDateiname ();
      }
    }

    /**
     * isCellEditable always returns false, so JTable does not call this method during editing.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      DSV.programmWarnung ("Liste verwendet kein setValueAt()");
    }
  }
}
