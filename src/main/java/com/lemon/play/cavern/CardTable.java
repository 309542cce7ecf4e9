/*
 * Lays out, loads images for, and paints a three-seat card table on an Android Canvas, and turns
 * touches on it into selection, bid, play and pass calls. layout must run first, since every
 * loader and draw step reads the edges, card sizes, button sizes and anchor points it derives from
 * the view size. setUp then swaps in one of three face sets, and draw re-reads player 0's hand and
 * the game state from MainUI.instance on every frame before painting by state. handleTouchDown
 * records the pressed button in pressedIndex for draw to show, and handleTouchUp acts on the
 * release. describeChu and a Runnable on uiHandler pick voice clips.
 */
package com.lemon.play.cavern;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.tiles.BitmapTiles;

/**
 * 牌桌：布局、加载牌面资源、绘制和触摸处理
 */
public class CardTable {


    private static final String downloadDir = Environment.getExternalStorageDirectory() + "/download_test/";
    /**
     * 视图宽度
     */
    public int viewWidth;
    /**
     * 视图高度
     */
    public int viewHeight;
    /**
     * 牌桌边界上左右下
     */
    public int topEdge, leftEdge, rightEdge, bottomEdge;
    /**
     * 牌面和牌背的宽度和高度
     */
    public int cardWidth, cardHeight, cardBackHeight, cardBackWidth;
    /**
     * 开始界面的提示图片
     */
    public Bitmap hintBitmap;
    final int topPadding = 20;
    Bitmap cardBackBitmap;          // 牌背
    Bitmap chuButtonBitmap;         // 出牌按钮
    Bitmap chuButtonPressedBitmap; // 出牌按钮(按下)
    Bitmap backgroundBitmap;        // 背景图片
    Bitmap landlordBitmap;          // 地主帽子
    Bitmap farmerBitmap;            // 农民帽子
    Bitmap landlordFemaleBitmap;    // 地主帽子(女)
    Bitmap farmerFemaleBitmap;      // 农民帽子(女)
    Bitmap passSignBitmap;          // 不出标志
    Bitmap passButtonBitmap;        // 不出按钮
    Bitmap passButtonPressedBitmap;// 不出按钮(按下)
    Bitmap numberBitmap;// 数字图片
    Bitmap multiplierBitmap;        //倍数图片
    /**
     * Row geometry written by drawTable on every frame: each row's left offset from leftEdge and
     * card-to-card gap, with handTopY as the upper row's top and baseY as the lower row's top. The
     * counts come from refreshHand; while upperRowCount is zero only the lower row is painted.
     */
    int upperRowOffset;
    int handTopY;
    int upperRowGap;
    int lowerRowOffset;
    int baseY;
    int lowerRowGap;
    int upperRowCount, lowerRowCount;
    int selectedLift; // 牌对象向上抬起的数值
    final byte baseMode = 0;
    /**
     * Number of entries fillSelectedValues copied into selectedValues; it matches
     * selectedCards.size() only as of that call.
     */
    int selectedCount;
    final int minHeight = 104, minWidth = 145;
    /**
     * 底牌间距的除数
     */
    public int spacingDivisor = 2;
    /**
     * Values in use: -1 none, 0 to 3 the bid buttons at bidPoints, 6 the button slot at chuPoint
     * and 7 the slot at passPoint. handleTouchDown sets it, handleTouchUp clears it, and draw
     * reads it.
     */
    int pressedIndex = -1; // 按下的按钮索引
    /**
     * Each deck loader resets this to 0 and raises it eleven times, calling
     * MainUI.instance.updateProgress after each step; draw paints nothing of the game until it
     * reaches loadThreshold.
     */
    int loadStep = 0;      // 加载牌资源进度

    /**
     * With eleven steps per loader, 10 lets draw start at the tenth step, which in every loader
     * comes after the faces are scaled and the shared images are read.
     */
    int loadThreshold = 10;
    /**
     * Voice choice for autoPlayTask: true plays through playMaleSound, false through
     * playFemaleSound. describeChu copies its maleVoice argument here for type 98.
     */
    boolean autoPlayFlag;
    /**
     * Order value autoPlayTask will voice; -1, the starting value, makes the task return without
     * sound. describeChu sets it from GetLastMaxPokerOrder before scheduling.
     */
    int pendingOrder = -1;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this CardTable, and autoPlayTask runs on that thread.
     */
    Handler uiHandler = new Handler();
    /**
     * 延时播放最大牌的语音
     */
    Runnable autoPlayTask = new Runnable() {
        public void run() {
            // The task reads pendingOrder and autoPlayFlag when it runs, not when it was posted,
            // so a later describeChu call inside the 360 ms delay changes what an earlier post
            // plays.
            if (-1 == pendingOrder) {
                return;
            }
            if (autoPlayFlag) {

                // Orders 14, 15 and 16 map to clips 1, 2 and 3; any other order is passed through
                // as the clip number, so order 7 plays clip 7. describeChu uses the same mapping
                // for type 95.
                if (pendingOrder == 14) {
                    MainUI.instance.settings.playMaleSound(1);
                } else if (pendingOrder == 15) {
                    MainUI.instance.settings.playMaleSound(2);
                } else if (pendingOrder == 16) {
                    MainUI.instance.settings.playMaleSound(3);
                } else {
                    MainUI.instance.settings.playMaleSound(pendingOrder);
                }

            } else {
                if (pendingOrder == 14) {
                    MainUI.instance.settings.playFemaleSound(1);
                } else if (pendingOrder == 15) {
                    MainUI.instance.settings.playFemaleSound(2);
                } else if (pendingOrder == 16) {
                    MainUI.instance.settings.playFemaleSound(3);
                } else {
                    MainUI.instance.settings.playFemaleSound(pendingOrder);
                }
            }

        }
    };

    /**
     * highlightPaint fills the grey box over touched cards in drawHand, bitmapPaint draws signs
     * and multiplier tiles, and textPaint writes the score; drawTable resets textPaint's colour
     * and size on each frame.
     */
    public Paint highlightPaint;
    public Paint bitmapPaint;
    public Paint textPaint;
    /**
     * Holds player 0's whole hand. drawTable reads indices up to upperRowCount + lowerRowCount - 1.
     */
    byte[] handCards = new byte[64];
    int[] indexBuffer = new int[5];

    /**
     * Filled by GetDiCards in state 13; only the first three bytes are drawn.
     */
    byte[] bottomCards = new byte[16];
    /**
     * Receives one player's last played cards from GetChuCards; drawPlayedCards draws as many as
     * that call returns, so the count has to stay within 32.
     */
    byte[] playedBuffer = new byte[32];

    /**
     * One scaled face per image index. drawHand and drawCardRow index it with the value
     * GetImgIndex returns for a card byte and skip the card when that value is negative. Each
     * loader fills slots 0 to 51 from its own set and slots 52 and 53 from j1.dmt and j2.dmt.
     */
    Bitmap[] cardFaces = new Bitmap[54];
    public Point[] playedPoints = new Point[4];
    public Point[] otherPoints = new Point[4];
    public Point passPoint;
    public Point buttonSize;
    public Point chuPoint;
    public Point iconPoint;
    public Point smallCardSize;
    /**
     * Top-left corners of the four bid buttons, all on one row set by layout; index 3 is the
     * button handleTouchUp reports as callScore(-1).
     */
    public Point[] bidPoints = new Point[4];
    Bitmap[] bidPressedBitmaps = new Bitmap[4];
    Bitmap[] bidBitmaps = new Bitmap[4];
    Bitmap[] bidSignBitmaps = new Bitmap[4];
    /**
     * Raw list of Integer indices into handCards. toggleSelect and selectHint change it, drawHand
     * lifts each listed card by selectedLift, and fillSelectedValues turns it into card bytes.
     */
    ArrayList selectedCards = new ArrayList(32);
    /**
     * Card bytes for the current selection, written by fillSelectedValues; it has room for 25
     * entries.
     */
    byte[] selectedValues = new byte[25];

