/*
 * A JTextField whose default document can cap its length and force upper case, and whose text
 * passes through a newline filter. setText turns each newline into the marker <br> before storing,
 * and getText turns markers back into newlines. setDocument keeps a typed reference only when the
 * document is an ETextFieldDocument. With any other document the length and case setters do
 * nothing, and the getters report -1 and false.
 */
package com.elranex.common.gui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class ETextField extends JTextField
{
	public class ETextFieldFilter
	{
		/** newline in the text, shown as new_line_marker in the field */
		private String new_line = "\n";
		private String new_line_marker = "<br>";

		public String getFilteredString(String str)
		{
			return (str.replaceAll(new_line, new_line_marker));
		}

		public String getOriginalString(String str)
		{
			return (str.replaceAll(new_line_marker, new_line));
		}
	}

	public class ETextFieldDocument extends PlainDocument
	{
		/**
		 * -1 means no limit.
		 */
		private int maxLength = -1;

		private boolean toupper = false;

		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
		{
			if (str == null)
				return;

			// Upper-casing happens before the length check, so the limit applies to the converted
			// text.
			if (toupper)
				str = str.toUpperCase();

			if (maxLength == -1)
			{
				super.insertString(offset, str, attr);
			} else
			{
				// Only the part that fits is inserted: with a limit of 5 and 3 characters present,
				// inserting abcd keeps ab and drops cd.
				if ((getLength() + str.length()) > maxLength)
					super.insertString(offset, str.substring(0, maxLength - getLength()), attr);
				else
					super.insertString(offset, str, attr);
			}
		}

		public void setMaxLength(int length)
		{
			maxLength = length;
			int removeLength = getLength();

			// Lowering the limit trims the tail: 8 characters with a new limit of 5 removes the
			// last 3. Raising it removes nothing.
			if (removeLength > maxLength)
			{
				try
				{
					remove(maxLength, removeLength - maxLength);
				} catch (BadLocationException e)
				{
					// do nothing
				}
			}
		}

		public int getMaxLength()
		{
			return maxLength;
		}

		public void setUpperCase(boolean bool)
		{
			toupper = bool;
		}
		
		public boolean getUpperCase()
		{
			return toupper;
		}
	}

	private ETextFieldDocument	doc	= null;
	private ETextFieldFilter	filter	= null;

	public ETextField()
	{
		super();
		init();
	}

	public ETextField(String text)
	{
		super(text);
		init();
	}

	public ETextField(int columns)
	{
		super(columns);
		init();
	}

	public ETextField(String text, int columns)
	{
		super(text, columns);
		init();
	}

	public ETextField(Document doc, String text, int columns) throws IllegalArgumentException
	{
		super(doc, text, columns);
		init();
	}

	protected Document createDefaultModel()
	{
		// JTextField constructors call this when no document is supplied, so such fields start
		// with the limit and case options available.
		return new ETextFieldDocument();
	}

	private void init()
	{
		// The superclass constructor sets the document (a supplied one or the default model)
		// and text; record that document again, as the doc field is reset after super runs.
		this.setDocument(this.getDocument());
	}

	public void setText(String text)
	{
		// Null goes straight to the superclass without filtering.
		if (text == null)
		{
			super.setText(null);
			return;
		}

		text = getFilter().getFilteredString(text);

		super.setText(text);
	}

	public String getText()
	{
		String str = super.getText();
		str = getFilter().getOriginalString(str);
		return str;
	}

	private ETextFieldFilter getFilter()
	{
		// Created lazily because setText can run from the superclass constructor, before this
		// class's field initializers have run.
		if (filter == null)
			filter = new ETextFieldFilter();

		return filter;
	}

	public void setDocument(Document doc)
	{
		if (doc instanceof ETextFieldDocument)
		{
			this.doc = (ETextFieldDocument) doc;
			super.setDocument(this.doc);
		} else
		{
			this.doc = null;
			super.setDocument(doc);
		}
	}

	/**
	 * Set the max. length of the underlying document to size. Only applies if the ETextField's document is the default ETextFieldDocument.
	 */
	public void setMaxLength(int size)
	{
		if (doc != null)
		{
			doc.setMaxLength(size);
		}
	}

	public int getMaxLength()
	{
		if (doc != null)
		{
			return doc.getMaxLength();
		}
		else
			return (-1);
	}

	public void setUpperCase(boolean bool)
	{
		if (doc != null)
			doc.setUpperCase(bool);
	}
	
	public boolean getUpperCase()
	{
		if (doc != null)
			return doc.getUpperCase();
		else
			return false;
	}

	public static void main(String[] args)
	{
		new ETextField();
	}
}
