/*
 * Robolectric tests that drive VehicleDetailActivity and AddVehicleActivity against the stub
 * server loaded with DATA. setUp logs in as provider p1 and opens the vehicle list, waiting for
 * both vehicles to load. Activities that Robolectric only records as started for result are built
 * by hand from the recorded intent, and their results are handed back with receiveResult. Each
 * test then checks the screen and also the server store. The tests list, add and edit vehicles,
 * upload document images, validate document input and handle a server that never answers. Every
 * wait goes through TestServer.await, so a missing answer fails after ten seconds instead of
 * hanging.
 */
package com.veldedor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.grosmiths.provider.R;
import com.veldedor.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// Tall enough for AddVehicleActivity's form and its document list together.
@Config(qualifiers = "h1000dp")
public class VehicleTest {

    /**
     * Two document types: d1 needs an expiry date and a unique code, d2 only an expiry date. Only
     * v1 is approved and full, while v2 is unapproved and has no model, which the selection tests
     * rely on.
     */
    private static final String DATA = "{providers: [{id: 'p1', server_token: 't1', vehicle_ids: ['v1']}],"
            + " document_types: [{id: 'd1', type: 9, document_name: 'Licence', is_expired_date: true, is_unique_code: true, is_show_option: true},"
            + " {id: 'd2', type: 9, document_name: 'Insurance', is_expired_date: true, is_show_option: true}],"
            + " vehicles: [{id: 'v1', provider_id: 'p1', vehicle_name: 'Van', vehicle_model: 'Transit', vehicle_plate_no: 'KX 1',"
            + " vehicle_color: 'White', vehicle_year: '2018', is_approved: true, images: []},"
            + " {id: 'v2', provider_id: 'p1', vehicle_name: 'Scooter', vehicle_plate_no: 'SC 2', is_approved: false, images: []}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private PreferenceHelper prefs;
    /**
     * Rebuilt by setUp for every test, together with the vehicles RecyclerView taken from it.
     */
    private VehicleDetailActivity list;
    private RecyclerView vehicles;

    @Before
    public void setUp() {
        server = TestServer.start(DATA);
        prefs = PreferenceHelper.getInstance(app);
        // Match provider p1 and token t1 in DATA.
        prefs.putProviderId("p1");
        prefs.putServerToken("t1");
        // HOME_FRAGMENT must be true here because the add-vehicle test checks it is passed on to
        // AddVehicleActivity.
        list = Robolectric.buildActivity(VehicleDetailActivity.class,
                new Intent(app, VehicleDetailActivity.class).putExtra("HOME_FRAGMENT", true)).setup().get();
        vehicles = list.findViewById(R.id.rcvVehicle);
        // Both vehicles must be laid out before any test calls getChildAt(0) or getChildAt(1).
        rows(vehicles, 2);
    }

    @Test
    public void selectsApprovedVehicle() {
        assertEquals("Van", text(vehicles.getChildAt(0), R.id.tvVehicleName));
        vehicles.getChildAt(0).findViewById(R.id.rbSelectVehicle).performClick();
        // Runs the work posted by the click before the stored selection is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("v1", prefs.getSelectedVehicleId());
        assertTrue(((RadioButton) vehicles.getChildAt(0).findViewById(R.id.rbSelectVehicle)).isChecked());
    }

