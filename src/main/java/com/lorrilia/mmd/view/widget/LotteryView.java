/*
 * Draws a square prize board on a TextureView and runs a highlight that spins around it and stops
 * on a randomly chosen prize. The prize list is read as a square grid whose center entry is the
 * start button. A touch on that cell, if the click listener does not block it, sets the running
 * flag and fires the center prize's listener, which picks a target and starts a background loop.
 * Each loop pass locks the canvas, redraws everything, then sleeps and counts steps in advanceSpin
 * until the slowed highlight reaches the target. setPrizes must come before the surface is ready,
 * and setTickets before the center text can draw.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.active.Prize;
import com.lorrilia.mmd.bean.active.Tickets;
import com.lorrilia.mmd.common.util.ObjectUtils;

import io.reactivex.annotations.NonNull;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LotteryView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Index in prizes where the spin stops; startLottery replaces it with a random non-center
     * index before each spin.
     */
    private int winPosition = 6;//中奖位置

    /**
     * Currently highlighted cell, moved by nextCell before each frame and not reset after a spin,
     * so the next spin starts where the last one stopped; from 2 the first frame lights cell 5.
     */
    private int highlightPosition = 2;//初始高亮坐标


    /**
     * Frames drawn in the current spin; it sets each frame's sleep and goes back to zero when the
     * spin stops.
     */
    private int spinStep = 0;//转动步数
    private int highlightColor = Color.RED;//高亮颜色
    private ExecutorService executor;
    private List<Prize> prizes;//展示奖品
    /**
     * Once spinStep passes this, each frame sleeps five times longer and counts as a slow step.
     */
    private int slowThreshold = 50;//减速阈值
    private Paint paint = new Paint();
    /**
     * Slow frames so far; the spin can stop only once this is above two.
     */
    private int slowSteps;
    private Paint borderPaint = new Paint();
    private RectF bgRect = new RectF();
    private Paint highlightPaint = new Paint();
    private RectF highlightRect = new RectF();
    private Rect cellRect = new Rect();
    private boolean running;//是否正在转动
    private OnWinResultListener winListener;
    private OnLotteryClickListener clickListener;
    private Tickets tickets;

    public LotteryView(Context context) {
        this(context, null);
    }

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sides shrink to the smaller measured one, so 300 by 400 becomes 300 by 300 and the
        // grid math can use the width alone.
        int wrapSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(wrapSize, wrapSize);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        Canvas canvas = null;
        try {
            // Index size/2 is the center cell for nine prizes. It is attached before drawing, so a
            // drawing error (for example, before setTickets) does not stop the click from starting a spin.
            prizes.get(Math.round(prizes.size() / 2)).setListener(new Prize.OnPrizeClickListener() {
                @Override
                public void click() {
                    startLottery();
                }
            });

            canvas = lockCanvas();
            //绘制背景
            drawBackground(canvas);
            //绘制奖品
            drawPrizes(canvas);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Clearing the flag ends the SpinRunnable loop after its current pass; startLottery builds
        // a new pool the next time it runs.
        setStartFlags(false);
        if (ObjectUtils.isNotNull(executor)) {
            executor.shutdownNow();
            executor = null;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void setOnWinResultListener(OnWinResultListener winListener) {
        this.winListener = winListener;
    }

    /**
     * Called once per finished spin, one second after the stop, with the tickets held by the view
     * at that moment.
     */
    public static interface OnWinResultListener {
        void onWinResult(int winIndex, Tickets tickets);
    }

    public void setOnLotteryClickListener(OnLotteryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Consulted on each press of the center cell while idle; with no listener set, presses never
     * start a spin.
     */
    public static interface OnLotteryClickListener {
        /**
         * Returning true keeps the view idle instead of spinning.
         */
        boolean isDrawBlocked();

        /**
         * Receives the isDrawBlocked answer on every accepted press, whether or not the spin
         * starts.
         */
        void onLotteryClick(boolean result);
    }

    public void setLottery(int position) {
        if (prizes != null) {
            if (Math.round(prizes.size() / 2) == 0) {
                throw new RuntimeException("开始抽奖按钮不能设置为中奖位置！");
            }
        }
        this.winPosition = position;
    }

    public void setTransfer(int color) {
        this.highlightColor = color;
    }

    /**
     * Read by index: entry size/2 is the start button, and only the first sqrt(size) squared
     * entries are drawn.
     */
    public void setPrizes(List<Prize> prizes) {
        this.prizes = prizes;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return super.onTouchEvent(event);
    }

    /**
     * The running flag is set before prize.click() because the click leads to startLottery, whose
     * loop exits at once if running is still false.
     */
    public void handleTouch(MotionEvent event) {
        final Point point = new Point((int) event.getX() - getLeft(), (int) event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final Prize prize = prizes.get(Math.round(prizes.size()) / 2);
            if (prize.isClick(point, getMeasuredWidth())) {
                if (!running) {
                    if (ObjectUtils.isNotNull(clickListener)) {
                        final boolean intercept = clickListener.isDrawBlocked();
                        clickListener.onLotteryClick(intercept);
                        if (!intercept) {
                            setStartFlags(true);
                            prize.click();
                        } else {
                            setStartFlags(false);
                        }

                    }
                }
            }
        }
    }

    /**
     * Clears the last frame to transparent, fills the canvas with the board colour, then draws a
     * rounded rectangle with a 20 px radius over the full bounds in the border colour.
     */
    private void drawBackground(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(getResources().getColor(R.color.color_prize_bg));

        borderPaint.setColor(getResources().getColor(R.color.color_prize_bg_l));
        bgRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(bgRect, 20, 20, borderPaint);
    }

    /**
     * With width 300, padding is 11 and cellWidth is (300 - 22) / 3 = 92, so cell 5 (row 1, column
     * 2) is drawn at left 2*92+11 = 195, top 92+11 = 103.
     */
    private void drawHighlight(Canvas canvas) {
        int padding = (int) (getMeasuredWidth() * 0.038);//高亮背景边缘距离
        int cellWidth = (getMeasuredWidth() - (padding * 2)) / 3;//单元格宽度
        int rowNum = (int) Math.sqrt(prizes.size());//行

        highlightPosition = nextCell(highlightPosition, rowNum);
        int left = Math.abs(highlightPosition) % rowNum * cellWidth + padding;
        int top = highlightPosition / rowNum * cellWidth + padding;
        highlightRect.set(left, top, left + cellWidth, top + cellWidth);
        highlightPaint.setColor(highlightColor);
        canvas.drawRoundRect(highlightRect, 20, 20, highlightPaint);
    }

    /**
     * Runs on the spin thread while the canvas is still locked, so the sleep delays the post of
     * the frame just drawn. Frames with spinStep 0 to 50 sleep spinStep ms; from 51 on each sleeps
     * spinStep*5 ms (255, 260, ...). From the third slow frame, the spin stops on the first frame
     * whose highlight equals winPosition; for nine prizes that target lies on the eight-cell ring,
     * so at most eight more frames pass.
     */
    private void advanceSpin(final Canvas canvas) {
        //转动到指定奖励，停止并显示结果
        if (spinStep > slowThreshold) {
            slowSteps++;
            //模拟减速
            SystemClock.sleep(spinStep * 5);
        } else {
            SystemClock.sleep(spinStep);
        }
        spinStep++;
        if (slowSteps > 2) {
            if (winPosition == highlightPosition) {
                slowSteps = 0;
                spinStep = 0;
                setStartFlags(false);
                // Draws the prizes again with running now false, so the center cell takes the idle
                // label and ticket counts over the last frame.
                drawPrizes(canvas);
                if (winListener != null) {
                    // The callback runs on the UI thread one second after the stop. It reports
                    // the highlightPosition captured at the stop, which equals winPosition.
                    final int winIndex = highlightPosition;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            winListener.onWinResult(winIndex, tickets);
                        }
                    }, 1000);

                }
            }
        }
    }

    public void setStartFlags(boolean running) {
        this.running = running;
    }

    /**
     * Cell i sits at column i % rowNum and row i / rowNum, each cellWidth wide, offset by padding
     * and inset by prizePadding; the rect is handed to the prize for its click test. With width
     * 300, prizePadding is 3, so cell 0 spans 14 to 100 on both axes.
     */
    private void drawPrizes(Canvas canvas) {
        int padding = (int) (getMeasuredWidth() * 0.038);//broad到高亮block的距离
        int prizePadding = (int) (getMeasuredWidth() * 0.012);//奖品边缘距离
        int cellWidth = (getMeasuredWidth() - (padding * 2)) / 3;//单元格宽度
        int rowNum = (int) Math.sqrt(prizes.size());//行

        for (int i = 0; i < rowNum * rowNum; i++) {

            final Prize prize = prizes.get(i);
            int left = Math.abs(i) % rowNum * cellWidth + padding;
            int top = i / rowNum * cellWidth + padding;

            cellRect.set(left + prizePadding, top + prizePadding, left - prizePadding + cellWidth, top - prizePadding
                    + cellWidth);

            prize.setRect(cellRect);

            paint.setAntiAlias(true);
            canvas.drawBitmap(prize.getIcon(), null, cellRect
                    , paint);
            // Index 4 is the center of a 3 by 3 grid, the same cell as size/2 for nine prizes.
            if (i == 4) {
                if (running) {
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(cellWidth / 6);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("正在翻牌", left + cellWidth / 2, top + cellWidth / 2 + cellWidth / 20, paint);
                } else {
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(cellWidth / 6);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("开始翻牌", left + cellWidth / 2, top + cellWidth / 2 - cellWidth / 20, paint);
                    paint.setTextSize(cellWidth / 9);
                    // With enough coupons it shows the remaining chances, foodCoupon divided by
                    // consume, and the cost line then drops from 4/6 to 5/6 of the cell in a
                    // lighter colour; for cellWidth 92 those lines sit 60 and 75 px below the cell
                    // top.
                    if (tickets.getFoodCoupon() >= tickets.getConsume()) {
                        canvas.drawText("你有" + tickets.getFoodCoupon() / tickets.getConsume() + "次机会", left + cellWidth / 2, top + cellWidth / 6 * 4,
                                paint);
                        paint.setColor(Color.parseColor("#ffc6b3"));

                    }
                    canvas.drawText(tickets.getConsume() + "粮票/次", left + cellWidth / 2, top + cellWidth / 6 * (tickets.getFoodCoupon() < tickets.getConsume() ? 4 : 5),
                            paint);

                }
            }
        }
    }

    /**
     * Redraws at once so the center text shows the new counts; before the surface exists that draw
     * throws inside redraw and is caught.
     */
    public void setTickets(@NonNull final Tickets tickets) {
        this.tickets = tickets;
        redraw();
    }

    private void redraw() {
        Canvas canvas = null;
        try {
            // lockCanvas returns null when the surface is not available, so drawBackground throws;
            // the catch prints it and a null canvas is never posted.
            canvas = lockCanvas();
            //绘制背景
            drawBackground(canvas);
            //绘制奖品列表
            drawPrizes(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * The target is chosen first, then one cached pool is reused for the loop; running must
     * already be true, as handleTouch sets it, or SpinRunnable returns without drawing.
     */
    public void startLottery() {
        setLottery(getRandom());
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(new SpinRunnable());
    }

    /**
     * Each pass draws one full frame in a fixed order: the background wipes the last frame, the
     * highlight goes under the prize icons, and advanceSpin both waits and decides whether to
     * stop. An exception in a pass is printed and the loop goes on while running stays true.
     */
    private class SpinRunnable implements Runnable {
        @Override
        public void run() {
            //在线程中绘制游戏场景
            while (running) {
                Canvas canvas = null;
                try {
                    canvas = lockCanvas();
                    //绘制背景
                    drawBackground(canvas);
                    //选择高亮的区域
                    drawHighlight(canvas);
                    //绘制奖品
                    drawPrizes(canvas);
                    //转动读秒
                    advanceSpin(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        unlockCanvasAndPost(canvas);
                    }
                }
            }

        }
    }

    private int getRandom() {
        final Random random = new Random();
        int resInt = random.nextInt(prizes.size());
        // Redraws until the index is not size/2. With nine prizes, only the center 4 is
        // rejected, so the result is 0, 1, 2, 3, 5, 6, 7 or 8.
        if (resInt == Math.round(prizes.size() / 2)) {
            return getRandom();
        }
        return resInt;
    }


    /**
     * @param numCellInRow 一行格子数
     * @return int
     */
    public int nextCell(int currPosition, int numCellInRow) {
        int size = numCellInRow * numCellInRow;
        //未达到一行结尾，并且最后一个反方向走
        if (currPosition + 1 < numCellInRow) {
            return ++currPosition;
        } else {
            //检查是否到达一行结尾并且未达到下边界，未达到下边界就下一行
            boolean arrivedRight = (currPosition + 1) % numCellInRow == 0;
            boolean arrivedDown = (currPosition < (size - 1));

            if (arrivedRight & arrivedDown) {
                return currPosition += numCellInRow;
            }
            if (currPosition % numCellInRow == 0) {
                return currPosition -= numCellInRow;
            } else if (currPosition < size) {
                return currPosition -= 1;
            }
        }
        return currPosition;
    }
}
