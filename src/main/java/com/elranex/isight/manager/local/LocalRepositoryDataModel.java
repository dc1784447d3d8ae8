/*
 * Builds the model object from a description file on local disk and announces it to listeners. A
 * caller first sets the description file path, and optionally the argument vector, then calls
 * openModelSync. That call checks the file and constructs the model with the manager given to the
 * constructor. It hands the model the saved arguments and the file's parent directory as scratch
 * directory, then fires a value change event. getModel returns null until an open succeeds.
 */
package com.elranex.isight.manager.local;

import com.elranex.isight.common.Log;
import com.elranex.isight.interfaces.Model;
import com.elranex.isight.interfaces.ModelSummary;
import com.elranex.isight.interfaces.NoLicenseRuntimeException;
import com.elranex.isight.manager.DataModelManager;
import com.elranex.isight.manager.RepositoryDataModel;
import com.elranex.isight.mvc.DataModel;
import com.elranex.isight.mvc.ValueChangeEvent;
import com.elranex.isight.publisher.IsightModel;

import java.io.File;
import java.util.Vector;

/**
 * <code>LocalRepositoryDataModel</code> opens an iSIGHT model from a
 * local description file.
 */
public class LocalRepositoryDataModel extends DataModel implements RepositoryDataModel{

  private Model model = null;
  private String descFile = null;
  private DataModelManager dataModelMgr = null;

  /**
   * Starts as an empty vector, so an open without a prior setIsightArgs still passes a non-null
   * vector to the model.
   */
  private Vector saveArgs = new Vector();

  public void setDescriptionFile(String newDescFile) {
    descFile = newDescFile;
  }

  public String getDescriptionFile(){
    return descFile;
  }

  public Model getModel(){
    return model;
  }

  public void setIsightArgs (Vector newArgs) {
    // Stores a shallow copy, so later adds or removes on the caller's vector do not alter the
    // arguments used at the next open; newArgs must be non-null.
    saveArgs = (Vector)newArgs.clone();
  }

  public synchronized void openModelSync(ModelSummary selection){
    // A missing or empty path, or a path naming no file, fails before any model is built, so the
    // model from an earlier open stays in place.
    if(descFile==null || descFile.length()==0){
      throw new RuntimeException("LocalRepositoryDataModel.openModel() failed, descFile is null");
    }
    File df = new File(descFile);
    if(!df.exists()){
      throw new RuntimeException("LocalRepositoryDataModel.openModel() failed, descFile = " + descFile + " does not exist");
    }
    try{

      model = new IsightModel(dataModelMgr, df);
      // pass the args vector on to the model before the scratch directory is set
      ((IsightModel)model).setIsightArgs(saveArgs);
      // the scratch directory is the directory of the description file
      String modelFile = df.getAbsoluteFile().getParent();
      Log.logDebug(5, "IsightEngineer open model - set scratch dir = " + modelFile);
      ((IsightModel)model).setScratchDir(modelFile);

      fireModelChangeEvent(new ValueChangeEvent(this, true));
    }catch(NoLicenseRuntimeException nlre){
      throw nlre;

    }catch(Exception e){
      Log.logError("Exception while attempting to open model", e);
      throw new RuntimeException("LocalRepositoryDataMode.openModel() failed, descFile =" + descFile + " exception attempting to open = " + e.getMessage() );
    }
  }

  public LocalRepositoryDataModel(DataModelManager dataModelMgr){
    this.dataModelMgr = dataModelMgr;
  }
}
