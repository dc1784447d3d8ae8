package com.elranex.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Utility class for task timers that can then be written out for graph analysis
 * 0 The data is stored by job id, workflow id, and workitem id
 * 1 The data consists of several ns time values with user provided title tags for each time value
 * 
 * Set the fiper.statdir system property to enable the stat graph output
 */
public class TimeStat {

	/**
	 * Always false here, so callers that check this flag skip stamping, whatever fiper.statdir
	 * holds.
	 */
	public static final boolean enabled = false;
	private static File statDir = null;
	
	/**
	 * Record that handles time and parent/child data
	 */
	static public class StatRecord implements Comparable, Serializable {

		/** JDK serial UID */
		private static final long serialVersionUID = 1L;

		public String id = null;
		public ConcurrentHashMap<String, Long> timeList = new ConcurrentHashMap<String, Long>();
		// Children are StatRecords as well
		public ConcurrentHashMap<String, StatRecord> childList = new ConcurrentHashMap<String, StatRecord>();
		public long createdAt = System.nanoTime();
		
		public StatRecord(String id) {
			this.id = id;
		}

		@SuppressWarnings("rawtypes")
		public int compareTo(Object o) {
			// Ordering is by creation time only, so records created in the same nanosecond compare
			// equal.
			if (createdAt < ((StatRecord)o).createdAt) {
				return -1;
			} else if (createdAt > ((StatRecord)o).createdAt) {
				return 1;
			} else {
				return 0;
			}
		}
		
		public String toString() {
			return id + " has " + timeList.size() + " ticks, " + childList.size() + " children[" + childList.toString() + "]";
		}

	}

	/**
	 * Structure for time samples
	 */
	static public class TimeRecord implements Comparable {
		
		public String name = null;
		public long nanoTime = 0;
		
		public TimeRecord(String name, long nanoTime) {
			this.name = name;
			this.nanoTime = nanoTime;
		}

		@SuppressWarnings("rawtypes")
		public int compareTo(Object o) {
			if (nanoTime < ((TimeRecord)o).nanoTime) {
				return -1;
			} else if (nanoTime > ((TimeRecord)o).nanoTime) {
				return 1;
			} else {
				return 0;
			}
		}
		
	}
	
	static private ConcurrentHashMap<String, StatRecord> jobList = null;
	static private ConcurrentHashMap<String, StatRecord> wfList = null;
	static private ConcurrentHashMap<String, StatRecord> wiList = null;
	static private ConcurrentHashMap<String, StatRecord> statList = null;
	
	static {
		// Output directory comes from the fiper.statdir property
		String fiperStatDir = System.getProperty("fiper.statdir");
		// Without fiper.statdir, or if the directory cannot be created, statDir stays null and
		// dumpJob writes nothing.
		if (fiperStatDir != null) {
			statDir = new File(fiperStatDir);
			statDir.mkdirs();
			if (!statDir.exists()) {
				System.out.println("Unable to create stat directory: " + statDir.getAbsolutePath());
				statDir = null;
			}
		}
		jobList = new ConcurrentHashMap<String, StatRecord>();
		wfList = new ConcurrentHashMap<String, StatRecord>();
		wiList = new ConcurrentHashMap<String, StatRecord>();
		statList = new ConcurrentHashMap<String, StatRecord>();
	}
	
	/**
	 * Add plain id stat
	 * @param id identifier for new stat record
	 */
	static public void addStat(String id) {
		// The get then put is not atomic; two threads adding the same id at once may each put a
		// record, and the last one wins.
		StatRecord stat = statList.get(id);
		if (stat == null) {
			stat = new StatRecord(id);
			statList.put(id, stat);
		}
	}
	
	/**
	 * Get stat record from id
	 * @param id stat key
	 */
	static public StatRecord getStat(String id) {
		return(statList.get(id));
	}
	
	/**
	 * Delete statrecord from id
	 * @param id stat key
	 */
	static public StatRecord deleteStat(String id) {
		return(statList.remove(id));
	}
	
	/**
	 * Record current time stamp to the specified stat
	 * @param id identifies stat record
	 */
	static public void stampStat(String id, String name) {
		StatRecord stat = statList.get(id);
		if (stat != null) {
			// Stamping the same name again overwrites the earlier time, so each tag holds only its
			// latest time.
			stat.timeList.put(name, System.nanoTime());
		} else {
			throw new RuntimeException("Stat record with key "  + id + " not found in STAT list");
		}
	}

	/**
	 * Add job to stats
	 * @param jobId identifier for new job record
	 */
	static public void addJob(String jobId) {
		StatRecord job = jobList.get(jobId);
		if (job == null) {
			// Adding an existing job keeps the old record with its stamps and children.
			jobList.put(jobId, new StatRecord(jobId));
		}
	}
	
