/*
 * Sends form-encoded POST requests to the host named by the SELTEZO-Host app property on a
 * background thread, and decodes the bit-packed reply into ResultData. The send methods build
 * key=value pairs whose keys come from a salted string hash, then call start, which ignores the
 * call while an earlier request is still running. Request state lives in static fields: start
 * fills them, run performs the request and then clears instance, and the outcome is published
 * through AgentState's status, message, errorCode, result and extra. Event and status requests
 * carry a guid kept in a record store.
 */
package com.seltezo.falcon.agent;

import com.seltezo.falcon.FalconApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;

public final class Agent extends AgentState
    implements Runnable
{

        /**
         * Joins the bytes as signed decimals, {1,-2,3} giving "1,-2,3"; an empty array makes the
         * substring call throw, as there is no trailing comma to drop.
         */
        private static final String joinBytes(byte values[])
        {
            String out = "";
            for(int i = 0; i < values.length; i++)
                out += values[i] + ",";
    
            return out.substring(0, out.length() - 1);
        }

        /**
         * Pairs each key byte with its value, {3,7} and {"x","y"} giving
         * {"CHUNK_DATA_3","x","CHUNK_DATA_7","y"}; keys must not outnumber values, and surplus
         * values leave null slots at the end.
         */
        private static final String[] interleave(byte keys[], String values[])
        {
            String out[] = new String[values.length << 1];
            for(int i = 0; i < keys.length; i++) {
                out[i << 1] = "CHUNK_DATA_" + keys[i];
                out[(i << 1) + 1] = values[i];
            }

            return out;
        }

        private static final String[] concat(String keys[], String values[])
        {
            String out[] = new String[keys.length + values.length];
            for(int i = 0; i < keys.length; i++)
                out[i] = keys[i];
            
            for(int i = 0; i < values.length; i++)
                out[i + keys.length] = values[i];
        
            return out;
        }

    private Agent()
    {
        instance = this;
    }

    /**
     * Maps each 6-bit value read by parseResponse to a character of alphabet, so each value must
     * be below its 40 entries.
     */
    private static final String encodeChars(byte buffer[])
    {
        String out = "";
        for(int i = 0; i < buffer.length; i++)
            out = out + alphabet[buffer[i]];
         
        return out;
    }

    /**
     * Deleting the store first means the new record is always record 1, which is where loadGuid
     * reads it; a failed write is rethrown after both resources are closed.
     */
    private static final void saveGuid() throws Exception
    {
        try {
            RecordStore.deleteRecordStore("falcon_cp_guid");
        } catch (Exception e) { }

        ByteArrayOutputStream bos = null;
        RecordStore rs = null;
        try {
            bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeUTF(guid);
            dos.flush();
            byte buf[] = bos.toByteArray();
            rs = RecordStore.openRecordStore("falcon_cp_guid", true);
            rs.addRecord(buf, 0, buf.length);
        } catch (Exception e) {
            throw e;
        } finally {
            try { bos.close(); } catch(Exception e) {}
            bos = null;
            try { rs.closeRecordStore(); } catch(Exception e) {}
            rs = null;
        }
    }

    /**
     * A missing store or record is printed and rethrown; sendEvent and sendStatus swallow it and
     * send an empty guid.
     */
    private static final void loadGuid() throws Exception
    {
        RecordStore rs = null;
        ByteArrayInputStream bis = null;
        try {
            rs = RecordStore.openRecordStore("falcon_cp_guid", false);
            byte buf[] = rs.getRecord(1);
            bis = new ByteArrayInputStream(buf);
            DataInputStream dis = new DataInputStream(bis);
            guid = dis.readUTF();
        } catch (Exception e) {
        	e.printStackTrace();
            throw e;
        } finally {
            try { bis.close(); } catch(Exception e) {}
            bis = null;
            try { rs.closeRecordStore(); } catch(Exception e) {}
            rs = null;
        }
    }

    public final ResultData parseResponse()
    {
        int i = 0;
        // Skips the leading status byte, which request has already checked is zero.
        i += 8;
        // Only event and status replies carry a guid: a length byte followed by one byte per
        // character, replacing the stored one.
        if(mode == 5 || mode == 6)
        {
            String g = "";
            int length = readBits(response, i, 8);
            i += 8;
            for(int j = 0; j < length; j++)
            {
                g += (char)readBits(response, i, 8);
                i += 8;
            }
    
            guid = g;
        }
        // Each row has paramBytes.length fields, each a type byte and a bit-length byte followed
        // by the value, and fills four result slots: string at 0, 20-bit int at 1, flag at 2,
        // 3-bit value at 3.
        byte rows = (byte)readBits(response, i, 8);
        i += 8;
        ResultData result = new ResultData(rows * 4);
        for(int j = 0; j < rows; j++)
        {
            int paramCount = paramBytes.length;
            for(int k = 0; k < paramCount; k++)
            {
                int type = readBits(response, i, 8);
                i += 8;
                int bits = readBits(response, i, 8);
                i += 8;
                switch(type)
                {
                case 1:
                    // The bit length counts six bits per character, so 18 bits gives three
                    // characters.
                    byte chars[] = new byte[bits / 6];
                    for(int x = 0; x < chars.length; x++)
                    {
                        chars[x] = (byte)readBits(response, i, 6);
                        i += 6;
                    }

                    result.setString(j * 4 + 0, encodeChars(chars));
                    break;

                case 0:
                    // Types 0, 2 and 3 read a fixed width and ignore the declared bit length; only
                    // unknown types are skipped by it.
                    result.setInt(j * 4 + 1, readBits(response, i, 20));
                    i += 20;
                    break;

                case 2:
                    result.setInt(j * 4 + 2, readBits(response, i, 1));
                    i++;
                    break;

                case 3:
                    result.setInt(j * 4 + 3, readBits(response, i, 3));
                    i += 3;
                    break;

                default:
                    i += bits;
                    break;
                }                
            }
        }

        // The byte after the last row goes to extra.
        extra = readBits(response, i, 8);
        return result;
    }

    /**
     * Posts requestBody and collects the whole reply in chunks of up to maxResponse bytes; status
     * becomes 2 on success and 3 on an error reply or any failure, which is rethrown after the
     * finally block closes whatever was opened.
     */
    private final void request() throws Exception
    {
        HttpConnection con = null;
        InputStream in = null;
        OutputStream out = null;
        ByteArrayOutputStream bay = null;
        try {
            con = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
            con.setRequestMethod("POST");
            con.setRequestProperty("User-Agent", userAgent);
            con.setRequestProperty("Content-Type", contentType);
            con.setRequestProperty("Content-Length", "" + requestBody.length);
            out = con.openOutputStream();
            out.write(requestBody);
            // Any code other than 200 becomes an exception, so the catch block sets status 3.
            if (con.getResponseCode() == HttpConnection.HTTP_OK) {
                byte[] buffer = new byte[maxResponse];
                bay = new ByteArrayOutputStream();
                int len = 0;
                in = con.openInputStream();
                for (len = in.read(buffer); len > 0; len = in.read(buffer)) {
                    bay.write(buffer, 0, len);
                }

                bay.flush();
                response = bay.toByteArray();
                // A leading zero byte marks a successful response
                if (response[0] == 0) {
                    switch(mode)
                    {
                    case 0:
                    case 1:
                    case 5:
                    case 6:
                        result = parseResponse();
                        break;
                    }
                    // Persists the guid parseResponse just read; a failed save still leaves the
                    // request successful.
                    if(mode == 5 || mode == 6)
                        try
                        {
                            saveGuid();
                        }
                    catch(Exception e) { } 
                    status = 2;
                } else {
                    // An error reply holds a two-byte big-endian code, a two-byte length, then the
                    // message bytes: 01 00 2A 00 02 'h' 'i' gives error 42 and message "hi".
                    errorCode = (response[1] & 255) << 8 | response[2] & 255;
                    int size = (response[3] & 255) << 8 | response[4] & 255;
                    byte[] msg = new byte[size];
                    System.arraycopy(response, 5, msg, 0, size);
                    message = new String(msg);
                    status = 3;
                }
            } else {
                throw new Exception();
            }

            return;
        }
        catch(Exception e)
        {
            status = 3;
            throw e;
        }
        finally {
            try {
                out.close();
            } catch (Exception e) {}
            try {
                in.close();
            } catch (Exception e) {}
            try {
                con.close();
            } catch (Exception e) {}
            try {
                bay.close();
            } catch (Exception e) {}
        }
    }

    /**
     * Failures are already recorded in status, so they are dropped here; clearing instance is what
     * lets the next start go through.
     */
    public final void run()
    {
        try
        {
            request();
        }
        catch(Exception e) { }
        instance = null;
    }

    /**
     * While instance is set the call is ignored and its body discarded; all fields are set before
     * the thread starts, so run sees them.
     */
    public static final void start(int mode, byte content[], String userAgent, String contentType, int maxResponse)
    {
        if(instance == null)
        {
            status = 1;
            message = "";
            errorCode = 0;
            instance = new Agent();
            url = FalconApp.instance.getAppProperty("SELTEZO-Host");
            requestBody = content;
            Agent.userAgent = userAgent;
            Agent.contentType = contentType;
            Agent.maxResponse = maxResponse;
            Agent.mode = mode;
            new Thread(instance).start();
        }
    }

    // Reads count bits, most significant first, starting at the given bit offset
    public static final int readBits(byte data[], int offset, int count)
    {
        // With data {0xA5}, bits 1010 0101, readBits(data, 0, 3) gives 5 and readBits(data, 3, 5)
        // also gives 5.
        int val = 0;
        for(int i = offset; i < offset + count; i++)
        {
            byte current = data[i >>> 3];
            int shift = 7 - (i & 7);
            val = (val << 1 | (current & 1 << shift) >>> shift);
        }

        return val;
    }

    /**
     * The token keys derive from hashKey of domain and salt, and "d" sends that key itself; the
     * reply is parsed into rows as mode 0.
     */
    public static final void sendReport(int type, byte metrics[], String metricNames[], String domain, String salt, int placement)
    {
        String av = FalconApp.instance.getAppProperty("SELTEZO-Version");
        String key = hashKey(domain, salt);
        String ta = "a" + hash(key + "a");
        String tb = "b" + hash(key + "b");
        String tg = "g" + hash(key + "g");
        String ts = "i" + hash(key + "i");
        String cs = "l" + hash(key + "l");
        if(instance == null)
            paramBytes = metrics; // a request still running keeps its own
        String metricsStr = joinBytes(metrics);
        String params[] = concat(interleave(metrics, metricNames), new String[] {
            ta, "0", tb, "" + type, tg, "" + placement, "c", domain.toLowerCase(), "d", key, ts, av, cs, metricsStr
        });
        start(0, buildQuery(params).getBytes(), "SeltezoAgent/1.0", "application/x-www-form-urlencoded", 16);
    }

    /**
     * The guid is loaded from the record store on first use; a blank one counts as none and is
     * sent as an empty "m" value, whose hash becomes the key.
     */
    public static final void sendEvent(int eventType, byte metrics[], String metricNames[])
    {
        String av = FalconApp.instance.getAppProperty("SELTEZO-Version");
        String ca;
        if(guid == null)
            try {
                loadGuid();
                if(guid != null && guid.trim().equals(""))
                    guid = null;
            } catch(Exception e) { }
        if(guid == null)
            ca = "";
        else
            ca = guid;
        int cb = 0;
        String key = hash(ca);
        String ta = "a" + hash(key + "a");
        String tb = "b" + hash(key + "b");
        String tg = "g" + hash(key + "g");
        String ts = "i" + hash(key + "i");
        String cs = "l" + hash(key + "l");
        if(instance == null)
            paramBytes = metrics;
        String metricsStr = joinBytes(metrics);
        String params[] = concat(interleave(metrics, metricNames), new String[] {
            "m", ca, ta, "5", tb, "" + eventType, tg, "" + cb, ts, av, cs, metricsStr
        });
        start(5, buildQuery(params).getBytes(), "SeltezoAgent/1.0", "application/x-www-form-urlencoded", 16);
    }

    /**
     * Builds the same kind of request as sendEvent but with mode 6 and without the CHUNK_DATA
     * pairs.
     */
    public static final void sendStatus(int state, byte metrics[])
    {
        String av = FalconApp.instance.getAppProperty("SELTEZO-Version");
        String ca;
        if(guid == null)
            try
            {
                loadGuid();
                if(guid != null && guid.trim().equals(""))
                    guid = null;
            }
        catch(Exception e) { }
        if(guid == null)
            ca = "";
        else
            ca = guid;
        String key = hash(ca);
        int cb = 0;
        String ta = "a" + hash(key + "a");
        String tb = "b" + hash(key + "b");
        String ts = "i" + hash(key + "i");
        String tg = "g" + hash(key + "g");
        String cs = "l" + hash(key + "l");
        if(instance == null)
            paramBytes = metrics;
        String metricsStr = joinBytes(metrics);
        String params[] = new String[] {
            "m", ca, ta, "6", tb, "" + state, ts, av, tg, "" + cb, cs, metricsStr
        };
        start(6, buildQuery(params).getBytes(), "SeltezoAgent/1.0", "application/x-www-form-urlencoded", 16);
    }

    /**
     * Uses mode 3, whose reply request does not parse, names the last pair "k" instead of "l" and
     * sends contribution there; paramBytes is left unchanged.
     */
    public static final void sendLog(int type, String domain, String salt, byte contribution)
    {
        String av = FalconApp.instance.getAppProperty("SELTEZO-Version");
        String key = hashKey(domain, salt);
        String ta = "a" + hash(key + "a");
        String tb = "b" + hash(key + "b");
        String ts = "i" + hash(key + "i");
        String cs = "k" + hash(key + "k");
        String params[] = new String[] {
            ta, "3", tb, "" + type, "c", domain.toLowerCase(), "d", hashKey(domain, salt), ts, av, cs, "" + contribution
        };
        start(3, buildQuery(params).getBytes(), "SeltezoAgent/1.0", "application/x-www-form-urlencoded", 16);
    }

    public static final int mask(int x)
    {
        // Keeps the low 15 bits, so mask(0x1000193) is 0x193, which is 403.
        return x & 32767;
    }

    public static final int multiply(int x, int y)
    {
        return mask(x) * mask(y);
    }

    public static final int xorInts(int x, int y)
    {
        return x ^ y;
    }

    private static final String hashKey(String key, String salt)
    {
        return hash(key.toLowerCase() + salt);
    }

    // Multiply-xor hash using only the low 15 bits of each factor
    public static final String hash(String key)
    {
        int h = 6136261;
        for(int counter = 0; counter < key.length(); counter++)
            h = xorInts(multiply(h, 0x1000193), key.charAt(counter));

        return "" + h;
    }

    /**
     * Joins pairs as key=value& in order, {"c","x","d","y"} giving "c=x&d=y&j=en"; an odd last
     * element is dropped.
     */
    private static final String buildQuery(String params[])
    {
        String p = "";
        int i = 0;
        for(; i < params.length >> 1; i++)
            p += params[i << 1] + "=" + params[(i << 1) + 1] + "&";

        return p + "j=" + lang;
    }

        /**
         * The running request, or null when idle.
         */
        private static Agent instance;
        private static int mode;
        private static String url;
        private static byte requestBody[];
        private static String userAgent;
        private static String contentType;
        private static int maxResponse;
        /**
         * Raw bytes of the last reply, read by parseResponse.
         */
        private static byte response[];
        public static final Throwable markerOne = new Throwable();
        public static final Throwable markerTwo = new Throwable();
        public static final char alphabet[] = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 
            'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', 
            '4', '5', '6', '7', '8', '9', '!', '-', '\u0081', '\u0082'
        };
        /**
         * Its length sets the number of fields per row in parseResponse.
         */
        private static byte paramBytes[];
        private static String guid = null;
        /**
         * Sent as the final j parameter of every request.
         */
        private static String lang = "en";


}
