/*
 * Gives the game static entry points that forward to GameClient. Most methods pass their arguments
 * through and return its result. isLoggedIn reads GameClient state directly, and setCloseOnBrowse
 * writes it directly.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class GameFacade {

    public static void openCommunity(MIDlet midlet)
    {
        GameClient.openCommunity(midlet);
    }

    public static void openMoreGames(MIDlet midlet)
    {
        GameClient.openMoreGames(midlet);
    }

    public static boolean uploadScore(int score)
    {
        return GameClient.uploadScore(score);
    }

    public static boolean uploadChallengeResult(String challengeId, int score)
    {
        return GameClient.uploadChallengeResult(challengeId, score);
    }

    public static boolean isInChallenge()
    {
        return GameClient.isInChallenge();
    }

    public static void endChallenge()
    {
        GameClient.endChallenge();
    }

    public static String getChallengeId()
    {
        return GameClient.getChallengeId();
    }

    public static void autoLogin()
    {
        GameClient.autoLogin();
    }

    public static void setGameInfo(String gameName, int gameId, String appKey, String appSecret, String iconPath) {
        GameClient.setGameInfo(gameName, gameId, appKey, appSecret, iconPath);
    }

    public static void setCanvasSize(int width, int height)
    {
        GameClient.setCanvasSize(width, height);
    }

    public static boolean isLoggedIn()
    {
        // Login state comes from GameClient.currentUser being non-null, not from a call, so it
        // changes as soon as that field is set or cleared.
        return GameClient.currentUser != null;
    }

    public static void setCloseOnBrowse(boolean close)
    {
        // Writes the static flag directly with no further call, so the new value only matters when
        // GameClient next reads it.
        GameClient.closeOnBrowse = close;
    }
}
