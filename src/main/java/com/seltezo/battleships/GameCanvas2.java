/*
 * Runs the game as one per-frame render call that dispatches on the static screen number: loading,
 * wrapped-text questions, the title or options menu, the reels with their hi-lo and battleships
 * features, name entry, login and rating. All state sits in static fields shared between these
 * screens. Most hand-overs go through showText, whose action code tells answer what follows the
 * player's key. Play screens switch with later, which counts frames before enter changes screen.
 * Agent requests run behind a waiting text screen that polls the Agent status every frame until it
 * leaves 1.
 */
package com.seltezo.battleships;

import com.seltezo.falcon.FalconApp;
import com.seltezo.falcon.ResourceLoader;
import com.seltezo.falcon.ScreenBase;
import com.seltezo.falcon.TextInput;
import com.seltezo.falcon.Tween;
import com.seltezo.falcon.agent.Agent;
import com.seltezo.falcon.agent.ResultData;

/**
 * The game's one screen object: the screen number picks what render draws and which keys it
 * reads. 0 loads the resource pack, TEXT shows wrapped text answered with the soft keys, TITLE is
 * the title menu, 200 the reels, 201 the hi-lo, 203 the battleships feature; the hi-score name
 * entry, the login form and the rating follow a game or the title menu.
 */
