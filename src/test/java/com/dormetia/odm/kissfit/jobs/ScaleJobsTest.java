/*
 * Exercises weighing through ScaleDevice from the home screen, and the flow for a scale whose user
 * list is full. openConnectedHome signs in, enables the shadow Bluetooth adapter, builds home and
 * waits until it connects, storing home and uid for the helpers. Packets are pushed with deliver,
 * which idles the main looper so the UI reacts before assertions run. shownWeight reads the
 * gauge's private fields by reflection, and weights reads the saved WeightInfo rows for uid. Every
 * test must call openConnectedHome before any helper that reads home or uid.
 */
package com.dormetia.odm.kissfit.jobs;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormetia.odm.kissfit.AppTestBase;
import com.dormetia.odm.kissfit.common.DateUtil;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.database.DataQuery;
import com.dormetia.odm.kissfit.database.DbWriter;
import com.dormetia.odm.kissfit.logic.ble.WeightScoreCalculator;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightChart;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;
import com.dormetia.odm.kissfit.ui.activity.DelUserActivity;
import com.dormetia.odm.kissfit.ui.activity.HomeActivity;
import com.dormetia.odm.kissfit.ui.basic.UiHandler;
import com.dormetia.odm.kissfit.ui.widget.view.ProgressView;
import com.dormetia.qingling.R;
import com.yunmai.blesdk.core.ScaleDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6, 7 and 16: weighing on the stand-in scale from the home screen, and a full scale user list. */
public class ScaleJobsTest extends AppTestBase {
    /**
     * Set by openConnectedHome and null until then. Every helper that reads the gauge or the
     * database dereferences it.
     */
    private HomeActivity home;
    private int uid;

    /** Signs in, turns Bluetooth on and opens home, which connects to the scale. */
    private void openConnectedHome() throws Exception {
        signIn();
        uid = UserManager.getInstance().getCurrentUId();
        // Bluetooth is enabled before home is built, so the connection home starts during setup
        // can go ahead.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ScaleDevice.getInstance().isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        // The status text is read only after idling, because the connected state reaches the view
        // through posted main-looper work.
        assertEquals(home.getString(R.string.ym_connected),
                ((TextView) home.findViewById(R.id.id_connected_status_tv)).getText().toString());
    }

    /** A live (not history) stable 1014 packet, v20, time 0 (= now), 500 ohm. */
    private static String stable(int userId, float kg) {
        // The format appends the user id as 8 hex digits, round(kg*100) as 4 hex digits, and a
        // fixed 01f4. For userId 1 and 60.5 kg, Math.round gives 6050, so the tail is 00000001,
        // then 17a2, then 01f4. For 0 kg the weight field is 0000.
        return "0e14000000" + "00000000" + String.format("%08x%04x01f4", userId, Math.round(kg * 100));
    }

