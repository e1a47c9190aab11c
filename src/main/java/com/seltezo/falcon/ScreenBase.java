/*
 * Serves as the base for game screens, with all drawing, input and music state held in static
 * fields shared by every screen. The constructor centres a drawing area of the given size on the
 * canvas and stores the margin offsets. Every draw helper adds those offsets, so subclasses draw
 * in area coordinates. The canvas installs the Graphics and key arrays and calls render once per
 * frame, and subclasses read keys through isKeyHeld, isKeyPressed and isKeyReleased. The class
 * also controls a MidiPlayer scene, wraps text to a width and draws numbers from sprite frames.
 */
package com.seltezo.falcon;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Because the fields are static, the last constructed screen's size sets the offsets for all
 * screens.
 */
public abstract class ScreenBase {
  /**
   * The MidiPlayer set by setScene; startScene, setSceneVisible and setLevel act on it and do
   * nothing while it is null.
   */
  private static MidiPlayer scene;
  /**
   * Volume handed to the scene by setLevel; it starts at 25.
   */
  private static int level;
  /**
   * Whether screens are active; startScene plays nothing while this is false.
   */
  private static boolean active;
  protected static Graphics graphics;
  
  /**
   * When false, the canvas's mapKey ignores the four direction keys.
   */
  protected static boolean inputEnabled;
  protected static int offsetLeft;
  protected static int offsetRight;
  protected static int offsetTop;
  protected static int offsetBottom;
  /**
   * Current clip in area coordinates. setClipRect keeps these in step with the Graphics clip, and
   * drawClippedImage intersects with them.
   */
  protected static int clipX;
  protected static int clipY;
  protected static int clipWidth;
  protected static int clipHeight;
  /**
   * Scratch list for wrapText, reset on each call; addLine grows it.
   */
  private static int lineCount;
  private static StringBuffer[] lines;
  
  protected static int width;
  protected static int height;
  
  public static Exception lastException;
  
  /**
   * True when any margin is non-zero, which is when the canvas paints letterbox bars.
   */
  private static boolean offsetSet;

  /**
   * Arrays supplied by FalconCanvas.setKeyArrays and read in place, indexed as its mapKey
   * describes.
   */
  private static byte[] keyStates;
  private static byte[] pressedStates;
  private static byte[] heldStates;
  private static byte[] releasedStates;

  /** Timing data */
  public static long startTime;
  /**
   * Both are written by the canvas: startTime at the first frame after a start or resize, and
   * frameTime at every frame. frameTime - startTime gives elapsed milliseconds.
   */
  public static long frameTime;

  static {
    level = 25;
    active = true;
    
    inputEnabled = true;
  }
  
  protected ScreenBase() {
  }
  
  /**
   * Create a new ScreenBase instance.
   * 
   * @param width width of the drawing area
   * @param height height of the drawing area
   */
  protected ScreenBase(int width, int height) {
    // The spare space is split in half, with the odd pixel going right or bottom. Example: a
    // 240x320 screen with a 176x207 area gives left and right 32, top 56 and bottom 57.
    // FalconCanvas.screenWidth and screenHeight must be set first.
    final int xOffset = FalconCanvas.screenWidth  - (ScreenBase.width  = width);
    final int yOffset = FalconCanvas.screenHeight - (ScreenBase.height = height);
    
    offsetBottom = offsetTop   = yOffset >> 1;
    offsetRight  = offsetLeft  = xOffset >> 1;
    if ((xOffset & 1) == 1) offsetRight++;
    if ((yOffset & 1) == 1) offsetBottom++;
    
    offsetSet = offsetLeft != 0 || offsetTop != 0 || offsetRight != 0 || offsetBottom != 0;
  }
  
  public static final boolean hasOffset() {
    return offsetSet;
  }
  
  /**
   * Restarts the scene only if it loops forever, and still subject to the checks in startScene.
   */
  protected static final void refreshScene() {
    if (scene != null && scene.isLoopingForever()) {
      startScene();
    }
  }

