package com.elranex.common.i18n;

import com.elranex.sdk.preferences.GenericPreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

/** Text Formatter.
*
* Locale independent text formatter class. 
*
*/
public class NumberUtils {
    private static final transient Class CLASS = NumberUtils.class;

    private static final String Jwidedot =  "\uFF0E";
    private static final String JwideE =  "\uFF25";
    private static final String Jwidee =  "\uFF45";
    private static final String JwideZero =  "\uFF10";

	private static String decimalSymbol = null;
	private static String localeDescimalSymbol = null;
	private static int precision = 5;

    private static final String JAVA_PLUS_INF = "Infinity";
    private static final String JAVA_MINUS_INF = "-Infinity";
    private static final String JAVA_NAN = "NaN";

    private static final String DISPLAY_PLUS_INF = ResMgr.getMessage(CLASS, 79546, JAVA_PLUS_INF);
    private static final String DISPLAY_MINUS_INF = ResMgr.getMessage(CLASS, 4507, JAVA_MINUS_INF);
    private static final String DISPLAY_NAN = ResMgr.getMessage(CLASS, 90492, JAVA_NAN);


	/**
	* No instances.
	*/
	private NumberUtils() {
	}

	/** Parse a string entered by the user into a real number value
	 *  according to the locale specific formatting conventions. If
	 * number parsing fails an exception is thrown.
	 * @param cText input string
	 * @return The double value of the string
	 */
	public static double getDoubleFromString(String cText) throws ParseException {
		double value = 0.0;
		// This call has a side effect: it fills decimalSymbol, which removeLatinDotZero and
		// getI18NNumberFormat read. Without it, the first call could concatenate a null symbol.
		getDecimalSymbol();  // We need this extra call to load up the decimal symbol for later use

        String text = cText.trim();

		// Handle special Java strings for Infinity and NAN
		if (text.equalsIgnoreCase(JAVA_PLUS_INF) ||
			text.equalsIgnoreCase(DISPLAY_PLUS_INF)) {
			value = Double.POSITIVE_INFINITY;
		} else if (text.equalsIgnoreCase(JAVA_MINUS_INF) ||
			text.equalsIgnoreCase(DISPLAY_MINUS_INF)) {
			value = Double.NEGATIVE_INFINITY;
		} else if (text.equalsIgnoreCase(JAVA_NAN) ||
		 	   text.equalsIgnoreCase(DISPLAY_NAN)) {
			value = Double.NaN;
		} else {
			// Try plain Java parsing unless the text only has a comma as separator
			if ((text.indexOf(",") == -1) || (text.indexOf(".") > -1)) { 
				try{
					value = Double.parseDouble(text);
					return value;
				} catch(Exception ignore){ }
			}
			
			// The full-width dot is split on its first occurrence and joined back with a Latin
			// ".", so the locale formatter only ever sees Latin separators here.
			if(text.indexOf(Jwidedot) > -1){
			//Replace the wide dot with period (.)
			   String tmpStr = removeLatinDotZero(text);
			   int idx = tmpStr.indexOf(Jwidedot);
			   String bStr = tmpStr.substring(0,idx);
			   String eStr = tmpStr.substring(idx+1);
			   
			   if(hasWideE(eStr)){				
					//replace wide E with E
					eStr = replaceWideE(eStr);				
			   } else if(hasLatinLetter(eStr,"E")){
				   eStr = replaceLatinLetterWithLatinE(eStr,"E");
			   }
			            
			   text = bStr+"."+eStr;
			}
			else if(hasWideE(text)){
				//replace wide E with E
				text = replaceWideE(text);
				//remove the last .0
				text = removeLatinDotZero(text);
			} else if(hasLatinLetter(text,"E")){
				text = replaceLatinLetterWithLatinE(text,"E");
				text = removeLatinDotZero(text);
			}
			
			if(hasLatinLetter(text,"e")){
				text = replaceLatinLetterWithLatinE(text,"e");
				text = removeLatinDotZero(text);
			}
			
			NumberFormat i18NNumberFormat = getI18NNumberFormat();
			
			Number n=null;
			ParsePosition position=new ParsePosition(0);
			
			n=(Number)i18NNumberFormat.parseObject(text, position);
			
			// The parse must consume the whole string. A partial parse such as "123abc" stops
			// early, which makes the index differ from the length and throws.
			if((n==null)||(position.getIndex()!=text.length())){
			    throw new ParseException("Error parsing '"+text+"'"+" "+"len="+text.length(),position.getIndex());
			}
			    value=n.doubleValue();			
		}

		return value;
	}
	