	/**
	 * Delete job from stats
	 * @param jobId identifier for job record
	 */
	static public void deleteJob(String jobId) {
		StatRecord job = jobList.get(jobId);
		if (job != null) {
			jobList.remove(jobId);
			for (String wfId : job.childList.keySet()) {
				StatRecord wf = wfList.get(wfId);
				wfList.remove(wfId);
				// A workflow listed as a job's child is expected to still be in wfList; if it was
				// already removed, wf is null and this line throws.
				for (String wiId : wf.childList.keySet()) {
					wiList.remove(wiId);
				}
			}
		}
	}
	
	/**
	 * Add workflow to stats
	 * @param wfId identifier for new workflow record
	 * @param jobId identifier for job record to put this workflow under
	 */
	static public void addWF(String jobId, String wfId) {
		StatRecord job = jobList.get(jobId);
		if (job != null) {
			// A workflow id already known under any job is not re-added or moved under this job.
			StatRecord wf = wfList.get(wfId);
			if (wf == null) {
				wf = new StatRecord(wfId);
				job.childList.put(wfId, wf);
				wfList.put(wfId, wf);
			}
		} else {
			throw new RuntimeException("Job "  + jobId + " not found in STAT list");
		}
	}
	
	/**
	 * Add workitem to stats
	 * @param wiId identifier for new workitem record
	 * @param wfId identifier for workflow record to put this workitem under
	 */
	static public void addWI(String wfId, String wiId) {
		StatRecord wf = wfList.get(wfId);
		if (wf != null) {
			// Workitem ids are global across workflows; a duplicate id is left under its first
			// workflow.
			StatRecord wi = wiList.get(wiId);
			if (wi == null) {
				wi = new StatRecord(wiId);
				wf.childList.put(wiId, wi);
				wiList.put(wiId, wi);
			}
		} else {
			throw new RuntimeException("Workflow "  + wfId + " not found in STAT list");
		}
	}

	/**
	 * Record current time stamp to the specified job
	 * @param jobId identifies job record
	 */
	static public void stampJob(String jobId, String title) {
		StatRecord job = jobList.get(jobId);
		if (job != null) {
			job.timeList.put(title, System.nanoTime());
		} else {
			throw new RuntimeException("Job "  + jobId + " not found in STAT list");
		}
	}
	
	/**
	 * Record current time stamp to the specified wi
	 * @param wiId identifies workitem record
	 * @param title tag to attach to time stamp point, put $x as first two chars in tag title to make x mark
	 */
	static public void stampWI(String wiId, String title) {
		TimeStat.stampWI(wiId, title, System.nanoTime());
	}
	
	/**
	 * Record given time stamp to the specified wi
	 * @param wiId identifies workitem record
	 * @param title tag to attach to time stamp point, prepend '$x' as first two chars in tag title to make x mark
	 * @param nanoTime precision timestamp to work with
	 */
	static public void stampWI(String wiId, String title, long nanoTime) {
		StatRecord wi = wiList.get(wiId);
		if (wi != null) {
			// The caller's nanoTime must come from System.nanoTime in this JVM to line up with
			// createdAt.
			wi.timeList.put(title, nanoTime);
		} else {
			throw new RuntimeException("Workitem " + wiId + " not found in STAT list");
		}
	}
	
	/**
	 * Record current time stamp to the specified wf
	 * @param wfId identifies workflow record
	 * @param title tag to attach to time stamp point, put $x as first two chars in tag title to make x mark
	 */
	static public void stampWF(String wfId, String title) {
		StatRecord wf = wfList.get(wfId);
		if (wf != null) {
			wf.timeList.put(title, System.nanoTime());
		} else {
			throw new RuntimeException("Workflow "  + wfId + " not found in STAT list");
		}
	}

