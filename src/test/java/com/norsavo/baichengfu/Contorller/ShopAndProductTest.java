/*
 * Covers the shop list with its filters and sorts, its buyers' review tab, and a product's page,
 * all against the stub backend. Tests that need other data call reseed, which stops the running
 * stub server and starts a new one on an edited copy of the seed file, then points the app at it.
 * shelves, twoPagesOnSale and row are edits for it, and SampleRoomsTest reuses shelves and
 * twoPagesOnSale. label and names read the filter panels and the product grid by position in the
 * view tree and by binding adapter rows.
 */
package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.Bean.OrderProductModel;
import com.norsavo.baichengfu.Bean.ProductModel;
import com.norsavo.baichengfu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.Consumer;

import stubserver.Main;

/** Jobs 9 and 10: the shop with its filters and sorts, the buyers' reviews, and a product's page (buyer 小美). */
public class ShopAndProductTest extends BuyerTest {
    @Test
    public void shopSortsSearchesAndFiltersWithinTheIconsCategory() {
        // Opened under category c1, so the grid holds only that category's three products.
        StoreListActivity shop = start(StoreListActivity.class, new Intent().putExtra("parentCategoryId", "c1"));
        // The grid view exists only once the shop has built its pages, so the test first waits for
        // it.
        until(() -> shop.findViewById(R.id.recommendRv) != null);
        RecyclerView grid = shop.findViewById(R.id.recommendRv);
        until(() -> grid.getAdapter().getItemCount() == 3);
        // The cost sort must give the order asserted below.
        shop.findViewById(R.id.costLl).performClick();
        until(() -> names(grid).length == 3);
        assertArrayEquals(new String[]{"真皮转角沙发", "北欧布艺三人沙发", "实木圆形茶几"}, names(grid));
        // The sales sort puts 实木圆形茶几 first.
        shop.findViewById(R.id.saleTv).performClick();
        until(() -> names(grid).length == 3 && names(grid)[0].equals("实木圆形茶几"));
        // All three fit on one page, so a pull-up toasts 无更多数据.
        HomeTest.pullUp(shop.findViewById(R.id.refresh_view));
        assertTrue(ShadowToast.showedToast("无更多数据"));
        EditText search = shop.findViewById(R.id.searchEt);
        search.setText("沙发");
        // The search runs on the keyboard's search action, and two of the three names contain 沙发.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> names(grid).length == 2);
        ViewGroup categories = shop.findViewById(R.id.categoriesLl);
        // The filter panel holds a single row, for the category the shop was opened with.
        assertEquals(1, categories.getChildCount());
        label(categories, 0, 0).performClick();   // 沙发
        // With 沙发 picked and a least price of 3000, only 真皮转角沙发 stays.
        type(shop, R.id.leastEt, "3000");
        shop.findViewById(R.id.confirmTv).performClick();
        until(() -> names(grid).length == 1);
        assertEquals("真皮转角沙发", names(grid)[0]);
    }

    @Test
    public void deselectingACategoryKeepsTheLongerIdItPrefixes() throws Exception {
        // Adds 床头柜 as c111 and moves the bed p4 into it.
        server = reseed(server, ShopAndProductTest::shelves);
        StoreListActivity shop = start(StoreListActivity.class);
        until(() -> shop.findViewById(R.id.recommendRv) != null);
        RecyclerView grid = shop.findViewById(R.id.recommendRv);
        // Unfiltered, seven products are on sale.
        until(() -> grid.getAdapter().getItemCount() == 7);
        ViewGroup categories = shop.findViewById(R.id.categoriesLl);
        label(categories, 0, 0).performClick();   // 沙发
        label(categories, 1, 2).performClick();   // 床头柜
        label(categories, 0, 0).performClick();   // 沙发 off
        shop.findViewById(R.id.confirmTv).performClick();
        // Deselecting c11 must not drop c111 even though c111 starts with c11, so the bed p4 is
        // the one product left.
        until(() -> names(grid).length == 1);
        assertEquals("现代简约双人床", names(grid)[0]);
    }

