/*
 * Shows brochures in a RecyclerView whose rows render either a brochure card or an ad. A card
 * shows market name, title, validity text, page count and a cover image. VellatiaAdapter builds
 * and binds these rows, and a row click opens VellatiaActivity with the tapped Brochure. Ad rows
 * are told apart by a reserved id, and each AdView's Boolean tag records whether an ad request was
 * already made for it.
 */
package app.vellatia.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.fenremex.brosurcepte.VellatiaActivity;
import com.fenremex.brosurcepte.R;
import com.fenremex.brosurcepte.ui.common.CachedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.brochure.ui.AppUtils;
import app.brochure.ui.BrochureService;
import app.brochure.ui.BrochureModels.BaseListAdapter;
import app.brochure.ui.BrochureModels.Brochure;
import app.brochure.ui.BrochureModels.ImageTarget;
import app.settings.FavoriteStore;
import app.util.strings.StringHelper;

import d.c.b.b.g.a.cl2;
import d.c.b.b.g.a.vm2;

import java.util.Calendar;
import java.util.Date;

/**
 * A load requested before the view exists is recorded in pendingLoad and started from onViewCreated.
 */
public class VellatiaFragment extends Fragment {
    public boolean pendingLoad;
    public boolean ready;
    /**
     * Becomes true in onViewCreated and is never set back to false here.
     */
    public boolean viewCreated;

