/*
 * Runs a game's frame loop on a MIDP GameCanvas and turns raw key events into per-frame key arrays
 * for the active ScreenBase. A Timer task wakes a render thread through pauseLock at the frame
 * rate. Each wake-up calls renderFrame, which updates key edges and timing, draws either the
 * current screen or an interrupted overlay, and then flushGraphics shows the buffer. Key callbacks
 * and renderFrame share the key arrays under inputLock. hideNotify and showNotify stop and restart
 * the timer and thread and move the state field between values. getInstance must run first, since
 * the constructor creates the locks and arrays that the other methods use.
 */
package com.seltezo.falcon;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Kept as a single instance in a static field, and nearly all its state is static, so every method
 * works on the same screen, locks and key arrays.
 */
public final class FalconCanvas extends GameCanvas implements Runnable {
  /** Width of the screen */
  public static int screenWidth;
  /** Height of the screen */
  public static int screenHeight;
  /** Singleton instance */
  private static FalconCanvas instance;
  
  /** Current screen */
  private static ScreenBase currentScreen;
  
  /** Graphics object */
  private static Graphics graphics;
  
  /** Framerate timer and thread */
  private static Timer timer;
  /**
   * Timer task whose only work is to wake the render thread; showNotify replaces it each time it
   * restarts the loop.
   */
  private static RepaintTask repaintTask;
  /**
   * The thread that run treats as current; clearing this field makes run leave its loop at its
   * next check, which is how stopGame and hideNotify end it.
   */
  private static Thread thread;
  /**
   * Monitor the render thread waits on between frames; the timer task, stopGame and hideNotify
   * notify it.
   */
  private static Object pauseLock;
  /**
   * Frames per second. The timer period is 1000 / frameRate ms with truncation, so 30 gives 33 ms,
   * and the value must be positive.
   */
  private static int frameRate;
  
  // thread locks
  private static Object screenLock;
  /**
   * Guards the key arrays, since key callbacks arrive on the system event thread while renderFrame
   * reads and clears the same arrays on the render thread.
   */
  private static Object inputLock;
  
  // key codes
  /** Fire */
  private static int keyFire;
  /** Right */
  private static int keyRight;
  /** Up */
  private static int keyUp;
  /** Down */
  private static int keyDown;
  /** Left */
  private static int keyLeft;
  /** Left soft button */
  private static int keyLeftSoft;
  /** Right soft button */
  private static int keyRightSoft;
  
  /**
   * When false, the next normal frame restarts the frame-rate window and ScreenBase.startTime, so
   * time spent hidden or resized is not counted.
   */
  private boolean timeInitialized;
  
  /** Current time */
  private static long currentTime;
  /** Start time for frame rate counter */
  private static long fpsWindowStart;
  /** Frame count */
  private int frameCount;
  
  /** Current lifecycle state; 2 shows the interrupted screen, 32 waits for any key */
  private static int state;
  
  /**
   * Overlay texts drawn while state bit 2 is set; they are public and not final, so other code can
   * replace them.
   */
  public static String interruptedLabel = "INTERRUPTED";
  public static String continueLabel = "Continue";

  /** Key states */
  private static byte[] heldKeys;
  /**
   * Held state as of the previous frame, compared with heldKeys to find new presses.
   */
  private static byte[] prevKeys;
  /**
   * Set by keyReleased and applied at the start of the next frame, which clears the matching held
   * entries.
   */
  private static byte[] releasedKeys;
  /**
   * Holds 1 only in the frame where a key went from up to down.
   */
  private static byte[] pressedKeys;
  /**
   * Cleared on every key event, so after a press it holds only that key's indexes and after a
   * release it is empty.
   */
  private static byte[] tappedKeys;
  
  /**
   * super(false) keeps key events flowing to keyPressed and keyReleased instead of suppressing
   * them. Every key array has 47 slots, indexed as mapKey describes.
   */
  private FalconCanvas(final int frameRate) {
    super(false);
    
    graphics = this.getGraphics();
    screenLock = new Object();
    inputLock = new Object();
    pauseLock = new Object();
    
    FalconCanvas.frameRate = frameRate;
    
    tappedKeys = new byte[47];
    pressedKeys = new byte[47];
    heldKeys = new byte[47];
      
    prevKeys = new byte[47];
    releasedKeys = new byte[47];
    
    state = 0;
  }

