/*
 * Models one reel of byte symbols, with a mark byte per symbol, tracked both as a symbol index and
 * as a phase in which each symbol spans totalSpan units. advance sets the target position and adds
 * the slots to travel. tick runs a mode machine that moves the phase toward that target and then
 * steps through GameCanvas2 offset tables, which getOffset adds to the phase. getSymbol turns a
 * phase into a symbol id, shifted by weight according to the marks. Static helpers compare the
 * reels at visible rows and set marks on matches.
 */
package com.seltezo.battleships;

import com.seltezo.falcon.math.MathUtils;

public final class Reel
  {

  /**
   * tick has no case for _SEQUENCE or _STOPPING, so a reel in those modes holds still; _MATCH
   * lasts a single tick before becoming _CYCLE.
   */
  public static final int _SEQUENCE = 0, _SPIN = 1, _CYCLE = 2, _STOPPING = 3, _MATCH = 4, _STOP = 5, _SEL = 6;

  // index of the current symbol in the reel
  private int position;
  // slots still to pass before the spin ends
  private int pending;
  /**
   * Set to the old position by advance, then moved one slot in the step direction, with wrap, at
   * each boundary crossed in _SPIN.
   */
  private int lastPosition;
  // "exact" position in reel (measured in pixels)
  private int phase;
  // pixels moved per tick, and pixels per slot
  private int step, slotSize;
  /**
   * _SPIN counts no boundary that falls on this slot.
   */
  private int startPosition;
  private int mode;

  private int length;
  /**
   * Marks 1 and 2 make getSymbol add weight, mark 0 leaves the plain symbol.
   */
  private byte[] symbols, marks;

  /**
   * Symbol i covers phase i*totalSpan up to (i+1)*totalSpan, so one full turn is length*totalSpan.
   */
  private int totalSpan;
  private int weight;
  private boolean highlight;

  /**
   * Index into moveYSpins during _CYCLE; stepCount indexes moveYSteps during _STOP.
   */
  public int sequenceStep;
  public int stepCount;

  private int sequenceIndex;
  /**
   * The default {0} makes _SEL unmark just the slot at the current offset.
   */
  private byte[] sequence = new byte[ 1 ];

  public Reel( byte[] reel, int totalSpan, int slotsOnScreen, int weight )
    {
    this.totalSpan = totalSpan;
    // Phase moved per _SPIN tick: totalSpan 60 with 3 slots on screen gives 20, so three ticks
    // cross one symbol.
    this.slotSize = totalSpan / slotsOnScreen;
    this.weight = weight;

    this.symbols = reel;
    this.length = symbols.length;
	this.marks = new byte[ length ];

    this.setMode( _SEL );
    this.phase = 0;
    this.position = 0;
    }



  public final int getLength()
    {
    return length;
    }



  public final void toggleMode()
    {
    this.stepCount = 0;
    // Any mode other than _SEQUENCE goes to _SEQUENCE; stepCount is reset so _STOP replays
    // moveYSteps from its first entry.
    mode = ( mode == _SEQUENCE ) ? _STOP : _SEQUENCE;
    }



  public final boolean isStopping()
    {
    return ( mode == _STOPPING ) || ( mode == _STOP );
    }



  public final void stop()
    {
    // Leaves phase where it is, so the reel halts mid-symbol if it was between boundaries.
    mode = _SEQUENCE;
    resetPending();
    }



  public final void resetPending()
    {
    pending = 0;
    }



  public final void setPosition( int position )
    {
    this.position = position;
    // Snaps phase to the symbol's start boundary and drops any slots still pending.
    this.phase = position * totalSpan;
    resetPending();
    }



  public final int getPosition()
    {
    return position;
    }



  public final void advance( int position )
    {
    // The count is negated, so a positive argument lowers position: position 2, length 10 and
    // advance(3) give -1, wrapped to 9, with lastPosition 2. pending is added to, so repeated
    // calls accumulate.
    position *= -1;
    lastPosition = this.position;
    this.position += position;
    this.step = slotSize * MathUtils.signum( position );
    pending += MathUtils.abs( position );

    while( this.position < 0 )
      this.position += length;
    while( this.position >= length )
      this.position -= length;
    }



  public final void startSpin()
    {
    mode = _SPIN;
    startPosition = position;
    }



  public final void tick()
    {
    switch( mode )
      {
      case _SEL:
	    // Marks every slot 1, then clears the one picked by the current sequence entry, so only
	    // that slot shows its plain symbol.
	    for( int i = 0; i < length; ++i )
        setMark( i, (byte) 1 );
	    if( sequence[ sequenceIndex ] != -1 ) // -1 leaves every slot marked
  		  setMark( ( getOffset() + ( sequence[ sequenceIndex ] * totalSpan )) % ( length * totalSpan ) / totalSpan, (byte) 0 );
	    if( ++sequenceIndex >= sequence.length )
		    sequenceIndex = 0;
      break;

      case _CYCLE:
      sequenceStep++;
      // Switching mode in the same tick that sequenceStep reaches the table length keeps getOffset
      // from reading moveYSpins at that index.
      if( sequenceStep == GameCanvas2.moveYSpins.length )
        setMode( _SEQUENCE );
      break;

      case _SPIN:
      phase += step;
      // Keeps phase within one turn; a step below zero wraps to the top of the reel.
      if( phase < 0 )
        phase += ( length * totalSpan );
      else if( phase >= length * totalSpan )
        phase -= ( length * totalSpan );
      // Landing on a multiple of totalSpan crosses a boundary, which costs one pending slot and
      // resets phase to the next slot in the step direction.
      if( ( phase / totalSpan != startPosition ) && ( phase % totalSpan == 0 ) )
        {
        pending--;
        if( step < 0 )
          {
          lastPosition--;
          if( lastPosition < 0 )
            lastPosition += length;
          }
        else
          {
          lastPosition++;
          if( lastPosition >= length )
            lastPosition -= length;
          }
        phase = lastPosition * totalSpan;
        if( pending == 0 )
          {
          // After the last pending slot, phase snaps to the target position and the reel goes to
          // _MATCH.
          phase = position * totalSpan;
          sequenceStep = 0;
          setMode( _MATCH );
          }
        }
      break;

      case _MATCH:
      setMode( _CYCLE );
      break;

      case _STOP:
      stepCount++;
      // As with _CYCLE, the mode change at the table length keeps getOffset within moveYSteps.
      if( stepCount == GameCanvas2.moveYSteps.length )
        setMode( _STOPPING );
      break;
      }
    }



  public final int getOffset()
    {
    // The sum is wrapped once, so phase 0 with an offset of -20 gives length*totalSpan - 20.
    int offset = phase;
    // offset of the current animation step
    if( mode == _CYCLE )
      offset += GameCanvas2.moveYSpins[ sequenceStep ];
    else if( mode == _STOP )
      offset += GameCanvas2.moveYSteps[ stepCount ];
    if( offset < 0 )
      offset += length * totalSpan;
    else if( offset >= length * totalSpan )
      offset -= length * totalSpan;
    return offset;
    }



  public final void setHighlight( boolean highlight )
    {
    this.highlight = highlight;
    }



  public final void setMark( int i, byte value )
    {
	  marks[ i ] = value;
    }



  public final int getSymbol( int y, boolean blinkDuringStop )
    {
    // y is a phase value: 130 with totalSpan 60 and length 10 gives 130 / 60 = slot 2.
    int index = y % ( length * totalSpan ) / totalSpan;
	  // && binds tighter than ||, so mark 1 adds weight whatever highlight is, while mark 2 needs
	  // both highlight and blinkDuringStop.
	  return symbols[ index ] + ( ( highlight && marks[ index ] == 2 && blinkDuringStop || marks[ index ] == 1 ) ? weight : 0 );
    }



  // 4 if all three symbols match, 1 if the first two match,
  // 2 if the first and third match, 3 if the last two match, else 0
  public static int matchPattern( Reel[] reels, int slot )
    {
    // Each reel is read at position+slot modulo its own length; only reels 0, 1 and 2 are
    // compared.
    byte s1 = reels[ 0 ].symbols[ ( reels[ 0 ].position + slot ) % reels[ 0 ].length ];
    byte s2 = reels[ 1 ].symbols[ ( reels[ 1 ].position + slot ) % reels[ 1 ].length ];
    byte s3 = reels[ 2 ].symbols[ ( reels[ 2 ].position + slot ) % reels[ 2 ].length ];
    if( s1 == s2 && s2 == s3 )
      return 4;
    else if( s1 == s2 )
      return 1;
    else if( s1 == s3 )
      return 2;
    else if( s2 == s3 )
      return 3;
    else
      return 0;
    }



  /**
   * Same tests as matchPattern, returning the shared symbol: reel 0's for a full match or a pair
   * with reel 0, reel 1's for the 1-2 pair, -1 when all differ.
   */
  public static int matchSymbol( Reel[] reels, int slot )
    {
    byte s1 = reels[ 0 ].symbols[ ( reels[ 0 ].position + slot ) % reels[ 0 ].length ];
    byte s2 = reels[ 1 ].symbols[ ( reels[ 1 ].position + slot ) % reels[ 1 ].length ];
    byte s3 = reels[ 2 ].symbols[ ( reels[ 2 ].position + slot ) % reels[ 2 ].length ];
    if( s1 == s2 && s2 == s3 )
      return s1;
    else if( s1 == s2 )
      return s1;
    else if( s1 == s3 )
      return s1;
    else if( s2 == s3 )
      return s2;
    else
      return -1;
    }



  // detects the pattern of a specific symbol regardless of which of the three visible slots holds it
  public static int matchPatternOfValue( Reel[] reels, int value )
    {
    // match[i] becomes 1 when reel i shows value in any of rows 0 to 2 after its position; the
    // codes returned are those of matchPattern.
    byte[] match = new byte[ reels.length ];
    for( int i = 0; i < reels.length; ++i )
      for( int j = 0; j < 3; ++j )
        if( reels[ i ].symbols[ ( reels[ i ].position + j ) % reels[ i ].length ] == value )
          match[ i ] = (byte) 1;

    if( match[ 0 ] == 1 && match[ 1 ] == 1 && match[ 2 ] == 1 )
      return 4;
    else if( match[ 0 ] == 1 && match[ 1 ] == 1 )
      return 1;
    else if( match[ 0 ] == 1 && match[ 2 ] == 1 )
      return 2;
    else if( match[ 1 ] == 1 && match[ 2 ] == 1 )
      return 3;
    else
      return 0;
    }



  public static int matchAndMark( Reel[] reels, int slot ) // slot is topmost visible row
    {
    // Counts reels that agree with reel 0 at the row, starting at 1 for reel 0 itself.
    int length = 1;
    boolean matched = false;
    // Clearing every mark first means only a full-row match leaves marks behind.
    for( int i = 0; i < reels.length; ++i )
      for( int j = 0; j < reels[ i ].marks.length; ++j )
        reels[ i ].marks[ j ] = 0;
    byte s1 = reels[ 0 ].symbols[ ( reels[ 0 ].position + slot ) % reels[ 0 ].length ];

    int index;
    for( int i = 1; i < reels.length; ++i )
      {
      index = ( reels[ i ].position + slot ) % reels[ i ].length;
      if( s1 == reels[ i ].symbols[ index ] )
        {
        length++;
        }
      }
    // Every reel must agree; each then gets mark 2 at that row and reel 0's symbol is returned.
    matched = length == reels.length;
    if( matched )
      {
      for( int i = 0; i < reels.length; ++i )
        {
        index = ( reels[ i ].position + slot ) % reels[ i ].length;
        reels[ i ].marks[ index ] = 2;
        }
      }
    return matched ? s1 : -1;
    }
  // marks symbol on every reel and returns true
  // if each reel shows it in one of its three visible slots
  public static boolean markMatch( Reel[] reels, int symbol )
    {
    int index;
    // Filled in reel order, so slots[i] lines up with reel i only when every reel matched, the
    // only case in which it is read.
    byte[] slots = new byte[ reels.length ];
    int length = 0;
    for( int i = 0; i < reels.length; ++i )
      for( byte j = 0; j < 3; ++j )
        if( reels[ i ].symbols[ ( reels[ i ].position + j ) % reels[ i ].length ] == symbol )
          {
          slots[ length++ ] = j;
          break;
          }
    // Unlike matchAndMark, existing marks are not cleared, so earlier marks stay beside the new
    // ones.
    boolean matched = length == reels.length;
    if( matched )
      {
      for( int i = 0; i < reels.length; ++i )
        {
        index = ( reels[ i ].position + slots[ i ] ) % reels[ i ].length;
        reels[ i ].marks[ index ] = 2;
        }
      }
    return matched;
    }


  public static final void setAllMarks( Reel[] reels, boolean value )
    {
  	// true clears every mark to 0; false sets every mark to 1, the same state that _SEL starts
  	// each tick from.
  	for( int i = 0; i < reels.length; ++i )
  	  for( int j = 0; j < reels[ i ].length; ++j )
  	    reels[ i ].setMark( j, value ? (byte) 0 : (byte) 1 );
    }



  public final void setSequence( byte[] sequence )
    {
    // Restarts the _SEL rotation at the first entry; each entry is a slot offset from the current
    // phase, and -1 leaves every slot marked.
    this.sequence = sequence;
    sequenceIndex = 0;
    }



  public final void setMode( int mode )
    {
    this.mode = mode;
    }



  public final int getMode()
    {
    return mode;
    }

  }
