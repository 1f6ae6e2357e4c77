/*
 * Gives the BrochureModels parsers hand-built JSON using the server's field names, checks which
 * image file pageUrl and pageUrlForSize pick from a brochure's size list and the useMediumImages
 * preference, and runs loadBrochures against the server AppHost starts and then against a local
 * HTTP server whose body the test swaps between requests.
 */
package app.brochure.ui;

import static app.brochure.ui.BrochureModels.parseDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;

import com.fenremex.brosurcepte.AppHost;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.brochure.ui.BrochureModels.Brochure;
import app.brochure.ui.BrochureModels.Market;

/** Reading the server's answers, and the page image each brochure asks for. */
@RunWith(RobolectricTestRunner.class)
public class BrochureServiceTest {
    /**
     * A brochure with MARKET_ID 40000, 2 pages, a date-only start, an end with a time of day, and
     * RESIM_BOY holding dash-separated size names.
     */
    private static String json(int id, String sizes) {
        return "{\"ID\":" + id + ",\"MARKET_ID\":40000,\"MARKET_ADI\":\"A\",\"BASLIK\":\"T\",\"SAYFA\":2,"
                + "\"ILK_TARIH\":\"2021-03-01\",\"SON_TARIH\":\"2021-03-07 18:30:00\",\"RESIM_BOY\":\"" + sizes + "\"}";
    }

    private static Brochure brochure(String sizes) throws Exception {
        return Brochure.fromJson(new JSONObject(json(42, sizes)));
    }

    @Test
    public void parsesDatesMarketsAndBrochures() throws Exception {
        // GregorianCalendar months count from 0, so 2 is March; text in neither accepted form,
        // empty included, yields new Date(0).
        assertEquals(new GregorianCalendar(2021, 2, 7).getTime(), parseDate("2021-03-07"));
        assertEquals(new GregorianCalendar(2021, 2, 7, 18, 30).getTime(), parseDate("2021-03-07 18:30:00"));
        assertEquals(new Date(0), parseDate(""));
        assertEquals(new Date(0), parseDate("07.03.2021"));

        Brochure brochure = brochure("s-xs");
        // 40000 comes back as 40000 - 65536 = -25536: the id keeps 16 bits as a signed value, and
        // Market.id below does the same.
        assertEquals(-25536, brochure.marketId);
        assertEquals(parseDate("2021-03-07 18:30:00"), brochure.endDate);
        assertEquals(Arrays.asList("s", "xs"), brochure.imageSizes);
        assertTrue(brochure.hasImages);
        assertFalse(brochure("").hasImages);
        assertNull(Brochure.fromJson(new JSONObject(json(42, "").replace("\"SAYFA\":2,", ""))));

        String market = "{\"ID\":40000,\"ADI\":\"M\",\"ADET\":3,\"GUNCEL\":2,\"YAYINDA\":1}";
        Market parsed = Market.fromJson(new JSONObject(market));
        assertEquals(-25536, parsed.id);
        assertEquals(2, parsed.currentCount);
        assertEquals(1, parsed.publishedCount);
        assertNull(Market.fromJson(new JSONObject(market.replace("\"ADET\":3,", ""))));
    }

    @Test
    public void pageUrlPicksTheImageSize() throws Exception {
        String url = "http://cdn.brochures.example/vellatia/image/42-";
        Brochure brochure = brochure("s-xs");
        // Page 3 of brochure 42 becomes 42-3-<size>.jpg; false picks s and true picks xs when both
        // exist, and when the asked size is missing the other one is used.
        assertEquals(url + "3-s.jpg", BrochureService.pageUrlForSize(brochure, 3, false));
        assertEquals(url + "3-xs.jpg", BrochureService.pageUrlForSize(brochure, 3, true));
        assertEquals(url + "3-xs.jpg", BrochureService.pageUrlForSize(brochure("xs-m"), 3, false));
        assertEquals(url + "3-s.jpg", BrochureService.pageUrlForSize(brochure("s-m"), 3, true));
        // With no sizes only page 1 has a file, 42-0.jpg; page 2 gives an empty string.
        assertEquals(url + "0.jpg", BrochureService.pageUrl(brochure(""), 1));
        assertEquals("", BrochureService.pageUrl(brochure(""), 2));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("useMediumImages", true).commit();
        // pageUrl follows the stored useMediumImages flag: when set, it gives the same file as
        // pageUrlForSize with true.
        assertEquals(url + "3-xs.jpg", BrochureService.pageUrl(brochure, 3));
    }

    @Test
    public void loadBrochuresFromGoodBadAndPartialAnswers() throws Exception {
        AppHost.startServer();
        List<Brochure> market1 = BrochureService.loadBrochures(1, 0, true, 1);
        assertFalse(market1.isEmpty());
        for (Brochure brochure : market1) {
            assertEquals(1, brochure.marketId);
        }
        // The server rejects viewType 3.
        assertNull(BrochureService.loadBrochures(0, 0, true, 3));

        // An entry that fails to parse is dropped; one that is no object ends the list there.
        String[] answer = {"[" + json(1, "") + ",{\"ID\":2}," + json(3, "s") + ",4," + json(5, "") + "]"};
        // Port 0 lets the system pick a free port; answer is an array so the handler lambda reads
        // whichever body the test put there last.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String proxyPort = System.getProperty("http.proxyPort");
        // The service's request goes through the proxy on this port, so the local server answers
        // it.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            List<Brochure> partial = BrochureService.loadBrochures(0, 0, true, 1);
            // Entry 1 parses, {"ID":2} fails and is dropped, entry 3 parses, and the bare 4 ends
            // the list, so entry 5 is never read.
            assertEquals(2, partial.size());
            assertEquals(3, partial.get(1).id);
            answer[0] = "not json";
            assertNull(BrochureService.loadBrochures(0, 0, true, 1));
        } finally {
            // Puts the proxy port back so later requests reach the server they used before.
            System.setProperty("http.proxyPort", proxyPort);
            server.stop(0);
        }
    }
}
