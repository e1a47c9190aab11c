/*
 * Holds the outcome of the latest Agent request in static fields that Agent's worker thread writes
 * and callers poll through these getters; status is 1 while running, 2 on success and 3 on
 * failure.
 */
package com.seltezo.falcon.agent;

public abstract class AgentState
{

    protected static int status;
    protected static String message;
    protected static int errorCode;
    protected static ResultData result;
    protected static int extra;

    public static int getStatus()
    {
        return status;
    }

    public static String getMessage()
    {
        return message;
    }

    public static int getErrorCode()
    {
        return errorCode;
    }

    public static ResultData getResult()
    {
        return result;
    }

    public static int getExtra()
    {
        return extra;
    }

}
