/*
 * Draws a bar that runs from a baseline to the current value, on a scale from min to max across
 * the panel's inner height (vertical) or width (horizontal). The bar uses the positive colour when
 * the value lies beyond the baseline toward max, and the negative colour otherwise, and a thick
 * baseline line is drawn over it. paint maps both numbers to pixels with the same linear formula,
 * so min, max, baseline and value must all be set before painting is meaningful. A small frame in
 * main lets the four numbers be edited and redraws two meters side by side.
 */
package com.elranex.common.gui;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * Visualization tool for viewing values against a minimum and maximum
 * range. 
 */
public class EValueMeter extends JPanel {

	/**
	 * min and max give the ends of the scale that is mapped onto the pixel span, and max must
	 * differ from min because paint divides by max - min.
	 */
	private double min = 0.0;
	private double max = 0.0;
	/**
	 * Bar start point in data units; it is scaled the same way as value, so it need not be zero.
	 */
	private double baseline = 0.0;
	private double value = 0.0;
	/**
	 * paint only tests for VERTICAL, so any other value draws the meter horizontally.
	 */
	private int orientation = SwingConstants.VERTICAL;
	/**
	 * Chosen when value is greater than baseline, in either orientation.
	 */
	private Color positiveColor = Color.green;
	/**
	 * Chosen when value is at or below baseline; an equal value takes this branch with a
	 * zero-length bar.
	 */
	private Color negativeColor = Color.red;
	private Color baselineColor = Color.black;
	/**
	 * A 3-pixel stroke used only for the baseline line, swapped in and out of the Graphics around
	 * each drawLine.
	 */
	private Stroke baselineStroke = new BasicStroke( 3f );

	/**
	 * Default constructor.
	 */
	public EValueMeter() {

		// All four numbers start at zero, so min and max must be changed before the meter is
		// shown.
		this( 0.0, 0.0, 0.0, 0.0 );
	}

	public EValueMeter( double min, double max ) {

		this( min, max, 0.0, 0.0 );
	}

	public EValueMeter( double min, double max, double baseline ) {

		this( min, max, baseline, 0.0 );
	}

	/**
	 * Create the value meter.
	 * @param min the minimum of the range
	 * @param max the maximum of the range
	 * @param baseline the zero point for the data
	 * @param value that value that will be displayed
	 */
	public EValueMeter( double min, double max, double baseline, double value ) {

		// The setters run in this order, so setValue's repaint request already sees the new range
		// and baseline.
		this.setMin( min );
		this.setMax( max );
		this.setBaseline( baseline );
		this.setValue( value );
		this.setBackground( Color.white );
	}

	/**
	 * @return the baseline
	 */
	public double getBaseline() {

		return this.baseline;
	}

	/**
	 * @param baseline the baseline
	 */
	public void setBaseline( double baseline ) {

		this.baseline = baseline;
	}

	/**
	 * @return the maximum of the range
	 */
	public double getMax() {

		return this.max;
	}

	/**
	 * @param max the maximum of the range
	 */
	public void setMax( double max ) {

		this.max = max;
	}

	/**
	 * @return the minimum of the range
	 */
	public double getMin() {

		return this.min;
	}

	/**
	 * @param min the minimum of the range
	 */
	public void setMin( double min ) {

		this.min = min;
	}

	/**
	 * @return the displayed value
	 */
	public double getValue() {

		return this.value;
	}

	/**
	 * @param value the value to display
	 */
	public void setValue( double value ) {

		// Only this setter asks for a repaint; after changing min, max, baseline, colours or
		// orientation the caller must call repaint itself, as main does.
		this.value = value;
		this.invalidate();
		this.revalidate();
		this.repaint();
	}

	/**
	 * @return the baseline color
	 */
	public Color getBaselineColor() {

		return this.baselineColor;
	}

	/**
	 * @param baselineColor the baseline color
	 */
	public void setBaselineColor( Color baselineColor ) {

		this.baselineColor = baselineColor;
	}

	/**
	 * @return the color used below the baseline
	 */
	public Color getNegativeColor() {

		return this.negativeColor;
	}

	/**
	 * @param negativeColor the color used below the baseline
	 */
	public void setNegativeColor( Color negativeColor ) {

		this.negativeColor = negativeColor;
	}

	/**
	 * @return the orientation
	 */
	public int getOrientation() {

		return this.orientation;
	}

	/**
	 * @param orientation the orientation
	 */
	public void setOrientation( int orientation ) {

		this.orientation = orientation;
	}

	/**
	 * @return the color used above the baseline
	 */
	public Color getPositiveColor() {

		return this.positiveColor;
	}

