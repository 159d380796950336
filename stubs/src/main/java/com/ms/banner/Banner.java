/* Stand-in for the banner library com.ms.banner (not served by the registry): a small working replacement written from this app's callers. */
package com.ms.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerListener;
import com.ms.banner.view.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of pages made by BannerViewHolders. Setters chain; start() shows the pages.
 * With loop on (and more than one page) the pager runs over many rounds of the pages, so it
 * can move on past the last one. Listeners always get the index into the data.
 * No indicator is drawn.
 */
public class Banner extends RelativeLayout {

    /**
     * Wraps a BannerViewPager whose adapter builds one view per page from a fresh holder, binds it
     * to the data item at the pager position modulo the data size, and reports taps with that
     * index. With 4 pages and looping, the count is 1200 and start() jumps to item 600, which maps
     * to index 0. Autoplay is a task on the main-thread handler that moves one page on and reposts
     * itself after delayTime milliseconds. Touches, detaching from the window and each start()
     * remove the task first, so at most one is waiting.
     */
    private static final int LOOP_ROUNDS = 300;

    private final BannerViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<?> datas = new ArrayList<>();
    private HolderCreator<? extends BannerViewHolder> creator;
    private boolean autoPlay = true;
    private boolean loop = true;
    private int delayTime = 3000;
    private OnBannerListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter == null || datas.size() < 2) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                viewPager.setCurrentItem(firstItem(), false);
            } else {
                viewPager.setCurrentItem(next, true);
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new BannerViewPager(context);
        // Callers look the pager up by the app's R.id.bannerViewPager.
        int id = getResources().getIdentifier("bannerViewPager", "id", context.getPackageName());
        if (id != 0) {
            viewPager.setId(id);
        }
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null && !datas.isEmpty()) {
                    pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null && !datas.isEmpty()) {
                    pageChangeListener.onPageSelected(toRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** Accepted for callers; this banner draws no indicator. */
    public Banner setIndicatorGravity(int type) {
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(Math.max(1, limit));
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + transformer, e);
        }
        return this;
    }

    public Banner setPages(List<?> datas, HolderCreator<? extends BannerViewHolder> creator) {
        this.datas = datas == null ? new ArrayList<>() : datas;
        this.creator = creator;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.bannerListener = listener;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /** Builds the pages from setPages and, with autoplay on, starts turning them. */
    public Banner start() {
        stopAutoPlay();
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.setCurrentItem(firstItem(), false);
        if (autoPlay) {
            startAutoPlay();
        }
        return this;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
        handler.postDelayed(autoPlayTask, delayTime);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the autoplay.
        if (autoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private boolean looping() {
        return loop && datas.size() > 1;
    }

    private int firstItem() {
        return looping() ? datas.size() * (LOOP_ROUNDS / 2) : 0;
    }

    private int toRealPosition(int position) {
        return datas.isEmpty() ? 0 : position % datas.size();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return looping() ? datas.size() * LOOP_ROUNDS : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = toRealPosition(position);
            BannerViewHolder holder = creator.createViewHolder();
            View view = holder.createView(getContext());
            holder.onBind(getContext(), realPosition, datas.get(realPosition));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.onBannerClick(realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
