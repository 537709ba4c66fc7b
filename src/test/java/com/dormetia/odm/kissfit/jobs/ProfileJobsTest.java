/*
 * Drives three screens reached from the Me tab of the home screen: the About text loaded from the
 * cloud, saving an edited profile both locally and in the cloud, and the family member list. Each
 * test first signs in, or logs into a fresh account, through AppTestBase. It then calls
 * openFromMeTab, which waits for home's start-up answers, switches to the Me tab, taps a row and
 * builds the screen from the intent home started. Assertions read views through text. The profile
 * test also polls the stored UserBase until it is marked synced before fetching the cloud copy.
 */
package com.dormetia.odm.kissfit.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dormetia.odm.kissfit.AppTestBase;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.ui.activity.AboutKissFitActivity;
import com.dormetia.odm.kissfit.ui.activity.EditInformationActivity;
import com.dormetia.odm.kissfit.ui.activity.FamilyMemberActivity;
import com.dormetia.odm.kissfit.ui.activity.HomeActivity;
import com.dormetia.odm.kissfit.ui.data.db.ObjectQuery;
import com.dormetia.qingling.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13-15: the About screen, editing the profile, the family members list. */
public class ProfileJobsTest extends AppTestBase {

    /** Opens the screen behind a row of the Me tab, as a signed-in user reaches it. */
    private static <T extends Activity> T openFromMeTab(Class<T> screen, int rowId) throws Exception {
        // The watch is registered on the default EventBus before home is built, so no answer
        // posted during setup is missed. Waiting for two answers keeps the later clicks from
        // running while start-up is still in progress.
        HomeJobsTest.SyncWatch watch = new HomeJobsTest.SyncWatch();
        EventBus.getDefault().register(watch);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> watch.answers == 2);
        home.findViewById(R.id.id_me_tab_ll).performClick();
        // Idling the main looper runs the work the tab switch posted, so that work is finished
        // before the row is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(rowId).performClick();
        // Home is not navigated for real: the started intent is taken from the shadow and replayed
        // into a new controller for the target screen, so any extras home put on it reach that
        // screen.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Reads the current text of the view with this id below root. A view of another type fails
     * with ClassCastException, and a missing id fails with NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsCloudText() throws Exception {
        signIn();
        AboutKissFitActivity about = openFromMeTab(AboutKissFitActivity.class, R.id.about_us_ll);
        // The About text arrives asynchronously, so the test polls until the first field is
        // non-empty before reading all four.
        waitFor(() -> text(about.getWindow().getDecorView(), R.id.about_corporation_tv).length() > 0);
        View root = about.getWindow().getDecorView();
        assertEquals("service@example.com", text(root, R.id.about_corporation_tv));
        assertEquals("business@example.com", text(root, R.id.about_description_tv));
        assertEquals("feedback@example.com", text(root, R.id.about_name_tv));
        assertEquals("www.example.com", text(root, R.id.about_tel_no_tv));
    }

    @Test
    public void editInformationSavesLocallyAndInCloud() throws Exception {
        signIn();
        EditInformationActivity edit = openFromMeTab(EditInformationActivity.class, R.id.edit_iv);
        View root = edit.getWindow().getDecorView();
        // Confirms the editor is prefilled from the signed-in user before any field is changed.
        assertEquals("170", text(root, R.id.edit_info_height_et));
        assertEquals("1990-01-01", text(root, R.id.edit_info_birthday_et));
        ((TextView) root.findViewById(R.id.edit_info_name_et)).setText("Bea");
        ((TextView) root.findViewById(R.id.edit_info_height_et)).setText("221");
        // 221 is one above the allowed maximum of 220. Save must therefore show the range toast
        // built from the same resource with 100 and 220, and leave the screen open.
        root.findViewById(R.id.edit_info_save_btn).performClick();
        assertEquals(edit.getString(R.string.more_edit_height_range, 100, 220), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        ((TextView) root.findViewById(R.id.edit_info_height_et)).setText("165");
        ((TextView) root.findViewById(R.id.edit_info_birthday_et)).setText("1985-06-15");
        // With valid values, save finishes the activity at once. The cloud write lands later,
        // which is why the stored row is polled until isSyncCloud is true.
        root.findViewById(R.id.edit_info_save_btn).performClick();
        assertTrue(edit.isFinishing());
        int userId = UserManager.getInstance().getCurrentUId();
        // One query object serves both the poll and the final read, and both fetch the row for the
        // current user id.
        ObjectQuery query = new ObjectQuery(1, new Object[]{String.valueOf(userId)});
        waitFor(() -> ((UserBase) query.queryOne(UserBase.class)).isSyncCloud());
        UserBase stored = (UserBase) query.queryOne(UserBase.class);
        assertEquals("Bea", stored.getRealName());
        assertEquals(165, stored.getHeight());
        // The birthday typed as 1985-06-15 is stored and sent as the int 19850615, that is
        // year*10000 + month*100 + day.
        assertEquals(19850615, stored.getBirthday());
        // The cloud copy is fetched separately through post to user/info. This shows the save
        // reached the server and not only the local database.
        JSONObject cloudUser = post("user/info", "userId", String.valueOf(userId)).getJSONObject("userinfo");
        assertEquals("Bea", cloudUser.getString("realName"));
        assertEquals(165, cloudUser.getIntValue("height"));
        assertEquals(19850615, cloudUser.getIntValue("birthday"));
    }

    @Test
    public void familyMembersListedWithRelation() throws Exception {
        // The account is created and the member added on the cloud side before logIn. The member
        // can therefore reach the list only through data the app loads for that account.
        String account = newAccount("secret1", "170", "19900101");
        JSONObject son = new JSONObject();
        son.put("realName", "Tom");
        // Relation code 5 must be shown as the son relation string, which the row's second line is
        // compared against below.
        son.put("relation", 5);
        cloud.addMember(account, son);
        logIn(account);

        FamilyMemberActivity family = openFromMeTab(FamilyMemberActivity.class, R.id.family_members_ll);
        ListView list = family.findViewById(R.id.family_member_lv);
        assertEquals(1, list.getAdapter().getCount());
        // Calling getView with no convertView builds the row straight from the adapter, so the
        // check does not depend on the ListView having laid out any children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tom", text(row, android.R.id.text1));
        assertEquals(family.getString(R.string.familyRelationSon), text(row, android.R.id.text2));
    }
}
