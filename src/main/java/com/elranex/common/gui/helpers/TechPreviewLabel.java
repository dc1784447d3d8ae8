/*
 * Builds an opaque bold label with a black border and a yellow background, an icon loaded from the
 * classpath, and a caution text fetched through ResMgr.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.gui.ELabel;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Color;
import java.awt.Font;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
  Simple label.
*/
public class TechPreviewLabel extends ELabel
{
  private static final transient Class CLASS = TechPreviewLabel.class;

  public TechPreviewLabel( )
  {
    super();
    setOpaque( true );
    setBackground( new Color(240,240,80) );
    setBorder( BorderFactory.createLineBorder( Color.black ) );
    setFont(new Font("Dialog", Font.BOLD, 12));
    // Any exception while loading the icon is ignored, so the label still gets its text, just
    // without an icon.
    try
    {
      final URL imageURL  = getClass().getResource( "/com/elranex/common/gui/images/techPreview.gif" );
      final Icon image  = new ImageIcon( imageURL );
      setIcon( image );
    }
    catch ( Exception exc )
    {
    }
    setText( ResMgr.getMessage( CLASS, 3521, "Technical Preview -- see release notes for cautions." ) );
  }
}