	/*
	 * A method to verify if the String has LatinLetter
	 */
	private static boolean hasLatinLetter(String text,String letter){
		return (text.indexOf(letter) > -1)?true:false;
	}
	
	/*
	 * Replace the LatinLetter with the LatinE
	 * ie. 1.23e5 -> 1.23E5
	 */
	private static String replaceLatinLetterWithLatinE(String text,String letter){
		int idx = text.indexOf(letter);
		String bStr = text.substring(0,idx);
		String eStr = text.substring(idx+1);
		// A trailing letter with no exponent digits gets exponent "0", so "1.5e" becomes "1.5E0".
		if(eStr.length()==0)eStr="0";
		
		String result = bStr+"E"+eStr;
		
		return result;
	}
	
	/*
	 * A method to check the wide E
	 */
	private static boolean hasWideE(String text){
		return (text.indexOf(JwideE) > -1 ) || (text.indexOf(Jwidee) > -1 );
	}
	
	/*
	 * Replace the wide E with the a regular one
	 */
	private static String replaceWideE(String text){
		int idx = indexOfWideE(text);
		int idx2 = JwideE.length();
		String bStr = text.substring(0,idx);
		String eStr = text.substring(idx+idx2);
		// The empty-exponent filler is the full-width zero, which keeps the result consistent with
		// the rest of the full-width input.
		if(eStr.length()==0)eStr="\uFF10";
		
		String result = bStr+"E"+eStr;
		
		return result;
	}
	
	/*
	 * get the "E" position
	 */
	private static int indexOfWideE(String text){
		int index = -1;
		if(text.indexOf(JwideE) > -1) index = text.indexOf(JwideE); 
		else if(text.indexOf(Jwidee) > -1) index = text.indexOf(Jwidee);
		
		return index;
	}
	
	/*
	 * Remove the last decimal symbol followed by 0 in the String
	 */
	private static String removeLatinDotZero(String tmp){
		String result = tmp;
		// Only a decimal-symbol-then-zero that falls after the first "E" and is not the last two
		// characters is dropped. With "." as the symbol, "1E2.05" becomes "1E25", while "1.0E5"
		// and "1E2.0" stay unchanged. When no "E" is present, EIndex is -1, so any match
		// qualifies.
		int index = result.lastIndexOf(decimalSymbol+"0");
		int EIndex = result.indexOf("E");		
		if(index > -1){
			if(((index+2) < result.length())&&(index > EIndex)) 
			result = tmp.substring(0,index) + tmp.substring(index+2);
		}
		return result;
	}

	private static void setSymbol(String symbol) {
		decimalSymbol = symbol;
	}

	/** set the DecimalSymbol at run time if desired.
	 *  @param symbol string which will become the decimal symbol
	 *  <ul><li>Set to null and it will use the OS's local.
	 *  <li>period (.) 
	 *  <li>comma (,)</ul>
	 */
	static public void setDecimalSymbol(String symbol) {
		// Lazy initialisation runs first so that the locale symbol is loaded. A null argument then
		// copies that locale symbol into decimalSymbol.
		if (decimalSymbol == null) {
			getDecimalSymbol();
		}

		if (symbol != null) {
			setSymbol(symbol);
		} else {
			// 	If null then use Locale Symbol
			setSymbol(getLocaleDecimalSymbol());
		}
	}