    private static void deliver(String hex) {
        // Idling right after handing over the packet makes the parsing and UI work posted to the
        // main looper run before the caller asserts.
        ScaleDevice.getInstance().deliver(hex);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a private field of the home ProgressView by name. Renaming that field makes the test
     * fail with NoSuchFieldException.
     */
    private Object progress(String name) throws Exception {
        Field field = ProgressView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(home.findViewById(R.id.id_progress_view));
    }

    /** The weight the home gauge draws. */
    private String shownWeight() throws Exception {
        // Joins the gauge's integer and decimal parts with a dot, so a live 60.30 kg is expected
        // to read 60.3.
        return progress("integerPart") + "." + progress("decimalPart");
    }

    private List<WeightInfo> weights() {
        // Query 2 with uid as its argument returns this user's stored weights, and the tests count
        // saves by its size.
        return new DbWriter(home, 2, new Object[]{uid}).query(WeightInfo.class);
    }

    @Test
    public void weighShowsLiveWeightSavesStableReadingAndFallsBackOnZero() throws Exception {
        openConnectedHome();
        deliver("0d00000000000000178e"); // live 60.30 kg
        // The weighing gauge's rotation stops while it is off the window and starts again on return.
        View gauge = home.findViewById(R.id.id_progress_view);
        ViewGroup parent = (ViewGroup) gauge.getParent();
        Handler ui = UiHandler.getInstance().getHandler();
        // The rotation runnable is taken from the gauge so its presence in the shared UI handler's
        // queue can be checked while the view is detached and reattached.
        Runnable rotate = (Runnable) progress("rotateRunnable");
        int at = parent.indexOfChild(gauge);
        parent.removeView(gauge);
        assertFalse(ui.hasCallbacks(rotate));
        // The gauge goes back at its old index, so the layout is unchanged for the rest of the
        // test.
        parent.addView(gauge, at);
        assertTrue(ui.hasCallbacks(rotate));
        // 1.5 s of fake time lets the animation reach its final value before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("60.3", shownWeight());
        // A reading that comes while the one before still animates is the one left shown.
        ScaleDevice.getInstance().deliver("0d0000000000000017d4"); // live 61.00 kg
        deliver("0d0000000000000017de"); // live 61.10 kg
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("61.1", shownWeight());

        // A stable packet for the current user is saved once. It must also store derived body
        // values and a WeightChart for today.
        deliver(stable(uid, 60.5f));
        List<WeightInfo> saved = weights();
        assertEquals(1, saved.size());
        WeightInfo info = saved.get(0);
        assertEquals(60.5f, info.getWeight(), 0.001f);
        assertTrue(info.getFat() > 0 && info.getMuscle() > 0 && info.getWater() > 0 && info.getBone() > 0
                && info.getBmr() > 0 && info.getProtein() > 0);
        // Query 1 takes today's date number and uid, and queryLast gives the day's latest chart.
        // That chart's fat must match the saved weight's fat.
        WeightChart chart = new DataQuery(home, 1, new Object[]{DateUtil.getDateNum(new Date()), uid})
                .queryLast(WeightChart.class);
        assertEquals(info.getFat(), chart.getFat(), 0.01f);
        List<ScaleDevice.Command> commands = ScaleDevice.getInstance().getCommands();
        // After a stable reading, the last command sent to the scale must be of type 6.
        assertEquals(6, commands.get(commands.size() - 1).type);

        // Score and grid read the stored chart back.
        String score = String.valueOf(new WeightScoreCalculator().getScore(home, chart).blockingFirst());
        waitFor(() -> score.equals(progress("markText")) && "60.5".equals(shownWeight()));
        GridView grid = home.findViewById(R.id.id_grid_view_layout);
        // Grid position 1 holds the fat cell. Its proportion text must be the chart's fat followed
        // by a percent sign.
        View fatCell = grid.getAdapter().getView(1, null, grid);
        assertEquals(chart.getFat() + "%", ((TextView) fatCell.findViewById(R.id.id_item_proportion_tv)).getText().toString());

        // A 0 kg stable packet shows the stored record again and saves nothing.
        deliver("0d00000000000000157c"); // live 55.00 kg
        assertEquals("55.0", shownWeight());
        // A stable packet with weight field 0000 must save nothing and send the gauge back from
        // the live 55.0 to the stored 60.5.
        deliver(stable(uid, 0f));
        assertEquals("60.5", shownWeight());
        assertEquals(1, weights().size());
    }

    @Test
    public void readingFarFromBaseWeightAsksFirst() throws Exception {
        openConnectedHome(); // base weight 60
        // 63 kg is 3 kg from the base weight of 60, so home asks before saving. Cancel must leave
        // no row.
        deliver(stable(uid, 63f));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.weight_result_cancel_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(weights().isEmpty());

        // A second far reading of 63.5 opens a new dialog, and OK must save exactly that reading.
        deliver(stable(uid, 63.5f));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.weight_result_ok_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, weights().size());
        assertEquals(63.5f, weights().get(0).getWeight(), 0.001f);
    }

    @Test
    public void fullUserListLetsUserDeleteOneFromTheScale() throws Exception {
        // Eight users, ids 101 through 108, are put on the scale before connecting, so the list is
        // already full when reportListFull is sent.
        for (int id = 101; id <= 108; id++) {
            ScaleDevice.getInstance().addUser(id);
        }
        openConnectedHome();
        ScaleDevice.getInstance().reportListFull();
        // 1.5 s of fake time passes so the prompt is showing by the time the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtBtnOk).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DelUserActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the scale's user ids, in order, under userlist_key.
        ArrayList<Integer> ids = next.getIntegerArrayListExtra("userlist_key");
        assertEquals(Arrays.asList(101, 102, 103, 104, 105, 106, 107, 108), ids);
        DelUserActivity delete = Robolectric.buildActivity(DelUserActivity.class, next).setup().get();
        ((ListView) delete.findViewById(R.id.del_user_lv)).setItemChecked(2, true);
        delete.findViewById(R.id.del_user_delete_btn).performClick();
        assertFalse(ScaleDevice.getInstance().getUserIds().contains(103));
        assertEquals(7, ScaleDevice.getInstance().getUserIds().size());
        assertTrue(delete.isFinishing());
    }
}