  /**
   * Tears down the loop so that the next getInstance builds a new canvas. thread is cleared before
   * the notify, so the woken render thread sees it gone and exits. pauseLock exists only after the
   * first getInstance.
   */
  public static final void stopGame() {
    thread = null;
    // The render thread may be waiting for a tick that the cancelled timer no longer gives.
    synchronized (pauseLock) {
      pauseLock.notify();
    }
    if (timer != null) {
      timer.cancel();
    }
    if (repaintTask != null) {
      repaintTask.cancel();
    }
    timer = null;
    repaintTask = null;
    graphics = null;
    instance = null;
    ScreenBase.setSceneVisible(true);
    currentScreen = null;
  }
  
  /**
   * The key codes are read again on every call, so settings changes apply on the next call.
   * frameRate counts only when the instance is first built and is ignored afterwards.
   */
  public static final FalconCanvas getInstance(final int frameRate) {
    keyLeftSoft = FalconApp.settings.keyCodes[12];
    keyRightSoft = FalconApp.settings.keyCodes[13];
    keyLeft = Canvas.KEY_NUM4;
    keyRight = Canvas.KEY_NUM6;
    keyUp = Canvas.KEY_NUM2;
    keyDown = Canvas.KEY_NUM8;
    keyFire = Canvas.KEY_NUM5;
    
    if (instance == null) {
      instance = new FalconCanvas(frameRate);
    }
    
    return instance;
  }
  
  /**
   * Installs the screen to render and hands it the current Graphics and key arrays; screen must
   * not be null. renderFrame replaces the array in the released slot on every normal frame.
   */
  public static final void setScreen(final ScreenBase screen) {
    synchronized (screenLock) {
      currentScreen = screen;
      screen.setGraphics(graphics);
      screen.setKeyArrays(heldKeys, pressedKeys, releasedKeys, tappedKeys);
    }
  }
  
  public static final int getState() {
    return state;
  }
  
  /**
   * With a running game, the timer is cancelled, thread is cleared and state is set to 1. The
   * notify lets a waiting run loop wake and exit, after which run sets state 8. Otherwise state
   * becomes 16, and its 0x10 bit also keeps ScreenBase.startScene from playing. Either way the
   * scene gets setSceneVisible(false) and the sound object gets notifyState(3).
   */
  public final synchronized void hideNotify() {
    final boolean isActive = FalconApp.isRunning();
    if (isActive) {
      if (timer != null) {
        timer.cancel();
      }
      if (repaintTask != null) {
        repaintTask.cancel();
      }
      timer = null;
      repaintTask = null;
    }
    
    synchronized (pauseLock) {
      if (isActive) {
        thread = null;
        state = 1;
        pauseLock.notify();
      } else {
        state = 16;
      }
    }

    ScreenBase.setSceneVisible(false);
    
    FalconApp.sound.notifyState(3);
  }
  
  public final synchronized void showNotify() {
    // A change of screen mode makes the offscreen buffer anew, so its Graphics is taken again here.
    ScreenBase.setGraphics(graphics = getGraphics());
    {
      // Zeroing every key array drops presses and releases made while hidden, so no key seems held
      // on return.
      for (int i = 0; i < 47; i++) {
        tappedKeys[i] = releasedKeys[i] = prevKeys[i] = heldKeys[i] = pressedKeys[i] = 0;
      }
    }
    
    timeInitialized = false;
    
    // State 1 or 8 (hidden while a game ran) leads to the interrupted overlay, 16 leads to waiting
    // for any key, and anything else leads to normal play. Example: hiding during a game gives 1,
    // run then ends and sets 8, and showing again yields 2.
    switch (state) {
      case 1:
      case 8:
        state = 2;
        break;
      case 16:
        FalconApp.sound.notifyState(1);
        state = 32;
        break;
      default:
        state = 4;
        break;
    }
    
    // Only states 2 and 4 build a new Timer and thread; a cancelled java.util.Timer takes no new
    // tasks, so a fresh one is needed. The zero delay makes the first tick come at once.
    if (state == 2 || state == 4) {
      timer = new Timer();
      timer.scheduleAtFixedRate(repaintTask = new RepaintTask(this), 0, 1000 / frameRate);
      thread = new Thread(this);
      thread.setPriority(Thread.MAX_PRIORITY);
      thread.start();
    }
  }
  
