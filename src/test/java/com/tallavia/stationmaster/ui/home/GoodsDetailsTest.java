/*
 * Drives the goods details screen and the dialogs, popup and screens it opens, checking both what
 * is shown and what server.db holds afterwards. details opens a goods by id and waits for its spec
 * summary. dialog and shown find dialog fragments by tag, chooseSpec taps an option in the select
 * dialog, and cartCount and claims count server rows. The static helpers are also used by
 * GoodsListsTest. Tests that need a particular stock or cart change server.db before opening the
 * screen, so the server answers with that state.
 */
package com.tallavia.stationmaster.ui.home;

import static com.tallavia.stationmaster.ui.home.HomeFeedTest.assertOpened;
import static com.tallavia.stationmaster.ui.home.HomeFeedTest.currentPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.androidx.XBanner;

import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.cart.activity.CartActivity;
import com.tallavia.stationmaster.ui.home.activity.CouponActivity;
import com.tallavia.stationmaster.ui.home.activity.GoodsDetailsActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.Db;

/** Goods details: the page, choosing a spec, the cart, stock demand, coupons, service and sharing. */
public class GoodsDetailsTest extends Harness {

    static GoodsDetailsActivity details(int id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
        i.putExtra("id", id);
        GoodsDetailsActivity a = start(GoodsDetailsActivity.class, i);
        // A non-empty spec summary is taken as the sign that the goods data has arrived and been
        // shown.
        waitFor(() -> !text(root(a), R.id.tvGoodsInfo).isEmpty());
        return a;
    }

    /** The view of the dialog fragment shown under tag, once it is there. */
    static View dialog(FragmentActivity a, String tag) {
        // Waits for both the fragment and its view, since a fragment can be attached by tag before
        // its view exists.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static boolean shown(FragmentActivity a, String tag) {
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // False when the fragment is missing, has no dialog, or its dialog has been dismissed.
        return d != null && d.getDialog() != null && d.getDialog().isShowing();
    }

    /** Taps option of spec group in the goods select dialog. */
    static void chooseSpec(View dialog, int group, int option) {
        // Two nested lists: each outer row is a spec group, and its des list holds that group's
        // options. settle lets the choice update the dialog and the page.
        View g = row(dialog.findViewById(R.id.mRecyclerView), group);
        row(g.findViewById(R.id.des), option).performClick();
        settle();
    }

    private long cartCount(Object accountId, Object skuId) {
        // Returns the count of the first matching cart row; when no row exists it returns 0, so no
        // line and a line at zero read the same.
        for (Map<String, Object> c : server.db.where("carts", "account_id", accountId)) {
            if (Db.same(c.get("sku_id"), skuId)) {
                return Db.asLong(c.get("count"));
            }
        }
        return 0;
    }

    @Test
    public void detailsPageShowsTheGoodsItsParametersAndPictures() throws Exception {
        login();
        GoodsDetailsActivity a = details(1);
        View v = root(a);
        assertEquals("福临门 东北大米 5kg", text(v, R.id.tvGoodsName));
        assertEquals("45.00", text(v, R.id.tvPrice));
        assertEquals("特价", text(v, R.id.tvQG));
        assertEquals("原价：¥52.00", text(v, R.id.tvOldPrice));
        assertEquals("库存量：400", text(v, R.id.tvStockCount));
        assertEquals("有货", text(v, R.id.tvBeizhu));
        assertEquals("浙江省杭州市西湖区文三路100号", text(v, R.id.tvAddress));
        assertEquals("选择：包装 ", text(v, R.id.tvGoodsInfo));

        click(v, R.id.llParams);
        // The parameters dialog lists 2 rows for goods 1.
        RecyclerView params = dialog(a, "GoodsDetailsParameterDialog").findViewById(R.id.mRecyclerView);
        assertEquals(2, params.getAdapter().getItemCount());

        // the banner's and the details' pictures open in the image viewer
        XBanner banner = v.findViewById(R.id.bannerGoodsImage);
        // currentPage picks the banner page in view. Tapping it starts an ACTION_VIEW intent for
        // that picture's URL, and the details list's first picture does the same.
        currentPage((ViewPager) banner.getChildAt(0)).performClick();
        Intent viewer = next(a);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(viewer.getDataString().endsWith("/img/goods1.png"));
        row(v.findViewById(R.id.mRecyclerView), 0).performClick();
        assertTrue(next(a).getDataString().endsWith("/img/goods1_d.png"));
    }

