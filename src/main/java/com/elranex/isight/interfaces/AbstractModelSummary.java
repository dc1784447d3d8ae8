package com.elranex.isight.interfaces;

import java.io.Serializable;

/**
 * Holds a model's summary fields; name, version, description and shared flag are fixed at
 * construction, while connection count, total and instance can be updated later.
 */
public abstract class AbstractModelSummary implements ModelSummary, Serializable {
	private static final long serialVersionUID = 1L;

	/**
     * Constructor Method.
     *
     * @param name the model's name
     * @param version the model's version or an empty string
     * @param desc comments about the model
     * @param shared boolean flag for shared model or not
     * @param numConnections the number of connections to the Model
     * @param total the total number of Models of this kind registered
     * @param instance the instance number of this model
     */
    public AbstractModelSummary(String name, String version, String desc, boolean shared, int numConnections, int total, int instance) {
        m_modelName = name;
        m_version = version;
        m_desc = desc;
        m_shared = shared;
        m_numConnections = numConnections;
        m_total = total;
        m_instance = instance;
    }

    /**
     * @return a string of model summary fields: name, version, desc, shared flag, connections, total.
     */
    public String toString() {
        // Instance number is not included in this string.
        return "Model Summary: N:"+m_modelName+" V:"+m_version+" D:"+m_desc+" Sh:"+m_shared+" Num:"+m_numConnections+" Tot:"+m_total;
    }

    /**
     * 
     * @return the model name
     */
    public String getModelName() {
        return m_modelName;
    }

    /**
     * 
     * @return the model version or empty string
     */
    public String getVersion() {
        return m_version;
    }

    /**
     * 
     * @return comments about the model
     */
    public String getComment() {
        return m_desc;
    }

    /**
     * 
     * @return boolean flag for dedicated model or not
     */
    public boolean isDedicated() {
        // Dedicated is defined as the negation of shared, so the two flags can never disagree.
        return !m_shared;
    }

    public boolean isShared() {
        return m_shared;
    }

    /**
     * 
     * @return number of connections to the model
     */
    public int getNumConnections(){
      return m_numConnections;
    }

    public void setNumConnections( int numConnections){
      m_numConnections=numConnections;
    }

    /**
     * 
     * @return total number of models registered for this type
     */
    public int getTotal(){
      return m_total;
    }

    public void setTotal( int total){
      m_total=total;
    }

    /**
     * 
     * @return instance number of this model
     */
    public int getInstance(){
      return m_instance;
    }

    public void setInstance( int instance){
      m_instance=instance;
    }

    private String m_modelName = null;
    private String m_version = null;
    private String m_desc = null;
    private boolean m_shared = false;
    /**
     * A count of -1 marks a summary whose field was never set; the constructor always overwrites
     * it.
     */
    private int m_numConnections = -1;
    private int m_total = 0;
    private int m_instance = 0;

 }
