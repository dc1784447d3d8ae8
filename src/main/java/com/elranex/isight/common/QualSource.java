/*
 * Source variant whose hasFeasible always answers false.
 */
package com.elranex.isight.common;

public class QualSource extends Source
{

  public QualSource(String src)
  {
    super(src);
  }

  public boolean hasFeasible()
  {
    return false;
  }

}
