package com.seltezo.battleships;

import static com.seltezo.falcon.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class PostingTest {

    @BeforeClass
    public static void host() throws Exception {
        startHost();
    }

    @Test
    public void aGuestsScoreIsPostedAndComesBackInTheLadder() throws Exception {
        // Two letters give the name AB, which the ladder in the answer must then list beside 777.
        Play.gameOver(777, 2);
        assertEquals("AB", GameCanvas2.name.toString());
        key(LEFT_SOFT);
        until(() -> GameCanvas2.action == GameCanvas2.A_GUEST_OR_MEMBER);
        key(LEFT_SOFT);
        String answer = Play.answer();
        assertTrue(answer, answer.startsWith(GameMessages.scorePostedMessage[0]));
        assertTrue(answer, answer.contains("AB  777"));
        key(RIGHT_SOFT);
        until(() -> GameCanvas2.screen == GameCanvas2.TITLE);
    }

    @Test
    public void aMembersScoreIsPostedWithARightLoginOnly() throws Exception {
        Play.gameOver(555, 3);
        key(LEFT_SOFT);
        until(() -> GameCanvas2.action == GameCanvas2.A_GUEST_OR_MEMBER);
        key(RIGHT_SOFT);
        // A wrong password must end in the invalid-login message.
        Play.login("player", "wrong");
        assertEquals(GameMessages.invalidLoginMessage[0], Play.answer());
        key(RIGHT_SOFT);

        Play.gameOver(556, 3);
        key(LEFT_SOFT);
        until(() -> GameCanvas2.action == GameCanvas2.A_GUEST_OR_MEMBER);
        key(RIGHT_SOFT);
        // The test expects the host to accept this capitalised user name with the right password.
        Play.login("Player", "secret");
        String answer = Play.answer();
        assertTrue(answer, answer.contains("ABC  556"));
        // The 555 post was refused, so only 556 may appear under ABC.
        assertFalse(answer, answer.contains("ABC  555"));
    }
}
