/*
 * Action that ends any cell edit in progress in the sort list window before adding a new row
 * there.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DsvSortlisteClosure2 implements ActionListener {

	private final DsvSortliste.SortlisteFenster fenster;

	DsvSortlisteClosure2(DsvSortliste.SortlisteFenster fenster) {
		this.fenster = fenster;  
	}

	public void actionPerformed(ActionEvent actionevent) {
		this.fenster.stopEditing();
		this.fenster.neueZeile();
	}
}
