/*
 * Action that ends any cell edit in the sort list window, sorts its list and then refreshes what
 * is displayed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DsvSortlisteClosure3 implements ActionListener {

	private final DsvSortliste.SortlisteFenster fenster;

	DsvSortlisteClosure3(DsvSortliste.SortlisteFenster panel) {
		this.fenster = panel;  
	}

	public void actionPerformed(ActionEvent actionevent) {
		this.fenster.stopEditing();
		this.fenster.sortliste.sortieren();
		this.fenster.aktualisiereAnzeige();
	}
}