    @Test
    public void productsPageOnAfterAFailedPage() throws Exception {
        // Four copies of p7 give 11 products, so the grid pages 10 and then 1.
        server = reseed(server, ShopAndProductTest::twoPagesOnSale);
        StoreListActivity shop = start(StoreListActivity.class);
        until(() -> shop.findViewById(R.id.recommendRv) != null);
        RecyclerView grid = shop.findViewById(R.id.recommendRv);
        until(() -> grid.getAdapter().getItemCount() == 10);
        HomeTest.loadMoreFailsThenLoads(shop.findViewById(R.id.refresh_view), () -> grid.getAdapter().getItemCount() == 11);
    }

    @Test
    public void buyersReviewsTabOpensTheReviewedProduct() {
        StoreListActivity shop = start(StoreListActivity.class);
        until(() -> shop.findViewById(R.id.dataListView) != null);   // the tabs are built
        ((TabLayout) shop.findViewById(R.id.tablayout)).getTabAt(1).select();
        ListView reviews = shop.findViewById(R.id.dataListView);
        // The review tab's first page shows two reviews.
        until(() -> reviews.getAdapter().getCount() == 2);
        // The review's product link starts the product page with that product's id.
        reviews.getAdapter().getView(0, null, reviews).findViewById(R.id.discussLl).performClick();
        assertEquals("p1", AppHost.nextStarted().getStringExtra("id"));
    }

    @Test
    public void reviewsPageOnAfterAFailedPageAndEndTheirLoadMore() throws Exception {
        // Nine new reviews plus the two already shown make 11, one more than the first page.
        for (int i = 0; i < 9; i++) {
            post("base/product_comment/create", "{'data':{'productId':'p1','star':5,'status':'10','cParentId':'root','commentContent':'好" + i + "'}}", token);
        }
        StoreListActivity shop = start(StoreListActivity.class);
        until(() -> shop.findViewById(R.id.dataListView) != null);
        ((TabLayout) shop.findViewById(R.id.tablayout)).getTabAt(1).select();
        ListView reviews = shop.findViewById(R.id.dataListView);
        until(() -> reviews.getAdapter().getCount() == 10);
        // The list's parent is the refresh view that wraps it.
        HomeTest.loadMoreFailsThenLoads((ViewGroup) reviews.getParent(), () -> reviews.getAdapter().getCount() == 11);
    }

    @Test
    public void leavingTheShopBeforeASearchAnswersIsNoCrash() throws Exception {
        // A controller is kept so the shop can be taken through pause, stop and destroy.
        ActivityController<StoreListActivity> shop = Robolectric.buildActivity(StoreListActivity.class).setup();
        until(() -> shop.get().findViewById(R.id.recommendRv) != null);
        RecyclerView grid = shop.get().findViewById(R.id.recommendRv);
        until(() -> grid.getAdapter().getItemCount() == 7);
        // Calls are held, so the search has not answered when the shop is destroyed, and the test
        // passes if nothing throws.
        HomeTest.withCallsHeld(() -> {
            EditText search = shop.get().findViewById(R.id.searchEt);
            search.setText("沙发");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            shop.pause().stop().destroy();
        });
    }