	/**
	 * @param positiveColor the color used above the baseline
	 */
	public void setPositiveColor( Color positiveColor ) {

		this.positiveColor = positiveColor;
	}

	/**
	 * super.paint draws the background, border and children first, then the bar is painted over
	 * them.
	 */
	public void paint( Graphics g ) {

		super.paint( g );
		// Only the width and height of this rectangle are used for drawing below; after the border
		// adjustment they describe the area inside the border.
		Rectangle bounds = this.getBounds();
		if (this.getBorder() != null) {
			Insets insets = this.getBorder().getBorderInsets( this );
			bounds = new Rectangle(
				bounds.x + insets.left,
				bounds.y + insets.top,
				bounds.width - insets.left - insets.right,
				bounds.height - insets.top - insets.bottom );
			// Moving the origin by the insets lets the bar be drawn from 0,0 without covering the
			// border.
			g.translate( insets.left, insets.top );
		}

		double startValue = 0.0;
		double endValue = 0.0;

		// check orientation
		g.setColor( this.baselineColor );
		// Screen y grows downward, so the vertical scale is flipped by subtracting from the
		// height. Example with min -10, max 10, baseline 0, value 5 and an inner height of 200:
		// baselinePixel = 200 - 10*200/20 = 100 and valuePixel = 200 - 15*10 = 50.
		if( this.orientation == SwingConstants.VERTICAL ) {
			double baselinePixel = bounds.height -
				( ( this.baseline - this.min ) * bounds.height/( this.max - this.min ) );
			double valuePixel = bounds.height -
				( ( this.value - this.min ) * bounds.height/( this.max - this.min ) );
			// A smaller y means a larger value, so here value is above baseline; in the example a
			// bar is filled from y 50 with height 50.
			if (baselinePixel > valuePixel)
			{
				g.setColor( this.positiveColor );
				g.fillRect(
					0,
					(int) valuePixel,
					bounds.width,
					(int)(baselinePixel - valuePixel) );
			}
			else {
				g.setColor( this.negativeColor );
				g.fillRect(
					0,
					(int) baselinePixel,
					bounds.width,
					(int)(valuePixel - baselinePixel) );
			}

			// draw the baseline line
			g.setColor( this.baselineColor );
			// The old stroke is saved and restored so later painting with this Graphics keeps its
			// own line width.
			Stroke oldStroke = ((Graphics2D) g).getStroke();
			((Graphics2D) g).setStroke( this.baselineStroke );
			// The line is drawn from 1 to width-2 so the wide stroke stays inside the area.
			g.drawLine( 1, (int) baselinePixel, bounds.width-2, (int) baselinePixel );
			((Graphics2D) g).setStroke( oldStroke );

		}
		else {

			// horizontal
			double baselinePixel = ( ( this.baseline - this.min ) * bounds.width/( this.max - this.min ) );
			// Horizontal needs no flip. With width 200 and the example numbers, baselinePixel =
			// 100 and valuePixel = 15*200/20 = 150, giving a positive bar from x 100 with width
			// 50.
			double valuePixel = ( ( this.value - this.min ) * bounds.width/( this.max - this.min ) );
			if (valuePixel > baselinePixel) {
				g.setColor( this.positiveColor );
				g.fillRect(
					(int) baselinePixel,
					0,
					(int)(valuePixel - baselinePixel),
					bounds.height );
			}
			else {
				g.setColor( this.negativeColor );
				g.fillRect(
					(int) valuePixel,
					0,
					(int)(baselinePixel - valuePixel),
					bounds.height );
			}

			// draw the baseline line
			g.setColor( this.baselineColor );
			Stroke oldStroke = ((Graphics2D) g).getStroke();
			((Graphics2D) g).setStroke( this.baselineStroke );
			// The line runs from y 1 to height-2 for the same reason as in the vertical case.
			g.drawLine( (int) baselinePixel, 1, (int) baselinePixel, bounds.height-2 );
			((Graphics2D) g).setStroke( oldStroke );
		}
	}

