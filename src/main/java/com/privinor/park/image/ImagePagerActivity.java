/*
 * Full-screen pager of images whose source is picked by the type extra: a URL list, a path array
 * or path list, a bitmap list, one resource id or one URL. Each case builds an anonymous
 * ImagePagerAdapter. Its getImageFragment creates the page fragment for a position, and its
 * getImageCount gives the page count. After the adapter is set, a text indicator shows the 1-based
 * page and total, kept current by a page change listener. The start page comes from the index
 * extra, or after recreation from the position saved in onSaveInstanceState; any failure during
 * setup is only logged.
 */
package com.privinor.park.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.privinor.park.R;
import com.privinor.park.util.DateUtil;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {
    /**
     * EXTRA_IMAGE_URLS carries one URL string; the URL list travels under the key urls and the
     * bitmap list under bitmaps.
     */
    public final static String EXTRA_IMAGE_URLS = "image_urls";
    public final static String EXTRA_IMAGE_PATHS = "image_paths";
    public final static String EXTRA_IMAGE_ID = "image_id";
    public final static String EXTRA_IMAGE_INDEX = "image_index";
    public final static String EXTRA_IMAGE_TYPE = "image_type";

    /**
     * These values of EXTRA_IMAGE_TYPE select the switch case below.
     */
    public final static int TYPE_URL_LIST = 1;
    public final static int TYPE_PATH_ARRAY = 2;
    public final static int TYPE_PATH_LIST = 6;
    public final static int TYPE_BITMAP_LIST = 3;
    public final static int TYPE_RESOURCE_ID = 4;
    public final static int TYPE_SINGLE_URL = 5;

    private HackyViewPager viewPager;
    private TextView indicator;

    private static final String STATE_POSITION_KEY = "STATE_POSITION";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        try {
            Intent intent = getIntent();
            // Without a type extra this falls back to TYPE_URL_LIST.
            int type = intent.getIntExtra(EXTRA_IMAGE_TYPE, TYPE_URL_LIST);
            // -1 marks an absent index and hides the indicator below.
            int pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, -1);
            viewPager = findViewById(R.id.pager);
            indicator = findViewById(R.id.indicator);

            switch (type) {

                case TYPE_URL_LIST:
                    // getExtras() and the list are taken as present; a null here throws, and the
                    // catch ends setup with no adapter set.
                    final ArrayList imageUrls = intent.getExtras().getParcelableArrayList("urls");
                    // A single image needs no position text.
                    if (imageUrls.size() == 1)
                        indicator.setVisibility(View.GONE);

                    ImagePagerAdapter urlListAdapter = new ImagePagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public Fragment getImageFragment(int position) {
                            // Each element is turned into a string and passed through
                            // DateUtil.formatWithTemplate before the fragment is built.
                            return UrlImageFragmentFactory.create(DateUtil.formatWithTemplate(imageUrls.get(position).toString()));
                        }

                        @Override
                        public int getImageCount() {
                            return imageUrls.size();
                        }
                    };
                    viewPager.setAdapter(urlListAdapter);
                    break;

                case TYPE_PATH_ARRAY:
                    final String[] imagePaths = intent.getStringArrayExtra(EXTRA_IMAGE_PATHS);
                    ImagePagerAdapter pathArrayAdapter = new ImagePagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public Fragment getImageFragment(int position) {
                            return PathImageFragmentFactory.create(imagePaths[position]);
                        }

                        @Override
                        public int getImageCount() {
                            // A missing path array gives zero pages.
                            return imagePaths == null ? 0 : imagePaths.length;
                        }
                    };
                    viewPager.setAdapter(pathArrayAdapter);
                    break;

                case TYPE_PATH_LIST:
                    final ArrayList imagePathList = intent.getExtras().getParcelableArrayList(EXTRA_IMAGE_PATHS);
                    if (imagePathList.size() == 1)
                        indicator.setVisibility(View.GONE);

                    ImagePagerAdapter pathListAdapter = new ImagePagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public Fragment getImageFragment(int position) {
                            // Elements are cast to String, so the list must hold only strings.
                            return PathImageFragmentFactory.create((String) imagePathList.get(position));
                        }

                        @Override
                        public int getImageCount() {
                            return imagePathList.size();
                        }
                    };
                    viewPager.setAdapter(pathListAdapter);
                    break;

                case TYPE_BITMAP_LIST:
                    final ArrayList<Bitmap> bitmaps = intent.getExtras().getParcelableArrayList("bitmaps");
                    ImagePagerAdapter bitmapAdapter = new ImagePagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public Fragment getImageFragment(int position) {
                            return BitmapPageFragment.newInstance(bitmaps.get(position));
                        }

                        @Override
                        public int getImageCount() {
                            return bitmaps == null ? 0 : bitmaps.size();
                        }
                    };
                    viewPager.setAdapter(bitmapAdapter);
                    break;

                case TYPE_RESOURCE_ID:
                    final int imageId = intent.getIntExtra(EXTRA_IMAGE_ID, 0);
                    ImagePagerAdapter resourceAdapter = new ImagePagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public Fragment getImageFragment(int position) {
                            // One page, always the same resource, whatever position is asked for.
                            return ResourceImageFragmentFactory.create(imageId);
                        }

                        @Override
                        public int getImageCount() {
                            return 1;
                        }
                    };
                    viewPager.setAdapter(resourceAdapter);
                    break;

                case TYPE_SINGLE_URL:
                    final String imageUrl = intent.getStringExtra(EXTRA_IMAGE_URLS);
                    ImagePagerAdapter singleUrlAdapter = new ImagePagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public Fragment getImageFragment(int position) {
                            return UrlImageFragmentFactory.create(imageUrl);
                        }

                        @Override
                        public int getImageCount() {
                            return 1;
                        }
                    };
                    viewPager.setAdapter(singleUrlAdapter);
                    break;
            }

            //未指定索引时隐藏指示器
            if (pagerPosition == -1)
                indicator.setVisibility(View.GONE);
            else { //设置指示器的文本
                // The first text always uses page 1. The listener below is registered before
                // setCurrentItem, so moving off page 0 rewrites it through onPageSelected. Example
                // with 5 images and index 2: the text starts with arguments 1 and 5, then
                // setCurrentItem(2) selects page 2 and the listener passes 3 and 5. Setting text
                // does not undo an earlier hide.
                CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
                indicator.setText(text);
            }

            //更新当前页指示器的文本
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // position is 0-based, so 1 is added for the displayed number.
                    CharSequence text = getString(R.string.viewpager_indicator, (position + 1), viewPager.getAdapter().getCount());
                    indicator.setText(text);
                }

            });

            // A saved position takes precedence over the intent index, so recreation keeps the
            // page that was showing.
            if (savedInstanceState != null)
                pagerPosition = savedInstanceState.getInt(STATE_POSITION_KEY);

            viewPager.setCurrentItem(pagerPosition);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION_KEY, viewPager.getCurrentItem());
    }
}
