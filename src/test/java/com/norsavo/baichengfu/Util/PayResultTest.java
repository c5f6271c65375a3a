package com.norsavo.baichengfu.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** An order is marked paid only on Alipay's status 9000. */
public class PayResultTest {

    @Test
    public void readsStatusAndResultOfPayV2() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "6001");
        raw.put("result", "");
        raw.put("memo", "用户中途取消");
        PayResult result = new PayResult(raw);
        assertEquals("6001", result.getResultStatus());
        assertEquals("", result.getResult());
        assertNull(new PayResult(null).getResultStatus());
    }
}
