package cn.brimelor.mobile.pipiplayer.shortvideo;

/**
 * One short video of the list; the video's fields sit under "_source".
 */
public class HitsBean {

    private SourceBean _source;

    public SourceBean get_source() {
        return _source;
    }

    public void set_source(SourceBean _source) {
        this._source = _source;
    }

    public static class SourceBean {
        private int id;
        private String name;
        private String desc;
        private String img;
        private String playUrl;
        private int likes;
        private boolean liked;
        /** Length and last position in ms, kept while the list is shown. */
        private long duration;
        private long progress;
        private UserBean user;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getImg() {
            return img;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getProgress() {
            return progress;
        }

        public void setProgress(long progress) {
            this.progress = progress;
        }

        public UserBean getUser() {
            return user;
        }

        // Setters for the JSON parser, which fills only fields it has setters for.
        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }
    }

    public static class UserBean {
        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
