/*
 * Answers each query from the StatsStore's current lists, with nothing cached. The time statistics
 * take their list from newestTimes, which gives all of it or only its tail, while getPressCount
 * scans every record. Minimum and maximum stay whole milliseconds; average and median come back as
 * doubles.
 */
package com.talvoro.buzzer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Statistics over a StatsStore. A count of 0 means all reaction times, any other count the newest
 * that many; with no times every statistic is 0.
 */
public class StatsCalculator {
    private final StatsStore stats;

    public StatsCalculator(StatsStore stats) {
        this.stats = stats;
    }

    private List<Integer> newestTimes(int count) {
        final List<Integer> times = stats.getReactionTimes();
        // A count at or above the list size also takes everything; for example, count 100 over 12
        // times uses all 12.
        if (count == 0 || count >= times.size()) {
            return times;
        }
        return times.subList(times.size() - count, times.size());
    }

    public Integer getMinTime(int count) {
        final List<Integer> times = newestTimes(count);
        return times.isEmpty() ? 0 : Collections.min(times);
    }

    public Integer getMaxTime(int count) {
        final List<Integer> times = newestTimes(count);
        return times.isEmpty() ? 0 : Collections.max(times);
    }

    public Double getAverageTime(int count) {
        final List<Integer> times = newestTimes(count);
        if (times.isEmpty()) {
            return 0.0;
        }
        double sum = 0;
        for (final Integer time : times) {
            sum += time;
        }
        return sum / times.size();
    }

    public Double getMedianTime(int count) {
        // Copied before sorting so that the store's times keep their arrival order, which
        // newestTimes relies on.
        final List<Integer> times = new ArrayList<>(newestTimes(count));
        if (times.isEmpty()) {
            return 0.0;
        }
        Collections.sort(times);
        final int middle = times.size() / 2;
        if (times.size() % 2 == 0) {
            // With sorted 1, 2, 3, 4, middle is 2, so the result is (2 + 3) / 2.0 = 2.5; dividing
            // by 2.0 keeps the half.
            return (times.get(middle - 1) + times.get(middle)) / 2.0;
        }
        return times.get(middle).doubleValue();
    }

    /**
     * Counts the presses by the player with this number in games of this many players.
     */
    public Integer getPressCount(Player player, Integer playerCount) {
        int count = 0;
        for (final ReactionRecord record : stats.getRecords()) {
            // Matches by player number, so a fresh Player with the same number counts.
            if (record.getPlayer().getPlayerNumber().equals(player.getPlayerNumber())
                    && record.getPlayerCount().equals(playerCount)) {
                count++;
            }
        }
        return count;
    }
}
