// Stand-in for the host SDK's station record (com.elranex.sdk.pse); the SDK is not to be had.
// A station is a machine the job server hands work to; its affinity map holds OS, OSName, OSVer, Others;
// its DRM mode is the plain "Fiper" unless set.
package com.elranex.sdk.pse;

import java.util.LinkedHashMap;
import java.util.Map;

public class StationInfoValue implements Comparable<StationInfoValue> {
    private final String stationId;
    private final String stationName;
    private final String stationHostName;
    private int status;
    private int concurrency;
    private int useCount;
    private String allowedUsers;
    private String drmMode = "Fiper";
    private final Map<String, String> affinity = new LinkedHashMap<String, String>();

    public StationInfoValue(String stationId, String stationName, String stationHostName, int status, int concurrency) {
        this.stationId = stationId;
        this.stationName = stationName;
        this.stationHostName = stationHostName;
        this.status = status;
        this.concurrency = concurrency;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationHostName() {
        return stationHostName;
    }

    /** PSEUtils.stationStatusName: 2 is active. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getConcurrency() {
        return concurrency;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public String getAllowedUsers() {
        return allowedUsers;
    }

    public void setAllowedUsers(String allowedUsers) {
        this.allowedUsers = allowedUsers;
    }

    public String getDrmMode() {
        return drmMode;
    }

    public void setDrmMode(String drmMode) {
        this.drmMode = drmMode;
    }

    public Map<String, String> getAffinity() {
        return affinity;
    }

    /** Stations sort by name. */
    public int compareTo(StationInfoValue o) {
        return String.CASE_INSENSITIVE_ORDER.compare(stationName, o.stationName);
    }

    /** The affinities as "key=value" pairs, comma separated. */
    public String getAffinityAsString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : affinity.entrySet()) {
            sb.append(sb.length() > 0 ? ", " : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
