/*
 * Spring service that runs single operations on a Hazelcast cluster's named structures:
 * string-keyed maps of type V, lists of V, topics and atomic long counters. Every method except
 * the constructor looks its structure up by name through the one injected instance and then
 * performs one call on it. The only state the class holds is that instance, so any caller using
 * the same name reaches the same cluster-wide structure. Topic messages are sent as JSON text.
 */
package com.jl;

import cn.hutool.json.JSONObject;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IAtomicLong;
import com.hazelcast.core.IList;
import com.hazelcast.core.IMap;
import com.hazelcast.core.ITopic;
import com.hazelcast.core.MessageListener;
import com.hazelcast.map.MapInterceptor;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * hz快捷操作
 */
@Service
public class JLHazelcast<V> {
    /**
     * Set once by the constructor and then only read.
     */
    private HazelcastInstance hazelcastInstance;

    /**
     * 向map中放入一个值
     */
    public void setMap(String mapName, String mapKey, V mapValue) {
        IMap<String, V> hazelcastMap = hazelcastInstance.getMap(mapName);
        // put replaces any value already stored under mapKey.
        hazelcastMap.put(mapKey, mapValue);
    }

    /**
     * 创建一个map
     */
    public void setMap(String mapName, Map<String, V> mapValue) {
        IMap<String, V> hazelcastMap = hazelcastInstance.getMap(mapName);
        // putAll only adds or overwrites entries, so keys already in the map that are not in
        // mapValue stay.
        hazelcastMap.putAll(mapValue);
    }

    /**
     * 获取map中的一个值
     */
    public V getMap(String mapName, String mapKey) {
        IMap<String, V> hazelcastMap = hazelcastInstance.getMap(mapName);
        return hazelcastMap.get(mapKey);
    }

    /**
     * 获取到一个map
     */
    public Map<String, V> getMap(String mapName) {
        // Returns the distributed map object itself, typed as a plain Map, so writes through it
        // reach the cluster.
        return hazelcastInstance.getMap(mapName);
    }

    /**
     * 获取到一个map
     */
    public IMap<String, V> getIMap(String mapName) {
        // Same lookup as getMap(String), but keeps the IMap type so callers can reach
        // Hazelcast-specific operations.
        return hazelcastInstance.getMap(mapName);
    }

    /**
     * 移除map
     */
    public void removeMap(String mapName, String mapKey) {
        IMap<String, V> hazelcastMap = hazelcastInstance.getMap(mapName);
        hazelcastMap.remove(mapKey);
    }

    /**
     * 清空map
     */
    public void clearMap(String mapName) {
        IMap<String, V> hazelcastMap = hazelcastInstance.getMap(mapName);
        hazelcastMap.clear();
    }

    /**
     * 设置一个list
     */
    public void setList(String listName, V listValue) {
        IList<V> hazelcastList = hazelcastInstance.getList(listName);
        hazelcastList.add(listValue);
    }

    /**
     * 创建一个list
     */
    public void setList(String listName, List<V> listValue) {
        IList<V> hazelcastList = hazelcastInstance.getList(listName);
        hazelcastList.addAll(listValue);
    }

    /**
     * 获取到一个list
     */
    public List<V> getList(String listName) {
        // Returns the distributed list itself, so changes made through it are seen cluster-wide.
        return hazelcastInstance.getList(listName);
    }

    /**
     * 共群中移除序号为index的内容值
     */
    public void removeIndexList(String listName, int index) {
        IList<V> hazelcastList = hazelcastInstance.getList(listName);
        // Because index is a primitive int, this calls the positional remove; an index outside the
        // list throws IndexOutOfBoundsException.
        hazelcastList.remove(index);
    }

    /**
     * 共群中移除值为value的内容
     */
    public void removeValueList(String listName, V value) {
        IList<V> hazelcastList = hazelcastInstance.getList(listName);
        // remove(Object) drops only the first element equal to value.
        hazelcastList.remove(value);
    }

    /**
     * 移除所有的list 内容
     */
    public void clearList(String listName) {
        hazelcastInstance.getList(listName).clear();
    }

    /**
     * 发送一个Topic
     */
    public void sendTopic(String topicName, JSONObject topicMessage) {
        ITopic<Object> topic = hazelcastInstance.getTopic(topicName);
        // Listeners receive the JSON text as a String, not the JSONObject.
        topic.publish(topicMessage.toString());
    }

    /**
     * 监听
     */
    public void setTopicListener(String topicName, Object messageListener) {
        ITopic<Object> topic = hazelcastInstance.getTopic(topicName);
        // The argument must implement MessageListener, or this cast throws ClassCastException and
        // no listener is registered.
        topic.addMessageListener((MessageListener<Object>) messageListener);
    }

    /**
     * 对AtomicId 进增值操作
     */
    public long setAtomicIn(String atomicId, long delta) {
        // A counter name not used before starts at 0, so setAtomicIn("c", 5) on a fresh name
        // returns 5.
        IAtomicLong atomicLong = hazelcastInstance.getAtomicLong(atomicId);
        // The function may run on another member; IFunction is Serializable, so the lambda is too.
        // Long addition wraps on overflow.
        return atomicLong.alterAndGet(value ->
                value + delta
        );
    }

    /**
     * 对AtomicId 进减值操作
     */
    public long setAtomicId(String atomicId, long delta) {
        // Works on the same counter namespace as setAtomicIn, so the two can be mixed on one name.
        IAtomicLong atomicLong = hazelcastInstance.getAtomicLong(atomicId);
        // Subtracts, so a value of 10 with delta 3 returns 7.
        return atomicLong.alterAndGet(value ->
                value - delta
        );
    }

    /**
     * 对AtomicId 进+1操作
     */
    public long setAtomicIn(String atomicId) {
        IAtomicLong atomicLong = hazelcastInstance.getAtomicLong(atomicId);
        // Returns the value after the increment, for example 4 becomes 5 and 5 is returned.
        return atomicLong.alterAndGet(value ->
                value + 1L
        );
    }

    /**
     * 对AtomicId 进-1操作
     */
    public long setAtomicId(String atomicId) {
        IAtomicLong atomicLong = hazelcastInstance.getAtomicLong(atomicId);
        // Nothing stops the value going below zero: a fresh counter returns -1.
        return atomicLong.alterAndGet(value ->
                value - 1L
        );
    }

    /**
     * 获取AtomicId
     */
    public long getAtomic(String atomicId) {
        IAtomicLong atomicLong = hazelcastInstance.getAtomicLong(atomicId);
        return atomicLong.get();
    }

    /**
     * 清空AtomicId
     */
    public long emptyAtomic(String atomicId) {
        IAtomicLong atomicLong = hazelcastInstance.getAtomicLong(atomicId);
        // Returns the value before the reset, so a counter at 7 returns 7 and is left at 0.
        return atomicLong.getAndSet(0L);
    }

    /**
     * 设置一个拦截器，这个拦截器和IMap集成
     */
    public void setMapInterceptor(String mapName, MapInterceptor mapInterceptor) {
        IMap<String, V> hazelcastMap = hazelcastInstance.getMap(mapName);
        // The interceptor is added to the named map itself, so it also sees operations done
        // through getIMap or getMap.
        hazelcastMap.addInterceptor(mapInterceptor);
    }

    /**
     * 构造注入hazelcast实例
     *
     * @param hazelcastInstance hz
     */
    public JLHazelcast(final HazelcastInstance hazelcastInstance) {
        this.hazelcastInstance = hazelcastInstance;
    }

}
