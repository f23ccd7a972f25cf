/*
 * Walks the page's file input through MainActivity. The web chrome client's onShowFileChooser
 * opens a choice popup, and a choice either asks for permissions or starts a camera, recorder or
 * gallery intent. The test plays the other app's part by writing a photo and delivering the
 * activity result. The ValueCallback records what reaches the page, so each test checks either the
 * uris handed over or that null was handed.
 */
package net.solrator.www;

import static net.solrator.www.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import net.solrator.www.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A file input of the page: the choice popups, permissions, camera and gallery, the photo handed back. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    /**
     * The permissions a camera photo is requested with, in the order
     * BaseAppCompatActivity.permissionsFor lists them for cameraPhotoRequestCode.
     */
    private static final String[] CAMERA_PHOTO = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
    private MainActivity main;
    /**
     * Holds the uris the page's callback last received; its element stays null until the callback
     * runs, and also when the callback gets null.
     */
    private Uri[][] handed;
    /**
     * Set by the callback, so an answer of null can be told apart from no answer at all.
     */
    private boolean answered;

    @Before
    public void setUp() throws Exception {
        startServer();
        main = MainActivityTest.start();
        handed = new Uri[1][];
    }

    private void choose(final String accept) throws Exception {
        // Only the accept type varies between tests; the other answers are fixed to a single-file
        // open with capture off.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        ValueCallback<Uri[]> callback = value -> {
            handed[0] = value;
            answered = true;
        };
        // A return of true means the app took the request and will answer through the callback.
        assertTrue(shadowOf(main.mainWebView).getWebChromeClient().onShowFileChooser(main.mainWebView, callback, params));
        waitFor(() -> dialogText(R.id.select1_tv) != null);
    }

    private static int[] results(int result, int count) {
        // One grant result per permission, because onRequestPermissionsResult takes arrays of
        // equal length.
        int[] results = new int[count];
        java.util.Arrays.fill(results, result);
        return results;
    }

    /** A 2048 x 1536 camera photo whose EXIF says it is turned by 90 degrees. */
    private static void takePhoto(String path) throws Exception {
        Bitmap photo = Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(path);
        // Only the EXIF tag marks the picture as turned; the pixels stay 2048 wide and 1536 tall.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
    }

    private void assertUprightScaledJpegHanded() throws Exception {
        assertEquals(1, handed[0].length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(handed[0][0].getPath(), options);
        byte[] start = new byte[2];
        try (FileInputStream in = new FileInputStream(handed[0][0].getPath())) {
            assertEquals(2, in.read(start));
        }
        // FF D8 is the JPEG start-of-image marker, so the handed file was written as a JPEG.
        assertArrayEquals("a JPEG file", new byte[]{(byte) 0xFF, (byte) 0xD8}, start);
        // 768 by 1024 is what BitmapUtil.decodeScaled with 1024 followed by adjustOrientation
        // gives. Sample size 2 is picked because 2048 / 2 >= 1024 but 2048 / 4 < 1024, which
        // yields 1024 by 768, and the 90 degree turn swaps that to 768 by 1024. Turning first
        // would give 1024 by 1365 instead.
        assertEquals(768, options.outWidth);
        assertEquals(1024, options.outHeight);
    }

    @Test
    public void cameraPhotoAfterPermissionIsScaledTurnedUprightAndHanded() throws Exception {
        choose("image/*");
        assertEquals(main.getString(R.string.takePhoto), dialogText(R.id.select1_tv));
        clickDialogButton(R.id.select1_tv);
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Takes off any activity already queued for a result, so the wait below sees only the one
        // started after the grant.
        shadowOf(main).getNextStartedActivityForResult();
        assertArrayEquals(CAMERA_PHOTO, asked.requestedPermissions);
        // Grants the permissions in the shadow as well as in the delivered result, so a later
        // checkSelfPermission also sees them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_PHOTO);
        main.onRequestPermissionsResult(asked.requestCode, CAMERA_PHOTO, results(PackageManager.PERMISSION_GRANTED, 2));
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Acts as the camera app by writing the photo straight to the path pictureChooser gives.
        // The result carries no data intent because EXTRA_OUTPUT already named the file.
        takePhoto(main.pictureChooser.getImagePath());
        main.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertUprightScaledJpegHanded();
    }

    @Test
    public void galleryPickIsScaledTurnedUprightAndHanded() throws Exception {
        // Granted up front, so the test has no permission answer to deliver before the pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        choose("image/*");
        clickDialogButton(R.id.select2_tv);
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        takePhoto(picked.getPath());
        main.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertUprightScaledJpegHanded();
    }

    @Test
    public void cancelGivesThePageNothing() throws Exception {
        choose("video/*");
        assertEquals(main.getString(R.string.takeVideo), dialogText(R.id.select1_tv));
        assertEquals(main.getString(R.string.chooseVideoOnGallery), dialogText(R.id.select2_tv));
        // Cancelling still answers the page with null, so the file input is not left waiting on
        // its callback.
        clickDialogButton(R.id.cancel_bt);
        assertTrue(answered);
        assertNull(handed[0]);
    }

    @Test
    public void audioWithNoRecorderAppToldAndGivesNothing() throws Exception {
        choose("audio/*");
        assertEquals(main.getString(R.string.takeAudio), dialogText(R.id.select1_tv));
        clickDialogButton(R.id.select1_tv);
        // No app in the test environment handles the recording intent, so the test waits for the
        // toast that reports this.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.nosoundapp_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(answered);
        assertNull(handed[0]);
    }

    @Test
    public void deniedPermissionWithRationaleShowsTheClosePopup() throws Exception {
        choose("image/*");
        clickDialogButton(R.id.select1_tv);
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        // The rationale flags are set after the request and before the denial is delivered. With
        // them true the close notice shows; with them unset, as in the next test, the
        // go-to-settings question shows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        main.onRequestPermissionsResult(main.cameraPhotoRequestCode, CAMERA_PHOTO, results(PackageManager.PERMISSION_DENIED, 2));
        assertEquals(main.getString(R.string.isShowClosePopupNoti_Camera_WriteExternalStorage), dialogText(R.id.noti_tv));
        assertTrue(answered);
    }

    @Test
    public void permissionDeniedForGoodShowsTheGoToSettingsPopup() throws Exception {
        choose("image/*");
        clickDialogButton(R.id.select1_tv);
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        main.onRequestPermissionsResult(main.cameraPhotoRequestCode, CAMERA_PHOTO, results(PackageManager.PERMISSION_DENIED, 2));
        assertEquals(main.getString(R.string.isShowGotoPopupNoti_Camera_WriteExternalStorage), dialogText(R.id.question_tv));
        assertTrue(answered);
        // Yes opens this app's details page in system settings, matching the intent that
        // BaseAppCompatActivity.showString's yes button builds with Uri.fromParts.
        clickDialogButton(R.id.yes_bt);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:net.solrator.www", settings.getDataString());
    }
}