    @Test
    public void choosingASpecAndAddingToTheCartShowsInBadgeAndCart() throws Exception {
        login();
        GoodsDetailsActivity a = details(1);
        View v = root(a);
        // The cart badge stays hidden while the cart is empty.
        assertEquals(View.GONE, v.findViewById(R.id.tvCartCount).getVisibility());

        click(v, R.id.llSelect);
        View d = dialog(a, "GoodsSelectDialog");
        // Adding before a spec is chosen only shows a toast.
        click(d, R.id.tvAddCart);
        assertEquals("请选择商品规格", toast());
        // Group 0, option 1 picks the second package. The page's summary and the dialog's price
        // (513.00) follow that choice.
        chooseSpec(d, 0, 1);
        assertEquals("已选：整箱", text(v, R.id.tvGoodsInfo));
        assertEquals("513.00", text(d, R.id.tvPrice));
        // One increase makes the amount 2, which is the count then stored for sku 2. The badge
        // shows 1 because it counts lines.
        click(d, R.id.btnIncrease);
        click(d, R.id.tvAddCart);
        waitFor(() -> "已加入购物车".equals(toast()));
        assertEquals(2, cartCount(1, 2));
        waitFor(() -> "1".equals(text(v, R.id.tvCartCount)));
        // A successful add closes the dialog.
        assertFalse(shown(a, "GoodsSelectDialog"));

        click(v, R.id.rlCart);
        CartActivity cart = start(CartActivity.class, next(a));
        waitFor(() -> HomeFeedTest.count(root(cart), R.id.mRecyclerView) == 1);
    }

    @Test
    public void addingBeyondTheStockIsRefusedWithTheServersMessage() throws Exception {
        login();
        // Stock 3 with 3 already in the cart, so adding any more goes past the stock.
        server.db.get("skus", 3).put("stock", 3);
        server.db.insert("carts", Db.row("account_id", 1, "sku_id", 3, "count", 3));
        GoodsDetailsActivity a = details(2);
        click(root(a), R.id.tvAddCart);
        View d = dialog(a, "GoodsSelectDialog");
        click(d, R.id.tvConfirm);
        waitFor(() -> "库存不足".equals(toast()));
        // The refused add leaves the count at 3 and keeps the dialog open.
        assertEquals(3, cartCount(1, 3));
        assertTrue(shown(a, "GoodsSelectDialog"));
    }

    @Test
    public void outOfStockSkuReportsDemand() throws Exception {
        login();
        // The test expects goods 7's first option (sku 10) to have no stock. The confirm button
        // then reports demand instead, and the add-to-cart row is hidden.
        GoodsDetailsActivity a = details(7);
        click(root(a), R.id.llSelect);
        View d = dialog(a, "GoodsSelectDialog");
        chooseSpec(d, 0, 0);
        assertEquals("上报需求", text(d, R.id.tvConfirm));
        assertEquals(View.GONE, d.findViewById(R.id.llAddCart).getVisibility());
        ((EditText) d.findViewById(R.id.etAmount)).setText("5");
        click(d, R.id.tvConfirm);
        waitFor(() -> "上报需求成功".equals(toast()));
        List<Map<String, Object>> needs = server.db.where("sku_needs", "account_id", 1);
        // The newest demand row is the last one for the account; it records sku 10 and the typed
        // amount 5, and nothing goes into the cart.
        Map<String, Object> need = needs.get(needs.size() - 1);
        assertEquals(10, Db.asLong(need.get("sku_id")));
        assertEquals(5, Db.asLong(need.get("amount")));
        assertTrue(server.db.where("carts", "account_id", 1).isEmpty());
    }

