/*
 * Holds the player's running score, to which each hand's result is added.
 */
package com.lemon.play.cavern;

/**
 * The player's standing, shown on the table.
 */
public class UserInfo {
    public int score;
}
