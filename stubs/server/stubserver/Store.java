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

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static class User {
        String uid;
        String phone;
        String pwd;
        String username;
        String avatar;
        String gender;
        String area;
        String birthday;
        String signature;
    }

    static class News {
        Seed.News s;
        long dateline;
        int views;
        int collect;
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

    static class Tuijian {
        String who;
        String type;
        String name;
        String status;
    }

    static class TipOff {
        String who;
        String title;
        String content;
        String type;
        long time;
    }

    private final String seedJson;
    private final Random random = new Random();
    private Seed seed;
    private long loadTime;
    private int nextUid;
    private int nextMsgSeq;
    private int uploadCount;
    private Seed.Version version;
    private Seed.Ad splashAd;

    private final Map<String, User> usersByPhone = new LinkedHashMap<String, User>();
    private final Map<String, User> usersByUid = new HashMap<String, User>();
    private final Map<String, String> regCodes = new HashMap<String, String>();
    private final Map<String, String> fpCodes = new HashMap<String, String>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Map<String, Seed.Channel> channels = new LinkedHashMap<String, Seed.Channel>();
    private final Map<String, List<String>> userChannels = new HashMap<String, List<String>>();
    private final Map<String, Seed.Source> sources = new LinkedHashMap<String, Seed.Source>();
    private final Map<String, News> news = new LinkedHashMap<String, News>();
    private final Map<String, Set<String>> favs = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> subs = new HashMap<String, Set<String>>();
    private final Set<String> pushOff = new HashSet<String>();
    private final Map<String, Set<String>> hidden = new HashMap<String, Set<String>>();
    private final List<Comment> comments = new ArrayList<Comment>();
    private final List<Message> messages = new ArrayList<Message>();
    private final Map<String, Integer> lastRead = new HashMap<String, Integer>();
    private final Map<String, Integer> hotWords = new LinkedHashMap<String, Integer>();
    private final List<Tuijian> tuijian = new ArrayList<Tuijian>();
    private final List<TipOff> tipOffs = new ArrayList<TipOff>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    Store(String seedJson) {
        this.seedJson = seedJson;
        reset();
    }

    /** Drops all state and loads the seed again. */
    synchronized void reset() {
        seed = new Gson().fromJson(seedJson, Seed.class);
        loadTime = System.currentTimeMillis() / 1000;
        usersByPhone.clear();
        usersByUid.clear();
        regCodes.clear();
        fpCodes.clear();
        lastCodes.clear();
        channels.clear();
        userChannels.clear();
        sources.clear();
        news.clear();
        favs.clear();
        subs.clear();
        pushOff.clear();
        hidden.clear();
        comments.clear();
        messages.clear();
        lastRead.clear();
        hotWords.clear();
        tuijian.clear();
        tipOffs.clear();
        uploads.clear();
        nextUid = 1;
        nextMsgSeq = 1;
        uploadCount = 0;
        version = seed.version;
        splashAd = seed.splashAd;

        for (Seed.User su : seed.users) {
            User u = new User();
            u.uid = su.uid;
            u.phone = su.phone;
            u.pwd = su.pwd;
            u.username = su.username;
            u.avatar = su.avatar == null ? DEFAULT_AVATAR : su.avatar;
            u.gender = su.gender;
            u.area = su.area;
            u.birthday = su.birthday;
            u.signature = su.signature;
            addUser(u);
            nextUid = Math.max(nextUid, Integer.parseInt(u.uid) + 1);
        }
        for (Seed.Channel c : seed.channels) {
            channels.put(c.categoryid, c);
        }
        for (Seed.Source s : seed.sources) {
            sources.put(s.id, s);
        }
        for (Seed.News sn : seed.news) {
            News n = new News();
            n.s = sn;
            n.dateline = loadTime - sn.age * 60L;
            n.views = sn.views;
            n.collect = sn.collect;
            news.put(sn.nid, n);
        }
        for (Seed.Comment sc : seed.comments) {
            Comment c = new Comment();
            c.nid = sc.nid;
            c.uid = sc.uid == null ? "" : sc.uid;
            c.username = sc.username;
            c.avatar = sc.avatar == null ? DEFAULT_AVATAR : sc.avatar;
            c.message = sc.message;
            c.dateline = loadTime - sc.age * 60L;
            comments.add(c);
        }
        for (Seed.Message sm : seed.messages) {
            addMessage(sm.uid == null ? "" : sm.uid, sm.title, sm.typeName, sm.url, loadTime - sm.age * 60L);
        }
        for (String w : seed.hotWords) {
            hotWords.put(w, 0);
        }
    }

    synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    synchronized void setLatestVersion(String versionCode, String url, boolean force) {
        Seed.Version v = new Seed.Version();
        v.code = versionCode;
        v.url = url;
        v.des = version.des;
        v.force = force;
        version = v;
    }

    synchronized void setSplashAdUrl(String url) {
        Seed.Ad ad = new Seed.Ad();
        ad.title = splashAd.title;
        ad.image = splashAd.image;
        ad.url = url;
        splashAd = ad;
    }

    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    synchronized Seed.Page page(String path) {
        return seed.pages == null ? null : seed.pages.get(path);
    }

    synchronized News news(String nid) {
        return news.get(nid);
    }

    synchronized Seed.Source source(String id) {
        return sources.get(id);
    }

    /** Answers one action; null when the action is unknown. */
    synchronized JsonObject handle(String action, Params p) {
        switch (action) {
            case "getmenu": return getmenu();
            case "getad": return getad();
            case "getad2": return getad2();
            case "gettopad": return gettopad(p);
            case "getver": return getver();
            case "getset": return getset();
            case "tjsauthor": return tjsauthor();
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
            case "sendcode": return sendcode(p);
            case "adduser": return adduser(p);
            case "sendfpcode": return sendfpcode(p);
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
            default: return null;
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
        Seed.Ad ad = splashAd;
        if (ad == null) {
            return ok("", null);
        }
        return ok("", adJson(ad));
    }

    private JsonObject getad2() {
        JsonArray data = new JsonArray();
        for (Seed.Ad ad : seed.popupAds) {
            data.add(adJson(ad));
        }
        return ok("", data);
    }

    private JsonObject gettopad(Params p) {
        String cat = p.get("categoryid").isEmpty() ? "0" : p.get("categoryid");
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

    private JsonObject tjsauthor() {
        JsonArray data = new JsonArray();
        for (Seed.Source s : sources.values()) {
            if (s.tj) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s.id);
                o.addProperty("name", s.name);
                o.addProperty("icon", sourceIcon(s));
                o.addProperty("fensi", String.valueOf(followers(s)));
                data.add(o);
            }
        }
        return ok("", data);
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
        for (News n : sortedNews()) {
            if (n.s.top && !isHidden(who, n) && (cat.isEmpty() || "0".equals(cat) || cat.equals(n.s.cat))) {
                return ok("", item(n, who));
            }
        }
        return ok("", null);
    }

    private JsonObject getnewslist(Params p) {
        String who = who(p);
        String cat = p.get("categoryid").isEmpty() ? "0" : p.get("categoryid");
        if (!channels.containsKey(cat)) {
            return err("频道不存在");
        }
        List<News> all = new ArrayList<News>();
        for (News n : sortedNews()) {
            if (("0".equals(cat) || cat.equals(n.s.cat)) && !isHidden(who, n)) {
                all.add(n);
            }
        }
        long since = 0;
        try {
            since = Long.parseLong(p.get("timestamp").trim());
        } catch (NumberFormatException e) {
            since = 0;
        }
        int fresh = 0;
        for (News n : all) {
            if (n.dateline > since) {
                fresh++;
            }
        }
        JsonArray data = new JsonArray();
        for (News n : page(all, p)) {
            data.add(item(n, who));
        }
        if ("0".equals(cat) && pageNo(p) == 1) {
            // The recommended channel's first page carries the authors strip and a feed advert.
            JsonObject strip = authorStrip(who);
            if (strip != null && data.size() >= 3) {
                insert(data, 3, strip);
            }
            if (!seed.feedAds.isEmpty() && data.size() >= 6) {
                insert(data, 6, feedAd(seed.feedAds.get(0)));
            }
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
        List<News> all = new ArrayList<News>();
        for (News n : news.values()) {
            if ((cat.isEmpty() || "0".equals(cat) || cat.equals(n.s.cat)) && !isHidden(who, n)) {
                all.add(n);
            }
        }
        Collections.sort(all, new Comparator<News>() {
            @Override
            public int compare(News a, News b) {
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
        List<News> all = new ArrayList<News>();
        for (News n : sortedNews()) {
            if (n.s.title.contains(key) || n.s.summary.contains(key)) {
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
        News n = news.get(p.get("article_id"));
        if (n == null) {
            return err("文章不存在");
        }
        JsonArray tags = new JsonArray();
        List<String> names = new ArrayList<String>(seed.tagReasons);
        names.add("不看：" + sources.get(n.s.author).name);
        for (int i = 0; i < names.size(); i++) {
            JsonObject t = new JsonObject();
            // The app sends back the first tag's id, so each id names its article.
            t.addProperty("id", n.s.nid + "_" + (i + 1));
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
        News n = news.get(cut < 0 ? id : id.substring(0, cut));
        if (n == null) {
            return err("文章不存在");
        }
        set(hidden, who(p)).add(n.s.nid);
        return ok("将减少此类内容推荐", null);
    }

    private JsonObject fav(Params p) {
        User u = user(p);
        if (u == null) {
            return err("请先登录");
        }
        News n = news.get(p.get("nid"));
        if (n == null) {
            return err("文章不存在");
        }
        Set<String> mine = set(favs, u.uid);
        if (mine.remove(n.s.nid)) {
            n.collect = Math.max(0, n.collect - 1);
            return ok("取消收藏成功", null);
        }
        mine.add(n.s.nid);
        n.collect++;
        return ok("收藏成功", null);
    }

    private JsonObject getnewsinfo(Params p) {
        News n = news.get(p.get("nid"));
        if (n == null) {
            return err("文章不存在");
        }
        n.views++;
        User u = user(p);
        boolean faved = u != null && set(favs, u.uid).contains(n.s.nid);
        JsonObject o = new JsonObject();
        o.addProperty("fav", faved ? "1" : "0");
        o.addProperty("title", n.s.title);
        o.addProperty("des", n.s.summary);
        o.addProperty("sauthor", sources.get(n.s.author).name);
        o.addProperty("commentnum", String.valueOf(commentsOf(n.s.nid).size()));
        o.addProperty("icon", n.s.pics > 0 ? thumb(n, 1) : sourceIcon(sources.get(n.s.author)));
        o.addProperty("people_num", String.valueOf(n.views));
        o.addProperty("is_favorite", faved ? 1 : 0);
        return ok("", o);
    }

    private JsonObject getnewscommentlist(Params p) {
        News n = news.get(p.get("nid"));
        if (n == null) {
            return err("文章不存在");
        }
        JsonArray data = new JsonArray();
        for (Comment c : page(commentsOf(n.s.nid), p)) {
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
        User u = user(p);
        if (u == null) {
            return err("请先登录");
        }
        News n = news.get(p.get("nid"));
        if (n == null) {
            return err("文章不存在");
        }
        String message = p.get("message").trim();
        if (message.isEmpty()) {
            return err("评论内容不能为空");
        }
        Comment c = new Comment();
        c.nid = n.s.nid;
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
        Seed.Source s = sources.get(p.get("id"));
        if (s == null) {
            s = sourceByName(p.get("sauthor"));
        }
        if (s == null) {
            return err("作者不存在");
        }
        Set<String> mine = set(subs, who(p));
        if (mine.remove(s.id)) {
            return ok("取消订阅成功", null);
        }
        mine.add(s.id);
        return ok("订阅成功", null);
    }

    private JsonObject sauthorJpush(Params p) {
        Seed.Source s = sources.get(p.get("sauthor_id"));
        if (s == null) {
            return err("作者不存在");
        }
        String key = who(p) + "|" + s.id;
        if (pushOff.remove(key)) {
            return ok("已开启推送", null);
        }
        pushOff.add(key);
        return ok("已关闭推送", null);
    }

    private JsonObject sourceInfo(Params p, String name) {
        Seed.Source s = sourceByName(name);
        if (s == null) {
            return err("作者不存在");
        }
        String who = who(p);
        int count = 0;
        for (News n : news.values()) {
            if (isBy(n, s)) {
                count++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("name", s.name);
        o.addProperty("icon", sourceIcon(s));
        o.addProperty("des", s.des);
        o.addProperty("nums", String.valueOf(count));
        o.addProperty("fensi", String.valueOf(followers(s)));
        o.addProperty("is_dy", set(subs, who).contains(s.id) ? "1" : "0");
        o.addProperty("is_close", pushOff.contains(who + "|" + s.id) ? "0" : "1");
        o.addProperty("shareurl", HOST + "/sauthor/" + s.id + ".html");
        return ok("", o);
    }

    private JsonObject sourceNews(Params p, String name) {
        Seed.Source s = sourceByName(name);
        if (s == null) {
            return err("作者不存在");
        }
        List<News> all = new ArrayList<News>();
        for (News n : sortedNews()) {
            if (isBy(n, s)) {
                all.add(n);
            }
        }
        return newsList(page(all, p), who(p));
    }

    private JsonObject findtj(Params p) {
        List<Seed.Source> tj = new ArrayList<Seed.Source>();
        for (Seed.Source s : sources.values()) {
            if (s.tj && tj.size() < 4) {
                tj.add(s);
            }
        }
        return findJson(tj, who(p));
    }

    private JsonObject findList(Params p, boolean onlyTj) {
        List<Seed.Source> all = new ArrayList<Seed.Source>();
        for (Seed.Source s : sources.values()) {
            if (!onlyTj || s.tj) {
                all.add(s);
            }
        }
        return findJson(page(all, p), who(p));
    }

    private JsonObject findJson(List<Seed.Source> list, String who) {
        JsonArray data = new JsonArray();
        for (Seed.Source s : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("sauthor", s.name);
            o.addProperty("name", s.name);
            o.addProperty("icon", sourceIcon(s));
            o.addProperty("des", s.des);
            o.addProperty("fensi", String.valueOf(followers(s)));
            o.addProperty("is_dy", set(subs, who).contains(s.id) ? "1" : "0");
            data.add(o);
        }
        return ok("", data);
    }

    // ---- account ----

    private JsonObject login(Params p) {
        String phone = p.get("phone").trim();
        String pwd = p.get("pwd");
        if (phone.isEmpty() || pwd.isEmpty()) {
            return err("请输入手机号和密码");
        }
        User u = usersByPhone.get(phone);
        if (u == null) {
            return err("该手机号未注册");
        }
        if (!u.pwd.equals(pwd)) {
            return err("密码错误");
        }
        return ok("登录成功", userJson(u));
    }

    private JsonObject sendcode(Params p) {
        String phone = p.get("phone").trim();
        if (!validPhone(phone)) {
            return err("手机号格式不正确");
        }
        if (usersByPhone.containsKey(phone)) {
            return err("该手机号已注册");
        }
        regCodes.put(phone, sms(phone));
        return ok("验证码已发送", null);
    }

    private JsonObject sendfpcode(Params p) {
        String phone = p.get("phone").trim();
        if (!validPhone(phone)) {
            return err("手机号格式不正确");
        }
        if (!usersByPhone.containsKey(phone)) {
            return err("该手机号未注册");
        }
        fpCodes.put(phone, sms(phone));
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
        String pwdError = checkPassword(pwd, p.get("confpwd"));
        if (pwdError != null) {
            return err(pwdError);
        }
        if (!code.equals(regCodes.get(phone))) {
            return err("验证码错误");
        }
        regCodes.remove(phone);
        User u = new User();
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
        User u = usersByPhone.get(phone);
        if (u == null) {
            return err("该手机号未注册");
        }
        if (code.isEmpty() || !code.equals(fpCodes.get(phone))) {
            return err("验证码错误");
        }
        String pwdError = checkPassword(p.get("passwd"), p.get("passwd"));
        if (pwdError != null) {
            return err(pwdError);
        }
        fpCodes.remove(phone);
        u.pwd = p.get("passwd");
        return ok("密码已重置", null);
    }

    private JsonObject uppwd(Params p) {
        User u = user(p);
        if (u == null) {
            return err("请先登录");
        }
        if (p.get("old_pwd").isEmpty()) {
            return err("请输入旧密码");
        }
        if (!u.pwd.equals(p.get("old_pwd"))) {
            return err("原密码错误");
        }
        String pwdError = checkPassword(p.get("new_pwd"), p.get("qnew_pwd"));
        if (pwdError != null) {
            return err(pwdError);
        }
        u.pwd = p.get("new_pwd");
        return ok("修改成功", null);
    }

    private JsonObject upuser(Params p) {
        User u = user(p);
        if (u == null) {
            return err("请先登录");
        }
        String name = p.get("username").trim();
        if (p.values.containsKey("username") && name.isEmpty()) {
            return err("昵称不能为空");
        }
        if (!name.isEmpty()) {
            u.username = name;
        }
        String gender = p.get("gender");
        if ("1".equals(gender) || "2".equals(gender)) {
            u.gender = gender;
        }
        if (p.values.containsKey("area")) {
            u.area = p.get("area");
        }
        if (p.values.containsKey("signature")) {
            u.signature = p.get("signature");
        }
        if (p.values.containsKey("birthday")) {
            u.birthday = p.get("birthday");
        }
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
        String type = p.get("type").isEmpty() ? "1" : p.get("type");
        List<Seed.Source> mine = new ArrayList<Seed.Source>();
        for (String id : set(subs, who)) {
            Seed.Source s = sources.get(id);
            if (s != null && type.equals(s.type)) {
                mine.add(s);
            }
        }
        JsonArray data = new JsonArray();
        for (Seed.Source s : page(mine, p)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("name", s.name);
            o.addProperty("des", s.des);
            o.addProperty("icon", sourceIcon(s));
            o.addProperty("is_close", pushOff.contains(who + "|" + s.id) ? "0" : "1");
            data.add(o);
        }
        return ok("", data);
    }

    private JsonObject myfavlist(Params p) {
        User u = user(p);
        if (u == null) {
            return err("请先登录");
        }
        List<News> mine = new ArrayList<News>();
        for (String nid : set(favs, u.uid)) {
            mine.add(0, news.get(nid));
        }
        return newsList(page(mine, p), u.uid);
    }

    private JsonObject mycommentlist(Params p) {
        User u = user(p);
        if (u == null) {
            return err("请先登录");
        }
        List<Comment> mine = new ArrayList<Comment>();
        for (Comment c : comments) {
            if (u.uid.equals(c.uid)) {
                mine.add(c);
            }
        }
        sortComments(mine);
        JsonArray data = new JsonArray();
        for (Comment c : page(mine, p)) {
            News n = news.get(c.nid);
            JsonObject o = new JsonObject();
            o.addProperty("aid", c.nid);
            o.addProperty("url", articleUrl(n));
            o.addProperty("title", n.s.title);
            o.addProperty("thumb", n.s.pics > 0 ? thumb(n, 1) : "");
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
        User u = user(p);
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
        TipOff t = new TipOff();
        t.who = who(p);
        t.title = title;
        t.content = content;
        t.type = p.get("type");
        t.time = System.currentTimeMillis() / 1000;
        tipOffs.add(t);
        User u = user(p);
        if (u != null) {
            addMessage(u.uid, "您的爆料《" + title + "》已收到，我们会尽快核实", "爆料反馈", "", t.time);
        }
        return ok("爆料成功", null);
    }

    // ---- helpers ----

    /** The logged-in user named by the uid parameter, or null for a guest or an unknown uid. */
    private User user(Params p) {
        return usersByUid.get(p.get("uid").trim());
    }

    /** Whose state a call reads and writes: the user's uid, or the device (push id) of a guest. */
    private String who(Params p) {
        User u = user(p);
        return u != null ? u.uid : "reg:" + p.get("regid");
    }

    private void addUser(User u) {
        usersByPhone.put(u.phone, u);
        usersByUid.put(u.uid, u);
    }

    private void addMessage(String uid, String title, String typeName, String url, long time) {
        Message m = new Message();
        m.seq = nextMsgSeq++;
        m.uid = uid;
        m.title = title;
        m.typeName = typeName;
        m.url = url == null ? "" : url;
        m.time = time;
        messages.add(m);
    }

    private String sms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        lastCodes.put(phone, code);
        System.out.println("[stub-api] SMS to " + phone + ": code " + code);
        return code;
    }

    private static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** Null when the password is acceptable, else the message to show. */
    private static String checkPassword(String pwd, String repeat) {
        if (pwd.length() < 6 || pwd.length() > 16) {
            return "密码长度应为6-16位";
        }
        if (!pwd.equals(repeat)) {
            return "两次输入的密码不一致";
        }
        return null;
    }

    private static <K> Set<String> set(Map<K, Set<String>> map, K key) {
        Set<String> s = map.get(key);
        if (s == null) {
            s = new LinkedHashSet<String>();
            map.put(key, s);
        }
        return s;
    }

    private boolean isHidden(String who, News n) {
        Set<String> h = hidden.get(who);
        return h != null && h.contains(n.s.nid);
    }

    private boolean isBy(News n, Seed.Source s) {
        return s.id.equals(n.s.author) || s.id.equals(n.s.brand);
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
    private List<News> sortedNews() {
        List<News> all = new ArrayList<News>(news.values());
        Collections.sort(all, new Comparator<News>() {
            @Override
            public int compare(News a, News b) {
                return Long.compare(b.dateline, a.dateline);
            }
        });
        return all;
    }

    private static int pageNo(Params p) {
        return Math.max(1, p.getInt("page", 1));
    }

    private static <T> List<T> page(List<T> all, Params p) {
        int size = Math.min(50, Math.max(1, p.getInt("pagesize", PAGE_SIZE)));
        int from = (pageNo(p) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static void insert(JsonArray array, int index, JsonElement e) {
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (JsonElement x : array) {
            items.add(x);
        }
        items.add(index, e);
        while (array.size() > 0) {
            array.remove(0);
        }
        for (JsonElement x : items) {
            array.add(x);
        }
    }

    private JsonObject newsList(List<News> list, String who) {
        JsonArray data = new JsonArray();
        for (News n : list) {
            data.add(item(n, who));
        }
        return ok("", data);
    }

    static String articleUrl(News n) {
        return HOST + "/news/" + n.s.nid + ".html";
    }

    static String sourceIcon(Seed.Source s) {
        return IMG + "sauthor/" + s.id + ".png";
    }

    private static String thumb(News n, int k) {
        return IMG + "news/" + n.s.nid + "_" + k + ".jpg";
    }

    /** A feed item as MasterBean reads it, with the caller's favourite and subscription flags. */
    private JsonObject item(News n, String who) {
        Seed.Source author = sources.get(n.s.author);
        Seed.Source brand = n.s.brand == null ? null : sources.get(n.s.brand);
        JsonObject o = new JsonObject();
        o.addProperty("nid", n.s.nid);
        o.addProperty("type", n.s.type);
        o.addProperty("is_ad", "0");
        o.addProperty("title", n.s.title);
        o.addProperty("summary", n.s.summary);
        o.addProperty("des", n.s.summary);
        o.addProperty("url", articleUrl(n));
        o.addProperty("dateline", n.dateline);
        o.addProperty("viewnum", String.valueOf(n.views));
        o.addProperty("commentnum", String.valueOf(commentsOf(n.s.nid).size()));
        o.addProperty("collect", String.valueOf(n.collect));
        o.addProperty("is_favorite", set(favs, who).contains(n.s.nid) ? "1" : "0");
        o.addProperty("sauthor", author.name);
        o.addProperty("sauthor_id", author.id);
        o.addProperty("sauthor_icon", sourceIcon(author));
        o.addProperty("sauthor2", brand == null ? "" : brand.name);
        o.addProperty("is_dy", set(subs, who).contains(author.id) ? "1" : "0");
        o.addProperty("is_yw", n.s.yw ? "1" : "0");
        o.addProperty("thumb1", n.s.pics > 0 ? thumb(n, 1) : "");
        if (n.s.pics > 0) {
            JsonArray thumbs = new JsonArray();
            for (int k = 1; k <= n.s.pics; k++) {
                thumbs.add(thumb(n, k));
            }
            o.add("thumb", thumbs);
        }
        return o;
    }

    /** The type 999 feed row: recommended authors with the caller's subscription flags. */
    private JsonObject authorStrip(String who) {
        JsonArray list = new JsonArray();
        for (Seed.Source s : sources.values()) {
            if (s.tj) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s.id);
                o.addProperty("sauthor", s.name);
                o.addProperty("name", s.name);
                o.addProperty("icon", sourceIcon(s));
                o.addProperty("fensi", String.valueOf(followers(s)));
                o.addProperty("is_dy", set(subs, who).contains(s.id) ? "1" : "0");
                list.add(o);
            }
        }
        if (list.size() == 0) {
            return null;
        }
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
        o.add("list", list);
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

    private JsonObject channelJson(Seed.Channel c) {
        JsonObject o = new JsonObject();
        o.addProperty("cname", c.cname);
        o.addProperty("categoryid", c.categoryid);
        o.addProperty("icon", IMG + "channel/" + c.categoryid + ".png");
        o.addProperty("desc", c.desc);
        o.addProperty("is_login", "0");
        return o;
    }

    private static JsonObject userJson(User u) {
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
