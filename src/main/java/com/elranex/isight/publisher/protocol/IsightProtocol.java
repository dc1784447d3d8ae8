/*
 * Turns the three strings of a received message (type, subtype and payload text) into a concrete
 * message object. factoryCreate matches the type against Event, Command and Results, then matches
 * the subtype inside that group, and returns the matching subclass. An unmatched type or subtype
 * throws a RuntimeException that names it. Several result subtypes share one class and pass their
 * own subtype along, so getSubType still reports the original value.
 */
package com.elranex.isight.publisher.protocol;

import com.elranex.isight.common.Log;

public class IsightProtocol implements IsightProtocolConstants
{

    /**
     * Matching uses compareTo == 0, which is exact and case-sensitive; a null type or subType
     * throws NullPointerException, while a null dataString is passed through unchecked.
     */
    public static com.elranex.isight.publisher.protocol.AbstractProtocolMessage factoryCreate(String type, String subType, String dataString)
    {
        Log.logDebug(7,"IsightProtocol.factoryCreate: <"+type+"> <"+
                        subType+"> <"+dataString+">");

        if (type.compareTo(EVENT_TYPE) == 0)
        {
            if (subType.compareTo(INITIALIZING) == 0)
            {
                return (new InitializeEventMessage(dataString));
            }
            else if (subType.compareTo(READY) == 0)
            {
                return (new ReadyEventMessage(dataString));
            }
            else if (subType.compareTo(REPLY) == 0)
            {
                // The one-argument ReplyEventMessage constructor keeps the text whole and sets the
                // id to -1.
                return (new ReplyEventMessage(dataString));
            }
            else if (subType.compareTo(RUN_MODES) == 0)
            {
                return (new RunModeEventMessage(dataString));
            }
            else if (subType.compareTo(LOG) == 0)
            {
                return (new LogEventMessage(dataString));
            }
            else if (subType.compareTo(FATAL) == 0)
            {
                return (new FatalStartupErrorEventMessage(dataString));
            }
            else if (subType.compareTo(START) == 0)
            {
                return (new StartEventMessage(dataString));
            }
            else if (subType.compareTo(STOP) == 0)
            {
                return (new StopEventMessage(dataString));
            }
            else if (subType.compareTo(EXITING) == 0)
            {
                return (new ExitingEventMessage(dataString));
            }
            else
            {
                // An unknown event subtype throws instead of returning null, so callers must be
                // ready for a RuntimeException on unexpected input.
                throw new RuntimeException("IsightProtocol.factoryCreate: "+
                        "Invalid Event Subtype <"+subType+
                        "> passed to factory create");
            }
        }
        else if (type.compareTo(COMMAND_TYPE) == 0)
        {
            // Do_Save has no branch in this group and falls through to the exception below.
            if (subType.compareTo(DO_EVAL) == 0)
            {
                return (new EvalCommand(dataString));
            }
            else if (subType.compareTo(DO_IS_SEND) == 0)
            {
                // Received text is kept as it stands: IsSendCommand would add another ReplyId
                // header and advance the shared counter.
                return (new AbstractCommand(DO_IS_SEND, dataString));
            }
            else if (subType.compareTo(DO_START) == 0)
            {
                return (new StartCommand(dataString));
            }
            else if (subType.compareTo(DO_STOP) == 0)
            {
                return (new StopCommand(dataString));
            }
            else if (subType.compareTo(DO_GET_HISTORY) == 0)
            {
                return (new GetHistoryCommand(dataString));
            }
            else if (subType.compareTo(DO_APPEND_LOG) == 0)
            {
                return (new AppendLogCommand(dataString));
            }
            else if (subType.compareTo(DO_TERMINATE) == 0)
            {
                return (new TerminateCommand(dataString));
            }
            else
            {
                throw new RuntimeException("IsightProtocol.factoryCreate: "+
                        "Invalid Command Subtype <"+subType+
                        "> passed to factory create");
            }
        }
        else if (type.compareTo(RESULTS_TYPE) == 0)
        {
            // Every class built in this group extends AbstractDataRecord, which is what lets
            // ReaderThread cast result messages.
            if (subType.compareTo(RESULT_POSTED) == 0)
            {
                return (new PostedRunDataRecord(dataString));
            }
            else if (subType.compareTo(RESULT_HISTORY) == 0)
            {
                return (new HistoryDataRecord(dataString));
            }
            else if (subType.compareTo(RESULT_HISTORY_EOF) == 0)
            {
                return (new EndOfFileDataRecord(dataString));
            }
            else if (subType.compareTo(RESULT_DOE) == 0)
            {
                // Passing RESULT_DOE keeps the subtype as Result_DOE rather than Result_History,
                // so ReaderThread sends code 4 for it instead of 2.
                return (new HistoryDataRecord(dataString, RESULT_DOE));
            }
            else if (subType.compareTo(RESULT_DOE_EOF) == 0)
            {
                // All three end-of-file subtypes use EndOfFileDataRecord with their own subtype,
                // and ReaderThread maps each of them to code 3.
                return (new EndOfFileDataRecord(dataString, RESULT_DOE_EOF));
            }
            else if (subType.compareTo(RESULT_QUAL) == 0)
            {
                return (new HistoryDataRecord(dataString, RESULT_QUAL));
            }
            else if (subType.compareTo(RESULT_QUAL_EOF) == 0)
            {
                return (new EndOfFileDataRecord(dataString, RESULT_QUAL_EOF));
            }
            else if (subType.compareTo(RESULT_CREATE_DOE_SOURCE) == 0)
            {
                // The create-source subtypes reuse HistoryDataRecord as well, and ReaderThread
                // tells them apart only by the stored subtype.
                return (new HistoryDataRecord(dataString,
                                               RESULT_CREATE_DOE_SOURCE));
            }
            else if (subType.compareTo(RESULT_CREATE_QUAL_SOURCE) == 0)
            {
                return (new HistoryDataRecord(dataString,
                                               RESULT_CREATE_QUAL_SOURCE));
            }
            else if (subType.compareTo(RESULT_FINAL_ANSWER) == 0)
            {
                return (new FinalAnswerDataRecord(dataString));
            }
             else
            {
                throw new RuntimeException("IsightProtocol.factoryCreate: "+
                            "Invalid Result Subtype <"+subType+
                            "> passed to factory create");
            }
        }
        else
        {
            // An unknown top-level type throws here, after none of the three groups matched.
            throw new RuntimeException("IsightProtocol.factoryCreate: "+
                                       "Invalid PROTOCOL TYPE <"+type+
                                       "> passed to factory create");
        }
    }
}
