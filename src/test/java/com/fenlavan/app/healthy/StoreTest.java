/*
 * Drives the store, cart, order, payment, shop and promotion screens end to end against the
 * in-process backend.Server, whose JSON collections the tests seed, read and change directly.
 * Helpers log a user in with a default address, insert cart rows and orders, open activities with
 * string extras, and find views by id or exact text. until runs the main looper in 50 ms clock
 * steps so that posted and delayed work finishes before each check. next consumes the activity a
 * screen started and asserts its class. Tests that blank or empty seeded records put them back in
 * a finally block, so later tests still see the seed.
 */
package com.fenlavan.app.healthy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.MainActivity;
import com.fenlavan.app.healthy.activity.common.CaptureActivity;
import com.fenlavan.app.healthy.activity.promo.MyPromoActivity;
import com.fenlavan.app.healthy.activity.promo.PromoActivity;
import com.fenlavan.app.healthy.activity.promo.PromoApplyActivity;
import com.fenlavan.app.healthy.activity.promo.PromoCityActivity;
import com.fenlavan.app.healthy.activity.promo.PromoListActivity;
import com.fenlavan.app.healthy.activity.store.OrderAddActivity;
import com.fenlavan.app.healthy.activity.store.OrderDetailActivity;
import com.fenlavan.app.healthy.activity.store.OrderListActivity;
import com.fenlavan.app.healthy.activity.store.PayActivity;
import com.fenlavan.app.healthy.activity.store.ProductActivity;
import com.fenlavan.app.healthy.activity.store.ProductClassActivity;
import com.fenlavan.app.healthy.activity.store.ProductListActivity;
import com.fenlavan.app.healthy.activity.store.ProductSeachActivity;
import com.fenlavan.app.healthy.activity.store.ProductStoreActivity;
import com.fenlavan.app.healthy.activity.store.ShopCartActivity;
import com.fenlavan.app.healthy.activity.store.ShopInfoActivity;
import com.fenlavan.app.healthy.activity.store.ShopListActivity;
import com.fenlavan.app.healthy.activity.user.UserAddrActivity;
import com.fenlavan.app.healthy.entity.ProductParcelable;
import com.fenlavan.app.healthy.util.LocalStorage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J47–J64: store, shops, cart, orders, payment and promotions, through the screens. */
public class StoreTest extends AppTestBase {
    /**
     * Ids of seeded server records. PROMO is a prefix, and tests append two characters to it to
     * name single promotions.
     */
    static final String STORE1 = "5d0e1f2a3b4c4d5e8f90a1b2c3d4e001", SKU1 = "8a3b4c5d6e7f4081b2c3d4e5f6a70001",
            SKU5 = "8a3b4c5d6e7f4081b2c3d4e5f6a70005", SKU8 = "8a3b4c5d6e7f4081b2c3d4e5f6a70008",
            PRODUCT1 = "7f2a3b4c5d6e4f70a1b2c3d4e5f60001", PROMO = "9b4c5d6e7f8a4192c3d4e5f6a7b800";
    /**
     * Set only by loginWithAddress; tests that never log in leave both null.
     */
    String userId, phone;

    /** A new user logged in through the screens, with one default address. */
    private void loginWithAddress() {
        // login() comes from the base class, and its return value becomes the owner of every cart,
        // address and order seeded here.
        userId = login();
        // Reads the phone number that login left in LocalStorage, and falls back to an empty
        // string when none is stored.
        phone = new LocalStorage(RuntimeEnvironment.getApplication()).getString("user_phone", "");
        // is_default 1 lets order screens fill in this address by themselves. Its parts join as
        // "北京市 北京市 东城区 长安街1号", the text later tests expect on the order screen and in saved
        // orders.
        Server.start().coll("user_addrs").add(JSON.parseObject(String.format("{addr_id:'%s',user_id:'%s',province_name:'北京市',city_name:'北京市',"
                + "county_name:'东城区',address:'长安街1号',contacts:'张三',contact_phone:'%s',is_default:1}", Server.newId(), userId, phone)));
    }

    private void cart(String sku, int quantity) {
        // Uses userId, so it only works after loginWithAddress. quantity is stored as a JSON
        // number.
        Server.start().coll("carts").add(JSON.parseObject(String.format("{cart_id:'%s',user_id:'%s',sku_id:'%s',quantity:%d}", Server.newId(), userId, sku, quantity)));
    }

