/*
 * Robolectric tests that drive the logged-in teacher's own profile screens against the school
 * server. They cover a new head image from the gallery or the camera followed by a crop, birth
 * date and gender, home address, and rebinding the phone after a password check and an SMS code.
 * Each test logs in through School.loginAs, builds the screen it needs and hands results back with
 * receiveResult, since the started screens are not run by themselves. Each test then checks the
 * toast, the view after resume, and what a fresh login returns from the server. The chat session
 * is logged out after every test.
 */
package com.obderel.flteacher.personal_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.personal_center.activity.CheckPasswordForBoundPhoneActivity;
import com.obderel.flteacher.personal_center.activity.ModifyHeadImageActivity;
import com.obderel.flteacher.personal_center.activity.ModifyPhoneActivity;
import com.obderel.flteacher.personal_center.activity.ModifyUserInfoActivity;
import com.obderel.flteacher.personal_center.activity.UserCenterActivity;
import com.obderel.flteacher.personal_center.activity.UserInfoActivity;
import com.obderel.flteacher.utils.PreferencesService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.im.android.api.JMessageClient;

/**
 * A teacher (wulaoshi, 14003) changes the own profile from it: head image, birth date and gender,
 * home address and phone, each stored on the school server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

	/**
	 * Every test logs in with this account, directly or through profile().
	 */
	private static final String ACCOUNT = "wulaoshi";
	/**
	 * Also typed as the correct entry in the phone-rebinding password check, after a wrong one is
	 * refused.
	 */
	private static final String PASSWORD = "Wu2024teacher";

	/**
	 * Used for the cache directory that holds the picked photo, the stored teacher preferences and
	 * the granted camera permission.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Passes School.waitFor a condition on the latest toast instead of asserting it at once, as
	 * other checks here do; used after the SMS send and the code check.
	 */
	private static void toastIs(final String text) throws Exception {
		School.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Runs after every test, so a chat login made by one test does not carry into the next.
	 */
	@After
	public void chatLogout() {
		JMessageClient.logout();
	}

	@Test
	public void aPickedPhotoBecomesTheHeadImageOnTheServerInChatOnTheTabAndAtTheNextLogin() throws Exception {
		School.loginAs(ACCOUNT, PASSWORD);
		// Chat login with the teacher's id gives JMessageClient.getMyInfo a user whose avatar is
		// checked after the upload.
		School.chatLogin("14003");
		UserCenterActivity tab = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		tab.findViewById(R.id.personal_head_img).performClick();
		// Peeking leaves the started intent queued; it is kept so a result can be delivered back
		// to the tab after the profile is done.
		Intent toProfile = shadowOf(tab).peekNextStartedActivity();
		UserInfoActivity profile = School.next(tab, UserInfoActivity.class).get();
		profile.findViewById(R.id.image_head).performClick();
		final ModifyHeadImageActivity modify = School.next(profile, ModifyHeadImageActivity.class).get();

		// the gallery hands back the picked photo, then the cropper its 1:1 crop
		modify.findViewById(R.id.ll_get_from_album).performClick();
		// A 120 by 120 blue JPEG written to the cache directory stands as the gallery pick; its
		// file URI is the data of the gallery result.
		File photo = new File(app.getCacheDir(), "picked.jpg");
		Bitmap picked = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(modify).receiveResult(shadowOf(modify).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		// The crop result is 40 by 40, unlike the 120-wide pick, so the width checks at the end
		// can tell the cropped image was the one kept.
		Bitmap cropped = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.GREEN);
		shadowOf(modify).receiveResult(shadowOf(modify).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", cropped));
		// The editing screen finishes only once the change has gone through, so the toast and the
		// stored teacher are read after this wait.
		School.waitFor(modify::isFinishing);

		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// The logged teacher is kept as Gson JSON under USER_TEACHER; its PHOTOURL must now point
		// to the server's files path.
		String url = new Gson().fromJson(PreferencesService.getSetting_Str(app, "USER_TEACHER", ""), TeacherBean.class)
				.getPHOTOURL();
		assertTrue(url, url.startsWith("http://" + System.getProperty("flteacher.server") + "/files/"));
		assertNotNull(JMessageClient.getMyInfo().getAvatar());
		// back on the tab, and on the tab of the next login, the new image shows
		shadowOf(tab).receiveResult(toProfile, Activity.RESULT_CANCELED, null);
		// A fresh login must return the same URL, and a tab built after it must also show the
		// 40-wide image.
		assertEquals(url, School.loginAs(ACCOUNT, PASSWORD).get("PHOTOURL").getAsString());
		final UserCenterActivity again = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		School.waitFor(() -> School.imageWidth(tab, R.id.personal_head_img) == 40
				&& School.imageWidth(again, R.id.personal_head_img) == 40);
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedGoesToTheCropper() throws Exception {
		// Camera permission is granted up front, so the camera row starts the camera intent that
		// is captured next.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		UserInfoActivity profile = profile().get();
		profile.findViewById(R.id.image_head).performClick();
		ActivityController<ModifyHeadImageActivity> modify = School.next(profile, ModifyHeadImageActivity.class);
		modify.get().findViewById(R.id.ll_get_from_carmera).performClick();
		// Keeps both the request code and the intent with its EXTRA_OUTPUT URI for use after the
		// screen is recreated.
		ShadowActivity.IntentForResult camera = shadowOf(modify.get()).getNextStartedActivityForResult();
		// the system let the screen go while the camera was open
		ModifyHeadImageActivity back = modify.recreate().get();
		// The result has null data, as for a camera that wrote to EXTRA_OUTPUT; the crop must take
		// its URI from the recreated screen.
		shadowOf(back).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		Intent crop = shadowOf(back).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
	}

	/** wulaoshi's profile, as the tab opens it. */
	private static ActivityController<UserInfoActivity> profile() throws Exception {
		// Login comes first, so setup runs with the teacher already stored.
		School.loginAs(ACCOUNT, PASSWORD);
		return Robolectric.buildActivity(UserInfoActivity.class).setup();
	}

	@Test
	public void theHomeAddressTypedIsStoredAndShownInTheProfile() throws Exception {
		ActivityController<UserInfoActivity> profile = profile();
		profile.get().findViewById(R.id.et_address).performClick();
		ModifyUserInfoActivity edit = School.next(profile.get(), ModifyUserInfoActivity.class).get();

		// Saving with the field empty gives the empty-address toast before any text is typed.
		edit.findViewById(R.id.but_save).performClick();
		assertEquals("家庭地址不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_content)).setText("朝阳区建国路88号");
		edit.findViewById(R.id.but_save).performClick();
		School.waitFor(edit::isFinishing);

		assertEquals("修改信息成功！", ShadowToast.getTextOfLatestToast());
		// Pause and resume make the profile show the saved address without being rebuilt.
		profile.pause().resume();
		assertEquals("朝阳区建国路88号", ((TextView) profile.get().findViewById(R.id.et_address)).getText().toString());
		assertEquals("朝阳区建国路88号", School.loginAs(ACCOUNT, PASSWORD).get("ADDRESS").getAsString());
	}

	@Test
	public void theBirthDateAndGenderPickedInTheProfileAreSavedOnTheServer() throws Exception {
		UserInfoActivity profile = profile().get();
		profile.findViewById(R.id.ly_birthDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 4 is May; the server then holds the date
		// unpadded, "1988-5-20".
		date.updateDate(1988, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the dialog's positive button posted before gender is
		// picked.
		ShadowLooper.idleMainLooper();
		profile.findViewById(R.id.et_gender).performClick();
		School.popup().findViewById(R.id.tv_woman).performClick();
		// Tapping the option in School.popup() sets the female label, which the server then stores
		// as GENDER 0.
		assertEquals("女", ((TextView) profile.findViewById(R.id.et_gender)).getText().toString());

		profile.findViewById(R.id.btn_function).performClick();
		// Save is confirmed by polling fresh logins until BIRTHDAY changes, since the save's
		// finish is not awaited otherwise.
		School.waitFor(() -> "1988-5-20".equals(School.loginAs(ACCOUNT, PASSWORD).get("BIRTHDAY").getAsString()));
		assertEquals(0, School.loginAs(ACCOUNT, PASSWORD).get("GENDER").getAsInt());
	}

	@Test
	public void aNewPhoneIsBoundWithItsSmsCodeAfterThePasswordCheck() throws Exception {
		ActivityController<UserInfoActivity> profile = profile();
		profile.get().findViewById(R.id.et_phone).performClick();
		CheckPasswordForBoundPhoneActivity check = School.next(profile.get(), CheckPasswordForBoundPhoneActivity.class).get();
		assertEquals("改绑手机", ((TextView) check.findViewById(R.id.title_centre_tv)).getText().toString());

		((EditText) check.findViewById(R.id.et_pass)).setText("Wrong2024teacher");
		check.findViewById(R.id.but_next).performClick();
		assertEquals("密码输入错误！", ShadowToast.getTextOfLatestToast());
		// The wrong password gives its toast and starts no next screen.
		assertNull(shadowOf(check).peekNextStartedActivity());
		((EditText) check.findViewById(R.id.et_pass)).setText(PASSWORD);
		check.findViewById(R.id.but_next).performClick();
		final ModifyPhoneActivity phone = School.next(check, ModifyPhoneActivity.class).get();
		// The check screen finishes once it has started the phone screen, so back from the phone
		// screen leads to the profile.
		assertTrue(check.isFinishing());

		String newPhone = "13900014003";
		((EditText) phone.findViewById(R.id.et_phone)).setText(newPhone);
		phone.findViewById(R.id.tv_send_message).performClick();
		toastIs("发送验证码成功！");
		// School.server().smsCode reads the code the server issued for the new number.
		String code = School.server().smsCode(newPhone);
		EditText codeField = (EditText) phone.findViewById(R.id.et_check_code);
		// Chooses a code sure to differ from the real one: 111111 if the real code is 000000, else
		// 000000.
		codeField.setText(code.equals("000000") ? "111111" : "000000");
		phone.findViewById(R.id.but_complete).performClick();
		toastIs("验证码错误");
		// A wrong code keeps the phone screen open so the right code can be entered next.
		assertFalse(phone.isFinishing());
		codeField.setText(code);
		phone.findViewById(R.id.but_complete).performClick();
		School.waitFor(phone::isFinishing);

		assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
		// Resume shows the new phone, which a fresh login must also return.
		profile.pause().resume();
		assertEquals(newPhone, ((TextView) profile.get().findViewById(R.id.et_phone)).getText().toString());
		assertEquals(newPhone, School.loginAs(ACCOUNT, PASSWORD).get("PHONE").getAsString());
	}
}