  /**
   * Activating restarts a looping scene; deactivating passes setSceneVisible(false) to the scene.
   */
  protected static final void setActive(boolean anActive) {
    active = anActive;
    
    if (active) {
      refreshScene();
    } else {
      setSceneVisible(false);
    }
  }
  
  protected static final void toggleActive() {
    setActive(!active);
  }
  
  protected static final boolean isActive() {
    return active;
  }
  
  protected static final void setScene(final int sceneId) {
    scene = (MidiPlayer)FalconApp.getObject(sceneId);
    startScene();
  }
  
  protected static final boolean isScene(final int sceneId) {
    // Compares with equals against the stored scene, so it is true only for the scene set last.
    return ((MidiPlayer)FalconApp.getObject(sceneId)).equals(scene);
  }

  protected static final void startScene() { 
    // A scene starts only when the screen is active, nothing is loading and no game is running. Bit
    // 0x10 of the canvas state must also be clear, and a scene must be set.
    if (active && FalconApp.isReady() && !FalconApp.isRunning() && (FalconCanvas.getState() & 0x10) == 0 && scene != null) {
      scene.play();
    }
  }
  
  protected static final void setSceneVisible(final boolean visible) {
    if (scene != null) {
      scene.stop(visible);
    }
  }

  /**
   * Stores the level even with no scene; setScene does not apply it to a new scene.
   */
  protected static final void setLevel(final int n) {
    level = n;
    if (scene != null) {
      scene.setVolume(n);
    }
  }

  protected static final int getLevel() {
    return level;
  }
  
  protected static final void setInputEnabled(final boolean enabled) {
    inputEnabled = enabled;
  }
  
  /**
   * Intersects rect {x, y, w, h} in place with the box from (xStart, yStart) to (xEnd, yEnd).
   * False means no overlap and rect is unchanged; true means overlap, with rect trimmed where it
   * stuck out. Example: {-10, 5, 30, 20} against 0..100 becomes {0, 5, 20, 20}.
   */
  protected static final boolean clipRect(final int[] rect, final int xStart, final int yStart, final int xEnd, final int yEnd) {
    if (rect[0] > xEnd)               return false;
    if (rect[0] + rect[2] < xStart)   return false;
    if (rect[1] > yEnd)               return false;
    if (rect[1] + rect[3] < yStart)   return false;
    // A rect already inside returns true with nothing trimmed.
    if (rect[0] >= xStart && rect[1] >= yStart && rect[0] + rect[2] <= xEnd && rect[1] + rect[3] <= yEnd) return true;

    boolean result = false;
    
    if (rect[0] < xStart) {
      rect[2] -= xStart - rect[0];
      rect[0] = xStart;
      result = true;
    }
    if (rect[0] + rect[2] > xEnd) {
      rect[2] -= rect[0] + rect[2] - xEnd;
      result = true;
    }
    if (rect[1] < yStart) {
      rect[3] -= yStart - rect[1];
      rect[1] = yStart;
      result = true;
    }
    if (rect[1] + rect[3] > yEnd) {
      rect[3] -= rect[1] + rect[3] - yEnd;
      result = true;
    }
    
    return result;
  }
  
  /**
   * Takes area coordinates; the Graphics clip gets them shifted by the left and top margins.
   */
  public static final void setClipRect(final int x, final int y, final int w, final int h) {
    clipX = x;
    clipY = y;
    clipWidth = w;
    clipHeight = h;
    graphics.setClip(x + offsetLeft, y + offsetTop, w, h);
  }

  protected static final void drawOutline(final int x, final int y, final int w, final int h) {
    graphics.drawRect(x + offsetLeft, y + offsetTop, w, h);
  }
  
  protected static final void fillRectOffset(final int x, final int y, final int w, final int h) {
    final int offsetX = x + offsetLeft;
    final int offsetY = y + offsetTop;
    graphics.fillRect(offsetX, offsetY, w, h);
  }

