/*
 * Fills the tool bar in two calls: the constructor adds the open button, preceded by a new-frame
 * button unless simple, and expandToolBar then appends the file, preview, signature and viewer
 * buttons after it.
 */
import javax.swing.JButton;
import javax.swing.JToolBar;

public class DsvToolBar extends JToolBar {

  public DsvToolBar(JButton openButton, boolean simple) {
    if (!simple) {
      this.add(DSV.newFrameToolBarButton());
    }
    this.add(openButton);
  }

  public void expandToolBar(JButton saveButton,
                            JButton saveAsButton,
                            JButton vorschauButton,
                            JButton suchenButton,
                            JButton signaturButton,
                            JButton viewerButton,
                            boolean simple) {
    if (!simple) {
      this.add(saveButton);
      this.add(saveAsButton);
      this.addSeparator();
      this.add(vorschauButton);
      this.addSeparator();
      this.add(signaturButton);
      this.add(viewerButton);
    }
    // Added in both modes, so simple mode still gets search.
    this.add(suchenButton);
  }
}
