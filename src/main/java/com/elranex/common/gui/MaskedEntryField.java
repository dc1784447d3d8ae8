package com.elranex.common.gui;

import com.elranex.common.gui.event.ValueChangeEvent;
import com.elranex.common.gui.event.ValueChangeListener;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 *
 * Text field that only accepts text from which an instance of
 * a mask class can be constructed.
 * 
 */
 
public class MaskedEntryField extends JTextField
{

    /**
     * The mask class and its document are replaced together by setClassMask. defaultMaskObject is
     * what getValue returns for empty or unconvertible text, and it is null unless set.
     */
    protected Class         classMask        = null;
    protected MyDocument    myDocument       = null;
    protected Vector        listenerList     = null;
    protected Object        defaultMaskObject = null;

    /**
     * This constructor creates a text field that accepts floats.
     *
     */
    public MaskedEntryField()
    {
        setClassMask(Float.class);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * This constructor speciifies the class that will be used to
     * mask the text
     * @param classMask The class mask that is used and accepted
     * by this text field.  The class must have a public constructor
     * that accepts a String as the argument value.
     */
    public MaskedEntryField(Class classMask)
    {
        // Called outside the try: a class without a public String constructor makes this
        // constructor throw IllegalArgumentException.
        setClassMask(classMask);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Testing
     * @param args None needed
     */    
    public static void main(String[] args)
    {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(200, 100);
        MaskedEntryField field = new MaskedEntryField (Double.class);
        frame.getContentPane().add(field);
        
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
            }
        });

        field.addValueListener (new ValueChangeListener() {
            public void valueChanged (ValueChangeEvent vce) {
            }
        });
        
