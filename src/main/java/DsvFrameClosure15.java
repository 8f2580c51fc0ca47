import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Meldet das Schliessen des Fensters an DSV, das den Frame schliesst.
 */
class DsvFrameClosure15 extends WindowAdapter {
  private final DsvFrame frame;

  /**
   * @param frame
   */
  DsvFrameClosure15( DsvFrame frame ) {
    super();
    this.frame = frame;
  }
  public void windowClosing( WindowEvent e ) {
    DSV.closeFrame( frame );
  }
}
