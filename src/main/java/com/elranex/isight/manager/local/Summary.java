/*
 * Describes a local model from just its name, version and description, with connection and active
 * counts fixed at one and setters that do nothing.
 */
package com.elranex.isight.manager.local;

import com.elranex.isight.interfaces.AbstractModelSummary;

import java.io.Serializable;

class Summary extends AbstractModelSummary implements Serializable{
  Summary(String modelName, String version, String description) {
    super(modelName, version, description, false, 0, 0, 0);
  }
  
  String getSignature(){
    return "signature";
  }
  
  /**
   * getKey() returns a key made of the model name and version
   */
  String getKey(){
    return getKey(getModelName(), getVersion());
  }

  /**
   * Joins name and version with an at sign; for example, name "beam" and version "2" give
   * "beam@2".
   */
  static String getKey(String modelName, String version){
    return modelName + "@" + version;
  }

  int getNumActiveConnections(){
    return 1;
  }

  void setNumActiveConnections(int numActiveConnections){
  }

  void incrNumActiveConnections(int incr){
  }

  void decrNumActiveConnections(int decr){
  }

  int getActiveTotal(){
    return 1;
  }

  void setActiveTotal(int activeTotal){
  }

  void incrActiveTotal(int incr){
  }

  void decrActiveTotal(int decr){
  }


}