public final class GameCanvas2 extends ScreenBase
  {

  // records of the resource pack
  static final int IMG_SYMBOLS = 10, IMG_DIGITS = 11, IMG_TILES = 12, MIDI_TUNE = 13;
  /**
   * Record ids handed to the ResourceLoader; the drawing calls look images up by these same ids,
   * and toTitle uses MIDI_TUNE as the title scene.
   */
  static final short[] RESOURCES = { IMG_SYMBOLS, IMG_DIGITS, IMG_TILES, MIDI_TUNE };

  /**
   * Values from 200 up fall to renderPlay through render's default branch, and renderPlay then
   * picks REELS, HILO or otherwise the battleships grid.
   */
  static final int TEXT = 1, TITLE = 2, NAME_ENTRY = 4, LOGIN = 5, RATING = 6, REELS = 200, HILO = 201, BATTLE = 203;

  // what the answer to a TEXT screen does
  static final int A_AUDIO = 0, A_EXIT = 1, A_BACK = 2, A_RETURN = 3, A_GAME_OVER = 4, A_POST = 5, A_SKIP = 6,
    A_GUEST_OR_MEMBER = 7, A_POSTED = 8, A_TITLE = 9, A_HISCORES = 10, A_SYNCED = 11, A_RATED = 12;

  // menu options; AUDIO and VOLUME have labels that follow their state
  static final int START = 0, AUDIO = 1, VOLUME = 2, HISCORES = 3, RATE = 4, HELP = 5, ABOUT = 6, EXIT = 7, RESUME = 8, RETURN = 9;
  /**
   * Option ids in display order; renderMenu scrolls through them one MENU_SPACING step per option.
   */
  static final int[] TITLE_MENU = { START, AUDIO, VOLUME, HISCORES, RATE, HELP, ABOUT, EXIT };
  /**
   * Shown over a running play screen, so RESUME and RETURN replace START and EXIT.
   */
  static final int[] OPTIONS_MENU = { RESUME, AUDIO, VOLUME, HELP, RETURN };
  /**
   * Indexed by option id; the AUDIO and VOLUME entries are null because renderMenu builds those
   * two labels from the current audio state.
   */
  static final String[][] OPTION_LABELS = { GameMessages.startGameOption, null, null, GameMessages.hiScoresOption,
    GameMessages.rateGameOption, GameMessages.helpOption, GameMessages.aboutOption, GameMessages.exitGameOption,
    GameMessages.resumeOption, GameMessages.returnToTitleOption };
  /**
   * Kept ascending, which levelIndex depends on to map any current level back to one of
   * LEVEL_LABELS.
   */
  static final int[] LEVELS = { 25, 60, 100 };
  static final String[][] LEVEL_LABELS = { GameMessages.volumeLowOption, GameMessages.volumeMediumOption, GameMessages.volumeHighOption };
  static final int MENU_SPACING = 40;

  static final int BG = 0x102040, SYMBOL_COUNT = 6, SHIP = 5, SYMBOL_WIDTH = 64, SYMBOL_HEIGHT = 40, REEL_X = 16, REEL_Y = 64,
    REEL_GAP = 72, DIGIT_WIDTH = 12, TILE_SIZE = 24, CREDITS = 50;
  /**
   * One 16-symbol strip per reel; entries are frames of the symbol image, 0 to 5, where 5 is SHIP.
   */
  static final byte[][] REEL_STRIPS = {
    { 0, 1, 2, 0, 3, 1, 5, 0, 2, 4, 1, 3, 0, 5, 2, 1 },
    { 1, 0, 3, 2, 5, 4, 1, 2, 0, 3, 1, 5, 2, 0, 4, 1 },
    { 2, 0, 1, 3, 0, 5, 4, 1, 0, 2, 5, 1, 3, 0, 1, 4 } };
  // rows the reels light in turn before the first spin
  static final byte[] SEL_SEQUENCE = { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 };
  // the hi-lo ladder, and the rung on which each symbol's win starts
  static final int[] LADDER = { 10, 20, 40, 80, 150, 250, 400, 600, 1000 };
  /**
   * Symbol s starts at rung s, so a line of symbol 2 starts the hi-lo on 40 points.
   */
  static final int[] SYMBOL_RUNG = { 0, 1, 2, 3, 4, 5 };
  // a ladder row: the name (metric type 1) and the score (type 0)
  static final byte[] METRICS = { 1, 0 };
  /**
   * The name-entry grid holds alphabet tiles 0 to 37 and the ok tile at 38, i.e. row 4, column 6
   * with NAME_COLUMNS of 8.
   */
  static final int GRID = 6, MISSES = 8, HIT_POINTS = 50, NAME_LENGTH = 8, NAME_COLUMNS = 8, OK_TILE = 38;
  /**
   * Seven ship cells in all, placed in this order by placeShips.
   */
  static final int[] SHIP_LENGTHS = { 3, 2, 2 };

  // the reels' bounce offsets: a landing reel's, and a held one's
  public static int[] moveYSpins = { -8, -12, -8, -3, 2, 0 };
  public static int[] moveYSteps = { 4, 8, 4, 0 };

  /**
   * Static, so the constructor's argument and every later screen change are shared by all code
   * here.
   */
  public static int screen;
  /**
   * drawMenu lays the options menu over a play screen and freezes its keys and reels; redrawNeeded
   * makes render clear the whole screen once; bgPending makes renderPlay repaint its static labels
   * once.
   */
  public static boolean drawMenu, redrawNeeded, bgPending;

  /**
   * Created on the first loading frame and kept, so the pack is requested once.
   */
  static ResourceLoader loader;
  /**
   * Counts rendered frames; blinking labels and reel highlights are derived from it.
   */
  static int frame;

  // the TEXT screen, and the screen Help or a question returns to
  static String[] lines, leftLabel, rightLabel;
  /**
   * scroll is a pixel offset that drawLines clamps; action is the answer code of the TEXT screen;
   * returnScreen is where A_BACK goes.
   */
  static int scroll, action, returnScreen;
  /**
   * While true, renderText ignores keys and answers itself when the Agent request ends.
   */
  static boolean waiting;

  /**
   * Compared by identity with TITLE_MENU and OPTIONS_MENU so the tween is rebuilt only when the
   * menu changes.
   */
  static int[] menu;
  static Tween tween;

  static Reel[] reels;
  /**
   * delay counts down frames before renderPlay enters nextScreen; credits are spent one per spin.
   */
  static int credits, score, delay, nextScreen;
  /**
   * spinning lasts from spin until all reels land; holdsOffered lets the number keys hold reels
   * before the next spin.
   */
  static boolean spinning, holdsOffered;
  /**
   * The current hi-lo rung; spinEnded sets its start and playHilo climbs it.
   */
  static IntCursor ladder = new IntCursor( LADDER );
  static int number;
  static boolean lost;
  static byte[] grid;
  /**
   * The visor is shared by the battleships grid and the name-entry grid, and each entry point
   * resets it.
   */
  static int visorX, visorY, misses, featurePoints;
  static StringBuffer name;
  static TextInput[] fields;
  /**
   * Ranges 1 to 10 on the rating screen, starting at 5.
   */
  static int rating;

  public GameCanvas2( int screen, int width, int height )
    {
    super( width, height );
    GameCanvas2.screen = screen;
    }


// ==================================================
  protected void render()
    {
    graphics.setFont( Battleships.font );
    // Advanced before the dispatch, so every screen sees a new frame number.
    frame++;
    // the first frame since the canvas was shown again draws the whole screen
    if( startTime == frameTime )
      redrawNeeded = bgPending = true;
    if( redrawNeeded )
      {
      redrawNeeded = false;
      drawBox( BG, 0, 0, width, height );
      }
    // Each branch draws its own screen over whatever the optional clear left.
    switch( screen )
      {
      case 0:
      renderLoading();
      break;

      case TEXT:
      renderText();
      break;

      case TITLE:
      renderMenu();
      break;

      case NAME_ENTRY:
      renderNameEntry();
      break;

      case LOGIN:
      renderLogin();
      break;

      case RATING:
      renderRating();
      break;

      default:
      renderPlay();
      break;
      }
    }



  private static int random( int n )
    {
    // Returns 0 to n - 1 from the app's shared generator.
    return FalconApp.instance.random.nextInt( n );
    }


// ==================================================
  private static void renderLoading()
    {
    if( loader == null )
      {
      // The app is marked not ready while the pack loads and ready again once it is done.
      FalconApp.setReady( false );
      loader = new ResourceLoader( "battleships", RESOURCES );
      }
    drawBox( BG, 0, 0, width, height );
    // A load failure stays on this screen showing the exception text, with no way on.
    if( lastException != null )
      {
      String[] text = wrapText( Battleships.font, GameMessages.loadingFailedMessage[ 0 ] + lastException, width - 16, true );
      setColor( 0xFFFFFF );
      for( int i = 0; i < text.length; ++i )
        drawText( text[ i ], 8, height / 3 + i * Battleships.fontHeight );
      }
    else if( loader.isDone() )
      {
      FalconApp.setReady( true );
      // The first question after loading; its answer turns audio on or off and opens the title.
      showText( GameMessages.enableAudioQuestion[ 0 ], GameMessages.yesLabel, GameMessages.noLabel, A_AUDIO );
      }
    else
      drawProgressBar( 40, height / 2, width - 80, 10, 0xFFFFFF, 0x40C040, 0x404040, loader.getProgress() );
    }


// ==================================================
  static void showText( String text, String[] left, String[] right, int action )
    {
    // Wraps to the screen width minus the 8-pixel margins that drawLines uses on both sides.
    lines = wrapText( Battleships.font, text, width - 16, true );
    leftLabel = left;
    rightLabel = right;
    GameCanvas2.action = action;
    scroll = 0;
    waiting = false;
    // Callers that need another screen, such as login, overwrite screen after this call.
    screen = TEXT;
    }



  // a message shown while the Agent's request runs; its end answers the screen
  private static void showWaiting( String[] message, int action )
    {
    showText( message[ 0 ], null, null, action );
    // Set after showText, which clears it.
    waiting = true;
    }



  private static void renderText()
    {
    if( waiting )
      {
      // Any status other than 1 ends the wait; answer reads the status again to pick success or
      // failure text.
      if( Agent.getStatus() != 1 )
        answer( true );
      }
    else if( leftLabel == null && rightLabel == null )
      {
      // With no soft-key labels, any pressed key counts as the left answer.
      byte[] pressed = getPressedStates();
      for( int i = 0; i < pressed.length; ++i )
        if( pressed[ i ] == 1 )
          {
          answer( true );
          break;
          }
      }
    else if( leftLabel != null && isKeyPressed( 12 ) )
      answer( true );
    // fire does the same as an active right soft key
    else if( rightLabel != null && ( isKeyPressed( 13 ) || isKeyPressed( 18 ) ) )
      answer( false );
    // Held keys scroll one text line per frame; drawLines clamps the result.
    if( isKeyHeld( 14 ) )
      scroll -= Battleships.fontHeight;
    if( isKeyHeld( 15 ) )
      scroll += Battleships.fontHeight;
    drawLines();
    }



  private static void drawLines()
    {
    // Text area height above the soft-key row; e.g. a 320-pixel screen with 16-pixel font gives
    // 296.
    int area = height - Battleships.fontHeight - 8;
    // Limits scroll to 0..content height - area; shorter text makes the upper bound negative, so
    // the max pins it at 0 (10 lines of 16 pixels in 296 stays at 0).
    scroll = Math.max( 0, Math.min( scroll, lines.length * Battleships.fontHeight - area ) );
    drawBox( BG, 0, 0, width, height );
    // Clipping keeps scrolled lines off the soft-key row.
    setClipRect( 0, 4, width, area );
    setColor( 0xFFFFFF );
    for( int i = 0; i < lines.length; ++i )
      drawText( lines[ i ], 8, 4 + i * Battleships.fontHeight - scroll );
    setClipRect( 0, 0, width, height );
    setColor( 0xFFFF00 );
    if( leftLabel != null )
      drawText( leftLabel[ 0 ], 2, height - Battleships.fontHeight - 1 );
    if( rightLabel != null )
      drawText( rightLabel[ 0 ], width - 2 - Battleships.font.stringWidth( rightLabel[ 0 ] ), height - Battleships.fontHeight - 1 );
    }



  private static void answer( boolean left )
    {
    // left is true for the left soft key, or for any key on an unlabelled screen or when a wait
    // ends.
    switch( action )
      {
      case A_AUDIO:
      // Yes turns audio on, No leaves it off; either way the title follows.
      setActive( left );
      toTitle();
      break;

      case A_EXIT:
      if( left )
        FalconApp.quit();
      else
        toTitle();
      break;

      case A_RETURN:
      if( left )
        {
        toTitle();
        break;
        }
      // fall through: No goes back to the options menu
      case A_BACK:
      // Help from the options menu returns to the play screen with drawMenu still set, so the menu
      // reappears; from the title, toTitle restores the menu and tune.
      screen = returnScreen;
      if( screen == TITLE )
        toTitle();
      // The whole play screen must be repainted because the text screen overwrote it.
      redrawNeeded = bgPending = true;
      break;

      case A_GAME_OVER:
      // A fresh, empty name and the visor on the first tile.
      name = new StringBuffer();
      visorX = visorY = 0;
      screen = NAME_ENTRY;
      break;

      case A_POST:
      if( left )
        showText( GameMessages.postAsGuestOrMemberQuestion[ 0 ], GameMessages.guestLabel, GameMessages.memberLabel, A_GUEST_OR_MEMBER );
      else
        showText( GameMessages.skipPostingQuestion[ 0 ], GameMessages.yesLabel, GameMessages.noLabel, A_SKIP );
      break;

      case A_SKIP:
      if( left )
        toTitle();
      else
        showText( GameMessages.postScoreQuestion[ 0 ], GameMessages.yesLabel, GameMessages.noLabel, A_POST );
      break;

      case A_GUEST_OR_MEMBER:
      // Guest posts at once with the name and score; Member goes through the login form, whose
      // Send sends the report instead.
      if( left )
        {
        Agent.sendEvent( 0, METRICS, new String[] { name.toString(), "" + score } );
        showWaiting( GameMessages.postingScoreMessage, A_POSTED );
        }
      else
        login( GameMessages.loginToPostPrompt, A_POSTED );
      break;

      case A_POSTED:
      // Status 2 shows the ladder the request returned; anything else shows the failure text. OK
      // alone is labelled, so either soft key or fire ends at the title.
      showText( Agent.getStatus() == 2 ? ladderText( GameMessages.scorePostedMessage ) : failure( GameMessages.postingFailedMessage ), null, GameMessages.okLabel, A_TITLE );
      break;

      case A_TITLE:
      toTitle();
      break;

      case A_HISCORES:
      if( left )
        {
        // Sync asks the Agent for the ladder and waits; A_SYNCED then shows it with Sync and Back
        // again, so syncing can repeat.
        Agent.sendStatus( 0, METRICS );
        showWaiting( GameMessages.syncingMessage, A_SYNCED );
        }
      else
        toTitle();
      break;

      case A_SYNCED:
      showText( Agent.getStatus() == 2 ? ladderText( GameMessages.ladderSyncedMessage ) : GameMessages.syncFailedMessage[ 0 ], GameMessages.syncLabel, GameMessages.backLabel, A_HISCORES );
      break;

      case A_RATED:
      showText( Agent.getStatus() == 2 ? GameMessages.gameRatedMessage[ 0 ] : failure( GameMessages.ratingFailedMessage ), null, GameMessages.okLabel, A_TITLE );
      break;
      }
    }



  // the server's error code picks the message; without one the request failed on the network
  private static String failure( String[] networkFailure )
    {
    // Codes 1 to 3 come from the server; any other code falls back to the network message given by
    // the caller.
    switch( Agent.getErrorCode() )
      {
      case 1:
      return GameMessages.invalidLoginMessage[ 0 ];
      case 2:
      return GameMessages.notAuthorizedMessage[ 0 ];
      case 3:
      return GameMessages.accountNotActivatedMessage[ 0 ];
      }
    return networkFailure[ 0 ];
    }



  // the ladder the Agent holds, a row a line, after a heading
  private static String ladderText( String[] heading )
    {
    // Rows are four entries long: the name at row * 4 and the score at row * 4 + 1.
    ResultData result = Agent.getResult();
    StringBuffer text = new StringBuffer();
    if( heading != null )
      text.append( heading[ 0 ] ).append( "\n\n" );
    // Null or empty results still keep the heading and then say there are no scores.
    if( result == null || result.size() == 0 )
      return text.append( GameMessages.noHiScoresMessage[ 0 ] ).toString();
    // Integer division drops a trailing incomplete row; e.g. 9 entries give two rows numbered 1
    // and 2.
    for( int row = 0; row < result.size() / 4; ++row )
      text.append( row + 1 ).append( ". " ).append( result.getString( row * 4 ) ).append( "  " ).append( result.getInt( row * 4 + 1 ) ).append( '\n' );
    return text.toString();
    }


// ==================================================
  static void toTitle()
    {
    // Leaving a game stops the app's running state first.
    if( FalconApp.isRunning() )
      FalconApp.setRunning( false );
    drawMenu = false;
    screen = TITLE;
    // Reusing TITLE_MENU keeps the tween, so the title reopens on the option last shown.
    if( menu != TITLE_MENU )
      setMenu( TITLE_MENU );
    // The tune is restarted only when it is not already the scene.
    if( !isScene( MIDI_TUNE ) )
      setScene( MIDI_TUNE );
    }



  private static void setMenu( int[] options )
    {
    // x stays 0 and y is i * MENU_SPACING, so option i is in view when the tween's y reaches that
    // value.
    int[] points = new int[ options.length * 2 ];
    for( int i = 0; i < options.length; ++i )
      points[ i * 2 + 1 ] = i * MENU_SPACING;
    menu = options;
    tween = new Tween( points, 0, 2 );
    }



  private static int levelIndex()
    {
    // Finds the highest step not above the current level, with 0 as the floor; e.g. level 70 gives
    // index 1, level 10 gives 0.
    int i = LEVELS.length - 1;
    while( i > 0 && LEVELS[ i ] > getLevel() )
      i--;
    return i;
    }



  // the title menu, or the options menu over a play screen: one option in view at a time
  private static void renderMenu()
    {
    // Read before the keys move the tween, so fire selects the option that was in view.
    int option = menu[ tween.getCurrentIndex() ];
    if( isKeyPressed( 14 ) )
      tween.movePrevious();
    else if( isKeyPressed( 15 ) )
      tween.moveNext();
    else if( tween.isIdle() && ( isKeyPressed( 16 ) || isKeyPressed( 17 ) ) )
      {
      // Left and right act only on AUDIO, or on VOLUME while audio is on; volume steps clamp, so
      // right on 100 stays at 100.
      if( option == AUDIO )
        toggleActive();
      else if( option == VOLUME && isActive() )
        setLevel( LEVELS[ Math.max( 0, Math.min( LEVELS.length - 1, levelIndex() + ( isKeyPressed( 17 ) ? 1 : -1 ) ) ) ] );
      }
    else if( tween.isIdle() && isKeyPressed( 18 ) )
      {
      // select may change screen, so this frame draws nothing more.
      select( option );
      return;
      }
    tween.advance();

    // Title draws the box at 200; over a play screen it sits at 130 without clearing the
    // background.
    int top = 200, y = tween.getBobbedY();
    if( screen == TITLE )
      {
      drawBox( BG, 0, 0, width, height );
      // Three reel symbols decorate the title with SHIP in the middle.
      for( int i = 0; i < 3; ++i )
        drawClippedImageById( IMG_SYMBOLS, REEL_X + i * REEL_GAP, 80, i == 1 ? SHIP : i );
      }
    else
      top = 130;
    drawBox( 0x000000, 20, top - 14, width - 40, 44 );
    setColor( 0xFFFF00 );
    drawOutline( 20, top - 14, width - 40, 44 );
    // The clip is one MENU_SPACING step tall, so only the current option shows while others scroll
    // past.
    setClipRect( 21, top - 13, width - 42, 42 );
    setColor( 0xFFFFFF );
    for( int i = 0; i < menu.length; ++i )
      {
      // AUDIO and VOLUME labels are rebuilt each frame, so changes show at once.
      String label = menu[ i ] == AUDIO ? ( isActive() ? GameMessages.audioOnOption : GameMessages.audioOffOption )[ 0 ]
        : menu[ i ] == VOLUME ? LEVEL_LABELS[ levelIndex() ][ 0 ] : OPTION_LABELS[ menu[ i ] ][ 0 ];
      drawText( label, ( width - Battleships.font.stringWidth( label ) ) / 2, top + i * MENU_SPACING - y );
      }
    setClipRect( 0, 0, width, height );
    }



  private static void select( int option )
    {
    switch( option )
      {
      case START:
      startGame();
      break;

      case HISCORES:
      // Shows the ladder the Agent already holds, with no heading and no request.
      showText( ladderText( null ), GameMessages.syncLabel, GameMessages.backLabel, A_HISCORES );
      break;

      case RATE:
      login( GameMessages.loginToRatePrompt, A_RATED );
      break;

      case HELP:
      // Help returns to the screen it was opened from, title or play.
      returnScreen = screen;
      showText( GameMessages.helpTextFull[ 0 ], null, GameMessages.backLabel, A_BACK );
      break;

      case ABOUT:
      // About always returns to the title.
      returnScreen = TITLE;
      showText( GameMessages.copyrightPrefix[ 0 ] + FalconApp.instance.getAppProperty( "MIDlet-Version" ) + GameMessages.copyrightNoticeWithAccount[ 0 ], null, GameMessages.backLabel, A_BACK );
      break;

      case EXIT:
      showText( GameMessages.confirmExitQuestion[ 0 ], GameMessages.yesLabel, GameMessages.noLabel, A_EXIT );
      break;

      case RESUME:
      // Clearing menu makes renderPlay rebuild the options menu next time it opens.
      drawMenu = false;
      menu = null;
      redrawNeeded = bgPending = true;
      break;

      case RETURN:
      // No returns to this play screen with the options menu still open.
      returnScreen = screen;
      showText( GameMessages.returnToTitleQuestion[ 0 ], GameMessages.yesLabel, GameMessages.noLabel, A_RETURN );
      break;
      }
    }


// ==================================================
  static void startGame()
    {
    // Running is set before the reels so toTitle can stop it later.
    FalconApp.setRunning( true );
    credits = CREDITS;
    score = delay = 0;
    spinning = holdsOffered = drawMenu = false;
    menu = null;
    // Every game gets new reels, each on a random stop and set to light rows in turn.
    reels = new Reel[ 3 ];
    for( int i = 0; i < 3; ++i )
      {
      reels[ i ] = new Reel( REEL_STRIPS[ i ], SYMBOL_HEIGHT, 2, SYMBOL_COUNT );
      reels[ i ].setPosition( random( REEL_STRIPS[ i ].length ) );
      reels[ i ].setSequence( SEL_SEQUENCE );
      }
    // enter also sets bgPending, so the credit and score labels are drawn on the first frame.
    enter( REELS );
    }



  private static void enter( int playScreen )
    {
    screen = playScreen;
    bgPending = true;
    // Each hi-lo starts with a new number from 1 to 9 and no loss.
    if( playScreen == HILO )
      {
      lost = false;
      number = 1 + random( 9 );
      }
    else if( playScreen == BATTLE )
      placeShips();
    }



  // a screen change after the current one has been seen for a moment
  private static void later( int playScreen )
    {
    nextScreen = playScreen;
    // 20 frames of the current screen stay in view before renderPlay switches.
    delay = 20;
    }



  private static void renderPlay()
    {
    if( bgPending )
      {
      // Static labels are drawn once per entry; the per-frame code only repaints the numbers under
      // them.
      bgPending = false;
      drawBox( BG, 0, 0, width, height );
      setColor( 0xFFFFFF );
      if( screen == REELS )
        {
        drawText( GameMessages.creditsLabel[ 0 ], REEL_X, 6 );
        drawText( GameMessages.scoreLabel[ 0 ], 140, 6 );
        drawText( GameMessages.spinLabel[ 0 ], width - 2 - Battleships.font.stringWidth( GameMessages.spinLabel[ 0 ] ), height - Battleships.fontHeight - 1 );
        }
      else
        drawText( GameMessages.pointsLabel[ 0 ], REEL_X, 6 );
      if( screen == BATTLE )
        drawText( GameMessages.missesLabel[ 0 ], 140, 6 );
      }
    // Keys are ignored under the menu and during a pending switch.
    boolean keys = !drawMenu && delay == 0;
    // The countdown pauses while the menu is open; reaching 0 enters the next screen and skips
    // this frame's drawing.
    if( !drawMenu && delay > 0 && --delay == 0 )
      {
      enter( nextScreen );
      return;
      }
    // The left soft key goes to the app as key 1.
    if( keys && isKeyPressed( 12 ) )
      {
      FalconApp.instance.handleKey( 1 );
      return;
      }
    if( screen == REELS )
      playReels( keys );
    else if( screen == HILO )
      playHilo( keys );
    else
      playBattle( keys );

    // Clears the blinking options label every frame so its off phase shows as blank.
    drawBox( BG, 0, height - Battleships.fontHeight - 2, 80, Battleships.fontHeight + 2 );
    if( drawMenu )
      {
      // The menu is rebuilt only on the first frame it is shown.
      if( menu != OPTIONS_MENU )
        setMenu( OPTIONS_MENU );
      renderMenu();
      }
    else if( frame / 4 % 2 == 0 )
      {
      setColor( 0xFFFF00 );
      drawText( GameMessages.optionsLabel[ 0 ], 2, height - Battleships.fontHeight - 1 );
      }
    }



  private static void drawBox( int color, int x, int y, int w, int h )
    {
    setColor( color );
    fillRectOffset( x, y, w, h );
    }


// ==================================================
  private static void playReels( boolean keys )
    {
    // The reels freeze under the options menu but still draw.
    boolean landed = true;
    for( int i = 0; i < 3; ++i )
      {
      if( !drawMenu )
        reels[ i ].tick();
      reels[ i ].setHighlight( frame / 3 % 2 == 0 );
      // A reel counts as landed in _SEQUENCE or _STOPPING mode; the spin ends only when all three
      // have.
      landed &= reels[ i ].getMode() == Reel._SEQUENCE || reels[ i ].getMode() == Reel._STOPPING;
      }
    // Checked in this order: a landed spin first, then game over at zero credits, then a new spin,
    // then holds.
    if( spinning && landed )
      spinEnded();
    else if( keys && !spinning && credits == 0 )
      showText( GameMessages.gameOverScoreMessage[ 0 ] + score + GameMessages.period[ 0 ], null, null, A_GAME_OVER );
    else if( keys && !spinning && ( isKeyPressed( 18 ) || isKeyPressed( 13 ) ) )
      spin();
    else if( keys && holdsOffered )
      for( int i = 0; i < 3; ++i )
        if( isKeyPressed( i + 1 ) )
          reels[ i ].toggleMode();

    // Number areas are cleared before each redraw since drawNumber draws over them.
    drawBox( BG, REEL_X, 22, 100, 18 );
    drawBox( BG, 140, 22, 90, 18 );
    drawNumber( credits, 2, REEL_X, 22, IMG_DIGITS, DIGIT_WIDTH );
    drawNumber( score, 6, 140, 22, IMG_DIGITS, DIGIT_WIDTH );
    for( int i = 0; i < 3; ++i )
      {
      int x = REEL_X + i * REEL_GAP, offset = reels[ i ].getOffset();
      // Clipped to three symbol rows per reel.
      setClipRect( x, REEL_Y, SYMBOL_WIDTH, 3 * SYMBOL_HEIGHT );
      // Four rows cover the partly scrolled top and bottom; e.g. offset 50 starts the first row at
      // REEL_Y - 10 with the symbol at offset 50.
      for( int row = 0; row < 4; ++row )
        drawClippedImageById( IMG_SYMBOLS, x, REEL_Y + row * SYMBOL_HEIGHT - offset % SYMBOL_HEIGHT, reels[ i ].getSymbol( offset + row * SYMBOL_HEIGHT, true ) );
      setClipRect( 0, 0, width, height );
      // Red for held, blinking yellow while holds are offered, grey otherwise.
      boolean held = reels[ i ].isStopping();
      drawBox( held ? 0xC02020 : holdsOffered && frame / 3 % 2 == 0 ? 0xE0C000 : 0x404040, x, 196, SYMBOL_WIDTH, 20 );
      setColor( 0xFFFFFF );
      drawText( GameMessages.holdLabel[ 0 ], x + ( SYMBOL_WIDTH - Battleships.font.stringWidth( GameMessages.holdLabel[ 0 ] ) ) / 2, 199 );
      }
    // the win line is the middle row
    setColor( 0xFF2020 );
    drawOutline( REEL_X - 4, REEL_Y + SYMBOL_HEIGHT, 2 * REEL_GAP + SYMBOL_WIDTH + 8, SYMBOL_HEIGHT );
    }



  private static void spin()
    {
    // The credit is spent when the spin starts, before the reels move.
    credits--;
    spinning = true;
    holdsOffered = false;
    // Held reels are skipped; reel i moves at least 3 + 3 * i steps plus a random part of its
    // length.
    Reel.setAllMarks( reels, true );
    for( int i = 0; i < 3; ++i )
      if( !reels[ i ].isStopping() )
        {
        reels[ i ].advance( 3 + 3 * i + random( reels[ i ].getLength() ) );
        reels[ i ].startSpin();
        }
    }



  private static void spinEnded()
    {
    spinning = false;
    // Holds last one spin: held reels are released as the spin ends.
    for( int i = 0; i < 3; ++i )
      if( reels[ i ].isStopping() )
        reels[ i ].stop();
    // Row 1, the middle row, is the win line.
    int symbol = Reel.matchAndMark( reels, 1 );
    // The SHIP check runs first, so a ship result goes to battleships and never to the hi-lo.
    if( Reel.markMatch( reels, SHIP ) )
      later( BATTLE );
    else if( symbol >= 0 )
      {
      // The hi-lo starts on the rung of the winning symbol.
      ladder.setIndex( SYMBOL_RUNG[ symbol ] );
      later( HILO );
      }
    else
      holdsOffered = credits > 0 && random( 3 ) == 0;
    }


// ==================================================
  private static void playHilo( boolean keys )
    {
    if( keys && ( isKeyPressed( 14 ) || isKeyPressed( 15 ) ) )
      {
      // Picks from 1 to 9 excluding the current number: with number 5, a draw of 5 becomes 6 and a
      // draw of 3 stays 3, so the guess is never a tie.
      int next = 1 + random( 8 );
      if( next >= number )
        next++;
      // Up guesses higher and down guesses lower; a mismatch loses the rung's points.
      lost = isKeyPressed( 14 ) != next > number;
      number = next;
      if( lost )
        later( REELS );
      else if( ladder.next() )
        {
        // Reaching the top rung collects its points at once.
        score += ladder.getValue();
        later( REELS );
        }
      }
    else if( keys && isKeyPressed( 16 ) )
      {
      // Left converts the rung value into credits at one credit per 10 points, e.g. 20 points give
      // 2 credits.
      credits += ladder.getValue() / 10;
      enter( REELS );
      }
    else if( keys && isKeyPressed( 17 ) )
      {
      score += ladder.getValue();
      enter( REELS );
      }

    drawBox( BG, REEL_X, 22, 60, 18 );
    // A loss shows 0 until the reels return.
    drawNumber( lost ? 0 : ladder.getValue(), 4, REEL_X, 22, IMG_DIGITS, DIGIT_WIDTH );
    drawBox( 0x000000, 40, 120, 48, 56 );
    drawNumber( number, 1, 58, 140, IMG_DIGITS, DIGIT_WIDTH );
    for( int i = 0; i < LADDER.length; ++i )
      {
      // Rung 0 sits at the bottom: y 248 for rung 0 and 40 for the top rung.
      int y = 40 + ( LADDER.length - 1 - i ) * 26;
      drawBox( !lost && i == ladder.getIndex() ? 0xE0C000 : 0x404040, 140, y, 64, 22 );
      drawNumber( LADDER[ i ], 4, 148, y + 3, IMG_DIGITS, DIGIT_WIDTH );
      }
    }


// ==================================================
  private static void placeShips()
    {
    // A new sea each feature; ships are placed in SHIP_LENGTHS order.
    grid = new byte[ GRID * GRID ];
    for( int s = 0; s < SHIP_LENGTHS.length; ++s )
      {
      int cell, step;
      boolean free;
      do
        {
        // across (step 1) or down (step GRID), wholly inside the grid
        step = random( 2 ) == 0 ? 1 : GRID;
        // along stays in 0..GRID - length so the ship fits; e.g. length 3 gives starts 0 to 3.
        int along = random( GRID - SHIP_LENGTHS[ s ] + 1 ), side = random( GRID );
        // Across uses side as the row; down uses side as the column.
        cell = step == 1 ? side * GRID + along : along * GRID + side;
        free = true;
        // Any overlap with an earlier ship rejects the draw and retries; ships may still touch.
        for( int k = 0; k < SHIP_LENGTHS[ s ]; ++k )
          free &= grid[ cell + k * step ] == 0;
        }
      while( !free );
      for( int k = 0; k < SHIP_LENGTHS[ s ]; ++k )
        grid[ cell + k * step ] = 1;
      }
    // Each feature starts at the top-left cell with no points and eight misses.
    visorX = visorY = featurePoints = 0;
    misses = MISSES;
    }



  // cells: 0 sea, 1 a ship not yet hit, 2 a hit, 3 a miss
  private static void playBattle( boolean keys )
    {
    if( keys )
      {
      if( isKeyPressed( 14 ) && visorY > 0 )
        visorY--;
      if( isKeyPressed( 15 ) && visorY < GRID - 1 )
        visorY++;
      if( isKeyPressed( 16 ) && visorX > 0 )
        visorX--;
      if( isKeyPressed( 17 ) && visorX < GRID - 1 )
        visorX++;
      if( isKeyPressed( 18 ) )
        {
        int cell = visorY * GRID + visorX;
        // Only unhit ship cells score and only sea cells cost a miss; firing on a hit or miss
        // again changes nothing.
        if( grid[ cell ] == 1 )
          {
          grid[ cell ] = 2;
          featurePoints += HIT_POINTS;
          }
        else if( grid[ cell ] == 0 )
          {
          grid[ cell ] = 3;
          misses--;
          }
        // The feature ends when no unhit ship cell is left or misses reach 0; later stops further
        // shots.
        boolean afloat = false;
        for( int i = 0; i < grid.length; ++i )
          afloat |= grid[ i ] == 1;
        if( !afloat || misses == 0 )
          {
          score += featurePoints;
          later( REELS );
          }
        }
      }

    drawBox( BG, REEL_X, 22, 60, 18 );
    drawBox( BG, 140, 22, 40, 18 );
    drawNumber( featurePoints, 4, REEL_X, 22, IMG_DIGITS, DIGIT_WIDTH );
    drawNumber( misses, 2, 140, 22, IMG_DIGITS, DIGIT_WIDTH );
    // Centres the grid; with a width of 240 it starts at x 42.
    int x0 = ( width - GRID * ( TILE_SIZE + 2 ) ) / 2;
    drawBox( BG, x0 - 2, 58, GRID * ( TILE_SIZE + 2 ) + 2, GRID * ( TILE_SIZE + 2 ) + 2 );
    // Cells 0 and 1 share tile 0, so ships stay hidden; 2 and 3 show tiles 1 and 2.
    for( int i = 0; i < grid.length; ++i )
      drawClippedImageById( IMG_TILES, x0 + i % GRID * ( TILE_SIZE + 2 ), 60 + i / GRID * ( TILE_SIZE + 2 ), grid[ i ] < 2 ? 0 : grid[ i ] - 1 );
    setColor( 0xFFFF00 );
    drawOutline( x0 + visorX * ( TILE_SIZE + 2 ) - 1, 59 + visorY * ( TILE_SIZE + 2 ), TILE_SIZE + 1, TILE_SIZE + 1 );
    }


// ==================================================
  // the hi-score name: a visor over the letters, digits, '!' and '-' of Agent.alphabet, then 'ok'
  private static void renderNameEntry()
    {
    // Computed before the moves, so both bounds below use the position at the start of the frame.
    int visor = visorY * NAME_COLUMNS + visorX;
    if( isKeyPressed( 14 ) && visorY > 0 )
      visorY--;
    // Down stops past the ok tile; e.g. from tile 31 it would reach 39, so it is blocked.
    if( isKeyPressed( 15 ) && visor + NAME_COLUMNS <= OK_TILE )
      visorY++;
    if( isKeyPressed( 16 ) && visorX > 0 )
      visorX--;
    // Right stops at the last column and at the ok tile.
    if( isKeyPressed( 17 ) && visorX < NAME_COLUMNS - 1 && visor < OK_TILE )
      visorX++;
    if( isKeyPressed( 18 ) )
      {
      // Characters past NAME_LENGTH are ignored, and ok does nothing while the name is empty.
      if( visor != OK_TILE && name.length() < NAME_LENGTH )
        name.append( Agent.alphabet[ visor ] );
      else if( visor == OK_TILE && name.length() > 0 )
        {
        showText( GameMessages.postScoreQuestion[ 0 ], GameMessages.yesLabel, GameMessages.noLabel, A_POST );
        return;
        }
      }

    drawBox( BG, 0, 0, width, height );
    setColor( 0xFFFFFF );
    drawText( GameMessages.gameOverTitle[ 0 ], 16, 16 );
    drawText( name + "_", 16, 40 );
    int x0 = ( width - NAME_COLUMNS * ( TILE_SIZE + 2 ) ) / 2;
    for( int i = 0; i <= OK_TILE; ++i )
      {
      int x = x0 + i % NAME_COLUMNS * ( TILE_SIZE + 2 ), y = 80 + i / NAME_COLUMNS * ( TILE_SIZE + 2 );
      // Tiles show Agent.alphabet characters by index, then the ok label.
      String label = i == OK_TILE ? GameMessages.okTileLabel[ 0 ] : String.valueOf( Agent.alphabet[ i ] );
      drawClippedImageById( IMG_TILES, x, y, 0 );
      setColor( 0xFFFFFF );
      drawText( label, x + ( TILE_SIZE - Battleships.font.stringWidth( label ) ) / 2, y + ( TILE_SIZE - Battleships.fontHeight ) / 2 );
      }
    setColor( 0xFFFF00 );
    drawOutline( x0 + visorX * ( TILE_SIZE + 2 ) - 1, 79 + visorY * ( TILE_SIZE + 2 ), TILE_SIZE + 1, TILE_SIZE + 1 );
    }


// ==================================================
  // the login form: a user name and a masked password; the left soft key goes on to nextAction
  private static void login( String[] prompt, int nextAction )
    {
    // Send answers nextAction; screen is set to LOGIN afterwards because showText sets TEXT.
    showText( prompt[ 0 ], GameMessages.sendLabel, GameMessages.clearLabel, nextAction );
    // The second field is the masked password.
    fields = new TextInput[ 2 ];
    for( int i = 0; i < 2; ++i )
      fields[ i ] = new TextInput( 8, 20, i == 1, Battleships.font, width - 40, 0xFFFFFF, 0x000000, 10,
        TextInput.LOWERCASE_TWO_SOFTKEYS, TextInput.UPPERCASE_TWO_SOFTKEYS, true, false );
    TextInput.setFields( fields, true );
    // the digit keys 2 and 8 type; only the arrows move the focus
    setInputEnabled( false );
    screen = LOGIN;
    }



  private static void renderLogin()
    {
    // The left soft key sends the form; input is enabled again and both fields commit their text
    // first.
    if( isKeyPressed( 12 ) )
      {
      setInputEnabled( true );
      fields[ 0 ].commit();
      fields[ 1 ].commit();
      // Posting sends a report with the credentials; otherwise the form was for rating.
      if( action == A_POSTED )
        {
        Agent.sendReport( 0, METRICS, new String[] { name.toString(), "" + score }, fields[ 0 ].text, fields[ 1 ].text, 0 );
        showWaiting( GameMessages.postingScoreMessage, A_POSTED );
        }
      else
        {
        showText( GameMessages.ratingInstructions[ 0 ], GameMessages.sendLabel, null, A_RATED );
        rating = 5;
        // The rating screen keeps the text and action from showText, so its wait ends in A_RATED.
        screen = RATING;
        }
      return;
      }
    if( isKeyPressed( 14 ) )
      TextInput.previousFocus();
    else if( isKeyPressed( 15 ) )
      TextInput.nextFocus();
    drawLines();
    // Fields start below the prompt lines, ignoring scroll.
    int y = 8 + lines.length * Battleships.fontHeight;
    for( int i = 0; i < 2; ++i )
      {
      // Each field processes keys every frame; the focused one is highlighted.
      fields[ i ].handleKey();
      setColor( 0xFFFFFF );
      drawText( ( i == 0 ? GameMessages.userNameLabel : GameMessages.passwordLabel )[ 0 ], 8, y );
      drawBox( i == TextInput.getFocusIndex() ? 0x305080 : 0x203050, 8, y + Battleships.fontHeight + 2, width - 16, Battleships.fontHeight + 8 );
      fields[ i ].draw( 8, y + Battleships.fontHeight );
      y += 2 * Battleships.fontHeight + 16;
      }
    }



  private static void renderRating()
    {
    // The credentials typed on the login form go with the rating.
    if( isKeyPressed( 12 ) || isKeyPressed( 18 ) )
      {
      Agent.sendLog( 0, fields[ 0 ].text, fields[ 1 ].text, (byte) rating );
      showWaiting( GameMessages.ratingGameMessage, A_RATED );
      return;
      }
    // Up or right raises and down or left lowers, within 1 to 10.
    if( ( isKeyPressed( 14 ) || isKeyPressed( 17 ) ) && rating < 10 )
      rating++;
    if( ( isKeyPressed( 15 ) || isKeyPressed( 16 ) ) && rating > 1 )
      rating--;
    drawLines();
    drawBox( 0x000000, width / 2 - 20, 120, 40, 24 );
    drawNumber( rating, 2, width / 2 - DIGIT_WIDTH, 124, IMG_DIGITS, DIGIT_WIDTH );
    }

  }