    @Test
    public void vehicleNotApprovedIsNotSelected() {
        // Row 1 is v2, which has is_approved false, so the click must leave the radio unchecked,
        // store no id and show the not-approved toast.
        RadioButton radio = vehicles.getChildAt(1).findViewById(R.id.rbSelectVehicle);
        radio.performClick();
        assertFalse(radio.isChecked());
        assertNull(prefs.getSelectedVehicleId());
        assertEquals(app.getString(R.string.msg_vehicle_not_approved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsVehicleThenLoadsItsDocumentsAndListReloads() {
        // The toolbar icon starts AddVehicleActivity for result, which Robolectric records but
        // does not create.
        list.toolbarRightIcon.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertTrue(opened.intent.getBooleanExtra("HOME_FRAGMENT", false));
        AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class, opened.intent).setup().get();
        fill(add, "Bike", "Cargo", "BK 9", "Green");
        add.toolbarRightIcon.performClick();
        RecyclerView documents = add.findViewById(R.id.rcvVehicleDocument);
        // The document rows appear only after the save succeeds: one row for each of d1 and d2.
        rows(documents, 2);
        // The new vehicle is found by its plate. It must belong to p1 and start unapproved,
        // whatever the form sent.
        JsonObject stored = server.find("vehicles", "vehicle_plate_no", "BK 9");
        assertEquals("p1", StubServer.text(stored, "provider_id"));
        assertEquals("false", StubServer.text(stored, "is_approved"));
        // The form locks once the vehicle is saved.
        assertFalse(add.findViewById(R.id.etVehicleName).isEnabled());
        assertEquals("Licence", text(documents.getChildAt(0), R.id.tvDocumentTittle));

        // Going back sets the result code; passing it to the list activity makes it reload, and
        // the new vehicle is the third and last row.
        add.onBackPressed();
        shadowOf(list).receiveResult(opened.intent, shadowOf(add).getResultCode(), null);
        rows(vehicles, 3);
        assertEquals("Bike", text(vehicles.getChildAt(2), R.id.tvVehicleName));
    }

    @Test
    public void emptyFieldIsNotSaved() {
        list.toolbarRightIcon.performClick();
        AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        // The model is left empty.
        fill(add, "Bike", "", "BK 9", "Green");
        add.toolbarRightIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The error sits on the model field, the form stays editable and the store still holds
        // only two vehicles, so nothing was sent.
        assertEquals(app.getString(R.string.msg_plz_enter_data), ((EditText) add.findViewById(R.id.etVehicleModel)).getError());
        assertTrue(add.findViewById(R.id.etVehicleName).isEnabled());
        assertEquals(2, server.list("vehicles").size());
    }

    @Test
    public void viewsThenEditsVehicle() {
        // An existing vehicle opens read-only. The first toolbar tap unlocks the form and the
        // second saves it.
        AddVehicleActivity view = openFirstVehicle();
        EditText color = view.findViewById(R.id.etVehicleColorName);
        assertEquals("White", color.getText().toString());
        assertFalse(color.isEnabled());
        view.toolbarRightIcon.performClick();
        assertTrue(color.isEnabled());
        color.setText("Red");
        view.toolbarRightIcon.performClick();
        // The form locks again only after the save reply arrives, so the store is read after that.
        TestServer.await(() -> !color.isEnabled());
        assertEquals("Red", StubServer.text(server.find("vehicles", "id", "v1"), "vehicle_color"));
        // Fields the user did not touch must keep their values after the edit.
        assertEquals("Transit", StubServer.text(server.find("vehicles", "id", "v1"), "vehicle_model"));
    }

    @Test
    public void uploadsDocumentPhotoFromCamera() throws Exception {
        // Any AsyncTask the activity starts runs at once on the calling thread, so the image
        // handling finishes inside the result callback.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granted in advance, unlike the gallery test, which answers the permission request
        // itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        AddVehicleActivity view = openFirstVehicle();
        RecyclerView documents = view.findViewById(R.id.rcvVehicleDocument);
        Dialog dialog = openDocument(documents, 0);
        dialog.findViewById(R.id.ivDialogDocumentImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's authority is the package name, so the picture goes through the app's
        // FileProvider.
        assertEquals(app.getPackageName(), output.getAuthority());
        // The camera writes the picture into the file behind the FileProvider Uri.
        Files.write(new File(app.getFilesDir(), "images/" + output.getLastPathSegment()).toPath(), "photo".getBytes());
        // The result carries no data intent, because the picture is already in the EXTRA_OUTPUT
        // file.
        shadowOf(view).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.etIdNumber)).setText("DL-7");
        dialog.findViewById(R.id.etExpireDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback so the expiry field is filled before submitting.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btnDialogDocumentSubmit).performClick();

        // endsWith allows for text in front of the number in the row.
        TestServer.await(() -> text(documents.getChildAt(0), R.id.tvIdNumber).endsWith("DL-7"));
        // Uploads are stored under the vehicle, keyed by document type id.
        JsonObject upload = server.find("vehicles", "id", "v1").getAsJsonObject("documents").getAsJsonObject("d1");
        assertTrue(StubServer.text(upload, "image_url").startsWith("uploads/"));
        assertEquals("DL-7", StubServer.text(upload, "unique_code"));
        assertFalse(StubServer.text(upload, "expired_date").isEmpty());
        // Only d1 was uploaded, so the toast counts one document as still missing.
        assertEquals("1 mandatory document(s) still to upload", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void documentNeedsExpiryDateIdNumberAndImage() {
        // Document d1 needs all three inputs. The checks run in a fixed order: expiry date as a
        // toast, unique code as a field error, then image as a toast. The dialog stays open after
        // each one.
        Dialog dialog = openDocument(openFirstVehicle().findViewById(R.id.rcvVehicleDocument), 0);
        View submit = dialog.findViewById(R.id.btnDialogDocumentSubmit);
        submit.performClick();
        assertEquals(app.getString(R.string.msg_plz_enter_document_expire_date), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etExpireDate)).setText("2031-01-01");
        submit.performClick();
        assertEquals(app.getString(R.string.msg_plz_enter_document_unique_code), ((EditText) dialog.findViewById(R.id.etIdNumber)).getError());
        ((EditText) dialog.findViewById(R.id.etIdNumber)).setText("DL-7");
        submit.performClick();
        assertEquals(app.getString(R.string.msg_plz_select_document_image), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    /**
     * An image is picked for d1 and the dialog is cancelled. Document d2 must then still have no
     * image: d2 needs no unique code, so only the missing image can block its submit, and the
     * store must hold no documents.
     */
    @Test
    public void galleryImageOfCancelledDialogIsNotUploadedForNextDocument() throws Exception {
        AddVehicleActivity view = openFirstVehicle();
        RecyclerView documents = view.findViewById(R.id.rcvVehicleDocument);
        Dialog dialog = openDocument(documents, 0);
        dialog.findViewById(R.id.ivDialogDocumentImage).performClick();
        // The permissions are not granted here, so tapping the image asks for them. The test
        // answers with the same request code the activity used.
        assertEquals(3, shadowOf(view).getLastRequestedPermission().requestCode);
        view.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), "photo".getBytes());
        // The gallery answer carries a file Uri as its data, as ACTION_GET_CONTENT results do.
        shadowOf(view).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        dialog.findViewById(R.id.btnDialogDocumentCancel).performClick();

        dialog = openDocument(documents, 1);
        ((EditText) dialog.findViewById(R.id.etExpireDate)).setText("2031-01-01");
        dialog.findViewById(R.id.btnDialogDocumentSubmit).performClick();
        assertEquals(app.getString(R.string.msg_plz_select_document_image), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.find("vehicles", "id", "v1").getAsJsonObject("documents").size());
    }

    @Test
    public void anUnreachableServerEndsTheSpinnerAndSaysSo() {
        // DROP is put on the document load and on the vehicle update. The test then expects the
        // network-error outcome for each.
        server.faults.put("getAllDocument", StubServer.DROP);
        server.faults.put("updateVehicle", StubServer.DROP);
        vehicles.getChildAt(0).performClick();
        AddVehicleActivity view = Robolectric.buildActivity(AddVehicleActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        // The first check covers the document load started when the vehicle opens.
        TestServer.assertUnreachable();
        // The first tap unlocks the form and the second sends the update that gets no answer.
        view.toolbarRightIcon.performClick();
        view.toolbarRightIcon.performClick();
        TestServer.assertUnreachable();
        // The failed save leaves the form unlocked, so the user can retry.
        assertTrue(view.findViewById(R.id.etVehicleName).isEnabled());
    }

    /**
     * Opens v1 the way the list does and waits for its two document rows before returning.
     */
    private AddVehicleActivity openFirstVehicle() {
        vehicles.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        AddVehicleActivity view = Robolectric.buildActivity(AddVehicleActivity.class, intent).setup().get();
        rows(view.findViewById(R.id.rcvVehicleDocument), 2);
        return view;
    }

    /** Taps the row as a finger would: AddVehicleActivity reads taps through a touch listener. */
    private static Dialog openDocument(RecyclerView documents, int position) {
        View row = documents.getChildAt(position);
        // Targets the row's centre, for example a row at y 200 that is 100 high is tapped at y
        // 250, so the touch listener maps it back to that row.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        documents.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN then UP at the same point, 10 ms apart, is read as a tap. The latest dialog is
        // taken to be the one the tap opened.
        documents.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        return ShadowDialog.getLatestDialog();
    }

    private static void fill(Activity activity, String name, String model, String plate, String color) {
        ((EditText) activity.findViewById(R.id.etVehicleName)).setText(name);
        ((EditText) activity.findViewById(R.id.etVehicleModel)).setText(model);
        ((EditText) activity.findViewById(R.id.etVehiclePlatNumber)).setText(plate);
        ((EditText) activity.findViewById(R.id.etVehicleColorName)).setText(color);
    }

    /**
     * Child count is the number of laid-out rows, which is why the class asks for a tall screen.
     */
    private static void rows(RecyclerView list, int count) {
        TestServer.await(() -> list.getChildCount() == count);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
