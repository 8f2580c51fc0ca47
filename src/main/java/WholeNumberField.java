/*
 * Swing text field for whole numbers. Its document drops every non-digit on insertion, while
 * getValue and setValue convert between int and text with a US number format, beeping on rejected
 * input.
 */
import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class WholeNumberField extends JTextField {

  private Toolkit toolkit;

  private NumberFormat integerFormatter;

  /**
   * Becomes true only after the constructor's setValue, so the characters that call filters out,
   * such as the comma in "1,234", cause no beep.
   */
  private boolean isInitialized;


  public WholeNumberField(int value, int columns) {
    super(columns);
    toolkit = Toolkit.getDefaultToolkit();
    integerFormatter = NumberFormat.getNumberInstance(Locale.US);
    integerFormatter.setParseIntegerOnly(true);
    setValue(value);
    isInitialized = true;
  }

  public int getValue() {
    int retVal = 0;
    try {
      // Empty text throws ParseException, so the result is a beep and 0.
      retVal = integerFormatter.parse(getText()).intValue();
    }
    catch (ParseException e) {
      toolkit.beep();
    }
    return retVal;
  }

  public void setValue(int value) {
    // The document strips grouping commas and minus signs, so setValue(-1234) leaves "1234".
    setText(integerFormatter.format(value));
  }

  protected Document createDefaultModel() {
    return new WholeNumberDocument(this);
  }

  protected static class WholeNumberDocument extends PlainDocument {

    private final WholeNumberField numberField;


    protected WholeNumberDocument(WholeNumberField numberField) {
      this.numberField = numberField;
    }

    public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {

      char[] source = str.toCharArray();
      char[] result = new char[source.length];
      int j = 0;

      // Digits are packed to the front of result, and j counts them so only the first j characters
      // are inserted.
      for (int i = 0; i < result.length; i++) {
        if (Character.isDigit(source[i])) {
          result[j++] = source[i];
        }
        else if (numberField.isInitialized) {
          // Ein Pieps fuer jeden uebergangenen Eingabefehler
          numberField.toolkit.beep();
        }
      }
      super.insertString(offs, new String(result, 0, j), a);
    }
  }
}
