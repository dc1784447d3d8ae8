/*
 * Swing panel for editing where a file value is read from (the Source half) and where it is copied
 * to (the Destination half), above a strip that holds an icon and two explanatory texts.
 * setFileVariable is the entry point: it stores the file value and owner variable, lets
 * validateConsistency correct a to-option that does not fit the owner's mode, then refreshUI shows
 * either the input or the output pair of panels and fills them from the value. User edits go
 * through widget listeners into setters on the file value. The bean also listens to that value, so
 * a change comes back through valueChanged, which marks the bean modified and refreshes the whole
 * view. The ignoreUIEvents flag stops widget updates made during a refresh from being read as
 * edits, and disposeNow drops the listener registration on the value.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.Disposable;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.HelpableLabel;
import com.elranex.common.gui.Utility;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.IStringIfc;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.DataHandler;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.ValueChangeEvent;
import com.elranex.sdk.vars.ValueChangeListener;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

/** This is the UI for a file parameter value definition.
 *
 *  Currently this supports only the input and output modes. */

public class FileEditorBean extends JPanel implements Disposable, ValueChangeListener 
{
	/**
	 * Class key passed to every ResMgr and IconMgr lookup in this bean, so its messages and icons
	 * are looked up relative to this class.
	 */
	private static final transient Class CLASS = FileEditorBean.class;
	
	private static final int MAX_LOAD_SIZE = 1*1000*1000;
	
	/** The file value we are currently manipulating.  May be null. */
	protected FileValueType fileValue;
	
	/** The DtVariable for this value.  May not be available, eg test harness
	 *  invocation. */
	protected DtVariable ownerVar;
	
    /** isModified indicates whether the bean is modified or not 
     * and whether the value needs to be saved (and all of the 
     * other dependent values).*/
    protected boolean isModified = false;	
    
    /** Set this to true when making UI changes internally that do
     *  not represent a user editing event. */
    private boolean ignoreUIEvents = false;
    
    /**
     * Cleared by the first resize event. A proportional divider location has no real effect until
     * the split pane has a size, so the half-and-half split set at construction is applied again
     * at that point.
     */
    private boolean firstTime = true;//the first time that jsplitpane needs to be 
	                                 //set to divide evenly.

	private EPanel infoMsgPanel = null;
	private JLabel infoMsgIcon = null;
	/**
	 * Right-hand text of the info strip: refreshInfoMsg fills it with the destination explanation,
	 * and setErrorState empties it.
	 */
	private JTextArea writeToText = null;
	/**
	 * Left-hand text of the info strip: it holds the source explanation, or the error message
	 * after setErrorState.
	 */
	private JTextArea readFromText = null;
	private JLabel readFromTitle = null;
	private JLabel writeToTitle = null;
	/**
	 * Hosts both the input-mode and output-mode Source panels side by side; refreshUI decides
	 * which of them is visible.
	 */
	private EPanel readFromPanel = null;
	private EPanel writeToPanel = null;
	/**
	 * The four mode panels: refreshUI shows only the in pair for mode 1 or only the out pair for
	 * mode 2, and setErrorState and the null-value path hide all four.
	 */
	private EPanel inModeReadFromPanel = null;
	private EPanel outModeReadFromPanel = null;
	private EPanel inModeWriteToPanel = null;
	private EPanel outModeWriteToPanel = null;
	private DataHandlerSelectorBean inReadHandlerSelectorBean = null;
	/**
	 * The Fixed file name and Automatic radios share a ButtonGroup created in
	 * getInModeWriteToPanel.
	 */
	private JRadioButton inWriteFixedNameOption = null;
	private JRadioButton inWriteAutoOption = null;
	private EPanel inWriteAutoSubpanel = null;
	private JTextArea inWriteAutoText = null;
	private HelpableLabel outReadFileLabel = null;
	/**
	 * The three output destination radios share one ButtonGroup; outWriteOption_changed maps FFM
	 * to to-option 11, Loc to 12 and None to 10.
	 */
	private JRadioButton outWriteFFMOption = null;
	private JRadioButton outWriteLocOption = null;
	private JRadioButton outWriteNoneOption = null;
	private EPanel     outWriteLocSubpanel = null;
	private HelpableLabel outWriteMappedWarningLabel = null;
	private JLabel     outWriteLocHandlerLabel = null;
	private JButton    outWriteLocEditButton = null;
	private JTextArea outWriteNoneText = null;
	/**
	 * Always created and kept in sync by refreshUIOutputPanels and setEditable, but placed in the
	 * layout only when the system property checked in getOutModeWriteToPanel is true.
	 */
	private JCheckBox outWriteSkipZMap = null;
	private JSplitPane jSplitPane = null;
	private EPanel jPanel = null;
	private EPanel jPanel1 = null;
	private HelpableLabel inReadLocLabel = null;
	/**
	 * Edits the file name used when the Fixed file name option (to-option 6) is chosen; it is
	 * enabled only for that option.
	 */
	private RunDirBean inWriteRunDirBean = null;
	private HelpableLabel outReadMappedLabel = null;
	/**
	 * Edits the file name that output mode reads after the component runs; its "fname_changed"
	 * events write back through outReadFileName_updated.
	 */
	private RunDirEditorBean outReadRunDirBean = null;
	

	/** Control the visible state of the encoding panels. */
	private FileTypeEncodingBean inReadEncodingBean = null;
	private FileTypeEncodingBean inWriteEncodingBean = null;
	private FileTypeEncodingBean outReadEncodingBean = null;
	private FileTypeEncodingBean outWriteEncodingBean = null;
	
	/**
	 * Reentrance guard for validateConsistency. Its setters can notify valueChanged, which
	 * refreshes and would otherwise run validateConsistency again on the same value.
	 */
	private boolean validating = false;

	/** This is the default constructor */
	public FileEditorBean() 
	{
		super();
		// Every child component is built here through the lazy getters, so fields that later code
		// reads directly, such as inWriteAutoText, are non-null before any refresh runs.
		initialize();
	}

	/** This method initializes this */
	private void initialize() 
	{
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weighty = 1.0D;
		gridBagConstraints1.weightx = 1.0D;
		// Row 3 with both weights at 1 gives the split pane all spare space, while the info strip
		// in row 0 keeps only its preferred height.
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridwidth = 2;
		
		gridBagConstraints10.gridy = 0;
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints10.weightx = 1;
		gridBagConstraints10.gridwidth = 3;
		// Spans three columns with a 5 pixel top gap and stretches only horizontally across the
		// full width.
		gridBagConstraints10.insets = new Insets(5, 0, 0, 0);
		
		this.setLayout(new GridBagLayout());
		this.add(getInfoMsgPanel(), gridBagConstraints10);
		this.add(getJSplitPane(), gridBagConstraints1);
		
		//------------------------------------------------------------
		// force initial NULL state.
		setFileVariable(null, null);
		
		//------------------------------------------------------------
        //move the divider to point where it is half-half
	    //-----------------------------------------------------------
		
		addComponentListener(new ComponentListener() 
		{
			public void componentResized(ComponentEvent event) 
			{ 
							
				// Only the first resize resets the divider, so a position the user drags to later
				// is never overwritten.
				if (firstTime)
				{
                    jSplitPane.setDividerLocation(0.5d);
                    firstTime = false;
			    }
	        }            
            public void componentMoved(ComponentEvent event) { }
            public void componentShown(ComponentEvent event) { }
            public void componentHidden(ComponentEvent event) { }  
        });  
		// fileValue is still null here, so this goes back through refreshUI and leaves all mode
		// panels hidden.
		refreshUIOutputPanels();    
	}

    /** This is needed to allow event listeners to be removed from objects that
     * this bean listens to.  Otherwise a memory leak may occur.  */
    public void disposeNow()
    {
    	// Without this removal the file value keeps a reference to the bean through its listener
    	// list; callers must call this once the bean is no longer shown.
    	if (fileValue != null)
    	    fileValue.removeValueChangeListener(this);
    }

	/** This method initializes infoMsgPanel	
	 * 	
	 * @return javax.swing.JPanel	 
	 */
	private EPanel getInfoMsgPanel() 
	{
		if (infoMsgPanel == null) 
		{
			infoMsgPanel = new EPanel();
			GridBagConstraints labelConstraints = new GridBagConstraints();
			GridBagConstraints iconConstraints = new GridBagConstraints();			
			GridBagConstraints reverseConstraints = new GridBagConstraints();
			
			labelConstraints.fill = GridBagConstraints.BOTH;
			labelConstraints.weighty = 0;
			// Both text areas get weight 0.5, so they split the spare width evenly around the
			// fixed-size icon in column 1.
			labelConstraints.weightx = 0.5D;
			labelConstraints.gridx = 0;
			labelConstraints.gridy = 0;
			labelConstraints.gridwidth = 1;
			labelConstraints.gridheight = 1;
			labelConstraints.insets = new Insets(0, 5, 5, 0);
			labelConstraints.anchor = GridBagConstraints.CENTER;
			
			iconConstraints.gridx = 1;
			iconConstraints.gridy = 0;
			iconConstraints.insets = new Insets(0, 15, 5, 15);
			iconConstraints.anchor = GridBagConstraints.CENTER;
			
			reverseConstraints.fill = GridBagConstraints.BOTH;
			reverseConstraints.weighty = 0;
			reverseConstraints.weightx = 0.5D;
			reverseConstraints.gridx = 2;
			reverseConstraints.gridy = 0;
			reverseConstraints.gridwidth = 1;
			reverseConstraints.insets = new Insets(0, 0, 5, 5);
			reverseConstraints.anchor = GridBagConstraints.CENTER;
			
			
			infoMsgPanel.setLayout(new GridBagLayout());
			// The source text sits on the left, above the Source half of the split pane, and the
			// destination text on the right, above the Destination half.
			infoMsgPanel.add(getReadFromText(), labelConstraints);
			infoMsgPanel.add(getInfoMsgIcon(), iconConstraints);
			infoMsgPanel.add(getWriteToText(), reverseConstraints);
			
			
		}
		return infoMsgPanel;
	}

