/*
 * Checks the Home screen with Robolectric against the stub service: the drawer's rows and
 * selection colours, back from a menu page, back with the drawer open, the exit alert that closes
 * every screen, and the Home page's product list, slider, shop-by dialog and search entry. Each
 * test signs in through AppTestBase.signedIn with a mobile number of its own.
 */
package com.dortazo.therapies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.daimajia.slider.library.SliderLayout;
import com.dortazo.therapies.arraylists.CategoryLists;
import com.dortazo.therapies.fragments.Home_Fragment;
import com.dortazo.therapies.fragments.Our_Doctor_Fragment;
import com.dortazo.therapies.utility.App_Constants;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestBase {

    /**
     * Reads a drawer row's background as a plain colour; the row must be laid out and its
     * background must be a ColorDrawable.
     */
    private static int rowColour(RecyclerView drawer, int position) {
        return ((ColorDrawable) drawer.findViewHolderForAdapterPosition(position).itemView.getBackground()).getColor();
    }

    @Test
    public void drawerShowsTwelveMenusAndBackLeadsToExit() throws Exception {
        Home_Screen home = signedIn("9000000001");
        // Another screen is left open here and checked at the end, to show that exit finishes it
        // as well.
        Mobile_Screen other = Robolectric.buildActivity(Mobile_Screen.class).setup().get();
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.fragment_navigation_drawer);
        // Twelve rows, one for each menu the stub serves; row 6 is Our Doctors, the
        // NAV_OUR_DOCTORS position.
        assertEquals(12, drawer.getAdapter().getItemCount());
        assertEquals("Home", text(drawer.getChildAt(0), R.id.title));
        assertEquals("Our Doctors", text(drawer.getChildAt(6), R.id.title));

        open(home, Home_Screen.NAV_OUR_DOCTORS);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof Our_Doctor_Fragment);
        assertEquals("Our Doctors", home.tvTitle.getText().toString());
        // The selected row takes colorPrimaryDark, while the other rows keep colorPrimary.
        int selected = home.getResources().getColor(R.color.colorPrimaryDark);
        assertEquals(selected, rowColour(drawer, 6));
        assertEquals(home.getResources().getColor(R.color.colorPrimary), rowColour(drawer, 0));

        // Back from a menu page returns to the Home page and moves the selection back to row 0
        // instead of leaving the app.
        home.onBackPressed();
        idle(100);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof Home_Fragment);
        assertEquals("Home", home.tvTitle.getText().toString());
        assertEquals(selected, rowColour(drawer, 0));

        // Back on the Home page asks to exit, and confirming finishes Home and the other open
        // screen.
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.exitAppMessage), alert());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(home.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void backWithOpenDrawerOnlyClosesIt() {
        Home_Screen home = signedIn("9000000002");
        DrawerLayout layout = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // Opening without animation leaves the drawer fully open at once.
        layout.openDrawer(Gravity.START, false);
        home.onBackPressed();
        for (int frame = 0; frame < 60; frame++) { // Robolectric draws no frames: settle the slide here
            idle(16);
            layout.computeScroll();
        }
        assertFalse(layout.isDrawerOpen(Gravity.START));
        // No alert dialog was shown, so the back press only closed the drawer.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.getClass() == AlertDialog.class));
        assertFalse(home.isFinishing());
    }

    @Test
    public void homePageShowsSliderProductsAndOpensCategoryAndSearch() throws Exception {
        Home_Screen home = signedIn("9000000003");
        View page = home.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        ListView products = (ListView) page.findViewById(R.id.lvAcademics);
        // The Home page list shows the five products the stub serves and hides the no-records
        // text.
        assertEquals(5, rows(products));
        assertEquals("Vitamin C 500mg Tablets", text(row(products, 0), R.id.tvProductName));
        assertEquals("Rs. : 120", text(row(products, 0), R.id.tvProductPrize));
        assertEquals(View.GONE, page.findViewById(R.id.tvNoRec).getVisibility());
        assertTrue(((SliderLayout) page.findViewById(R.id.slider)).getCurrentSlider().getUrl().endsWith("slide1.png"));

        click(page, R.id.tvShopBy);
        Dialog categories = ShadowDialog.getLatestDialog();
        ListView list = (ListView) categories.findViewById(R.id.lvLocations);
        // The shop-by dialog lists three categories; row 1 is Cosmetics, which is saved in the
        // session as JSON and shown as the shop screen's title.
        assertEquals(3, list.getCount());
        row(list, 1).performClick();
        Category_Products_Screen shop = next(home, Category_Products_Screen.class);
        assertEquals("Cosmetics", new Gson().fromJson(session.getObjectAsString(App_Constants.CATEGORY_SEARCH), CategoryLists.class).cat_name);
        assertEquals("Cosmetics", text(shop.getWindow().getDecorView(), R.id.tvCategory));

        // A fresh sign-in gives a new Home, on which the search field is tested.
        home = signedIn("9000000003");
        page = home.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        click(page, R.id.etSearch);
        next(home, Search_Products_Screen.class);
        // Opening search also finishes Home.
        assertTrue(home.isFinishing());
    }
}
