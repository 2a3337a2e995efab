/*
 * Starts a Spring Boot context that scans com.jl, fetches the JLHazelcast bean and uses a map, a
 * list, an atomic counter, a topic and a map interceptor once each, printing what comes back.
 * OrderListener is subscribed to orders at startup because of its annotation, and
 * ShoutingInterceptor is reused by the tests.
 */
package example;

import cn.hutool.json.JSONObject;

import com.hazelcast.core.Message;
import com.hazelcast.core.MessageListener;
import com.hazelcast.map.MapInterceptor;
import com.jl.JLHazelcast;
import com.jl.annotation.JLTopicName;

import java.util.ArrayList;
import java.util.Arrays;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

/**
 * 使用JLHazelcast的示例应用
 */
@SpringBootApplication(scanBasePackages = "com.jl")
public class ExampleApplication {
    /**
     * 使用每个功能一次并打印结果
     */
    public static void main(String[] args) throws InterruptedException {
        // Try-with-resources closes the context when main ends, so the sleep below is what keeps
        // it open long enough for the topic listener to print.
        try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args)) {
            // getBean with the raw JLHazelcast class yields a raw type, so assigning it to
            // JLHazelcast<String> is an unchecked conversion.
            @SuppressWarnings("unchecked")
            JLHazelcast<String> jlHazelcast = context.getBean(JLHazelcast.class);
            jlHazelcast.setMap("configuration", "greeting", "hello");
            System.out.println("map: " + jlHazelcast.getMap("configuration", "greeting"));
            jlHazelcast.setList("names", Arrays.asList("ann", "bob"));
            System.out.println("list: " + new ArrayList<>(jlHazelcast.getList("names")));
            // On a fresh counter this prints 5, the value after adding 5.
            System.out.println("counter: " + jlHazelcast.setAtomicIn("visits", 5L));
            // Delivered asynchronously to OrderListener, which prints it under the topic label.
            jlHazelcast.sendTopic("orders", new JSONObject().set("order", 1));
            jlHazelcast.setMapInterceptor("shouting", new ShoutingInterceptor());
            jlHazelcast.setMap("shouting", "word", "quiet");
            // Prints QUIET!: the put stored QUIET and the get appended !.
            System.out.println("interceptor: " + jlHazelcast.getMap("shouting", "word"));
            // Topic messages arrive on another thread.
            Thread.sleep(1000L);
        }
    }

    /**
     * 打印orders主题消息的监听
     */
    @Component
    @JLTopicName("orders")
    static class OrderListener implements MessageListener<Object> {
        @Override
        public void onMessage(Message<Object> message) {
            System.out.println("topic: " + message.getMessageObject());
        }
    }

    /**
     * 放入时转为大写、读取时加上!的拦截器
     */
    public static class ShoutingInterceptor implements MapInterceptor {
        @Override
        public Object interceptGet(Object value) {
            // Null passes through unchanged, so a missing key still reads as null instead of the
            // text null!.
            return value == null ? null : value + "!";
        }

        @Override
        public void afterGet(Object value) {
        }

        @Override
        public Object interceptPut(Object oldValue, Object newValue) {
            return newValue.toString().toUpperCase();
        }

        @Override
        public void afterPut(Object value) {
        }

        @Override
        public Object interceptRemove(Object removedValue) {
            return null;
        }

        @Override
        public void afterRemove(Object value) {
        }
    }
}
