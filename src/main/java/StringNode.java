/*
 * Shows a DOM node's text content in editable text fields and writes edits back to the node. Each
 * field copies the node's value when built, stores its own text into the node when it loses focus,
 * and restores the stored value when Escape is pressed. A static list holds every editable field,
 * so wertEintragen can set a value and then refresh all open fields.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.JTextField;

import org.w3c.dom.Node;

public class StringNode extends DsvNode {
	/**
	 * Shared by every StringNode instance, so it holds the fields of all nodes, not just this one.
	 */
	protected static LinkedList alleFenster = new LinkedList ();

	public StringNode (DsvFrame theFrame, Node theNode)
	{
		super (theFrame, theNode);
	}

	public Container newContainer ()
	{
		Fenster fenster = new Fenster (this);
		alleFenster.add (fenster);
		return fenster;
	}

	/** Vorschau: ein kleines, nicht veraenderbares Feld, das nur den Wert zeigt */
	public Container newVorschauContainer ()
	{
		Fenster fenster = new Fenster (this);
		// Disabled even without write protection, and never added to alleFenster, so wertEintragen
		// does not refresh preview fields.
		fenster.setEnabled (false);
		return fenster;
	}

	public void killContainer (Container theContainer)
	{
		// Fields from newContainer stay in the shared list, and keep being refreshed, until they
		// are passed here.
		alleFenster.remove (theContainer);
	}

	/*****************************************************************************************
	 * <b>private static class Fenster extends JTextField</b>
	 *
	 *****************************************************************************************/
	private static class Fenster extends JTextField {
		final StringNode stringNode;

		/*****************************************************************************************
		 * <b>public Fenster (StringNode theNode)</b>
		 *
		 * Ein Java Notizfeld belauscht sich selbst und meldet Änderungen an den StringNode weiter.
		 *****************************************************************************************/
		public Fenster (StringNode theNode)
		{
			stringNode = theNode;
			setPreferredSize (new Dimension (220, 22));
			setText (theNode.gibValue ());

			if (theNode.hatSchreibschutz ()) {
				setEnabled (false);
			}

			addFocusListener (new FocusListener ()
			{
				public void focusGained (FocusEvent fe)
				{}

				public void focusLost (FocusEvent fe)
				{
					// Only losing focus passes the typed text to the node.
					stringNode.setzValue (getText ());
				}
			});

			addKeyListener (new KeyAdapter ()
			{
				public void keyPressed (KeyEvent theEvent)
				{
					// Escape verwirft die Eingabe und zeigt wieder den gespeicherten Wert
					if (theEvent.getKeyCode () == KeyEvent.VK_ESCAPE) {
						// Only the displayed text is reset; the node's value stays as it was.
						aktualisiereAnzeige ();
						requestFocus ();
					}
				}
			});
		}

		final void aktualisiereAnzeige ()
		{
			setText (stringNode.gibValue ());
		}
	}

	protected String gibValue ()
	{
		return content ();
	}

	public void setzValue (String theValue)
	{
		// Null is stored as an empty string, so the equals check below always has a value to
		// compare.
		if (theValue == null) {
			theValue = "";
		}
		// Text equal to the stored value neither marks the frame as modified nor sends a notice.
		if (!gibValue ().equals (theValue)) {
			derFrame.setDataModified ();
			setContent (theValue);
			bekommtMeldungVon (new LinkedList ());
		}
	}

	public void wertEintragen (String theWert)
	{
		setzValue (theWert);
		// Refreshes every field in the list, including fields of other nodes; each one re-reads
		// its own node.
		for (int i = 0; i < alleFenster.size (); i ++) {
			if (alleFenster.get (i) != null) {
				((Fenster) (alleFenster.get (i))).aktualisiereAnzeige ();
			}
		}
	}
}