	/** This method initializes infoMsgIcon	
	 * 	
	 * @return javax.swing.JLabel	 
	 */
	private JLabel getInfoMsgIcon() 
	{
		if (infoMsgIcon == null) 
		{
			infoMsgIcon = new JLabel();
			// Starts with the info icon; refreshInfoMsg and setErrorState replace it later.
			infoMsgIcon.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/info.gif"));
			infoMsgIcon.setBorder(new LineBorder(Color.black, 1));
		}
		return infoMsgIcon;
	}

	/** This method initializes writeToText	
	 * 	
	 * @return javax.swing.JTextArea	 
	 */
	private JTextArea getWriteToText() 
	{
		if (writeToText == null) 
		{
			writeToText = new JTextArea();
			// Transparent, non-editable and word-wrapped, so the text area behaves like a
			// multi-line label that reflows with its width.
			writeToText.setOpaque(false);
			writeToText.setWrapStyleWord(true);
			writeToText.setLineWrap(true);
			writeToText.setText("");
			writeToText.setEditable(false);
		}
		return writeToText;
	}

	/** This method initializes readFromText	
	 * 	
	 * @return javax.swing.JTextArea	 
	 */
	private JTextArea getReadFromText() 
	{
		if (readFromText == null) 
		{
			readFromText = new JTextArea();
			readFromText.setOpaque(false);
			readFromText.setWrapStyleWord(true);
			readFromText.setLineWrap(true);
			readFromText.setText("");
			readFromText.setEditable(false);
		}
		return readFromText;
	}
	/** This method initializes readFromTitle	
	 * 	
	 * @return javax.swing.JLabel	 
	 */
	private JLabel getReadFromTitle() 
	{
		if (readFromTitle == null) 
		{
			readFromTitle = new JLabel();
			readFromTitle.setText(ResMgr.getMessage(CLASS, 59966,"Source"));
			readFromTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			// Opaque is needed for the gray background to be painted behind the white title text.
			readFromTitle.setOpaque(true);
			readFromTitle.setBackground(Color.gray);
			readFromTitle.setForeground(Color.white);
			
		}
		return readFromTitle;
	}
	/** This method initializes writeToTitle	
	 * 	
	 * @return javax.swing.JLabel	 
	 */
	private JLabel getWriteToTitle() 
	{
		if (writeToTitle == null) 
		{
			writeToTitle = new JLabel();
			writeToTitle.setText(ResMgr.getMessage(CLASS, 46596,"Destination"));
			writeToTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			writeToTitle.setOpaque(true);
			writeToTitle.setBackground(Color.gray);
			writeToTitle.setForeground(Color.white);
		}
		return writeToTitle;
	}
	/** This method initializes readFromPanel	
	 * 	
	 * @return javax.swing.JPanel	 
	 */
	private EPanel getReadFromPanel() 
	{
		if (readFromPanel == null) 
		{	
			readFromPanel = new EPanel();
			readFromPanel.setLayout(new GridBagLayout());
			// Both mode panels sit in the same row with equal weight; GridBagLayout lays out only
			// visible components, so whichever one refreshUI shows fills the whole panel.
			readFromPanel.add(getInModeReadFromPanel(), 
			        new GridBagConstraints(0,0,
			                1,1,
			                1,1,
			                GridBagConstraints.CENTER,
			                GridBagConstraints.BOTH,
			                new Insets(0,0,0,0),
			                0,
			                0));
			readFromPanel.add(getOutModeReadFromPanel(), 
			        new GridBagConstraints(1,0,
			                1,1,
			                1,1,
			                GridBagConstraints.CENTER,
			                GridBagConstraints.BOTH,
			                new Insets(0,0,0,0),
			                0,
			                0));
			
			// The 150 pixel minimum width limits how far the split pane divider can squeeze this
			// half.
			readFromPanel.setMinimumSize(new Dimension(150,0));
		}
		return readFromPanel;
	}
	/** This method initializes writeToPanel	
	 * 	
	 * @return javax.swing.JPanel	 
	 */
	private EPanel getWriteToPanel() 
	{
		if (writeToPanel == null) 
		{
			writeToPanel = new EPanel();
			writeToPanel.setLayout(new GridBagLayout());
			writeToPanel.add(getInModeWriteToPanel(), 
			        new GridBagConstraints(0,0,
			                1,1,
			                1,1,
			                GridBagConstraints.CENTER,
			                GridBagConstraints.BOTH,
			                new Insets(0,0,0,0),
			                0,
			                0));
			writeToPanel.add(getOutModeWriteToPanel(), 
	                new GridBagConstraints(1,0,
	                        1,1,
	                        1,1,
	                        GridBagConstraints.CENTER,
	                        GridBagConstraints.BOTH,
	                        new Insets(0,0,0,0),
	                        0,
	                        0));
			// Same 150 pixel minimum as the Source half, so neither side of the divider can
			// collapse.
			writeToPanel.setMinimumSize(new Dimension(150,0));
		}
		return writeToPanel;
	}
	/** This method initializes inModeReadFromPanel	
	 * 	
	 * @return javax.swing.JPanel	 
	 */
	private EPanel getInModeReadFromPanel() 
	{
		if (inModeReadFromPanel == null) 
		{
	    	inModeReadFromPanel = new EPanel();
			inModeReadFromPanel.setLayout(new BorderLayout());			
	
			// The form is wrapped in a scroll pane so it stays usable when the split half is
			// narrower or shorter than the form.
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setBorder(null);			
						
			inModeReadFromPanel.add(scrollPane, BorderLayout.CENTER);
		
			JPanel panel = new JPanel();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(5, 5, 5, 5);

			// The handler selector in row 1 carries both weights, so it takes all growth between
			// the location label in row 0 and the encoding bean in row 2.
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.insets = new Insets(0, 5, 0, 5);
			
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			
			panel.setLayout(new GridBagLayout());		
			// The selector is added before the label, but the grid rows, not the order of add
			// calls, fix the vertical order.
			panel.add(getInReadHandlerSelectorBean(), gridBagConstraints2);
			panel.add(getInReadLocLabel(), gridBagConstraints3);
			panel.add(getInReadEncodingBean(), gridBagConstraints);
			
			scrollPane.setViewportView(panel);
		}
		return inModeReadFromPanel;
	}
	
