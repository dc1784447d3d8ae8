// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

import com.elranex.sdk.frapi.event.ResultEvent;
import com.elranex.sdk.frapi.event.ResultListener;
import com.elranex.sdk.frapi.event.ResultStatusEvent;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.path.RuntimePathDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * A result provider that holds its rows in memory: rows are added as runs finish, each addition is told
 * to the listeners (Swing listeners on the event thread), and snapshots leave out excluded runs.
 */
public class GenericResultProvider implements ResultProvider {
    private final ResultRequest request;
    private final List<VariableDescriptor> columns;
    private final List<RowDescriptor> rows = new ArrayList<>();
    private final List<Object[]> values = new ArrayList<>();
    private final List<ResultListener> listeners = new CopyOnWriteArrayList<>();
    private final Object addListenerMutex = new Object();
    private final ResultsDataFilter filter = new ResultsDataFilter(this);
    private boolean complete;

    public GenericResultProvider(ResultRequest request) {
        this.request = request;
        List vds = request.getComponentDescriptor().getVariableDescriptorList();
        this.columns = vds == null ? new ArrayList<>() : new ArrayList<VariableDescriptor>(vds);
        if (request.getComponentDescriptor().getPathDescriptor() != null) {
            FRAPIUtils.register(request.getComponentDescriptor().getPathDescriptor().getPathAsString(), filter);
            com.elranex.system.sdk.frapi.cache.ResultCache.cache(request, this);
        }
    }

    /**
     * A provider for the given columns of the parent's request; jobIds, when not empty, replace the
     * parent's jobs.
     */
    public GenericResultProvider(List<? extends VariableDescriptor> vars, String[] jobIds, ResultProvider parent,
            String compPath) throws ResultException {
        ResultRequest pr = parent.getResultRequest();
        ComponentDescriptor pc = pr.getComponentDescriptor();
        JobRetrievalDescriptor jobs = jobIds == null || jobIds.length == 0 ? pr.getJobDescriptor()
                : new JobRetrievalDescriptor(new ArrayList<>(Arrays.asList(jobIds)));
        this.columns = new ArrayList<>(vars);
        this.request = new ResultRequest(jobs, new ComponentDescriptor(pc.isProcessComponent(), pc.getComponentId(),
                pc.getPathDescriptor(), columns, pc.getRunTypeFilter(), pc.getMultiRunTypes()),
                pr.getModelId(), pr.getModelName(), pr.getUserId(), pr.isSubflow());
    }

    /** Adds the row of a finished run; values are in column order. */
    public void addRow(RowDescriptor row, Object[] rowValues) throws ResultException {
        synchronized (this) {
            rows.add(row);
            values.add(rowValues.clone());
        }
        fireResultEvent(1);
    }

    /** No more rows will come. */
    public void setComplete() throws ResultException {
        synchronized (this) {
            complete = true;
        }
        for (ResultListener l : listeners) {
            deliver(l, () -> l.resultStatusEvent(new ResultStatusEvent(this, ResultStatusEvent.STATUS_COMPLETE)));
        }
    }

    /** The values of the run with the given path, or null. */
    synchronized Object[] getRowValues(RuntimePathDescriptor runPath) {
        for (int i = 0; i < rows.size(); i++) {
            RuntimePathDescriptor p = rows.get(i).getPathDescriptor();
            if (p != null && runPath != null && p.equals(runPath)
                    && Arrays.equals(p.getIterationArray(), runPath.getIterationArray())) {
                return values.get(i).clone();
            }
        }
        return null;
    }

    /** Every row held, excluded ones included. */
    public synchronized FiperResultSet getAllRows() {
        return new FiperResultSet(new FiperResultSetMetaData(columns), rows, values);
    }

    synchronized List<Long> getRowIds() {
        List<Long> ids = new ArrayList<>();
        for (RowDescriptor r : rows) {
            ids.add(r.getRowId());
        }
        return ids;
    }

    void fireResultEvent(int rowsAdded) throws ResultException {
        for (ResultListener l : listeners) {
            deliver(l, () -> l.resultEvent(new ResultEvent(this, rowsAdded)));
        }
    }

    private interface Call {
        void run() throws ResultException;
    }

    private void deliver(ResultListener l, Call call) throws ResultException {
        if (l.isSwingListener() && !SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> {
                try {
                    call.run();
                } catch (ResultException e) {
                    SysLog.getLog().logError(e);
                }
            });
        } else {
            call.run();
        }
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
        return getResultSetSnapShot(false);
    }

    public synchronized FiperResultSet getResultSetSnapShot(boolean includeCompleteOnly) throws ResultException {
        List<RowDescriptor> r = new ArrayList<>();
        List<Object[]> v = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            RowDescriptor rd = rows.get(i);
            if (filter.isExcluded(rd.getRowId()) || (includeCompleteOnly && rd.getCompletionCode() != 0)) {
                continue;
            }
            r.add(rd);
            v.add(values.get(i));
        }
        return new FiperResultSet(new FiperResultSetMetaData(columns), r, v);
    }

    public FiperResultSet getResultSetSnapShotUnfiltered() throws ResultException {
        return getAllRows();
    }

    public ResultsDataFilter getResultsDataFilter() throws ResultException {
        return filter;
    }

    public synchronized boolean isComplete() throws ResultException {
        return complete;
    }
}
