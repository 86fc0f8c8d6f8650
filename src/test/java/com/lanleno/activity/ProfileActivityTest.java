/*
 * Robolectric tests of ProfileActivity for signed-in user 2 cover the shown fields, the masked
 * password, edit dialogs that refuse blank input and save a new mobile number, the gallery picture
 * upload, and back navigation to MainActivity. openProfile runs before each test: it reports a
 * camera, signs in and waits until the user name appears, so each test starts on a loaded screen.
 * The upload test copies a picture into a JUnit temporary folder and then reads the user's stored
 * details through fetch. The last test reopens the screen for an unknown user on a device without
 * a camera.
 */
package com.lanleno.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanleno.AppTest;
import com.lanleno.lanleno.R;
import com.lanleno.utils.Constant;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileActivityTest extends AppTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so the copied
     * picture never outlives the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ProfileActivity activity;

    @Before
    public void openProfile() throws Exception {
        // Camera support is declared before the activity is created;
        // opensWithoutCameraAndReportsAFailedLoad turns it off again for the other case.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        signIn("2");
        activity = Robolectric.setupActivity(ProfileActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only once the name matches user 2 do the tests treat the other fields as loaded.
                return text(R.id.user_name).equals("Ravi Kumar");
            }
        });
    }

    /** The profile shows the user, a blank edit is refused, a new mobile is saved and shown; back opens MainActivity. */
    @Test
    public void showsAndEditsProfile() throws Exception {
        assertEquals("Green Park Residency", text(R.id.apartment_name));
        assertEquals("ravi@example.com", text(R.id.mail));
        assertEquals("A-102", text(R.id.text_flat_address));
        assertEquals("Tenant", text(R.id.text_property));
        // Both the password shown on screen and the field in its edit dialog must use a password
        // transformation, so neither shows the text.
        assertTrue(((TextView) activity.findViewById(R.id.text_pass)).getTransformationMethod() instanceof PasswordTransformationMethod);
        activity.findViewById(R.id.edit_password).performClick();
        AlertDialog passwordDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((EditText) passwordDialog.findViewById(R.id.edit_field)).getTransformationMethod() instanceof PasswordTransformationMethod);
        // Dismissed so the next getLatestAlertDialog call returns the mobile dialog rather than
        // this one.
        passwordDialog.dismiss();

        activity.findViewById(R.id.edit_mobile).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) dialog.findViewById(R.id.edit_field);
        // Whitespace alone counts as blank: the positive button must set the field error and must
        // not show a ProgressDialog.
        field.setText("  ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the error is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cannnot be blank", field.getError().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        activity.findViewById(R.id.edit_mobile).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        field = (EditText) dialog.findViewById(R.id.edit_field);
        // The reopened dialog starts from the current mobile number; the saved number must then
        // appear on screen before the success toast is checked.
        assertEquals("9800000002", field.getText().toString());
        field.setText("9811110002");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(R.id.text_mobile).equals("9811110002");
            }
        });
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());

        // Back must explicitly start MainActivity and finish this activity.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A picture picked from the gallery is uploaded and becomes the user's picture. */
    @Test
    public void uploadsPictureFromGallery() throws Exception {
        File picture = folder.newFile("ravi-new.jpg");
        // The picked file is a byte copy of the fixture picture, so the last assertion checks that
        // the upload left the picked file unchanged.
        Files.copy(Paths.get("stubs/backend/user2.jpg"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);

        activity.findViewById(R.id.change_pic).performClick();
        // change_pic starts a chooser for a result; passing the file URI back through
        // receiveResult plays the part of the user's pick.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Successfully Uploaded".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // The user details for id 2 must now hold the picture's URL, built from the base URL, the
        // uploads folder and the picked file's name.
        String details = fetch(Constant.user_data + "2");
        assertTrue(details, details.contains(Constant.base_url + "uploads/ravi-new.jpg"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/user2.jpg")), Files.readAllBytes(picture.toPath()));
    }

    /** On a device without a camera: the screen stays open, and a failed load ends its progress with a message. */
    @Test
    public void opensWithoutCameraAndReportsAFailedLoad() throws Exception {
        // Overrides the camera feature set by openProfile and signs in as user 99, whose load is
        // expected to fail.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        signIn("99");
        final ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        assertFalse(profile.isFinishing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // progress is read directly from the activity; GONE marks the end of the failed
                // load, after which the failure toast is checked.
                return profile.progress.getVisibility() == View.GONE;
            }
        });
        assertEquals("Failed! Please try later", ShadowToast.getTextOfLatestToast());
    }

    private String text(int id) {
        // Returns the shown text of a TextView in the activity opened by openProfile.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
