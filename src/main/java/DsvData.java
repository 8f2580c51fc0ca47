/**
 *DsvData ist die Oberklasse ähnlicher Datenverarbeitungsklassen
 */

public abstract class DsvData implements Cloneable {

	/**
	 * A shallow clone keeps this same frame reference.
	 */
	protected final DsvFrame derFrame;

	public DsvData(DsvFrame fr) {
		derFrame=fr;
	}//Konstruktor

  public Object clone(){
    try {
        return super.clone();
    }
    catch(CloneNotSupportedException e) {
      DSV.programmAbbruch("clone nicht unterstützt!");
			// Reached only if programmAbbruch returns, so callers then receive null.
			return null;
    }
	}
}
