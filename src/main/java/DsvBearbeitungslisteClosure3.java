import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *Schneidet die ausgewählte ZEILE virtuell aus
 */
class DsvBearbeitungslisteClosure3 implements ActionListener {
	private final DsvBearbeitungsliste.BearbeitungsFenster fenster;
	DsvBearbeitungslisteClosure3(DsvBearbeitungsliste.BearbeitungsFenster f) {
		fenster=f;
	}//Konstruktor
	public void actionPerformed(ActionEvent evt) {
		fenster.stopEditing();
		fenster.zeileVirtuellAusschneiden();
	}//actionPerformed
}//class DsvBearbeitungslisteClosure3
