/*
 * Checks the people list opened from the home drawer. It pages 60 at a time, searches from its
 * toolbar and opens a person's screen with the person passed as a serializable extra. Typing a new
 * query while an earlier one loads must end on the newer query's results. Launching the screen
 * with no query makes it finish without loading. The stub data gets 64 extra people before home
 * loads.
 */
package com.jaldavio.android.activity.people;

import static com.jaldavio.android.activity.HomeDrawerActivityTest.home;
import static com.jaldavio.android.activity.HomeDrawerActivityTest.menu;
import static com.jaldavio.android.activity.HomeDrawerActivityTest.next;
import static com.jaldavio.android.activity.HomeDrawerActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.R;
import com.jaldavio.android.activity.person.PersonActivity;
import com.jaldavio.android.model.ModelPerson;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PeopleListActivityTest {
    @AfterClass
    public static void stop() { StubServer.stop(); }

    @Test
    public void peopleListPagesSearchesAndOpensAPerson() throws Exception {
        // 64 more people than the data file's 6, so the list has a second page
        Activity home = home(d -> {
            JsonArray people = d.getAsJsonArray("people");
            for (int i = 0; i < 64; i++) {
                // Copies of the first person get unique ids, numbered names and popularity 1.0,
                // for 70 people in all.
                JsonObject p = people.get(0).getAsJsonObject().deepCopy();
                p.addProperty("tmdbPersonId", String.valueOf(1000 + i));
                p.addProperty("name", "Extra " + i);
                p.addProperty("popularity", 1.0);
                people.add(p);
            }
        });
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_all_people, 0);
        ProgramStart.settle(400);
        Activity list = next(home);
        ProgramStart.settle(1000);
        RecyclerView grid = list.findViewById(R.id.recyclerPeople);
        // Only the first page of 60 shows, and scrolling to the end loads the remaining 10.
        assertEquals(60, grid.getAdapter().getItemCount());
        row(grid, 0);
        grid.scrollToPosition(59);
        ProgramStart.settle(1000);
        assertEquals(70, grid.getAdapter().getItemCount());

        ((SearchView) menu(list).findItem(R.id.menuFind).getActionView()).setQuery("nora", true);
        ProgramStart.settle(1000);
        assertEquals(1, grid.getAdapter().getItemCount());
        row(grid, 0).performClick();
        Intent person = shadowOf(list).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("Nora Vale", ((ModelPerson) person.getSerializableExtra("person")).name);

        // typed on while the last query still loads, the list shows the people of the new one
        SearchView find = (SearchView) menu(list).findItem(R.id.menuFind).getActionView();
        // Two queries are typed without submitting; the grid must end on the single nora result
        // and not on the many matches for extra.
        find.setQuery("extra", false);
        find.setQuery("nora", false);
        ProgramStart.settle(1000);
        assertEquals(1, grid.getAdapter().getItemCount());

        // without a query the screen closes and asks nothing
        Activity none = ProgramStart.launch(PeopleListActivity.createIntent(home, null));
        ProgramStart.settle(1000);
        assertTrue(none.isFinishing());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recyclerPeople)).getAdapter().getItemCount());
    }
}
