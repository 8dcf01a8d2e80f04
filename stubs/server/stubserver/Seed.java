// Stand-in for the app's backend: the shape of its seed content (resource /stubserver/seed.json),
// read with Gson. Ages are minutes before the moment the seed is (re)loaded.
package stubserver;

import java.util.List;
import java.util.Map;

class Seed {

    List<User> users;
    List<Channel> channels;
    List<String> defaultChannels;
    List<Source> sources;
    List<News> news;
    List<Comment> comments;
    List<Message> messages;
    List<String> hotWords;
    List<String> tagReasons;
    Ad feedAd;
    List<Ad> topAds;
    Ad splashAd;
    List<Ad> popupAds;
    List<String> menu;
    Map<String, String> settings;
    Version version;
    Map<String, Page> pages;

    /** Also the server's user record; avatar is set when the seed is loaded. */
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

    static class Channel {
        String categoryid;
        String cname;
    }

    /** An author (type "1") or a brand (type "2"); both can be subscribed. */
    static class Source {
        String id;
        String name;
        String type;
        String des;
        int fensi;
        boolean tj;
    }

    /** Also the server's article record: views and collect count on from the seed's values. */
    static class News {
        String nid;
        String cat;
        String type;
        String author;
        String brand;
        int pics;
        int age;
        int views;
        int collect;
        boolean yw;
        boolean top;
        String title;
        String summary;
    }

    static class Comment {
        String nid;
        String username;
        String message;
        int age;
    }

    /** A push message to everyone. */
    static class Message {
        String title;
        String typeName;
        String url;
        int age;
    }

    static class Ad {
        String categoryid;
        String title;
        String image;
        String url;
    }

    static class Version {
        String code;
        String url;
        String des;
        boolean force;
    }

    static class Page {
        String title;
        String body;
    }
}
