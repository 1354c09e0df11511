/*
 * An avatar frame that stacks a circular image under a grade badge anchored at its bottom-right
 * corner. setData clears the children and loads the avatar URL as a 60x60 quality variant. It then
 * re-adds the image with layout and click target chosen by size mode, picks the badge drawable
 * from the small or middle table and adds the badge last, on top. The default click runs the
 * optional MgeAnalyse hook, looks up a UserProfileRouter through MovieServiceLoader and starts the
 * profile activity, silently dropping any failure.
 */
package com.drarevel.android.common.view.author;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drarevel.android.common.view.CircleImageView;
import com.drarevel.android.common.view.R;
import com.drarevel.android.common.view.UserProfileRouter;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;

public class AuthorImageView extends FrameLayout{

    /**
     * Size modes for setData: SMALL makes the whole frame clickable and gives the image 2 dp
     * bottom and right margins; MIDDLE fills the frame and makes only the image clickable.
     */
    public static final int SMALL=1;
    public static final int MIDDLE=2;


    private MgeAnalyse megAnalyse;
    private CircleImageView iv_image;
    private ImageView iv_grade;
    private int placeHolder;
    private Context mContext;

    public interface MgeAnalyse{
        void mgeAnalyse();
    }

    private int size;

    /**
     * Set by setData; while it is null the default click handler does nothing.
     */
    private User user;

    private View.OnClickListener imageDefaultListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(user==null)
                return;
            if (megAnalyse != null) {
                megAnalyse.mgeAnalyse();
            }
            // A missing router ends the click quietly, and any Throwable from building or starting
            // the intent is swallowed.
            final UserProfileRouter mService = MovieServiceLoader.getService(getContext(),UserProfileRouter.class);
            if (mService == null) {
                return;
            }
            try {
               getContext().startActivity(mService.goToUserProfile(user.id,user.avatarurl));
            } catch (Throwable e) {
            }
        }
    };

    public AuthorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthorImageView(Context context, AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
        mContext = context;
        // Receives the same attrs and defStyle, so attributes written on this view in XML also
        // reach the inner circular image.
        iv_image=new CircleImageView(context,attrs,defStyle);
        iv_grade  = new ImageView(context);
        init();

        // Reads the placeholder from the attribute, or from the default style and theme attribute
        // when it is not set; 0 when none of them supplies it.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.drarevel_common_compact_user_placeholder},
                R.attr.drarevel_common_compact_user_styler, R.style.drarevel_common_user_avator);
        placeHolder = a.getResourceId(0, 0);
        a.recycle();

        iv_image.setPlaceHolder(placeHolder).setErrorHolder(placeHolder);

    }

    private void init() {
        // Puts the image at index 0 and the badge at index 1, so the badge is drawn over the
        // image.
        removeAllViews();
        addView(iv_image,0,getImageLayoutParams());
        addView(iv_grade, 1, getGradeLayoutParams());
    }

    @Override
    public void setVisibility(int visibility){
        // Only the frame's visibility changes; the inner image is forced back to VISIBLE so the
        // avatar shows again when the frame is shown.
        super.setVisibility(visibility);
        iv_image.setVisibility(VISIBLE);
    }

    public void setData(User user, int size){
        this.user=user;
        this.size=size;
        // Children are removed first, so a null user leaves the frame empty instead of still
        // showing the previous user.
        removeAllViews();
        if(this.user==null)
            return;
        setImageUrl(user.avatarurl);
        // A size other than SMALL or MIDDLE re-adds no image and sets no click listener, and its
        // badge comes from the middle table.
        switch (size){
            case SMALL:
                addView(iv_image, 0, getImageLayoutParamsWithMarin());
                setOnClickListener(getImageDefaultListener());
                break;
            case MIDDLE:
                addView(iv_image, 0, getImageLayoutParams());
                setImageListener(getImageDefaultListener());
                break;
        }
        setGrade(user.userLevel);
        // Added without an index, so it lands after the image and draws on top.
        addView(iv_grade, getGradeLayoutParams());
    }

    /**
     * The last argument goes to setData as the size mode, so it should be SMALL or MIDDLE.
     */
    public void setData(long id, int grade,String url, int dp){
        User u = new User();
        u.userLevel = grade;
        u.avatarurl = url;
        u.id = id;
        setData(u, dp);
    }

    /**
     * Level 2 shows the jury badge and any other level hides it; the small or middle drawable
     * depends on the size stored by the last setData.
     */
    public void setProGrade(int jurylevel){
        if (jurylevel == 2) {
            iv_grade.setImageResource(this.size == SMALL ? R.drawable.drarevel_common_view_user_grade_small_jurylevel_2
                    : R.drawable.drarevel_common_view_user_grade_middle_jurylevel_2);
            iv_grade.setVisibility(VISIBLE);
        }else {
            iv_grade.setVisibility(GONE);
        }
    }

    /**
     * Indexed by grade level; entry 0 is resource id 0, which leaves the badge without an image.
     */
    int[] middleGrades={0,R.drawable.drarevel_common_view_user_grade_middle_1,R.drawable.drarevel_common_view_user_grade_middle_2,R.drawable.drarevel_common_view_user_grade_middle_3,R.drawable.drarevel_common_view_user_grade_middle_4,
            R.drawable.drarevel_common_view_user_grade_middle_5};
    int[] smallGrades={0,R.drawable.drarevel_common_view_user_grade_small_1,R.drawable.drarevel_common_view_user_grade_small_2,R.drawable.drarevel_common_view_user_grade_small_3,R.drawable.drarevel_common_view_user_grade_small_4,
            R.drawable.drarevel_common_view_user_grade_small_5};
    public void setGrade(int i){
        // Levels outside 0 to 5 fall back to 0: for example, 7 clears the badge while 3 picks
        // small_3 in SMALL mode and middle_3 otherwise.
        i = i<0||i>=middleGrades.length?0:i;
        iv_grade.setImageResource(size==SMALL?smallGrades[i]:middleGrades[i]);
    }

    /**
     * Only 0 shows the badge; any other value hides it.
     */
    public void setGradeVisibleStaus(int visibleStaus) {
        if (visibleStaus == 0) {
            iv_grade.setVisibility(View.VISIBLE);
        } else {
            iv_grade.setVisibility(View.GONE);
        }
    }

    public ImageView getImageView(){
        return iv_image;
    }
    public void setImageUrl(String s){
        iv_image.setImageUrl(ImageQualityUtil.addQualityV2WithWebp(s, new int[]{60, 60})).load();
    }

    public void setImageListener(View.OnClickListener l){
        iv_image.setOnClickListener(l);
    }

    public void setGradeListener(View.OnClickListener l){
        iv_grade.setOnClickListener(l);
    }

    public CircleImageView getIv_image() {
        return iv_image;
    }

    public OnClickListener getImageDefaultListener() {
        return imageDefaultListener;
    }

    public void setMgeAnalyse(MgeAnalyse megAnalyse) {
        this.megAnalyse = megAnalyse;
    }

    public LayoutParams getImageLayoutParams() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return params;
    }

    public LayoutParams getGradeLayoutParams() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        return params;
    }

    /**
     * Fills the frame but anchors top-left with 2 dp bottom and right margins, which shrinks the
     * image and frees the corner where the badge sits.
     */
    public LayoutParams getImageLayoutParamsWithMarin() {
        LayoutParams params = getImageLayoutParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.bottomMargin = DimenUtils.dp2px(2);
        params.rightMargin = DimenUtils.dp2px(2);
        return params;
    }
}