  /**
   * Draws a box of progressColor, an overlayColor outline, an overlayColor bar w * percent / 100
   * wide, and finally an outline in color. Multiplying first keeps precision: w 50 at 37 percent
   * gives 1850 / 100 = 18 pixels.
   */
  protected static final void drawProgressBar(final int x, final int y, final int w, final int h, final int color, final int overlayColor, final int progressColor, final int percent) {
    setColor(progressColor);
    fillRectOffset(x, y, w, h);
    setColor(overlayColor);
    drawOutline(x, y, w, h);
    fillRectOffset(x, y, w * percent / 100, h);
    setColor(color);
    drawOutline(x, y, w, h);
  }

  protected static final void setColor(final int color) {
    graphics.setColor(color);
  }

  protected static final void drawImage(final int imageId, final int x, final int y) {
    graphics.drawImage(((SpriteSheet)FalconApp.getObject(imageId)).getImage(), x + offsetLeft, y + offsetTop, Graphics.TOP | Graphics.LEFT);
  }
  
  /**
   * Shows one frame of a strip sheet. The clip is narrowed to the frame's rectangle within the
   * current clip, and the whole sheet is drawn shifted left by the frame's offset so only that
   * frame falls inside. Example: a frame at offset 24 drawn at x 10 puts the sheet at x -14.
   * Nothing is drawn when the frame lies outside the clip.
   */
  protected static final void drawClippedImage(final SpriteSheet image, final int x, final int y, final int frame) {
    final int frameWidth = image.getFrameWidth(frame);
    final int frameHeight = image.getHeight();
    
    int[] clipRect = new int[] {x, y, frameWidth, frameHeight};
    
    final boolean hasClip = clipRect(clipRect, clipX, clipY, clipX+clipWidth, clipY+clipHeight);

    if (hasClip) {
      final int prevClipX = clipX;
      final int prevClipY = clipY;
      final int prevClipWidth = clipWidth;
      final int prevClipHeight = clipHeight;
      setClipRect(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
      final int frameClipX = x - image.getOffset(frame);
      graphics.drawImage(image.getImage(), frameClipX + offsetLeft, y + offsetTop, Graphics.TOP | Graphics.LEFT);
      
      // Restoring matters because setClipRect also overwrote clipX and the other clip fields that
      // later draws intersect with.
      setClipRect(prevClipX, prevClipY, prevClipWidth, prevClipHeight);
    }
  }
  
  protected static final void drawClippedImageById(final int imageId, final int x, final int y, final int frame) {
    drawClippedImage((SpriteSheet)FalconApp.getObject(imageId), x, y, frame);
  }

  /**
   * Builds exactly len digits, least significant first, zero-padding short numbers and dropping
   * the higher digits of long ones. For example, 42 with len 5 gives 00042 and 12345 with len 3
   * gives 345. A len of 0 or less still yields one digit.
   */
  public static final String padNumber(int number, int len) {
    String result = "";
    
    do {
      result = number % 10 + result;
      number /= 10;
    } while (--len > 0);
    
    return result;
  }
  
  protected static final void drawNumber(final int number, final int len, final int x, final int y, final int imageId, final int digitWidth) {
    final String digits = padNumber(number, len);
    for (int i = 0; i < digits.length(); i++) {
      // Each digit's value is its frame index, so the sheet's frames 0 to 9 must be the digits in
      // order.
      drawClippedImageById(imageId, x + i * digitWidth, y, digits.charAt(i)-'0');
    }
  }
  
  protected static final void drawText(final String text, final int x, final int y) {
    graphics.drawString(text, x + offsetLeft, y + offsetTop, Graphics.TOP | Graphics.LEFT);
  }
  
  protected static final void drawShadowText(final String text, final int x, final int y, final int color, final int colorShadow) {
    setColor(colorShadow);
    drawText(text, x + 1, y + 1);
    setColor(color);
    drawText(text, x, y);
  }
  
  /**
   * Grows the list by 100 slots when it is full.
   */
  private static final void addLine(final StringBuffer line) {
    if (lineCount >= lines.length) {
      final StringBuffer[] newLines = new StringBuffer[lines.length + 100];
      System.arraycopy(lines, 0, newLines, 0, lines.length);
      lines = newLines;
    }
    lines[lineCount++] = line;
  }
  
  /**
   * Splits text into lines no wider than w in the given font. Pieces end at a space, a newline or
   * the last character, and they keep that delimiter. A piece that alone is wider than w minus a
   * hyphen is cut at the longest prefix that fits, a '-' is added, and scanning resumes at the
   * cut. Otherwise, a piece that would overflow the current line first flushes that line. trim
   * strips the kept spaces and newlines.
   */
  protected static final String[] wrapText(final Font font, final String text, final int w, final boolean trim) {
    char c;
    int start = 0;

    lines = new StringBuffer[100];
    lineCount = 0;
    
    final int replaceWidth = w - font.stringWidth("-");

    final int len = text.length();
    StringBuffer lineBank = new StringBuffer();

    for (int i = 0; i < len; i++) {
      c = text.charAt(i);
      final boolean last = len - 1 == i;

      if (c == ' ' || c == '\n' || last) {
        final String nextPartialLine = text.substring(start, i+1);
        final StringBuffer otherLineBank = new StringBuffer().append(lineBank).append(nextPartialLine);
        final String otherLine = otherLineBank.toString();

        final boolean needsReplace = font.stringWidth(nextPartialLine) > replaceWidth; 
        if (needsReplace || font.stringWidth(otherLine) > w) {
          if (needsReplace) {
            int newPos = -1;
            for (int j = otherLineBank.length(); j >= 0; j--) {
              final int thisW = font.stringWidth(otherLine.substring(0, j));
              if (thisW <= replaceWidth) {
                newPos = j - lineBank.length();
                addLine(lineBank.append(nextPartialLine.substring(0, newPos)).append('-'));
                break;
              }
            }
            lineBank = new StringBuffer();
            // Moves start to the cut; with the loop's i++, the scan resumes at the first character
            // not yet placed.
            i = start += newPos;
            i--;
            continue;
          } else {
            addLine(lineBank);
            lineBank = new StringBuffer();
          }
        }

        start = i + 1;
        lineBank.append(nextPartialLine);

        // A newline ends the line even when more would fit.
        if (c == '\n') {
          addLine(lineBank);
          lineBank = new StringBuffer();
        } 
      }
    }

    // The last line is always added, even when empty, so empty text gives one empty line.
    addLine(lineBank);

    final String[] retLines = new String[lineCount];
    
    for (int i = 0; i < lineCount; i++) {
      retLines[i] = lines[i].toString();
      if (trim) {
        retLines[i] = retLines[i].trim();
      }
    }
    
    return retLines;
  }
  
  
  protected static final void setGraphics(final Graphics graphicsObj) {
    graphics = graphicsObj;
  }

  /**
   * Called by FalconCanvas once per frame, after the clip is reset to the whole area and the
   * timing and key arrays are updated.
   */
  protected abstract void render();
  
  protected static final boolean isKeyHeld(final int k) {
    return keyStates[k] == 1;
  }
  
  protected static final boolean isKeyPressed(final int keyCode) {
    return pressedStates[keyCode] == 1;
  }
  
  protected static final boolean isKeyReleased(final int k) {
    return releasedStates[k] == 1;
  }
  
  /**
   * Sets the key arrays.
   */
  public static final void setKeyArrays(final byte[] keyStatesArr, final byte[] pressedStatesArr, final byte[] releasedStatesArr, final byte[] tappedStatesArr) {
    keyStates = keyStatesArr;
    pressedStates = pressedStatesArr;
    heldStates = releasedStatesArr;
    releasedStates = tappedStatesArr;
  }
  
  /**
   * Returns the canvas's own array, not a copy, so writes change what the canvas sees.
   */
  protected static final byte[] getPressedStates() {
    return pressedStates;
  }
}