    /** An order of the user in the given status, as the server keeps it. */
    private JSONObject order(int status) {
        // order_no takes System.nanoTime() so repeated calls give distinct numbers. The order
        // holds one SKU1 item at 19.9 with pay_type 3, and the status is the one given.
        JSONObject o = JSON.parseObject(String.format("{order_id:'%s',order_no:'T%d',user_id:'%s',store_id:'%s',store_name:'王府井店',notes:'',amount:19.9,"
                + "pay_type:3,pay_status:0,send_type:1,status:%d,productList:[{sku_id:'%s',product_name:'维生素C咀嚼片',product_price:19.9,quantity:1}]}",
                Server.newId(), System.nanoTime(), userId, STORE1, status, SKU1));
        // The same object is stored and returned, so tests later read the server's status, star
        // and comment changes straight from it.
        Server.start().coll("orders").add(o);
        return o;
    }

    private static ProductActivity product(String sku) {
        ProductActivity a = open(ProductActivity.class, "sku_id", sku);
        // The stock label starts with 库存 only once the product data has arrived, which marks the
        // screen as loaded.
        until(() -> text(a, R.id.stockTV).startsWith("库存"));
        return a;
    }

    /** 立即购买 with the options shown: the order screen's intent. */
    private static Intent buyNow(ProductActivity a) {
        // The buy button opens the options panel, and its selectAttrBtn confirms. next then
        // asserts that the order screen was started and returns its intent.
        click(a.findViewById(R.id.buyBtn));
        click(a.findViewById(R.id.selectAttrBtn));
        return next(a, OrderAddActivity.class);
    }

    private static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come in key/value pairs: with an odd count, extras[i + 1] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return open(cls, intent);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start and resume, and makes it visible before
        // returning it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    private static void until(BooleanSupplier condition) {
        // Each check first moves the main looper's clock on by 50 ms, so delayed posts such as
        // countdowns and network callbacks delivered to the main thread get to run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /**
     * Walks the tree depth first, root before children and children in index order, so the first
     * match is the first one in layout order.
     */
    private static List<View> find(View v, Predicate<View> p, List<View> out) {
        if (p.test(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), p, out);
        return out;
    }

    private static List<View> rows(Activity a, int id, int atLeast) {
        // Waits until at least atLeast views match, then searches again and returns that newer
        // list. With atLeast 0 the wait passes at once, which lets callers use rows inside until
        // to ask for an exact count.
        until(() -> find(a.getWindow().getDecorView(), v -> v.getId() == id, new ArrayList<>()).size() >= atLeast);
        return find(a.getWindow().getDecorView(), v -> v.getId() == id, new ArrayList<>());
    }

