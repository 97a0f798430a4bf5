package com.fennovel.jmsmartutils.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JMJsonTest {

    @Test
    public void typeTokenKeepsGenericTypesAndBadStoredJsonGivesNull() {
        Map<String, List<Integer>> bean = JMJson.jsonToBean("{\"sizes\":[1,2]}",
                new TypeToken<Map<String, List<Integer>>>() {});
        assertEquals(Arrays.asList(1, 2), bean.get("sizes"));
        assertEquals("{\"sizes\":[1,2]}", JMJson.beanToJson(bean));
        assertNull(JMJson.getBean("{broken", new TypeToken<Map<String, String>>() {}));
    }
}
