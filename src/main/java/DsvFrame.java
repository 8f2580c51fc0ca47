/*
 * Builds the main editor window for one XML service file and coordinates everything done to it.
 * The constructor creates the menu items and toolbar buttons once. read() then parses the file
 * with a validating DOM parser, rebuilds the menu bar, toolbar and tree view around a DsvRoot, and
 * enables the write actions only when the service is not write-protected. The parsed Document, the
 * xmlDatei path and the dataModified flag are shared by every action: save and saveAs serialize
 * the Document back to disk, einpacken and einfrieren zip the XML file with the external documents
 * it lists, and auspacken, auftauen and neuerService replace the loaded file and call read()
 * again. A Swing Timer started after each successful read writes rotating backup copies, and in
 * viewer mode each read checks an SHA-1 key kept in a top-level comment of the document.
 */
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Die DsvFrame ist der Top-Level-Container
 * <p>
 * Nach dem Aufruf des Konstruktors (ohne Dateinamen) wird ein leeres Fenster mit dem Grundmenü angezeigt.
 * </p><p>
 * Nach dem Einlesen einer XML-Datei ist die DsvFrame Top-Level-Container des DOM-Knotenbaumes.
 * </p>
 */
public class DsvFrame extends JFrame
{
  /** den DsvFrame ohne Datei anlegen
   * <p>
   * Menüs, Toolbar-Knöpfe und ihre Aktionen werden angelegt, danach wird das leere Fenster angezeigt.
   * </p>
   */
  public DsvFrame()
  {
    // getProgrammTitle calls istViewer(), so the viewer mode is decided here on the first call and
    // cached; every later title, menu and toolbar built in this class uses that same answer unless
    // setViewerMode switches it on.
    setTitle(getProgrammTitle());
    setIconImage(((ImageIcon) DSV.getIcon(DSV.ICON_DSV)).getImage());

    // Each menu item and button is created once and kept in a field, because read(), auftauen()
    // and neuerService() rebuild DsvMenu and DsvToolBar from these same objects; their listeners
    // and enabled state therefore carry over to every rebuilt menu.
    openMenu = new JMenuItem("Öffnen", KeyEvent.VK_F);
    openMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
    ActionListener openListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        open();
      }
    };
    openMenu.addActionListener(openListener);

    saveMenu = new JMenuItem("Speichern", KeyEvent.VK_S);
    saveMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
    ActionListener saveListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        save();
      }
    };
    saveMenu.addActionListener(saveListener);
    // Saving, save-as, packing and freezing stay disabled until read() has parsed a file and found
    // that its service is not write-protected.
    saveMenu.setEnabled(false);

    saveAsMenu = new JMenuItem("Speichern unter", KeyEvent.VK_U);
    ActionListener saveAsListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        saveAs();
      }
    };
    saveAsMenu.addActionListener(saveAsListener);
    saveAsMenu.setEnabled(false);

    einpackenMenu = new JMenuItem("Einpacken", KeyEvent.VK_P);
    einpackenMenu.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        einpacken();
      }
    });
    einpackenMenu.setEnabled(false);

    // Unpacking and thawing stay enabled with no file loaded, because both start from a chosen zip
    // archive and read the document they extract.
    auspackenMenu = new JMenuItem("Auspacken", KeyEvent.VK_A);
    auspackenMenu.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        auspacken();
      }
    });

    einfrierenMenu = new JMenuItem("Einfrieren", KeyEvent.VK_F);
    einfrierenMenu.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        einfrieren();
      }
    });
    einfrierenMenu.setEnabled(false);

    auftauenMenu = new JMenuItem("Auftauen", KeyEvent.VK_T);
    auftauenMenu.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        auftauen();
      }
    });

    suchenMenu = new JMenuItem("Suchen", KeyEvent.VK_S);
    ActionListener suchenListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        suchen();
      }
    };
    suchenMenu.addActionListener(suchenListener);

    // Signatur: speichern, Schlüssel aus der gespeicherten Datei berechnen und erneut speichern
    ActionListener signaturListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // calculateKey hashes the file on disk, not the in-memory Document, so the first save
        // brings the file up to date before the key is computed; the second save writes the
        // comment holding the key into the file.
        save();
        setDocumentKey(document);
        save();
      }
    };

    ActionListener viewerListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // A cancelled save dialog leaves the editor as it is; otherwise autosave stops, viewer
        // mode is forced on and the file is read again, which in viewer mode requires the stored
        // key to match the file. Because read() starts the timer only outside viewer mode,
        // autosave stays off afterwards.
        if (askDataModified())
        {
          timer.stop(); // AutoSave abschalten
          setViewerMode();
          read();
        }
      }
    };

    ActionListener vorschauListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        vorschau();
      }
    };

    neuerServiceMenu = new JMenuItem("neuen Service anlegen", KeyEvent.VK_A);
    ActionListener neuerServiceListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        neuerService();
      }
    };
    neuerServiceMenu.addActionListener(neuerServiceListener);

    userHelpMenu = new JMenuItem("Benutzerhilfe", KeyEvent.VK_B);
    ActionListener userHelpListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // A null name from DsvIni means no help file is configured. Otherwise the path is handed
        // to rundll32 with url.dll's FileProtocolHandler, which asks Windows to open the file with
        // its associated program; any failure to start the command is only reported as a warning.
        String userHelpName = DsvIni.getUserHelpName();
        if (userHelpName == null)
        {
          DSV.programmWarnung("Benutzer-Hilfe-Datei ist nicht verfügbar!");
        }
        else
        {
          try
          {
            Runtime.getRuntime().exec(
              "rundll32 url.dll,FileProtocolHandler " + DSV.getDSVVerzeichnis() + "/" + userHelpName);
          }
          catch (Exception e)
          {
            DSV.programmWarnung("Systemfehler beim Anzeigen " + e);
          }
        }
      }
    };
    userHelpMenu.addActionListener(userHelpListener);

    stylesheetHelpMenu = new JMenuItem("Stylesheethilfe", KeyEvent.VK_S);
    ActionListener stylesheetHelpListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        String stylesheetHelpName = DsvIni.getStylesheetHelpName();
        if (stylesheetHelpName == null)
        {
          DSV.programmWarnung("Stylesheet-Hilfe-Datei ist nicht verfügbar!");
        }
        else
        {
          try
          {
            Runtime.getRuntime().exec(
              "rundll32 url.dll,FileProtocolHandler " + Stylesheets.getStylesheetVerzeichnis() + "/" + stylesheetHelpName);
          }
          catch (Exception e)
          {
            DSV.programmWarnung("Systemfehler beim Anzeigen " + e);
          }
        }
      }
    };
    stylesheetHelpMenu.addActionListener(stylesheetHelpListener);

    // Each toolbar button reuses the listener object of the matching menu item, so both run the
    // same method; the zero margins keep the icon-only buttons as small as their icons.
    openToolBarButton = new JButton(DSV.getIcon(DSV.ICON_DATEIORDNER));
    openToolBarButton.addActionListener(openListener);
    openToolBarButton.setMargin(new Insets(0, 0, 0, 0));
    openToolBarButton.setToolTipText("Öffnet eine XML-Datei");

    saveToolBarButton = new JButton(DSV.getIcon(DSV.ICON_SAVE));
    saveToolBarButton.addActionListener(saveListener);
    saveToolBarButton.setMargin(new Insets(0, 0, 0, 0));
    saveToolBarButton.setToolTipText("Sichert die XML-Datei");
    saveToolBarButton.setEnabled(false);

    saveAsToolBarButton = new JButton(DSV.getIcon(DSV.ICON_SAVEAS));
    saveAsToolBarButton.addActionListener(saveAsListener);
    saveAsToolBarButton.setMargin(new Insets(0, 0, 0, 0));
    saveAsToolBarButton.setToolTipText("Sichert XML-Datei unter anderem Namen");
    saveAsToolBarButton.setEnabled(false);

    vorschauToolBarButton = new JButton(DSV.getIcon(DSV.ICON_ERGEBNIS));
    vorschauToolBarButton.addActionListener(vorschauListener);
    vorschauToolBarButton.setMargin(new Insets(0, 0, 0, 0));
    vorschauToolBarButton.setToolTipText("Ergebnisdokumente erzeugen");

    suchenToolBarButton = new JButton(DSV.getIcon(DSV.ICON_SUCHE));
    suchenToolBarButton.addActionListener(suchenListener);
    suchenToolBarButton.setMargin(new Insets(0, 0, 0, 0));
    suchenToolBarButton.setToolTipText("Suchdialog öffnen");

    signaturToolBarButton = new JButton(DSV.getIcon(DSV.ICON_SIGNATUR));
    signaturToolBarButton.addActionListener(signaturListener);
    signaturToolBarButton.setMargin(new Insets(0, 0, 0, 0));
    signaturToolBarButton.setToolTipText("Signatur erzeugen");

    viewerToolBarButton = new JButton(DSV.getIcon(DSV.ICON_VIEWER));
    viewerToolBarButton.addActionListener(viewerListener);
    viewerToolBarButton.setMargin(new Insets(0, 0, 0, 0));
    viewerToolBarButton.setToolTipText("Viewer Modus anzeigen");

    // While autoSaveAktiv is set the close request is refused with a message; only when it is
    // clear is the frame passed to DSV.closeFrame.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent evt)
      {
        if (askAutoSaveAktiv())
        {
          DSV.closeFrame(DsvFrame.this);
        }
      }
    });
    // With DO_NOTHING_ON_CLOSE the window no longer closes by itself, so whether it closes is
    // decided solely by the listener above.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    // The empty window gets the basic menu and toolbar plus a split pane of two blank panels, the
    // same layout neuerService restores when creating a service is abandoned.
    setJMenuBar(new DsvMenu(openMenu, auspackenMenu, auftauenMenu, neuerServiceMenu,
                            userHelpMenu, stylesheetHelpMenu, istViewer()));
    getContentPane().add(new DsvToolBar(openToolBarButton, istViewer()), "North");
    JSplitPane splitContainer = new JSplitPane();
    splitContainer.setLeftComponent(new JPanel());
    splitContainer.setRightComponent(new JPanel());
    splitContainer.setDividerLocation(240);
    getContentPane().add(splitContainer, "Center");
    setSize(Toolkit.getDefaultToolkit().getScreenSize());
    show();
    // Called after the window is visible so that the optional NervFenster has a shown frame to
    // attach to.
    zeigeNervFenster();
  }
  /** den DsvFrame mit einer vorhandenen XML-Datei anlegen
   * <p>
   * Die DsvFrame benötigt den absoluten Pfadnamen der XML-Datei.
   * </p><p>
   * Die Datei wird über das Runnable-Objekt (nur die Methode read) in der AWT-Event-Queue eingelesen.
   * </p><p>
   * Existenz und Lesbarkeit der Datei wird im Konstruktor nicht geprüft
   * </p>
   * @param	xmlDatei	= Pfadname einer XML-Datei, die eingelesen wird
   * @see	Satzart
   * @see	Feld
   * @see	Satzartkombination
   * @see	Feldkombination
   */
  public DsvFrame(File xmlDatei)
  {
    // this() has already built and shown the empty window, so the steps below only add the file;
    // the title keeps the no-file marker until read() succeeds and replaces it.
    this();
    //
    // null ist kein erlaubter Wert!
    //
    setTitle(getProgrammTitle()+"- keine Datei geladen -");
    if (xmlDatei == null)
    {
      DSV.programmAbbruch("verwendeter Konstruktor muß Dateinamen enthalten");
    }

    this.xmlDatei = xmlDatei;
    // A relative path is refused because getArbeitsVerzeichnis derives every working folder from
    // the parent of xmlDatei.
    if (!this.xmlDatei.isAbsolute())
    {
      DSV.programmAbbruch("Pfadname ist nicht absolut");
    }

    setVisible(false);
    // The read is queued on the event dispatch thread with invokeLater, so it runs after this
    // constructor has returned and after the setVisible calls around it.
    SwingUtilities.invokeLater(new java.lang.Runnable ()
    {
      public void run()
      {
        read();
      }
    });
    setVisible(true);
  }
  //
  //------------------------------------------------------------------------------
  //
  /** zeigeNervFenster() versucht das Nerv-Testfenster zu instanzieren.
   * <p>
   * Gelingt das, handelt es sich um die Testversion.
   * </p>
   *@see	NervFenster
   */
  public void zeigeNervFenster()
  {
    // Looks up a class named NervFenster by name, creates an instance and calls its
    // zeigeFenster(Frame) with this window. Any exception along the way, such as a missing class
    // or method, sets istTestversion to false; a success sets it to true.
    try
    {
      Class tempClass = Class.forName("NervFenster");
      Object nerv = tempClass.newInstance();
      Method method = tempClass.getMethod(
        "zeigeFenster",
        new Class[]
        {
          frameClass == null ? (frameClass = classForName("java.awt.Frame"))	/* Frame.class */
			     : frameClass
        });
      method.invoke(
        nerv,
        new Object[]
        {
          this
        });
      istTestversion = true;
    }
    catch (Exception ex)
    {
      istTestversion = false;
    }
  }
  /** Anfrage ob die Testversion (mit Nerv-Fenster) verwendet wird.
   *@return true == Testversion
   */
  public boolean istTestversion()
  {
    // The value is only meaningful after zeigeNervFenster has run, which the no-argument
    // constructor does as its last step.
    return istTestversion;
  }
  //
  //------------------------------------------------------------------------------
  //
  /** Fenster schließen, vorher einen modifizierten DOM-Baum sichern
   * <p>
   * Wenn die Datei nicht geändert wurde wird kein Dialog angezeigt.
   * </p>
   * @return	false if no exit
   */
  public boolean closeFrame()
  {
    // laufende Eingaben (z.B. im CellEditor) abschließen, bevor auf Änderungen geprüft wird
    getContentPane().transferFocus();

    // askDataModified returns false when the user cancels or a requested save fails; the frame
    // then stays open and the method reports false.
    if (!askDataModified())
    {
      return false;
    }

    // The settings file is written only in editor mode; a viewer session leaves it untouched.
    if ( !istViewer() ) 
      DsvIni.save();

    // Windows owned by this frame are disposed first so that none of them outlives it.
    disposeOwnedWindows();
    try
    {
      // Any exception thrown by dispose is ignored, so closeFrame still returns true once the user
      // has agreed to leave.
      dispose();
    }
    catch (Exception e)
    {
    }

    return true;
  }
  /** Fragt ob eine geänderte Datei gesichert werden soll
   * Diese Methode wird direkt vor Verlassen der Datei aufgerufen (siehe Verlassen und neuer Service)
   * @return false falls Abbruch gewählt wurde
   */
  private boolean askDataModified()
  {
    // With no unsaved changes the method returns true without showing a dialog.
    if (dataModified)
    {
      int answer =
	JOptionPane.showConfirmDialog(
          this, 
	  "Die Datei wurde geändert.\n"+
	  "Möchten Sie die Änderungen speichern?", 	// meldung 
          getXmlDatei().toString(), 			// titel 
          JOptionPane.YES_NO_CANCEL_OPTION);
      // Cancel and closing the dialog both keep the editor and everything unsaved; No drops the
      // changes; Yes saves and turns a failed save into false, so the caller does not discard work
      // that was never written.
      if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
      {
        return false;
      }
      else if (answer == JOptionPane.NO_OPTION)
      {
        return true;
      }
      else if (answer == JOptionPane.YES_OPTION)
      //
      // yes Button
      //
      {
	if (!save())
        {
          return false;
        }
      }
    }
    return true;
  }

  /** Fragt ob AutoSaveAktiv läuft
   * Diese Methode wird direkt vor Verlassen der DSVFrame aufgerufen 
   * um einen Absturz der noch laufenden AutoSave-Routine zu verhindern.
   *@return false falls AutoSaveaktiv gesetzt wird
   */
  private boolean askAutoSaveAktiv()
  {
    // autoSaveAktiv is true only while AutoSaveTimer is inside its saveAs call; a close attempt
    // during that window is refused and the user is asked to try again.
    if (autoSaveAktiv)
    {
      JOptionPane.showMessageDialog(
        this,
        "Die Datei wird gerade gespeichert.\n" +
        "Beenden des Programms zur Zeit nicht möglich.\n" +
        "Bitte versuchen Sie es später noch mal!\n",
        "AutoSave aktiv",
        JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return true;
  }
  //
  //------------------------------------------------------------------------------
  //
  private void disposeOwnedWindows()
  {
    // Disposes every window owned by this frame; read() calls it before replacing the document so
    // that no window keeps showing nodes of the old one.
    Window [] windows = getOwnedWindows();
    for (int i=0; i < windows.length; i++)
    {
      windows[i].dispose();
    }
  }
  /** Aufforderung die Datei als geändert zu kennzeichnen
   */
  public void setDataModified()
  {
    // The flag is set from outside whenever the tree is edited; it is cleared only by save(),
    // read() and the reset in neuerService, and autosave leaves it unchanged.
    dataModified = true;
  }
  /** das Arbeitsverzeichnis liefern
   */
  public File getArbeitsVerzeichnis()
  {
    // Example: for /data/projekt/service.xml the result is /data/projekt, under which the
    // AutoSave, Eingepackt and Eingefroren folders and the external documents are resolved. With
    // no file loaded the current directory "." is used.
    if (xmlDatei != null)
    {
      return xmlDatei.getParentFile();
    }
    else
    {
      return new File(".");
    }
  }
  /** den Dateinamen ohne Verzeichnis liefern
   *@return	relativer Pfad zu einer Datei unterhalb des Arbeitsverzeichnisses
   */
  public File getXmlDatei()
  {
    // Only the last name component is kept, e.g. /data/projekt/service.xml gives service.xml;
    // titles and dialog captions use it, and it needs xmlDatei to be set.
    return new File(xmlDatei.getName());
  }
  /** das aktuelle Document liefern
   * <p>
   * Der übergebene Zeiger wird nicht ausgewertet.
   * </p>
   */
  public Document getDOMzuZeiger(String zeiger)
  {
    // The argument is ignored; every pointer resolves to the one document loaded in this frame.
    return document;
  }
  //
  //------------------------------------------------------------------------------
  //
  /** Suchfenster anzeigen
   */
  private void suchen()
  {
    // The search window gets the current document and this frame; it needs a document to have been
    // read.
    new Suche(document, this);
  }
  /** Datei lesen
   */
  private synchronized void read()
  {
    // Reads from the file at xmlDatei; the stream variant is used only for the built-in template
    // in neuerService.
    read(null); 
  }
  /** Datei einlesen
   * <p>
   * 	Rückgabewert des DocumentBuilders: Ein neues Document, das den Inhalt der XML-Datei repräsentiert.
   * </p><p>
   *	Ist ein InputStream (also eine Resource) übergeben, wird dieser statt der Datei gelesen.
   * </p>
   */
  private synchronized void read(InputStream is)
  {
    // The document being loaded starts out unmodified; the flag is also cleared when parsing then
    // fails.
    dataModified = false;

    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    try
    {
      // Old windows and content go before parsing, and a basic menu and toolbar are installed at
      // once; when the parse fails with an IOException the window keeps only these.
      disposeOwnedWindows();
      getContentPane().removeAll();
      //
      // Grundmenü und Grund-ToolBar anlegen, nach erfolgreichem Einlesen werden sie erweitert
      //
      DsvMenu menu = new DsvMenu(openMenu, auspackenMenu, auftauenMenu, neuerServiceMenu, 
				 userHelpMenu, stylesheetHelpMenu, istViewer());
      setJMenuBar(menu);
      DsvToolBar toolBar = new DsvToolBar(openToolBarButton, istViewer());
      getContentPane().add(toolBar, "North");

      // Validation is switched on because ignoring whitespace in element content only works when
      // the parser validates against a DTD. Parse errors go to a DsvErrorHandler labelled with the
      // file path, or with "neuerService" for the template stream.
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setIgnoringElementContentWhitespace(true);
      factory.setValidating(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      if (is == null)
      {
        builder.setErrorHandler(new DsvErrorHandler("Datei: " + xmlDatei.toString()));
        document = builder.parse(xmlDatei);
      } else {
        builder.setErrorHandler(new DsvErrorHandler("Datei: " + "neuerService"));
        document = builder.parse(is);
      }
      // The node cache and the cached felder and satzarten nodes refer to the previous Document,
      // so they are cleared before any node of the new one is looked up.
      nodeCacheResetAll();
      felderNodeIstBekannt = satzartenNodeIstBekannt = false;
      // gucken ob das eingelesene dokument die richtige Signatur hat
      if (istViewer() && !calculateKey(xmlDatei.toString()).equals(getDocumentKey(document)) )
      {
        // In viewer mode the SHA-1 key computed from the file at xmlDatei must equal the first
        // top-level comment of the parsed document; on a mismatch this IOException leads to a
        // warning, a failure title and a null dsvRoot. The file at xmlDatei is hashed even when a
        // stream was parsed.
        throw new IOException("Die XML Datei hat nicht die benötigte Signatur und wird deshalb nicht eingelesen.");
      }

      // Only after the document is accepted is the tree root built and the menu and toolbar
      // extended with the stored items.
      dsvRoot = new DsvRoot(this, document);

      menu.expandMenu(
        openMenu,
        saveMenu,
	saveAsMenu,
	einpackenMenu,
	auspackenMenu,
	einfrierenMenu,
	auftauenMenu,
	neuerServiceMenu,
	userHelpMenu,
	stylesheetHelpMenu,
	istViewer());

      toolBar.expandToolBar(
        saveToolBarButton,
	saveAsToolBarButton,
	vorschauToolBarButton,
	suchenToolBarButton,
	signaturToolBarButton,
	viewerToolBarButton,
	istViewer());

      setTitle(getProgrammTitle() + getXmlDatei().toString());

      getContentPane().add(dsvRoot.newContainer(), "Center");
      // The service node wraps into a Service, whose write protection decides the controls below;
      // an optional info node is checked with pruefenInfo.
      Service service = (Service) 
		DsvNode.getSpecialDsvNode(this, Service.getServiceNode(document));

      Node info = Info.getInfo(document);
      if (info != null)
      {
	Info infoObjekt = (Info) DsvNode.getSpecialDsvNode(this, info);
	infoObjekt.pruefenInfo();
      }

      //
      // Schreibschutz-Überprüfung
      //
      if (!service.hatSchreibschutz())
      {
	// The same eight controls that the constructor disables are switched here together, so a
	// write-protected service can be viewed but not saved, packed, frozen or signed.
	saveToolBarButton.setEnabled(true);
	saveMenu.setEnabled(true);
	saveAsToolBarButton.setEnabled(true);
	saveAsMenu.setEnabled(true);
	einpackenMenu.setEnabled(true);
	einfrierenMenu.setEnabled(true);
	signaturToolBarButton.setEnabled(true);
	viewerToolBarButton.setEnabled(true);
      }
      else
      {
	saveToolBarButton.setEnabled(false);
	saveMenu.setEnabled(false);
	saveAsToolBarButton.setEnabled(false);
	saveAsMenu.setEnabled(false);
	einpackenMenu.setEnabled(false);
	einfrierenMenu.setEnabled(false);
	signaturToolBarButton.setEnabled(false);
	viewerToolBarButton.setEnabled(false);
      }

      // AutoSave-Schleife an (nicht im Viewer-Modus)
      if (millisek > 0 && 
	  !istViewer())
	timer.start();
    }
    catch (SAXException e)
    {
      // When a SAXException wraps another exception, the inner one is printed and reported because
      // it carries the real cause. Parser and configuration errors end in DSV.programmAbbruch,
      // whereas an IOException only produces a warning.
      Exception e1 = e;
      if (e.getException() != null)
      {
          e1 = e.getException();
      }
      e1.printStackTrace();
      DSV.programmAbbruch("SAXException: " + e1.getMessage());
    }
    catch (ParserConfigurationException e)
    {
      e.printStackTrace();
      DSV.programmAbbruch("ParserConfigurationException: " + e.getMessage());
    }

    catch (IOException e)
    {
      // The IOException path leaves dsvRoot null, which neuerService checks to detect a failed
      // read.
      setTitle(getProgrammTitle()+"* Datei konnte nicht geladen werden *");
      DSV.programmWarnung(e.getMessage());
      dsvRoot = null;
    }

    // These run after every outcome, so the wait cursor set at the start is always reset.
    show();
    repaint();
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
  /** Datei öffnen
   * <p>
   * Wenn die Datei nicht geändert wurde oder sich die Änderungen speichern lassen dann wird eine andere Datei geöffnet 
   * </p><p>
   * der Fileopen-Dialog bietet nur xml-Dateien zur Auswahl an
   * </p><p>
   * wenn auf Abbruch geklickt wird dann bleibt die alte Datei erhalten 
   * </p><p>
   * der Dateientyp-XML-Dateien ist im Dialog voreingestellt
   * </p>
   */
  private void open()
  {
    // Unsaved changes are offered for saving first; cancelling keeps the current file open.
    if (dataModified)
    {
      if (!askDataModified())
      {
        return;
      }
    }
    JFileChooser fc = new JFileChooser(getArbeitsVerzeichnis());
    final DsvFileFilter intFilter = new DsvFileFilter(this);
    fc.addChoosableFileFilter(intFilter);
    fc.setFileFilter(intFilter);
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      // xmlDatei is replaced before reading; if the read fails it keeps the chosen path while
      // dsvRoot is null.
      xmlDatei = fc.getSelectedFile();
      read();
    }
  }
  /**
   * Asks for a target file and saves the document there. On success the title changes and true is
   * returned; on cancel false is returned; on failure xmlDatei is set back to the previous file.
   * save() also clears dataModified.
   */
  private boolean saveAs()
  {
    boolean gesichert = false;
    JFileChooser fc = new JFileChooser(getArbeitsVerzeichnis());
    DsvFileFilter intFilter = new DsvFileFilter(this);
    fc.addChoosableFileFilter(intFilter);
    fc.setFileFilter(intFilter);
    int returnVal = fc.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      File backupFile = xmlDatei;
      xmlDatei = fc.getSelectedFile();
      // ".xml" is appended only when the XML filter is selected, e.g. "neu" becomes "neu.xml";
      // with another filter the typed name is used as it is.
      if (fc.getFileFilter() == intFilter)
      {
        if (!xmlDatei.getAbsolutePath().endsWith(".xml"))
        {
          xmlDatei = new File(xmlDatei.getAbsolutePath() + ".xml");
        }
      }
      if (save())
      {
        setTitle(getProgrammTitle()+ getXmlDatei().toString());
        gesichert = true;
      } else {
        xmlDatei = backupFile;
      }
    }
    show();
    return gesichert;
  }
  /** aktuelles Dokument speichern unter dem übergebenen Namen
   * <p>
   * Das Document wird mittels der Apache-Serializer-Implementation in der Datei gespeichert.
   * </p>
   * @return	true, wenn fehlerfrei gespeichert wurde; im Fehlerfall wird eine Warnung ausgegeben
   *@param	file	der Ziel-Dateiname
   */
  private synchronized boolean saveAs(File file)
  {
    // Writer and OutputFormat both use ISO-8859-1, so the declared encoding matches the bytes, and
    // calculateKey reads with the same charset. Indenting is on, spaces are preserved and a line
    // width of 0 turns off wrapping. The method is synchronized on the frame like read(), so the
    // two never run at once on different threads.
    PrintWriter pWriter = null;
    try
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      pWriter
        = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1")));

      OutputFormat of
        = new OutputFormat(document, "ISO-8859-1", true /* indenting */);
      of.setPreserveSpace(true);
      of.setLineWidth(0);
      XMLSerializer serializer = new XMLSerializer(pWriter, of);
      serializer.serialize(document);
      // PrintWriter does not throw on write errors, so checkError is the only way a failed
      // serialization is noticed; the result is taken before the writer is closed.
      boolean err = pWriter.checkError();
      pWriter.close();

      if (err)
      {
        DSV.programmWarnung("Fehler beim Speichern: Serializing error");
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return false;
      }
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return true;
    }
    catch (Exception e)
    {
      if (pWriter != null) pWriter.close();
      DSV.programmWarnung("Fehler beim Speichern: " + e.getMessage());
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    return false;
  }
  /** aktuelles Dokument speichern
   * <p>
   * Nach erfolgreichem Speichern gilt die Datei als nicht geändert.
   * </p>
   */
  private boolean save()
  {
    // Writes to the current xmlDatei; only a successful write marks the document as unchanged.
    boolean gesichert;
    gesichert = saveAs(xmlDatei);
    if (gesichert)
    {
      dataModified = false;
    }
    return gesichert;
  }
  /** Stylesheet lesen und anwenden
   * Modaler Dialog, der einen Stylesheetnamen liefert
   */
  private void vorschau()
  {
    // A preview needs exactly one selected tree node; its name, the document and its reference
    // pointer are passed to the stylesheet dialog. dsvRoot must come from a successful read.
    if (dsvRoot.theTree.getSelectionCount() != 1)
    {
      DSV.programmWarnung("Ein Element markieren!");
    }
    else
    {
      DsvNode selectedNode = (DsvNode) dsvRoot.theTree.getLastSelectedPathComponent();
      if (selectedNode == null)
      {
        DSV.programmWarnung("TreeAuswahl ist Null!");
        return;
      }
      Stylesheets stylesheets = new Stylesheets(this);
      stylesheets.dialogZu(
        selectedNode.domNode.getNodeName(),
        document,
        selectedNode.getReferenzZeiger());
    }
  }
  /** Datei und alle Links einpacken
   */
  private boolean einpacken()
  {
    // mkdir also succeeds when the folder already exists. The file is saved first so that the
    // archive holds the current state. The archive name adds a 14-digit time stamp: service.xml
    // becomes service_<stamp>.zip.
    File packDir = new File(getArbeitsVerzeichnis(),"Eingepackt");
    packDir.mkdir();
    if (!save()) return false;
    String zipFile = DateiendungWechseln(erweitereDateinamen(xmlDatei.getName(), getTimeStamp()), "zip");
    boolean result =  zippen(xmlDatei, packDir, zipFile);
    if (result)
    {
      JOptionPane.showMessageDialog(this,
                                  "Die xml-Datei und die zugehörigen externen Dokumente wurden eingepackt!",
                                  "einpacken",
                                  JOptionPane.INFORMATION_MESSAGE);
    }
    return result;
  }
  /** Datei und alle Links auspacken
   */
  private boolean auspacken()
  {
    // Asks first for the archive, then for a target directory, which must be empty; entzippen then
    // extracts into it and reads the XML file found there, and its result is returned.
    if (dataModified)
    {
      if (!askDataModified())
      {
        return false;
      }
    }

    JFileChooser fc = new JFileChooser(getArbeitsVerzeichnis());
    ZipFileFilter intFilter = new ZipFileFilter(this);
    fc.addChoosableFileFilter(intFilter);
    fc.setFileFilter(intFilter);
    fc.setDialogTitle("Zip-Archiv wählen");
    fc.setApproveButtonText("weiter");
    fc.setApproveButtonToolTipText("Ausgewähltes Zip-Archiv verwenden");
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      File inDir = fc.getSelectedFile();
      JFileChooser fc2 = new JFileChooser(getArbeitsVerzeichnis());
      fc2.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      fc2.setDialogTitle("leeres Arbeitsverzeichnis öffnen");
      fc2.setApproveButtonToolTipText("ausgewähltes Verzeichnis als Arbeitsverzeichnis öffnen");
      int returnVal2 = fc2.showOpenDialog(this);
      if (returnVal2 == JFileChooser.APPROVE_OPTION)
      {
        File outDir = fc2.getSelectedFile();
        // Any existing entry in the chosen directory refuses the unpack, so extracted files never
        // mix with files already there.
        if (outDir.list().length > 0)
        {
          JOptionPane.showMessageDialog(this,
                                        "Das Arbeitsverzeichnis ist nicht leer, deshalb kann nicht ausgepackt werden!",
                                        "auspacken",
                                        JOptionPane.WARNING_MESSAGE);
          return false;
        }

        return entzippen(inDir, outDir);
      }
    }
    return false;
  }
  /** aktuelles Dokument als Endversion sichern
   * <p>
   * Vorher wird eine Sicherung im Verzeichnis AutoSave angelegt.
   * </p><p>
   * Die Versionsnummern der Satzarten werden aktualisiert, die Endversion wird im Verzeichnis Eingefroren abgelegt und gezippt.
   * </p><p>
   * Schlägt das fehl, wird die Sicherung wiederhergestellt.
   * </p>
   */
  private boolean einfrieren()
  {
    // If the user cancels saving, freezing ends with the warning at the end of the method.
    if (askDataModified())
    {
      File autoSaveDir = new File(getArbeitsVerzeichnis(),"AutoSave");
      autoSaveDir.mkdir();
      // The backup goes to AutoSave/<name>.bak and is written with saveAs(File), so xmlDatei and
      // dataModified stay unchanged; if it cannot be written nothing is frozen.
      File backupFile = new File(autoSaveDir.getAbsolutePath(), xmlDatei.getName() + ".bak");

      // Vorabspeicherung
      if (!saveAs(backupFile))
        return false;

      int answer = JOptionPane.showConfirmDialog(
        this,
        "Durch das Einfrieren der Datei sind in Zukunft" + " " +
        "Änderungen nicht mehr möglich!" + "\n" +
        "Die Versionsnummern der Satzarten werden aktualisiert!" + "\n" +
        "Wollen Sie die Datei auf dem jetzigen Stand einfrieren?" + "\n",
        "Einfrieren",
        JOptionPane.YES_NO_OPTION);

      // Answering No also ends at the cancel warning below.
      if (answer == JOptionPane.YES_OPTION)
      {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Aktualisierung der Versionsnummer aller Satzarten
        Node serviceNode = Service.getServiceNode(document);
        Service service = (Service) DsvNode.getSpecialDsvNode(this, serviceNode);
        // Every child of the satzarten node is cast to Satzart and versioned with the service's
        // default version and increment, so the node must hold only Satzart elements.
        float versionDefault = service.getVersionsDefault();
        float versionsErhoehung = service.getVersionserhoehung();
        Node satzartenNode =
          Satzarten.getSatzartenNode(serviceNode);
        NodeList satzartenListe = satzartenNode.getChildNodes();
        for (int i = 0; i < satzartenListe.getLength(); i++)
        {
          Satzart satzart =
            (Satzart) DsvNode.getSpecialDsvNode(this, satzartenListe.item(i));
          satzart.versionieren(versionDefault, versionsErhoehung);
        }

        // Service als eingefroren kennzeichnen
        service.einfrieren();

        File frostDir = new File(getArbeitsVerzeichnis(),"Eingefroren");
        frostDir.mkdir();
        // The frozen copy is named with a 14-digit time stamp, e.g. service.xml becomes
        // service_<stamp>.xml inside Eingefroren.
        String frostFileName = erweitereDateinamen(xmlDatei.getName(), getTimeStamp());
        File frostFile = new File(frostDir.getAbsolutePath(), frostFileName);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // Same save, key and save sequence as the signature button: the key is computed from the
        // freshly written file and then stored in it.
        save();
	setDocumentKey(document);
        save();

        // The frozen copy is written and the working file saved again, then the working file and
        // its external documents are zipped into Eingefroren as service_<stamp>.zip.
        if (saveAs(frostFile) && save())
        {
          String zipFile = DateiendungWechseln(frostFileName,"zip");
          if (zippen(xmlDatei, frostDir, zipFile))
          {
            Vector dateiVektor =
              DateiListe.getDateiVector(Service.getServiceNode(document));

            // externe Dokumente und xml-Datei löschen
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            File externeDatei;
            try
            {
              // After a successful zip the external documents and the working file are deleted;
              // each failed deletion is only reported, and the frame then switches to the frozen
              // copy.
              for (int i = 0; i < dateiVektor.size(); i++)
              {
                externeDatei = new File(
                  getArbeitsVerzeichnis(),
                  ExternesDokument.EXTERNE_DOKUMENTE + dateiVektor.elementAt(i));
                if (!externeDatei.delete())
                  JOptionPane.showMessageDialog(
                    this,
                    "Datei "
                      + externeDatei.getName()
                      + " konnte nicht gelöscht werden!",
                    "einfrieren",
                    JOptionPane.INFORMATION_MESSAGE);
              }
              if (!xmlDatei.delete())
                JOptionPane.showMessageDialog(
                  this,
                  "Datei " + xmlDatei.getName() + " konnte nicht gelöscht werden!",
                  "einfrieren",
                  JOptionPane.INFORMATION_MESSAGE);
            }
            catch (SecurityException e)
            {
              DSV.programmWarnung("Fehler beim Löschen von Dateien nach Einfrieren! " + e);
              return false;
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            xmlDatei = frostFile;
            read();
            JOptionPane.showMessageDialog(
            this,
            "Die xml-Datei und die zugehörigen externen Dokumente wurden eingefroren!",
            "einfrieren",
            JOptionPane.INFORMATION_MESSAGE);
            return true;
          }
          else
          {
            // When zipping fails, the frozen copy and the working file are removed and the backup
            // is read, then written back to the original folder under the backup name without its
            // last extension, e.g. service.xml.bak becomes service.xml, and read again.
            frostFile.delete();
            File dir = xmlDatei.getParentFile();
            xmlDatei.delete();
            xmlDatei = backupFile;
            read();
            // Only the last dot is cut, so a name without a dot is kept whole.
            String fileName = backupFile.getName();
            int position = fileName.lastIndexOf(".");
            String xml = "";
            if (position < 0)
              xml = fileName;
            else
              xml = fileName.substring(0,position);
            File saveFile =
              new File(
                       dir,
                       xml);

            saveAs(saveFile);
            xmlDatei = saveFile;
            read();

            return false;
          }
        }
        // Sicherung wiederherstellen
        File dir = xmlDatei.getParentFile();
        // Reached when the frozen copy or the working file could not be saved. The same restore as
        // above applies, so the version updates made in memory are replaced by the content of the
        // backup.
        xmlDatei.delete();
        xmlDatei = backupFile;
        read();
        String fileName = backupFile.getName();
        int position = fileName.lastIndexOf(".");
        String xml = "";
        if (position < 0)
          xml = fileName;
        else
          xml = fileName.substring(0,position);
        File saveFile =
          new File(
                   dir,
                   xml);

        saveAs(saveFile);
        xmlDatei = saveFile;
        read();

        return false;
      }
    }
    DSV.programmWarnung("Einfrieren wurde abgebrochen");
    return false;
  }
  /**
   * Unpacks an archive; if the unpacked service is frozen it is unfrozen, cleaned, saved and read
   * again. Otherwise the window is emptied and the extracted XML file is deleted.
   */
  private void auftauen()
  {
    if (auspacken())
    {
      Service service = (Service) DsvNode.getSpecialDsvNode(this, Service.getServiceNode(document));
      if (service.istEingefroren())
      {
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        service.einfrieren(false);

        // gelöschte Knoten entfernen
        try
        {
          // Elements under the root service element with a child aenderungsart of 'gelöscht' are
          // removed from their parents; the list returned by XPathAPI holds its nodes, so removing
          // them while iterating does not shift the indices.
          NodeList gelöschteKnotenListe =
            XPathAPI.selectNodeList(document, "service/descendant::*[child::aenderungsart='gelöscht']");
          int gelöschteKnotenLänge = gelöschteKnotenListe == null ? 0 : gelöschteKnotenListe.getLength();
          DsvNode knoten;
          Node gelöschterKnoten;
          for (int i=0; i < gelöschteKnotenLänge; i++)
          {
            gelöschterKnoten = gelöschteKnotenListe.item(i);
            knoten = DsvNode.getSpecialDsvNode(this, gelöschterKnoten);
            knoten.domNode.getParentNode().removeChild(knoten.domNode);
          }

          // All remaining elements whose aenderungsart is anything other than 'keine Änderung'
          // must be DsvNamedNodes and are reset to that value.
          NodeList knotenListe =
            XPathAPI.selectNodeList(document, "service/descendant::*[child::aenderungsart!='keine Änderung']");
          int knotenAnzahl = knotenListe == null ? 0 : knotenListe.getLength();
          for (int i=0; i < knotenAnzahl; i++)
          {
            knoten = DsvNode.getSpecialDsvNode(this, knotenListe.item(i));
            if (knoten instanceof DsvNamedNode)
              ((DsvNamedNode) knoten).aufKeineAenderungSetzen();
            else
              DSV.programmAbbruch("Es wird eine DsvNamedNode benötigt!");
          }
        }
        catch (TransformerException e)
        {
          DSV.programmWarnung("Fehler bei der Suche der Änderungsart!\n" + e);
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        save();
        read();
      } else {
        // For a service that is not frozen the window goes back to the basic menu and toolbar,
        // autosave stops, and the extracted XML file is deleted and forgotten.
        disposeOwnedWindows();
        getContentPane().removeAll();
        DsvMenu menu = new DsvMenu(openMenu, auspackenMenu, auftauenMenu, neuerServiceMenu, 
				   userHelpMenu, stylesheetHelpMenu, istViewer());
        setJMenuBar(menu);
        DsvToolBar toolBar = new DsvToolBar(openToolBarButton, istViewer());
        getContentPane().add(toolBar, "North");
        dsvRoot = null;
        repaint();
        timer.stop(); // AutoSave abschalten
        xmlDatei.delete();
        xmlDatei = null;
        JOptionPane.showMessageDialog(
          this,
          "Der gerade ausgepackte Service ist nicht eingefroren und wird deshalb nicht aufgetaut!",
          "auftauen",
          JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }
  /** zugehörige Dateien zippen
   */
  private boolean zippen(File xmlDateiVorhanden, File outDir, String zipFile)
  {
    // Builds one archive in outDir from the external documents listed in the service and the XML
    // file. ok turns false at the first failed entry, and a failed archive is deleted at the end.
    boolean ok = true;

    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    File zipDatei = new File(outDir, zipFile);
    Vector dateiVektor = DateiListe.getDateiVector(Service.getServiceNode(document));

    //
    // einzelne Dateien aufnehmen
    //

    ZipOutputStream zipStream = null;
    // Each external document is stored under the same relative path it has below the working
    // directory, so entzippen recreates it at the same place under the target directory.
    try
    {
      zipStream = new ZipOutputStream(new FileOutputStream(zipDatei));

      File dateiZuZippen;
      for (int i = 0; i < dateiVektor.size(); i++)
      {
        dateiZuZippen = new File(getArbeitsVerzeichnis(),
                                 ExternesDokument.EXTERNE_DOKUMENTE + dateiVektor.elementAt(i));
        ZipEntry entry = new ZipEntry(ExternesDokument.EXTERNE_DOKUMENTE + dateiVektor.elementAt(i));
        entry.setComment("eingefroren mit DSV");
        ok = dateiInZipfile(zipStream, dateiZuZippen, entry);
        // Setting i to the size ends the loop after the first failed file.
        if (!ok) i = dateiVektor.size();
      }
      //
      // xml-Datei aufnehmen
      //

      {
	// The XML file is added last, under its bare name and with the comment "DSV-Datei", which
	// equals DSV_DATEI; entzippen identifies the XML file by this comment.
	ZipEntry entry = new ZipEntry(xmlDateiVorhanden.getName());
        entry.setComment("DSV-Datei");
        if (!dateiInZipfile(zipStream, xmlDateiVorhanden, entry)) ok = false;
      }
    }
    catch (FileNotFoundException e)
    {
      ok = false;
      DSV.programmWarnung("Zippen : ZipFile "+ zipDatei.getAbsolutePath() +" konnte nicht angelegt werden! \n" + e);
    }
    catch (Exception e)
    {
      ok = false;
      DSV.programmWarnung("Zippen : ZipFile "+ zipDatei.getAbsolutePath() +" wirft Exception:" + e);
    }
    finally
    {
      try 
      { 
        if (zipStream != null) zipStream.close();
      }
      catch (IOException e)
      { 
	ok = false;
        DSV.programmWarnung("Zippen: Schließen des ZipFiles fehlgeschlagen " + e);
      }
    }
    // A partly written archive is removed so that no incomplete zip remains in the target folder.
    if (!ok)
    {
      if (!zipDatei.delete())
        DSV.programmWarnung("Zippen: Löschen des ZipFiles fehlgeschlagen ");
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    return ok;
  }
  /**
   * Copies one file into the current zip entry in 1024-byte chunks and returns true only when the
   * whole file was read without an exception. Failures are reported as warnings rather than
   * thrown.
   */
  private boolean dateiInZipfile(ZipOutputStream zipStream, File dateiZuZippen, ZipEntry entry)
  {
    BufferedInputStream eingabe = null;
    boolean ok = false;

    try
    {
      eingabe = new BufferedInputStream(new FileInputStream(dateiZuZippen));
      zipStream.putNextEntry(entry);
      final int BUFF_SIZE = 1024;
      byte buffer[] = new byte[BUFF_SIZE];
      int gelesen = 0;
      int geschrieben = 0;
      while ((gelesen = eingabe.read(buffer, 0, BUFF_SIZE)) != -1)
      {
        if (gelesen > 0)
        {
          zipStream.write (buffer, 0, gelesen);
          geschrieben = geschrieben + gelesen;
        }
      }
      ok = true;
    }
    catch (FileNotFoundException e)
    {
      DSV.programmWarnung("Zippen : Datei "+ dateiZuZippen.getAbsolutePath() +" für das Zippen nicht gefunden! \n" + e);
    }
    catch (IOException e)
    {
      DSV.programmWarnung("Zippen: Probleme beim Schreiben oder Lesen einer Datei! \n" + e);
    }
    finally
    {
      // Eingabedatei schließen und Zip-Eintrag abschließen
      try
      {
        // The input file and the entry are closed in every case, so the next putNextEntry starts
        // on a closed entry.
        if (eingabe != null) eingabe.close();
        zipStream.closeEntry();
      }
      catch (IOException e)
      {
        DSV.programmWarnung("Zippen: Schließen von Dateien fehlgeschlagen " + e);
      }
    }
    return ok;
  }
  /** alle Dateien eines Zip-Archivs ins Arbeitsverzeichnis extrahieren und die DSV-Datei einlesen
   */
  private boolean entzippen(File inDir, File outDir)
  {
    // Extracts every entry of the archive into outDir and then reads the XML file marked among
    // them. bisherigeDatei keeps the previous file so that it can be restored on failure.
    final int BUFF_SIZE = 1024;
    int gelesen = 0;
    int geschrieben = 0;
    boolean ok = false;
    int dsvZaehler = 0;
    ZipFile zipDatei = null;
    FileOutputStream fos = null;
    InputStream eis = null;
    File bisherigeDatei = xmlDatei;

    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
    {
      zipDatei = new ZipFile(inDir);
      Enumeration eintraege = zipDatei.entries();
      while (eintraege.hasMoreElements())
      {
        //
        // Ausgabedatei erzeugen
        //
        ZipEntry eintrag = (ZipEntry) eintraege.nextElement();
        // Each target path is checked in canonical form against outDir plus a separator, so an
        // entry such as "../x.xml" is refused with an IOException before anything is written for
        // it.
        File outFile = new File(outDir,eintrag.getName());
        // kein Eintrag darf außerhalb des Arbeitsverzeichnisses landen
        if (!outFile.getCanonicalPath().startsWith(outDir.getCanonicalPath() + File.separator))
          throw new IOException("Der Eintrag " + eintrag.getName() + " liegt außerhalb des Arbeitsverzeichnisses");
        // ZipFile reads entry comments from the archive's central directory, so the marker set by
        // zippen is visible here; each matching entry counts and becomes xmlDatei.
        String kommentar = eintrag.getComment();
        // die DSV-Datei wird am Kommentar des Eintrags erkannt
        if (kommentar != null && kommentar.equals(DSV_DATEI))
        {
          dsvZaehler++;
          xmlDatei = outFile;
        }
        // Creates a missing parent folder for the entry, such as the folder of the external
        // documents.
        outFile.getParentFile().mkdir();

        //
        // Inhalt in der Ausgabedatei speichern
        //
        fos = new FileOutputStream(outFile);
        eis = zipDatei.getInputStream(eintrag);
        byte buffer[] = new byte[BUFF_SIZE];
        gelesen = 0;
        geschrieben = 0;
        while ((gelesen = eis.read(buffer, 0, BUFF_SIZE)) != -1)
        {
          if (gelesen > 0)
          {
            fos.write (buffer, 0, gelesen);
            geschrieben = geschrieben + gelesen;
          }
        }
        fos.close();
        eis.close();
      }
      zipDatei.close();
    }
    catch (IOException e)
    {
      // On any I/O error the previous xmlDatei is restored and nothing is read.
      DSV.programmWarnung("Fehler bein Entzippen: " + e);
      // halb Ausgepacktes wird nicht eingelesen, die bisherige Datei bleibt
      xmlDatei = bisherigeDatei;
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return false;
    }
    finally
    {
      // auch im Fehlerfall alle Dateien schließen
      try
      {
        // The finally block closes whatever the failed pass left open.
        if (fos != null) fos.close();
        if (eis != null) eis.close();
        if (zipDatei != null) zipDatei.close();
      }
      catch (IOException e)
      {
        DSV.programmWarnung("Entzippen: Schließen von Dateien fehlgeschlagen " + e);
      }
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // Exactly one marked entry is required; with none or several, nothing is read and false is
    // returned.
    if (dsvZaehler == 1)
    {
      read();
      ok = true;
    }
    else
      JOptionPane.showMessageDialog(this, "Fehler beim Entzippen: Eine passende XML-Datei konnte nicht identifiziert werden!","Entzippen",JOptionPane.WARNING_MESSAGE);

    return ok;
  }
  //
  //-------------------------------------------
  //
  private String getTimeStamp()
  {
    // Local time as 14 digits in the pattern yyyyMMddHHmmss.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    return formatter.format(new Date());
  }
  /**
   * Inserts "_" plus the given text before the last extension: "service.xml" with stamp S gives
   * "service_S.xml"; a name without a dot gets the suffix at the end, "service" gives "service_S".
   */
  private String erweitereDateinamen(String datName, String endung)
  {
      int position = datName.lastIndexOf(".");
      String vorne = "";
      String hinten = "";
      String zwischen = "";
      if (position < 0) vorne = datName;
      else
      {
        vorne = datName.substring(0,position);
        hinten = datName.substring(position);
      }
      zwischen = "_" + endung;
      return vorne + zwischen + hinten;
  }
  /**
   * Replaces everything from the last dot onward: "service_S.xml" with "zip" gives
   * "service_S.zip"; a name without a dot just gets the new extension.
   */
  private String DateiendungWechseln(String datName, String endung)
  {
      int position = datName.lastIndexOf(".");
      String vorne = "";
      String hinten = endung;
      String zwischen = ".";
      if (position < 0) vorne = datName;
      else
      {
        vorne = datName.substring(0,position);
      }
      return vorne + zwischen + hinten;
  }
  //
  //------------------------------------------------------------------------------
  //
  public Node getFelderNode(Node domNode)
  {
    // Finds the first felder element of the argument's document and caches it; afterwards the
    // argument is no longer consulted until read() clears the flag. Without such an element,
    // DSV.programmAbbruch is called.
    if (felderNodeIstBekannt == false)
    {
      Document document = domNode.getOwnerDocument();
      NodeList felderListe = document.getElementsByTagName(DsvStatic.TAG_FELDER);
      if (felderListe.getLength() == 0)
      {
        DSV.programmAbbruch("DSvFrame findet keine <"+DsvStatic.TAG_FELDER+">");
      }
      felderNode = felderListe.item(0);
      felderNodeIstBekannt = true;
    }
    return felderNode;
  }
  /**
   * Same caching as getFelderNode for the first satzarten element, also reset by read().
   */
  public Node getSatzartenNode(Node serviceNode)
  {
    if (satzartenNodeIstBekannt == false)
    {
      Document document = serviceNode.getOwnerDocument();
      NodeList satzartenListe = document.getElementsByTagName("satzarten");
      if (satzartenListe.getLength() == 0)
      {
        DSV.programmAbbruch("Satzarten findet keine <satzarten>");
      }
      satzartenNode = satzartenListe.item(0);
      satzartenNodeIstBekannt = true;
    }
    return satzartenNode;
  }
  //
  //------------------------------------------------------------------------------
  //
  public int nodeCacheGibAnzahl(Node node)
  {
    // Liefert eine Anzahl
    //
    return cache.gibAnzahl(node);
  }
  /**
   * Cache access is delegated to the DsvNodeCache built with this frame; read() empties it for
   * each new document.
   */
  public DsvNode nodeCacheGibDsvNode(Node node, int childIndex)
  {
    return cache.gibDsvNode(node, childIndex);
  }
  public void nodeCacheReset(Node node)
  {
    cache.resetCache(node);
  }
  //
  //------------------------------------------------------------------------------
  //
  public void nodeCacheResetAll()
  {
    // Drops every cached node.
    cache.resetAll();
  }
  //
  //------------------------------------------------------------------------------
  //
  public void selektiereKnoten(DsvNode dsvNode)
  {
    // Selection and tree events go to dsvRoot, so these calls require a document that has been
    // read successfully.
    dsvRoot.selektiereKnoten(dsvNode);
  }
  //
  //------------------------------------------------------------------------------
  //
  public void fireTreeStructureChanged()
  {
    dsvRoot.fireTreeStructureChanged();
  }
  public void fireTreeStructureChanged(DsvNode dsvNode)
  {
    dsvRoot.fireTreeStructureChanged(dsvNode);
  }
  public void fireTreeNodesChanged(DsvNode dsvNode)
  {
    dsvRoot.fireTreeNodesChanged(dsvNode);
  }
  public void fireTreeNodesInserted(DsvNode parentNode)
  {
    dsvRoot.fireTreeNodesInserted(parentNode);
  }
  //
  //------------------------------------------------------------------------------
  //
  public void fireTreeNodesRemoved(DsvNode dsvNode)
  {
    // Notifies the tree that the given node was removed.
    dsvRoot.fireTreeNodesRemoved(dsvNode);
  }
  //
  //------------------------------------------------------------------------------
  //
  /** Die Methode getDocumentKey untersucht das übergebene Document nach dem ersten Vorkommen 
   *  eines XML-Kommentars ("#comment"). So vorhanden, wird der Inhalt des Knoten gesucht und
   *  als Schlüssel interpretiert. Wird einer der genannten Fälle nicht erfüllt, wird ein leerer
   *  String zurückgegeben.
   *@param   document   Das zu untersuchende Document.
   *@return  Inhalt des Knoten oder leeren String, falls nicht vorhanden
   */
  private static String getDocumentKey(Document document)
  {
    // Only the document's direct children are scanned, e.g. a comment before the root element;
    // comments inside elements are never considered, and a blank comment counts as having no key.
    NodeList nodeList = document.getChildNodes();
    if (nodeList == null)
      return "";
    else
    {
      int idx = 0;
      int max = nodeList.getLength();

      while ((idx < max) && (!nodeList.item(idx).getNodeName().equals("#comment")))
        idx += 1;
      if (idx == max)
        return "";
      else
      {
        Node node = nodeList.item(idx);
        if (node == null)
          return "";
        else
        {
          String result = node.getNodeValue();
		  if (result==null || result.trim().length() == 0)
			return "";
		  else	
	          return result;
        }
      }
    }
  }
  //
  //------------------------------------------------------------------------------
  //
  /** Die Methode setDocumentKey untersucht das übergebene Document nach dem ersten Vorkommen 
   *  eines XML-Kommentars ("#comment"). So vorhanden, wird der Inhalt des Knoten mit dem 
   *  berechneten Schlüssel überschrieben, andernfalls wird der Kommentar mit dem berechneten
   *  Schlüssel angelegt und an der ersten Stelle eingefügt.
   *@param   document   Das zu untersuchende Document.
   */
  private void setDocumentKey( Document document )
  {
    // The key is computed from the file at xmlDatei, so that file must be saved before this call
    // for the key to describe the current content.
    String dateiname = xmlDatei.toString();
    NodeList nodeList = document.getChildNodes();
    if (nodeList == null)
    {
      document.appendChild(document.createComment(calculateKey(dateiname))); return;
    }
    else
    {
      int idx = 0;
      int max = nodeList.getLength();
      if (max == 0)
      {
          document.appendChild(document.createComment(calculateKey(dateiname))); return;
      }

      while ((idx < max) && (!nodeList.item(idx).getNodeName().equals("#comment")))
        idx += 1;
      if (idx == max)
      {
        // A new comment is placed before the first child, i.e. ahead of the root element, where
        // getDocumentKey looks first.
        document.insertBefore(document.createComment(calculateKey(dateiname)), document.getFirstChild()); return;
      }
      else
      {
        Node node = nodeList.item(idx);
        if (node == null)
        {
          document.insertBefore(document.createComment(calculateKey(dateiname)), document.getFirstChild()); return;
        }
        else
        {
          // The first top-level comment is overwritten with the key, whatever it held before.
          node.setNodeValue( calculateKey(dateiname) );
        }
      }
    }
  }
  //
  //------------------------------------------------------------------------------
  //
  /** Berechnung des Document Schlüssels mittels SHA-1
   * <p>
   * Berücksichtigt werden die Zeilen der Datei ab der ersten Zeile, die mit &lt;service beginnt.
   * </p>
   */
  private static String calculateKey(String dateiname)
  {
    // Hashing starts at the first line whose lowercase form begins with "<service" and covers all
    // following lines, so lines before it, such as a key comment on its own line, do not affect
    // the result. readLine drops line endings, so they are not hashed, and each line's bytes use
    // ISO-8859-1 as saveAs does.
    String  result  = "";
    boolean istTeil = false;

    try
    {
      BufferedReader pipedFileReader = new BufferedReader(new FileReader(dateiname, java.nio.charset.Charset.forName("ISO-8859-1")));
      MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
      String zeile;
      while ((zeile = pipedFileReader.readLine()) != null) 
      {
        if (!istTeil && zeile.toLowerCase().startsWith("<service"))
          istTeil = true;
        if (istTeil)
          sha1.update(zeile.getBytes("ISO-8859-1"));
      }

      pipedFileReader.close();
      byte[] schlüssel = sha1.digest();

      // Each of the digest bytes is written as a signed decimal followed by ";", e.g. bytes 0x0A
      // and 0xFF give "10;-1;". On any error a dialog is shown and the partial result is returned.
      for ( int i = 0; i < schlüssel.length; i++)
        result = result + Byte.toString( schlüssel[i] ) + ";";

    }
    catch (FileNotFoundException e)
    {
      JOptionPane.showMessageDialog(null, "FileNotFoundException: " + e.getMessage(), "Fehler:", JOptionPane.ERROR_MESSAGE);
    }
    catch (IOException e) 
    {
      JOptionPane.showMessageDialog(null, "IOException: " + e.getMessage(), "Fehler:", JOptionPane.ERROR_MESSAGE);
    }
    catch (NoSuchAlgorithmException e)
    {
      JOptionPane.showMessageDialog(null, "NoSuchAlgorithmException: " + e.getMessage(), "Fehler:", JOptionPane.ERROR_MESSAGE);
    }

    return result;
  }
  //
  //------------------------------------------------------------------------------
  //
  private void neuerService()
  {
    // Loads the built-in template as a new service, initializes it and asks where to save it; if
    // that save is cancelled or fails, the window is reset to the empty state the constructor
    // builds.
    if (dataModified)
    {
      if (!askDataModified())
      {
        return;
      }
    }

    // xmlDatei is set before reading because read() uses it for the title and for the viewer key
    // check even when parsing a stream.
    xmlDatei =
      new File(DSV.getDSVVerzeichnis().getParent(), "neuerService.xml");

    // Die Vorlage für den neuen Service wird als Resource gelesen
    read(getClass().getResourceAsStream("neuerService"));
    if (dsvRoot == null)
    {
      DSV.programmAbbruch( "Die System-Datei 'neuerService' konnte nicht gelesen werden");
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    Service service = (Service) DsvNode.getSpecialDsvNode(this, Service.getServiceNode(document));
    service.initialisiereNeuenService();
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // saveAs() gives false for both cancel and failure, and either one discards the new service.
    if (!saveAs())
    {
      setTitle(getProgrammTitle()+"* neuer Service wurde nicht angelegt *");
      timer.stop(); // AutoSave abschalten
      getContentPane().removeAll();
      dsvRoot = null;
      document = null;
      xmlDatei = null;
      dataModified = false;

      setJMenuBar(new DsvMenu(openMenu, auspackenMenu, auftauenMenu, neuerServiceMenu, 
			      userHelpMenu, stylesheetHelpMenu, istViewer()));
      getContentPane().add(
        new DsvToolBar(openToolBarButton, istViewer()),
        "North");
      JSplitPane splitContainer = new JSplitPane();
      splitContainer.setLeftComponent(new JPanel());
      splitContainer.setRightComponent(new JPanel());
      splitContainer.setDividerLocation(240);
      getContentPane().add(splitContainer, "Center");
      show(); repaint();
    }
  }

  /**
   * The mode is decided on the first call and cached; eNormTest decides it unless setViewerMode
   * has already set it.
   */
  public boolean istViewer()
  {
    if (!viewerModusGetestet)
    {
      viewerModusGetestet = true;
      if (eNormTest())
      {
	viewerModus = true;
      }
      else
      {
        viewerModus = false;
      }
    }
    return viewerModus;
  }
  /**
   * True only when the named class can be loaded and instantiated; any exception gives false.
   */
  private boolean eNormTest()
  {
    try
    {
      Class.forName("GDVeNorm").newInstance();
      return true;
    } catch ( Exception ex ) {
      return false;
    }
  }
  /**
   * Forces viewer mode and marks it as decided, so eNormTest is no longer consulted.
   */
  private void setViewerMode()
  {
    viewerModusGetestet = true;
    viewerModus = true;
  }
  /**
   * The title label depends on the mode and passes through DsvIni.getBeschriftung.
   */
  private String getProgrammTitle()
  {
    if (istViewer())
    {
      return DsvIni.getBeschriftung("GDV eNormReader ");
    } else {
      return DsvIni.getBeschriftung("GDV DatenStrukturVerwaltung ");
    }
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so it can be used inside
   * an expression; that error is not an Exception and is not caught by zeigeNervFenster.
   */
  static Class classForName(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  //
  // Inner Classes
  //
  /** inner class für Einbindung der Timer-Funktionalität
  * <p>
  * Die <tt>actionPerformed</tt>-Methode sichert die Datei reihum in die Sicherungsdateien im Verzeichnis AutoSave.
  * </p>
  */
  private class AutoSaveTimer implements ActionListener
  {
      /**
       * Runs on the event thread because a Swing Timer fires there. Each tick writes the document
       * to AutoSave/<name> plus the current suffix, then moves to the next suffix: .bak1 through
       * .bak5 and back to .bak1. It writes through saveAs(File), so xmlDatei and dataModified stay
       * unchanged.
       */
      public void actionPerformed(ActionEvent evt)
      {
        File autoSaveDir = new File(DsvFrame.this.getArbeitsVerzeichnis(),"AutoSave");
        autoSaveDir.mkdir();
        File backupFile = new File(autoSaveDir.getAbsolutePath(), xmlDatei.getName() + bakEndung[aktuell]);
        DsvFrame.this.autoSaveAktiv = true;
        DsvFrame.this.saveAs(backupFile);
        DsvFrame.this.autoSaveAktiv = false;
        aktuell = aktuell + 1;
        if (aktuell == bakEndung.length) aktuell = 0;
      }
  }
  /**
   * volatile, so a value set from another thread is seen by the dialogs that check it.
   */
  private volatile boolean dataModified;
  private Document document;
  /** die aktuell bearbeitete XML-Datei
   */
  private File xmlDatei;
  
  /**
   * Must match the comment zippen gives the XML entry, or entzippen finds no file to read.
   */
  private static final String DSV_DATEI = "DSV-Datei";
  
  /**
   * With satzartenNode, caches getSatzartenNode's result for the current document.
   */
  private boolean satzartenNodeIstBekannt;
  private Node satzartenNode = null;
  private boolean istTestversion = false;
  private DsvRoot dsvRoot = null;
  private JMenuItem openMenu;
  private JMenuItem saveMenu;
  private JMenuItem saveAsMenu;
  private JMenuItem einpackenMenu;
  private JMenuItem auspackenMenu;
  private JMenuItem einfrierenMenu;
  private JMenuItem auftauenMenu;
  private JMenuItem suchenMenu;
  private JMenuItem neuerServiceMenu;
  private JMenuItem userHelpMenu;
  private JMenuItem stylesheetHelpMenu;
  private JButton openToolBarButton;
  private JButton saveToolBarButton;
  private JButton saveAsToolBarButton;
  private JButton vorschauToolBarButton;
  private JButton suchenToolBarButton;
  private JButton signaturToolBarButton;
  private JButton viewerToolBarButton;
  private boolean felderNodeIstBekannt = false;
  private Node felderNode = null;
  /**
   * The field initializers run before the constructor body, so the cache and the timer already
   * exist when the constructor and the listeners use them.
   */
  private DsvNodeCache cache = new DsvNodeCache(this);
  //
  // Implementation für die automatische Datensicherung mittels Timer
  //
  private ActionListener autoSave = new AutoSaveTimer();
  /**
   * Read once when the frame is created; zero or less keeps read() from starting the timer, which
   * is still constructed.
   */
  private int millisek = DsvIni.autoSaveMillisekunden();
  private Timer timer = new javax.swing.Timer(millisek, autoSave);
  /**
   * Set only around the write in AutoSaveTimer and checked before the window closes.
   */
  private volatile boolean autoSaveAktiv = false; // Flag zum Signalisieren, ob das Programm beendet werden kann

  // Endungen der reihum überschriebenen Sicherungsdateien
  private String[] bakEndung = { ".bak1", ".bak2", ".bak3", ".bak4", ".bak5"};
  /**
   * Index into bakEndung, always from 0 to 4, naming the next backup to overwrite.
   */
  private int aktuell = 0;

  /**
   * viewerModus is meaningful only once viewerModusGetestet is true; istViewer fills both on first
   * use.
   */
  private boolean viewerModus = false;
  private boolean viewerModusGetestet = false;

/** private inner class ZipFileFilter für Zip-Files wird bei JFileChooser übergeben
  * <p>
  * Die <tt>accept</tt>-Methode toleriert alle zip-Dateien und/oder alle Verzeichnisse
  * </p>
  */
  private static class ZipFileFilter extends FileFilter
  {
    private final DsvFrame frame;

    private ZipFileFilter(DsvFrame frame)
    {
      this.frame = frame;
    }
    /**
     * Directories are accepted so the user can navigate, and the extension is compared
     * case-insensitively, e.g. "A.ZIP" passes.
     */
    public boolean accept(File f)
    {
      return f.isDirectory() || f.getName().toLowerCase().endsWith(".zip");
    }
    public String getDescription()
    {
      return "zip-Dateien (*.zip)";
    }
  }
/** private inner class DsvFileFilter wird bei JFileChooser übergeben
  * <p>
  * Die <tt>accept</tt>-Methode toleriert alle xml- und/oder alle Verzeichnisse
  * </p>
  */
  private static class DsvFileFilter extends FileFilter
  {
    private final DsvFrame frame;

    private DsvFileFilter(DsvFrame frame)
    {
      this.frame = frame;
    }
    /**
     * Same rule as ZipFileFilter for ".xml" names; saveAs() checks whether this filter is selected
     * before appending ".xml".
     */
    public boolean accept(File f)
    {
      return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
    }
    public String getDescription()
    {
      return "XML-Dateien (*.xml)";
    }
  }
  /**
   * Holds the Class for java.awt.Frame once zeigeNervFenster has looked it up, so later calls skip
   * the lookup.
   */
  static Class frameClass;
}