    private RunDirEditorBean getOutReadRunDirBean()
    {
	    // Created lazily with its listener, so the listener is attached exactly once however often
	    // the getter runs.
	    if (outReadRunDirBean == null) {
	        outReadRunDirBean = new RunDirEditorBean();
	        outReadRunDirBean.addPropertyChangeListener(new PropertyChangeListener() {
	
	            public void propertyChange(PropertyChangeEvent evt) 
	            {
	                // refreshUIOutputPanels itself calls setFileName on this bean under
	                // ignoreUIEvents, so a file name change it causes is not written back to the
	                // value and does not start another refresh.
	                if (ignoreUIEvents)
	                    return;
	                
	                // Only the "fname_changed" property leads to an update; any other property the
	                // bean reports is ignored.
	                if (evt.getPropertyName().equals("fname_changed"))
	                    outReadFileName_updated();                  
	            }              
	        });
	    }
	    return outReadRunDirBean;
	    
    }
	/** This method initializes outModeReadFromPanel	
	 * 	
	 * @return javax.swing.JPanel	 
	 */
	private EPanel getOutModeReadFromPanel() 
	{
		if (outModeReadFromPanel == null) 
		{
			outModeReadFromPanel = new EPanel();
			outModeReadFromPanel.setLayout(new BorderLayout());
			
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setBorder(null);	
			
			outModeReadFromPanel.add(scrollPane, BorderLayout.CENTER);
			
			JPanel panel = new JPanel();
			
			GridBagConstraints gridBagConstraints2   = new GridBagConstraints();
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1.0;
			// The run directory editor sits in column 1 of row 2, beside an empty column 0, while
			// the labels above span both columns.
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.insets = new Insets(0, 5, 5, 5);
			
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
			
			gridBagConstraints2.gridy = 3;
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			// The 15 pixel top inset separates the encoding settings from the file name editor.
			gridBagConstraints2.insets = new Insets(15, 5, 0, 5);
			gridBagConstraints2.gridwidth = 2;
			gridBagConstraints2.fill = GridBagConstraints.NONE;
			
			panel.setLayout(new GridBagLayout());
			// The mapping warning label takes row 0 across two columns; it holds a single space
			// when the value is not mapped.
			panel.add(getOutReadMappedLabel(), 
			        new GridBagConstraints(0,0,
			                2,1,
			                0,0,
			                GridBagConstraints.WEST,
			                GridBagConstraints.NONE,
			                new Insets(3,5,12,0),
			                0,
			                0));
			panel.add(getOutReadFileLabel(), gridBagConstraints1);
			panel.add(getOutReadRunDirBean(), gridBagConstraints);
			panel.add(getOutReadEncodingBean(), gridBagConstraints2);
			
			scrollPane.setViewportView(panel);
		}
		return outModeReadFromPanel;
	}
	/** This method initializes inModeWriteToPanel	
	 * 	
	 * @return javax.swing.JPanel	 
	 */
	private EPanel getInModeWriteToPanel() 
	{
		if (inModeWriteToPanel == null) 
		{
			inModeWriteToPanel = new EPanel();
			inModeWriteToPanel.setLayout(new BorderLayout());			
			
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setBorder(null);
			
			inModeWriteToPanel.add(scrollPane, BorderLayout.CENTER);
			
			JPanel panel = new JPanel();
			
			GridBagConstraints gridBagConstraints2     = new GridBagConstraints();
			GridBagConstraints gridBagConstraints21    = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3     = new GridBagConstraints();
			GridBagConstraints gridBagConstraints31    = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4     = new GridBagConstraints();
			GridBagConstraints gridBagConstraints5     = new GridBagConstraints();
			
			
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(5, 5, 0, 5);
			
			gridBagConstraints21.gridy = 1;
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.anchor = GridBagConstraints.WEST;
			gridBagConstraints21.insets = new Insets(5, 5, 0, 5);

			// The run directory editor in row 2 is indented 25 pixels under the Fixed file name
			// radio in row 1; the Automatic radio follows in row 3, its indented text in row 4 and
			// the encoding bean in row 5.
			gridBagConstraints3.gridy = 2;
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.insets = new Insets(0, 25, 0, 5);
			
			gridBagConstraints31.gridy = 3;
			gridBagConstraints31.gridx = 0;
			gridBagConstraints31.anchor = GridBagConstraints.WEST;
			gridBagConstraints31.insets = new Insets(10, 5, 0, 5);
			
			gridBagConstraints4.gridy = 4;
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.insets = new Insets(0, 25, 0, 5);
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			
			gridBagConstraints5.gridy = 5;
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.fill = GridBagConstraints.NONE;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.insets = new Insets(10, 5, 5, 5);
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			
			panel.setLayout(new GridBagLayout());
			panel.add(getInWriteFixedNameOption(), gridBagConstraints21);
			panel.add(getInWriteAutoOption(), gridBagConstraints31);
			panel.add(getInWriteRunDirBean(), gridBagConstraints3);
			panel.add(getInWriteAutoSubpanel(), gridBagConstraints4);
			panel.add(getInWriteEncodingBean(), gridBagConstraints5);
			scrollPane.setViewportView(panel);			
			
			// The group makes the two radios exclusive: selecting one deselects the other, which
			// is why the Automatic radio's item listener also sees the user choosing Fixed file
			// name.
			ButtonGroup writeToGroup = new ButtonGroup();			
			writeToGroup.add(getInWriteFixedNameOption());
			writeToGroup.add(getInWriteAutoOption());
						
			inModeWriteToPanel.addComponentListener(new ComponentListener() { 
				
                public void componentResized(ComponentEvent event) 
                {
					// Revalidating after each resize makes the wrapped text in the subpanel lay
					// out again for the new width.
					inModeWriteToPanel.invalidate();
					inModeWriteToPanel.revalidate();
					inModeWriteToPanel.repaint();
                } 
                public void componentMoved(ComponentEvent event) { }
                public void componentShown(ComponentEvent event) { }
                public void componentHidden(ComponentEvent event) { } 
            });
		}
		return inModeWriteToPanel;
	}	
	/** This method initializes outModeWriteToPanel	
	 * 	
	 * @return javax.swing.JPanel	 
	 */
	private EPanel getOutModeWriteToPanel() 
	{
		if (outModeWriteToPanel == null)
		{
			outModeWriteToPanel = new EPanel();
			outModeWriteToPanel.setLayout(new BorderLayout());
			
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setBorder(null);
			
			outModeWriteToPanel.add(scrollPane, BorderLayout.CENTER);
			
			JPanel panel = new JPanel();
			
			GridBagConstraints gridBagConstraints8  = new GridBagConstraints();
			GridBagConstraints gridBagConstraints9  = new GridBagConstraints();
			GridBagConstraints gridBagConstraints6  = new GridBagConstraints();
			GridBagConstraints gridBagConstraints7  = new GridBagConstraints();
			GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints72 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints73 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints5  = new GridBagConstraints();
			
			
			// Rows run top to bottom as: mapping warning 0, FFM radio 1, Loc radio 2, Loc subpanel
			// 3, None radio 4, None text 5, skip checkbox 6, encoding 7.
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			gridBagConstraints8.insets = new Insets(5, 5, 0, 5);
			
			gridBagConstraints9.gridy = 1;
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.weightx = 1.0;
			gridBagConstraints9.insets = new Insets(5, 5, 0, 5);
			
			gridBagConstraints6.gridy = 2;
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.insets = new Insets(10, 5, 0, 5);
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			
			gridBagConstraints7.gridy = 4;
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.insets = new Insets(10, 5, 0, 5);
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			
			gridBagConstraints71.fill = GridBagConstraints.BOTH;
			gridBagConstraints71.gridy = 5;
			gridBagConstraints71.gridx = 0;
			gridBagConstraints71.insets = new Insets(0, 25, 5, 5);
			// This later assignment overrides the BOTH fill set above, so the None text stretches
			// only horizontally.
			gridBagConstraints71.fill = GridBagConstraints.HORIZONTAL;
			
			gridBagConstraints72.gridy = 3;
			gridBagConstraints72.gridx = 0;
			gridBagConstraints72.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints72.insets = new Insets(0, 5, 0, 5);
			
			gridBagConstraints73.gridy = 6;
			gridBagConstraints73.gridx = 0;
			gridBagConstraints73.anchor = GridBagConstraints.WEST;
			gridBagConstraints73.insets = new Insets(5, 5, 0, 5);
			
			gridBagConstraints5.gridy = 7;
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.insets = new Insets(5, 5, 0, 5);
			
			panel.setLayout(new GridBagLayout());
			panel.add(getOutWriteMappedWarningLabel(), gridBagConstraints8);
			panel.add(getOutWriteFFMOption(), gridBagConstraints9);
			panel.add(getOutWriteLocOption(), gridBagConstraints6);
			panel.add(getOutWriteNoneOption(), gridBagConstraints7);
			panel.add(getOutWriteLocSubpanel(), gridBagConstraints72);			
			panel.add(getOutWriteNoneText(), gridBagConstraints71);
			
			// The skip option is only shown when enabled by system property.
			if ( Boolean.getBoolean("fiper.fileeditorbean.showskipoption") )
				panel.add(getOutWriteSkipZMap(), gridBagConstraints73);
						
			// The encoding bean is added either way; when the checkbox is left out, row 6 stays
			// empty and takes no height.
			panel.add(getOutWriteEncodingBean(), gridBagConstraints5);
			
			scrollPane.setViewportView(panel);			
			
			// One group over all three destination radios, so exactly one of them can be selected
			// at a time.
			ButtonGroup writeToGroup = new ButtonGroup();			
			writeToGroup.add(getOutWriteFFMOption());
			writeToGroup.add(getOutWriteLocOption());
			writeToGroup.add(getOutWriteNoneOption());
						
			outModeWriteToPanel.addComponentListener(new ComponentListener() { 
				
                public void componentResized(ComponentEvent event) 
                {					
                    // Shrinks the text area's preferred width to 10 pixels but keeps its height,
                    // so its earlier wrapped width no longer widens the column and the horizontal
                    // fill sizes it to the panel instead.
                    Dimension dim = getOutWriteNoneText().getPreferredSize(); 
                    dim.width = 10;
                    getOutWriteNoneText().setPreferredSize(dim);
                    
					// Invalidating marks the layout stale, so the new preferred size is used at
					// the next layout pass.
					outModeWriteToPanel.invalidate();
					
                } 
                public void componentMoved(ComponentEvent event) { }
                public void componentShown(ComponentEvent event) { }
                public void componentHidden(ComponentEvent event) { } 
            });			
		}
		return outModeWriteToPanel;
	}	
	
	
	/**
	 * True once any change event has arrived since the current value was set; setFileVariable
	 * resets it only when a different value object is passed in.
	 */
	public boolean isModified() 
	{
		return isModified;
	}
	
	/** This method initializes inReadEncodingBean	
	 * 	
	 * @return FileTypeEncodingBean	 
	 */
	private FileTypeEncodingBean getInReadEncodingBean() 
	{
		if (inReadEncodingBean == null) 
		{
			inReadEncodingBean = new FileTypeEncodingBean();
			// The edit mode argument is passed through as given; the two read-side beans show the
			// file type and the two write-side beans do not.
			inReadEncodingBean.setEditMode(0);
			inReadEncodingBean.showFileType(true);
		}
		return inReadEncodingBean;
	}	
	/** This method initializes outReadEncodingBean	
	 * 	
	 * @return FileTypeEncodingBean	 
	 */
	private FileTypeEncodingBean getOutReadEncodingBean() 
	{
		if (outReadEncodingBean == null) 
		{
			outReadEncodingBean = new FileTypeEncodingBean();
			outReadEncodingBean.setEditMode(1);
			outReadEncodingBean.showFileType(true);
		}
		return outReadEncodingBean;
	}	
	/** This method initializes inWriteEncodingBean	
	 * 	
	 * @return FileTypeEncodingBean	 
	 */
	private FileTypeEncodingBean getInWriteEncodingBean() 
	{
		if (inWriteEncodingBean == null) 
		{
			inWriteEncodingBean = new FileTypeEncodingBean();
			inWriteEncodingBean.setEditMode(1);
			inWriteEncodingBean.showFileType(false);
		}
		return inWriteEncodingBean;
	}	
	/** This method initializes outWriteEncodingBean	
	 * 	
	 * @return FileTypeEncodingBean	 
	 */
	private FileTypeEncodingBean getOutWriteEncodingBean() 
	{
		if (outWriteEncodingBean == null) 
		{
			outWriteEncodingBean = new FileTypeEncodingBean();
			outWriteEncodingBean.setEditMode(0);
			outWriteEncodingBean.showFileType(false);
		}
		return outWriteEncodingBean;
	}	

