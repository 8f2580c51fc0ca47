/*
 * Click handler bound to one editing window: it calls stopEditing first, then zeilenAusschneiden,
 * both on the window given at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *Schneidet die ausgewählten ZEILEN aus
 */
class DsvBearbeitungslisteClosure4 implements ActionListener {
	private final DsvBearbeitungsliste.BearbeitungsFenster fenster;
	DsvBearbeitungslisteClosure4(DsvBearbeitungsliste.BearbeitungsFenster f) {
		fenster=f;
	}//Konstruktor
	public void actionPerformed(ActionEvent evt) {
		fenster.stopEditing();
		fenster.zeilenAusschneiden();
	}//actionPerformed
}//class DsvBearbeitungslisteClosure4
