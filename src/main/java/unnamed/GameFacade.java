package unnamed;

import javax.microedition.midlet.MIDlet;

public final class GameFacade {

    public static void initMidlet(MIDlet midlet)
    {
        GameClient.startGame(midlet);
    }

    public static void destroyMidlet(MIDlet midlet)
    {
        GameClient.startGameDirect(midlet);
    }

    public static boolean isLevelUnlocked(int level)
    {
        return GameClient.uploadScore(level);
    }

    public static boolean verifyCode(String code, int flag)
    {
        return GameClient.uploadChallengeResult(code, flag);
    }

    public static boolean isOnline()
    {
        return GameClient.isLoggedIn();
    }

    public static void closeRecord()
    {
        GameClient.logout();
    }

    public static String getSaveName()
    {
        return GameClient.getUserId();
    }

    public static void loadGame()
    {
        GameClient.autoLogin();
    }

    public static void sendRecord(String name, int score, String tag1, String tag2, String tag3) {
        GameClient.setGameInfo(name, score, tag1, tag2, tag3);
    }

    public static void setPosition(int x, int y)
    {
        GameClient.setCanvasSize(x, y);
    }

    public static boolean isLoaded()
    {
        return GameClient.currentUser != null ? true : false;
    }

    public static void setSoundEnabled(boolean flag)
    {
        GameClient.paused = flag;
    }
}