	/** This method initializes inReadHandlerSelectorBean	
	 * 	
	 * @return com.elranex.common.gui.beans.DataHandlerSelectorBean	 
	 */    
	private DataHandlerSelectorBean getInReadHandlerSelectorBean() 
	{
		if (inReadHandlerSelectorBean == null) 
		{			
			// The listener is attached only when the bean is first created, so repeated calls to
			// the getter never stack listeners.
			inReadHandlerSelectorBean = new DataHandlerSelectorBean();
			
			inReadHandlerSelectorBean.addPropertyChangeListener(new PropertyChangeListener() 
			{
				public void propertyChange(PropertyChangeEvent event) 
				{
					// refreshUIInputPanels calls setHandler on this selector under ignoreUIEvents,
					// so that programmatic change is not copied back into the value.
					if (ignoreUIEvents)
					    return;
					
					if (event.getPropertyName().equals("ChangedHandler"))
					{		
						// Rebinds the owner variable before reading the handler, in case it
						// changed since the selector was last fetched.
						inReadHandlerSelectorBean.setVariable(ownerVar);
						try
						{
						    // Reads the handler chosen in the selector; it may be null, which
						    // clears the value's handler through the setter that follows.
						    DataHandler handler =  inReadHandlerSelectorBean.getHandler();
						    
						    // update value's handler
						    fileValue.setHandler(handler);
						    
						    // Keeps the selector's handler type in step with the chosen handler:
						    // its meta model, or null when no handler is set.
						    if (handler != null)
						        inReadHandlerSelectorBean.setHandlerType(handler.getMetaModel());
						    else
						        inReadHandlerSelectorBean.setHandlerType(null);
						}
						catch (Exception e)
						{
						    // Any failure, including one from the value's setter, puts the bean in
						    // the error state instead of leaving a half-updated view.
						    setErrorState(e, new IString(CLASS, 39755, "Error updating data handler UI."));						    
						}
					}			
				}
			});			
		}
		// do this each time it is retrieved, just in case something 
		// has changed the owner variable.
		inReadHandlerSelectorBean.setVariable(ownerVar);
		return inReadHandlerSelectorBean;
	}
	
    //=================================================================
    //
    //  UI event handlers.
    //
    //=================================================================
    
    private JRadioButton getInWriteFixedNameOption() 
    {
    	if (inWriteFixedNameOption == null) 
    	{
    		inWriteFixedNameOption = new JRadioButton();
    		inWriteFixedNameOption.setText(ResMgr.getMessage(CLASS, 35703,"Fixed file name"));
    		
			inWriteFixedNameOption.addItemListener(new ItemListener() 
			{
				public void itemStateChanged(ItemEvent event) 
				{
					// This listener only checks the guard. The fixed-name choice is applied by the
					// Automatic radio's listener, which fires on deselection as well as on
					// selection.
					if (ignoreUIEvents)
					    return;
				}
			});
    	}
    	return inWriteFixedNameOption;
    }
    private JRadioButton getInWriteAutoOption() 
    {
    	if (inWriteAutoOption == null) 
    	{
    		inWriteAutoOption= new JRadioButton();
    		inWriteAutoOption.setText(ResMgr.getMessage(CLASS, 5216,"Automatic"));
    		
			inWriteAutoOption.addItemListener(new ItemListener() 
			{
				public void itemStateChanged(ItemEvent event) 
				{
					if (ignoreUIEvents)
					    return;
					// Runs for both selection and deselection of the Automatic radio, but only for
					// user changes, since refreshes set ignoreUIEvents.
					inWriteAutoOption_stateChanged();					
				}
			});
    	}
    	return inWriteAutoOption;
    }    
    private void inWriteAutoOption_stateChanged()
    {    
        int newToOption;
		// Automatic selected gives to-option 5, otherwise 6. For example, clicking Fixed file name
		// deselects Automatic, its item event arrives here with isSelected false, and 6 is stored.
		if (getInWriteAutoOption().isSelected())
		{
            newToOption = 5;
        }
        else
        {
            newToOption = 6;
        }
		
		try
		{
		    // economy to prevent reentrance.
		    if (fileValue.getToOption() == newToOption)
		        return;
		    
		    // The equality check just above turns a repeated call with the same option into a
		    // no-op, so a change notified back through valueChanged cannot loop.
		    fileValue.setToOption(newToOption);
		    
		    // clean up any settings.
		    if (newToOption == 5)
		    {
		        // Switching to automatic drops any stored fixed file name, so an old name is not
		        // kept with the automatic option.
		        fileValue.setRawFileName(null);
		    }
		    
		    // Re-reads the value so the run directory editor and the auto text switch their
		    // enabled states to match the new option.
		    refreshUIInputPanels();
		}
		catch (Throwable e)
		{
		    setErrorState(e, new IString(CLASS, 13711,"Failed to update UI with file parameter information."));		    
		}
    }
    /** Current selection of the output panel has changed.  Update the
     * backing model.  */
    private void outWriteOption_changed()
    {
    	int newOption;
    	// Maps the selected radio to a to-option: FFM gives 11, Loc gives 12, and any other case,
    	// including None, gives 10.
    	if (getOutWriteFFMOption().isSelected())
    		newOption = 11;
    	else if (getOutWriteLocOption().isSelected())
    		newOption = 12;
    	else
    		newOption = 10;
		try
		{
			// economy to prevent reentrance.
			if (fileValue.getToOption() == newOption)
				return;
			
			// If the value notifies listeners, valueChanged refreshes the panels; the equality
			// check above stops a second pass with the same option.
			fileValue.setToOption(newOption);
		    
		    // clean up any settings.
		    switch (newOption)
		    {
		    // For 10 and 12 the handler is cleared, so the Loc choice must be configured afresh
		    // through the edit dialog.
		    case 10:
		    case 12:
		    	fileValue.setHandler(null);
		    	break;
		    case 11:
		    	// For 11 the handler type is set by looking up the file manager meta model by
		    	// name; the Loc choice is not affected.
		    	fileValue.setHandlerType(MetaModelManager.instance()
		    			.lookupMetaModel("com.elranex.plugin.DataHandlerFileMgr"));
		    	break;
		    }
		    // Refreshes the output panels and then the info message, whose icon depends on the new
		    // to-option.
		    refreshUIOutputPanels();
		    refreshInfoMsg();
		}
		catch (Throwable e)
		{
		    setErrorState(e, new IString(CLASS, 13711,"Failed to update UI with file parameter information."));		    
		}
    }
    
	/** This method initializes inWriteRunDirBean	
	 * 	
	 * @return com.elranex.common.gui.beans.RunDirBean	 
	 */
	private RunDirBean getInWriteRunDirBean() 
	{
		if (inWriteRunDirBean == null) 
		{
			// The listener is attached once, when the bean is created.
			inWriteRunDirBean = new RunDirBean();
			
			inWriteRunDirBean.addPropertyChangeListener(new PropertyChangeListener() 
			{
			    public void propertyChange(PropertyChangeEvent evt) 
			    {
			        // refreshUIInputPanels calls setFileName on this bean under the guard, so its
			        // own updates never reach the handler below.
			        if (ignoreUIEvents)
			            return;
			        
			        if (evt.getPropertyName().equals("fname_changed"))
			            inWriteFileNameField_updated();			                
			    }              
			});
		}
		return inWriteRunDirBean;
	}    
    
    private void inWriteFileNameField_updated()
    {
        // With no value there is nowhere to store the name, so the event is dropped.
        if (fileValue == null)
            return;
        
        try
        {
            // Stores the name exactly as typed, then refreshes so the panels show what the value
            // now holds.
            fileValue.setRawFileName(getInWriteRunDirBean().getFileName());
            refreshUIInputPanels();
        }
        catch (Throwable e)
        {
            setErrorState(e, new IString(CLASS, 28792,"Failed to update UI with changes."));
        }
    }
    
    private void outReadFileName_updated()
    {
        if (fileValue == null)
            return;
        
        try
        {
        	// Same pattern as the input side: store the typed name as the raw file name, then
        	// refresh the output panels from the value.
        	fileValue.setRawFileName(getOutReadRunDirBean().getFileName());
            refreshUIOutputPanels();
        }
        catch (Throwable e)
        {
            setErrorState(e, new IString(CLASS, 28792,"Failed to update UI with changes."));
        }
    }
    
    private void outWriteLocationEdit_selected()
    {
    	// The last argument is passed through to Utility.createDialog as given; the handler is
    	// read back only after show() returns.
    	HandlerSelectorDialog dlg = (HandlerSelectorDialog) Utility.createDialog(
    			HandlerSelectorDialog.class,
    			this,
    			true);    	
    	// The dialog may not offer "none", and the inline handler type is removed from its
    	// choices, so only an external location can be picked here.
    	dlg.getHandlerSelectorBean().setAllowNone(false);
    	dlg.getHandlerSelectorBean().removeHandlerType(
    			"com.elranex.plugin.DataHandlerInline");
    	dlg.setVariable(ownerVar);
    	try
    	{
	    	DtComponent comp = null;
	    	try
	    	{
	    		// A failure while looking up the parent component is ignored and leaves comp null;
	    		// the dialog then gets no component.
	    		if (ownerVar != null)
	    			comp = ownerVar.getParentComponent();
	    	}
	    	catch (Exception e)
	    	{
	    		// ignore, no component.
	    	}
	    	// The dialog starts from the value's current handler, which is null right after the
	    	// Loc radio was chosen.
	    	dlg.setHandler(fileValue.getHandler(), fileValue, comp);
	    	Utility.centerWindow(this, dlg);
	    	dlg.show();
	    	
	    	// Whatever handler the dialog holds when it closes is written to the value, then the
	    	// label, button and icon are refreshed.
	    	fileValue.setHandler(dlg.getHandler());
	    	refreshUIOutputPanels();
	    	refreshInfoMsg();
    	}
        catch (VariableException e)
        {
            setErrorState(e, new IString(CLASS, 28792,"Failed to update UI with changes."));
        }    	
    }
    
