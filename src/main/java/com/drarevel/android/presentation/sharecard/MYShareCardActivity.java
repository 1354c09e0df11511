/*
 * Full-screen host that places one share-card fragment into sc_container, chosen by
 * production_type. The type and the share type come from a scheme URI when the intent has data,
 * and otherwise from intent extras. Types 2, 3 and 6 map to dedicated fragments. Any other URI
 * type is treated as a question-and-answer card, rebuilt from three JSON query parameters. getCid
 * maps the same two values to the page id reported for analytics.
 */
package com.drarevel.android.presentation.sharecard;

import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.drarevel.android.presentation.R;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.sharecard.impl.MYActorBirthdayShareCardFragment;
import com.drarevel.android.presentation.sharecard.impl.MYBookShareCardFragment;
import com.drarevel.android.presentation.sharecard.impl.MYVarietyTVPlayShareCardFragment;
import com.drarevel.android.presentation.sharecard.impl.MovieShareQAnswerReplyFragment;
import com.drarevel.android.presentation.sharecard.utils.ParameterUtils;

public class MYShareCardActivity extends MovieCompatActivity {

    private int shareCardType; // 2：图书，3：影人生日，6：综艺剧集
    /**
     * Only read by getCid, which combines it with shareCardType to choose the page id.
     */
    private int shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        setContentView(R.layout.drarevel_sc_empty);

