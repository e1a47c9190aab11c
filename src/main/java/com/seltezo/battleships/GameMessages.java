/*
 * Holds the game's user-facing text as public static constants, one String array per message,
 * label or help page. Every array has exactly one element, the same length as languageName, so
 * index 0 is the only index that works across all of them. Most entries are whole messages. Others
 * are fragments with leading punctuation or a trailing space, built to be joined around a value
 * such as a name, a score or a version. The class has no methods and no state beyond these
 * constants.
 */
package com.seltezo.battleships;

// Messages, strings and prompts collected here.
public final class GameMessages
{

/**
 * The single entry names the language in which every other array's index 0 is written. Adding a
 * language means appending one element to every array in the same position, so that one index
 * selects matching text everywhere.
 */
public static final String[] languageName = {
  "English"
};

public static final String[] tellAgain = {
  "Tell again"
};

/**
 * Ends with a space and has no closing punctuation, so it reads as the start of a sentence. A name
 * fills the middle and continueAsPrompt closes it. Example: this text, then a name, then that text
 * gives one greeting line.
 */
public static final String[] welcomeBack = {
  "Welcome back "
};

/**
 * Begins with an exclamation mark and a space, so it cannot stand alone. Shown by itself, the line
 * would open with punctuation.
 */
public static final String[] continueAsPrompt = {
  "! As who do you like to continue?"
};

public static final String[] welcomeMenuPrompt = {
  "Welcome! What would you like to do?"
};

public static final String[] enterAccountDetails = {
  "Enter account details."
};

/**
 * States the 1 to 10 range only as text. Nothing in this class enforces it, so if the accepted
 * rating range changes, this sentence has to change with it.
 */
public static final String[] ratingInstructions = {
  "You can rate this game between 1 and 10."
};

public static final String[] gameOverTitle = {
  "GAME OVER"
};

/**
 * Prefix of a sentence around a saved score. Example: this text, then 500, then
 * overwriteScoreQuestion reads "Your last saved score is 500. Overwrite the saved score with your
 * new score?". The suffix supplies the full stop, so the score goes in between with no punctuation
 * of its own.
 */
public static final String[] lastSavedScorePrefix = {
  "Your last saved score is "
};

/**
 * Begins with a full stop and a space because it continues directly after the number that follows
 * lastSavedScorePrefix.
 */
public static final String[] overwriteScoreQuestion = {
  ". Overwrite the saved score with your new score?"
};

public static final String[] saveOrPostLaterQuestion = {
  "Would you like to save your score and post it later?"
};

/**
 * Repeats the words of gameOverTitle, then two newlines, then a sentence that ends in a space so a
 * score can follow. Example: this text, then 1200, then period ends the message with "Your score
 * is 1200.".
 */
public static final String[] gameOverScoreMessage = {
  "GAME OVER\n\nCongratulations! Your score is "
};

/**
 * A one-character sentence ending kept as its own entry. It closes messages built from a prefix
 * and a number, and a language with a different full stop can set it at its own index.
 */
public static final String[] period = {
  "."
};

public static final String[] postScoreQuestion = {
  "Would you like to post your score to the server?"
};

/**
 * Quotes the name of the hi-score menu option. If hiScoresOption is renamed, this sentence no
 * longer points at a real option.
 */
public static final String[] scoreSavedMessage = {
  "Your score has been saved. You can upload it at a later time by choosing 'Hi-Scores' from the main menu."
};

public static final String[] unpostedScoreQuestion = {
  "You still have an unposted score. Would you like to post it now?"
};

public static final String[] enableAudioQuestion = {
  "Enable audio?"
};

public static final String[] adVersionNotice = {
  "This is the ad enabled version of this game. Please, visit www.acme.example to buy the full and ad-free version and more ACME games."
};

/**
 * Exit text for the ad-supported build. Unlike adVersionNotice, it tells the player to restart the
 * game to play again.
 */
public static final String[] adVersionExitMessage = {
  "Thank you for playing the ad-funded version of Coinreel Battleships.  Please, restart the game to play again; or buy the ad-free version, which offers continuous game play sessions, at www.acme.example or your favorite mobile games store."
};

public final static String[] copyrightPrefix = {
  "Original Coinreel Battleships AWP game is copyright (c) 2000 Coinreel Amusements Ltd and Licensed by Acme Mobile Inc. Mobile version "
};
public final static String[] copyrightNoticeWithAccount = {
  " is copyright (c) 2007 Acme Mobile Inc. ALL RIGHTS RESERVED. For support and more great mobile games or to create an account to upload and synchronize hi-scores, please visit www.acme.example. The Coinreel logo and in-game symbols are registered trademarks or trademarks of Coinreel Amusements Ltd. The ACME logo and \"on top of the game\" are registered trademarks or trademarks of Acme Mobile Inc. ALL RIGHTS RESERVED."
};
public final static String[] copyrightPrefixAlt = {
  "Original Coinreel Battleships AWP game is copyright (c) 2000 Coinreel Amusements Ltd and Licensed by Acme Mobile Inc. Mobile version "
};
/**
 * Tail variant that points to e-mail support instead of account creation.
 */
public final static String[] copyrightNoticeWithEmail = {
  " is copyright (c) 2007 Acme Mobile Inc. ALL RIGHTS RESERVED. For support and more great mobile games, please visit www.acme.example or send an e-mail to support@acme.example. The Coinreel logo and in-game symbols are registered trademarks or trademarks of Coinreel Amusements Ltd. The ACME logo and \"on top of the game\" are registered trademarks or trademarks of Acme Mobile Inc. ALL RIGHTS RESERVED."
};
/**
 * Shortest tail, with neither the account sentence nor the e-mail sentence. Each of the three
 * tails begins with a space and each prefix ends with one, so prefix, version and tail join with
 * single spacing on both sides.
 */
public final static String[] copyrightNoticeShort = {
  " is copyright (c) 2007 Acme Mobile Inc. ALL RIGHTS RESERVED. For support and more great mobile games, please visit www.acme.example. The Coinreel logo and in-game symbols are registered trademarks or trademarks of Coinreel Amusements Ltd. The ACME logo and \"on top of the game\" are registered trademarks or trademarks of Acme Mobile Inc. ALL RIGHTS RESERVED."
};

/**
 * Written as adjacent literals joined by '+', which Java folds into one compile-time constant, so
 * the array still holds one string. Sections are split by blank lines and headed by an upper-case
 * title over a dashed line, so whatever displays it must honour '\n'. Menu names inside, such as
 * Start game, Resume and Return to title, repeat the option labels further down. Renaming a label
 * therefore means editing all three help texts too.
 */
public final static String[] helpTextFull = {
  "HELP\n" +
  "\n" +
  "TITLE SCREEN\n" +
  "------------\n" +
  "Use the navigational 'up' and 'down' keys or the '2' and '8' keys to scroll through the options menu.\n" +
  "Use the 'fire' button or '5' key to select the visible option.\n" +
  "Start game: starts a new game.\n" +
  "Continue game: if there is a save game available then use this option to continue that game. Please note that the save game will be deleted.\n" +
  "Audio On/Off: use the navigational 'left' and 'right' keys or the '4' and '6' keys to toggle the audio on or off.\n" +
  "Volume: if the audio is enabled then use the navigational 'left' and 'right' keys or the '4' and '6' keys to set the volume to low, medium or high.\n" +
  "Hi-scores: shows and optionally syncronizes the hi-score ladder. You need an account, which you can create at www.acme.example to use the online hi-score ladder.\n" +
  "Help: shows this help screen.\n" +
  "About: shows the about screen.\n" +
  "Exit game: exits the game.\n\n" +
  "GAME\n" +
  "----\n" +
  "Objective:\n" +
  "Score enough points to enter the online hi-score ladder and get on top of the online Coinreel Battleships community. Playing with 50 credits at a time, the aim of the game is to beat the community hi-score by playing the reels, hi-lo ladder, and special battleships feature. Skillfully use the random holds to increase your chances of a winning combination on the reels. Three of the same symbols on the win-line gets you points that you can gamble in the hi-lo feature for more points or additional credits. Three \"battleships\" in view on the reels unlocks the special battleships feature game where you can play for even more points.\n\n" +
  "Reels:\n" +
  "On the reels, use the RSK, 'fire' button or '5' key to spin the reels. If the hold buttons flash, use the '1', '2' and '3' keys to hold or unhold the respective reels.\n\n" +
  "Hilo:\n" +
  "Use the 'up' or '2' key to gamble that the next number will be higher than the current number. Use the 'down' or '8' key to gamble that the next number will be lower than the current number. Use the 'left' or '4' key to convert the points to additional plays and go back to the reels. Use the 'right' or '6' key to add the points to the score and go back to the\nreels.\n\n" +
  "Battleships:\n" +
  "Your objective is to sink all ships. Use the navigational keys or the '2', '8', '4' and '6' keys to move the visor. Use the 'fire' button or '5' key to fire a bomb. If there is no ship at that position, misses will decrease by one. If misses equals zero the game ends.\n\n" +
  "Options:\n" +
  "The Options menu is accessible by pressing the LSK when the Options button blinks at the lower left corner of your screen.\n" +
  "Use the navigational 'up' and 'down' keys or the '2' and '8' keys to scroll through the options menu.\n" +
  "Use the 'fire' button or '5' key to select the visible option.\n" +
  "Resume: resumes the game.\n" +
  "Audio On/Off: use the navigational 'left' and 'right' keys or the '4' and '6' keys to toggle the audio on or off.\n" +
  "Volume: if the audio is enabled then use the navigational 'left' and 'right' keys or the '4' and '6' keys to set the volume to low, medium or high.\n" +
  "Help: shows this help screen.\n" +
  "Return to title: returns to the title screen.\n\n" +
  "Posting your hi-score:\n" +
  "If you would like to submit your hi-score after a game session then you require an account to access to online hi-score table.\n" +
  "You can create such an account at www.acme.example.\n\n" +
  "Entering a high score\n" +
  "Use the navigational keys or the '2', '8', '4' and '6' keys to move the visor and 'fire' button or '5' key to pick a character. Move the visor to the 'ok' tile and press 'fire' button or '5' key to create your hi-score entry. If you cancel at any time after you have entered your hi-score, you will have the option to save your hi-score entry and to post it later in the hi-scores menu. \n\n" +
  "HI-SCORES\n" +
  "---------\n" +
  "View:\n" +
  "Use the navigational keys or the '2', '8', '4' and '6' keys to scroll through the hi-score table.\n" +
  "Use the LSK to synchronize your hi-score table and retrieve the latest hi-scores.\n" +
  "Use the RSK to return to the title screen.\n\n" +
  "HELP/ABOUT\n" +
  "----\n" +
  "Use the navigational 'up' and 'down' keys or the '2' and '8' keys to scroll through the help/about text.\n" +
  "Use the RSK to return to the title screen.\n\n" +
  "MISC.\n" +
  "----\n" +
  "Please note that the 'fire' button does the same as an active RSK."
};

/**
 * Variant without the online parts. It drops the Hi-scores line from the title menu, the posting
 * and score-entry sections and the whole HI-SCORES section. Its objective speaks of beating your
 * own score rather than a community ladder.
 */
public final static String[] helpTextNoHiScores = {
  "HELP\n" +
  "\n" +
  "TITLE SCREEN\n" +
  "------------\n" +
  "Use the navigational 'up' and 'down' keys or the '2' and '8' keys to scroll through the options menu.\n" +
  "Use the 'fire' button or '5' key to select the visible option.\n" +
  "Start game: starts a new game.\n" +
  "Continue game: if there is a save game available then use this option to continue that game. Please note that the save game will be deleted.\n" +
  "Audio On/Off: use the navigational 'left' and 'right' keys or the '4' and '6' keys to toggle the audio on or off.\n" +
  "Volume: if the audio is enabled then use the navigational 'left' and 'right' keys or the '4' and '6' keys to set the volume to low, medium or high.\n" +
  "Help: shows this help screen.\n" +
  "About: shows the about screen.\n" +
  "Exit game: exits the game.\n\n" +
  "GAME\n" +
  "----\n" +
  "Objective:\n" +
  "Score enough points to beat your score. Playing with 50 credits per game try to increase your hi-score by playing the reels, hi-lo ladder, and special battleships feature. Skillfully use the random holds to increase your chances of a winning combination on the reels. Three of the same symbols on the win-line gets you points that you can gamble in the hi-lo feature for more points or additional credits. Three \"battleships\" in view on the reels unlocks the special battleships feature game where you can play for even more points.\n\n" +
  "Reels:\n" +
  "On the reels, use the RSK, 'fire' button or '5' key to spin the reels. If the hold buttons flash, use the '1', '2' and '3' keys to hold or unhold the respective reels.\n\n" +
  "Hilo:\n" +
  "Use the 'up' or '2' key to gamble that the next number will be higher than the current number. Use the 'down' or '8' key to gamble that the next number will be lower than the current number. Use the 'left' or '4' key to convert the points to additional plays and go back to the reels. Use the 'right' or '6' key to add the points to the score and go back to the\nreels.\n\n" +
  "Battleships:\n" +
  "Your objective is to sink all ships. Use the navigational keys or the '2', '8', '4' and '6' keys to move the visor. Use the 'fire' button or '5' key to fire a bomb. If there is no ship at that position, misses will decrease by one. If misses equals zero the game ends.\n\n" +
  "Options:\n" +
  "The Options menu is accessible by pressing the LSK when the Options button blinks at the lower left corner of your screen.\n" +
  "Use the navigational 'up' and 'down' keys or the '2' and '8' keys to scroll through the options menu.\n" +
  "Use the 'fire' button or '5' key to select the visible option.\n" +
  "Resume: resumes the game.\n" +
  "Audio On/Off: use the navigational 'left' and 'right' keys or the '4' and '6' keys to toggle the audio on or off.\n" +
  "Volume: if the audio is enabled then use the navigational 'left' and 'right' keys or the '4' and '6' keys to set the volume to low, medium or high.\n" +
  "Help: shows this help screen.\n" +
  "Return to title: returns to the title screen.\n\n" +
  "HELP/ABOUT\n" +
  "----\n" +
  "Use the navigational 'up' and 'down' keys or the '2' and '8' keys to scroll through the help/about text.\n" +
  "Use the RSK to return to the title screen.\n\n" +
  "MISC.\n" +
  "----\n" +
  "Please note that the 'fire' button does the same as an active RSK."
};

/**
 * Keeps the hi-score menu line, the score-entry section and the ladder section of helpTextFull. It
 * leaves out each sentence about creating an account on the website, both in the Hi-scores menu
 * line and under the posting heading.
 */
public final static String[] helpTextNoPosting = {
  "HELP\n" +
  "\n" +
  "TITLE SCREEN\n" +
  "------------\n" +
  "Use the navigational 'up' and 'down' keys or the '2' and '8' keys to scroll through the options menu.\n" +
  "Use the 'fire' button or '5' key to select the visible option.\n" +
  "Start game: starts a new game.\n" +
  "Continue game: if there is a save game available then use this option to continue that game. Please note that the save game will be deleted.\n" +
  "Audio On/Off: use the navigational 'left' and 'right' keys or the '4' and '6' keys to toggle the audio on or off.\n" +
  "Volume: if the audio is enabled then use the navigational 'left' and 'right' keys or the '4' and '6' keys to set the volume to low, medium or high.\n" +
  "Hi-scores: shows and optionally syncronizes the hi-score ladder.\n" +
  "Help: shows this help screen.\n" +
  "About: shows the about screen.\n" +
  "Exit game: exits the game.\n\n" +
  "GAME\n" +
  "----\n" +
  "Objective:\n" +
  "Score enough points to enter the online hi-score ladder and get on top of the online Coinreel Battleships community. Playing with 50 credits at a time, the aim of the game is to beat the community hi-score by playing the reels, hi-lo ladder, and special battleships feature. Skillfully use the random holds to increase your chances of a winning combination on the reels. Three of the same symbols on the win-line gets you points that you can gamble in the hi-lo feature for more points or additional credits. Three \"battleships\" in view on the reels unlocks the special battleships feature game where you can play for even more points.\n\n" +
  "Reels:\n" +
  "On the reels, use the RSK, 'fire' button or '5' key to spin the reels. If the hold buttons flash, use the '1', '2' and '3' keys to hold or unhold the respective reels.\n\n" +
  "Hilo:\n" +
  "Use the 'up' or '2' key to gamble that the next number will be higher than the current number. Use the 'down' or '8' key to gamble that the next number will be lower than the current number. Use the 'left' or '4' key to convert the points to additional plays and go back to the reels. Use the 'right' or '6' key to add the points to the score and go back to the\nreels.\n\n" +
  "Battleships:\n" +
  "Your objective is to sink all ships. Use the navigational keys or the '2', '8', '4' and '6' keys to move the visor. Use the 'fire' button or '5' key to fire a bomb. If there is no ship at that position, misses will decrease by one. If misses equals zero the game ends.\n\n" +
  "Options:\n" +
  "The Options menu is accessible by pressing the LSK when the Options button blinks at the lower left corner of your screen.\n" +
  "Use the navigational 'up' and 'down' keys or the '2' and '8' keys to scroll through the options menu.\n" +
  "Use the 'fire' button or '5' key to select the visible option.\n" +
  "Resume: resumes the game.\n" +
  "Audio On/Off: use the navigational 'left' and 'right' keys or the '4' and '6' keys to toggle the audio on or off.\n" +
  "Volume: if the audio is enabled then use the navigational 'left' and 'right' keys or the '4' and '6' keys to set the volume to low, medium or high.\n" +
  "Help: shows this help screen.\n" +
  "Return to title: returns to the title screen.\n\n" +
  "Posting your hi-score:\n\n" +
  "Entering a high score\n" +
  "Use the navigational keys or the '2', '8', '4' and '6' keys to move the visor and 'fire' button or '5' key to pick a character. Move the visor to the 'ok' tile and press 'fire' button or '5' key to create your hi-score entry. If you cancel at any time after you have entered your hi-score, you will have the option to save your hi-score entry and to post it later in the hi-scores menu. \n\n" +
  "HI-SCORES\n" +
  "---------\n" +
  "View:\n" +
  "Use the navigational keys or the '2', '8', '4' and '6' keys to scroll through the hi-score table.\n" +
  "Use the LSK to synchronize your hi-score table and retrieve the latest hi-scores.\n" +
  "Use the RSK to return to the title screen.\n\n" +
  "HELP/ABOUT\n" +
  "----\n" +
  "Use the navigational 'up' and 'down' keys or the '2' and '8' keys to scroll through the help/about text.\n" +
  "Use the RSK to return to the title screen.\n\n" +
  "MISC.\n" +
  "----\n" +
  "Please note that the 'fire' button does the same as an active RSK."
};

public final static String[] confirmExitQuestion = {
  "Are you sure you want to exit the game?"
};

public final static String[] returnToTitleQuestion = {
  "Are you sure you want to return to title?"
};

/**
 * Ends in an ellipsis, like creatingAccountMessage, postingScoreMessage and ratingGameMessage.
 * These read as progress text while a network request runs. The entries worded as failed or
 * successful report how such a request ended.
 */
public final static String[] syncingMessage = {
  "Syncing..."
};

/**
 * The sync, posting, rating and account-creation failure messages all end with the same advice
 * about access point settings and signal strength. Nothing ties them together, so rewording one
 * means editing the others by hand to keep them consistent.
 */
public final static String[] syncFailedMessage = {
  "Syncing failed! A network error may have occurred. Please, check your access point settings and signal strength."
};

public final static String[] subscriptionCanceledMessage = {
  "Subscription has been canceld successfully!"
};

public final static String[] cancelSubscriptionFailedMessage = {
  "Cancel subscription failed! Please, try again."
};

public final static String[] ladderSyncedMessage = {
  "Hi-score ladder has been synchronized successfully!"
};

public final static String[] creatingAccountMessage = {
  "Creating account..."
};

public final static String[] postingScoreMessage = {
  "Posting score..."
};

public final static String[] ratingGameMessage = {
  "Rating game..."
};

/**
 * Unlike syncFailedMessage, this and the rating and account-creation failures say "Check" without
 * "Please,". A shared rewording has to touch each of these strings separately.
 */
public final static String[] postingFailedMessage = {
  "Posting failed. A network error may have occurred. Check your access point settings and signal strength."
};

public final static String[] ratingFailedMessage = {
  "Rating game failed. A network error may have occurred. Check your access point settings and signal strength."
};

public final static String[] accountCreationFailedMessage = {
  "Creating account failed. A network error may have occurred. Check your access point settings and signal strength."
};

/**
 * Login outcomes are split by cause: bad credentials here, missing permission in
 * notAuthorizedMessage and an inactive account in accountNotActivatedMessage. Only this one
 * invites the player to try again.
 */
public final static String[] invalidLoginMessage = {
  "Invalid username and/or password. Please, try again."
};

public final static String[] notAuthorizedMessage = {
  "You are not authorized to use this feature. Please, check the FAQ page on www.acme.example for more information."
};

public final static String[] accountNotActivatedMessage = {
  "You did not activate your account."
};

public final static String[] scorePostedMessage = {
  "Your score has been posted successfully!"
};

public final static String[] accountCreatedMessage = {
  "Your account has been created successfully!"
};

public final static String[] gameRatedMessage = {
  "Game has been rated successfully!"
};

public final static String[] skipPostingQuestion = {
  "Are you sure you don't want to post your score?"
};

/**
 * Restates the rule from the Continue game line of each help text: continuing a saved game removes
 * the save.
 */
public final static String[] saveGameDeletedNotice = {
  "Please, note that your save game will be deleted. If you would like to save again, please use the 'Save & quit' option when returning to the title screen."
};

public final static String[] loginToPostPrompt = {
  "Please, login to post your score."
};

public final static String[] loginToSyncPrompt = {
  "Please, login to synchronize the hi-score ladder."
};

public final static String[] loginToRatePrompt = {
  "Please, login to rate this game."
};

public final static String[] saveCredentialsQuestion = {
  "Save your login credentials?"
};

public final static String[] overwriteSaveQuestion = {
  "Do you wish to overwrite your save?"
};

/**
 * Opens with the same paragraph as networkAccessNotice, then a blank line and a sentence that
 * requires an account. It is the variant for features that need an account as well as network
 * access.
 */
public final static String[] networkAccessAccountNotice = {
  "Network access required. Mobile network operator charges and taxes may apply to data transfers incurred when you access the network. By using this feature you agree with the full terms of use on www.acme.example.\n\n" +
  "A valid account is required to access this feature. If you don't have an account, please go to www.acme.example to create one."
};

public final static String[] networkAccessNotice = {
  "Network access required. Mobile network operator charges and taxes may apply to data transfers incurred when you access the network. By using this feature you agree with the full terms of use on www.acme.example."
};

/**
 * Same text as networkAccessNotice in a separate array, so an edit to one does not reach the
 * other.
 */
public final static String[] networkAccessNoticeAlt = {
  "Network access required. Mobile network operator charges and taxes may apply to data transfers incurred when you access the network. By using this feature you agree with the full terms of use on www.acme.example."
};

/**
 * The two choices named in this question are spelled the same as guestLabel and memberLabel, which
 * read as its answers.
 */
public final static String[] postAsGuestOrMemberQuestion = {
  "Do you want to post your score as a Guest or as a Member?"
};

public final static String[] noHiScoresMessage = {
  "NO HI-SCORES."
};

public final static String[] invalidPhoneNumberMessage = {
  "Please, enter a valid phone number"
};

/**
 * Sent as the body of a text message rather than drawn on screen. A single standard SMS holds up
 * to 160 GSM-7 characters, so a longer rewording may be split into several parts.
 */
public final static String[] smsInviteMessage = {
  "Hi! Check out the casino game Coinreel Battleships from ACME. See www.acme.example for more details."
};

public final static String[] smsNotSentMessage = {
  "SMS message not sent. Please, check that you have the ability to send SMS from a game and try again."
};

public final static String[] thankYouMessage = {
  "Thank you!"
};

/**
 * Describes the charges for the invite text before it goes out. smsNotSentMessage and
 * thankYouMessage read as the failed and completed outcomes.
 */
public final static String[] smsFeatureNotice = {
  "This feature will send a text message from the game to your friend. Mobile network operator charges and taxes may apply to SMS messages that you send from this game. By using this feature you agree with the full terms on www.acme.example."
};

/**
 * From here on, entries are single words or short captions for buttons, fields and menu options
 * rather than sentences, so length matters more than in the messages above.
 */
public final static String[] yesLabel = {
  "Yes"
};

public final static String[] noLabel = {
  "No"
};

public final static String[] backLabel = {
  "Back"
};

public final static String[] okLabel = {
  "OK"
};

/**
 * Lower-case "ok" is the tile picked on the hi-score entry grid, and the help texts quote it in
 * that case. okLabel is a separate upper-case button caption, so changing one does not change the
 * other.
 */
public final static String[] okTileLabel = {
  "ok"
};

/**
 * Matches the Options button that the help text says blinks in the lower-left corner during play.
 */
public final static String[] optionsLabel = {
  "Options"
};

public final static String[] spinLabel = {
  "Spin"
};

/**
 * Upper-case labels from here to missesLabel are in-game captions for the hold buttons and the
 * counters, unlike the mixed-case menu text below.
 */
public final static String[] holdLabel = {
  "HOLD"
};

public final static String[] creditsLabel = {
  "CREDITS"
};

public final static String[] scoreLabel = {
  "SCORE"
};

public final static String[] pointsLabel = {
  "POINTS"
};

/**
 * Caption for the counter that the help text says drops by one per miss in the battleships
 * feature, with the feature ending when it reaches zero.
 */
public final static String[] missesLabel = {
  "MISSES"
};

public final static String[] guestLabel = {
  "Guest"
};

public final static String[] memberLabel = {
  "Member"
};

public final static String[] syncLabel = {
  "Sync"
};

public final static String[] sendLabel = {
  "Send"
};

public final static String[] clearLabel = {
  "Clear"
};

/**
 * Both field captions end with a colon, so the entry field can follow directly without added
 * punctuation.
 */
public final static String[] userNameLabel = {
  "User name:"
};

public final static String[] passwordLabel = {
  "Password:"
};

/**
 * Menu options from here to returnToTitleOption use the names that the help texts list under TITLE
 * SCREEN and Options. Keep both in step when renaming.
 */
public final static String[] startGameOption = {
  "Start game"
};

/**
 * Each audio and volume state has its own complete caption, including the "Volume: " prefix. No
 * state word has to be appended at runtime, and a language can reorder the words freely.
 */
public final static String[] audioOnOption = {
  "Audio On"
};

public final static String[] audioOffOption = {
  "Audio Off"
};

public final static String[] volumeLowOption = {
  "Volume: Low"
};

public final static String[] volumeMediumOption = {
  "Volume: Medium"
};

public final static String[] volumeHighOption = {
  "Volume: High"
};

public final static String[] hiScoresOption = {
  "Hi-scores"
};

public final static String[] rateGameOption = {
  "Rate game"
};

public final static String[] helpOption = {
  "Help"
};

public final static String[] aboutOption = {
  "About"
};

public final static String[] exitGameOption = {
  "Exit game"
};

/**
 * Resume and Return to title belong to the in-game Options menu described in the help text, not to
 * the title screen.
 */
public final static String[] resumeOption = {
  "Resume"
};

public final static String[] returnToTitleOption = {
  "Return to title"
};

/**
 * Ends with a colon and a space, so it reads as the prefix for a detail appended after it, such as
 * an error description.
 */
public final static String[] loadingFailedMessage = {
  "Loading failed: "
};

}