    /**
     * Adapter over Brochure items kept in the inherited items list; getItem and getLastItem also
     * come from BaseListAdapter.
     */
    public class VellatiaAdapter extends BaseListAdapter {
        /**
         * Caches every view of one vellatia_item row. showAd records whether the last bind chose
         * the ad container or the brochure card.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public AdView adView;
            public TextView vellatiaSayfa;
            public View vellatiaView;
            public View vellatiaYeni;
            public TextView marketAdi;
            public CachedImageView photoView;
            public boolean showAd;
            public TextView titleVellatiaBaslik;
            public TextView titleVellatiaPeriod;
            public TextView titleVellatiaPeriodShort;
            public View view;

            public ItemViewHolder(View view) {
                super(view);
                // The position is read when the click happens, not here, because RecyclerView may
                // rebind this holder to other items later.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION is ignored. Negative ids, the ad placeholder among them, do
                        // not open anything.
                        int pos = ItemViewHolder.this.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            Brochure vellatiaItem = (Brochure) VellatiaAdapter.this.getItem(pos);
                            if (vellatiaItem.id >= 0) {
                                VellatiaFragment.this.openVellatia(vellatiaItem);
                            }
                        }
                    }
                });
                CardView vellatiaCardView = (CardView) view.findViewById(R.id.vellatia_item_cardView);
                this.vellatiaView = view.findViewById(R.id.vellatia_item_view_loaded);
                // Despite its name, this field is the ad container inside the row, not the row
                // root passed to the constructor.
                this.view = view.findViewById(R.id.vellatia_item_view_adView);
                this.marketAdi = (TextView) view.findViewById(R.id.vellatia_item_marketAdi);
                this.titleVellatiaBaslik = (TextView) view.findViewById(R.id.vellatia_item_vellatiaBaslik);
                this.titleVellatiaPeriod = (TextView) view.findViewById(R.id.vellatia_item_vellatiaPeriod);
                this.titleVellatiaPeriodShort = (TextView) view.findViewById(R.id.vellatia_item_vellatiaPeriodShort);
                this.vellatiaSayfa = (TextView) view.findViewById(R.id.vellatia_item_vellatiaSayfa);
                this.photoView = (CachedImageView) view.findViewById(R.id.vellatia_item_vellatiaResim);
                this.vellatiaYeni = view.findViewById(R.id.vellatia_item_vellatiaYeni);
                this.adView = (AdView) view.findViewById(R.id.vellatia_item_adView);
                // The tag starts as false, meaning no ad request has been made for this AdView
                // yet; onBindViewHolder switches it to true after the first request.
                this.adView.setTag(false);
                CachedImageView imageView = this.photoView;
                // With ScaleType.MATRIX the platform draws through the image matrix as given, so
                // placement is left to CachedImageView with centerCropEnabled set.
                imageView.centerCropEnabled = true;
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.marketAdi.setTextColor(Color.DKGRAY);
                this.titleVellatiaBaslik.setTextColor(Color.parseColor("#6B8E23"));
                this.titleVellatiaPeriod.setTextColor(Color.parseColor("#8B0000"));
                this.vellatiaSayfa.setTextColor(Color.parseColor("#6B8E23"));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent is still
            // passed so the XML layout params apply.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vellatia_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            Brochure vellatiaItem = (Brochure) this.items.get(position);
            // An item with this id is a placeholder for an ad slot.
            viewHolder.showAd = vellatiaItem.id == -2147483647;
            if (viewHolder.showAd) {
                // 8 and 0 are View.GONE and View.VISIBLE. An ad row hides the brochure card and
                // shows the ad container, and a brochure row does the reverse.
                viewHolder.vellatiaView.setVisibility(8);
                viewHolder.view.setVisibility(0);
            } else {
                viewHolder.vellatiaView.setVisibility(0);
                viewHolder.view.setVisibility(8);
                // The lookup defaults to true, so an id never stored under the VellatiaYeni group
                // still shows the badge.
                boolean yeniVar = FavoriteStore.getGroupBoolean("VellatiaYeni", Integer.toString(vellatiaItem.id), true);
                viewHolder.vellatiaYeni.setVisibility(yeniVar ? 0 : 8);
                viewHolder.marketAdi.setText(vellatiaItem.marketName);
                viewHolder.titleVellatiaBaslik.setText(vellatiaItem.title);
                // Without a start date, the period text is just two dots and the short
                // remaining-time label is hidden.
                if (AppUtils.isEmptyDate(vellatiaItem.startDate)) {
                    viewHolder.titleVellatiaPeriod.setText("..");
                    viewHolder.titleVellatiaPeriodShort.setVisibility(8);
                } else {
                    Date startDate = vellatiaItem.startDate;
                    Date endDate = vellatiaItem.endDate;
                    // Today is truncated to the day so that an end date falling on today counts as
                    // still current below.
                    Date today = AppUtils.truncateToDay(Calendar.getInstance().getTime());
                    String startText;
                    String endText;
                    // A one-day brochure shows a single "d MMMM" date, with the year appended only
                    // when it differs from the current year, and endText stays empty.
                    if (startDate.getTime() == endDate.getTime()) {
                        startText = AppUtils.formatDate(startDate, "d MMMM");
                        if (startDate.getYear() != today.getYear()) {
                            startText = StringHelper.newBuilderPair(startText, " ").append(AppUtils.formatDate(startDate, "yyyy")).toString();
                        }
                        endText = "";
                    } else {
                        // For a range, the start shows only its day number and gains its month
                        // name when the months differ. For example, 28 January to 3 February gives
                        // the start "28" plus its month and the end "3" plus its month.
                        startText = AppUtils.formatDate(startDate, "d");
                        endText = AppUtils.formatDate(endDate, "d MMMM");
                        if (startDate.getMonth() != endDate.getMonth()) {
                            startText = StringHelper.newBuilderPair(startText, " ").append(AppUtils.formatDate(startDate, "MMMM")).toString();
                        }
                        // Years are added when the range crosses a year or lies outside the
                        // current year. The start gets its year only when start and end years
                        // differ, while the end gets it in both cases.
                        if (startDate.getYear() != endDate.getYear() || startDate.getYear() != today.getYear()) {
                            if (startDate.getYear() != endDate.getYear()) {
                                startText = StringHelper.newBuilderPair(startText, " ").append(AppUtils.formatDate(startDate, "yyyy")).toString();
                            }
                            endText = StringHelper.newBuilderPair(endText, " ").append(AppUtils.formatDate(endDate, "yyyy")).toString();
                        }
                    }
                    // A non-empty endText means the range form: "start - end" followed by "arası".
                    // Otherwise the single date is followed by "tarihinde". The ending is
                    // "geçerli" when endDate is on or after today, else "geçerliydi".
                    viewHolder.titleVellatiaPeriod.setText(StringHelper.newBuilderPair(StringHelper.newBuilderPair(!TextUtils.isEmpty(endText) ? StringHelper.concatTriple(startText, " - ", endText) : startText, " ")
                            .append(!TextUtils.isEmpty(endText) ? "aras\u0131" : "tarihinde").toString(), " ")
                            .append(endDate.getTime() >= today.getTime() ? "ge\u00e7erli" : "ge\u00e7erliydi").toString());
                    viewHolder.titleVellatiaPeriodShort.setVisibility(0);
                    viewHolder.titleVellatiaPeriodShort.setText(AppUtils.remainingText(vellatiaItem.startDate, vellatiaItem.endDate));
                    short akt = AppUtils.dateStatus(vellatiaItem.startDate, vellatiaItem.endDate);
                    // A dateStatus of 1 selects the sure_bitti background, 2 selects
                    // sure_basliyor, and any other value selects sure_basladi.
                    viewHolder.titleVellatiaPeriodShort.setBackgroundResource(akt == 1 ? R.drawable.layout_vellatia_item_sure_bitti_bg : akt == 2 ? R.drawable.layout_vellatia_item_sure_basliyor_bg : R.drawable.layout_vellatia_item_sure_basladi_bg);
                }
                // A page count of exactly 1 reads "Tek sayfa"; any other count, including 0, is
                // printed as a number, so 12 gives "12 sayfa".
                viewHolder.vellatiaSayfa.setText(new StringBuilder().append(vellatiaItem.pageCount == 1 ? "Tek" : vellatiaItem.pageCount).append(" sayfa").toString());
                // Both URLs are for page 1 and differ only in the boolean flag; when they match,
                // the fallback is left empty instead of repeating the primary URL.
                String resim = BrochureService.pageUrlForSize(vellatiaItem, 1, false);
                String kalan = BrochureService.pageUrlForSize(vellatiaItem, 1, true);
                if (kalan.equals(resim)) {
                    kalan = "";
                }
                CachedImageView photoView = viewHolder.photoView;
                ImageTarget imageTarget = new ImageTarget();
                imageTarget.imageView = photoView;
                imageTarget.url = resim;
                imageTarget.fallbackUrl = kalan;
                BrochureService.loadImage(imageTarget);
            }
            // Ad handling runs after the branch above, so it only acts on rows whose item has the
            // reserved ad id.
            if (viewHolder.showAd) {
                // A true tag means this AdView already received a request, so no new one is built.
                // The call on its h object is skipped when h is null, and a RemoteException is
                // caught and passed to H2 with a message.
                if ((Boolean) viewHolder.adView.getTag()) {
                    vm2 adViewCore = viewHolder.adView.b;
                    try {
                        cl2 remoteAd = adViewCore.h;
                        if (remoteAd != null) {
                            remoteAd.B();
                        }
                    } catch (RemoteException e) {
                        d.c.b.b.b.a.H2("#007 Could not call remote method.", e);
                    }
                } else {
                    // First bind of this AdView: a request is built from a default builder and
                    // passed to the view's a method. The tag then becomes true so later binds take
                    // the branch above.
                    d.c.b.b.a.e_2.a adBuilder = new d.c.b.b.a.e_2.a();
                    viewHolder.adView.a(new d.c.b.b.a.e_2(adBuilder));
                    viewHolder.adView.setTag(true);
                }
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Cancels any pending image load for the recycled row so that a late result is not
            // drawn into a holder that now shows another item.
            ItemViewHolder ph = (ItemViewHolder) holder;
            CachedImageView cachedImageView = ph.photoView;
            ImageLoader.getInstance().cancelDisplayTask(cachedImageView);
        }

        /**
         * Returns the first item's id, or 0 for an empty list, so an item whose id is 0 cannot be
         * told apart from an empty list; getLastId follows the same rule for the last item.
         */
        public int getFirstId() {
            Brochure vellatiaItem = (Brochure) (VellatiaAdapter.this.items.size() > 0 ? VellatiaAdapter.this.items.get(0) : null);
            return vellatiaItem == null ? 0 : vellatiaItem.id;
        }

        public int getLastId() {
            Brochure item = (Brochure) VellatiaAdapter.this.getLastItem();
            return item == null ? 0 : item.id;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.viewCreated = true;
        if (this.pendingLoad) {
            loadData();
        }
    }

    /**
     * Only records the request in pendingLoad; onViewCreated calls this again when that flag is
     * set.
     */
    public void loadData() {
        this.pendingLoad = true;
    }

    /**
     * A null item is ignored. Otherwise the fragment must be attached, since getActivity() is used
     * both to build the Intent and to start VellatiaActivity with the Brochure under the
     * "VellatiaItem" extra.
     */
    public void openVellatia(Brochure vellatiaItem) {
        if (vellatiaItem != null) {
            Intent intent = new Intent(getActivity(), VellatiaActivity.class);
            intent.putExtra("VellatiaItem", vellatiaItem);
            getActivity().startActivity(intent);
        }
    }
}
