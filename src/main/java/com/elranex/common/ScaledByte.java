package com.elranex.common;

import java.io.Serializable;

/**
 * A byte count together with its value scaled to a display unit.
 * getOriginalSize() is the unscaled size; getSize(), getUnits() and
 * getUnitsAbbrev() describe the scaled value.
 * 
 */
public class ScaledByte implements Serializable, Comparable {

	static final long serialVersionUID = 1L;

	private long origSize;

	private double size;

	private String units;

	private String unitsAbbrev;

	public ScaledByte() {
	}

	/**
	 * size is the unscaled byte count, and roundedUpSize is stored as given, without being checked
	 * against it.
	 */
	public ScaledByte(long size, double roundedUpSize, String units, String unitsAbbrev) {
		origSize = size;
		this.size = roundedUpSize;

		this.units = units;
		this.unitsAbbrev = unitsAbbrev;
	}

	public double getSize() {
		return size;
	}

	public long getOriginalSize() {
		return origSize;
	}

	public String getUnits() {
		return units;
	}

	public String getUnitsAbbrev() {
		return unitsAbbrev;
	}

	@Override
	public String toString() {
		return(toString(true));
	}
        
	/**
	 * Returns the scaled size followed by the abbreviated or full unit name.
	 */
	public String toString(boolean abbreviated) {
                // The double prints as Java formats it, so 1.5 with "KB" gives "1.5 KB".
                return abbreviated ? size + " " + unitsAbbrev : size + " " + units;
	}
	
        @Override
        public int compareTo(Object o) {
            // Ordering uses only the original byte count. Different units with the same byte count
            // compare as 0.
            if (this.equals(o))
                return 0;
            // A non-ScaledByte argument throws ClassCastException.
            ScaledByte oSb = (ScaledByte) o;
            if (oSb.getOriginalSize() < this.getOriginalSize())
                return 1;
            return oSb.getOriginalSize() > this.getOriginalSize() ? -1 : 0; 
        }
}
