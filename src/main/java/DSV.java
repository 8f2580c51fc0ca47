import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *DSV ist der ProgrammStart und verwaltet alle ProgrammFenster (Frames).<br>
 *Es stellt sich daher nach außen als Mediator zu DsvFrame dar.
 */

public class DSV {

	/**
	 *Ikon für ein geöffnetes Verzeichnis
	 */
	public static final int ICON_DATEIORDNER=0;
	/**
	 *Ikon für einen Pfeil nach oben
	 */
	public static final int ICON_PFEIL_AUF=1;
	/**
	 *Ikon für einen Pfeil nach unten
	 */
	public static final int ICON_PFEIL_AB=2;
	/**
	 *Ikon für einen Pfeil nach rechts
	 */
	public static final int ICON_PFEIL_RECHTS=3;
	/**
	 *Ikon für einen Pfeil nach links
	 */
	public static final int ICON_PFEIL_LINKS=4;
	/**
	 *Ikon für ein neues Blatt
	 */
	public static final int ICON_NEW=5;
	/**
	 *Ikon für eine Diskette
	 */
	public static final int ICON_SAVE=6;
	/**
	 *Ikon für eine Diskette mit Fragezeichen
	 */
	public static final int ICON_SAVEAS=7;
	/**
	 *Ikon für einen Knopf zum Schließen des Fensters
	 */
	public static final int ICON_CLOSE=8;
	/**
	 *Ikon für einen Knopf zum Starten eines Programmes
	 */
	public static final int ICON_START=9;
	/**
	 *Ikon für einen Einzelnen Datensatz
	 */
	public static final int ICON_DATEI=10;
	/**
	 *Ikon für einen Dsv-Datensatz
	 */
	public static final int ICON_DSV=11;
	/**
	 *Ikon für den Löschen-Knopf
	 */
	public static final int ICON_LOESCHEN=12;
	/**
	 *Ikon für einen Import-Knopf
	 */
	public static final int ICON_IMPORT=13;
	/**
	 *Ikon für ein TS-Header
	 */
	public static final int ICON_TSHEADER=14;
	/**
	 *Ikon für einen TS-Footer
	 */
	public static final int ICON_TSFOOTER=15;
	/**
	 *Ikon für das Anlegen einer neuen Gruppe
	 */
	public static final int ICON_NEUE_GRUPPE=16;
	/**
	 *Ikon für einen Ergebnis-Datensatz
	 */
	public static final int ICON_ERGEBNIS=17;
	/**
	 *Ikon für einen Kopieren-Knopf
	 */
	public static final int ICON_COPY=18;
	/**
	 *Ikon für einen Einfügen-Knopf
	 */
	public static final int ICON_PASTE=19;
	/**
	 *Ikon für einen Sortieren-Knopf
	 */
	public static final int ICON_SORT=20;
	/**
	 *Ikon für einen Virtuell-Löschen-Knopf
	 */
	public static final int ICON_VIRTUELL_LOESCHEN=21;
	/**
	 *Ikon für einen AuSchneiden-Knopf
	 */
	public static final int ICON_CUT=22;
	/**
	 *Ikon für einen virtuell-Ausschneiden-Knopf
	 */
	public static final int ICON_VIRTUELL_CUT=23;
	/**
	 *Ikon für einen Gehe-Zum-Objekt-Knopf
	 */
	public static final int ICON_GOTO_OBJECT=24;
	/**
	 *Ikon für einen Gehe-Zur-Referenz-Knopf
	 */
	public static final int ICON_GOTO_REFERENZ=25;
	/**
	 *Ikon für einen Header/Footer
	 */
	public static final int ICON_HEADERFOOTER=26;
	/**
	 *Ikon für einen Such-Knopf
	 */
	public static final int ICON_SUCHE=27;
	/**
	 *Ikon für einen Signatur-Knopf
	 */
	public static final int ICON_SIGNATUR=28;
	/**
	 *Ikon für einen Sicht-Knopf
	 */
	public static final int ICON_VIEWER=29;

