PCS.page({ title: "电影首页" });
