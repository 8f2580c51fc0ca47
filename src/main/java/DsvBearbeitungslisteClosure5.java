/*
 * Click handler bound to one editing window: it calls stopEditing first, then zeileKopieren, both
 * on the window given at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *Kopiert die ausgewählte ZEILE
 */
class DsvBearbeitungslisteClosure5 implements ActionListener {
	private final DsvBearbeitungsliste.BearbeitungsFenster fenster;
	DsvBearbeitungslisteClosure5(DsvBearbeitungsliste.BearbeitungsFenster f) {
		fenster=f;
	}//Konstruktor
	public void actionPerformed(ActionEvent evt) {
		fenster.stopEditing();
		fenster.zeileKopieren();
	}//actionPerformed
}//class DsvBearbeitungslisteClosure5
