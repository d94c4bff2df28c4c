/*
 * Drives the catalogue screens with Robolectric against the stub web service: category grids
 * opened from the drawer, sub-category grids, paged product lists, shop by category, search, and
 * product details with their back navigation. Each test signs in through AppTestBase, taps its way
 * to a screen and follows the started intent with next(), which checks the target class and builds
 * that screen. Paged lists are checked by their row counts before and after scrolling to the end,
 * and by the fields of the last request the stub recorded. Orders go through buy() and are checked
 * against the stub's recorded orders.
 */
package com.dortazo.therapies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dortazo.therapies.utility.App_Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CatalogTest extends AppTestBase {

    /** Opens a category grid from the drawer, checks its cells and taps one. */
    private <T extends Activity> T tapCell(int menu, String cell, Class<T> opens, int cells) throws Exception {
        Home_Screen home = signedIn("9000000010");
        GridView grid = (GridView) open(home, menu).findViewById(R.id.lvAcademics);
        // The tap goes to the cell's tvProdCat view itself, not to the grid row.
        find(grid, R.id.tvProdCat, cell).findViewById(R.id.tvProdCat).performClick();
        // cells is how many cells the stub serves for that menu, e.g. 3 for Products and 2 for
        // Cosmetics.
        assertEquals(cells, grid.getCount());
        return next(home, opens);
    }

    private static String title(Activity screen) {
        return text(screen.getWindow().getDecorView(), R.id.tvCategory);
    }

    @Test
    public void categoryGridsOpenSubCategoriesOrProducts() throws Exception {
        // Vitamins and Digestion open a sub-category grid, while Hair Care opens a product list
        // directly; each new screen shows the tapped name as its title.
        assertEquals("Vitamins", title(tapCell(Home_Screen.NAV_PRODUCTS, "Vitamins", Products_Sub_Category_Screen.class, 3)));
        assertEquals("Hair Care", title(tapCell(Home_Screen.NAV_COSMETICS, "Hair Care", All_Products_Screen.class, 2)));
        assertEquals("Digestion", title(tapCell(Home_Screen.NAV_AILMENTS, "Digestion", Products_Sub_Category_Screen.class, 3)));
    }

    @Test
    public void subCategoryGridOpensItsProductsAndBackReturns() throws Exception {
        Products_Sub_Category_Screen sub = tapCell(Home_Screen.NAV_PRODUCTS, "Vitamins", Products_Sub_Category_Screen.class, 3);
        GridView grid = (GridView) sub.findViewById(R.id.lvAcademics);
        // The Vitamins sub-category grid holds the two cells the stub serves for it.
        assertEquals(2, grid.getCount());
        find(grid, R.id.tvProdCat, "Multivitamins").findViewById(R.id.tvProdCat).performClick();
        All_Products_Screen list = next(sub, All_Products_Screen.class);
        // The tapped cell's id is kept in the session for the product list to use; 112 is the id
        // the stub serves for Multivitamins.
        assertEquals("112", session.getObjectAsString(App_Constants.PRODUCT_SUB_SUB_CAT_ID));
        assertEquals("Multivitamins", title(list));
        ListView products = (ListView) list.findViewById(R.id.lvAcademics);
        assertEquals(2, rows(products));
        // The product request for a sub-sub-category is sent with v_type set to 1.
        assertEquals("1", lastPost("ser_products/get_products").get("v_type"));
        assertEquals("Kids Multivitamin Gummies", text(row(products, 1), R.id.tvProductName));
        // Back on the list starts a new sub-category screen, and back there starts Home; each step
        // is checked as a started activity.
        list.findViewById(R.id.ivBack).performClick();
        sub = next(list, Products_Sub_Category_Screen.class);
        sub.findViewById(R.id.ivBack).performClick();
        next(sub, Home_Screen.class);
    }

    @Test
    public void allProductsLoadFiftyAtATimeAndStopOnAShortPage() throws Exception {
        // Pain Relief opens a product list directly, and its first page is a full page of 50 rows.
        All_Products_Screen list = tapCell(Home_Screen.NAV_PRODUCTS, "Pain Relief", All_Products_Screen.class, 3);
        ListView products = (ListView) list.findViewById(R.id.lvAcademics);
        assertEquals(50, rows(products));
        scrollToEnd(products);
        // Scrolling to the end asks for the page at offset 50; the stub answers with 10 rows,
        // giving 50 + 10 = 60, and a page shorter than 50 ends paging.
        waitFor(() -> rows(products) == 60);
        assertEquals("50", lastPost("ser_products/get_products").get("start"));
        assertEquals("12", lastPost("ser_products/get_products").get("cat_id"));
        // The request count is taken before a second scroll to the end, so that an unchanged count
        // shows no new request followed the short page.
        int posts = stub.posts.size();
        scrollToEnd(products);
        idle(500);
        assertEquals(posts, stub.posts.size());
        // Row 55 comes from the second page, so the order has to carry that row's product id, 1056
        // as the stub serves it.
        buy(row(products, 55).findViewById(R.id.btnBuyNow), "1");
        assertEquals("1056", stub.orders.get(stub.orders.size() - 1).get("pro_id"));
        // System back here starts Home as well.
        list.onBackPressed();
        next(list, Home_Screen.class);
    }

    @Test
    public void shopByCategoryListIsPaged() throws Exception {
        Home_Screen home = signedIn("9000000011");
        // Tapping the category field opens a dialog of categories, and choosing Products starts
        // the shop screen.
        click(home.getSupportFragmentManager().findFragmentById(R.id.container_body).getView(), R.id.tvCategory);
        ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvLocations);
        find(categories, R.id.tvLocation, "Products").performClick();
        Category_Products_Screen shop = next(home, Category_Products_Screen.class);
        ListView products = (ListView) shop.findViewById(R.id.lvAcademics);
        assertEquals(50, rows(products));
        scrollToEnd(products);
        // The second page of the shop list brings 16 rows: 50 + 16 = 66.
        waitFor(() -> rows(products) == 66);
        // sel_cat holds the chosen category's id as the stub serves it.
        assertEquals("1", lastPost("ser_shop_by/get_prods").get("sel_cat"));
        buy(row(products, 0).findViewById(R.id.btnBuyNow), "3");
        // The order posts the typed quantity unchanged.
        assertEquals("3", stub.orders.get(stub.orders.size() - 1).get("qty"));
        shop.findViewById(R.id.ivBack).performClick();
        next(shop, Home_Screen.class);
    }

    @Test
    public void searchAsksForAKeywordAndPagesItsResults() throws Exception {
        Home_Screen home = signedIn("9000000012");
        click(home.getSupportFragmentManager().findFragmentById(R.id.container_body).getView(), R.id.etSearch);
        Search_Products_Screen search = next(home, Search_Products_Screen.class);
        View screen = search.getWindow().getDecorView();
        // With an empty keyword, tapping search shows this alert.
        click(screen, R.id.relaySearch);
        assertEquals("Enter keyword to search..", alert());

        type(screen, R.id.etSearch, "Tablet");
        click(screen, R.id.relaySearch);
        ListView products = (ListView) search.findViewById(R.id.lvAcademics);
        assertEquals(50, rows(products));
        scrollToEnd(products);
        // The first page of 50 and 11 more rows make 61 results.
        waitFor(() -> products.getAdapter().getCount() - products.getFooterViewsCount() == 61);
        assertEquals(61, products.getCount() - products.getFooterViewsCount());
        row(products, 0).findViewById(R.id.btnBuyNow).performClick();
        // On a search result, Buy Now shows this toast.
        assertEquals("Its In-Progress", ShadowToast.getTextOfLatestToast());

        // A new keyword replaces the results: cream gives 3 rows, and these are not added to the
        // earlier 61.
        type(screen, R.id.etSearch, "cream");
        click(screen, R.id.relaySearch);
        waitFor(() -> rows(products) == 3);
        assertEquals("Antiseptic Cream", text(row(products, 0), R.id.tvProductName));
    }

    @Test
    public void productDetailsShowTheProductAndBackReturnsToItsList() throws Exception {
        All_Products_Screen list = tapCell(Home_Screen.NAV_COSMETICS, "Hair Care", All_Products_Screen.class, 2);
        // View Details on the named row starts the details screen.
        find((ListView) list.findViewById(R.id.lvAcademics), R.id.tvProductName, "Herbal Shampoo").findViewById(R.id.btnViewDetails).performClick();
        Product_Details_Screen details = next(list, Product_Details_Screen.class);
        View screen = details.getWindow().getDecorView();
        assertEquals("Name : Herbal Shampoo", text(screen, R.id.tvProductName));
        assertEquals("Price Rs. : 150", text(screen, R.id.tvProductPrize));
        buy(details.findViewById(R.id.btnBuyNow), "2");
        // An order placed from details carries the shown product's id, 10 as the stub serves
        // Herbal Shampoo.
        assertEquals("10", stub.orders.get(stub.orders.size() - 1).get("pro_id"));
        details.findViewById(R.id.ivBack).performClick();
        // Back from details returns to the product list that opened it.
        next(details, All_Products_Screen.class);
    }

    @Test
    public void productDetailsBackFollowsTheFlagOfItsOpener() {
        // Details come from a JSON product stored in the session, so the screen can be built
        // without any list before it.
        session.setObjectAsString(App_Constants.PRODUCT_DETAILS, "{\"pro_id\":\"5\",\"pro_title\":\"Antiseptic Cream\"}");
        // Each case pairs an opener flag with the screen that back should start; null means back
        // starts nothing, as when search opened details.
        String[][] cases = {{App_Constants.HOME_PRODUCTS_SCREEN, Home_Screen.class.getName()},
                {App_Constants.CATEGORY_PRODUCTS_SCREEN, Category_Products_Screen.class.getName()},
                {App_Constants.PRODUCT_SEARCH_SCREEN, null}};
        for (String[] c : cases) {
            session.setObjectAsString(App_Constants.PRODUCT_DETAILS_SCREEN_FLAG, c[0]);
            Product_Details_Screen details = Robolectric.buildActivity(Product_Details_Screen.class).setup().get();
            details.onBackPressed();
            Intent started = shadowOf(details).getNextStartedActivity();
            assertEquals(c[1], started == null ? null : started.getComponent().getClassName());
            // Every case finishes the details screen, whether or not back also starts another one.
            assertTrue(details.isFinishing());
        }
    }
}
