/*
 * Tests Agent's status requests against an HttpServer the test runs itself; the handler records
 * each request body, waits delay ms and then answers with the code and bytes held in the shared
 * static fields. bits writes a response as bit fields, and send sets the answer, makes one status
 * request and waits for the status to move off 1. The tests then expect 2 after a good response
 * and 3 after an error response or a failed request.
 */
package com.seltezo.falcon;

import static com.seltezo.falcon.Emulator.*;
import static org.junit.Assert.*;

import com.seltezo.falcon.agent.Agent;
import com.seltezo.falcon.agent.ResultData;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Agent against a server of the test's own on the port battleships.jad names, answering what each test sets. */
public class AgentTest {
    private static HttpServer server;
    /**
     * Written by the test thread and read by the handler's thread, so each test sets them before
     * it sends; request holds the body of the last request.
     */
    private static byte[] reply;
    private static int code, delay;
    private static String request;

    @BeforeClass
    public static void serve() throws Exception {
        start();
        server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int b;
            while ((b = exchange.getRequestBody().read()) != -1) {
                body.write(b);
            }
            request = body.toString();
            // The delay comes after the body has been read, so the request stays open for that
            // long while the test sends again.
            sleep(delay);
            exchange.sendResponseHeaders(code, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        // A stop delay of 0 lets the server close without waiting for exchanges still running.
        server.stop(0);
    }

    /** Pairs of a value and its width in bits, most significant bit first. */
    private static byte[] bits(int... pairs) {
        // Each value is written as its low width bits, most significant first, and the result is
        // padded with zero bits to whole bytes; bits(5, 3, 1, 1) gives 1011, padded to 10110000,
        // one byte.
        StringBuilder bits = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            for (int bit = pairs[i + 1] - 1; bit >= 0; bit--) {
                bits.append((pairs[i] >> bit) & 1);
            }
        }
        while (bits.length() % 8 != 0) {
            bits.append('0');
        }
        byte[] out = new byte[bits.length() / 8];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
        }
        return out;
    }

    private static void send(int status, byte[] answer) {
        code = status;
        reply = answer;
        // Every send makes the same status request, so only the reply differs from one test to the
        // next.
        Agent.sendStatus(0, new byte[] { 1, 0, 2, 3 });
        until(() -> Agent.getStatus() != 1);
    }

    @Test
    public void aResponseGivesTheGuidAndARowOfEachMetricType() {
        send(200, bits(0, 8, 2, 8, 'g', 8, '7', 8, 1, 8,
            1, 8, 12, 8, 0, 6, 37, 6,
            0, 8, 20, 8, 777777, 20,
            2, 8, 1, 8, 1, 1,
            3, 8, 3, 8, 5, 3,
            9, 8));
        // The first reply must give status 2, a row of four values read as a string and three
        // ints, and an extra value of 9.
        assertEquals(2, Agent.getStatus());
        ResultData row = Agent.getResult();
        assertEquals(4, row.size());
        assertEquals("A-", row.getString(0));
        assertEquals(777777, row.getInt(1));
        assertEquals(1, row.getInt(2));
        assertEquals(5, row.getInt(3));
        assertEquals(9, Agent.getExtra());

        // The next request has to carry m=g7, taken from the first reply, and this reply gives an
        // empty row.
        send(200, bits(0, 8, 2, 8, 'g', 8, '7', 8, 0, 8, 0, 8));
        assertTrue(request, request.contains("m=g7&"));
        assertEquals(0, Agent.getResult().size());
    }

    @Test
    public void aSendWhileARequestRunsLeavesThatRequestsMetrics() {
        code = 200;
        // The reply comes 300 ms late, so the second sendStatus arrives while the first request is
        // still open; the result must be the one from the request that ran, and delay is reset so
        // later tests get their answers at once.
        reply = bits(0, 8, 0, 8, 1, 8, 0, 8, 20, 8, 1, 20, 3, 8, 3, 8, 5, 3, 0, 8);
        delay = 300;
        Agent.sendStatus(0, new byte[] { 1, 3 });
        Agent.sendStatus(0, new byte[] { 1 });
        until(() -> Agent.getStatus() != 1);
        delay = 0;
        assertEquals(5, Agent.getResult().getInt(3));
    }

    @Test
    public void anErrorResponseGivesItsCodeAndMessageAndAFailedRequestNone() {
        // A 200 reply can still be an error: this one must give status 3, error code 2 and the
        // message bad, while an HTTP 500 gives status 3 with error code 0.
        send(200, new byte[] { 1, 0, 2, 0, 3, 'b', 'a', 'd' });
        assertEquals(3, Agent.getStatus());
        assertEquals(2, Agent.getErrorCode());
        assertEquals("bad", Agent.getMessage());

        send(500, new byte[] { 0 });
        assertEquals(3, Agent.getStatus());
        assertEquals(0, Agent.getErrorCode());
    }
}
