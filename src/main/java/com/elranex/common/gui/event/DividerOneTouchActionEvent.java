/*
 * Pairs a phase code with a direction code for one divider move; the constructor stores both as
 * given and nothing changes them afterwards.
 */
package com.elranex.common.gui.event;

/**
 * Fired before and after a split pane divider's one-touch button moves the divider.
 */
public class DividerOneTouchActionEvent
{
    public static final int PRE_EVENT = 0;
    public static final int POST_EVENT = 1;

    /**
     * Direction codes reuse the values 0 and 1 of the phase codes, so read each getter against its
     * own constant set.
     */
    public static final int MOVE_LEFT = 0;
    public static final int MOVE_RIGHT = 1;
    public static final int MOVE_UP = 2;
    public static final int MOVE_DOWN = 3;

    private int phase;
    private int direction;

    public DividerOneTouchActionEvent(int phase, int direction)
    {
        this.phase = phase;
        this.direction = direction;
    }

    public int getPhase()
    {
        return phase;
    }

    public int getDirection()
    {
        return direction;
    }
}
