/*
 * Checks the category list, the grid and the entry screens: the card highlight that moves as the
 * cards are read aloud, the side menu, and the chain from a card to its entries, sub-entries and
 * video. It also covers failures: no network, an unknown parent, and for four screens a refused
 * token, an error status or a dropped connection. The failure test swaps in a canned backend per
 * case with cannedBackend, which repoints the app's backend URL before each screen starts.
 */
package com.callara.icac.Category;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.callara.icac.Activitys.MandhiActivity;
import com.callara.icac.Activitys.MySoilActivity;
import com.callara.icac.Activitys.NotinField_Activity;
import com.callara.icac.Activitys.WeatherActivity;
import com.callara.icac.AppTestBase;
import com.callara.icac.R;
import com.callara.icac.backend.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryScreensTest extends AppTestBase {

    /**
     * Waits until the screen has set an adapter holding exactly count cards, then returns the
     * list.
     */
    private static RecyclerView cards(Activity screen, int count) throws Exception {
        RecyclerView cards = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == count);
        return cards;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a card that is not laid out, so callers
     * scroll to the position first when it may be off screen.
     */
    private static int colour(RecyclerView cards, int position) {
        return ((CardView) cards.findViewHolderForAdapterPosition(position).itemView).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void listReadsItsCardsAloudInOrderMovingTheHighlight() throws Exception {
        CategoryListActivity list = start(CategoryListActivity.class, new Intent());
        RecyclerView cards = cards(list, 6);
        // A dialog was shown while the cards loaded and is closed once they arrive; if no dialog
        // had been shown, this line would throw.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        int yellow = list.getColor(R.color.yellow), black = list.getColor(R.color.black);
        assertEquals(yellow, colour(cards, 0));
        assertEquals(black, colour(cards, 1));
        // Every media file plays for 1000 ms here, so after 1100 ms the first card's voice has
        // ended and the highlight has moved on.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        // This runs the tasks that the end of the first voice posted, which recolour the cards.
        shadowOf(getMainLooper()).idle();
        assertEquals(black, colour(cards, 0));
        assertEquals(yellow, colour(cards, 1));
    }

    @Test
    public void sideMenuOpensAndHomeGoesToTheCategoryList() throws Exception {
        CategoryListActivity list = start(CategoryListActivity.class, new Intent());
        TextView menu = list.findViewById(R.id.title_bar_left_menu);
        // Opening the menu turns its icon into a back arrow; choosing "Home" restarts the list and
        // turns it back into the menu icon.
        menu.performClick();
        assertEquals(R.drawable.baseline_arrow_back_black_48, shadowOf(menu.getBackground()).getCreatedFromResId());
        tap(list, "Home");
        assertEquals(CategoryListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.drawable.menu_icon, shadowOf(menu.getBackground()).getCreatedFromResId());
    }

    @Test
    public void cardOpensItsEntriesThenSubEntriesThenTheVideo() throws Exception {
        CategoryListActivity list = start(CategoryListActivity.class, new Intent());
        RecyclerView cards = cards(list, 6);
        // find only searches views that are on screen, so card 4 is scrolled in before its title
        // is tapped.
        cards.scrollToPosition(4);
        shadowOf(getMainLooper()).idle();
        tap(list, "IDENTIFYING PROBLEM");
        CategoryTypesActivity problems = next(list, CategoryTypesActivity.class);
        assertEquals("IDENTIFYING PROBLEM", ((TextView) problems.findViewById(R.id.titleof_page)).getText().toString());
        cards(problems, 3).findViewHolderForAdapterPosition(0).itemView.performClick();
        Leafspots_frame27 spots = next(problems, Leafspots_frame27.class);
        // The chosen entry's id goes to the sub-entry screen as "ParentId".
        assertEquals(101, spots.getIntent().getIntExtra("ParentId", 0));
        cards(spots, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent video = shadowOf(spots).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // The video and its PDF share a base name, and both come as full URLs on the backend's
        // address.
        String url = System.getProperty("icac.api.url") + "media/brown_leaf_spot.";
        assertEquals(url + "mp4", video.getStringExtra("video_name"));
        assertEquals(url + "pdf", video.getStringExtra("pdf_name"));
    }

    @Test
    public void theFourNamedCardsOpenTheirOwnScreens() throws Exception {
        CategoryListActivity list = start(CategoryListActivity.class, new Intent());
        RecyclerView cards = cards(list, 6);
        Class<?>[] screens = {NotinField_Activity.class, MySoilActivity.class, MandhiActivity.class, WeatherActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Each card is scrolled into place so its view holder exists to click and to read the
            // title from.
            cards.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            cards.findViewHolderForAdapterPosition(i).itemView.performClick();
            // startedBy takes the started intent off the queue, so the next pass sees only the
            // screen that its own card opens.
            Intent opened = startedBy(list, screens[i]);
            assertEquals(((TextView) cards.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title_catogires)).getText().toString(), opened.getStringExtra("Tittle"));
        }
    }

    @Test
    public void unknownParentClosesTheScreen() throws Exception {
        // A ParentId with no sub-entries makes the screen finish itself, and its loading dialog is
        // closed.
        Leafspots_frame27 spots = start(Leafspots_frame27.class, new Intent().putExtra("ParentId", 9999));
        waitUntil(spots::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineShowsTheInternetDialogWhoseOkOpensSettings() throws Exception {
        // With no active network the list should show only the internet dialog and request
        // nothing.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        CategoryListActivity list = start(CategoryListActivity.class, new Intent());
        // Nothing changes on screen to wait for, so the main looper runs for about half a second
        // of real time before the checks.
        for (int i = 0; i < 10; i++, Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
        }
        // Exactly one dialog means no loading dialog came before the internet dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // Its OK button closes the list and opens the system settings.
        assertTrue(list.isFinishing());
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
    }

    @Test
    public void eachScreenEndsARefusedTokenAnErrorStatusOrAFailedListWithAMessage() throws Exception {
        Class<?>[] screens = {CategoryListActivity.class, CategoriesBigScrrrenActivity.class, CategoryTypesActivity.class, Leafspots_frame27.class};
        String[] lists = {"/api/categorytypes/list", "/api/categorytypes/list", "/api/Categories/CategoryTypesId", "/api/Categories/ParentId"};
        // A token reply the screens accept; only the access_token field is filled in.
        String token = "200 {\"access_token\":\"t\"}";
        for (int i = 0; i < screens.length; i++) {
            // The three cases: the token request is refused with 400; the token is granted but the
            // list gets 401; or the list connection is dropped, which "0" asks cannedBackend to
            // do.
            for (String[] replies : new String[][]{{"/token", "400 "}, {"/token", token, lists[i], "401 "}, {"/token", token, lists[i], "0"}}) {
                cannedBackend(replies);
                // Counting toasts before the start means an older toast with the same text cannot
                // end the wait.
                int toasts = ShadowToast.shownToastCount();
                start(screens[i].asSubclass(Activity.class), new Intent().putExtra("ParentId", 101));
                waitUntil(() -> ShadowToast.shownToastCount() > toasts);
                assertEquals("Server Not Responding", ShadowToast.getTextOfLatestToast());
                // On every failure each dialog that was shown must end up closed.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    assertFalse(dialog.isShowing());
                }
            }
        }
    }
}
