/*
 * Robolectric tests for the service screens reached from Home_Screen's navigation: stores, doctors
 * with appointment booking, e-consult, articles, about us and the contact form, plus a request
 * retried after the connection comes back. Each test signs in with its own mobile number, opens a
 * screen with open and checks the rows shown, the requests recorded in stub.posts or read back
 * with lastPost, and the alerts or toasts. The three validation tests share assertChecks, which
 * types a case into the fields in order, submits, compares the alert and finally requires that no
 * request was recorded. Steps that wait on a reply go through waitFor or idle before asserting.
 */
package com.dortazo.therapies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServicesTest extends AppTestBase {
    /**
     * Each row is name, phone and time slot, then the alert expected on submit; the appointment
     * dialog and the e-consult form both have etName, etPhoneNo and tvTime, so both use these
     * rows. The first row leaves the slot at its "Select Time" label, so only the missing slot can
     * cause the mandatory-field alert.
     */
    private static final String[][] TIME_FORM_CHECKS = {
            {"Asha", "9876500030", "Select Time", "All Fields Are Mandatory!"},
            {"Asha1", "9876500030", "10 AM", "Please Enter Valid Name!"},
            {"Asha", "98765", "10 AM", "Please Enter Valid Phone No!"}};

    /** Fills the fields of form with each case's values and checks the alert that submit shows. */
    private static void assertChecks(View form, int[] fields, String[][] cases) {
        // Count before any case: a refused submit must send nothing, so the count is compared
        // again after all cases.
        int posts = stub.posts.size();
        for (String[] c : cases) {
            // A case holds one value per field in the order of fields, then the alert at index
            // fields.length; with three fields, c[3] is the alert. The time column goes through
            // type like the text fields.
            for (int i = 0; i < fields.length; i++) type(form, fields[i], c[i]);
            click(form, R.id.btnSubmit);
            assertEquals(c[fields.length], alert());
        }
        // An unchanged count means every case was refused in the form, before any request reached
        // the stub.
        assertEquals(posts, stub.posts.size());
    }

    /** Picks a slot in the time dialog that tvTime of form opens. */
    private static void pickTime(View form, String time) throws Exception {
        // The slot dialog's list reuses the lvLocations id of a location list layout.
        click(form, R.id.tvTime);
        ListView slots = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvLocations);
        // The dialog must offer exactly 11 slots.
        assertEquals(11, slots.getCount());
        // Clicks the row whose tvLocation text equals time, then checks that the label shows the
        // choice.
        find(slots, R.id.tvLocation, time).performClick();
        assertEquals(time, text(form, R.id.tvTime));
    }

    @Test
    public void ourStoresAreListed() throws Exception {
        // The stores screen reuses the list id lvAcademics, and its rows reuse the product fields:
        // tvProductName holds the store name and tvProductQuantity the city and postal code.
        ListView stores = (ListView) open(signedIn("9000000030"), Home_Screen.NAV_OUR_STORES).findViewById(R.id.lvAcademics);
        assertEquals(2, rows(stores));
        assertEquals("Therapies Central Store", text(row(stores, 0), R.id.tvProductName));
        assertEquals("Pune-411001", text(row(stores, 0), R.id.tvProductQuantity));
    }

    @Test
    public void doctorsAreListedAndAnAppointmentIsBooked() throws Exception {
        ListView doctors = (ListView) open(signedIn("9000000031"), Home_Screen.NAV_OUR_DOCTORS).findViewById(R.id.lvAcademics);
        assertEquals(3, rows(doctors));
        // The speciality is shown in the price field, with the "Speciality : " prefix.
        assertEquals("Speciality : Ayurveda", text(row(doctors, 0), R.id.tvProductPrize));
        // The second row (index 1) is booked, so the posted item_id below is expected to be "2".
        row(doctors, 1).findViewById(R.id.btnAppointment).performClick();
        Dialog booking = ShadowDialog.getLatestDialog();
        View form = booking.getWindow().getDecorView();
        // The phone field is filled in with the signed-in number.
        assertEquals("9000000031", text(form, R.id.etPhoneNo));
        pickTime(form, "10 AM");
        click(form, R.id.btnSubmit);
        // The dialog closing is the sign that the booking was accepted, so the post is read only
        // after it closes.
        waitFor(() -> !booking.isShowing());
        assertEquals("2", lastPost("ser_doc_app/post_app").get("item_id"));
        assertEquals("10 AM", lastPost("ser_doc_app/post_app").get("cust_time"));
    }

    @Test
    public void appointmentFormChecksItsFieldsAndCloses() throws Exception {
        ListView doctors = (ListView) open(signedIn("9000000032"), Home_Screen.NAV_OUR_DOCTORS).findViewById(R.id.lvAcademics);
        // The count is not asserted here; rows still runs before row, as in the other tests.
        rows(doctors);
        row(doctors, 0).findViewById(R.id.btnAppointment).performClick();
        Dialog booking = ShadowDialog.getLatestDialog();
        View form = booking.getWindow().getDecorView();
        assertChecks(form, new int[] {R.id.etName, R.id.etPhoneNo, R.id.tvTime}, TIME_FORM_CHECKS);
        // btnClose dismisses the dialog without sending anything.
        click(form, R.id.btnClose);
        assertFalse(booking.isShowing());
    }

    @Test
    public void eConsultIsPostedAndItsTimeReset() throws Exception {
        // E-consult is a form on the screen itself, not a dialog opened from a list.
        View form = open(signedIn("9000000033"), Home_Screen.NAV_E_CONSULT);
        // The name field starts filled in with the signed-in user's name.
        assertEquals("Asha", text(form, R.id.etName));
        pickTime(form, "04 PM");
        click(form, R.id.btnSubmit);
        // The time label returning to "Select Time" marks a finished submit, so the post is read
        // only after it.
        waitFor(() -> "Select Time".equals(text(form, R.id.tvTime)));
        assertEquals("04 PM", lastPost("ser_consult/post_econ").get("ec_time"));
        assertEquals("9000000033", lastPost("ser_consult/post_econ").get("ec_phone"));
    }

    @Test
    public void eConsultFormChecksItsFields() {
        View form = open(signedIn("9000000034"), Home_Screen.NAV_E_CONSULT);
        assertChecks(form, new int[] {R.id.etName, R.id.etPhoneNo, R.id.tvTime}, TIME_FORM_CHECKS);
    }

    @Test
    public void articlesAndAboutUsAreShown() throws Exception {
        Home_Screen home = signedIn("9000000035");
        ListView articles = (ListView) open(home, Home_Screen.NAV_ARTICLES).findViewById(R.id.lvAcademics);
        assertEquals(2, rows(articles));
        // Row 1 is the second article.
        assertEquals("Caring for Your Skin", text(row(articles, 1), R.id.tvArticle));
        View about = open(home, Home_Screen.NAV_ABOUT_US);
        // About Us text arrives after its request, so the test waits until it starts with the
        // expected words.
        waitFor(() -> text(about, R.id.tvAboutUs).startsWith("Therapies brings"));
    }

    @Test
    public void contactFormIsPostedAndCleared() throws Exception {
        View form = open(signedIn("9000000036"), Home_Screen.NAV_CONTACT_US);
        // values and fields line up by index: email, first name, last name, city, phone.
        String[] values = {"asha@example.com", "Asha", "Mehta", "Pune", "9000000036"};
        int[] fields = {R.id.etEmail, R.id.etFirstName, R.id.etLastName, R.id.etCity, R.id.etPhoneNo};
        for (int i = 0; i < fields.length; i++) type(form, fields[i], values[i]);
        click(form, R.id.btnSubmit);
        // The email field emptying marks a finished submit; the phone field must be cleared too.
        waitFor(() -> text(form, R.id.etEmail).isEmpty());
        assertEquals("", text(form, R.id.etPhoneNo));
        assertEquals("Mehta", lastPost("ser_contact/post_cont").get("lname"));
        assertEquals("Thank you for your interest. We will contact you soon...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactFormChecksItsFields() {
        View form = open(signedIn("9000000037"), Home_Screen.NAV_CONTACT_US);
        // A city of one space counts as empty; the other cases test an address with no domain, a
        // digit in each name and a nine-digit phone.
        assertChecks(form, new int[] {R.id.etEmail, R.id.etFirstName, R.id.etLastName, R.id.etCity, R.id.etPhoneNo}, new String[][] {
                {"asha@example.com", "Asha", "Mehta", " ", "9000000037", "All Fields Are Mandatory!"},
                {"asha@", "Asha", "Mehta", "Pune", "9000000037", "Please Enter Valid E-Mail!"},
                {"asha@example.com", "Asha2", "Mehta", "Pune", "9000000037", "Please Enter Valid First Name!"},
                {"asha@example.com", "Asha", "M3hta", "Pune", "9000000037", "Please Enter Valid Last Name!"},
                {"asha@example.com", "Asha", "Mehta", "Pune", "900000003", "Please Enter Valid Phone No!"}});
    }

    @Test
    public void withoutConnectionRetrySendsTheRequestOnceItIsBack() throws Exception {
        Home_Screen home = signedIn("9000000038");
        // The current network is kept so it can be restored at 147; setting null makes the app see
        // no active connection.
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int posts = stub.posts.size();
        // Opened offline, About Us shows a dialog with btnRetry rather than sending its request.
        View about = open(home, Home_Screen.NAV_ABOUT_US);
        Dialog offline = ShadowDialog.getLatestDialog();
        View retry = offline.findViewById(R.id.btnRetry);
        retry.performClick();
        // Half a second of idling gives a wrongly sent request time to show up in stub.posts.
        idle(500);
        assertTrue(offline.isShowing());
        assertEquals(posts, stub.posts.size());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        retry.performClick();
        waitFor(() -> !offline.isShowing());
        // The last recorded path is get_about, so Retry sent the request that was held back.
        assertEquals("ser_cms/get_about", stub.posts.get(stub.posts.size() - 1).path);
        assertTrue(text(about, R.id.tvAboutUs).startsWith("Therapies brings"));
        // Dispatcher threads are counted before a further request; the same count afterwards means
        // opening Articles started no new ones.
        long threads = volleyThreads();
        open(home, Home_Screen.NAV_ARTICLES);
        waitFor(() -> stub.posts.get(stub.posts.size() - 1).path.equals("ser_cms/get_articles"));
        assertEquals(threads, volleyThreads());
    }

    /** The request queue's dispatcher threads alive now. */
    private static long volleyThreads() {
        // Volley's dispatcher threads are Thread subclasses in the com.android.volley package, so
        // filtering on the class name counts them.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
    }
}
