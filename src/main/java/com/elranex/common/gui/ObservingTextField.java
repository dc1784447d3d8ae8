/*
 * Text field that observes a DatePicker. Each update formats the notified Calendar through the
 * picker, keeps it in date, prints it to standard output and displays it.
 */
package com.elranex.common.gui;

import com.qt.datapicker.DatePicker;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTextField;

public class ObservingTextField extends JTextField implements Observer
{

  /**
   * Expects a DatePicker observable and a Calendar argument.
   */
  public void update(Observable o, Object arg)
  {
    Calendar calendar = (Calendar) arg;
    DatePicker dp = (DatePicker) o;
    System.out.println("picked=" + dp.formatDate(calendar));
    date = dp.formatDate(calendar);
    System.out.println("Observable is: " + o.toString());
    System.out.println("Object is " + arg.toString());
    // o.toString is the DatePicker
    setText(dp.formatDate(calendar));
  }

  protected String date = new String("");

}
