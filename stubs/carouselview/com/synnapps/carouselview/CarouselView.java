// Stand-in for the carousel library (com.synnapps:carouselview), which the package registries do not serve.
package com.synnapps.carouselview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** Swipeable pages of images, each filled by the ImageListener, with one indicator dot per page. */
public class CarouselView extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private ImageListener imageListener;
    private int pageCount;

    /**
     * This constructor hands the XML attributes to FrameLayout only, draws plain white dots that
     * dim when unselected, and never turns pages on a timer, while the library reads carousel
     * attributes such as slideInterval, fillColor and radius and plays the pages by itself.
     */
    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return CarouselView.this.pageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageListener.setImageForPosition(position, imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicator.removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            View view = new View(getContext());
            view.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            indicator.addView(view, params);
        }
        markDot(viewPager.getCurrentItem());
    }

    public void setIndicatorGravity(int gravity) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.gravity = gravity;
        indicator.setLayoutParams(params);
    }

    private void markDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }
}
