/*
 * Click handler bound to one editing window: it calls stopEditing first, then
 * zeilenVirtuellLoeschen, both on the window given at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *Löscht ausgewählte ZEILEN virtuell
 */
class DsvBearbeitungslisteClosure2 implements ActionListener {
	private final DsvBearbeitungsliste.BearbeitungsFenster fenster;
	DsvBearbeitungslisteClosure2(DsvBearbeitungsliste.BearbeitungsFenster f) {
		fenster=f;
	}//Konstruktor
	public void actionPerformed(ActionEvent evt) {
		fenster.stopEditing();
		fenster.zeilenVirtuellLoeschen();
	}//actionPerformed
}//class DsvBearbeitungslisteClosure2
