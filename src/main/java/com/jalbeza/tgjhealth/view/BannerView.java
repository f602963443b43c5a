/*
 * A looping image carousel. init takes a list of banner beans, pads it with a copy of the last
 * item in front and the first item behind, and feeds it to a ViewPager sized from the first
 * image's aspect ratio. Landing on a padding page jumps silently to the matching real page, so
 * swiping wraps around in both directions. A ChangeBanner runnable on the view's Handler advances
 * one page every five seconds. Touching the pager pauses it, lifting the finger restarts it, and
 * attaching or detaching the view from its window restarts or stops it. The boolean passed to init
 * chooses between showing position dots and showing an alert info bar.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.adapter.BannerAdapter;
import com.jalbeza.tgjhealth.bean.BannerBean;
import com.jalbeza.tgjhealth.utils.DisplayUtil;

import java.util.ArrayList;

/**
 * 首页Banner Widget
 */
public class BannerView extends RelativeLayout {
    private TextView tv_alert_title;

    private ViewPager viewpager_banner;

    /**
     * Padded copy of the caller's list in the form last, items, first, so n items give n + 2
     * pages.
     */
    private ArrayList<BannerBean> list_bean;

    private RelativeLayout layout_banner_points, layout_banner_info;

    private RadioGroup rg_banner_points;

    private ArrayList<ImageView> list;

    /**
     * Index of the trailing padding page, equal to list_bean.size() - 1.
     */
    private int max;

    /**
     * Index of the real page currently shown, from 1 to max - 1. It is shared by the page listener
     * and ChangeBanner.
     */
    private int flag;

    private Runnable changeBanner;

    private boolean isBanner; // 前者为轮播，后者为闹钟

    private LinearLayout layout_viewpater_content;

    private ImageButton ib_alert_set;

    /** 手指按下时的X坐标 **/
    private int startX = 0;

    /** 手指按下时的Y坐标 **/
    private int startY = 0;

    private Context context;

    private final int bannerPlayTime = 5000;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    private Handler handler = new Handler();

    public BannerView(Context context) {
        super(context);
        this.context = context;
        inflaterView();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflaterView();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflaterView();
    }

    /**
     * @description 填充View
     */
    private void inflaterView() {
        addView(LayoutInflater.from(context).inflate(R.layout.view_banner, null));
    }

    /**
     * With an empty list nothing is built and every view field found here stays null, so later
     * calls such as setAlertTitleText need a non-empty init first.
     */
    public void init(ArrayList<BannerBean> beanlist, boolean isBanner) {
        this.isBanner = isBanner;
        list_bean = new ArrayList<BannerBean>();
        if (beanlist.size() != 0) {
            list_bean.clear();
            // Example: items A, B, C become C, A, B, C, A; pages 1 to 3 are real and max is 4.
            list_bean.add(beanlist.get(beanlist.size() - 1));
            list_bean.addAll(beanlist);
            list_bean.add(beanlist.get(0));

            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), beanlist.get(0).getDrawableId());
            int bwidth = bitmap.getWidth();
            int height = bitmap.getHeight();

            int wwidth = DisplayUtil.getWindowWidth(context);

            layout_viewpater_content = (LinearLayout) findViewById(R.id.layout_viewpater_content);
            // Scales the first image to the window width while keeping its aspect ratio: a 1080 px
            // wide window and a 720 × 360 image give a pager 540 px tall.
            double h = wwidth * height / (bwidth * 1.0);
            viewpager_banner = new ViewPager(context);
            viewpager_banner.setLayoutParams(new RelativeLayout.LayoutParams(wwidth, (int) h));
            layout_viewpater_content.addView(viewpager_banner);

            layout_banner_info = (RelativeLayout) findViewById(R.id.layout_banner_info);
            tv_alert_title = (TextView) findViewById(R.id.alert_title_txt);
            ib_alert_set = (ImageButton) findViewById(R.id.ib_alert_set);

            layout_banner_points = (RelativeLayout) findViewById(R.id.layout_banner_points);
            rg_banner_points = (RadioGroup) findViewById(R.id.rg_points);

            if (isBanner) {
                layout_banner_points.setVisibility(View.VISIBLE);
                layout_banner_info.setVisibility(View.GONE);
            } else {
                layout_banner_points.setVisibility(View.GONE);
                layout_banner_info.setVisibility(View.VISIBLE);
            }

