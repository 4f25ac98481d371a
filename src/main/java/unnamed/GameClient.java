/*
 * Runs an online community layer inside a host MIDlet: it swaps the MIDlet's display for a
 * GameCanvas, drives community pages through numbered states, and exchanges XML with a remote
 * service. Public static request methods build a path from gameId plus form-style data and pass it
 * to httpGet or httpPostData. Those rely on openConnection to drop rapid duplicates, route through
 * the gateway and add key, signature and user headers, then hand the reply bytes to pull-parsing
 * methods that turn elements into entity objects. A reply with status 1007 triggers autoLogin and
 * one more attempt. Shared static state ties it together: currentUser feeds the headers, the list
 * parsers set pageCount and currentPage, and screens holds a page layer and a dialog layer.
 * setGameInfo must run before any request, since paths, headers and signatures read its values.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Serves two roles: it is the community GameScreen, with updateLogic, prepare and paintContent as
 * its per-state, per-tick and per-frame hooks, and it is the listener of the shared InputDialog.
 * Most members are static, so request methods work without an instance. showMessage, getInputBox
 * and the screen code, however, depend on the instance and on the screens array that the
 * constructor sets up.
 */
public final class GameClient extends GameScreen implements OnItemListener {
   public static GameCanvas gameCanvas;
   public static MIDlet midlet;
   private static Displayable previousDisplayable;
   /**
    * True between openCommunity or openMoreGames and restoreDisplay. showMessage only posts
    * dialogs while it is true, so errors raised after the user has left the community are not
    * shown on screen.
    */
   public static boolean loading = false;
   /**
    * "-1" is the sentinel for no active challenge; isInChallenge compares against it, and
    * endChallenge and openCommunity restore it.
    */
   public static String challengeId = "-1";
   public static String iconPath = "/res/gameIcon.png";
   /**
    * Six flags, in the order parseModules fills them: leaderboard, achievement, challenger,
    * comment, friend, message. The constructor and loadModuleSwitches both start every flag at
    * true.
    */
   public static boolean[] moduleEnabled;
   public static boolean closeOnBrowse = false;
   /**
    * Private and never reassigned in this class, so requests and images take the gateway branch of
    * openConnection and loadImage.
    */
   private static boolean useGatewayHost = true;
   /**
    * Set by both open methods; restoreDisplay uses it to choose between returning to the saved
    * display and ending the MIDlet.
    */
   public static boolean started = false;
   public PageListScreen mainScreen;
   public DownloadListScreen contentScreen;
   public static GameClient instance;
   /**
    * Two layers: index 0 holds the current page and index 1 the dialog set by showMessage.
    * paintContent draws from index 0 upward, so the dialog lands on top. prepare updates from the
    * top down, so a visible dialog takes the update instead of the page.
    */
   public static Widget[] screens;
   /**
    * Fifteen spinner frames, loaded by the constructor and cycled by paintContent while
    * showingLoading is set.
    */
   private static Image[] loadingFrames;
   private int frameIndex;
   /**
    * While true, paintContent overlays the spinner and prepare skips widget updates, so the page
    * under the spinner stays frozen until the flag is cleared.
    */
   private static boolean showingLoading;
   private static String urlPrefix = "    ";
   private static String onlineHost = "     ";
   /**
    * Path segment placed between the gateway host and the request path in gateway URLs.
    */
   private static String serviceName = "cmgcenter";
   // the gateway address; the JVM property gateway.host (host[:port]) points it elsewhere
   private static String gatewayHost = System.getProperty("gateway.host") != null ? System.getProperty("gateway.host") : "10.0.0.172";
   /**
    * Host that loadImageViaHost sends image requests to; the same gateway.host property overrides
    * it.
    */
   private static String imageHost = System.getProperty("gateway.host") != null ? System.getProperty("gateway.host") : "10.0.0.172:80";
   /**
    * Sent as the X-OF-Key header on every request.
    */
   private static String appKey = "";
   /**
    * Mixed into each request signature by signRequest; openConnection never sends it as a header.
    */
   private static String appSecret = "";
   /**
    * Replaced by each autoLogin and null when login fails. openConnection adds its accountId and
    * userId as the UB and UID headers when they are present, and onAction updates its userName
    * after a nickname change.
    */
   public static UserInfo currentUser;
   /**
    * Part of every /op/games/ path; it stays 0 until setGameInfo runs.
    */
   private static int gameId = 0;
   public static String gameName = "";
   /**
    * Sent as the x-up-calling-line-id header on each request.
    */
   private static String phoneNumber = "13900000000";
   /**
    * Parallel to localErrorMessages: a server message equal to entry i is replaced by local entry
    * i. This array has seven entries and the local one eight, so the mapping never reaches the
    * last local entry. requestLogin also uses local entries 0 and 2 directly.
    */
   private static String[] serverErrorMessages = new String[]{"用户未使用正确的接入点", "有用户使用非正常方式进行登陆", "用户发起的请求尚未开发", "用户使用外挂等非合法手段，上传成绩等", "系统在调用应用接口参数出错", "服务端会话过期", "由于网络、接口出错，或是社区数据库出现问题"};
   private static String[] localErrorMessages = new String[]{"连接失败，请修改网络设置，使用正确接入点！", "登陆失败，请使用正确方式进行登陆！", "应用系统维护中，请稍后尝试！", "请求被拒绝，请使用正确的方式，重新发送！", "应用出错，请联系客服！", "链接超时，请重新登陆！", "应用出错，请联系客服！", "社区系统正在维护中！"};
   /**
    * Shown by httpGet when an IOException ends a request.
    */
   private static String maintenanceMessage = "系统维护中，请稍后登陆";
   public static String pageLoadFailedMessage = "页面加载失败";
   /**
    * Both are reset to 1 at the start of each parseList or parseMessageList call, then taken from
    * the pagecount and currentPage attributes of a list wrapper element. Callers must therefore
    * read them right after a list request and before the next one.
    */
   public static int pageCount = 1;
   public static int currentPage = 1;
   /**
    * lastUrl, lastData and lastRequestTime describe the most recent request openConnection let
    * through. minRequestInterval is the window, in milliseconds, inside which an identical request
    * is refused.
    */
   private static String lastUrl = "";
   private static String lastData = "";
   private static long lastRequestTime = 0L;
   private static long minRequestInterval = 1000L;
   /**
    * Created on first use by getInputBox and then reused for every text entry.
    */
   private static InputDialog inputDialog;

   /**
    * Starts a full community session. It clears shared state and the cached rank, achievement and
    * message lists so pages fetch fresh data, creates the canvas and a new client, starts the
    * canvas thread, saves the game's current screen and shows the canvas. The constructor leaves
    * nextState at 99, so prepare then starts MainPageLoader.
    */
   public static void openCommunity(MIDlet newMidlet) {
      resetState();
      loading = true;
      midlet = newMidlet;
      started = true;
      RankScreen.friends = null;
      RankScreen.top10 = null;
      RankScreen.myRank = null;
      AchievementMenu.unlockedItems = null;
      AchievementMenu.lockedItems = null;
      AchievementMenu.friendRanking = null;
      MessagePage.messages = null;
      // Requests a collection once the cached lists are dropped, before the canvas, the client and
      // the fifteen spinner images are allocated.
      System.gc();
      challengeId = "-1";
      gameCanvas = new GameCanvas(midlet);
      instance = new GameClient();
      Thread canvasThread = new Thread(gameCanvas);
      canvasThread.start();
      GameCanvas.setGameClient(instance);
      // Read before setCurrent replaces it, so restoreDisplay can hand the display back to the
      // game's own screen.
      previousDisplayable = Display.getDisplay(midlet).getCurrent();
      Display.getDisplay(midlet).setCurrent(gameCanvas);
   }

   /**
    * Same start-up as openCommunity, but it leaves the cached community lists in place. It starts
    * in state 100, which makes prepare run LoadThread and move to state 110 once contentScreen is
    * set.
    */
   public static void openMoreGames(MIDlet newMidlet) {
      resetState();
      loading = true;
      midlet = newMidlet;
      started = true;
      gameCanvas = new GameCanvas(midlet);
      instance = new GameClient();
      // Overrides the 99 set by the constructor.
      instance.nextState = 100;
      Thread canvasThread = new Thread(gameCanvas);
      canvasThread.start();
      GameCanvas.setGameClient(instance);
      previousDisplayable = Display.getDisplay(midlet).getCurrent();
      Display.getDisplay(midlet).setCurrent(gameCanvas);
   }

