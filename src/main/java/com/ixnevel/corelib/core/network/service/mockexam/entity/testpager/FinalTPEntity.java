/*
 * Plain data holder for one question: ids, layout and type numbers, audio and picture addresses,
 * timing values, scoring and answer data, plus links to its paper and preload lists. Unlike the
 * other entities here it does not implement Parcelable, so it cannot be written to a Parcel as it
 * stands. child holds inner questions of this same type, so one object can form a tree of
 * questions.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.testpager;

import java.util.List;

/**
 * description: questions 里面的实体
 */
public class FinalTPEntity {

  public String        id;
  public int           supid;
  public int           level;
  public String        pid;
  public String        pagerId;
  public int           category;
  public int           moduleId;
  public int           areaType;
  public int           isPager;
  public String        flag;
  public String        astring;
  public String        sense;
  public String        soundEngPieces;
  public String        soundEng;
  public String        pic;
  /**
   * answers keeps several answer strings, and answerStr below keeps a single one.
   */
  public List<String>  answers;
  public int           score;
  public String        explained;
  public int           stitleType;
  public String        skeyPoint;
  public int           waitTime;
  public int           answerTime;
  public String        speriodTime;
  public int           playnumber;
  public int           playtime;
  public int           display;
  public String        engUrl;
  public String        soundEngUrl;
  public String        engPiecesUrl;
  public String        picUrl;
  public String        answerStr;
  /**
   * This class sets no limit on nesting depth; toString prints each child through its own
   * toString, so the output grows with the whole tree.
   */
  public List<FinalTPEntity> child;// 组合题才有内部的题目
  public PrepareLoadListEntity prepareLoadList;
  public PagerEntity pager;

  /**
   * Builds one line from each of the 34 fields; prepareLoadList and pager print through their own
   * toString, and null references print as null.
   */
  @Override public String toString() {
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
