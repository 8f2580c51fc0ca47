/*
 * Lets the user jump through a Referenz.ListeFenster table by typing a letter: each key press
 * searches column 0, case-insensitively, for the next row starting with that letter, wrapping past
 * the end, and then selects and scrolls to the match.
 */
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Tasten-Such-Methode in der Fenster-Darstellung
// bisher nur fuer den Beginn der Wertetexte
class ReferenzClosure3 extends KeyAdapter
{
    private final Referenz.ListeFenster listeFenster;
    private final Referenz referenz;

    ReferenzClosure3(Referenz.ListeFenster fenster, Referenz pReferenz)
    {
        this.listeFenster = fenster;
        this.referenz = pReferenz;
    } // Konstruktor


    @Override
    public void keyPressed(KeyEvent e)
    {
        int anzahlRows = listeFenster.getRowCount();
        String taste = "" + e.getKeyChar();
        taste = taste.toUpperCase();
        String nodeWert = "_";
        int fin = anzahlRows;
        int selektiert = listeFenster.dieTabelle.getSelectedRow(); // bei 1. Drehung noch -1 (nix selektiert)
        // With the last row selected, the search starts again at row 0.
        if (selektiert == anzahlRows - 1) selektiert = -1;
        // ab der Zeile nach der selektierten suchen, am Ende mit Zeile 0 weiter
        for (int zeile = selektiert + 1; zeile < fin; zeile++)
        {
            if (listeFenster.getValueAt(zeile, 0) != null)
                if (listeFenster.getValueAt(zeile, 0).toString().length() > 0)
                    nodeWert = listeFenster.getValueAt(zeile, 0).toString().toUpperCase();
            if (nodeWert.substring(0, 1).equals(taste))
            {
                Rectangle r = listeFenster.dieTabelle.getCellRect(zeile, 0, true);
                listeFenster.dieTabelle.scrollRectToVisible(r);
                listeFenster.dieTabelle.setRowSelectionInterval(zeile, zeile);
                return;
            }
            // At the last row the loop restarts at row 0 and stops after the selected row, so each
            // row is tried once; with 5 rows and row 2 selected, rows 3, 4, 0, 1 and 2 are
            // checked.
            if (zeile == anzahlRows - 1) { zeile = -1; fin = selektiert + 1; }
        }
    } //keyPressed
}