	/** Get the Decimal symbol setting
	 */
	public static String getDecimalSymbol() {
		/*
		** if we haven't set the symbol, then determine what
		** symbol to use based on the preferences
		*/
		if (decimalSymbol == null) {
            String symbol = null;
            // Any failure while reading preferences, including a Throwable, falls back to the
            // locale separator. The preference value chooses "," only for SEPERATOR_COMMA; any
            // other non-default value chooses ".".
            try {
			    symbol = GenericPreferencesMgr.get("Fiper_Local","DECIMAL_SEPERATOR","SEPERATOR_DEFAULT");
            } catch (Throwable thr) {}
			DecimalFormat fmt = null;
			if (symbol != null && !symbol.equalsIgnoreCase("SEPERATOR_DEFAULT")) {
				String separator = ".";
				if (symbol.equalsIgnoreCase("SEPERATOR_COMMA")) {
					separator = ",";
				}
				fmt = (DecimalFormat)NumberFormat.getInstance();
				setSymbol(separator);
				// The locale symbol is always taken from the default locale, even when the
				// preference overrides the working symbol. getI18NNumberFormat compares the two to
				// decide which locale to use.
				setLocaleDecimalSymbol(Character.toString(fmt.getDecimalFormatSymbols().getDecimalSeparator()));
			} else {
				//	If nothing set then use Locale Symbol
				fmt = (DecimalFormat)NumberFormat.getInstance();
				setSymbol(Character.toString(fmt.getDecimalFormatSymbols().getDecimalSeparator()));
				setLocaleDecimalSymbol(Character.toString(fmt.getDecimalFormatSymbols().getDecimalSeparator()));
			}
		}
		return decimalSymbol;
	}

	private static void setLocaleDecimalSymbol(String symbol) {
		localeDescimalSymbol = symbol;
	}
	private static String getLocaleDecimalSymbol() {
		return localeDescimalSymbol;
	}
	/**
	 * Converts double to a string, using the decimal precision from the preferences.
	 * If special values are encountered an appropriate string will be returned.
	 */
	public static String doubleToString(double cValue) {
		return doubleToString(cValue, true);
	}
	/**
	 * Converts cValue into a string.
	 * When <I>isContinousFormat</I> is true the decimal precision comes from the
	 * preferences, otherwise up to 17 fraction digits are used.
	 * If special values are encountered an appropriate string will be returned.
	 */
	public static String doubleToString(double cValue, boolean isContinousFormat) {
		String displayString;

		if (Double.isNaN(cValue)) {
			return DISPLAY_NAN;
		}
		if (Double.isInfinite(cValue)) {
			if (cValue == Double.NEGATIVE_INFINITY) {
				return DISPLAY_MINUS_INF;
			}

			return DISPLAY_PLUS_INF;
		}

		//	if this is an exponential value then use the string function directly.
		displayString = Double.toString(cValue);
		if (displayString.indexOf("E") > 0 ||
		    displayString.indexOf("e") > 0) {
			// Standardize the E formatting
			displayString = displayString.toUpperCase();
			int pos = displayString.indexOf("E");
			String expStr = displayString.substring(pos);
			String valStr = displayString.substring(0, pos);
			return getRoundString(Double.valueOf(valStr).doubleValue(),
								  isContinousFormat) + expStr;
		}

		return getRoundString(cValue,isContinousFormat);
	}

	private static String getRoundString(double value, boolean isContinousFormat) {

		// Negative values are formatted as their magnitude with a leading "-", because the
		// rounding code above only handles non-negative input.
		if (value >= 0.0) {
			return getRoundedString(value, isContinousFormat);
		} else {
			return "-" + getRoundedString((value*-1),isContinousFormat);
		}
	}

