/*
 * Runs whole home-screen tasks of a signed-in user under Robolectric: closing home, the grid's
 * detail page, weight history with deletion, the report tab's curves, the Me tab's unit switch and
 * logout, and the avatar upload, plus two custom views on their own. openHome signs in and waits
 * for the start-up sync. weigh then saves readings through the weight tab's presenter, and idle
 * runs the main looper so posted work lands. Drawn text is read from Robolectric's recording
 * canvas, and the cloud side is read back through post so local and remote state can be compared.
 */
package com.dormetia.odm.kissfit.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dormetia.odm.kissfit.AppTestBase;
import com.dormetia.odm.kissfit.common.CommonTypes.ChangeCounter;
import com.dormetia.odm.kissfit.common.DateUtil;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.common.event.WeightChartSyncEvent;
import com.dormetia.odm.kissfit.database.DataQuery;
import com.dormetia.odm.kissfit.database.DbWriter;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightChart;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightData;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;
import com.dormetia.odm.kissfit.ui.activity.BodyCompositionActivity;
import com.dormetia.odm.kissfit.ui.activity.HistoryWeightActivity;
import com.dormetia.odm.kissfit.ui.activity.HomeActivity;
import com.dormetia.odm.kissfit.ui.activity.LoginActivity;
import com.dormetia.odm.kissfit.ui.basic.BaseFragment;
import com.dormetia.odm.kissfit.ui.home.HomePresenter;
import com.dormetia.odm.kissfit.ui.data.db.ObjectQuery;
import com.dormetia.odm.kissfit.ui.home.HomeWeightPresenter;
import com.dormetia.odm.kissfit.ui.widget.view.CustomTextView;
import com.dormetia.odm.kissfit.ui.widget.view.HotgroupCardColorBlockLayout;
import com.dormetia.photopicker.PhotoPickerActivity;
import com.dormetia.qingling.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8-12 on the home screen of a signed-in user: grid detail, history, report tab, Me tab, avatar. */
public class HomeJobsTest extends AppTestBase {

    /** Counts the answers of the home screen's start-up sync (weights, charts). */
    public static class SyncWatch {
        /**
         * Both event kinds add to this one count; openHome waits for two answers, one for each
         * sync.
         */
        int answers;

        @Subscribe
        public void onWeights(ChangeCounter event) {
            answers++;
        }

        @Subscribe
        public void onCharts(WeightChartSyncEvent event) {
            answers++;
        }
    }

    /**
     * Kept so that a test can drive the home screen through pause, stop and destroy.
     */
    private ActivityController<HomeActivity> homeScreen;
    private HomeActivity home;
    /**
     * The signed-in user's id, used both for local queries and for cloud requests.
     */
    private int uid;

    /** Opens the home screen and waits for its start-up sync, so that it can't race the readings saved next. */
    private void openHome() throws Exception {
        signIn();
        uid = UserManager.getInstance().getCurrentUId();
        // The watcher is registered before the activity is built, so neither answer can arrive
        // unseen, and it is unregistered afterwards so later events don't count.
        SyncWatch watch = new SyncWatch();
        EventBus.getDefault().register(watch);
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeScreen.get();
        waitFor(() -> watch.answers == 2);
        EventBus.getDefault().unregister(watch);
    }

    private BaseFragment tab(int index) {
        // Fragments are found by the tag BaseFragment.makeFragmentName gives each tab index: 0 is
        // the weight tab, 1 the report and 2 Me.
        return (BaseFragment) home.getSupportFragmentManager().findFragmentByTag(BaseFragment.makeFragmentName(index));
    }

    private static long seconds(int day, int hour) {
        // Calendar keeps the current millisecond, which the division by 1000 drops; the hour is
        // local time.
        Calendar at = Calendar.getInstance();
        at.set(2024, Calendar.MAY, day, hour, 0, 0);
        return at.getTimeInMillis() / 1000;
    }

    /** A stable reading saved and shown as the home screen does it (stored, charted, uploaded). */
    private void weigh(float kg, int resistance, int day, int hour) {
        WeightData data = new WeightData();
        data.setWeight(kg);
        data.setResistance(resistance);
        // No fat is set; with version 20 the app works fat out from the resistance, as the grid's
        // 17.2 % for 500 ohm shows.
        data.setScaleDevicesVer(20);
        data.setCreateTime(new Date(seconds(day, hour) * 1000));
        HomeWeightPresenter presenter = (HomeWeightPresenter) tab(0).getPresenter();
        presenter.saveWeight(data);
        // saveWeight stores the reading, getDbWeightInfo reloads it for display, and idle lets the
        // work they post run.
        presenter.getDbWeightInfo();
        idle();
    }

