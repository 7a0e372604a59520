/*
 * Checks the settings screens reached from the mirror and from the no-camera screen. Each choice
 * must be written to the shared CameraSettings and shown in the row's summary text, and the mirror
 * must use the new values when it resumes. Other tests cover the personalisation switch, the
 * feedback mail, the policy and agreement links with a second fast tap, the order of the
 * agreement's sections, and the back buttons.
 */
package com.ixleto.mirror;

import static com.ixleto.mirror.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import camera.CameraHolder;
import com.ixleto.mirror.cpu.activity.WebActivity;
import util.CameraSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final CameraSettings settings = new CameraSettings(app(), "jingzi");

    /**
     * Assumes the row's click opened a list dialog. The item index is the value that gets stored.
     */
    private static void choose(View row, int item) {
        row.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void choicesMadeFromTheMirrorAreStoredAndUsedOnReturn() {
        addFrontCamera();
        VideoRecordActivity.lastZoom = -1;
        // The light frame is turned on so its size can be checked after the border choice.
        settings.setLightFrameMode(0);
        ActivityController<VideoRecordActivity> mirror = Robolectric.buildActivity(VideoRecordActivity.class).setup();
        mirror.get().findViewById(R.id.settings).performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        // The mirror is paused while settings is in front, so the resume below reads the changed
        // values as a real return would.
        mirror.pause();

        // Item 1 must store quality index 1 and change the summary to 320 x 240, the second
        // preview size.
        assertEquals("640 x 480", text(screen, R.id.tv_gray2));
        choose(screen.findViewById(R.id.setting_quality), 1);
        assertEquals(1, settings.getQualityIndex());
        assertEquals("320 x 240", text(screen, R.id.tv_gray2));

        // Border rows 0, 1 and 2 read big, medium and small. The stored default shows medium, and
        // choosing 0 switches the summary to big.
        assertEquals("中", text(screen, R.id.tv_gray3));
        choose(screen.findViewById(R.id.setting_border), 0);
        assertEquals(0, settings.getBorderSize());
        assertEquals("大", text(screen, R.id.tv_gray3));

        // The eye toggle starts off, and its background drawable follows the stored flag on each
        // tap.
        View eye = screen.findViewById(R.id.toggle_eye2);
        assertEquals(R.drawable.toggle_off, shadowOf(eye.getBackground()).getCreatedFromResId());
        eye.performClick();
        assertTrue(settings.isEyeEnabled());
        assertEquals(R.drawable.toggle_on, shadowOf(eye.getBackground()).getCreatedFromResId());
        eye.performClick();
        assertFalse(settings.isEyeEnabled());

        // After the resume, the preview must be 320 wide and the light frame top must use the big
        // margin set by border size 0.
        mirror.resume();
        assertEquals(320, CameraHolder.getInstance().getCamera().getParameters().getPreviewSize().width);
        assertEquals((int) screen.getResources().getDimension(R.dimen.light_frame_top_margin_big),
                mirror.get().findViewById(R.id.light_frame_top).getLayoutParams().height);
    }

    @Test
    public void personalisationIsShownAndStored() {
        // Personalisation starts checked. One tap stores off, and a newly built screen must show
        // it unchecked.
        Switch on = (Switch) Robolectric.buildActivity(GeXingHuaActivity.class).setup().get().findViewById(R.id.gexinghua_switch);
        assertTrue(on.isChecked());
        on.performClick();
        assertFalse(settings.isPersonalized());

        Switch again = (Switch) Robolectric.buildActivity(GeXingHuaActivity.class).setup().get().findViewById(R.id.gexinghua_switch);
        assertFalse(again.isChecked());
    }

    @Test
    public void emptyFeedbackIsRefusedAndTextIsMailedToSupport() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View send = feedback.findViewById(R.id.feedback_send);
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("  ");
        // Whitespace alone counts as empty: a prompt toast appears and no activity starts.
        send.performClick();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("镜子很好用");
        send.performClick();
        // The started intent wraps the mail intent under EXTRA_INTENT. Inside is a SENDTO to the
        // support mailbox that carries the typed text.
        Intent mail = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@service.example", mail.getDataString());
        assertEquals("镜子很好用", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void privacyPolicyAndAgreementOpenOnceForFastTaps() {
        addFrontCamera();
        // Starting a mirror also queues started intents. Clearing the queue afterwards leaves only
        // those from the link taps.
        Robolectric.buildActivity(VideoRecordActivity.class).setup();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(app()).clearNextStartedActivities();

        // The policy link must open WebActivity with an https url extra.
        screen.findViewById(R.id.privacy_btn).performClick();
        Intent policy = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.getStringExtra("url").startsWith("https://"));

        screen.findViewById(R.id.clause_btn).performClick();
        assertEquals(UserClauseActivity.class.getName(), started());
        // A second tap on the agreement straight after the first must start nothing.
        screen.findViewById(R.id.clause_btn).performClick();
        assertNull(started());
    }

    @Test
    public void agreementShowsItsSectionsInOrder() {
        UserClauseActivity clause = Robolectric.buildActivity(UserClauseActivity.class).setup().get();
        ViewGroup content = (ViewGroup) clause.findViewById(R.id.user_clause_content_rl);
        List<String> headings = new ArrayList<>();
        // Walks the children in order and requires each one to lie below the one before. The chain
        // starts under privacy_content_tv3 and must end at privacy_content_tv_51. The title and
        // tv3 are skipped.
        int above = R.id.privacy_content_tv3;
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (view.getId() == R.id.user_clause_content_tv1 || view.getId() == R.id.privacy_content_tv3) {
                continue;
            }
            assertEquals(above, params.getRule(RelativeLayout.BELOW));
            above = view.getId();
            String text = ((TextView) view).getText().toString();
            // A heading is a digit, a space, then text. Exactly five must appear, numbered 1 to 5
            // in order.
            if (text.matches("\\d .*")) {
                headings.add(text);
            }
        }
        assertEquals(R.id.privacy_content_tv_51, above);
        assertEquals(5, headings.size());
        for (int i = 0; i < 5; i++) {
            assertTrue(headings.get(i).startsWith((i + 1) + " "));
        }
        // The contact paragraph must contain the support address.
        assertTrue(text(clause, R.id.privacy_content_tv3).contains("support@service.example"));
        clause.findViewById(R.id.back).performClick();
        assertTrue(clause.isFinishing());
    }

    @Test
    public void noCameraSettingsStoreTheBacklightSize() {
        EmptySettingsActivity screen = Robolectric.buildActivity(EmptySettingsActivity.class).setup().get();
        // The backlight size first shows medium. Item 2 must store 2 and change the label to
        // small.
        assertEquals("背光尺寸  中", text(screen, R.id.tv_gray3));
        choose(screen.findViewById(R.id.tv_gray3), 2);
        assertEquals(2, settings.getBorderSize());
        assertEquals("背光尺寸  小", text(screen, R.id.tv_gray3));
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
