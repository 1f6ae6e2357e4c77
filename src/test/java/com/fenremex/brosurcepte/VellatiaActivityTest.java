/*
 * Tests the brochure viewer, VellatiaActivity, on brochures fetched from the server. Before each
 * test the app is launched through AppHost, so the intent that viewer() builds has a live
 * MainActivity. Small helpers read background resource ids, thumbnail holders, the strip and a
 * list row, and pageWidth waits until the first page's image has finished loading. The tests cover
 * opening from a list row, the page button with and without images, pinch zoom, the period badge,
 * the remembered page and strip, sharing the shown page and the choice of image size.
 */
package com.fenremex.brosurcepte;

import static com.fenremex.brosurcepte.AppHost.brochure;
import static com.fenremex.brosurcepte.AppHost.viewer;
import static com.fenremex.brosurcepte.AppHost.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.fenremex.brosurcepte.ui.common.CachedPhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.brochure.ui.BrochureModels.Brochure;
import app.brochure.ui.BrochureService;
import app.settings.FavoriteStore;
import app.vellatia.ui.HepsiTabFragment;
import app.vellatia.ui.VellatiaFragment;

/** The brochure viewer, from a list row or from a brochure the server gives. */
@RunWith(RobolectricTestRunner.class)
public class VellatiaActivityTest {
    MainActivity main;

    @Before
    public void start() {
        main = AppHost.launch(null);
    }