   /**
    * Leaves the community. loading goes false so showMessage stops posting dialogs, and nextState
    * -1 matches no case in updateLogic. displayRestored ends up true on both branches.
    */
   public static void restoreDisplay() {
      loading = false;
      instance.nextState = -1;
      if (!started) {
         // started alone (MainMidlet): there is no game to return to, so the MIDlet ends (once: a page may call this twice)
         if (!GameCanvas.displayRestored) {
            midlet.notifyDestroyed();
         }
         GameCanvas.displayRestored = true;
         return;
      }
      // Returns to the screen saved by whichever open method started this session.
      Display.getDisplay(midlet).setCurrent(previousDisplayable);
      GameCanvas.displayRestored = true;
   }

   /**
    * Run first by both open methods so the new canvas starts from zeroed frame counters, progress
    * 0 of 10, a stopped run flag and displayRestored false, whatever an earlier session left
    * behind.
    */
   private static void resetState() {
      gameCanvas = null;
      previousDisplayable = null;
      GameScreen.progress = 0;
      GameScreen.maxProgress = 10;
      GameCanvas.running = false;
      GameCanvas.displayRestored = false;
      GameCanvas.frameStart = 0L;
      GameCanvas.frameEnd = 0L;
      GameCanvas.frameCount = 0;
   }

   /**
    * Builds frame paths with a two-digit number: frame 3 gives "/res/load/L03.png" because values
    * under 10 get a leading "0", while frame 12 gives "/res/load/L12.png". All six modules start
    * enabled until loadModuleSwitches runs. nextState 99 makes the first prepare start the main
    * page loader.
    */
   public GameClient() {
      // Also assigned here, so any newly built GameClient becomes the static instance that
      // getInputBox hands to a newly created dialog.
      instance = this;
      // Because screens is allocated here, showMessage only works after a client has been
      // constructed.
      screens = new Widget[2];
      loadingFrames = new Image[15];
      String framePrefix = "/res/load/L";

      for(int frame = 1; frame <= loadingFrames.length; ++frame) {
         if (frame < 10) {
            loadingFrames[frame - 1] = GameUtils.loadImage((new StringBuffer(String.valueOf(framePrefix))).append("0").append(frame).append(".png").toString());
         } else {
            loadingFrames[frame - 1] = GameUtils.loadImage((new StringBuffer(String.valueOf(framePrefix))).append(frame).append(".png").toString());
         }
      }

      moduleEnabled = new boolean[6];

      for(int i = 0; i < moduleEnabled.length; ++i) {
         moduleEnabled[i] = true;
      }

      this.nextState = 99;
   }

   /**
    * Lets loader threads and pages switch the spinner overlay on and off from outside the state
    * machine; see showingLoading for its effect on painting and updates.
    */
   public static void showLoading() {
      showingLoading = true;
   }

   public static void hideLoading() {
      showingLoading = false;
   }

   /**
    * Stores the identity used by every request: the id goes into paths, the key into the X-OF-Key
    * header and the secret into signatures, while icon replaces the default icon path. Call it
    * before openCommunity and before any request.
    */
   public static void setGameInfo(String name, int id, String key, String secret, String icon) {
      gameName = name;
      gameId = id;
      appKey = key;
      appSecret = secret;
      iconPath = icon;
   }

   /**
    * Passes the size straight into GameCanvas statics; this method does not rescale screens that
    * already exist.
    */
   public static void setCanvasSize(int width, int height) {
      GameCanvas.canvasWidth = width;
      GameCanvas.canvasHeight = height;
   }

   /**
    * Replaces currentUser with the login result, or with null on failure. httpGet and httpPostData
    * check currentUser right after calling this to decide whether to repeat their request.
    */
   public static void autoLogin() {
      currentUser = requestLogin();
      System.out.println(currentUser);
   }

   /**
    * Tells two failures apart with connected. If httpGet returned null, new String(null, ...)
    * throws while connected is still false, so the user sees local message 0. If bytes arrived but
    * parsing or the status lookup failed, message 2 is shown instead. Either way lastError records
    * the exception message and null is returned.
    */
   private static UserInfo requestLogin() {
      boolean connected = false;

      try {
         // With gameId 7 the path is "/op/games/7/auto_reg". The GET carries no data, so
         // openConnection signs an empty parameter string.
         byte[] bytes = httpGet((new StringBuffer("/op/games/")).append(gameId).append("/auto_reg").toString());
         connected = bytes != null;
         String response = new String(bytes, "UTF-8");
         System.out.println(response);
         ByteArrayInputStream input;
         // The user is parsed before the status is checked. parseUser reads to the end of a user
         // element or of the whole reply, and the status is then taken from the raw text rather
         // than from the parser.
         XmlParser parser = openParser(input = new ByteArrayInputStream(bytes));
         UserInfo user = parseUser(parser);
         input.close();
         System.out.println("...Login over...");
         // Only status "0" yields the parsed user. Any other status shows the server message,
         // mapped through the local table by extractMessage, and returns null.
         if (parseStatus(response).equals("0")) {
            return user;
         }
         showMessage(extractMessage(response));
         return null;
      } catch (Exception e) {
         if (connected) {
            System.out.println("net ok....!!!!!!!!!!");
            showMessage(localErrorMessages[2]);
         } else {
            System.out.println("net bad....!!!!!!!!!!");
            showMessage(localErrorMessages[0]);
         }

         GameCanvas.lastError = (new StringBuffer("getLoginInfo:")).append(e.getMessage()).toString();
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Sends the new name as a name parameter, shows whatever message the server returns, and
    * reports success only for status "0". Called by onAction after the name passes its local
    * checks.
    */
   private static boolean updateNickname(String name) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/up_nick_name").toString(), (new StringBuffer("name=")).append(name).toString());
         String response = new String(bytes, "UTF-8");
         System.out.println((new StringBuffer("upNickName ")).append(response).toString());
         handleResponseMessage(response);
         return parseStatus(response).equals("0");
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("upNickName:")).append(e.getMessage()).toString();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Values must be free of "&", because encodeParams and sortParams split the data on it. The
    * server's reply message is shown, and no result is returned.
    */
   public static void sendMessage(String friendId, String message) {
      try {
         byte[] bytes = httpPostData("/op/message/send_message", (new StringBuffer("friendId=")).append(friendId).append("&message=").append(message).toString());
         String response = new String(bytes, "UTF-8");
         System.out.println((new StringBuffer("sendMsgTo ")).append(response).toString());
         handleResponseMessage(response);
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("sendMsgTo:")).append(e.getMessage()).toString();
         e.printStackTrace();
      }
   }

   /**
    * Success is judged by a fixed marker text appearing anywhere in the reply, not by the status
    * element. The server message is shown first either way.
    */
   public static boolean deleteFriend(String friendId) {
      try {
         byte[] bytes = httpPostData("/op/friend_requests/friend_delete", (new StringBuffer("friendId=")).append(friendId).toString());
         String response = new String(bytes, "UTF-8");
         System.out.println((new StringBuffer("deleteUserFriend ")).append(response).toString());
         handleResponseMessage(response);
         return response.indexOf("成功") != -1;
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("deleteUserFriend:")).append(e.getMessage()).toString();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Status 1007 marks a reply that needs a fresh login; httpGet and httpPostData check every
    * response for it before returning the bytes.
    */
   private static boolean isLoginRequired(String response) {
      return "1007".equals(parseStatus(response));
   }

   /**
    * Shows the server message, then treats only status "0" as accepted.
    */
   public static boolean acceptFriend(String friendId) {
      try {
         byte[] bytes = httpPostData("/op/friend_requests/friend_accept", (new StringBuffer("friendId=")).append(friendId).toString());
         String response = new String(bytes, "UTF-8");
         System.out.println((new StringBuffer("addFriend")).append(response).toString());
         handleResponseMessage(response);
         return parseStatus(response).equals("0");
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("addFriend")).append(e.getMessage()).toString();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Same pattern as acceptFriend, against the ignore endpoint: the message is shown, and status
    * "0" means done.
    */
   public static boolean ignoreFriendRequest(String friendId) {
      try {
         byte[] bytes = httpPostData("/op/friend_requests/friend_ignore", (new StringBuffer("friendId=")).append(friendId).toString());
         String response = new String(bytes, "UTF-8");
         System.out.println((new StringBuffer("ignoreFriend")).append(response).toString());
         handleResponseMessage(response);
         return parseStatus(response).equals("0");
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("ignoreFriend")).append(e.getMessage()).toString();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Reports the result only through the return value; unlike most posting methods it shows no
    * server message.
    */
   public static boolean uploadScore(int score) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/leaderboards/").toString(), (new StringBuffer("score=")).append(score).toString());
         String response = new String(bytes, "UTF-8");
         System.out.println((new StringBuffer("uploadScore ")).append(response).toString());
         return parseStatus(response).equals("0");
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("uploadScore:")).append(e.getMessage()).toString();
         e.printStackTrace();
         return false;
      }
   }

