package com.dianping.titans.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigSerializerTest {

    @Test
    public void aStoredConfigIsReadBackAsItsType() {
        ConfigSerializer<ServiceConfig> serializer = new ConfigSerializer<ServiceConfig>(ServiceConfig.class);
        ServiceConfig config = new ServiceConfig();
        config.scope = "movie";
        config.url = "https://m.test/app.js";
        ServiceConfig read = serializer.deserializeFromString(serializer.serializeAsString(config));
        assertEquals("movie", read.scope);
        assertEquals("https://m.test/app.js", read.url);
    }
}
