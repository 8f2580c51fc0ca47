/*
 * A DsvNode whose text content is a whole number, with WholeNumberField editors attached to it.
 * The constructor checks the content with Integer.parseInt, treating blank text as 0, and aborts
 * the program if it does not parse. newContainer creates an editor and records it in a static list
 * shared by all IntegerNodes, and killContainer removes it again. setzValue writes the decimal
 * text of a new value only when it differs from the stored one, marks the frame's data as modified
 * and calls bekommtMeldungVon.
 */
import java.awt.Container;
import java.util.LinkedList;

import org.w3c.dom.Node;

//--------------------------------------------------------------------------------------------

public class IntegerNode extends DsvNode{

//--------------------------------------------------------------------------------------------
// derFrame wird von DsvNode geerbt.

//-----------------------------------------------------------------------------------------
/**
 * Konstruktor, prüft ob der Inhalt eine ganze Zahl ist
 * @param derFrame der Frame des Knotens
 * @param domNode Element mit dem ein IntegerNode erzeugt werden soll
 */
//-----------------------------------------------------------------------------------------

    public IntegerNode(DsvFrame derFrame, Node domNode) {
        super(derFrame, domNode);
        if(domNode != null)
        {
            try 
            {
                String txt = content();
                if(txt.trim().equals("")) txt = "0";
				
                // Values beyond the int range, such as "3000000000", also fail here and abort.
                Integer.parseInt(txt);
            } catch(NumberFormatException e) {
                DSV.programmAbbruch( "folgendes ist kein Integer:"+ content() );
            }
        }
    }

//-----------------------------------------------------------------------------------------
/**
 * Fenster für diesen Knoten erzeugen
 */
//-----------------------------------------------------------------------------------------
    private static LinkedList alleFenster = new LinkedList(  );

    public Container newContainer() {
        IntegerNode.Fenster fenster = new IntegerNode.Fenster( this );
        alleFenster.add( fenster );
        return (fenster);
    }

//-----------------------------------------------------------------------------------------

    public void killContainer( Container cont ) {
        alleFenster.remove( cont );
    }

//----------------------------------------------------------------------------------------

	static class Fenster extends WholeNumberField {
		final IntegerNode knoten;

		public Fenster(IntegerNode dasDsvInteger){
			super(dasDsvInteger.gibValue(),10);
			knoten = dasDsvInteger;
			
			// Read-only nodes get a disabled editor.
			if( knoten.hatSchreibschutz() )
				this.setEnabled( false );

			this.addFocusListener( new IntegerFensterFokus( this ) );
		}
	}

	final void setzValue(int v){
		// Equal values change nothing, so the frame is not marked modified and no notification is
		// sent.
		if( this.gibValue() != v ){
			this.derFrame.setDataModified(); 
			this.setContent( Integer.toString(v) );
			// Called with a fresh empty LinkedList after each real change.
			bekommtMeldungVon( new LinkedList() );
		}
	}

	private int gibValue(){
		int wert = 0;
		try {
            String txt = content();
            // Blank content reads as 0, as in the constructor.
            if(txt.trim().equals("")) txt = "0";
			wert = new Integer( txt ).intValue();
		}
		catch(NumberFormatException e)
		{
            DSV.programmAbbruch( "folgendes ist kein Integer:"+ content() );
		}
		return(wert);
	}
}