            list = new ArrayList<ImageView>();
            list.clear();
            for (int i = 0; i < list_bean.size(); i++) {
                if (isBanner) {
                    // Dots are made only for real pages and get the page index as their id, so
                    // rg_banner_points.check(position) selects the dot for that page.
                    if (i > 0 && i < list_bean.size() - 1) {
                        RadioButton radio = new RadioButton(context);
                        radio.setId(i);
                        // Disabled so the dots only show position and can't be tapped.
                        radio.setEnabled(false);
                        radio.setButtonDrawable(R.drawable.radio_point_red_selector);
                        RelativeLayout.LayoutParams radioParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, 15), DisplayUtil.dip2px(context, 15));
                        radio.setLayoutParams(radioParams);
                        if (1 == i) {
                            radio.setChecked(true);
                        }
                        rg_banner_points.addView(radio);
                    }
                }

                // One ImageView per page, padding pages included, so list and list_bean keep the
                // same length for the adapter.
                ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                list.add(image);
            }
            max = list_bean.size() - 1;

            ib_alert_set.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            viewpager_banner.setAdapter(new BannerAdapter(context, list, list_bean));
            // Starts on the first real page, not the leading copy.
            viewpager_banner.setCurrentItem(1);
            flag = 1;

            viewpager_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // With C, A, B, C, A, reaching page 0 jumps without animation to page 3, and
                    // reaching page 4 jumps to page 1. That jump selects the real page, which runs
                    // this listener again and updates flag and the dot there.
                    if (position == 0) {
                        viewpager_banner.setCurrentItem(list.size() - 2, false);
                    } else if (position == list_bean.size() - 1) {
                        viewpager_banner.setCurrentItem(1, false);
                    } else {
                        if (isBanner) {
                            rg_banner_points.check(position);
                        }
                        flag = position;
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

            });

            viewpager_banner.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 保存手指按下位置
                        startX = (int) event.getX();
                        startY = (int) event.getY();
                        // Pauses auto-advance while the finger is down, so it can't move the page
                        // during a drag.
                        handler.removeCallbacks(changeBanner);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        int moveDistanceX = (int) Math.abs(event.getX() - startX);
                        int moveDistanceY = (int) Math.abs(event.getY() - startY);
                        if (moveDistanceX < 10f) {
                            if (!(moveDistanceY < 10f)) {// 保证不是点击操作
                            } else {// 如果是点击操作
                            }
                        }
                        // Any release or cancel restarts the full five-second wait.
                        handler.postDelayed(changeBanner, bannerPlayTime);
                        break;
                    default:
                        break;
                    }

                    // Returning false leaves the event to the ViewPager, so swiping still works.
                    return false;
                }
            });

            // Created last, so onAttachedToWindow finds a runnable only after init has finished
            // with a non-empty list.
            changeBanner = new ChangeBanner();
            handler.removeCallbacks(changeBanner);
            handler.postDelayed(changeBanner, bannerPlayTime);
        }
    }

    private class ChangeBanner implements Runnable {

        @Override
        public void run() {
            // On the last real page flag goes back to 1 instead of onto the trailing copy: with
            // three items flag runs 1, 2, 3, 1.
            if (flag == max - 1) {
                flag = 1;
            } else {
                flag += 1;
            }
            if (isBanner) {
                rg_banner_points.check(flag);
            }
            viewpager_banner.setCurrentItem(flag);
            // Reposts itself, so advancing repeats every bannerPlayTime until a touch or detaching
            // removes it.
            handler.removeCallbacks(changeBanner);
            handler.postDelayed(changeBanner, bannerPlayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // changeBanner is null until init has run with items, so attaching before that starts
        // nothing.
        if (changeBanner != null) {
            handler.removeCallbacks(changeBanner);
            handler.postDelayed(changeBanner, bannerPlayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the runnable stops the handler from advancing a pager that is no longer on
        // screen.
        if (changeBanner != null) {
            handler.removeCallbacks(changeBanner);
        }
        super.onDetachedFromWindow();
    }

    /**
     * tv_alert_title is found only during a non-empty init. The title is visible only when init
     * was called with isBanner false, since the info bar is hidden otherwise.
     */
    public void setAlertTitleText(String title) {
        tv_alert_title.setText(title);
    }
}
