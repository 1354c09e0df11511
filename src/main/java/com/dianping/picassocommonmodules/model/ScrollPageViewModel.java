/*
 * Holds the decoded settings of a paged scroll view: its pages, start index, direction, auto-play
 * timing, scroll switches and a page-indicator frame with two dot colors. readExtraProperty fills
 * one field for each numeric property id and passes unknown ids to the base model. switchModel
 * then builds ScrollPageViewParams, which turns the color strings into ints. It also builds pixel
 * layout params for the indicator from the dp frame values. enableSetPCFrame lets a caller check
 * whether that frame was given at all.
 */
package com.dianping.picassocommonmodules.model;

import android.widget.FrameLayout;

import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.DecodingFactory;
import com.dianping.jscore.model.Unarchived;
import com.dianping.picasso.ParsingJSHelper;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocommonmodules.widget.PCSSrollPageViewAdapter;
import com.dianping.picassocontroller.annotation.PCSIgnored;
import com.google.gson.annotations.Expose;

public class ScrollPageViewModel extends PicassoModel {
    @Expose
    public int pageIndex;
    @Expose
    public int direction;
    @Expose
    public boolean autoPlay;
    @Expose
    public boolean showPageControl;
    @Expose
    public String dotColorNormal;
    @Expose
    public String dotColorSelected;
    @Expose
    public int pageControlX;
    @Expose
    public int pageControlY;
    @Expose
    public int pageControlWidth;
    @Expose
    public int pageControlHeight;
    @Expose
    public int autoPlayTimeInteval;
    @Expose
    public boolean disableScroll;

    @Expose
    public boolean circularScrollEnable;

    @Expose
    public PicassoModel[] pageViews;

    @PCSIgnored
    public PCSSrollPageViewAdapter adapter;

    /**
     * Not decoded; it is only set by switchModel from the four pageControl values.
     */
    public FrameLayout.LayoutParams dotLayoutParams;


    @Override
    protected void readExtraProperty(int propertyId, Unarchived unarchived) throws ArchiveException {
        switch (propertyId) {
            case 1919:
                // The numeric values arrive as doubles, and the int cast truncates toward zero, so
                // 2.9 becomes 2 and -1.5 becomes -1; the other int fields below work the same way.
                this.direction = (int) unarchived.readDouble();
                break;
            case 2335:
                // Each page is decoded with the generic PicassoModel decoder, so pages can be any
                // model type that this decoder can produce.
                this.pageViews = unarchived.readArray(PicassoModel.PICASSO_DECODER);
                break;
            case 6019:
                this.pageIndex = (int) unarchived.readDouble();
                break;
            case 26769:
                this.showPageControl = unarchived.readBoolean();
                break;
            case 664:
                this.pageControlWidth = (int) unarchived.readDouble();
                break;

            case 22165:
                this.pageControlHeight = (int) unarchived.readDouble();
                break;

            case 26619:
                this.autoPlayTimeInteval = (int) unarchived.readDouble();
                break;

            case 44321:
                this.dotColorNormal = unarchived.readString();
                break;

            case 48213:
                this.dotColorSelected = unarchived.readString();
                break;

            case 28035:
                this.autoPlay = unarchived.readBoolean();
                break;

            case 3658:
                this.pageControlX = (int) unarchived.readDouble();
                break;

            case 3659:
                this.pageControlY = (int) unarchived.readDouble();
                break;

            case 10197:
                this.disableScroll = unarchived.readBoolean();
                break;

            case 20207:
                this.circularScrollEnable = unarchived.readBoolean();
                break;
            default:
                // Ids not matched above are common properties that the base model reads; without
                // this call they would be skipped.
                super.readExtraProperty(propertyId, unarchived);
        }
    }

    /**
     * Factory the decoding layer uses to create single instances and typed arrays of this model,
     * for example when it appears inside a parent's array.
     */
    public final static DecodingFactory<ScrollPageViewModel> PICASSO_DECODER = new DecodingFactory<ScrollPageViewModel>() {

        @Override
        public ScrollPageViewModel[] createArray(int size) {
            return new ScrollPageViewModel[size];
        }

        @Override
        public ScrollPageViewModel createInstance() {
            return new ScrollPageViewModel();
        }

    };

    @Override
    public void switchModel() {
        // A new params object is made on every call, so any colors parsed earlier are replaced
        // rather than merged.
        this.viewParams = new ScrollPageViewParams();
        this.viewParams.switchModel(this);

        // The dp values become pixels through the statically held context, so that context must be
        // set before switchModel runs.
        dotLayoutParams = new FrameLayout.LayoutParams(PicassoUtils.dip2px(ParsingJSHelper.sContext, pageControlWidth),
                PicassoUtils.dip2px(ParsingJSHelper.sContext, pageControlHeight));
        // Only the left and top margins are set, which places the indicator at (pageControlX,
        // pageControlY) from the top-left corner of its parent.
        dotLayoutParams.setMargins(PicassoUtils.dip2px(ParsingJSHelper.sContext, pageControlX),
                PicassoUtils.dip2px(ParsingJSHelper.sContext, pageControlY), 0, 0);
    }

    /**
     * True when at least one frame value is positive; for example x=0, y=0, w=0, h=10 gives true,
     * while all zeros or all negatives give false.
     */
    public boolean enableSetPCFrame() {
        return (pageControlX > 0 ||
                pageControlY > 0 ||
                pageControlWidth > 0 ||
                pageControlHeight > 0);
    }
}
