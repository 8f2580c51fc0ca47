/*
 * Keeps the change type of a DOM element as one of five text labels shown in a combobox, and
 * merges a newly reported change into the stored one through a fixed transition table. init fills
 * the label list and the table once per instance. aenderungEintragen, the other Eintragen setters
 * and the inherited wertEintragen write a label into the node and refresh the open comboboxes,
 * while the ist queries compare the stored text with one label. neuerKnoten builds a fresh element
 * for this box whose starting label is "neu".
 */
import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AenderungsartboxNode extends ComboboxNode
{
    public AenderungsartboxNode(DsvFrame _derFrame, Node _domNode)
    {
        super(_derFrame, _domNode);
        init();
    }

    public static final String KEINE_AENDERUNG = "keine Änderung"  ;
    private static final String NEU             = "neu";
    public static final String AENDERUNG ="Änderung"            ;
    public static final String VERSIONSRELEVANTE_AENDERUNG="versionsrelevante Änderung";

    /**
     * Positions of the labels in aenderungsartListe and also the row and column indices of
     * neueAenderungsart; ANZ_ART is their count.
     */
    private static final int INT_AENDERUNG = 0;
    private static final int INT_GELOESCHT = 1;
    private static final int INT_KEINE_AENDERUNG = 2;
    private static final int INT_NEU = 3;
    private static final int INT_VERSIONSRELEVANTE_AENDERUNG = 4;
    private static final int ANZ_ART = 5;

    /**
     * Labels indexed by the INT_ constants, so indexOf turns a stored text back into a table
     * index.
     */
    private ArrayList aenderungsartListe = new ArrayList(ANZ_ART);
    // Alt                 Neu                 Art
    private int [][] neueAenderungsart =
                new int [ANZ_ART  ][ANZ_ART  ];

    private void init()
    {
        // Inserted in ascending index order because add(index, value) needs the index not to
        // exceed the current size; reordering these calls throws IndexOutOfBoundsException or
        // shifts labels to other indices.
        aenderungsartListe.add( INT_AENDERUNG, AENDERUNG);
        aenderungsartListe.add( INT_GELOESCHT, "gelöscht");
        aenderungsartListe.add( INT_KEINE_AENDERUNG, KEINE_AENDERUNG);
        aenderungsartListe.add( INT_NEU, NEU);
        aenderungsartListe.add( INT_VERSIONSRELEVANTE_AENDERUNG, VERSIONSRELEVANTE_AENDERUNG);


        // By default the old change type is kept, whatever is added; for example a node that is
        // already "gelöscht" stays "gelöscht" when "neu" arrives.
        for (int i=0; i<ANZ_ART; i++)
            for (int j=0; j<ANZ_ART; j++)
                neueAenderungsart[i][j] = i;
        // The overrides only ever raise "keine Änderung" and "Änderung": "Änderung" (row 0) plus
        // "neu" (column 3) gives 4, "versionsrelevante Änderung", and "keine Änderung" plus
        // "Änderung" gives "Änderung".
        neueAenderungsart[INT_KEINE_AENDERUNG][INT_AENDERUNG] = INT_AENDERUNG;
        neueAenderungsart[INT_KEINE_AENDERUNG][INT_VERSIONSRELEVANTE_AENDERUNG] = INT_VERSIONSRELEVANTE_AENDERUNG;
        neueAenderungsart[INT_AENDERUNG][INT_VERSIONSRELEVANTE_AENDERUNG] = INT_VERSIONSRELEVANTE_AENDERUNG;
        neueAenderungsart[INT_KEINE_AENDERUNG][INT_NEU] = INT_VERSIONSRELEVANTE_AENDERUNG;
        neueAenderungsart[INT_AENDERUNG][INT_NEU] = INT_VERSIONSRELEVANTE_AENDERUNG;
        neueAenderungsart[INT_KEINE_AENDERUNG][INT_GELOESCHT] = INT_VERSIONSRELEVANTE_AENDERUNG;
        neueAenderungsart[INT_AENDERUNG][INT_GELOESCHT] = INT_VERSIONSRELEVANTE_AENDERUNG;
    }


    public void aenderungEintragen(String zusatzAenderung)
    {
        // indexOf returns -1 for a text that is not one of the five labels, for either the stored
        // value or the argument, and that leads to the warning instead of a table lookup.
        int altAenderungsartIndex= aenderungsartListe.indexOf(gibValue());
        int neuAenderungsartIndex= aenderungsartListe.indexOf(zusatzAenderung);
        if (altAenderungsartIndex>=0 && neuAenderungsartIndex>=0)
        {
            wertEintragen( (String) aenderungsartListe.get(neueAenderungsart[altAenderungsartIndex][neuAenderungsartIndex]));
        }
        else
        {
            DSV.programmWarnung("Die Änderungsart ist ungültig! " + gibValue() + " kann durch " + zusatzAenderung + " nicht verändert werden!");
        }
    }

    public void geaendertEintragen()
    {
        if (gibValue().equals(KEINE_AENDERUNG))
            wertEintragen(AENDERUNG);
    }

    public void verionsrelevantGeaendertEintragen()
    {
        String val = gibValue();
        if (val.equals(KEINE_AENDERUNG) || val.equals(AENDERUNG) )
            wertEintragen(VERSIONSRELEVANTE_AENDERUNG);
    }

    public void geloeschtEintragen()
    {
        wertEintragen("gelöscht");
    }

    public void neuEintragen()
    {
        wertEintragen(NEU);
    }

    /**
     * Writes through setContent directly, so unlike wertEintragen it neither marks the frame
     * modified nor refreshes open comboboxes.
     */
    public void keineAenderungEintragen()
    {
        setContent(KEINE_AENDERUNG);
    }

    public boolean istGeloescht()
    {
        return gibValue().equals("gelöscht")     ;
    }

    public boolean istNeu()
    {
        return gibValue().equals(NEU);
    }

    public boolean istGeaendert()
    {
        return gibValue().equals(AENDERUNG);
    }

    public boolean istVersionsrelevantGeaendert()
    {
        return gibValue().equals(VERSIONSRELEVANTE_AENDERUNG );
    }


    /**
     * Checks that each of the five labels is listed among the entries of the box named
     * aenderungsartbox and warns once per missing label.
     */
    protected void pruefenAenderungsartbox()
    {
        if (!pruefenBoxeintrag("gelöscht"))
            DSV.programmWarnung("gelöscht" + " ist nicht in " + ""+AENDERUNGSARTBOX+" eingetragen.");
        if (!pruefenBoxeintrag(KEINE_AENDERUNG))
            DSV.programmWarnung(KEINE_AENDERUNG + " ist nicht in " + ""+AENDERUNGSARTBOX+" eingetragen.");
        if (!pruefenBoxeintrag(NEU))
            DSV.programmWarnung(NEU + " ist nicht in " + ""+AENDERUNGSARTBOX+" eingetragen.");
        if (!pruefenBoxeintrag(AENDERUNG))
            DSV.programmWarnung(AENDERUNG + " ist nicht in " + ""+AENDERUNGSARTBOX+" eingetragen.");
        if (!pruefenBoxeintrag(VERSIONSRELEVANTE_AENDERUNG))
            DSV.programmWarnung(VERSIONSRELEVANTE_AENDERUNG + " ist nicht in " + ""+AENDERUNGSARTBOX+" eingetragen.");
    }

    private static final String AENDERUNGSARTBOX =  "aenderungsartbox" ;


    public static void neuerKnoten(Node parentNode)
    {
        Document doc = parentNode.getOwnerDocument();

        Element elem = doc.createElement( "aenderungsart");

        Attr att = doc.createAttribute("combobox");
        att.setValue(AENDERUNGSARTBOX);
        elem.setAttributeNode(att);

        // Produces <aenderungsart combobox="aenderungsartbox">neu</aenderungsart> as the last
        // child of parentNode; the attribute name and value are what ComboboxNode uses to find the
        // entries.
        parentNode.appendChild(elem);

        elem.appendChild( doc.createTextNode(NEU));
    }

}
