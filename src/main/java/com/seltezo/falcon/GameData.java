/*
 * The screen the game is drawn for; FalconApp.startApp copies it to FalconCanvas.
 */
package com.seltezo.falcon;

public final class GameData {
    public int screenWidth = 240;
    public int screenHeight = 320;
}
