import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *Verschiebt die ausgewählten Zeilen nach oben
 */
class DsvBearbeitungslisteClosure7 implements ActionListener {
	private final DsvBearbeitungsliste.BearbeitungsFenster fenster;
	DsvBearbeitungslisteClosure7(DsvBearbeitungsliste.BearbeitungsFenster f) {
		fenster=f;
	}//Konstruktor
	public void actionPerformed(ActionEvent evt) {
		fenster.stopEditing();
		fenster.zeilenRauf();
	}//actionPerformed
}//class DsvBearbeitungslisteClosure7
