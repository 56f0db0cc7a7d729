/*
 * Keeps presses and reaction times as two lists that Gson turns into one JSON object, each
 * appended in arrival order. The getters hand out the live lists, so StatsCalculator reads current
 * data and any change made through them changes the store.
 */
package com.talvoro.buzzer;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics all three screens share, read and written whole with Gson: the buzzer presses
 * and the reaction times in milliseconds, in the order they came.
 */
public class StatsStore {
    private List<ReactionRecord> records = new ArrayList<>();
    private List<Integer> reactionTimes = new ArrayList<>();

    public void addRecord(ReactionRecord record) {
        records.add(record);
    }

    public void addReactionTime(Integer reactionTime) {
        reactionTimes.add(reactionTime);
    }

    public void clear() {
        records.clear();
        reactionTimes.clear();
    }

    public List<ReactionRecord> getRecords() {
        return records;
    }

    public List<Integer> getReactionTimes() {
        return reactionTimes;
    }
}
