/*
 * A plain data holder for one node of a test paper, with its ids, level, category, scoring, timing
 * and media fields, optional nested child nodes of the same type, a PrepareLoadListEntity of URLs
 * and a PagerEntity. Unlike its neighbours it has no Parcelable support, and toString is its only
 * behaviour.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

import java.util.List;

public class FinalTPEntity {
    public String id;
    public int supid;
    public String pid;
    public String pagerId;
    public int level;
    public int isPager;
    /**
     * 题目分类ID，1：选择；2：填空；3：简答；4：录音（主｜副）
     */
    public int category;
    public String astring;//答案，json格式，如[&quot;0.1&quot;,&quot;1.2&quot;, &quot;2&quot;, &quot;3&quot;]，下标0:答案，其它：问题说明
    public int areaType;
    /**
     * 类型释义
     * 1：情景交际
     * 2：短文朗读
     * 3：故事复述
     * 4：看图描述
     * 5：看图说话
     * 6：问题摘要
     */
    public int display;
    public String explained;
    /**
     * 4：主观题；
     * 0：模块号标题；1：试卷标题；2：模块标题；3：选择题标题；
     * 4：填空题标题；5：简答题标题；6：录音标题；7：题组号标题；
     * 8：题目标题
     */
    public int stitleType;
    public int moduleId;

    public String skeyPoint;
    public String soundEngPieces;
    public String soundEng;//听力原文
    /**
     * 题目预备时间 s
     */
    public int waitTime;

    public String pic;//图片, json如[\\\&quot;$url\\\&quot;,\\\&quot;$url\\\&quot;]
    /**
     * 题目作答时间（s）
     */
    public int answerTime;

    public String speriodTime;//答案播放时间段  时间用阿拉伯数字-分数:秒数来表示
    /**
     * 播放次数
     */
    public int playnumber;

    public int playtime;//播放时间(秒)
    public int score;//分值

    /**
     * Kept apart from the astring JSON text and from answerStr; nothing here converts between the
     * three, so each one has to be filled on its own.
     */
    public List<String> answers;
    public String flag;

    public String sense;
    public String engUrl;
    public String soundEngUrl;
    public String engPiecesUrl;
    public String picUrl;
    public String answerStr;

    /**
     * Nests instances of this same class, so one object can be the root of a whole tree, and each
     * child may carry its own child list to any depth.
     */
    public List<FinalTPEntity> child;
    public PrepareLoadListEntity prepareLoadList;
    public PagerEntity pager;

    /**
     * Builds a one-line dump of every field, labelled TestPaperEntity rather than with this class
     * name. The child list is printed through each child's own toString, so the output grows with
     * the whole subtree, and prepareLoadList and pager are expanded in the same way.
     */
    @Override
    public String toString() {
        return "TestPaperEntity{" +
                "id='" + id + '\'' +
                ", supid=" + supid +
                ", level=" + level +
                ", pid='" + pid + '\'' +
                ", pagerId='" + pagerId + '\'' +
                ", category=" + category +
                ", moduleId=" + moduleId +
                ", areaType=" + areaType +
                ", isPager=" + isPager +
                ", flag='" + flag + '\'' +
                ", astring='" + astring + '\'' +
                ", sense='" + sense + '\'' +
                ", soundEngPieces='" + soundEngPieces + '\'' +
                ", soundEng='" + soundEng + '\'' +
                ", pic='" + pic + '\'' +
                ", answers=" + answers +
                ", score=" + score +
                ", explained='" + explained + '\'' +
                ", stitleType=" + stitleType +
                ", skeyPoint='" + skeyPoint + '\'' +
                ", waitTime=" + waitTime +
                ", answerTime=" + answerTime +
                ", speriodTime='" + speriodTime + '\'' +
                ", playnumber=" + playnumber +
                ", playtime=" + playtime +
                ", display=" + display +
                ", engUrl='" + engUrl + '\'' +
                ", soundEngUrl='" + soundEngUrl + '\'' +
                ", engPiecesUrl='" + engPiecesUrl + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", answerStr='" + answerStr + '\'' +
                ", child=" + child +
                ", prepareLoadList=" + prepareLoadList +
                ", pager=" + pager +
                '}';
    }
}
