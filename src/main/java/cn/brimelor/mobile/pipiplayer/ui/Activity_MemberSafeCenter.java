/*
 * Shows the member_safe layout through BindViewActivity and adds no behavior of its own.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;

public class Activity_MemberSafeCenter extends BindViewActivity{
	
	@Override
	public int getLayout() {
		return R.layout.member_safe;
	}
}
