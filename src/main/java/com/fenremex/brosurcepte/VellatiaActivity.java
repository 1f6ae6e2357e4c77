/*
 * Shows one brochure, passed in the starting intent, as a swipeable pager of page images with a
 * horizontal strip of numbered thumbnails, a page-number dialog, a favorite switch in the menu and
 * a share action. onCreate wires the pager, thumbnails and dialog, restores the saved page and
 * thumbnail-strip state from FavoriteStore when the matching preferences are on, and runs the
 * page-selected callback for the starting page. onStop writes the current page index and strip
 * visibility back under the brochure id, which is what the next onCreate reads. Pager and adapter
 * positions are zero-based, while page numbers in URLs, labels and thumbnails are one-based.
 */
package com.fenremex.brosurcepte;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenremex.brosurcepte.ui.common.CachedImageView;
import com.fenremex.brosurcepte.ui.common.CachedPhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.brochure.core.BaseActivity;
import app.brochure.DecorViewClickListener;
import app.brochure.FavoriteSwitchClickListener;
import app.brochure.PageButtonClickListener;
import app.brochure.PageDialogClickListener;
import app.brochure.PageSelectedCallback;
import app.brochure.PagerItemClickListener;
import app.brochure.ThumbItemClickListener;
import app.brochure.ThumbListListener;
import app.photo.task.ResultCallback;
import app.brochure.ui.AppUtils;
import app.brochure.ui.BrochureModels;
import app.brochure.ui.BrochureService;

