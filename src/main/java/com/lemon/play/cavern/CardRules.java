/*
 * Recognises, compares and searches plays of cards held as bytes. Everything runs on per-order
 * counts from counts: need builds the exact counts one play would take, classify finds the type
 * whose need equals a play's counts, and judge compares a play with the one on the table. beat,
 * lowest and covers serve the computer seats and the hints.
 */
package com.lemon.play.cavern;

import java.util.Arrays;

/**
 * The card rules. A card is its order (3 to 10, 11 J, 12 Q, 13 K, 14 A, 15 two, 16 small joker,
 * 17 big joker) times 4 plus its suit. A play is told by what it takes of each order.
 */
public class CardRules {
    public static final int SINGLE = 95, PAIR = 96, BOMB = 97, THREE = 98, PAIRS = 99, STRAIGHT = 100, THREE_ONE = 101, THREE_PAIR = 102;

    /**
     * How many of the first n cards there are of each order.
     */
    static int[] counts(byte[] cards, int n) {
        int[] cnt = new int[18];
        for (int i = 0; i < n; i++) {
            // Shifting off the two suit bits leaves the order, e.g. card 30 (7 << 2 | 2) counts
            // under 7; orders stay below 18, the array's size.
            cnt[cards[i] >> 2]++;
        }
        return cnt;
    }

    /**
     * What a play of this type, n cards and deciding order o takes of each order, or null when
     * there is no such play or cnt lacks it. A kicker is the lowest order that fits, preferring
     * the orders in want.
     */
    static int[] need(int[] cnt, int[] want, int type, int n, int o) {
        int[] need = new int[18];
        if (type == BOMB && n == 2) {
            // The two jokers, the highest bomb.
            need[16] = need[17] = 1;
            return o == 17 && cnt[16] > 0 && cnt[17] > 0 ? need : null;
        }
        // E.g. THREE_ONE with n 4 has width 3, len 1 and kicker 1, and 3 + 1 = 4 passes the size
        // check below.
        int width = type == SINGLE || type == STRAIGHT ? 1 : type == PAIR || type == PAIRS ? 2 : type == BOMB ? 4 : 3;
        int kicker = type == THREE_ONE ? 1 : type == THREE_PAIR ? 2 : 0;
        // Only straights and runs of pairs span several orders, up to A.
        int len = type == STRAIGHT || type == PAIRS ? n / width : 1;
        int minLen = type == STRAIGHT ? 5 : type == PAIRS ? 3 : 1;
        // Rejects sizes that don't add up, runs that are too short, and runs reaching past A; a
        // straight of 5 ending at 14 spans 10 to 14.
        if (len * width + kicker != n || len < minLen || (len > 1 && o > 14)) {
            return null;
        }
        for (int r = o - len + 1; r <= o; r++) {
            if (r < 3 || cnt[r] < width) {
                return null;
            }
            need[r] = width;
        }
        if (kicker > 0) {
            int k = 0;
            for (int r = 3; r <= 17; r++) {
                // The first fitting order is kept unless a later one has strictly more in want, so
                // ties keep the lowest order; the deciding order is never its own kicker.
                if (r != o && cnt[r] >= kicker && (k == 0 || want[r] > want[k])) {
                    k = r;
                }
            }
            if (k == 0) {
                return null;
            }
            need[k] = kicker;
        }
        return need;
    }

    /**
     * {type, deciding order} of the n cards, or {-1, 0} when they are no valid combination.
     */
    static int[] classify(byte[] cards, int n) {
        int[] cnt = counts(cards, n);
        for (int type = SINGLE; type <= THREE_PAIR; type++) {
            for (int o = 3; o <= 17; o++) {
                // With want equal to cnt the kicker is the order the play holds, so only an exact
                // match wins; {5,5,5,5,3} fails as THREE_PAIR because need takes three 5s, not
                // four.
                if (Arrays.equals(need(cnt, cnt, type, n, o), cnt)) {
                    return new int[]{type, o};
                }
            }
        }
        return new int[]{-1, 0};
    }

    /**
     * 0 when a play may follow the last one (none, lastType 0, when leading), -2 when it is not
     * the kind and length to beat, -3 when it is not higher. Any bomb beats a play that is none.
     */
    static int judge(int type, int n, int order, int lastType, int lastCount, int lastOrder) {
        if (lastType == 0 || (type == BOMB && lastType != BOMB)) {
            return 0;
        }
        // Two bombs may differ in count: the joker pair meets four-card bombs here, and its order
        // 17 always wins.
        if (type != lastType || (n != lastCount && type != BOMB)) {
            return -2;
        }
        return order > lastOrder ? 0 : -3;
    }

    /**
     * The lowest play in cnt of this type and n cards above order `above`, else the lowest bomb
     * that beats it; null when there is none.
     */
    static int[] beat(int[] cnt, int type, int n, int above) {
        for (int o = above + 1; o <= 17; o++) {
            int[] need = need(cnt, new int[18], type, n, o);
            if (need != null) {
                return need;
            }
        }
        if (type != BOMB) {
            // Falls back to the lowest four-card bomb; that call then tries the joker pair above
            // 16, and after a joker bomb nothing is left.
            return beat(cnt, BOMB, 4, 2);
        }
        return n == 4 ? beat(cnt, BOMB, 2, 16) : null;
    }

    /**
     * A lead: every card of the lowest order held.
     */
    static int[] lowest(int[] cnt) {
        int[] need = new int[18];
        int o = 3;
        // The caller must pass a hand holding cards; for 3, 3, 7 the lead is the pair of 3s.
        while (cnt[o] == 0) {
            o++;
        }
        need[o] = cnt[o];
        return need;
    }

    /**
     * True when need holds at least as many of every order as want, so a found play keeps every
     * card already chosen.
     */
    static boolean covers(int[] need, int[] want) {
        for (int r = 3; r <= 17; r++) {
            if (need[r] < want[r]) {
                return false;
            }
        }
        return true;
    }
}
