/*
 * Keeps a date-and-time value as text in the node content and shows it in editable formatted text
 * fields. The constructor checks that stored text parses with the shared format. Each field
 * created by newContainer is added to one static list shared by all instances, and killContainer
 * removes it. A field writes its Date back through setzValue when it loses focus, and
 * jetztEintragen stores the current time and then refreshes every listed field.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Objects;

import javax.swing.JFormattedTextField;
import javax.swing.text.DateFormatter;

import org.w3c.dom.Node;

public class DatumNode extends DsvNode {
	private static LinkedList alleFenster=new LinkedList();
	/**
	 * One formatter both parses the content and formats the fields, so stored text and displayed
	 * text use the same day.month.year hour:minute:second pattern.
	 */
	public static final DateFormat dsvDateFormat=new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

	public DatumNode(DsvFrame f,Node n)	{
		super(f,n);
		// Empty content is accepted and means no date, while non-empty text that fails to parse
		// ends the program.
		if (content().length()>0) {
			try {
				dsvDateFormat.parse(content());
			} catch (ParseException ex) {
				DSV.programmAbbruch(content()+" passt nicht zu dd.MM.yyyy hh:mm:ss");
			}
		}//if length>0
	}//DatumNode
	public Container newContainer() {
	  Fenster f=new Fenster(this);
		alleFenster.add(f);
		return f;
	}
	public void killContainer(Container alt) {
		alleFenster.remove(alt);
	}//killContainer
	static class Fenster extends JFormattedTextField {
		final DatumNode datumNode;
		public Fenster(DatumNode n) {
			super(DatumNode.dsvDateFormat);
			datumNode=n;
			this.setPreferredSize(new Dimension(220,22));
			this.setValue(n.gibValue());
			((DateFormatter) this.getFormatter()).setAllowsInvalid(false);
			((DateFormatter) this.getFormatter()).setOverwriteMode(true);
			if (n.hatSchreibschutz()) {
				this.setEnabled(false);
			}
			this.addFocusListener(new FocusListener() {
		    public void focusGained(FocusEvent evt) {
		    }//focusGained
		    public void focusLost(FocusEvent evt) {
					datumNode.setzValue((Date) Fenster.this.getValue());
		    }//focusLost
	    });
		}//Fenster
		private void aktualisiereAnzeige() {
			this.setValue(datumNode.gibValue());
		}//aktualisiereAnzeige
	}//Fenster
	/**
	 * Returns null when the content is empty, so an empty node shows an empty field.
	 */
	private Date gibValue() {
		Date derWert=null;
		if (content().length()>0) {
			try {
				derWert=dsvDateFormat.parse(content());
			} catch (ParseException ex) {
				DSV.programmAbbruch(content()+" passt nicht zu dd.MM.yyyy hh:mm:ss");
			}
		}//if
		return derWert;
	}//gibValue
	final void setzValue(Date dasDatum) {
		// Comparing against the stored Date first means an unchanged value neither marks the frame
		// modified nor rewrites the content.
		if (!Objects.equals(gibValue(),dasDatum)) {
			this.derFrame.setDataModified();
			setContent(dsvDateFormat.format(dasDatum));
			bekommtMeldungVon(new LinkedList());
		}
	}//setzValue
	//aktuellen Zeitpunkt jetzt setzen
	public void jetztEintragen() {
		setzValue(new Date());
		// Each field re-reads its own node, so fields of other date nodes show their unchanged
		// values.
		for (int i=0;i<alleFenster.size();i++) {
			if (alleFenster.get(i)!=null) {
				((Fenster) alleFenster.get(i)).aktualisiereAnzeige();
			}
		}
	}
}//class DatumNode
