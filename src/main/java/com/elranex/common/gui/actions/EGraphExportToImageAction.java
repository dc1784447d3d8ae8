package com.elranex.common.gui.actions;

import com.elranex.common.gui.EGraph;
import com.elranex.common.gui.export.AbstractExportToImageAction;

import java.io.File;

/**
* This action exports a specified E/Xplore graph as an image file, given an EGraph instance
*
*/
public class EGraphExportToImageAction extends AbstractExportToImageAction
{
   /**
    * Image export hands rendering and file writing straight to the graph via the util.
    */
   private static final transient Class CLASS = EGraphExportToImageAction.class;
   private EGraphExportUtil util;

   public EGraphExportToImageAction(EGraph egraph)
   {
      super(egraph);
      this.util = new EGraphExportUtil(egraph);
   }

   /**
    * Exports a rendered rectangle of the graph to the file specified.
    *
    * @param file the file to which to write results
    * @param imageFormat the format with which to save.
    * @return true iff success
    */
   protected boolean exportToImage(File file, String imageFormat)
   {
      // The graph itself writes the file; the result is whatever its exportImageToFile reports.
      return util.exportToImage(file, imageFormat);
   }

}
