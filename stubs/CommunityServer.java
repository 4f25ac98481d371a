/*
 * CommunityServer: a stand-in for the game-community server that unnamed.GameClient talks to.
 *
 * The real server (reached through the operator gateway 10.0.0.172) can't be had, so this plain
 * server answers the same requests for local runs and tests. It is NOT the real server: all data
 * lives in memory, is seeded at startup with made-up players, and is lost when it stops.
 * It answers GET /cmgcenter/op/... in the XML that GameClient's parsers read
 * (see ../shared/notes/server-api.md) and serves small generated PNGs under /images/.
 * It does not check X-OF-Signature; it logs each request to stdout.
 *
 * Start:  java stubs/CommunityServer.java [port]        (default port 8080)
 * Client: run the MIDlet with -Dgateway.host=127.0.0.1:8080
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public class CommunityServer {

    // ---------------------------------------------------------------- model

    static class User {
        String uid, ub, phone, name, province, city, mood;
        int score;
        Set<String> friends = new LinkedHashSet<>();   // uids, kept on both sides
        Set<String> requests = new LinkedHashSet<>();  // uids that asked to be this user's friend
        Map<Integer, LocalDateTime> unlocked = new TreeMap<>(); // achievement index -> unlock time
    }

    static class Msg {
        String id, from, to, content;
        LocalDateTime at;
        boolean delivered; // unread (status 1) until it has been delivered once
    }

    static class Comment {
        String id, uid, content;
        LocalDateTime at;
    }

    static class Challenge {
        String id, sponsor, target, timeLong;
        int experimentNum;
        Integer sponsorScore, targetScore;
        boolean finished;
        LocalDateTime at;
    }

    static class Movement {
        String uid, text;
        LocalDateTime at;
    }

    record Achievement(String title, String description, int feint, int minScore) {}

    record Game(String name, String billFlag, String fee, String type, String desc) {}

    static final Achievement[] ACHIEVEMENTS = {
        new Achievement("初出茅庐", "完成第一局", 10, 1),
        new Achievement("小试牛刀", "单局得分达到500", 20, 500),
        new Achievement("渐入佳境", "单局得分达到1000", 30, 1000),
        new Achievement("得心应手", "单局得分达到2000", 40, 2000),
        new Achievement("连连高手", "单局得分达到4000", 60, 4000),
        new Achievement("炉火纯青", "单局得分达到6000", 80, 6000),
        new Achievement("一代宗师", "单局得分达到10000", 100, 10000),
    };

    static final Game[] GAMES = {
        new Game("宝石消消乐", "0", "0", "益智", "经典三消玩法"),
        new Game("疯狂赛车", "1", "2", "竞速", "街头飙车"),
        new Game("象棋大师", "0", "0", "棋牌", "楚河汉界，一决高下"),
        new Game("泡泡龙", "0", "0", "休闲", "瞄准发射，三个相连即消除"),
        new Game("三国战记", "1", "5", "角色扮演", "横扫千军"),
    };

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ---------------------------------------------------------------- state

    static final Map<String, User> users = new LinkedHashMap<>();   // by uid
    static final Map<String, User> byPhone = new LinkedHashMap<>();
    static final List<Msg> messages = new ArrayList<>();
    static final List<Comment> comments = new ArrayList<>();
    static final List<Challenge> challenges = new ArrayList<>();
    static final List<Movement> movements = new ArrayList<>();
    static final Map<String, byte[]> images = new LinkedHashMap<>();
    static int nextUid = 10001;
    static int nextId = 100;
    static int port = 8080;

    // ---------------------------------------------------------------- startup

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        if (args.length > 0) port = Integer.parseInt(args[0]);
        makeImages();
        seed();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", CommunityServer::handle);
        server.start(); // default executor: one thread, so requests are handled one at a time
        System.out.println("CommunityServer (stand-in, in-memory) listening on port " + port
                + ": " + users.size() + " players, " + comments.size() + " comments, "
                + movements.size() + " feed entries");
    }

    static void makeImages() throws IOException {
        int[] colours = {0x3F760A, 0xD9534F, 0x337AB7, 0xF0AD4E, 0x8E44AD};
        for (int i = 0; i < GAMES.length; i++) images.put("g" + (i + 1) + ".png", square(colours[i]));
        images.put("avatar.png", square(0x5BC0DE));
        images.put("achievement.png", square(0xFFD700));
    }

    /** A 40x40 square of one colour with a darker 3-pixel border, as PNG bytes. */
    static byte[] square(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        int dark = (rgb >> 1) & 0x7F7F7F;
        for (int y = 0; y < 40; y++)
            for (int x = 0; x < 40; x++)
                img.setRGB(x, y, (x < 3 || y < 3 || x > 36 || y > 36) ? dark : rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static LocalDateTime ago(int minutes) {
        return LocalDateTime.now().withNano(0).minusMinutes(minutes);
    }

    static void seed() {
        String[][] players = {
            {"小明", "江苏", "南京", "今天也要加油", "3260"},
            {"阿强", "广东", "广州", "连连看达人", "5120"},
            {"小红", "浙江", "杭州", "开心就好", "1880"},
            {"老王", "北京", "北京", "闲来无事", "940"},
            {"莉莉", "上海", "上海", "求挑战", "7350"},
            {"大熊", "四川", "成都", "吃饱了再玩", "2410"},
            {"晓峰", "湖北", "武汉", "冲榜中", "4480"},
            {"静静", "山东", "济南", "安静地玩", "660"},
            {"阿杰", "福建", "厦门", "手速担当", "10240"},
            {"小雪", "辽宁", "沈阳", "下雪了", "1320"},
            {"胖虎", "河南", "郑州", "谁来一战", "3900"},
            {"菲菲", "湖南", "长沙", "爱消除", "2750"},
        };
        for (int i = 0; i < players.length; i++) {
            String[] p = players[i];
            User u = newUser(String.format("138%08d", i + 1), p[0], p[1], p[2], p[3]);
            int score = Integer.parseInt(p[4]);
            LocalDateTime when = ago(5000 - i * 300);
            u.score = score;
            addMovement(u.uid, u.name + " 加入了游戏", when);
            unlock(u, score, when.plusMinutes(60));
            addMovement(u.uid, u.name + " 得了 " + score + " 分", when.plusMinutes(61));
        }
        // a few friendships among the seeded players (for their own lists)
        makeFriends(uid(1), uid(2));
        makeFriends(uid(3), uid(5));
        makeFriends(uid(9), uid(11));
        String[] texts = {"这个游戏挺好玩的", "第三关有点难", "画面不错，音效可以再好点", "求高手带",
            "每天睡前玩两局", "连连看经典玩法，支持", "时间再长一点就好了", "刚刚破了自己的纪录！",
            "道具不够用啊", "希望多出几种主题", "好友挑战很有意思", "手机上玩很流畅"};
        for (int i = 0; i < texts.length; i++) addComment(uid(i + 1), texts[i], ago(3000 - i * 200));
    }

    static String uid(int n) { return String.valueOf(10000 + n); }

    static User newUser(String phone, String name, String province, String city, String mood) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.ub = "ub" + Long.toString(System.nanoTime() % 100000000L, 36) + u.uid;
        u.phone = phone;
        u.name = name;
        u.province = province;
        u.city = city;
        u.mood = mood;
        users.put(u.uid, u);
        byPhone.put(phone, u);
        return u;
    }

    /** Registers a new caller and gives it friends, requests, mail, comments and challenges to look at. */
    static User register(String phone) {
        User me = newUser(phone, "玩家" + phone.substring(Math.max(0, phone.length() - 4)), "江苏", "苏州", "新手上路");
        addMovement(me.uid, me.name + " 加入了游戏", ago(600));
        me.score = 620;
        unlock(me, 620, ago(500));
        for (int i = 1; i <= 5; i++) makeFriends(me.uid, uid(i));
        for (int i = 6; i <= 8; i++) me.requests.add(uid(i));
        String[] mail = {"你好，一起玩吧", "今天的挑战你接了吗？", "我刚破了纪录，来比比", "加油，冲榜！",
            "第三关怎么过？", "周末一起挑战", "你的分数涨得好快", "多谢应战", "明天再战", "来看看我的成就",
            "交个朋友吧", "新版本出了吗？"};
        for (int i = 0; i < mail.length; i++) {
            Msg m = addMessage(uid(i % 8 + 1), me.uid, mail[i], ago(480 - i * 30));
            m.delivered = i < 8; // the four newest ones are unread
        }
        addComment(me.uid, "我来留个言", ago(400));
        addComment(me.uid, "刚开始玩，挺有意思", ago(100));
        addChallenge(uid(1), me.uid, 820, null, ago(300));
        addChallenge(uid(2), me.uid, 1500, null, ago(200));
        addChallenge(uid(5), me.uid, 2100, null, ago(90));
        addChallenge(me.uid, uid(3), null, null, ago(60));
        finish(addChallenge(me.uid, uid(4), 620, 410, ago(2000)));
        finish(addChallenge(me.uid, uid(1), 700, 900, ago(1800)));
        finish(addChallenge(uid(3), me.uid, 560, 880, ago(1500)));
        finish(addChallenge(uid(6), me.uid, 1000, 1100, ago(1200)));
        return me;
    }

    static void makeFriends(String a, String b) {
        users.get(a).friends.add(b);
        users.get(b).friends.add(a);
        users.get(a).requests.remove(b);
        users.get(b).requests.remove(a);
    }

    static void addMovement(String uid, String text, LocalDateTime at) {
        Movement m = new Movement();
        m.uid = uid;
        m.text = text;
        m.at = at;
        movements.add(m);
    }

    static Msg addMessage(String from, String to, String content, LocalDateTime at) {
        Msg m = new Msg();
        m.id = String.valueOf(nextId++);
        m.from = from;
        m.to = to;
        m.content = content;
        m.at = at;
        messages.add(m);
        return m;
    }

    static Comment addComment(String uid, String content, LocalDateTime at) {
        Comment c = new Comment();
        c.id = String.valueOf(nextId++);
        c.uid = uid;
        c.content = content;
        c.at = at;
        comments.add(c);
        return c;
    }

    static Challenge addChallenge(String sponsor, String target, Integer sponsorScore, Integer targetScore,
                                  LocalDateTime at) {
        Challenge c = new Challenge();
        c.id = String.valueOf(nextId++);
        c.sponsor = sponsor;
        c.target = target;
        c.sponsorScore = sponsorScore;
        c.targetScore = targetScore;
        c.experimentNum = 1;
        c.timeLong = "60";
        c.at = at;
        challenges.add(c);
        return c;
    }

    static Challenge finish(Challenge c) {
        c.finished = true;
        return c;
    }

    /** Unlocks every achievement the score reaches; each new one goes into the feed. */
    static void unlock(User u, int score, LocalDateTime at) {
        for (int i = 0; i < ACHIEVEMENTS.length; i++) {
            if (score >= ACHIEVEMENTS[i].minScore() && !u.unlocked.containsKey(i)) {
                u.unlocked.put(i, at);
                addMovement(u.uid, u.name + " 获得成就【" + ACHIEVEMENTS[i].title() + "】", at);
            }
        }
    }

    static int feint(User u) {
        int sum = 0;
        for (int i : u.unlocked.keySet()) sum += ACHIEVEMENTS[i].feint();
        return sum;
    }

    /** All players, best score first (ties by uid). */
    static List<User> ranking() {
        List<User> all = new ArrayList<>(users.values());
        all.sort(Comparator.comparingInt((User u) -> -u.score).thenComparing(u -> u.uid));
        return all;
    }

    static int rank(User u) {
        return ranking().indexOf(u) + 1;
    }

    // ---------------------------------------------------------------- request handling

    /** One request: path below /cmgcenter/op/ (game id stripped), decoded query, caller, host for URLs. */
    static class Req {
        String op;
        Map<String, String> q = new LinkedHashMap<>();
        User me;
        String host;

        String get(String key) {
            String v = q.get(key);
            return v == null ? "" : v.trim();
        }

        int getInt(String key, int dflt) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    /** Thrown to answer with a failure status. */
    static class Fail extends Exception {
        final String status;

        Fail(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            Req r = new Req();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    r.q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            r.host = hostHeader != null ? hostHeader : "127.0.0.1:" + port;
            System.out.println(LocalDateTime.now().withNano(0) + " " + ex.getRequestMethod() + " " + path
                    + (r.q.isEmpty() ? "" : " " + r.q)
                    + " line-id=" + ex.getRequestHeaders().getFirst("x-up-calling-line-id")
                    + " UID=" + ex.getRequestHeaders().getFirst("UID")
                    + " UB=" + ex.getRequestHeaders().getFirst("UB")
                    + " X-Online-Host=" + ex.getRequestHeaders().getFirst("X-Online-Host")
                    + " X-OF-Signature=" + ex.getRequestHeaders().getFirst("X-OF-Signature"));
            if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
                send(ex, 200, "image/png", images.get(path.substring(8)));
            } else if (path.startsWith("/cmgcenter/op/")) {
                r.op = path.substring("/cmgcenter/op/".length()).replaceFirst("^games/\\d+/", "");
                String xml = api(ex, r);
                send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/xml; charset=UTF-8",
                    fail("1", "由于网络、接口出错，或是社区数据库出现问题").getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Dispatches an API call; failures become a status/message body shaped for the endpoint. */
    static String api(HttpExchange ex, Req r) {
        try {
            if (r.op.equals("auto_reg")) return autoReg(ex, r);
            r.me = caller(ex);
            switch (r.op) {
                case "up_nick_name": return upNickName(r);
                case "leaderboards/": return uploadScore(r);
                case "leaderboards/high_scores": return highScores(r);
                case "leaderboards/friends_scores": return friendsScores(r);
                case "friend_requests/friend_query": return friendQuery(r);
                case "friend_requests/friend_list": return friendList(r);
                case "friend_requests/friend_applyList": return applyList(r);
                case "friend_requests/friend_accept": return friendAccept(r);
                case "friend_requests/friend_ignore": return friendIgnore(r);
                case "friend_requests/friend_delete": return friendDelete(r);
                case "message/send_message": return sendMessage(r);
                case "message/receive_messages": return receiveMessages(r);
                case "message/delete_message": return deleteMessage(r);
                case "comment/send_comment": return sendComment(r);
                case "comment/game_comment_List": return commentList(r, c -> true);
                case "comment/user_comment_List": return commentList(r, c -> c.uid.equals(r.me.uid));
                case "comment/delete_comment": return deleteComment(r);
                case "challenger/sponsor_challenger": return sponsorChallenger(r);
                case "challenger/challenger_list": return challengerList(r, false);
                case "challenger/challenger_history": return challengerList(r, true);
                case "challenger/user_challenger": return userChallenger(r);
                case "challenger/upload_challenger_result": return uploadChallengerResult(r);
                case "challenger/delete_challenger": return deleteChallenger(r);
                case "game_movement": return movementList(r, null);
                case "user_movement": return userMovement(r);
                case "achievements": return achievements(r);
                case "friendFeintLeaderboard": return friendFeintLeaderboard(r);
                case "product_module_list": return productModules();
                case "contents_nesting_list": return contentsNesting(r);
                default: throw new Fail("1", "用户发起的请求尚未开发");
            }
        } catch (Fail f) {
            // receive_messages and product_module_list read every <message> as data, so leave it out there
            if (r.op.equals("message/receive_messages")) return "<messages><status>" + f.status + "</status></messages>";
            if (r.op.equals("product_module_list")) return "<response><status>" + f.status + "</status></response>";
            return fail(f.status, f.getMessage());
        }
    }

    /** The caller: by UID (and UB) once logged in, else by phone number. Unknown UID/UB gets 1007. */
    static User caller(HttpExchange ex) throws Fail {
        String uid = ex.getRequestHeaders().getFirst("UID");
        String ub = ex.getRequestHeaders().getFirst("UB");
        if (uid != null && !uid.isEmpty()) {
            User u = users.get(uid);
            if (u == null || (ub != null && !ub.equals(u.ub))) throw new Fail("1007", "服务端会话过期");
            return u;
        }
        String phone = ex.getRequestHeaders().getFirst("x-up-calling-line-id");
        User u = phone == null ? null : byPhone.get(phone);
        if (u == null) throw new Fail("1", "用户尚未登录");
        return u;
    }

    // ---------------------------------------------------------------- XML helpers

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void el(StringBuilder sb, String tag, Object text) {
        sb.append('<').append(tag).append('>').append(esc(String.valueOf(text))).append("</").append(tag).append('>');
    }

    static String ok(String message, String payload) {
        return "<response><status>0</status><message>" + esc(message) + "</message>" + payload + "</response>";
    }

    static String fail(String status, String message) {
        return "<response><status>" + status + "</status><message>" + esc(message) + "</message></response>";
    }

    static String date(LocalDateTime t) {
        return DATE.format(t);
    }

    static String picture(Req r) {
        return "http://" + r.host + "/images/avatar.png";
    }

    static void userXml(StringBuilder sb, Req r, String tag, User u, int rank, boolean withUb) {
        sb.append('<').append(tag).append('>');
        el(sb, "uid", u.uid);
        if (withUb) el(sb, "ub", u.ub);
        el(sb, "name", u.name);
        el(sb, "profilePictureUrl", picture(r));
        el(sb, "province", u.province);
        el(sb, "city", u.city);
        el(sb, "mood", u.mood);
        el(sb, "score", u.score);
        el(sb, "rank", rank);
        el(sb, "gameFeint", feint(u));
        sb.append("</").append(tag).append('>');
    }

    /** One page of a list: pagecount = max(1, ceil(total/pageSize)), currentPage clamped to [1, pagecount]. */
    static class Page<T> {
        final List<T> items;
        final int pageCount, current, first;

        Page(List<T> all, Req r) {
            int size = Math.max(1, r.getInt("pageSize", 10));
            pageCount = Math.max(1, (all.size() + size - 1) / size);
            current = Math.min(pageCount, Math.max(1, r.getInt("pageNo", 1)));
            first = (current - 1) * size;
            items = all.subList(Math.min(first, all.size()), Math.min(first + size, all.size()));
        }

        String open(String root) {
            return "<" + root + " pagecount=\"" + pageCount + "\" currentPage=\"" + current + "\">";
        }
    }

    static User known(String uid, String what) throws Fail {
        User u = users.get(uid);
        if (u == null) throw new Fail("1", what + "不存在");
        return u;
    }

    // ---------------------------------------------------------------- login / profile

    static String autoReg(HttpExchange ex, Req r) throws Fail {
        String phone = ex.getRequestHeaders().getFirst("x-up-calling-line-id");
        if (phone == null || phone.trim().isEmpty()) throw new Fail("1", "有用户使用非正常方式进行登陆");
        User u = byPhone.get(phone.trim());
        String message = "登录成功";
        if (u == null) {
            u = register(phone.trim());
            message = "注册成功";
        }
        StringBuilder sb = new StringBuilder();
        userXml(sb, r, "user", u, rank(u), true);
        return ok(message, sb.toString());
    }

    static String upNickName(Req r) throws Fail {
        String name = r.get("name");
        if (name.isEmpty()) throw new Fail("1", "昵称不能为空");
        for (User u : users.values())
            if (u != r.me && u.name.equals(name)) throw new Fail("1", "该昵称已被使用");
        r.me.name = name;
        return ok("修改成功", "");
    }

    // ---------------------------------------------------------------- leaderboards

    static String uploadScore(Req r) throws Fail {
        int score = r.getInt("score", -1);
        if (score < 0) throw new Fail("1", "成绩无效");
        LocalDateTime now = ago(0);
        addMovement(r.me.uid, r.me.name + " 得了 " + score + " 分", now);
        if (score > r.me.score) r.me.score = score;
        unlock(r.me, score, now);
        return ok("上传成功", "");
    }

    /** Ranked list with the caller's own entry first (RankScreen takes it as "my score/rank" and removes it). */
    static String scoreList(Req r, List<User> ranked, String root, String tag) {
        Page<User> page = new Page<>(ranked, r);
        StringBuilder sb = new StringBuilder(page.open(root));
        userXml(sb, r, tag, r.me, ranked.indexOf(r.me) + 1, false);
        for (int i = 0; i < page.items.size(); i++) userXml(sb, r, tag, page.items.get(i), page.first + i + 1, false);
        return ok("成功", sb.append("</").append(root).append('>').toString());
    }

    static String highScores(Req r) {
        return scoreList(r, ranking(), "highScores", "highScore");
    }

    static String friendsScores(Req r) {
        List<User> ranked = ranking();
        ranked.removeIf(u -> u != r.me && !r.me.friends.contains(u.uid));
        return scoreList(r, ranked, "highScores", "highScore");
    }

    // ---------------------------------------------------------------- friends

    static String userList(Req r, List<User> all, String root) {
        Page<User> page = new Page<>(all, r);
        StringBuilder sb = new StringBuilder(page.open(root));
        for (User u : page.items) userXml(sb, r, "user", u, rank(u), false);
        return ok("成功", sb.append("</").append(root).append('>').toString());
    }

    static String friendQuery(Req r) throws Fail {
        String name = r.get("name"), tel = r.get("tel");
        if (name.isEmpty() && tel.isEmpty()) throw new Fail("1", "请输入昵称或手机号");
        List<User> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u == r.me) continue;
            if ((!name.isEmpty() && u.name.contains(name)) || (!tel.isEmpty() && u.phone.contains(tel))) found.add(u);
        }
        return userList(r, found, "users");
    }

    static String friendList(Req r) {
        List<User> friends = new ArrayList<>();
        for (String uid : r.me.friends) friends.add(users.get(uid));
        return userList(r, friends, "users");
    }

    static String applyList(Req r) {
        List<User> from = new ArrayList<>();
        for (String uid : r.me.requests) from.add(users.get(uid));
        return userList(r, from, "applyList");
    }

    /** Accepts a pending request, or (a player found by search) adds the friend directly. */
    static String friendAccept(Req r) throws Fail {
        User other = known(r.get("friendId"), "该玩家");
        if (other == r.me) throw new Fail("1", "不能添加自己为好友");
        if (r.me.friends.contains(other.uid)) throw new Fail("1", other.name + "已经是你的好友");
        boolean requested = r.me.requests.contains(other.uid);
        makeFriends(r.me.uid, other.uid);
        addMovement(r.me.uid, r.me.name + " 和 " + other.name + " 成为了好友", ago(0));
        return ok(requested ? "已同意" + other.name + "的好友请求" : "已添加" + other.name + "为好友", "");
    }

    static String friendIgnore(Req r) throws Fail {
        String uid = r.get("friendId");
        if (!r.me.requests.remove(uid)) throw new Fail("1", "没有这条好友请求");
        return ok("已拒绝" + users.get(uid).name + "的好友请求", "");
    }

    static String friendDelete(Req r) throws Fail {
        String uid = r.get("friendId");
        if (!r.me.friends.contains(uid)) throw new Fail("1", "删除失败，该玩家不是你的好友");
        r.me.friends.remove(uid);
        users.get(uid).friends.remove(r.me.uid);
        return ok("删除成功", "");
    }

    // ---------------------------------------------------------------- messages

    static String sendMessage(Req r) throws Fail {
        User to = known(r.get("friendId"), "收信人");
        String content = r.get("message");
        if (content.isEmpty()) throw new Fail("1", "消息内容不能为空");
        addMessage(r.me.uid, to.uid, content, ago(0));
        return ok("发送成功", "");
    }

    /** Own root and no envelope <message>: parseMessageList reads every <message> element as a mail. */
    static String receiveMessages(Req r) {
        List<Msg> inbox = new ArrayList<>();
        for (Msg m : messages) if (m.to.equals(r.me.uid)) inbox.add(m);
        inbox.sort(Comparator.comparing((Msg m) -> m.at).reversed());
        Page<Msg> page = new Page<>(inbox, r);
        StringBuilder sb = new StringBuilder(page.open("messages")).append("<status>0</status>");
        for (Msg m : page.items) {
            User from = users.get(m.from);
            sb.append("<message>");
            el(sb, "msgid", m.id);
            el(sb, "msgfromid", m.from);
            el(sb, "msgfrom", from.name);
            el(sb, "content", m.content);
            el(sb, "dateline", date(m.at));
            el(sb, "status", m.delivered ? 0 : 1);
            sb.append("</message>");
            m.delivered = true;
        }
        return sb.append("</messages>").toString();
    }

    static String deleteMessage(Req r) throws Fail {
        String id = r.get("msgid");
        boolean removed = messages.removeIf(m -> m.id.equals(id) && m.to.equals(r.me.uid));
        if (!removed) throw new Fail("1", "删除失败，消息不存在");
        return ok("删除成功", "");
    }

    // ---------------------------------------------------------------- comments

    static String sendComment(Req r) throws Fail {
        String content = r.get("content");
        if (content.isEmpty()) throw new Fail("1", "评论内容不能为空");
        addComment(r.me.uid, content, ago(0));
        addMovement(r.me.uid, r.me.name + " 评论了游戏：" + content, ago(0));
        return ok("评论成功", "");
    }

    static String commentList(Req r, Predicate<Comment> filter) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) if (filter.test(c)) list.add(c);
        list.sort(Comparator.comparing((Comment c) -> c.at).reversed());
        Page<Comment> page = new Page<>(list, r);
        StringBuilder sb = new StringBuilder(page.open("comments"));
        for (Comment c : page.items) {
            sb.append("<comment>");
            el(sb, "id", c.id);
            el(sb, "uid", c.uid);
            el(sb, "name", users.get(c.uid).name);
            el(sb, "profilePictureUrl", picture(r));
            el(sb, "content", c.content);
            el(sb, "dateline", date(c.at));
            el(sb, "status", 0);
            sb.append("</comment>");
        }
        return ok("成功", sb.append("</comments>").toString());
    }

    static String deleteComment(Req r) throws Fail {
        String id = r.get("commentId");
        boolean removed = comments.removeIf(c -> c.id.equals(id) && c.uid.equals(r.me.uid));
        if (!removed) throw new Fail("1", "删除失败，评论不存在");
        return ok("删除成功", "");
    }

    // ---------------------------------------------------------------- challenges

    /** The row text of a challenge as the viewer sees it. */
    static String describe(Challenge c, User viewer) {
        boolean mine = c.sponsor.equals(viewer.uid);
        User other = users.get(mine ? c.target : c.sponsor);
        if (c.finished) {
            int a = mine ? c.sponsorScore : c.targetScore, b = mine ? c.targetScore : c.sponsorScore;
            if (a > b) return "你以 " + a + ":" + b + " 战胜了" + other.name;
            if (a < b) return "你以 " + a + ":" + b + " 输给了" + other.name;
            return "你与" + other.name + "打成平手 " + a + ":" + b;
        }
        if (mine && c.sponsorScore == null) return "你向" + other.name + "发起了挑战，快去完成吧";
        if (mine) return "你(" + c.sponsorScore + "分)向" + other.name + "发起的挑战，等待对方应战";
        if (c.sponsorScore == null) return other.name + "向你发起了挑战，等待对方先完成";
        return other.name + "(" + c.sponsorScore + "分)向你发起挑战，限时" + c.timeLong + "秒";
    }

    static void challengeXml(StringBuilder sb, Challenge c, User viewer) {
        sb.append("<challenger>");
        el(sb, "challengerId", c.id);
        el(sb, "challengerUid", c.sponsor);
        el(sb, "content", describe(c, viewer));
        sb.append("</challenger>");
    }

    static boolean involves(Challenge c, User u) {
        return c.sponsor.equals(u.uid) || c.target.equals(u.uid);
    }

    static String sponsorChallenger(Req r) throws Fail {
        User target = known(r.get("byChallengerUid"), "被挑战的玩家");
        if (target == r.me) throw new Fail("1", "不能挑战自己");
        Challenge c = addChallenge(r.me.uid, target.uid, null, null, ago(0));
        c.experimentNum = r.getInt("experimentNum", 1);
        if (!r.get("timeLong").isEmpty()) c.timeLong = r.get("timeLong");
        StringBuilder sb = new StringBuilder();
        challengeXml(sb, c, r.me);
        return ok("挑战已发出", sb.toString());
    }

    static String challengerList(Req r, boolean history) {
        List<Challenge> list = new ArrayList<>();
        for (Challenge c : challenges) if (c.finished == history && involves(c, r.me)) list.add(c);
        list.sort(Comparator.comparing((Challenge c) -> c.at).reversed());
        Page<Challenge> page = new Page<>(list, r);
        StringBuilder sb = new StringBuilder(page.open("challengers"));
        for (Challenge c : page.items) challengeXml(sb, c, r.me);
        return ok("成功", sb.append("</challengers>").toString());
    }

    static String userChallenger(Req r) {
        int won = 0, lost = 0;
        for (Challenge c : challenges) {
            if (!c.finished || !involves(c, r.me)) continue;
            boolean mine = c.sponsor.equals(r.me.uid);
            int a = mine ? c.sponsorScore : c.targetScore, b = mine ? c.targetScore : c.sponsorScore;
            if (a > b) won++;
            else if (a < b) lost++;
        }
        int ratio = won + lost == 0 ? 0 : won * 100 / (won + lost);
        StringBuilder sb = new StringBuilder("<userChallengerResponse><status>0</status><message>成功</message>");
        el(sb, "victoryNum", won);
        el(sb, "failureNum", lost);
        el(sb, "ratio", ratio + "%");
        return sb.append("</userChallengerResponse>").toString();
    }

    static String uploadChallengerResult(Req r) throws Fail {
        String id = r.get("challengerId");
        int score = r.getInt("score", -1);
        if (score < 0) throw new Fail("1", "成绩无效");
        for (Challenge c : challenges) {
            if (!c.id.equals(id) || c.finished || !involves(c, r.me)) continue;
            if (c.sponsor.equals(r.me.uid)) {
                if (c.sponsorScore != null) throw new Fail("1", "已经提交过成绩，等待对方应战");
                c.sponsorScore = score;
                return ok("成绩已提交，等待对方应战", "");
            }
            if (c.sponsorScore == null) throw new Fail("1", "对方尚未完成挑战，请稍后应战");
            c.targetScore = score;
            c.finished = true;
            User sponsor = users.get(c.sponsor);
            String result = score > c.sponsorScore ? " 在挑战中战胜了 " : score < c.sponsorScore ? " 在挑战中输给了 " : " 在挑战中战平了 ";
            addMovement(r.me.uid, r.me.name + result + sponsor.name, ago(0));
            return ok("挑战结束：" + describe(c, r.me), "");
        }
        throw new Fail("1", "挑战不存在或已结束");
    }

    static String deleteChallenger(Req r) throws Fail {
        String id = r.get("challengerId");
        boolean removed = challenges.removeIf(c -> c.id.equals(id) && !c.finished && involves(c, r.me));
        if (!removed) throw new Fail("1", "删除失败，挑战不存在");
        return ok("删除成功", "");
    }

    // ---------------------------------------------------------------- feeds, achievements, others

    static String movementList(Req r, String uid) {
        List<Movement> list = new ArrayList<>();
        for (Movement m : movements) if (uid == null || m.uid.equals(uid)) list.add(m);
        list.sort(Comparator.comparing((Movement m) -> m.at).reversed());
        Page<Movement> page = new Page<>(list, r);
        StringBuilder sb = new StringBuilder(page.open("movements"));
        for (Movement m : page.items) {
            sb.append("<movement>");
            el(sb, "uid", m.uid);
            el(sb, "name", users.get(m.uid).name);
            el(sb, "profilePictureUrl", picture(r));
            el(sb, "message", m.text);
            sb.append("</movement>");
        }
        return ok("成功", sb.append("</movements>").toString());
    }

    static String userMovement(Req r) throws Fail {
        return movementList(r, known(r.get("uid"), "该玩家").uid);
    }

    /** Own achievements, or a player's with friendId; locked ones have no unlockDate. */
    static String achievements(Req r) throws Fail {
        User u = r.q.containsKey("friendId") ? known(r.get("friendId"), "该玩家") : r.me;
        StringBuilder sb = new StringBuilder("<achievements>");
        for (int i = 0; i < ACHIEVEMENTS.length; i++) {
            Achievement a = ACHIEVEMENTS[i];
            LocalDateTime at = u.unlocked.get(i);
            sb.append("<achievement>");
            el(sb, "iconUrl", "http://" + r.host + "/images/achievement.png");
            el(sb, "title", a.title());
            el(sb, "description", a.description());
            el(sb, "feint", a.feint());
            el(sb, "isUnlocked", at != null);
            if (at != null) el(sb, "unlockDate", date(at));
            sb.append("</achievement>");
        }
        return ok("成功", sb.append("</achievements>").toString());
    }

    /** The caller and its friends by achievement points (the client drops the caller's own row). */
    static String friendFeintLeaderboard(Req r) {
        List<User> list = new ArrayList<>();
        list.add(r.me);
        for (String uid : r.me.friends) list.add(users.get(uid));
        list.sort(Comparator.comparingInt((User u) -> -feint(u)).thenComparing(u -> u.uid));
        StringBuilder sb = new StringBuilder("<users>");
        for (User u : list) {
            sb.append("<user>");
            el(sb, "uid", u.uid);
            el(sb, "name", u.name);
            el(sb, "gameFeint", feint(u));
            sb.append("</user>");
        }
        return ok("成功", sb.append("</users>").toString());
    }

    /** No envelope <message>: parseModules would read it as the "message" flag. */
    static String productModules() {
        StringBuilder sb = new StringBuilder("<response><status>0</status><modules>");
        for (String m : new String[]{"leaderboard", "achievement", "challenger", "comment", "friend", "message"})
            el(sb, m, "true");
        return sb.append("</modules></response>").toString();
    }

    static String contentsNesting(Req r) {
        StringBuilder sb = new StringBuilder("<gameNestings>");
        for (int i = 0; i < GAMES.length; i++) {
            Game g = GAMES[i];
            sb.append("<gameNesting>");
            el(sb, "gameName", g.name());
            el(sb, "billFlag", g.billFlag());
            el(sb, "fee", g.fee());
            el(sb, "typeName", g.type());
            el(sb, "operatorCode", "60000" + (i + 1));
            el(sb, "gameDesc", g.desc());
            el(sb, "gameImgUrl", "http://" + r.host + "/images/g" + (i + 1) + ".png");
            el(sb, "gameBroadImgUrl", "http://" + r.host + "/images/g" + (i + 1) + ".png");
            el(sb, "gameDetailsUrl", "http://" + r.host + "/detail/g" + (i + 1));
            sb.append("</gameNesting>");
        }
        return ok("成功", sb.append("</gameNestings>").toString());
    }
}