	private static String getRoundedString(double value, boolean isContinousFormat) {

		String newDisplayString = "";
		newDisplayString=Double.toString(value);
		// A value of -0.0 compares equal to 0.0, but its Java text form would start with "-".
		// Forcing "0.0" keeps the sign off the display.
		if (value == 0.0) {
			if (newDisplayString.startsWith("-")) {
				value=0.0;
				newDisplayString = "0.0";
			}
		}

		DecimalFormat fmt = null;
		//Get current locale's DecimalFormat instance.
		int max_fraction_digit = 17 ;
		if (isContinousFormat) {
			max_fraction_digit = GenericPreferencesMgr.getInt("FIPER_DEFAULT", "Decimal_Precision", precision);
		}
		fmt = (DecimalFormat)getI18NNumberFormatInstance();
		//Set the display precision
		fmt.setMaximumFractionDigits(max_fraction_digit);
		fmt.setMinimumFractionDigits(1);
		try
		{
			// Values strictly between 0.0001 and 1 are shifted up to a number in [1,10) before
			// formatting. The leading zeros are then added back as text, so the fraction-digit
			// limit counts significant digits rather than leading zeros.
			if (value < 1 && value > 0.0001) {
				double internalValue = value;
				int dec = -1;
				String unformattedString = fmt.format(value);

        		// dec ends up as the count of zeros between the decimal point and the first
        		// nonzero digit. For 0.00123 there are three multiplications, giving internalValue
        		// 1.23 and dec 2.
        		while (internalValue < 1) {
            		internalValue *= 10;
					dec++;
        		}
        		double im = 10000 * internalValue;
        		// Dividing by 10 undoes one of the multiplications, so re lies in [0.1,1). For
        		// 0.00123, im is 12300, and re is 0.123.
        		double re = im / 10 / 10000;
        		newDisplayString=fmt.format(re);
        		// If the direct format of the value is shorter, it is used instead. dec is zeroed
        		// so that no extra leading zeros get added below.
        		if (unformattedString.length() < newDisplayString.length())
				{
            		newDisplayString=unformattedString;
            		dec=0;
        		}

        		// The "0" and the separator are stripped (two characters), dec zeros are
        		// prepended, and "0" plus the configured symbol is put back in front. For example,
        		// "0.123" with dec 2 becomes "0.00123".
        		if(newDisplayString.startsWith("0")) {
					newDisplayString = newDisplayString.substring(2);
					for (int i = dec; i > 0; i--) {
						newDisplayString = "0" + newDisplayString;
					}
					newDisplayString = "0" + getDecimalSymbol() + newDisplayString;
       			}
				else {
					double backTrip = fmt.parse(newDisplayString).doubleValue();
					while (dec > 0) {
						backTrip /=10;
						dec--;
					}
					newDisplayString = String.valueOf(backTrip).replace(".", getDecimalSymbol());
				}
		    }
		    else {
				// Values from 1 upward, zero, and values at or below 0.0001 take this path. pos is
				// the number of integer digits in the Java text form, and dec is 10 raised to that
				// count.
				int dec = 1;
				String unpFormattedString = String.valueOf(value);
				int pos = unpFormattedString.indexOf(".");
				for (int i = 0; i < pos; i++) {
					dec *= 10;
				}
				// Scale the value below 1 so only fraction digits get formatted
				double im = dec * 100;
				// re is value/dec. For example, 123.45 has pos 3 and dec 1000, so re is 0.12345
				// and all of its digits are formatted as fraction digits.
				double re = im * value / dec / im;
				String formattedStringInit=fmt.format(re);

				// This assumes the formatted text is a single digit, a one-character separator,
				// then the fraction digits. Rounding up to "1,0" or "1.0" moves the leading 1 into
				// the digits, so pos grows by one.
				String highStr = formattedStringInit.substring(0,1);
				String lowStr = formattedStringInit.substring(2);
				if (!highStr.equalsIgnoreCase("0")) {
					lowStr = highStr + lowStr;
					pos += 1;
				}
				if (lowStr.length() > pos ) {
					newDisplayString=lowStr.substring(0,pos)+getDecimalSymbol()+lowStr.substring(pos);
				}
				else {
					/*
					** We have to pad with trailing zeros
					*/
					int diff = pos - lowStr.length();
					// When there are fewer digits than integer places, trailing zeros fill the
					// integer part and ".0" or ",0" is appended. For example, 100.0 gives re 0.1,
					// lowStr "1", which becomes "100" followed by the symbol and "0".
					while (diff>0) {
						lowStr = lowStr + "0";
						--diff;
					}
					newDisplayString = lowStr+getDecimalSymbol()+"0";
				}
			}
		}
		catch(Exception excep)
		{
			excep.printStackTrace();
		}

		return newDisplayString;
	}


