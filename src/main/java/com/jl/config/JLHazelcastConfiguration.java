package com.jl.config;

import com.hazelcast.config.Config;
import com.hazelcast.config.EvictionPolicy;
import com.hazelcast.config.GroupConfig;
import com.hazelcast.config.ManagementCenterConfig;
import com.hazelcast.config.MapConfig;
import com.hazelcast.config.MaxSizeConfig;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Hazelcast的相关配置
 */
@Configuration
public class JLHazelcastConfiguration {
    /**
     * 实例化配置
     *
     * @return hazelcast config
     */
    @Bean
    public Config hazelCastConfig() {
        // 配置hazelcast的控制台
        ManagementCenterConfig mc = new ManagementCenterConfig();
        // Management center console address, enabled on the next line.
        mc.setUrl("http://127.0.0.1:8200/hazelcast");
        mc.setEnabled(true);
        // 配置hazelcast组
        Config config = new Config();
        // Members join only a cluster that has the same group name.
        GroupConfig gc = new GroupConfig("hazel-group");
        // Settings apply only to the map named "configuration". A time to live of 0 means its
        // entries never expire.
        // They are evicted, least recently used first, only when under 1 MB of heap is free.
        config.setInstanceName("hazelcast-instance")
                .addMapConfig(new MapConfig()
                        .setName("configuration")
                        .setMaxSizeConfig(new MaxSizeConfig(1, MaxSizeConfig.MaxSizePolicy.FREE_HEAP_SIZE))
                        .setEvictionPolicy(EvictionPolicy.LRU)
                        .setTimeToLiveSeconds(0)
                )

                .setGroupConfig(gc)
                .setManagementCenterConfig(mc);
        return config;
    }
}
