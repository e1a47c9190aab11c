/*
 * Multi-tap text field. On each handleKey call it reads ScreenBase key states and cycles a pending
 * character through the active key's string. The pending character is committed to text on a
 * different key, a letter key, key 17, or when a countdown expires. draw shows the committed text
 * plus the pending character, wrapped to textWidth, with a blinking underscore. A static group set
 * by setFields moves focus between fields; only the focused field decodes keys, though an
 * unfocused one still runs its countdown.
 */
package com.seltezo.falcon;

import javax.microedition.lcdui.Font;

public class TextInput extends ScreenBase {
	public String text;
	private int blinkCounter, textWidth, maxLength;
	public Font font;
	public int color, repeatThreshold, highlightColor, textHeight;
	private boolean focused, upperCase, buttonsAccepted, hasCharsToAppend,
						sentenceMode, capsEnabled, clearKeyCycle, multiTapDone, passwordField;
	/**
	 * pendingKey is the digit key whose character is pending, or -1 for none; pendingPos indexes
	 * that key's string; commitTimer counts calls until the pending character is committed.
	 */
	private int pendingKey, commitTimer, pendingPos;
	/**
	 * Counts consecutive calls with a delete key held, compared against repeatThreshold.
	 */
	private byte deleteHoldCount;
	private String[] keyCharacters;
	
