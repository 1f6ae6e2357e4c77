/*
 * Network and image support for brochures. download fetches a URL body as text, fetchJsonArray and
 * fetchJsonObject parse it, and loadBrochures builds the list query and turns each element into a
 * Brochure. initImageLoader chooses storage folders and sets up the global ImageLoader, and it
 * needs to run before loadImage. loadImage shows a page image, first showing fallbackUrl when
 * there is one, through CompletionListener and ImageLoadRunnable. The URL helpers map a brochure
 * id, page index and size code to an image address, and pageUrlForSize chooses the code.
 */
package app.brochure.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fenremex.brosurcepte.VellatiaCepteApp;
import com.fenremex.brosurcepte.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.settings.FavoriteStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrochureService {

    /**
     * Folders set by initImageLoader; they stay null until it runs.
     */
    public static File cacheDir;
    public static File filesDir;
    public static File imageDir;
    /**
     * Blocking GET with a 15 s connect timeout and a 5 s read timeout. On the main thread Android
     * rejects the network call, which shows up here as an empty result. Only 200 and 301 responses
     * have their body read and decoded as UTF-8. Any other status or exception gives an empty
     * string, which the JSON helpers treat as no data.
     */
    public static String download(String uri_) {
        String result = "";
        try {
            URL url = new URL(uri_);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(15 * 1000);
            con.setReadTimeout(5 * 1000);
            con.connect();
            int ret = con.getResponseCode();
            if (ret == HttpURLConnection.HTTP_OK || ret == HttpURLConnection.HTTP_MOVED_PERM) {
                InputStream is = con.getInputStream();
                byte[] buffer = new byte[1024];
                int len;
                // collect all bytes first so multi-byte characters split across reads decode correctly
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                while ((len = is.read(buffer)) >= 0) {
                    bytes.write(buffer, 0, len);
                }
                result = bytes.toString("UTF-8");
                is.close();
            }
            con.disconnect();
        } catch (Exception e) {
            e.getMessage();
        }
        return result;
    }

    /**
     * Uses the external app folders when they exist and falls back to internal storage. The disk
     * cache lives in cacheDir with MD5-hashed file names. LIFO order loads the most recently
     * requested images first. Only one decoded size per URI is kept in memory. Returns false,
     * after a toast, when imageDir can be neither found nor created. Creating .nomedia is best
     * effort, and its failure is ignored.
     */
    public static boolean initImageLoader() {
        filesDir = VellatiaCepteApp.instance.getFilesDir();
        File externalFilesDir = VellatiaCepteApp.instance.getExternalFilesDir(null);
        if (externalFilesDir != null && externalFilesDir.exists()) {
            filesDir = externalFilesDir;
        }

        cacheDir = VellatiaCepteApp.instance.getCacheDir();
        File externalCacheDir = VellatiaCepteApp.instance.getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.exists()) {
            cacheDir = externalCacheDir;
        }

        imageDir = filesDir;

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(VellatiaCepteApp.instance)
                .diskCacheSize(100 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(cacheDir, null, new Md5FileNameGenerator()))
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);

        boolean created = false;
        if (imageDir != null) {
            created = imageDir.exists();
            if (!created) {
                try {
                    created = imageDir.mkdirs();
                } catch (Exception e) {
                }
            }
        }
        // A .nomedia file keeps media scanners from indexing the folder.
        File noMediaFolder = new File(imageDir, ".nomedia");
        if (!noMediaFolder.exists()) {
            try {
                noMediaFolder.createNewFile();
            } catch (Exception e) {
            }
        }
        created = created && true;
        if (!created) {
            AppUtils.showToast("Yükleme için klasör oluşturulamadı!", Toast.LENGTH_LONG);
            return false;
        }

        return true;
    }

    /**
     * With a fallbackUrl, that image is shown first with a spinner and no failure image. When it
     * finishes or fails, CompletionListener runs ImageLoadRunnable, which loads url into the same
     * view. Without one, url is loaded directly with spinner and failure images. fadeIn is true
     * only for a view with no drawable yet. On completion such a view drops to 0.8 alpha and then
     * animates back to 1 over 150 ms.
     */
    public static void loadImage(final BrochureModels.ImageTarget target) {
        if (!TextUtils.isEmpty(target.fallbackUrl)) {
            final boolean fadeIn = target.imageView.getDrawable() == null;
            ImageLoadRunnable loadOriginal = new ImageLoadRunnable(target);

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.loading_spinner_old3)
                    .build();
            ImageLoader.getInstance().displayImage(target.fallbackUrl, target.imageView, options, new CompletionListener(loadOriginal, fadeIn));
        } else {
            final boolean fadeIn = target.imageView.getDrawable() == null;
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.loading_spinner_old3)
                    .showImageOnFail(R.drawable.loading_failed_old2)
                    .build();
            ImageLoader.getInstance().displayImage(target.url, target.imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (fadeIn) {
                        view.setAlpha(0.8f);
                    }
                    view.animate().alpha(1.0f).setDuration(150L).start();
                }
            });
        }
    }

    /**
     * marketId above 0 adds a market filter, offset is sent as id, and lastPage becomes isMax 1 or
     * 0. Example: marketId 3, offset 40, lastPage false and viewType 1 append
     * &marketId=3&id=40&isMax=0&viewType=1. Returns null when the download or JSON parse fails.
     * Entries that Brochure.fromJson rejects are skipped. An error partway through the array
     * returns the brochures read so far.
     */
    public static List<BrochureModels.Brochure> loadBrochures(int marketId, int offset, boolean lastPage, int viewType) {
        String urlString = "http://cdn.brochures.example/vellatia/handler.ashx?q=vellatia";
        if (marketId > 0) {
            urlString = urlString + "&marketId=" + marketId;
        }
        urlString = urlString + "&id=" + offset + "&isMax=" + (lastPage ? "1" : "0") + "&viewType=" + viewType;

        JSONArray result = fetchJsonArray(urlString);
        ArrayList<BrochureModels.Brochure> brochures = null;
        if (result != null) {
            try {
                int i_ = 0;
                brochures = new ArrayList();
                while (i_ < result.length()) {
                    BrochureModels.Brochure brochure = BrochureModels.Brochure.fromJson(result.getJSONObject(i_));
                    if (brochure != null) {
                        brochures.add(brochure);
                    }
                    i_++;
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return brochures;
    }

    /**
     * Returns null for an empty response or for text that is not a JSON object.
     */
    public static JSONObject fetchJsonObject(String urlString) {
        String jsonString = download(urlString);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return new JSONObject(jsonString);
            } catch (Exception e1) {
                e1.getMessage();
            }
        }
        return null;
    }

    /**
     * Returns null for an empty response or for text that is not a JSON array.
     */
    public static JSONArray fetchJsonArray(String urlString) {
        String jsonString = download(urlString);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return new JSONArray(jsonString);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return null;
    }

    /**
     * Unsized image: brochure 120 at index 0 gives an address ending in /120-0.jpg.
     */
    public static String imageUrl(int brochureId, int index) {
        return "http://cdn.brochures.example/vellatia/image/" + brochureId + "-" + index + ".jpg";
    }

    /**
     * Sized image: brochure 120, page 3, size xs gives an address ending in /120-3-xs.jpg.
     */
    public static String imageUrlWithSize(int brochureId, int index, String sizeSuffix) {
        return "http://cdn.brochures.example/vellatia/image/" + brochureId + "-" + index + "-" + sizeSuffix + ".jpg";
    }

    /**
     * Full-size choice, the same as pageUrlForSize with thumbnail false.
     */
    public static String pageUrl(BrochureModels.Brochure brochure, int index) {
        return pageUrlForSize(brochure, index, false);
    }

    /**
     * Uses "s" by default. It switches to "xs" when the brochure lists "xs" and either lacks "s",
     * asks for a thumbnail, or FavoriteStore.useMediumImages() returns true. A brochure without sizes has one image at
     * index 0, served for page 1; any other page gives an empty string.
     */
    public static String pageUrlForSize(BrochureModels.Brochure brochure, int index, boolean thumbnail) {
        if (brochure.hasImages) {
            String sizeSuffix = "s";
            // Examples: sizes [s, xs] give s when neither thumbnail nor the medium setting is on,
            // and xs when thumbnail is true. Sizes [m] give s even though s is not listed, because
            // only the presence of xs is checked.
            if (brochure.imageSizes.contains("xs")) {
                boolean shouldUseXs = FavoriteStore.useMediumImages();
                if (!brochure.imageSizes.contains("s") || shouldUseXs || thumbnail) {
                    sizeSuffix = "xs";
                }
            }
            return imageUrlWithSize(brochure.id, index, sizeSuffix);
        } else if (index == 1) {
            return imageUrl(brochure.id, 0);
        } else {
            return "";
        }
    }
}
