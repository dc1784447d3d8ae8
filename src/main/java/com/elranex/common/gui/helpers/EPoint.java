/*
 * Holds a mutable two-dimensional point with double coordinates and does small vector arithmetic
 * on it. minus, plus and dot leave both points unchanged and return a new point or a number, while
 * scale, set, the setters and the addTo and subFrom methods change this point in place.
 */
package com.elranex.common.gui.helpers;

/**
A point is represented by its X and Y in double coord
@see java.awt.Point
 */
public class EPoint
{
  public EPoint()
  {
  }

  public EPoint(double x,double y)
  {
    this.x = x;
    this.y = y;
  }

  public EPoint(EPoint p)
  {
  	x = p.x;
  	y = p.y;
  }

  /**
   * Copies the argument, not this point: a.clone(b) returns a new point equal to b and never reads
   * a.
   */
  public EPoint clone(EPoint p)
  {
		return new EPoint(p);
	}	

  public String toString()
  {
    return new String("X = " + x + "\t Y = " + y + "\n");
  }


  public double getDistance(EPoint p)
  {
    return Math.sqrt((x - p.x) * (x - p.x) + (y - p.y) * (y - p.y));
  }

  public double getDistance(double x1, double y1)
  {
		return Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
	}

  public EPoint minus(EPoint p)
  {
    return new EPoint(x - p.x, y - p.y);
  }

  public EPoint plus(EPoint p)
  {
    return new EPoint(x + p.x, y + p.y);
  }

  /**
   * Changes this point in place; scaling (3, -2) by 0.5 leaves it at (1.5, -1).
   */
  public void scale(double s)
  {
    x *= s;
    y *= s;
  }

  public double dot(EPoint p)
  {
    return x * p.x + y * p.y;
  }

  /**
   * Sets X position of a point.
   */
  public void setX(double xx)
  {
    x = xx;
  }

  /**
   * Sets Y position of a point.
   */
  public void setY(double yy)
  {
    y = yy;
  }

	public double getX() { return x; }
	public double getY() { return y; }
	
	public void addToX(double dx) { x += dx; }
	
	public void addToY(double dy) { y += dy; }

	public void subFromX(double dx) { x -= dx; }
	
	public void subFromY(double dy) { y -= dy; }
	
	/**
	 * The distance squared without the square root, which is enough for comparing distances; (0,
	 * 0) to (3, 4) gives 25.
	 */
	public double getSquareDistance(EPoint p)
	{
		return (x-p.x)*(x-p.x)+(y-p.y)*(y-p.y);
	}
	
	public double getSquareLength()
	{
		return x*x+y*y;
	}

	public void set(EPoint p)
	{
		x = p.x;
		y = p.y;
  }
  
  private double x = 0;
  private double y = 0;
}
