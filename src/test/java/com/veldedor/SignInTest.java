/*
 * Robolectric tests of LoginActivity, the launcher whose pager holds a login page and a
 * registration page. A StubServer backs it, seeded with two countries, two cities, one provider
 * and the settings each test passes. open starts the server, launches with a chosen last location,
 * and awaits the registration page, a filled country and a closed progress dialog. Tests then
 * type, click and assert on field errors, toasts, server records and stored preferences. The
 * location client is swapped between create and start, and the social account and progress dialog
 * are static state reset after each test.
 */
package com.veldedor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.JsonObject;
import com.grosmiths.provider.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.veldedor.component.CityPickerDialog;
import com.veldedor.component.CountryPickerDialog;
import com.veldedor.component.InputDialog;
import com.veldedor.models.datamodels.FareDetail;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.DialogUtils;
import com.veldedor.utils.LocationClient;
import com.veldedor.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import socialsignin.SocialSignIn;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {

    /**
     * Seed data with its last value left open: callers append a settings object and the closing
     * brace. The first country allows referrals and takes phones of 7 to 10 digits. The provider's
     * password, phone, social_id and referral code are the values the login, social and referral
     * tests rely on.
     */
    private static final String DATA = "{countries:[{id:'c1',country_name:'United States',country_phone_code:'+1',"
            + "phone_max_length:10,phone_min_length:7,is_referral_allowed:true},{id:'c2',country_name:'Spain',"
            + "country_phone_code:'+34',phone_max_length:9,phone_min_length:9}],cities:[{id:'ct1',city_name:'New York',"
            + "country_id:'c1'},{id:'ct2',city_name:'Madrid',country_id:'c2'}],providers:[{id:'p1',email:'ana@mail.io',"
            + "phone:'5550101',password:'secret12',country_id:'c1',social_id:'g-7',referral_code:'ANA1'}],settings:";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private LoginActivity activity;

    /** Opens the launcher with these settings; the device's last location is the one given. */
    private void open(String settings, final Location location) {
        server = TestServer.start(DATA + settings + "}");
        launch(location);
        // page(1) exists only once the pager has built the registration fragment, and the country
        // text is filled once countries arrive, so this condition marks the end of start-up
        // loading.
        TestServer.await(() -> page(1) != null && text(R.id.etSelectCountry).length() > 0
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    private void launch(final Location location) {
        // Granted before the activity exists, so any location permission check it makes already
        // passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create();
        activity = controller.get();
        // Replaced after create() and before start(), so calls from start or resume onwards reach
        // this client. It hands the given location, possibly null, straight to the listener.
        activity.locationClient = new LocationClient(activity) {
            @Override
            public void getLastLocation(Context context, OnSuccessListener<Location> listener) {
                listener.onSuccess(location);
            }
        };
        controller.start().resume().visible();
    }

    private View page(int index) {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // Returns null while the manager holds no more than index fragments, e.g. page(1) is null
        // with only the login fragment built.
        return pages.size() > index ? pages.get(index).getView() : null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String error(int id) {
        // String.valueOf turns a missing error into the text null, which tests compare against to
        // see that an error was cleared.
        return String.valueOf(((TextView) activity.findViewById(id)).getError());
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private String awaitToast() {
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private void assertHomeOpened() {
        // Opening home is checked through the activity finishing and the next started intent
        // naming HomeActivity.
        TestServer.await(() -> activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void fillRegisterForm() {
        type(R.id.etRegisterFirstName, "Bo");
        type(R.id.etRegisterLastName, "Ray");
        type(R.id.etRegisterEmail, "bo@mail.io");
        type(R.id.etRegisterPassword, "secret34");
        type(R.id.etRegisterPasswordRetype, "secret34");
        type(R.id.etRegisterMobileNumber, "5550199");
        // With no location the country is the first one, so city index 0 is New York, id ct1,
        // which the registration test later finds on the stored provider.
        click(R.id.etSelectCity);
        ((CityPickerDialog) dialog()).onItemSelected(0);
        ((CheckBox) activity.findViewById(R.id.cbTcPolicy)).setChecked(true);
    }

    @After
    public void signOut() {
        // Both are static, so without this reset a set account or an open spinner would carry into
        // the next test.
        SocialSignIn.setAccount(null);
        DialogUtils.hideProgressDialog();
    }

    @Test
    public void storedSessionOpensHomeAtOnce() {
        // A stored token alone must send the launcher to home; no server is started, so no request
        // is expected.
        PreferenceHelper.getInstance(app).putServerToken("t1");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertHomeOpened();
    }

    @Test
    public void loginByPhoneStoresTheSessionAndOpensHome() {
        open("{is_login_by_phone:true}", null);
        // With login by phone, the email field's hint reads Phone and the field takes the
        // provider's phone number.
        assertEquals("Phone", ((TextInputLayout) activity.findViewById(R.id.tilEmail)).getHint().toString());
        type(R.id.etLoginEmail, "5550101");
        type(R.id.etLoginPassword, "secret12");
        click(R.id.btnLogin);
        assertHomeOpened();
        assertEquals(StubServer.text(server.find("providers", "id", "p1"), "server_token"),
                PreferenceHelper.getInstance(app).getSessionToken());
    }

    @Test
    public void refusedLoginShowsTheErrorAndStaysSignedOut() {
        open("{is_login_by_email:true}", null);
        type(R.id.etLoginEmail, "ana@mail.io");
        type(R.id.etLoginPassword, "wrongpass");
        click(R.id.btnLogin);
        // The seeded password differs, and the refusal arrives as error code 403 with the launcher
        // left open.
        assertEquals("Something went wrong. Error code 403", awaitToast());
        assertFalse(activity.isFinishing());
        assertNull(PreferenceHelper.getInstance(app).getSessionToken());
    }

    @Test
    public void loginRefusesBadInputAndAPageSwitchClearsTheErrors() {
        open("{is_login_by_email:true}", null);
        type(R.id.etLoginEmail, "ana@");
        click(R.id.btnLogin);
        assertEquals("Please enter a valid email", error(R.id.etLoginEmail));
        type(R.id.etLoginEmail, "ana@mail.io");
        type(R.id.etLoginPassword, "abc");
        click(R.id.btnLogin);
        assertEquals("The password must have at least 6 characters", error(R.id.etLoginPassword));
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Switching to the registration page clears the login errors, so error() now yields null.
        // The empty server_token shows that no login reached the server.
        assertEquals("null", error(R.id.etLoginPassword));
        assertEquals("", StubServer.text(server.find("providers", "id", "p1"), "server_token"));
    }

    @Test
    public void forgotPasswordSendsTheKnownEmail() {
        open("{}", null);
        click(R.id.tvForgotPassword);
        ((TextView) dialog().findViewById(R.id.etDialogSecond)).setText("ana@mail.io");
        dialog().findViewById(R.id.btnDialogAlertRight).performClick();
        assertEquals("We sent a new password to your email", awaitToast());
    }

    @Test
    public void anUnreachableServerEndsTheSpinnerAndSaysSo() {
        open("{is_login_by_email:true}", null);
        // Dropping all three calls lets one activity show that login, forgot password and
        // registration each end the spinner and report the failure, while the launcher stays open.
        for (String call : new String[]{"login", "forgotPassword", "register"}) {
            server.faults.put(call, StubServer.DROP);
        }
        type(R.id.etLoginEmail, "ana@mail.io");
        type(R.id.etLoginPassword, "secret12");
        click(R.id.btnLogin);
        TestServer.assertUnreachable();
        click(R.id.tvForgotPassword);
        ((TextView) dialog().findViewById(R.id.etDialogSecond)).setText("ana@mail.io");
        dialog().findViewById(R.id.btnDialogAlertRight).performClick();
        TestServer.assertUnreachable();
        fillRegisterForm();
        click(R.id.btnRegister);
        TestServer.assertUnreachable();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aServerErrorOnTheCountriesLeavesTheFormEmpty() {
        // open is not used, since its wait needs a filled country; here the countries request
        // fails with status 500 instead.
        server = TestServer.start(DATA + "{}}");
        server.faults.put("getCountries", 500);
        launch(null);
        // The toast is the HTTP error text followed by the status code.
        assertEquals(app.getString(R.string.msg_http_error) + " 500", awaitToast());
        assertEquals("", text(R.id.etSelectCountry));
    }

    @Test
    public void chosenLanguageIsStoredAndTheAppRestartsInIt() throws Exception {
        open("{}", null);
        click(R.id.tvLanguage);
        ((ListView) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
        assertEquals("es", PreferenceHelper.getInstance(app).getLanguageCode());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(LoginActivity.class, restart).setup().get();
        assertEquals("es", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Iniciar sesión", activity.getString(R.string.text_login));
        assertEquals("Perfil", activity.getResources().getStringArray(R.array.user_menu_item)[0]);
        // The parser's fare titles follow the new locale too: the third earnings row of an empty
        // fare has the Spanish title.
        assertEquals("Beneficio", ResponseParser.getInstance().buildFareDetails(new FareDetail()).get(1).get(2).getTitle());
        // Every text of the app's own, the brand names aside, has its Spanish form.
        Set<String> english = names("src/main/res/values/strings.xml");
        // The sets must be equal, so the Spanish file can neither lack a name nor carry an extra
        // one.
        english.removeAll(Arrays.asList("app_name", "text_paypal"));
        assertEquals(english, names("src/main/res/values-es/strings.xml"));
    }

    private static Set<String> names(String file) throws Exception {
        // Reads the resource file relative to the working directory and collects every name
        // attribute of a string element by regex. The TreeSet keeps names sorted, so a failed
        // comparison lists them in order.
        Matcher name = Pattern.compile("<string name=\"(\\w+)\"").matcher(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
        Set<String> names = new TreeSet<>();
        while (name.find()) {
            names.add(name.group(1));
        }
        return names;
    }

    @Test
    public void socialAccountFillsTheFormOrLogsIn() {
        open("{}", null);
        page(0).findViewById(R.id.btnGoogle).performClick();
        // No account is set yet, so the Google button reports that the account is not signed in.
        assertEquals("You are not signed in with that account", ShadowToast.getTextOfLatestToast());
        // This account's social id g-7 matches the seeded provider. On the registration page it
        // fills the form with the email locked and the password hidden; on the login page it signs
        // in.
        SocialSignIn.setAccount(new SocialSignIn.Account("g-7", "ana@mail.io", "Ana", "Lopez", null));
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        page(1).findViewById(R.id.btnFb).performClick();
        assertEquals("Ana", text(R.id.etRegisterFirstName));
        assertFalse(activity.findViewById(R.id.etRegisterEmail).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.tilPassword).getVisibility());
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(0);
        page(0).findViewById(R.id.btnTwitter).performClick();
        assertHomeOpened();
    }

    @Test
    public void registrationWithPhotoReferralAndSmsCode() throws Exception {
        open("{is_sms_verification:true,is_profile_picture_required:true,is_referral_enabled:true}", null);
        assertEquals("United States", text(R.id.etSelectCountry));
        fillRegisterForm();
        type(R.id.etReferralCode, "ANA1");
        click(R.id.tvReferralApply);
        TestServer.await(() -> activity.findViewById(R.id.ivSuccess).getVisibility() == View.VISIBLE);

        click(R.id.ivRegisterProfileImageSelect);
        // The photo picker first asks for permissions. Granting them and replaying the result with
        // two zeros, the value of PERMISSION_GRANTED, lets the source dialog open.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        dialog().findViewById(R.id.tvCamera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // A 40 by 30 PNG is written to the URI the camera intent names as its output, so the
        // camera result has an image to read.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The crop screen is created from the intent the launcher started, and its result is fed
        // back as the launcher's activity result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        click(R.id.btnRegister);
        // With SMS verification on, register first opens a code dialog. The code is read from the
        // server's otps record, which also holds the typed phone.
        TestServer.await(() -> dialog() instanceof InputDialog);
        JsonObject sent = server.list("otps").get(0).getAsJsonObject();
        assertEquals("5550199", sent.get("phone").getAsString());
        ((TextView) dialog().findViewById(R.id.etDialogSecond)).setText(sent.get("sms_otp").getAsString());
        dialog().findViewById(R.id.btnDialogAlertRight).performClick();
        assertHomeOpened();
        JsonObject stored = server.find("providers", "email", "bo@mail.io");
        // The stored provider carries the picked city, the accepted referral, a verified phone and
        // an uploaded image.
        assertEquals("ct1", stored.get("city_id").getAsString());
        assertEquals("ANA1", stored.get("referred_by").getAsString());
        assertEquals("true", stored.get("is_phone_number_verified").getAsString());
        assertTrue(stored.get("image_url").getAsString().startsWith("uploads/"));
        assertEquals(stored.get("server_token").getAsString(), PreferenceHelper.getInstance(app).getSessionToken());
    }

    @Test
    public void registrationFormRefusesBadFields() {
        open("{is_profile_picture_required:true}", null);
        fillRegisterForm();
        // Each check fires only once the fields before it pass, so every step fixes the last bad
        // field, in this order: email, password, mobile number length, photo, then terms.
        type(R.id.etRegisterEmail, "bo@");
        click(R.id.btnRegister);
        assertEquals("Please enter a valid email", error(R.id.etRegisterEmail));
        type(R.id.etRegisterEmail, "bo@mail.io");
        type(R.id.etRegisterPassword, "abc");
        click(R.id.btnRegister);
        assertEquals("The password must have at least 6 characters", error(R.id.etRegisterPassword));
        type(R.id.etRegisterPassword, "secret34");
        type(R.id.etRegisterMobileNumber, "555");
        click(R.id.btnRegister);
        assertEquals("Please enter a valid mobile number 7 or 10 digits", error(R.id.etRegisterMobileNumber));
        type(R.id.etRegisterMobileNumber, "5550199");
        click(R.id.btnRegister);
        assertEquals("Please add a profile photo", ShadowToast.getTextOfLatestToast());
        // The requirement is turned off in preferences to get past the photo check without
        // uploading.
        PreferenceHelper.getInstance(app).putProfilePictureRequired(false);
        ((CheckBox) activity.findViewById(R.id.cbTcPolicy)).setChecked(false);
        click(R.id.btnRegister);
        assertEquals("Please accept the terms and the privacy policy", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("providers", "email", "bo@mail.io"));
    }

    @Test
    public void wrongEmailCodeRegistersNobody() {
        open("{is_email_verification:true}", null);
        fillRegisterForm();
        click(R.id.btnRegister);
        TestServer.await(() -> dialog() instanceof InputDialog);
        TextView code = dialog().findViewById(R.id.etDialogSecond);
        // This code is rejected: the dialog shows the error, stays open and registers nobody.
        code.setText("12345x");
        dialog().findViewById(R.id.btnDialogAlertRight).performClick();
        assertEquals("The email code is wrong", String.valueOf(code.getError()));
        assertTrue(dialog().isShowing());
        assertNull(server.find("providers", "email", "bo@mail.io"));
    }

    @Test
    public void refusedReferralCodeIsCleared() {
        open("{is_referral_enabled:true}", null);
        type(R.id.etReferralCode, "NOPE");
        click(R.id.tvReferralApply);
        // NOPE matches no referral code, so the toast shows and the field is emptied.
        assertEquals("This referral code is not valid in your country", awaitToast());
        assertEquals("", text(R.id.etReferralCode));
    }

    @Test
    @Config(shadows = SpainGeocoder.class)
    public void countryComesFromTheLocationAndThePickersChangeIt() {
        // Any non-null location works, since SpainGeocoder answers Spain. The country and its +34
        // code are chosen, and the city picker lists Madrid first.
        open("{}", new Location("gps"));
        assertEquals("Spain", text(R.id.etSelectCountry));
        assertEquals("+34", text(R.id.etRegisterCountryCode));
        click(R.id.etSelectCity);
        ((CityPickerDialog) dialog()).onItemSelected(0);
        assertEquals("Madrid", text(R.id.etSelectCity));
        click(R.id.etSelectCountry);
        ((CountryPickerDialog) dialog()).onItemSelected(0);
        // Picking another country clears the city chosen for the old one.
        assertEquals("United States", text(R.id.etSelectCountry));
        assertEquals("", text(R.id.etSelectCity));
    }

    /** The device's location lies in Spain. */
    @Implements(Geocoder.class)
    public static class SpainGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setCountryName("Spain");
            return Collections.singletonList(address);
        }
    }
}
