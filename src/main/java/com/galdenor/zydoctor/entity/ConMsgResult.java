package com.galdenor.zydoctor.entity;

import java.util.List;

/**
 * Reply of doctor.chat.history: one page of chat records, newest first, and the IM ids of both
 * sides (extMap).
 */
public class ConMsgResult {

    private List<ConMsg> result;
    private ExtMapBean extMap;

    public List<ConMsg> getResult() {
        return result;
    }

    public ExtMapBean getExtMap() {
        return extMap;
    }

    /**
     * One chat record. type 1 = sent by the doctor; extInfo is the message ext as JSON text.
     */
    public static class ConMsg {

        private String sMsgId;
        private int type;
        private String contentType;
        private String content;
        private int length;
        private String extInfo;
        private int isRead;
        private int msgFlg;
        private String createTime;

        public String getsMsgId() {
            return sMsgId;
        }

        public int getType() {
            return type;
        }

        public String getContentType() {
            return contentType;
        }

        public String getContent() {
            return content;
        }

        public int getLength() {
            return length;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public int getIsRead() {
            return isRead;
        }

        public int getMsgFlg() {
            return msgFlg;
        }

        public String getCreateTime() {
            return createTime;
        }
    }

    /**
     * IM ids of the chat: self.name is the doctor's, paImId the patient's.
     */
    public static class ExtMapBean {

        private SelfBean self;
        private String paImId;

        public SelfBean getSelf() {
            return self;
        }

        public String getPaImId() {
            return paImId;
        }
    }

    public static class SelfBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
