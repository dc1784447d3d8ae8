// Stand-in for a free date-picker snippet (com.qt.datapicker) that is not a served artifact: a month calendar in a popup window.
package com.qt.datapicker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Shows a month; the chosen day is handed to the observer as a Calendar.
 */
public class DatePicker extends Observable {
    private final Locale locale;
    private final Calendar shown;
    private JWindow window;
    private JPanel days = new JPanel(new GridLayout(0, 7));
    private JLabel title = new JLabel("", SwingConstants.CENTER);

    public DatePicker(Observer observer) {
        this(observer, Locale.getDefault());
    }

    public DatePicker(Observer observer, Locale locale) {
        this.locale = locale == null ? Locale.getDefault() : locale;
        this.shown = Calendar.getInstance(this.locale);
        shown.set(Calendar.DAY_OF_MONTH, 1);
        if (observer != null) {
            addObserver(observer);
        }
    }

    /** The date in the locale's medium date format. */
    public String formatDate(Calendar calendar) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(calendar.getTime());
    }

    /** Picks a day: the observers get a Calendar for it. */
    public void select(int year, int month, int day) {
        Calendar c = Calendar.getInstance(locale);
        c.clear();
        c.set(year, month, day);
        setChanged();
        notifyObservers(c);
        if (window != null) {
            window.dispose();
            window = null;
        }
    }

    /** Opens the calendar below the component. */
    public void start(Component near) {
        Window owner = near == null ? null : SwingUtilities.getWindowAncestor(near);
        window = new JWindow(owner);
        JButton prev = new JButton("<");
        JButton next = new JButton(">");
        prev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                shown.add(Calendar.MONTH, -1);
                fill();
            }
        });
        next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                shown.add(Calendar.MONTH, 1);
                fill();
            }
        });
        JPanel top = new JPanel(new BorderLayout());
        top.add(prev, BorderLayout.WEST);
        top.add(title, BorderLayout.CENTER);
        top.add(next, BorderLayout.EAST);
        window.getContentPane().add(top, BorderLayout.NORTH);
        window.getContentPane().add(days, BorderLayout.CENTER);
        fill();
        window.pack();
        if (near != null && near.isShowing()) {
            Point p = near.getLocationOnScreen();
            window.setLocation(p.x, p.y + near.getHeight());
        }
        window.setVisible(true);
    }

    private void fill() {
        days.removeAll();
        String[] names = new DateFormatSymbols(locale).getShortWeekdays();
        int first = shown.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            days.add(new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
        }
        int offset = (shown.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
        for (int i = 0; i < offset; i++) {
            days.add(new JLabel());
        }
        final int year = shown.get(Calendar.YEAR);
        final int month = shown.get(Calendar.MONTH);
        for (int d = 1; d <= shown.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            final int day = d;
            JButton b = new JButton(String.valueOf(d));
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    select(year, month, day);
                }
            });
            days.add(b);
        }
        title.setText(new DateFormatSymbols(locale).getMonths()[month] + " " + year);
        days.revalidate();
        if (window != null) {
            window.pack();
        }
    }
}
