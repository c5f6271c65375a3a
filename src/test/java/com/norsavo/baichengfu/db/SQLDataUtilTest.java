package com.norsavo.baichengfu.db;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The chat screen shows the newest 30 messages of its conversation and pulls older ones 30 at a time. */
@RunWith(RobolectricTestRunner.class)
public class SQLDataUtilTest {

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(SQLDataUtil.class, "instance", null);
    }

    @Test
    public void pagesFromTheNewestWithinOneConversation() {
        SQLDataUtil store = SQLDataUtil.newInstance();
        for (int i = 1; i <= 65; i++) {
            store.saveMessage(message(20, i));
        }
        store.saveMessage(message(10, 100));
        assertEquals(range(36, 65), times(store.loadMessage(0, 20, RuntimeEnvironment.getApplication())));
        assertEquals(range(6, 35), times(store.loadMessage(1, 20, RuntimeEnvironment.getApplication())));
        assertEquals(range(1, 5), times(store.loadMessage(2, 20, RuntimeEnvironment.getApplication())));
        assertEquals(range(100, 100), times(store.loadMessage(0, 10, RuntimeEnvironment.getApplication())));
    }

    private static IMBean message(int tag, long time) {
        IMBean bean = new IMBean();
        bean.tag = tag;
        bean.type = 1;
        bean.msgId = "u1";
        bean.data = "消息" + time;
        bean.time = time;
        return bean;
    }

    private static List<Long> times(List<IMBean> page) {
        List<Long> times = new ArrayList<>();
        for (IMBean bean : page) {
            times.add(bean.time);
        }
        return times;
    }

    private static List<Long> range(long from, long to) {
        List<Long> list = new ArrayList<>();
        for (long t = from; t <= to; t++) {
            list.add(t);
        }
        return list;
    }
}
