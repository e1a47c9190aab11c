package com.seltezo.battleships;

import static com.seltezo.falcon.Emulator.*;
import static org.junit.Assert.*;

import com.seltezo.falcon.agent.Agent;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class HiscoresRateTest {

    @BeforeClass
    public static void host() throws Exception {
        startHost();
    }

    /** Another player's guest score, posted to the stand-in as Agent.sendEvent posts it. */
    private static void postElsewhere(String name, int score) throws Exception {
        String key = Agent.hash("");
        // The field names are built from Agent.hash just as the game builds them, so the host
        // takes this post for one that came from another device.
        String form = "CHUNK_DATA_1=" + name + "&CHUNK_DATA_0=" + score + "&m=&a" + Agent.hash(key + "a") + "=5&l" + Agent.hash(key + "l") + "=1,0";
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8765/").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes());
        }
        // Any answer other than 200 fails the test here, before the game asks for the ladder.
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void hiScoresSynchroniseTheStandInsLadder() throws Exception {
        Play.title();
        postElsewhere("ZED", 4321);
        Play.select(GameCanvas2.HISCORES);
        until(() -> GameCanvas2.screen == GameCanvas2.TEXT);
        // With no score stored on the device the screen shows only the empty-ladder message; the
        // left soft key then fetches the host's ladder.
        assertEquals(GameMessages.noHiScoresMessage[0], String.join(" ", GameCanvas2.lines));
        key(LEFT_SOFT);
        String answer = Play.answer();
        assertTrue(answer, answer.startsWith(GameMessages.ladderSyncedMessage[0]));
        assertTrue(answer, answer.contains("1. ZED  4321"));
        key(RIGHT_SOFT);
        until(() -> GameCanvas2.screen == GameCanvas2.TITLE);
    }

    @Test
    public void aRatingIsSentWithARightLoginAndRefusedWithAWrongOne() throws Exception {
        Play.title();
        Play.select(GameCanvas2.RATE);
        Play.login("player", "secret");
        until(() -> GameCanvas2.screen == GameCanvas2.RATING);
        // Two presses of 6 must leave the rating at 7, and the left soft key then sends it.
        keys(Canvas.KEY_NUM6, 2);
        assertEquals(7, GameCanvas2.rating);
        key(LEFT_SOFT);
        assertEquals(GameMessages.gameRatedMessage[0], Play.answer());
        key(RIGHT_SOFT);

        Play.title();
        Play.select(GameCanvas2.RATE);
        // The same request made with an unknown user has to end in the invalid-login message.
        Play.login("nobody", "secret");
        until(() -> GameCanvas2.screen == GameCanvas2.RATING);
        key(LEFT_SOFT);
        assertEquals(GameMessages.invalidLoginMessage[0], Play.answer());
    }
}