	/**
	 * Test the value meter.
	 */
	public static void main( String[] args ) {

		JFrame f = new JFrame();
		// Both meters get the same range, baseline and value so the two orientations can be
		// compared.
		final EValueMeter meter = new EValueMeter();
		meter.setMin( -10.0 );
		meter.setMax( 10.0 );
		meter.setBaseline( 0.0 );
		meter.setValue( 5.0 );
		meter.setOrientation( SwingConstants.VERTICAL );
		// The 20 by 20 preferred size sets the thickness of each bar; BorderLayout stretches it
		// along the other axis.
		meter.setPreferredSize( new Dimension( 20, 20 ) );
		meter.setBackground( Color.white );
		meter.setOpaque( true );
		meter.setBorder( new LineBorder( Color.black, 2 ) );
		final EValueMeter meter2 = new EValueMeter();
		meter2.setMin( -10.0 );
		meter2.setMax( 10.0 );
		meter2.setBaseline( 0.0 );
		meter2.setValue( 5.0 );
		meter2.setOrientation( SwingConstants.HORIZONTAL );
		meter2.setPreferredSize( new Dimension( 20, 20 ) );
		meter2.setBackground( Color.white );
		meter2.setOpaque( true );
		meter2.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
		JPanel p = new JPanel( new GridBagLayout() );
		JLabel lblmin = new JLabel( "Min" );
		JLabel lblmax = new JLabel( "Max" );
		JLabel lblbaseline = new JLabel( "Baseline" );
		JLabel lblvalue = new JLabel( "Value" );
		// The fields read the private fields directly; main is inside the class, so this is
		// allowed.
		final JTextField txtmin = new JTextField( "" + meter.min );
		final JTextField txtmax = new JTextField( "" + meter.max );
		final JTextField txtbaseline = new JTextField( "" + meter.baseline );
		final JTextField txtvalue = new JTextField( "" + meter.value );
		FocusAdapter listener = new FocusAdapter() {
			// New numbers take effect only when a field loses focus; Double.parseDouble throws
			// NumberFormatException on text that is not a number, and the meters keep their old
			// values.
			public void focusLost( FocusEvent e ) {
				Object source = e.getSource();
				if( source == txtmin ) {
					meter.setMin( Double.parseDouble( txtmin.getText() ) );
					meter2.setMin( Double.parseDouble( txtmin.getText() ) );
				}
				else if( source == txtmax ) {
					meter.setMax( Double.parseDouble( txtmax.getText() ) );
					meter2.setMax( Double.parseDouble( txtmax.getText() ) );
				}
				else if( source == txtbaseline ) {
					meter.setBaseline( Double.parseDouble( txtbaseline.getText() ) );
					meter2.setBaseline( Double.parseDouble( txtbaseline.getText() ) );
				}
				else if( source == txtvalue ) {
					meter.setValue( Double.parseDouble( txtvalue.getText() ) );
					meter2.setValue( Double.parseDouble( txtvalue.getText() ) );
				}
				// Needed because only setValue repaints on its own; min, max and baseline changes
				// would otherwise not show.
				meter.repaint();
				meter2.repaint();
			}
		};
		txtbaseline.addFocusListener( listener );
		txtmin.addFocusListener( listener );
		txtmax.addFocusListener( listener );
		txtvalue.addFocusListener( listener );
		// Labels sit in grid column 0 at their natural size; the fields in column 1 have weightx
		// 1.0 and fill horizontally, so they take up the extra width.
		p.add(
			lblmin,
			new GridBagConstraints(
				0, 0,
				1, 1,
				0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets( 0, 0, 0, 0 ),
				0, 0 ) );
		p.add(
			txtmin,
			new GridBagConstraints(
				1, 0,
				1, 1,
				1.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets( 0, 0, 0, 0 ),
				0, 0 ) );
		p.add(
			lblmax,
			new GridBagConstraints(
				0, 1,
				1, 1,
				0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets( 0, 0, 0, 0 ),
				0, 0 ) );
		p.add(
			txtmax,
			new GridBagConstraints(
				1, 1,
				1, 1,
				1.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets( 0, 0, 0, 0 ),
				0, 0 ) );
		p.add(
			lblbaseline,
			new GridBagConstraints(
				0, 2,
				1, 1,
				0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets( 0, 0, 0, 0 ),
				0, 0 ) );
		p.add(
			txtbaseline,
			new GridBagConstraints(
				1, 2,
				1, 1,
				1.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets( 0, 0, 0, 0 ),
				0, 0 ) );
		p.add(
			lblvalue,
			new GridBagConstraints(
				0, 3,
				1, 1,
				0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets( 0, 0, 0, 0 ),
				0, 0 ) );
		p.add(
			txtvalue,
			new GridBagConstraints(
				1, 3,
				1, 1,
				1.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets( 0, 0, 0, 0 ),
				0, 0 ) );
		JPanel op = new JPanel( new BorderLayout() );
		op.add( p, BorderLayout.CENTER );
		// The vertical meter goes on the east edge and the horizontal one on the south edge,
		// around the editing panel.
		op.add( meter, BorderLayout.EAST );
		op.add( meter2, BorderLayout.SOUTH );
		f.getContentPane().add( op );
		f.setSize( 200, 500 );
		f.show();
	}
}
