/*
 * Scores a finished hand and shows it. setResult decides win or loss from the seat that went out,
 * turns the multiplier into a score change and adds it to the player's total; createView then
 * shows that text and a continue button in the screen's overlay.
 */
package com.lemon.play.cavern;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The end of a hand: who won, the multiplier and the score change, over the table.
 */
public class ResultPanel {
    public View view;
    public boolean won;
    public int beiShu;
    public int scoreChange;

    /**
     * seat went out first. The player wins with that seat's side: the landlord alone, or the two
     * farmers. The landlord's change is doubled.
     */
    public void setResult(int seat, int beiShu) {
        int landlord = MainUI.instance.GetDiZhuIndex();
        // E.g. landlord 1 and seat 2 out: false == false, so the player, a farmer, wins.
        this.won = (seat == landlord) == (landlord == 0);
        this.beiShu = beiShu;
        // As landlord the player wins or loses double: multiplier 3 lost gives -6.
        scoreChange = landlord == 0 ? beiShu * 2 : beiShu;
        if (!won) {
            scoreChange = -scoreChange;
        }
        MainUI.instance.userInfo.score += scoreChange;
    }

    /**
     * Builds the result into overlayView and shows it. Continue hands the next step to the turn
     * chain, which hides the overlay and deals.
     */
    public View createView() {
        MainUI ui = MainUI.instance;
        LinearLayout box = new LinearLayout(ui);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(0xB0000000);
        TextView text = new TextView(ui);
        // Only gains get a plus sign, so a landlord's win at multiplier 1 reads +2.
        text.setText((won ? "你赢了" : "你输了") + "\n倍数: " + beiShu + "\n积分: " + (scoreChange > 0 ? "+" : "") + scoreChange);
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        text.setGravity(Gravity.CENTER);
        Button next = new Button(ui);
        next.setText("继续");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainUI.instance.gameView.postStep(0);
            }
        });
        box.addView(text);
        box.addView(next);
        // Earlier children are removed so a second result does not stack on the first.
        ui.overlayView.removeAllViews();
        ui.overlayView.addView(box);
        ui.overlayView.setVisibility(View.VISIBLE);
        return box;
    }
}
