/*
 * Robolectric tests that drive the table screen through touches and timed looper steps, and call
 * the game and rule methods directly. Helpers build cards and hands, set the play to beat, and
 * advance the main looper so the delayed turn steps run; playing seats the player as landlord
 * holding given cards at its turn. The tests cover dealing, bidding, selection, refused and
 * allowed plays, computer turns, the result panel, and the rule, hint and image methods.
 */
package com.lemon.play.cavern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Each test gets a new activity built through onCreate to resume, so no state carries over.
     */
    private final MainUI ui = Robolectric.buildActivity(MainUI.class).setup().get();
    private final CardTable table = ui.gameView.table;

    /** Cards of these orders, suits counted up where an order repeats. */
    private static byte[] cards(int... orders) {
        // Suits count earlier copies of the same order, so cards(7, 7, 7, 3) gives 28, 29, 30 and
        // 12; distinct bytes let play remove exactly these cards.
        byte[] cards = new byte[orders.length];
        for (int i = 0; i < orders.length; i++) {
            int suit = 0;
            for (int j = 0; j < i; j++) {
                suit += orders[j] == orders[i] ? 1 : 0;
            }
            cards[i] = (byte) (orders[i] << 2 | suit);
        }
        return cards;
    }

    private void hand(int seat, int... orders) {
        // Overwrites the seat's first slots and sorts them, as a dealt hand would be.
        System.arraycopy(cards(orders), 0, ui.hands[seat], 0, orders.length);
        ui.cardCounts[seat] = orders.length;
        Arrays.sort(ui.hands[seat], 0, orders.length);
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both 0; the last argument is the meta state.
        ui.gameView.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tap(Point p, int width, int height) {
        // Touches the centre of the button rectangle whose top left corner is p.
        touch(MotionEvent.ACTION_DOWN, p.x + width / 2f, p.y + height / 2f);
        touch(MotionEvent.ACTION_UP, p.x + width / 2f, p.y + height / 2f);
    }

    private void step(long millis) {
        // Advances the paused main looper's clock so posted, delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void draw() {
        // Draws into an off-screen bitmap so the drawing code runs for the current state.
        ui.gameView.draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)));
    }

    private void startGame() {
        // This point lies in the start area; step(0) runs what the touch posted.
        touch(MotionEvent.ACTION_DOWN, 640, 650);
        step(0);
    }

    /** The player is landlord at bid 1 and its turn comes, holding p0; the seats hold p1 and p2. */
    private void playing(int[] p0, int[] p1, int[] p2) {
        startGame();
        hand(0, p0);
        hand(1, p1);
        hand(2, p2);
        // A bid of 1 makes GetBeiShu 1; state 17 with turn 0 lets step(1000) bring the chain to
        // the player's turn.
        ui.bids[0] = 1;
        ui.landlord = 0;
        ui.turn = 0;
        ui.state = 17;
        step(1000);
        draw();
    }

    private void follow(int type, int order, int count, int seat) {
        ui.lastType = type;
        ui.lastOrder = order;
        ui.lastCount = count;
        // lastSeat decides when two passes clear the round.
        ui.lastSeat = seat;
    }

    private int canPlay(int... orders) {
        ui.SetSelPokers(cards(orders), orders.length);
        return ui.PeopleCanChu();
    }

    private String dialogMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void tapInStartAreaStartsTheGameAndDeals() {
        // x 100 lies outside the start area, so nothing starts.
        touch(MotionEvent.ACTION_DOWN, 100, 650);
        assertFalse(MainUI.gameStarted);
        startGame();
        assertTrue(MainUI.gameStarted);
        assertEquals(View.GONE, ui.startPanel.getVisibility());
        assertEquals(0, ui.settings.backgroundIndex);
        assertEquals(12, ui.GetState());
        Set<Byte> dealt = new HashSet<>();
        for (int seat = 0; seat < 3; seat++) {
            assertEquals(17, ui.GetCardCount(seat));
            for (int i = 0; i < 17; i++) {
                dealt.add(ui.hands[seat][i]);
            }
        }
        byte[] bottom = new byte[3];
        ui.GetDiCards(bottom);
        for (byte card : bottom) {
            dealt.add(card);
        }
        // 54 distinct bytes show the whole deck was dealt without repeats.
        assertEquals(54, dealt.size());
        draw();
    }

    @Test
    public void playerBidsWithTheButtonsAboveTheCurrentBidAndTheLandlordTakesTheBottom() {
        startGame();
        // Seat 2 already bid 1; the first button leaves the player's bid at 0, and the third bids
        // 3, which ends the bidding at once.
        ui.bids[2] = 1;
        ui.turn = 0;
        step(1000);
        assertTrue(ui.IsWaiting());
        draw();
        tap(table.bidPoints[0], table.smallCardSize.x, table.smallCardSize.y);
        assertEquals(0, ui.GetJiaoFen(0));
        tap(table.bidPoints[2], table.smallCardSize.x, table.smallCardSize.y);
        assertEquals(3, ui.GetJiaoFen(0));
        assertTrue(shadowOf(ui.settings.soundPool).wasResourcePlayed(R.raw.male_40));
        assertEquals(13, ui.GetState());
        assertEquals(0, ui.GetDiZhuIndex());
        draw();
        // After the pause DaDi gives the landlord 20 cards, and the multiplier stays at the bid,
        // 3.
        step(1000);
        assertEquals(17, ui.GetState());
        assertEquals(20, ui.GetCardCount(0));
        assertEquals(3, ui.GetBeiShu());
    }

    @Test
    public void biddingEndsAtThreeOrAfterOneRoundAndAllPassingDealsAgain() {
        startGame();
        int[] weak = {3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 3, 4, 5, 6, 7, 8};
        // Two jokers, three twos and two aces make strength 14, so seat 1 bids 3 and becomes
        // landlord at once.
        hand(1, 16, 17, 15, 15, 15, 14, 14, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        hand(2, weak);
        ui.turn = 1;
        assertFalse(ui.JiaoFen());
        assertEquals(3, ui.GetJiaoFen(1));
        assertEquals(13, ui.GetState());
        assertEquals(1, ui.GetDiZhuIndex());

        ui.Clear();
        ui.state = 12;
        hand(1, weak);
        hand(2, weak);
        ui.turn = 0;
        ui.JiaoFen2(1);
        // The weak hands hold no ace, two or joker, so seats 1 and 2 pass with -1; the turn
        // reaching the player's bid ends bidding with the player as landlord.
        assertFalse(ui.JiaoFen());
        assertFalse(ui.JiaoFen());
        assertEquals(-1, ui.GetJiaoFen(2));
        assertTrue(ui.GetQiangCheck(2));
        assertEquals(13, ui.GetState());
        assertEquals(0, ui.GetDiZhuIndex());

        ui.Clear();
        ui.state = 12;
        // All three pass: best stays 0, state becomes 10, and the next step deals again.
        ui.JiaoFen2(-1);
        ui.JiaoFen();
        ui.JiaoFen();
        assertEquals(10, ui.GetState());
        assertEquals(-1, ui.GetDiZhuIndex());
        step(1000);
        assertEquals(12, ui.GetState());
        assertEquals(17, ui.GetCardCount(2));
    }

    @Test
    public void touchedCardsAreSelectedOrAllUnselected() {
        playing(new int[]{3, 5, 7, 9, 11}, new int[]{4}, new int[]{4});
        // At the player's lead the selection already holds index 0, the lowest card.
        assertEquals(Arrays.asList(0), table.selectedCards);
        table.selectedCards.clear();
        float y = table.baseY + 10;
        // Doing the same drag twice leaves nothing selected.
        for (int round = 0; round < 2; round++) {
            touch(MotionEvent.ACTION_DOWN, table.leftEdge + table.lowerRowOffset + 5, y);
            touch(MotionEvent.ACTION_MOVE, table.leftEdge + table.lowerRowOffset + table.lowerRowGap + 5, y);
            draw();
            touch(MotionEvent.ACTION_UP, 0, 0);
        }
        assertTrue(table.selectedCards.isEmpty());
        touch(MotionEvent.ACTION_DOWN, table.leftEdge + table.lowerRowOffset + 5, y);
        touch(MotionEvent.ACTION_MOVE, table.leftEdge + table.lowerRowOffset + table.lowerRowGap * 2 + 5, y);
        touch(MotionEvent.ACTION_UP, 0, 0);
        assertEquals(new HashSet<>(Arrays.asList(0, 2)), new HashSet<>(table.selectedCards));
    }

    @Test
    public void refusedPlaysShowWhyAndAnAllowedPlayIsPlayed() {
        playing(new int[]{3, 4, 5, 5, 10, 10}, new int[]{4}, new int[]{4});
        // The player must beat a pair of 9s: no choice, 3 and 4, a single 5 and a pair of 5s give
        // -4, -1, -2 and -3, each shown in a dialog while the player still waits.
        follow(CardRules.PAIR, 9, 2, 2);
        int[][] choices = {{}, {0, 1}, {2}, {2, 3}};
        String[] reasons = {"你没选择到扑克哦！", "出乱了哦！", "没按规则出！", "太小了！"};
        for (int i = 0; i < choices.length; i++) {
            table.selectedCards.clear();
            for (int index : choices[i]) {
                table.selectedCards.add(index);
            }
            // With handMode off, the button at passPoint plays the selection.
            tap(table.passPoint, table.buttonSize.x, table.buttonSize.y);
            assertEquals(reasons[i], dialogMessage());
            assertTrue(ui.IsWaiting());
        }
        table.selectedCards.clear();
        table.selectedCards.add(4);
        table.selectedCards.add(5);
        // The pair of 10s beats the 9s: four cards stay and the selection is cleared.
        tap(table.passPoint, table.buttonSize.x, table.buttonSize.y);
        assertFalse(ui.IsWaiting());
        assertEquals(4, ui.GetCardCount(0));
        assertEquals(2, ui.GetChuPokerCount(0));
        assertTrue(table.selectedCards.isEmpty());
    }

    @Test
    public void passIsRefusedWhileLeadingAndTheButtonsSwapWithHandMode() {
        playing(new int[]{3, 8}, new int[]{4}, new int[]{4});
        // handMode swaps the buttons: passPoint now tries to pass, refused while leading, and
        // chuPoint plays.
        ui.settings.handMode = true;
        tap(table.passPoint, table.buttonSize.x, table.buttonSize.y);
        assertTrue(ui.IsWaiting());
        assertFalse(ui.GetChuCheck(0));
        tap(table.chuPoint, table.buttonSize.x, table.buttonSize.y);
        assertFalse(ui.IsWaiting());
        assertEquals(1, ui.GetCardCount(0));
    }

    @Test
    public void computerSeatsPlayTheLowestPlayThatBeatsOrPassWithTheirVoices() {
        // The player leads 5; seat 1 beats it with its lowest higher single, a 6, in a female
        // voice, and seat 2, holding 3, 4, 5 and no bomb, passes.
        playing(new int[]{5, 13}, new int[]{4, 6, 6, 9, 9, 9}, new int[]{3, 4, 5});
        ui.settings.rightMaleVoice = false;
        tap(table.passPoint, table.buttonSize.x, table.buttonSize.y);
        step(2000);
        assertEquals(1, ui.GetChuPokerCount(1));
        assertEquals(CardRules.SINGLE, ui.GetChuType(1));
        assertEquals(6, ui.GetLastMaxPokerOrder());
        assertTrue(shadowOf(ui.settings.soundPool).wasResourcePlayed(R.raw.female_6));
        step(1000);
        assertTrue(ui.GetChuCheck(2));
        step(1000);
        assertTrue(ui.IsWaiting());
        // Only one seat passed, so the 6 stands and the player must follow it.
        assertEquals(0, ui.GetWantChutIndex());
        draw();
    }

    @Test
    public void firstSeatOutEndsTheHandAndContinueDealsTheNext() {
        playing(new int[]{9}, new int[]{4}, new int[]{4});
        tap(table.passPoint, table.buttonSize.x, table.buttonSize.y);
        assertEquals(20, ui.GetState());
        // The landlord going out at multiplier 1 wins double: +2.
        assertEquals(2, ui.userInfo.score);
        assertEquals(View.VISIBLE, ui.overlayView.getVisibility());
        ViewGroup result = (ViewGroup) ui.resultPanel.view;
        assertEquals("你赢了\n倍数: 1\n积分: +2", ((TextView) result.getChildAt(0)).getText().toString());
        draw();
        result.getChildAt(1).performClick();
        step(0);
        assertEquals(View.GONE, ui.overlayView.getVisibility());
        step(1000);
        assertEquals(12, ui.GetState());
        assertEquals(17, ui.GetCardCount(0));
    }

    @Test
    public void aWholeHandPlaysOutWithTheHintOrAPassOnEachTurn() {
        startGame();
        // The 500-turn cap keeps the test from hanging; a hinted selection is played, and with
        // none the button at chuPoint passes.
        for (int i = 0; i < 500 && ui.GetState() != 20; i++) {
            if (ui.IsWaiting() && ui.GetState() == 12) {
                tap(table.bidPoints[3], table.smallCardSize.x, table.smallCardSize.y);
            } else if (ui.IsWaiting()) {
                tap(table.selectedCards.isEmpty() ? table.chuPoint : table.passPoint, table.buttonSize.x, table.buttonSize.y);
            }
            draw();
            step(2000);
        }
        assertEquals(20, ui.GetState());
        int out = ui.GetCardCount(0) == 0 ? 0 : ui.GetCardCount(1) == 0 ? 1 : 2;
        assertEquals(0, ui.GetCardCount(out));
        int landlord = ui.GetDiZhuIndex();
        assertEquals((out == landlord) == (landlord == 0), ui.resultPanel.won);
        // The score started at 0, so after one hand it equals that hand's change.
        assertEquals(ui.userInfo.score, ui.resultPanel.scoreChange);
    }

    @Test
    public void resultFollowsTheSideOfTheSeatThatWentOut() {
        ui.landlord = 1;
        // Landlord 1 out: the player loses 2; farmer seat 2 out at 4 gains 4, for a total of 2; as
        // landlord losing at 3 the change is -6.
        ui.resultPanel.setResult(1, 2);
        assertFalse(ui.resultPanel.won);
        assertEquals(-2, ui.userInfo.score);
        ui.resultPanel.setResult(2, 4);
        assertTrue(ui.resultPanel.won);
        assertEquals(2, ui.userInfo.score);
        ui.landlord = 0;
        ui.resultPanel.setResult(1, 3);
        assertEquals(-6, ui.resultPanel.scoreChange);
    }

    @Test
    public void eachKindIsRecognisedAndOthersRefused() {
        int[][] plays = {{7}, {7, 7}, {7, 7, 7, 7}, {16, 17}, {7, 7, 7}, {3, 3, 4, 4, 5, 5}, {10, 11, 12, 13, 14},
                {7, 7, 7, 3}, {7, 7, 7, 3, 3}};
        int[] kinds = {95, 96, 97, 97, 98, 99, 100, 101, 102};
        int[] orders = {7, 7, 7, 17, 7, 5, 14, 7, 7};
        for (int i = 0; i < plays.length; i++) {
            assertArrayEquals(new int[]{kinds[i], orders[i]}, CardRules.classify(cards(plays[i]), plays[i].length));
        }
        // Refused: two different singles, a straight reaching a two, only two pairs, two threes, a
        // bomb with a kicker, and a joker with a 3.
        int[][] refused = {{3, 4}, {11, 12, 13, 14, 15}, {3, 3, 4, 4}, {3, 3, 3, 4, 4, 4}, {5, 5, 5, 5, 3}, {16, 3}};
        for (int[] play : refused) {
            assertEquals(-1, CardRules.classify(cards(play), play.length)[0]);
        }
    }

    @Test
    public void playsMustMatchAndBeHigherUnlessABombBeatsThem() {
        // While leading, any valid play is allowed.
        assertEquals(0, canPlay(3, 4, 5, 6, 7));
        follow(CardRules.PAIR, 9, 2, 1);
        assertEquals(-4, canPlay());
        assertEquals(-1, canPlay(3, 4));
        assertEquals(-2, canPlay(5));
        assertEquals(-3, canPlay(5, 5));
        assertEquals(0, canPlay(10, 10));
        // A bomb beats the pair; against a bomb of 8s, 6s are too low, 9s and the jokers win, and
        // a pair of 2s is the wrong kind.
        assertEquals(0, canPlay(6, 6, 6, 6));
        follow(CardRules.BOMB, 8, 4, 1);
        assertEquals(-3, canPlay(6, 6, 6, 6));
        assertEquals(0, canPlay(9, 9, 9, 9));
        assertEquals(0, canPlay(16, 17));
        assertEquals(-2, canPlay(15, 15));
        follow(CardRules.BOMB, 17, 2, 1);
        // Nothing beats the joker bomb.
        assertEquals(-3, canPlay(15, 15, 15, 15));
    }

    @Test
    public void computerSeatsLeadTheirLowestRankAndFollowWithBombs() {
        ui.Clear();
        hand(1, 3, 3, 7);
        ui.turn = 1;
        // Leading with 3, 3, 7, seat 1 plays all its 3s, a pair.
        assertEquals(11, ui.ChuPai());
        assertEquals(CardRules.PAIR, ui.GetChuType(1));
        assertTrue(ui.GetJustChuIsFirst());
        ui.bids[0] = 1;
        hand(2, 3, 5, 5, 5, 5);
        follow(CardRules.SINGLE, 15, 1, 1);
        // No single beats a 2, so seat 2 plays its bomb of 5s and the bid of 1 doubles to 2.
        assertEquals(11, ui.ChuPai());
        assertEquals(CardRules.BOMB, ui.GetChuType(2));
        assertEquals(2, ui.GetBeiShu());
        hand(1, 16, 17);
        ui.turn = 1;
        // The jokers beat the 5s and were seat 1's last cards, so ChuPai returns its seat.
        assertEquals(1, ui.ChuPai());
        assertEquals(17, ui.GetLastMaxPokerOrder());
        assertNull(CardRules.beat(CardRules.counts(cards(15, 15, 15, 15), 4), CardRules.BOMB, 2, 17));
    }

    @Test
    public void theRoundClearsAfterTwoPassesAndTheLastPlayerLeads() {
        ui.Clear();
        hand(0, 5, 9);
        hand(1, 3);
        hand(2, 4);
        ui.turn = 0;
        // Passing is refused while leading.
        assertFalse(ui.ChuPai2_Guo());
        ui.SetSelPokers(cards(5), 1);
        assertEquals(11, ui.ChuPai2());
        assertEquals(12, ui.ChuPai());
        assertTrue(ui.GetChuCheck(1));
        // Seat 2's pass brings the turn back to seat 0, the last player, which clears the round
        // and makes seat 0 lead again.
        assertEquals(12, ui.ChuPai());
        assertEquals(0, ui.GetWantChutIndex());
        assertFalse(ui.GetChuCheck(1));
        assertEquals(0, ui.GetChuPokerCount(0));
        assertFalse(ui.ChuPai2_Guo());
    }

    @Test
    public void hintsFindTheLowestAllowedPlayAndCompleteAChoice() {
        ui.Clear();
        hand(0, 3, 4, 5, 6, 7, 9, 9, 9);
        follow(CardRules.PAIR, 6, 2, 1);
        assertTrue(ui.GetTiShi());
        int[] index = new int[20];
        // Following a pair of 6s, the hint is the pair of 9s.
        assertEquals(2, ui.GetTiShiIndex(index));
        assertEquals(9, ui.hands[0][index[0]] >> 2);
        follow(0, 0, 0, 0);
        // The chosen 3 and 7 grow into the straight 3 to 7.
        assertTrue(ui.GetTiShiAsSelect(new int[]{0, 4}, 2));
        assertEquals(5, ui.GetTiShiIndex(index));
        follow(CardRules.BOMB, 17, 2, 1);
        // Nothing beats the joker bomb, so there is no hint.
        assertFalse(ui.GetTiShi());
    }

    @Test
    public void cardImagesFollowTheLoadersOrder() {
        // A 3 of suit 0 gives 4 * (3 - 2) = 4; a two of suit 3 gives 3; the big joker gives 53;
        // byte 0 has order 0, so -1.
        assertEquals(4, ui.GetImgIndex((byte) (3 << 2)));
        assertEquals(46, ui.GetImgIndex((byte) (13 << 2 | 2)));
        assertEquals(49, ui.GetImgIndex((byte) (14 << 2 | 1)));
        assertEquals(3, ui.GetImgIndex((byte) (15 << 2 | 3)));
        assertEquals(53, ui.GetImgIndex((byte) (17 << 2)));
        assertEquals(-1, ui.GetImgIndex((byte) 0));
    }
}
