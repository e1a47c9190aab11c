package com.seltezo.battleships;

import static com.seltezo.falcon.Emulator.*;

import java.util.function.IntPredicate;

import javax.microedition.lcdui.Canvas;

/**
 * Test support: the game driven through its keys as a player drives it.
 */
final class Play {
    private Play() {
    }

    /** The title screen, audio on; the first call starts the MIDlet and answers its question, a game is left through its options menu and a message with its OK. */
    static void title() throws Exception {
        start();
        until(() -> GameCanvas2.screen == GameCanvas2.TITLE || GameCanvas2.screen >= GameCanvas2.REELS && GameCanvas2.delay == 0
            || GameCanvas2.screen == GameCanvas2.TEXT && !GameCanvas2.waiting && (GameCanvas2.action == GameCanvas2.A_AUDIO || GameCanvas2.action == GameCanvas2.A_TITLE));
        if (GameCanvas2.screen == GameCanvas2.TEXT) {
            key(GameCanvas2.action == GameCanvas2.A_AUDIO ? LEFT_SOFT : RIGHT_SOFT);
        }
        if (GameCanvas2.screen >= GameCanvas2.REELS) {
            key(LEFT_SOFT);
            until(() -> GameCanvas2.menu == GameCanvas2.OPTIONS_MENU);
            select(GameCanvas2.RETURN);
            until(() -> GameCanvas2.screen == GameCanvas2.TEXT);
            key(LEFT_SOFT);
        }
        until(() -> GameCanvas2.screen == GameCanvas2.TITLE);
    }

    /** Scrolls the menu in view to the option and picks it with fire. */
    static void select(int option) {
        scrollTo(option);
        key(Canvas.KEY_NUM5);
    }

    static void scrollTo(int option) {
        int target = 0;
        while (GameCanvas2.menu[target] != option) {
            target++;
        }
        while (GameCanvas2.tween.getCurrentIndex() != target) {
            key(GameCanvas2.tween.getCurrentIndex() < target ? Canvas.KEY_NUM8 : Canvas.KEY_NUM2);
            until(GameCanvas2.tween::isIdle);
        }
    }

    /** Start game from the title, the reels at position 0. */
    static void startGame() throws Exception {
        title();
        script(0, 0, 0);
        select(GameCanvas2.START);
        until(() -> GameCanvas2.screen == GameCanvas2.REELS);
    }

    /** A spin whose reel i lands on a slot that the test picks; it waits until the reels have landed. */
    static int[] spin(IntPredicate[] landing) {
        int[] slots = new int[3];
        int[] random = new int[3];
        for (int i = 0; i < 3; i++) {
            while (!landing[i].test(target(i, random[i]))) {
                random[i]++;
            }
            slots[i] = target(i, random[i]);
        }
        script(random);
        key(Canvas.KEY_NUM5);
        until(() -> !GameCanvas2.spinning);
        return slots;
    }

    /** Where reel i lands when the spin's random number is r: GameCanvas2.spin advances it 3 + 3i + r slots back. */
    static int target(int i, int r) {
        int length = GameCanvas2.REEL_STRIPS[i].length;
        return ((GameCanvas2.reels[i].getPosition() - 3 - 3 * i - r) % length + length) % length;
    }

    static byte symbol(int reel, int slot) {
        byte[] strip = GameCanvas2.REEL_STRIPS[reel];
        return strip[slot % strip.length];
    }

    /** A win of the symbol on the middle row, with no battleship in view on the first reel. */
    static int[] win(int symbol) {
        IntPredicate line = t -> symbol(0, t + 1) == symbol;
        IntPredicate first = t -> line.test(t) && symbol(0, t) != GameCanvas2.SHIP && symbol(0, t + 2) != GameCanvas2.SHIP;
        IntPredicate others = t -> symbol(1, t + 1) == symbol;
        IntPredicate third = t -> symbol(2, t + 1) == symbol;
        return spin(new IntPredicate[] { first, others, third });
    }

    /** A spin that wins nothing: the middle row differs and the first reel shows no battleship. */
    static void lose() {
        IntPredicate first = t -> symbol(0, t + 1) == 0 && symbol(0, t) != GameCanvas2.SHIP && symbol(0, t + 2) != GameCanvas2.SHIP;
        spin(new IntPredicate[] { first, t -> symbol(1, t + 1) == 1, t -> true });
    }

    /** A game played to its end with the score given, then the hi-score name entered: its first letters. */
    static void gameOver(int score, int letters) throws Exception {
        startGame();
        GameCanvas2.credits = 1;
        GameCanvas2.score = score;
        lose();
        until(() -> GameCanvas2.screen == GameCanvas2.TEXT && GameCanvas2.action == GameCanvas2.A_GAME_OVER);
        key(Canvas.KEY_NUM0);
        until(() -> GameCanvas2.screen == GameCanvas2.NAME_ENTRY);
        for (int i = 0; i < letters; i++) {
            key(Canvas.KEY_NUM5);
            key(Canvas.KEY_NUM6);
        }
        keys(Canvas.KEY_NUM8, 4);
        keys(Canvas.KEY_NUM6, 6);
        key(Canvas.KEY_NUM5);
        until(() -> GameCanvas2.screen == GameCanvas2.TEXT && GameCanvas2.action == GameCanvas2.A_POST);
    }

    /** The login form filled in and sent. */
    static void login(String user, String password) {
        until(() -> GameCanvas2.screen == GameCanvas2.LOGIN);
        GameCanvas2.fields[0].text = user;
        GameCanvas2.fields[1].text = password;
        key(LEFT_SOFT);
    }

    /** The message a request ends with. */
    static String answer() {
        until(() -> GameCanvas2.screen == GameCanvas2.TEXT && !GameCanvas2.waiting);
        return String.join(" ", GameCanvas2.lines);
    }

    /** A battleship in view on every reel. */
    static void battleships() {
        IntPredicate[] ships = new IntPredicate[3];
        for (int i = 0; i < 3; i++) {
            int reel = i;
            ships[i] = t -> symbol(reel, t) == GameCanvas2.SHIP || symbol(reel, t + 1) == GameCanvas2.SHIP || symbol(reel, t + 2) == GameCanvas2.SHIP;
        }
        spin(ships);
    }
}
