/*
 * Click handler bound to one editing window: it calls stopEditing on that window first and then
 * zeilenLoeschen.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *Löscht ausgewählte ZEILEN
 */
class DsvBearbeitungslisteClosure implements ActionListener {
	private final DsvBearbeitungsliste.BearbeitungsFenster fenster;
	DsvBearbeitungslisteClosure(DsvBearbeitungsliste.BearbeitungsFenster f) {
		fenster=f;
	}//Konstruktor
	public void actionPerformed(ActionEvent evt) {
		fenster.stopEditing();
		fenster.zeilenLoeschen();
	}//actionPerformed
}//class DsvBearbeitungslisteClosure
