// Stand-in for the app's backend: its in-memory state (users, verification codes, channels, news,
// comments, favourites, subscriptions, messages ...) seeded from /stubserver/seed.json, and one
// method per API action answering the JSON the app's beans parse ({"code":0,"msg":...,"data":...};
// code 1 with a Chinese msg for wrong input).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Store {

    static final String HOST = "http://api.example";
    static final String IMG = HOST + "/uploadimg/";
    /** The app's login screen stores a user with exactly this avatar at once (no blur step). */
    static final String DEFAULT_AVATAR = "http://app.example/uploadimg/user/base.png";
    static final int PAGE_SIZE = 10;

    /** The parameters of one call: query string and form/multipart fields, plus uploaded files. */
    static class Params {
        final Map<String, String> values = new HashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();

        /** The value, or "" when absent; "null" (what a null Java string becomes) counts as absent. */
        String get(String key) {
            String v = values.get(key);
            return v == null || "null".equals(v) ? "" : v;
        }
    }

    static class Comment {
        String nid;
        String uid;
        String username;
        String avatar;
        String message;
        long dateline;
    }

    static class Message {
        int seq;
        String uid;
        String title;
        String typeName;
        String url;
        long time;
    }

    /** A call the server turns down: answered with code 1 and this message. */
    static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    static class Tuijian {
        String who;
        String type;
        String name;
        String status;
    }

    private final Random random = new Random();
    private final Seed seed;
    private final long loadTime = System.currentTimeMillis() / 1000;
    private int nextUid = 1;
    private int nextMsgSeq = 1;
    private int uploadCount;

    private final Map<String, Seed.User> usersByPhone = new LinkedHashMap<String, Seed.User>();
    private final Map<String, Seed.User> usersByUid = new HashMap<String, Seed.User>();
    private final Map<String, String> regCodes = new HashMap<String, String>();
    private final Map<String, String> fpCodes = new HashMap<String, String>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Map<String, Seed.Channel> channels = new LinkedHashMap<String, Seed.Channel>();
    private final Map<String, List<String>> userChannels = new HashMap<String, List<String>>();
    private final Map<String, Seed.Source> sources = new LinkedHashMap<String, Seed.Source>();
    private final Map<String, Seed.News> news = new LinkedHashMap<String, Seed.News>();
    private final Map<String, Set<String>> favs = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> subs = new HashMap<String, Set<String>>();
    private final Set<String> pushOff = new HashSet<String>();
    private final Map<String, Set<String>> hidden = new HashMap<String, Set<String>>();
    private final List<Comment> comments = new ArrayList<Comment>();
    private final List<Message> messages = new ArrayList<Message>();
    private final Map<String, Integer> lastRead = new HashMap<String, Integer>();
    private final Map<String, Integer> hotWords = new LinkedHashMap<String, Integer>();
    private final List<Tuijian> tuijian = new ArrayList<Tuijian>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    /** A fresh state loaded from the seed. */
    Store(String seedJson) {
        seed = new Gson().fromJson(seedJson, Seed.class);
        for (Seed.User u : seed.users) {
            if (u.avatar == null) {
                u.avatar = DEFAULT_AVATAR;
            }
            addUser(u);
            nextUid = Math.max(nextUid, Integer.parseInt(u.uid) + 1);
        }
        for (Seed.Channel c : seed.channels) {
            channels.put(c.categoryid, c);
        }
        for (Seed.Source s : seed.sources) {
            sources.put(s.id, s);
        }
        for (Seed.News n : seed.news) {
            news.put(n.nid, n);
        }
        for (Seed.Comment sc : seed.comments) {
            Comment c = new Comment();
            c.nid = sc.nid;
            c.uid = "";
            c.username = sc.username;
            c.avatar = DEFAULT_AVATAR;
            c.message = sc.message;
            c.dateline = loadTime - sc.age * 60L;
            comments.add(c);
        }
        for (Seed.Message sm : seed.messages) {
            addMessage("", sm.title, sm.typeName, sm.url, loadTime - sm.age * 60L);
        }
        for (String w : seed.hotWords) {
            hotWords.put(w, 0);
        }
    }

    synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    synchronized void setLatestVersion(String versionCode, String url, boolean force) {
        seed.version.code = versionCode;
        seed.version.url = url;
        seed.version.force = force;
    }

    synchronized void setSplashAdUrl(String url) {
        seed.splashAd.url = url;
    }

    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    synchronized Seed.Page page(String path) {
        return seed.pages.get(path);
    }

    synchronized Seed.News news(String nid) {
        return news.get(nid);
    }

    synchronized Seed.Source source(String id) {
        return sources.get(id);
    }

    /** Answers one action. */
    synchronized JsonObject handle(String action, Params p) {
        switch (action) {
            case "getmenu": return getmenu();
            case "getad": return getad();
            case "getad2": return getad2();
            case "gettopad": return gettopad(p);
            case "getver": return getver();
            case "getset": return getset();
            case "tjsauthor": return tjsauthor(p);
            case "savetjsauthor": return savetjsauthor(p);
            case "getuserchannel": return getuserchannel(p);
            case "saveuserchannel": return saveuserchannel(p);
            case "gettjnews": return gettjnews(p);
            case "getnewslist": return getnewslist(p);
            case "getnoticenum": return getnoticenum(p);
            case "getuserarticle": return getuserarticle(p);
            case "saveuserarticle": return saveuserarticle(p);
            case "userdinyue": return userdinyue(p);
            case "fav": return fav(p);
            case "getnewsinfo": return getnewsinfo(p);
            case "getnewscommentlist": return getnewscommentlist(p);
            case "addnewscomment": return addnewscomment(p);
            case "getsauthor": return sourceInfo(p, p.get("sauthor"));
            case "getpinpai": return sourceInfo(p, p.get("sauthor2"));
            case "getsauthornewslist": return sourceNews(p, p.get("sauthor"));
            case "getpinpainewslist": return sourceNews(p, p.get("sauthor2"));
            case "sauthor_jpush": return sauthorJpush(p);
            case "searchhot": return searchhot();
            case "serchnewslist": return serchnewslist(p);
            case "gettjnewslist": return gettjnewslist(p);
            case "findtj": return findtj(p);
            case "findalllist": return findList(p, false);
            case "findtjlist": return findList(p, true);
            case "login": return login(p);
            case "sendcode": return sendCode(p, false, regCodes);
            case "adduser": return adduser(p);
            case "sendfpcode": return sendCode(p, true, fpCodes);
            case "findpasswd": return findpasswd(p);
            case "uppwd": return uppwd(p);
            case "upuser": return upuser(p);
            case "mydinyue": return mydinyue(p);
            case "myfavlist": return myfavlist(p);
            case "mycommentlist": return mycommentlist(p);
            case "getjpushlist": return getjpushlist(p);
            case "mytuijianlist": return mytuijianlist(p);
            case "addtuijian": return addtuijian(p);
            case "savetipoff": return savetipoff(p);
            default: return err("未知的接口：" + action);
        }
    }

    // ---- start-up and settings ----

    private JsonObject getmenu() {
        JsonArray data = new JsonArray();
        for (String url : seed.menu) {
            JsonObject o = new JsonObject();
            o.addProperty("url", url);
            data.add(o);
        }
        return ok("", data);
    }

    private JsonObject getad() {
        return ok("", adJson(seed.splashAd));
    }

    private JsonObject getad2() {
        JsonArray data = new JsonArray();
        for (Seed.Ad ad : seed.popupAds) {
            data.add(adJson(ad));
        }
        return ok("", data);
    }

    private JsonObject gettopad(Params p) {
        String cat = p.get("categoryid");
        JsonArray data = new JsonArray();
        for (Seed.Ad ad : seed.topAds) {
            if (cat.equals(ad.categoryid)) {
                JsonObject o = new JsonObject();
                o.addProperty("title", ad.title);
                o.addProperty("image", IMG + ad.image);
                o.addProperty("link", ad.url);
                data.add(o);
            }
        }
        return ok("", data);
    }

    private JsonObject getver() {
        Seed.Version version = seed.version;
        JsonArray data = new JsonArray();
        JsonObject o = new JsonObject();
        o.addProperty("code", version.code);
        o.addProperty("url", version.url);
        o.addProperty("des", version.des);
        o.addProperty("is_update", version.force ? "1" : "0");
        data.add(o);
        return ok("", data);
    }

    private JsonObject getset() {
        JsonArray data = new JsonArray();
        for (Map.Entry<String, String> e : seed.settings.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", e.getKey());
            o.addProperty("url", e.getValue());
            data.add(o);
        }
        return ok("", data);
    }

    private JsonObject tjsauthor(Params p) {
        return ok("", sourcesJson(tjSources(), who(p)));
    }

    private JsonObject savetjsauthor(Params p) {
        String who = who(p);
        int added = 0;
        for (String id : p.get("sauthor_ids").split(",")) {
            if (sources.containsKey(id.trim())) {
                set(subs, who).add(id.trim());
                added++;
            }
        }
        if (added == 0) {
            return err("请至少选择一个作者");
        }
        return ok("订阅成功", null);
    }

    // ---- channels ----

    private JsonObject getuserchannel(Params p) {
        List<String> mine = channelsOf(who(p));
        JsonArray userChannel = new JsonArray();
        JsonArray others = new JsonArray();
        for (String id : mine) {
            userChannel.add(channelJson(channels.get(id)));
        }
        for (Seed.Channel c : channels.values()) {
            if (!mine.contains(c.categoryid)) {
                others.add(channelJson(c));
            }
        }
        JsonObject data = new JsonObject();
        data.add("userChannel", userChannel);
        data.add("channel", others);
        return ok("", data);
    }

    private JsonObject saveuserchannel(Params p) {
        List<String> ids = new ArrayList<String>();
        ids.add("0");
        for (String id : p.get("channel_ids").split(",")) {
            id = id.trim();
            if (channels.containsKey(id) && !ids.contains(id)) {
                ids.add(id);
            }
        }
        // The default channel "0" is always kept; the app lets a user keep it alone.
        userChannels.put(who(p), ids);
        return ok("保存成功", new JsonObject());
    }

    private List<String> channelsOf(String who) {
        List<String> mine = userChannels.get(who);
        return mine != null ? mine : seed.defaultChannels;
    }

    // ---- feeds ----

    private JsonObject gettjnews(Params p) {
        String who = who(p);
        String cat = p.get("categoryid");
        for (Seed.News n : sortedNews()) {
            if (n.top && !isHidden(who, n) && inChannel(n, cat)) {
                return ok("", item(n, who));
            }
        }
        return ok("", null);
    }

    private JsonObject getnewslist(Params p) {
        String who = who(p);
        String cat = p.get("categoryid");
        List<Seed.News> all = new ArrayList<Seed.News>();
        for (Seed.News n : sortedNews()) {
            if (inChannel(n, cat) && !isHidden(who, n)) {
                all.add(n);
            }
        }
        long since;
        try {
            since = Long.parseLong(p.get("timestamp").trim());
        } catch (NumberFormatException e) {
            since = 0;
        }
        int fresh = 0;
        for (Seed.News n : all) {
            if (dateline(n) > since) {
                fresh++;
            }
        }
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (Seed.News n : page(all, p)) {
            items.add(item(n, who));
        }
        if ("0".equals(cat) && pageNo(p) == 1) {
            // The recommended channel's first page carries the authors strip and a feed advert.
            if (items.size() >= 3) {
                items.add(3, authorStrip(who));
            }
            if (items.size() >= 6) {
                items.add(6, feedAd(seed.feedAd));
            }
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : items) {
            data.add(e);
        }
        JsonObject o = ok("", data);
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The app shows this text as it is in a banner after a pull to refresh.
        o.addProperty("news_num", fresh > 0 ? "为你更新了" + fresh + "条内容" : "暂无新内容");
        return o;
    }

    private JsonObject gettjnewslist(Params p) {
        String who = who(p);
        String cat = p.get("categoryid");
        List<Seed.News> all = new ArrayList<Seed.News>();
        for (Seed.News n : news.values()) {
            if (inChannel(n, cat) && !isHidden(who, n)) {
                all.add(n);
            }
        }
        Collections.sort(all, new Comparator<Seed.News>() {
            @Override
            public int compare(Seed.News a, Seed.News b) {
                return b.views - a.views;
            }
        });
        return newsList(page(all, p), who);
    }

    private JsonObject serchnewslist(Params p) {
        String key = p.get("title").trim();
        if (key.isEmpty()) {
            return err("请输入搜索内容");
        }
        if (pageNo(p) == 1) {
            Integer count = hotWords.get(key);
            hotWords.put(key, count == null ? 1 : count + 1);
        }
        String who = who(p);
        List<Seed.News> all = new ArrayList<Seed.News>();
        for (Seed.News n : sortedNews()) {
            if (n.title.contains(key) || n.summary.contains(key)) {
                all.add(n);
            }
        }
        return newsList(page(all, p), who);
    }

    private JsonObject searchhot() {
        List<Map.Entry<String, Integer>> words = new ArrayList<Map.Entry<String, Integer>>(hotWords.entrySet());
        // Stable sort: most searched first, seed order among equals.
        Collections.sort(words, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue() - a.getValue();
            }
        });
        JsonArray data = new JsonArray();
        for (int i = 0; i < words.size() && i < 8; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("title", words.get(i).getKey());
            data.add(o);
        }
        return ok("", data);
    }

    // ---- article actions ----

    private JsonObject getuserarticle(Params p) {
        Seed.News n = found(news.get(p.get("article_id")), "文章不存在");
        JsonArray tags = new JsonArray();
        List<String> names = new ArrayList<String>(seed.tagReasons);
        names.add("不看：" + sources.get(n.author).name);
        for (int i = 0; i < names.size(); i++) {
            JsonObject t = new JsonObject();
            // The app sends back the first tag's id, so each id names its article.
            t.addProperty("id", n.nid + "_" + (i + 1));
            t.addProperty("name", names.get(i));
            tags.add(t);
        }
        JsonObject data = new JsonObject();
        data.add("tag", tags);
        return ok("", data);
    }

    private JsonObject saveuserarticle(Params p) {
        String id = p.get("article_id");
        int cut = id.indexOf('_');
        Seed.News n = found(news.get(cut < 0 ? id : id.substring(0, cut)), "文章不存在");
        set(hidden, who(p)).add(n.nid);
        return ok("将减少此类内容推荐", null);
    }

    private JsonObject fav(Params p) {
        Seed.User u = found(user(p), "请先登录");
        Seed.News n = found(news.get(p.get("nid")), "文章不存在");
        Set<String> mine = set(favs, u.uid);
        if (mine.remove(n.nid)) {
            n.collect = Math.max(0, n.collect - 1);
            return ok("取消收藏成功", null);
        }
        mine.add(n.nid);
        n.collect++;
        return ok("收藏成功", null);
    }

    private JsonObject getnewsinfo(Params p) {
        Seed.News n = found(news.get(p.get("nid")), "文章不存在");
        n.views++;
        Seed.User u = user(p);
        JsonObject o = new JsonObject();
        o.addProperty("fav", u != null && set(favs, u.uid).contains(n.nid) ? "1" : "0");
        return ok("", o);
    }

    private JsonObject getnewscommentlist(Params p) {
        Seed.News n = found(news.get(p.get("nid")), "文章不存在");
        JsonArray data = new JsonArray();
        for (Comment c : page(commentsOf(n.nid), p)) {
            JsonObject o = new JsonObject();
            o.addProperty("username", c.username);
            o.addProperty("avatar", c.avatar);
            o.addProperty("message", c.message);
            o.addProperty("dateline", c.dateline);
            data.add(o);
        }
        return ok("", data);
    }

    private JsonObject addnewscomment(Params p) {
        Seed.User u = found(user(p), "请先登录");
        Seed.News n = found(news.get(p.get("nid")), "文章不存在");
        String message = p.get("message").trim();
        if (message.isEmpty()) {
            return err("评论内容不能为空");
        }
        Comment c = new Comment();
        c.nid = n.nid;
        c.uid = u.uid;
        c.username = u.username;
        c.avatar = u.avatar;
        c.message = message;
        c.dateline = System.currentTimeMillis() / 1000;
        comments.add(c);
        return ok("评论成功", null);
    }

    private List<Comment> commentsOf(String nid) {
        List<Comment> list = new ArrayList<Comment>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).nid.equals(nid)) {
                list.add(comments.get(i));
            }
        }
        sortComments(list);
        return list;
    }

    private static void sortComments(List<Comment> list) {
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return Long.compare(b.dateline, a.dateline);
            }
        });
    }

    // ---- authors and brands ----

    private JsonObject userdinyue(Params p) {
        Seed.Source s = found(sources.get(p.get("id")), "作者不存在");
        Set<String> mine = set(subs, who(p));
        if (mine.remove(s.id)) {
            return ok("取消订阅成功", null);
        }
        mine.add(s.id);
        return ok("订阅成功", null);
    }

    private JsonObject sauthorJpush(Params p) {
        Seed.Source s = found(sources.get(p.get("sauthor_id")), "作者不存在");
        String key = who(p) + "|" + s.id;
        if (pushOff.remove(key)) {
            return ok("已开启推送", null);
        }
        pushOff.add(key);
        return ok("已关闭推送", null);
    }

    private JsonObject sourceInfo(Params p, String name) {
        Seed.Source s = found(sourceByName(name), "作者不存在");
        int count = 0;
        for (Seed.News n : news.values()) {
            if (isBy(n, s)) {
                count++;
            }
        }
        JsonObject o = sourceJson(s, who(p));
        o.addProperty("nums", String.valueOf(count));
        o.addProperty("shareurl", HOST + "/sauthor/" + s.id + ".html");
        return ok("", o);
    }

    private JsonObject sourceNews(Params p, String name) {
        Seed.Source s = found(sourceByName(name), "作者不存在");
        List<Seed.News> all = new ArrayList<Seed.News>();
        for (Seed.News n : sortedNews()) {
            if (isBy(n, s)) {
                all.add(n);
            }
        }
        return newsList(page(all, p), who(p));
    }

    private JsonObject findtj(Params p) {
        List<Seed.Source> tj = tjSources();
        return ok("", sourcesJson(tj.subList(0, Math.min(4, tj.size())), who(p)));
    }

    private JsonObject findList(Params p, boolean onlyTj) {
        List<Seed.Source> all = onlyTj ? tjSources() : new ArrayList<Seed.Source>(sources.values());
        return ok("", sourcesJson(page(all, p), who(p)));
    }

    // ---- account ----

    private JsonObject login(Params p) {
        String phone = p.get("phone").trim();
        String pwd = p.get("pwd");
        if (phone.isEmpty() || pwd.isEmpty()) {
            return err("请输入手机号和密码");
        }
        Seed.User u = found(usersByPhone.get(phone), "该手机号未注册");
        if (!u.pwd.equals(pwd)) {
            return err("密码错误");
        }
        return ok("登录成功", userJson(u));
    }

    /** A code by "SMS" for registering (the phone must be new) or a password reset (it must be registered). */
    private JsonObject sendCode(Params p, boolean registered, Map<String, String> codes) {
        String phone = p.get("phone").trim();
        if (!validPhone(phone)) {
            return err("手机号格式不正确");
        }
        if (usersByPhone.containsKey(phone) != registered) {
            return err(registered ? "该手机号未注册" : "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("[stub-api] SMS to " + phone + ": code " + code);
        return ok("验证码已发送", null);
    }

    private JsonObject adduser(Params p) {
        String phone = p.get("phone").trim();
        String pwd = p.get("pwd");
        String code = p.get("code").trim();
        if (phone.isEmpty() || pwd.isEmpty() || code.isEmpty()) {
            return err("请填写手机号、密码和验证码");
        }
        if (!validPhone(phone)) {
            return err("手机号格式不正确");
        }
        if (usersByPhone.containsKey(phone)) {
            return err("该手机号已注册");
        }
        checkPassword(pwd, p.get("confpwd"));
        if (!code.equals(regCodes.get(phone))) {
            return err("验证码错误");
        }
        regCodes.remove(phone);
        Seed.User u = new Seed.User();
        u.uid = String.valueOf(nextUid++);
        u.phone = phone;
        u.pwd = pwd;
        u.username = "用户" + phone.substring(phone.length() - 4);
        u.avatar = DEFAULT_AVATAR;
        u.gender = "2";
        u.area = "";
        u.birthday = "";
        u.signature = "";
        addUser(u);
        addMessage(u.uid, "注册成功，欢迎加入妈咪妈咪哄", "系统消息", "", System.currentTimeMillis() / 1000);
        return ok("注册成功", userJson(u));
    }

    private JsonObject findpasswd(Params p) {
        String phone = p.get("phone").trim();
        String code = p.get("code").trim();
        Seed.User u = found(usersByPhone.get(phone), "该手机号未注册");
        if (code.isEmpty() || !code.equals(fpCodes.get(phone))) {
            return err("验证码错误");
        }
        checkPassword(p.get("passwd"), p.get("passwd"));
        fpCodes.remove(phone);
        u.pwd = p.get("passwd");
        return ok("密码已重置", null);
    }

    private JsonObject uppwd(Params p) {
        Seed.User u = found(user(p), "请先登录");
        if (p.get("old_pwd").isEmpty()) {
            return err("请输入旧密码");
        }
        if (!u.pwd.equals(p.get("old_pwd"))) {
            return err("原密码错误");
        }
        checkPassword(p.get("new_pwd"), p.get("qnew_pwd"));
        u.pwd = p.get("new_pwd");
        return ok("修改成功", null);
    }

    private JsonObject upuser(Params p) {
        Seed.User u = found(user(p), "请先登录");
        String name = p.get("username").trim();
        if (name.isEmpty()) {
            return err("昵称不能为空");
        }
        u.username = name;
        u.gender = p.get("gender");
        u.area = p.get("area");
        u.signature = p.get("signature");
        u.birthday = p.get("birthday");
        byte[] file = p.files.get("file");
        if (file != null) {
            String path = "/uploadimg/avatar/" + u.uid + "_" + (++uploadCount) + ".jpg";
            uploads.put(path, file);
            u.avatar = HOST + path;
        }
        return ok("修改成功", userJson(u));
    }

    // ---- mine ----

    private JsonObject mydinyue(Params p) {
        String who = who(p);
        String type = p.get("type");
        List<Seed.Source> mine = new ArrayList<Seed.Source>();
        for (String id : set(subs, who)) {
            Seed.Source s = sources.get(id);
            if (type.equals(s.type)) {
                mine.add(s);
            }
        }
        return ok("", sourcesJson(page(mine, p), who));
    }

    private JsonObject myfavlist(Params p) {
        Seed.User u = found(user(p), "请先登录");
        List<Seed.News> mine = new ArrayList<Seed.News>();
        for (String nid : set(favs, u.uid)) {
            mine.add(0, news.get(nid));
        }
        return newsList(page(mine, p), u.uid);
    }

    private JsonObject mycommentlist(Params p) {
        Seed.User u = found(user(p), "请先登录");
        List<Comment> mine = new ArrayList<Comment>();
        for (Comment c : comments) {
            if (u.uid.equals(c.uid)) {
                mine.add(c);
            }
        }
        sortComments(mine);
        JsonArray data = new JsonArray();
        for (Comment c : page(mine, p)) {
            Seed.News n = news.get(c.nid);
            JsonObject o = new JsonObject();
            o.addProperty("aid", c.nid);
            o.addProperty("url", articleUrl(n));
            o.addProperty("title", n.title);
            o.addProperty("thumb", n.pics > 0 ? thumb(n, 1) : "");
            o.addProperty("message", c.message);
            o.addProperty("username", u.username);
            o.addProperty("avatar_url", u.avatar);
            o.addProperty("dateline", String.valueOf(c.dateline));
            data.add(o);
        }
        return ok("", data);
    }

    private JsonObject getnoticenum(Params p) {
        JsonObject data = new JsonObject();
        data.addProperty("num", String.valueOf(unread(p)));
        return ok("", data);
    }

    private JsonObject getjpushlist(Params p) {
        List<Message> mine = messagesOf(p);
        if (pageNo(p) == 1 && !mine.isEmpty()) {
            lastRead.put(who(p), mine.get(0).seq);
        }
        JsonArray data = new JsonArray();
        for (Message m : page(mine, p)) {
            JsonObject o = new JsonObject();
            o.addProperty("title", m.title);
            o.addProperty("type_name", m.typeName);
            o.addProperty("time", m.time);
            o.addProperty("icon", IMG + "icon/message.png");
            o.addProperty("url", m.url);
            data.add(o);
        }
        return ok("", data);
    }

    private int unread(Params p) {
        Integer read = lastRead.get(who(p));
        int count = 0;
        for (Message m : messagesOf(p)) {
            if (read == null || m.seq > read) {
                count++;
            }
        }
        return count;
    }

    /** The messages the caller sees (everyone's and their own), newest first. */
    private List<Message> messagesOf(Params p) {
        Seed.User u = user(p);
        List<Message> mine = new ArrayList<Message>();
        for (Message m : messages) {
            if (m.uid.isEmpty() || (u != null && u.uid.equals(m.uid))) {
                mine.add(m);
            }
        }
        Collections.sort(mine, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                int byTime = Long.compare(b.time, a.time);
                return byTime != 0 ? byTime : b.seq - a.seq;
            }
        });
        return mine;
    }

    private JsonObject mytuijianlist(Params p) {
        String who = who(p);
        JsonArray data = new JsonArray();
        for (int i = tuijian.size() - 1; i >= 0; i--) {
            Tuijian t = tuijian.get(i);
            if (t.who.equals(who)) {
                JsonObject o = new JsonObject();
                o.addProperty("name", t.name);
                o.addProperty("type", t.type);
                o.addProperty("status", t.status);
                data.add(o);
            }
        }
        return ok("", data);
    }

    private JsonObject addtuijian(Params p) {
        String type = p.get("type");
        String name = p.get("name").trim();
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            return err("请选择账号类型");
        }
        if (name.isEmpty()) {
            return err("请填写账号名称");
        }
        Tuijian t = new Tuijian();
        t.who = who(p);
        t.type = type;
        t.name = name;
        t.status = "1";
        tuijian.add(t);
        return ok("提交成功", null);
    }

    private JsonObject savetipoff(Params p) {
        String title = p.get("title").trim();
        String content = p.get("content").trim();
        if (title.length() < 6 || title.length() > 20) {
            return err("标题长度应为6-20个字");
        }
        if (content.length() < 20) {
            return err("爆料内容不能少于20个字");
        }
        Seed.User u = user(p);
        if (u != null) {
            addMessage(u.uid, "您的爆料《" + title + "》已收到，我们会尽快核实", "爆料反馈", "", System.currentTimeMillis() / 1000);
        }
        return ok("爆料成功", null);
    }

    // ---- helpers ----

    /** The logged-in user named by the uid parameter, or null for a guest or an unknown uid. */
    private Seed.User user(Params p) {
        return usersByUid.get(p.get("uid").trim());
    }

    /** Whose state a call reads and writes: the user's uid, or the device (push id) of a guest. */
    private String who(Params p) {
        Seed.User u = user(p);
        return u != null ? u.uid : "reg:" + p.get("regid");
    }

    private void addUser(Seed.User u) {
        usersByPhone.put(u.phone, u);
        usersByUid.put(u.uid, u);
    }

    private void addMessage(String uid, String title, String typeName, String url, long time) {
        Message m = new Message();
        m.seq = nextMsgSeq++;
        m.uid = uid;
        m.title = title;
        m.typeName = typeName;
        m.url = url;
        m.time = time;
        messages.add(m);
    }

    private static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** Refuses a password of the wrong length or one that does not match its repetition. */
    private static void checkPassword(String pwd, String repeat) {
        if (pwd.length() < 6 || pwd.length() > 16) {
            throw new Refused("密码长度应为6-16位");
        }
        if (!pwd.equals(repeat)) {
            throw new Refused("两次输入的密码不一致");
        }
    }

    /** The value; a null value refuses the call with msg. */
    private static <T> T found(T value, String msg) {
        if (value == null) {
            throw new Refused(msg);
        }
        return value;
    }

    private static <K> Set<String> set(Map<K, Set<String>> map, K key) {
        Set<String> s = map.get(key);
        if (s == null) {
            s = new LinkedHashSet<String>();
            map.put(key, s);
        }
        return s;
    }

    private boolean isHidden(String who, Seed.News n) {
        Set<String> h = hidden.get(who);
        return h != null && h.contains(n.nid);
    }

    /** Channel "0" (or none) holds every article. */
    private static boolean inChannel(Seed.News n, String cat) {
        return cat.isEmpty() || "0".equals(cat) || cat.equals(n.cat);
    }

    private boolean isBy(Seed.News n, Seed.Source s) {
        return s.id.equals(n.author) || s.id.equals(n.brand);
    }

    private Seed.Source sourceByName(String name) {
        for (Seed.Source s : sources.values()) {
            if (s.name.equals(name)) {
                return s;
            }
        }
        return null;
    }

    private int followers(Seed.Source s) {
        int count = s.fensi;
        for (Set<String> mine : subs.values()) {
            if (mine.contains(s.id)) {
                count++;
            }
        }
        return count;
    }

    /** All news, newest first. */
    private List<Seed.News> sortedNews() {
        List<Seed.News> all = new ArrayList<Seed.News>(news.values());
        Collections.sort(all, new Comparator<Seed.News>() {
            @Override
            public int compare(Seed.News a, Seed.News b) {
                return Long.compare(dateline(b), dateline(a));
            }
        });
        return all;
    }

    private static int pageNo(Params p) {
        try {
            return Math.max(1, Integer.parseInt(p.get("page").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static <T> List<T> page(List<T> all, Params p) {
        int from = (pageNo(p) - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private JsonObject newsList(List<Seed.News> list, String who) {
        JsonArray data = new JsonArray();
        for (Seed.News n : list) {
            data.add(item(n, who));
        }
        return ok("", data);
    }

    /** When the article came out: its seed age before the moment the seed was loaded. */
    private long dateline(Seed.News n) {
        return loadTime - n.age * 60L;
    }

    static String articleUrl(Seed.News n) {
        return HOST + "/news/" + n.nid + ".html";
    }

    static String sourceIcon(Seed.Source s) {
        return IMG + "sauthor/" + s.id + ".png";
    }

    private static String thumb(Seed.News n, int k) {
        return IMG + "news/" + n.nid + "_" + k + ".jpg";
    }

    /** A feed item as MasterBean reads it, with the caller's favourite and subscription flags. */
    private JsonObject item(Seed.News n, String who) {
        Seed.Source author = sources.get(n.author);
        Seed.Source brand = n.brand == null ? null : sources.get(n.brand);
        JsonObject o = new JsonObject();
        o.addProperty("nid", n.nid);
        o.addProperty("type", n.type);
        o.addProperty("is_ad", "0");
        o.addProperty("title", n.title);
        o.addProperty("summary", n.summary);
        o.addProperty("des", n.summary);
        o.addProperty("url", articleUrl(n));
        o.addProperty("dateline", dateline(n));
        o.addProperty("viewnum", String.valueOf(n.views));
        o.addProperty("collect", String.valueOf(n.collect));
        o.addProperty("is_favorite", set(favs, who).contains(n.nid) ? "1" : "0");
        o.addProperty("sauthor", author.name);
        o.addProperty("sauthor_id", author.id);
        o.addProperty("sauthor_icon", sourceIcon(author));
        o.addProperty("sauthor2", brand == null ? "" : brand.name);
        o.addProperty("is_dy", set(subs, who).contains(author.id) ? "1" : "0");
        o.addProperty("is_yw", n.yw ? "1" : "0");
        o.addProperty("thumb1", n.pics > 0 ? thumb(n, 1) : "");
        if (n.pics > 0) {
            JsonArray thumbs = new JsonArray();
            for (int k = 1; k <= n.pics; k++) {
                thumbs.add(thumb(n, k));
            }
            o.add("thumb", thumbs);
        }
        return o;
    }

    /** The type 999 feed row: recommended authors with the caller's subscription flags. */
    private JsonObject authorStrip(String who) {
        JsonObject o = new JsonObject();
        o.addProperty("nid", "0");
        o.addProperty("type", "999");
        o.addProperty("is_ad", "0");
        o.addProperty("title", "推荐关注");
        o.addProperty("sauthor", "");
        o.addProperty("sauthor_id", "0");
        o.addProperty("is_dy", "0");
        o.addProperty("collect", "0");
        o.addProperty("dateline", System.currentTimeMillis() / 1000);
        o.add("list", sourcesJson(tjSources(), who));
        return o;
    }

    /** An advert row of the feed: is_ad "1" and author "推广" make the app open its url as an ad. */
    private JsonObject feedAd(Seed.Ad ad) {
        JsonObject o = new JsonObject();
        o.addProperty("nid", "0");
        o.addProperty("type", "1");
        o.addProperty("is_ad", "1");
        o.addProperty("title", ad.title);
        o.addProperty("url", ad.url);
        o.addProperty("thumb1", IMG + ad.image);
        o.addProperty("sauthor", "推广");
        o.addProperty("sauthor_id", "0");
        o.addProperty("sauthor_icon", IMG + "icon/ad.png");
        o.addProperty("is_dy", "0");
        o.addProperty("collect", "0");
        o.addProperty("viewnum", "0");
        o.addProperty("dateline", System.currentTimeMillis() / 1000);
        return o;
    }

    private static JsonObject adJson(Seed.Ad ad) {
        JsonObject o = new JsonObject();
        o.addProperty("img", IMG + ad.image);
        o.addProperty("url", ad.url);
        o.addProperty("title", ad.title);
        return o;
    }

    private static JsonObject channelJson(Seed.Channel c) {
        JsonObject o = new JsonObject();
        o.addProperty("cname", c.cname);
        o.addProperty("categoryid", c.categoryid);
        return o;
    }

    /** The recommended sources, in seed order. */
    private List<Seed.Source> tjSources() {
        List<Seed.Source> tj = new ArrayList<Seed.Source>();
        for (Seed.Source s : sources.values()) {
            if (s.tj) {
                tj.add(s);
            }
        }
        return tj;
    }

    /**
     * An author or brand as the app's lists and headers read it, with the caller's subscription
     * (is_dy "1") and push (is_close "0" when off) flags.
     */
    private JsonObject sourceJson(Seed.Source s, String who) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("sauthor", s.name);
        o.addProperty("name", s.name);
        o.addProperty("icon", sourceIcon(s));
        o.addProperty("des", s.des);
        o.addProperty("fensi", String.valueOf(followers(s)));
        o.addProperty("is_dy", set(subs, who).contains(s.id) ? "1" : "0");
        o.addProperty("is_close", pushOff.contains(who + "|" + s.id) ? "0" : "1");
        return o;
    }

    private JsonArray sourcesJson(List<Seed.Source> list, String who) {
        JsonArray data = new JsonArray();
        for (Seed.Source s : list) {
            data.add(sourceJson(s, who));
        }
        return data;
    }

    private static JsonObject userJson(Seed.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("username", u.username);
        o.addProperty("avatar_url", u.avatar);
        o.addProperty("signature", u.signature);
        o.addProperty("gender", u.gender);
        o.addProperty("area", u.area);
        o.addProperty("birthday", u.birthday);
        return o;
    }

    /** Success: code 0; data_is_null is 1 when a non-empty payload is sent. */
    static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        boolean empty = data == null || (data.isJsonArray() && data.getAsJsonArray().size() == 0);
        o.addProperty("data_is_null", empty ? 0 : 1);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject err(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", msg);
        return o;
    }
}
