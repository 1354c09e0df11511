package com.meituan.passport.pojo.request;

import static org.junit.Assert.assertEquals;

import com.meituan.passport.clickaction.Param;

import java.util.Map;

import org.junit.Test;

public class RiskParamsTest {

    @Test
    public void formCarriesJoinKeyAndPackageName() {
        RiskParams params = new RiskParams();
        params.joinKey = Param.create("join");
        params.packageName = Param.create("cn.brimelor.mobile.pipiplayer");
        params.lockParams();

        Map<String, Object> form = params.getFieldMap();
        assertEquals("join", form.get("joinkey"));
        assertEquals("cn.brimelor.mobile.pipiplayer", form.get("packageName"));
    }
}
