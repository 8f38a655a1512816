/*
 * Holds one node of a test paper as Gson parses it from JSON, and carries it between Android
 * components as a Parcelable. Nodes nest: child, describeChilds and promptChilds hold further
 * TestPaperEntity objects, and sectionStr, description and the bigQuestion and numbered ...For
 * fields point at related nodes that are set after parsing. The Parcel constructor must read
 * values in exactly the order writeToParcel writes them. Only the fields named in those two
 * methods survive a parcel round trip, so the other reference fields, addViewFlag and categoryFlag
 * come back as null, false or 0. Transient fields are skipped by Gson and are never filled from
 * JSON.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.testpager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 测试卷
 */

public class TestPaperEntity implements Parcelable {

    /**
     * id : 100001
     * created : 898753210
     * supid : 0
     * level : 10
     * pid : 0
     * pager_id : 1001
     * category : 10001
     * module_id : 0
     * area_type : 10
     * is_pager : 1
     * page_flag : 0
     * flag : 1
     * astring :
     * sense :
     * sound_eng_pieces :
     * sound_eng :
     * pic :
     * answer : 听力原文ABCD
     * score : 100
     * explained : 听力解析1
     * stitle_type : 0
     * skey_point : 听力要点1
     * wait_time : 0
     * answer_time : 0
     * speriod_time : 0
     * playnumber : 0
     * playtime : 43.2
     * display : 0
     * eng_url :
     * sound_eng_url :
     * eng_pieces_url :
     * pic_url :
     * engine_text : jiuyu
     * child :
     * answerStr :
     * prepare_load_list : {"loaded":false,"strings":""}
     * pager : {"loaded":false,"strings":""}
     */


    @SerializedName("id")
    public String id;
    /**
     * Typed as String although the sample shows a number; Gson's String adapter accepts a JSON
     * number and keeps its text, so 898753210 becomes "898753210".
     */
    @SerializedName("created")
    public String created;
    /**
     * Gson's int adapter accepts a number or a quoted number such as "0", but a non-numeric string
     * fails the whole parse with JsonSyntaxException.
     */
    @SerializedName("supid")
    public int supid;
    @SerializedName("level")
    public int level;
    @SerializedName("pid")
    public String pid;
    @SerializedName("pager_id")
    public String pagerId;
    @SerializedName("category")
    public int category;
    @SerializedName("module_id")
    public int moduleId;
    @SerializedName("area_type")
    public int areaType;
    @SerializedName("is_pager")
    public int isPager;
    @SerializedName("page_flag")
    public int pageFlag;
    @SerializedName("flag")
    public String flag;
    /**
     * The "" default holds only when the key is absent, because Gson builds the object with the
     * no-arg constructor; an explicit JSON null still sets this field to null.
     */
    @SerializedName("astring")
    public String astring = "";
    @SerializedName("sense")
    public String sense;
    //各大题对应摘要
    public String describeTitle = "";
    @SerializedName("sound_eng_pieces")
    public String soundEngPieces;
    @SerializedName("sound_eng")
    public String soundEng;
    @SerializedName("pic")
    public String pic;
    /**
     * Gson binds only this String form of the answer key. The list forms answers and answero below
     * are transient, so Gson skips them and their repeated key does not clash with this field.
     */
    @SerializedName("answer")
    public String answer;
    //多选--答案列表
    @SerializedName("answer")
    public transient List<String> answers;
    //选词-答案列表
    @SerializedName("answer")
    public transient List<AnswersEntity> answero;
    @SerializedName("score")
    public String score;
    @SerializedName("explained")
    public String explained;
    @SerializedName("stitle_type")
    public int stitleType;
    /**
     * Same pattern as answer: Gson fills this String, and the transient skeyPoints list below is
     * ignored by Gson and only travels through the parcel.
     */
    @SerializedName("skey_point")
    public String skeyPoint;
    //看图说话中幻灯片图片点列表
    @SerializedName("skey_point")
    public transient List<AnswersEntity> skeyPoints;
    /**
     * Stored as double, so a JSON value of 0 reads back as 0.0.
     */
    @SerializedName("wait_time")
    public double waitTime;
    @SerializedName("answer_time")
    public double answerTime;