	/** Localizes a double value using the configured decimal symbol.
	 */
	public static String doubleToLocaleString(double cValue) {
		if (Double.isNaN(cValue)) {
			return DISPLAY_NAN;
		}
		if (Double.isInfinite(cValue)) {
			if (cValue == Double.NEGATIVE_INFINITY) {
				return DISPLAY_MINUS_INF;
			}

			return DISPLAY_PLUS_INF;
		}

		String decSym = getDecimalSymbol();
		String str = Double.toString(cValue);
		//
		// if this is an exponential value then use the string function directly.
		// and ONLY localize the base part not the exponent
		//
		if (str.indexOf("E") > 0 || str.indexOf("e") > 0) {
		// Standardize the E formatting
			str = str.toUpperCase();
			int pos = str.indexOf("E");
			String expStr = str.substring(pos);
			String valStr = str.substring(0, pos);
			// Replace the period with the configured decimal symbol
			if ( decSym.equalsIgnoreCase(",") && (valStr.indexOf(".") > 0) ) {
				int pos2 = valStr.indexOf(".");
				valStr = valStr.substring(0, pos2) + decSym + valStr.substring(pos2+1);
			}
			str = valStr + expStr;
		} else {
			// Replace the period with the configured decimal symbol
			if ( decSym.equalsIgnoreCase(",") && (str.indexOf(".") > 0) ) {
				int pos = str.indexOf(".");
				str = str.substring(0, pos) + decSym + str.substring(pos+1);
			}
		}
		return str;
	}

