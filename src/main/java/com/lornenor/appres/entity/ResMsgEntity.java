/*
 * Message object carrying a type string, an optional payload and an action. The public
 * constructors chain down to the three-argument one, so a payload left out becomes null and an
 * action left out becomes an empty string.
 */
package com.lornenor.appres.entity;

import java.io.Serializable;

public class ResMsgEntity implements Serializable{
    public String mAction;

    public String mMsgType;
    /**
     * Serializing the entity also serializes this payload, so it must itself be Serializable or
     * writing the entity fails.
     */
    public Object mMsgObj;

    public static final String RES_KICKED_MSG_TYPE="kicked.msg.type";
    public static final String RES_NOTIFY_MSG_TYPE="res_notify.msg.type";

    private ResMsgEntity(){
    }
    public ResMsgEntity(String msgType){
        this(msgType,null);
    }
    public ResMsgEntity(String msgType,Object msgObj){
        this(msgType,msgObj,"");
    }
    public ResMsgEntity(String msgType,Object msgObj,String action){
        mMsgType = msgType;
        mMsgObj=msgObj;
        mAction=action;
    }
}
