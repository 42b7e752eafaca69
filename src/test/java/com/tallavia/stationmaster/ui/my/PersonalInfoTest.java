/*
 * Robolectric tests of the personal info screen: changing the head photo through the bottom sheet
 * (album, then camera), fetching the shop's location from the device, and the rows that open other
 * screens. `market1` gives the server's row for market 1. Tests write to it before starting a
 * screen and read it afterwards to check what the app sent. The head photo test uses
 * `UserCenterTest`'s helpers, so the user centre is already on screen and can be checked after the
 * info screen is left.
 */
package com.tallavia.stationmaster.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.common.UserData;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.my.activity.AppAboutActivity;
import com.tallavia.stationmaster.ui.my.activity.PersonalInfoActivity;
import com.tallavia.stationmaster.ui.my.activity.PersonalInfoBindPhoneActivity;
import com.tallavia.stationmaster.widget.PhotoPickBottomDialog;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Personal info: the head photo change, the shop's location, and the rows that lead on. */
public class PersonalInfoTest extends Harness {

    private Map<String, Object> market1() {
        return server.db.get("markets", 1);
    }

    @Test
    public void newHeadPhotoIsUploadedSavedAndShownInTheUserCentre() throws Exception {
        login();
        // The main screen is opened on the user centre tab first, so its head photo can be tapped
        // after the change.
        MainActivity main = UserCenterTest.mainOnMyTab();
        View centre = UserCenterTest.centre(main);
        PersonalInfoActivity a = start(PersonalInfoActivity.class);

        click(root(a), R.id.ivHeadPhoto);
        // The sheet is looked up by its fragment tag.
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PhotoPickBottomDialog");
        assertTrue(sheet instanceof PhotoPickBottomDialog);
        click(sheet.getView(), R.id.tvSelectFromAlbum);
        // `pickImage` returns the intent the album choice started, and it must be a content pick.
        assertEquals(Intent.ACTION_GET_CONTENT, pickImage(a, false).getAction());

        // The locally saved head photo starts empty and changes once the upload is answered.
        waitFor(() -> !"".equals(UserData.create().get("headPhoto")));
        String album = (String) server.db.get("accounts", 1).get("head_photo");
        // The stored key is the URL's last path segment. The file is kept under that key, which
        // ends in `_headphoto`.
        String key = album.substring(album.lastIndexOf('/') + 1);
        assertTrue(album, album.startsWith(server.baseUrl() + "/files/") && key.endsWith("_headphoto"));
        assertNotNull(server.db.files.get(key));
        assertEquals(album, UserData.create().get("headPhoto"));

        // once more, through the camera
        click(root(a), R.id.ivHeadPhoto);
        sheet = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PhotoPickBottomDialog");
        click(sheet.getView(), R.id.tvTakePhoto);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pickImage(a, true).getAction());
        // The wait expects a URL different from the album one, so the camera upload replaced it.
        waitFor(() -> !album.equals(UserData.create().get("headPhoto")));
        String url = (String) server.db.get("accounts", 1).get("head_photo");
        assertNotNull(server.db.files.get(url.substring(url.lastIndexOf('/') + 1)));
        assertEquals(url, UserData.create().get("headPhoto"));

        // leaving tells the user centre, whose head photo now opens the new picture
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        click(centre, R.id.llPersonalInfo);
        // The centre's row now opens the new picture's URL with `ACTION_VIEW`.
        Intent view = next(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void shopLocationComesFromTheDeviceAndIsStoredOnTheServer() throws Exception {
        login();
        // Zeroed coordinates make the screen show the get button.
        market1().put("lng", 0.0);
        market1().put("lat", 0.0);
        // Both location permissions are granted and a GPS fix is set as the last known location,
        // so the tap can read it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(120.21);
        fix.setLatitude(30.25);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        PersonalInfoActivity a = start(PersonalInfoActivity.class);
        View get = a.findViewById(R.id.tvGet);
        assertEquals(View.VISIBLE, get.getVisibility());
        click(root(a), R.id.tvGet);
        waitFor(() -> a.findViewById(R.id.tvLatlng).getVisibility() == View.VISIBLE);
        // The stored coordinates must equal the fix within 1e-9.
        assertEquals(120.21, (Double) market1().get("lng"), 1e-9);
        assertEquals(30.25, (Double) market1().get("lat"), 1e-9);
        assertEquals(View.GONE, get.getVisibility());
        assertEquals("浙江省杭州市西湖区文三路100号", text(root(a), R.id.tvLatlng));
    }

    @Test
    public void withoutPermissionTheLocationIsAskedForAndNothingIsSent() throws Exception {
        login();
        // No permission is granted here, and the last known location has no coordinates set.
        market1().put("lng", 0.0);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        PersonalInfoActivity a = start(PersonalInfoActivity.class);
        click(root(a), R.id.tvGet);
        // The tap toasts the missing coordinates and asks for fine location as the first
        // permission.
        assertEquals("经纬度缺失", toast());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The stored longitude stays 0, so nothing reached the server.
        assertEquals(0.0, (Double) market1().get("lng"), 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvGet).getVisibility());
    }

    @Test
    public void phoneRowOpensBindPhoneAndAboutRowOpensAbout() throws Exception {
        login();
        PersonalInfoActivity a = start(PersonalInfoActivity.class);
        // Name and phone come from the logged-in account.
        assertEquals("王站长", text(root(a), R.id.tvName));
        assertEquals("13800000001", text(root(a), R.id.tvPhone));
        click(root(a), R.id.llBindPhone);
        Intent bind = next(a);
        assertEquals(PersonalInfoBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        start(PersonalInfoBindPhoneActivity.class, bind);
        // `a` is still the screen clicked here after the bind phone screen was started.
        click(root(a), R.id.llAbout);
        assertEquals(AppAboutActivity.class.getName(), next(a).getComponent().getClassName());
    }
}
