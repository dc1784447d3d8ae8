package com.elranex.common.math;

import com.elranex.common.i18n.NumberUtils;

import java.text.DecimalFormat;

/** Goes from Double in memory to __something__ as a String. */
public class NumberRounder {
    
    // Stores the defaultPrecision.
    private static int defaultPrecision = 7;
    
    // The format object.
    private DecimalFormat formatter;
    private DecimalFormat eFormatter;
    
    private boolean forceReal = false;
    
    private boolean scientificNotation = false;
    
    // When set, every format call resets the precision to the default precision.
    private boolean autoTrackDefault = false;
    
    // Uses the given precision and plain (non-scientific) notation.
    public NumberRounder(int precision) {
        // This constructor is the only one that defaults to plain notation together with an
        // explicit precision.
        this("0.######", "0.######E0", precision, false);
    }
    
    // Instantiates the NumberRounder at builds the formatting patterns for regular and scientific
    // notation.
    public NumberRounder() {
        
        this("0.######", "0.######E0", defaultPrecision, true);
        
    }
    
    // Instantiates the NumberRounder at builds the formatting patterns for regular and scientific
    // notation.
    public NumberRounder(boolean sciNotation) {
        
        this("0.######", "0.######E0", defaultPrecision, sciNotation);
        
    }

    /** Create with a user specified pattern and the default precision.
     * 
     * @param pattern The format pattern; a pattern containing an E is used as scientific notation.
     */
    public NumberRounder(String pattern) {
        this(pattern, defaultPrecision);
    }
    
    public NumberRounder(String pattern, int precision) {
        // A pattern containing E becomes the only scientific formatter and the plain formatter
        // stays null, so the format methods then use the scientific formatter.
        this((pattern.toUpperCase().indexOf("E") != -1 ? null : pattern),
                (pattern.toUpperCase().indexOf("E") != -1 ? pattern : null ),
                precision, pattern.toUpperCase().indexOf("E")!=-1);
    }

    /** Common code for contructor.
     * 
     * @param pattern The pattern for regular notation, may be null.
     * @param eformat The pattern for scientific notation, may be null.
     * @param precision The maximum number of fraction digits.
     * @param sciNotation True if the number should be scientific notation.
     */
    private NumberRounder(String pattern, String eformat, int precision,
            boolean sciNotation) {
        
        if (pattern != null) {
            this.formatter = NumberUtils.getFormatter(pattern);
        }
        if (eformat != null){
            this.eFormatter = NumberUtils.getFormatter(eformat);
        }
        // Precision is applied before scientificNotation is set; setPrecision does not depend on
        // it.
        setPrecision(precision);
        
        this.scientificNotation = sciNotation;
    }
    
    /** Set's the default precision.
     * 
     * @param precision The precision that will be used for the default precision.
     */
    public static void setDefaultPrecision(int precision) {
        defaultPrecision = precision;
        // Also pushes the precision to NumberUtils, so the effect reaches beyond this class.
        NumberUtils.setPrecision(defaultPrecision);
    }
    
    // Tells the NumberRounder to guarantee a decimal point for a real value.
    public void setForceReal(boolean real) {
        this.forceReal = real;
    }
    
    // Sets the number of digits after the decimal point.
    public void setPrecision(int precision) {
        if (this.formatter != null) {
            // This sets only the maximum; the pattern's minimum fraction digits are left
            // unchanged.
            this.formatter.setMaximumFractionDigits(precision);
        }
        if (this.eFormatter != null) {
            this.eFormatter.setMaximumFractionDigits(precision);
        }
    }
    
    // Sets whether this is in scientific format going out. 
    public void setScientificNotation(boolean sci) {
        this.scientificNotation = sci;
    }
    
    public void setAutoTrack(boolean autoTrack) {
        this.autoTrackDefault = autoTrack;
    }
    
