import javax.swing.JButton;
import javax.swing.JToolBar;

public class DsvToolBar extends JToolBar {

  public DsvToolBar(JButton hilfeButton, boolean vergroessern) {
    if (!vergroessern) {
      this.add(DSV.newFrameToolBarButton());
    }
    this.add(hilfeButton);
  }

  public void expandToolBar(JButton parserButton,
                            JButton xsltButton,
                            JButton statusButton,
                            JButton vdevButton,
                            JButton chartButton,
                            JButton winCodeButton,
                            boolean vergroessern) {
    if (!vergroessern) {
      this.add(parserButton);
      this.add(xsltButton);
      this.addSeparator();
      this.add(statusButton);
      this.addSeparator();
      this.add(chartButton);
      this.add(winCodeButton);
    }
    this.add(vdevButton);
  }
}