	/**
	 * Layouts indexed by digit 0-9, each string listing the characters that key cycles through, so
	 * "abc2" yields a, b, c, 2 and then a again; an empty string disables the key.
	 */
	public static final String[]
	LOWERCASE_TWO_SOFTKEYS = { " 0", ".,?!1@'-_():;&/%*#+<=>\"$", "abc2", "def3",
            "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" },
	UPPERCASE_TWO_SOFTKEYS = { " 0", ".,?!1@'-_():;&/%*#+<=>\"$", "ABC2", "DEF3",
	        "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9" },
	LOWERCASE_NUMBERS_ONLY = { "0", "_.-1", "abc2", "def3", "ghi4", "jkl5",
	        "mno6", "pqrs7", "tuv8", "wxyz9" },
	NUMBERS_ONLY = { "0", "_.-1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7",
	        "tuv8", "wxyz9" },
	LOWERCASE_LETTERS_ONLY = { "", "", "abc", "def", "ghi", "jkl", "mno", "pqrs",
			"tuv", "wxyz" },
	UPPERCASE_LETTERS_ONLY = { "", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS",
	        "TUV", "WXYZ" },
	LOWERCASE_PHONE_NUMBERS = { " 0", ".1@-_+", "abc2", "def3", "ghi4", "jkl5",
			"mno6", "pqrs7", "tuv8", "wxyz9" },
	UPPERCASE_PHONE_NUMBERS = { " 0", ".1@-_+", "ABC2", "DEF3", "GHI4", "JKL5",
			"MNO6", "PQRS7", "TUV8", "WXYZ9" },
	DIGIT_ROW = { "/0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	
	// Cursor blink pattern: 0 = cursor shown
	public static final byte[] BLINK_PATTERN = { 1, 1, 1, 1, 0, 0, 0, 0 };
	
	/**
	 * Key code of the clear key, 13 unless setClearKey changes it; it also deletes like key 20.
	 */
	private int clearKeyIndex;
	private String[] alternateKeyCharacters;
	
	/**
	 * Static, so every field uses the delay passed to the most recently constructed TextInput.
	 */
	private static int commitDelay;
	public final void render() {}
	
	public final void reset() {
	    multiTapDone = false;
	    focused = false;
	    clearText();
	    sentenceMode = false;
	    upperCase = false;
	    // Installs fresh 47-entry key state arrays in ScreenBase, covering the key indices 0 to 46
	    // that handleKey reads.
	    ScreenBase.setKeyArrays(new byte[47], new byte[47], new byte[47], new byte[47]);
	}
	
    public TextInput(int initialDelay, int maxLength, boolean isPasswordField,
            Font font, int textWidth, int color, int highlightColor,
    		int repeatThreshold, String[] keyCharacters, String[] upperCaseKeyCharacters,
    		boolean buttonsAccepted, boolean clearOnLongPress) {
    	commitDelay = initialDelay;
    	this.maxLength = maxLength;
    	this.passwordField = isPasswordField;
    	this.font = font;
    	this.textWidth = textWidth;
    	this.textHeight = font.getHeight();
    	this.repeatThreshold = repeatThreshold;
    	this.color = color;
    	this.highlightColor = highlightColor;
    	setKeys(keyCharacters, upperCaseKeyCharacters);
    	this.buttonsAccepted = buttonsAccepted;
    	this.clearKeyCycle = clearOnLongPress;
    	this.clearKeyIndex = 13;
    	this.hasCharsToAppend = false;
    	reset();
    }
	
    public final void setAppendable(boolean enabled) {
    	this.hasCharsToAppend = enabled;
    }
    
    public final void setClearKey(int key) {
    	this.clearKeyIndex = key;
    }
    
    public final void setFocused(boolean focused) {
    	this.focused = focused;
    }
    
    public final boolean isBlinkOn() {
        // Advances the counter on every call, giving an eight-step cycle that is true on four
        // steps; draw calls it once per draw, so blink speed follows the draw rate.
        return (BLINK_PATTERN[++blinkCounter % BLINK_PATTERN.length] == 0);
    }
    
    public final void draw(int x, int y) {
    	boolean blinkOn = isBlinkOn();
    	String displayText = getDisplayText();
        String[] linesOfText = ScreenBase.wrapText(font, displayText, textWidth, false);
        int yPos = y;
        for (int i = 0; i < linesOfText.length; i++) {
            ScreenBase.drawShadowText(linesOfText[i], x + 4, yPos + 4, color, highlightColor);
            yPos += textHeight;
        }
        
        if (blinkOn && this.focused) {
            // The cursor goes under the pending character when there is one: a last line "abc"
            // whose 'c' is pending gives pos 2, so the underscore starts at the width of "ab".
            int pos = linesOfText.length < 1 ? 0
                    : linesOfText[linesOfText.length-1].length()
                            - (getPendingChar() != 0 ? 1 : 0);
            int textX = (x + 4) + (linesOfText.length > 0 ? font.stringWidth(linesOfText[linesOfText.length - 1].substring(0, pos)) : 0);
            int textY = (y + 4) + (linesOfText.length < 1 ? 0 : linesOfText.length - 1) * textHeight;
            ScreenBase.drawShadowText("_", textX, textY, color, highlightColor);
        }
    }
    
    /**
     * Keys are decoded only while focused; otherwise activeKey, releasedKey and letterKey stay -1
     * and only the idle countdown at the end runs. A pressed digit takes priority over a letter
     * key, and a letter key over a released digit.
     */
    public final void handleKey()
    {
        byte[] keyPressed = ScreenBase.getPressedStates();
        int activeKey = -1;  // stlacena ciselna klavesa
        int releasedKey = -1; // uvolnena ciselna klavesa
        int letterKey = -1; // stlacena klavesa pismena
        char keyChar = 0; // znak zodpovedajuci uvolnenej klavese
        if (this.focused) {
            // Find key that was released (only for number keys)
            for (int i = 0; i < 10; i++) {
                if (ScreenBase.isKeyReleased(i)) {
                    // Digits whose string in the active table (the alternate one in upper case or
                    // sentence mode) is empty are skipped, so they neither start nor end a
                    // multi-tap.
                    if ((this.upperCase || this.sentenceMode) && (this.alternateKeyCharacters[i].length() < 1)
                            || (!this.upperCase && !this.sentenceMode) && this.keyCharacters[i].length() < 1)
                        continue;
                    releasedKey = i;
                    keyChar = (char) ('0' + releasedKey);
                    break;
                }
            }

            // Find key that was pressed (only for number keys)
            for (int i = 0; i < 10; i++) {
                if (keyPressed[i] == 1) {
                    if ((this.upperCase || this.sentenceMode) && this.alternateKeyCharacters[i].length() < 1
                            || (!this.upperCase && !this.sentenceMode) && (this.keyCharacters[i].length() < 1))
                        continue;
                    activeKey = i;
                    break;
                }
            }

            // Find key that was pressed (only for letter keys)
            for (int i = 21; i <= 46; i++) {
                if (keyPressed[i] == 1) {
                    letterKey = i;
                    break;
                }
            }

            // Clear key pressed on an empty field
            if (keyPressed[this.clearKeyIndex] == 1 && activeKey == -1 && text.length() == 0
            		&& getPendingChar() == 0) {
                // Leave the field if allowed
                if (this.clearKeyCycle) {
                    this.pendingKey = -1;
                    pendingPos = 0;
                    this.focused = false;
                    this.text = new String();
                }
            // Delete key pressed: remove one character
            } else if ((ScreenBase.isKeyPressed(20) || ScreenBase.isKeyPressed(this.clearKeyIndex))
                    && this.buttonsAccepted) {
                deleteChar();
            // Key 17 commits the pending character
            } else if (ScreenBase.isKeyPressed(17) && this.hasCharsToAppend
                    && this.text.length() < this.maxLength - 1) {
                // The length check keeps room for the commit: with maxLength 10, commits happen up
                // to length 8, so text grows to at most 9 characters.
                commitPending();
            } else if ((ScreenBase.isKeyHeld(20) || ScreenBase.isKeyHeld(this.clearKeyIndex)) && this.buttonsAccepted) {
                // If the delete key is held down, count time until repetition
                deleteHoldCount++;
                // With repeatThreshold 10, a held delete key removes one word every ten calls; the
                // count resets only on calls where no branch of this chain is taken.
                if (deleteHoldCount >= this.repeatThreshold) {
                    deleteHoldCount = 0;
                    deleteWord();  // remove the last word
                }
            } else
                deleteHoldCount = 0;

            // Toggle upper case
            if (ScreenBase.isKeyPressed(11) && this.capsEnabled) {
                    this.upperCase = !this.upperCase;
            }
        }

        // Handle number pad keys (numbers 0 through 9).
        if (activeKey >= 0 && activeKey <= 9)
            pressKey(activeKey);
        // Handle letter keys (a through z): commit the pending character
        // and append the letter.
        else if (letterKey != -1) {
            if (this.text.length() < this.maxLength - 1) {
                commitPending();
                pendingPos = 0;
                // Letter keys 21 to 46 map to a to z, so key 23 appends 'c'; any pending multi-tap
                // character is committed first so the order is kept, and the letter only if there
                // is still room.
                if (this.text.length() < this.maxLength - 1)
                    this.text += (char) (letterKey - 21 + 'a');
            }
        } else if (releasedKey >= 0 && releasedKey <= 9) {
            if (this.commitTimer > 0) {
                this.commitTimer--;

                if (this.commitTimer == 0) {
                    // Multi-tap timeout expired
                    if (pendingPos == 0 && this.keyCharacters[this.pendingKey].length() > 1) {
                        // Jump to the digit of the released key and wait again
                        for (int i = 0; i < this.keyCharacters[releasedKey].length(); i++) {
                            if (this.keyCharacters[releasedKey].charAt(i) == keyChar) {
                                // For key 2 with "abc2", the digit '2' is at index 3. A key left
                                // on its first letter when the countdown ends therefore turns into
                                // its digit and waits another full delay.
                                pendingPos = i;
                                this.commitTimer = commitDelay;
                                return;
                            }
                        }
                        // Text is full, keep the character pending
                        if (this.text.length() >= this.maxLength - 1)
                            return;
                        // The released key's string has no digit, so the letter is committed as it
                        // stands.
                        commitPending();
                    } else {
                        // Text is full, keep the character pending
                        if (this.text.length() >= this.maxLength - 1)
                            return;
                        // Add the pending character to the string.
                        commitPending();
                        this.pendingKey = activeKey;
                        pendingPos = 0;
                    }
                }
            }
        } else if (this.commitTimer > 0) { // No key pressed this time, count down the multi-tap timeout
            // Counts down on calls with no key activity. At zero the pending character is
            // committed if there is room; otherwise it stays pending with the timer stopped.
            this.commitTimer--;
            if (this.commitTimer == 0) {
                // Text is full, keep the character pending
                if (this.text.length() >= this.maxLength - 1)
                    return;
                // Add the pending character to the string.
                commitPending();
            }
        }
    }

    public final void setKeys(String[] keyCharacters, String[] upperCaseKeyCharacters)
    {
        this.keyCharacters = keyCharacters;
        this.alternateKeyCharacters = upperCaseKeyCharacters;
        // Key 11 toggles a field that has an upper-case table to it.
        this.capsEnabled = upperCaseKeyCharacters != null;
    }
	
    /**
     * Appends the pending character from the table chosen by case and sentence mode, then clears
     * the multi-tap state; it does not check maxLength, so callers must. In lower-case sentence
     * mode, an empty text or one ending in '.', '!' or '?' takes the upper-case character, so
     * pending 'a' after "ok." gives "ok.A".
     */
    private void commitPending() {
        if (this.pendingKey < 0)
            return;
        if (this.sentenceMode) {
            if (this.upperCase) {
                this.text += this.alternateKeyCharacters[this.pendingKey]
                        .charAt(pendingPos);
            } else {
                char oldChar = '.';
                if (this.text.length() > 0)
                    oldChar = this.text.charAt(this.text.length() - 1);
                // If the last character was punctuation, add the pressed
                // character as uppercase
                if (oldChar == '.' || oldChar == '!' || oldChar == '?') {
                    this.text += this.alternateKeyCharacters[this.pendingKey]
                            .charAt(pendingPos);
                    this.upperCase = false;
                } else {
                    this.text += this.keyCharacters[this.pendingKey]
                            .charAt(pendingPos);
                }
            }
        } else {
            if (this.upperCase) {
                this.text += this.alternateKeyCharacters[this.pendingKey]
                        .charAt(pendingPos);
            } else {
                this.text += this.keyCharacters[this.pendingKey]
                        .charAt(pendingPos);
            }
        }
        multiTapDone = false;
        this.pendingKey = -1;
        pendingPos = 0;
        this.commitTimer = 0;
    }
    
    public final void commit()
    {
        commitPending();
    }
    
    /**
     * A different key commits the previous pending character if there is room, and otherwise
     * replaces it. The same key advances pendingPos, so "abc2" pressed five times goes a, b, c, 2,
     * a, setting multiTapDone on the wrap. Either way the countdown restarts at commitDelay.
     */
    private final void pressKey(int activeKey)
    {
        if (activeKey != this.pendingKey && this.pendingKey >= 0
                && this.text.length() < this.maxLength - 1) {
            commitPending();
            pendingPos = 0;
        } else if (activeKey != this.pendingKey) {
            pendingPos = 0;
        } else {
            if (this.pendingKey >= 0)
                pendingPos++;
            if (pendingPos >= this.keyCharacters[activeKey].length()) {
                pendingPos = 0;
                multiTapDone = true;
            }
        }
        this.commitTimer = commitDelay;
        this.pendingKey = activeKey;
    }
    
    /**
     * Cuts committed text only when nothing is pending. The text is truncated at the last space,
     * comma, period, '!' or '?', dropping the delimiter too, so "hi there" becomes "hi" and text
     * with no delimiter becomes empty; any pending character is discarded.
     */
    private final void deleteWord() {
        if (this.pendingKey < 0 && this.text.length() > 0) {
            int lastSpacePosition = this.text.lastIndexOf(' ');
            int lastCommaPosition = this.text.lastIndexOf(',');
            int lastPeriodPosition = this.text.lastIndexOf('.');
            int lastBangPosition = this.text.lastIndexOf('!');
            int lastQuestionPosition = this.text.lastIndexOf('?');
            int delimiterPosition = lastSpacePosition;
            if (delimiterPosition < lastCommaPosition)
                delimiterPosition = lastCommaPosition;
            if (delimiterPosition < lastPeriodPosition)
                delimiterPosition = lastPeriodPosition;
            if (delimiterPosition < lastBangPosition)
                delimiterPosition = lastBangPosition;
            if (delimiterPosition < lastQuestionPosition)
                delimiterPosition = lastQuestionPosition;
            if (delimiterPosition != -1)
                this.text = this.text.substring(0, delimiterPosition);
            else
                this.text = "";
        }
        this.pendingKey = -1;
        pendingPos = 0;
        this.commitTimer = 0;
    }
    
    /**
     * With a character pending, it discards that character and leaves text unchanged; otherwise it
     * removes the last committed character, and empty text stays empty.
     */
    private final void deleteChar() {
        if (this.pendingKey < 0 && this.text.length() > 0) {
            this.text = this.text.substring(0, this.text.length() - 1);
        }
        multiTapDone = false;
        this.pendingKey = -1;
        pendingPos = 0;
        this.commitTimer = 0;
    }
    
    public final void clearText()
    {
        multiTapDone = false;
        this.pendingKey = -1;
        pendingPos = 0;
        deleteHoldCount = 0;
        this.commitTimer = 0;
        this.text = new String();
    }
    
    // vrati znak, ktory sa momentalne pise
    public final char getPendingChar() 
    {
    	// Uses the same table choice as commitPending, so the shown character matches what a
    	// commit would append; 0 means no key is pending or the key's string in the active table
    	// is empty.
    	char result;
        if(this.pendingKey < 0) {  // nic sa nepise.
            result = 0;
        } else {
            if((!this.sentenceMode && !this.upperCase && this.keyCharacters[this.pendingKey].length() < 1)
                    || ((this.sentenceMode || this.upperCase ) && this.alternateKeyCharacters[this.pendingKey].length() < 1))
            {
                result = 0;
            } else  {
                if (this.sentenceMode) {
                    if (this.upperCase) {
                        result = this.alternateKeyCharacters[this.pendingKey].charAt(pendingPos);
                    } else {
                        char oldChar = '.';
                        if (this.text.length() > 0)
                            oldChar = this.text.charAt(this.text.length() - 1);
                        // If the last character was punctuation, show the
                        // pressed character as uppercase
                        if (oldChar == '.' || oldChar == '!' || oldChar == '?') {
                            result = this.alternateKeyCharacters[this.pendingKey].charAt(pendingPos);
                        } else {
                            result = this.keyCharacters[this.pendingKey].charAt(pendingPos);
                        }
                    }
                } else  {
                    if (this.upperCase) {
                        result = this.alternateKeyCharacters[this.pendingKey].charAt(pendingPos);
                    } else {
                        result = this.keyCharacters[this.pendingKey].charAt(pendingPos);
                    }
                }
            }
        }
        return result;
    }
	
    public final String getDisplayText() 
    {
		String displayText;
		// Only committed characters are masked and the pending one is shown as typed, so text
		// "abc" with pending 'd' reads "***d".
		if (this.passwordField) {
			displayText = "";
			for (int j = 0; j < this.text.length(); j++) {
				displayText += '*';
			}
			if (getPendingChar() != 0) {
				displayText += getPendingChar();
			}
		} else if (getPendingChar() != 0) {
			displayText = this.text + getPendingChar();
		} else {
			displayText = this.text;
		}
		return displayText;
	}
    
    static TextInput[] fields;
	public static int focusIndex;
	static boolean wrapAround;
	public static final void setFields(TextInput[] group, boolean wrap) {
		fields = group;
		focusIndex = 0;
		fields[0].setFocused(true);
		wrapAround = wrap;
	}
	
	public static final int getFocusIndex() { return focusIndex; }
	
	public static final void nextFocus() {
		fields[focusIndex].setFocused(false);
		// At the last field, focus wraps to 0 when wrapAround is set; otherwise it stays and the
		// same field is refocused, so with 3 fields index 2 goes to 0 or stays 2.
		fields[(focusIndex + 1 > fields.length - 1)
		       ? (wrapAround ? (focusIndex = 0) : focusIndex) :
		           ++focusIndex].setFocused(true);
	}
	
	public static final void previousFocus() {
		fields[focusIndex].setFocused(false);
		// Mirrors nextFocus: from index 0 focus wraps to the last field or stays put.
		fields[(focusIndex - 1 < 0)
		       ? (wrapAround ? (focusIndex = fields.length - 1) : focusIndex) :
		          --focusIndex].setFocused(true);
	}

}
