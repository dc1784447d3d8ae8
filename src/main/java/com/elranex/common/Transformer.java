package com.elranex.common;

import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * Utility class that transforms strings of values into an object e.g. string to Point, Point to string
 */
public abstract class Transformer
{
	private static final transient Class CLASS = Transformer.class;

	// time constants
	private static long mSecPerMin = 1000L * 60L;  // 60 sec * 1000 msec
	private static long mSecPerHour = 60L * mSecPerMin; // 60 mins per hour
	private static long mSecPerDay = 24L * mSecPerHour; // 24 hours per day

	/**
     * Do not allow this class to be instantiated.
     */
    private Transformer()
    {
    }

    /**
     * Convenience method to get the image from the icon.
     *
     * @param icon is the ImageIcon to get the image from
     * @return Image from the ImageIcon or null if the icon is null.
     */
    public static Image getImage(ImageIcon icon)
    {
        Image image = null;
        if(icon != null){
            image = icon.getImage();
        }
        return image;
    }

    /**
     * Convenience method to create the icon from the image.
     *
     * @param image is the image to get the icon from
     * @return ImageIcon for the Image or null if the image is null.
     */
    public static ImageIcon getIcon(Image image)
    {
        ImageIcon icon = null;
        if(image != null){
            icon = new ImageIcon(image);
        }
        return icon;
    }

    /**
     * Convert the point to a string.
     *
     * @return the String representation of the point.
     */
    public static String pointToString(Point point)
    {
        String value = null;
        if(point != null){
            value = point.x + "," + point.y;
        }
        return value;
    }

    /**
     * Convert the String to a point.
     *
     * @param value is the "x,y" String to parse
     * @return the Point for the String, or null if it cannot be parsed.
     */
    public static Point stringToPoint(String value)
    {
        Point point = null;
        if(value != null) {
            int index = value.indexOf(",");
            // A comma at position 0 or no comma at all returns null, as does any parse failure,
            // which is swallowed below.
            if(index > 0){
                try{
                    String xStr = value.substring(0, index);
                    String yStr = value.substring(index + 1);
                    int x = Integer.parseInt(xStr);
                    int y = Integer.parseInt(yStr);
                    point = new Point(x, y);
                }catch (Exception e){

                }
            }
        }
        return point;
    }

    /**
     * Convert the dimension to a string.
     *
     * @return the String representation of the dimension.
     */
    public static String dimensionToString(Dimension dim)
    {
        String value = null;
        if(dim != null){
            value = dim.width + "," + dim.height;
        }
        return value;
    }

    /**
     * Convert the String to a dimension.
     *
     * @param value is the "width,height" String to parse
     * @return the Dimension for the String, or null if it cannot be parsed.
     */
    public static Dimension stringToDimension(String value)
    {
        Dimension point = null;
        if(value != null) {
            int index = value.indexOf(",");
            if(index > 0){
                try{
                    String widthStr = value.substring(0, index);
                    String heightStr = value.substring(index + 1);
                    int width = Integer.parseInt(widthStr);
                    int height = Integer.parseInt(heightStr);
                    point = new Dimension(width, height);
                }catch (Exception e){

                }
            }
        }
        return point;
    }

    /**
     * Convert the String to a boolean.
     *
     * @param value is the String value to convert
     */
    public static boolean stringToBoolean(String value)
    {
        // Only "true", ignoring case, gives true; null and any other text give false.
        return new Boolean(value).booleanValue();
    }

    /**
     * Convert the String to an int.
     *
     * @param value is the String value to convert
     */
    public static int stringToInt(String value)
    {
        // Throws NumberFormatException for null or non-integer text.
        return new Integer(value).intValue();
    }

    /**
     * Convert the boolean to a string.
     *
     * @return the String representation of the boolean.
     */
    public static String booleanToString(boolean value)
    {
        return value + "";
    }

    /**
     * Convert the int to a String.
     *
     * @param value is the int value to convert
     */
    public static String intToString(int value)
    {
        return value + "";
    }

    /**
     * Convert the int array to a string.
     *
     * @return the String representation of the int array.
     */
    public static String intToString(int[] value)
    {
		// A null array throws NullPointerException; an empty array gives "[]".
		StringBuffer buffer = new StringBuffer("[");
		for(int idx = 0; idx < value.length; idx++){
			buffer.append(value[idx]);
			if(idx != (value.length-1)){
				buffer.append(',');
			}
		}
		buffer.append("]");
        return buffer.toString();
    }

    public static int[] stringToIntArray(String vector){
        int[] intValues;
        if(vector == null || vector.length() == 0){
            intValues = new int[0];
        }else{
            // remove the brackets if they exist
            String line = vector.trim();
            int idx = line.indexOf("[");
            // A leading "[" makes the last character get dropped as the closing bracket, whatever
            // it is. A "[" anywhere else makes idx positive, and the result stays empty.
            if(idx == 0){
                line = line.substring(1, line.length() - 1);
            }

            intValues = new int[0];
            if(idx <= 0){
                StringTokenizer st = new StringTokenizer(line, ",", false);
                intValues = new int[st.countTokens()];
                int index = 0;
                while(st.hasMoreTokens()){
                    // Empty entries between commas are skipped by StringTokenizer, so "1,,2" gives
                    // two values; a non-numeric token throws NumberFormatException.
                    String token = st.nextToken();
                    if(token != null){
                        intValues[index] = Transformer.stringToInt(token.trim());
                    }
                    index++;
                }
            }
        }
        return intValues;
    }

    /**
     * Check the string to ensure it's not null, then trim it.  If it is
     * null, return ""
     * @param string
     * @return
     */
    public static String nonNullString(String string){
        String result;
        if(string == null){
            result = "";
        }else{
            result = string.trim();
        }
        return result;
    }


    /**
	* Converts to byte[].
	* @param o  the object to convert to byte[].
	* @return byte[] representation of the object.
	*/
	public static byte[] toByteArray(Object o) throws IOException{
		// null defaults to empty byte[]
		if(o == null){
			return new byte[0];
		}

		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try{
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(o);
			// Bytes are taken before the stream is closed. ObjectOutputStream writes objects
			// straight through, so the array already holds the serialized object.
			return baos.toByteArray();

		}finally{
			if (baos != null){
				try { baos.close(); } catch (Throwable ignore) {}
			}
			if (oos != null){
				try { oos.close(); } catch (Throwable ignore) {}
			}
		}
	}

    public static String durationFormat(long delta) {
        // -----------------------------------------------------------------------
        // format a time range into a more readable format.
        // -----------------------------------------------------------------------
        Long day    = new Long( delta / mSecPerDay );
        // Delta is in milliseconds; e.g. 90061001 splits into 1 day, 1 hour, 1 minute, 1 second
        // and 1 msec. A negative delta gives negative fields.
        long remainder = delta % mSecPerDay;
        Long hour   = new Long( remainder / mSecPerHour );
        remainder = remainder % mSecPerHour;
        Long min = new Long( remainder / mSecPerMin );
        remainder = remainder % mSecPerMin;
        Long sec = new Long( remainder / 1000L );
        Long msec = new Long( remainder % 1000L );

        final String defaultPattern = "{0,number}d {1,number,00}:{2,number,00}:{3,number,00}.{4,number}";
        // The localized message with this id may replace the default pattern; the field order day,
        // hour, min, sec, msec must match its placeholders.
        return ResMgr.getMessage( CLASS, 88345, defaultPattern,
                                  new Object[] {day, hour, min, sec, msec} );
    }

}
