/*
 * Stand-in for Picasso's view model: one node of the view tree that a controller's layout produces. It is
 * decoded from a JSON archive; keys that are numbers are property ids handed to readExtraProperty.
 */
package com.dianping.picasso.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.DecodingFactory;
import com.dianping.jscore.model.Unarchived;
import com.dianping.picasso.model.params.PicassoModelParams;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PicassoModel implements Parcelable, Unarchived.Decodable {

    /** The view type; a model without a type is a null model. */
    public int type = -1;
    public String hostId;
    public String viewId;
    public String tag;
    public float x;
    public float y;
    public float width;
    public float height;
    public boolean hidden;
    /** Background gradient colours (#RRGGBB or #AARRGGBB) and its GradientDrawable.Orientation ordinal. */
    public String startColor;
    public String endColor;
    public int orientation;
    public float borderWidth;
    public String borderColor;

    /** What the view needs of this model, made by switchModel once the model is decoded. */
    protected PicassoModelParams viewParams;

    private JSONObject archive;

    public PicassoModel() {
    }

    public boolean isNull() {
        return type < 0;
    }

    @Override
    public void decode(JSONObject archive) throws ArchiveException {
        this.archive = archive;
        type = archive.optInt("type", -1);
        hostId = archive.optString("hostId", null);
        viewId = archive.optString("viewId", null);
        tag = archive.optString("tag", null);
        x = (float) archive.optDouble("x", 0);
        y = (float) archive.optDouble("y", 0);
        width = (float) archive.optDouble("width", 0);
        height = (float) archive.optDouble("height", 0);
        hidden = archive.optBoolean("hidden");
        startColor = archive.optString("startColor", null);
        endColor = archive.optString("endColor", null);
        orientation = archive.optInt("orientation", 0);
        borderWidth = (float) archive.optDouble("borderWidth", 0);
        borderColor = archive.optString("borderColor", null);
        Iterator<String> keys = archive.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            int propertyId;
            try {
                propertyId = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                continue;
            }
            readExtraProperty(propertyId, new Unarchived(archive.opt(key)));
        }
        switchModel();
    }

    /** Works out the view params from the decoded values. */
    @SuppressWarnings("unchecked")
    public void switchModel() {
        viewParams = new PicassoModelParams();
        viewParams.switchModel(this);
    }

    public PicassoModelParams getViewParams() {
        return viewParams;
    }

    /** Reads one property that the base model does not know; the base model skips it. */
    protected void readExtraProperty(int propertyId, Unarchived unarchived) throws ArchiveException {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(archive != null ? archive.toString() : "{}");
    }

    public static final DecodingFactory<PicassoModel> PICASSO_DECODER = new DecodingFactory<PicassoModel>() {
        @Override
        public PicassoModel[] createArray(int count) {
            return new PicassoModel[count];
        }

        @Override
        public PicassoModel createInstance() {
            return new PicassoModel();
        }
    };

    public static final Creator<PicassoModel> CREATOR = new Creator<PicassoModel>() {
        @Override
        public PicassoModel createFromParcel(Parcel in) {
            PicassoModel model = new PicassoModel();
            try {
                model.decode(new JSONObject(in.readString()));
            } catch (JSONException | ArchiveException e) {
                e.printStackTrace();
            }
            return model;
        }

        @Override
        public PicassoModel[] newArray(int size) {
            return new PicassoModel[size];
        }
    };
}
