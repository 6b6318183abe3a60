package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;

import java.util.ArrayList;

/**
 * Vertical popup body: an up arrow, the scroll view holding the content, then a down arrow, with
 * arrows tracked in arrowButtons.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ContentWrapper extends LinearLayout {

	PopupScrollView scrollView;
	/**
	 * Boxed so null means no fixed size was set; PopupScrollView only forces the size when both
	 * are non-null.
	 */
	Integer width;
	Integer height;
	/**
	 * Arrow views in insertion order; PopupScrollView reads index 0 as the up arrow and index 1 as
	 * the down arrow.
	 */
	ArrayList arrowButtons = new ArrayList();
	View contentView;
	private Drawable upDrawable;
	private Drawable downDrawable;
	Context context; 
	
	public ContentWrapper(Context context) {
		super(context);
		this.context = context;
		setOrientation(VERTICAL);
		upDrawable = getResources().getDrawable(R.drawable.up);
		downDrawable = getResources().getDrawable(R.drawable.down);
		
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // Horizontal padding only, 2 dip on each side of the scroll view.
        final int padding = DisplayUtils.dpToPx(context, 2);
		
		this.scrollView = new PopupScrollView(this, context);
		
        scrollView.setPadding(padding, 0, padding, 0);
        scrollView.setLayoutParams( layoutParams );
        // Requires PopupResources.resources to be set before the first ContentWrapper is built.
        scrollView.maxHeight = (int)PopupResources.resources.getDimension(R.dimen.kpopup_max_height);
        
        addView(scrollView, layoutParams);
    }

	// 스크롤 뷰를 붙입니다.
	public void setScrollView() {
		
		// Read before removeAllViews so the scroll view is re-added with its original weighted
		// params.
		LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
			// Removing by descending index so no element is skipped while the list shrinks.
			for (int i = arrowButtons.size() - 1; i >= 0; i--) {
				arrowButtons.remove(i);
			}
			removeAllViews();
		// Order matters: up arrow first, then scroll view, then down arrow, which gives the index
		// 0 / index 1 layout.
		addArrow(context, true, upDrawable);
		
		addView(scrollView, layoutParams);
		addArrow(context, false, downDrawable);
	}
	
	// true = up, false = down
	private boolean addArrow(Context context, Boolean direction, Drawable a) {
        final ArrowView arrowView = new ArrowView(this, context, direction, a);
        // A null direction yields a disabled arrow with no touch handling.
        if (direction != null)
        {
            // Handle touch events for up and down buttons
            arrowView.setOnTouchListener(new ScrollTouchListener(this, direction));
        }
        final LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                          LinearLayout.LayoutParams.WRAP_CONTENT);
        arrowButtons.add(arrowView);
        addView(arrowView, layoutParams);
        
        return true;
    }
	
    /**
     * 컨텐츠뷰를 설정합니다.
     * @param contentView 컨텐츠뷰
     */
	public void setContentView(View contentView) {
		// The scroll view holds a single child, so the old content is cleared before adding the
		// new one.
		this.scrollView.removeAllViews();
		this.scrollView.addView(contentView);
		// ArrowView reads this height for the down arrow's state, so it must be set before arrows
		// update.
		this.contentView = contentView;
	}
	
	/**
	 * 스크롤뷰의 최대 높이를 지정합니다.
	 * @param height 최대 높이
	 */
	public void setMaxHeight(int height) {
		this.scrollView.maxHeight = height;		
	}
	
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    }
	
    /**
     * 스크롤 뷰의 너비와 높이를 지정합니다.
     * @param width 너비
     * @param height 높이
     */
	public void setSize(int width, int height) {
    	// Once set, these override both the measured size and maxHeight in
    	// PopupScrollView.onMeasure.
    	this.width = width;
    	this.height = height;
    }

    /**
     * 스크롤 버튼의 이미지를 설정합니다.
     * @param upDrawable 위로 이동 버튼의 이미지
     * @param downDrawable 아래로 이동 버튼의 이미지
     */
	public void setScrollButtonDrawable(Drawable upDrawable, Drawable downDrawable) {
		// Only affects arrows created afterwards by setScrollView; existing arrows keep their old
		// images.
		this.upDrawable = upDrawable;
		this.downDrawable = downDrawable;
	}
}