    @Test
    public void productSpecsAndQuantityGoToCartAndToCheckout() throws Exception {
        StoreActivity product = openProduct("p1");
        product.findViewById(R.id.addCarTv).performClick();   // opens the spec panel
        // The spec panel's scroll holds one container of titled label rows, one row per spec.
        ViewGroup specs = (ViewGroup) ((ViewGroup) product.findViewById(R.id.styleScroll)).getChildAt(0);
        label(specs, 0, 1).performClick();   // 米白
        label(specs, 1, 1).performClick();   // 四人位
        // The shown price follows the chosen pair of specs.
        assertEquals("¥3599.0", text(product, R.id.priceTv));
        // One tap on add sets the quantity to 2.
        product.findViewById(R.id.addTv).performClick();
        // With specs chosen, the same button now adds the item to the cart.
        product.findViewById(R.id.addCarTv).performClick();
        until(() -> ShadowToast.showedToast("添加到购物车成功"));
        String cart = post("base/appuser_shopcar/list", "{'data':{},'limit':10,'page':1}", token).toString();
        // The cart line holds config p1_c4, the 米白;四人位 pair, with count 2.
        assertTrue(cart, cart.contains("\"standConfigId\":\"p1_c4\"") && cart.contains("\"count\":2"));
        // Buy starts checkout with the line in a serializable list inside the data bundle.
        product.findViewById(R.id.buyTv).performClick();
        Intent buy = AppHost.nextStarted();
        assertEquals(ConfirmOrderActivity.class.getName(), buy.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        OrderProductModel line = ((ArrayList<OrderProductModel>) buy.getBundleExtra("data").getSerializable("list")).get(0);
        assertEquals("米白;四人位", line.getCompose());
        assertEquals(2, line.getCount());
    }

    @Test
    public void productFavouriteShareReviewsAndService() throws Exception {
        StoreActivity product = openProduct("p1");
        // Favouriting sets the icon's tag to check once the backend answers, and raises p1's count
        // to 46.
        product.findViewById(R.id.collectIv).performClick();
        until(() -> "check".equals(product.findViewById(R.id.collectIv).getTag()));
        assertEquals(46, post("base/product/load", "{'data':{'id':'p1'}}", null).getAsJsonObject("data").get("favoriteNumber").getAsInt());
        // A second tap removes the favourite, and the tag turns to uncheck.
        product.findViewById(R.id.collectIv).performClick();
        until(() -> "uncheck".equals(product.findViewById(R.id.collectIv).getTag()));
        product.findViewById(R.id.shareIv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // WEIXIN
        Intent share = AppHost.nextStarted();
        // Sharing goes through the system chooser, which wraps a send intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        ((TabLayout) product.findViewById(R.id.tablayout)).getTabAt(1).select();
        // The product's review tab lists its one review.
        until(() -> product.findViewById(R.id.dataListView) != null && ((ListView) product.findViewById(R.id.dataListView)).getAdapter().getCount() == 1);
        // The service icon starts chat with tag 20 and the product in its data bundle.
        product.findViewById(R.id.serviceIv).performClick();
        Intent chat = AppHost.nextStarted();
        assertEquals(20, chat.getIntExtra("tag", 0));
        assertEquals("p1", ((ProductModel) chat.getBundleExtra("data").getSerializable("product")).getId());
        product.findViewById(R.id.backIv).performClick();
        assertEquals(100, shadowOf(product).getResultCode());   // left un-favourited: the favourites list drops it
    }

    @Test
    public void specsWithoutAConfigAreNotOrderedAndAProductWithoutCoversShares() throws Exception {
        // The edit removes config p1_c4 and sets p1's coverImages to null.
        server = reseed(server, seed -> {
            JsonArray configs = seed.getAsJsonArray("standard_config");
            configs.remove(row(seed, "standard_config", "p1_c4"));   // 米白;四人位 is not made
            row(seed, "product", "p1").add("coverImages", JsonNull.INSTANCE);
        });
        StoreActivity product = openProduct("p1");
        product.findViewById(R.id.buyTv).performClick();   // opens the spec panel
        ViewGroup specs = (ViewGroup) ((ViewGroup) product.findViewById(R.id.styleScroll)).getChildAt(0);
        label(specs, 0, 1).performClick();   // 米白
        label(specs, 1, 0).performClick();   // 三人位
        label(specs, 1, 1).performClick();   // 四人位
        // The chosen pair has no config, so buy starts nothing and toasts 请先选好规格.
        product.findViewById(R.id.buyTv).performClick();
        assertNull(AppHost.nextStarted());
        assertTrue(ShadowToast.showedToast("请先选好规格"));
        // A product without covers must still reach the share chooser.
        product.findViewById(R.id.shareIv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // WEIXIN
        assertEquals(Intent.ACTION_CHOOSER, AppHost.nextStarted().getAction());
    }

    @Test
    public void shopAndProductThatCannotLoadClose() {
        // Without network, both the product page and the shop close themselves.
        withoutNetwork(() -> {
            StoreActivity product = start(StoreActivity.class, new Intent().putExtra("id", "p1"));
            product.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));   // back before it loaded
            assertTrue(product.isFinishing());
            // A second product page, left to load, closes on the failure and toasts 加载失败.
            StoreActivity again = start(StoreActivity.class, new Intent().putExtra("id", "p1"));
            until(again::isFinishing);
            assertTrue(ShadowToast.showedToast("加载失败"));
            StoreListActivity shop = start(StoreListActivity.class);
            until(shop::isFinishing);
        });
    }

    @Test
    public void delistedProductDoesNotOpen() {
        // Product p8 does not open: its screen closes with the toast 商品已经下架.
        StoreActivity product = start(StoreActivity.class, new Intent().putExtra("id", "p8"));
        until(product::isFinishing);
        assertTrue(ShadowToast.showedToast("商品已经下架"));
    }

    /**
     * Starts the product page for id and returns it once the name text is non-empty, which marks
     * the load as done.
     */
    private static StoreActivity openProduct(String id) {
        StoreActivity product = start(StoreActivity.class, new Intent().putExtra("id", id));
        until(() -> ((TextView) product.findViewById(R.id.productNameTv)).length() > 0);
        return product;
    }

    /** The backend restarted on the seed as edit changes it (rows its admin side could have made), the app pointed at it. */
    static Main.Server reseed(Main.Server old, Consumer<JsonObject> edit) throws IOException {
        // The path is resolved against the working directory the tests run in.
        Path seedFile = Paths.get("stubs/server/seed.json");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        // edit changes the parsed seed in memory, and the file on disk is left as it is.
        edit.accept(seed);
        Path dir = Files.createTempDirectory("seed");
        // The seed folder next to the original file is linked into the temp dir, so the new
        // seed.json finds it at the same relative place.
        Files.createSymbolicLink(dir.resolve("seed"), seedFile.resolveSibling("seed").toAbsolutePath());
        Files.write(dir.resolve("seed.json"), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The old server is stopped before the new one starts, so callers must store the returned
        // server in place of the old one.
        old.stop();
        Main.Server server = Main.start(0, dir.resolve("seed.json"), Files.createTempDirectory("uploads"));
        // The app takes the new server's API and image URLs, and the third address is passed the
        // same at every reseed.
        AppHost.pointAt(server.url(), server.imageUrl(), "tcp://127.0.0.1:1883");
        return server;
    }

    /** 床头柜 (c111, whose id 沙发's c11 starts) under 卧室, holding the bed p4. */
    static void shelves(JsonObject seed) {
        // The id c111 is chosen so that 沙发's c11 is a prefix of it.
        JsonObject shelf = new JsonObject();
        shelf.addProperty("id", "c111");
        shelf.addProperty("categoryName", "床头柜");
        shelf.addProperty("priority", 3);
        shelf.addProperty("parentCategoryId", "c2");
        seed.getAsJsonArray("product_categories").add(shelf);
        // Moving p4 leaves the bed as the one product under 床头柜.
        row(seed, "product", "p4").addProperty("categoriesId", "c111");
    }

    /** Four more copies of p7: 11 products on sale, two pages. */
    static void twoPagesOnSale(JsonObject seed) {
        for (int i = 0; i < 4; i++) {
            // Each deep copy keeps p7's fields under a new id, p7_0 to p7_3.
            JsonObject copy = row(seed, "product", "p7").deepCopy();
            copy.addProperty("id", "p7_" + i);
            seed.getAsJsonArray("product").add(copy);
        }
    }

    /** The seed's row of that table with that id. */
    static JsonObject row(JsonObject seed, String table, String id) {
        for (JsonElement row : seed.getAsJsonArray(table))
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) return row.getAsJsonObject();
        // A missing id fails the test, with the id as the message.
        throw new AssertionError(id);
    }

    /** Label i of row r of a panel of titled LabelsViews. */
    static View label(ViewGroup rows, int r, int i) {
        // In each row, child 1 is the label group and child 0 is its title.
        return ((ViewGroup) ((ViewGroup) rows.getChildAt(r)).getChildAt(1)).getChildAt(i);
    }

    /** The product names the grid shows, in order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String[] names(RecyclerView grid) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        String[] names = new String[adapter.getItemCount()];
        for (int i = 0; i < names.length; i++) {
            // Each position is bound into a fresh holder, so names also covers rows that are not
            // laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(holder, i);
            names[i] = ((TextView) holder.itemView.findViewById(R.id.recommendTv)).getText().toString();
        }
        return names;
    }
}
