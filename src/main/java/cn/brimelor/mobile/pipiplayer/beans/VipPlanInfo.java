/*
 * Describes one membership plan with display and payment details and can be passed through a
 * Parcel. Only period, endDate and paychannel travel through writeToParcel and the Parcel
 * constructor, in that order. The recommend, support, pay type, icon, description and install
 * fields are rebuilt at their defaults, so a copy read from a Parcel has false flags, null
 * strings, icon 0 and isInstall true.
 */
package cn.brimelor.mobile.pipiplayer.beans;

import android.os.Parcel;
import android.os.Parcelable;

//表示会员计划信息类
public class VipPlanInfo  implements Parcelable {
    String period,endDate;
    int paychannel;
    boolean isRecommend,isSupport;

    String paytype;//支付方式
    int payIcon ;//图标ID
    String paydesc ;//给用户提示的消息
    /**
     * Defaults to true, so a plan counts as installed until setInstall(false) is called.
     */
    boolean isInstall =true;//判断是否安装



    public VipPlanInfo() {
    }

    /**
     * Reads period, endDate and then paychannel to match writeToParcel; changing the order in one
     * place without the other would assign values to the wrong fields.
     */
    protected VipPlanInfo(Parcel in) {
        this.period = in.readString();
        this.endDate = in.readString();
        this.paychannel = in.readInt();
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getPaychannel() {
        return paychannel;
    }

    public void setPaychannel(int paychannel) {
        this.paychannel = paychannel;
    }

    public int getPayIcon() {
        return payIcon;
    }

    public void setPayIcon(int payIcon) {
        this.payIcon = payIcon;
    }

    public String getPaydesc() {
        return paydesc;
    }

    public void setPaydesc(String paydesc) {
        this.paydesc = paydesc;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public void setInstall(boolean install) {
        isInstall = install;
    }

    /**
     * Sets only period and endDate, leaving paychannel at 0 and the booleans at their defaults,
     * with isInstall true.
     */
    public VipPlanInfo(String period, String endDate) {
        this.period = period;
        this.endDate = endDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay in step with the Parcel constructor: two strings first,
        // then the int.
        dest.writeString(this.period);
        dest.writeString(this.endDate);
        dest.writeInt(this.paychannel);
    }

    public static final Creator<VipPlanInfo> CREATOR = new Creator<VipPlanInfo>() {
        @Override
        public VipPlanInfo createFromParcel(Parcel source) {
            return new VipPlanInfo(source);
        }

        @Override
        public VipPlanInfo[] newArray(int size) {
            return new VipPlanInfo[size];
        }
    };
}
