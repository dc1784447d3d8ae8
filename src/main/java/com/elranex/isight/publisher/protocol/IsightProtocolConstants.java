/*
 * Holds the strings that name each message's type and subtype. Message classes implement this
 * interface to use the names unqualified, and the factory and reader compare incoming strings
 * against them exactly.
 */
package com.elranex.isight.publisher.protocol;

/**
 * These are the ISIGHT messages between client & model
 *
 */
public interface IsightProtocolConstants 
{
    /**
     * The three top-level types; each one selects a separate subtype group in factoryCreate.
     */
    public static final String EVENT_TYPE               = "Event";
    public static final String COMMAND_TYPE             = "Command";
    public static final String RESULTS_TYPE             = "Results";

    /**
     * Event subtypes; Fatal and Exiting mark the process terminating in ReaderThread.
     */
    public static final String INITIALIZING             = "Initializing";
    public static final String READY                    = "Ready";
    public static final String REPLY                    = "Reply";
    public static final String RUN_MODES                = "RunModes";
    public static final String LOG                      = "Log";
    public static final String FATAL                    = "Fatal";
    public static final String START                    = "Start";
    public static final String STOP                     = "Stop";
    public static final String EXITING                  = "Exiting";

    /**
     * Results subtypes; ReaderThread forwards all three _EOF values to clients with the same data
     * code.
     */
    public static final String RESULT_POSTED            = "Result_Posted";
    public static final String RESULT_HISTORY           = "Result_History";
    public static final String RESULT_HISTORY_EOF       = "Result_History_EOF";
    public static final String RESULT_DOE               = "Result_DOE";
    public static final String RESULT_DOE_EOF           = "Result_DOE_EOF";
    public static final String RESULT_QUAL              = "Result_QUAL";
    public static final String RESULT_QUAL_EOF          = "Result_QUAL_EOF";
    public static final String RESULT_FINAL_ANSWER      = "Result_FinalAnswer";
    public static final String RESULT_CREATE_DOE_SOURCE = "Result_Create_DOE_Source";
    public static final String RESULT_CREATE_QUAL_SOURCE= "Result_Create_QUAL_Source";


    /**
     * Command subtypes; Do_Save is built only through SaveCommand, because factoryCreate has no
     * branch for it.
     */
    public static final String DO_EVAL                  = "Do_Eval";
    public static final String DO_IS_SEND               = "Do_IsSend";
    public static final String DO_START                 = "Do_Start";
    public static final String DO_STOP                  = "Do_Stop";
    public static final String DO_GET_HISTORY           = "Do_GetHistory";
    public static final String DO_APPEND_LOG           = "Do_AppendLog";
    public static final String DO_TERMINATE            = "Do_Terminate";
    public static final String DO_SAVE                  = "Do_Save";
                            
}
