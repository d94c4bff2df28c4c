/*
 * Robolectric tests of buying: the Buy Now dialog on the home product list, with its quantity
 * check and a refused order, and the discounted products list and details screen. Orders are
 * checked in stub.orders, where the web service stub keeps accepted orders, and again on the My
 * Orders screen, which lists them back. buy, from AppTestBase, takes a Buy Now button and a
 * quantity for a complete purchase.
 */
package com.dortazo.therapies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.therapies.utility.App_Constants;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends AppTestBase {

    private static ListView homeProducts(Home_Screen home) {
        // The home fragment in container_body lists its products in a ListView that reuses the
        // lvAcademics id.
        return (ListView) home.getSupportFragmentManager().findFragmentById(R.id.container_body).getView().findViewById(R.id.lvAcademics);
    }

    @Test
    public void buyNowPlacesAnOrderThatMyOrdersLists() throws Exception {
        Home_Screen home = signedIn("9000000020");
        ListView products = homeProducts(home);
        rows(products);
        // Orders two of the first home product.
        buy(row(products, 0).findViewById(R.id.btnBuyNow), "2");
        assertEquals("Thank you for your order. We will contact you soon...", ShadowToast.getTextOfLatestToast());
        // After an order the session's SESSION_PRODUCT_BUY value must be "1".
        assertEquals("1", session.getObjectAsString(App_Constants.SESSION_PRODUCT_BUY));

        ListView orders = (ListView) open(home, Home_Screen.NAV_MY_ORDERS).findViewById(R.id.lvAcademics);
        // The stub lists only orders whose cust_phone equals sel_mobile, and this number orders
        // only here, so exactly one row is expected.
        assertEquals(1, rows(orders));
        assertEquals("Name: Vitamin C 500mg Tablets", text(row(orders, 0), R.id.tvTitle));
        assertEquals("Quantity : 2", text(row(orders, 0), R.id.tvQuantity));
        // The stub stamps each order with LocalDate.now(), so the row must show today's date.
        assertEquals("Date: " + LocalDate.now(), text(row(orders, 0), R.id.tvDate));
    }

    @Test
    public void buyDialogRefusesNoQuantityAndStaysOpenOnARefusedOrder() throws Exception {
        Home_Screen home = signedIn("9000000021");
        ListView products = homeProducts(home);
        rows(products);
        row(products, 1).findViewById(R.id.btnBuyNow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        int orders = stub.orders.size();
        // Both an empty quantity and "0" must give the same alert.
        for (String quantity : new String[] {"", "0"}) {
            type(form, R.id.etQuantity, quantity);
            click(form, R.id.btnSubmit);
            assertEquals("Please Enter Quantity!", alert());
        }
        // A blank user name leaves cust_name empty, which the stub's post_order check refuses with
        // status "error".
        session.setObjectAsString(App_Constants.APP_USER_NAME, "");
        type(form, R.id.etQuantity, "1");
        click(form, R.id.btnSubmit);
        // The error toast marks the refused reply; the dialog must stay open and no order may be
        // added.
        waitFor(() -> "Sorry, Error occur".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals(orders, stub.orders.size());
        click(form, R.id.btnClose);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void discountedProductsShowTheSpecialPriceAndCanBeBought() throws Exception {
        Home_Screen home = signedIn("9000000022");
        ListView products = (ListView) open(home, Home_Screen.NAV_DISCOUNTED_PRODUCTS).findViewById(R.id.lvAcademics);
        // The stub lists as discounted only products whose pro_disc_price is not empty; four are
        // expected.
        assertEquals(4, rows(products));
        View first = row(products, 0);
        assertEquals("Rs. : 99", text(first, R.id.tvDiscountedProductPrize));
        // The regular price is shown struck through, next to the discounted one.
        assertTrue((((TextView) first.findViewById(R.id.tvProductPrize)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        buy(row(products, 1).findViewById(R.id.btnBuyNow), "1");
        // Row 1 of the discounted list is expected to be the product with pro_id 4.
        assertEquals("4", stub.orders.get(stub.orders.size() - 1).get("pro_id"));

        first.findViewById(R.id.btnViewDetails).performClick();
        Discounted_Product_Details_Screen details = next(home, Discounted_Product_Details_Screen.class);
        View screen = details.getWindow().getDecorView();
        // On the details screen the discounted price carries the "Special Rs. : " prefix.
        assertEquals("Special Rs. : 99", text(screen, R.id.tvDiscountedProductPrize));
        assertTrue((((TextView) screen.findViewById(R.id.tvProductPrize)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        buy(details.findViewById(R.id.btnBuyNow), "5");
        assertEquals("5", stub.orders.get(stub.orders.size() - 1).get("qty"));
        // Going back from the details screen must lead to Home_Screen.
        details.onBackPressed();
        next(details, Home_Screen.class);
    }
}