	/** This method initializes inWriteAutoSubpanel	
	 * 	
	 * @return javax.swing.JPanel	 
	 */
	private EPanel getInWriteAutoSubpanel() 
	{
		if (inWriteAutoSubpanel == null) 
		{
			inWriteAutoSubpanel = new EPanel();
			
			GridBagConstraints gridBagConstraints  = new GridBagConstraints();
			
			gridBagConstraints.insets = new Insets(5, 0, 5, 0);
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.weightx = 1.0;
			// REMAINDER makes the text the last component in its row, and both weights let it fill
			// the subpanel.
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridx = 1;
			
			inWriteAutoSubpanel.setLayout(new GridBagLayout());			
			inWriteAutoSubpanel.add(getInWriteAutoText(), gridBagConstraints);
		}
		return inWriteAutoSubpanel;
	}
	/** This method initializes inWriteAutoText	
	 * 	
	 * @return javax.swing.JTextArea	 
	 */
	private JTextArea getInWriteAutoText() 
	{
		if (inWriteAutoText == null) 
		{
			inWriteAutoText = new JTextArea();
			// Initial text only; refreshUIInputPanels replaces it with the mapped or unmapped
			// wording for each value.
			inWriteAutoText.setText(ResMgr.getMessage(CLASS, 17693,"File source parameters will be referenced by the component in their current location.  For all other sources, the source data will be placed in the runtime directory with a system generated name.")); 
			inWriteAutoText.setWrapStyleWord(true);
			inWriteAutoText.setLineWrap(true);
			inWriteAutoText.setOpaque(false);	
			inWriteAutoText.setEditable(false);
		}
		return inWriteAutoText;
	}
	/** This method initializes outReadFileLabel	
	 * 	
	 * @return javax.swing.JLabel	 
	 */
	private HelpableLabel getOutReadFileLabel() 
	{
		if (outReadFileLabel == null) 
		{
			outReadFileLabel = new HelpableLabel();
			outReadFileLabel.setText(ResMgr.getMessage(CLASS, 7697,"File name"));
		}
		return outReadFileLabel;
	}
	/** This method initializes outReadMappedLabel	
	 * 	
	 * @return javax.swing.JLabel	 
	 */
	private HelpableLabel getOutReadMappedLabel() 
	{
		if (outReadMappedLabel == null) 
		{
			outReadMappedLabel = new HelpableLabel();
			// Left empty until refreshUIOutputPanels sets the mapping warning or a single space.
			outReadMappedLabel.setText("");
		}
		return outReadMappedLabel;
	}
	/** This method initializes outWriteFFMOption	
	 * 	
	 * @return javax.swing.JRadioButton	 
	 */
	private JRadioButton getOutWriteFFMOption() 
	{
		if (outWriteFFMOption == null) {
			outWriteFFMOption = new JRadioButton();
			outWriteFFMOption.setText(ResMgr.getMessage(CLASS, 24114,"Isight File Manager"));
			outWriteFFMOption.setToolTipText(ResMgr.getMessage(CLASS, 46147,"Isight File Manager will manage the flow and storage of the file \n during the run of a job."));
			// An action listener needs no ignoreUIEvents check: setSelected calls made during a
			// refresh do not fire action events, so only user clicks reach outWriteOption_changed.
			outWriteFFMOption.addActionListener(new ActionListener () 
				{
				public void actionPerformed(ActionEvent event) 
				{
					outWriteOption_changed();
				}
			});		
		}
		return outWriteFFMOption;
	}
	/** This method initializes outWriteLocOption	
	 * 	
	 * @return javax.swing.JRadioButton	 
	 */
	private JRadioButton getOutWriteLocOption() 
	{
		if (outWriteLocOption == null) 
		{
			outWriteLocOption = new JRadioButton();
			outWriteLocOption.setText(ResMgr.getMessage(CLASS, 18072,"Specific location"));
			outWriteLocOption.setToolTipText(ResMgr.getMessage(CLASS, 81758,"The location you would like the file to \nbe put following execution."));
			// Same action path as the FFM radio; the option change is applied only when the user
			// clicks.
			outWriteLocOption.addActionListener(new ActionListener () 
			{				
						public void actionPerformed(ActionEvent event) 
				{
					outWriteOption_changed();
				}
			});

		}
		return outWriteLocOption;
	}
	/** This method initializes outWriteNoneOption	
	 * 	
	 * @return javax.swing.JRadioButton	 
	 */
	private JRadioButton getOutWriteNoneOption() 
	{
		if (outWriteNoneOption == null) 
		{
			outWriteNoneOption = new JRadioButton();
			outWriteNoneOption.setText(ResMgr.getMessage(CLASS, 3183,"None"));
			// Same action path; choosing None leads to to-option 10 in outWriteOption_changed.
			outWriteNoneOption.addActionListener(new ActionListener () 
			{				
						public void actionPerformed(ActionEvent event) 
				{
					outWriteOption_changed();
				}
			});	
		}
		return outWriteNoneOption;
	}
	/** This method initializes outWriteLocSubpanel	
	 * 	
	 * @return javax.swing.JPanel	 
	 */
	private EPanel getOutWriteLocSubpanel() 
	{
		if (outWriteLocSubpanel == null) 
		{
			outWriteLocSubpanel = new EPanel();
			GridBagConstraints handlerLabelConstraints = new GridBagConstraints();
			
			handlerLabelConstraints.weightx = 1.0D;
			handlerLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			handlerLabelConstraints.insets = new Insets(0, 20, 0, 5);
			
			
			outWriteLocSubpanel.setLayout(new GridBagLayout());					
			outWriteLocSubpanel.add(getOutWriteLocHandlerLabel(), handlerLabelConstraints);
			// Disabled at first; refreshUIOutputPanels and setEditable enable it only while
			// to-option 12 is current.
			getOutWriteLocEditButton().setEnabled(false);
			// Default constraints place the button in the next cell, to the right of the
			// stretching handler label.
			outWriteLocSubpanel.add(getOutWriteLocEditButton(), new GridBagConstraints());
		}
		return outWriteLocSubpanel;
	}
	/** This method initializes outWriteLocHandlerLabel	
	 * 	
	 * @return javax.swing.JLabel	 
	 */
	private JLabel getOutWriteLocHandlerLabel() 
	{
		if (outWriteLocHandlerLabel == null) 
		{
			outWriteLocHandlerLabel = new JLabel();
			outWriteLocHandlerLabel.setText("");
			outWriteLocHandlerLabel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
		}
		return outWriteLocHandlerLabel;
	}
	/** This method initializes outWriteMappedWarningLabel	
	 * 	
	 * @return javax.swing.JLabel	 
	 */
	private HelpableLabel getOutWriteMappedWarningLabel() 
	{
		if (outWriteMappedWarningLabel == null) 
		{
			outWriteMappedWarningLabel = new HelpableLabel();
			// Text replaced by refreshUIOutputPanels with either the mapping warning or a single
			// space whenever a value is shown.
			outWriteMappedWarningLabel.setText("HELLO THIS IS MAPPED WARNING LABEL");//FIXME:loc
		}
		return outWriteMappedWarningLabel;
	}	
	/** This method initializes outWriteLocEditButton	
	 * 	
	 * @return javax.swing.JButton	 
	 */
	private JButton getOutWriteLocEditButton() 
	{
		if (outWriteLocEditButton == null) 
		{
			outWriteLocEditButton = new JButton();
			outWriteLocEditButton.setText("...");
			outWriteLocEditButton.addActionListener(new ActionListener () 
			{
						public void actionPerformed(ActionEvent event) 
				{
					// Opens the handler dialog; the button is enabled only for to-option 12.
					outWriteLocationEdit_selected();
				}
			});	
		}
		return outWriteLocEditButton;
	}
	/** This method initializes outWriteNoneText	
	 * 	
	 * @return javax.swing.JTextArea	 
	 */
	private JTextArea getOutWriteNoneText() 
	{
		if (outWriteNoneText == null) 
		{
			outWriteNoneText = new JTextArea();
			outWriteNoneText.setOpaque(false);
			// Transparent, non-editable and wrapped like the info texts; its preferred width is
			// reset on each resize of the output panel.
			outWriteNoneText.setText(ResMgr.getMessage(CLASS, 67424,"The file will not be copied, the \"Source\" location will be used.  If this file is mapped to another component it must be in a shared file system.")); 
			outWriteNoneText.setWrapStyleWord(true);
			outWriteNoneText.setLineWrap(true);
			outWriteNoneText.setEditable(false);
		}
		return outWriteNoneText;
	}
	private JCheckBox getOutWriteSkipZMap() 
	{
		if (outWriteSkipZMap == null) 
		{
			outWriteSkipZMap = new JCheckBox();
			outWriteSkipZMap.setOpaque(false);
			outWriteSkipZMap.setText(ResMgr.getMessage(CLASS, 57472,"Do not map when file is missing or zero length.")); 
			outWriteSkipZMap.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event) 
				{
					try {
						// Copies the checkbox state into the value; a failure shows the error
						// state.
						fileValue.setSkipZeroLenMapping(outWriteSkipZMap.isSelected());
					} catch (VariableException e) {
						setErrorState(e, new IString(CLASS, 26996,"Failed to set option on file value."));
					}
					// Refreshes afterwards so the checkbox again matches the value's stored flag.
					refreshUIOutputPanels();
				}
				
			});
		}
		return outWriteSkipZMap;
	}
    //=================================================================
    //
    //  End UI event handlers.
    //
    //=================================================================
	
	/** Set the variable and file value pair that this bean is viewing.
	 *  <p>
	 *  If the correspoding owner variable is not supplied, then it is not able
	 *  to have access to properties of that are necessary to make the UI 
	 *  available to the user, such as MVI level, etc.  When the file value
	 *  changes, this bean registers itself as a change listener on it.
	 *  <p>
	 *  This bean may also be used for selecting file types and to
	 *  edit file values for the purposes of previewing/configuring data 
	 *  handler selection.
	 *  
	 * @param file The file value, possibly null.
	 * @param ownerVar Required for certain UI properties.  Otherwise null.
	 */ 	
	public void setFileVariable(FileValueType file, DtVariable ownerVar)
	{
	    // reset the ownership if it has changed.
	    boolean resetOwnership = false;
	    // Ownership changes only when a different object is passed. refresh() passes the current
	    // value, so resetOwnership stays false and the listener and modified flag are left alone.
	    if (fileValue != file)
	        resetOwnership = true;
	    // Detaches from the old value before replacing it, so the old value no longer notifies
	    // this bean.
	    if (fileValue != null && file != fileValue)
	        fileValue.removeValueChangeListener(this);

	    fileValue = file;
	    this.ownerVar = ownerVar;
		
        try
        {
        	// Validation runs before the refresh, so the view already shows any corrected
        	// to-option.
        	validateConsistency(); // take care of auto-correcting old prob. configs.
            refreshUI();
            
            // With an owner whose component is known, the editable state comes from that
            // component; without one, the editable state is left as it was.
            if (ownerVar != null)
            {
                DtComponent comp = ownerVar.getParentComponent();
                if (comp != null)                    
                { 
                	// A referenced component is not editable.
                	setEditable(comp.isEditable() && ! comp.isReference());
                }
            }
 			
			// Only a new value clears the modified flag and gets this bean as a listener, once,
			// after the view is filled.
			if (resetOwnership)
			{
			    isModified = false;
				if (fileValue != null)
				    fileValue.addValueChangeListener(this);
			}
	    }
	    catch (DtModelException e)
	    {
	        // Both failure kinds show the same message and leave the bean in the error state;
	        // nothing is thrown to the caller.
	        setErrorState(e, new IString(CLASS, 87060,"Failed to update UI with file parameter configuration."));
	    }
	    catch (VariableException e)
	    {
	        setErrorState(e, new IString(CLASS, 87060,"Failed to update UI with file parameter configuration."));
	    }
	}	
	
	/** Get the active file variable associated with this UI.
	 * 
	 * @return The current underlying file variable, possibly null. 
	 */
	public FileValueType getFileVariable()
	{
	    return fileValue;
	}
	
	/** Get the owner variable, if it exists.
	 * 
	 * @return The associated DtVariable, possibly null. */
	public Variable getOwnerVariable()
	{
	    return ownerVar;
	}
	
	/** Refresh the UI with the current file.  Does not affect state
	 *  of modified flag or listener ownership information.  */
	public void refresh()
	{
	    // reuse the variable that was already set, so ownership
	    // and modified status are not changed.
	    setFileVariable(fileValue, ownerVar);
	}
	
	/** Refresh the file information shown in the UI.  Exceptions
	 *  are handled internally, and will be displayed to the user
	 *  as such, but not thrown.  
	 *  
	 *  Listener ownership and modified status are not changed. */
	private void refreshUI()
	{
	    // With no value, all texts and the icon are cleared and all four mode panels hidden; the
	    // guard covers any events those changes fire.
	    if (fileValue == null)
	    {
	        try
	        {
		        ignoreUIEvents = true;
		        getInfoMsgIcon().setIcon(null);
				getWriteToText().setText("");
				getReadFromText().setText("");
				
				getInModeReadFromPanel().setVisible(false);
				getOutModeReadFromPanel().setVisible(false);
				getInModeWriteToPanel().setVisible(false);
				getOutModeWriteToPanel().setVisible(false);
	        }
	        finally
	        {
		        // The finally block always resets the flag, even if a getter throws, so later user
		        // edits are not ignored.
		        ignoreUIEvents = false;
	        }
	        return;
	    }

	    int mode;
		try
		{		    
		    // check the owner variable, otherwise guess based upon
		    // the current options selected for the file.
		    if (ownerVar != null)
		    {
		        // An owner variable decides the mode. Without one the mode is inferred from the
		        // to-option.
		        mode = ownerVar.getMode();
		    }
		    else
		    {
		        // try to guess based upon last known.
		        int option = fileValue.getToOption();
		        // Options 5, 6 and 0 are treated as mode 1 and every other option as mode 2. For
		        // example, 11 gives mode 2 and shows the output panels.
		        if (option == 5 ||
		        	option == 6 ||
		        	option == 0)
		        {
		            mode = 1;
		        }
		        else
		        {
		            mode = 2;
		        }
		    }
		    
			// The visible pair is switched before filling, so the hidden pair's widgets are not
			// updated for this value.
			switch (mode)
			{
			case 1:
				getOutModeReadFromPanel().setVisible(false);
				getOutModeWriteToPanel().setVisible(false);
				getInModeReadFromPanel().setVisible(true);
				getInModeWriteToPanel().setVisible(true);
				refreshUIInputPanels();
				refreshInfoMsg();
				break;
			case 2:
				getInModeReadFromPanel().setVisible(false);
				getInModeWriteToPanel().setVisible(false);
				getOutModeReadFromPanel().setVisible(true);
				getOutModeWriteToPanel().setVisible(true);
				refreshUIOutputPanels();
				refreshInfoMsg();
				break;
			default:
				// Passing a null exception shows only the message in the strip, with no dialog and
				// no log entry.
				setErrorState(null, new IString(CLASS, 89936,
						"File mode is not valid.  INPUT and OUTPUT are supported for file parameters."));
				break;
			}
		}
		catch (VariableException e)
		{
		    setErrorState(e, new IString(CLASS, 28792,"Failed to update UI with changes."));
		}
	}
	private void refreshInfoMsg() throws VariableException
	{
		// Update the icons and information message
		// based upon the currently selected port and
		// mode.
		getInfoMsgIcon().setIcon(null);
		// Without an owner there is no mode or name to explain, so both texts stay empty and the
		// icon stays cleared.
		if (ownerVar == null)
		{
			getWriteToText().setText("");
			getReadFromText().setText("");
			return;
		}
		switch (ownerVar.getMode())
		{
		case 1:
			getReadFromText().setText(getInputReadFromMessage(ownerVar.getName()));
			getWriteToText().setText(getInputWriteToMessage(ownerVar.getName()));
            if (fileValue == null)
            {
    			getInfoMsgIcon().setIcon(IconMgr.getIcon(CLASS, "images/inputFileParam.gif"));
            }
            else
            {
                try
                {
                    // The mapped check decides between the mapped and file icons; if it throws,
                    // the plain input icon is shown instead.
                    if (ownerVar.isMapped(1))
    				    getInfoMsgIcon().setIcon(IconMgr.getIcon(CLASS, "images/inputFileParam_mapped.gif"));
                    else
                        getInfoMsgIcon().setIcon(IconMgr.getIcon(CLASS, "images/inputFileParam_file.gif"));
                }
                catch (Exception e)
                {
                    getInfoMsgIcon().setIcon(IconMgr.getIcon(CLASS, "images/inputFileParam.gif"));
                }
            }
			break;
		case 2:
			getReadFromText().setText(getOutputReadFromMessage(ownerVar.getName()));
			getWriteToText().setText(getOutputWriteToMessage(ownerVar.getName()));
			// The plain output icon is set first, then replaced by the icon for option 11 or 12;
			// other options keep the plain icon.
			getInfoMsgIcon().setIcon(IconMgr.getIcon(CLASS, "images/outputFileParam.gif"));
			if( fileValue == null ) {
				getInfoMsgIcon().setIcon(IconMgr.getIcon(CLASS, "images/outputFileParam.gif"));
			}else if(fileValue.getToOption() == 11 ){
				getInfoMsgIcon().setIcon(IconMgr.getIcon(CLASS, "images/outputFileParam_ffm.gif"));
			}else if(fileValue.getToOption() == 12 ){
				getInfoMsgIcon().setIcon(IconMgr.getIcon(CLASS, "images/outputFileParam_file.gif"));
			}else{
				getInfoMsgIcon().setIcon(IconMgr.getIcon(CLASS, "images/outputFileParam.gif"));
			}
			break;
		// Other modes leave both texts empty; the icon was already cleared at the top of the
		// method.
		default:
			getWriteToText().setText("");
			getReadFromText().setText("");
			break;
		}
	}
	private String getInputReadFromMessage(String varName)
	{
		// The variable name argument is not used in the returned text; the input destination
		// message below has the same form.
		return ResMgr.getMessage(CLASS, 37873,"The 'Source' location is where the file will exist prior to the component executing.");
	}
	private String getInputWriteToMessage(String varName)
	{
		return ResMgr.getMessage(CLASS, 1942,"The 'Destination' location is where the runtime environment will copy the file to so that it will be available when the component executes. It is suggested that 'Automatic' be selected.");
	}	
	private String getOutputReadFromMessage(String varName)
	{
		// Output messages follow the same form, looked up from the same resource class.
		return ResMgr.getMessage(CLASS, 62025,"The 'Source' location is where the file will exist after the component executes.");
	}	
	private String getOutputWriteToMessage(String varName)
	{
		return ResMgr.getMessage(CLASS, 11805,"The 'Destination' location is where the runtime environment will copy the file before the runtime directory of the component is removed.");
	}
	
	private void setErrorState(Throwable e, IStringIfc msg)
	{
		// Only a real exception is shown to the user in a dialog and logged; a message alone just
		// updates the strip.
		if (e != null)
		{
			ExceptionHandler.showSystemError(this, e, msg, null);
			SysLog.log(3, e, msg);
		}
		
		// The error icon and message take over the info strip, and all mode panels are hidden so
		// no stale settings remain visible.
		getInfoMsgIcon().setIcon(IconMgr.getIcon(CLASS, "sdk/resources/error.gif"));
		getReadFromText().setText(msg.getMessage());
		getWriteToText().setText("");
		
		getInModeReadFromPanel().setVisible(false);
		getOutModeReadFromPanel().setVisible(false);
		getInModeWriteToPanel().setVisible(false);
		getOutModeWriteToPanel().setVisible(false);
	}
	
	
	/** Refresh the UI panels for input mode.  Exceptions
	 *  are handled internally, and will be displayed to the user
	 *  as such, but not thrown.  
	 *  
	 *  Listener ownership and modified status are not changed. */
	private void refreshUIInputPanels()
	{
	    // With no value there is nothing to fill, so the general refresh hides the panels instead.
	    if (fileValue == null)
	    {
	        refreshUI();
	        return;
	    }
	    
	    // Every setter below fires widget events; the guard stops listeners from writing those
	    // values back into the file value.
	    ignoreUIEvents = true;
	    try
	    {
	        // parentComp stays null without an owner and is passed on to the handler selector as
	        // null.
	        DtComponent parentComp = null;
	        if (ownerVar != null)
	            parentComp = ownerVar.getParentComponent();	        
	        
	        // From.
	        getInReadHandlerSelectorBean().setHandler(fileValue.getHandler(), 
	                fileValue, parentComp);
	        // The encoding bean is bound to the same value object as the handler selector.
	        getInReadEncodingBean().setFileValue(fileValue);

			//convert the location label field to display a warning if
			//the variable is mapped
			if( ownerVar != null && ownerVar.isMapped(1))
			{
				// A mapped value gets a warning icon, warning text and help link in place of the
				// plain Location label.
				getInReadLocLabel().setWarningIcon();
				getInReadLocLabel().setText(ResMgr.getMessage(CLASS, 42021,"This location will be overridden by mapping."));
				getInReadLocLabel().setHelpLocation("fp_input_parameters.html");
				
				// The field is used directly here; it was already built during construction
				// through getInModeWriteToPanel.
				inWriteAutoText.setText(ResMgr.getMessage(CLASS, 57323,"If this parameter is mapped from a file, no copy will be performed and the file will be used in-place.  Otherwise the mapped data will be placed into the runtime directory with a system-generated name."));
			}
			else
			{
				// The unmapped case restores the plain label with no icon or help link, and the
				// default auto text.
				getInReadLocLabel().setText(ResMgr.getMessage(CLASS, 82980,"Location"));
				getInReadLocLabel().setIcon(null);
				getInReadLocLabel().setHelpLocation(null);
				
				inWriteAutoText.setText(ResMgr.getMessage(CLASS, 17693,"File source parameters will be referenced by the component in their current location.  For all other sources, the source data will be placed in the runtime directory with a system generated name."));
			}
			
	        // To.
	        getInWriteRunDirBean().setFileName(fileValue.getRawFileName());
	        getInWriteEncodingBean().setFileValue(fileValue);
	        
	        // Without an owner this stays false, so the control for the active option is disabled.
	        boolean ownerEditable = false;
	        if (ownerVar != null)
	            ownerEditable = ownerVar.isEditable();
	        switch (fileValue.getToOption())
	        {
	        // The default branch covers 5 and any option other than 6, so the Automatic radio is
	        // selected and the name editor disabled.
	        default:
	            getInWriteAutoSubpanel().setEnabled(ownerEditable);
	            getInWriteAutoOption().setSelected(true);
	            getInWriteRunDirBean().setEnabled(false);
	            break;
	        // Only option 6 enables the fixed-name editor, and only if the owner is editable; the
	        // auto text is disabled.
	        case 6:
                getInWriteRunDirBean().setEnabled(ownerEditable);
                getInWriteFixedNameOption().setSelected(true);
                getInWriteAutoSubpanel().setEnabled(false);
                break;	            
	        }
	    }
	    catch (Throwable e)
	    {
	        // Any failure, including a null-pointer one, puts the bean in the error state rather
	        // than leaving partly filled panels.
	        setErrorState(e, new IString(CLASS, 60018,"Failed to update file parameter."));
	    }
	    finally
	    {
	        // The finally block always clears the guard so the next user edit is handled.
	        ignoreUIEvents = false;
	    }
	}

	
	
	
	/** Refresh the UI panels for output mode.  Exceptions
	 *  are handled internally, and will be displayed to the user
	 *  as such, but not thrown.  
	 *  
	 *  Listener ownership and modified status are not changed. */
	private void refreshUIOutputPanels()
	{
	    if (fileValue == null)
	    {
	        refreshUI();
	        return;
	    }
	    
	    // Guards all the setters below in the same way as the input refresh.
	    ignoreUIEvents = true;
	    try
	    {	        
	        // From.
	    	if (ownerVar != null)
	    		getOutReadRunDirBean().setCurrentComponent(ownerVar.getParentComponent());
	    	else
	    		getOutReadRunDirBean().setCurrentComponent(null);
	    	
	        // The file name is shown after the run directory editor knows its component.
	        getOutReadRunDirBean().setFileName(fileValue.getRawFileName());
	        getOutReadEncodingBean().setFileValue(fileValue);
			 
	        // The mapping warning goes on two labels, one on the Source side and one on the
	        // Destination side, both with the same help link.
	        if (ownerVar != null && ownerVar.isMapped(1))
			{
				getOutReadMappedLabel().setWarningIcon();
				getOutReadMappedLabel().setText(ResMgr.getMessage(CLASS, 42021,"This location will be overridden by mapping."));
				getOutReadMappedLabel().setHelpLocation("fp_output_parameters.html");

				getOutWriteMappedWarningLabel().setWarningIcon();
				getOutWriteMappedWarningLabel().setText(ResMgr.getMessage(CLASS, 42021,"This location will be overridden by mapping."));
				getOutWriteMappedWarningLabel().setHelpLocation("fp_output_parameters.html");
			}
			else
			{
				// A single space instead of empty text keeps the label's line height, so the
				// layout does not jump when the warning appears.
				getOutReadMappedLabel().setText(" ");
				getOutReadMappedLabel().setIcon(null);
				getOutReadMappedLabel().setHelpLocation(null);
				
				getOutWriteMappedWarningLabel().setText(" ");
				getOutWriteMappedWarningLabel().setIcon(null);
				getOutWriteMappedWarningLabel().setHelpLocation(null);
			}
	        
	        // To.
	        getOutWriteEncodingBean().setFileValue(fileValue);
	        // Syncs the checkbox from the value even when it is not in the layout.
	        getOutWriteSkipZMap().setSelected( fileValue.getSkipZeroLenMapping() );
	        
	        boolean ownerEditable = false;
	        if (ownerVar != null)
	            ownerEditable = ownerVar.isEditable();
	        
	        // Options other than 10, 11 and 12 match no case, so the radio selection and handler
	        // label stay as they were.
	        switch (fileValue.getToOption())
	        {
	        // None: the description text is enabled only if the owner is editable, and the handler
	        // label is blanked.
	        case 10:
				getOutWriteNoneOption().setSelected(true);
				getOutWriteLocHandlerLabel().setIcon(null);
				getOutWriteLocHandlerLabel().setText(" ");
				getOutWriteLocEditButton().setEnabled(false);
				getOutWriteNoneText().setEnabled(ownerEditable);
	        	break;
	        // FFM: the handler label is blank and the edit button and None text are disabled.
	        case 11:
				getOutWriteFFMOption().setSelected(true);
				getOutWriteLocHandlerLabel().setIcon(null);
				getOutWriteLocHandlerLabel().setText(" ");
				getOutWriteLocEditButton().setEnabled(false);
				getOutWriteNoneText().setEnabled(false);
	        	break;
	        case 12:
				getOutWriteLocOption().setSelected(true);

				// With a handler type, the label shows its 16 pixel icon and the handler's display
				// string; without one, a warning icon and "[Not Configured]".
				if (fileValue.getHandlerType() != null)
				{
					getOutWriteLocHandlerLabel().setIcon(fileValue.getHandlerType().getIcon(16));
					getOutWriteLocHandlerLabel().setText(fileValue.getHandler().getConfigDisplayString());
					getOutWriteLocEditButton().setEnabled(true);
				}
				else
				{
					getOutWriteLocHandlerLabel().setIcon(IconMgr.getIcon(CLASS, "sdk/resources/warning.gif"));
					getOutWriteLocHandlerLabel().setText(ResMgr.getMessage(CLASS, 29143,"[Not Configured]"));
					getOutWriteLocEditButton().setEnabled(true);
				}
				// Whichever branch ran above, the button's final state is set here: enabled only
				// if the owner is editable and the Loc radio itself is enabled.
				getOutWriteLocEditButton().setEnabled(ownerEditable && getOutWriteLocOption().isEnabled());
				getOutWriteNoneText().setEnabled(false);
				break;
	        }
	    }
	    catch (Throwable e)
	    {
	        setErrorState(e, new IString(CLASS, 60018,"Failed to update file parameter."));
	    }
	    finally
	    {
	        ignoreUIEvents = false;
	    }
	}
	/** This method initializes jSplitPane	
	 * 	
	 * @return javax.swing.JSplitPane	 
	 */
	private JSplitPane getJSplitPane() 
	{
		if (jSplitPane == null) 
		{
			jSplitPane = new JSplitPane();
			jSplitPane.setLeftComponent(getJPanel());
			jSplitPane.setRightComponent(getJPanel1());
			// Applied again on the first resize, since the split pane has no size yet at this
			// point.
			jSplitPane.setDividerLocation(0.5d);
			// Continuous layout re-lays out both halves while the divider is dragged.
			jSplitPane.setContinuousLayout(true);
		}
		
		return jSplitPane;
	}
	/** This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	 
	 */
	private EPanel getJPanel() 
	{
		if (jPanel == null) 
		{
			// Left half of the split: the Source title in row 0, stretching only across, and the
			// Source panel in row 1, taking all spare space.
			jPanel = new EPanel();
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();			
			gridBagConstraints21.ipady = 0;			
			gridBagConstraints21.ipadx = 0;
			gridBagConstraints21.gridy = 0;
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.weightx = 1.0;
			gridBagConstraints4.ipady = 0;
			gridBagConstraints4.ipadx = 0;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.weighty = 1.0;
			gridBagConstraints4.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getReadFromTitle(), gridBagConstraints21);
			jPanel.add(getReadFromPanel(), gridBagConstraints4);
		}
		return jPanel;
	}

	/** This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	 
	 */
	private EPanel getJPanel1() 
	{
		if (jPanel1 == null) 
		{
			// Right half of the split: the Destination title above the Destination panel, with the
			// same row weights as the left half.
			jPanel1 = new EPanel();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints1.ipady = 0;
			gridBagConstraints1.ipadx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints7.ipady = 0;
			gridBagConstraints7.ipadx = 0;
			gridBagConstraints7.gridy = 1;
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.weighty = 1.0;
			gridBagConstraints7.insets = new Insets(0, 0, 0, 0);
			jPanel1.setLayout(new GridBagLayout());
			jPanel1.add(getWriteToTitle(), gridBagConstraints1);
			jPanel1.add(getWriteToPanel(), gridBagConstraints7);
		}
		return jPanel1;
	}
	
	/** This method initializes inReadLocLabel	
	 * 	
	 * @return com.elranex.common.gui.HelpableLabel	 
	 */
	private HelpableLabel getInReadLocLabel() 
	{
		if (inReadLocLabel == null) 
		{
			inReadLocLabel = new HelpableLabel();
			// The same text that refreshUIInputPanels restores when the value is not mapped.
			inReadLocLabel.setText(ResMgr.getMessage(CLASS, 82980,"Location"));
		}
		return inReadLocLabel;
	}
	
	/** Corrects a file configuration that does not fit the mode of the
	 * owner variable, and tells the user about each change made.  */
	private void validateConsistency() throws VariableException
	{
		// Skips the check during a reentrant call and when there is no owner mode or no value to
		// compare.
		if (validating || ownerVar == null || fileValue == null)
			return;
		
		validating = true;
		try
		{
			switch (ownerVar.getMode())
			{
			case 1:
			    switch (fileValue.getToOption())
			    {
			    // A value with no option yet gets option 5, the Automatic input choice, without
			    // telling the user.
			    case 0: //No Configuration
					fileValue.setToOption(5);
			        break;
			        
			    case 5: // already a valid input configuration.
			    case 6:
			        break;
			        
			    // Any other option is not an input option; it is reset to the inline handler type
			    // and option 5, and the user is told.
			    default:
			        // An OUTPUT variable needs to be changed.
		            try
		            {
						// This break leaves the inner switch with nothing changed; the
						// file-manager check after the switch still runs.
						if (ownerVar.getModelManager() == null)
		                {
					        // No model manager: leave the configuration as is.
		                    break;
		                }
		                // Both setters run inside a model transaction, and the finally block
		                // always ends it, even if a setter throws.
		                ownerVar.getModelManager().startTransaction();
		                try
		                {
			                fileValue.setHandlerType(
			                		"com.elranex.plugin.DataHandlerInline");
			                fileValue.setToOption(5);  
						}
		                finally
		                {
					        ownerVar.getModelManager().endTransaction();
		                }
		                
		                // The dialog appears only after the transaction has ended successfully.
		                JOptionPane.showMessageDialog(this, 
		                        ResMgr.getMessage(CLASS, 11649,"File parameter \"{0}\" was previously configured for OUTPUT, but is now an INPUT.\n\nThe configuration has been updated to a default INPUT configuration.  Review the changed configuration carefully.", ownerVar.getName()), 
		                        ResMgr.getMessage(CLASS, 3020,"File Configuration Changed"), 
		                        JOptionPane.INFORMATION_MESSAGE);
		                
		            }
		            catch (DtModelException e)
		            {
		                // Model errors are wrapped as VariableException, which setFileVariable
		                // catches and shows as an error.
		                throw new VariableException(e);
		            }
		            break;
		        }
				
				// This check runs after the inner switch for every mode 1 case, so even option 5
				// or 6 with the file manager handler type is switched to inline.
				try
				{
				    // Requires a model manager, like the reset above; without one the handler type
				    // is kept.
				    if (fileValue != null && 
				    		fileValue.getHandlerType() != null &&
				    		fileValue.getHandlerType().getName().equals(
				    				"com.elranex.plugin.DataHandlerFileMgr") && 
				    				ownerVar.getModelManager() != null)
				    {
   				        // The file manager is not valid for input, so use inline.
	                    fileValue.setHandlerType(
	                    		"com.elranex.plugin.DataHandlerInline");
		                JOptionPane.showMessageDialog(this, 
		                        ResMgr.getMessage(CLASS, 5702,"File parameter \"{0}\" was previously configured to use Isight File Manager, which is not valid for INPUT.\n\nThe configuration has been updated to a default INPUT configuration.  Review the changed configuration carefully.", ownerVar.getName()), 
		                        ResMgr.getMessage(CLASS, 3020,"File Configuration Changed"), 
		                        JOptionPane.INFORMATION_MESSAGE);
				    }
				}
				catch (DtModelException e)
				{
				    throw new VariableException(e);
				}
			    
				break;
			case 2:
				switch (fileValue.getToOption())
				{
				case 0: // No Configuration
					// A value with no option yet gets option 11 silently, the same option the FFM
					// radio sets.
					fileValue.setToOption(11);
					break;					
				case 10:
				case 11:
				case 12:
					break;
				// Any non-output option, for example 6 left over from input mode, becomes 11 and
				// the user is told; unlike mode 1, no transaction is opened here.
				default:
					// An INPUT variable needs to be changed.
					fileValue.setToOption(11);
	                JOptionPane.showMessageDialog(this, 
		                        ResMgr.getMessage(CLASS, 30527,"File parameter \"{0}\" was previously configured for INPUT, but is now an OUTPUT.\n\nThe configuration has been updated to a default OUTPUT configuration.  Review the changed configuration carefully.", ownerVar.getName()), 
		                        ResMgr.getMessage(CLASS, 3020,"File Configuration Changed"), 
		                        JOptionPane.INFORMATION_MESSAGE);
					break;
				}		
				break;
			default:
				// Other modes are left as they are; refreshUI then shows the invalid mode error.
				break; // invalid anyway, don't care.
			}
		}
		finally
		{
			// Always cleared, so a failed validation does not block the next one.
			validating = false;
		}
		return;
	}
	public void setEditable(boolean editable)
	{
		// Applies one editable flag to every user control; the None text and the fixed-name editor
		// get their states from the refresh methods.
		getInReadHandlerSelectorBean().setEditable(editable);
		getInReadEncodingBean().setEnabled(editable);		
		getInWriteEncodingBean().setEnabled(editable);
		getOutReadEncodingBean().setEnabled(editable);
		getOutWriteEncodingBean().setEnabled(editable);
		
		getInWriteAutoOption().setEnabled(editable);
		getInWriteFixedNameOption().setEnabled(editable);
		
		getOutWriteFFMOption().setEnabled(editable);
		getOutWriteLocOption().setEnabled(editable);		
        getOutWriteSkipZMap().setEnabled(editable);
		try
		{
			// The edit button is enabled only for option 12 and when editable.
			// refreshUIOutputPanels later recomputes it from the owner's editable state.
			if( (fileValue != null) && fileValue.getToOption() == 12 )
			{
				// The edit button is enabled only for option 12, so a read-only view or another
				// option leaves it disabled.
				getOutWriteLocEditButton().setEnabled(editable);
			}else{
				getOutWriteLocEditButton().setEnabled(false);
			}
		}
		catch(VariableException ve)
		{ 
			// A failure reading the option is only printed; the remaining controls are still
			// updated.
			ve.printStackTrace();
		}
		getOutWriteNoneOption().setEnabled(editable);
		getOutReadRunDirBean().setEnabled(editable);		
	}
	
	/** We listen to changes on the FileValueType itself
	 *  and refresh the UI from it.
	 */
	public void valueChanged(ValueChangeEvent e)
		throws VariableException
    {
		// Set before the refresh, which passes the same value object, so setFileVariable keeps the
		// flag true and does not add the listener a second time.
		isModified = true;
        refresh();
    }
}
