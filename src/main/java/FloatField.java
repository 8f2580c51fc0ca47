/*
 * A Swing text field for decimal numbers that shows and reads its value through a DecimalFormat
 * given by the caller. Its document model drops every typed or pasted character that is neither a
 * digit nor a dot, beeping for each dropped one once construction is done. getValue parses the
 * current text back with the same formatter and falls back to 0 with a beep when the text cannot
 * be parsed.
 */
import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class FloatField extends JTextField
{
	private DecimalFormat floatFormatter;
	/**
	 * Stays false while the constructor runs its first setValue, so filtered characters there
	 * cause no beep.
	 */
	private boolean initialized;
	private Toolkit toolkit = Toolkit.getDefaultToolkit();
	
	
	
//----------------------------------------------------------------------------------------------------------
	
	//Konstruktor
	public FloatField(float value,int columns, DecimalFormat formatter)
	{
		super( columns );
		floatFormatter = formatter;
		setValue( value );
		
		initialized = true;

	}
	
//----------------------------------------------------------------------------------------------------------
	
	//Getter-Methode
	public float getValue()
	{
	 	float retVal = 0.0f;
		try
		{
			// DecimalFormat.parse reads a leading number and stops at the first character it
			// cannot use, so "1.2.3" yields 1.2, while empty text throws and ends as 0.
			retVal = floatFormatter.parse( getText() ).floatValue();
		} 
		catch (ParseException e)
		{
			toolkit.beep();
		}
		return( retVal );
	}
	
//----------------------------------------------------------------------------------------------------------
	
	//Setter-Methode
	public void setValue(float value)
	{
		setText( floatFormatter.format( value ) );
	}	
	
//----------------------------------------------------------------------------------------------------------

	//Hier wird ein neues Doc-Modell an das Feld gebunden, das nur Ziffern und Punkte zulässt
	protected Document createDefaultModel()
	{
		return ( new FloatDocument( this ) );
	}
	
//----------------------------------------------------------------------------------------------------------	
	
	protected static class FloatDocument extends PlainDocument
	{
		private final FloatField floatField;
	
	
//----------------------------------------------------------------------------------------------------------

		//KLasse-Konstruktor
		protected FloatDocument( FloatField floatField )
		{
			this.floatField = floatField;
		}	

//----------------------------------------------------------------------------------------------------------
		
		//insertString Methode wird für die Eingabe kontrolle überschrieben

		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException 
		{
		       char[] source = str.toCharArray();
		       // Kept characters are packed to the front; resCounter counts how many are valid.
		       char[] result = new char[source.length];
		    
		    int resCounter = 0;
		    for (int cnt = 0; cnt < result.length; cnt++) 
		    {
			   // Only ASCII dot and digits pass, so signs, commas and spaces are removed; "-1,5"
			   // becomes "15".
			   if( Character.isDigit(source[cnt]) || source[cnt]=='.' )
				{
					result[resCounter++] = source[cnt];
					
				}
				else 
				{
					if(floatField.initialized) floatField.toolkit.beep();
				}
             }
        // Inserts only the filtered characters, so an input made only of rejected characters
        // inserts an empty string.
        super.insertString(offs, new String(result, 0, resCounter),a);
        }
	}
	
//-----------------------------------------------------------------------------------------------------------	

}