	/** Implements the proper localized check for string that ONLY contain
	 * a number
	 */
	public static boolean isNumber (String val) {
		if ((val == null) || (val.length() == 0)) {
			return false;
		}

		// Handle infinity and NaN
		if (isExceptionalReal(val)) {
			return true;
		}
		
		getDecimalSymbol();
		
		// Plain Java parsing covers the most common case.
		try {
			double num=Double.parseDouble(val);
			return true;
		} catch (Exception e) { }

		// First, get the number format for the configured decimal symbol
		NumberFormat decfmt = getI18NNumberFormatInstance();
		// Second, a position object needed,
		// Third, given the string and position object, get the index out of
		// *that*.  It is this index you need to look at for a proper parse.
		ParsePosition pp = new ParsePosition(0);

		decfmt.parse(val, pp);
		// A parse counts as valid only if at least one character was consumed and everything after
		// it is whitespace.
		if ((pp.getErrorIndex() < 0) && 
			(pp.getIndex() != 0)) { // Need to be sure there is a number parsed
			int index = pp.getIndex();
			while (index < val.length()) {
				char c  = val.charAt(index);
				if (Character.isWhitespace(c)){
					index++;
				} else {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}


	/** Implements the proper localized check for string that ONLY contain
	 * a integer
	 */
	public static boolean isInteger (String value) {
		if (value == null) {
			return false;
		}

		try{
			// Only plain Integer.parseInt syntax is accepted, with no locale handling. Values
			// outside the int range return false.
			int val = Integer.parseInt(value);
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/** Get the format for a specific conversion
	 * @param fmt The pattern to use
	 * @return a formatter
	 */
	public static DecimalFormat getFormatter (String fmt) {
		NumberFormat numFmt = null;
		DecimalFormatSymbols symbols = null;
		getDecimalSymbol();  // need to call to load up decimal symbols
		String format = fmt;

		// With a comma symbol, every "," in the pattern becomes the FRANCE grouping separator and
		// every "." becomes "," before it is applied as a localized pattern, matching the FRANCE symbols.
		if(decimalSymbol.equalsIgnoreCase(",")){
			symbols = new DecimalFormatSymbols(Locale.FRANCE);
			format = format.replace(',', symbols.getGroupingSeparator()).replace('.',',');
			numFmt = (DecimalFormat) getI18NNumberFormat();
			((DecimalFormat)numFmt).setDecimalFormatSymbols(symbols);
			((DecimalFormat)numFmt).applyLocalizedPattern(format);
			
		} else {
			symbols = new DecimalFormatSymbols(Locale.US);
			numFmt = (DecimalFormat) getI18NNumberFormat();
			((DecimalFormat)numFmt).setDecimalFormatSymbols(symbols);
			((DecimalFormat)numFmt).applyLocalizedPattern(format);
		}
		return (DecimalFormat)numFmt;
	}
    /** Stores the precision used when the preference FIPER_DEFAULT/Decimal_Precision is not set.
    */
    public static void setPrecision(int p) {
        precision = p;
    }

	public static String getFormattedString(String cText) throws ParseException {
		String integerValue = cText;
		double value =  getDoubleFromString(cText);
		integerValue = doubleToLocaleString(value);
		return integerValue;
	}

	public static String getFormattedDisplayString(String cText) throws ParseException {
		String integerValue = "";
		if (cText == null) {
			integerValue = "";
		}
		else {
			double value =  getDoubleFromString(cText);
			integerValue = doubleToString(value);
		}

		return integerValue;
	}


	/** Returns the i18n's number format.
	 * 	It will check for comma locales and return the correct number format
	 * @return i18n number format
	 */
	static private NumberFormat getI18NNumberFormat () {
		NumberFormat numFmt = null;
		
		// When the configured symbol matches the default locale, that locale's formatter is used.
		// Otherwise FRANCE stands in for comma and US for period; these are chosen only for their
		// separators.
		if (getDecimalSymbol().equalsIgnoreCase(getLocaleDecimalSymbol())) {
			numFmt = NumberFormat.getInstance();
		} else if (getDecimalSymbol().equalsIgnoreCase(",")){
			numFmt = NumberFormat.getInstance(Locale.FRANCE);
		} else {
			// default to US
			numFmt =  NumberFormat.getInstance(Locale.US);
		}
		
		return numFmt;
	}

	/** Returns the i18n's number format without grouping.
	 * 	It will check for comma locales and return the correct number format
	 * @return i18n number format
	 */
	static private NumberFormat getI18NNumberFormatInstance () {
		NumberFormat numFmt = null;
		
		if (getDecimalSymbol().equalsIgnoreCase(getLocaleDecimalSymbol())) {
			numFmt = NumberFormat.getNumberInstance();
		} else if (getDecimalSymbol().equalsIgnoreCase(",")){
			numFmt = NumberFormat.getNumberInstance(Locale.FRANCE);
		} else {
			// default to US
			numFmt =  NumberFormat.getNumberInstance(Locale.US);
		}
		
		if (numFmt != null) {
			// Grouping is turned off so that formatted output contains only the decimal separator,
			// which the digit slicing in getRoundedString relies on.
			numFmt.setGroupingUsed(false);
		}
		
		return numFmt;
	}

	/**
	 * Determines if infinity or NAN. Note this method will properly determine
	 * if the string was generated by the locale version of doubleToString.
	 * @param val String Encoded Double value.
	 * @return true -> If Infinity or NAN
	 */
    static public boolean isExceptionalReal(String val) {
	    String aVal = val.trim();
    	return (aVal.equalsIgnoreCase(JAVA_PLUS_INF) ||
    	        aVal.equalsIgnoreCase(DISPLAY_PLUS_INF) ||
    	        aVal.equalsIgnoreCase(JAVA_MINUS_INF) ||
    	        aVal.equalsIgnoreCase(DISPLAY_MINUS_INF) ||
    	        aVal.equalsIgnoreCase(JAVA_NAN) ||
    	        aVal.equalsIgnoreCase(DISPLAY_NAN));
    }

    static public boolean isTheSameReal(String sValue, double tValue) {
	    boolean isTheSameReal = true;
	    double value = 0.0;
	    double value2 = 0.0;

	    if (sValue.trim().length() == 0) {
		return false;
	    }
         	try {
		    value = getDoubleFromString(sValue);	
		    // value2 is the parsed text after a display round trip, so a tValue that matches the
		    // rounded display still counts as the same. A parse failure leaves both at 0.0.
		    value2 = getDoubleFromString(NumberUtils.doubleToString(NumberUtils.getDoubleFromString(sValue)));	
		} catch (Exception ex) {
		    System.out.println("The same exception:" + ex.getMessage());
		}
		if ((value != tValue) && (value2 != tValue)) {
			isTheSameReal = false;
		}
	    return isTheSameReal;
    }

    static public boolean isTheSameReal(String sValue, double tValue, boolean caseZeroSame) {
	    boolean isTheSameReal = true;
	    double value = 0.0;
	    double value2 = 0.0;

         	try {
		    value = getDoubleFromString(sValue);	
		    value2 = getDoubleFromString(NumberUtils.doubleToString(NumberUtils.getDoubleFromString(sValue)));	
		} catch (Exception ex) {
		}

		// When caseZeroSame is false, any mismatch against a zero tValue is reported as the same.
		if ((caseZeroSame == false) && 
			(tValue == 0.0) && (value != tValue)) {
			return true;
		}

		if ((value != tValue) && (value2 != tValue)) {
		    isTheSameReal = false;
		}

	    return isTheSameReal;
    }

	public static void main(String[] args) {
		System.out.println("Locale = " + Locale.getDefault().toString());
		DateFormat sdf = DateFormat.getDateInstance(DateFormat.FULL);
		System.out.println("Now = " + sdf.format(new Date()));
		
		NumberUtils.setPrecision(6);
		System.out.println("Formatting tests");
		System.out.println("           0 -> "+ NumberUtils.doubleToString(0.0));
		System.out.println("         INF -> "+ NumberUtils.doubleToString(Double.POSITIVE_INFINITY));
		System.out.println("        -INF -> "+ NumberUtils.doubleToString(Double.NEGATIVE_INFINITY));
		System.out.println("         NAN -> "+ NumberUtils.doubleToString(Double.NaN));
		System.out.println("  1234567890 -> "+ NumberUtils.doubleToString(1234567890.0));
		System.out.println("0.1234567890 -> "+ NumberUtils.doubleToString(0.1234567890));
		System.out.println(" 12345678E99 -> "+ NumberUtils.doubleToString(1.2345678E106));
		System.out.println("12345678E-99 -> "+ NumberUtils.doubleToString(1.2345678E-92));
		System.out.println();
		System.out.println("Parsing Tests:");
		System.out.println("     1.2 value: "+ NumberUtils.tryParse("1.2"));
		System.out.println("1,212.98 value: "+ NumberUtils.tryParse("1,212.98"));
		System.out.println("     1,2 value: "+ NumberUtils.tryParse("1,2"));
		System.out.println("Infinity value: "+ NumberUtils.tryParse("Infinity"));
		System.out.println("     NaN value: "+ NumberUtils.tryParse("NaN"));
		System.out.println("      -0 value: "+ NumberUtils.tryParse("-0"));
		
		System.out.println();
		System.out.println("Failed Parse Tests");
		System.out.println("   null -> "+ NumberUtils.tryParse((String)null));
		System.out.println("  empty -> "+ NumberUtils.tryParse("  "));
		System.out.println(" 123abc -> "+ NumberUtils.tryParse("123abc"));
		System.out.println(" wakka  -> "+ NumberUtils.tryParse("wakka "));
		System.out.println("    inf -> "+ NumberUtils.tryParse("inf"));
		System.out.println("  123+5 -> "+ NumberUtils.tryParse("123+5"));
	}
	
	/*
	 * Utility to parse string and return string for test.
	 */
	private static String tryParse(String val) {
		try {
			double d = NumberUtils.getDoubleFromString(val);
			return Double.toString(d);
		} catch (Throwable t){
			return t.toString();
		}
	}

}
