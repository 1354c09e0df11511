{"page":1,"data":[{"name":"皮皮影视","pack":"cn.brimelor.mobile.pipiplayer","url":"/pipi/protocol/vip.html","subtitle":"看大片","img":"images/movie/1001.png"}],"show_data":[]}
