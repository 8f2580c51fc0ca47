import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.w3c.dom.Node;

/**
 * Stellt ein String-Attribut etwas anders dar als in StringNode:
 * hier koennen die Texte ueber mehrere Zeilen umgebrochen werden und
 * die Breite der Anzeige ist eine andere.
 */
public class MultiStringNode extends StringNode
{
    private static final int MSFELD_BREITE = 220;  // Breite des fuer die Anzeige des Wertes genutzten Feldes
    private static final int MSFELD_HOEHE = 110;  // Hoehe des fuer die Anzeige des Wertes genutzten Feldes
    private static LinkedList alleFenster = new LinkedList();


    public MultiStringNode(DsvFrame derFrame, Node node)
    {
        super(derFrame, node);
    }

	
    @Override
    public Container newContainer()
    {
        Container c = new MultiStringNode.Fenster(this);
        return c;
    }
	

    /**
     * Liefert das Fenster mit der Anzeige des Vorschauwertes.
     * Das Vorschauwertefenster ist nicht veraenderbar,
     * sondern nur anzeigbar und kleiner als ein normales Fenster.
     */
    @Override
    public Container newVorschauContainer()
    {
        MultiStringNode.Fenster f = new MultiStringNode.Fenster(this);
        f.disabledAndSmall();
        return f;
    }

  
    /**
     * Weil der Konstruktor von Fenster das Fenster in alleFenster eintraegt,
     * muss es hier auch wieder entfernt werden.
     */
    @Override
    public void killContainer(Container c)
    {
        MultiStringNode.alleFenster.remove(c);
    }


    /**
     * Innere Klasse: Das Fenster in welchem die Darstellung
     * und Eingabe des Wertes erfolgt.
     */
    static class Fenster extends JScrollPane
    {
        JTextArea textarea;
        final MultiStringNode node;


        /**
         * Konstruktor
         */
        public Fenster(MultiStringNode node)
        {
            super();
            this.node = node;
            MultiStringNode.alleFenster.add(this); // damit alle Fenster automatisch aktualisiert werden koennen.
            textarea = new JTextArea(node.gibValue());
            textarea.setLineWrap(true);
            textarea.setWrapStyleWord(true);
            this.setViewportView(textarea);
            this.setPreferredSize(new Dimension(MultiStringNode.MSFELD_BREITE, MultiStringNode.MSFELD_HOEHE)); // damit alle gleich gross

            if (node.hatSchreibschutz()) textarea.setEnabled(false);

            textarea.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e)
                {
                }
           
                @Override
                public void focusLost(FocusEvent e)
                {
                    Fenster.this.node.wertEintragen(Fenster.this.textarea.getText());
                }
            });

            // nun den ESC-Knopf drauflegen:
            textarea.addKeyListener(new KeyAdapter()
                                    {
                                        @Override
                                        public void keyPressed(KeyEvent e)
                                        {
                                            if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                                            {
                                                Fenster.this.aktualisiereAnzeige();
                                                textarea.requestFocus();
                                            }
                                        }
                                    });
        }


        /**
         * Eintragen in die Anzeige
         */
        final void aktualisiereAnzeige()
        {
            textarea.setText(node.gibValue());
        }


        /** 
         * Für die Vorschaudarstellung: das Fenster ist nicht
         * veraenderbar und nur halb so hoch.
         */
        public void disabledAndSmall()
        {
            textarea.setEnabled(false);
            this.setPreferredSize(new Dimension(MultiStringNode.MSFELD_BREITE, MultiStringNode.MSFELD_HOEHE / 2));
        }
    }


    /**
     * wird in Fenster.focusLost() aufgerufen
     */
    @Override
    public void wertEintragen(String auspraegung)
    {
        // Wert setzen und alle Fenster aktualisieren:
        this.setzValue(auspraegung);
        for (int i=0; i < MultiStringNode.alleFenster.size(); i++)
        {
            if (MultiStringNode.alleFenster.get(i) != null)
                ((MultiStringNode.Fenster)MultiStringNode.alleFenster.get(i)).aktualisiereAnzeige();
        }
    }

}
