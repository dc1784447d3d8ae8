// Stands for the SDK's approximation initialization event: progress (0), evaluated points (1), a log entry (2),
// the end (3, with the failure if any) and the start of the error analysis (4).
package com.elranex.sdk.approximation;

import com.elranex.sdk.pse.JobLogValue;

import java.util.EventObject;
import java.util.List;

public class ApproxInitEvent extends EventObject
{
    public static final int PROGRESS = 0, POINTS = 1, LOG = 2, DONE = 3, ERROR_ANALYSIS = 4;

    private final int type;
    private int percent;
    private String message;
    private List<double[]> points;
    private JobLogValue log;
    private Throwable failure;

    private ApproxInitEvent(Object source, int type)
    {
        super(source);
        this.type = type;
    }

    public static ApproxInitEvent progress(Object source, int percent, String message)
    {
        ApproxInitEvent e = new ApproxInitEvent(source, PROGRESS);
        e.percent = percent;
        e.message = message;
        return e;
    }

    /** Rows of inputs then outputs. */
    public static ApproxInitEvent points(Object source, List<double[]> rows)
    {
        ApproxInitEvent e = new ApproxInitEvent(source, POINTS);
        e.points = rows;
        return e;
    }

    public static ApproxInitEvent log(Object source, JobLogValue entry)
    {
        ApproxInitEvent e = new ApproxInitEvent(source, LOG);
        e.log = entry;
        return e;
    }

    /** The end of the initialization; failure is null on success. */
    public static ApproxInitEvent done(Object source, Throwable failure)
    {
        ApproxInitEvent e = new ApproxInitEvent(source, DONE);
        e.failure = failure;
        return e;
    }

    public static ApproxInitEvent errorAnalysis(Object source)
    {
        return new ApproxInitEvent(source, ERROR_ANALYSIS);
    }

    public int getEventType()
    {
        return type;
    }

    public int getProgressPercent()
    {
        return percent;
    }

    public String getProgressMessage()
    {
        return message;
    }

    public List<double[]> getEvalResults()
    {
        return points;
    }

    public JobLogValue getLog()
    {
        return log;
    }

    public Throwable getInitDone()
    {
        return failure;
    }
}
