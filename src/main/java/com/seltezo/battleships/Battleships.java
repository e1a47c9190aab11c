/*
 * Sets up the game. initGame stores the instance, takes a FalconCanvas, switches it to full screen
 * and shows it, then caches a small bold proportional font and its height in static fields before
 * handing a GameCanvas2 to FalconCanvas.setScreen. handleKey acts only on command 1, raising
 * GameCanvas2 flags.
 */
package com.seltezo.battleships;

import com.seltezo.falcon.FalconApp;
import com.seltezo.falcon.FalconCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public final class Battleships extends FalconApp
  {

  private static Battleships instance;
  public static Font font;
  public static int fontHeight;

  public Battleships()
    {
    super( 100 );
    }


// ==================================================
  protected void initGame()
    {

    instance = this;

    Canvas canvas = FalconCanvas.getInstance( 11 );

    canvas.setFullScreenMode( true );
    setScreen( canvas );

	font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL );
    fontHeight = font.getHeight();

    FalconCanvas.setScreen( new GameCanvas2( 0, 240, 320 ) );
    }


// ==================================================
  public final void handleKey( int commandId )
    {
    switch( commandId )
      {
      case 1:
      GameCanvas2.drawMenu = true;
      GameCanvas2.redrawNeeded = true;
      // bgPending is raised only on screens 203, 200 and 201; elsewhere command 1 sets just the
      // menu and redraw flags.
      if( GameCanvas2.screen == 203 || GameCanvas2.screen == 200 || GameCanvas2.screen == 201 )
        GameCanvas2.bgPending = true;
      break;
      }

    }

  }
