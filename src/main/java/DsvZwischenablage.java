import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

//==========================================================================================================
/**
 * Ein wiederverwendbarer Container für Kopien der DOM-Knoten von DsvNodes
 */
//==========================================================================================================
public class DsvZwischenablage
{
	/**
	 * Hier werden die Vorlagen für die Zwischenablageelemente gehalten
	 */
	private Vector zwischenablage = new Vector();

	/**
	 * Enumerations sollen untereinander unabhängig sein, deswegen wird hier ihre Zahl gezählt
	 */
	private int copyZaehler = 0;

//----------------------------------------------------------------------------------------------------------
/**
 * Konstruktor, der Container wird geleert
 */
//----------------------------------------------------------------------------------------------------------

	public DsvZwischenablage()
	{
		this.clear();
	}

//----------------------------------------------------------------------------------------------------------
/**
 * Der Container wird gelöscht
 */
//----------------------------------------------------------------------------------------------------------

	public void clear()
	{
		this.zwischenablage.clear();
		this.copyZaehler = 0;
	}

//----------------------------------------------------------------------------------------------------------
/**
 * Der Container wird gelöscht und mit Kopien der DOM-Knoten der übergebenen DsvNodes gefüllt
 */
//----------------------------------------------------------------------------------------------------------

	public void copy(Vector nodes)
	{
		if(nodes != null)
		{
			this.clear();
			Enumeration en = nodes.elements();
			while( en.hasMoreElements())
				this.zwischenablage.add( ((DsvNode)en.nextElement()).domNode.cloneNode(true));
		}
		
	}

//----------------------------------------------------------------------------------------------------------
/**
 * Wird durch die Verwendung sichergestellt, das sich keine zwei Enumerations ins Gehege kommen
 */
//----------------------------------------------------------------------------------------------------------

	public ZwischenablageEnumeration getZwischenablage()
	{
		return( new ZwischenablageEnumeration(this.zwischenablage, (++copyZaehler)));
	}

//----------------------------------------------------------------------------------------------------------
/** 
 * Es wird überprüft, ob die Elemente in namen aufgeführt sind.
 */
//----------------------------------------------------------------------------------------------------------

	public boolean enthältNur(String[] namen)
	{
		if( namen == null )
			return( false );

		boolean istOk  = true;
		String  name   = "";
		Node    n      = null;

		Enumeration en = this.zwischenablage.elements();
		while( en.hasMoreElements() && istOk )
		{
			n      = (Node)en.nextElement();
			name   = n == null ? "" : n.getNodeName();
			istOk  = false;

			for( int cnt = 0; cnt < namen.length; cnt++ )
				if( name.equals( namen[cnt] ))
				{
					istOk = true;
					break;
				}
		}
		return( istOk );
	}
//----------------------------------------------------------------------------------------------------------

}

//----------------------------------------------------------------------------------------------------------