        // scheme跳转过来的数据
        if(getIntent().getData() != null){
            Uri uri = getIntent().getData();
            // 0 is passed as the default value, and 0 falls through to the question-and-answer
            // default case.
            shareCardType = ParameterUtils.getQueryParameter(uri,0, "production_type");
            shareType = ParameterUtils.getQueryParameter(uri,0, "share_type");
            switch (shareCardType){
                case 2:
                    // commitAllowingStateLoss lets the transaction proceed even if state has
                    // already been saved, at the cost of losing it on restore.
                    getSupportFragmentManager().beginTransaction().replace(R.id.sc_container, MYBookShareCardFragment.newInstance(uri)).commitAllowingStateLoss();
                    break;
                case 3:
                    getSupportFragmentManager().beginTransaction().replace(R.id.sc_container, MYActorBirthdayShareCardFragment.newInstance(uri)).commitAllowingStateLoss();
                    break;
                case 6:
                    getSupportFragmentManager().beginTransaction().replace(R.id.sc_container, MYVarietyTVPlayShareCardFragment.newInstance(uri)).commitAllowingStateLoss();
                    break;
                default:
                    Gson gson = new Gson();
                    // Gson returns null for a missing (null) query parameter, and the check below
                    // catches that.
                    MoviePicassoShareModel movieDetailInfo = gson.fromJson(uri.getQueryParameter("movieModel"), MoviePicassoShareModel.class);
                    QuestionPicassoShareModel questionPicassoModel = gson.fromJson(uri.getQueryParameter("questionModel"), QuestionPicassoShareModel.class);
                    AnswerPicassoShareModel answerPicassoShareModel = gson.fromJson(uri.getQueryParameter("answerModel"), AnswerPicassoShareModel.class);
                    // Any missing model, or an answer without a user, adds no fragment and leaves
                    // the empty layout on screen.
                    if (movieDetailInfo == null || questionPicassoModel == null || answerPicassoShareModel == null || answerPicassoShareModel.user == null) {
                        break;
                    }

                    long movieId = movieDetailInfo.id;
                    long answerId = answerPicassoShareModel.id;
                    String avatarUrl = answerPicassoShareModel.user.avatarurl;
                    String nickname = answerPicassoShareModel.user.nickName;
                    String question = questionPicassoModel.content;
                    String answer = answerPicassoShareModel.content;

                    // The keys here are what MovieShareQAnswerReplyFragment receives. Only ids,
                    // the answerer's avatar and nickname, and the two texts are passed on.
                    Bundle bundle = new Bundle();
                    bundle.putLong("movieId", movieId);
                    bundle.putLong("answerId", answerId);
                    bundle.putString("avatarUrl", avatarUrl);
                    bundle.putString("nickName", nickname);
                    bundle.putString("questionContent", question);
                    bundle.putString("answerContent", answer);

                    getSupportFragmentManager().beginTransaction().replace(R.id.sc_container, MovieShareQAnswerReplyFragment.newInstance(bundle)).commitAllowingStateLoss();
                    break;
            }
        }
        // 直接跳转调用的数据
        else if(getIntent().getExtras() != null){
            // Extras without production_type give 0, which matches no case here, so no fragment is
            // added on this path.
            shareCardType = getIntent().getExtras().getInt("production_type",0);
            shareType = getIntent().getExtras().getInt("share_type",0);
            switch (shareCardType){
                case 2:
                    // Each fragment gets a copy of the extras rather than the intent's own Bundle.
                    getSupportFragmentManager().beginTransaction().replace(R.id.sc_container, MYBookShareCardFragment.newInstance(new Bundle(getIntent().getExtras()))).commitAllowingStateLoss();
                    break;
                case 3:
                    getSupportFragmentManager().beginTransaction().replace(R.id.sc_container, MYActorBirthdayShareCardFragment.newInstance(new Bundle(getIntent().getExtras()))).commitAllowingStateLoss();
                    break;
                case 6:
                    getSupportFragmentManager().beginTransaction().replace(R.id.sc_container, MYVarietyTVPlayShareCardFragment.newInstance(new Bundle(getIntent().getExtras()))).commitAllowingStateLoss();
                    break;
            }
        }
    }

    @Override
    public String getCid() {
        // Types 1, 2 and 6 pick an id by shareType and return "" for a shareType outside 1 to 3.
        // Type 3 ignores shareType. Any other type, including 0, gets the default id. For example,
        // type 2 with share type 3 gives "c_3ouikdn8".
        String cid = "";
        switch (shareCardType){
            case 1:
                if (shareType == 1) {
                    cid = "c_zrn3dpm";
                }else if (shareType == 2){
                    cid = "c_6n3gym6r";
                }else if (shareType == 3){
                    cid = "c_6av22msd";
                }
                break;
            case 3:
                cid = "c_movie_cjmwm1b3";
                break;
            case 6:
                if (shareType == 1) {
                    cid = "c_zrn3dpm";
                }else if (shareType == 2){
                    cid = "c_6n3gym6r";
                }else if (shareType == 3){
                    cid = "c_7ep91fbn";
                }
                break;
            case 2:
                if (shareType == 1) {
                    cid = "c_3p3yu3r5";
                }else if (shareType == 2){
                    cid = "c_hjggrhph";
                }else if (shareType == 3){
                    cid = "c_3ouikdn8";
                }
                break;
            default:
                cid = "c_movie_t8ifskl4";
                break;
        }
        return cid;
    }

    /**
     * Gson target for the movieModel parameter. onCreate reads only id from it.
     */
    public class MoviePicassoShareModel {
        public long id;

        public String nm;

        public String showTimeInfo;

        public String img;

        public String pubDesc;

        public String cat;

        public String star;

        public int wish;

        public float sc;

        public boolean globalReleased;
    }

    /**
     * Gson target for questionModel. onCreate reads only content from it.
     */
    public class QuestionPicassoShareModel{
        public long id;
        public String content;
        public long movieId;
        public UserPicassoShareModel user;

        public long time;

        public int answerCnt;
    }

    /**
     * Gson target for answerModel. onCreate reads id, content, and the user's nickName and
     * avatarurl.
     */
    public class AnswerPicassoShareModel{
        public long id;

        public long questionId;

        public long movieId;
        public String content;
        public UserPicassoShareModel user;

        public long time;

        public int approve;

        public int reply;
    }

    public class UserPicassoShareModel{
        public long id;

        public int userLevel;

        public String nickName;

        public String avatarurl;

        public AssistAwardInfoPicassoModel assistAwardInfo;
    }

    public class AssistAwardInfoPicassoModel{
        public int rank;
        public String celebrityName;
        public String avatar;
        public String title;
        public int celebrityId;
    }
}
