/*
 * Runs the three-seat landlord card game and sets up its table screen. Dealing (PutCard), bidding
 * (JiaoFen, JiaoFen2), taking the bottom cards (DaDi) and playing (ChuPai for computer seats;
 * PeopleCanChu and ChuPai2 for the player) move state and turn forward, and the table reads the
 * outcome through the Get methods. Card logic comes from CardRules on per-order counts; hands stay
 * sorted, so picks and removals take the lowest suits first.
 */
package com.lemon.play.cavern;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The table screen, and the game behind it: seat 0 is the player, 1 the right seat, 2 the left
 * one; turns go 0, 1, 2. States: 10 deal, 12 bidding, 13 bottom cards, 17 play, 20 result.
 */
public class MainUI extends Activity {
    /**
     * Set in onCreate so ResultPanel and the table can reach the running screen.
     */
    public static MainUI instance;
    public static boolean gameStarted;
    public GameSettings settings;
    public ResultPanel resultPanel = new ResultPanel();
    public UserInfo userInfo = new UserInfo();
    public PanelView gameView;
    public View startPanel;
    public FrameLayout overlayView;
    public int screenWidth;
    public int screenHeight;

    Random random = new Random();
    int state;
    boolean waiting;
    /**
     * Each seat's cards sit sorted in the first cardCounts[seat] slots; 20 slots fit the landlord
     * after the bottom cards.
     */
    final byte[][] hands = new byte[3][20];
    final int[] cardCounts = new int[3];
    final byte[] bottomCards = new byte[3];
    final int[] bids = new int[3];
    int landlord = -1;
    int turn;
    int justOperator;
    int bombs;
    /**
     * The cards each seat last played, shown on the table; playCounts is 0 after a pass or a new
     * round.
     */
    final byte[][] plays = new byte[3][20];
    final int[] playCounts = new int[3];
    final int[] playTypes = new int[3];
    final boolean[] passed = new boolean[3];
    /**
     * The play to beat: 0 while the seat to play leads a new round.
     */
    int lastType, lastOrder, lastCount, lastSeat;
    /**
     * True when the latest play led a round rather than followed; play sets it before lastType is
     * overwritten.
     */
    boolean justChuIsFirst;
    byte[] selection = new byte[0];
    /**
     * Hand indices of the last hint; only the first tiShiCount are valid.
     */
    final int[] tiShi = new int[20];
    int tiShiCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        gameStarted = false;
        settings = new GameSettings(this);
        settings.loadSettings();
        setContentView(R.layout.main_ui);
        gameView = findViewById(R.id.gameView);
        startPanel = findViewById(R.id.startPanel);
        overlayView = findViewById(R.id.overlayView);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The label covers the start area that CardTable.handleTouchDown answers.
        startPanel.setLayoutParams(new FrameLayout.LayoutParams(screenWidth * 19 / 100, screenHeight * 17 / 100));
        startPanel.setX(screenWidth * 0.4f);
        startPanel.setY(screenHeight * 0.8f);
        gameView.table.layout(0, 0, screenWidth, screenHeight);
        gameView.table.setUp();
        gameView.table.loadBackground();

