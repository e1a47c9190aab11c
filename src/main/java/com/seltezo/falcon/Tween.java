/*
 * Moves a selector between points given as x,y pairs, easing along a sampled curve. moveNext and
 * movePrevious start a tween to the neighbouring point, and advance is called once per frame to
 * step through the curve. A move in the other direction during a tween plays the curve back. While
 * idle, getBobbedY can make the point bob up and down.
 */
package com.seltezo.falcon;

public final class Tween {
  /**
   * Subtracted from y, one entry per getBobbedY call while idle; the cycle rises 7 pixels and
   * falls back over 8 calls.
   */
  public static final int[] bobOffsets = new int[] {0, 2, 4, 6, 7, 6, 4, 2};
  /**
   * Only bit 2 is read, and it turns on the bob.
   */
  private int flags;
  /**
   * Fraction of the way from start to target at each step, out of 256, since advance shifts right
   * by 8. The last sample, 279, leaves the final tweened frame slightly past the target; once
   * idle, the target point itself is used.
   */
  public static final int[] positions = new int[] { 40, 80, 119, 154, 186, 214, 237, 269, 278, 282, 279 };
  /**
   * Added to x and y at each step. advance indexes them with the curve's step, so they need at
   * least as many entries as the curve.
   */
  public static final int[] defaultXOffsets = new int[] { 4, 3, 0, -6, -11, -12, -13, -11, -6, 0, 4 };
  public static final int[] defaultYOffsets = new int[] { -5, -9, -12, -13, -11, -7, 0, 5, 6, 7, 4 };
  
  private int[] curve;
  private int[] xOffsets;
  private int[] yOffsets;
  
  private int fromIndex;
  /**
   * During a tween, currentIndex is the target and fromIndex is the start.
   */
  private int currentIndex;
  private int stepIndex;
  /**
   * Indices from before the latest move started.
   */
  private int savedFromIndex;
  private int savedCurrentIndex;
  
  /**
   * Flat pairs: point i is at 2i and 2i + 1, so there are points.length / 2 points.
   */
  private int[] points;
  private int state;
  private static final int TWEENING = 1;
  private int currentX;
  private int currentY;
  
  private int bobIndex;
  
  /**
   * Direction codes, set to 1 and 2 by the constructor.
   */
  private int reverseDirection;
  private int forwardDirection;

  private boolean reversing;
  /**
   * When true, moves wrap past either end instead of stopping.
   */
  private boolean looping;
  private int direction;
  
  public Tween(final int[] points, final int initialIndex, final int flags) {
    reverseDirection = 1;
    forwardDirection = 2;
    
    this.points = points;
    this.flags = flags;
    this.xOffsets = defaultXOffsets;
    this.yOffsets = defaultYOffsets;
    this.looping = false;
    this.curve = positions;
    setCurrentIndex(initialIndex);
  }
  
  /**
   * A null xOffsets or yOffsets makes advance skip that offset.
   */
  public Tween(final int[] points, final int initialIndex, final int flags, final int[] curveSampledPositions, final int[] xOffsets, final int[] yOffsets) {
    this(points, initialIndex, flags);
    this.curve = curveSampledPositions;
    this.xOffsets = xOffsets;
    this.yOffsets = yOffsets;
  }
  
  /** Sets a current index. */
  public final void setCurrentIndex(final int index) {
    // Jumps without tweening and cancels any running tween; index must be in range.
    state = 0;
    fromIndex = currentIndex = index;
    reversing = false;
    currentX = points[index * 2];
    currentY = points[index * 2 + 1];
    stepIndex = 0;
  }
  
  /** Move from the current index to the next index. */
  public final void moveNext() {
    // A move requested against a running tween in the other direction plays the curve back to its
    // start, and one more against that resumes the move. The pre-move indices are restored once a
    // play back finishes.
    if (state == TWEENING) {
      if (direction == reverseDirection) {
        direction = forwardDirection;
        reversing = !reversing;
      }
    } else {
      reversing = false;
      // Without looping, the last point cannot move on: with 4 points, index 3 stays put.
      if (looping || currentIndex < points.length/2 - 1) {
        savedCurrentIndex = currentIndex;
        savedFromIndex = fromIndex;
        fromIndex = currentIndex;
        currentIndex++;
        if (looping) {
          // Wraps past the end, so with 4 points 3 + 1 = 4 becomes 0.
          currentIndex = currentIndex % (points.length/2);
        }
        currentX = points[fromIndex * 2];
        currentY = points[fromIndex * 2 + 1];
        stepIndex = 0;
        state = TWEENING;
        direction = forwardDirection;
      }
    }
  }
  
  /** Move from the current index to the previous index. */
  public final void movePrevious() {
    if (state == TWEENING) {
      if (direction == forwardDirection) {
        direction = reverseDirection;
        reversing = !reversing;
      }
    } else {
      reversing = false;
      if (looping || currentIndex > 0) {
        savedCurrentIndex = currentIndex;
        savedFromIndex = fromIndex;
        fromIndex = currentIndex;
        currentIndex--;
        // Wraps from -1 to the last point.
        if (looping && currentIndex < 0) {
          currentIndex = points.length / 2 - 1;
        }
        currentX = points[fromIndex * 2];
        currentY = points[fromIndex * 2 + 1];
        stepIndex = 0;
        state = TWEENING;
        direction = reverseDirection;
      }
    }
  }
  
  /** Updates current position. */
  public final void advance() {
    switch (state) {
      case TWEENING:
        final int step = curve[stepIndex];
        // Example: x from 10 to 110 with sample 40 gives 10 + (100 * 40 >> 8) = 25, and
        // xOffsets[0] of 4 then makes 29.
        currentX = points[fromIndex * 2] + ((points[currentIndex * 2] - points[fromIndex * 2]) * step >> 8);
        if (xOffsets != null) currentX += xOffsets[stepIndex];
        currentY = points[fromIndex * 2 + 1] + ((points[currentIndex * 2 + 1] - points[fromIndex * 2 + 1]) * step >> 8);
        if (yOffsets != null) currentY += yOffsets[stepIndex];
        
        // Forward play ends after the last sample, and playback ends at step 0.
        if (!reversing) {
          if (stepIndex < curve.length - 1) {
            stepIndex++;
          } else {
            state = 0;
          }
        } else {
          if (stepIndex > 0) {
            stepIndex--;
          } else {
            state = 0;
            fromIndex = savedFromIndex;
            currentIndex = savedCurrentIndex;
          }
        }
        break;
    }
  }
  
  /** Gets Y coordinate, bobbed if appropriate. */
  public final int getBobbedY() {
    // While tweening it returns the eased y. When idle it returns the current point's y, bobbed if
    // flags bit 2 is set, and each such call advances the bob one step.
    switch (state) {
      default: return currentY;
      case 0:
        int y = points[currentIndex * 2 + 1];
        if ((flags & 2) != 0) {
          y -= bobOffsets[bobIndex++ % bobOffsets.length];
        }
        return y;
    }
  }
  
  /** Gets current index. */
  public final int getCurrentIndex() {
    // During a tween this is already the target index.
    return currentIndex;
  }

  /** True if the selector is idle and not moving. */
  public final boolean isIdle() {
    return state == 0;
  }
}