    private static void idle() {
        // Moves the main looper's clock on by 1.5 s and runs everything that falls due, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** What a view draws on a canvas (Robolectric's canvas records it). */
    private static ShadowCanvas draw(View view) {
        // The bitmap gives the view a 480 x 800 target, and the shadow canvas records each text
        // call made on it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private static List<String> drawn(View view) {
        ShadowCanvas canvas = draw(view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            // Texts come in the order they were drawn, so the lists below check order as well as
            // content.
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** The report's curve list (rebuilt with every refresh). */
    private static RecyclerView curve(ViewGroup chart) {
        // Returns the chart's first RecyclerView child; it is looked up on every call because a
        // refresh replaces it.
        for (int i = 0; ; i++) {
            if (chart.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) chart.getChildAt(i);
            }
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String[] infoTexts(View report) {
        List<String> texts = new ArrayList<>();
        // The order is average weight, average fat, weight change and fat change, each given as
        // value, space, unit.
        for (int id : new int[]{R.id.average_weight_view, R.id.average_fat_view, R.id.change_weight_view, R.id.change_fat_view}) {
            View info = report.findViewById(id);
            texts.add(text(info, R.id.report_info_value_tv) + " " + text(info, R.id.report_info_unit_tv));
        }
        return texts.toArray(new String[0]);
    }

    private List<Float> cloudWeights() throws Exception {
        List<Float> weights = new ArrayList<>();
        // With syncTick 0 the list holds every reading saved in these tests, which is what the
        // count and deletion checks rely on.
        for (Object row : post("weight/list", "userId", "" + uid, "syncTick", "0").getJSONArray("rows")) {
            weights.add(((JSONObject) row).getFloat("weight"));
        }
        return weights;
    }

    private JSONObject cloudUser() throws Exception {
        return post("user/info", "userId", "" + uid).getJSONObject("userinfo");
    }

    @Test
    public void closedHomeScreenLeavesTheEventBus() throws Exception {
        openHome();
        HomePresenter presenter = (HomePresenter) home.getPresenter();
        // The presenter is registered while home is open and must be off the bus after destroy, or
        // it would keep receiving events.
        assertTrue(EventBus.getDefault().isRegistered(presenter));
        homeScreen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(presenter));
    }

    @Test
    public void gridOpensBodyCompositionOnTappedItem() throws Exception {
        openHome();
        // 65 kg and 500 ohm on May 10 at 08:00 give a body fat of 17.2 %.
        weigh(65f, 500, 10, 8);
        GridView grid = home.findViewById(R.id.id_grid_view_layout);
        // Cell 1 is the body-fat item, and clicking position 1 must open the detail pager on that
        // same page.
        View cell = grid.getChildAt(1);
        assertEquals("Body fat", text(cell, R.id.id_item_title_tv));
        assertEquals("17.2%", text(cell, R.id.id_item_proportion_tv));
        assertEquals("Normal", text(cell, R.id.status_text));

        grid.performItemClick(cell, 1, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        BodyCompositionActivity detail = Robolectric.buildActivity(BodyCompositionActivity.class, next).setup().get();
        idle();
        ViewPager pager = detail.findViewById(R.id.body_composition_view_pager);
        assertEquals(1, pager.getCurrentItem());
        View page = null;
        // The pager keeps neighbouring pages as children; the one shown is the child whose left
        // edge equals the scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        assertEquals("Body fat", text(page, R.id.id_tv));
        View bar = page.findViewById(R.id.id_body_composition_view);
        // The bar draws the value, then the band limits 8, 20 and 25, then the four band names.
        assertEquals(Arrays.asList("17.2%", "8.0%", "20.0%", "25.0%", "Low", "Normal", "Overweight", "Obese"), drawn(bar));
        // The value takes the colour of the band it falls in: the second one, "Normal".
        assertEquals(Color.rgb(75, 195, 85), draw(bar).getDrawnTextEvent(0).paint.getColor());
    }

    @Test
    public void historyListsDaysAndDeletesAWeightLocallyAndInTheCloud() throws Exception {
        openHome();
        // Two readings on May 10 and one on May 9, all without resistance; uploads are
        // asynchronous, so the cloud is polled until all three are there.
        weigh(59f, 0, 9, 9);
        weigh(60f, 0, 10, 8);
        weigh(61f, 0, 10, 20);
        waitFor(() -> cloudWeights().size() == 3);

        home.findViewById(R.id.id_top_iv).performClick();
        HistoryWeightActivity history = Robolectric.buildActivity(HistoryWeightActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = history.findViewById(R.id.history_recyclerview);
        // Five rows: a heading for each day, newest day first, each followed by that day's
        // readings, newest first.
        waitFor(() -> list.getChildCount() == 5);
        assertTrue(text(list.getChildAt(0), R.id.weight_history_title_tv).contains("May 10, 2024"));
        assertEquals("61.0kg", text(list.getChildAt(1), R.id.weight_history_weight_tv));
        assertEquals("60.0kg", text(list.getChildAt(2), R.id.weight_history_weight_tv));
        assertTrue(text(list.getChildAt(3), R.id.weight_history_title_tv).contains("May 9, 2024"));
        assertEquals("59.0kg", text(list.getChildAt(4), R.id.weight_history_weight_tv));

        // Long-press the evening weight of May 10 and confirm the deletion.
        View row = list.getChildAt(1);
        // A long press is made from a down, a second of looper time past Android's long-press
        // timeout, and an up at the same point.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok_tv).performClick();
        // One row fewer: the May 10 heading stays because its 60.0 kg reading remains.
        waitFor(() -> list.getChildCount() == 4);

        assertEquals("60.0kg", text(list.getChildAt(1), R.id.weight_history_weight_tv));
        List<Float> local = new ArrayList<>();
        // The local rows for this user are read back, and only the deleted weight may be gone from
        // them and from the cloud.
        for (WeightInfo info : new DbWriter(home, 2, new Object[]{uid}).query(WeightInfo.class)) {
            local.add(info.getWeight());
        }
        assertEquals(Arrays.asList(59f, 60f), local);
        assertEquals(Arrays.asList(59f, 60f), cloudWeights());
        // The day's chart is rebuilt from its remaining weight.
        int may10 = DateUtil.getDateNum(new Date(seconds(10, 8) * 1000));
        assertEquals(60f, new DataQuery(home, 1, new Object[]{may10, uid}).queryLast(WeightChart.class).getWeight(), 0f);
        // The report tab, made with the home screen, no longer counts the deleted weight.
        home.findViewById(R.id.id_data_tab_ll).performClick();
        idle();
        String[] figures = infoTexts(tab(1).getView());
        // (59 + 60) / 2 = 59.5 and 60 - 59 = 1.0, so the deleted 61 kg counts nowhere.
        assertEquals("59.5 kg", figures[0]);
        assertEquals("1.0 kg", figures[2]);
    }

    @Test
    public void reportTabShowsCurvesSwitchesTypeAndShowsTheSelectedDaysFigures() throws Exception {
        openHome();
        // May 8, 9 and 10 at 08:00 with 66, 65 and 64 kg; the 520 ohm on the last day gives it
        // 18.0 % fat against 17.2 % the day before.
        weigh(66f, 500, 8, 8);
        weigh(65f, 500, 9, 8);
        weigh(64f, 520, 10, 8);
        home.findViewById(R.id.id_data_tab_ll).performClick();
        idle();
        View report = tab(1).getView();
        ViewGroup chart = report.findViewById(R.id.reportView);
        // Weight curve, the newest day selected: figures of the last three days.
        assertEquals(Arrays.asList("66.0", "05/08", "65.0", "05/09", "64.0kg", "05/10"), drawn(curve(chart)));
        // Averages over the three days are (66 + 65 + 64) / 3 = 65.0 kg and (18.1 + 17.2 + 18.0) /
        // 3 = 17.77 %; changes run from the first day to the selected one: 64 - 66 = -2.0 and 18.0
        // - 18.1 = -0.1.
        assertArrayEquals(new String[]{"65.0 kg", "17.8 %", "-2.0 kg", "-0.1 %"}, infoTexts(report));
        View bubble = chart.getChildAt(0); // the selected value's pop view

        // month_tv switches the curve to body fat and rebuilds the chart.
        report.findViewById(R.id.month_tv).performClick();
        idle();
        // The rebuilt chart's pop view takes the bubble events; the dropped one is let go.
        assertFalse(EventBus.getDefault().isRegistered(bubble));
        assertTrue(EventBus.getDefault().isRegistered(chart.getChildAt(0)));
        assertEquals(Arrays.asList("18.1", "05/08", "17.2", "05/09", "18.0%", "05/10"), drawn(curve(chart)));

        // Scroll the middle day to the centre: it is selected and its figures shown.
        curve(chart).smoothScrollToPosition(1);
        // Three seconds let the smooth scroll settle and the centred point be selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("18.1", "05/08", "17.2%", "05/09", "18.0", "05/10"), drawn(curve(chart)));
        // The figures now cover only May 8 and 9: (66 + 65) / 2 = 65.5, (18.1 + 17.2) / 2 = 17.65,
        // 65 - 66 = -1.0 and 17.2 - 18.1 = -0.9.
        assertArrayEquals(new String[]{"65.5 kg", "17.7 %", "-1.0 kg", "-0.9 %"}, infoTexts(report));
    }

    @Test
    public void customTextIsCentredAndRelaidOutForNewText() {
        // The label is laid out at a fixed 400 x 100 first, so setting text afterwards must ask
        // for a new layout, and the text must be drawn away from the left edge.
        CustomTextView label = new CustomTextView(RuntimeEnvironment.getApplication());
        label.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        label.layout(0, 0, 400, 100);
        label.setText("65.0kg");
        assertTrue(label.isLayoutRequested());
        assertTrue(draw(label).getDrawnTextEvent(0).x > 0);
    }

    @Test
    public void pressedBlockIsRestoredWhenTheGestureIsCancelled() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.blockPressAlpha, "0.5").build();
        // Pressing dims the block to its blockPressAlpha of 0.5, and a cancelled gesture, not only
        // an up, must bring it back to 1.
        HotgroupCardColorBlockLayout block = new HotgroupCardColorBlockLayout(RuntimeEnvironment.getApplication(), attrs);
        long now = SystemClock.uptimeMillis();
        block.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(0.5f, block.getAlpha(), 0f);
        block.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertEquals(1f, block.getAlpha(), 0f);
    }

    @Test
    public void meTabShowsProfileChangesUnitEverywhereAndLogsOut() throws Exception {
        openHome();
        weigh(65f, 500, 10, 8);
        View progress = home.findViewById(R.id.id_progress_view);
        // The progress view draws the whole part, the point, the decimal and the unit as separate
        // texts.
        assertEquals(Arrays.asList("65", ".", "0", "kg"), drawn(progress).subList(0, 4));
        home.findViewById(R.id.id_me_tab_ll).performClick();
        idle();
        View me = tab(2).getView();
        assertEquals("Ann", text(me, R.id.name_tv));
        assertEquals("kg", text(me, R.id.unit_tv));

        me.findViewById(R.id.weight_units_ll).performClick();
        // The unit wheel opens as a popup, and position 1 on it is jin.
        PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) wheel.getContentView().findViewById(R.id.wheel_picker_np)).setValue(1);
        wheel.getContentView().findViewById(R.id.wheel_picker_ok_tv).performClick();
        idle();
        assertEquals("jin", text(me, R.id.unit_tv));
        // Jin is stored as unit number 3, locally right away and in the cloud once the upload
        // arrives.
        assertEquals(3, new ObjectQuery<UserBase>(1, new Object[]{uid}).queryOne(UserBase.class).getUnit());
        waitFor(() -> cloudUser().getIntValue("unit") == 3);
        // The home progress view follows the new unit: 65 kg is 130.0 jin.
        assertEquals(Arrays.asList("130", ".", "0", "jin"), drawn(progress).subList(0, 4));
        // getCurrentPUser still returns this same user after the unit change.
        assertEquals(uid, UserManager.getInstance().getCurrentPUser().getUserId());

        me.findViewById(R.id.logout_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok_tv).performClick();
        // Confirming logout opens the login screen and clears the login state.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserManager.getInstance().isLogin());
        // The next account's family head is its own, not the one cached for the last account.
        signIn();
        assertEquals(UserManager.getInstance().getCurrentUId(), UserManager.getInstance().getCurrentPUser().getUserId());
    }

    @Test
    public void pickedAvatarIsUploadedAndShown() throws Exception {
        openHome();
        home.findViewById(R.id.id_me_tab_ll).performClick();
        idle();
        View avatar = tab(2).getView().findViewById(R.id.avatar_iv);
        avatar.performClick();
        // The avatar opens the photo picker, which in turn asks the system for an image with
        // ACTION_GET_CONTENT.
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/1");
        // A 40 x 40 PNG is served at a content URI and handed back as the picker's result.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(picker.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(image));
        // String.valueOf turns a URL that is still null into text, so the wait can poll before the
        // upload has finished.
        waitFor(() -> String.valueOf(UserManager.getInstance().getCurrentUser().getAvatarUrl()).contains("/avatar/"));

        String url = UserManager.getInstance().getCurrentUser().getAvatarUrl();
        assertEquals(url, new ObjectQuery<UserBase>(1, new Object[]{uid}).queryOne(UserBase.class).getAvatarUrl());
        assertEquals(url, cloudUser().getString("avatarUrl"));
        // The picker writes its image into the cache's photopicker folder, and the bytes served at
        // the URL must match that file.
        File written = new File(picker.getCacheDir(), "photopicker").listFiles()[0];
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                got.write(buffer, 0, n);
            }
            assertArrayEquals(Files.readAllBytes(written.toPath()), got.toByteArray());
        }
        // The avatar view's image request is for the uploaded picture.
        assertTrue(String.valueOf(((SimpleDraweeView) avatar).getController()).contains("uri=" + url));
    }
}