    /**
     * Allocates every Point up front so layout can write coordinates into them directly; they hold
     * meaningful values only after layout runs.
     */
    public CardTable() {
        highlightPaint = new Paint();
        bitmapPaint = new Paint();
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);  //设置画笔颜色
        textPaint.setAntiAlias(true);  //抗锯齿
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);   //加粗
        textPaint.setTextSize(30);   //字体大小设置

        // All four slots of playedPoints and otherPoints are created, while layout sets only
        // indices 0 to 2.
        for (int i = 0; i < 4; i++) {
            playedPoints[i] = new Point();
            otherPoints[i] = new Point();
        }

        passPoint = new Point();
        buttonSize = new Point();
        chuPoint = new Point();
        iconPoint = new Point();
        smallCardSize = new Point();
        for (int i = 0; i < bidPoints.length; i++) {
            bidPoints[i] = new Point();
        }
    }

    /**
     * Copies player 0's cards into handCards and makes lowerRowCount the whole hand.
     * upperRowCount is zeroed, so the hand is drawn as one row.
     */
    private void refreshHand() {
        MainUI.instance.GetCards(0, handCards);
        upperRowCount = 0;
        lowerRowCount = MainUI.instance.GetCardCount(0);
    }

    /**
     * Derives every size and anchor from the view bounds; loaders and draw read these, so this
     * must run before setUp and loadBackground. Worked with left 0, top 0, right 1600, bottom 900:
     * percent 10, edges 30, 15, 1570 and 890, faces 128 by 173, backs 96 by 129, handTopY 595.
     */
    void layout(int left, int top, int right, int bottom) {
        viewWidth = right;
        viewHeight = bottom;
        int width = right - left;
        // Integer division: views narrower than 160 pixels give percent 0, and then the edges
        // equal the view bounds.
        int percent = width / 160;
        int multiplied = percent * 3;
        leftEdge = left + multiplied;
        topEdge = top + multiplied / 2;
        rightEdge = right - multiplied;
        bottomEdge = bottom - percent;
        // Face width is 8% of the view width and face height about 19.2% of its height, each
        // truncated; card backs are three quarters of each.
        cardWidth = 10 * width / 125;
        cardHeight = (int) (10 * (bottom - top) / 52.0d);
        selectedLift = 15;
        cardBackHeight = cardHeight * 3 / 4;
        cardBackWidth = cardWidth * 3 / 4;
        // Top of the upper hand row, 1.7 face heights above bottomEdge; the buttons and the centre
        // played-card row are placed relative to it. drawTable recomputes the same value every
        // frame.
        handTopY = (int) (bottomEdge - 1.7d * cardHeight);
        // playedPoints[0].y set here is replaced at the end of this method, once bidPoints are
        // known.
        playedPoints[0].x = (rightEdge - leftEdge - cardBackWidth) / 2;
        playedPoints[0].y = handTopY - cardHeight - 5;
        playedPoints[1].x = rightEdge - cardBackWidth * 4;
        playedPoints[1].y = (handTopY - topEdge - cardHeight) / 2 + 15;
        playedPoints[2].x = leftEdge + cardBackWidth + 5;
        playedPoints[2].y = playedPoints[1].y;
        // Centres of the spots where each player's played cards or signs go: 0 mid-table, 1 and 2
        // a quarter of the free width in from the right and left card-back columns. With the sizes
        // above, x is 770, 1137 and 463, and players 1 and 2 sit at y 218.
        otherPoints[0].x = (rightEdge - leftEdge) / 2;
        otherPoints[0].y = playedPoints[0].y;
        otherPoints[1].x = rightEdge - cardBackWidth - (rightEdge - leftEdge - cardBackWidth * 2) / 2 / 2;
        otherPoints[1].y = playedPoints[1].y;
        otherPoints[2].x = cardBackWidth + leftEdge + (rightEdge - leftEdge - cardBackWidth * 2) / 2 / 2;
        otherPoints[2].y = playedPoints[2].y;
        // Button width is one sixth of the view width and height half that, so 266 by 133 for a
        // 1600-wide view.
        buttonSize.x = 10 * width / 60;
        buttonSize.y = buttonSize.x / 2;
        // The two buttons sit side by side with a 2-pixel gap, meeting at half the table width
        // measured from 0: passPoint.x 504 ends at 770 and chuPoint.x starts at 772, both at y 595
        // - 133 - 10 = 452.
        passPoint.x = (rightEdge - leftEdge) / 2 - buttonSize.x * 2 / 2;
        passPoint.y = handTopY - buttonSize.y - 10;
        chuPoint.x = passPoint.x + buttonSize.x + 2;
        chuPoint.y = passPoint.y;

        // Centred on the same midpoint as the two buttons and at their height, x 637 in the
        // example.
        iconPoint.x = (rightEdge - leftEdge) / 2 - buttonSize.x / 2;
        iconPoint.y = passPoint.y;

        // Bid buttons are a button height tall and 1.25 times as wide: 133 gives 166.
        smallCardSize.y = buttonSize.y;
        smallCardSize.x = smallCardSize.y * 125 / 100;

        // Four bid buttons 5 pixels apart are centred on half the table width: (166 + 5) * 4 / 2
        // is 342, so they sit at x 428, 599, 770 and 941, level with the play buttons.
        int bidStartX = (rightEdge - leftEdge) / 2 - (smallCardSize.x + 5) * 4 / 2;

        for (int index = 0; index < 4; index++) {
            bidPoints[index].x = bidStartX + index * (smallCardSize.x + 5);
            bidPoints[index].y = handTopY - buttonSize.y - 10;
        }

        // These two run after bidPoints are set: the centre played row now ends 2 pixels above the
        // bid buttons, y 277 in the example, and otherPoints[0] sits a face height plus 5 above
        // handTopY, y 417.
        playedPoints[0].y = bidPoints[0].y - cardHeight - 2;
        otherPoints[0].y = handTopY - cardHeight - 5;
    }

    /**
     * Delays autoPlayTask by 360 ms; each call posts another run rather than replacing a pending
     * one.
     */
    public void scheduleAutoPlay() {
        uiHandler.postDelayed(autoPlayTask, 360L);
    }

    /**
     * Looks up the type of the given player's play and voices it through describeChu; the label
     * describeChu returns is dropped.
     */
    public void applyChuType(int player, boolean maleVoice) {
        int type = MainUI.instance.GetChuType(player);
        describeChu(type, maleVoice);
    }

    public void onAfterLoad() {
    }

    /**
     * Flips the selection of one hand index; indices outside 0 to GetCardCount(0) - 1 are ignored.
     * With smartSelect on, the second card selected becomes a query: if GetTiShiAsSelect accepts
     * the two indices, selectHint replaces the whole selection with GetTiShiIndex's choice.
     */
    void toggleSelect(int index) {
        int count = MainUI.instance.GetCardCount(0);
        if(index >=0 && index < count)
        {
            boolean removed= false;
            // A match is removed and flagged so the add below is skipped; tapping a selected card
            // therefore deselects it.
            for(int i = 0; i < selectedCards.size(); i++) {
                if(index == (Integer)selectedCards.get(i)) {
                    selectedCards.remove(i);
                    removed=true;
                }
            }
        if(!removed)
        {
            selectedCards.add(index);
            // Only an add that brings the list to exactly two entries triggers the query; removing
            // down to two never does, since this branch follows an add.
            if(MainUI.instance.settings.smartSelect && 2 == this.selectedCards.size())
            {
                int[] indices = new int[this.selectedCards.size()];
                for(int j = 0; j < this.selectedCards.size(); j++) {
                    indices[j] = (Integer)this.selectedCards.get(j);
                }
                if(MainUI.instance.GetTiShiAsSelect(indices, selectedCards.size())) {
                    selectHint();
                }
            }
        }
        }
    }

    /**
     * Drops references to the faces and the shared button, bid, sign and hat images before a
     * loader refills them; numberBitmap, multiplierBitmap and the background keep their references
     * until the next loader or loadBackground assigns them.
     */
    public void releaseBitmaps() {
        int i;
        for (i = 0; i < 54; ++i) {
            cardFaces[i] = null;
        }
        cardBackBitmap = null;
        chuButtonBitmap = null;

        for (i = 0; i < 4; ++i) {
            bidPressedBitmaps[i] = null;
            bidBitmaps[i] = null;
            bidSignBitmaps[i] = null;
        }

        passButtonBitmap = null;
        passButtonPressedBitmap = null;
        passSignBitmap = null;
        landlordBitmap = null;
        farmerBitmap = null;
        landlordFemaleBitmap = null;
        farmerFemaleBitmap = null;
        chuButtonPressedBitmap = null;
    }

    /**
     * Empties the selection; selectedValues and selectedCount keep their old contents until
     * fillSelectedValues runs again.
     */
    void resetSelection() {
        selectedCards.clear();
    }

    /**
     * Reads an asset fully into memory, hands the byte array to GetPaiBytes, then decodes that
     * same array with BitmapFactory. Returns null on IOException, and decodeStream yields null for
     * bytes it cannot decode; the loaders scale each result at once, so every named asset has to
     * exist and decode.
     */
    Bitmap loadAsset(String path) {
        AssetManager assetManager = MainUI.instance.getAssets();

        Bitmap assetBitmap;
        try {
            InputStream inputStream = assetManager.open(path);                      //拿到流
            // available() is taken as the full length and a single read fills the buffer; the
            // count that read returns is what GetPaiBytes receives.
            int inputLength = inputStream.available();                              //拿到流长度
            byte[] buffer = new byte[inputLength];                                  //新建一个缓冲对象
            inputLength = inputStream.read(buffer, 0, inputLength);           //读到缓冲对象中
            inputStream.close();
            // Its return value is not used: decoding reads buffer itself, so it sees whatever
            // state this call leaves the array in.
            MainUI.instance.GetPaiBytes(buffer, inputLength);
            ByteArrayInputStream inputBuffer = new ByteArrayInputStream(buffer);    //新建一个缓冲流对象
            assetBitmap = BitmapFactory.decodeStream(inputBuffer);            //拿到Bitmap
        } catch (IOException e) {
            e.printStackTrace();
            assetBitmap = null;
        }

        return assetBitmap;
    }

    /**
     * Plays the voice clip for a play type and returns its label. Types 95 and 96 voice the
     * highest order from GetLastMaxPokerOrder; 97, 99 and 100 play the beat sound when
     * GetJustChuIsFirst is false; 98 plays clip 29 and queues the order on autoPlayTask. Any other
     * type plays nothing and gets the default label.
     */
    String describeChu(int type, boolean maleVoice) {
        int randomIndex = Math.round((float) Math.random() * 3.0F);
        int order;
        String result;
        switch (type) {
            // Exactly one of the two ifs runs, since they test maleVoice and its negation; orders
            // 14, 15 and 16 become clips 1, 2 and 3 and other orders are used as the clip number.
            case 95:
                if (maleVoice) {
                    order = MainUI.instance.GetLastMaxPokerOrder();
                    if (order == 14) {
                        MainUI.instance.settings.playMaleSound(1);
                    } else if (order == 15) {
                        MainUI.instance.settings.playMaleSound(2);
                    } else if (order == 16) {
                        MainUI.instance.settings.playMaleSound(3);
                    } else {
                        MainUI.instance.settings.playMaleSound(order);
                    }
                }

                if (false == maleVoice) {
                    order = MainUI.instance.GetLastMaxPokerOrder();
                    if (order == 14) {
                        MainUI.instance.settings.playFemaleSound(1);
                    } else if (order == 15) {
                        MainUI.instance.settings.playFemaleSound(2);
                    } else if (order == 16) {
                        MainUI.instance.settings.playFemaleSound(3);
                    } else {
                        MainUI.instance.settings.playFemaleSound(order);
                    }
                }

                result = "单个";
                return result;
            // Same shape as type 95 with clips offset by 15: orders 14 to 16 become 16 to 18 and
            // other orders add 15, so order 5 plays clip 20.
            case 96:
                if (maleVoice) {
                    order = MainUI.instance.GetLastMaxPokerOrder();
                    if (order == 14) {
                        MainUI.instance.settings.playMaleSound(16);
                    } else if (order == 15) {
                        MainUI.instance.settings.playMaleSound(17);
                    } else if (order == 16) {
                        MainUI.instance.settings.playMaleSound(18);
                    } else {
                        MainUI.instance.settings.playMaleSound(order + 15);
                    }
                }

                if (false == maleVoice) {
                    order = MainUI.instance.GetLastMaxPokerOrder();
                    if (order == 14) {
                        MainUI.instance.settings.playFemaleSound(16);
                    } else if (order == 15) {
                        MainUI.instance.settings.playFemaleSound(17);
                    } else if (order == 16) {
                        MainUI.instance.settings.playFemaleSound(18);
                    } else {
                        MainUI.instance.settings.playFemaleSound(order + 15);
                    }
                }

                result = "对子";
                return result;
            // When GetJustChuIsFirst is false the beat sound plays and a different label returns
            // at once; when it is true no clip plays and the method reaches the common return.
            case 97:
                if (!MainUI.instance.GetJustChuIsFirst()) {
                    if (maleVoice) {
                        MainUI.instance.settings.playMaleBeatSound();
                        result = "四个";
                        return result;
                    }

                    if (false == maleVoice) {
                        MainUI.instance.settings.playFemaleBeatSound();
                        result = "四个";
                        return result;
                    }
                }

                result = "炸弹";
                break;
            // Clip 29 plays now and the order clip follows 360 ms later through autoPlayTask,
            // using the same mapping as type 95.
            case 98:
                if (maleVoice) {
                    MainUI.instance.settings.playMaleSound(29);
                }

                if (false == maleVoice) {
                    MainUI.instance.settings.playFemaleSound(29);
                }

                this.pendingOrder = MainUI.instance.GetLastMaxPokerOrder();
                this.autoPlayFlag = maleVoice;
                this.scheduleAutoPlay();
                result = "三不带";
                break;
            // Types 99 and 100 share one pattern: the beat sound when GetJustChuIsFirst is false,
            // otherwise a fixed clip, 37 here and 36 for type 100; the label is the same either
            // way.
            case 99:
                if (!MainUI.instance.GetJustChuIsFirst()) {
                    if (maleVoice) {
                        MainUI.instance.settings.playMaleBeatSound();
                        result = "连对";
                        return result;
                    }

                    if (false == maleVoice) {
                        MainUI.instance.settings.playFemaleBeatSound();
                        result = "连对";
                        return result;
                    }
                }

                if (maleVoice) {
                    MainUI.instance.settings.playMaleSound(37);
                }

                if (false == maleVoice) {
                    MainUI.instance.settings.playFemaleSound(37);
                }

                result = "连对";
                break;
            case 100:
                if (!MainUI.instance.GetJustChuIsFirst()) {
                    if (maleVoice) {
                        MainUI.instance.settings.playMaleBeatSound();
                        result = "连子";
                        return result;
                    }

                    if (false == maleVoice) {
                        MainUI.instance.settings.playFemaleBeatSound();
                        result = "连子";
                        return result;
                    }
                }

                if (maleVoice) {
                    MainUI.instance.settings.playMaleSound(36);
                }

                if (false == maleVoice) {
                    MainUI.instance.settings.playFemaleSound(36);
                }

                result = "连子";
                break;
            // Unknown types play no clip and return the error label, which applyChuType ignores.
            default:
                result = "出错了";
        }

        return result;
    }

    /**
     * Fills cardFaces from the first face set, then loads and scales the shared images. It reads
     * cardWidth, cardHeight, cardBackWidth, buttonSize and smallCardSize, so layout must have run.
     * Progress is reported after each of eleven steps, leaving loadStep at 11.
     */
    public void loadHeavyDeck() {
        int i = 0;
        loadStep = 0;
        // Slots run in groups of four per asset number in a fixed prefix order, starting with the
        // names ending in 2, then 3 up to 13, with the names ending in 1 last at 48 to 51; the
        // other two loaders keep this slot order so GetImgIndex works with any set.
        cardFaces[0] = this.loadAsset("ht2.dmt");
        cardFaces[1] = this.loadAsset("redt2.dmt");
        cardFaces[2] = this.loadAsset("mh2.dmt");
        cardFaces[3] = this.loadAsset("fk2.dmt");
        cardFaces[4] = this.loadAsset("ht3.dmt");
        cardFaces[5] = this.loadAsset("redt3.dmt");
        cardFaces[6] = this.loadAsset("mh3.dmt");
        // Each ++loadStep followed by updateProgress is one progress tick; draw's loadThreshold
        // check depends on the count of ticks, not on where they fall.
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[7] = this.loadAsset("fk3.dmt");
        cardFaces[8] = this.loadAsset("ht4.dmt");
        cardFaces[9] = this.loadAsset("redt4.dmt");
        cardFaces[10] = this.loadAsset("mh4.dmt");
        cardFaces[11] = this.loadAsset("fk4.dmt");
        cardFaces[12] = this.loadAsset("ht5.dmt");
        cardFaces[13] = this.loadAsset("redt5.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[14] = this.loadAsset("mh5.dmt");
        cardFaces[15] = this.loadAsset("fk5.dmt");
        cardFaces[16] = this.loadAsset("ht6.dmt");
        cardFaces[17] = this.loadAsset("redt6.dmt");
        cardFaces[18] = this.loadAsset("mh6.dmt");
        cardFaces[19] = this.loadAsset("fk6.dmt");
        cardFaces[20] = this.loadAsset("ht7.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[21] = this.loadAsset("redt7.dmt");
        cardFaces[22] = this.loadAsset("mh7.dmt");
        cardFaces[23] = this.loadAsset("fk7.dmt");
        cardFaces[24] = this.loadAsset("ht8.dmt");
        cardFaces[25] = this.loadAsset("redt8.dmt");
        cardFaces[26] = this.loadAsset("mh8.dmt");
        cardFaces[27] = this.loadAsset("fk8.dmt");
        cardFaces[28] = this.loadAsset("ht9.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[29] = this.loadAsset("redt9.dmt");
        cardFaces[30] = this.loadAsset("mh9.dmt");
        cardFaces[31] = this.loadAsset("fk9.dmt");
        cardFaces[32] = this.loadAsset("ht10.dmt");
        cardFaces[33] = this.loadAsset("redt10.dmt");
        cardFaces[34] = this.loadAsset("mh10.dmt");
        cardFaces[35] = this.loadAsset("fk10.dmt");
        cardFaces[36] = this.loadAsset("ht11.dmt");
        cardFaces[37] = this.loadAsset("redt11.dmt");
        cardFaces[38] = this.loadAsset("mh11.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[39] = this.loadAsset("fk11.dmt");
        cardFaces[40] = this.loadAsset("ht12.dmt");
        cardFaces[41] = this.loadAsset("redt12.dmt");
        cardFaces[42] = this.loadAsset("mh12.dmt");
        cardFaces[43] = this.loadAsset("fk12.dmt");
        cardFaces[44] = this.loadAsset("ht13.dmt");
        cardFaces[45] = this.loadAsset("redt13.dmt");
        cardFaces[46] = this.loadAsset("mh13.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[47] = this.loadAsset("fk13.dmt");
        cardFaces[48] = this.loadAsset("ht1.dmt");
        cardFaces[49] = this.loadAsset("redt1.dmt");
        cardFaces[50] = this.loadAsset("mh1.dmt");
        cardFaces[51] = this.loadAsset("fk1.dmt");
        cardFaces[52] = this.loadAsset("j1.dmt");
        cardFaces[53] = this.loadAsset("j2.dmt");

        // Replaces each decoded face with a filtered copy scaled to cardWidth by cardHeight; every
        // slot must hold a decoded bitmap before this loop.
        for (i = 0; i < 54; ++i) {
            cardFaces[i] = Bitmap.createScaledBitmap(this.cardFaces[i], cardWidth, cardHeight, true);
        }

        ++loadStep;
        MainUI.instance.updateProgress();
        // Card back, button, bid, sign, pass, number, multiplier and hat images come from the same
        // files for all three face sets.
        cardBackBitmap = loadAsset("cardback.dmt");
        chuButtonBitmap = loadAsset("btnchu.dmt");
        chuButtonPressedBitmap = loadAsset("btnchu_d.dmt");
        bidPressedBitmaps[0] = loadAsset("f1fen_d.dmt");
        bidPressedBitmaps[1] = loadAsset("f2fen_d.dmt");
        bidPressedBitmaps[2] = loadAsset("f3fen_d.dmt");
        bidPressedBitmaps[3] = loadAsset("bujiao_d.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        bidBitmaps[0] = loadAsset("f1fen.dmt");
        bidBitmaps[1] = loadAsset("f2fen.dmt");
        bidBitmaps[2] = loadAsset("f3fen.dmt");
        bidBitmaps[3] = loadAsset("bujiao.dmt");
        bidSignBitmaps[0] = loadAsset("f1fen_sign.dmt");
        bidSignBitmaps[1] = loadAsset("f2fen_sign.dmt");
        bidSignBitmaps[2] = loadAsset("f3fen_sign.dmt");
        bidSignBitmaps[3] = loadAsset("bujiao_sign.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        passButtonBitmap = loadAsset("buchu.dmt");
        passButtonPressedBitmap = loadAsset("buchu_d.dmt");
        numberBitmap = loadAsset("number.dmt");
        multiplierBitmap = loadAsset("y_bei.dmt");
        landlordBitmap = loadAsset("dizhu.dmt");
        farmerBitmap = loadAsset("nong.dmt");
        landlordFemaleBitmap = loadAsset("nvdi.dmt");
        farmerFemaleBitmap = loadAsset("nvnong.dmt");
        passSignBitmap = loadAsset("buchu_sign.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        // Card backs are scaled to three quarters of a face, play and pass buttons to buttonSize,
        // bid images to smallCardSize and the hats to a buttonSize.y square.
        cardBackBitmap = Bitmap.createScaledBitmap(cardBackBitmap, cardBackWidth, cardBackHeight, true);
        chuButtonBitmap = Bitmap.createScaledBitmap(chuButtonBitmap, buttonSize.x, buttonSize.y, true);

        for (i = 0; i < 4; ++i) {
            bidPressedBitmaps[i] = Bitmap.createScaledBitmap(bidPressedBitmaps[i], smallCardSize.x, smallCardSize.y, true);
            bidBitmaps[i] = Bitmap.createScaledBitmap(bidBitmaps[i], smallCardSize.x, smallCardSize.y, true);
            // Bid signs keep the bid button width at 84% of its height in integer math: a 133-high
            // button gives a 111-high sign.
            bidSignBitmaps[i] = Bitmap.createScaledBitmap(bidSignBitmaps[i], smallCardSize.x, smallCardSize.y * 84 / 100, true);
        }

        passButtonBitmap = Bitmap.createScaledBitmap(passButtonBitmap, buttonSize.x, buttonSize.y, true);
        passButtonPressedBitmap = Bitmap.createScaledBitmap(passButtonPressedBitmap, buttonSize.x, buttonSize.y, true);
        // The pass sign keeps the button width at 80% of its height: 133 * 8 / 10 gives 106.
        passSignBitmap = Bitmap.createScaledBitmap(passSignBitmap, buttonSize.x, buttonSize.y * 8 / 10, true);
        landlordBitmap = Bitmap.createScaledBitmap(landlordBitmap, this.buttonSize.y, this.buttonSize.y, true);
        farmerBitmap = Bitmap.createScaledBitmap(farmerBitmap, this.buttonSize.y, this.buttonSize.y, true);
        landlordFemaleBitmap = Bitmap.createScaledBitmap(landlordFemaleBitmap, this.buttonSize.y, this.buttonSize.y, true);
        farmerFemaleBitmap = Bitmap.createScaledBitmap(farmerFemaleBitmap, this.buttonSize.y, this.buttonSize.y, true);
        chuButtonPressedBitmap = Bitmap.createScaledBitmap(this.chuButtonPressedBitmap, this.buttonSize.x, this.buttonSize.y, true);
        ++loadStep;
        MainUI.instance.updateProgress();
    }

    /**
     * Loads the backdrop chosen by backgroundIndex, scales it to viewWidth by viewHeight, then
     * rescales hintBitmap. Index -1 reads def_bg and draw_hint from resources; 1 to 6 read b1.dmt
     * to b6.dmt; 0 and any other value read b0.dmt. Only index -1 assigns hintBitmap, so a -1 call
     * has to come first, and layout must have set the sizes.
     */
    public void loadBackground() {
        //如果背景图片不为空，置为空
        if (backgroundBitmap != null) {
            backgroundBitmap = null;
        }

        switch (MainUI.instance.settings.backgroundIndex) {
            case -1:
                backgroundBitmap = BitmapFactory.decodeResource(MainUI.instance.getResources(), R.drawable.def_bg);
                hintBitmap = BitmapFactory.decodeResource(MainUI.instance.getResources(), R.drawable.draw_hint);
                break;
            case 0:
            default:
                backgroundBitmap = this.loadAsset("b0.dmt");
                break;
            case 1: {
                backgroundBitmap = this.loadAsset("b1.dmt");
                break;
            }
            case 2: {
                backgroundBitmap = this.loadAsset("b2.dmt");
                break;
            }
            case 3: {
                backgroundBitmap = this.loadAsset("b3.dmt");
                break;
            }
            case 4: {
                backgroundBitmap = this.loadAsset("b4.dmt");
                break;
            }
            case 5: {
                backgroundBitmap = this.loadAsset("b5.dmt");
                break;
            }
            case 6: {
                backgroundBitmap = this.loadAsset("b6.dmt");
                break;
            }
        }

        // The backdrop is stretched to the full view regardless of its own aspect. The hint keeps
        // an 804 by 1153 aspect at two thirds of a face width: cardWidth 128 gives 85 wide and 85
        // * 1153 / 804 = 121 high; each call rescales the current hintBitmap, not the resource.
        backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, viewWidth, viewHeight, true);
        //缩放提示图片
        hintBitmap = Bitmap.createScaledBitmap(hintBitmap, this.cardWidth * 2 / 3, this.cardWidth * 2 / 3 * 1153 / 804, true);
    }

    /**
     * Drops the old images, reads player 0's hand, then loads the face set chosen by cardStyleIndex.
     * Values 1 and 2 pick their own sets, and every other value falls back to loadLargePrintDeck.
     */
    public void setUp() {
        this.releaseBitmaps();
        // The hand is read before the loader runs, so handCards and the row counts match the model
        // while loading; draw re-reads it on every frame as well.
        refreshHand();
        switch (MainUI.instance.settings.cardStyleIndex) {
            case 1: {
                this.loadHeavyDeck();
                break;
            }
            default:
            case 0: {
                this.loadLargePrintDeck();
                break;
            }
            case 2: {
                this.loadShinyDeck();
                break;
            }
        }
        this.onAfterLoad();
    }


    /**
     * Same cardFaces order and the same shared images as loadHeavyDeck, with a different face set.
     */
    public void loadLargePrintDeck() {
        int i = 0;
        loadStep = 0;
        // Only the face files differ from loadHeavyDeck; the progress ticks fall on different
        // slots, but there are still eleven.
        cardFaces[0] = this.loadAsset("xs2.dmt");
        cardFaces[1] = this.loadAsset("xh2.dmt");
        cardFaces[2] = this.loadAsset("xc2.dmt");
        cardFaces[3] = this.loadAsset("xd2.dmt");
        cardFaces[4] = this.loadAsset("xs3.dmt");
        cardFaces[5] = this.loadAsset("xh3.dmt");
        cardFaces[6] = this.loadAsset("xc3.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[7] = this.loadAsset("xd3.dmt");
        cardFaces[8] = this.loadAsset("xs4.dmt");
        cardFaces[9] = this.loadAsset("xh4.dmt");
        cardFaces[10] = this.loadAsset("xc4.dmt");
        cardFaces[11] = this.loadAsset("xd4.dmt");
        cardFaces[12] = this.loadAsset("xs5.dmt");
        cardFaces[13] = this.loadAsset("xh5.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[14] = this.loadAsset("xc5.dmt");
        cardFaces[15] = this.loadAsset("xd5.dmt");
        cardFaces[16] = this.loadAsset("xs6.dmt");
        cardFaces[17] = this.loadAsset("xh6.dmt");
        cardFaces[18] = this.loadAsset("xc6.dmt");
        cardFaces[19] = this.loadAsset("xd6.dmt");
        cardFaces[20] = this.loadAsset("xs7.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[21] = this.loadAsset("xh7.dmt");
        cardFaces[22] = this.loadAsset("xc7.dmt");
        cardFaces[23] = this.loadAsset("xd7.dmt");
        cardFaces[24] = this.loadAsset("xs8.dmt");
        cardFaces[25] = this.loadAsset("xh8.dmt");
        cardFaces[26] = this.loadAsset("xc8.dmt");
        cardFaces[27] = this.loadAsset("xd8.dmt");
        cardFaces[28] = this.loadAsset("xs9.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[29] = this.loadAsset("xh9.dmt");
        cardFaces[30] = this.loadAsset("xc9.dmt");
        cardFaces[31] = this.loadAsset("xd9.dmt");
        cardFaces[32] = this.loadAsset("xs10.dmt");
        cardFaces[33] = this.loadAsset("xh10.dmt");
        cardFaces[34] = this.loadAsset("xc10.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[35] = this.loadAsset("xd10.dmt");
        cardFaces[36] = this.loadAsset("xs11.dmt");
        cardFaces[37] = this.loadAsset("xh11.dmt");
        cardFaces[38] = this.loadAsset("xc11.dmt");
        cardFaces[39] = this.loadAsset("xd11.dmt");
        cardFaces[40] = this.loadAsset("xs12.dmt");
        cardFaces[41] = this.loadAsset("xh12.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[42] = this.loadAsset("xc12.dmt");
        cardFaces[43] = this.loadAsset("xd12.dmt");
        cardFaces[44] = this.loadAsset("xs13.dmt");
        cardFaces[45] = this.loadAsset("xh13.dmt");
        cardFaces[46] = this.loadAsset("xc13.dmt");
        cardFaces[47] = this.loadAsset("xd13.dmt");
        cardFaces[48] = this.loadAsset("xs1.dmt");
        cardFaces[49] = this.loadAsset("xh1.dmt");
        cardFaces[50] = this.loadAsset("xc1.dmt");
        cardFaces[51] = this.loadAsset("xd1.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[52] = this.loadAsset("j1.dmt");
        cardFaces[53] = this.loadAsset("j2.dmt");

        for (i = 0; i < 54; ++i) {
            cardFaces[i] = Bitmap.createScaledBitmap(this.cardFaces[i], cardWidth, cardHeight, true);
        }

        // From here to the end the steps match loadHeavyDeck's shared-image part, ticks included.
        cardBackBitmap = loadAsset("cardback.dmt");
        chuButtonBitmap = loadAsset("btnchu.dmt");
        chuButtonPressedBitmap = loadAsset("btnchu_d.dmt");
        bidPressedBitmaps[0] = loadAsset("f1fen_d.dmt");
        bidPressedBitmaps[1] = loadAsset("f2fen_d.dmt");
        bidPressedBitmaps[2] = loadAsset("f3fen_d.dmt");
        bidPressedBitmaps[3] = loadAsset("bujiao_d.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        bidBitmaps[0] = loadAsset("f1fen.dmt");
        bidBitmaps[1] = loadAsset("f2fen.dmt");
        bidBitmaps[2] = loadAsset("f3fen.dmt");
        bidBitmaps[3] = loadAsset("bujiao.dmt");
        bidSignBitmaps[0] = loadAsset("f1fen_sign.dmt");
        bidSignBitmaps[1] = loadAsset("f2fen_sign.dmt");
        bidSignBitmaps[2] = loadAsset("f3fen_sign.dmt");
        bidSignBitmaps[3] = loadAsset("bujiao_sign.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        passButtonBitmap = loadAsset("buchu.dmt");
        passButtonPressedBitmap = loadAsset("buchu_d.dmt");
        numberBitmap = loadAsset("number.dmt");
        multiplierBitmap = loadAsset("y_bei.dmt");
        landlordBitmap = loadAsset("dizhu.dmt");
        farmerBitmap = loadAsset("nong.dmt");
        landlordFemaleBitmap = loadAsset("nvdi.dmt");
        farmerFemaleBitmap = loadAsset("nvnong.dmt");
        passSignBitmap = loadAsset("buchu_sign.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardBackBitmap = Bitmap.createScaledBitmap(cardBackBitmap, cardBackWidth, cardBackHeight, true);
        chuButtonBitmap = Bitmap.createScaledBitmap(chuButtonBitmap, buttonSize.x, buttonSize.y, true);

        for (i = 0; i < 4; ++i) {
            bidPressedBitmaps[i] = Bitmap.createScaledBitmap(bidPressedBitmaps[i], smallCardSize.x, smallCardSize.y, true);
            bidBitmaps[i] = Bitmap.createScaledBitmap(bidBitmaps[i], smallCardSize.x, smallCardSize.y, true);
            bidSignBitmaps[i] = Bitmap.createScaledBitmap(bidSignBitmaps[i], smallCardSize.x, smallCardSize.y * 84 / 100, true);
        }

        passButtonBitmap = Bitmap.createScaledBitmap(passButtonBitmap, buttonSize.x, buttonSize.y, true);
        passButtonPressedBitmap = Bitmap.createScaledBitmap(passButtonPressedBitmap, buttonSize.x, buttonSize.y, true);
        passSignBitmap = Bitmap.createScaledBitmap(passSignBitmap, buttonSize.x, buttonSize.y * 8 / 10, true);
        landlordBitmap = Bitmap.createScaledBitmap(landlordBitmap, this.buttonSize.y, this.buttonSize.y, true);
        farmerBitmap = Bitmap.createScaledBitmap(farmerBitmap, this.buttonSize.y, this.buttonSize.y, true);
        landlordFemaleBitmap = Bitmap.createScaledBitmap(landlordFemaleBitmap, this.buttonSize.y, this.buttonSize.y, true);
        farmerFemaleBitmap = Bitmap.createScaledBitmap(farmerFemaleBitmap, this.buttonSize.y, this.buttonSize.y, true);
        chuButtonPressedBitmap = Bitmap.createScaledBitmap(this.chuButtonPressedBitmap, this.buttonSize.x, this.buttonSize.y, true);
        ++loadStep;
        MainUI.instance.updateProgress();
    }

    /**
     * Third face set with the same slot order and shared images as the other loaders; ticks are
     * spaced differently, with one tick after all twelve bid images, but eleven are still raised.
     */
    public void loadShinyDeck() {
        int i = 0;
        loadStep = 0;
        cardFaces[0] = this.loadAsset("s2s.dmt");
        cardFaces[1] = this.loadAsset("h2s.dmt");
        cardFaces[2] = this.loadAsset("c2s.dmt");
        cardFaces[3] = this.loadAsset("d2s.dmt");
        cardFaces[4] = this.loadAsset("s3s.dmt");
        cardFaces[5] = this.loadAsset("h3s.dmt");
        cardFaces[6] = this.loadAsset("c3s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[7] = this.loadAsset("d3s.dmt");
        cardFaces[8] = this.loadAsset("s4s.dmt");
        cardFaces[9] = this.loadAsset("h4s.dmt");
        cardFaces[10] = this.loadAsset("c4s.dmt");
        cardFaces[11] = this.loadAsset("d4s.dmt");
        cardFaces[12] = this.loadAsset("s5s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[13] = this.loadAsset("h5s.dmt");
        cardFaces[14] = this.loadAsset("c5s.dmt");
        cardFaces[15] = this.loadAsset("d5s.dmt");
        cardFaces[16] = this.loadAsset("s6s.dmt");
        cardFaces[17] = this.loadAsset("h6s.dmt");
        cardFaces[18] = this.loadAsset("c6s.dmt");
        cardFaces[19] = this.loadAsset("d6s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[20] = this.loadAsset("s7s.dmt");
        cardFaces[21] = this.loadAsset("h7s.dmt");
        cardFaces[22] = this.loadAsset("c7s.dmt");
        cardFaces[23] = this.loadAsset("d7s.dmt");
        cardFaces[24] = this.loadAsset("s8s.dmt");
        cardFaces[25] = this.loadAsset("h8s.dmt");
        cardFaces[26] = this.loadAsset("c8s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[27] = this.loadAsset("d8s.dmt");
        cardFaces[28] = this.loadAsset("s9s.dmt");
        cardFaces[29] = this.loadAsset("h9s.dmt");
        cardFaces[30] = this.loadAsset("c9s.dmt");
        cardFaces[31] = this.loadAsset("d9s.dmt");
        cardFaces[32] = this.loadAsset("s10s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[33] = this.loadAsset("h10s.dmt");
        cardFaces[34] = this.loadAsset("c10s.dmt");
        cardFaces[35] = this.loadAsset("d10s.dmt");
        cardFaces[36] = this.loadAsset("s11s.dmt");
        cardFaces[37] = this.loadAsset("h11s.dmt");
        cardFaces[38] = this.loadAsset("c11s.dmt");
        cardFaces[39] = this.loadAsset("d11s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[40] = this.loadAsset("s12s.dmt");
        cardFaces[41] = this.loadAsset("h12s.dmt");
        cardFaces[42] = this.loadAsset("c12s.dmt");
        cardFaces[43] = this.loadAsset("d12s.dmt");
        cardFaces[44] = this.loadAsset("s13s.dmt");
        cardFaces[45] = this.loadAsset("h13s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[46] = this.loadAsset("c13s.dmt");
        cardFaces[47] = this.loadAsset("d13s.dmt");
        cardFaces[48] = this.loadAsset("s1s.dmt");
        cardFaces[49] = this.loadAsset("h1s.dmt");
        cardFaces[50] = this.loadAsset("c1s.dmt");
        cardFaces[51] = this.loadAsset("d1s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[52] = this.loadAsset("j1.dmt");
        cardFaces[53] = this.loadAsset("j2.dmt");

        for (i = 0; i < 54; ++i) {
            cardFaces[i] = Bitmap.createScaledBitmap(this.cardFaces[i], cardWidth, cardHeight, true);
        }

        cardBackBitmap = loadAsset("cardback.dmt");
        chuButtonBitmap = loadAsset("btnchu.dmt");
        chuButtonPressedBitmap = loadAsset("btnchu_d.dmt");
        bidPressedBitmaps[0] = loadAsset("f1fen_d.dmt");
        bidPressedBitmaps[1] = loadAsset("f2fen_d.dmt");
        bidPressedBitmaps[2] = loadAsset("f3fen_d.dmt");
        bidPressedBitmaps[3] = loadAsset("bujiao_d.dmt");
        bidBitmaps[0] = loadAsset("f1fen.dmt");
        bidBitmaps[1] = loadAsset("f2fen.dmt");
        bidBitmaps[2] = loadAsset("f3fen.dmt");
        bidBitmaps[3] = loadAsset("bujiao.dmt");
        bidSignBitmaps[0] = loadAsset("f1fen_sign.dmt");
        bidSignBitmaps[1] = loadAsset("f2fen_sign.dmt");
        bidSignBitmaps[2] = loadAsset("f3fen_sign.dmt");
        bidSignBitmaps[3] = loadAsset("bujiao_sign.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        passButtonBitmap = loadAsset("buchu.dmt");
        passButtonPressedBitmap = loadAsset("buchu_d.dmt");
        numberBitmap = loadAsset("number.dmt");
        multiplierBitmap = loadAsset("y_bei.dmt");
        landlordBitmap = loadAsset("dizhu.dmt");
        farmerBitmap = loadAsset("nong.dmt");
        landlordFemaleBitmap = loadAsset("nvdi.dmt");
        farmerFemaleBitmap = loadAsset("nvnong.dmt");
        passSignBitmap = loadAsset("buchu_sign.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardBackBitmap = Bitmap.createScaledBitmap(cardBackBitmap, cardBackWidth, cardBackHeight, true);
        chuButtonBitmap = Bitmap.createScaledBitmap(chuButtonBitmap, buttonSize.x, buttonSize.y, true);

        for (i = 0; i < 4; ++i) {
            bidPressedBitmaps[i] = Bitmap.createScaledBitmap(bidPressedBitmaps[i], smallCardSize.x, smallCardSize.y, true);
            bidBitmaps[i] = Bitmap.createScaledBitmap(bidBitmaps[i], smallCardSize.x, smallCardSize.y, true);
            bidSignBitmaps[i] = Bitmap.createScaledBitmap(bidSignBitmaps[i], smallCardSize.x, smallCardSize.y * 84 / 100, true);
        }

        passButtonBitmap = Bitmap.createScaledBitmap(passButtonBitmap, buttonSize.x, buttonSize.y, true);
        passButtonPressedBitmap = Bitmap.createScaledBitmap(passButtonPressedBitmap, buttonSize.x, buttonSize.y, true);
        passSignBitmap = Bitmap.createScaledBitmap(passSignBitmap, buttonSize.x, buttonSize.y * 8 / 10, true);
        landlordBitmap = Bitmap.createScaledBitmap(landlordBitmap, this.buttonSize.y, this.buttonSize.y, true);
        farmerBitmap = Bitmap.createScaledBitmap(farmerBitmap, this.buttonSize.y, this.buttonSize.y, true);
        landlordFemaleBitmap = Bitmap.createScaledBitmap(landlordFemaleBitmap, this.buttonSize.y, this.buttonSize.y, true);
        farmerFemaleBitmap = Bitmap.createScaledBitmap(farmerFemaleBitmap, this.buttonSize.y, this.buttonSize.y, true);
        chuButtonPressedBitmap = Bitmap.createScaledBitmap(this.chuButtonPressedBitmap, this.buttonSize.x, this.buttonSize.y, true);
        ++loadStep;
        MainUI.instance.updateProgress();
    }

    /**
     * Linear scan of selectedCards for a hand index; drawHand calls it at least once per card each
     * frame, so cost grows with hand size times selection size.
     */
    boolean containsSelected(int index) {
        for (int i = 0; i < selectedCards.size(); i++) {
            if (index == (Integer) selectedCards.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Paints one frame. The start screen, backgroundIndex -1, shows only the backdrop and hint.
     * Otherwise, once gameStarted is set and loading has reached loadThreshold, it refreshes the
     * hand, draws the table, then the overlays for state 12, 13, 17 or 20; other states get just
     * the table.
     */
    public void draw(Canvas canvas) {
        //背景
        canvas.drawBitmap(backgroundBitmap, 0.0F, 0.0F, null);
        //开始界面的提示图片
        if (MainUI.instance.settings.backgroundIndex == -1) {
            // Position is read through MainUI.instance.gameView.table rather than this instance:
            // 75% of its rightEdge across and 5% of its bottomEdge down.
            canvas.drawBitmap(hintBitmap, (float) (MainUI.instance.gameView.table.rightEdge * 0.75), (float) (MainUI.instance.gameView.table.bottomEdge * 0.05), null);
        }
        // When gameStarted is false and the index is not -1, the frame is the backdrop alone.
        if (MainUI.instance.settings.backgroundIndex != -1 && MainUI.gameStarted) {
            canvas.drawBitmap(backgroundBitmap, 0.0F, 0.0F, null);
            // Until a loader reports its tenth step, only the backdrop is drawn.
            if (loadStep < loadThreshold) {
                return;
            }

            // Re-reading the hand each frame keeps handCards and lowerRowCount in step with the
            // model and zeroes upperRowCount.
            refreshHand();
            drawTable(canvas);
            switch (MainUI.instance.GetState()) {

                //叫分
                case 12:
                    drawMultiplier(canvas);

                    //绘制三家叫牌状态
                    for (int player = 0; player < 3; player++) {
                        // A player for whom GetQiangCheck is true gets a sign at their otherPoints
                        // spot: scores 1 to 3 pick bidSignBitmaps[0] to [2] and any other score
                        // picks slot 3.
                        if (MainUI.instance.GetQiangCheck(player)) {
                            int score = MainUI.instance.GetJiaoFen(player);
                            if (score == 1 || score == 2 || score == 3)  //是否叫分
                            {
                                canvas.drawBitmap(bidSignBitmaps[score - 1], otherPoints[player].x - buttonSize.x / 2, otherPoints[player].y + 30, bitmapPaint);
                            } else {
                                canvas.drawBitmap(bidSignBitmaps[3], otherPoints[player].x - buttonSize.x / 2, otherPoints[player].y + 30, bitmapPaint);
                            }
                        }


                        //是否轮到自己
                        if (MainUI.instance.IsWaiting() && player == 0) {
                            // Only buttons whose index is at least GetBeiShu are shown, so with
                            // GetBeiShu 2 only buttons 2 and 3 appear; both touch handlers apply
                            // the same test, so hidden buttons cannot be hit.
                            for (int bid = 0; bid < 4; bid++) {
                                if (bid >= MainUI.instance.GetBeiShu()) {
                                    if (pressedIndex == bid) {
                                        //按下状态
                                        canvas.drawBitmap(bidPressedBitmaps[bid], bidPoints[bid].x, bidPoints[bid].y, null);
                                    } else {
                                        canvas.drawBitmap(bidBitmaps[bid], bidPoints[bid].x, bidPoints[bid].y, null);
                                    }
                                }
                            }
                        }
                    }
                    break;
                //显示底牌
                case 13:
                    drawMultiplier(canvas);
                    // Three bottom cards are laid out with gap cardWidth / spacingDivisor and
                    // centred: with cardWidth 128 the gap is 64 and startX is (1540 - 128 - 128) /
                    // 2 = 642, the row spanning one face plus two gaps.
                    MainUI.instance.GetDiCards(bottomCards);

                    int gap = cardWidth / spacingDivisor;
                    int startX = (rightEdge - leftEdge - cardWidth - gap * 2) / 2;
                    // startY centres a block two and a half faces tall, then moves down half a
                    // face: with a table 875 high and faces 173 high, (875 - 432) / 2 + 86 = 307.
                    int startY = (bottomEdge - topEdge - cardHeight * 5 / 2) / 2 + cardHeight / 2;
                    drawCardRow(canvas, bottomCards, 0, 3, startX, startY, gap);
                    break;
                //出牌
                case 17: {
                    // Played cards overlap by half a face. rowWidth counts the first card as
                    // cardBackWidth, so three cards with cardBackWidth 96 span 96 + 2 * 64 = 224
                    // and start 112 left of the player's otherPoints x.
                    int playedGap = cardWidth / 2;
                    for (int player = 0; player < 3; player++) {
                        int playedCount = MainUI.instance.GetChuPokerCount(player);
                        int rowWidth = cardBackWidth + (playedCount - 1) * playedGap;
                        // The player GetWantChutIndex names gets neither a played row nor a pass
                        // sign in this state.
                        if (player != MainUI.instance.GetWantChutIndex()) {
                            if (playedCount > 0) {
                                drawPlayedCards(canvas, player, otherPoints[player].x - rowWidth / 2, otherPoints[player].y, playedGap);
                            } else if (MainUI.instance.GetChuCheck(player)) {
                                canvas.drawBitmap(passSignBitmap, otherPoints[player].x - buttonSize.x / 2, otherPoints[player].y + 30, bitmapPaint);
                            }
                        }

                        drawMultiplier(canvas);
                        if (MainUI.instance.IsWaiting() && player == 0) {
                            // pressedIndex 7 always means the passPoint slot and 6 means the
                            // chuPoint slot, whichever image is drawn there. handMode only swaps
                            // the images. handleTouchUp swaps the actions the same way, so slot,
                            // image and action stay matched.
                            if (!MainUI.instance.settings.handMode) {
                                if (pressedIndex == 7) {
                                    canvas.drawBitmap(chuButtonPressedBitmap, this.passPoint.x, passPoint.y, null);
                                } else {
                                    canvas.drawBitmap(chuButtonBitmap, passPoint.x, passPoint.y, null);
                                }

                                if (pressedIndex == 6) {
                                    canvas.drawBitmap(passButtonPressedBitmap, chuPoint.x, chuPoint.y, null);
                                } else {
                                    canvas.drawBitmap(passButtonBitmap, chuPoint.x, chuPoint.y, null);
                                }
                            }

                            if (MainUI.instance.settings.handMode) {
                                if (pressedIndex == 7) {
                                    canvas.drawBitmap(passButtonPressedBitmap, passPoint.x, passPoint.y, null);
                                } else {
                                    canvas.drawBitmap(passButtonBitmap, passPoint.x, passPoint.y, null);
                                }

                                if (pressedIndex == 6) {
                                    canvas.drawBitmap(chuButtonPressedBitmap, chuPoint.x, chuPoint.y, null);
                                } else {
                                    canvas.drawBitmap(chuButtonBitmap, chuPoint.x, chuPoint.y, null);
                                }
                            }
                        }
                    }
                    break;
                }
                // Like state 17, but every player, including the one GetWantChutIndex names, gets
                // a played row or pass sign. The pass sign x here uses rowWidth, which for a count
                // of 0 is 96 - 64 = 32, so it starts 16 pixels left of the spot.
                case 20:
                    drawMultiplier(canvas);
                    int playedGap = cardWidth / 2;

                    int player;
                    for (player = 0; player < 3; player++) {
                        int playedCount = MainUI.instance.GetChuPokerCount(player);
                        int rowWidth = cardBackWidth + (playedCount - 1) * playedGap;
                        if (playedCount > 0) {
                            drawPlayedCards(canvas, player, otherPoints[player].x - rowWidth / 2, otherPoints[player].y, playedGap);
                        } else if (MainUI.instance.GetChuCheck(player)) {
                            canvas.drawBitmap(passSignBitmap, otherPoints[player].x - rowWidth / 2, otherPoints[player].y + 30, bitmapPaint);
                        }
                    }

            }
        }
    }

    /**
     * Draws a face at its scaled size with its top-left at (x, y); imageIndex must lie in 0 to 53.
     */
    public void drawCard(Canvas canvas, int imageIndex, int x, int y) {
        canvas.drawBitmap(cardFaces[imageIndex], x, y, null);
    }


    /**
     * Draws count cards from cards[start] left to right, gap apart, lifting selected ones by
     * selectedLift and greying any index listed in gameView.touchedCards. Returns start x plus
     * count times gap.
     */
    int drawHand(Canvas canvas, byte[] cards, int start, int count, int x, int y, int gap) {
        for (int offset = 0; offset < count; offset++) {
            // A negative image index skips the card but still advances x, so the spacing of the
            // rest is kept.
            int imgIndex = MainUI.instance.GetImgIndex(cards[offset + start]);
            if (imgIndex > -1) {
                if (containsSelected(offset + start)) {
                    //将变为选中状态牌的坐标上移
                    drawCard(canvas, imgIndex, x, y - selectedLift);
                } else {
                    drawCard(canvas, imgIndex, x, y);
                }
            }
            x += gap;

            // The grey box is drawn right after its own card and before the next one, so later
            // cards cover its right part; only the last card in the row is greyed in full.
            Iterator iterator = MainUI.instance.gameView.touchedCards.iterator();
            while (iterator.hasNext()) {
                int next = (int) iterator.next();
                if ((offset + start) == next) {
                    highlightPaint.setStrokeWidth(50.0F);
                    //如果是最后一张
                    if (count - 1 == next - start) {
                        int top = y;
                        if (containsSelected(offset + start)) {
                            top = y - selectedLift;
                        }
                        // x has already moved on by gap, so x - gap is this card's left edge; the
                        // box is one face wide and high, filled at alpha 200 of 255.
                        RectF rect = new RectF(x - gap, top, (x - gap + cardWidth), top + cardHeight);
                        highlightPaint.setStyle(Paint.Style.FILL);
                        highlightPaint.setARGB(200, 128, 138, 135);
                        canvas.drawRect(rect, highlightPaint);
                    }
                    //不是最后一张
                    else {
                        int top = y;
                        if (containsSelected(offset + start)) {
                            top = y - selectedLift;
                        }
                        RectF rect = new RectF(x - gap, top, (x - gap + cardWidth), top + cardHeight);
                        highlightPaint.setStyle(Paint.Style.FILL);
                        highlightPaint.setARGB(200, 128, 138, 135);
                        canvas.drawRect(rect, highlightPaint);
                    }
                }
            }
        }
        return x;
    }

    /**
     * Plain row drawer for bottom and played cards, with no selection lift or touch highlight;
     * returns the x after count steps.
     */
    int drawCardRow(Canvas canvas, byte[] cards, int start, int count, int x, int y, int gap) {
        for (int offset = 0; offset < count; offset++) {
            int imgIndex = MainUI.instance.GetImgIndex(cards[offset + start]);
            if (imgIndex > -1) {
                drawCard(canvas, imgIndex, x, y);
            }
            x += gap;
        }
        return x;
    }

    /**
     * Card back at cardBackWidth by cardBackHeight with its top-left at (x, y).
     */
    public void drawCardBack(Canvas canvas, int x, int y) {
        canvas.drawBitmap(cardBackBitmap, x, y, null);
    }


    /**
     * Draws player 0's hand and hat, the two opponents' card-back columns with their hats, and the
     * score text, using the counts refreshHand set and the edges from layout.
     */
    void drawTable(Canvas canvas) {
        // Card gaps are capped at two thirds of a face so small hands stay compact; with cardWidth
        // 128 the cap is 85.
        int maxGap = cardWidth * 2 / 3;
        handTopY = (int) (bottomEdge - cardHeight * 1.7D);
        // draw() calls refreshHand just before this, and refreshHand zeroes upperRowCount. On that
        // path the upper row is skipped and the lower row starts at index 0.
        int upperCount = upperRowCount;
        if (upperCount > 0) {
            // One card needs no division and takes a full face width before the cap; more cards
            // share the table width minus one face across count - 1 gaps.
            if (1 == upperCount) {
                upperRowGap = this.cardWidth;
            } else {
                //牌与牌之间的距离
                upperRowGap = (this.rightEdge - this.leftEdge - cardWidth) / (upperCount - 1);
            }
            //进行调节， 防止牌之间的间隙过大
            if (upperRowGap > maxGap) {
                upperRowGap = maxGap;
            }

            upperRowOffset = (rightEdge - leftEdge - cardWidth - (upperCount - 1) * upperRowGap) / 2;
            this.drawHand(canvas, handCards, 0, upperCount, this.leftEdge + upperRowOffset, this.handTopY, upperRowGap);
        } else {
            upperCount = 0;
        }

        //手牌行的Y坐标
        baseY = bottomEdge - cardHeight;
        //手牌数
        int lowerCount = lowerRowCount;
        // With the 1600 by 900 sizes, 17 cards give (1540 - 128) / 16 = 88, capped to 85, and
        // lowerRowOffset (1412 - 16 * 85) / 2 = 26, so the row starts at x 56. A single card gets
        // offset 706.
        if (1 == lowerCount) {
            //避免除以零
            lowerRowGap = cardWidth;
        } else {
            lowerRowGap = (this.rightEdge - this.leftEdge - cardWidth) / (lowerCount - 1);
        }
        //防止牌左右的间隙过大
        if (lowerRowGap > maxGap) {
            lowerRowGap = maxGap;
        }

        // Centres the lower row from leftEdge. The row starts at handCards[upperCount] and runs for
        // lowerCount cards, so upperCount + lowerCount must fit in the 64 bytes of handCards.
        lowerRowOffset = (this.rightEdge - this.leftEdge - this.cardWidth - (lowerCount - 1) * this.lowerRowGap) / 2;
        // Once GetDiZhuIndex is not -1, player 0 gets the landlord hat when that index is 0 and
        // the farmer hat otherwise, left of passPoint.x with its bottom on baseY; selfMaleVoice
        // picks the male or female image.
        int landlordIndex = MainUI.instance.GetDiZhuIndex();

        //已确定地主
        if (-1 != landlordIndex) {
            if (landlordIndex == 0) {
                //如果是男的
                if (MainUI.instance.settings.selfMaleVoice) {
                    canvas.drawBitmap(landlordBitmap, passPoint.x - landlordBitmap.getWidth(), baseY - landlordBitmap.getHeight(), null);
                } else {
                    canvas.drawBitmap(landlordFemaleBitmap, passPoint.x - landlordFemaleBitmap.getWidth(), baseY - landlordFemaleBitmap.getHeight(), null);
                }
            } else {
                //如果是男的
                if (MainUI.instance.settings.selfMaleVoice) {
                    canvas.drawBitmap(farmerBitmap, passPoint.x - farmerBitmap.getWidth(), baseY - farmerBitmap.getHeight(), null);
                } else {
                    canvas.drawBitmap(farmerFemaleBitmap, passPoint.x - farmerFemaleBitmap.getWidth(), baseY - farmerFemaleBitmap.getHeight(), null);
                }

            }
        }
        //绘制手牌
        this.drawHand(canvas, this.handCards, upperCount, lowerCount, this.leftEdge + this.lowerRowOffset, this.baseY, this.lowerRowGap);
        // The opponent columns split two thirds of the space above handTopY, less one card back,
        // into 24 steps: (580 * 2 / 3 - 129) / 24 gives 10 pixels per card in the example.
        int step = ((this.handTopY - this.topEdge) * 2 / 3 - this.cardBackHeight) / 24;
        int rowOffset = ((this.handTopY - this.topEdge) * 2 / 3 - this.cardBackHeight - step * 24) / 2;
        // Player 2's column runs down the left edge and player 1's down the right, both starting
        // one card-back height below topEdge.
        this.drawPlayerCards(canvas, 2, this.leftEdge, this.topEdge + this.cardBackHeight, step);
        this.drawPlayerCards(canvas, 1, this.rightEdge - this.cardBackWidth, this.topEdge + this.cardBackHeight, step);
        //绘制文字
        textPaint.setColor(Color.WHITE);
        // Text size follows face height, 43 for a 173-high face, and the score baseline sits 2
        // pixels above the hand row at leftEdge.
        textPaint.setTextSize(cardHeight / 4);
        canvas.drawText("积分:" + MainUI.instance.userInfo.score, this.leftEdge, bottomEdge - cardHeight - 2, this.textPaint);   //书写文字
    }


    /**
     * Draws the current GetBeiShu value as digit tiles followed by the multiplier image, centred
     * on screenWidth with their bottoms on the hand row's top line. The tiles come from
     * BitmapTiles.pickTiles given the value's decimal string and BitmapTiles.split(numberBitmap,
     * 10, 1).
     */
    public void drawMultiplier(Canvas canvas) {
        List<Bitmap> tiles = BitmapTiles.pickTiles(String.valueOf(MainUI.instance.GetBeiShu()), BitmapTiles.split(numberBitmap, 10, 1));
        int size = buttonSize.y * 2 / 3;

        int index;
        for (index = 0; index < tiles.size(); index++) {
            // Tiles are scaled to 20/26 of size wide by size high, where size is two thirds of a
            // button height: 133 gives size 88 and tiles 67 by 88.
            tiles.set(index, Bitmap.createScaledBitmap(tiles.get(index), size * 20 / 26, size, true));
        }

        // multiplierBitmap is replaced by its scaled copy, so later calls scale from the 88-square
        // image rather than the asset.
        this.multiplierBitmap = Bitmap.createScaledBitmap(this.multiplierBitmap, size, size, true);
        // Centred on screenWidth rather than the table edges: a value of 12 gives two tiles, and
        // (1600 - 134 - 88) / 2 = 689, so tiles sit at 689 and 756 and the multiplier image at
        // 823.
        int startX = (MainUI.instance.screenWidth - tiles.size() * tiles.get(0).getWidth() - size) / 2;
        int rowWidth = 0;
        int rowHeight = 0;

        for (index = 0; index < tiles.size(); ++index) {
            // After the loop rowWidth is tile width times tile count and rowHeight the tile
            // height, which place the multiplier image right after the last tile on the same
            // bottom line.
            rowWidth = tiles.get(index).getWidth() * (index + 1);
            rowHeight = tiles.get(index).getHeight();
            canvas.drawBitmap(tiles.get(index), startX + index * tiles.get(index).getWidth(), this.bottomEdge - this.cardHeight - tiles.get(index).getHeight(), bitmapPaint);
        }

        canvas.drawBitmap(this.multiplierBitmap, startX + rowWidth, this.bottomEdge - this.cardHeight - rowHeight, bitmapPaint);
    }

    /**
     * Fetches one player's played cards into playedBuffer and draws them as a plain row.
     */
    void drawPlayedCards(Canvas canvas, int player, int x, int y, int gap) {
        int count = MainUI.instance.GetChuCards(player, this.playedBuffer);
        this.drawCardRow(canvas, this.playedBuffer, 0, count, x, y, gap);
    }

    /**
     * Stacks one card back per held card, step pixels apart downward, and when GetDiZhuIndex is
     * set draws the player's hat one face height below the point after the last back. Player 1
     * uses rightMaleVoice, player 2 leftMaleVoice, any other player the male images.
     */
    void drawPlayerCards(Canvas canvas, int player, int x, int y, int step) {
        boolean male = true;
        int count = MainUI.instance.GetCardCount(player);

        int i;
        for (i = 0; i < count; ++i) {
            this.drawCardBack(canvas, x, y);
            y += step;
        }

        int landlordIndex = MainUI.instance.GetDiZhuIndex();
        if (landlordIndex != -1) {
            if (player == 1) {
                male = MainUI.instance.settings.rightMaleVoice;
            } else if (player == 2) {
                male = MainUI.instance.settings.leftMaleVoice;
            }

            if (player == landlordIndex) {
                if (male) {
                    // y has already moved past the last back, so with 17 cards and step 10 the hat
                    // sits 170 plus cardHeight below the column's start.
                    canvas.drawBitmap(this.landlordBitmap, x, y + this.cardHeight, null);
                } else {
                    canvas.drawBitmap(this.landlordFemaleBitmap, x, y + this.cardHeight, null);
                }
            } else if (male) {
                canvas.drawBitmap(this.farmerBitmap, x, y + this.cardHeight, null);
            } else {
                canvas.drawBitmap(this.farmerFemaleBitmap, x, y + this.cardHeight, null);
            }

        }
    }

    /**
     * On the start screen only the start area responds. In game it clears pressedIndex, then in
     * state 12 marks a hit bid button and in state 17 a hit play or pass slot, asking gameView to
     * redraw, and offers the point to gameView.selectCardAt for card touches.
     */
    void handleTouchDown(float x, float y) {
        float ratioX = x / this.viewWidth;
        float ratioY = y / this.viewHeight;
        if (MainUI.instance.settings.backgroundIndex == -1) {
            // The start area is a fraction of the view: x 40% to 59% and y 80% to 97%, so on a
            // 1600 by 900 view pixels 640 to 944 across and 720 to 873 down.
            if (ratioX > 0.4D && ratioX < 0.59D && ratioY > 0.8D && ratioY < 0.97D) {
                MainUI.instance.settings.setScene(7);
                MainUI.instance.InitData();
                MainUI.gameStarted = true;
                MainUI.instance.settings.prepareGame();
                // Whatever the earlier calls leave in backgroundIndex decides the backdrop loaded
                // here; if it is still -1, the start backdrop and hint are reloaded.
                this.loadBackground();
                MainUI.instance.startPanel.setVisibility(View.GONE);
                MainUI.instance.gameView.startGame();
                MainUI.instance.settings.startRound(1);
            }
        } else {
            this.pressedIndex = -1;
            switch (MainUI.instance.GetState()) {
                case 12:
                    if (MainUI.instance.IsWaiting()) {
                        for (int index = 0; index < 4; ++index) {
                            // Hit tests use strict comparisons, so a touch exactly on a button
                            // border misses, and buttons hidden by GetBeiShu are excluded the same
                            // way draw hides them.
                            if (index >= MainUI.instance.GetBeiShu() &&
                                    x > this.bidPoints[index].x && x < this.bidPoints[index].x + this.smallCardSize.x && y > this.bidPoints[index].y && y < this.bidPoints[index].y + this.smallCardSize.y) {
                                this.pressedIndex = index;
                                MainUI.instance.gameView.invalidate();
                            }
                        }

                        if (MainUI.instance.gameView.selectCardAt(x, y)) {
                            MainUI.instance.gameView.invalidate();
                        }
                    }
                // State 12 has no break and falls into this empty case, which ends the switch.
                case 13:
                default:
                    break;
                case 17:
                    if (MainUI.instance.IsWaiting()) {
                        // pressedIndex 6 is the chuPoint slot and 7 the passPoint slot; the slots
                        // do not overlap, so at most one test matches.
                        if (x > this.chuPoint.x && x < this.chuPoint.x + this.buttonSize.x && y > this.chuPoint.y && y < this.chuPoint.y + this.buttonSize.y) {
                            this.pressedIndex = 6;
                            MainUI.instance.gameView.invalidate();
                        }

                        if (x > this.passPoint.x && x < this.passPoint.x + this.buttonSize.x && y > this.passPoint.y && y < this.passPoint.y + this.buttonSize.y) {
                            this.pressedIndex = 7;
                            MainUI.instance.gameView.invalidate();
                        }

                        if (MainUI.instance.gameView.selectCardAt(x, y)) {
                            MainUI.instance.gameView.invalidate();
                        }
                    }
            }
        }
    }

    /**
     * Ends a touch. Cards collected in gameView.touchedCards are settled first, then the release
     * point is tested against the bid buttons in state 12 or the two play slots in state 17. Every
     * path returns false.
     */
    boolean handleTouchUp(float x, float y) {
        this.pressedIndex = -1;
        Iterator iterator;
        int index;
        // With no touched cards this block is skipped and no redraw is asked for here.
        if(MainUI.instance.gameView.touchedCards.size() > 0)
        {
            // allSelectable chooses between toggling each touched card and passing it to
            // recordIndex. touchedCards is emptied afterwards in both cases.
            if(MainUI.instance.gameView.allSelectable())
            {
                iterator = MainUI.instance.gameView.touchedCards.iterator();

                while(iterator.hasNext()) {
                    index = (int) iterator.next();
                    this.toggleSelect(index);
                }
            } else {
                iterator = MainUI.instance.gameView.touchedCards.iterator();

                while(iterator.hasNext()) {
                    index = (int) iterator.next();
                    MainUI.instance.gameView.recordIndex(index);
                }
            }

            MainUI.instance.gameView.touchedCards.clear();
            MainUI.instance.gameView.invalidate();
        }
        // The button actions depend only on where the finger lifts, not on pressedIndex, which was
        // cleared above.
        switch (MainUI.instance.GetState()) {
            case 12:
                if (MainUI.instance.IsWaiting()) {
                    for (int bid = 0; bid < 4; ++bid) {
                        if (bid >= MainUI.instance.GetBeiShu() &&
                                x > this.bidPoints[bid].x && x < this.bidPoints[bid].x + this.smallCardSize.x && y > this.bidPoints[bid].y && y < this.bidPoints[bid].y + this.smallCardSize.y) {
                            // Button 3 sends -1 and buttons 0 to 2 send bids 1 to 3.
                            byte noBid = 3;
                            if (noBid == bid) {
                                MainUI.instance.gameView.callScore(-1);
                            } else {
                                MainUI.instance.gameView.callScore(bid + 1);
                            }
                        }
                    }
                }
            // State 12 falls through to this shared break.
            case 13:
            case 15:
            case 16:
            default:
                break;
            case 14:
                break;
            case 17:
                // The chuPoint slot plays when handMode is set and passes otherwise, matching
                // the image draw() puts in that slot.
                if (x > this.chuPoint.x && x < this.chuPoint.x + this.buttonSize.x && y > this.chuPoint.y && y < this.chuPoint.y + this.buttonSize.y) {
                    if (MainUI.instance.settings.handMode) {
                        MainUI.instance.gameView.playSelected();
                    } else {
                        MainUI.instance.gameView.passTurn();
                    }

                    // Returns right after one action, so the passPoint test below is not reached
                    // for the same release.
                    return false;
                }

                if (x > this.passPoint.x && x < this.passPoint.x + this.buttonSize.x && y > this.passPoint.y && y < this.passPoint.y + this.buttonSize.y) {
                    if (MainUI.instance.settings.handMode) {
                        MainUI.instance.gameView.passTurn();
                    } else {
                        MainUI.instance.gameView.playSelected();
                    }

                    return false;
                }
        }

        return false;
    }

    /**
     * Copies the hand byte at each selected index into selectedValues and records the count;
     * handCards must hold the current hand, which draw's refreshHand keeps current.
     */
    void fillSelectedValues() {
        this.selectedCount = this.selectedCards.size();

        for(int i = 0; i < this.selectedCount; ++i) {
            this.selectedValues[i] = this.handCards[(Integer)this.selectedCards.get(i)];
        }

    }


    /**
     * 选择提示
     */
    void selectHint() {
        // GetTiShiIndex writes hint indices into a 32-slot array and returns how many; the current
        // selection is dropped and those indices become the new one.
        int[] indices = new int[32];
        int count = MainUI.instance.GetTiShiIndex(indices);
        this.selectedCards.clear();

        for(int i = 0; i < count; ++i) {
            this.selectedCards.add(indices[i]);
        }
    }


}
