/*
 * Carries an event's int id, text message and boolean status. Each constructor sets a different
 * subset of these, and fields it does not set keep Java defaults (0, null, false). Any field can
 * be changed later through its setter, so one object can be filled in step by step.
 */
package com.lanvelio.mum.common.base;

public class BaseEventEntiy {

    protected int msgId;            //消息id
    protected String msg;           //消息内容

    protected boolean msgStatus;    //消息状态


    public BaseEventEntiy() {}

    public BaseEventEntiy(int msgId) {
        this.msgId = msgId;
    }

    public BaseEventEntiy(String msg) {
        this.msg = msg;
    }

    public BaseEventEntiy(boolean msgStatus) {
        this.msgStatus = msgStatus;
    }

    public BaseEventEntiy(int msgId, String msg) {
        this.msgId = msgId;
        this.msg = msg;
    }

    public BaseEventEntiy(int msgId, boolean msgStatus) {
        this.msgId = msgId;
        this.msgStatus = msgStatus;
    }

    public BaseEventEntiy(int msgId, String msg, boolean msgStatus) {
        this.msgId = msgId;
        this.msg = msg;
        this.msgStatus = msgStatus;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public boolean isMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(boolean msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
