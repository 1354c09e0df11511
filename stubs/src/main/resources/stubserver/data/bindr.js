{"adview":"1","name":"皮皮影视","pack":"cn.brimelor.mobile.pipiplayer","url":"/pipi/protocol/vip.html","comment":"绑定推荐","subtitle":"看大片"}
