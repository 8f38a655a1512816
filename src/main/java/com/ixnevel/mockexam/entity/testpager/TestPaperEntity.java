/*
 * Holds one exam question or question group, filled from server JSON by Gson through the
 * @SerializedName keys and passed between Android components as a Parcelable. Nested questions
 * live in child and in the locally added link fields. writeToParcel, the Parcel constructor and
 * CREATOR recurse through the parcelled ones, so a whole tree travels in one Parcel. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order and with matching
 * types, because a Parcel carries no field names.
 */
package com.ixnevel.mockexam.entity.testpager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixnevel.mockexam.entity.v0.testpager.AnswersEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PagerEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PrepareLoadListEntity;

import java.util.List;

public class TestPaperEntity implements Parcelable {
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
    @SerializedName("astring")
    public String astring = "";//答案分解  ABC
    @SerializedName("sense")
    public String sense;
    @SerializedName("sound_eng_pieces")
    public String soundEngPieces;
    @SerializedName("sound_eng")
    public String soundEng;
    @SerializedName("pic")
    public String pic;
    @SerializedName("answer")
    public String answer;
    /**
     * Three fields share the "answer" key, so the JSON shape decides which type fits; one Gson
     * instance will not register duplicate names on one class, so the two lists are transient
     * and filled by custom handling.
     */
    @SerializedName("answer")
    public transient List<String> answers;
    @SerializedName("answer")
    public transient List<AnswersEntity> answero;
    @SerializedName("score")
    public int score;
    @SerializedName("explained")
    public String explained;
    @SerializedName("stitle_type")
    public int stitleType;
    @SerializedName("skey_point")
    public String skeyPoint;
    @SerializedName("skey_point")
    public transient List<AnswersEntity> skeyPoints;
    /**
     * These three times are doubles, so JSON numbers with fractions such as 1.5 parse without
     * loss.
     */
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
    @SerializedName("eng_url")
    public String engUrl;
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
     * Nested entities of this same type; they are parcelled recursively through this class's
     * CREATOR.
     */
    @SerializedName("child")
    public List<TestPaperEntity> child;
    @SerializedName("prepare_load_list")
    public PrepareLoadListEntity prepareLoadList;
    @SerializedName("pager")
    public PagerEntity pager;

    @SerializedName("category_flag")
    public int categoryFlag;

    // 本地添加字段
    public boolean addViewFlag;//已被添加到View
    public boolean isPlayer;//已播放

    /**
     * Of the linked entities below, only sectionStr, description, describeTitle, describeChilds
     * and promptChilds are parcelled; the rest, and categoryFlag, come back null or 0 after a
     * Parcel round trip.
     */
    public TestPaperEntity sectionStr;

    public List<TestPaperEntity> questionDesFor161;
    public List<TestPaperEntity> describeChilds;
    /**
     * Starts as "" but unparcelling may set it to null if null was written.
     */
    public String describeTitle = "";
    public List<TestPaperEntity> promptChilds;

    public TestPaperEntity description;
    public TestPaperEntity bigQuestionDes;
    public TestPaperEntity bigQuestionDesBeijin;

    public TestPaperEntity originalFor174;
    public TestPaperEntity questionFor174;
    public TestPaperEntity promptFor173;
    public TestPaperEntity promptFor174;

    public List<TestPaperEntity> questionFor171;

    public List<TestPaperEntity> questionFor173;
    public TestPaperEntity dialogueFor171;

    public TestPaperEntity bigQuestion;
    public TestPaperEntity bigQuestionDes2;
    public TestPaperEntity audioQuestionDesFor106;

    public TestPaperEntity() {
    }

