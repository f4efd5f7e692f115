/* Stand-in for BGABanner (the served 2.1.7 lacks setData(BGALocalImageSize, ...)): a guide banner of local
   drawables, one swipeable page each, with Enter on the last page and Skip on the others. */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {

    private final ViewPager mViewPager;
    private final List<ImageView> mPages = new ArrayList<>();
    private View mEnterView;
    private View mSkipView;

    /**
     * Only the ViewPager is built here, and the custom attributes in attrs go no further than
     * FrameLayout. This is unlike BGABanner, which reads its styled banner attributes and adds its
     * own indicator container beside the pager.
     */
    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(-1, -1));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showEnterOrSkip();
            }
        });
    }

    /** Decodes each drawable within the size bounds, halving it while it is above the maximum and stays above the minimum. */
    public void setData(BGALocalImageSize size, ImageView.ScaleType scaleType, int... resIds) {
        mPages.clear();
        for (int resId : resIds) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, options);
            int width = options.outWidth;
            int height = options.outHeight;
            options.inSampleSize = 1;
            while ((width / options.inSampleSize > size.maxWidth || height / options.inSampleSize > size.maxHeight)
                    && width / options.inSampleSize / 2 >= size.minWidth && height / options.inSampleSize / 2 >= size.minHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            ImageView page = new ImageView(getContext());
            page.setScaleType(scaleType);
            page.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId, options));
            mPages.add(page);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showEnterOrSkip();
    }

    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, final GuideDelegate delegate) {
        mEnterView = getRootView().findViewById(enterResId);
        mSkipView = getRootView().findViewById(skipResId);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickEnterOrSkip();
            }
        };
        mEnterView.setOnClickListener(listener);
        mSkipView.setOnClickListener(listener);
        showEnterOrSkip();
    }

    private void showEnterOrSkip() {
        if (mEnterView == null) {
            return;
        }
        boolean last = mViewPager.getCurrentItem() == mPages.size() - 1;
        mEnterView.setVisibility(last ? VISIBLE : GONE);
        mSkipView.setVisibility(last ? GONE : VISIBLE);
    }

    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }
}