import app.settings.FavoriteStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VellatiaActivity extends BaseActivity {
    /**
     * Zero-based pager index used when no last page has been stored for the brochure.
     */
    public static final int DEFAULT_PAGE = 0;

    /**
     * Brochure being shown, read from the intent extra in onCreate; nearly every method
     * dereferences it, so the intent must carry it.
     */
    public BrochureModels.Brochure vellatiaItem;
    public boolean enabled = true;
    /**
     * Set once onCreateOptionsMenu has created favoriteSwitch; before that, favoriteSwitch is
     * null.
     */
    public boolean menuInitialized;

    public ViewPager viewPager;
    public RecyclerView thumbRecyclerView;
    public Button pageButton;
    public TextView periodTextView;
    public AlertDialog.Builder pageDialogBuilder;
    public SwitchCompat favoriteSwitch;

    /**
     * Each pager page is an inflated layout holding one photo view; the ViewPager creates and
     * removes pages as the user swipes.
     */
    public class VellatiaPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        public View decorView;
        /**
         * Set from the brochure's page count before the adapter is attached; getCount() returns it
         * directly.
         */
        public short pageCount;

        public LayoutInflater inflater;

        public VellatiaPagerAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout itemView = (FrameLayout) inflater.inflate(
                R.layout.activity_vellatia_fragment, container, false);
            // The position tag lets the share action find the current page's view among the
            // pager's children.
            itemView.setTag(position);
            itemView.setOnClickListener(new PagerItemClickListener(this));

            // Pager positions start at 0 but brochure pages start at 1, so position 2 loads page
            // 3.
            int page = position + 1;
            String imageUrl;

            { // pick the image size from the available sizes
                // Defaults to "l" and switches to "m" when the brochure offers "m" and either
                // lacks "l" or the user prefers medium images. With sizes {"m","l"} and no
                // preference this gives "l"; with {"m"} alone it gives "m"; with neither listed,
                // "l" is still requested. Brochures without sized images use the plain image URL.
                if (vellatiaItem.hasImages) {
                    String size = "l";
                    if (vellatiaItem.imageSizes.contains("m")) {
                        boolean useMedium = FavoriteStore.useMediumImages();
                        if (!vellatiaItem.imageSizes.contains("l") ||
                        useMedium) {
                            size = "m";
                        }
                    }

                    imageUrl = BrochureService.imageUrlWithSize(
                        vellatiaItem.id, page, size);
                } else {
                    imageUrl = BrochureService.imageUrl(vellatiaItem.id, page);
                }
            }

            String pageUrl = BrochureService.pageUrl(
                VellatiaActivity.this.vellatiaItem, page);

            CachedPhotoView imageView =
            itemView.findViewById(R.id.fragmentVellatiaDisplay_imageView);
            BrochureModels.ImageTarget target =
            new BrochureModels.ImageTarget();
            target.imageView = imageView;
            target.url = imageUrl;
            // The target carries the page URL as a second URL next to the sized image URL.
            target.fallbackUrl = pageUrl;
            BrochureService.loadImage(target);

            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View itemView = (View) object;

            CachedPhotoView photoView =
            itemView.findViewById(R.id.fragmentVellatiaDisplay_imageView);
            // Cancelling the pending load first keeps a finished download from being shown in a
            // view that has left the pager.
            ImageLoader.getInstance().cancelDisplayTask(photoView);

            // The pager owns these views, so each page is removed here once it has been inserted
            // in instantiateItem().
            container.removeView(itemView);
        }
    }

    /**
     * Items are the one-based page numbers filled in by onCreate, so adapter position n shows page
     * n + 1, matching pager position n.
     */
    public class ThumbAdapter extends BrochureModels.BaseListAdapter<RecyclerView.ViewHolder, Integer> {
        public class ThumbViewHolder extends RecyclerView.ViewHolder {
            public TextView pageNumberView;
            public CachedImageView thumbImage;

            public ThumbViewHolder(View view) {
                super(view);

                view.setOnClickListener(new ThumbItemClickListener(this));

                pageNumberView = view
                .findViewById(R.id.vellatia_thumb_item_sayfaNoTextView);

                thumbImage = view
                .findViewById(R.id.vellatia_thumb_item_thumbImageView);
            }
        }

        public ThumbAdapter() {}

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbViewHolder viewHolder = (ThumbViewHolder) holder;

            Integer item = items.get(position);

            String url = BrochureService.pageUrl(vellatiaItem, item);
            // The thumbnail uses the plain page URL as its main URL and the sized page URL
            // (requested with true) as its fallback.
            String mUrl = BrochureService.pageUrlForSize(vellatiaItem, item, true);
            if (mUrl.equals(url)) {
                mUrl = url;
            }

            viewHolder.pageNumberView.setText(item.toString());

            CachedImageView thumbImage = viewHolder.thumbImage;
            BrochureModels.ImageTarget target =
            new BrochureModels.ImageTarget();
            target.imageView = thumbImage;

            target.url = url;
            target.fallbackUrl = mUrl;
            BrochureService.loadImage(target);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            View view = inflater.inflate(R.layout.vellatia_thumb_item, parent, false);
            ThumbViewHolder viewHolder = new ThumbViewHolder(view);

            return viewHolder;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vellatia);

        Toolbar toolbar = findViewById(R.id.activityVellatiaDisplay_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.activityVellatiaDisplay_viewPager);
        thumbRecyclerView = (RecyclerView) findViewById(R.id.activityVellatiaDisplay_thumbRecyclerView);
        pageButton = (Button) findViewById(R.id.activityVellatiaDisplay_pageTextView);
        periodTextView = (TextView) findViewById(R.id.activityVellatiaDisplay_periodShortTextView);

        Intent intent = getIntent();
        // A missing extra makes the next line fail, and an extra that is not a Brochure fails the
        // cast, so callers must start this activity with a Brochure under "VellatiaItem".
        vellatiaItem = (BrochureModels.Brochure) intent.getSerializableExtra(
            "VellatiaItem");

        if (!AppUtils.isEmptyDate(vellatiaItem.startDate)) {
            periodTextView.setVisibility(View.VISIBLE);

            periodTextView.setText(AppUtils.remainingText(vellatiaItem.startDate, vellatiaItem.endDate));
            // Status 1 selects the "bitti" background, 2 selects the "basliyor" background, and
            // any other value keeps the "basladi" default.
            short status = AppUtils.dateStatus(vellatiaItem.startDate, vellatiaItem.endDate);
            int bgResId = R.drawable.layout_vellatia_item_sure_basladi_bg;
            if (status == 1) {
                bgResId = R.drawable.layout_vellatia_item_sure_bitti_bg;
            } else if (status == 2) {
                bgResId = R.drawable.layout_vellatia_item_sure_basliyor_bg;
            }

            periodTextView.setBackgroundResource(bgResId);


        } else {
            periodTextView.setVisibility(View.GONE);
        }

        getSupportActionBar().setTitle(vellatiaItem.marketName);
        getSupportActionBar().setSubtitle(vellatiaItem.title);

        getWindow().getDecorView().setOnClickListener(DecorViewClickListener.INSTANCE);

        VellatiaPagerAdapter pagerAdapter = new VellatiaPagerAdapter(this);
        // The page count must be set before setAdapter, because the pager queries getCount() when
        // the adapter is attached.
        pagerAdapter.pageCount = vellatiaItem.pageCount;
        pagerAdapter.decorView = getWindow().getDecorView();

        // Keeps two pages alive on each side of the current one; the share action relies on the
        // current page being among the pager's children.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        PageSelectedCallback onPageSelectedListener = new PageSelectedCallback(this);
        ResultCallback onPageSelectedResultCallback =
        onPageSelectedListener;
        // Only the selected position is forwarded to the PageSelectedCallback; scroll events are
        // ignored.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int position) {}

            @Override
            public void onPageSelected(int state) {
                onPageSelectedResultCallback.accept(state);
            }
        });

        LinearLayoutManager layoutMan = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        thumbRecyclerView.setLayoutManager(layoutMan);

        ThumbAdapter thumbAdapter = new ThumbAdapter();
        // Thumbnail items are page numbers 1 through pageCount, so the strip has as many entries
        // as the pager.
        for (int i = 1; i <= vellatiaItem.pageCount; i++) {
            thumbAdapter.items.add(i);
        }

        thumbRecyclerView.setAdapter(thumbAdapter);

        thumbRecyclerView.addOnScrollListener(new ThumbListListener(this));

        short sayfaSayisi = vellatiaItem.pageCount;

        List<Integer> sayfaNolari = new ArrayList<>();
        for (int i = 1; i <= sayfaSayisi; i++) {
            sayfaNolari.add(i);
        }
        // Builds the dialog labels from the same page numbers. For three pages, "[1, 2, 3]" loses
        // its spaces and brackets and splits into "1", "2", "3".
        String[] sayfaNolariStr = Arrays.toString(sayfaNolari.toArray(new Integer[sayfaNolari.size()]))
                .replaceAll("\\s+","")
                .replace("[", "")
                .replace("]", "")
                .split(",");

        pageDialogBuilder = new AlertDialog.Builder(this);

        pageDialogBuilder.setTitle("Sayfaya Git");
        // Labels are in page order, so label n sits at index n - 1, which is the pager position of
        // page n.
        pageDialogBuilder.setItems(sayfaNolariStr, new PageDialogClickListener(this));
        pageButton.setOnClickListener(new PageButtonClickListener(this));


        // The stored value is the zero-based pager index that onStop saves with Integer.toString;
        // when nothing is stored, DEFAULT_PAGE is used.
        if(FavoriteStore.getBoolean("saveVellatiaLastPage", false)) {
            int lastPage = Integer.parseInt(
                FavoriteStore.getGroupString("VellatiaSayfa",
                Integer.toString(vellatiaItem.id),
                Integer.toString(DEFAULT_PAGE)));
            viewPager.setCurrentItem(lastPage, true);

        }

        // When the pager stays at position 0, no page change occurs, so the callback is run
        // directly for the starting page.
        onPageSelectedListener.accept(viewPager.getCurrentItem());

        boolean saveThumbState =
        FavoriteStore.getBoolean("saveVellatiaThumbState", false);

        boolean thumbViewState =
        FavoriteStore.getGroupBoolean("VellatiaThumbView",
        Integer.toString(vellatiaItem.id), false);

        // The strip state is restored only when the preference is on, onStop last saw the strip
        // shown, and the brochure has sized images. The restore is done by simulating a tap on the
        // page button.
        if (thumbViewState && saveThumbState && vellatiaItem.hasImages) {
            pageButton.callOnClick();
        }

        MainActivity.instance.pageSelections.accept(vellatiaItem.id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vellatia_activity, menu);

        // The switch lives inside the menu item's action view, so it is looked up there rather
        // than used as the item itself.
        favoriteSwitch = (SwitchCompat) menu
        .findItem(R.id.activityVellatia_menu_favori)
        .getActionView()
        .findViewById(R.id.switch_action_switch);

        favoriteSwitch.setOnClickListener(new FavoriteSwitchClickListener(this));
        menuInitialized = true;

        short marketId = vellatiaItem.marketId;
        // The brochure counts as a favorite when its market id appears among the stored favorite
        // market ids.
        boolean isItemFavorite =
        FavoriteStore.getFavoriteMarketIds()
        .indexOf(Short.valueOf(marketId)) >= 0;

        favoriteSwitch.setChecked(isItemFavorite);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.activityVellatia_menu_share) {
            // Finds the current page's view, writes its bitmap to a PNG in the cache directory and
            // offers it through a chooser. If any step fails, bmpUri stays null and nothing is
            // sent.
            FrameLayout view = null;
            int currentItem = viewPager.getCurrentItem();
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View curView = viewPager.getChildAt(i);
                // Tags are the positions set in instantiateItem(). Only pages kept by the offscreen limit are
                // children, so the current page is normally found.
                if (((Integer) curView.getTag()) == currentItem) {
                    view = (FrameLayout) curView;
                    break;
                }
            }

            if (view != null) {
                ImageView imageView = view.findViewById(R.id.fragmentVellatiaDisplay_imageView);
                Uri bmpUri = null;
                // Only a BitmapDrawable is saved; any other drawable is skipped without a message.
                if (imageView.getDrawable() instanceof BitmapDrawable){
                    BitmapDrawable bmpDrawable = (BitmapDrawable)imageView.getDrawable();
                    Bitmap bmp = bmpDrawable.getBitmap();
                    try {
                        // The timestamp gives each share its own file name. PNG is lossless, so
                        // the quality argument of 80 has no effect.
                        File file =  new File(BrochureService.cacheDir, "share_image_" + System.currentTimeMillis() + ".png");
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
                        }

                        // Other apps read the file through the app's FileProvider.
                        bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                    } catch (Exception e) {
                        String message = e.getMessage();
                        // On failure the user sees a toast, and bmpUri stays null, so the share
                        // intent is skipped.
                        AppUtils.showToast("Sayfa paylaşılırken sorun oluştu!", 0);
                    }
                }

                if (bmpUri != null) {
                    // The shared text is "<market> - <title>", with the period text appended in
                    // parentheses when it is not empty.
                    String title = this.vellatiaItem.marketName + " - " + this.vellatiaItem.title;
                    String date = this.periodTextView.getText().toString();
                    if (!TextUtils.isEmpty(date)) {
                        title += " (" + date + ")";
                    }

                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, title);
                    intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    // The read grant lets the receiving app open the content URI without holding
                    // its own access to the provider.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    String shareTitle = "Paylaş";
                    startActivity(Intent.createChooser(intent, shareTitle));
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        // Saved even when the restore preferences are off, so enabling them later finds the most
        // recent state.
        int id = vellatiaItem.id;
        int currentPageIdx = viewPager.getCurrentItem();
        FavoriteStore.putGroupString("VellatiaSayfa", Integer.toString(id),
            Integer.toString(currentPageIdx));

        // Strip visibility is judged by its parent container and stored as "1" or "0".
        View thumbParent = (View) thumbRecyclerView.getParent();

        FavoriteStore.putGroupString("VellatiaThumbView", Integer.toString(vellatiaItem.id),
        thumbParent.isShown()? "1":"0");

        super.onStop();
    }

    /**
     * Clears the background of every visible thumbnail and sets the active background only on the
     * one at itemIdx, an adapter position equal to the zero-based pager position. With no visible
     * items, both bounds are -1, no holder is found and nothing changes. If itemIdx is off screen,
     * no thumbnail is marked.
     */
    public final void highlightThumb(int itemIdx) {
        LinearLayoutManager linearLm = (LinearLayoutManager) thumbRecyclerView.getLayoutManager();
        int firstVisibleItemIdx = linearLm.findFirstVisibleItemPosition();
        int lastVisibleItemIdx = linearLm.findLastVisibleItemPosition();

        for (int childIdx = firstVisibleItemIdx; childIdx <= lastVisibleItemIdx; childIdx++) {
            RecyclerView.ViewHolder viewHolder =
                thumbRecyclerView.findViewHolderForAdapterPosition(childIdx);

            if (viewHolder != null) {
                ThumbAdapter.ThumbViewHolder holder =
                (ThumbAdapter.ThumbViewHolder) viewHolder;

                holder.thumbImage.setBackgroundResource(0);
                if (childIdx == itemIdx) {
                    holder.thumbImage.setBackgroundResource(R.drawable.thumb_active);
                }
            }
        }
    }
}