    //看图说话--问答题-准备时间
    //看图说话--问答题-作答时间
    @SerializedName("speriod_time")
    public String speriodTime;
    @SerializedName("playnumber")
    public int playnumber;
    /**
     * Fractional seconds are kept, for example 43.2 from the sample above.
     */
    @SerializedName("playtime")
    public double playtime;
    @SerializedName("display")
    public int display;

    @SerializedName("eng_url")
    public String engUrl;
    //看图说话-问答题中音频url
    @SerializedName("sound_eng_url")
    public String soundEngUrl;
    @SerializedName("eng_pieces_url")
    public String engPiecesUrl;
    @SerializedName("pic_url")
    public String picUrl;
    @SerializedName("engine_text")
    public String engineText;
    @SerializedName("answerStr")
    public String answerStr;
    /**
     * Parsed recursively with this same class, so a paper can nest sections and questions to any
     * depth.
     */
    @SerializedName("child")
    public List<TestPaperEntity> child;
    /**
     * Sample shape is {"loaded":false,"strings":""}; a missing key leaves this null.
     */
    @SerializedName("prepare_load_list")
    public PrepareLoadListEntity prepareLoadList;
    @SerializedName("pager")
    public PagerEntity pager;
    //后取出的数据 填充父级描述 父级题目
    public TestPaperEntity sectionStr;
    public TestPaperEntity description;
    //描述题目
    public List<TestPaperEntity> describeChilds;
    /**
     * Not written to the parcel, so it is false again after a round trip.
     */
    public boolean addViewFlag;
    /**
     * Also not parceled; after a round trip it reads 0 whatever JSON set.
     */
    @SerializedName("category_flag")
    public int categoryFlag;

    //看图说话小题-问答部分单独出一个题干
    //139->107 看图说话题目-问答部分 id=104--有题干和图片  id=284-问题有图片 id=285-问题没图片
    public TestPaperEntity bigQuestion;
    //139->107 看图说话103--描述部分题干
    public TestPaperEntity bigQuestionDes;
    //139->107 看图说话 272 --题干
    public TestPaperEntity bigQuestionDes2;
    //139->107 看图说话103--北京八中幻灯片
    public TestPaperEntity bigQuestionDesBeijin;
    //139->107 看图说话103--问题列表
    public List<TestPaperEntity> questionDesFor161;
    //106--音频题目描述
    public TestPaperEntity audioQuestionDesFor106;


    //171--对话--图片及对话原文--数据源（是否展示逐句对话和图片）
    public TestPaperEntity dialogueFor171;
    //171--[信息转述][意见表达]
    public List<TestPaperEntity> questionFor171;
    //174--整篇英文
    public TestPaperEntity originalFor174;
    //174--题目
    public TestPaperEntity promptFor174;
    //174--答案
    public TestPaperEntity questionFor174;
    //172-问答-问题列表
    public List<TestPaperEntity> questionFor173;
    //172--问答--题干
    public TestPaperEntity promptFor173;


    //上下滑子test列表
    public List<TestPaperEntity> promptChilds;
    //隐藏或显示播放按钮
    public boolean isPlayer;

    /**
     * Gson uses this constructor, which is why the field initializers of astring and describeTitle
     * take effect during parsing.
     */
    public TestPaperEntity() {
    }