	static public void dumpJob(String jobId) {
		FileWriter fout = null;
		if (statDir != null) {
			StatRecord job = jobList.get(jobId);
			if (job != null) {
				try {
					// Open output xplot file
					File statFile = new File(statDir, jobId + ".xplot");
					fout = new FileWriter(statFile);
					fout.write("// JPlot commands for job " + jobId + "\n");
					fout.write("// See: http://docs.example/xplot.html \n");
					fout.write("double double\n\ntitle\nFiper Timelines\n\nxlabel\nTime\n\nylabel\nItem\n\nxunits\nmSec\n\n");
					//
					// Walk the data structures and build the lines
					//
					int lineY = 1;
					outputLine(job.timeList, job.createdAt, lineY++, "red", "Job " + job.id, fout, 0);
					// Workflows and workitems are drawn in creation order, because StatRecord
					// compares by createdAt and not by id.
					for (StatRecord wf : TimeStat.sortStatsByTimes(job.childList)) {
						outputLine(wf.timeList, job.createdAt, lineY++, "green", "Workflow " + wf.id, fout, 0);
						// Remembers the workflow's own Y so each workitem line below it can draw a
						// vertical connector back up to it.
						int myLineY = lineY - 1;
						for (StatRecord wi : TimeStat.sortStatsByTimes(wf.childList)) {
							// Every line uses the job's createdAt as origin, so all rows share one
							// time axis.
							outputLine(wi.timeList, job.createdAt, lineY++, "yellow", "Workitem " + wi.id, fout, myLineY);
						}
					}

					fout.write("go\n");
					fout.close();
					System.out.println("Stats for job " + jobId + " written to "  + statFile.getAbsolutePath());

				} catch (Throwable t) {
					System.out.println("Stat write failed.");
					t.printStackTrace(System.out);
				} finally {
					if (fout != null) {
						try {
							fout.close();
						} catch (Throwable t) {
							// Ignore this one
						}
					}
				}
			} else {
				// Only thrown when output is enabled; with no statDir an unknown job id is
				// silently ignored.
				throw new RuntimeException("Job "  + jobId + " not found in STAT list");
			}
		}
	}

	static private void outputLine(ConcurrentHashMap<String, Long> timeList, long createdAt, int lineY, String color, String label, FileWriter fout, int parentLineY) throws IOException {
		ArrayList<TimeRecord> timeListSorted = sortByTimes(timeList);
		// Only called with a record that has at least one stamp; an empty timeList makes get(0)
		// throw, and dumpJob catches it as a failed write. X values are milliseconds after the job
		// was created, e.g. a stamp 2,500,000 ns after createdAt plots at X 2.
		int startX = (int)((timeListSorted.get(0).nanoTime - createdAt) / 1000000);
		int endX = (int)((timeListSorted.get(timeListSorted.size() - 1).nanoTime - createdAt) / 1000000);

		//
		// Draw the line (and a connector to the parent line, if any), then mark each time point:
		// diamonds at the first and last point, vticks in between, or x's for tags that start with "$x".
		// Each point is labelled with its tag; if two ticks end up at the same X location,
		// the text is anchored with btext instead of atext.
		//
		fout.write("line " + startX + " " + lineY + " " + endX + " " + lineY + " " + color + "\n");
		if (parentLineY != 0) {
			fout.write("line " + startX + " " + lineY + " " + startX + " " +  parentLineY + " " + color + "\n");
		}
		int count = 0;
		int lastX = Integer.MIN_VALUE;
		for (TimeRecord time : timeListSorted) {
			int thisX = (int)((time.nanoTime - createdAt) / 1000000);
			String tag = time.name;
			String anchorType = "atext ";
			// The first and last points get diamonds and are never treated as "$x" marks, so a
			// "$x" prefix on those tags is printed as is.
			if (count == 0 || count == timeListSorted.size() - 1) {
				fout.write("diamond " + thisX + " " + lineY + " " + color + "\n");
			} else {
				String tickType = "vtick ";
				// Xmark
				if (tag.startsWith("$x")) {
					tickType = "x ";
					tag = tag.substring(2);
				}
				fout.write(tickType +  thisX + " " + lineY + "\n");
			}
			// Two ticks that round to the same millisecond would overlap their labels, so the
			// second is anchored differently.
			if (thisX == lastX) {
				anchorType = "btext ";
			}
			fout.write(anchorType + thisX + " " + lineY + "\n");
			fout.write(tag + "\n");
			count++;
			lastX = thisX;
		}
		// Invisible points 100 ms before and after and one row above and below pad the plot so end
		// markers and labels are not clipped.
		fout.write("invisible " + (startX - 100) + " " + (lineY - 1) + "\n");
		fout.write("invisible " + (endX + 100) + " " + (lineY + 1) + "\n");
	}
	
	static private ArrayList<TimeRecord> sortByTimes(ConcurrentHashMap<String, Long> timeList) {
		ArrayList<TimeRecord> timeListSorted = new ArrayList<TimeRecord>();
		Set<Map.Entry<String, Long>> entries = timeList.entrySet();
		for (Map.Entry<String, Long> entry : entries) {
			timeListSorted.add(new TimeRecord(entry.getKey(), entry.getValue()));
		}
		Collections.sort(timeListSorted);
		return(timeListSorted);
	}

	static private ArrayList<StatRecord> sortStatsByTimes(ConcurrentHashMap<String, StatRecord> statList) {
		ArrayList<StatRecord> statListSorted = new ArrayList<StatRecord>(statList.values());
		Collections.sort(statListSorted);
		return(statListSorted);
	}
	

}