    public String format(double dbl) {
        
        // When auto-tracking is on, any precision set on this instance is replaced by the current
        // default on every format call.
        autoTrack();
        
        String output = null;
        
        DecimalFormat pickedFormatter = null;

        // Prefer the scientific formatter when requested and available.
         if ((scientificNotation) && (eFormatter != null)) {
              output = eFormatter.format(dbl);
         } else if (formatter != null) {
             output = formatter.format(dbl);
         } else {
             // Used only when no plain formatter exists; the constructors always create at least
             // one.
             output = eFormatter.format(dbl);
         }
        
        
        if (forceReal) {
            output = forceRealString(output);
            
        }

        
        return output;
     
    }
    
    // Uses the scientific formatter when the format contains an E;
    // a lower-case e in the format lower-cases the output.
    public String format(double dbl, String format) {
        
        autoTrack();
        
        String output = null;
        
        DecimalFormat pickedFormatter;
        // Only the presence of E in the format string is checked; the rest of the format text is
        // ignored.
        if (format.toUpperCase().indexOf("E") != -1 && eFormatter != null)
        {
          pickedFormatter = eFormatter;
        }
        else if (formatter != null)
        {
          pickedFormatter = formatter;
        }
        else
        {
          pickedFormatter = eFormatter;
        }
      
        output = pickedFormatter.format(dbl);
        
        // The lower-case check applies to the formatter's output, so a lower-case e also
        // lower-cases the rest of the text.
        if (format.indexOf("e") != -1)
        {
            output = output.toLowerCase();
        }

        if (forceReal) {
            output = forceRealString(output);
            
        } 
        
        return output;
    }
    
    /**
     * Makes sure the text contains a decimal symbol, inserting one
     * before the exponent for scientific notation.
     * Text will be assumed not to include any special characters
     * or symbols other then digits and decimal prefixes.
     * <p>
     * @param text The formatted number.
     * @return The text with a decimal symbol.
     */
    private String forceRealString(String text)
    {
        String decimal = NumberUtils.getDecimalSymbol();
        // The E search runs on upper-cased text, so a lower-case e from format(double, String) is
        // also found.
        int e = text.toUpperCase().indexOf("E");
        
        //Could be scientific notation without a decimal is possible.           
        if (e != -1 && text.indexOf(decimal) == -1) {
            // For example, "1E5" becomes "1.0E5", with the decimal inserted before the exponent.
            text = text.substring(0, e) + decimal + "0"
                    + text.substring(e,text.length());
               
        }
        else if(text.indexOf(decimal) == -1)
        {//Simple case.
            text = text + decimal + "0";
        }            

        return text;
    }

    public String format(float flt) {
        
        autoTrack();
        
        String output = (formatter != null ? formatter : eFormatter).format(flt);
        
        if (forceReal) {
            output = forceRealString(output);
            
        } 
        
        return output;
        
    }
    
    public String format(long l) {
        
        autoTrack();
        
        return (formatter != null ? formatter : eFormatter).format(l);
        
    }
    
    public String format(int i) {
        
        autoTrack();
        
        return (formatter != null ? formatter : eFormatter).format(i);
        
    }
    
    private void autoTrack() {

        
        if (autoTrackDefault) {
            
            setPrecision(defaultPrecision);
            
        }
        
    }
    
    /**
     * Prints each test value at precisions 0 to 16 using the scientific, plain and fixed-precision
     * constructors.
     */
    public static void main( String[] args )
    {
        
        NumberRounder rounder = new NumberRounder();
        rounder.setForceReal(true);
        
        double val = 1.000000034000232e-26;
        for (int i = 0; i < 17; i++) {
            
            rounder.setPrecision(i);
            System.out.println("I=" + i + " num=" + rounder.format(val));
            
        }

        NumberRounder nr = new NumberRounder(false);
        nr.setForceReal(true);
        
        double val2 = 1.000000034000232e-14;
        for (int i = 0; i < 17; i++) {
            
            nr.setPrecision(i);
            
            System.out.println("I=" + i + " num=" + nr.format(val2));
            
        }
        
        NumberRounder N = new NumberRounder(12);
        N.setForceReal(true);

        double pvalue = 123.45678909876543;
        
        for (int i = 0; i < 17; i++) {
                
                N.setPrecision(i);
                System.out.println("I=" + i + " num=" + N.format(pvalue));
                
            }
        
    }

}
