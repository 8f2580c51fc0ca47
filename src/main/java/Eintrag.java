/*
 * Wraps one DOM entry element that has three child fields: a value, a description and a group,
 * each read and written through elementWithTagName from DsvNode. kleinerGleich orders two entries
 * by one chosen field. It compares case-folded text with a shared German collator and answers true
 * when the first entry sorts before the second or ties with it. neuesElement builds a fresh entry
 * element whose three fields hold empty text, and neuerKnoten appends such an element to a given
 * parent node.
 */
import java.text.Collator;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

//==========================================================================================================
public class Eintrag extends DsvNode
{
	private static final String TAG_WERT = "wert";
	/**
	 * AUSPRAEGUNG, BESCHREIBUNG and GRUPPIERUNG are the selector values that kleinerGleich accepts
	 * as sortiereNach; each one picks the field of the same row.
	 */
	public  static final int AUSPRAEGUNG = 0;

	private static final String TAG_BESCHREIBUNG = "beschreibung";
	public  static final int BESCHREIBUNG  = 1;

	private static final String TAG_GRUPPE = "gruppe";
	public  static final int GRUPPIERUNG = 2;

	/**
	 * One collator shared by every comparison in this class, so all entries are ordered by
	 * German-locale rules.
	 */
	private static final Collator deCollator = Collator.getInstance( Locale.GERMAN ); // default Deutsch


//----------------------------------------------------------------------------------------------------------
	public Eintrag( DsvFrame derFrame, Node domNode)
	{
		super( derFrame, domNode );
	}

//----------------------------------------------------------------------------------------------------------

	public void setWert( String neuerWert )
	{
		// Writes the content of the child element with this tag; neuesElement creates that child
		// for every new entry.
		elementWithTagName(TAG_WERT).setContent(neuerWert);
	}

//----------------------------------------------------------------------------------------------------------

	public void setBeschreibung( String neueBeschreibung )
	{
		elementWithTagName(TAG_BESCHREIBUNG).setContent(neueBeschreibung );
	}

//----------------------------------------------------------------------------------------------------------

	public void setGruppe( String neueGruppe )
	{
		elementWithTagName(TAG_GRUPPE).setContent( neueGruppe );
	}

//----------------------------------------------------------------------------------------------------------

	public String getWert()
	{
		return( elementWithTagName(TAG_WERT).content() );
	}

//----------------------------------------------------------------------------------------------------------

	public String getBeschreibung()
	{
		return( elementWithTagName(TAG_BESCHREIBUNG).content() );
	}

//----------------------------------------------------------------------------------------------------------

	public String getGruppe()
	{
		return( elementWithTagName(TAG_GRUPPE).content() );
	}

//----------------------------------------------------------------------------------------------------------

	protected static boolean kleinerGleich( int sortiereNach, Eintrag a, Eintrag b )
	{
		int result = 0;

		// Each case compares only the selected field; an unknown selector goes to
		// DSV.programmAbbruch instead.
		switch( sortiereNach )
		{
			case AUSPRAEGUNG : 
			{
				// Both sides are upper-cased before collation, so letter case never decides the
				// order; for example "apfel" and "Apfel" compare as 0.
				result = deCollator.compare( a.getWert().toUpperCase(),        b.getWert().toUpperCase() );
				break;
			}
			case BESCHREIBUNG :
			{
				result = deCollator.compare( a.getBeschreibung().toUpperCase(),b.getBeschreibung().toUpperCase() );
				break;
			}
			case GRUPPIERUNG :
			{
				result = deCollator.compare( a.getGruppe().toUpperCase(),      b.getGruppe().toUpperCase() );
				break;
			}
			default :
			{
				DSV.programmAbbruch( "unbekanntes Sortierelement!" );
			}
		}
		// This means result <= 0, so ties count as "kleiner gleich": for equal keys, both
		// kleinerGleich(x, a, b) and kleinerGleich(x, b, a) return true.
		return( (result == 0) || (result < 0) );
	}

//----------------------------------------------------------------------------------------------------------

	public static void neuerKnoten(Node parent)
	{
		// The element is created in the parent's own owner document, so it can be appended to that
		// parent.
		parent.appendChild(neuesElement(parent.getOwnerDocument()));
	}

//----------------------------------------------------------------------------------------------------------

	public static Element neuesElement(Document dom)
	{
		Element valueElement = dom.createElement( "eintrag" );

		// The fields are appended in the order wert, beschreibung, gruppe, and each gets an empty
		// text node, so a fresh entry reads back "" for every field.
		Element e = dom.createElement( TAG_WERT );
		e.appendChild( dom.createTextNode( "" ) );
		valueElement.appendChild( e );
		
		e = dom.createElement( TAG_BESCHREIBUNG );
		e.appendChild( dom.createTextNode( "" ) );
		valueElement.appendChild( e );
		
		e = dom.createElement( TAG_GRUPPE );
		e.appendChild( dom.createTextNode( "" ) );
		valueElement.appendChild( e );

		return( valueElement );
	}

//----------------------------------------------------------------------------------------------------------
}
