package com.elranex.common.gui.helpers;

import com.elranex.common.gui.event.GUIModelManagerEvent;
import com.elranex.common.gui.event.GUIModelManagerEventListener;
import com.elranex.common.gui.event.GUIValidationListener;
import com.elranex.common.gui.interfaces.FrameworkMode;
import com.elranex.desktop.sdk.gui.events.ModelElementSelectionEvent;
import com.elranex.desktop.sdk.gui.events.ModelElementSelectionListener;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtElementPath;
import com.elranex.sdk.model.DtModelEvent;
import com.elranex.sdk.model.DtModelEventListener;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.validation.ValidationEvent;
import com.elranex.sdk.validation.ValidationEventListener;
import com.elranex.sdk.version.Version;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * <pre>
 * Description :
 * 
 * Convenience class to maintain various frameworks listings.  This class can:
 * 1.  Fire GUIModelManager events on behalf of an assigned framework. 
 * 2.  Allow listeners to listen to model element selection events.
 * 3.  Fire validation events to registered validation listeners. 
 * 4.  Make convenience requests for the model and the selected elements.
 * 
 * One instance of this class exists per framework mode.
 * 
 * </pre>
 * 
 */
public class FrameworkMgr
   implements GUIModelManagerEventListener, ValidationEventListener, DtModelEventListener {

	/** List of Model Manager event listeners */
	private Vector<GUIModelManagerEventListener> modelMgrListenerList = null;
	//List of select component events
	private Vector<ModelElementSelectionListener> selectionListenerList = null;
	
	private Vector<GUIValidationListener> validationListenerList = null;
			
	private DtComponent model = null;
	
	private Map<DtModelManager, List<DtElementPath>> modelElementSelectionPath = new HashMap<DtModelManager, List<DtElementPath>>();
  //determines if we are listening to validation events
  private boolean listeningToValidation = true;
  
  private FrameworkMode mode = null;
  
	/**
	 * Constructor for FrameworkMgr.
	 */
	public FrameworkMgr(FrameworkMode mode) {
    this.mode = mode;
		GUIModelManager.instance(mode).addGuiModelManagerEventListener(this);
	}

	/** 
	 * Dispose routine for the FrameworkMgr.  This MUST be called appropriately
	 * to ensure that listening classes are properly GC'ed.
	 */
	public void disposeNow(){
		GUIModelManager.instance(mode).removeGuiModelManagerEventListener(this);
		try {
			setModel(null);
		} catch (DtModelException e) {
			SysLog.log(0, e);
		}
	}

	/**
	 * Add the GUIModelManager Event Listener.
	 */
	public void addGUIModelManagerEventListener(GUIModelManagerEventListener listener) {
		if (modelMgrListenerList == null) {
			modelMgrListenerList = new Vector<GUIModelManagerEventListener>();
		}
		if (!modelMgrListenerList.contains(listener)) {
			modelMgrListenerList.addElement(listener);
		}
	}

	/**
	 * Remove the GUIModelManager Event Listener.
	 */
	public void removeGUIModelManagerEventListener(GUIModelManagerEventListener listener) {
		if (modelMgrListenerList != null) {
			modelMgrListenerList.removeElement(listener);
		}
	}

	/**
	 * Fire a GUIModelManagerEvent.
	 */
	public void fireGUIModelManagerEvent(final GUIModelManagerEvent guiModelManagerEventListenerObject) throws DtModelException {
	  // Off the event thread the caller blocks until listeners finish on the event thread, and
	  // exceptions thrown there are passed back to the caller.
	  if (!SwingUtilities.isEventDispatchThread()) {
	      final Object lock = new Object();
	      final Throwable[] savedEx = new Throwable[1];
	      // The lock is taken before invokeLater, so the event-thread notify cannot run before
	      // this thread is waiting; wait releases the lock.
	      synchronized (lock) {
            //run on the AWT event thread.
            SwingUtilities.invokeLater( 
                new Runnable() {
              public void run() {
                try {
                  doFireGUIModelManagerEventImpl(guiModelManagerEventListenerObject);
                } catch (Throwable t) {
                  savedEx[0] = t;
                } finally {
                  synchronized (lock) {
                    lock.notify();
                  }
                }
              }
            });
         try {
           lock.wait();      //waits for the GUI thread to complete
           if (savedEx[0] != null) {
             if (savedEx[0] instanceof DtModelException) {
               throw (DtModelException)savedEx[0];
             } else if (savedEx[0] instanceof RuntimeException) {
               throw (RuntimeException)savedEx[0];
             } else { 
               //unlikely that we should get here...
               SysLog.log(3, savedEx[0]);
             }
           }
         } catch (InterruptedException e) {}
	    }
	  } else {  //no locking required
      doFireGUIModelManagerEventImpl(guiModelManagerEventListenerObject);
	  }
	}
	
	private void doFireGUIModelManagerEventImpl(GUIModelManagerEvent event) throws DtModelException {
		if (modelMgrListenerList != null) {
			// Delivery holds the list's monitor for the whole loop, so add and remove calls, which
			// use the same Vector monitor, wait until all listeners are notified.
			synchronized (modelMgrListenerList) {
				//run through all the associated listeners
				GUIModelManagerEventListener[] listeners =
					modelMgrListenerList.toArray(new GUIModelManagerEventListener[0]);
				int numEvents = listeners.length;
				for (int i = 0; i < numEvents; i++) {
					//get the listener
					GUIModelManagerEventListener listener = listeners[i];
					//based on the type of the event
					int type = event.getEventType();
					//notify the appropriate event listener
					if (type == 2) {
						listener.modelLoaded(event.getModel());
					} else if (type == 0) {
						listener.modelSaved(event.getModel());
					} else if (type == 3) {
						listener.modelUnloaded(event.getModel());
					} else if (type == 1) {
						listener.modelVersioned(event.getModel());
					} else if (type == 4) {
						listener.modelModified(event.getModel());
					}
				}
			}
		}
	}

	/**
	 * Add the Component Selection Event Listener.
	 */
	public void addModelElementSelectionListener(ModelElementSelectionListener listener) {
		if (selectionListenerList == null) {
			selectionListenerList = new Vector<ModelElementSelectionListener>();
		}
		if (!selectionListenerList.contains(listener)) {
			selectionListenerList.addElement(listener);
		}
	}

	/**
	 * Remove the Select Component Event Listener.
	 */
	public void removeComponentSelectionEventListener(ModelElementSelectionListener listener) {
		if (selectionListenerList != null) {
			selectionListenerList.removeElement(listener);
		}
	}

	/**
	 * Fire a ComponentSelectionEvent.
	 */
	public void fireComponentSelectionEvent(final ModelElementSelectionEvent selectionEvent) {
	  // Unlike model manager events, selection events are queued without waiting when fired off
	  // the event thread, so the caller may return before listeners run.
	  if (!SwingUtilities.isEventDispatchThread()) {
	      //run on the AWT event thread.
	      SwingUtilities.invokeLater( new Runnable() {
	        public void run() {
	          doFireComponentSelectionEventImpl(selectionEvent);
	        }
	      });
	  } else {
	      doFireComponentSelectionEventImpl(selectionEvent);
	  }

	}
  
  private void doFireComponentSelectionEventImpl(ModelElementSelectionEvent selectionEvent) {
    
    if (selectionListenerList != null) {
      synchronized (selectionListenerList) {
        //run through all the associated listeners
        int numEvents = selectionListenerList.size();
        for (int i = 0; i < numEvents; i++) {
          //get the listener
          ModelElementSelectionListener listener =
            selectionListenerList.elementAt(i);
          //notify modelElementsSelected of any change
          listener.modelElementsSelected(selectionEvent);
        }
      }
    }
  }

  /**
	 * Add the validation event listener.
	 */
	public void addValidationEventListener(GUIValidationListener listener) {
		if (validationListenerList == null) {
			validationListenerList = new Vector<GUIValidationListener>();
		}
		if (!validationListenerList.contains(listener)) {
			validationListenerList.addElement(listener);
		}
	}

	/**
	 * Remove the validation event listener.
	 */
	public void removeValidationEventListener(GUIValidationListener listener) {
		if (validationListenerList != null) {
			validationListenerList.removeElement(listener);
		}
	}

	/**
	 * Fire a ValidationEvent.
	 */
	private void fireValidationEvent(final ValidationEvent valEvent) {
	  if (!SwingUtilities.isEventDispatchThread()) {
        //run on the AWT event thread.
        SwingUtilities.invokeLater( new Runnable() {
          public void run() {
            doFireValidationEvent(valEvent);
          }
        });
    } else {  //no locking required
      doFireValidationEvent(valEvent);
    }
  }
  
  private void doFireValidationEvent(ValidationEvent valEvent) {
    // The flag is read when delivery runs on the event thread, not when the event was fired, so
    // events queued before listening stops are dropped.
    if( isListeningToValidation() ) {
      if( validationListenerList != null ) {
        synchronized (validationListenerList) {
          //run through all the associated listeners
          int numEvents = validationListenerList.size();
          for (int i = 0; i < numEvents; i++) {
            //get the listener
            GUIValidationListener listener = validationListenerList.elementAt(i);
            //call on the listener
            listener.validationEventOccurred(valEvent);
          }
        }
      }
    }
	}

	/**
	 * Create a new model. The previous model, if any, is announced as unloaded
	 * before the new one is set and announced as loaded.
	 */
	public void createModel(String className, Version version, String name) throws Throwable {
		// The new model is created before the old one is announced unloaded, so a failed creation
		// leaves the current model and its listeners unchanged.
		DtComponent newModel = GUIModelManager.instance(mode).createModel(className, version);
		if (model != null) {
			//fire an unload model event
			fireGUIModelManagerEvent(new GUIModelManagerEvent(3, model));
		}
		//now set the reference to the model to be the newly created one
		setModel(newModel);
		fireGUIModelManagerEvent(new GUIModelManagerEvent(2, model));
		DtModelManager mgr = model.getModelManager();
		//give it a name
    if( name == null || name.length() <= 0 ) {
      name = GUIModelManager.instance(mode).getModelName(mgr);
    }
		mgr.getModelProperties().setModelName(name);
		// Selecting the root happens after the load event, so listeners see the new model before
		// the selection.
		selectedElement(model);
	
	}

	/**
	 * Load a model that already exists in memory. The previous model, if any, is
	 * announced as unloaded before the new one is set and announced as loaded.
	 * A selection previously stored for the new model is restored.
	 */
	public void loadInMemoryModel(DtComponent newModel) throws DtModelException {
		List<DtElementPath> selection = null;
		if (newModel.getModelManager() != null) {
			GUIModelManager.instance(mode).addModel(newModel, newModel.getModelManager().getModelProperties().getModelName());
			// The stored selection is looked up before the model is switched, because the
			// selection map is keyed by model manager.
			selection = modelElementSelectionPath.get(newModel.getModelManager());
		}
		if (model != null) {
			//fire an unload model event
			fireGUIModelManagerEvent(new GUIModelManagerEvent(3, model));
		}
		//now set the reference to the model to be the new one
		setModel(newModel);
		fireGUIModelManagerEvent(new GUIModelManagerEvent(2, model));
		if( selection == null ) {
      selectedElement(model);
		} else {
      selectedElements(selection);
		}
	
	}
	/**
	 * Save the current model to the specified URL
	 */
	public void saveModel(URL url) throws Throwable {
		if (model != null) {
			GUIModelManager.instance(mode).saveModel(model, url);
		}
	}

	/**
	 * Unload the current model.
	 */
	public void unloadModel() throws DtModelException {
		if (model != null) {
			GUIModelManager.instance(mode).unloadModel(model);
			// No unload event is fired here; it comes from the GUIModelManager callback
			// modelUnloaded, which fires only if this is still the current model. Clearing it
			// first means that callback does nothing.
			setModel(null);
		}
	}

	/**
	 * Cause the currently loaded model to be versioned.
	 */
	public void versionModel() throws DtModelException {
		if (model != null) {
			//fire a version model event
			fireGUIModelManagerEvent(new GUIModelManagerEvent(1, model));
		}
	}

	/**
	 * Open a model: load it from the given URL into the passed in component
	 * and make it the current model.
	 */
	public void openModel(DtComponent sys, URL url) throws Throwable {
		GUIModelManager.instance(mode).loadModel(sys, url);
		if (model != null) {
			//fire an unload model event
			fireGUIModelManagerEvent(new GUIModelManagerEvent(3, model));
		}
		//now set the reference to the model
		setModel(sys);
		fireGUIModelManagerEvent(new GUIModelManagerEvent(2, model));
		//Notify all the listeners who care about newly selected components,
		//assume that by opening model user is most interested in root component
		selectedElement(model);
	
	}

	/**
	 * Select the specified elements, just like if the user selected them. 
	 * 
	 * This might get called when you want to change the selection programatically, 
	 * versus a user action.
	 * 
	 */
  public void selectedElements(List<DtElementPath> listComponentPaths) {
    // The selection is stored before the event is broadcast, so listeners asking for the selection
    // get the new one.
    setSelectedElementListImpl(listComponentPaths);

	  //Broadcast the selection event
		try {
			ModelElementSelectionEvent event = new ModelElementSelectionEvent(listComponentPaths);
			this.fireComponentSelectionEvent(event);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
  
  public void selectedElements(List<DtElementPath> listDtElementPaths, int viewTypeMask) {
    setSelectedElementListImpl(listDtElementPaths);
    
    //Broadcast the selection event
    try {
      ModelElementSelectionEvent event = new ModelElementSelectionEvent(listDtElementPaths, viewTypeMask);
      this.fireComponentSelectionEvent(event);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  
	/**
	 * Selects a single element, the given component's own path.
	 */
	private void selectedElement (DtComponent depc)
	{
    List<DtElementPath> selectedPaths = new ArrayList<DtElementPath>(1);
    DtElementPath elementPath = new DtElementPath(depc);
    selectedPaths.add(elementPath);

	  selectedElements(selectedPaths);
	}
  
	/**
	 * Prefers the first selected path that ends in a component; otherwise returns the component
	 * path of the first non-null selected element. Null when nothing qualifies.
	 */
	public DtElementPath getFirstSelectedComponent() {
		List listComponentPaths = getSelectedElementListImpl();
    DtElementPath selectedElementPath = null;
		DtElementPath firstElementPath = null;
		for (Iterator iter = listComponentPaths.iterator(); iter.hasNext();) {
      DtElementPath cp = (DtElementPath) iter.next();
      if( cp == null ) {
        continue;
      }
			if( cp.getLastPathElement() instanceof DtComponent ) {
        selectedElementPath = cp;
        break;
			} else {
        if( firstElementPath == null ) {
          firstElementPath = cp;
        }
      }
		}
    if( selectedElementPath == null && firstElementPath != null ) {
      selectedElementPath = firstElementPath.getLastComponentPath();
    }
		return selectedElementPath;
	}

	/**
	 * Reselect the current list of selected Elements.  (I.e. re-broadcast this list)
	 */
  public void reselect() {
    selectedElements(getSelectedElementListImpl());
	}
  
	/**
	 * Implementation of the {@link GUIModelManagerEventListener} interface, a callback
	 * indicating that the GUIModel manager has in someway changed it's state.
	 */
	public void modelSaved(DtComponent s) throws DtModelException {
		if (s == model) {
			fireGUIModelManagerEvent(new GUIModelManagerEvent(0, s));
		}
	}

	/**
	 * Implementation of the {@link GUIModelManagerEventListener} interface, a callback
	 * indicating that the GUIModel manager has in someway changed it's state.
	 */
	public void modelVersioned(DtComponent s) throws DtModelException {
		if (s == model) {
			fireGUIModelManagerEvent(new GUIModelManagerEvent(1, s));
		}
	}

  public void modelLoaded(DtComponent sys) {
    //do nothing at this point...
  }


	/**
	 * Implementation of the {@link GUIModelManagerEventListener} interface, a callback
	 * indicating that the GUIModel manager has in someway changed it's state.
	 */
  public void modelUnloaded(DtComponent sys) throws DtModelException {
    // The selection is cleared while the model is still set, because storing it needs the model's
    // manager.
    if (sys == model) {
      setSelectedElementListImpl(null);
      setModel(null);
      fireGUIModelManagerEvent(new GUIModelManagerEvent(
          3, sys));
      }
  }

	/**
	 * Implementation of the {@link GUIModelManagerEventListener} interface, a callback
	 * indicating that the GUIModel manager has in someway changed it's state.
	 */
	public void modelModified(DtComponent s) throws DtModelException {
		if (s == model) {
			fireGUIModelManagerEvent(new GUIModelManagerEvent(4, s));
		}
	}

	/**
	 * Get the current model.
	 */
	public DtComponent getModel() {
		return model;
	}

	/**
	 * Return the list of element paths currently selected, or null if there is no selection.
	 */
	public List<DtElementPath>getSelectedElementList() {
	  
    List<DtElementPath> selectedList = getSelectedElementListImpl();
    // An identity check against the shared empty list, so an empty list stored as a real selection
    // is still returned as a copy.
    if (selectedList == Collections.EMPTY_LIST) {
      // better just to return null from this public interface
      return null;
    }
    // A copy, so callers cannot change the stored selection.
    return new ArrayList<DtElementPath>(selectedList);
	}
  
  /**
	 * Implementation routine for accessing the list of selected elements (component paths)
	 * stored for the model manager of the current model.
	 */
    private List<DtElementPath> getSelectedElementListImpl() {
      if (model != null) {
        try {
          DtModelManager modelMgr = model.getModelManager();
          if (modelMgr != null) {
            List<DtElementPath> elements = modelElementSelectionPath.get(modelMgr);
            if (elements != null) {
              return elements;
            }
          }
        } catch (DtModelException e) {
          SysLog.log(0, e);
        }
      }
      return Collections.emptyList();
    }
	
  /**
   * Implementation routine for setting the list of selected elements (component paths)
   * maintained by the framework manager.  This routine is called before the
   * corresponding ModelElementSelectionEvents are broadcast.
   */
  private void setSelectedElementListImpl(List<DtElementPath> listComponentPaths) {
    if (model != null) {
      try {
        DtModelManager modelMgr = model.getModelManager();
        if (modelMgr != null) {
          // Stores the caller's list itself, not a copy, so later changes to that list change the
          // selection.
          modelElementSelectionPath.put(modelMgr, listComponentPaths);
        }
      } catch (DtModelException e) {
        SysLog.log(0, e);
      }
    }   
  }
	/**
	 * Return a list of those selected components.  If no components
  * are part of the selection, it returns an empty list. 
	 */
	public List<DtElementPath> getSelectedComponentList() {
	  return getSelectedComponentList(false);
	}
  
  /**
   * Return a list of those selected components.  If no components
   * are part of the selection, it returns an empty list.  This method supports returning either 
   * the component paths of all selected elements (without duplicates) or only the selected
   * paths that end in a component.
   * 
   * @param bFullyQualified - Return the component path of each selected element, versus just selected component paths.
   */
  public List<DtElementPath> getSelectedComponentList(boolean bFullyQualified) {
    ArrayList<DtElementPath> selectedComponents = new ArrayList<DtElementPath>();
    List<DtElementPath> selectedElementPathList = getSelectedElementListImpl();
    for (Iterator<DtElementPath> iter = selectedElementPathList.iterator(); iter.hasNext();) {
      DtElementPath element = iter.next();
      if ( element != null) {
        if (bFullyQualified) {
          DtComponentPath fqPath = element.getComponentPath();
          DtElementPath fqPathElement = new DtElementPath(fqPath);
          // Elements in the same component map to one path, for example two parameters of one
          // component give a single entry.
          if (!selectedComponents.contains(fqPathElement))
            selectedComponents.add(fqPathElement);
        } else if (element.getLastPathElement() instanceof DtComponent) {
          selectedComponents.add(element);
        }
      }
    }
    return selectedComponents;
  }
	
  /**
   * Get boolean flag indicating whether the current model management object is listening to
   * model validation events and/or firing them.
   */
  public boolean isListeningToValidation() {
    return this.listeningToValidation;
  }
  /**
   * Set the listening to validation events flag to value of bListening.
   * If 'false' stop listening to validation events so that we no longer
   * fire them.
   * If we start listening, fire an initial validation event, to ensure that
   * all items showing validation are up to date.
   */
  public void setListeningToValidation(boolean bListen) throws DtModelException {
    
    // Without a model, only the flag changes; setModel later starts or skips listening from it.
    if( model != null ) { //kind of pointless, unless a model exists

      if (bListen) {
        //set boolean listening flag on, before firing validation event.
        this.listeningToValidation = bListen; 
        //fire an initial validation event
        fireValidationEvent(model.getModelManager().validateModel());
        //start listening to model
        model.getModelManager().addValListener(this);
      } else {
        //stop firing validation events
        fireValidationEvent(null);
        //stop listening to model
        model.getModelManager().removeValListener(this);
      }
    }
    
    //set boolean listening flag to appropriate value.
    this.listeningToValidation = bListen;
  }

	/**
	 * Set the current model.
	 */
  public void setModel(DtComponent model) throws DtModelException {
    
    // Listeners are detached from the old model manager before the field changes, since afterwards
    // that manager can no longer be reached.
    if (this.model != null && this.model.getModelManager() != null
        && isListeningToValidation()) {
      this.model.getModelManager().removeValListener(this);
    }

    if (this.model != null && this.model.getModelManager() != null) {
      this.model.getModelManager().removeModelEventListener(this);
    }
    
    this.model = model;  //Set the new model
    
    if (this.model != null && this.model.getModelManager() != null) {
      this.model.getModelManager().addModelEventListener(this);
    }

    //Listen to validation of the new model, if appropriate.
    if (this.model != null && this.model.getModelManager() != null
        && isListeningToValidation()) {
      // Validation state is sent before subscribing, so listeners start from the current state of
      // the new model.
      fireValidationEvent(this.model.getModelManager().validateModel());  //Notify the validation state of the new model
      this.model.getModelManager().addValListener(this);  //Now listen for any more changes.
    }

  }

	/**
	 * Require Validation Event Interface.
	 */
	public void valEventOccurred(ValidationEvent event) {
		fireValidationEvent(event);
	}
	
	public void modelChanged( DtModelEvent event ) throws DtModelException {
    int eventType = event.getEventType();
    if( eventType == 10 ) {
      //on an update event, reset the model reference to the manager's current root component
      this.handleModelUpdate(event);
      return;
    } 
    this.handleModelEvent(event);
  }
  
  private void handleModelUpdate( DtModelEvent event ) throws DtModelException {
    //reset the reference.
    this.model = event.getModelMgr().getRootComponent();
  }
  
  private void handleModelEvent( DtModelEvent event ) {
  }

	/**
	 * Return the current mode associated with this framework manager.
	 */
  public FrameworkMode getMode() {
    return this.mode;
  }

	
  
}