    @Test
    public void couponsAreClaimedOnceAndShowAsClaimed() throws Exception {
        login();
        GoodsDetailsActivity a = details(1);
        click(root(a), R.id.llCoupon);
        Intent toCoupons = next(a);
        assertOpened(toCoupons, CouponActivity.class);
        CouponActivity coupons = start(CouponActivity.class, toCoupons);
        // A second screen opened from the same intent before any claim keeps the unclaimed state
        // and serves as the stale copy.
        CouponActivity stale = start(CouponActivity.class, toCoupons);
        RecyclerView list = root(coupons).findViewById(R.id.mRecyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // coupon 1 is claimed in the seed, coupon 2 not yet
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tvHasGet).getVisibility());
        View second = row(list, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.tvGet).getVisibility());
        assertEquals("¥ 30", text(second, R.id.tvJine));

        // Claiming coupon 2 adds one account_coupons row, and the row switches to claimed after
        // the answer.
        click(second, R.id.tvGet);
        waitFor(() -> claims(server.db, 1, 2) == 1);
        waitFor(() -> row(list, 1).findViewById(R.id.tvHasGet).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tvGet).getVisibility());

        // a screen opened before the claim still offers it; the server refuses the second claim
        RecyclerView staleList = root(stale).findViewById(R.id.mRecyclerView);
        waitFor(() -> staleList.getAdapter() != null && staleList.getAdapter().getItemCount() == 5);
        // The stale row still offers the claim. The server refuses it, the claim count stays at 1,
        // and the stale row keeps its claim button.
        click(row(staleList, 1), R.id.tvGet);
        waitFor(() -> "您已领取过该优惠券".equals(toast()));
        assertEquals(1, claims(server.db, 1, 2));
        assertEquals(View.VISIBLE, row(staleList, 1).findViewById(R.id.tvGet).getVisibility());
    }

    @Test
    public void customerServiceDialsTheNumberAndCopiesTheWechatId() throws Exception {
        login();
        GoodsDetailsActivity a = details(1);
        click(root(a), R.id.llCustomerService);
        // The popup is reached through the shadow application's latest popup window, not through a
        // view lookup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        View p = popup.getContentView();
        // The phone number is filled in after the screen loads, hence the wait.
        waitFor(() -> "0571-88886666".equals(text(p, R.id.tvPhone)));
        assertEquals("zhanzhang_kefu01", text(p, R.id.tvWhchat));

        click(p, R.id.llPhone);
        Intent dial = next(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88886666", dial.getDataString());

        p.findViewById(R.id.tvWhchat).performLongClick();
        assertEquals("微信号已复制", toast());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The long click must put the id on the clipboard as the primary clip's first item.
        assertEquals("zhanzhang_kefu01", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sharingSavesThePictureThenOpensWechatOrQq() throws Exception {
        login();
        GoodsDetailsActivity a = details(1);
        click(root(a), R.id.ivShare);
        View s = dialog(a, "ShareDialog");
        assertEquals("福临门 东北大米 5kg", text(s, R.id.tvGoodsName));
        // Counting files in the public Pictures folder before and after measures how many pictures
        // sharing saves.
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        int before = pictures(album);

        // the storage permission is asked for first; once granted the share goes on
        click(s, R.id.llWechat);
        next(a);
        // Robolectric records the permission request without answering it, so the test grants the
        // permission and calls the result callback itself.
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        assertNotNull(ask);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        // Once permission is granted, one picture is saved before the share dialog appears.
        assertEquals(before + 1, pictures(album));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShare).performClick();
        assertEquals("请先安装微信", toast());
        // Without the app installed, only a toast appears and no activity is started.
        assertNull(next(a));

        // Installing a package with this name in the shadow package manager lets the QQ share
        // start an activity in it.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(a.getPackageManager()).installPackage(qq);
        click(s, R.id.llQq);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShare).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", opened.getComponent().getPackageName());

        click(s, R.id.ivUpload);
        assertEquals("图片已保存到本地相册", toast());
        // Three pictures in all: one each for the two shares and one for the upload button.
        assertEquals(before + 3, pictures(album));
    }

    private static int pictures(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder does not exist; that counts as 0.
        return files == null ? 0 : files.length;
    }

    /** How many times the account has claimed the coupon, in the server's state. */
    static int claims(Db db, long account, long coupon) {
        // Counts every matching row, so a second accepted claim would show as 2; the asserts of 1
        // check that the server refused it.
        int n = 0;
        for (Map<String, Object> c : db.where("account_coupons", "account_id", account)) {
            if (Db.asLong(c.get("coupon_id")) == coupon) {
                n++;
            }
        }
        return n;
    }
}