    /**
     * Prints only id, so two different questions with the same id look the same in logs.
     */
    @Override
    public String toString() {
        return "TestPaperEntity{" +
                "id='" + id + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the Parcel format: each write has a read at the same position in the
        // Parcel constructor, and a field added to only one side shifts every later value.
        dest.writeString(this.id);
        dest.writeString(this.created);
        dest.writeInt(this.supid);
        dest.writeInt(this.level);
        dest.writeString(this.pid);
        dest.writeString(this.pagerId);
        dest.writeInt(this.category);
        dest.writeInt(this.moduleId);
        dest.writeInt(this.areaType);
        dest.writeInt(this.isPager);
        dest.writeInt(this.pageFlag);
        dest.writeString(this.flag);
        dest.writeString(this.astring);
        dest.writeString(this.sense);
        dest.writeString(this.soundEngPieces);
        dest.writeString(this.soundEng);
        dest.writeString(this.pic);
        dest.writeString(this.answer);
        // These lists are transient for Gson but still parcelled; a null list is written with
        // length -1 and reads back as null.
        dest.writeStringList(this.answers);
        dest.writeTypedList(this.answero);
        dest.writeInt(this.score);
        dest.writeString(this.explained);
        dest.writeInt(this.stitleType);
        dest.writeString(this.skeyPoint);
        dest.writeTypedList(this.skeyPoints);
        dest.writeDouble(this.waitTime);
        dest.writeDouble(this.answerTime);
        dest.writeString(this.speriodTime);
        dest.writeInt(this.playnumber);
        dest.writeDouble(this.playtime);
        dest.writeInt(this.display);
        dest.writeString(this.engUrl);
        dest.writeString(this.soundEngUrl);
        dest.writeString(this.engPiecesUrl);
        dest.writeString(this.picUrl);
        dest.writeString(this.engineText);
        dest.writeString(this.answerStr);
        dest.writeTypedList(this.child);
        // writeParcelable stores the class name before the data so readParcelable can find its
        // CREATOR; a null value reads back as null.
        dest.writeParcelable(this.prepareLoadList, flags);
        dest.writeParcelable(this.pager, flags);

        dest.writeParcelable(this.sectionStr, flags);

        dest.writeParcelable(this.description, flags);
        dest.writeString(this.describeTitle);
        dest.writeTypedList(this.describeChilds);
        dest.writeTypedList(this.promptChilds);

        // The boolean is stored as one byte, 1 or 0, and read back by testing for nonzero.
        dest.writeByte(this.isPlayer ? (byte) 1 : (byte) 0);
    }

    /**
     * Used by CREATOR; reads the values in exactly the order writeToParcel wrote them.
     */
    protected TestPaperEntity(Parcel in) {
        this.id = in.readString();
        this.created = in.readString();
        this.supid = in.readInt();
        this.level = in.readInt();
        this.pid = in.readString();
        this.pagerId = in.readString();
        this.category = in.readInt();
        this.moduleId = in.readInt();
        this.areaType = in.readInt();
        this.isPager = in.readInt();
        this.pageFlag = in.readInt();
        this.flag = in.readString();
        this.astring = in.readString();
        this.sense = in.readString();
        this.soundEngPieces = in.readString();
        this.soundEng = in.readString();
        this.pic = in.readString();
        this.answer = in.readString();
        // Each create call builds a new ArrayList, or returns null when the stored length is -1.
        this.answers = in.createStringArrayList();
        this.answero = in.createTypedArrayList(AnswersEntity.CREATOR);
        this.score = in.readInt();
        this.explained = in.readString();
        this.stitleType = in.readInt();
        this.skeyPoint = in.readString();
        this.skeyPoints = in.createTypedArrayList(AnswersEntity.CREATOR);
        this.waitTime = in.readDouble();
        this.answerTime = in.readDouble();
        this.speriodTime = in.readString();
        this.playnumber = in.readInt();
        this.playtime = in.readDouble();
        this.display = in.readInt();
        this.engUrl = in.readString();
        this.soundEngUrl = in.readString();
        this.engPiecesUrl = in.readString();
        this.picUrl = in.readString();
        this.engineText = in.readString();
        this.answerStr = in.readString();
        // Uses this class's own CREATOR, so each nested entity runs this constructor in turn.
        this.child = in.createTypedArrayList(CREATOR);
        this.prepareLoadList = in.readParcelable(PrepareLoadListEntity.class.getClassLoader());
        this.pager = in.readParcelable(PagerEntity.class.getClassLoader());

        // The class loader lets readParcelable resolve the class name that writeParcelable stored.
        this.sectionStr = in.readParcelable(TestPaperEntity.class.getClassLoader());

        this.description = in.readParcelable(TestPaperEntity.class.getClassLoader());
        this.describeTitle = in.readString();
        this.describeChilds = in.createTypedArrayList(CREATOR);

        this.promptChilds = in.createTypedArrayList(CREATOR);
        this.isPlayer = in.readByte() != 0;
    }

    /**
     * Android finds this static field by its name to rebuild objects from a Parcel;
     * AnswersEntity.CREATOR plays the same role for the answer lists.
     */
    public static final Creator<TestPaperEntity> CREATOR = new Creator<TestPaperEntity>() {
        @Override
        public TestPaperEntity createFromParcel(Parcel source) {
            return new TestPaperEntity(source);
        }

        @Override
        public TestPaperEntity[] newArray(int size) {
            return new TestPaperEntity[size];
        }
    };
}
