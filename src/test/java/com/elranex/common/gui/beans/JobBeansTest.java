/*
 * Loads four jobs, and two log entries for job 1, into the standalone session's PSE once per
 * class, then checks the job beans against them. A Query subclass captures the ids that populate
 * passes to setJobList, so each filter combination can be compared as a list of ids. The other
 * tests read the text fields of JobDetailsBean, the rows of JobLogBean, a station table, the
 * connection status bean and dialog, the answer of JobExistsDialog, and a details view carrying a
 * work item summary.
 */
package com.elranex.common.gui.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.ETreeTable;
import com.elranex.common.gui.GuiTestUtil;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.pse.JobInfoValue;
import com.elranex.sdk.pse.JobLogValue;
import com.elranex.sdk.pse.PSE;
import com.elranex.sdk.pse.StationInfoValue;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.sdk.runtime.WorkItemSummary;
import com.elranex.sdk.server.ConnectionProfile;
import com.elranex.sdk.server.Logon;
import com.elranex.sdk.server.ServerDescriptor;
import com.elranex.system.sdk.runtime.JobInfoValues;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The job query, details and log beans over the job server of a standalone session. */
public class JobBeansTest
{
    private static PSE pse;

    private static Date day(int y, int m, int d)
    {
        // Calendar months are zero-based, hence m - 1. Fixing every day at noon means a bound and
        // a start on the same day are equal; for example, day(2024, 3, 10) equals job 3's start
        // exactly.
        return new GregorianCalendar(y, m - 1, d, 12, 0).getTime();
    }

    private static JobInfoValue job(String id, String user, String model, String name, Date started, int status, int cc,
            boolean approx) throws Exception
    {
        return JobInfoValues.getBuilder().setId(id).setUser(user).setModelName(model).setDesc(name).setStarted(started)
                .setEnded(new Date(started.getTime() + 90000)).setStatus(status).setCc(cc).setApproximation(approx).build();
    }

    @BeforeClass
    public static void jobs() throws Exception
    {
        Logon.initStandalone();
        // All tests share this one PSE and its jobs, and the station test adds a station to it as
        // well.
        pse = SysPSE.getPSE();
        pse.addJob(job("1", "alice", "Beam", "optimize beam", day(2024, 1, 10), 3, 10, false));
        pse.addJob(job("2", "bob", "Beam", "doe beam", day(2024, 2, 10), 3, 20, false));
        pse.addJob(job("3", "alice", "Wing", "optimize wing", day(2024, 3, 10), 2, 0, false));
        pse.addJob(job("4", "alice", "Wing", "approx wing", day(2024, 3, 11), 3, 10, true));
        pse.addJobLog("1", new JobLogValue("ACS host_SS1", new IString(JobBeansTest.class, 0, "started"), 1, day(2024, 1, 10), ""));
        pse.addJobLog("1", new JobLogValue("ACS host_SS1", new IString(JobBeansTest.class, 0, "done"), 1, day(2024, 1, 11), ""));
    }

    private static class Query extends JobDBQueryBean
    {
        List<String> ids = new ArrayList<String>();

        /**
         * Records ids in place of the bean's own list update, clearing first so each run holds
         * only its own result.
         */
        protected void setJobList(JobInfoValue[] jobs)
        {
            ids.clear();
            for (JobInfoValue j : jobs) {
                ids.add(j.getId());
            }
        }

        /**
         * Every call returns the same list object, which the next run overwrites, so each result
         * is turned into a string at once.
         */
        List<String> run(String user, Short code, String name, String model, Date after, Date before, boolean approx) throws Exception
        {
            populate(user, code, name, model, after, before, approx);
            return ids;
        }
    }

