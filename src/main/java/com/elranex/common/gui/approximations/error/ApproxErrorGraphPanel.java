/*
 * Builds a Swing panel that plots approximation error for every response held by an ApproxError,
 * either as two bar charts (total error and standard deviation of residuals) or as one small graph
 * per response. The constructor pulls the actual, predicted and residual maps, then initialize
 * either fills the two bar charts through setTotalErrorGraph or creates the per-response graphs
 * through getGraphCopy and lays them out two to a row. getGraphCopy caches each graph by response
 * name and size key, and the combo box swaps the scroll pane's view between the grid and one
 * enlarged graph. errorTypeChanged later recolours the per-response graphs or refreshes the bar
 * data. A popup menu on any graph copies that graph's image to the system clipboard.
 */
package com.elranex.common.gui.approximations.error;

import com.elranex.common.gui.EGraph;
import com.elranex.common.gui.EMenuItem;
import com.elranex.common.gui.ImageSelection;
import com.elranex.common.gui.Utility;
import com.elranex.common.i18n.IString;
import com.elranex.common.stats.Stats;
import com.elranex.sdk.approximation.ApproxError;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.resmgr.ResMgr;
import com.klg.jclass.chart.JCChart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class ApproxErrorGraphPanel extends JPanel implements ErrorTypeChangeListener{

	private final static transient Class CLASS = ApproxErrorGraphPanel.class;

	private HashMap dataHash;
	private HashMap actualDataHash;
	private HashMap predictedDataHash;
	private HashMap residualDataHash;

	/**
	 * Caches built graphs under the key "name-.-size", so the grid graph ("Small Graphs") and the
	 * enlarged graph ("") of one response are two separate EGraph instances.
	 */
	private HashMap graphCopyHash = new HashMap();
	private String graphType;
	private Dimension graphDim;
	/**
	 * Number of responses, taken from the size of the actual-data map; parameter names are read by
	 * index 0..nGraphs-1, so the names list must be at least this long.
	 */
	private int nGraphs = 0;
	private EGraph[] responsesGraphs;
	private EGraph tempGraph;
	/**
	 * Stays 1 when there is a single response and becomes 2 otherwise; update divides the pane
	 * width by it to size each graph.
	 */
	private int numColumn = 1;
	/**
	 * Shared scratch state written by getGraphCopy and read by setFitGraph and setResidualGraph,
	 * so those two must run only after getGraphCopy has set these values for the same graph.
	 */
	private double[] x;
	private double[] y;
	private double xMin = 0.0;
	private double xMax = 0.0;
	private double yMin = 0.0;
	private double yMax = 0.0;
	/**
	 * Common lower and upper bound used for both axes of a fit graph, so the diagonal line runs
	 * corner to corner.
	 */
	private double absMin = 0.0;
	private double absMax = 0.0;
	private double[] actualData;
	private double[] predictedData;
	private double[] residualData;

	private JPanel allResponsesPanel = new JPanel(new GridBagLayout());
	private JPanel singleResponsePanel = new JPanel(new GridBagLayout());
	private String singlvGraphName;
	private String[] graphNames;
	private JLabel showLabel = new JLabel(ResMgr.getMessage(CLASS, 15255, "Show:"));
	private JComboBox responsesCombo;
	private JScrollPane graphPane = new JScrollPane();

	private ApproxError approxError;
	private EGraph totalErrorGraph = new EGraph(4);
	private EGraph stdErrorGraph = new EGraph(4);

	private JPopupMenu copyMenu = new JPopupMenu();
	private EMenuItem copyMenuItem = new EMenuItem(ResMgr.getMessage(CLASS, 19277, "Copy"));
	/**
	 * Graph under the last popup trigger; the Copy menu item acts on it, and nothing is copied
	 * while it is still null.
	 */
	private EGraph rightClickedGraph = null;

	public ApproxErrorGraphPanel(ApproxError approxError, String graphType) {

		this.approxError = approxError;

		this.actualDataHash = approxError.getActualData();	
		this.predictedDataHash = approxError.getPredictedData();	
		this.residualDataHash = approxError.getResidualData();
		this.graphType = graphType;

		this.setLayout(new GridBagLayout());

		// Must run after the three data maps are assigned, because it reads nGraphs from the
		// actual-data map and creates the combo box added just below.
		initialize(graphType);

		graphPane.getViewport().add(allResponsesPanel);
		// Only the per-response views get the "Show:" label and combo row; the total-error view
		// uses only row 1.
		if(graphType != ApproxErrorPanel.TOTAL_ERROR){
			this.add(showLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			this.add(responsesCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		}
		else{
			totalErrorGraph.setBarChartLayoutOverride(true);
			stdErrorGraph.setBarChartLayoutOverride(true);
		}
		this.add(graphPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		// Per-response graphs are sized to the pane width in update, so horizontal scrolling is
		// turned off; the total-error bar charts keep it because their width grows with the number
		// of responses.
		if(graphType != ApproxErrorPanel.TOTAL_ERROR)
			graphPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		graphPane.addComponentListener(new ComponentListener() {
			public void componentShown(ComponentEvent e) {
			}
			public void componentResized(ComponentEvent e) {

				// Resizes below 401 pixels of width are ignored, so graphs keep their last size
				// instead of shrinking further.
				if(ApproxErrorGraphPanel.this.graphPane.getWidth()>400)
					update();
			}
			public void componentMoved(ComponentEvent e) {
			}
			public void componentHidden(ComponentEvent e) {
			}
		});

		copyMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (rightClickedGraph != null)
				{
					try {
						copyGraph(rightClickedGraph);
					} catch (Throwable exception) {
						// Errors from copyGraph, including its wrapped failures, are reported in a
						// dialog instead of propagating out of the event handler.
						ExceptionHandler.showSystemError(ApproxErrorGraphPanel.this, exception, new IString(CLASS, -1, exception.getMessage()));
					}
				}
			}
		});
		copyMenu.add(copyMenuItem);

		this.invalidate();
		this.revalidate();
		this.repaint();

	}

	public void initialize(String graphType){


		responsesCombo = new JComboBox();
		// Index 0 is the "All Responses" entry; setGeneralGraph appends each response name after
		// it, so combo index i+1 maps to response i.
		responsesCombo.addItem(ResMgr.getMessage(CLASS, 92155, "All Responses"));
		responsesCombo.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent event) {
				String selectedGraph = (String) responsesCombo.getSelectedItem();
				// Any index above 0 shows the cached enlarged graph (size key "") of the chosen
				// response as a square two pixels narrower than the pane on each side plus
				// margins; index 0 puts the grid panel back in the viewport.
				if (responsesCombo.getSelectedIndex() != 0) {
					tempGraph = getGraphCopy(selectedGraph,"");
					tempGraph.setSize(new Dimension(graphPane.getWidth()-20,graphPane.getWidth()-20));
					singleResponsePanel.removeAll();
					singleResponsePanel.add(tempGraph, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
							GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
					graphPane.getViewport().add(singleResponsePanel);
				}
				else {
					graphPane.getViewport().add(allResponsesPanel);
				}
			}
		});

		nGraphs = actualDataHash.size();
		allResponsesPanel.removeAll();


		if(graphType == ApproxErrorPanel.TOTAL_ERROR){
			//set empty data in order to paint the area for the graph so resizing will go smoothly
			this.setTotalErrorGraph(new double[nGraphs],new double[nGraphs]);
			ArrayList parameterNames = approxError.getParameterNames();
			String[] paramNames = new String[parameterNames.size()]; 
			parameterNames.toArray(paramNames);
			int labLenLim = Utility.calculateBestLengthLimit(paramNames);
			int maxLabString = Utility.calculateWidthInPixelsOfWidestLabelString(totalErrorGraph, paramNames, labLenLim);
			// Width gives each bar about the pixel width of the widest shortened label plus 10;
			// for example 6 responses with a 40-pixel label make both charts 300 pixels wide, and
			// the height is half the pane width.
			totalErrorGraph.setSize(new Dimension(nGraphs*(maxLabString+10),(this.graphPane.getWidth()-0)/2));
			stdErrorGraph.setSize(new Dimension(nGraphs*(maxLabString+10),(this.graphPane.getWidth()-0)/2));
			// Pins the value axis at zero so error bars always start from the baseline.
			totalErrorGraph.setAxisMin(1, 0.0);
			stdErrorGraph.setAxisMin(1, 0.0);

			this.totalErrorGraph.addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					// The popup check runs on both press and release because platforms differ on
					// which of the two events is the popup trigger.
					if(e.isPopupTrigger())
					{
						copyMenu.show(totalErrorGraph, e.getX(), e.getY());
						rightClickedGraph = totalErrorGraph;
					}
				}

				public void mouseReleased(MouseEvent e)
				{
					if(e.isPopupTrigger())
					{
						copyMenu.show(totalErrorGraph, e.getX(), e.getY());
						rightClickedGraph = totalErrorGraph;
					}
				}
			});

			this.stdErrorGraph.addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					if(e.isPopupTrigger())
					{
						copyMenu.show(stdErrorGraph, e.getX(), e.getY());
						rightClickedGraph = stdErrorGraph;
					}
				}

				public void mouseReleased(MouseEvent e)
				{
					if(e.isPopupTrigger())
					{
						copyMenu.show(stdErrorGraph, e.getX(), e.getY());
						rightClickedGraph = stdErrorGraph;
					}
				}
			});
		}
		else {

			if(nGraphs < 5){
				if(allResponsesPanel.getWidth()>419 && allResponsesPanel.getHeight()>419)
					graphDim = new Dimension((allResponsesPanel.getHeight())/2-20,(allResponsesPanel.getHeight())/2-20);
				else
					graphDim = new Dimension(200,200);
			}
			else{
				if(allResponsesPanel.getWidth()>439)
					graphDim = new Dimension((allResponsesPanel.getWidth())/2-20,(allResponsesPanel.getWidth())/2-20);
				else
					graphDim = new Dimension(200,200);
			}
			responsesGraphs = new EGraph[nGraphs];
			graphNames = new String[nGraphs];
			for(int i=0; i < nGraphs; i++){
				setGeneralGraph(i);
				// A single response goes in cell (0,0) with full weight, so it gets all spare
				// space.
				if(nGraphs == 1) {
					if(i == 0)
						allResponsesPanel.add(responsesGraphs[i], new GridBagConstraints(0, i, 1, 1, 1.0, 1.0,
								GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
				}
				else{
					numColumn =2;
					// Only the graphs in the last row get weight 1.0 and NORTH anchoring, which
					// pushes the whole grid to the top; with 5 responses only index 4 qualifies
					// (5%2=1, 4 >= 5-1), and with 4 responses indexes 2 and 3 do (4%2=0, i >=
					// 4-2).
					if((nGraphs%numColumn == 0 && ((i) >= nGraphs-numColumn)) || (nGraphs%numColumn > 0 && i >= nGraphs-(nGraphs%numColumn)))
						allResponsesPanel.add(responsesGraphs[i], new GridBagConstraints(i%numColumn, i/numColumn, 1, 1, 1.0, 1.0,
								GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
					else
						allResponsesPanel.add(responsesGraphs[i], new GridBagConstraints(i%numColumn, i/numColumn, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
				}
				responsesGraphs[i].setVisible(true);
			}
		}
	}

	/**
	 * Resizes every grid graph to a square of (pane width - 35)/numColumn and the enlarged graph
	 * to the smaller pane side minus 20; for example a 735-pixel-wide pane with two columns gives
	 * 350-pixel squares. The total-error view is left alone.
	 */
	public void update(){
		if(graphType.equals(ApproxErrorPanel.TOTAL_ERROR))
			return;
		for(int i=0; i < nGraphs; i++){
			responsesGraphs[i].setSize(new Dimension(((graphPane.getWidth()-35)/numColumn),((graphPane.getWidth()-35)/numColumn)));
			responsesGraphs[i].setVisible(true);
		}
		if(tempGraph != null){
			int h = graphPane.getWidth();
			int v = graphPane.getHeight();
			if(v<h)
				h = v;
			tempGraph.setSize(new Dimension(h-20,h-20));
		}
		allResponsesPanel.invalidate();
		allResponsesPanel.revalidate();
		allResponsesPanel.repaint();
	}

	public EGraph getGraph(int i){
		return responsesGraphs[i];
	}

	/**
	 * For the total-error view, responses whose error is not acceptable get zero bars in series 1
	 * and 2; for the other views, such responses get a pink plot background on both their grid and
	 * enlarged graphs. The final setTotalErrorGraph call does nothing outside the total-error
	 * view.
	 */
	public void errorTypeChanged(ErrorTypeChangeEvent e) {

		double[] totalError = new double[nGraphs];
		double[] stdError = new double[nGraphs];
		ArrayList parameterNames = approxError.getParameterNames();
		String name = null;

		for(int i = 0; i < nGraphs; i++){
			//get the parameter name so that it can be used to retrieve the
			//total error for the data.
			name = (String)parameterNames.get(i);
			try {
				if(graphType.equals(ApproxErrorPanel.TOTAL_ERROR)){

					//if total error value is not acceptable make the total error
					//graphic for this bar 0
					if(!approxError.isErrorAcceptable(name))	{
						totalError[i] = 0.0;
						stdError[i] = 0.0;
					}
					else {
						//total error is acceptable so use the value
						totalError[i] = approxError.getError(name);
						stdError[i] = Stats.stdDev((double[])this.residualDataHash.get(name));
					}
				}
				else {
					if(!approxError.isErrorAcceptable(name)){
						responsesGraphs[i].setPlotBackground(Color.pink);
						// Calling getGraphCopy with the "" key builds the enlarged graph now if it
						// was not yet cached, so its colour matches when it is later shown.
						getGraphCopy(name,"").setPlotBackground(Color.pink);
					}
					else{
						responsesGraphs[i].setPlotBackground(Color.white);
						getGraphCopy(name,"").setPlotBackground(Color.white);
					}
				}
			} catch (SDKException ex) {
				// A failure for one response is reported and the loop goes on, leaving that
				// response's entries at 0.
				ExceptionHandler.showSystemError(this, ex, new IString(CLASS, 62811, "Unable to get approximation error for response {0}", name));
			}
		}
		setTotalErrorGraph(totalError, stdError);
	}


	public void setGeneralGraph(final int ind){

		singlvGraphName = (String)approxError.getParameterNames().get(ind);

		responsesGraphs[ind] = getGraphCopy(singlvGraphName, "Small Graphs");
		responsesCombo.addItem(this.singlvGraphName);
		responsesGraphs[ind].addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				if(e.getClickCount()==2){
					responsesCombo.setSelectedIndex(ind+1);
				}
			}

			public void mousePressed(MouseEvent e)
			{
				if(e.isPopupTrigger())
				{
					Object o = e.getSource();
					EGraph g = null;
					if(o != null && o instanceof EGraph)
					{										
						g = (EGraph)o;
						copyMenu.show(g, e.getX(), e.getY());
						rightClickedGraph = g;
					}

				}
			}

			public void mouseReleased(MouseEvent e)
			{
				if(e.isPopupTrigger())
				{
					Object o = e.getSource();
					EGraph g = null;
					if(o != null && o instanceof EGraph)
					{										
						g = (EGraph)o;
						copyMenu.show(g, e.getX(), e.getY());
						rightClickedGraph = g;
					}

				}
			}		

		});

	}

	/**
	 * Rebuilds both bar charts from scratch: series 0 always holds every response's error and
	 * residual standard deviation, while series 1 and 2 both take the caller's arrays, which
	 * errorTypeChanged zeroes for unacceptable responses.
	 */
	public void setTotalErrorGraph(double[] tError, double[] stdError){

		if(graphType.equals(ApproxErrorPanel.TOTAL_ERROR)){
			this.allResponsesPanel.removeAll();
			double[] myTotalError = new double[nGraphs];
			double[] myStdError = new double[nGraphs];
			ArrayList parameterNames = approxError.getParameterNames();
			String name = null;
			for(int i = 0; i < nGraphs; i++){
				//get the parameter name so that it can be used to retrieve the
				//total error for the data.
				name = (String)parameterNames.get(i);
				try {
					// If getError throws, this entry keeps its default 0.0 and the error is shown
					// in a dialog.
					myTotalError[i] = approxError.getError(name);
				} catch (SDKException ex) {
					ExceptionHandler.showSystemError(this, ex, new IString(CLASS, 62811, "Unable to get approximation error for response {0}", name));
				}
				myStdError[i] = Stats.stdDev((double[])this.residualDataHash.get(name));
			}

			try {
				//plot the total error bars
				this.totalErrorGraph.setBarGraphData(parameterNames, myTotalError,100,0);
				this.totalErrorGraph.setBarGraphData(parameterNames, tError,100,1);
				this.totalErrorGraph.setBarGraphData(parameterNames, tError,100,2);
				this.totalErrorGraph.setAxisLabel(1,ResMgr.getMessage(CLASS, 89220, "Total Error"));

				//plot the std deviation of error bars
				this.stdErrorGraph.setBarGraphData(parameterNames, myStdError,100,0);
				this.stdErrorGraph.setBarGraphData(parameterNames, stdError,100,1);
				this.stdErrorGraph.setBarGraphData(parameterNames, stdError,100,2);
				this.stdErrorGraph.setAxisLabel(1,ResMgr.getMessage(CLASS, 58930, "Std Deviation of Error"));

			} catch (SDKException ne) {
				ne.printStackTrace();
			}

			//choose the y axis precision from the range of the data
			double maxTot = Stats.max(myTotalError);
			double minTot = Stats.min(myTotalError);
			totalErrorGraph.setAxesPrecision(1, getPrecision(Math.abs(maxTot-minTot)));

			double maxStd = Stats.max(myStdError);
			double minStd = Stats.min(myStdError);
			stdErrorGraph.setAxesPrecision(1, getPrecision(Math.abs(maxStd-minStd)));

			this.allResponsesPanel.add(this.totalErrorGraph, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
			this.allResponsesPanel.add(this.stdErrorGraph, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
			this.allResponsesPanel.invalidate();
			this.allResponsesPanel.revalidate();
			this.allResponsesPanel.repaint();
		}
	}

	/**
	 * Draws the y = x reference line in black and a blue horizontal line at the mean of the actual
	 * values, and gives both axes the same range so points on the diagonal are exact fits.
	 */
	public void setFitGraph(EGraph tempGraph){

		//Set axes labels
		tempGraph.setAxisLabel(0, ResMgr.getMessage(CLASS, 38858, "Predicted"));
		tempGraph.setAxisLabel(1, ResMgr.getMessage(CLASS, 21714, "Actual"));


		// Pads the smaller minimum and the larger maximum by 5% of their own series' range; for x
		// in [0,10] and y in [2,8] this gives absMin = -0.5 and absMax = 10.5.
		if (xMin <= yMin) {
			absMin = xMin - (xMax - xMin) * 0.05;
		} else {
			absMin = yMin - (yMax - yMin) * 0.05;
		}
		if (xMax > yMax) {
			absMax = xMax + (xMax - xMin) * 0.05;
		} else {
			absMax = yMax + (yMax - yMin) * 0.05;
		}
		// A near-zero span is widened: all values at 0 give [-1,1], and all values at 3 give [0,6]
		// (3-3, 3+3), while all at -2 give [-4,0].
		if (Math.abs(absMax - absMin)<1e-10){
			if(absMin == 0){
				absMin = -1;
				absMax = 1;
			}
			else {
				absMin = absMin - Math.abs(absMin);
				absMax = absMax + Math.abs(absMax);
			}
		}

		tempGraph.addLine(new double[] { absMin, absMax }, new double[] { absMin,
				absMax }, Color.black, 1, 1);
		tempGraph.addHorizontalLine(absMin, absMax, Stats
				.mean(y), Color.blue, 2);
		((JCChart)tempGraph.getGraph()).getChartArea().getYAxis(0).setMax(absMax);
		((JCChart)tempGraph.getGraph()).getChartArea().getYAxis(0).setMin(absMin);
		((JCChart)tempGraph.getGraph()).getChartArea().getXAxis(0).setMax(absMax);
		((JCChart)tempGraph.getGraph()).getChartArea().getXAxis(0).setMin(absMin);
	}

	public void setResidualGraph(EGraph tempGraph){
		//Set axes labels
		tempGraph.setAxisLabel(0, ResMgr.getMessage(CLASS,21714, "Actual"));
		tempGraph.setAxisLabel(1, ResMgr.getMessage(CLASS,  13441, "Residual"));
		// Zero-residual reference line spanning the actual-value range padded by 5% on each side.
		tempGraph.addHorizontalLine(xMin - (xMax - xMin) * .05, xMax
				+ (xMax - xMin) * .05, 0.0, Color.blue, 2);
		// When all residuals are (nearly) equal the y axis is fixed at ±1e-10; otherwise it is
		// padded by 5% of the residual range.
		if (Math.abs(yMax - yMin) < 1.0e-10) {
			((JCChart)tempGraph.getGraph()).getChartArea().getYAxis(0).setMax(1.0e-10);
			((JCChart)tempGraph.getGraph()).getChartArea().getYAxis(0).setMin(-1.0e-10);
		} else {
			((JCChart)tempGraph.getGraph()).getChartArea().getYAxis(0).setMax(yMax + (yMax - yMin)
					* .05);
			((JCChart)tempGraph.getGraph()).getChartArea().getYAxis(0).setMin(yMin - (yMax - yMin)
					* .05);
		}
		double min = xMin;
		double max = xMax;
		// Same widening of a flat x range as in setFitGraph before the 5% padding; all actual
		// values at 4 become [0,8] and then an axis of [-0.4,8.4].
		if (Math.abs(max - min)<1e-10){
			if(min == 0){
				min = -1;
				max = 1;
			}
			else {
				min = min - Math.abs(min);
				max = max + Math.abs(max);
			}
		}

		((JCChart)tempGraph.getGraph()).getChartArea().getXAxis(0).setMax(max + (max - min) * .05);
		((JCChart)tempGraph.getGraph()).getChartArea().getXAxis(0).setMin(min - (max - min) * .05);	

	}

	//return the cached graph for the response and size key, creating it
	//on first use.
	public EGraph getGraphCopy(String selectedGraph, String graphSize){

		// On a cache hit the stored graph is returned as-is, so its listeners and axis setup are
		// not added a second time.
		String key = selectedGraph + "-.-" + graphSize;
		if (graphCopyHash.containsKey(key))
			return (EGraph)graphCopyHash.get(key);

		// Overwrites the shared name and data fields, so the graph title and the fit/residual
		// setup below refer to this response.
		singlvGraphName = selectedGraph;

		actualData = (double[])this.actualDataHash.get(singlvGraphName);
		predictedData = (double[])this.predictedDataHash.get(singlvGraphName);
		residualData = (double[])this.residualDataHash.get(singlvGraphName);
		EGraph tempGraph = null;

		// Residual-frequency graphs plot only the residuals as a frequency chart (EGraph type 7)
		// and leave xMin..yMax as they were.
		if(graphType.equals(ApproxErrorPanel.RESIDUAL_FREQUENCY)){
			x = residualData;
			tempGraph = new EGraph(7);
			try {
				tempGraph.setFrequencyGraphData(x);
				tempGraph.setAxisLabel(0, ResMgr.getMessage(CLASS, 858, "Error"));
				JCChart graph = (JCChart)tempGraph.getGraph();
			} catch (SDKException e) {
				e.printStackTrace();
			}
		}
		else {				
			// Residual graphs plot actual against residual; any other non-frequency type plots
			// predicted (x) against actual (y), matching the axis labels set in setFitGraph.
			if(graphType.equals(ApproxErrorPanel.RESIDUAL)){
				x = actualData;
				y = residualData;
			}
			else{
				x = predictedData;
				y = actualData;
			}
			tempGraph = new EGraph(1);

			try {
				tempGraph.set2dGraphData(x, y);

			} catch (SDKException e) {
				e.printStackTrace();
			}
			tempGraph.setLineWidth(0);
			tempGraph.setSymbolSize(5);
			tempGraph.setSize(new Dimension(150,150));
			// These extremes must be computed before setResidualGraph or setFitGraph runs below,
			// because both read them from the fields.
			xMin = Stats.min(x);
			xMax = Stats.max(x);
			yMin = Stats.min(y);
			yMax = Stats.max(y);
		}
		// needed to set the max precision in order to
		//be shown in the labels y axis
		double _rangeY = yMax - yMin;
		double _rangeX = xMax - xMin;

		JCChart chart = (JCChart)tempGraph.getGraph();     
		tempGraph.setAxesPrecision(0, getPrecision(_rangeX));	
		tempGraph.setAxesPrecision(1, getPrecision(_rangeY));

		tempGraph.setTitle(this.singlvGraphName);


		tempGraph.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				// Double-clicking a graph returns the combo to "All Responses".
				if(e.getClickCount()==2){
					responsesCombo.setSelectedIndex(0);
				}
			}

			public void mousePressed(MouseEvent e)
			{
				if(e.isPopupTrigger())
				{
					Object o = e.getSource();
					EGraph g = null;
					if(o != null && o instanceof EGraph)
					{										
						g = (EGraph)o;
						copyMenu.show(g, e.getX(), e.getY());
						rightClickedGraph = g;
					}

				}
			}

			public void mouseReleased(MouseEvent e)
			{
				if(e.isPopupTrigger())
				{
					Object o = e.getSource();
					EGraph g = null;
					if(o != null && o instanceof EGraph)
					{										
						g = (EGraph)o;
						copyMenu.show(g, e.getX(), e.getY());
						rightClickedGraph = g;
					}
				}
			}	
		});
		// Only residual and response-fit graphs get the extra reference lines and axis ranges;
		// frequency graphs keep their defaults.
		if (graphType.equals(ApproxErrorPanel.RESIDUAL)) {
			setResidualGraph(tempGraph);
		}
		else if(graphType.equals(ApproxErrorPanel.RESPONSE_FIT)) {
			setFitGraph(tempGraph);
		}
		graphCopyHash.put(key, tempGraph);
		return tempGraph;
	}

	/**
	 * Chooses decimal places from a data range, checking the widest bands first: below 0.00001 or
	 * above 10000 gives 6, then 5, 4 and 3 for each tenfold-narrower band, else 2. For example 50
	 * gives 3, 0.0005 gives 5, and a zero range gives 6.
	 */
	private int getPrecision(double val){
		int precision = 2;
		if(val < 0.00001 || val > 10000 ){
			precision = 6;
		}else if(val < 0.0001 || val > 1000){
			precision = 5;
		}else if(val < 0.001 || val > 100){
			precision = 4;	
		}else if(val < 0.01 || val > 10){
			precision = 3;
		}

		return precision;	
	}

	/**
	 * Paints the graph into an ARGB image of its current size and puts it on the system clipboard;
	 * a zero width or height makes the BufferedImage constructor throw, and that exception is
	 * wrapped in an IException like any other failure.
	 */
	private void copyGraph(EGraph g) throws Throwable
	{
		try
		{
			int w = g.getWidth();
			int h = g.getHeight();
			int type = BufferedImage.TYPE_INT_ARGB;
			System.getProperty("os.name");
			BufferedImage image = new BufferedImage(w, h, type);
			Graphics2D g2d = image.createGraphics();
			g.paint(g2d);
			g2d.dispose();
			ImageSelection imgSel = new ImageSelection(image);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(imgSel, null);
		}
		catch (Exception ex)
		{
			throw new IException(ex, new IString(CLASS, 91163, "Copy to clipboard failed."));
		}
	}


}
