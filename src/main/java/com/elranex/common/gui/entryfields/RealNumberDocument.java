package com.elranex.common.gui.entryfields;

import com.elranex.common.i18n.NumberUtils;

import java.awt.Toolkit;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that accepts an insert only if the resulting text parses as a double allowed by the
 * sign rule; fullText can hold an exact value separate from what is displayed.
 */
public class RealNumberDocument extends PlainDocument {
    private final static transient Class CLASS = RealNumberDocument.class;
    public static final int POSITIVE            = 0;
    public static final int NEGATIVE            = 1;
    public static final int POSITIVE_AND_ZERO   = 2;
    public static final int NEGATIVE_AND_ZERO   = 3;
    public static final int NONZERO             = 4;
    public static final int ALL                 = 5;
    protected int validValue = ALL;
    protected String fullText = null;

    public RealNumberDocument( int validValue ) throws IllegalArgumentException {
        super();

        // If it's valid, sets the instance-level var unilaterally.
        this.setValidValue( validValue );
    }

    /**
     * This method is called when a string is inserted into the model.
     * @param int the offset within the Document where the insertion is to take place.
     * @param String the String that is to be put in the Document.
     * @param AttributeSet ignored.
     */
    public void insertString( int offset, String str, AttributeSet attSet ) throws BadLocationException {
        if( str == null )
            return;
        else if( str.equals( "" ) )
            return;

        String existing = super.getText( 0, super.getLength() );
        String newText = existing.substring( 0, offset ) + str + existing.substring( offset );
        Double newValue = null;
        boolean isADoubleString = false;

        try {
            // A lone "d" or "f" is refused even where Java's double parsing would take it as a
            // type suffix, such as "1d".
            if( str.toLowerCase().equals( "d" ) || str.toLowerCase().equals( "f" ) ) {
                isADoubleString = false;
            }
            else {
                newValue = new Double( NumberUtils.getDoubleFromString( newText ) );
                isADoubleString = true;
            }
        }
        catch( ParseException ex ) {
            // Try adding a zero for the check (for '-' and '.').
            try {
                // Parsing failed, so a trailing "0" is tried to allow a text that is still being
                // typed, such as "-" or "1."; any text starting with '+' is refused.
                if( newText.startsWith( "+" ) )
                    isADoubleString = false;
                else {
                    // This fallback uses Java's own parser, not the locale-aware NumberUtils.
                    newValue = new Double( newText + "0" );
                    isADoubleString = true;
                }
            }
            catch( NumberFormatException ex2 ) {
            }
        }

        if( isADoubleString && newValue != null ) {
            // NOTE: Insert string regardless of validity to enforce use of certain characters.
            if( newText.equals( NumberUtils.getDecimalSymbol() ) &&
                ( this.validValue == POSITIVE             ||
                  this.validValue == POSITIVE_AND_ZERO    ||
                  this.validValue == NONZERO              ||
                  this.validValue == ALL ) ) {
                super.insertString( offset, str, attSet );
            }
            else if( newText.equals( "-" ) ) {
                if( this.validValue == NEGATIVE         ||
                    this.validValue == NEGATIVE_AND_ZERO||
                    this.validValue == NONZERO          ||
                    this.validValue == ALL ) {
                    super.insertString( offset, str, attSet );
                }
                else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            else {
                if( this.isValidValue( newValue ) ) {
                    super.insertString( offset, str, attSet );
                }
                else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
        else {
            Toolkit.getDefaultToolkit().beep();
        }
    }


    /**
     * Gets the current value as a Double object, which may be null if no valid value is available.
     * @return Double the current value as a double.
     */
    public Double getValue() {

        // Always work with the full text (the true data).
        Double value = null;
        // Prefers fullText, when set, over the displayed text, which may be a rounded or formatted
        // form of it.
        String strSIValue = getFullText();

        if( strSIValue != null && strSIValue.trim().length() > 0 ) {
            try {
                value = new Double( NumberUtils.getDoubleFromString( strSIValue ) );
            }
            catch( ParseException ignored ) {}
        }

        return value;
    }


    /**
     * Provides a double-cast version of the value, thus avoiding the need for
     * a check for a non-null value.  If the value is zero length or cannot be parsed, returns 0.0.
     * @return double primitive value.
     */
    public double getPrimitiveValue() {
        double value = 0;

        // Always work with the full text (the true data).
        String strValue = this.getFullText();

        // Blank or unparsable text gives 0.0, so this cannot tell an empty field from a real zero.
        if( strValue.trim().length() != 0 ) {
            strValue = strValue.trim();

            if( strValue.length() != 0 ) {
                try {
                    value = NumberUtils.getDoubleFromString( strValue );
                }
                catch( ParseException ignored ) {
                    value = 0.0;
                }

            }
        }

        return value;
    }


    /**
     * Returns the full text if one has been set, otherwise the document's text.
     */
    public String getFullText() {
        // Once fullText is set it takes precedence until reset to null. If reading the text fails,
        // null is returned.
        if( this.fullText == null ) {
            try {
                return this.getText( 0, this.getLength() );
            }
            catch( BadLocationException ignored ) {}
        }

        return this.fullText;
    }


    public void setFullText( String text ) {
        this.fullText = text;
    }


    // Decides whether the new value is valid.
    protected boolean isValidValue( Double newValue ) {
        boolean validValue = false;
        Double testValue = new Double( 0 ); // Test value from which to differentiate positive from negative, etc.

        // Check for valid/invalid ranges.
        switch( this.validValue ) {
            case POSITIVE:                  // Values greater than or equal to zero are valid.
                // POSITIVE accepts zero here, unlike IntegerDocument; NONZERO also accepts zero.
                if( newValue.compareTo( testValue ) >= 0 ) {
                    validValue = true;
                }

                break;
            case NEGATIVE:                  // Values less than zero are valid.
                if( newValue.compareTo( testValue ) < 0 ) {
                    validValue = true;
                }

                break;
            case POSITIVE_AND_ZERO:         // Values greater than or equal to zero are valid.
                if( newValue.compareTo( testValue ) >= 0 ) {
                    validValue = true;
                }

                break;
            case NEGATIVE_AND_ZERO:         // Values less than or equal to zero are valid.
                if( newValue.compareTo( testValue ) <= 0 ) {
                    validValue = true;
                }

                break;
            case NONZERO:
                validValue = true;          // All doubles are valid.

                break;
            case ALL:
                validValue = true;          // All doubles are valid.

                break;
            default:
        }

        return validValue;
    }


    /**
     * Gets the valid value of this RealNumberDocument.
     * @return int the valid value.
     */
    public int getValidValue() {
        return  this.validValue;
    }


    /**
     * Sets the valid value of this RealNumberDocument.
     */
    public void setValidValue( int newValidValue ) throws IllegalArgumentException {
        // Accepts the six constants 0 to 5, although the message lists only four.
        if( newValidValue < POSITIVE || newValidValue > ALL ) {
            throw new IllegalArgumentException( "The argument validValue must be " +
                                                    "either RealNumberDocument.POSITIVE, " +
                                                    "RealNumberDocument.NEGATIVE, " +
                                                    "RealNumberDocument.POSITIVE_AND_ZERO, " +
                                                    "or RealNumberDocument.NEGATIVE_AND_ZERO." );
        }
        else {
            this.validValue = newValidValue;
        }
    }
}