    @Test
    public void queryFiltersByUserModelNameDateAndStatus() throws Exception
    {
        Query q = new Query();
        // With approx true, alice matches jobs 1, 3 and 4; with approx false, job 4, the only
        // approximation job, drops out.
        assertEquals("[1, 3, 4]", q.run("alice", null, null, null, null, null, true).toString());
        assertEquals("[1, 3]", q.run("alice", null, null, null, null, null, false).toString());
        assertEquals("[1, 2]", q.run(null, null, null, "Beam", null, null, true).toString());
        // The trailing star matches both descriptions that begin with optimize, those of jobs 1
        // and 3.
        assertEquals("[1, 3]", q.run(null, null, "optimize*", null, null, null, true).toString());
        // Worked bounds: Feb 1 to Mar 10 noon takes job 2 and also job 3, which starts exactly on
        // the upper bound, so that bound counts as included. Job 1 starts earlier, and job 4 is
        // later and an approximation.
        assertEquals("[2, 3]", q.run(null, null, null, null, day(2024, 2, 1), day(2024, 3, 10), false).toString());
        assertEquals("[2]", q.run(null, (short) 20, null, null, null, null, true).toString());
        // Job 3 is the only job whose status is 2, and no job has cc 2.
        assertEquals("[3]", q.run(null, (short) 2, null, null, null, null, true).toString());
    }

    @Test
    public void detailsAndLogOfAJob() throws Exception
    {
        JobDetailsBean details = new JobDetailsBean(0);
        details.setJobInfoValue(pse.getJob("1", false));
        List<String> texts = new ArrayList<String>();
        for (JTextField f : GuiTestUtil.find(details, JTextField.class)) {
            texts.add(f.getText());
        }
        assertTrue(texts.toString(), texts.contains("optimize beam") && texts.contains("00:01:30"));

        JobLogBean log = new JobLogBean();
        log.setJob(pse.getJob("1", false), true);
        assertEquals("1", log.getCurrentJobId());
        // Two rows are expected, one for each log entry added for job 1 in the setup.
        assertEquals(2, GuiTestUtil.find(log, javax.swing.JTable.class).get(0).getRowCount());
    }

    @Test
    public void stationsConnectionStateAndJobExistsChoice() throws Exception
    {
        pse.addStation(new StationInfoValue("s2", "beta", "beta-host", 2, 1));
        StationInfoBean stations = new StationInfoBean.Builder().includeCheckboxColumn().build();
        // The restored name is upper case while the station is named beta, yet the selection
        // string must come back as beta.
        stations.restoreChecked(java.util.Collections.singleton("BETA"));
        stations.storeChecked();
        assertEquals("beta", stations.getSelectedStationsString());
        javax.swing.table.TableModel cells = GuiTestUtil.find(stations, com.elranex.common.gui.FixedColumnTable.class).get(0).getTableModel();
        List<Object> row = new ArrayList<Object>();
        for (int c = 0; c < cells.getColumnCount(); c++) {
            row.add(cells.getValueAt(0, c));
        }
        assertTrue("a station's DRM mode is Fiper unless set: " + row, row.contains("Fiper"));

        Properties p = new Properties();
        p.setProperty("server", "sim1");
        PSE server = new PSE("carol", new ConnectionProfile("Lab", new ServerDescriptor(p)));
        assertEquals("Lab (carol)", new ConnectionStatusBean(server).getText());
        List<String> texts = new ArrayList<String>();
        for (JTextField f : GuiTestUtil.find(new ConnectionStatusDialog(server), JTextField.class)) {
            texts.add(f.getText());
        }
        assertTrue(texts.toString(), texts.contains("Lab") && texts.contains("sim1") && texts.contains("carol"));

        // The answer is registered before the dialog is shown, so clicking YES must make the
        // static call return HANDLE_REPLACE.
        GuiTestUtil.answer(JobExistsDialog.class, w -> GuiTestUtil.button(w, "YES").doClick());
        assertEquals(JobExistsDialog.HANDLE_REPLACE, JobExistsDialog.showJobExistsDialog(new JFrame(), "7", "job7.zip", true, false));
    }

    @Test
    public void detailsOfAJobWithARunningComponent() throws Exception
    {
        WorkItemSummary wis = new WorkItemSummary();
        // With one running work item, the tree table must hold two rows, and column 4 of row 1
        // must be blank.
        wis.addWorkItem("Task1", 1, WorkItemSummary.STATUS_RUNNING, 0, 0, 0, 0, 0);
        JobDetailsBean details = new JobDetailsBean(0);
        details.setJobInfoValue(JobInfoValues.getBuilder(pse.getJob("3", false)).setWorkitemSummary(wis).build());
        ETreeTable table = GuiTestUtil.find(details, ETreeTable.class).get(0);
        assertEquals(2, table.getRowCount());
        assertEquals("", table.getValueAt(1, 4));
    }
}