    private static View withText(Activity a, String text) {
        // Matches only the exact whole text, and Buttons count too because they are TextViews.
        Predicate<View> p = v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
        until(() -> !find(a.getWindow().getDecorView(), p, new ArrayList<>()).isEmpty());
        return find(a.getWindow().getDecorView(), p, new ArrayList<>()).get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void click(View v) {
        // Idling afterwards runs whatever the click posted to the main thread before the caller's
        // next check.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the newest dialog, which must be a support AlertDialog or the
     * cast fails. It does not idle the looper, so callers follow it with until or toast.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void toast(String expected) {
        // ShadowToast keeps the last toast's text, so a toast with the same text shown earlier
        // would satisfy this at once.
        until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent next(Activity a, Class<?> expected) {
        // Consuming the entry means a second call sees the activity started after it. When nothing
        // was started, intent is null and the next line throws NullPointerException.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // ---- J47–J53: products and cart ----

    @Test
    public void j47SearchFindsProductsByNameAndOpensOne() {
        // The search term must match exactly two seeded products. The first row is the one
        // carrying SKU5.
        ProductSeachActivity a = open(ProductSeachActivity.class, "search_text", "阿胶");
        List<View> found = rows(a, R.id.itemLayout, 2);
        assertEquals(2, found.size());
        assertEquals("东阿阿胶糕 250g", text(found.get(0), R.id.productNameTV));
        click(found.get(0));
        assertEquals(SKU5, next(a, ProductActivity.class).getStringExtra("sku_id"));

        ProductSeachActivity none = open(ProductSeachActivity.class, "search_text", "没有这种商品");
        // A term that matches nothing shows the empty-state text in res_text instead of rows.
        until(() -> text(none, R.id.res_text).startsWith("没有发现商品"));
    }

    @Test
    public void j48CategoryGridOpensTheSubclassProductList() {
        ProductClassActivity a = open(ProductClassActivity.class);
        // The clickable cell is the label's parent, not the label itself.
        click((View) withText(a, "维生素").getParent());
        Intent list = next(a, ProductListActivity.class);
        assertEquals("6e1f2a3b4c5d4e6f9a0b1c2d3e4f0001", list.getStringExtra("subclass_id"));
        ProductListActivity products = open(ProductListActivity.class, list);
        assertEquals("维生素", text(products, R.id.title_text));
        // Exactly four products belong to the chosen subclass.
        until(() -> rows(products, R.id.itemLayout, 0).size() == 4);
    }

    @Test
    public void j49ScanDecodesTheCameraPictureIntoTheResult() throws Exception {
        CaptureActivity a = open(CaptureActivity.class);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Encodes "PRODUCT1;STORE1" as a 200×200 QR matrix and paints set modules black and the
        // rest white. This bitmap is handed back as the camera's "data" extra, as the capture
        // intent returns it.
        BitMatrix m = new QRCodeWriter().encode(PRODUCT1 + ";" + STORE1, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) picture.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // On decoding, the screen finishes with RESULT_OK and the decoded text unchanged in the
        // "result" extra.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(PRODUCT1 + ";" + STORE1, shadowOf(a).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void j50ProductShowsItsSkuAndDetailPageAndAnotherOptionReloadsPriceAndStock() throws Exception {
        ProductActivity a = open(ProductActivity.class, "sku_id", SKU1);
        // The price is shown as ￥ plus the price plus 元, for example 19.9 becomes "￥19.9元".
        until(() -> "￥19.9元".equals(text(a, R.id.priceText)));
        assertEquals("维生素C咀嚼片", text(a, R.id.product_name));
        String page = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(Server.BASE + "/api/common/product/" + PRODUCT1, page);
        // Opens a real HTTP connection to check that the server serves the detail page the WebView
        // loaded.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(page).openConnection()).getResponseCode());
        // Picking the 120片 option loads a different SKU: the price becomes 35.9 and the stock 100.
        click(withText(a, "120片"));
        until(() -> "￥35.9元".equals(text(a, R.id.priceText)));
        assertEquals("库存100件", text(a, R.id.stockTV));
    }

    @Test
    public void j50AProductOpenedOnItsSecondVariantShowsAndBuysThatVariant() {
        loginWithAddress();
        ProductSeachActivity search = open(ProductSeachActivity.class, "search_text", "电子血压计");
        View row = null;
        // Two rows match the search, and the loop keeps the row whose name has the 腕式 suffix.
        for (View r : rows(search, R.id.itemLayout, 2)) if ("电子血压计 腕式".equals(text(r, R.id.productNameTV))) row = r;
        click(row);
        ProductActivity a = open(ProductActivity.class, next(search, ProductActivity.class));
        until(() -> "库存20件".equals(text(a, R.id.stockTV)));
        // The option line ends with a space after the chosen option name. The buy intent below
        // carries the variant's own SKU, not the first one of the product.
        assertEquals("选择 腕式 ", text(a, R.id.selectTextTv));
        assertEquals("￥159.0元", text(a, R.id.priceText));
        ArrayList<ProductParcelable> products = buyNow(a).getParcelableArrayListExtra("productList");
        assertEquals("8a3b4c5d6e7f4081b2c3d4e5f6a70009", products.get(0).getProductDetail().getSku_id());
    }

    @Test
    public void j50QuantityStopsAtTheStockAndAProductIsNeededAtAll() {
        ProductActivity a = product(SKU8);
        assertEquals("库存2件", text(a, R.id.stockTV));
        // The quantity starts at 1: the first press reaches the stock of 2, and the second is
        // refused with a toast while the field stays at 2.
        click(a.findViewById(R.id.addNumBtn));
        click(a.findViewById(R.id.addNumBtn));
        assertEquals("不能超过最大库存2", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(a, R.id.numberEdit));

        // Without a sku_id extra the screen can find no product and says so in a toast.
        Robolectric.buildActivity(ProductActivity.class).setup();
        assertEquals("商品已下架或不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j50AnOptionWithLessStockLowersTheQuantityBought() {
        loginWithAddress();
        ProductActivity a = product("8a3b4c5d6e7f4081b2c3d4e5f6a70009");
        // Four presses take the quantity from 1 to 5.
        for (int i = 0; i < 4; i++) click(a.findViewById(R.id.addNumBtn));
        assertEquals("5", text(a, R.id.numberEdit));
        // The 臂式 option has a stock of 2, so switching to it lowers the quantity from 5 to 2, and
        // the order intent carries 2.
        click(withText(a, "臂式"));
        until(() -> "库存2件".equals(text(a, R.id.stockTV)));
        assertEquals("2", text(a, R.id.numberEdit));
        assertEquals(2, (int) buyNow(a).getIntegerArrayListExtra("quantityList").get(0));
    }

    @Test
    public void j50AnOptionNotOnSaleIsNotBoughtAsThePreviousOne() {
        loginWithAddress();
        ProductActivity a = product(SKU1);
        JSONObject sku = Server.start().find("skus", "sku_id", "8a3b4c5d6e7f4081b2c3d4e5f6a70002");
        String attrs = sku.getString("attrs");
        // Blanking the attrs of the 120片 SKU on the server makes that option match no SKU. The
        // finally block restores it for later tests.
        sku.put("attrs", "");
        try {
            click(withText(a, "120片"));
            toast("此规格的商品暂不销售");
        } finally {
            sku.put("attrs", attrs);
        }
        // After the refused option, buying is refused too, and no order screen is started.
        click(a.findViewById(R.id.buyBtn));
        click(a.findViewById(R.id.selectAttrBtn));
        assertEquals("非常抱歉，此商品暂时不能购买", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void j51AddToCartSendsTheChosenQuantity() {
        loginWithAddress();
        ProductActivity a = product(SKU1);
        // Two presses raise the quantity from 1 to 3, and the single saved cart row must hold 3.
        click(a.findViewById(R.id.addNumBtn));
        click(a.findViewById(R.id.addNumBtn));
        click(a.findViewById(R.id.addCardButton));
        click(a.findViewById(R.id.selectAttrBtn));
        toast("添加购物车成功");
        List<JSONObject> carts = Server.start().where("carts", "user_id", userId);
        assertEquals(1, carts.size());
        assertEquals(3, carts.get(0).getIntValue("quantity"));
    }

    @Test
    public void j51LoggedOutAddToCartOpensLogin() {
        // An empty user_id counts as logged out, so adding to the cart opens the login screen
        // instead.
        new LocalStorage(RuntimeEnvironment.getApplication()).putString("user_id", "");
        ProductActivity a = product(SKU1);
        click(a.findViewById(R.id.addCardButton));
        click(a.findViewById(R.id.selectAttrBtn));
        next(a, LoginActivity.class);
    }

    @Test
    public void j52BuyNowCarriesTheSelectedSkuToTheOrder() {
        loginWithAddress();
        ProductActivity a = product(SKU1);
        click(withText(a, "120片"));
        until(() -> "￥35.9元".equals(text(a, R.id.priceText)));
        Intent order = buyNow(a);
        // Buy-now carries one quantity per product. The default 1 at 35.9 gives the order total
        // "35.9元".
        assertEquals(1, (int) order.getIntegerArrayListExtra("quantityList").get(0));
        OrderAddActivity add = open(OrderAddActivity.class, order);
        assertEquals("维生素C咀嚼片", text(add, R.id.productNameTV));
        assertEquals("35.9元", text(add, R.id.totalPriceTV));
    }

    @Test
    public void j53CartTotalsTheTickedRowsAndDeletesThem() {
        loginWithAddress();
        cart(SKU1, 3);
        cart(SKU5, 1);
        ShopCartActivity a = open(ShopCartActivity.class);
        List<View> found = rows(a, R.id.selectCheckBox, 2);
        // Ticking SKU1's row of 3 gives 3 × 19.9 = 59.7. Adding SKU5's row brings the total to
        // 99.6.
        click(found.get(0));
        assertEquals("￥59.7", text(a, R.id.totalPriceTV));
        click(found.get(1));
        assertEquals("￥99.6", text(a, R.id.totalPriceTV));
        // The right button deletes the ticked rows after confirmation, which empties the user's
        // carts on the server and sets the total back to 0.0.
        click(a.findViewById(R.id.rightButton));
        confirm();
        until(() -> Server.start().where("carts", "user_id", userId).isEmpty());
        until(() -> "￥0.0".equals(text(a, R.id.totalPriceTV)));
        click(a.findViewById(R.id.addOrderBtn));
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // Clearing the toast record makes the second assertion prove that delete, too, shows a
        // toast when nothing is ticked.
        ShadowToast.reset();
        click(a.findViewById(R.id.rightButton));
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j53ACartEmptiedElsewhereRefreshesToNoSelection() {
        loginWithAddress();
        cart(SKU1, 3);
        ShopCartActivity a = open(ShopCartActivity.class);
        click(rows(a, R.id.selectCheckBox, 1).get(0));
        assertEquals("￥59.7", text(a, R.id.totalPriceTV));
        // Empties the cart on the server only. The pull-to-refresh below must then show the empty
        // state and drop the earlier selection, so the total goes back to 0.0.
        Server.start().coll("carts").removeAll(Server.start().where("carts", "user_id", userId));
        ((XRecyclerView) a.findViewById(R.id.xRecyclerView)).setRefreshing(true);
        until(() -> a.findViewById(R.id.res_text).getVisibility() == View.VISIBLE);
        assertEquals("￥0.0", text(a, R.id.totalPriceTV));
        click(a.findViewById(R.id.addOrderBtn));
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
    }

    // ---- J54–J58: orders and payment ----

    @Test
    public void j54TwoCartProductsOrderedWithAnAddressShowInTheUnpaidList() {
        loginWithAddress();
        cart(SKU1, 3);
        cart(SKU5, 1);
        ShopCartActivity shopCart = open(ShopCartActivity.class);
        // Ticks both rows: 3 × 19.9 plus one SKU5 item makes 99.6.
        for (View box : rows(shopCart, R.id.selectCheckBox, 2)) click(box);
        click(shopCart.findViewById(R.id.addOrderBtn));
        OrderAddActivity a = open(OrderAddActivity.class, next(shopCart, OrderAddActivity.class));
        until(() -> text(a, R.id.userAddrTV).equals("北京市 北京市 东城区 长安街1号"));
        assertEquals("99.6元", text(a, R.id.totalPriceTV));
        ((EditText) a.findViewById(R.id.notesEditText)).setText("请尽快送达");
        click(a.findViewById(R.id.addOrderBtn));
        confirm();
        // Placing the order finishes the order screen, and the saved order keeps the notes and
        // amount while the ordered cart rows are removed.
        until(a::isFinishing);
        JSONObject saved = Server.start().where("orders", "user_id", userId).get(0);
        assertEquals("请尽快送达", saved.getString("notes"));
        assertEquals(99.6, saved.getDoubleValue("amount"), 0);
        assertTrue(Server.start().where("carts", "user_id", userId).isEmpty());

        OrderListActivity unpaid = open(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)
                .putExtra("title", "待付款订单").putExtra("show_type", 1));
        View row = rows(unpaid, R.id.orderInfoTV, 1).get(0);
        // The row counts product lines, 2 here, not units, which are 3 + 1 = 4.
        assertEquals("共计商品2件 合计:￥99.6元", ((TextView) row).getText().toString());
        assertEquals("订单已提交", text(unpaid, R.id.orderStatusTV));
    }

    @Test
    public void j54AnOrderNeedsAnAddressAndTakesTheOnePickedFromTheList() {
        loginWithAddress();
        List<JSONObject> addrs = Server.start().where("user_addrs", "user_id", userId);
        // With no address on the server the order screen asks for one and starts the address list
        // for a result. Placing the order is then refused, and nothing is saved.
        Server.start().coll("user_addrs").removeAll(addrs);
        OrderAddActivity a = open(OrderAddActivity.class, buyNow(product(SKU1)));
        toast("请您完善地址信息");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(UserAddrActivity.class.getName(), pick.getComponent().getClassName());
        click(a.findViewById(R.id.addOrderBtn));
        assertEquals("请您选择地址", ShadowToast.getTextOfLatestToast());
        assertTrue(Server.start().where("orders", "user_id", userId).isEmpty());

        Server.start().coll("user_addrs").addAll(addrs);
        UserAddrActivity list = open(UserAddrActivity.class, pick);
        ListView rows = list.findViewById(R.id.addrListView);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // Picking row 0 sets the list's result, and that result is handed back to the order screen
        // as its activity result.
        rows.performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        click(a.findViewById(R.id.addOrderBtn));
        confirm();
        until(a::isFinishing);
        assertEquals("北京市 北京市 东城区 长安街1号", Server.start().where("orders", "user_id", userId).get(0).getString("address"));
    }

    @Test
    public void j55AlipayAnswersUnpaidAndTheOrderStaysUnpaidWithRepay() {
        loginWithAddress();
        OrderAddActivity a = open(OrderAddActivity.class, buyNow(product(SKU1)));
        until(() -> !text(a, R.id.userAddrTV).isEmpty());
        // Online payment needs a method as well. Without one the order is refused, and
        // onlinePayCB2 selects pay_type "3".
        click(a.findViewById(R.id.onlinePayRadio));
        click(a.findViewById(R.id.addOrderBtn));
        assertEquals("请您选择支付方式", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.onlinePayCB2));
        click(a.findViewById(R.id.addOrderBtn));
        confirm();
        until(a::isFinishing);
        Intent payIntent = next(a, PayActivity.class);
        assertEquals("3", payIntent.getStringExtra("pay_type"));

        PayActivity pay = open(PayActivity.class, payIntent);
        until(() -> "支付失败~".equals(text(pay, R.id.flag_text)));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.repay_btn).getVisibility());
        ((TextView) pay.findViewById(R.id.flag_text)).setText("");
        click(pay.findViewById(R.id.repay_btn));
        until(() -> "支付失败~".equals(text(pay, R.id.flag_text)));
        JSONObject saved = Server.start().where("orders", "user_id", userId).get(0);
        assertEquals(0, saved.getIntValue("pay_status"));
        // A failed payment leaves pay_status 0 and status 10, and the status line reads 订单已提交.
        assertEquals(10, saved.getIntValue("status"));

        OrderListActivity list = open(OrderListActivity.class);
        click(rows(list, R.id.repayBtn, 1).get(0));
        // Pressing repay starts PayActivity only after work the click sets off, so the test waits
        // for a started activity before consuming it.
        until(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent repay = next(list, PayActivity.class);
        assertEquals(saved.getString("order_no"), repay.getStringExtra("orderNo"));
        assertEquals("3", repay.getStringExtra("pay_type"));
    }

    @Test
    public void j56OrderTabOpensTheListOfOneStatus() {
        loginWithAddress();
        // Creates one order in status 10 and one in status 12. The receive tab should list only
        // the status-12 order.
        order(10);
        order(12);
        MainActivity host = open(MainActivity.class);
        TabLayout tabs = host.findViewById(R.id.mainTabs);
        // Selects the tab whose label is exactly 订单.
        for (int i = 0; i < tabs.getTabCount(); i++) if ("订单".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        until(() -> host.findViewById(R.id.receiveOrderImage) != null);
        click(host.findViewById(R.id.receiveOrderImage));
        Intent intent = next(host, OrderListActivity.class);
        assertEquals(2, intent.getIntExtra("show_type", -1));
        OrderListActivity a = open(OrderListActivity.class, intent);
        assertEquals("待收货订单", text(a, R.id.title_text));
        // Waits for a first row, then for exactly one, so that an extra row arriving later would
        // fail the test.
        rows(a, R.id.orderStatusTV, 1);
        until(() -> rows(a, R.id.orderStatusTV, 0).size() == 1);
        assertEquals("订单已发货", text(a, R.id.orderStatusTV));
    }

    @Test
    public void j57CancelReceiveAndReturnMoveTheOrdersByTheirState() {
        loginWithAddress();
        JSONObject placed = order(10), shipped = order(12);
        OrderListActivity a = open(OrderListActivity.class);
        // Both orders have cancel buttons, and the second row holds the status-10 order.
        // Cancelling takes it from 10 to 20.
        click(rows(a, R.id.cancelBtn, 2).get(1));
        confirm();
        toast("订单已取消");
        assertEquals(20, placed.getIntValue("status"));
        until(() -> "订单已取消".equals(((TextView) rows(a, R.id.orderStatusTV, 0).get(1)).getText().toString()));
        // Receiving takes the shipped order from 12 to 13, and returning it then takes it to 15.
        click(rows(a, R.id.receiveBtn, 2).get(0));
        confirm();
        toast("已确认收货");
        assertEquals(13, shipped.getIntValue("status"));
        until(() -> "已确认收货".equals(text(a, R.id.orderStatusTV)));
        click(rows(a, R.id.returnBtn, 2).get(0));
        confirm();
        toast("退货申请已提交");
        assertEquals(15, shipped.getIntValue("status"));
    }

    @Test
    public void j58RatingAReceivedOrderLocksTheRatingAndTheListShowsIt() {
        loginWithAddress();
        JSONObject o = order(13);
        OrderListActivity list = open(OrderListActivity.class);
        // Only a received order, status 13, offers rating. The detail screen shows the rating area
        // after loading.
        click(rows(list, R.id.commentBtn, 1).get(0));
        Intent detail = next(list, OrderDetailActivity.class);
        OrderDetailActivity a = open(OrderDetailActivity.class, detail);
        until(() -> a.findViewById(R.id.commentLayout).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.commentEditText)).setText("很好");
        ((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);
        click(a.findViewById(R.id.commentBtn));
        toast("评价成功");
        // Rating moves the order to 14 and stores the stars and the comment, and the rating bar
        // becomes read-only.
        assertEquals(14, o.getIntValue("status"));
        assertEquals(4, o.getIntValue("star"));
        assertEquals("很好", o.getString("comment"));
        assertTrue(((RatingBar) a.findViewById(R.id.ratingBar)).isIndicator());
        // Even a cancelled result from the detail screen leads the list to reload and show the new
        // status.
        shadowOf(list).receiveResult(detail, Activity.RESULT_CANCELED, null);
        until(() -> "已评价".equals(text(list, R.id.orderStatusTV)));
    }

    @Test
    public void j58ServerRefusalAndUnknownOrderShowTheirMessages() {
        loginWithAddress();
        JSONObject o = order(10);
        OrderDetailActivity a = open(OrderDetailActivity.class, "order_id", o.getString("order_id"));
        until(() -> "订单状态：订单已提交".equals(text(a, R.id.orderStatusTV)));
        // Changing the status on the server behind the open screen makes the cancel fail on the
        // server. The screen shows the server's message and keeps its old status line.
        o.put("status", 20);
        click(a.findViewById(R.id.cancelBtn));
        confirm();
        toast("当前订单状态不能进行此操作");
        assertEquals("订单状态：订单已提交", text(a, R.id.orderStatusTV));

        // An order id the server does not know shows the missing-order toast.
        open(OrderDetailActivity.class, "order_id", "nope");
        toast("订单不存在或已删除");
    }

    // ---- J59–J60: shops ----

    @Test
    public void j59NearbyShopsComeNearestFirst() {
        LocalStorage ls = new LocalStorage(RuntimeEnvironment.getApplication());
        // The stored location decides the order: the nearest shop comes first, and its open button
        // carries that shop's store_id.
        ls.putString("bd_latitude", "30.66");
        ls.putString("bd_longitude", "104.08");
        ShopListActivity a = open(ShopListActivity.class);
        List<View> names = rows(a, R.id.shopNameTV, 2);
        assertEquals("康宁健康成都春熙路店", ((TextView) names.get(0)).getText().toString());
        assertEquals("康宁健康广州天河店", ((TextView) names.get(1)).getText().toString());
        click(rows(a, R.id.openBtn, 1).get(0));
        assertEquals("5d0e1f2a3b4c4d5e8f90a1b2c3d4e003", next(a, ShopInfoActivity.class).getStringExtra("store_id"));
    }

    @Test
    public void j60ShopShowsItsDetailsAndOnlyItsProducts() {
        ShopInfoActivity a = open(ShopInfoActivity.class, "store_id", STORE1);
        until(() -> "康宁健康北京王府井店".equals(text(a, R.id.shopNameTV)));
        assertEquals("地址：北京市东城区王府井大街88号", text(a, R.id.shopInfoTV));
        // The shop screen shows six product entries, and the full list of that store holds the
        // same six.
        until(() -> ((ViewGroup) a.findViewById(R.id.productListLayout)).getChildCount() == 6);
        click(a.findViewById(R.id.productLayout));
        ProductStoreActivity products = open(ProductStoreActivity.class, next(a, ProductStoreActivity.class));
        until(() -> rows(products, R.id.itemLayout, 0).size() == 6);

        // A store id the server does not know shows the missing-store toast.
        open(ShopInfoActivity.class, "store_id", "nope");
        toast("门店不存在");
    }

    @Test
    public void j59ALoadMoreAfterAnEmptyRefreshRepeatsNoShop() {
        ShopListActivity a = open(ShopListActivity.class);
        XRecyclerView list = a.findViewById(R.id.shopRecyclerView);
        // Four shops exist. The list keeps all four after a refresh during which the server has
        // none.
        until(() -> list.getAdapter().getItemCount() == 4);
        JSONArray stores = Server.start().coll("stores");
        List<Object> all = new ArrayList<>(stores);
        stores.clear();
        try {
            list.setRefreshing(true);
            until(() -> list.getAdapter().getItemCount() == 4);
        } finally {
            // Puts the shops back before loading more, so the next page has rows that could be
            // appended.
            stores.addAll(all);
        }
        // Scrolling to the last row and reporting an idle scroll starts loading more. The footer
        // adds a fifth item while loading.
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("the footer shows while loading", 5, list.getAdapter().getItemCount());
        until(() -> list.getAdapter().getItemCount() != 5);
        // Once loading ends the footer goes away and the count is 4 again, so no shop was appended
        // twice.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    // ---- J61–J64: promotions ----

    @Test
    public void j61PromoListsOpenTheProductOrThePromo() {
        // A list of one promotion type opens the product its row points to. A city's list opens
        // the promotion itself.
        PromoListActivity a = open(PromoListActivity.class, "type_id", "03d95e7678e411e6bc5a0894ef02dbe0", "title", "每日必抢");
        View row = rows(a, R.id.itemLayout, 1).get(0);
        assertEquals("维生素C限时抢购", text(row, R.id.promoNameTV));
        click(row);
        assertEquals(SKU1, next(a, ProductActivity.class).getStringExtra("sku_id"));

        PromoCityActivity city = open(PromoCityActivity.class, "cityName", "成都");
        View cityRow = rows(city, R.id.itemLayout, 1).get(0);
        assertEquals("春熙路养生讲座", text(cityRow, R.id.promoNameTV));
        click(cityRow);
        assertEquals(PROMO + "05", next(city, PromoActivity.class).getStringExtra("promo_id"));
    }

    @Test
    public void j62PromoDetailOpensTheApplication() {
        // Logged out, applying opens the login screen. Logged in, the same promotion shows its
        // limits and passes its promo_id and store name on.
        PromoActivity out = open(PromoActivity.class, "promo_id", PROMO + "04");
        until(() -> "电子血压计免费试用".equals(text(out, R.id.promoNameIV)));
        click(out.findViewById(R.id.applyBtn));
        next(out, LoginActivity.class);
        loginWithAddress();
        PromoActivity a = open(PromoActivity.class, "promo_id", PROMO + "04");
        until(() -> "电子血压计免费试用".equals(text(a, R.id.promoNameIV)));
        assertEquals("20人", text(a, R.id.numberLimitTV));
        assertEquals("不限", text(a, R.id.objectTV));
        click(a.findViewById(R.id.applyBtn));
        Intent apply = next(a, PromoApplyActivity.class);
        assertEquals(PROMO + "04", apply.getStringExtra("promo_id"));
        assertEquals("康宁健康北京王府井店", apply.getStringExtra("store_name"));

        // A promotion id the server does not know shows the ended-promotion toast.
        open(PromoActivity.class, "promo_id", "nope");
        toast("非常抱歉，此活动已经结束");
    }

    @Test
    public void j63SignUpWithTheResentSmsCode() {
        loginWithAddress();
        PromoApplyActivity a = open(PromoApplyActivity.class, "promo_id", PROMO + "03", "promo_name", "阿胶糕免费试吃");
        // The apply screen sends a code as soon as it opens and disables the resend button during
        // the countdown.
        toast("验证码已发送，请注意查收");
        String first = Server.smsCode(phone);
        assertFalse(a.findViewById(R.id.getSMSCodeBtn).isEnabled());
        // Moving the clock on 61 seconds ends the countdown, so the button works again and a new
        // code replaces the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(a.findViewById(R.id.getSMSCodeBtn));
        until(() -> !first.equals(Server.smsCode(phone)));
        ((EditText) a.findViewById(R.id.smsCodeEdit)).setText(Server.smsCode(phone));
        click(a.findViewById(R.id.applyBtn));
        // A correct code shows the success layout, disables apply and records exactly one sign-up.
        until(() -> a.findViewById(R.id.resSuccLayout).getVisibility() == View.VISIBLE);
        assertFalse(a.findViewById(R.id.applyBtn).isEnabled());
        assertEquals(1, Server.start().where("promo_signups", "user_id", userId).size());
    }

    @Test
    public void j63AWrongCodeFailsAndTheButtonWorksAgain() {
        loginWithAddress();
        PromoApplyActivity a = open(PromoApplyActivity.class, "promo_id", PROMO + "03", "promo_name", "阿胶糕免费试吃");
        toast("验证码已发送，请注意查收");
        ((EditText) a.findViewById(R.id.smsCodeEdit)).setText("000000".equals(Server.smsCode(phone)) ? "111111" : "000000");
        click(a.findViewById(R.id.applyBtn));
        until(() -> a.findViewById(R.id.resFailLayout).getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code shows the failure layout and keeps apply enabled, and no sign-up is saved.
        assertTrue(a.findViewById(R.id.applyBtn).isEnabled());
        assertTrue(Server.start().where("promo_signups", "user_id", userId).isEmpty());
    }

    @Test
    public void j64MySignUpsOpenThePromoAsApplied() {
        loginWithAddress();
        Server.start().coll("promo_signups").add(JSON.parseObject(String.format("{user_id:'%s',promo_id:'%s05',promo_name:'春熙路养生讲座',"
                + "apply_time:'%s',apply_status:1,apply_channel:1}", userId, PROMO, Server.now())));
        MyPromoActivity a = open(MyPromoActivity.class);
        View row = rows(a, R.id.itemLayout, 1).get(0);
        assertEquals("春熙路养生讲座", text(row, R.id.promoNameTV));
        click(row);
        Intent intent = next(a, PromoActivity.class);
        // A row of the user's own sign-ups opens the promotion with show_type 1, which shows it as
        // applied with the button disabled.
        assertEquals(1, intent.getIntExtra("show_type", 0));
        PromoActivity promo = open(PromoActivity.class, intent);
        assertEquals("已报名", text(promo, R.id.applyBtn));
        assertFalse(promo.findViewById(R.id.applyBtn).isEnabled());
    }

    @Test
    public void j64ARefreshWithNoSignUpsLeftShowsNone() {
        loginWithAddress();
        JSONObject signUp = JSON.parseObject(String.format("{user_id:'%s',promo_id:'%s05',promo_name:'春熙路养生讲座',"
                + "apply_time:'%s',apply_status:1,apply_channel:1}", userId, PROMO, Server.now()));
        Server.start().coll("promo_signups").add(signUp);
        MyPromoActivity a = open(MyPromoActivity.class);
        rows(a, R.id.itemLayout, 1);
        // Removing the sign-up on the server and refreshing must replace the row with the
        // empty-state text, which the assertion compares with its line break removed.
        Server.start().coll("promo_signups").remove(signUp);
        ((XRecyclerView) a.findViewById(R.id.promoRecyclerView)).setRefreshing(true);
        until(() -> a.findViewById(R.id.res_text).getVisibility() == View.VISIBLE);
        assertEquals("没有活动信息点击刷新", text(a, R.id.res_text).replace("\n", ""));
    }
}