   public static boolean isInChallenge() {
      return !challengeId.equals("-1");
   }

   public static void endChallenge() {
      challengeId = "-1";
   }

   public static String getChallengeId() {
      return challengeId;
   }

   /**
    * Returns one of three shapes: a parsed entry with status "0"; an empty entry carrying the
    * server status and its mapped message in extraInfo, with challengeId unset; or null when no
    * reply arrives or parsing fails.
    */
   public static ChallengeEntry sponsorChallenge(int experimentNum, String timeLong, String challengedUid) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/challenger/sponsor_challenger").toString(), (new StringBuffer("experimentNum=")).append(experimentNum).append("&timeLong=").append(timeLong).append("&byChallengerUid=").append(challengedUid).toString());
         String response = new String(bytes, "UTF-8");
         System.out.println((new StringBuffer("sponsor_challenger ")).append(response).toString());
         String status = parseStatus(response);
         if ("0".equals(status)) {
            // A fresh parser is opened over the same bytes because the status was read from the
            // text; parseChallenge stops at the first closing challenger tag.
            ChallengeEntry challenge = parseChallenge(openParser(new ByteArrayInputStream(bytes)));
            challenge.status = "0";
            return challenge;
         } else {
            ChallengeEntry failure = new ChallengeEntry();
            failure.status = status;
            failure.extraInfo = extractMessage(response);
            return failure;
         }
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("sponsor_challenger:")).append(e.getMessage()).toString();
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Posts the challenge id and score; success only for status "0", with nothing shown to the
    * user. The parameter shadows the static challengeId, so this neither reads nor clears the
    * active challenge.
    */
   public static boolean uploadChallengeResult(String challengeId, int score) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/challenger/upload_challenger_result").toString(), (new StringBuffer("challengerId=")).append(challengeId).append("&score=").append(score).toString());
         String response = new String(bytes, "UTF-8");
         System.out.println((new StringBuffer("uploadChallengerResult ")).append(response).toString());
         return parseStatus(response).equals("0");
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("uploadChallengerResult:")).append(e.getMessage()).toString();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Like deleteFriend, success depends on the marker text in the reply, but here no message is
    * shown.
    */
   public static boolean deleteChallenge(String challengeId) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/challenger/delete_challenger").toString(), (new StringBuffer("challengerId=")).append(challengeId).toString());
         String response = new String(bytes, "UTF-8");
         System.out.println((new StringBuffer("deleteChallenger ")).append(response).toString());
         return response.indexOf("成功") != -1;
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("deleteChallenger:")).append(e.getMessage()).toString();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Returns the victoryNum, failureNum and ratio texts in that order. Tags missing from the reply
    * leave null slots, and any failure gives a three-element array of nulls, so callers can index
    * it without a length check.
    */
   public static String[] getUserChallengeStats() {
      try {
         byte[] bytes = httpGet((new StringBuffer("/op/games/")).append(gameId).append("/challenger/user_challenger").toString());
         System.out.println((new StringBuffer("getUserChallenger:")).append(new String(bytes, "UTF-8")).toString());
         return parseUserChallenger(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("getUserChallenger:")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new String[3];
      }
   }

   /**
    * Paged list requests such as this one share a shape. pageNo and pageSize go into the data and
    * the reply goes through parseList. Any failure, including a refused duplicate, ends as an
    * empty Vector with lastError set.
    */
   public static Vector getChallengeList(int pageNo, int pageSize) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/challenger/challenger_list").toString(), (new StringBuffer("pageNo=")).append(pageNo).append("&pageSize=").append(pageSize).toString());
         System.out.println((new StringBuffer("getChanlengeList:")).append(new String(bytes, "UTF-8")).toString());
         return parseList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("getChanllengerList:")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Same as getChallengeList but against the history endpoint; the page position read from the
    * reply overwrites pageCount and currentPage.
    */
   public static Vector getChallengeHistory(int pageNo, int pageSize) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/challenger/challenger_history").toString(), (new StringBuffer("pageNo=")).append(pageNo).append("&pageSize=").append(pageSize).toString());
         System.out.println((new StringBuffer("getChanllengerHistoryList:")).append(new String(bytes, "UTF-8")).toString());
         return parseList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("getChanllengerHistoryList:")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Shows the server's reply message; no result is returned.
    */
   public static void sendComment(String content) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/comment/send_comment").toString(), (new StringBuffer("content=")).append(content).toString());
         String response = new String(bytes, "UTF-8");
         System.out.println((new StringBuffer("sendComment ")).append(response).toString());
         handleResponseMessage(response);
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("sendComment:")).append(e.getMessage()).toString();
         e.printStackTrace();
      }
   }

   /**
    * Success is judged by the marker text in the reply, and nothing is shown.
    */
   public static boolean deleteComment(String commentId) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/comment/delete_comment").toString(), (new StringBuffer("commentId=")).append(commentId).toString());
         String response = new String(bytes, "UTF-8");
         System.out.println((new StringBuffer("deleteMyComment ")).append(response).toString());
         return response.indexOf("成功") != -1;
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("deleteMyComment:")).append(e.getMessage()).toString();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Comments for the whole game; parseList builds a CommentInfo for each comment element.
    */
   public static Vector getGameComments(int pageNo, int pageSize) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/comment/game_comment_List").toString(), (new StringBuffer("pageNo=")).append(pageNo).append("&pageSize=").append(pageSize).toString());
         System.out.println((new StringBuffer("getCommentList:")).append(new String(bytes, "UTF-8")).toString());
         return parseList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("getCommentList:")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * No user parameter is sent, so the user comes only from the UB and UID headers that
    * openConnection adds.
    */
   public static Vector getUserComments(int pageNo, int pageSize) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/comment/user_comment_List").toString(), (new StringBuffer("pageNo=")).append(pageNo).append("&pageSize=").append(pageSize).toString());
         System.out.println((new StringBuffer("getMyCommentList:")).append(new String(bytes, "UTF-8")).toString());
         return parseList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("getMyCommentList:")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Each user or highScore element in the reply becomes a UserInfo carrying rank and score.
    */
   public static Vector getFriendScores(int pageNo, int pageSize) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/leaderboards/friends_scores").toString(), (new StringBuffer("pageNo=")).append(pageNo).append("&pageSize=").append(pageSize).toString());
         System.out.println((new StringBuffer("friends_scores")).append(new String(bytes, "UTF-8")).toString());
         return parseList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("friends_scores:")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Sends a fixed data_span=2 in front of the paging parameters.
    */
   public static Vector getHighScores(int pageNo, int pageSize) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/leaderboards/high_scores").toString(), (new StringBuffer("data_span=2&pageNo=")).append(pageNo).append("&pageSize=").append(pageSize).toString());
         System.out.println((new StringBuffer("highScoresTop10")).append(new String(bytes, "UTF-8")).toString());
         return parseList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("highScoresTop10:")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Takes the text between the first <message> and </message> tags. If it matches a known server
    * text it shows the local equivalent, otherwise it shows the text unchanged. A reply without
    * these tags makes substring throw, and the exception lands in the caller's catch.
    */
   private static void handleResponseMessage(String response) {
      String openTag = "<message>";
      String message = response.substring(response.indexOf(openTag) + openTag.length(), response.indexOf("</message>"));

      for(int i = 0; i < serverErrorMessages.length; ++i) {
         if (message.equals(serverErrorMessages[i])) {
            showMessage(localErrorMessages[i]);
            return;
         }
      }

      System.out.println((new StringBuffer("+++message:")).append(message).toString());
      showMessage(message);
   }

   /**
    * Same lookup as handleResponseMessage, but it returns the text instead of showing it; the loop
    * stops at the first match.
    */
   private static String extractMessage(String response) {
      String openTag = "<message>";
      String message = response.substring(response.indexOf(openTag) + openTag.length(), response.indexOf("</message>"));

      for(int i = 0; i < serverErrorMessages.length; ++i) {
         if (message.equals(serverErrorMessages[i])) {
            message = localErrorMessages[i];
            break;
         }
      }

      return message;
   }

   /**
    * Example: "<xml><status>0</status>" gives "0". Only the first status pair counts. A reply
    * without one throws StringIndexOutOfBoundsException to the caller.
    */
   private static String parseStatus(String response) {
      String openTag = "<status>";
      return response.substring(response.indexOf(openTag) + openTag.length(), response.indexOf("</status>"));
   }

   /**
    * The name and phone filters are added only when non-empty, and are trimmed first. With pageNo
    * 1, pageSize 10, name " ab " and an empty tel, the data becomes
    * "pageNo=1&pageSize=10&name=ab".
    */
   public static Vector findPlayers(String name, String tel, int pageNo, int pageSize) {
      try {
         System.out.println("friend_requests/friend_query");
         String query = (new StringBuffer("pageNo=")).append(pageNo).append("&pageSize=").append(pageSize).toString();
         if (name != null && !"".equals(name)) {
            query = (new StringBuffer(String.valueOf(query))).append("&name=").append(name.trim()).toString();
         }

         if (tel != null && !"".equals(tel)) {
            query = (new StringBuffer(String.valueOf(query))).append("&tel=").append(tel.trim()).toString();
         }

         System.out.println((new StringBuffer("....................")).append(query).toString());
         byte[] bytes = httpPostData("/op/friend_requests/friend_query", query);
         System.out.println((new StringBuffer("findPlayers")).append(new String(bytes, "UTF-8")).toString());
         return parseList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("findPlayers")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   public static Vector getFriendList(int pageNo, int pageSize) {
      try {
         byte[] bytes = httpPostData("/op/friend_requests/friend_list", (new StringBuffer("pageNo=")).append(pageNo).append("&pageSize=").append(pageSize).toString());
         System.out.println((new StringBuffer("getFriendList")).append(new String(bytes, "UTF-8")).toString());
         return parseList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("getFriendList")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   public static Vector getFriendApplyList(int pageNo, int pageSize) {
      try {
         byte[] bytes = httpPostData("/op/friend_requests/friend_applyList", (new StringBuffer("pageNo=")).append(pageNo).append("&pageSize=").append(pageSize).toString());
         System.out.println((new StringBuffer("getFriendApplyList")).append(new String(bytes, "UTF-8")).toString());
         return parseList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("getFriendApplyList")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   public static Vector getMovementList(int pageNo, int pageSize) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/game_movement").toString(), (new StringBuffer("pageNo=")).append(pageNo).append("&pageSize=").append(pageSize).toString());
         System.out.println((new StringBuffer("getMovementList")).append(new String(bytes, "UTF-8")).toString());
         return parseList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("getMovementList")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Unlike getMovementList, this adds a uid so the server returns one user's feed.
    */
   public static Vector getUserMovementList(String uid, int pageNo, int pageSize) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/user_movement").toString(), (new StringBuffer("uid=")).append(uid).append("&pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
         System.out.println((new StringBuffer("getUserMovementList")).append(new String(bytes, "UTF-8")).toString());
         return parseList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("getUserMovementList")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * A GET with no data, so the signature covers an empty parameter string. getFriendAchievements
    * posts to the same path with a friendId.
    */
   public static Vector getAchievementList() {
      try {
         byte[] bytes = httpGet((new StringBuffer("/op/games/")).append(gameId).append("/achievements").toString());
         System.out.println((new StringBuffer("getAchievementList")).append(new String(bytes, "UTF-8")).toString());
         return parseList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("getAchievementList")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   public static Vector getFriendAchievements(String friendId) {
      try {
         byte[] bytes = httpPostData((new StringBuffer("/op/games/")).append(gameId).append("/achievements").toString(), (new StringBuffer("friendId=")).append(friendId).toString());
         System.out.println((new StringBuffer("getFriendAchievements")).append(new String(bytes, "UTF-8")).toString());
         return parseList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("getFriendAchievements")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * The reply goes through parseList, so only elements it knows, such as user or achievement,
    * produce items.
    */
   public static Vector getFriendAchievementList() {
      try {
         byte[] bytes = httpGet((new StringBuffer("/op/games/")).append(gameId).append("/friendFeintLeaderboard").toString());
         System.out.println((new StringBuffer("getFriendAchievementList")).append(new String(bytes, "UTF-8")).toString());
         return parseList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("getFriendAchievementList")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Uses parseMessageList instead of parseList, which builds a Message for each message element.
    */
   public static Vector getMessageList(int pageNo, int pageSize) {
      try {
         byte[] bytes = httpPostData("/op/message/receive_messages", (new StringBuffer("pageNo=")).append(pageNo).append("&pageSize=").append(pageSize).toString());
         System.out.println((new StringBuffer("getMessageList")).append(new String(bytes, "UTF-8")).toString());
         return parseMessageList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("getMessageList")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Shows the server message, then judges success by the marker text.
    */
   public static boolean deleteMessage(String msgId) {
      try {
         byte[] bytes = httpPostData("/op/message/delete_message", (new StringBuffer("msgid=")).append(msgId).toString());
         String response = new String(bytes, "UTF-8");
         System.out.println((new StringBuffer("deleteMessage ")).append(response).toString());
         handleResponseMessage(response);
         return response.indexOf("成功") != -1;
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("deleteMessage")).append(e.getMessage()).toString();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Entries come back as ItemInfo objects built from gameNesting elements.
    */
   public static Vector getMoreGame() {
      System.out.println("aaa");

      try {
         byte[] bytes = httpGet((new StringBuffer("/op/games/")).append(gameId).append("/contents_nesting_list").toString());
         System.out.println((new StringBuffer("getMoreGame")).append(new String(bytes, "UTF-8")).toString());
         return parseList(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("getMoreGame")).append(e.getMessage()).toString();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Resets every flag to true before asking, so a failed request leaves all modules on. A reply
    * that reports every module off shows a fixed notice instead.
    */
   public static void loadModuleSwitches() {
      moduleEnabled = new boolean[6];

      for(int i = 0; i < moduleEnabled.length; ++i) {
         moduleEnabled[i] = true;
      }

      System.out.println("getModulesEnabled");

      try {
         byte[] bytes = httpGet((new StringBuffer("/op/games/")).append(gameId).append("/product_module_list").toString());
         System.out.println((new StringBuffer("getModulesEnabled")).append(new String(bytes, "UTF-8")).toString());
         parseModules(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("getMoreGame")).append(e.getMessage()).toString();
         e.printStackTrace();
      }

      // 1 means all flags are false; the first true flag sets it to 0 and ends the scan.
      int allDisabled = 1;

      for(int i = 0; i < moduleEnabled.length; ++i) {
         if (moduleEnabled[i]) {
            allDisabled = 0;
            break;
         }
      }

      if (allDisabled != 0) {
         showMessage("弱联网功能未开启");
      }

   }

   /**
    * The loop ends when next() returns 1 and acts only when the current event is 2, the value it
    * pairs with tag names. For a known tag, the text of the following event, trimmed, must equal
    * "true"; any other text turns that module off. Tags absent from the reply leave their flag at
    * true.
    */
   private static void parseModules(InputStream input) throws IOException {
      InputStreamReader reader = new InputStreamReader(input, "UTF-8");
      XmlParser parser = new XmlParser(reader);

      while(true) {
         if (parser.next() == 1) {
            return;
         }

         if (parser.eventType != 2) {
            continue;
         }

         if (parser.tagName.equalsIgnoreCase("leaderboard")) {
            parser.next();
            moduleEnabled[0] = "true".equals(parser.getText().trim());
         } else if (parser.tagName.equalsIgnoreCase("achievement")) {
            parser.next();
            moduleEnabled[1] = "true".equals(parser.getText().trim());
         } else if (parser.tagName.equalsIgnoreCase("challenger")) {
            parser.next();
            moduleEnabled[2] = "true".equals(parser.getText().trim());
         } else if (parser.tagName.equalsIgnoreCase("comment")) {
            parser.next();
            moduleEnabled[3] = "true".equals(parser.getText().trim());
         } else if (parser.tagName.equalsIgnoreCase("friend")) {
            parser.next();
            moduleEnabled[4] = "true".equals(parser.getText().trim());
         } else if (parser.tagName.equalsIgnoreCase("message")) {
            parser.next();
            moduleEnabled[5] = "true".equals(parser.getText().trim());
         }
      }
   }

   /**
    * Message replies get their own loop. Each message element becomes a Message via parseMessage,
    * a failing one is skipped with only a stack trace, and a messages wrapper with two or more
    * attributes supplies the page position. A non-numeric page attribute throws out of the method,
    * and the caller returns an empty Vector.
    */
   private static Vector parseMessageList(InputStream input) throws IOException {
      pageCount = 1;
      currentPage = 1;
      InputStreamReader reader = new InputStreamReader(input, "UTF-8");
      XmlParser parser = new XmlParser(reader);
      Vector messages = new Vector();

      while(true) {
         if (parser.next() == 1) {
            return messages;
         }

         switch (parser.eventType) {
            case 2:
               if (parser.tagName.equalsIgnoreCase("message")) {
                  try {
                     messages.addElement(parseMessage(parser));
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               } else if (parser.tagName.equalsIgnoreCase("messages") && parser.attrCount >= 2) {
                  pageCount = Integer.parseInt(parser.getAttribute("pagecount"));
                  currentPage = Integer.parseInt(parser.getAttribute("currentPage"));
               }
               break;
            case 3:
               parser.tagName.equalsIgnoreCase("messages");
               break;
            default:
               break;
         }
      }
   }

   /**
    * Dispatches on element names: user and highScore become UserInfo, while comment, challenger,
    * movement, achievement and gameNesting go to their own parsers. Each of those parsers consumes
    * its element through the closing tag, so this loop resumes after it. Known wrapper elements
    * with at least two attributes set pageCount and currentPage. Items that fail to parse are
    * skipped, except users, whose errors abort the whole list.
    */
   private static Vector parseList(InputStream input) throws IOException {
      pageCount = 1;
      currentPage = 1;
      boolean statusOk = true;
      InputStreamReader reader = new InputStreamReader(input, "UTF-8");
      XmlParser parser = new XmlParser(reader);
      Vector items = new Vector();

      while(true) {
         if (parser.next() == 1) {
            return items;
         }

         switch (parser.eventType) {
            case 2:
               if (parser.tagName.equalsIgnoreCase("user") || parser.tagName.equalsIgnoreCase("highScore")) {
                  items.addElement(parseUser(parser));
               } else if (parser.tagName.equalsIgnoreCase("comment")) {
                  try {
                     items.addElement(parseComment(parser));
                  } catch (Exception e) {
                     GameCanvas.lastError = (new StringBuffer("parseComment: ")).append(e.getMessage()).toString();
                     e.printStackTrace();
                  }
               } else if (parser.tagName.equalsIgnoreCase("challenger")) {
                  try {
                     items.addElement(parseChallenge(parser));
                  } catch (Exception e) {
                     GameCanvas.lastError = (new StringBuffer("parseChallenger: ")).append(e.getMessage()).toString();
                     e.printStackTrace();
                  }
               } else if (parser.tagName.equalsIgnoreCase("movement")) {
                  try {
                     items.addElement(parseMovement(parser));
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               } else if (parser.tagName.equalsIgnoreCase("achievement")) {
                  try {
                     items.addElement(parseAchievement(parser));
                  } catch (Exception e) {
                     GameCanvas.lastError = (new StringBuffer("parseAchievement: ")).append(e.getMessage()).toString();
                     e.printStackTrace();
                  }
               } else if (parser.tagName.equalsIgnoreCase("gameNesting")) {
                  try {
                     items.addElement(parseGameNesting(parser));
                  } catch (Exception e) {
                     GameCanvas.lastError = (new StringBuffer("parseGameNesting: ")).append(e.getMessage()).toString();
                     e.printStackTrace();
                  }
               } else if (!parser.tagName.equalsIgnoreCase("users") && !parser.tagName.equalsIgnoreCase("highScores") && !parser.tagName.equalsIgnoreCase("applyList") && !parser.tagName.equalsIgnoreCase("comments") && !parser.tagName.equalsIgnoreCase("challengers") && !parser.tagName.equalsIgnoreCase("movements")) {
                  // status must come before message for this to work. A status other than "0"
                  // flips statusOk, so the message that follows is shown and the items gathered so
                  // far are returned. A message after a status of "0" is read and ignored.
                  if (parser.tagName.equalsIgnoreCase("status")) {
                     parser.next();
                     if (!parser.getText().equals("0")) {
                        statusOk = false;
                     }
                  } else if (parser.tagName.equalsIgnoreCase("message")) {
                     parser.next();
                     // a failed status is followed by the server's message
                     if (!statusOk) {
                        showMessage(parser.getText());
                        return items;
                     }
                  }
               } else if (parser.attrCount >= 2) {
                  pageCount = Integer.parseInt(parser.getAttribute("pagecount"));
                  currentPage = Integer.parseInt(parser.getAttribute("currentPage"));
               }
               break;
            case 3:
               if (!parser.tagName.equalsIgnoreCase("users")) {
                  parser.tagName.equalsIgnoreCase("highScores");
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * Wraps the bytes in a UTF-8 reader, the same set-up the parse methods do inline.
    */
   private static XmlParser openParser(InputStream input) throws IOException {
      InputStreamReader reader = new InputStreamReader(input, "UTF-8");
      return new XmlParser(reader);
   }

   /**
    * Stops at the closing userChallengerResponse tag or at the end of input, whichever comes
    * first.
    */
   private static String[] parseUserChallenger(InputStream input) throws IOException {
      String[] stats = new String[3];
      InputStreamReader reader = new InputStreamReader(input, "UTF-8");
      XmlParser parser = new XmlParser(reader);

      while(true) {
         if (parser.next() == 1) {
            return stats;
         }

         switch (parser.eventType) {
            case 2:
               if (parser.tagName.equalsIgnoreCase("victoryNum")) {
                  parser.next();
                  stats[0] = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("failureNum")) {
                  parser.next();
                  stats[1] = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("ratio")) {
                  parser.next();
                  stats[2] = parser.getText();
               }
               break;
            case 3:
               if (parser.tagName.equalsIgnoreCase("userChallengerResponse")) {
                  return stats;
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * Keeps only the message element, as the entry's text; uid, name and picture texts are read and
    * dropped. Returns at the closing movement tag.
    */
   private static FeedEntry parseMovement(XmlParser parser) throws IOException {
      FeedEntry movement = new FeedEntry();

      while(true) {
         if (parser.next() == 1) {
            return movement;
         }

         switch (parser.eventType) {
            case 2:
               if (parser.tagName.equalsIgnoreCase("uid")) {
                  parser.next();
                  parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("name")) {
                  parser.next();
                  parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("profilePictureUrl")) {
                  parser.next();
                  parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("message")) {
                  parser.next();
                  movement.text = parser.getText();
               }
               break;
            case 3:
               if (parser.tagName.equalsIgnoreCase("movement")) {
                  return movement;
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * Fills a ContactInfo from title, description, feint, isUnlocked and unlockDate; the icon URL
    * is read and dropped. isUnlocked counts as true for "true" in any letter case. A non-numeric
    * feint throws, so parseList drops that achievement.
    */
   private static ContactInfo parseAchievement(XmlParser parser) throws IOException {
      ContactInfo achievement = new ContactInfo();

      while(true) {
         if (parser.next() == 1) {
            return achievement;
         }

         switch (parser.eventType) {
            case 2:
               if (parser.tagName.equalsIgnoreCase("iconUrl")) {
                  parser.next();
                  parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("title")) {
                  parser.next();
                  achievement.name = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("description")) {
                  parser.next();
                  achievement.remark = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("feint")) {
                  parser.next();
                  achievement.feint = Integer.parseInt(parser.getText());
               } else if (parser.tagName.equalsIgnoreCase("isUnlocked")) {
                  parser.next();
                  achievement.unlocked = "true".equalsIgnoreCase(parser.getText());
               } else if (parser.tagName.equalsIgnoreCase("unlockDate")) {
                  parser.next();
                  achievement.unlockDate = parser.getText();
               }
               break;
            case 3:
               if (parser.tagName.equalsIgnoreCase("achievement")) {
                  return achievement;
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * The status text is parsed and its value discarded, yet a non-numeric status still throws and
    * makes parseList skip this comment. The picture URL is read and dropped.
    */
   private static CommentInfo parseComment(XmlParser parser) throws IOException {
      CommentInfo comment = new CommentInfo();

      while(true) {
         if (parser.next() == 1) {
            return comment;
         }

         switch (parser.eventType) {
            case 2:
               if (parser.tagName.equalsIgnoreCase("id")) {
                  parser.next();
                  comment.id = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("uid")) {
                  parser.next();
                  comment.userId = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("name")) {
                  parser.next();
                  comment.userName = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("profilePictureUrl")) {
                  parser.next();
                  parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("content")) {
                  parser.next();
                  comment.detail = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("dateline")) {
                  parser.next();
                  comment.dateline = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("status")) {
                  parser.next();
                  Integer.parseInt(parser.getText());
               }
               break;
            case 3:
               if (parser.tagName.equalsIgnoreCase("comment")) {
                  return comment;
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * Takes only the challenge id, content and challenger uid; other tags are passed over until the
    * closing challenger tag.
    */
   private static ChallengeEntry parseChallenge(XmlParser parser) throws IOException {
      ChallengeEntry challenge = new ChallengeEntry();

      while(true) {
         if (parser.next() == 1) {
            return challenge;
         }

         switch (parser.eventType) {
            case 2:
               if (parser.tagName.equalsIgnoreCase("challengerId")) {
                  parser.next();
                  challenge.challengeId = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("content")) {
                  parser.next();
                  challenge.content = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("challengerUid")) {
                  parser.next();
                  challenge.challengerUid = parser.getText();
               }
               break;
            case 3:
               if (parser.tagName.equalsIgnoreCase("challenger")) {
                  return challenge;
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * Maps msgid, msgfromid, msgfrom, content, dateline and status onto Message. A non-numeric
    * status throws NumberFormatException to parseMessageList, which skips the entry.
    */
   private static Message parseMessage(XmlParser parser) throws IOException {
      Message message = new Message();

      while(true) {
         if (parser.next() == 1) {
            return message;
         }

         switch (parser.eventType) {
            case 2:
               if (parser.tagName.equalsIgnoreCase("msgid")) {
                  parser.next();
                  message.id = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("msgfromid")) {
                  parser.next();
                  message.senderId = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("msgfrom")) {
                  parser.next();
                  message.senderName = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("content")) {
                  parser.next();
                  message.content = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("dateline")) {
                  parser.next();
                  message.sendTime = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("status")) {
                  parser.next();
                  message.status = Integer.parseInt(parser.getText());
               }
               break;
            case 3:
               if (parser.tagName.equalsIgnoreCase("message")) {
                  return message;
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * Several tags share fields: name and nickName both fill userName, gamerScore and score both
    * fill score, and gameFeint and feint both fill gameFeint, with the later tag winning. rank and
    * score must be numeric, or the exception escapes. The loop stops at a closing user or
    * highScore tag; a reply with neither, as at login, is read to its end.
    */
   private static UserInfo parseUser(XmlParser parser) throws IOException {
      UserInfo user = new UserInfo();

      while(true) {
         if (parser.next() == 1) {
            return user;
         }

         switch (parser.eventType) {
            case 2:
               if (parser.tagName.equalsIgnoreCase("uid")) {
                  parser.next();
                  user.userId = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("ub")) {
                  parser.next();
                  user.accountId = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("gameFeint")) {
                  parser.next();
                  user.gameFeint = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("rank")) {
                  parser.next();
                  user.rank = Integer.parseInt(parser.getText());
               } else if (!parser.tagName.equalsIgnoreCase("name") && !parser.tagName.equalsIgnoreCase("nickName")) {
                  if (!parser.tagName.equalsIgnoreCase("gamerScore") && !parser.tagName.equalsIgnoreCase("score")) {
                     if (parser.tagName.equalsIgnoreCase("profilePictureUrl")) {
                        parser.next();
                        user.pictureUrl = parser.getText();
                     } else if (parser.tagName.equalsIgnoreCase("province")) {
                        parser.next();
                        user.province = parser.getText();
                     } else if (parser.tagName.equalsIgnoreCase("city")) {
                        parser.next();
                        user.city = parser.getText();
                     } else if (parser.tagName.equalsIgnoreCase("mood")) {
                        parser.next();
                        user.signature = parser.getText();
                     } else if (parser.tagName.equalsIgnoreCase("feint")) {
                        parser.next();
                        user.gameFeint = parser.getText();
                     }
                  } else {
                     parser.next();
                     user.score = Integer.parseInt(parser.getText());
                  }
               } else {
                  parser.next();
                  user.userName = parser.getText();
               }
               break;
            case 3:
               if (parser.tagName.equalsIgnoreCase("user") || parser.tagName.equalsIgnoreCase("highScore")) {
                  return user;
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * Keeps billFlag, typeName, the image URL and the details URL; the name, fee, operator code,
    * description and wide image texts are read and dropped.
    */
   private static ItemInfo parseGameNesting(XmlParser parser) throws IOException {
      ItemInfo game = new ItemInfo();

      while(true) {
         if (parser.next() == 1) {
            return game;
         }

         switch (parser.eventType) {
            case 2:
               if (parser.tagName.equalsIgnoreCase("gameName")) {
                  parser.next();
                  parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("billFlag")) {
                  parser.next();
                  game.billFlag = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("fee")) {
                  parser.next();
                  parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("typeName")) {
                  parser.next();
                  game.typeName = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("operatorCode")) {
                  parser.next();
                  parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("gameDesc")) {
                  parser.next();
                  parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("gameImgUrl")) {
                  parser.next();
                  game.imageUrl = parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("gameBroadImgUrl")) {
                  parser.next();
                  parser.getText();
               } else if (parser.tagName.equalsIgnoreCase("gameDetailsUrl")) {
                  parser.next();
                  game.detailsUrl = parser.getText();
               }
               break;
            case 3:
               if (parser.tagName.equalsIgnoreCase("gameNesting")) {
                  return game;
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * The lastError steps 0, 1 and 2 record how far the request got before a failure. An
    * IOException shows the maintenance message and returns null. The finally block closes the
    * stream and then the connection on every path, including the early return.
    */
   private static byte[] httpGet(String path) {
      HttpConnection connection = null;
      InputStream input = null;

      try {
         GameCanvas.lastError = "getHttpBytes:0";
         connection = openConnection(path, (String)null);
         // a repeated request refused by openConnection
         if (connection == null) {
            return null;
         }
         GameCanvas.lastError = "getHttpBytes:1";
         input = ((InputConnection)connection).openInputStream();
         GameCanvas.lastError = "getHttpBytes:2";
         byte[] bytes = readAllBytes(input);
         // status 1007: log in again and, once logged in, repeat the request
         if (isLoginRequired(new String(bytes, "UTF-8"))) {
            autoLogin();
            if (currentUser != null) {
               // The repeat is not refused as a duplicate, because autoLogin's own request to the
               // auto_reg path has just replaced lastUrl. If login fails, the 1007 reply bytes are
               // returned as they are.
               return httpGet(path);
            }
         }

         return bytes;
      } catch (IOException e) {
         showMessage(maintenanceMessage);
         return null;
      } finally {
         if (connection != null) {
            try {
               if (input != null) {
                  input.close();
               }
               ((Connection)connection).close();
            } catch (IOException e) {
               GameCanvas.lastError = (new StringBuffer("getHttpBytes_close: ")).append(e.getClass().getName()).toString();
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * A refused duplicate comes back from openConnection as null, and the call on it throws. The
    * catch turns that, and every other exception, into null without a message, so the caller's own
    * catch decides what the user sees.
    */
   private static byte[] httpPostData(String path, String data) {
      HttpConnection connection = null;
      InputStream input = null;

      try {
         GameCanvas.lastError = "getHttpBytes_data:0";
         connection = openConnection(path, data);
         GameCanvas.lastError = "getHttpBytes_data:1";
         input = ((InputConnection)connection).openInputStream();
         GameCanvas.lastError = "getHttpBytes_data:2";
         byte[] bytes = readAllBytes(input);
         // status 1007: log in again and, once logged in, repeat the request
         if (isLoginRequired(new String(bytes, "UTF-8"))) {
            autoLogin();
            if (currentUser != null) {
               // As in httpGet, autoLogin has just changed lastUrl, so repeating the same path and
               // data is let through.
               return httpPostData(path, data);
            }
         }

         return bytes;
      } catch (Exception e) {
         return null;
      } finally {
         if (connection != null) {
            try {
               if (input != null) {
                  input.close();
               }
               ((Connection)connection).close();
            } catch (IOException e) {
               GameCanvas.lastError = (new StringBuffer("getHttpBytes_close:")).append(e.getClass().getName()).toString();
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * A GET counts as a duplicate only when the previous request also had no data and the same
    * path; a POST counts only when both path and data match. Example: of two friend_list calls
    * with "pageNo=1&pageSize=10" sent 300 ms apart, the second returns null, while one with
    * pageNo=2 goes through. Each accepted request then becomes the new last request.
    */
   private static HttpConnection openConnection(String path, String data) throws IOException {
      // refuse a request identical to the previous one within the minimum interval
      if (System.currentTimeMillis() - lastRequestTime < minRequestInterval) {
         // Null data marks a request from httpGet.
         if (data == null) {
            if (lastData == null && path.equals(lastUrl)) {
               System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
               System.out.println((new StringBuffer("url:")).append(path).toString());
               System.out.println((new StringBuffer("url_last:")).append(lastUrl).toString());
               System.out.println((new StringBuffer("data:")).append(data).toString());
               System.out.println((new StringBuffer("data_last:")).append(lastData).toString());
               System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
               return null;
            }
         } else if (data.equals(lastData) && path.equals(lastUrl)) {
            System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
            System.out.println((new StringBuffer("url:")).append(path).toString());
            System.out.println((new StringBuffer("url_last:")).append(lastUrl).toString());
            System.out.println((new StringBuffer("data:")).append(data).toString());
            System.out.println((new StringBuffer("data_last:")).append(lastData).toString());
            System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
            return null;
         }
      }

      lastUrl = path;
      lastData = data;
      lastRequestTime = System.currentTimeMillis();
      // Built for every request but opened only when the gateway is off.
      String directUrl = (new StringBuffer(String.valueOf(urlPrefix))).append(path).toString();
      if (data != null) {
         directUrl = (new StringBuffer(String.valueOf(directUrl))).append("?").append(encodeParams(data)).toString();
      }

      HttpConnection connection;
      // Neither branch sets a request method, so the connection uses HttpConnection's default GET
      // and the data travels in the query string. This matches the "+GET+" that signRequest puts
      // into every signature.
      if (useGatewayHost) {
         // go through the gateway proxy and name the real host in a header
         if (data == null) {
            System.out.println((new StringBuffer("http://")).append(gatewayHost).append("/").append(serviceName).append(path).toString());
            StringBuffer gatewayUrl = (new StringBuffer("http://")).append(gatewayHost).append("/").append(serviceName).append(path);
            connection = (HttpConnection)Connector.open(gatewayUrl.toString());
         } else {
            StringBuffer gatewayUrl = (new StringBuffer("http://")).append(gatewayHost).append("/").append(serviceName).append(path).append("?").append(encodeParams(data));
            connection = (HttpConnection)Connector.open(gatewayUrl.toString());
         }

         connection.setRequestProperty("X-Online-Host", onlineHost);
      } else {
         System.out.println(directUrl);
         connection = (HttpConnection)Connector.open(directUrl);
      }

      // The signature covers the data as sorted by sortParams, while the URL carries it in the
      // caller's order; null data is signed as an empty string.
      connection.setRequestProperty("X-OF-Signature", signRequest(path, sortParams(data)));
      System.out.println((new StringBuffer(" sig  ")).append(signRequest(path, data)).toString());
      connection.setRequestProperty("X-OF-Key", appKey);
      connection.setRequestProperty("Response-Type", "xml");
      connection.setRequestProperty("x-up-calling-line-id", phoneNumber);
      // UB and UID are added only once login has filled them, so the first auto_reg request goes
      // out without them.
      if (currentUser != null && currentUser.accountId != null) {
         connection.setRequestProperty("UB", currentUser.accountId);
      }

      if (currentUser != null && currentUser.userId != null) {
         connection.setRequestProperty("UID", currentUser.userId);
      }

      return connection;
   }

   /**
    * Each "&"-separated pair is encoded whole by UrlEncoder, and the pieces are rejoined with "&"
    * with the trailing one dropped. "pageNo=1&pageSize=10" becomes the two encoded pairs joined by
    * a single "&". Null or empty data gives "".
    */
   private static String encodeParams(String data) {
      if (data != null && !"".equals(data)) {
         String encoded = "";
         String[] pairs = GameUtils.splitString(data, "&");
         int count = pairs.length;

         for(int i = 0; i < count; ++i) {
            encoded = (new StringBuffer(String.valueOf(encoded))).append(UrlEncoder.encode(pairs[i], "UTF-8")).append("&").toString();
         }

         return encoded.substring(0, encoded.length() - 1);
      } else {
         return "";
      }
   }

   /**
    * Splits the data into keys and values at "=", reorders the entries with EntryComparator and
    * rejoins them, so the signature follows that order rather than the caller's. Every pair needs
    * an "=", since the value is read at index 1. Null or empty data yields "".
    */
   private static String sortParams(String data) {
      if (data != null && !"".equals(data)) {
         String[] pairs;
         int count = (pairs = GameUtils.splitString(data, "&")).length;
         SortableEntry[] entries = new SortableEntry[count];

         for(int i = 0; i < count; ++i) {
            String[] keyValue = GameUtils.splitString(pairs[i], "=");
            SortableEntry entry;
            (entry = new SortableEntry()).key = keyValue[0];
            entry.value = keyValue[1];
            entries[i] = entry;
         }

         ParamSorter.sort(entries, new EntryComparator());
         StringBuffer buffer = new StringBuffer();

         for(int i = 0; i < entries.length; ++i) {
            buffer.append(entries[i].key);
            buffer.append("=");
            buffer.append(entries[i].value);
            buffer.append("&");
         }

         String sorted = buffer.toString();
         return sorted.substring(0, sorted.length() - 1);
      } else {
         return "";
      }
   }

   /**
    * Chooses the gateway or the direct image path by the same flag openConnection uses.
    */
   public static Image loadImage(String url) {
      return useGatewayHost ? loadImageViaHost(url) : loadImageDirect(url);
   }

   /**
    * GameUtils.splitUrl supplies a host at index 0 and a path at index 1. The path is fetched from
    * imageHost, and the original host goes in X-Online-Host. A URL it cannot split, or any failure
    * while loading or decoding, yields null.
    */
   private static Image loadImageViaHost(String url) {
      String[] hostAndPath;
      if ((hostAndPath = GameUtils.splitUrl(url)) == null) {
         return null;
      } else {
         Image image = null;
         HttpConnection connection = null;
         InputStream input = null;

         try {
            System.out.println((new StringBuffer("get img ")).append(url).toString());
            System.out.println((new StringBuffer("http://")).append(imageHost).append(hostAndPath[1]).toString());
            System.out.println(hostAndPath[0]);
            connection = (HttpConnection)Connector.open((new StringBuffer("http://")).append(imageHost).append(hostAndPath[1]).toString());
            connection.setRequestProperty("X-Online-Host", hostAndPath[0]);
            connection.setRequestProperty("Accept", "*/*");
            byte[] bytes = readAllBytes(input = ((InputConnection)connection).openInputStream());
            image = Image.createImage(bytes, 0, bytes.length);
            return image;
         } catch (Exception e) {
            GameCanvas.lastError = (new StringBuffer("getImg:")).append(e.getClass().getName()).toString();
            e.printStackTrace();
            return image;
         } finally {
            if (connection != null) {
               try {
                  if (input != null) {
                     input.close();
                  }
                  ((Connection)connection).close();
               } catch (IOException e) {
                  GameCanvas.lastError = (new StringBuffer("getImg_close:")).append(e.getClass().getName()).toString();
                  e.printStackTrace();
               }
            }
         }
      }
   }

   private static Image loadImageDirect(String url) {
      System.out.println("getImg.........................");
      GameUtils.splitUrl(url);
      Image image = null;
      HttpConnection connection = null;
      InputStream input = null;

      try {
         System.out.println((new StringBuffer("get img ")).append(url).toString());
         connection = (HttpConnection)Connector.open(url);
         int responseCode;
         // follow one redirect
         if ((responseCode = connection.getResponseCode()) == 301 || responseCode == 302 || responseCode == 307) {
            if (connection.getHeaderField("location").startsWith("http://")) {
               String location = connection.getHeaderField("location");
               ((Connection)connection).close();
               connection = (HttpConnection)Connector.open(location);
               connection.setRequestMethod("GET");
            }
         }

         byte[] bytes = readAllBytes(input = ((InputConnection)connection).openInputStream());
         image = Image.createImage(bytes, 0, bytes.length);
         return image;
      } catch (Exception e) {
         GameCanvas.lastError = (new StringBuffer("img_dir")).append(e.getMessage()).toString();
         e.printStackTrace();
         return image;
      } finally {
         if (connection != null) {
            try {
               if (input != null) {
                  input.close();
               }
               ((Connection)connection).close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Copies the stream in 256-byte chunks until read returns -1. An empty stream yields a
    * zero-length array, which makes Image.createImage throw in the image loaders.
    */
   private static byte[] readAllBytes(InputStream input) throws IOException {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] chunk = new byte[256];

      int read;
      while((read = input.read(chunk)) != -1) {
         output.write(chunk, 0, read);
      }

      return output.toByteArray();
   }

   /**
    * Builds path + "+" + appSecret + "+GET+" + data, passes it through XmlParser.removeAll with
    * appSecret followed by "&", and returns the MD5 hex of the result. For
    * "/op/message/delete_message" with data "msgid=5", the input is the path, "+", the secret,
    * then "+GET+msgid=5". Both branches add "+GET+"; null data just adds nothing after it.
    */
   private static String signRequest(String path, String data) {
      StringBuffer buffer;
      (buffer = new StringBuffer()).append(path);
      buffer.append("+");
      buffer.append(appSecret);
      if (data != null) {
         buffer.append("+GET+");
         buffer.append(data);
      } else {
         buffer.append("+GET+");
      }

      return HashUtil.md5Hex(XmlParser.removeAll(buffer.toString(), (new StringBuffer(String.valueOf(appSecret))).append("&").toString()));
   }

   /**
    * Replaces the page layer only; any dialog in screens[1] stays.
    */
   public static void setCurrentScreen(Widget screen) {
      screens[0] = screen;
   }

   /**
    * Runs the state the canvas switched to. States that need server data turn on the spinner and
    * start a worker thread given this client; the rest put a new page into screens[0]. States 99
    * and 100 first block the calling thread in 100 ms sleeps until GameCanvas.readyState differs
    * from pendingState, then show the first page. Unlisted states, including -1 from
    * restoreDisplay, do nothing.
    */
   public final void updateLogic(int state) {
      switch(state) {
      case 0:
         // State 0 is reached from prepare once the main loader has set mainScreen.
         showingLoading = false;
         PageListScreen main = this.mainScreen;
         screens[0] = main;
         break;
      case 1:
         showingLoading = true;
         (new ExitThread(this)).start();
         break;
      case 2:
         showingLoading = true;
         (new LoaderThread(this)).start();
         break;
      case 3:
         showingLoading = true;
         (new ChallengeScreenLoader(this)).start();
         break;
      case 4:
         showingLoading = true;
         (new CommentScreenLoader(this)).start();
         break;
      case 5:
         showingLoading = true;
         (new ScreenLoaderThread(this)).start();
         break;
      case 6:
         showingLoading = true;
         (new MessagePageLoader(this)).start();
         break;
      case 7:
         SearchPage searchPage = new SearchPage();
         screens[0] = searchPage;
         break;
      case 8:
         showingLoading = true;
         (new SearchResultLoader(this)).start();
         break;
      case 9:
         // The compose page's static mode and id are set before the page is built; states 9, 17
         // and 42 each use their own pair.
         ChatComposePage.chatId = 5;
         ChatComposePage.chatMode = 9;
         ChatComposePage composePage = new ChatComposePage();
         screens[0] = composePage;
         break;
      case 10:
         showingLoading = true;
         (new ConnectThread(this)).start();
         break;
      case 16:
         AboutScreen aboutScreen = new AboutScreen();
         screens[0] = aboutScreen;
         break;
      case 17:
         ChatComposePage.chatMode = 17;
         ChatComposePage.chatId = 6;
         ChatComposePage composePage17 = new ChatComposePage();
         screens[0] = composePage17;
         break;
      case 32:
         DurationScreen durationScreen = new DurationScreen();
         screens[0] = durationScreen;
         break;
      case 42:
         ChatComposePage.chatMode = 42;
         ChatComposePage.chatId = 4;
         ChatComposePage composePage42 = new ChatComposePage();
         screens[0] = composePage42;
         break;
      case 43:
         MessageScreen messageScreen = new MessageScreen();
         screens[0] = messageScreen;
         break;
      case 51:
         showingLoading = true;
         (new FriendRequestPageLoader(this)).start();
         break;
      case 54:
         showingLoading = true;
         (new LoaderThread2(this)).start();
         break;
      case 99:
         // Polls every 100 ms; an interrupt is logged and the wait goes on.
         do {
            try {
               Thread.sleep(100L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         } while(GameCanvas.readyState == GameCanvas.pendingState);

         ScreenPainter painter = new ScreenPainter();
         screens[0] = painter;
         break;
      case 100:
         do {
            try {
               Thread.sleep(100L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         } while(GameCanvas.readyState == GameCanvas.pendingState);

         MenuScreen menuScreen;
         (menuScreen = new MenuScreen()).menuLabels[0] = "下载";
         menuScreen.menuLabels[1] = "返回";
         screens[0] = menuScreen;
         break;
      case 110:
         showingLoading = true;
         (new ShowMoreGamesThread(this)).start();
         break;
      default:
         break;
      }

   }

   /**
    * Resets the clip before each layer, so one widget's clipping cannot cut into the next. The
    * spinner frame is centred with anchor 3, HCENTER|VCENTER in MIDP, and advances one frame per
    * paint, wrapping from 14 back to 0.
    */
   public final void paintContent(Graphics graphics) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);

      Widget widget;
      for(int i = 0; i < screens.length; ++i) {
         if ((widget = screens[i]) != null && widget.visible) {
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            widget.paint(graphics);
         }
      }

      if (showingLoading) {
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         graphics.drawImage(loadingFrames[this.frameIndex], this.screenWidth >> 1, this.screenHeight >> 1, 3);
         ++this.frameIndex;
         if (this.frameIndex >= loadingFrames.length) {
            this.frameIndex = 0;
         }
      }

   }

   /**
    * Does nothing outside a session; otherwise the new TextPanel replaces any dialog already in
    * screens[1].
    */
   public static void showMessage(String text) {
      if (loading) {
         TextPanel dialog;
         (dialog = new TextPanel()).setMessage(text);
         screens[1] = dialog;
      }
   }

   /**
    * Per tick, in state 99 or 100, the first tick starts the matching loader. Later ticks wait for
    * it to set mainScreen or contentScreen, then hide the spinner and request state 0 or 110. When
    * no spinner is showing, only the topmost visible layer is updated.
    */
   public final void prepare() {
      if (this.currentState == 99) {
         if (this.stateTimer == 0) {
            showingLoading = true;
            (new MainPageLoader(this)).start();
         }

         if (this.mainScreen != null) {
            showingLoading = false;
            // Hands the current user, possibly null after a failed login, to the main page's tabs
            // before the page is shown.
            this.mainScreen.tabs.profile = currentUser;
            this.nextState = 0;
         }
      } else if (this.currentState == 100) {
         if (this.stateTimer == 0) {
            showingLoading = true;
            (new LoadThread(this)).start();
         }

         if (this.contentScreen != null) {
            showingLoading = false;
            this.nextState = 110;
         }
      }

      if (!showingLoading) {
         // only the topmost visible screen gets updated
         for(int i = screens.length - 1; i >= 0; --i) {
            Widget widget;
            if ((widget = screens[i]) != null && widget.visible) {
               widget.update();
               return;
            }
         }

      }
   }

   /**
    * The listener is set once, when the dialog is first created, to the instance current at that
    * time.
    */
   public static InputDialog getInputBox() {
      if (inputDialog == null) {
         inputDialog = new InputDialog();
         inputDialog.listener = instance;
      }

      return inputDialog;
   }

   /**
    * Applies text from the shared input dialog according to the action code. Code 1 is a nickname
    * change; 2, 3 and 6 copy the text into fields of the friend list or search page; 11, 13 and 14
    * copy the dialog's text box into the chat input. Each cast assumes the matching page is in
    * screens[0].
    */
   public final void onAction(Object source, int action) {
      if (source == inputDialog) {
         String text = inputDialog.getTextField().getString();
         switch(action) {
         case 1:
            // A name with a space or "&" is refused before any request; a "&" would otherwise be
            // split by encodeParams and sortParams.
            if (GameUtils.containsSpaceOrAmpersand(text)) {
               showMessage("含有特殊字符");
               return;
            }

            // The limit is 16 units of GameUtils.displayWidth, not 16 characters.
            if (GameUtils.displayWidth(text) > 16) {
               showMessage("输入的昵称长度太长");
               return;
            }

            // The local user is renamed and the visible page's rows rebuilt only after the server
            // accepts the name. A refused name leaves everything as it was, with the server
            // message already shown.
            if (updateNickname(text)) {
               currentUser.userName = text;
               if (screens[0] instanceof MainMenuPage) {
                  MainMenuPage menuPage;
                  (menuPage = (MainMenuPage)screens[0]).tabs.buildProfileRows();
                  menuPage.menuList.enabled = true;
                  menuPage.menuList.clampSelection = true; // the list has the focus again
                  menuPage.menuList.selectIndex(0);
                  return;
               }

               if (screens[0] instanceof MessagePage) {
                  MessagePage messagePage;
                  (messagePage = (MessagePage)screens[0]).buildEditRow();
                  // The main page's profile tabs are rebuilt too, so they show the new name when
                  // the user goes back.
                  this.mainScreen.tabs.buildProfileRows();
                  messagePage.msgList.enabled = true;
                  messagePage.msgList.clampSelection = true; // the list has the focus again
                  messagePage.msgList.selectIndex(0);
                  return;
               }

               if (screens[0] instanceof FriendListScreen) {
                  FriendListScreen friendScreen;
                  (friendScreen = (FriendListScreen)screens[0]).buildSearchRow();
                  this.mainScreen.tabs.buildProfileRows();
                  friendScreen.friendListView.enabled = true;
                  friendScreen.friendListView.clampSelection = true; // the list has the focus again
                  friendScreen.friendListView.selectIndex(0);
                  return;
               }
            }
            break;
         case 2:
            ((FriendListScreen)screens[0]).searchField.text = text;
            return;
         case 3:
            ((TextLabel)((SearchPage)screens[0]).phoneField).text = text;
            return;
         case 6:
            ((TextLabel)((SearchPage)screens[0]).nickField).text = text;
            return;
         case 11:
            ((ChatComposePage)screens[0]).inputField.setText(inputDialog.getTextBox().getString());
            return;
         case 13:
            ((ChatComposePage)screens[0]).inputField.setText(inputDialog.getTextBox().getString());
            return;
         case 14:
            ((ChatComposePage)screens[0]).inputField.setText(inputDialog.getTextBox().getString());
            break;
         default:
            break;
         }

      }
   }
}
