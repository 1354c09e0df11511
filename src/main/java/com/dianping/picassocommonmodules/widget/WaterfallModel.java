/*
 * Decodes the configuration of a waterfall list from the archived stream, property by property,
 * into public fields. The fields cover layout, batching, restore position, scroll targets and
 * refresh views. Fields keep their initializer defaults unless the matching property is decoded.
 * Nested views and items are decoded with PicassoModel's decoder. The adapter field is attached
 * separately and marked with PCSIgnored.
 */
package com.dianping.picassocommonmodules.widget;

import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.DecodingFactory;
import com.dianping.jscore.model.Unarchived;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.annotation.PCSIgnored;

public class WaterfallModel extends PicassoModel {
    public static final DecodingFactory<WaterfallModel> PICASSO_DECODER = new DecodingFactory<WaterfallModel>() {

        @Override
        public WaterfallModel[] createArray(int size) {
            return new WaterfallModel[size];
        }

        @Override
        public WaterfallModel createInstance() {
            return new WaterfallModel();
        }

    };

    /**
     * 列数量
     */
    public int columnCount = 1;
    /**
     * 是否横向布局
     */
    public int orientation = 1;
    public int rowSpacing;
    public int columnSpacing;
    public int columnMargin;
    /**
     * 默认batchCount是15个
     */
    public int batchCount = 15;
    /**
     * 恢复到哪个cell
     */
    public int initIndex = -1;
    /**
     * 恢复到cell的哪个Item
     */
    public int initItem = -1;
    public boolean animationToIndexPath = false;
    public boolean animationToOffset = false;

    public float offset;
    /**
     * Boxed so that null stands for no requested offset, unlike the primitive fields, which
     * default to 0.
     */
    public Integer toOffsetX;
    public Integer toOffsetY;

    public int itemCount;
    public String[] indexTitles;
    public String indexColor;
    public int[] sectionItemCounts;

    public PicassoModel[] items;
    public String refreshStatus;
    public PicassoModel refreshView;
    public PicassoModel loadingView;

    @PCSIgnored
    public PCSWaterfallAdapter adapter;

    @Override
    protected void readExtraProperty(int property, Unarchived u) throws ArchiveException {
        // Numeric properties arrive as doubles and are truncated by the int cast, so 2.9 becomes
        // 2.
        switch (property) {
            case 65013: // batchCount
                this.batchCount = (int) u.readDouble();
                break;
            case 19523: // initItem
                this.initItem = (int) u.readDouble();
                break;
            case 32162: // initIndex
                this.initIndex = (int) u.readDouble();
                break;
            case 26040: // animationToIndexPath
                this.animationToIndexPath = u.readBoolean();
                break;
            case 60580: // columnMargin
                this.columnMargin = (int) u.readDouble();
                break;
            case 23565: // columnSpacing
                this.columnSpacing = (int) u.readDouble();
                break;
            case 13145: // columnCount
                this.columnCount = (int) u.readDouble();
                break;
            case 32429: // refreshStatus
                this.refreshStatus = u.readString();
                break;
            case 55740: // itemCount
                // The stored count is one more than the decoded value, while the only section
                // records the decoded value itself. For example, decoded 10 gives itemCount 11 and
                // sectionItemCounts {10}.
                this.itemCount = (int) u.readDouble() + 1;
                this.sectionItemCounts = new int[]{this.itemCount - 1};
                break;
            case 4754: // animationToOffset
                this.animationToOffset = u.readBoolean();
                break;
            case 55561: // rowSpacing
                this.rowSpacing = (int) u.readDouble();
                break;
            case 23584: // refreshView
                this.refreshView = u.readObject(PicassoModel.PICASSO_DECODER);
                break;
            case 37377: // loadingView
                this.loadingView = u.readObject(PicassoModel.PICASSO_DECODER);
                break;
            case 59328: // items
                // Each element is decoded with the generic PicassoModel decoder, not a more
                // specific one.
                this.items = u.readArray(PicassoModel.PICASSO_DECODER);
                break;
            case 34602: // toOffsetX
                // Auto-boxing stores the truncated value, so once this property is decoded the
                // field is no longer null.
                this.toOffsetX = (int) u.readDouble();
                break;
            case 34603: // toOffsetY
                this.toOffsetY = (int) u.readDouble();
                break;
            default:
                // Keys not handled here fall through to PicassoModel's own property decoding.
                super.readExtraProperty(property, u);
        }
    }
}
