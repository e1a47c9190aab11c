/*
 * Fixed-size slots each holding a String or an Integer, filled by parseResponse at four slots per
 * row; getInt on a String or unset slot throws, and getString on an unset slot returns null.
 */
package com.seltezo.falcon.agent;

public final class ResultData
{

    private Object values[];

    private ResultData()
    {
        values = null;
    }

    public ResultData(int i)
    {
        values = new Object[i];
    }

    public final int size()
    {
        return values.length;
    }

    public final void setString(int i, String s)
    {
        values[i] = s;
    }

    public final String getString(int i)
    {
        return (String)values[i];
    }

    public final void setInt(int i, int j)
    {
        values[i] = new Integer(j);
    }

    public final int getInt(int i)
    {
        return ((Integer)values[i]).intValue();
    }
}
