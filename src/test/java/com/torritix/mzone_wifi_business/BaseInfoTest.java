/*
 * Robolectric tests that drive the merchant's base info editors and the full image editor, then
 * log in again to check what the reloaded user info holds. Each editor test taps a row of
 * BaseInfoActivity through open(), gets the tagged fragment of ModifyBaseInfoActivity through
 * frag(), and then, for pictures, runs pick() before submit(). That order matters because the
 * fragment's OK button only becomes clickable once a cropped picture has come back. picture()
 * supplies the same 400×300 red and blue bitmap to every source.
 */
package com.torritix.mzone_wifi_business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.framework.utils.BitmapUtil;
import com.framework.utils.FileUtil;
import com.torritix.mzone_wifi_business.activity.BaseInfoActivity;
import com.torritix.mzone_wifi_business.activity.HandleImageActivity;
import com.torritix.mzone_wifi_business.activity.ModifyBaseInfoActivity;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.response.RespGetBasicInfo;
import com.torritix.mzone_wifi_business.view.handle.CropImageView;

/** The base info editors and the full image editor, as the seeded merchant 1. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseInfoTest extends AppTestBase {

	@Test
	public void logoFromTheGalleryIsUploadedAndKept() throws Exception {
		logIn();
		ActivityController<ModifyBaseInfoActivity> editor = open(R.id.ll_logo);
		View frag = frag(editor, "logo");
		// Before any picture has been chosen the OK button must not accept taps; pick() later
		// asserts that it has become clickable.
		assertFalse(frag.findViewById(R.id.bt_ok).isClickable());
		ContentResolver gallery = editor.get().getContentResolver();
		// A photos app's pick may have no file path; the picture is read through its Uri.
		Uri photos = Uri.parse("content://com.example.photos/picked.jpg");
		// The cursor answers the path query with a single row whose DATA column is null, so the
		// editor cannot get a file path and has to read the picture from the Uri.
		RoboCursor noPath = new RoboCursor();
		noPath.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		noPath.setResults(new Object[][] { { null } });
		shadowOf(gallery).setCursor(photos, noPath);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture().compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// These bytes are what opening the photos Uri returns, which makes the first pick succeed
		// without any file on disk.
		shadowOf(gallery).registerInputStream(photos, new ByteArrayInputStream(jpeg.toByteArray()));
		pick(editor, frag, R.id.tv_photo, new Intent().setData(photos));
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The second pick uses a real MediaStore row whose content is written just below, so the
		// picture can be reached by the normal gallery route.
		Uri uri = gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		try (OutputStream out = gallery.openOutputStream(uri)) {
			picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		pick(editor, frag, R.id.tv_photo, new Intent().setData(uri));
		submit(editor, frag, "上传成功");
		String logo = user().getLogopic();
		// The URL the server stored for the logo must serve exactly the bytes of the cropped file
		// kept at UPLOAD_IMAGE + "logo.jpg", so the upload sent that file unchanged.
		try (InputStream in = new URL(logo).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(FileUtil.UPLOAD_IMAGE + "logo.jpg").toPath()), in.readAllBytes());
		}
		// Logging in again reloads the user info from the server; the logo URL has to survive that
		// reload.
		logIn();
		assertEquals(logo, user().getLogopic());
		assertEquals("已提交", text(launch(BaseInfoActivity.class).getWindow().getDecorView(), R.id.tv_logo));
	}

	@Test
	public void labelsAreEditedAndJoined() throws Exception {
		logIn();
		ActivityController<ModifyBaseInfoActivity> editor = open(R.id.ll_lable);
		View frag = frag(editor, "lable");
		GridView grid = (GridView) frag.findViewById(R.id.gridview1);
		// The seeded merchant starts with three labels. The expected result has four, which is 3 −
		// 1 + 2, so one label goes away and two are added.
		assertEquals(3, grid.getCount());
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 0);
		frag.findViewById(R.id.ib_add1).performClick();
		EditText et1 = (EditText) frag.findViewById(R.id.et1);
		et1.setText("包间");
		// The Enter key commits the first new label. The second one is committed by the second tap
		// on ib_add2 after its text has been set.
		et1.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		frag.findViewById(R.id.ib_add2).performClick();
		((EditText) frag.findViewById(R.id.et2)).setText("可刷卡");
		frag.findViewById(R.id.ib_add2).performClick();
		submit(editor, frag, "修改成功");
		logIn();
		// The labels are joined in grid order with the full-width comma "，", and the base info row
		// shows the same string.
		assertEquals("川菜，停车方便，包间，可刷卡", user().getLabel());
		assertEquals("川菜，停车方便，包间，可刷卡", text(launch(BaseInfoActivity.class).getWindow().getDecorView(), R.id.tv_lable));
	}

	@Test
	public void labelLongerThanFiveCharactersIsCut() throws Exception {
		logIn();
		View frag = frag(open(R.id.ll_lable), "lable");
		frag.findViewById(R.id.ib_add2).performClick();
		EditText et2 = (EditText) frag.findViewById(R.id.et2);
		// The characters go in one at a time at the cursor, as typing would. Six characters leave
		// five, so the sixth insert is dropped.
		for (char c : "免费无线网络".toCharArray()) {
			et2.getText().insert(et2.getSelectionStart(), String.valueOf(c));
		}
		assertEquals("免费无线网", et2.getText().toString());
	}

	@Test
	public void colourIsSavedAndShownChosen() throws Exception {
		logIn();
		ActivityController<ModifyBaseInfoActivity> editor = open(R.id.ll_color);
		View frag = frag(editor, "color");
		GridView grid = (GridView) frag.findViewById(R.id.gridview);
		// Position 2 is the purple swatch; it is saved as "name/#hex", which gives "紫色/#7030a0".
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		submit(editor, frag, "修改成功");
		logIn();
		assertEquals("紫色/#7030a0", user().getColor());
		GridView again = (GridView) frag(open(R.id.ll_color), "color").findViewById(R.id.gridview);
		ImageView swatch = (ImageView) again.getChildAt(2).findViewById(R.id.iv_color);
		// When the editor is reopened, swatch 2 must be drawn with the chosen drawable, so the
		// saved colour is read back into the grid.
		assertEquals(R.drawable.mzone_purple_c, shadowOf(swatch.getBackground()).getCreatedFromResId());
	}

	@Test
	public void promoAdIsUploadedAndTheNameKept() throws Exception {
		logIn();
		ActivityController<ModifyBaseInfoActivity> editor = open(R.id.ll_ad);
		View frag = frag(editor, "ad");
		// A camera result carries the bitmap in the "data" extra instead of a Uri.
		pick(editor, frag, R.id.tv_camera, new Intent().putExtra("data", picture()));
		submit(editor, frag, "上传成功");
		logIn();
		assertTrue(user().getUserad().contains("ad.jpg"));
		// Uploading the ad must not change the merchant name in the reloaded info.
		assertEquals("老王川菜馆", user().getUsername());
		assertEquals("已提交", text(launch(BaseInfoActivity.class).getWindow().getDecorView(), R.id.tv_datumpic));
	}

	@Test
	public void bannerAdIsUploadedAfterSwitchingThroughThePopup() throws Exception {
		logIn();
		ActivityController<ModifyBaseInfoActivity> editor = open(R.id.ll_logo);
		// The title button opens a popup to switch editors. Choosing ll_ad_h changes the title,
		// shows the ad_h fragment and hides the logo fragment.
		editor.get().findViewById(R.id.base_title_right_ib).performClick();
		idle();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.ll_ad_h).performClick();
		idle();
		assertEquals("横版广告", text(editor.get().getWindow().getDecorView(), R.id.base_title_tv));
		View frag = frag(editor, "ad_h");
		assertEquals(View.GONE, frag(editor, "logo").getVisibility());
		pick(editor, frag, R.id.tv_camera, new Intent().putExtra("data", picture()));
		submit(editor, frag, "上传成功");
		logIn();
		assertTrue(user().getDatumpic().contains("ad_h.jpg"));
		assertEquals("已提交", text(launch(BaseInfoActivity.class).getWindow().getDecorView(), R.id.tv_datumpic_h));
	}

	@Test
	public void fullEditorCropsRotatesAndCancels() throws Exception {
		// The 400×300 picture is saved before launch. The editor is expected to show it at
		// 320×240, which keeps the 4:3 ratio.
		BitmapUtil.saveImage(picture(), "images1");
		HandleImageActivity editor = launch(HandleImageActivity.class);
		CropImageView view = (CropImageView) editor.findViewById(R.id.crop_image);
		click(editor, R.id.ib_crop);
		// ib_crop adds one highlight and shows the step bar. save_step1 commits the step, clears
		// the highlight and shows save_all.
		assertEquals(1, view.mHighlightViews.size());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.save_step).getVisibility());
		click(editor, R.id.save_step1);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.save_all).getVisibility());
		assertEquals(0, view.mHighlightViews.size());
		assertEquals(320, view.getDrawable().getIntrinsicWidth());
		assertEquals(240, view.getDrawable().getIntrinsicHeight());
		click(editor, R.id.ib_left);
		// A left turn swaps the sides, so the width becomes the old height of 240. A right turn
		// followed by a save brings it back to 320.
		assertEquals(240, view.getDrawable().getIntrinsicWidth());
		click(editor, R.id.save_step1);
		click(editor, R.id.ib_right);
		click(editor, R.id.save_step1);
		assertEquals(320, view.getDrawable().getIntrinsicWidth());
		click(editor, R.id.ib_crop);
		// Cancelling a crop removes its highlight. Cancelling a turn leaves the width at 320, so
		// the turn is not applied.
		click(editor, R.id.cancel_step);
		assertEquals(0, view.mHighlightViews.size());
		click(editor, R.id.ib_left);
		click(editor, R.id.cancel_step);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.save_all).getVisibility());
		assertEquals(320, view.getDrawable().getIntrinsicWidth());
	}

	private static RespGetBasicInfo.Data user() {
		return MzoneBusinessApp.getInstance().getUserInfo();
	}

	/** Taps a row of the base info screen and opens the editor it starts. */
	private static ActivityController<ModifyBaseInfoActivity> open(int row) {
		BaseInfoActivity info = launch(BaseInfoActivity.class);
		click(info, row);
		// The editor is built from the intent the row started, so it receives whatever extras that
		// row set. setup() takes it through create, start and resume.
		ActivityController<ModifyBaseInfoActivity> c = Robolectric.buildActivity(ModifyBaseInfoActivity.class, shadowOf(info).getNextStartedActivity()).setup();
		idle();
		return c;
	}

	private static View frag(ActivityController<ModifyBaseInfoActivity> editor, String tag) {
		// Fragments are found by their tag; a wrong tag returns null here and makes getView()
		// throw.
		return editor.get().getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Picks a picture through the photo sheet, crops it and comes back to the editor. */
	private static void pick(ActivityController<ModifyBaseInfoActivity> editor, View frag, int source, Intent result) {
		// iv_photo opens the photo sheet, and the source (tv_photo or tv_camera) starts the picker
		// for a result, which is then delivered as RESULT_OK.
		frag.findViewById(R.id.iv_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		Activity host = editor.get();
		Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
		shadowOf(host).receiveResult(request, Activity.RESULT_OK, result);
		// The result opens a crop activity; iv_clip has to finish it.
		Activity crop = next(host);
		click(crop, R.id.iv_clip);
		assertTrue(crop.isFinishing());
		// Pausing and resuming the editor lets it pick up the cropped picture on resume, which is
		// what makes OK clickable.
		editor.pause().resume();
		idle();
		assertTrue(frag.findViewById(R.id.bt_ok).isClickable());
	}

	private static void submit(ActivityController<ModifyBaseInfoActivity> editor, View frag, String toast) throws Exception {
		// The toasts are cleared first so that waitForToast can only match a toast shown after
		// this tap.
		ShadowToast.reset();
		frag.findViewById(R.id.bt_ok).performClick();
		waitForToast(toast);
		assertTrue(editor.get().isFinishing());
	}

	/** A 400×300 picture, left half red and right half blue. */
	private static Bitmap picture() {
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		// Columns 200 to 399 are painted blue and columns 0 to 199 keep the red fill.
		for (int x = 200; x < 400; x++) {
			for (int y = 0; y < 300; y++) {
				b.setPixel(x, y, Color.BLUE);
			}
		}
		return b;
	}
}
