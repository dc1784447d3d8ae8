package com.elranex.common.gui;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.text.Document;

//---------------------------------------------------------
/**
 Drop in replacement for a JLabel whose text can be swiped
 (selected and scrolled) beyond its bounds.
 It is a non-editable, non-opaque JTextField with a black
 line border.
 */
public class ESwipableLabel extends JTextField {
//---------------------------------------------------------

    /**
     Creates a default.
     */
    public ESwipableLabel() {
        super();
        init();
    }

    //---------------------------------------------------------

    /**
     Creates with defined columns.
     */
    public ESwipableLabel(int col_p) {
        super(col_p);
        init();
    }

    //---------------------------------------------------------

    /**
     Creates with text.
     */
    public ESwipableLabel(String text_p) {
        super(text_p);
        init();
    }

    //---------------------------------------------------------

    /**
     Creates with text and columns.
     */
    public ESwipableLabel(String text_p, int col_p) {
        super(text_p, col_p);
        init();
    }

    //---------------------------------------------------------

    /**
     Creates with doc and text and columns.
     */
    public ESwipableLabel(Document doc_p, String text_p, int col_p) {
        super(doc_p, text_p, col_p);
        init();
    }


    //---------------------------------------------------------

    /**
     Sets the text and starts the text at the beginning rather than
     possibility with the current cursor location
     */
    public void setText(String text_p) {
        super.setText(text_p);
        // Putting the caret at 0 shows the start of long text instead of scrolling to its end.
        setCaretPosition(0);
    }

    //---------------------------------------------------------

    private void init() {
        // Never auto-scroll and NEVER alow editting
		setAutoscrolls(false);
        // The field stays selectable, so its text can be copied, but it cannot be edited.
        setEditable(false);
        // Do not paint the background; let the parent show through
        setOpaque(false);
        // Thin black line border
        setBorder(new LineBorder(Color.black, 1, false));
    }
}
