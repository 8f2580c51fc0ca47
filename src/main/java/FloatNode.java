/*
 * A DsvNode whose text content is a decimal number, with FloatField editors attached to it. The
 * constructor checks the content parses as a Float, treating blank text as 0, and aborts the
 * program otherwise; it then builds a formatter with pattern 0.0# and a dot as separator. gibValue
 * reads the content the same way and setzValue writes a formatted value only when it differs,
 * marks the frame's data as modified and calls bekommtMeldungVon. Each editor registers itself in
 * a static list shared by all FloatNodes and is removed again by killContainer.
 */
import java.awt.Container;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;

import org.w3c.dom.Node;

//============================================================================================
public class FloatNode extends DsvNode{
//============================================================================================
// derFrame wird von DsvNode geerbt.

//-----------------------------------------------------------------------------------------
/**
 * Konstruktor, prüft ob der Inhalt eine Float-Zahl ist
 * @param derFrame der Frame des Knotens
 * @param domNode Element mit dem ein FloatNode erzeugt werden soll
 */
//-----------------------------------------------------------------------------------------

    public FloatNode(DsvFrame derFrame, Node domNode) {
        super(derFrame, domNode);

        if(domNode != null)
        {
            try 
            {
                String txt = content();
                if(txt.trim().equals("")) txt = "0";
                // Only the parse matters; the created Float is discarded.
                new Float(txt);
            } catch(NumberFormatException e) {
                DSV.programmAbbruch( "folgendes ist kein Float:"+ content() );
            }
        }
        // Pattern 0.0# gives one or two fraction digits: 3 is formatted as "3.0" and 2.456 as
        // "2.46".
        floatFormatter = new DecimalFormat("0.0#");
	    DecimalFormatSymbols dfs = floatFormatter.getDecimalFormatSymbols();
	    // Forces a dot as separator whatever the default locale, matching FloatField, which
	    // accepts only dots.
	    dfs.setDecimalSeparator('.');
	    floatFormatter.setDecimalFormatSymbols(dfs);
	    
		floatFormatter.setParseIntegerOnly(false);
		floatFormatter.setDecimalSeparatorAlwaysShown(true);
    }

//-----------------------------------------------------------------------------------------
/**
 * Fenster für diesen Knoten erzeugen
 */
//-----------------------------------------------------------------------------------------
    private static LinkedList alleFenster = new LinkedList(  );

    public Container newContainer() {
        // The Fenster constructor itself adds the editor to alleFenster.
        return (new FloatNode.Fenster( this ));
    }

//-----------------------------------------------------------------------------------------

    public void killContainer( Container cont ) {
        alleFenster.remove( cont );
    }

//------------------------------------------------------------------------------------------

public void setzValue( float value ){
    // Stored text is rounded by the formatter, so after setzValue(1.234) the content is "1.23" and
    // a repeated call with 1.234 differs again and rewrites it.
    if( this.gibValue() != value ){
        this.derFrame.setDataModified();
        this.setContent( floatFormatter.format(value));
        bekommtMeldungVon( new LinkedList() );
    }
}

//--------------------------------------------------------------------------------------

	public float gibValue(){
		float wert = 0.0f;
		try {
            String txt = content();
            if(txt.trim().equals("")) txt = "0";
			// Blank content reads as 0 here as in the constructor.
			wert = new Float( txt );
		} catch(NumberFormatException e){
            DSV.programmAbbruch( "folgendes ist kein Float:"+ content() );
	    }
		return(wert);
	}

//----------------------------------------------------------------------------------------

	private DecimalFormat floatFormatter;

//---------------------------------------------------------------------------------------
/**
 * Ein Eingabefeld für den Knoten
 */
//---------------------------------------------------------------------------------------

    static class Fenster extends FloatField{
        final FloatNode knoten;

        public Fenster(FloatNode dasDsvFloat){
            // The editor gets this node's formatter instance, so it shows and parses values in the
            // same two-decimal, dot-separated form the node stores.
            super(dasDsvFloat.gibValue(),10, dasDsvFloat.floatFormatter);
            knoten = dasDsvFloat;
            FloatNode.alleFenster.add( this );

            // Read-only nodes get a disabled editor.
            if( knoten.hatSchreibschutz() )
                this.setEnabled( false );

            this.addFocusListener( new FloatFensterFokus( this ) );
        }
    }
}
