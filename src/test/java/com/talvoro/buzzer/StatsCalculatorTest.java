/*
 * Plain JUnit checks of StatsCalculator over an in-memory StatsStore, needing no Android runtime.
 */
package com.talvoro.buzzer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StatsCalculatorTest {

    private static StatsCalculator withTimes(int... times) {
        final StatsStore stats = new StatsStore();
        for (final int time : times) {
            stats.addReactionTime(time);
        }
        return new StatsCalculator(stats);
    }

    @Test
    public void countTakesTheNewestTimesAndZeroTakesAll() {
        // 5000 is the oldest time, so only count 0 sees it; the newest ten run from 100 to 1000.
        final StatsCalculator sc = withTimes(5000, 50, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000);
        assertEquals(Integer.valueOf(5000), sc.getMaxTime(0));
        assertEquals(Integer.valueOf(1000), sc.getMaxTime(10));
        assertEquals(Integer.valueOf(100), sc.getMinTime(10));
        // Count 100 exceeds the 12 stored times, so all of them are used and the oldest, 50, is
        // the minimum.
        assertEquals(Integer.valueOf(50), sc.getMinTime(100));
        // The newest ten sum to 5500, which averages to 550.0.
        assertEquals(550.0, sc.getAverageTime(10), 1e-9);
    }

    @Test
    public void emptyStoreGivesZeros() {
        final StatsCalculator sc = withTimes();
        assertEquals(0, sc.getMinTime(0).intValue());
        assertEquals(0, sc.getMaxTime(10).intValue());
        assertEquals(0.0, sc.getAverageTime(0), 0);
        assertEquals(0.0, sc.getMedianTime(100), 0);
    }

    @Test
    public void medianSortsAndAveragesTheMiddleOfAnEvenCount() {
        assertEquals(2.0, withTimes(3, 1, 2).getMedianTime(0), 0);
        // 3, 1, 2 sorts so that 2 is the middle; 4, 1, 3, 2 sorts to 1, 2, 3, 4, and 2 and 3 are
        // averaged.
        assertEquals(2.5, withTimes(4, 1, 3, 2).getMedianTime(0), 0);
    }

    @Test
    public void pressCountsMatchPlayerNumberAndPlayerCount() {
        final StatsStore stats = new StatsStore();
        stats.addRecord(new ReactionRecord(new Player(1), 2));
        stats.addRecord(new ReactionRecord(new Player(1), 2));
        stats.addRecord(new ReactionRecord(new Player(1), 3));
        stats.addRecord(new ReactionRecord(new Player(2), 2));
        final StatsCalculator sc = new StatsCalculator(stats);
        // Only two records match both number 1 and two players; player 1's three-player press is
        // counted separately.
        assertEquals(2, sc.getPressCount(new Player(1), 2).intValue());
        assertEquals(1, sc.getPressCount(new Player(1), 3).intValue());
        assertEquals(0, sc.getPressCount(new Player(2), 3).intValue());
    }
}
