package standin.exam;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The exam platform stand-in's seeded catalogue: the filter conditions, three mock exam papers in the new format
 * (paper ids above 30001000: a listening choice, a gap to fill in and a passage read aloud, on two pages), and two
 * dubbing clips with their subtitles, plus the media files they name.
 */
final class ExamData {

    static final class Question {
        final String id;
        final String key;
        final double score;
        final boolean spoken;

        Question(String id, String key, double score, boolean spoken) {
            this.id = id;
            this.key = key;
            this.score = score;
            this.spoken = spoken;
        }

        /** Written answers are marked against the key; spoken ones need the vendor's cloud scoring: 0. */
        double score(String answer) {
            if (spoken || answer == null) {
                return 0;
            }
            return answer.trim().equalsIgnoreCase(key) ? score : 0;
        }
    }

    static final class Category {
        final String id;
        final String name;
        final List<Question> questions;

        Category(String id, String name, Question... questions) {
            this.id = id;
            this.name = name;
            this.questions = Arrays.asList(questions);
        }

        double total() {
            double t = 0;
            for (Question q : questions) {
                t += q.score;
            }
            return t;
        }
    }

    static final class Paper {
        final String id;
        final String name;
        final String tag;
        final int area;
        final int grade;
        final int type;
        final long totalTime = 600;
        final List<Question> questions = new ArrayList<>();
        final List<Category> categories = new ArrayList<>();
        private final JsonArray pages = new JsonArray();
        private final List<String> sounds = new ArrayList<>();

        Paper(String id, String name, String tag, int area, int grade, int type) {
            this.id = id;
            this.name = name;
            this.tag = tag;
            this.area = area;
            this.grade = grade;
            this.type = type;
        }

        double totalScore() {
            double t = 0;
            for (Category c : categories) {
                t += c.total();
            }
            return t;
        }

        Question question(String problemId) {
            for (Question q : questions) {
                if (q.id.equals(problemId)) {
                    return q;
                }
            }
            return null;
        }

        String sound(String name) {
            String url = "http://" + ExamServer.DATA + "/sound/" + id + "/" + name + ".mp3";
            sounds.add(url);
            return url;
        }

        /** The body of /exam/newpaper/view: the envelope with the pages of rows. */
        JsonElement view() {
            JsonObject detail = new JsonObject();
            detail.addProperty("id", id);
            detail.addProperty("name", name);
            JsonObject prepare = new JsonObject();
            JsonArray urls = new JsonArray();
            for (String s : sounds) {
                urls.add(s);
            }
            prepare.add("sound_eng_urls", urls);
            JsonObject data = new JsonObject();
            data.add("paper_detail_data", detail);
            data.add("prepare_load_list", prepare);
            data.add("paper_page_list", pages);
            return data;
        }
    }

    static final class Subtitle {
        final String id;
        final String eng;
        final String ch;
        final long begin;
        final long end;

        Subtitle(String id, String eng, String ch, long begin, long end) {
            this.id = id;
            this.eng = eng;
            this.ch = ch;
            this.begin = begin;
            this.end = end;
        }
    }

    static final class Video {
        final String key;
        final String title;
        final String desc;
        final String topic;
        final String period;
        final String type;
        final long duration;
        final List<Subtitle> subtitles;

        Video(String key, String title, String desc, String topic, String period, String type, long duration,
              Subtitle... subtitles) {
            this.key = key;
            this.title = title;
            this.desc = desc;
            this.topic = topic;
            this.period = period;
            this.type = type;
            this.duration = duration;
            this.subtitles = Arrays.asList(subtitles);
        }

        String orgPath() {
            return "http://" + ExamServer.DATA + "/video/" + key + ".mp4";
        }

        String drySoundPath() {
            return "http://" + ExamServer.DATA + "/video/" + key + "_dry.mp3";
        }

        String imgpath() {
            return "http://" + ExamServer.DATA + "/video/" + key + ".png";
        }
    }

    final List<Paper> papers = new ArrayList<>();
    final List<Video> videos = new ArrayList<>();

    ExamData() {
        papers.add(paper("30001001", "北京中考英语听说模拟（一）", "中考模拟", 110000, 9, 1,
                "What does the boy want to drink?", new String[]{"Tea", "Milk", "Juice"}, "B",
                "#The boy will go to the ____ tomorrow.", "library",
                "I like English because it is interesting and useful."));
        papers.add(paper("30001002", "上海中考英语听说模拟（一）", "中考模拟", 310000, 9, 1,
                "Where is the girl going?", new String[]{"To the park", "To the zoo", "To school"}, "C",
                "#They will meet at ____ o'clock.", "eight",
                "Reading every day makes us better learners."));
        papers.add(paper("30001003", "八年级期末听说测试", "期末测试", 110000, 8, 2,
                "What is the weather like today?", new String[]{"Sunny", "Rainy", "Windy"}, "A",
                "#Tom's favourite sport is ____.", "football",
                "We should protect the environment around us."));
        videos.add(new Video("v1001", "Peppa Pig: Muddy Puddles", "Peppa and George love jumping in muddy puddles.",
                "家庭生活", "1", "1", 6000,
                new Subtitle("v1001-1", "I love jumping in muddy puddles.", "我喜欢在泥坑里跳。", 0, 2500),
                new Subtitle("v1001-2", "Let's go outside and play.", "我们出去玩吧。", 3000, 5500)));
        videos.add(new Video("v1002", "Zootopia: First Day", "Judy starts her first day as a police officer.",
                "梦想", "2", "2", 6000,
                new Subtitle("v1002-1", "Anyone can be anything.", "每个人都能成为任何人。", 0, 2500),
                new Subtitle("v1002-2", "I will make the world a better place.", "我会让世界变得更好。", 3000, 5500)));
    }

