/*
 * Builds the program's menu bar from menu items supplied by the caller: a Datei menu, an Archiv
 * menu and a Hilfe menu, left to right. The constructor creates the starting bar, and expandMenu
 * later rebuilds it with the extra save, saveAs, einpacken and einfrieren items. In both, simple
 * leaves out the new-frame item, neuerService, the whole Archiv menu and stylesheetHelp, so a
 * simple bar holds only Datei and Hilfe.
 */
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
  public DsvMenu( JMenuItem open, JMenuItem auspacken, JMenuItem auftauen, JMenuItem neuerService, JMenuItem userHelp,
                  JMenuItem stylesheetHelp, boolean simple ) {
    this.open = open;

    JMenu file = new JMenu( "Datei" );
    file.setMnemonic( 'D' );
    if ( ! simple )
      file.add( DSV.newFrameMenu() );

    file.add( open );

    if ( ! simple ) {
      file.add( new JSeparator() );
      file.add( neuerService );
    }
    // The exit item is fetched from DSV on each build and always sits last in Datei, after a
    // separator, whatever simple is.
    file.add( new JSeparator() );
    file.add( DSV.newExitMenu() );
    add( file );
    if ( ! simple ) {
      JMenu archiv = new JMenu( "Archiv" );
      archiv.setMnemonic( 'A' );
      archiv.add( auspacken );
      archiv.add( new JSeparator() );
      archiv.add( auftauen );

      add( archiv );
    }
    JMenu hilfe = new JMenu( "Hilfe" );
    hilfe.setMnemonic( 'H' );
    hilfe.add( userHelp );
    if ( ! simple )
      hilfe.add( stylesheetHelp );
    add( hilfe );
  }

  /**
   * Baue das Men&uuml; mit den &uuml;bergebenen
   * Eintr&auml;gen neu auf.
   *
   */
  public void expandMenu( JMenuItem open, JMenuItem save, JMenuItem saveAs, JMenuItem einpacken, JMenuItem auspacken,
                          JMenuItem einfrieren, JMenuItem auftauen, JMenuItem neuerService, JMenuItem userHelp,
                          JMenuItem stylesheetHelp, boolean simple ) {
    // Clears the current menus first; without this the rebuilt Datei, Archiv and Hilfe menus would
    // be appended after the old ones.
    this.removeAll();

    JMenu file = new JMenu( "Datei" );
    file.setMnemonic( 'D' );
    if ( ! simple )
      file.add( DSV.newFrameMenu() );

    file.add( open );

    if ( ! simple ) {
      file.add( new JSeparator() );
      file.add( save );
      file.add( saveAs );

      file.add( new JSeparator() );
      file.add( neuerService );
    }
    file.add( new JSeparator() );
    file.add( DSV.newExitMenu() );
    add( file );

    if ( ! simple ) {
      JMenu archiv = new JMenu( "Archiv" );
      archiv.setMnemonic( 'A' );
      archiv.add( einpacken );
      archiv.add( auspacken );
      archiv.add( new JSeparator() );
      archiv.add( einfrieren );
      archiv.add( auftauen );
      add( archiv );
    }

    JMenu hilfe = new JMenu( "Hilfe" );
    hilfe.setMnemonic( 'H' );
    hilfe.add( userHelp );
    if ( ! simple )
      hilfe.add( stylesheetHelp );
    add( hilfe );
  }
}
