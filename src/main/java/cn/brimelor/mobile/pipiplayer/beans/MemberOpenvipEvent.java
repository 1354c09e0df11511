/*
 * Event for the VIP opening flow: constants 0 to 10 name the steps, from showing the bind dialog
 * through pay success, failure or cancel to refreshing the account view. The fields carry a return
 * code, the chosen pay channel and the key of the next step.
 */
package cn.brimelor.mobile.pipiplayer.beans;

public class MemberOpenvipEvent {
	
	public static final int SHOW_BINDDIALOG=0;
	public static final int REFRESH=1;
	public static final int DOWNLOAD_MORE=2;
	public static final int REFRESH_WEBVIEW=3;
	public static final int PAY_SUCCESS=4;//成功跳转到下一步
	public static final int PAY_FAIL=5;//支付失败
	public static final int PAY_CANCEL=6;//取消支付
	public static final int REFRESH_PLANINFO=7;//用户选择套餐刷新界面
	public static final int REFRESH_PAYCHANNEL=8;//更改支付通道刷新界面
	public static final int UPLOADDEVICEINFO=9;//开户刷新界面
	public static final int REFRESH_USERINFO=10;//刷新账户界面

	private int retCode;
	private int paychannel;
	private String nextStepKey;
	public int getPaychannel() {
		return paychannel;
	}
	public void setPaychannel(int paychannel) {
		this.paychannel = paychannel;
	}
	public int getRetCode() {
		return retCode;
	}
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	public String getNextStepKey() {
		return nextStepKey;
	}
	public void setNextStepKey(String nextStepKey) {
		this.nextStepKey = nextStepKey;
	}
	
}