    private static JsonObject row(String id, String stitleType, String category) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("stitle_type", stitleType);
        o.addProperty("category", category);
        o.addProperty("display", "0");
        o.addProperty("is_audio", 0);
        return o;
    }

    private static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    private static Paper paper(String id, String name, String tag, int area, int grade, int type,
                               String choiceQuestion, String[] options, String choiceKey,
                               String gapQuestion, String gapKey, String readAloud) {
        Paper p = new Paper(id, name, tag, area, grade, type);
        Question choice = new Question(id + "1", choiceKey, 10, false);
        Question gap = new Question(id + "2", gapKey, 10, false);
        Question oral = new Question(id + "3", "", 10, true);
        p.questions.addAll(Arrays.asList(choice, gap, oral));
        p.categories.add(new Category("106", "听对话选择", choice));
        p.categories.add(new Category("174", "听短文填空", gap));
        p.categories.add(new Category("160", "朗读短文", oral));

        JsonArray page1 = new JsonArray();
        JsonObject title1 = row(id + "01", "14", "106");
        title1.addProperty("flag", "一");
        title1.addProperty("title", "听对话，选择正确答案");
        page1.add(title1);
        JsonObject q1 = row(choice.id, "3", "106");
        q1.addProperty("flag_manually", "0");
        q1.addProperty("flag_auto", "1");
        q1.addProperty("qname", choiceQuestion);
        JsonArray selected = new JsonArray();
        for (int i = 0; i < options.length; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("flag", String.valueOf((char) ('A' + i)));
            s.addProperty("title", options[i]);
            selected.add(s);
        }
        q1.add("selected", selected);
        q1.add("order_time", strings("play_time", "answer_time"));
        q1.addProperty("playnumber", "1");
        q1.addProperty("audio_url", p.sound("q1"));
        q1.addProperty("answer_time", "2");
        page1.add(q1);
        JsonObject q2 = row(gap.id, "3", "174");
        q2.addProperty("flag_manually", "0");
        q2.addProperty("flag_auto", "2");
        q2.addProperty("qname", gapQuestion);
        q2.add("order_time", strings("answer_time"));
        q2.addProperty("answer_time", "2");
        page1.add(q2);

        JsonArray page2 = new JsonArray();
        JsonObject title2 = row(id + "02", "14", "160");
        title2.addProperty("flag", "二");
        title2.addProperty("title", "朗读短文，准备时间 1 秒，朗读时间 2 秒");
        page2.add(title2);
        JsonObject q3 = row(oral.id, "3", "160");
        q3.addProperty("flag_manually", "-1");
        q3.addProperty("qname", readAloud);
        q3.addProperty("is_audio", 1);
        q3.add("order_time", strings("wait_time", "answer_time"));
        q3.addProperty("wait_time", "1");
        q3.addProperty("answer_time", "2");
        q3.addProperty("engine_param", "en.pred.score");
        q3.addProperty("engine_text", readAloud);
        page2.add(q3);

        p.pages.add(page1);
        p.pages.add(page2);
        return p;
    }

    Paper paper(String id) {
        for (Paper p : papers) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    Video video(String key) {
        for (Video v : videos) {
            if (v.key.equals(key)) {
                return v;
            }
        }
        return null;
    }

    /** /examination/pager/condition: value 0 of each list means "all". */
    JsonElement conditions() {
        JsonObject o = new JsonObject();
        o.add("area", values(new int[]{0, 110000, 310000}, new String[]{"全部地区", "北京", "上海"}));
        o.add("grade", values(new int[]{0, 7, 8, 9}, new String[]{"全部年级", "七年级", "八年级", "九年级"}));
        o.add("type", values(new int[]{0, 1, 2}, new String[]{"全部类型", "中考模拟", "期末测试"}));
        o.add("status", values(new int[]{0, 1, 2}, new String[]{"全部", "未考", "已考"}));
        return o;
    }

    private static JsonArray values(int[] values, String[] texts) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < values.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("value", values[i]);
            o.addProperty("text", texts[i]);
            a.add(o);
        }
        return a;
    }

    JsonElement videoQuery() {
        JsonObject o = new JsonObject();
        JsonArray periods = new JsonArray();
        String[][] p = {{"1", "小学"}, {"2", "初中"}};
        for (String[] e : p) {
            JsonObject x = new JsonObject();
            x.addProperty("id", e[0]);
            x.addProperty("name", e[1]);
            periods.add(x);
        }
        JsonArray types = new JsonArray();
        String[][] t = {{"1", "动画"}, {"2", "电影"}};
        for (String[] e : t) {
            JsonObject x = new JsonObject();
            x.addProperty("id", e[0]);
            x.addProperty("name", e[1]);
            types.add(x);
        }
        o.add("periods", periods);
        o.add("types", types);
        return o;
    }

    /** The files the catalogue names, made on request: question sounds, clips' tracks and pictures. */
    byte[] media(String path) {
        String[] parts = path.split("/");
        if (path.startsWith("/sound/") && parts.length == 4 && paper(parts[2]) != null) {
            return Media.wav(500, 660);
        }
        if (path.startsWith("/video/") && parts.length == 3) {
            String file = parts[2];
            String key = file.replaceFirst("(_dry)?\\.(mp4|mp3|png)$", "");
            Video v = video(key);
            if (v == null) {
                return null;
            }
            if (file.endsWith(".png")) {
                return standin.Png.solid(160, 90, 0xFFB74D);
            }
            return Media.wav((int) v.duration, file.contains("_dry") ? 220 : 330);
        }
        return null;
    }

}