        frame.show();
    }
    
    private void jbInit() throws Exception
    {
        this.addKeyListener(new KeyAdapter () {
            public void keyPressed (KeyEvent ke) {
                // Enter moves focus to the next component.
                if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                    transferFocus();
                }
            }
        });
    }
    
    /**
     * This method returns an object of the class specified in 
     * the constructor or an object of the default return type.
     * @return The returned object is the result of the contructor
     * getting called on the mask class with a string value
     * of the text field passed in.  If the string value can
     * not be used in the constructor the default return value
     * is returned.
     */    
    public Object getValue()
    {
        return myDocument.getValue();
    }

    /**
     * Sets the value of the text field
     * @param value The value is converted to a String and then used to set 
     * the text on the text field.
     */    
    public void setValue (Object value)
    {
        // null clears the field. The text passes through MyDocument.insertString, so a value the
        // mask rejects is dropped with a beep and the field is left empty.
        if (value == null) {
            super.setText ("");
        }
        else {
            super.setText (value.toString());
        }
    }

    /**
     * This method adds a listener to this component.  The listener
     * recieves notifications when the text field changes.
     * @param listener The listener to be added to this text field
     */    
    public void addValueListener (ValueChangeListener listener)
    {
        // Created on first use. Duplicates are not checked, so a listener added twice is notified
        // twice.
        if (listenerList == null) {
            listenerList = new Vector();
        }
        listenerList.addElement (listener);
    }

    /**
     * The remove method removes the listener.  If the listener does
     * not exist this method has no effect.
     * @param listener The listener to be removed from this text field
     */
    public void removeValueListener (ValueChangeListener listener)
    {
        if (listenerList != null) {
            listenerList.removeElement (listener);
        }
    }
    
    private void fireValueChangeEvent()
    {
        // The value is computed once and shared by every listener. Only accepted insertions fire;
        // removing text does not.
        ValueChangeEvent event = new ValueChangeEvent (this, getValue());
        if (listenerList != null) {
            for (int i = 0; i < listenerList.size(); i ++) {
                ((ValueChangeListener)listenerList.elementAt (i)).valueChanged (event);
            }
        }
    }
    
    /**
     * This method returns the mask class that is being used to 
     * verify the text on this text field
     * @return The class that masks the text field. 
     */
    public Class getClassMask()
    {
        return classMask;
    }

    /**
     * Method for setting the class mask used with this text field. 
     * @param classMask The type to set the mask to. You can use
     * any class that can verify a string (e.g. classes of wrapper types)   
     */    
    public void setClassMask(Class classMask)
    {
        // A new document replaces the old one, so the current text and any listeners on the old
        // document are dropped.
        this.classMask = classMask;
        myDocument = new MyDocument (classMask);
        super.setDocument (myDocument);
    }

    /**
     * Sets the default value returned by the <code>getValue()</code> method. 
     * This value is returned if the text in the text field can not be
     * converted to the class type specified by the <code>classMask</code>
     * @param defaultObject The value to be returned if the text in this text
     * field cannot be converted to the correct type.   
     */    
    public void setDefaultValue (Object defaultObject)
    {
        this.defaultMaskObject = defaultObject;
    }
    
    /**
     * Inner, not static: it reads defaultMaskObject and fires the outer field's value listeners.
     */
    class MyDocument extends PlainDocument
    {

        private Class mask = null;
        private Constructor maskConstructor = null;
        private String  validString = "";

        /**
         * This constructor creates a document that will "mask" text for
         * a JTextField object.  The mask is a type which will verify this
         * text input
         * @param mask This variable must be an wrapper type class.
         * It must have a public constructor that accepts a String.
         * @exception IllegalArgumentException
         */
        public MyDocument(Class mask) throws IllegalArgumentException
        {
            this.mask = mask;
            Class constructorArgs[] = {String.class};
            // Find out if there is a public constructor
            try {
                // getConstructor finds only public constructors.
                maskConstructor = mask.getConstructor(constructorArgs);
            } catch (NoSuchMethodException ex) {
                throw new IllegalArgumentException (
                "The class " + mask + 
                " does not have a public constructor that takes" + 
                " a String as an argument. \n" +
                "The class argument must be a class with a constructor" +
                " that accepts a String as the argument");
            }
        }

        // Over inherited method.  When inserting text this method verifies
        // the input to make sure it is valid.
        public void insertString(int offset, String s,
                             AttributeSet attributeSet) throws BadLocationException
        {
            if (s == null) {
                return;
            }
            // Validate the text as it would be after the insert; for example, "12" with "." at
            // offset 2 gives "12.".
            String orgText = super.getText(0, super.getLength());
            String newText = orgText.substring(0, offset) + s + orgText.substring(offset);
            
            try  {
                if (maskConstructor != null) {
                    Object constructorArgs[] = {newText};
                    // The following try catch is necessary to allow
                    // the '-', '+', and '.' to validate on 
                    // number mask classes. 
                    try  {
                        // The instance is only a check and is discarded.
                        maskConstructor.newInstance (constructorArgs);
                    }
                    catch(InvocationTargetException ite) {
                        // A partial number fails on its own but passes with a 0 appended: "-"
                        // becomes "-0", and "1e" becomes "1e0". If the retry also fails, its
                        // InvocationTargetException goes to the outer catch and the insert is
                        // rejected.
                        if (ite.getTargetException() instanceof NumberFormatException) {
                            // try one more time with a zero appended to the string
                            constructorArgs[0] = newText + "0";
                            maskConstructor.newInstance (constructorArgs);  
                        }
                        else {
                            throw ite;
                        }
                    }
                    
                    // Insert only after validation passes, then notify listeners.
                    super.insertString(offset, s, attributeSet);
                    fireValueChangeEvent();
                }
                else {
                    // a maskContructor was not find so don't change the text
                    return;
                }
            } catch (InvocationTargetException ite)  {
                // reject the text because it is invalid, beep to notify.
                Toolkit.getDefaultToolkit().beep();
            } catch (IllegalAccessException iae)  {
                // reject the text because it is invalid, beep to notify.
                Toolkit.getDefaultToolkit().beep();
            } catch (InstantiationException iex)  {
                // reject the text because it is invalid, beep to notify.
                Toolkit.getDefaultToolkit().beep();
            }
        }

        /**
         * Method used by the user to get the contents of this document
         * masked according to the type specified.
         * @return The returned object is the result of the constructor
         * getting called on the mask class using the text string.
         */
        public Object getValue()
        {
            // Empty or blank text yields the default.
            Object value = defaultMaskObject;
            try {
                String text = getText(0, getLength());
                if (maskConstructor != null) {
                    if (text != null && !text.equals("") && 
                        !(text.trim().length() == 0))
                    {
                        // Trimmed, so surrounding spaces do not change the result. A new object is
                        // built on every call.
                        Object constructorArgs[] = {text.trim()};
                        value = maskConstructor.newInstance (constructorArgs);
                    }
                }
            } catch (Exception ex) {
                // There are many exceptions that could be thrown if the
                // text could not be converted to the type specified.
                // If any exception is thrown set the value to the default.
                value = defaultMaskObject;
            }
            return value;
        }
    }

}