    /**
     * Returns 0 when the view has no background; otherwise it returns the resource id the drawable
     * was made from, which can be compared with R.drawable constants.
     */
    static int bg(View v) {
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * Null while row i is not laid out, which is why callers wrap it in waitUntil.
     */
    static VellatiaActivity.ThumbAdapter.ThumbViewHolder thumb(VellatiaActivity a, int i) {
        return (VellatiaActivity.ThumbAdapter.ThumbViewHolder) a.thumbRecyclerView.findViewHolderForAdapterPosition(i);
    }

    /**
     * The thumbnails' parent is the view that PageButtonClickListener shows and hides.
     */
    static View strip(VellatiaActivity v) {
        return (View) v.thumbRecyclerView.getParent();
    }

    static VellatiaFragment.VellatiaAdapter.ItemViewHolder row(HepsiTabFragment tab) {
        return (VellatiaFragment.VellatiaAdapter.ItemViewHolder) tab.recyclerView.findViewHolderForAdapterPosition(2);
    }

    /**
     * Finds the first page by its pager tag 0. It waits until the image loader has no load pending
     * for that view and a bitmap is shown, then returns the bitmap's width, which tells the tests
     * which image size was loaded.
     */
    static int pageWidth(VellatiaActivity v) {
        ImageView page = v.viewPager.findViewWithTag(0).findViewById(R.id.fragmentVellatiaDisplay_imageView);
        waitUntil(() -> ImageLoader.getInstance().getLoadingUriForView(page) == null
                && page.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void rowTapOpensViewerAndMarksBrochureSeen() {
        HepsiTabFragment tab = (HepsiTabFragment) ((MainActivity.TabsAdapter) main.viewPager.getAdapter()).getItem(0);
        // At least three rows are needed for position 2 to exist.
        waitUntil(() -> tab.getAdapter().getItemCount() > 2);
        tab.recyclerView.scrollToPosition(2);
        waitUntil(() -> row(tab) != null);
        assertEquals("Hafta İçi İndirimleri", row(tab).titleVellatiaBaslik.getText().toString());
        assertEquals(View.VISIBLE, row(tab).vellatiaYeni.getVisibility());
        // Robolectric only records the started intent, so the test builds the viewer from it.
        row(tab).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        VellatiaActivity v = Robolectric.buildActivity(VellatiaActivity.class, started).setup().get();
        assertEquals("Çınar Market", v.getSupportActionBar().getTitle());
        assertEquals("Hafta İçi İndirimleri", v.getSupportActionBar().getSubtitle());
        assertEquals(4, v.viewPager.getAdapter().getCount());
        // The text is the position plus one, over the page count, as PageSelectedCallback writes
        // it: item 0 of 4 pages reads "1 / 4".
        assertEquals("1 / 4", v.pageButton.getText().toString());
        assertTrue(v.periodTextView.getText().toString().startsWith("Son gün "));
        assertEquals(R.drawable.layout_vellatia_item_sure_basladi_bg, bg(v.periodTextView));
        // Opening the brochure stores "0" under the key 1125 in the VellatiaYeni group. The row's
        // new badge is then gone once the list rebinds it.
        assertEquals("0", FavoriteStore.getGroupString("VellatiaYeni", "1125", null));
        waitUntil(() -> row(tab) != null && row(tab).vellatiaYeni.getVisibility() == View.GONE);
    }

    @Test
    public void pageButtonTogglesThumbStripAtCurrentPage() {
        VellatiaActivity v = viewer(brochure(1101)).get();
        assertEquals(12, v.viewPager.getAdapter().getCount());
        assertEquals(View.GONE, strip(v).getVisibility());
        // The strip opens at the current item 0, and the posted highlight gives thumbnail 0 the
        // active background once its holder exists.
        v.pageButton.performClick();
        assertEquals(View.VISIBLE, strip(v).getVisibility());
        waitUntil(() -> thumb(v, 2) != null && bg(thumb(v, 0).thumbImage) == R.drawable.thumb_active);
        // Tapping thumbnail 2 moves the pager to item 2. The callback then writes "3 / 12" and
        // moves the highlight, which leaves thumbnail 0 with no background (bg 0).
        thumb(v, 2).itemView.performClick();
        assertEquals(2, v.viewPager.getCurrentItem());
        assertEquals("3 / 12", v.pageButton.getText().toString());
        assertEquals(R.drawable.thumb_active, bg(thumb(v, 2).thumbImage));
        assertEquals(0, bg(thumb(v, 0).thumbImage));
        v.pageButton.performClick();
        assertEquals(View.GONE, strip(v).getVisibility());
        // A brochure with images never opens the page list.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pageButtonWithoutImagesOffersPageList() {
        VellatiaActivity v = viewer(brochure(1120)).get();
        // This brochure gets the page list instead of the strip, the branch
        // PageButtonClickListener takes when a brochure has no images. The labels start at 1.
        v.pageButton.performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Sayfaya Git", dialog.getTitle());
        assertArrayEquals(new CharSequence[] {"1", "2"}, dialog.getItems());
        // Label index 1 is page 2, which is pager item 1.
        dialog.clickOnItem(1);
        assertEquals(1, v.viewPager.getCurrentItem());
        assertEquals("2 / 2", v.pageButton.getText().toString());
        assertEquals(View.GONE, strip(v).getVisibility());
    }

    /** Two pointers on the page, each half apart from x = 150. */
    static void pinch(View page, int action, int pointers, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 goes left of 150 and pointer 1 goes right of it: with half = 30 they sit
            // at 120 and 180, 60 apart.
            coords[i].x = 150 + (i == 0 ? -half : half);
            coords[i].y = 200;
        }
        // downTime and eventTime are 0, and metaState, buttonState, deviceId, edgeFlags, source
        // and flags are all 0, with x and y precision 1.
        MotionEvent event = MotionEvent.obtain(0, 0, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        page.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pinchSpreadOnPageZoomsIn() {
        VellatiaActivity v = viewer(brochure(1116)).get();
        // Waits for the bitmap so that the pinch acts on a loaded image.
        pageWidth(v);
        CachedPhotoView page = v.viewPager.findViewWithTag(0).findViewById(R.id.fragmentVellatiaDisplay_imageView);
        pinch(page, MotionEvent.ACTION_DOWN, 1, 30);
        // The pointer index 1 is shifted into the action's index bits to mark the second pointer's
        // down.
        pinch(page, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 30);
        // half grows by 8 on each move, 38 up to 110, so the pointers end 220 apart against 60 at
        // the start.
        for (int i = 1; i <= 10; i++) {
            pinch(page, MotionEvent.ACTION_MOVE, 2, 30 + 8 * i);
        }
        // A scale above the attacher's minimum means the spread zoomed in.
        assertTrue(page.attacher.getScale() > page.attacher.minScale);
    }

    @Test
    public void periodBadgeFollowsDates() {
        VellatiaActivity ended = viewer(brochure(1104)).get();
        // A brochure whose period has passed shows this text on the ended background.
        assertEquals("Süresi geçti", ended.periodTextView.getText().toString());
        assertEquals(R.drawable.layout_vellatia_item_sure_bitti_bg, bg(ended.periodTextView));
        VellatiaActivity coming = viewer(brochure(1110)).get();
        assertTrue(coming.periodTextView.getText().toString().endsWith(" başlıyor"));
        assertEquals(R.drawable.layout_vellatia_item_sure_basliyor_bg, bg(coming.periodTextView));
        // This brochure shows no badge at all.
        assertEquals(View.GONE, viewer(brochure(1103)).get().periodTextView.getVisibility());
    }

    @Test
    public void lastPageAndStripRememberedWhenSettingsSaySo() {
        Brochure b = brochure(1105);
        ActivityController<VellatiaActivity> first = viewer(b);
        first.get().viewPager.setCurrentItem(4);
        first.get().pageButton.performClick();
        // Pausing and stopping takes the first viewer through the lifecycle after it has moved to
        // item 4 and opened the strip.
        first.pause().stop();
        VellatiaActivity off = viewer(b).get();
        // With both settings off, a new viewer starts at item 0 with the strip hidden.
        assertEquals(0, off.viewPager.getCurrentItem());
        assertEquals(View.GONE, strip(off).getVisibility());
        // commit writes at once, before the next viewer reads the settings.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putBoolean("saveVellatiaLastPage", true).putBoolean("saveVellatiaThumbState", true).commit();
        VellatiaActivity on = viewer(b).get();
        // The settings were switched on only after the first viewer stopped, yet item 4 of 8 and
        // the open strip come back. So the first viewer's state was kept while the settings were
        // off.
        assertEquals(4, on.viewPager.getCurrentItem());
        assertEquals("5 / 8", on.pageButton.getText().toString());
        assertEquals(View.VISIBLE, strip(on).getVisibility());
    }

    @Test
    public void shareWritesShownPageAndOffersIt() throws Exception {
        VellatiaActivity v = viewer(brochure(1116)).get();
        // 600 is the large size's width, so the page shown is the large image.
        assertEquals(600, pageWidth(v));
        shadowOf(v).clickMenuItem(R.id.activityVellatia_menu_share);
        Intent chooser = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The shared text is the market, the title and the badge text in parentheses.
        assertEquals("Şahin Gıda - Temizlik Haftası (" + v.periodTextView.getText() + ")",
                send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The Uri's last path segment names a non-empty file in the cache directory, and the
        // resolver can open the Uri and read from it.
        assertTrue(new File(BrochureService.cacheDir, uri.getLastPathSegment()).length() > 0);
        assertTrue(v.getContentResolver().openInputStream(uri).read() >= 0);
    }

    @Test
    public void pagerImageSizeIsLargeUnlessMediumChosenOrLargeMissing() {
        assertEquals(600, pageWidth(viewer(brochure(1119)).get())); // l: 600 wide, m: 360 (stubs)
        Brochure noLarge = brochure(1127);
        // Taking "l" out of the size list makes the viewer fall back to the medium image, 360
        // wide.
        noLarge.imageSizes = Arrays.asList("s", "xs", "m");
        assertEquals(360, pageWidth(viewer(noLarge).get()));
        // With this setting on, the medium image is used even when a large one exists.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("useMediumImages", true).commit();
        assertEquals(360, pageWidth(viewer(brochure(1111)).get()));
    }
}
