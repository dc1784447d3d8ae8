/*
 * A Swing text document that refuses any insertion containing a character its filter rejects, and
 * beeps instead of inserting. insertString checks each inserted character with isValidChar. When
 * the document is empty, it checks the first inserted character with isValidBeginChar instead,
 * which adds the begin-only exclusions. The filter type and both exclusion arrays are plain fields
 * read on every insertion, so setter changes affect only later edits.
 */
package com.elranex.common.gui.entryfields;

import com.elranex.common.Util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FilterDocument extends PlainDocument {
    private final static transient Class CLASS = FilterDocument.class;
    public final static int NUMBERS_ONLY = 0;
    public final static int LETTERS_ONLY = 1;
    public final static int ALPHA_ONLY = 2;
    /**
     * Starts at -1, and the char[] constructor never sets it, so such documents hit the switch
     * default and only the exclusion arrays apply.
     */
    protected int filterType = -1;
    protected char[] disallowedChars;
    protected char[] disallowedBeginChars;
    protected String fullText = null;

    public FilterDocument( char[] disallowedChars ) {
        super();

        this.setDisallowedChars( disallowedChars );
    }


    public FilterDocument( int filterType ) throws IllegalArgumentException {
        super();

        this.setFilter( filterType );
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

        // Determine if it's a good character.
        boolean isGood = true;

        // The current text is read only to tell whether the document is empty; the insertion
        // offset plays no part in the check.
        String text = super.getText( 0, super.getLength() );

        if( isGood ) {
            for( int i=0; i < str.length(); i++ ) {
                // The begin rule applies only to an empty document. With disallowedBeginChars
                // {'-'}, inserting "-5" into an empty document is refused, but inserting "-" at
                // offset 0 of "5" is accepted.
                if( i == 0 && text.length() == 0 && ! this.isValidBeginChar( str.charAt( i ) ) ) {
                    isGood = false;

                    break;
                }
                else if( ! this.isValidChar( str.charAt( i ) ) ) {
                    isGood = false;

                    break;
                }
            }
        }

        // One bad character rejects the whole string; no part of it is inserted.
        if( isGood )
            super.insertString( offset, str, attSet );
        else
            Toolkit.getDefaultToolkit().beep();
    }


    protected boolean isValidChar( char chr ) {
        boolean validChar = true;

        switch( this.filterType ) {
            case NUMBERS_ONLY:
                if( ! Util.isNumber( String.valueOf( chr ) ) ) {
                    validChar = false;
                }

                break;
            case LETTERS_ONLY:
                if( ! Character.isLetter( chr ) ) {
                    validChar = false;
                }

                break;
            case ALPHA_ONLY:
                // Only characters that Util.isNumber accepts are refused here; punctuation and
                // spaces still pass.
                if( Util.isNumber( String.valueOf( chr ) ) ) {
                    validChar = false;
                }

                break;
            // Reached for -1, so every character passes this stage.
            default:
                break;
        }

        if( validChar ) {
            // A null array means no extra exclusions.
            if( this.disallowedChars != null ) {
                for( int i=0; i < this.disallowedChars.length; i++ ) {
                    if( chr == this.disallowedChars[i] ) {
                        validChar = false;

                        break;
                    }
                }
            }
        }

        return validChar;
    }


    protected boolean isValidBeginChar( char chr ) {
        // A begin character must pass every ordinary rule and also avoid the begin-only list.
        boolean validChar = this.isValidChar( chr );

        if( validChar ) {
            if( this.disallowedBeginChars != null ) {
                for( int i=0; i < this.disallowedBeginChars.length; i++ ) {
                    if( chr == this.disallowedBeginChars[i] ) {
                        validChar = false;

                        break;
                    }
                }
            }
        }

        return validChar;
    }


    public int getFilter() {
        return  this.filterType;
    }


    public void setFilter( int filterType ) throws IllegalArgumentException {
        // -1 is refused here, so once a filter is set it cannot be switched back to no filter.
        if( filterType != ALPHA_ONLY && filterType != NUMBERS_ONLY && filterType != LETTERS_ONLY ) {
            throw new IllegalArgumentException( "The argument filterType must be either " +
                                                "FilterDocument.ALPHA_ONLY, NUMBERS_ONLY, " +
                                                "or LETTERS_ONLY." );
        }
        else {
            this.filterType = filterType;
        }
    }


    public char[] getDisallowedChars() {
        return this.disallowedChars;
    }


    public void setDisallowedChars( char[] disallowedChars ) {
        // The caller's array reference is kept as is, so later changes to its contents change the
        // filtering.
        this.disallowedChars = disallowedChars;
    }


    public char[] getDisallowedBeginChars() {
        return this.disallowedBeginChars;
    }


    public void setDisallowedBeginChars( char[] disallowedBeginChars ) {
        this.disallowedBeginChars = disallowedBeginChars;
    }
}
