package com.eldabex.cloudtalk.suyuncode.model;

import java.util.List;

/**
 * One friends-circle post with its author, likes, comments and pictures. createdAt is in epoch
 * milliseconds. The lists are null, not empty, when the JSON leaves them out.
 */
public class MomentModel {

    private int id;
    private String title;  //内容
    private String location;  //位置
    private long createdAt;  //发布时间
    private UserModelBean userModel;  //发布人
    private List<LikeListBean> likeList;  //点赞列表
    private List<CommentsListBean> commentsList;  //评论列表
    private List<FileListBean> fileList;  //图片列表

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public UserModelBean getUserModel() {
        return userModel;
    }

    public List<LikeListBean> getLikeList() {
        return likeList;
    }

    public List<CommentsListBean> getCommentsList() {
        return commentsList;
    }

    public List<FileListBean> getFileList() {
        return fileList;
    }

    /**
     * The author. portrait and nickname are replaced on the client by the chat server's values.
     */
    public static class UserModelBean {
        private String talkId;
        private String userCode;
        private String nickname;
        private String portrait;
        private String circleBack;  //朋友圈封面
        private String friendShipsName;  //好友备注名

        public String getTalkId() {
            return talkId;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getCircleBack() {
            return circleBack;
        }

        public String getFriendShipsName() {
            return friendShipsName;
        }
    }

    public static class LikeListBean {
        private String userName;

        public String getUserName() {
            return userName;
        }
    }

    /**
     * A comment; userCodeAccept is empty for a comment that answers no one.
     */
    public static class CommentsListBean {
        private String content;
        private String userCodeSend;
        private String userNameSend;
        private String userCodeAccept;
        private String userNameAccept;

        public String getContent() {
            return content;
        }

        public String getUserCodeSend() {
            return userCodeSend;
        }

        public String getUserNameSend() {
            return userNameSend;
        }

        public String getUserCodeAccept() {
            return userCodeAccept;
        }

        public String getUserNameAccept() {
            return userNameAccept;
        }
    }

    public static class FileListBean {
        private String filePath;

        public String getFilePath() {
            return filePath;
        }
    }
}