  /** A new size makes the offscreen buffer anew too: its Graphics is taken again and the next frame counts as the first. */
  protected final void sizeChanged(final int w, final int h) {
    ScreenBase.setGraphics(graphics = getGraphics());
    timeInitialized = false;
  }
  
  /**
   * Paints the margins around the centred drawing area black. The clip is first reset to the whole
   * screen, since the screen's render left it on the drawing area and the bars lie outside it.
   * Example: a 240-wide screen with a 176-wide area has 32-pixel side bars.
   */
  private static final void drawLetterbox() {
    if (ScreenBase.hasOffset()) {
      if (graphics != null) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenBase.offsetLeft, screenHeight);
        graphics.fillRect(screenWidth - ScreenBase.offsetRight, 0, ScreenBase.offsetRight, screenHeight);
        
        graphics.fillRect(0, 0, screenWidth, ScreenBase.offsetTop);
        graphics.fillRect(0, screenHeight - ScreenBase.offsetBottom, screenWidth, ScreenBase.offsetBottom);
      }
    }
  }
  
  /**
   * Each pass waits for a timer tick, then renders and flushes one frame. The loop ends when
   * thread no longer names this thread, when wait throws, or when state is 1.
   */
  public final void run() {
    final Thread currentThread = Thread.currentThread();

    while (thread != null && currentThread != null && thread == currentThread) {
      try {
        synchronized (pauseLock) {
          // The state check runs under the same lock hideNotify holds, so it catches a hideNotify
          // that ran after the loop test but before the wait. Without it, this thread would wait
          // for a notify that already happened, with no timer left to wake it.
          if (state == 1) break;
          pauseLock.wait();
        }
      } catch (final Exception ex) {
        thread = null;
        break;
      }

      // Checked again after waking, because stopGame or hideNotify may have cleared or replaced
      // thread during the wait.
      if (thread == null || thread != currentThread) {
        break;
      }
      
      // Ticks with no screen are skipped, and the loop goes back to waiting.
      if (currentScreen == null) {
        continue;
      }

      renderFrame(graphics);

      // Copies the GameCanvas offscreen buffer to the display.
      flushGraphics();
    }
    
    // State 8 marks that the thread ended, so showNotify shows the interrupted screen next. A
    // thread already started by showNotify keeps the state it set.
    if (thread == null) state = 8;
  }
  
  /**
   * Updates the key state under inputLock. It then handles the any-key wait and either the
   * interrupted overlay or timing plus the current screen and letterbox. The Graphics passed in
   * replaces the stored one.
   */
  public final void renderFrame(final Graphics g) {
    graphics = g;
    
    if (currentScreen == null) return;
    
    // A fresh zeroed array each frame, passed in the released slot below.
    final byte[] tempKeys = new byte[47];

    synchronized (FalconCanvas.inputLock) {
      // A held soft key is reported as pressed for this frame and dropped from the held keys, and
      // the normal edge pass is skipped. Index 12 is checked first, so it wins when both soft keys
      // are held.
      if (ScreenBase.isKeyHeld(12)) {
        pressedKeys[12] = 1;
        heldKeys[12] = 0;
      } else if (ScreenBase.isKeyHeld(13)) {
        pressedKeys[13] = 1;
        heldKeys[13] = 0;
      } else {
        for (int i = 0; i < 47; i++) {
          // Edge detection: a key held now but not last frame gives 1. On the following frame
          // prevKeys is 1, so the same hold gives 0.
          pressedKeys[i] = (heldKeys[i] == 1 && prevKeys[i] == 0) ? (byte)1 : 0;
          prevKeys[i] = heldKeys[i];
        }
      }
      // Clears both the held and the released mark. prevKeys still reads 1 and becomes 0 at the
      // next edge pass.
      for (int i = 0; i < 47; i++) {
        if (releasedKeys[i] == 1) {
          heldKeys[i] = releasedKeys[i] = 0;
        }
      }
    }
    
    // Bit 0x20, set by showNotify for state 16: any key pressed this frame returns the state to 0
    // and restarts a looping scene.
    if ((state & 0x20) != 0) {
      boolean anyKeyPressed = false;
      for (int i = 0; i < 47; i++) {
        if (pressedKeys[i] == 1) {
          anyKeyPressed = true;
          break;
        }
      }
      if (anyKeyPressed) {
        state = 0;
        ScreenBase.refreshScene();
      }
    }
    
    // Bit 2 draws only the interrupted overlay. The screen's render and the timing update are
    // skipped until the left soft key clears the state.
    if ((state & 2) != 0) {
      final Font font = graphics.getFont();
      final int lineHeight = font.getHeight();
      // The header band is one and a half lines tall; with a 16-pixel font it is 24 pixels.
      final int topHeight = lineHeight + (lineHeight >> 1);
      final int offsetX = ScreenBase.offsetLeft;
      final int offsetY = ScreenBase.offsetTop;
      
      ScreenBase.setColor(0);
      // The offsets are subtracted because fillRectOffset adds them back, so these coordinates
      // start at the screen's top-left corner. The fills cover 3-pixel side strips, the header,
      // and a footer one line plus two pixels tall.
      ScreenBase.fillRectOffset(-offsetX, -offsetY, 3, ScreenBase.height);
      ScreenBase.fillRectOffset(-offsetX+ScreenBase.width-3, -offsetY, 3, ScreenBase.height);
      ScreenBase.fillRectOffset(-offsetX, -offsetY, ScreenBase.width, topHeight);
      ScreenBase.fillRectOffset(-offsetX, -offsetY+ScreenBase.height-lineHeight-2, ScreenBase.width, lineHeight+2);
      
      ScreenBase.setColor(0xAAAAAA);
      ScreenBase.drawOutline(-offsetX + 3, -offsetY + topHeight, ScreenBase.width - 6, 0);
      ScreenBase.drawOutline(-offsetX + 3, -offsetY + ScreenBase.height - lineHeight - 2, ScreenBase.width - 6, 0);
      ScreenBase.drawOutline(-offsetX + 3, -offsetY + topHeight, 0, ScreenBase.height - (lineHeight + 2) - topHeight);
      ScreenBase.drawOutline(-offsetX + ScreenBase.width - 3, -offsetY + topHeight, 0, ScreenBase.height - (lineHeight + 2) - topHeight);
      
      ScreenBase.setColor(0xFFFFFF);
      // Centred as (width - text width) / 2, so 176 and 80 give 48; the label also sits vertically
      // centred in the header.
      ScreenBase.drawText(interruptedLabel, -offsetX + ((ScreenBase.width - font.stringWidth(interruptedLabel)) >>> 1), -offsetY + ((topHeight - lineHeight) >>> 1));
      ScreenBase.drawText(continueLabel, -offsetX + 1, -offsetY + ScreenBase.height - lineHeight - 1);
      
      // Reads the pressed array computed above, because ScreenBase holds the same pressedKeys
      // array.
      if (ScreenBase.isKeyPressed(12)) {
        FalconApp.sound.notifyState(1);
        state = 0;
        ScreenBase.refreshScene();
      }
    } else {
      final long time = System.currentTimeMillis();

      // On the first normal frame after a start, show or resize, both the fps window and the
      // screen's start time begin now.
      if (!timeInitialized) {
        fpsWindowStart = time;
        ScreenBase.startTime = time;
        timeInitialized = true;
      }
      
      frameCount++;

      currentTime = time;
      ScreenBase.frameTime = time;
      // frameCount counts the frames inside a window of just over one second; once the window
      // passes, the count and the window restart at this frame.
      if (time > fpsWindowStart + 1000L) {
        frameCount = 0;
        fpsWindowStart = currentTime;
      }
      
      // A fresh zeroed array sits in the released slot. ScreenBase.setKeyArrays swaps the last two
      // arguments, so isKeyReleased reads the tapped keys: the key still down from the latest press.
      ScreenBase.setKeyArrays(heldKeys, pressedKeys, tempKeys, tappedKeys);
      
      // Resets the clip to the whole drawing area, so a clip left by the last frame does not carry
      // over.
      ScreenBase.setClipRect(0, 0, ScreenBase.width, ScreenBase.height);

      currentScreen.render();
      
      // Drawn after the screen, so the bars cover anything the screen drew into the margins.
      drawLetterbox();
    }
  }

  /**
   * Marks the key index for keyCode in dest: 0-9 digits, 10 '*', 11 '#',
   * 12/13 soft keys, 14 up, 15 down, 16 left, 17 right, 18 fire,
   * 19/20 keys taken from the settings.
   */
  private static final byte[] mapKey(final int keyCode, final byte[] dest) {
    final boolean inputEnabled = ScreenBase.inputEnabled;
    // Directions map only while ScreenBase.inputEnabled is set, while the soft, fire and two
    // settings keys always map. The chain marks at most one of these.
    if (inputEnabled && keyCode == keyLeft) {
      dest[16] = 1;
    } else if (inputEnabled && keyCode == keyRight) {
      dest[17] = 1;
    } else if (inputEnabled && keyCode == keyUp) {
      dest[14] = 1;
    } else if (inputEnabled && keyCode == keyDown) {
      dest[15] = 1;
    } else if (keyCode == keyLeftSoft) {
      dest[12] = 1;
    } else if (keyCode == keyRightSoft) {
      dest[13] = 1;
    } else if (keyCode == keyFire) {
      dest[18] = 1;
    } else if (FalconApp.settings.keyCodes[20] != null && keyCode == FalconApp.settings.keyCodes[20].intValue()) {
      dest[20] = 1;
    } else if (FalconApp.settings.keyCodes[19] != null && keyCode == FalconApp.settings.keyCodes[19].intValue()) {
      dest[19] = 1;
    }

    // Digits are marked apart from the chain above, so KEY_NUM4 sets both 16 (left) and 4. '*' and
    // '#' are compared by character, since the MIDP codes for those keys equal their character
    // codes.
    if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
      dest[keyCode - Canvas.KEY_NUM0] = 1;
    } else if (keyCode == '#') {
      dest[11] = 1;
    } else if (keyCode == '*') {
      dest[10] = 1;
    }
    
    // Returns the same array it was given.
    return dest;
  }
  
  public final void keyPressed(final int keyCode) {
    int gameAction = 0;
    
    // getGameAction throws IllegalArgumentException for an invalid key code. The action then stays
    // 0, so only mapKey applies.
    try {
      gameAction = getGameAction(keyCode);
    } catch (final Exception ex) {
    }
    
    synchronized (FalconCanvas.inputLock) {
      // Cleared first so that tappedKeys ends up holding only this press.
      for (int i = 0; i < 47; i++) {
        tappedKeys[i] = 0;
      }

      // Game actions catch keys, such as device arrow keys, whose codes differ from the fixed
      // numeric key codes.
      switch (gameAction) {
        case Canvas.UP:
          heldKeys[14] = tappedKeys[14] = 1;
          break;
        case Canvas.DOWN:
          tappedKeys[15] = heldKeys[15] = 1;
          break;
        case Canvas.FIRE:
          heldKeys[18] = tappedKeys[18] = 1;
          break;
        case Canvas.RIGHT:
          tappedKeys[17] = heldKeys[17] = 1;
          break;
        case Canvas.LEFT:
          heldKeys[16] = tappedKeys[16] = 1;
          break;
      }
      
      tappedKeys = mapKey(keyCode, tappedKeys);
      heldKeys = mapKey(keyCode, heldKeys);
    }
  }
  
  /**
   * Only marks releases; the held entries stay set until the next frame applies them.
   */
  public final void keyReleased(final int keyCode) {
    int gameAction = 0;
    
    try {
      gameAction = getGameAction(keyCode);
    } catch (final Exception ex) {
    }

    synchronized (FalconCanvas.inputLock) {      
      switch (gameAction) {
        case Canvas.UP:
          releasedKeys[14] = 1;
          break;
        case Canvas.DOWN:
          releasedKeys[15] = 1;
          break;
        case Canvas.FIRE:
          releasedKeys[18] = 1;
          break;
        case Canvas.RIGHT:
          releasedKeys[17] = 1;
          break;
        case Canvas.LEFT:
          releasedKeys[16] = 1;
          break;
      }
      
      releasedKeys = mapKey(keyCode, releasedKeys);
      
      // The next frame clears each released key from the held keys, so that a key pressed and
      // released between two frames still counts. Tapped marks last only for this event.
      for (int i = 0; i < 47; i++) {
        tappedKeys[i] = 0;
      }
    }
  }
  
  /**
   * Wakes one waiting render thread per tick. A tick that comes while the thread is still
   * rendering finds no waiter and is lost, so slow frames drop ticks rather than queue them.
   */
  private static class RepaintTask extends TimerTask {
    private final FalconCanvas canvas;
    
    private RepaintTask(FalconCanvas canvas) {
      this.canvas = canvas;
    }
    
    public final void run() {
      synchronized (pauseLock) {
        pauseLock.notify();
      }
    }
  }
}