	/**
	 * The order must match the ICON_ constants, since a constant's value is the index into this
	 * array and into icons (0 to 29).
	 */
	private static final String[] iconFileNames={"open.gif","pfeilauf.gif","pfeilab.gif","pfeilrechts.gif","pfeillinks.gif","new.gif","save.gif","saveas.gif","close.gif","start.gif","datei.gif","dsv.gif","loeschen.gif","import.gif","tsheader.gif","tsfooter.gif","neuegruppe.gif","ergebnis.gif","copy.gif","paste.gif","sort.gif","virtuellloeschen.gif","cut.gif","virtuellcut.gif","objekt.gif","referenz.gif","tsheaderfooter.gif","suche.gif","signatur.gif","viewer.gif"};
	private static ImageIcon[] icons=new ImageIcon[iconFileNames.length];
	private static File systemVerzeichnis;
	private static final String iconDirectory="images";

	/**
	 * Every main window must be registered here, because closeFrame exits the program when this
	 * list becomes empty.
	 */
	private static Vector allFrames=new Vector();
	private static DsvZwischenablage zwischenablage=new DsvZwischenablage();

	public static void main(String[] args) {
		//zunaechst analysieren ...
		String iniDatei=null;
		String startDatei=null;
		File sd=null;
		File id=null;
		// Options come in pairs: -i names the ini file, -x a file to open at start. An unknown
		// option only warns and is otherwise ignored.
		if (args.length>=2) {
			String option=args[0];
			if (!option.equals("-i")&&!option.equals("-x")) {
				programmWarnung("Fehlerhafte Programmparameter: "+option);
			}
			if (option.equals("-i")) {
				iniDatei=args[1];
			} else if (option.equals("-x")) {
				startDatei=args[1];
			}
			//hat man noch einen zweiten Parameter ?
			if (args.length==4) {
				// A second pair is only read when exactly four arguments are given, so a third
				// lone argument is ignored.
				String option2=args[2];
				if (option.equals(option2)) {
					programmWarnung("Doppelter Programmparameter: "+option);
				} else {
					if (!option2.equals("-i")&&!option2.equals("-x")) {
						programmWarnung("Fehlerhafte Programmparameter: "+option2);
					}
					if (option2.equals("-i")) {
						iniDatei=args[3];
					} else if (option2.equals("-x")) {
						startDatei=args[3];
					}//else-if
				}//else
			}//if args.length==4
		}//if args.length>=2

		//dann starten
		init(getDSVVerzeichnis().toString(),iniDatei);

		// darf ich eine Datei oeffnen ?
		if (startDatei!=null) {
			// The absolute path is passed so the frame does not depend on the working directory.
			allFrames.add(new DsvFrame(new File(startDatei).getAbsoluteFile()));
		} else {
			allFrames.add(new DsvFrame());
		}
	}
	/**
	 *Bestimmt das Verzeichnis, in dem die aktuelle Version zu finden ist
	 */
	public static File getDSVVerzeichnis() {
		if (systemVerzeichnis==null) {
			try {
				// There is no leading "/" because getSystemResource always resolves from the
				// classpath root. This only finds the file because DSV is in the default package.
				String path=DSV.class.getName()+".class"; //"/" ausgelassen
				URL url=ClassLoader.getSystemResource(path);
				//Wenn man von einem JAR-File kommt, ist das ein komischer Pfad in der
				//URL :-(
				//Verzeichnis des JAR-Files ermitteln:
				File file=new File(killHexValues(url.getFile()));
				// From a JAR the URL file looks like "file:/opt/dsv/dsv.jar!/DSV.class", so the
				// parent is "file:/opt/dsv/dsv.jar!". Stripping the five characters "file:" gives
				// "/opt/dsv/dsv.jar!", whose parent "/opt/dsv" is then used. From a class
				// directory, "/opt/dsv/classes/DSV.class" yields "/opt/dsv/classes".
				if (file.getParent().startsWith("file:"))
					file=new File(file.getParent().substring(5));
				systemVerzeichnis=new File(file.getParent());
				if (!systemVerzeichnis.exists())
					programmAbbruch("Das Systemverzeichnis konnte nicht korrekt ermittelt werden!");
			} catch (Exception ex) {
				programmAbbruch("Das Systemverzeichnis konnte nicht ermittelt werden!");
			}
		}//if
		return systemVerzeichnis;
	}//getDSVVerzeichnis
	/**
	 *RETURNT den String, in dem die %-Hexwerte (Bytes in UTF-8) durch die
	 *entsprechenden Zeichen ersetzt wurden.
	 */
	private static String killHexValues(String sourceString) {
		if (sourceString==null) return null;
		String newString=null;
		String hexValue=null;
		int hexPosition=0;
		//solange wiederholen bis keine eventuellen %-Hexwerte mehr gefunden werden
		while ((hexPosition=sourceString.indexOf("%",hexPosition))>-1) {
			// A "%" is only decoded when at least two characters follow it.
			if (sourceString.length()>hexPosition+2) {
				//der Zeichenstring
				newString=sourceString.substring(0,hexPosition);
				//der eigentliche Hexwert
				hexValue=sourceString.substring(hexPosition+1,hexPosition+3);
				//den Bytewert an das bisherige anhaengen (am Ende als UTF-8 gelesen)
				newString=newString+(char)Integer.decode("0x"+hexValue).intValue();
				//und zum Rest des Pfades hinzufuegen
				if (sourceString.length()>hexPosition+3) {
					newString=newString+sourceString.substring(hexPosition+3);
				}
			}//if
			sourceString=newString;
			hexPosition++;
		}//while
		// Each decoded byte was stored as one char in the range 0-255. ISO-8859-1 turns every char
		// back into exactly that byte, so the bytes can then be read as UTF-8. "%20" becomes a
		// space, and a two-byte sequence like "%C3%A4" becomes one character.
		return new String(sourceString.getBytes(StandardCharsets.ISO_8859_1),StandardCharsets.UTF_8);
	}//killHexValues
	/**
	 *Beendet das Programm normal
	 */
	private static void anwendungBeenden() {
		System.exit(0);
	}
	/**
	 *Gibt einen Programm-Fehler aus (und bricht das Programm ab)
	 */
	public static void programmAbbruch(String warnung) {
		programmAbbruch(warnung,false);
	}
	/**
	 *Gibt einen Programm-Fehler aus, (und bricht das Programm ab).
	 *Wenn esKeinDsvFrame == true, erhaelt der Dialog keinen Eigentuemer.
	 */
	public static void programmAbbruch(String warnung,boolean esKeinDsvFrame) {
		JFrame derFenster=null;
		if (!esKeinDsvFrame) {
			derFenster=getDummyWindowOwner();
		}
		System.err.println("Programm-Abbruch: "+warnung);
		// The stack trace shows which caller triggered the abort.
		new Exception().printStackTrace();
		JOptionPane.showMessageDialog(derFenster
																,warnung
																,"Programm-Abbruch"
																,JOptionPane.ERROR_MESSAGE);
		// Exit code 2 marks an abort, while a normal exit uses 0.
		System.exit(2);
	}
	/**
	 *Gibt die angegebene Warnung aus.
	 */
	public static void programmWarnung(String warnung) {
		System.err.println("Warnung: "+warnung);
		new Exception().printStackTrace();
		JFrame derFenster=getDummyWindowOwner();
		JOptionPane.showMessageDialog(derFenster
																,warnung
																,"Warnung:"
																,JOptionPane.WARNING_MESSAGE);
		// Disposes of the owner frame that was created only for this dialog.
		derFenster.dispose();
	}
	/**
	 *Erzeugt ein Dummy-Fenster als Eigentuemer eines Dialogs
	 */
	public static JFrame getDummyWindowOwner() {
		JFrame derFrame=new JFrame();
		derFrame.setIconImage(((ImageIcon) (getIcon(ICON_DSV))).getImage());
		return derFrame;
	}
	/**
	 *Beschafft das gewuenschte Icon ueber Class.getResource
	 */
	public static Icon getIcon(int welches){
		if (welches <0 || welches >=iconFileNames.length) programmAbbruch("Icon-Nummer "+welches+" existiert nicht");
		// Icons are loaded lazily and cached, so each file is read at most once.
		if (icons[welches]==null) {
			URL url=DSV.class.getResource("/"+iconDirectory+"/"+iconFileNames[welches]);
			// Passing true leaves the dialog without an owner, because getDummyWindowOwner would
			// call getIcon(ICON_DSV) again and recurse endlessly if that very icon is missing.
			if (url==null) programmAbbruch ("Das Icon "+iconFileNames[welches]+" konnte nicht gefunden werden.",true);
			icons[welches]=new ImageIcon(url);
			if (icons[welches]==null) programmAbbruch ("Das Icon "+iconFileNames[welches]+" konnte nicht geladen werden.",true);
		}
		return icons[welches];
	}//getIcon
	public static void init(String sysVerzName,String iniDatei) {
		//systemVerzeichnis setzen und pruefen
		systemVerzeichnis=(new File(sysVerzName)).getAbsoluteFile();
		// The locale is set before any Swing component is created.
		Locale.setDefault(new Locale("de","DE"));
		//look and feel
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			programmAbbruch("Look and Feel konnte nicht geladen werden");
		}
		if (!systemVerzeichnis.isDirectory()) {
			programmAbbruch("Das angegebene Systemverzeichnis "+sysVerzName+" ist kein Verzeichnis");
		}
		// iniDatei is null when no -i option was given.
		DsvIni.init(iniDatei);
	}//init
	public static boolean closeFrame(DsvFrame derFrame) {
		// The frame is only unregistered when its own closeFrame agrees, otherwise it stays in
		// allFrames.
		if (derFrame.closeFrame()) {
			allFrames.remove(derFrame);
			// The application exits once no registered frame is left.
			if (allFrames.size()==0) {
				anwendungBeenden();
			}
			return true;
		} else {
			return false;
		}
	}//closeFrame
	public static JMenuItem newFrameMenu() {
		JMenuItem menu=new JMenuItem("Neu",KeyEvent.VK_N);
		menu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				erzeugeHauptfenster();
			}
		});
		return menu;
	}
	public static void erzeugeHauptfenster() {
		allFrames.add(new DsvFrame());
	}//erzeugeHauptfenster
	public static void copy(Vector zuKopieren) {
		zwischenablage.copy(zuKopieren);
	}//copy
	/**
	 *RETURNT TRUE, wenn der Inhalt der Zwischenablage nur NODES
	 *der im Vector zugelassenNamen enthaltenen Namen enthaelt
	 */
	public static boolean zwischenablageEnthältNur(String[] zugelassenNamen) {
		return zwischenablage.enthältNur(zugelassenNamen);
	}//zwischenablageEnthältNur
	/**
	 *RETURNT TRUE, wenn der Inhalt der Zwischenablage nur NODES
	 *vom Typ name enthaelt
	 */
	public static boolean zwischenablageEnthältNur(String name) {
		String[] zugelassen=new String[1];
		zugelassen[0]=name;
		return zwischenablage.enthältNur(zugelassen);
	}//zwischenablageEnthältNur
	/**
	 *Erzeugt einen neuen Knopf für die Toolbar
	 */
	public static JButton newFrameToolBarButton() {
		JButton button=new JButton(getIcon(DSV.ICON_NEW));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
        allFrames.add(new DsvFrame());
			}
		});
		//margin fuer ikons
		button.setMargin(new Insets(0,0,0,0));
		button.setToolTipText("Öffnet ein zusätzliches Fenster");
		return button;
	}
	public static JMenuItem newExitMenu() {
		JMenuItem menu= new JMenuItem("Beenden",KeyEvent.VK_B);
		menu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Index 0 is always taken because a successful closeFrame removes that frame from
				// the list. The loop stops at the first frame that refuses, which leaves it and
				// all later frames open. Closing the last frame ends the JVM inside closeFrame.
				while (allFrames.size() > 0) {
					if(! closeFrame((DsvFrame) allFrames.get(0))) {
						break;
					}
				}
			}
		});
		return menu;
	}//newExitMenu
	/**
   *Fuegt die Zwischenablage in der node vor oldNode ein
   *Der Rueckgabewert ist ein Vektor von DsvNodes
   */
  public static Vector pasteBefore(DsvNode par,DsvNode oldNode) {
		DsvNode newNode=null;
		Vector newNodes=null;
		ZwischenablageEnumeration eins=zwischenablage.getZwischenablage();
		newNodes=new Vector(eins.size());
		while (eins.hasMoreElements()) {
			// Each entry is inserted before the same oldNode, so the pasted nodes keep the
			// clipboard order.
			newNode=pasteBefore(par,oldNode,(Node) eins.nextElement());
			newNodes.add(newNode);
		}
		return newNodes;
	}//DsvNodepasteBefore
	/**
	 *Fuegt der node den einzelnen Sohn ein
	 *RETURNT die neue Node
	 */
	public static DsvNode pasteBefore(DsvNode par, DsvNode oldNode, Node eins ) {
		Document ownerDoc=par.domNode.getOwnerDocument();
		// importNode makes a deep copy owned by the target document, so the clipboard entries stay
		// unchanged and can be pasted again.
		Node newNode=ownerDoc.importNode(eins,true);
		par.domNode.insertBefore(newNode,oldNode.domNode);
		// Gets the DsvNode for the newly inserted DOM node, which is the one returned.
		DsvNode domDsvNode=par.getSpecialDsvNode(newNode);
		domDsvNode.bekommtMeldungVon(new LinkedList()); //alle Meldungen setzen
		domDsvNode.aufNeuSetzen();
		return domDsvNode;
	}//pasteBefore
  /**
   *Fuegt die Zwischenablage in der node vor oldNode ein mit neuer Referenz-ID
   *Der Rueckgabewert ist ein Vektor von DsvNodes
   */
  public static Vector pasteBeforeWithNewID(DsvNode par,DsvNode oldNode) {
		DsvNode newNode=null;
		Vector newNodes=null;
		ZwischenablageEnumeration eins=zwischenablage.getZwischenablage();
		newNodes=new Vector(eins.size());
		while (eins.hasMoreElements()) {
			newNode=pasteBeforeWithNewID(par,oldNode,(Node) eins.nextElement());
			newNodes.add(newNode);
		}
		return newNodes;
	}//DsvNodepasteBeforeWithNewID
	/**
	 *Fuegt der node den einzelnen Sohn ein mit neuer Referenz-ID
	 *RETURNT die neue Node
	 */
	public static DsvNode pasteBeforeWithNewID(DsvNode par, DsvNode oldNode, Node eins ) {
		DsvNode newDsvNode=pasteBefore(par,oldNode,eins);
		// The new reference id is created only after the node is in the target document.
		DsvNode.createReferenzId(newDsvNode.domNode);
		return newDsvNode;
	}//pasteBeforeWithNewID
  /**
   *Fuegt die Zwischenablage als LETZTER SOHN in der node ein
   *Der Rueckgabewert ist ein Vektor von DsvNodes
   */
  public static Vector pasteAsLastChild(DsvNode par) {
		DsvNode newNode=null;
		Vector newNodes=null;
		ZwischenablageEnumeration eins=zwischenablage.getZwischenablage();
		newNodes=new Vector(eins.size());
		while (eins.hasMoreElements()) {
			newNode=pasteAsLastChild(par,(Node) eins.nextElement());
			newNodes.add(newNode);
		}
		return newNodes;
	}//DsvNodepasteAsLastChild
	/**
	 *Fuegt der node den einzelnen Sohn ein
	 *RETURNT die neue Node
	 */
	public static DsvNode pasteAsLastChild(DsvNode par, Node eins ) {
		Document ownerDoc=par.domNode.getOwnerDocument();
		Node newNode=ownerDoc.importNode(eins,true);
		// Like pasteBefore, except that the copy is appended after all existing children.
		par.domNode.appendChild(newNode);
		DsvNode domDsvNode=par.getSpecialDsvNode(newNode);
		domDsvNode.bekommtMeldungVon(new LinkedList()); //alle Meldungen setzen
		domDsvNode.aufNeuSetzen();
		return domDsvNode;
	}//DsvNodepasteAsLastChild
  /**
   *Fuegt die Zwischenablage als LETZTER SOHN in der node ein mit neuer Referenz-ID
   *Der Rueckgabewert ist ein Vektor von DsvNodes
   */
  public static Vector pasteAsLastChildWithNewID(DsvNode par) {
		DsvNode newNode=null;
		Vector newNodes=null;
		ZwischenablageEnumeration eins=zwischenablage.getZwischenablage();
		newNodes=new Vector(eins.size());
		while (eins.hasMoreElements()) {
			newNode=pasteAsLastChildWithNewID(par,(Node) eins.nextElement());
			newNodes.add(newNode);
		}
		return newNodes;
	}//DsvNodepasteAsLastChildWithNewID
	/**
	 *Fuegt der node den einzelnen Sohn ein mit neuer Referenz-ID
	 *RETURNT die neue Node
	 */
	public static DsvNode pasteAsLastChildWithNewID(DsvNode par, Node eins ) {
		DsvNode newDsvNode=pasteAsLastChild(par,eins);
		DsvNode.createReferenzId(newDsvNode.domNode);
		return newDsvNode;
	}//pasteAsLastChildWithNewID
}//class DSV
