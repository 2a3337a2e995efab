/*
 * Boots a Spring context from the nested Application, which scans com.jl, and checks the
 * JLHazelcast features (maps, lists, topics, atomic counters, map interceptors) against the live
 * HazelcastInstance. All tests share one context and cluster, so each uses its own structure name
 * to keep its data apart.
 */
package com.jl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.json.JSONObject;

import com.hazelcast.config.Config;
import com.hazelcast.config.EvictionPolicy;
import com.hazelcast.config.MapConfig;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.Message;
import com.hazelcast.core.MessageListener;
import com.jl.annotation.JLTopicName;

import example.ExampleApplication.ShoutingInterceptor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.stereotype.Component;

/**
 * 通过Spring上下文测试JLHazelcast
 */
@SpringBootTest
class JLHazelcastTest {
    @Autowired
    private JLHazelcast<String> jlHazelcast;

    @Autowired
    private HazelcastInstance hazelcastInstance;

    @Autowired
    private Application.OrderListener orderListener;

    @Test
    void configuration() {
        Config config = hazelcastInstance.getConfig();
        assertEquals("hazelcast-instance", hazelcastInstance.getName());
        assertEquals("hazel-group", config.getGroupConfig().getName());
        MapConfig mapConfig = config.getMapConfig("configuration");
        assertEquals(EvictionPolicy.LRU, mapConfig.getEvictionPolicy());
        // A time-to-live of 0 means entries in this map are never expired by age.
        assertEquals(0, mapConfig.getTimeToLiveSeconds());
        jlHazelcast.setMap("configuration", "key", "value");
        assertEquals("value", jlHazelcast.getMap("configuration", "key"));
        assertTrue(config.getManagementCenterConfig().isEnabled());
        assertEquals("http://127.0.0.1:8200/hazelcast", config.getManagementCenterConfig().getUrl());
    }

    @Test
    void map() {
        jlHazelcast.setMap("test-map", "a", "1");
        Map<String, String> values = new HashMap<>();
        values.put("b", "2");
        values.put("c", "3");
        // The bulk put adds to the existing entry rather than replacing the map, leaving a=1, b=2,
        // c=3.
        jlHazelcast.setMap("test-map", values);
        assertEquals("1", jlHazelcast.getMap("test-map", "a"));
        assertNull(jlHazelcast.getMap("test-map", "absent"));
        // The write through the returned map is seen by getIMap, so getMap without a key exposes
        // the live distributed map.
        jlHazelcast.getMap("test-map").put("d", "4");
        assertEquals("4", jlHazelcast.getIMap("test-map").get("d"));
        jlHazelcast.removeMap("test-map", "a");
        // Four entries a to d, minus a, leave 3.
        assertEquals(3, jlHazelcast.getMap("test-map").size());
        jlHazelcast.clearMap("test-map");
        assertTrue(jlHazelcast.getIMap("test-map").isEmpty());
    }

    @Test
    void list() {
        jlHazelcast.setList("test-list", "x");
        // The list is appended to, not replaced: x followed by y, x, z gives [x, y, x, z].
        jlHazelcast.setList("test-list", Arrays.asList("y", "x", "z"));
        assertEquals(Arrays.asList("x", "y", "x", "z"), jlHazelcast.getList("test-list"));
        jlHazelcast.removeIndexList("test-list", 1);
        // Removing index 1 drops y to give [x, x, z]; removing the value x then drops only the
        // first x, leaving [x, z].
        jlHazelcast.removeValueList("test-list", "x");
        assertEquals(Arrays.asList("x", "z"), jlHazelcast.getList("test-list"));
        // With two elements the highest valid index is 1, so index 2 fails.
        assertThrows(IndexOutOfBoundsException.class, () -> jlHazelcast.removeIndexList("test-list", 2));
        jlHazelcast.clearList("test-list");
        assertEquals(Collections.emptyList(), jlHazelcast.getList("test-list"));
    }

    @Test
    void topic() throws InterruptedException {
        BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        jlHazelcast.setTopicListener("test-topic", (MessageListener<Object>) message -> received.add(message.getMessageObject()));
        JSONObject json = new JSONObject().set("id", 1);
        jlHazelcast.sendTopic("test-topic", json);
        // The listener gets the JSON's string form, not the JSONObject, hence the toString
        // comparison; poll waits up to 10 seconds because delivery happens on another thread.
        assertEquals(json.toString(), received.poll(10, TimeUnit.SECONDS));
        // An object that is not a MessageListener is rejected with ClassCastException.
        assertThrows(ClassCastException.class, () -> jlHazelcast.setTopicListener("test-topic", "not a listener"));
    }

    @Test
    void annotatedTopicListener() throws InterruptedException {
        // A message on another topic goes first; if it reached OrderListener it would arrive
        // before or after id 2 and break one of the two assertions below.
        jlHazelcast.sendTopic("other-orders", new JSONObject().set("id", 1));
        JSONObject json = new JSONObject().set("id", 2);
        jlHazelcast.sendTopic("test-orders", json);
        assertEquals(json.toString(), orderListener.received.poll(10, TimeUnit.SECONDS));
        // The short poll must come back empty, showing the other-orders message was never
        // delivered.
        assertNull(orderListener.received.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    void atomic() {
        // The test expects a fresh counter at 0: adding 5 gives 5, subtracting 3 gives 2, the
        // no-argument forms add then subtract 1 (3, then 2), and emptyAtomic returns the old value
        // 2 before resetting to 0.
        assertEquals(5L, jlHazelcast.setAtomicIn("test-atomic", 5L));
        assertEquals(2L, jlHazelcast.setAtomicId("test-atomic", 3L));
        assertEquals(3L, jlHazelcast.setAtomicIn("test-atomic"));
        assertEquals(2L, jlHazelcast.setAtomicId("test-atomic"));
        assertEquals(2L, jlHazelcast.getAtomic("test-atomic"));
        assertEquals(2L, jlHazelcast.emptyAtomic("test-atomic"));
        assertEquals(0L, jlHazelcast.getAtomic("test-atomic"));
    }

    @Test
    void mapInterceptor() {
        jlHazelcast.setMapInterceptor("test-intercepted", new ShoutingInterceptor());
        jlHazelcast.setMap("test-intercepted", "a", "quiet");
        // The interceptor upper-cases on put and appends ! on get, so quiet is stored as QUIET and
        // read back as QUIET!.
        assertEquals("QUIET!", jlHazelcast.getMap("test-intercepted", "a"));
    }

    /**
     * 如同使用者的应用：自动配置并扫描com.jl
     */
    @SpringBootApplication(scanBasePackages = "com.jl")
    static class Application {
        /**
         * 带有@JLTopicName的监听
         */
        @Component
        @JLTopicName("test-orders")
        static class OrderListener implements MessageListener<Object> {
            /**
             * Messages arrive on another thread, so a blocking queue lets the test wait for them
             * with a timeout.
             */
            final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

            @Override
            public void onMessage(Message<Object> message) {
                received.add(message.getMessageObject());
            }
        }
    }
}
