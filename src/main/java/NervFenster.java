import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Hinweisfenster der Testversion: erscheint nicht-modal ueber dem Hauptfenster
 * und schliesst sich nach <tt>delay</tt> Sekunden selbst. Es gehoert dem Frame
 * nicht: DsvFrame.read() schliesst beim Laden einer Datei alle Fenster des Frames.
 * <br>
 * Ist diese Klasse vorhanden, handelt es sich um die Testversion
 * (siehe DsvFrame.zeigeNervFenster()).
 */
public class NervFenster {
  /** Restliche Anzeigedauer in Sekunden, FensterTimerEvent zaehlt herunter. */
  int delay = 5;

  /** Der Timer meldet sich jede Sekunde bei FensterTimerEvent. */
  private Timer timer;

  /** Das Hinweisfenster selbst. */
  private JDialog fenster;

  public NervFenster() {
  }

  /**
   * Zeigt das Hinweisfenster ueber dem angegebenen Frame und startet den Timer.
   */
  public void zeigeFenster( Frame derFrame ) {
    fenster = new JDialog( (Frame)null, "Testversion", false );
    fenster.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
    fenster.addWindowListener( new FensterWindowAdapter( this ) );
    fenster.getContentPane().add( new JLabel( "Dies ist eine Testversion.", SwingConstants.CENTER ) );
    fenster.setSize( 300, 120 );
    fenster.setLocationRelativeTo( derFrame );
    fenster.setAlwaysOnTop( true ); // ohne Eigentuemer bliebe es hinter dem Frame
    timer = new Timer( 1000, new FensterTimerEvent( this ) );
    timer.start();
    fenster.setVisible( true );
  }

  /** Zugriff fuer FensterTimerEvent und FensterWindowAdapter auf den Timer. */
  static Timer _access$200( NervFenster nervFenster ) {
    return nervFenster.timer;
  }

  /** Zugriff fuer FensterTimerEvent auf das Hinweisfenster. */
  static Window _access$300( NervFenster nervFenster ) {
    return nervFenster.fenster;
  }
}
