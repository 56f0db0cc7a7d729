/*
 * Holds one buzzer press as a player and the player count of its game;
 * StatsCalculator.getPressCount matches both fields when it counts presses.
 */
package com.talvoro.buzzer;

/**
 * One buzzer press: who pressed, in a game of how many players.
 */
public class ReactionRecord {
    private Player player;
    private Integer playerCount;

    public ReactionRecord(Player player, Integer playerCount) {
        this.player = player;
        this.playerCount = playerCount;
    }

    public Player getPlayer() {
        return player;
    }

    public Integer getPlayerCount() {
        return playerCount;
    }
}
