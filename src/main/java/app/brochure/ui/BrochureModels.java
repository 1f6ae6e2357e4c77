/*
 * Data models parsed from the brochure service's JSON, plus shared date parsing and small UI
 * holders. Market.fromJson and Brochure.fromJson return null instead of throwing when a required
 * key is missing or has the wrong type. Brochure turns its size string into a list, which later
 * decides which image URLs are built. BaseListAdapter keeps a public item list for RecyclerView
 * adapters. ImageTarget carries the two URLs and the view used when loading a page image.
 */
package app.brochure.ui;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public final class BrochureModels {
    /**
     * Shared formatter instances with no explicit locale; parseDate chooses between them by the
     * length of the input.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Input of exactly 10 characters uses the date-only pattern, and any other length uses the
     * date-time pattern. Null, empty or unparseable text returns the epoch Date(0), never null.
     */
    public static Date parseDate(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return value.length() == 10 ? dateFormat.parse(value) : dateTimeFormat.parse(value);
            } catch (Exception exception) {
                exception.getMessage();
            }
        }
        return new Date(0L);
    }

    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }

    public static class Market implements Serializable {
        public short id;
        public String name;
        public int currentCount;
        public int publishedCount;

        public static Market fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            try {
                Market market = new Market();
                market.id = (short) json.getInt("ID");
                market.name = json.getString("ADI");
                // The count is read and thrown away, but a missing or non-numeric value still
                // throws, and then the whole market is null.
                json.getInt("ADET");
                market.currentCount = json.getInt("GUNCEL");
                market.publishedCount = json.getInt("YAYINDA");
                return market;
            } catch (Exception exception) {
                exception.getMessage();
                return null;
            }
        }
    }

    public static class Brochure implements Serializable {
        public int id;
        public short marketId;
        public String marketName;
        public Date startDate;
        public Date endDate;
        public String title;
        public short pageCount;
        public List<String> imageSizes;
        public boolean hasImages;

        public static Brochure fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            try {
                Brochure brochure = new Brochure();
                brochure.id = json.getInt("ID");
                brochure.marketId = (short) json.getInt("MARKET_ID");
                brochure.marketName = json.getString("MARKET_ADI");
                brochure.title = json.getString("BASLIK");
                brochure.pageCount = (short) json.getInt("SAYFA");
                // Bad date text does not fail the parse, because parseDate falls back to the
                // epoch; a missing date key still does.
                brochure.startDate = parseDate(json.getString("ILK_TARIH"));
                brochure.endDate = parseDate(json.getString("SON_TARIH"));
                String imageSizes = json.getString("RESIM_BOY");
                // Size codes are separated by dashes: "xs-s" gives [xs, s]. An empty string gives
                // an empty list and hasImages false, which makes BrochureService use a single
                // unsized image. Arrays.asList returns a fixed-size list.
                String[] parts = imageSizes.length() > 0 ? imageSizes.split("-") : new String[0];
                brochure.imageSizes = Arrays.asList(parts);
                brochure.hasImages = !brochure.imageSizes.isEmpty();
                return brochure;
            } catch (Exception exception) {
                exception.getMessage();
                return null;
            }
        }
    }

    /**
     * Count and lookup read straight from the public items list. getItem throws for a position out
     * of range, while getLastItem returns null on an empty list.
     */
    public abstract static class BaseListAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
        public List<T> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        public T getItem(int position) {
            return items.get(position);
        }

        public T getLastItem() {
            if (items.size() > 0) {
                return items.get(items.size() - 1);
            }
            return null;
        }
    }

    /**
     * When fallbackUrl is set, it is displayed first and url is then loaded over it into the same
     * imageView. Otherwise only url is loaded.
     */
    public static class ImageTarget {
        public String url;
        public String fallbackUrl;
        public ImageView imageView;
    }
}
