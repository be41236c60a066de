/*
 * Drives VipPayActivity under Robolectric with StubServer answering its requests: a logged-in user
 * sees a list of header, three plans and footer, picks a plan, opens the pay page, and returns
 * with the order still unpaid. The row helpers lay the list out before they look up view holders.
 * background reads which drawable resource a row's pay area was built from, and that is how the
 * test tells the selected plan from the others.
 */
package com.ls.realtimetranslation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.StubServer;
import com.ls.realtimetranslation.TestSupport;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipPayActivityTest {

    @Before
    public void setUp() {
        // Started before each test so the activity's network calls have a server to answer them.
        StubServer.start();
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out in a 1000 by 10000 box binds every row of the five-item list;
        // findViewHolderForAdapterPosition returns null for rows not laid out, and reading
        // itemView would then throw.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int background(View row) {
        // Robolectric's shadow of the drawable records the resource id it was inflated from, so
        // rows are compared by resource id rather than by drawable.
        return shadowOf(row.findViewById(R.id.cs_pay).getBackground()).getCreatedFromResId();
    }

    @Test
    public void plansAreListedOneIsChosenPaidOnItsPageAndStaysUnpaid() {
        SharedPreferencesSettings sps = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        // The header row is expected to show this number and a nick ending in its last four
        // digits.
        LoginMainActivityTest.logIn("13900000201");
        ActivityController<VipPayActivity> controller = Robolectric.buildActivity(VipPayActivity.class).setup();
        Activity vip = controller.get();
        RecyclerView list = vip.findViewById(R.id.recycler_view);
        // header, the stub's three plans, footer
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5);

        assertEquals("用户0201", text(row(list, 0), R.id.tv_nick));
        assertEquals("13900000201", text(row(list, 0), R.id.tv_vip_hint));
        View month = row(list, 1);
        assertEquals("月度会员", text(month, R.id.tv_pay_title));
        assertEquals("18.00", text(month, R.id.tv_pay_value));
        assertEquals("仅需0.60元/天", text(month, R.id.tv_value_desc1));
        assertEquals("36.00", text(month, R.id.tv_value_desc2));
        // The first plan starts out selected, with the selected drawable on its pay area.
        assertEquals(R.drawable.shape_vip_payment_selected, background(month));

        // Clicking the second plan moves the selection, so exactly one of the three plan rows
        // carries the selected drawable afterwards.
        row(list, 2).performClick();
        assertEquals(R.drawable.shape_vip_payment, background(row(list, 1)));
        assertEquals(R.drawable.shape_vip_payment_selected, background(row(list, 2)));
        assertEquals(R.drawable.shape_vip_payment, background(row(list, 3)));

        // Reset so the null check below shows that the pay click itself raised no toast; the toast
        // checked later can only come from the return.
        ShadowToast.reset();
        vip.findViewById(R.id.btn_pay).performClick();
        // The pay page opens only after the order request completes, so the test polls until an
        // activity start is queued.
        TestSupport.waitFor(() -> shadowOf(vip).peekNextStartedActivity() != null);
        Intent page = shadowOf(vip).getNextStartedActivity();
        assertEquals(ProgressWebActivity.class.getName(), page.getComponent().getClassName());
        // The page title is the name of the plan chosen by the click, not the plan selected at
        // first.
        assertEquals("季度会员", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").startsWith("https://api-host.example:8099/pages/pay.html?outTradeNo=ORD"));
        assertNull(ShadowToast.getTextOfLatestToast());

        // back from the pay page: the order is asked for and is still unpaid
        controller.pause().stop().restart().resume();
        TestSupport.waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(vip.isFinishing());
        // The activity stays open and the saved VIP state stays "0", so an unpaid order neither
        // upgrades the user nor closes the screen.
        assertEquals("0", sps.getPreferenceValue("vipState", ""));
    }
}
