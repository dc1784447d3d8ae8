/*
 * Formats Date values as locale-specific strings using the LONG style of java.text.DateFormat, for
 * date and time, date only or time only; each one-argument overload calls its Locale overload with
 * the JVM default locale.
 */
package com.elranex.common.i18n;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils
{
   private static final transient Class CLASS = DateTimeUtils.class;
   
   private DateTimeUtils() {
   }
   
   /**
    * A formatter is fetched on every call rather than kept in a field, so calls share no
    * DateFormat instance; the empty initial string is always overwritten by the format result.
    */
   public static String getDateTimeAsString(Locale loc, Date date) {
      String strResult = "";
      
      strResult = DateFormat.getDateTimeInstance(
                     java.text.DateFormat.LONG,
                     java.text.DateFormat.LONG, loc).format(date);
      
      return strResult;
   }

   public static String getDateTimeAsString(Date date) {
      return getDateTimeAsString(Locale.getDefault(), date);
   }
   
   public static String getDateAsString(Locale loc, Date date) {
      String strResult = "";
      
      strResult = DateFormat.getDateInstance(
            java.text.DateFormat.LONG, loc).format(date);
      
      return strResult;
   }
   
   public static String getDateAsString(Date date) {
      return getDateAsString(Locale.getDefault(), date);
   }

   public static String getTimeAsString(Locale loc, Date date) {
      String strResult = "";
      
      strResult = DateFormat.getTimeInstance(
            java.text.DateFormat.LONG, loc).format(date);
      
      return strResult;
   }

   public static String getTimeAsString(Date date) {
      return getTimeAsString(Locale.getDefault(), date);
   }
}
