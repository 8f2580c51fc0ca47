/*
 * Click handler bound to one editing window: it calls stopEditing first, then zeileEinfuegen, both
 * on the window given at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *Fuegt eine ZEILE ein
 */
class DsvBearbeitungslisteClosure6 implements ActionListener {
	private final DsvBearbeitungsliste.BearbeitungsFenster fenster;
	DsvBearbeitungslisteClosure6(DsvBearbeitungsliste.BearbeitungsFenster f) {
		fenster=f;
	}//Konstruktor
	public void actionPerformed(ActionEvent evt) {
		fenster.stopEditing();
		fenster.zeileEinfuegen();
	}//actionPerformed
}//class DsvBearbeitungslisteClosure6
