/*
 * Holds one node of a test paper tree read from JSON: Gson fills the fields tagged with
 * @SerializedName, while the untagged fields near the end carry no JSON key of their own. Nodes
 * nest through child, pager, sectionStr and description, so one root can hold a whole paper. The
 * Parcelable part copies a chosen subset of fields into a Parcel and back so a paper can be passed
 * between Android components. The read order in the Parcel constructor must mirror writeToParcel
 * exactly. toString shows only id.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestPaperEntity implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor, and is also used there to read
     * the nested child, describeChilds and promptChilds lists.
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
    @SerializedName("id")
    public String id;

    @SerializedName("created")
    public String created;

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

    @SerializedName("category_flag")
    public int categoryFlag;

    @SerializedName("module_id")
    public int moduleId;

    @SerializedName("area_type")
    public int areaType;

    @SerializedName("is_pager")
    public int isPager;

    @SerializedName("page_flag")
    public int pageFlag;//是否存在外霸下的待填内容	int	0 不存在 1 存在

    @SerializedName("flag")
    public String flag;

    /**
     * Starts as an empty string, so it is non-null until JSON or a parcel sets it; a null that was
     * written to the parcel reads back as null.
     */
    @SerializedName("astring")
    public String astring = "";//中文释义
    @SerializedName(value = "sense")
    public String sense;

    @SerializedName("sound_eng_pieces")
    public String soundEngPieces;
    @SerializedName(value = "sound_eng")
    public String soundEng;

    @SerializedName("pic")
    public String pic;

    @SerializedName("answer")
    public String answer;
    /**
     * Not read from JSON, like answero; the "answer" key fills answer only.
     */
    public transient List<String> answers;
    public transient List<AnswersEntity> answero;

    @SerializedName("score")
    public String score;

    @SerializedName("explained")
    public String explained;

    @SerializedName("stitle_type")
    public int stitleType;

    @SerializedName("skey_point")
    public String skeyPoint;

    /**
     * Not read from JSON; the "skey_point" key fills skeyPoint only.
     */
    public transient List<AnswersEntity> skeyPoints;
    @SerializedName("wait_time")
    public double waitTime;

    @SerializedName("answer_time")
    public double answerTime;

    @SerializedName("speriod_time")
    public String speriodTime;

    @SerializedName("playnumber")
    public int playnumber;

    @SerializedName("playtime")
    public double playtime;

    @SerializedName("display")
    public int display;

    @SerializedName(value = "eng_url")
    public String engUrl;

    @SerializedName(value = "sound_eng_url")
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
     * Nested question nodes of this same type, filled recursively by Gson and written with
     * writeTypedList, so the whole subtree travels with its parent in a Parcel.
     */
    @SerializedName("child")
    public List<TestPaperEntity> child;

    //预加载资源列表
    @SerializedName(value = "prepare_load_list")
    public PrepareLoadListEntity prepareLoadList;

    //子试卷
    @SerializedName("pager")
    public PagerEntity pager;
    //对应节点
    public TestPaperEntity sectionStr;

    /**
     * From here down, only description, describeTitle, describeChilds, promptChilds and isPlayer
     * are written to the Parcel; addViewFlag, bigQuestion and the other links below come back as
     * false or null after a round trip.
     */
    public boolean addViewFlag;//是否生成data entity判断标志
    public TestPaperEntity bigQuestion;//模块一大题
    public TestPaperEntity bigQuestionDes;//模块一大题干


    public TestPaperEntity description;//prepare_load_list里的description
    public String describeTitle = "";

    //北京85 description子题
    public TestPaperEntity bigQuestionDesBeijin;
    public List<TestPaperEntity> describeChilds;

    //106 audioQuestionDesFor106
    public TestPaperEntity audioQuestionDesFor106;

    //questionDesFor161 大题干
    public List<TestPaperEntity> questionDesFor161;

    //151 bigQuestionDes2 大题干
    public TestPaperEntity bigQuestionDes2;

    //171 dialogueFor171 大题干
    public TestPaperEntity dialogueFor171;
    public List<TestPaperEntity> questionFor171;

    //173 promptFor173  大题干
    //问题话够子题列表
    public TestPaperEntity promptFor173;
    public List<TestPaperEntity> promptChilds;
    public List<TestPaperEntity> questionFor173;//答案选项

    //174 promptFor174
    public TestPaperEntity promptFor174;//大题干
    public TestPaperEntity originalFor174;//原文
    public TestPaperEntity questionFor174;//问题

    public boolean isPlayer;

    /**
     * Gson can use this no-arg constructor; fields keep their declared defaults, so astring and
     * describeTitle start as empty strings.
     */
    public TestPaperEntity() {
    }

    /**
     * A Parcel has no keys, so each read here must match the write at the same position in
     * writeToParcel; adding, removing or reordering a field on one side only shifts every later
     * value onto the wrong field, for example an extra writeInt before flag would make readString
     * for flag consume that int.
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
        // answer, answers and answero are parcelled independently and each keeps its own value.
        answer = in.readString();
        // createStringArrayList and createTypedArrayList return null when a null list was written,
        // so answers, answero and skeyPoints keep the difference between null and empty.
        answers = in.createStringArrayList();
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
        // Reads each child through CREATOR, which calls this constructor again, so the subtree is
        // rebuilt one node at a time.
        child = in.createTypedArrayList(TestPaperEntity.CREATOR);
        // readParcelable needs a class loader to find the concrete class named in the parcel;
        // passing the entity classes' loader lets it resolve these types.
        prepareLoadList = in.readParcelable(PrepareLoadListEntity.class.getClassLoader());
        pager = in.readParcelable(PagerEntity.class.getClassLoader());
        sectionStr = in.readParcelable(TestPaperEntity.class.getClassLoader());
        description = in.readParcelable(TestPaperEntity.class.getClassLoader());
        describeTitle = in.readString();
        describeChilds = in.createTypedArrayList(TestPaperEntity.CREATOR);
        promptChilds = in.createTypedArrayList(TestPaperEntity.CREATOR);
        // isPlayer is stored as one byte, 1 for true and 0 for false, matching the writeByte at
        // the end of writeToParcel.
        isPlayer = in.readByte() != 0;
    }

    /**
     * Writes the same subset the Parcel constructor reads, in the same order; flags is passed on
     * to the nested parcelables.
     */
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
        dest.writeParcelable(sectionStr, flags);
        dest.writeParcelable(description, flags);
        dest.writeString(describeTitle);
        dest.writeTypedList(describeChilds);
        dest.writeTypedList(promptChilds);
        dest.writeByte((byte) (isPlayer ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Prints only id, so nested children and other fields never appear in the output.
        return "TestPaperEntity{" +
                "id='" + id + '\'' +
                '}';
    }
}
