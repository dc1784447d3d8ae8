package com.elranex.common.gui.entryfields;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that accepts an insert only if the resulting whole text still parses as a long within
 * the sign rule and limits; otherwise it beeps.
 */
public class IntegerDocument extends PlainDocument {
    public static final int POSITIVE            = 0;
    public static final int NEGATIVE            = 1;
    public static final int POSITIVE_AND_ZERO   = 2;
    public static final int NEGATIVE_AND_ZERO   = 3;
    public static final int NONZERO             = 4;
    public static final int ALL                 = 5;

    protected int validValue = ALL;
    /**
     * Counts every character of the text, including a leading '-'.
     */
    protected int maxDigits = 10000;
    protected long maxValue = Long.MAX_VALUE;
    protected long minValue = Long.MIN_VALUE;
    protected Long emptyValue = null;


    public IntegerDocument( int validValue ) throws IllegalArgumentException {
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
        // The candidate text is built by splicing str in at offset, so validation sees the text as
        // it would be after the insert.
        String newText = existing.substring( 0, offset ) + str + existing.substring( offset );

        // Check if there are too many digits.
        if( newText.length() > this.maxDigits ) {
            Toolkit.getDefaultToolkit().beep();

            return;
        }

        Long newValue = null;
        boolean isAnIntegerString = false;

        try {
            // Values beyond the long range throw here, so overflowing input is rejected before any
            // range check.
            newValue = new Long( newText );
            isAnIntegerString = true;
        }
        catch( NumberFormatException ex ) {
            // Try adding a zero for the check (for a lone '-').
            try {
                // Lets a lone "-" through for now: "-0" parses, so the user can begin typing a
                // negative number.
                newValue = new Long( newText + "0" );
                isAnIntegerString = true;
            }
            catch( NumberFormatException ex2 ) {
            }
        }

        if( isAnIntegerString && newValue != null ) {
            // A bare "-" is checked against the sign rule alone, because "-0" is zero and would
            // fail NEGATIVE in isValidValue.
            if( newText.equals( "-" ) ) {
                if( this.validValue == NEGATIVE        ||
                    this.validValue == NEGATIVE_AND_ZERO   ||
                    this.validValue == NONZERO         ||
                   (this.validValue == ALL && this.minValue < 0) ) {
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
     * Deletion is never checked, so removing characters can leave a value outside the allowed
     * range, or a lone '-'.
     */
    public void remove( int offset, int len ) throws BadLocationException {
        super.remove( offset, len );
    }


    /**
     * Gets the current value as a Long object, which may be null if no valid value is available.
     * @return Long the current value as an integer.
     */
    public Long getValue() {
        // An empty or blank field, or text that fails to parse, returns the configured empty
        // value, which may be null.
        Long value = this.emptyValue;

        try {
            String strValue = this.getText( 0, this.getLength() );

            if( strValue != null && strValue.trim().length() != 0 ) {
                    value = new Long( strValue.trim() );
            }
        }
        catch( Exception ignored ) {}


        return value;
    }


    public void setEmptyValue( Long newValue ) {
        this.emptyValue = newValue;
    }


    public Long getEmptyValue() {
        return this.emptyValue;
    }


    // Decides whether the new value is valid.
    protected boolean isValidValue( Long newValue ) {
        boolean validValue = false;
        Long testValue = new Long( 0 );       // Test value from which to differentiate positive from negative, etc.

        // Check for valid/invalid ranges.
        switch( this.validValue ) {
            case POSITIVE:                    // Integers greater than zero are valid.
                if( newValue.compareTo( testValue ) > 0 ) {
                    validValue = true;
                }

                break;
            case NEGATIVE:                    // Integers less than zero are valid.
                if( newValue.compareTo( testValue ) < 0 ) {
                    validValue = true;
                }

                break;
            case POSITIVE_AND_ZERO:           // Integers greater than or equal to zero are valid.
                if( newValue.compareTo( testValue ) >= 0 ) {
                    validValue = true;
                }

                break;
            case NEGATIVE_AND_ZERO:           // Integers less than or equal to zero are valid.
                if( newValue.compareTo( testValue ) <= 0 ) {
                    validValue = true;
                }

                break;
            case NONZERO:                     // All integers except zero are valid.
                if( ! newValue.equals( testValue ) ) {
                    validValue = true;
                }

                break;
            case ALL:
                validValue = true;            // All integers are valid.

                break;
            default:
        }

        // Check for min-max.
        if( newValue > maxValue || (minValue > 0 && newValue <= 0) || (minValue < 0 && newValue < minValue) )
            validValue = false;

        return validValue;
    }


    /**
     * Gets the valid value of this IntegerDocument.
     * @return int the valid value.
     */
    public int getValidValue() {
        return  this.validValue;
    }


    /**
     * Sets the valid value of this IntegerDocument.
     */
    public void setValidValue( int newValidValue ) throws IllegalArgumentException {
        // Accepts the six constants 0 to 5, although the message lists only four.
        if( newValidValue < POSITIVE || newValidValue > ALL ) {
            throw new IllegalArgumentException( "The argument validValue must be " +
                                                "either IntegerDocument.POSITIVE, " +
                                                "IntegerDocument.NEGATIVE, " +
                                                "IntegerDocument.POSITIVE_AND_ZERO, " +
                                                "or IntegerDocument.NEGATIVE_AND_ZERO." );
        }
        else {
            this.validValue = newValidValue;
        }
    }


    /**
     * Sets the maximum number of digits (including negative sign) to allow for this IntegerDocument.
     */
    public void setMaxDigits( int maxDigits ) {
        this.maxDigits = maxDigits;
    }


    /**
     * Sets the maximum value to allow for this IntegerDocument.
     */
    public void setMaxValue( long maxValue ) {
        this.maxValue = maxValue;
    }


    /**
     * Sets the minimum value to allow for this IntegerDocument.
     */
    public void setMinValue( long minValue ) {
        this.minValue = minValue;
    }
}
