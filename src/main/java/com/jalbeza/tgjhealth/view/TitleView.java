/*
 * A page title bar with a centered title and a left and a right slot, each holding an image and a
 * text inside a clickable layout. init inflates the bar, caches its views and sets the default
 * left action: a back arrow and label that hide the soft keyboard and then finish the hosting
 * Activity with an exit animation. The remaining setters swap the images, texts and click
 * listeners, and some of them hide the image or the text. No method here makes a hidden image,
 * text or slot visible again.
 */
package com.jalbeza.tgjhealth.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;

/**
 * 页面Title
 * 
 */
public class TitleView extends RelativeLayout {

	/**
	 * Cast to Activity by the default back action and by showInput, so the bar is expected to live
	 * in an Activity.
	 */
	private Context context;
	
	private View view;
	
	/** 左侧布局 */
	private LinearLayout layout_left;
	
    /** 右侧布局 */
    private LinearLayout layout_right;
    
	/** 左侧按钮图片 */
	private ImageView imgview_left;
	
    /** 右侧按钮图片 */
    private ImageView imgview_right;
    
	/** 左侧按钮文字 */
	private TextView tv_left;
	
    /** 右侧按钮文字 */
    private TextView tv_right;
    
	/** 中间标题 */
	private TextView tv_title;
	
	public TitleView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		view = LayoutInflater.from(context).inflate(R.layout.view_title, null);
		addView(view);
		
		layout_left = (LinearLayout) findViewById(R.id.layout_left);
        layout_right = (LinearLayout) findViewById(R.id.layout_right);
        imgview_left = (ImageView) findViewById(R.id.imgview_left_img);
        imgview_right = (ImageView) findViewById(R.id.imgview_right_img);
        tv_left = (TextView) findViewById(R.id.tv_left_text);
        tv_right = (TextView) findViewById(R.id.tv_right_text);
        tv_title = (TextView) findViewById(R.id.tv_title_text);
        
        /** 默认左侧布局执行的是关闭当前activity的动作 */
        setLeftAction(R.drawable.back_arrow, R.string.back, 
        		new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The keyboard is hidden while the Activity's focused view still exists,
						// then the Activity is finished and its exit transition applied.
						showInput(false);
                        ((Activity)context).finish();
                        ((Activity)context).overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
					}
				});
	}
	
	/**
	 * 将返回按钮不可见
	 */
	public void setBackImageInvisible() {
	    // INVISIBLE keeps the slot's space, so the title and the right slot do not shift.
	    layout_left.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 设置title view背景色
	 */
	public void setOrangeColor() {
		view.setBackgroundColor(context.getResources().getColor(R.color.mission_orange));
	}
	
	public void setBlueColor() {
        view.setBackgroundColor(context.getResources().getColor(R.color.shouye_four_checked));
    }
	
	/**
	 * 代办title set方法
	 * @param title
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}
	
	/**
	 * 设置title
	 * 
	 * @param resid
	 */
	public void setTitle(int resid) {
	    tv_title.setText(resid);
	}
	
	/**
	 * 设置左部按钮行为
	 * 
	 * @param imgResId 背景图片
	 * @param textResId 显示文字
	 * @param clk 按钮执行的动作 
	 */
	public void setLeftAction(int imgResId, int textResId, OnClickListener clk) {
		imgview_left.setImageResource(imgResId);
		tv_left.setText(textResId);
		layout_left.setOnClickListener(clk);
	}
	
	/**
	 * 设置左部按钮行为(没有文字描述)
	 */
	public void setLeftActionNoText(int imgResId, OnClickListener clk) {
		tv_left.setVisibility(View.GONE);
		imgview_left.setImageResource(imgResId);
		layout_left.setOnClickListener(clk);
	}
	
	/**
	 * 设置左部按钮行为（没有图片描述）
	 */
	public void setLeftActionNoImage(int resId, OnClickListener clk) {
        imgview_left.setVisibility(View.GONE);
        tv_left.setText(resId);
        layout_left.setOnClickListener(clk);
    }
	
	/**
	 * 设置右边按钮行为
	 * 
	 * @param imgResId
	 * @param textResId
	 * @param clk
	 */
	public void setRightAction(int imgResId, int textResId, OnClickListener clk) {
		imgview_right.setImageResource(imgResId);
		tv_right.setText(textResId);
		layout_right.setOnClickListener(clk);
	}
	
	/**
	 * 设置日期界面：显示今天、昨天文字
	 */
	public void setDateMission(boolean isToday , OnClickListener clk){
		imgview_right.setVisibility(View.GONE);
		if(isToday){
		        tv_right.setText("昨天");	
		}else{
			tv_right.setText("今天");	
		}
		layout_right.setOnClickListener(clk);
	}
	
	/**
	 * 设置右边按钮文字描述
	 * 
	 * @param text
	 */
	public void setRightText(CharSequence text) {
		tv_right.setText(text);
	}
	
    /**
     * Takes literal text instead of a string resource, and hides the right image.
     */
    public void setRightAction(CharSequence text, OnClickListener clk) {
    	imgview_right.setVisibility(View.GONE);
    	tv_right.setText(text);
		layout_right.setOnClickListener(clk);
	}
	
	public void setRightActionNoText(int resId, OnClickListener clk) {
		imgview_right.setImageResource(resId);
		tv_right.setVisibility(View.GONE);
		layout_right.setOnClickListener(clk);
	}
	
	public void setRightText(int resId) {
	    tv_right.setText(resId);
	}
	
	public void setRightActionNoImage(int resId, OnClickListener clk) {
		imgview_right.setVisibility(View.GONE);
		tv_right.setText(resId);
		layout_right.setOnClickListener(clk);
	}
	
	/**
	 * Hides both parts of the right slot, but the click listener set on layout_right stays in
	 * place.
	 */
	public void setRightActionGone(){
	    imgview_right.setVisibility(View.GONE);
	    tv_right.setVisibility(View.GONE);
	}
	
	/*
	 * 是否弹出软键盘
	 */
    public void showInput(boolean flag){
        // getCurrentFocus returns null when no view has focus. The call then does nothing; any
        // NullPointerException is caught. A context that is not an Activity ends in the
        // general catch the same way.
        try {
            // When flag is true, the keyboard is requested for the focused view and the method
            // returns. When it is false, the keyboard is hidden using that view's window token.
            if (flag) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(((Activity) context)
                        .getCurrentFocus(), 0);
                return;
            }
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
                    .getApplicationWindowToken(), 0);
        } catch (NullPointerException e) {
           
        } catch (Exception e) {
            
        }
    }
}
