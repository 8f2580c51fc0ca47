import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Ein JMenu, das bestimmte Eigenschaften hat
 */
public class DsvMenu extends JMenuBar {
  private JMenuItem open;

  /** Konstruktor */
  public DsvMenu( JMenuItem open, JMenuItem recent1, JMenuItem recent2, JMenuItem end1, JMenuItem help,
                  JMenuItem help2, boolean simple ) {
    this.open = open;

    JMenu file = new JMenu( "Datei" );
    file.setMnemonic( 'D' );
    if ( ! simple )
      file.add( DSV.newFrameMenu() );

    file.add( open );

    if ( ! simple ) {
      file.add( new JSeparator() );
      file.add( end1 );
    }
    file.add( new JSeparator() );
    file.add( DSV.newExitMenu() );
    add( file );
    if ( ! simple ) {
      JMenu recent = new JMenu( "Archiv" );
      recent.setMnemonic( 'A' );
      recent.add( recent1 );
      recent.add( new JSeparator() );
      recent.add( recent2 );

      add( recent );
    }
    JMenu hilfe = new JMenu( "Hilfe" );
    hilfe.setMnemonic( 'H' );
    hilfe.add( help );
    if ( ! simple )
      hilfe.add( help2 );
    add( hilfe );
  }

  /**
   * Baue das Men&uuml; mit den &uuml;bergebenen
   * Eintr&auml;gen neu auf.
   *
   */
  public void expandMenu( JMenuItem newViewer, JMenuItem cut, JMenuItem writePlain, JMenuItem recent1, JMenuItem recent2,
                          JMenuItem std, JMenuItem publication, JMenuItem end1, JMenuItem help,
                          JMenuItem help2, boolean simple ) {
    this.removeAll();

    JMenu file = new JMenu( "Datei" );
    file.setMnemonic( 'D' );
    if ( ! simple )
      file.add( DSV.newFrameMenu() );

    file.add( newViewer );

    if ( ! simple ) {
      file.add( new JSeparator() );
      file.add( cut );
      file.add( writePlain );

      file.add( new JSeparator() );
      file.add( end1 );
    }
    file.add( new JSeparator() );
    file.add( DSV.newExitMenu() );
    add( file );

    if ( ! simple ) {
      JMenu recent = new JMenu( "Archiv" );
      recent.setMnemonic( 'A' );
      recent.add( recent1 );
      recent.add( recent2 );
      recent.add( new JSeparator() );
      recent.add( std );
      recent.add( publication );
      add( recent );
    }

    JMenu hilfe = new JMenu( "Hilfe" );
    hilfe.setMnemonic( 'H' );
    hilfe.add( help );
    if ( ! simple )
      hilfe.add( help2 );
    add( hilfe );
  }
}
