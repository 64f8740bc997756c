/*
 * Stores subscribers in a HashMap keyed by int id and rejects null subscribers with a
 * RuntimeException. Subscribing again with an existing id replaces the earlier subscriber.
 * getSubscriber returns null for an id that was never subscribed.
 */
package com.plugin.view.recyclerview.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds subscribers keyed by an integer id.
 * @param <T> the subscribe type
 */
public class Subscribes<T>{
    private Map<Integer, T> subscribers;

    public Subscribes() {
        if (subscribers == null) subscribers = new HashMap<>();
    }

    public void subscribe(int actionId, T subscriber) {
        if (subscriber == null) {
            throw new RuntimeException("null subscriber is not supported!");
        }
        if (subscribers == null) subscribers = new HashMap<>();
        subscribers.put(actionId, subscriber);
    }

    public T getSubscriber(int actionId) {
        if (subscribers != null && subscribers.containsKey(actionId))
            return subscribers.get(actionId);
        return null;
    }

    public int getCount() {
        return subscribers.size();
    }

    public Set<Integer> getSubscribes() {
        // Returns the map's live key set, so later subscribe calls show up in it.
        return subscribers.keySet();
    }

    public boolean containsSubscribe(int actionId) {
        return subscribers.containsKey(actionId);
    }
}
