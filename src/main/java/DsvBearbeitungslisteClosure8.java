import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *Verschiebt die ausgewählten Zeilen nach unten
 */
class DsvBearbeitungslisteClosure8 implements ActionListener {
	private final DsvBearbeitungsliste.BearbeitungsFenster fenster;
	DsvBearbeitungslisteClosure8(DsvBearbeitungsliste.BearbeitungsFenster f) {
		fenster=f;
	}//Konstruktor
	public void actionPerformed(ActionEvent evt) {
		fenster.stopEditing();
		fenster.zeilenRunter();
	}//actionPerformed
}//class DsvBearbeitungslisteClosure8
