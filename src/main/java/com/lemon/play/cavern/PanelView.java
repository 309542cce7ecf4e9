/*
 * Drives one card-game table view: it draws a CardTable, turns touches into card selections, and
 * moves the game through MainUI's numbered states on a timed chain. Each advanceGameState step
 * reads MainUI.instance's state, does that state's work and usually calls postStep to schedule the
 * next step. The chain stops when the player must act, and playSelected, passTurn or callScore
 * restart it after the player's move. Down and up touches go to the table, while moves hit-test
 * both card rows and collect indices in touchedCards. Game logic, sound settings and the result
 * panel are all reached through the static MainUI.instance, which must exist before these methods
 * run.
 */
package com.lemon.play.cavern;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PanelView extends View {

    /**
     * The CardTable is created here, so table is set as soon as the view exists; it holds the
     * layout numbers and selection lists that the methods below read.
     */
    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        table = new CardTable();
    }
    int pendingDelay = 0;
    /**
     * A Handler built with no arguments uses the Looper of the thread that creates it, so
     * advanceTask, and with it advanceGameState, runs on that thread.
     */
    Handler delayHandler = new Handler();
    /**
     * This is the one task postStep schedules; each postDelayed queues a separate run, so two
     * postStep calls before the first fires make advanceGameState run twice.
     */
    Runnable advanceTask = new Runnable() {
        @Override
        public void run() {
            PanelView.this.advanceGameState();
        }
    };

    Handler uiHandler = new Handler();
    /**
     * When run, puts MainUI back into state 17, the state in which playSelected and passTurn act,
     * and redraws the view.
     */
    Runnable resumeStateTask = new Runnable() {
        @Override
        public void run() {
            MainUI.instance.SetState(17);
            PanelView.this.invalidate();
        }
    };
    public int mode = 0;
    /**
     * Holds Integer indices touched during a drag: an upper-row card is stored as its column, a
     * lower-row card as upperRowCount plus its column.
     */
    public Set touchedCards = new HashSet();
    public int selectedIndex = -1;
    public CardTable table;

    /**
     * Returns true only when index was not already in touchedCards; selectCardAt plays the touch
     * sound only on true, so a card sounds only the first time it enters the set.
     */
    public boolean addSelectedIndex(int index) {
        Iterator iter = this.touchedCards.iterator();
        while (iter.hasNext()) {
            if (index == ((Integer) iter.next()).intValue()) {
                return false;
            }
        }
        this.touchedCards.add(Integer.valueOf(index));
        return true;
    }

    /**
     * Appends index to the table's ordered selectedCards list unless it is already there, so the
     * list keeps first-touch order with no duplicates.
     */
    public void recordIndex(int index) {
        for (int i = 0; i < this.table.selectedCards.size(); i++) {
            if (((Integer) this.table.selectedCards.get(i)).intValue() == index) {
                return;
            }
        }
        this.table.selectedCards.add(Integer.valueOf(index));
    }

    /**
     * Hit-tests the two card rows. A point in the lower band (baseY to baseY+cardHeight) maps to
     * upperRowCount + column. A point in the upper band (handTopY to baseY) maps to its column
     * alone.
     * Returns false when neither row is hit.
     */
    public boolean selectCardAt(float x, float y) {
        int lowerRowCount = table.lowerRowCount;
        int lowerRowGap = table.lowerRowGap;
        int cardWidth = table.cardWidth;
        int cardHeight = table.cardHeight;
        int lowerRowOffset = table.lowerRowOffset;
        // The condition is true when the point lies outside the lower row's rectangle: x runs from
        // lowerRowOffset to the last card's right edge, (lowerRowCount-1)*lowerRowGap + cardWidth
        // past the offset, and y runs from baseY to baseY+cardHeight. Only then is the upper row
        // tried.
        if (x < lowerRowOffset || x > (((lowerRowCount - 1) * lowerRowGap) + cardWidth) + lowerRowOffset || y > cardHeight + table.baseY || y < table.baseY) {
            int upperRowCount = table.upperRowCount;
            int upperRowGap = table.upperRowGap;
            int upperRowOffset = table.upperRowOffset;
            if (x < upperRowOffset || x > (((upperRowCount - 1) * upperRowGap) + cardWidth) + upperRowOffset || y > table.baseY || y < table.handTopY) {
                return false;
            }
            // A zero gap would make the column division below divide by zero, so the upper row
            // then counts as missed.
            if (upperRowGap == 0) {
                return false;
            }
            // Cards start one gap apart and only the last shows its full width, so the pixel
            // distance from the row start divided by the gap gives the column.
            int upperColumn = (((int) x) - upperRowOffset) - table.leftEdge;
            // Points on the fully visible last card fall past the last gap, so the column is
            // clamped. E.g. offset 100, leftEdge 0, gap 20, upperRowCount 5: x=165 gives 65/20=3,
            // and x=230 gives 6, clamped to 4.
            if (addSelectedIndex((upperColumn / upperRowGap) > upperRowCount - 1 ? upperRowCount - 1 : upperColumn / upperRowGap)) {
                MainUI.instance.settings.playEffect(3);
            }
            return true;
        }
        // Lower-row indices are shifted by upperRowCount so both rows share one index space in
        // touchedCards.
        int lowerColumn = ((((int) x) - lowerRowOffset) - table.leftEdge) / lowerRowGap;
        // E.g. offset 50, leftEdge 0, gap 20, lowerRowCount 10, upperRowCount 3: x=95 gives
        // 45/20=2, stored as 5. True is returned even for an index already touched, so dragSelect
        // still redraws.
        if (addSelectedIndex((lowerColumn > lowerRowCount - 1 ? lowerRowCount - 1 : lowerColumn) + table.upperRowCount)) {
            MainUI.instance.settings.playEffect(3);
        }
        return true;
    }

    /**
     * Handles the play action. It acts only in state 17 while MainUI waits for the player, and
     * asks PeopleCanChu whether the selected cards form a legal play. Each negative code shows a
     * dialog with its own message and leaves the waiting flag set, so the player can change the
     * selection and try again; code 0 plays the cards.
     */
    void playSelected() {
        if (MainUI.instance.GetState() == 17 && MainUI.instance.IsWaiting()) {
            // fillSelectedValues must run first, so that selectedValues and selectedCount match
            // the current selection when they are passed to SetSelPokers.
            this.table.fillSelectedValues();
            MainUI.instance.SetSelPokers(this.table.selectedValues, this.table.selectedCount);
            switch (MainUI.instance.PeopleCanChu()) {
                case -4:
                    // The dialog button only plays sound effect 1; closing it changes no game
                    // state.
                    new AlertDialog.Builder(MainUI.instance).setTitle("友情提示").setMessage("你没选择到扑克哦！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainUI.instance.settings.playEffect(1);
                        }
                    }).show();
                    break;
                case -3:
                    new AlertDialog.Builder(MainUI.instance).setTitle("友情提示").setMessage("太小了！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainUI.instance.settings.playEffect(1);
                        }
                    }).show();
                    break;
                case -2:
                    new AlertDialog.Builder(MainUI.instance).setTitle("友情提示").setMessage("没按规则出！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainUI.instance.settings.playEffect(1);
                        }
                    }).show();
                    break;
                case -1:
                    new AlertDialog.Builder(MainUI.instance).setTitle("友情提示").setMessage("出乱了哦！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainUI.instance.settings.playEffect(1);
                        }
                    }).show();
                    break;
                case 0:
                    // Waiting is cleared before ChuPai2, so more play or pass taps are ignored
                    // while the move resolves.
                    MainUI.instance.SetIsWaiting(false);
                    switch (MainUI.instance.ChuPai2()) {
                        // Results 0, 1 and 2 end the hand: each passes its code and GetBeiShu to
                        // the result panel, switches to state 20 and builds the panel view. No
                        // step is posted, so the chain stops in state 20.
                        case 0:
                            MainUI.instance.resultPanel.setResult(0, MainUI.instance.GetBeiShu());
                            MainUI.instance.SetState(20);
                            invalidate();
                            MainUI.instance.resultPanel.view = MainUI.instance.resultPanel.createView();
                            break;
                        case 1:
                            MainUI.instance.resultPanel.setResult(1, MainUI.instance.GetBeiShu());
                            MainUI.instance.SetState(20);
                            invalidate();
                            MainUI.instance.resultPanel.view = MainUI.instance.resultPanel.createView();
                            break;
                        case 2:
                            MainUI.instance.resultPanel.setResult(2, MainUI.instance.GetBeiShu());
                            MainUI.instance.SetState(20);
                            invalidate();
                            MainUI.instance.resultPanel.view = MainUI.instance.resultPanel.createView();
                            break;
                        // Result 11 continues the game: GetChuType runs for seat 0, the player,
                        // and the matching voice plays only with sound on. The next step follows
                        // after 2000 ms.
                        case 11:
                            MainUI.instance.GetChuType(0);
                            if (MainUI.instance.settings.soundEnabled) {
                                this.table.applyChuType(0, MainUI.instance.settings.selfMaleVoice);
                            }
                            postStep(2000);
                            break;
                    }
                    // For an accepted play the selection is cleared whatever ChuPai2 returned.
                    this.table.resetSelection();
                    invalidate();
                    break;
            }
        }
    }

    /**
     * Runs one step of the turn chain. It hides the overlay, then acts on MainUI's state: 10
     * deals, 12 bids, 13 calls DaDi, 17 plays, and 20 resets to 10 for a new deal. Branches that
     * keep the game moving end with postStep, while branches that need the player return without
     * posting. Any other state does nothing, which stops the chain.
     */
    void advanceGameState() {
        int state = MainUI.instance.GetState();
        MainUI.instance.overlayView.setVisibility(View.GONE);
        switch (state) {
            case 10:
                this.table.resetSelection();
                MainUI.instance.Clear();
                MainUI.instance.PutCard();
                invalidate();
                postStep(1000);
                return;
            case 12:
                this.table.resetSelection();
                // JiaoFen returns true when the player must bid; the chain then waits for
                // callScore to post the next step.
                if (MainUI.instance.JiaoFen()) {
                    MainUI.instance.SetIsWaiting(true);
                    invalidate();
                    return;
                }
                // The bid sound code is 41 when GetJiaoFen returns -1, otherwise bid+37, so a bid
                // of 2 plays code 39. Seat 1 uses the right voice setting and seat 2 the left; any
                // other seat plays nothing.
                int fen = 41;
                if (MainUI.instance.settings.soundEnabled) {
                    int who = MainUI.instance.GetJustOperaterIndex();
                    if (1 != who) {
                        if (2 == who) {
                            int val = MainUI.instance.GetJiaoFen(2);
                            if (-1 != val) {
                                fen = val + 37;
                            }
                            if (MainUI.instance.settings.leftMaleVoice) {
                                MainUI.instance.settings.playMaleBid(fen);
                            } else {
                                MainUI.instance.settings.playFemaleBid(fen);
                            }
                        }
                    } else {
                        int val = MainUI.instance.GetJiaoFen(1);
                        if (-1 != val) {
                            fen = val + 37;
                        }
                        if (MainUI.instance.settings.rightMaleVoice) {
                            MainUI.instance.settings.playMaleBid(fen);
                        } else {
                            MainUI.instance.settings.playFemaleBid(fen);
                        }
                    }
                }
                // This is posted even with sound off, so the next bidding step always follows
                // after 1000 ms.
                postStep(1000);
                invalidate();
                return;
            // DaDi is followed by a 1500 ms pause, longer than the other steps.
            case 13:
                this.table.resetSelection();
                MainUI.instance.DaDi();
                postStep(1500);
                invalidate();
                return;
            case 17:
                // ChuPai's result picks the branch: 0 to 2 end the hand as in playSelected, 10
                // hands the turn to the player, 11 announces a play by seat 1 or 2, and 12
                // announces a pass. Any other value stops the chain.
                switch (MainUI.instance.ChuPai()) {
                    case 0:
                        MainUI.instance.resultPanel.setResult(0, MainUI.instance.GetBeiShu());
                        MainUI.instance.SetState(20);
                        MainUI.instance.resultPanel.view = MainUI.instance.resultPanel.createView();
                        invalidate();
                        return;
                    case 1:
                        MainUI.instance.resultPanel.setResult(1, MainUI.instance.GetBeiShu());
                        MainUI.instance.SetState(20);
                        MainUI.instance.resultPanel.view = MainUI.instance.resultPanel.createView();
                        invalidate();
                        return;
                    case 2:
                        MainUI.instance.resultPanel.setResult(2, MainUI.instance.GetBeiShu());
                        MainUI.instance.SetState(20);
                        MainUI.instance.resultPanel.view = MainUI.instance.resultPanel.createView();
                        invalidate();
                        return;
                    case 10:
                        // Player's turn: no step is posted, so the chain waits for
                        // playSelected or passTurn.
                        MainUI.instance.SetIsWaiting(true);
                        if (MainUI.instance.settings.hintEnabled && MainUI.instance.GetTiShi()) {
                            this.table.selectHint();
                        }
                        invalidate();
                        return;
                    case 11:
                        MainUI.instance.GetChuType(MainUI.instance.GetJustOperaterIndex());
                        if (MainUI.instance.settings.soundEnabled) {
                            int who = MainUI.instance.GetJustOperaterIndex();
                            if (1 == who) {
                                this.table.applyChuType(1, MainUI.instance.settings.rightMaleVoice);
                            } else if (2 == who) {
                                this.table.applyChuType(2, MainUI.instance.settings.leftMaleVoice);
                            }
                        }
                        postStep(1000);
                        invalidate();
                        return;
                    case 12:
                        if (MainUI.instance.settings.soundEnabled) {
                            // Math.round(random*3) yields 0 to 3, but the end values cover
                            // half-width ranges: 0 and 3 each come up with chance 1/6, 1 and 2
                            // with 1/3. Adding 1 picks pass sound 1 to 4.
                            int voiceIdx = (int) Math.round(Math.random() * 3.0d);
                            int who = MainUI.instance.GetJustOperaterIndex();
                            if (1 == who) {
                                if (MainUI.instance.settings.rightMaleVoice) {
                                    MainUI.instance.settings.playMalePass(voiceIdx + 1);
                                } else {
                                    MainUI.instance.settings.playFemalePass(voiceIdx + 1);
                                }
                            } else if (2 == who) {
                                if (MainUI.instance.settings.leftMaleVoice) {
                                    MainUI.instance.settings.playMalePass(voiceIdx + 1);
                                } else {
                                    MainUI.instance.settings.playFemalePass(voiceIdx + 1);
                                }
                            }
                        }
                        postStep(1000);
                        invalidate();
                        return;
                    default:
                        return;
                }
            // After a result the state returns to 10, so the step posted 1000 ms later deals a new
            // hand.
            case 20:
                MainUI.instance.SetState(10);
                postStep(1000);
                return;
            default:
                return;
        }
    }

    /**
     * Records the player's bid. It acts only in state 12 while waiting, and clears waiting first
     * so that repeated taps are ignored. The value -1 maps to sound code 41 and any other value to
     * 37+value, the same codes advanceGameState uses for seats 1 and 2. The posted step resumes
     * bidding.
     */
    void callScore(int value) {
        if (MainUI.instance.GetState() == 12 && MainUI.instance.IsWaiting()) {
            MainUI.instance.SetIsWaiting(false);
            MainUI.instance.JiaoFen2(value);
            if (MainUI.instance.settings.soundEnabled) {
                int fen = 37 + value;
                if (-1 == value) {
                    fen = 41;
                }
                if (MainUI.instance.settings.selfMaleVoice) {
                    MainUI.instance.settings.playMaleBid(fen);
                } else {
                    MainUI.instance.settings.playFemaleBid(fen);
                }
            }
            invalidate();
            postStep(1000);
        }
    }

    /**
     * Called for each move event. Hit-testing happens only in states 11, 12 and 17, and the view
     * redraws only when a row was hit.
     */
    public void dragSelect(float x, float y) {
        int state = MainUI.instance.GetState();
        if ((state == 11 || state == 12 || state == 17) && selectCardAt(x, y)) {
            invalidate();
        }
    }

    void passTurn() {
        // The && order matters: ChuPai2_Guo runs only in state 17 while waiting, and when it
        // returns false the pass is refused and nothing else changes.
        if (MainUI.instance.GetState() == 17 && MainUI.instance.IsWaiting() && MainUI.instance.ChuPai2_Guo()) {
            MainUI.instance.SetIsWaiting(false);
            this.table.resetSelection();
            if (MainUI.instance.settings.soundEnabled) {
                int voiceIdx = (int) Math.round(Math.random() * 3.0d);
                if (MainUI.instance.settings.selfMaleVoice) {
                    MainUI.instance.settings.playMalePass(voiceIdx + 1);
                } else {
                    MainUI.instance.settings.playFemalePass(voiceIdx + 1);
                }
            }
            invalidate();
            postStep(1000);
        }
    }

    /**
     * Starts the turn chain from the state that InitData set.
     */
    public void startGame() {
        postStep(0);
    }

    /**
     * Even a delay of 0 runs advanceGameState later from the message queue, not inside this call.
     */
    public void postStep(int delayMS) {
        this.delayHandler.postDelayed(this.advanceTask, delayMS);
    }

    /**
     * Returns true when every touched index is also in the table's selection; an empty
     * touchedCards gives true.
     */
    public boolean allSelectable() {
        Iterator iter = this.touchedCards.iterator();
        while (iter.hasNext()) {
            if (!this.table.containsSelected(((Integer) iter.next()).intValue())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        this.table.draw(c);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        float x = me.getX();
        float y = me.getY();
        // Down and up touches go to the table, which decides on up whether a redraw is needed;
        // moves use dragSelect's state-gated hit test.
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            this.table.handleTouchDown(x, y);
        } else if (me.getAction() == MotionEvent.ACTION_UP) {
            if (this.table.handleTouchUp(x, y)) {
                invalidate();
            }
        } else if (me.getAction() == MotionEvent.ACTION_MOVE) {
            dragSelect(x, y);
        }
        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture's
        // events coming to this view.
        return true;
    }
}
