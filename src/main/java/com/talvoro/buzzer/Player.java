/*
 * Holds one player's number, fixed at construction and read through its getter.
 */
package com.talvoro.buzzer;

public class Player {
    protected Integer playerNumber;

    public Player(Integer playerId) {
        this.playerNumber = playerId;
    }

    public Integer getPlayerNumber() {
        return playerNumber;
    }
}
