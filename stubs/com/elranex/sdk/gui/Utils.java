// Stand-in for the SDK's GUI helpers (com.elranex.sdk.gui); the SDK is not to be had.
package com.elranex.sdk.gui;

import com.elranex.sdk.pse.JobInfoValue;
import com.elranex.sdk.pse.PSEUtils;
import com.elranex.sdk.resmgr.IconMgr;
import javax.swing.ImageIcon;

public final class Utils {
    private Utils() {}

    /** The icon of a job's state; its description names the state (the completion code once the job is done). */
    public static ImageIcon getIconForJobStatus(JobInfoValue job) {
        boolean done = job.getStatus() == 3;
        ImageIcon icon = IconMgr.getIcon(Utils.class, done ? "images/pseJobDone_" + job.getCc() + "_16.gif"
                : "images/pseJob_" + job.getStatus() + "_16.gif");
        icon = new ImageIcon(icon.getImage(), done ? PSEUtils.jobCcName(job.getCc()) : PSEUtils.jobStatusName(job.getStatus()));
        return icon;
    }
}
