// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

import com.elranex.sdk.frapi.event.ResultEvent;
import com.elranex.sdk.frapi.event.ResultListener;
import com.elranex.sdk.frapi.event.ResultStatusEvent;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.path.RuntimePathDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * A request for the results of one component over some jobs. Fetching (synchronously or in a
 * background thread) copies the asked-for columns of the runs held for the component's path (by
 * the GenericResultProvider a run of those jobs filled) into this manager, then tells listeners.
 * Snapshots leave out the runs the user excluded on that path and runs outside the data set filter.
 */
public class ResultRequestMgr implements ResultProvider {
    private final ResultRequest request;
    private final boolean allVariables;
    private List<VariableDescriptor> columns;
    private final List<RowDescriptor> rows = new ArrayList<>();
    private final List<Object[]> values = new ArrayList<>();
    private final List<ResultListener> listeners = new CopyOnWriteArrayList<>();
    private final Object addListenerMutex = new Object();
    private ResultsDataFilter filter = new ResultsDataFilter();
    private FiperDataSet dataSetFilter;
    private boolean complete;

    ResultRequestMgr(ResultRequest request, boolean allVariables) {
        this.request = request;
        this.allVariables = allVariables;
        List vds = request.getComponentDescriptor().getVariableDescriptorList();
        this.columns = vds == null ? new ArrayList<>() : new ArrayList<VariableDescriptor>(vds);
    }

    /** Fetches the results and returns when they are in. */
    public void getSynchronousResults() throws ResultException {
        fetch();
    }

    /** Fetches the results in a background thread; isComplete tells when they are in. */
    public void getAsynchronousResults() throws ResultException {
        Thread t = new Thread(() -> {
            try {
                fetch();
            } catch (ResultException e) {
                SysLog.getLog().logError(e);
                synchronized (this) {
                    complete = true;
                }
            }
        }, "ResultRequestMgr");
        t.setDaemon(true);
        t.start();
    }

    private void fetch() throws ResultException {
        GenericResultProvider source = FRAPIUtils.getProvider(request.getComponentDescriptor().getPathDescriptor().getPathAsString());
        int added = 0;
        synchronized (this) {
            rows.clear();
            values.clear();
            if (source != null && sameJobs(source.getResultRequest().getJobDescriptor().getJobIdList())) {
                filter = source.getResultsDataFilter();
                FiperResultSet all = source.getAllRows();
                List<? extends VariableDescriptor> held = all.getMetaData().getVariableDescriptorList();
                if (allVariables) {
                    columns = new ArrayList<VariableDescriptor>(held);
                }
                int[] from = new int[columns.size()];
                for (int c = 0; c < from.length; c++) {
                    from[c] = -1;
                    for (int h = 0; h < held.size(); h++) {
                        if (held.get(h).getName().equals(columns.get(c).getName())) {
                            from[c] = h + 1;
                        }
                    }
                }
                for (int r = 1; r <= all.getNumRows(); r++) {
                    Object[] v = new Object[from.length];
                    for (int c = 0; c < from.length; c++) {
                        v[c] = from[c] < 0 ? null : all.getValue(r, from[c]);
                    }
                    rows.add(all.getRowDescriptor(r));
                    values.add(v);
                }
                added = rows.size();
            }
            complete = true;
        }
        final int n = added;
        for (ResultListener l : listeners) {
            Runnable tell = () -> {
                try {
                    l.resultEvent(new ResultEvent(this, n));
                    l.resultStatusEvent(new ResultStatusEvent(this, ResultStatusEvent.STATUS_COMPLETE));
                } catch (ResultException e) {
                    SysLog.getLog().logError(e);
                }
            };
            if (l.isSwingListener() && !SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(tell);
            } else {
                tell.run();
            }
        }
    }

    /** Whether the source's jobs meet the requested ones (no jobs named on either side: any). */
    private boolean sameJobs(List sourceJobs) {
        List asked = request.getJobDescriptor().getJobIdList();
        if (asked.isEmpty() || sourceJobs.isEmpty()) {
            return true;
        }
        for (Object j : asked) {
            if (sourceJobs.contains(j)) {
                return true;
            }
        }
        return false;
    }

    /** The data set (one execution of the component) that the run at the given path belongs to. */
    public FiperDataSet getDataSet(String jobId, RuntimePathDescriptor run) throws ResultException {
        return new FiperDataSet(jobId, run);
    }

    /** Snapshots keep only the runs of this data set; null keeps every data set. */
    public synchronized void setResultSetSnapShotDataSetFilter(FiperDataSet dataSet) throws ResultException {
        this.dataSetFilter = dataSet;
    }

    public void addResultListener(ResultListener listener) throws ResultException {
        listeners.add(listener);
    }

    public void removeResultListener(ResultListener listener) throws ResultException {
        listeners.remove(listener);
    }

    public Object getAddListenerMutex() throws ResultException {
        return addListenerMutex;
    }

    public ResultRequest getResultRequest() throws ResultException {
        return request;
    }

    public FiperResultSet getResultSetSnapShot() throws ResultException {
        return getResultSetSnapShot(new ResultSetFilterOptions());
    }

    public FiperResultSet getResultSetSnapShot(boolean includeCompleteOnly) throws ResultException {
        ResultSetFilterOptions o = new ResultSetFilterOptions();
        o.setIncludeFailedRuns(!includeCompleteOnly);
        return getResultSetSnapShot(o);
    }

    public synchronized FiperResultSet getResultSetSnapShot(ResultSetFilterOptions options) throws ResultException {
        List<RowDescriptor> r = new ArrayList<>();
        List<Object[]> v = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            RowDescriptor rd = rows.get(i);
            if ((!options.isIncludeFailedRuns() && rd.getCompletionCode() != 0)
                    || (options.isUseExcludeFilter() && filter.isExcluded(rd.getRowId()))
                    || (options.isUseDataSetFilter() && dataSetFilter != null && !dataSetFilter.contains(rd.getPathDescriptor()))
                    || (options.isUseParetoFilter() && !rd.isParetoPoint())) {
                continue;
            }
            r.add(rd);
            v.add(values.get(i));
        }
        return new FiperResultSet(new FiperResultSetMetaData(columns), r, v);
    }

    public synchronized FiperResultSet getResultSetSnapShotUnfiltered() throws ResultException {
        return new FiperResultSet(new FiperResultSetMetaData(columns), rows, values);
    }

    public ResultsDataFilter getResultsDataFilter() throws ResultException {
        return filter;
    }

    public synchronized boolean isComplete() throws ResultException {
        return complete;
    }
}