        findViewById(R.id.settingsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainUI.this, TestPreferenctScreenActivity.class));
            }
        });
        final SharedPreferences consent = getSharedPreferences("net.uuapps.play.cavern.mi", MODE_PRIVATE);
        // The dialog returns on every launch until accepted; declining leaves the flag unset.
        if (!consent.getBoolean("ysxy", false)) {
            new AlertDialog.Builder(this).setTitle("隐私协议").setMessage("请阅读并同意隐私协议后使用广告服务").setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    consent.edit().putBoolean("ysxy", true).apply();
                }
            }).setNegativeButton("不同意", null).show();
        }
    }

    /**
     * Back from the settings screen: the chosen card style and background show.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        settings.loadSettings();
        gameView.table.setUp();
        gameView.table.loadBackground();
        gameView.invalidate();
    }

    public void updateProgress() {
        gameView.invalidate();
    }

    /**
     * The product's assets are hidden; these placeholders are plain images, so the bytes stay as
     * they are.
     */
    public void GetPaiBytes(byte[] buffer, int length) {
    }

    public int GetState() {
        return state;
    }

    public void SetState(int state) {
        this.state = state;
    }

    public boolean IsWaiting() {
        return waiting;
    }

    public void SetIsWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public void InitData() {
        Clear();
        state = 10;
    }

    public void Clear() {
        Arrays.fill(cardCounts, 0);
        Arrays.fill(bids, 0);
        landlord = -1;
        bombs = 0;
        newRound();
    }

    private void newRound() {
        Arrays.fill(playCounts, 0);
        Arrays.fill(passed, false);
        // lastType 0 lets the next play lead freely: judge returns 0 for any valid combination.
        lastType = 0;
    }

    /**
     * Shuffles and deals 17 cards to each seat and 3 bottom cards; a random seat bids first.
     */
    public void PutCard() {
        List<Byte> deck = new ArrayList<>();
        // Orders 3 to 15 give 13 orders of 4 suits, bytes 12 to 63, plus one of each joker: 54
        // cards. All stay below 128, so sorting signed bytes sorts by order, then suit.
        for (int card = 3 << 2; card < 16 << 2; card++) {
            deck.add((byte) card);
        }
        deck.add((byte) (16 << 2));
        deck.add((byte) (17 << 2));
        Collections.shuffle(deck, random);
        for (int i = 0; i < 51; i++) {
            // Card i goes to seat i % 3 at slot i / 3, so 51 cards give 17 each and cards 51 to 53
            // become the bottom.
            hands[i % 3][i / 3] = deck.get(i);
        }
        for (int seat = 0; seat < 3; seat++) {
            cardCounts[seat] = 17;
            Arrays.sort(hands[seat], 0, 17);
            bottomCards[seat] = deck.get(51 + seat);
        }
        turn = random.nextInt(3);
        state = 12;
    }

    /**
     * True on the player's turn. A computer seat bids by its aces, twos and jokers, only above the
     * current bid, or passes.
     */
    public boolean JiaoFen() {
        if (turn == 0) {
            return true;
        }
        int[] cnt = CardRules.counts(hands[turn], cardCounts[turn]);
        // An ace counts 1, a two 2 and a joker 3, quartered and capped at 3; two jokers, three
        // twos and two aces give 14 / 4 = 3.
        int bid = Math.min(3, (cnt[14] + 2 * cnt[15] + 3 * (cnt[16] + cnt[17])) / 4);
        // -1 records a pass and stays nonzero, so bid can tell the seat has acted.
        bid(turn, bid > GetBeiShu() ? bid : -1);
        return false;
    }

    public void JiaoFen2(int value) {
        bid(0, value);
    }

    /**
     * A 3, or a bid from every seat, ends the bidding: the highest bidder is landlord, or the
     * cards are dealt again when all passed.
     */
    private void bid(int seat, int value) {
        bids[seat] = value;
        justOperator = seat;
        turn = (seat + 1) % 3;
        // A nonzero bid at the next seat means it has already acted, so every seat has spoken
        // once.
        if (value == 3 || bids[turn] != 0) {
            int best = GetBeiShu();
            // Passes are -1, so best stays 0 when all passed; landlord then stays -1 and state 10
            // has the cards dealt again.
            state = best > 0 ? 13 : 10;
            for (int s = 0; s < 3; s++) {
                if (best > 0 && bids[s] == best) {
                    landlord = s;
                    turn = s;
                }
            }
        }
    }

    public int GetJiaoFen(int seat) {
        return bids[seat];
    }

    public boolean GetQiangCheck(int seat) {
        return bids[seat] != 0;
    }

    /**
     * The highest bid, doubled for each bomb played.
     */
    public int GetBeiShu() {
        int best = 0;
        for (int b : bids) {
            best = Math.max(best, b);
        }
        // Each bomb doubles the multiplier: bid 1 with one bomb gives 1 << 1 = 2.
        return best << bombs;
    }

    public int GetDiZhuIndex() {
        return landlord;
    }

    public int GetJustOperaterIndex() {
        return justOperator;
    }

    public int GetWantChutIndex() {
        return turn;
    }

    public void GetDiCards(byte[] out) {
        System.arraycopy(bottomCards, 0, out, 0, 3);
    }

    /**
     * The landlord takes the bottom cards and leads.
     */
    public void DaDi() {
        // Needs landlord set by bid; the three bottom cards fill slots 17 to 19.
        System.arraycopy(bottomCards, 0, hands[landlord], 17, 3);
        cardCounts[landlord] = 20;
        Arrays.sort(hands[landlord], 0, 20);
        turn = landlord;
        newRound();
        state = 17;
    }

    /**
     * 10 on the player's turn; else the computer seat plays its lowest play that beats the table
     * (11), passes (12), or returns its seat when that was its last card.
     */
    public int ChuPai() {
        int seat = turn;
        if (seat == 0) {
            return 10;
        }
        int[] need = lowestPlay(seat);
        if (need == null) {
            pass(seat);
            return 12;
        }
        int[] index = new int[20];
        // n is 0, so no chosen indices are read and index only receives the picks.
        int n = pick(seat, need, index, 0, index);
        byte[] cards = new byte[n];
        for (int i = 0; i < n; i++) {
            cards[i] = hands[seat][index[i]];
        }
        play(seat, cards, n);
        // Seats 1 and 2 never equal the codes 11 and 12, so the caller can tell who went out.
        return cardCounts[seat] == 0 ? seat : 11;
    }

    private int[] lowestPlay(int seat) {
        int[] cnt = CardRules.counts(hands[seat], cardCounts[seat]);
        return lastType == 0 ? CardRules.lowest(cnt) : CardRules.beat(cnt, lastType, lastCount, lastOrder);
    }

    /**
     * Takes what need asks from the seat's hand, the chosen indices first; returns the count of
     * indices written to out.
     */
    private int pick(int seat, int[] need, int[] chosen, int n, int[] out) {
        boolean[] taken = new boolean[20];
        int count = 0;
        // Negative j walks the n chosen indices first, then j covers the whole hand; taken keeps
        // an index from counting twice. need is used up in place. For need {9: 2} and hand
        // 3,4,5,6,7,9,9,9 the picks are indices 5 and 6.
        for (int j = -n; j < cardCounts[seat]; j++) {
            int i = j < 0 ? chosen[j + n] : j;
            int order = hands[seat][i] >> 2;
            if (!taken[i] && need[order] > 0) {
                need[order]--;
                taken[i] = true;
                out[count++] = i;
            }
        }
        return count;
    }

    private void play(int seat, byte[] cards, int n) {
        int[] kind = CardRules.classify(cards, n);
        justChuIsFirst = lastType == 0;
        lastType = kind[0];
        lastOrder = kind[1];
        lastCount = n;
        lastSeat = seat;
        if (lastType == CardRules.BOMB) {
            // Both the four-card bomb and the joker pair count, doubling GetBeiShu.
            bombs++;
        }
        playTypes[seat] = lastType;
        System.arraycopy(cards, 0, plays[seat], 0, n);
        Arrays.sort(plays[seat], 0, n);
        playCounts[seat] = n;
        passed[seat] = false;
        for (int i = 0; i < n; i++) {
            int count = cardCounts[seat];
            for (int j = 0; j < count; j++) {
                // Each card is removed once by shifting the rest left, which keeps the hand
                // sorted; matching whole bytes tells same-order cards apart by suit.
                if (hands[seat][j] == cards[i]) {
                    System.arraycopy(hands[seat], j + 1, hands[seat], j, count - j - 1);
                    cardCounts[seat]--;
                    break;
                }
            }
        }
        justOperator = seat;
        turn = (seat + 1) % 3;
    }

    /**
     * After two passes the last player leads a new round.
     */
    private void pass(int seat) {
        playCounts[seat] = 0;
        passed[seat] = true;
        justOperator = seat;
        turn = (seat + 1) % 3;
        // The turn coming back to the seat whose play stands means both others passed; newRound
        // then lets that seat lead. E.g. seat 0 plays, seats 1 and 2 pass, and turn is 0 again.
        if (turn == lastSeat) {
            newRound();
        }
    }

    public void SetSelPokers(byte[] cards, int n) {
        selection = Arrays.copyOf(cards, n);
    }

    /**
     * -4 nothing chosen, -1 no valid combination, -2 not the kind and length to beat, -3 not
     * higher, 0 allowed.
     */
    public int PeopleCanChu() {
        int n = selection.length;
        if (n == 0) {
            return -4;
        }
        int[] kind = CardRules.classify(selection, n);
        if (kind[0] < 0) {
            return -1;
        }
        return CardRules.judge(kind[0], n, kind[1], lastType, lastCount, lastOrder);
    }

    /**
     * Plays the selection: 0 when that was the player's last card, else 11.
     */
    public int ChuPai2() {
        // Expects PeopleCanChu to have returned 0 for the selection; 0 marks seat 0 going out,
        // like ChuPai's seat return.
        play(0, selection, selection.length);
        return cardCounts[0] == 0 ? 0 : 11;
    }

    /**
     * False, and nothing changes, while the player must lead.
     */
    public boolean ChuPai2_Guo() {
        if (lastType == 0) {
            return false;
        }
        pass(0);
        return true;
    }

    public int GetChuType(int seat) {
        return playTypes[seat];
    }

    public int GetLastMaxPokerOrder() {
        return lastOrder;
    }

    public boolean GetJustChuIsFirst() {
        return justChuIsFirst;
    }

    public int GetChuPokerCount(int seat) {
        return playCounts[seat];
    }

    public int GetChuCards(int seat, byte[] out) {
        System.arraycopy(plays[seat], 0, out, 0, playCounts[seat]);
        return playCounts[seat];
    }

    public boolean GetChuCheck(int seat) {
        return passed[seat];
    }

    public void GetCards(int seat, byte[] out) {
        System.arraycopy(hands[seat], 0, out, 0, cardCounts[seat]);
    }

    public int GetCardCount(int seat) {
        return cardCounts[seat];
    }

    /**
     * Index in the loaders' cardFaces order: ranks 2 to 13 at 4 * (rank - 2) + suit, A at 48 +
     * suit, the jokers at 52 and 53; -1 for no card.
     */
    public int GetImgIndex(byte card) {
        int order = card >> 2;
        int suit = card & 3;
        if (order < 3) {
            return -1;
        }
        // The jokers map 16 to 52 and 17 to 53; a two sits as rank 2, so its index is its suit.
        // E.g. K of suit 2 gives 4 * 11 + 2 = 46.
        if (order >= 16) {
            return order + 36;
        }
        if (order == 15) {
            return suit;
        }
        return order == 14 ? 48 + suit : 4 * (order - 2) + suit;
    }

    /**
     * Finds the player's lowest allowed play; GetTiShiIndex then gives its hand indices.
     */
    public boolean GetTiShi() {
        int[] need = lowestPlay(0);
        // When leading, the hint is every card of the lowest order; when following, the lowest
        // beating play or else a bomb.
        tiShiCount = need == null ? 0 : pick(0, need, tiShi, 0, tiShi);
        return need != null;
    }

    public int GetTiShiIndex(int[] out) {
        System.arraycopy(tiShi, 0, out, 0, tiShiCount);
        return tiShiCount;
    }

    /**
     * The lowest allowed play that holds the n chosen hand indices and more cards.
     */
    public boolean GetTiShiAsSelect(int[] index, int n) {
        int[] cnt = CardRules.counts(hands[0], cardCounts[0]);
        int[] want = new int[18];
        for (int i = 0; i < n; i++) {
            want[hands[0][index[i]] >> 2]++;
        }
        // Sizes start one above the choice so the hint always adds cards; types and orders rise,
        // so the first match is the smallest and lowest. For hand 3,4,5,6,7,9,9,9 with indices 0
        // and 4 chosen on a free lead, size 4 fails (three 9s take the 3 as kicker and miss the
        // 7), and size 5 finds the straight 3 to 7.
        for (int size = n + 1; size <= cardCounts[0]; size++) {
            for (int type = CardRules.SINGLE; type <= CardRules.THREE_PAIR; type++) {
                for (int order = 3; order <= 17; order++) {
                    // Passing want makes a kicker fall on a chosen order when one fits; covers
                    // then requires every chosen order to be kept.
                    int[] need = CardRules.need(cnt, want, type, size, order);
                    if (need != null && CardRules.covers(need, want) && CardRules.judge(type, size, order, lastType, lastCount, lastOrder) == 0) {
                        // The chosen indices go in first, so the player's own cards stay in the
                        // hint.
                        tiShiCount = pick(0, need, index, n, tiShi);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
