/*
 * Tests DetailActivity on a three-element order page served by a Backend, tapping each element and
 * checking which payment path it takes. Two Robolectric shadows intercept the payment SDKs.
 * PayTaskSpy records the order passed to PayTask.payV2 and can override the answer's resultStatus.
 * WXApiSpy wraps the real IWXAPI in a proxy that records what sendReq receives. Tests read the
 * static fields of both shadows, and setUp clears them before every test.
 */
package com.dalmevio.chow.eallpay;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.activity.DetailActivity;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.eallcloud.wxapi.WXPayEntryActivity;
import com.dalmevio.chow.entity.ActionEntity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Proxy;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** The order page's pay elements, tapped: Alipay through PayTask, WeChat through the SDK to WXPayEntryActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PaymentTest.PayTaskSpy.class, PaymentTest.WXApiSpy.class})
public class PaymentTest {
    // Written with single quotes, then swapped to double quotes for JSON. Element 0 is an Alipay
    // action with an order, element 1 is an Alipay action without one, and element 2 is a WeChat
    // order whose nested back action carries the title shown later.
    private static final String PAGE = ("{'navigation':{'title':'order'},'data':["
            + "{'type':'text','text':'ali','action':{'type':'alipay','aliorder':'app_id=1&biz=ORDER-7'}},"
            + "{'type':'text','text':'none','action':{'type':'alipay'}},"
            + "{'type':'text','text':'wx','action':{'type':'wechatpay','wechatorder':{'appid':'wxa','partnerid':'p1',"
            + "'prepayid':'PREPAY-7','package':'Sign=WXPay','noncestr':'n','timestamp':'1','sign':'s'},"
            + "'action':{'type':'back','title':'order 7'}}}]}").replace('\'', '"');

    private Backend backend;
    private DetailActivity page;

    @Before
    public void setUp() throws Exception {
        // These fields are static and outlive each test instance, so they are cleared before each
        // page is opened.
        PayTaskSpy.order = null;
        PayTaskSpy.status = null;
        WXApiSpy.req = null;
        // Port 0 picks a free port. The page URI below is built from that instance's baseUri.
        backend = Backend.start(0); // a free port: the pages are asked at its baseUri, not through the config server
        backend.setPage("pay", PAGE);
        Intent intent = new Intent().putExtra("uri", backend.baseUri("999") + "page/pay");
        page = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        final ViewGroup container = (ViewGroup) page.findViewById(R.id.ll_detail_container);
        // Waits until all three elements are laid out, so tap indices 0 to 2 refer to them.
        TestSupport.waitFor(() -> container.getChildCount() == 3);
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        backend.stop();
    }

    // index is the element's position in the page container, matching the element order in PAGE.
    private void tap(int index) {
        ((ViewGroup) page.findViewById(R.id.ll_detail_container)).getChildAt(index).performClick();
    }

    @Test
    public void alipaySendsThePageOrderAndShowsTheAnswer() {
        tap(0);
        // With no status override, the answer from payV2 reads as a failure. The order string is
        // passed through unchanged from the page.
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("app_id=1&biz=ORDER-7", PayTaskSpy.order);

        // A resultStatus of 9000 makes the same tap read as a success.
        PayTaskSpy.status = "9000";
        tap(0);
        TestSupport.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void alipayWithoutOrderShowsOrderException() {
        tap(1);
        // With no aliorder, the toast appears at once and payV2 is never reached, so the recorded
        // order stays null.
        assertEquals(page.getString(R.string.orderexception), ShadowToast.getTextOfLatestToast());
        assertNull(PayTaskSpy.order);
    }

    @Test
    public void wechatPaySendsThePageOrderAndOpensTheOutcome() {
        tap(2);
        // The proxy captured the PayReq that was built from the page's wechatorder fields.
        assertEquals("PREPAY-7", ((PayReq) WXApiSpy.req).prepayId);
        assertEquals("wxa", ((PayReq) WXApiSpy.req).appId);
        // Sending the request finishes the page and opens WXPayEntryActivity with the nested back
        // action.
        assertTrue(page.isFinishing());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("order 7", ((ActionEntity) next.getSerializableExtra("action")).getTitle());

        WXPayEntryActivity outcome = Robolectric.buildActivity(WXPayEntryActivity.class, next).setup().get();
        TextView text = (TextView) ((ViewGroup) outcome.findViewById(android.R.id.content)).getChildAt(0);
        // The outcome screen shows NOT_PAID until a response with errCode 0 switches it to PAID.
        assertEquals(WXPayEntryActivity.NOT_PAID, text.getText().toString());
        PayResp resp = new PayResp();
        resp.errCode = 0;
        outcome.onResp(resp);
        assertEquals(WXPayEntryActivity.PAID, text.getText().toString());
    }

    /** Records the order handed to the Alipay stand-in; a test may replace its answer's status. */
    @Implements(PayTask.class)
    public static class PayTaskSpy {
        /**
         * Volatile because payV2 writes it on whichever thread makes the call, while the test
         * thread polls the toast and then reads it.
         */
        static volatile String order;
        static volatile String status;
        @RealObject
        PayTask real;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            order = orderInfo;
            // The Direct reflector calls the real payV2 instead of this shadow, so the call does
            // not loop back here.
            Map<String, String> result = reflector(PayTaskReflector.class, real).payV2(orderInfo, showLoading);
            // A null status leaves the real answer as it is.
            if (status != null) {
                result.put("resultStatus", status);
            }
            return result;
        }
    }

    @ForType(PayTask.class)
    interface PayTaskReflector {
        @Direct
        Map<String, String> payV2(String orderInfo, boolean showLoading);
    }

    /** Hands out the SDK's own api, recording the request it is sent (no WeChat here, so none is paid). */
    @Implements(WXAPIFactory.class)
    public static class WXApiSpy {
        /**
         * Set by the proxy whenever sendReq passes through it.
         */
        static BaseReq req;

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId) {
            // The three-argument overload is not shadowed here, so it reaches the real factory
            // without recursion.
            final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                if (method.getName().equals("sendReq")) {
                    req = (BaseReq) args[0];
                }
                // Every call, sendReq included, is forwarded to the real api after recording.
                return method.invoke(api, args);
            });
        }
    }
}
