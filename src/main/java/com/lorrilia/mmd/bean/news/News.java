package com.lorrilia.mmd.bean.news;

import com.google.gson.annotations.SerializedName;

/**
 * One message of the user's inbox. type 1 is a notice that leads somewhere (by message.type),
 * other types open the detail screen; status 0 is unread.
 */
public final class News {

    private int id;

    private int type;

    private int status;

    /**
     * Seconds since the epoch, shown in the list.
     */
    @SerializedName("created_at")
    private int createdAt;

    /**
     * The same time as formatted text, shown on the detail screen.
     */
    @SerializedName("create_time")
    private String createTime;

    private Message message;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * The message body.
     */
    public static final class Message {

        private int type;

        private String title;

        @SerializedName("one_word")
        private String oneWord;

        private String content;

        private String img;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getOneWord() {
            return oneWord;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }
    }
}
