/*
 * Subscribes every bean marked with @JLTopicName to the topic named in that annotation by handing
 * the bean to JLHazelcast.setTopicListener, once Spring has finished creating all singletons.
 */
package com.jl.config;

import com.jl.JLHazelcast;
import com.jl.annotation.JLTopicName;

import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.stereotype.Component;

/**
 * 订阅带有@JLTopicName的监听
 */
@Component
public class JLTopicListenerRegistrar implements SmartInitializingSingleton {
    private final ListableBeanFactory beanFactory;

    private final JLHazelcast<?> jlHazelcast;

    /**
     * 构造注入
     */
    public JLTopicListenerRegistrar(final ListableBeanFactory beanFactory, final JLHazelcast<?> jlHazelcast) {
        this.beanFactory = beanFactory;
        this.jlHazelcast = jlHazelcast;
    }

    /**
     * 所有单例创建后，按注解的topic名称添加监听
     */
    @Override
    public void afterSingletonsInstantiated() {
        // Waiting until every singleton exists means all annotated beans are built before any
        // subscribing; the annotation is looked up again by bean name to read the topic name, and
        // the bean itself is passed on as the listener.
        beanFactory.getBeansWithAnnotation(JLTopicName.class).forEach((beanName, bean) ->
                jlHazelcast.setTopicListener(beanFactory.findAnnotationOnBean(beanName, JLTopicName.class).value(), bean)
        );
    }
}