    /**
     * Each read must match writeToParcel one for one. Any field added to one method must go in the
     * same position in the other, or every later read is shifted and takes the wrong value or
     * type.
     */
    protected TestPaperEntity(Parcel in) {
        id = in.readString();
        created = in.readString();
        supid = in.readInt();
        level = in.readInt();
        pid = in.readString();
        pagerId = in.readString();
        category = in.readInt();
        moduleId = in.readInt();
        areaType = in.readInt();
        isPager = in.readInt();
        pageFlag = in.readInt();
        flag = in.readString();
        astring = in.readString();
        sense = in.readString();
        soundEngPieces = in.readString();
        soundEng = in.readString();
        pic = in.readString();
        answer = in.readString();
        // writeStringList(null) writes a -1 length, so this returns null rather than an empty list
        // when answers was null.
        answers = in.createStringArrayList();
        // Typed lists carry no class names, so the element type must be AnswersEntity on both
        // sides.
        answero = in.createTypedArrayList(AnswersEntity.CREATOR);
        score = in.readString();
        explained = in.readString();
        stitleType = in.readInt();
        skeyPoint = in.readString();
        skeyPoints = in.createTypedArrayList(AnswersEntity.CREATOR);
        waitTime = in.readDouble();
        answerTime = in.readDouble();
        speriodTime = in.readString();
        playnumber = in.readInt();
        playtime = in.readDouble();
        display = in.readInt();
        engUrl = in.readString();
        soundEngUrl = in.readString();
        engPiecesUrl = in.readString();
        picUrl = in.readString();
        engineText = in.readString();
        answerStr = in.readString();
        // Uses this class's own CREATOR, so each nested child is rebuilt by this constructor in
        // turn.
        child = in.createTypedArrayList(CREATOR);
        prepareLoadList = in.readParcelable(PrepareLoadListEntity.class.getClassLoader());
        pager = in.readParcelable(PagerEntity.class.getClassLoader());
        // readParcelable needs a class loader that can find the class name writeParcelable stored;
        // a null value written earlier reads back as null.
        sectionStr = in.readParcelable(TestPaperEntity.class.getClassLoader());
        description = in.readParcelable(TestPaperEntity.class.getClassLoader());
        // describeTitle is read here, after description, to follow the write order rather than the
        // order in which fields are declared.
        describeTitle = in.readString();
        describeChilds = in.createTypedArrayList(CREATOR);
        promptChilds = in.createTypedArrayList(CREATOR);
        // The byte is 1 for true and 0 for false; any non-zero byte reads as true.
        isPlayer = in.readByte() != 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(created);
        dest.writeInt(supid);
        dest.writeInt(level);
        dest.writeString(pid);
        dest.writeString(pagerId);
        dest.writeInt(category);
        dest.writeInt(moduleId);
        dest.writeInt(areaType);
        dest.writeInt(isPager);
        dest.writeInt(pageFlag);
        dest.writeString(flag);
        dest.writeString(astring);
        dest.writeString(sense);
        dest.writeString(soundEngPieces);
        dest.writeString(soundEng);
        dest.writeString(pic);
        dest.writeString(answer);
        // A null list is written as a -1 length marker, which the matching create call turns back
        // into null.
        dest.writeStringList(answers);
        dest.writeTypedList(answero);
        dest.writeString(score);
        dest.writeString(explained);
        dest.writeInt(stitleType);
        dest.writeString(skeyPoint);
        dest.writeTypedList(skeyPoints);
        dest.writeDouble(waitTime);
        dest.writeDouble(answerTime);
        dest.writeString(speriodTime);
        dest.writeInt(playnumber);
        dest.writeDouble(playtime);
        dest.writeInt(display);
        dest.writeString(engUrl);
        dest.writeString(soundEngUrl);
        dest.writeString(engPiecesUrl);
        dest.writeString(picUrl);
        dest.writeString(engineText);
        dest.writeString(answerStr);
        dest.writeTypedList(child);
        dest.writeParcelable(prepareLoadList, flags);
        dest.writeParcelable(pager, flags);
        // writeParcelable stores the class name before the content, which is why the reading side
        // passes a class loader.
        dest.writeParcelable(sectionStr, flags);
        dest.writeParcelable(description, flags);
        dest.writeString(describeTitle);
        dest.writeTypedList(describeChilds);
        dest.writeTypedList(promptChilds);
        dest.writeByte(isPlayer ? (byte) 1 : (byte) 0);
    }

    /**
     * 0 because none of the written values holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Besides Parcel and Intent reads, the typed lists above pass this CREATOR to rebuild nested
     * nodes.
     */
    public static final Creator<TestPaperEntity> CREATOR = new Creator<TestPaperEntity>() {
        @Override
        public TestPaperEntity createFromParcel(Parcel in) {
            return new TestPaperEntity(in);
        }

        @Override
        public TestPaperEntity[] newArray(int size) {
            return new TestPaperEntity[size];
        }
    };

    /**
     * Only id is printed; nested nodes and answers are left out, so logging a deep tree stays
     * short.
     */
    @Override
    public String toString() {
        return "TestPaperEntity{" +
                "id='" + id + '\'' +
                '}';
    }
}
