/*
 * Robolectric tests of the registration form opened from a contest's join button. They check the
 * validation toasts in the order the form asks, then feed album and camera results back through
 * MediaPicks and expect a success toast. setUp signs in, mounts external storage and grants
 * storage and camera permissions so no prompt interrupts the picker actions. joinForm() reaches
 * the form through IndexTest.contest, and submitShows() taps submit and waits for a given toast.
 * Native graphics mode lets real bitmaps be encoded and decoded, as MediaPicks.png does.
 */
package com.garvatra.sais.ui;

import static com.garvatra.sais.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.garvatra.sais.R;
import com.garvatra.sais.StubServer;
import com.garvatra.sais.ui.activity.IndexActivity;

import net.anumbrella.customedittext.FloatLabelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoinTest {

    @Before
    public void setUp() throws Exception {
        StubServer.signIn("o-join-test");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The contest's join button, in the registration window, opens the form. */
    private static IndexActivity joinForm(String rid) throws Exception {
        IndexActivity activity = IndexTest.contest(rid, "db1");
        waitFor(() -> activity.findViewById(R.id.layout_index_grid) != null);
        // A short real-time pause before join is tapped, matching the one in IndexTest's countdown
        // test.
        Thread.sleep(300);
        activity.findViewById(R.id.button_join).performClick();
        // button_qrbm is the submit button, so its presence means the form has been inflated.
        waitFor(() -> activity.findViewById(R.id.button_qrbm) != null);
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((FloatLabelView) activity.findViewById(id)).getEditText().setText(text);
    }

    private static void submitShows(Activity activity, String message) throws InterruptedException {
        activity.findViewById(R.id.button_qrbm).performClick();
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the picker and taps one of its rows. */
    private static void pickerRow(Activity activity, int row) {
        // button_photo opens the photo/video choice, and the row passed in is then searched from
        // the window's decor view.
        activity.findViewById(R.id.button_photo).performClick();
        activity.getWindow().getDecorView().findViewById(row).performClick();
    }

    @Test
    public void photosFromTheAlbumAndTheCameraAreUploadedAndTheEntryIsSent() throws Exception {
        IndexActivity activity = joinForm("101");
        // Each submit checks the next missing field in order: name, phone, grade, class, then
        // photos, and the step after it fills the field just asked for.
        submitShows(activity, "请输入姓名！");
        type(activity, R.id.join_name, "周小雨");
        submitShows(activity, "请输入联系电话！");
        type(activity, R.id.join_zdjs, "13800000000");
        submitShows(activity, "请选择年级");
        ((Spinner) activity.findViewById(R.id.join_grade)).setSelection(3);
        submitShows(activity, "请选择班级");
        ((Spinner) activity.findViewById(R.id.join_class)).setSelection(2);
        submitShows(activity, "请上传至少1张照片！");

        pickerRow(activity, R.id.user_setting_album);
        // Robolectric records the started intent, and receiveResult answers it as the gallery
        // would, with a Uri served by MediaPicks.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // false makes MediaPicks return an images Uri for a PNG saved as DCIM/a.jpg; the first
        // thumbnail slot is expected to appear.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaPicks.add("a.jpg", MediaPicks.png(), false)));
        waitFor(() -> activity.findViewById(R.id.img1).getVisibility() == View.VISIBLE);

        pickerRow(activity, R.id.user_setting_photo);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data, so the test writes PNG bytes to temp_photo.jpg in
        // external storage before answering, and the second slot is expected to show it.
        File photo = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(MediaPicks.png());
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> activity.findViewById(R.id.img2).getVisibility() == View.VISIBLE);

        // Contest 101 reviews entries: the toast asks the user to wait for review, and the join
        // button then reads as under review.
        submitShows(activity, "报名成功，请等待审核");
        Button join = activity.findViewById(R.id.button_join);
        waitFor(() -> join != null && "报名审核中".equals(join.getText().toString()));
    }

    @Test
    public void aVideoEntryToAContestWithoutReviewAppearsInTheGrid() throws Exception {
        // Contest 102 takes a video, so after the text fields and spinners the first missing item
        // is the video.
        IndexActivity activity = joinForm("102");
        type(activity, R.id.join_name, "林一帆");
        type(activity, R.id.join_zdjs, "13900000000");
        ((Spinner) activity.findViewById(R.id.join_grade)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.join_class)).setSelection(1);
        submitShows(activity, "请上传视频！");

        pickerRow(activity, R.id.user_setting_album);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        // The video bytes are read from a path relative to the working directory, and true gives a
        // video Uri.
        byte[] video = java.nio.file.Files.readAllBytes(new File("stubs/server/objects/quma2019/videos/seed/user7.mp4").toPath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaPicks.add("v.mp4", video, true)));
        waitFor(() -> activity.findViewById(R.id.img1).getVisibility() == View.VISIBLE);

        submitShows(activity, "报名成功");
        waitFor(() -> activity.findViewById(R.id.layout_index_grid) != null);
        // Without review, the new entrant is expected in the grid once the page returns to it.
        waitFor(() -> gridHas(activity, "林一帆"));
    }

    private static boolean gridHas(Activity activity, String name) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT collects every view whose text contains the
        // name, ignoring case, so one match is enough.
        activity.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
